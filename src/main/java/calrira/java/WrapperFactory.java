package calrira.java;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates Calrira wrappers for Java maps, iterators and iterables.
 * The wrapper classes and their constructors are looked up at runtime by
 * reflection.
 */
public class WrapperFactory
{
  /**
   * Lookup results are cached in unsynchronized static fields. A LookupDone or CtorResolved flag
   * records that an attempt was made, so a failed lookup is not repeated on every call.
   */
  private static Class mapWrapperClass = null;
  private static Constructor mapWrapperConstructor = null;
  private static Class mapClass = null;
  private static boolean mapLookupDone = false;
  private static Constructor iteratorWrapperConstructor = null;
  private static boolean iteratorCtorResolved = false;
  private static Class iteratorClass = null;
  private static boolean iteratorLookupDone = false;
  private static Class iteratorWrapperClass = null;
  private static Class iterableClass = null;
  private static boolean iterableLookupDone = false;
  private static boolean iterableCtorResolved = false;
  private static Class iterableWrapperClass = null;
  private static Constructor iterableWrapperConstructor = null;

  /**
   * Shared empty arrays for reflective calls that take no parameters or arguments.
   */
  private static final Class[] noparams = new Class[0];
  private static final Object[] noargs = new Object[0];

  /**
   * Try to get a canonical name for the provided class.
   * If successful, return that. If unsuccessful, return normal name.
   */
  public static String canonicalName( Class t )
  {
		try
		{
			// This is always java.lang.Class itself, so getCanonicalName is looked up on Class and
			// then invoked on t.
			Class c = t.getClass();
			// Looking the method up by reflection lets this run where Class has no
			// getCanonicalName; NoSuchMethodException then falls back to getName. A null result
			// from getCanonicalName is returned unchanged.
			Method m = c.getMethod( "getCanonicalName", noparams );
			try
			{
				// Returns java.lang.String
				return (String) m.invoke( t, noargs );
			}
			catch( Exception e )
			{
				// Any failure of the invocation also falls back to the plain name.
				return t.getName();
			}
		}
		catch( NoSuchMethodException nsme )
		{
			return t.getName();
		}
  }


  /**
   * Wrap the object, which should be a java.util.Map, in a JavaMapWrapper
   * and return that.  Returns null if the wrapper cannot be created.
   */
  public static JavaObjectHandle newMapWrapper( Object obj )
  {
          // ensureMapSupport can return true with a null constructor, because mapClass is never
          // cleared once set, even if the wrapper class or its constructor was not found. The null
          // check below covers that case.
          if( ! ensureMapSupport() )
                  return null;

          // Now we assume that we already have the JavaMapWrapper class and its
          // constructor in mapWrapperConstructor
          if( mapWrapperConstructor != null )
          {
      Object[] initargs = new Object[1];
      initargs[0] = obj;
      try
      {
              // An argument that is not a Map makes newInstance throw IllegalArgumentException,
              // which is not caught here; the caught failures are printed and give null.
              return (JavaObjectHandle) mapWrapperConstructor.newInstance( initargs );
      }
      catch (InstantiationException e)
      {
              System.err.println("ClassUtils.createJavaMapWrapper:  InstantiationException:\n  " + e);
      }
      catch (IllegalAccessException e)
      {
              System.err.println("ClassUtils.createJavaMapWrapper:  IllegalAccessException:\n  " + e);
      }
      catch (InvocationTargetException e)
      {
              System.err.println("ClassUtils.createJavaMapWrapper:  InvocationTargetException:\n  " + e);
      }
          }

          return null;
    }

    /**
     * Return true if this is a java.util.Map
     */
    public static boolean isMap( Object obj )
    {
            // This tests only mapClass, so it can return true while newMapWrapper still returns
            // null.
            return ensureMapSupport() && mapClass.isInstance( obj );
    }

    /**
     * Make sure we have mapClass and the JavaMapWrapper class set up so that we can
     * instantiate it.
     */
    public static boolean ensureMapSupport()
    {
      if( mapClass == null )
      {
              // We can only be here if we previously tried to initialize and failed.
              if( mapLookupDone )
                      return false;

              try
              {
                      // mapClass is assigned before the wrapper lookups, so if either of those
                      // fails, mapClass stays set and later calls return true at the end of this
                      // method.
                      mapClass = Class.forName( "java.util.Map" );
                      mapWrapperClass = Class.forName( "calrira.java.JavaMapWrapper" );
                      Class[] cl = new Class[1];
                      cl[0] = mapClass;

                      mapWrapperConstructor = mapWrapperClass.getConstructor( cl );
                      // Only this path leaves both the wrapper class and its constructor ready.
                      mapLookupDone = true;
                      return true;
              }
              catch( NoSuchMethodException e )
              {
                      System.err.println("ClassUtils.createJavaMapWrapper:  NoSuchMethodException:\n  " + e);
                      mapLookupDone = true;
                      mapWrapperConstructor = null;
                      return false;
              }
              catch( ClassNotFoundException e2 )
              {
                      mapLookupDone = true;
                      return false;
              }
      }

      return true;
    }

    /**
     * Wrap the object, which should be a java.util.Iterator, in a JavaIterator
     * and return that.  Returns null if the wrapper cannot be created.
     */
    public static JavaObjectHandle newIteratorWrapper( Object obj )
    {
            // Unlike the map case, the constructor is resolved here rather than in
            // ensureIteratorSupport, and only once. After a failed lookup, iteratorCtorResolved
            // stays true with a null constructor, so later calls return null.
            if( ! ensureIteratorSupport() )
                    return null;

            // Look up the JavaIterator constructor the first time through.
            if( ! iteratorCtorResolved )
            {
      try
      {
              Class[] cl = new Class[1];
              cl[0] = iteratorClass;
              iteratorWrapperConstructor = iteratorWrapperClass.getConstructor( cl );
      }
      catch( NoSuchMethodException e )
      {
              System.err.println("ClassUtils.createJavaIterator:  NoSuchMethodException:\n  " + e);
              iteratorCtorResolved = true;
              iteratorWrapperConstructor = null;
              return null;
      }

      iteratorCtorResolved = true;
            }

            if( iteratorWrapperConstructor != null )
            {
      Object[] initargs = new Object[1];
      initargs[0] = obj;
      try
      {
              return (JavaObjectHandle) iteratorWrapperConstructor.newInstance( initargs );
      }
      catch (InstantiationException e)
      {
              System.err.println("ClassUtils.createJavaIterator:  InstantiationException:\n  " + e);
      }
      catch (IllegalAccessException e)
      {
              System.err.println("ClassUtils.createJavaIterator:  IllegalAccessException:\n  " + e);
      }
      catch (InvocationTargetException e)
      {
              System.err.println("ClassUtils.createJavaIterator:  InvocationTargetException:\n  " + e);
      }
            }

            return null;
    }

    /**
     * Return true if this is a java.util.Iterator
     */
    public static boolean isIterator( Object obj )
    {
            // Tests only iteratorClass, so this can be true while newIteratorWrapper returns null.
            return ensureIteratorSupport() && iteratorClass.isInstance( obj );
    }

    /**
     * Make sure we have iteratorClass and the JavaIterator class set up so that we can
     * instantiate it.
     */
    public static boolean ensureIteratorSupport()
    {
      if( iteratorClass == null )
      {
              // We can only be here if we previously tried to initialize and failed.
              if( iteratorLookupDone )
                      return false;

              try
              {
                      // As with maps, iteratorClass is set first and stays set if the JavaIterator
                      // lookup fails.
                      iteratorClass = Class.forName( "java.util.Iterator" );
                      iteratorWrapperClass = Class.forName( "calrira.java.JavaIterator" );
                      iteratorLookupDone = true;

                      return true;
              }
              catch( ClassNotFoundException e2 )
              {
                      iteratorLookupDone = true;
                      return false;
              }
      }

      return true;
    }

    /**
     * Wrap the object, which should be a java.lang.Iterable, in a JavaIterable
     * and return that.  Returns null if the wrapper cannot be created.
     */
    public static JavaObjectHandle newIterableWrapper( Object obj )
    {
            // Same scheme as newIteratorWrapper: the JavaIterable constructor taking an Iterable
            // is resolved once, here.
            if( ! ensureIterableSupport() )
                    return null;

            // Look up the JavaIterable constructor the first time through.
            if( ! iterableCtorResolved )
            {
      try
      {
              Class[] cl = new Class[1];
              cl[0] = iterableClass;
              iterableWrapperConstructor = iterableWrapperClass.getConstructor( cl );
      }
      catch( NoSuchMethodException e )
      {
              System.err.println("ClassUtils.createJavaIterable:  NoSuchMethodException:\n  " + e);
              iterableCtorResolved = true;
              iterableWrapperConstructor = null;
              return null;
      }

      iterableCtorResolved = true;
            }

            if( iterableWrapperConstructor != null )
            {
      Object[] initargs = new Object[1];
      initargs[0] = obj;
      try
      {
              return (JavaObjectHandle) iterableWrapperConstructor.newInstance( initargs );
      }
      catch (InstantiationException e)
      {
              System.err.println("ClassUtils.createJavaIterable:  InstantiationException:\n  " + e);
      }
      catch (IllegalAccessException e)
      {
              System.err.println("ClassUtils.createJavaIterable:  IllegalAccessException:\n  " + e);
      }
      catch (InvocationTargetException e)
      {
              System.err.println("ClassUtils.createJavaIterable:  InvocationTargetException:\n  " + e);
      }
            }

            return null;
    }

    /**
     * Return true if this is a java.lang.Iterable
     */
    public static boolean isIterable( Object obj )
    {
            return ensureIterableSupport() && iterableClass.isInstance( obj );
    }

    /**
     * Make sure we have iterableClass and the JavaIterable class set up so that we can
     * instantiate it.
     */
    public static boolean ensureIterableSupport()
    {
  		if( iterableClass == null )
  		{
			// We can only be here if we previously tried to initialize and failed.
			if( iterableLookupDone )
					return false;

			try
			{
				// If java.lang.Iterable itself cannot be loaded, iterableClass stays null and
				// isIterable always returns false.
				iterableClass = Class.forName( "java.lang.Iterable" );
				iterableWrapperClass = Class.forName( "calrira.java.JavaIterable" );
				iterableLookupDone = true;

				return true;
			}
			catch( ClassNotFoundException e2 )
			{
				iterableLookupDone = true;
				return false;
			}
  		}

  		return true;
    }
}
