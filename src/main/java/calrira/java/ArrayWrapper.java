package calrira.java;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.ListEnumerator;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.function.FunctionLookup;
import calrira.format.FormatOptions;
import calrira.pattern.Bindings;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * This class represents a Java array instance in Calrira.
 */
public class ArrayWrapper implements JavaObjectHandle, IndexedExpressionList, Enumerable
{
  private Object array;

  /**
   * The function source for this Java array.
   */
  private FunctionLookup methodSource;

  /**
   * The list of fields for this Java array.
   */
  private JavaFieldSource children;

  private Class componentType;
  private int length;

  public ArrayWrapper(Object array)
  {             
          this.array = array;
          // Length and component type are read once; a Java array cannot change length, so the
          // cached values stay exact. A null or non-array argument makes Array.getLength throw.
          this.length = Array.getLength( array );
          this.componentType = array.getClass().getComponentType();

    // Methods are looked up on the array's own class and cached per class by MethodSource.
    this.methodSource = MethodSource.forClass( array.getClass() );

          this.children = new JavaFieldSource(array, this);
  }

  /**
   * Get the function source for the methods of this Java array.
   */
  public FunctionLookup getFunctions( Environment env )
  {
    return methodSource;
  }

  public SymbolAccessor getContext( Environment env )
  {
          return children;
  }

  /**
   * Get the Java object for this.
   */
  public Object getObject()
  {
          return array;
  }

  /**
   * Get the component type of the array.
   */
  public Class getType()
  {
          return componentType;
  }

  public void fill(Expression expr, Class t, Environment env) throws ArgumentException
  {
          if( array == null )
                  return;

          // The expression is converted once to t, and that one value is written to every slot, so
          // in reference arrays every slot holds the same object.
          Object val = JavaMapper.toJavaObject( expr, t, env );
          fillArray( array, val, env );
  }

  // Fill a (rectangular) multidimensional Java array with the given object.
  // If a is null, just return without doing anything.
  private static void fillArray( Object a, Object val, Environment env ) throws ArgumentException
  {
          if( a == null )
                  return;

          // Arrays of arrays are also Object[], even int[][], so every multi-level array takes
          // this branch; only one-level primitive arrays reach the dispatch below.
          if( a instanceof Object[] )
          {
                  fillNestedArray( (Object[]) a, val, env );
          }
          else
          {
                  Class cls = a.getClass().getComponentType();

                  // val must be the wrapper class matching the component type, for example Integer
                  // for int[]; anything else fails the cast with ClassCastException.
                  if( cls == Integer.TYPE )
                  {
                          Arrays.fill( (int[]) a, ((Integer) val).intValue() );
                          return;
                  }
                  else if( cls == Long.TYPE )
                  {
                          Arrays.fill( (long[]) a, ((Long) val).longValue() );
                          return;
                  }
                  else if( cls == Short.TYPE )
                  {
                          Arrays.fill( (short[]) a, ((Short) val).shortValue() );
                          return;
                  }
                  else if( cls == Byte.TYPE )
                  {
                          Arrays.fill( (byte[]) a, ((Byte) val).byteValue() );
                          return;
                  }
                  else if( cls == Character.TYPE )
                  {
                          Arrays.fill( (char[]) a, ((Character) val).charValue() );
                          return;
                  }
                  else if( cls == Boolean.TYPE )
                  {
                          Arrays.fill( (boolean[]) a, ((Boolean) val).booleanValue() );
                          return;
                  }
                  else if( cls == Double.TYPE )
                  {
                          Arrays.fill( (double[]) a, ((Double) val).doubleValue() );
                          return;
                  }
                  else if( cls == Float.TYPE )
                  {
                          Arrays.fill( (float[]) a, ((Float) val).floatValue() );
                          return;
                  }

                  // Haven't covered all cases.  This shouldn't happen.
                  env.outputln( "fillDispatch: Unexpected primitive type: "
                  + a + " is of type " + a.getClass().toString() + ", component type is " + cls.toString() );
                  return;
          }
  }

  // Fill a nested (rectangular) multidimensional Java array (e.g. of type [[[Ljava.lang.Object;) with the given object.
  // If a is null, just return without doing anything.
  private static void fillNestedArray(Object[] a, Object val, Environment env) throws ArgumentException
  {
          if( a == null )
                  return;

          Class classType = a.getClass().getComponentType();

          if( classType == null )
                  return;

          // Each sub-array is filled to its own length and null sub-arrays are skipped, so rows of
          // different lengths also work.
          if( classType.getComponentType() != null )  // We've got another array level
          {
                  for( int i=0; i<a.length; i++ )
                          fillArray( a[i], val, env );  // Recurse
          }

          else                                        // This final array consists of components of our element class type.
                  Arrays.fill( a, val );              // We let Arrays.fill handle what it can handle.
                                                                                  // Note that this allows silly requests like putting a String in a Double[]
                                                                                  // to blow up.  That's OK.
  }

  public boolean matchesName(String n)
  {
          return n.equals("array");
  }

  public boolean isConstant()
  {
          return false;
  }

  ///////////////// Methods from Expression

  public Expression evaluate(Environment env) throws ExpressionException
  {
    // A wrapper is already a value, so evaluation returns it unchanged.
    return this;
  }

  ///////////////// Methods from IndexedExpressionList

  /**
   * Get the number of children in this list.
   */
  public int getChildCount()
  {
          return length;
  }

  /**
   * Get the nth child of this list.
   */
  public Expression getChild(int n) throws InvalidChildException
  {
          // Checked against the cached length so the error names this wrapper rather than
          // surfacing as an array index exception.
          if( n < 0 || n >= length )
                  throw new InvalidChildException("JavaArray: Bad child " + n + ", length is " + length, this);

          Object val = Array.get( array, n );
          // The element is read and converted on each call, so changes made to the array from Java
          // are seen.
          return JavaObjectFactory.wrapOrNull(val);
  }

  /**
   * Set the nth child of this list.
   *
   * @param pos the position to set
   * @param value the value to set.
   * @exception StacklessException thrown in the case that the value cannot
   * be converted to the component type of the array.
   */
  public void setElement( int pos, Expression value, Environment env ) throws StacklessException
  {
    Object val = null;
          try
          {
      // Only conversion failures become StacklessException; an out-of-range pos or a value
      // Array.set rejects propagates its own exception unchanged.
      val = JavaMapper.toJavaObject( (Expression) value, componentType, env );
                  Array.set( array, pos, val );
          }
          catch( ArgumentException ae )
    {
            throw new StacklessException( "JavaArray.setChild: cannot assign object of type " +
                    ((Expression) value).getTypeName() + " with value " +
                    env.format( value ) + " into array of " + componentType.getName() + ".",
                    (Expression) value );
    }
  }

  /**
   * Get an {@link ExpressionIterator} to iterate over the children
   * of this list.
   */
  public calrira.expr.ExpressionIterator getEnumeration( Environment env )
  {
          return new ListEnumerator( this );
  }

  /**
   * Convert to text.
   */
  public String formatAt( Environment env, int layout, FormatOptions options )
  {
          // Appends one "[]" to the component type name; for an int[][] the component type is
          // int[], giving "JavaArray:int[][]".
          return "JavaArray:" + WrapperFactory.canonicalName( componentType ) + "[]";
  }

  /**
   * Returns true if the other expression is this wrapper or wraps the
   * same array instance.
   */
  public boolean isEquivalentTo( Expression o, Bindings bindings, Environment env,
                                                            boolean isInsideDoubleQuotes )
  {
          if( this == o )
                  return true;

          // Equivalence means the same wrapped array instance. Two wrappers of different arrays
          // with equal contents are not equivalent, whereas equals below compares them as lists.
          if( o instanceof ArrayWrapper &&
                  this.array == ((ArrayWrapper) o).array )
    {
            return true;
    }

          return false;
  }

  /**
   * Get a "short" but complete name for this object.
   */
  public String getTypeName()
  {
    // Uses getName, so for an int[][] this gives "JavaArray:[I", unlike the format output.
    return "JavaArray:" + componentType.getName();
  }

  public int hashCode()
  {
    // Must stay consistent with equals, which also goes through ArrayUtils.
    return ArrayUtils.hashCodeOf( this );
  }

  public boolean equals( Object o )
  {
    if( !(o instanceof IndexedExpressionList) )
      return false;

    return ArrayUtils.listsEqual( this, (IndexedExpressionList)o );
  }

  public void prepareForHashing()
  {
    // Nothing to prepare.
  }
}
