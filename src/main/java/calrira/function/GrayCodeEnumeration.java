package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StacklessException;
import calrira.expr.DimensionlessUnitValue;
import calrira.pattern.Bindings;

import java.util.Vector;

/**
 * An enumeration of all values in the Gray Code sequence.
 */
public class GrayCodeEnumeration
    extends CompositeExpression
    implements Enumerable
{
    /**
     * A string indicating the type of this object for display to users.
     */
    public static final String TYPE_NAME = "GrayCodeEnumeration";

    /**
     * Takes either an integer n or a list of lists, one list of values per dimension.
     */
    public GrayCodeEnumeration(Expression nOrArray)
    {
	super(1);
	addChild(nOrArray);
    }

    /**
     * Stores n and k so that makeNK can build k dimensions, each holding 0..n-1.
     */
    public GrayCodeEnumeration(int n, int k)
    {
	super(2);
	addChild(DimensionlessUnitValue.ofInt(n));
	addChild(DimensionlessUnitValue.ofInt(k));
    }
    
    /**
     * Evaluate this ExpressionImpl and return its value.
     */
    public Expression evaluate(Environment env)
    {
	return this;
    }

    /**
     * Returns false -- an Enumeration is not and cannot be a constant.
     */
    public boolean isConstant()
    {
	return false;
    }

    public ExpressionIterator getEnumeration(Environment env) 
	throws ExpressionException
    {
	int size = getChildCount();
	if (size == 1)
	{
	    // Only the one-argument form is evaluated; the two-argument form reads its children as
	    // they stand.
	    Expression nOrArray = getChild(0).evaluate(env);
	    if (nOrArray instanceof IndexedExpressionList)
	    {
		return new GrayCodeArrayEnumerator((IndexedExpressionList) nOrArray,
						   env);
	    }
	    else
	    {
		try
		{
		    int n = BuiltinFunctions.asInt(nOrArray);
		    return new GrayCodeIntEnumerator(n, env);
		}
		catch (ConformalityError ce)
		{
		    // Falls through to the error below.
		}
	    }
	}
	// A single argument that is neither a list nor an integer ends at the generic error below.
	if (size == 2)
	{
	    try
	    {
		int n = BuiltinFunctions.asInt(getChild(0));
		int k = BuiltinFunctions.asInt(getChild(1));
		return makeNK(n, k, env);
	    }
	    catch (ConformalityError ce)
	    {
		throw new ArgumentException("GrayCodeEnumeration: arguments [N, K] must both be integers.",
				    this);
	    }
	}
	throw new ArgumentException("GrayCodeEnumeration: arguments to grayCode are incorrect.",
				    this);
    }
    

    /**
     * A string indicating the type of this object for display to users.
     */
    public String getTypeName()
    {
	return TYPE_NAME;
    }

    /**
     * Since this is a composite expression, we need to define this ourselves
     * and cannot use the default CompositeExpression behavior.
     */
    public boolean isEquivalentTo(Expression his_expr, Bindings bindings, 
				  Environment env, boolean traverse_bindings)
    {
	if (his_expr == this)
	    return true;
        else
	    return childrenEqual(his_expr, bindings, env, traverse_bindings);
    }

    public GrayCodeArrayEnumerator makeNK(int n, int k, Environment env)
    {
	// All k dimensions share the same index array; this is fine as long as nothing modifies it.
	ArrayExpression rootArray = new ArrayExpression(k);
	ArrayExpression indexArray = new ArrayExpression(n);
	try
	{
	    for (int i=0; i<n; i++)
	    {
		indexArray.setElement(i, DimensionlessUnitValue.ofInt(i), env);
	    }
	    for (int i=0; i<k; i++)
	    {
		rootArray.setElement(i, indexArray, env);
	    }
	    return new GrayCodeArrayEnumerator(rootArray, env);
	}
	catch (StacklessException cae)
	{
	    System.err.println("GrayCodeEnumeration.makeNK:  Unexpected CannotAssignException:\n  " +
			       cae);
	}
	catch (ArgumentException iae)
	{
	    System.err.println("GrayCodeEnumeration.makeNK:  Unexpected InvalidArgumentExeption:\n  " +
			       iae);
	}
	// Returns null when an assignment fails; the message is only printed.
	return null;
    }

    /**
     * A GrayCodeEnumerator for nested arrays.
     */
    private class GrayCodeArrayEnumerator
	implements ExpressionIterator
    {
	private IndexedExpressionList inputs;
	/**
	 * An array indicating the current position for each dimension.
	 * Some elements may be ignored -- empty indicates position 0,
	 * so all directions start at 1.
	 */
	private int[] positions;

	/**
	 * An array indicating the current direction for each dim.
	 * -1 is equivalent to moving "down"; 1 is equivalent to moving up.
	 */
	private int[] directions;

	/**
	 * The current array.
	 */
	private ArrayExpression current;

	public GrayCodeArrayEnumerator(IndexedExpressionList array,
				       Environment env)
	    throws ArgumentException
	{
	    int inputSize = array.getChildCount();
	    inputs = new ArrayExpression(inputSize);
	    try
	    {
		for (int i=0; i<inputSize; i++)
		{
		    // Inputs are stored reversed, so dimension 0 is the last input list and changes
		    // fastest.
		    inputs.setElement(i, array.getChild(inputSize-1-i), env);
		}

		current = new ArrayExpression(inputSize);
		// The extra slot at inputSize is never advanced and stays 0; a nonzero value there would
		// end the enumeration.
		positions = new int[inputSize + 1];
		directions = new int[inputSize + 1];
		for (int i=0; i<=inputSize; i++)
		{
		    positions[i] = 0;
		    directions[i] = 1;
		}
		// Set the first array -- filled with the first element in each
		// dimension.
		for (int i=0; i<inputSize; i++)
		{
		    // Reads each input's first element, so an empty input list throws here.
		    current.setElement(i, inputs.getChild(inputSize-1-i).getChild(0), env);
		}
	    }
	    catch (InvalidChildException ice)
	    {
		throw new ArgumentException("GrayCodeEnumeration:  invalid child exception:\n   " +
					    ice, array);
	    }
	    catch (StacklessException cae)
	    {
		throw new ArgumentException("GrayCodeEnumeration:  cannot assign:\n   " +
					    cae, array);
	    }
	}

	/**
	 * Returns the snapshot of the state before stepping, so the first call yields the initial
	 * combination.
	 */
	public IndexedExpressionList advance(Environment env)
	    throws ExpressionException
	{
	    Expression retval = null;
	    // The copy protects the returned array from later in-place changes to current.
	    if (this.current != null)
		retval = new ArrayExpression(this.current);
	    
	    int inputSize = this.inputs.getChildCount();
	    // After exhaustion positions is null; the last combination is returned once and null after
	    // that.
	    if (this.positions == null || this.positions[inputSize] != 0)
	    {
		this.current = null;
		return (IndexedExpressionList) retval;
	    }
	    int dim = 0;

	    // directions[dim] indicates the direction at which to move this
	    // dimension.  Star at position 0 and add the direction to the
	    // position.
	    int newPos = this.positions[dim] + this.directions[dim];
	    // While the new position is too big or too small, try
	    // with a bigger dimension
	    while (newPos >= this.inputs.getChild(dim).getChildCount()
		   || newPos < 0)
	    {
		// Move to next dimension
		this.directions[dim] = - this.directions[dim];
		dim++;
		if (dim >= inputSize)
		{
		    this.current = null;
		    this.positions = null;
		    return (IndexedExpressionList) retval;
		}
		newPos = this.positions[dim] + this.directions[dim];
	    }

	    this.positions[dim] = newPos;
	    // Now we have found a free position.  Set the current value.
	    this.current.setElement(inputSize-1-dim, 
				  this.inputs.getChild(dim).getChild(newPos),
				  env);

	    return (IndexedExpressionList) retval;
	}

        /**
	 * Stop the enumeration early.
	 */
	public void dispose()
	{
	    this.inputs = null;
	    this.positions = null;
	    this.directions = null;
	    this.current = null;
	}

	/**
	 * Returns the next element from the enumeration.  Returns null if
	 * no more elements.
	 */
	public Expression getNext(Environment env) 
	    throws ExpressionException
	{
	    Expression retval = advance(env);
	    if (retval == null)
		return null;
	    
	    return retval;
	}

    }
    
    /**
     * A GrayCodeEnumerator over the integers 0 to n-1 in each dimension.
     */
    private class GrayCodeIntEnumerator
	implements ExpressionIterator
    {
	/**
	 * The number of values in each dimension.
	 */
	private int n;

	/**
	 * Values 0..n-1 are shared by every dimension, and the number of dimensions keeps growing
	 * without bound.
	 */
	private IndexedExpressionList values;

	private Vector signs;
	private Vector indices;

	/**
	 * The current array.
	 */
	private ArrayExpression current;

	public GrayCodeIntEnumerator(int n,
				     Environment env)
	    throws ArgumentException
	{
	    this.n = n;
	    values = new ArrayExpression(1);
	    try
	    {
		// An n below 1 leaves values empty, and the first element lookup then fails.
		for (int i=0; i<n; i++)
		{
		    values.setElement(i, DimensionlessUnitValue.ofInt(i), env);
		}

		current = new ArrayExpression(1);
		indices = new Vector(1);
		signs = new Vector(1);
		indices.setSize(1);
		signs.setSize(1);
		indices.setElementAt(new Integer(0), 0);
		signs.setElementAt(new Integer(1), 0);
		// Set the first array -- filled with the first value.
		current.setElement(0, values.getChild(0), env);
	    }
	    catch (InvalidChildException ice)
	    {
		throw new ArgumentException("GrayCodeEnumeration:  invalid child exception:\n   " +
					    ice, null);
	    }
	    catch (StacklessException cae)
	    {
		throw new ArgumentException("GrayCodeEnumeration:  cannot assign:\n   " +
					    cae, null);
	    }
	}

	public IndexedExpressionList advance(Environment env)
	    throws ExpressionException
	{
	    Expression retval = null;
	    if (current != null)
		retval = new ArrayExpression(current);
	    if (n < 2)
	    {
		// A single value per dimension gives no further combinations.
		current = null;
		return (IndexedExpressionList) retval;
	    }

	    int dim = 0;

	    // directions[dim] indicates the direction at which to move this
	    // dimension.  Star at position 0 and add the direction to the
	    // position.
	    int newPos = ((Integer) indices.elementAt(0)).intValue()
		+ ((Integer) signs.elementAt(0)).intValue();
	    // While the new position is too big or too small, try
	    // with a bigger dimension
	    while (newPos >= n || newPos < 0)
	    {
		// Move to next dimension
		signs.setElementAt(new Integer(-((Integer) signs.elementAt(dim)).intValue()), dim);

		dim++;
		if (dim >= indices.size())
		{
		    // Schedule one more.
		    indices.setSize(dim+1);
		    signs.setSize(dim + 1);
		    indices.setElementAt(new Integer(0), dim);
		    signs.setElementAt(new Integer(1), dim);
		}
		newPos = ((Integer) indices.elementAt(dim)).intValue()
		    + ((Integer) signs.elementAt(dim)).intValue();
	    }

	    indices.ensureCapacity(dim+1);

	    // Now we have found a free position.  Set the current value.
	    indices.setElementAt(new Integer(newPos), dim);
	    // Assumes current accepts an element at a new index dim as the dimensions grow.
	    current.setElement(dim,
			       values.getChild(newPos),
			       env);

	    return (IndexedExpressionList) retval;
	}

	/**
	 * Stop the enumeration early.
	 */
	public void dispose()
	{
	    values = null;
	    indices = null;
	    signs = null;
	    current = null;
	}

	/**
	 * Returns the next element from the enumeration.  Returns null if
	 * no more elements.
	 */
	public Expression getNext(Environment env) 
	    throws ExpressionException
	{
	    Expression retval = advance(env);
	    if (retval == null)
		return null;
	    
	    return retval;
	}

    }
}
