package calrira.java;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ValueHolder;
import calrira.expr.VoidValue;
import calrira.function.AbstractFunctionDefinition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class represents the definition for a function (i.e. a method) in Java.
 * It can apply the method (it naturally executes the function), as
 * is needed.
 */
public class MethodFunction extends AbstractFunctionDefinition
{
  private JavaMethod methodInfo;

  private static final boolean superLookupEnabled  = false;

  /**
   * Whether to retry an inaccessible method after calling setAccessible on it.
   */
  private static final boolean fallbackAccessEnabled = true;

  public MethodFunction( JavaMethod m )
  {
    super( m.getMethod(), false );

    methodInfo = m;
  }

  /**
   * Implementing method.  Naturally, we apply the method associated with this
   * function, dispatching on the value of the symbol "this".
   */
  public Expression callFunction( Environment env, Expression ce )
          throws ExpressionException
  {
          return invokeMethod( env, ce, true );
  }

  /**
   * Invoke the actual method associated with this function.
   * @param doAccess Set to true if you want this method to attempt an accessibility hack
   * to use non-public methods, or false otherwise.
   */
  public Expression invokeMethod( Environment env, Expression ce, boolean doAccess )
          throws ExpressionException
  {
    JavaObjectHandle joh = null;

    Object obj = null;

    Method meth = methodInfo.getMethod();

    // Without a "this" binding, obj stays null, which Method.invoke accepts only for static
    // methods.
    ValueHolder h = env.getSymbolDefinition( "this", false );

    if( h != null )
    {
      joh = (JavaObjectHandle) h.getValue();
      if( joh != null )
      {
        obj = joh.getObject();
      }
      else
        env.outputln( "JavaFunctionDefinition.doEvaluation: obj is null for 'this'" );
    }

    Object ret = null;
    int numArgs = ce.getChildCount();

    Class[] params = meth.getParameterTypes();

    Object[] args = new Object[numArgs];
    for( int i=0; i<numArgs; i++ )
    {
              Expression arg = ce.getChild( i );
      // Each argument is converted to its declared parameter type; ce must not have more children
      // than the method has parameters.
      args[i] = JavaMapper.toJavaObject( arg, params[i], env );
    }

    // An InvocationTargetException from the setAccessible retry inside the inner catch also ends
    // up in the outer catch.
    try
    {
      try
      {
        ret = meth.invoke( obj, args );
      }
      catch( IllegalAccessException iae )
      {
        Method useMethod = meth;

        String className = "";

        // Java refuses a public method reached through a non-public class; the same method found
        // on a superclass or interface may be callable.
        if( joh != null && joh.getObject() != null )
        {
          // Look for the same method in a superclass or interface where it
          // may be accessible, and use the first match.

          Class cls = joh.getObject().getClass();
          className = cls.getName();

          Class testClass = cls.getSuperclass();

          while( testClass != null )
          {
            JavaMethod foundjm = MethodSource.forClass( testClass ).findMethod( meth.getName(), (IndexedExpressionList) ce, env );

            if( foundjm != null )
            {
              try
              {
                MethodFunction tmpfd = foundjm.getAccessor();

                // A different Method found here replaces the cached one in methodInfo, so later
                // calls go straight to it. doAccess is false on this call, so the setAccessible
                // fallback is never tried through it.
                if( foundjm.getMethod() != methodInfo.getMethod() )
                {
                  methodInfo.setMethodAndAccessor( foundjm.getMethod(), tmpfd );
                  return tmpfd.invokeMethod( env, ce, false );
                }
              }
              catch( ArgumentException ae )
              {
                // Only a method that could not be reached moves the search on; one that ran and failed is reported.
                if( !ae.getMessage().startsWith( "Could not call Java method" ) )
                  throw ae;
              }
            }

            testClass = testClass.getSuperclass();
          }

          // Next, look in the interfaces directly implemented by the class.
          Class[] ifaces = joh.getObject().getClass().getInterfaces();
          // Only interfaces the class declares directly are searched; superinterfaces and
          // interfaces of superclasses are not.
          for( int i=0; i<ifaces.length; i++ )
          {
            Class iface = ifaces[i];

            JavaMethod foundjm = MethodSource.forClass( iface ).findMethod( meth.getName(), (IndexedExpressionList) ce, env );

            if( foundjm != null )
            {
              try
              {
                MethodFunction tmpfd = foundjm.getAccessor();

                if( foundjm.getMethod() != methodInfo.getMethod() )
                {
                  methodInfo.setMethodAndAccessor( foundjm.getMethod(), tmpfd );
                  return tmpfd.invokeMethod( env, ce, false );
                }
              }
              catch( ArgumentException ae )
              {
                // Only a method that could not be reached moves the search on; one that ran and failed is reported.
                if( !ae.getMessage().startsWith( "Could not call Java method" ) )
                  throw ae;
              }
            }
          }
        }

        // useMethod is still meth here. setAccessible is tried only on the outer call, never on a
        // call made from the search above.
        if( doAccess &&
            fallbackAccessEnabled && !useMethod.isAccessible() )
        {
          try
          {
            useMethod.setAccessible( true );
            ret = useMethod.invoke( obj, args );

            if( meth.getReturnType().equals( Void.TYPE ) )
              return VoidValue.VOID;

            return JavaObjectFactory.wrapOrNull( ret );
          }
          catch( SecurityException se )
          {
          }
          catch( IllegalAccessException iae2 )
          {
          }
        }


        // A SecurityException or a second IllegalAccessException from the retry is dropped, and
        // the first IllegalAccessException is reported.
        throw new ArgumentException( "Could not call Java method " +
             className + "." + meth.getName() + ":\n " + iae, null );
      }
    }
    catch( InvocationTargetException ite )
    {
      String className = "";
      if( joh != null && joh.getObject() != null)
        className = joh.getObject().getClass().getName();

      Throwable baseCause = ite.getTargetException();

      String s = "Could not call method "
           + className + "." + meth.getName() + ":\n " +
           ite + (baseCause != null ? ( "\n  " +
                                baseCause) : "" );

      // Only one level of cause below the target exception is added to the message.
      if( baseCause != null )
      {
        Throwable cause = baseCause.getCause();
        if( cause != null )
          s = s + "\n   " + cause;
      }

      throw new ArgumentException( s, null );
    }

    // A void method's null result becomes VoidValue.VOID instead of being converted.
    if( meth.getReturnType().equals( Void.TYPE ) )
      return VoidValue.VOID;

    return JavaObjectFactory.wrapOrNull(ret);
  }
}
