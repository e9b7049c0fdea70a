package calrira.java;

import calrira.expr.Environment;
import calrira.expr.IndexedExpressionList;
import calrira.function.FunctionDefinition;
import calrira.function.RequiresArgumentsException;
import calrira.function.FunctionDescriptor;
import calrira.function.FunctionLookup;
import calrira.object.UnknownFunctionException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the public methods of a class, grouped by method name.
 * It allows users to search for and execute a particular method by name and
 * arguments.
 */
public class MethodSource implements FunctionLookup
{
  private static final boolean traceEnabled = false;

  private Class targetClass;

  /**
   * Maps each method name to a Vector of JavaMethod, one per overload, in getMethods order.
   * Inherited public methods are included.
   */
  private Hashtable methodsByName;


  private MethodSource( Class targetClass )
  {
          this.targetClass = targetClass;
          initMethods();
  }

  /**
   * Return a name by which this source is known
   */
  public String getName()
  {
          return targetClass.getName();
  }


  /**
   * Returns null if no method of this name matches the arguments, and the single most specific
   * match if there is one. Throws UnknownFunctionException when two or more candidates remain. If
   * both f(Object) and f(String) match, f(String) is kept, because Object is assignable from
   * String.
   */
  public JavaMethod findMethod( String name, IndexedExpressionList args,
                                                            Environment env )
          throws UnknownFunctionException
  {
          Vector mv = (Vector) methodsByName.get( name );

          if( mv == null )
          {
                  return null;
          }

          // While count is 2 or more it equals ambiguous.size(); while it is 1, ret holds the
          // single best candidate.
          int count = 0;
          int opsize = mv.size();
          JavaMethod ret = null;


          // This tracks methods that are ambiguous.  We may discover that one or
          // more methods are more specific than other methods, and we may be able
          // to eliminate some possible methods that way.
          Vector ambiguous = null;

          for( int i=0; i<opsize; i++ )
          {
                  JavaMethod opm = (JavaMethod) mv.elementAt( i );

                  if( JavaMapper.argumentsMatch( opm.getMethod(), args, env ) )
                  {
                          // The second match is compared with the first; a tie moves both into the
                          // ambiguous set.
                          if( count == 1 )
                          {
                                  JavaMethod best = mostSpecific( ret, opm, env );

                                  if( best == null )
                                  {
                                          // In this case, we have two methods of equal specificity.  Put them
                                          // both in the ambiguous set, but ensure that we keep "count" equal
                                          // to the total ambiguous set size.
                                          count++;
                                          if( ambiguous == null )
                                                  ambiguous = new Vector( 2 );
                                          ambiguous.addElement( ret );
                                          ambiguous.addElement( opm );
                                  }
                                  else
                                  {
                                          // OK, a single function was most specific.  Pull it out as the best
                                          // one and continue.
                                          ret = best;
                                  }
                          }
                          else
                          {
                                  if( count == 0 )
                                          ret = opm;

                                  count++;
                                  // Here count is at least 3, and ambiguous already holds the
                                  // earlier tied methods.
                                  if( count >= 2 )
                                  {
                                          // Now we have an "ambiguous" set which MUST be three or greater in size.

                                          // Scan possibly ambiguous set;  if the current function is more
                                          // specific than one of the functions in the set, remove the more general
                                          // one from the set and update the counter.

                                          int ambisize = ambiguous.size();
                                          for( int i2=0; i2<ambisize; i2++ )
                                          {
                                                  // Every member less specific than opm is dropped. i2
                                                  // and ambisize step back so the element shifted into
                                                  // slot i2 is not skipped.
                                                  if( opm == mostSpecific( (JavaMethod) ambiguous.elementAt( i2 ), opm, env ) )
                                                  {
                                                          ambiguous.removeElementAt( i2 );
                                                          i2--;
                                                          count--;
                                                          ambisize--;
                                                  }
                                          }

                                          // If all were dropped, count is back to 1 and opm is the
                                          // sole candidate; the emptied Vector is reused if
                                          // another tie appears.
                                          if( ambisize == 0 )
                                          {
                                                  // In this case, we've eliminated everything in the set and there's only
                                                  // one candidate left.
                                                  ret = opm;
                                          }
                                          else
                                          {
                                                  // In this case, we have an ambiguous set which is larger than two.
                                                  ambiguous.addElement( opm );
                                          }
                                  }
                          }
                  }
          }

          // If f(Object,String) and f(String,Object) both match, neither is more specific, and the
          // exception lists both.
          if( count == 1 )
                  return ret;
          else if( count == 0 )
                  return null;
          else
          {
                  // Ambiguous:  report all remaining candidates.
                  StringBuffer buf = new StringBuffer( "Multiple matches for \"" + name + "\" in class " + getName() + ":" );

                  for( int i=0; i<ambiguous.size(); i++ )
                  {
                          JavaMethod oj = (JavaMethod) ambiguous.elementAt( i );
                          buf.append( "\n  " + oj.getMethod() );
                  }

                  throw new UnknownFunctionException( new String( buf ), null );
          }
  }

  /**
   * Given two JavaMethods, return the one that is more specific.
   * @return null if neither is more specific than the other.
   */
  private JavaMethod mostSpecific( JavaMethod op1, JavaMethod op2, Environment env )
  {
          Method method1 = op1.getMethod();
          Method method2 = op2.getMethod();

    Class[] pt1 = method1.getParameterTypes();
    Class[] pt2 = method2.getParameterTypes();

    JavaMethod best = null;

    int len = pt1.length;
    // Parameter lists of different lengths are reported and treated as a tie.
    if( len != pt2.length )
    {
      env.outputln( "JavaObjectFunctionSource.getMostSpecific:  " +
        "Unexpected parameter length mismatch:\n  " +
        method1.toString() + "\n  " + method2.toString() );
      return null;
    }

    // A position counts only when one type is strictly wider (JavaMapper.isWider); equal or
    // unrelated types count for neither. If one position favours each method, the result is a tie.
    for( int i=0; i<len; i++ )
    {
      if( JavaMapper.isWider( pt1[i], pt2[i] ) )
      {
        // Then method2 is more specific
        if( best == null )
          best = op2;
        else if( best != op2 )
        {
          // We have seen both a more specific and a less specific method,
          // so return null;
          return null;
        }
      }
      else if( JavaMapper.isWider( pt2[i], pt1[i] ) )
      {
        // Then method1 is more specific
        if( best == null )
          best = op1;
        else if( best != op1 )
        {
          // We have seen both a more specific and a less specific method,
          // so return null;
          return null;
        }
      }
    }

    if( best != null )
            return best;

    // In this case, neither parameter list is more specific.  If one returns a
    // more-specific type than the other, then return it.  Otherwise, return
    // null.

    Class rt1 = method1.getReturnType();
    // Methods with the same parameter types but different return types, as getMethods can report
    // for covariant overrides, are ordered by the narrower return type.
    Class rt2 = method2.getReturnType();

    if( rt1.isAssignableFrom( rt2 ) && !rt2.isAssignableFrom( rt1 ) )
            return op1;

    if( rt2.isAssignableFrom( rt1 ) && !rt1.isAssignableFrom( rt2 ) )
            return op2;

    return null;
  }


  /**
   * Given a function name, an expression list of arguments for that function, and an environment,
   * try to find a function which implements the given name and argument list.  In the case that
   * it does, return an AbstractFunctionDefinition to remove the need to match the signature
   * on the next call.
   *
   * Returns null if it cannot implement the function.
   *
   * @exception UnknownFunctionException thrown in the case that multiple methods match the
   * provided name and signature.
   */
  public FunctionDefinition findFunction( String name,
          IndexedExpressionList ce, Environment env )
          throws UnknownFunctionException
  {
          JavaMethod jm = findMethod( name, ce, env );

    if( jm == null )
            return null;
    else
            return jm.getAccessor();
  }

  public FunctionDefinition findFunction( String name, int requestedArgSize,
          Environment env ) throws RequiresArgumentsException
  {
    // A match needs the argument expressions, so a lookup by count alone always throws.
    throw RequiresArgumentsException.INSTANCE;
  }


  private void initMethods()
  {
          Method[] methods = targetClass.getMethods();

          methodsByName = new Hashtable();

          for( int j=0; j<methods.length; j++ )
          {
                  Vector tmpv = (Vector) methodsByName.get( methods[j].getName() );
                  if( tmpv == null )
                  {
                          tmpv = new Vector( 1 );
                          methodsByName.put( methods[j].getName(), tmpv );
                  }

                  tmpv.addElement( new JavaMethod( methods[j] ) );
          }
  }


  /**
   * Static cache keyed by Class and never emptied, so every class looked up stays reachable. The
   * get and put in forClass are separate calls; two threads may both build a MethodSource for one
   * class, and the later put wins.
   */
  private static Hashtable cache = new Hashtable();

  public static MethodSource forClass( Class target )
  {
          MethodSource ret = (MethodSource) cache.get( target );

          if( ret == null )
          {
                  ret = new MethodSource( target );
                  cache.put( target, ret );
          }

          return ret;
  }


  /**
   * Enumerate descriptors for all public methods of the class.
   */
  public Enumeration listFunctions()
  {
          // Builds fresh descriptors from getMethods on every call rather than reusing
          // methodsByName.
          return new MethodEnumeration( targetClass );
  }


  private static class MethodEnumeration implements Enumeration
  {
          private Method[] methods;
          private int index;

          public MethodEnumeration( Class targetClass )
          {
                  methods = targetClass.getMethods();
                  index = 0;
          }

          public boolean hasMoreElements()
          {
                  return index < methods.length;
          }

          public FunctionDescriptor nextMethodInfo()
          {
                  // Call only while hasMoreElements is true; index advances one method per call.
                  Method method = methods[index];
                  ++index;

                  JavaMethod jm = new JavaMethod( method );
                  return new FunctionDescriptor( method.getName(), jm.getAccessor() );
          }

          public Object nextElement()
          {
                  return nextMethodInfo();
          }
  }
}
