package calrira.pattern;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.format.FormatOptions;
import calrira.function.FunctionCallExpression;

/**
 *  A FunctionPattern is an expression node representing a pattern
 *  representing a function call such as
 *
 *  f(x) 
 *  f(x, y)
 *  f()
 *
 *  If the name is not supplied, the name is null and the pattern does not
 *  match any function call.
 */

public class FunctionPattern
	implements Expression, Pattern
{

	public static final String NAME = "FunctionPattern";

	/** The name of the function we represent, or null if none was given. */
	private String name;

	/** We convert name to the equivalent StringConstant at initialization
	    time for use as the default value of child 0. */
	private StringConstant nameNode;
	
	/** The arguments pattern which determines the function arguments which
	 *  must be present for a match. */
	private IndexedExpressionList argumentsPattern;

	private final static boolean DEBUG = false;


	/** Creates a <CODE>FunctionPattern</CODE> with the given function name
	 *  and arguments pattern.  */
	public FunctionPattern(String name, IndexedExpressionList argumentsPattern)
	{
		// An empty name is treated the same as null, and the pattern then matches no function
		// call.
		if ((name == null) || (name.length() <= 0))
			this.name = null;
		else
			this.name = name;

		this.argumentsPattern = argumentsPattern;
		
		// The node is built from the raw argument, so an empty string stays as given here even
		// though name becomes null.
		nameNode = new StringConstant(name);
	}

	/** Returns the precedence of the <CODE>FunctionPattern</CODE> expression */
	public int getPrecedence()
	{
		return 30;
	}


	public String getSymbol()
	{
		return name;
	}


	public IndexedExpressionList getArgumentsPattern()
	{
		return argumentsPattern;
	}


	/** We simply return ourselves */
	public Expression evaluate(Environment e)
	{
		e.outputln("Unexpected eval of FunctionPattern " + e.format(this));
		e.outputln("Perhaps this should be wrapped in a noEval[expr] block?");

		return this;
	}

	/** Returns whether this FunctionPattern is constant */
	public boolean isConstant()
	{
		return false;
	}


	/**
	 * Returns <CODE>true</CODE> if <CODE>o</CODE> and this <CODE>
	 * FunctionPattern</CODE> are equivalent.  Note that this does NOT follow
	 * the behavior of most other implementations of isEquivalentTo.  For example,
	 * it does not check to see if the two objects are of the same kind and then
	 * compare children.  The pattern FunctionPattern("sin", ...) also matches
	 * a FunctionCallExpression for "sin".
	 */
	public boolean isEquivalentTo(
		Expression o, 
		Bindings bindings, Environment env, boolean setBindings)
	{
		if (this == o)
			return true;
		
		// Pattern against pattern: the names must be equal and the argument patterns equivalent.
		if ((o instanceof FunctionPattern) && (name != null))
		{
			// This is a pattern match with another pattern, such as we would
			// see in a rule specifier.

			FunctionPattern o2 = (FunctionPattern) o;

			if (name.equals(o2.getSymbol()))
			{
				IndexedExpressionList args1 = argumentsPattern;
				IndexedExpressionList args2 = o2.argumentsPattern;
				
				// If both have function names, the names are equal, and their arguments
				// are patterns in the same form, then match.  An incoming pattern
				// matches if it contains a FunctionPattern with the same name and
				// an equivalent arguments pattern.
				
				return args1.isEquivalentTo(args2, bindings, env, setBindings);
			}
			else
				return false;
		}
		else if (o instanceof FunctionCallExpression)
		{
			// The pattern F(a, b) must match the FunctionCallExpression F(1,2),
			// and the results must be properly matched into bindings for a, b so
			// we can apply substitutions later.

			try
			{
				// Don't match if our name is null.
				if (name == null)
					return false;

				// Look up any existing binding for the function name.
				Expression e = bindings.get(name);

				// Child 0 is the name on both sides, so equal counts mean equal numbers of
				// arguments.
				int length1 = getChildCount();

				int length2 = o.getChildCount();
				
				if (length1 != length2)
					return false;

				boolean result = true;

				int markPoint = 0;
				
				// A mark is taken only when setBindings is true. Otherwise nothing is reset
				// afterwards.
				if (setBindings)
					markPoint = bindings.mark();

				try
				{
					// If the name is unbound, it is bound to the whole call expression being
					// matched.
					if (e == null) // symbol has not been assigned a value
					{
						// Bind the name to o.
						bindings.bind(name, o);
					}

					// Check the arguments.  The zeroth element is simply the
					// name of the function.
					
					for (int i=1; i<length1; i++)
					{
						// See if both are equivalent.
						// If the expr doesn't match the pattern, return false.
						if (!getChild(i).isEquivalentTo(o.getChild(i), 
						    bindings, env, setBindings))
						{
							result = false;
							break;
						}
					}

					if (result)
						bindings.commit();
				}
				finally
				{
					// With setBindings, the bindings are rolled back to the mark even after a
					// successful match or an exception.
					if (setBindings)
						bindings.restore(markPoint);
				}

				return result;
			}
			catch (InvalidChildException e2)
			{
				System.out.println("FunctionPattern: unexpected InvalidChildException\n  " + e2);
				return false;
			}
		}
		else
			return false;
	}


	/** The name of this expression node */
	public String getTypeName()
	{
		return NAME;
	}


	public int getChildCount()
	{
		// The extra child is the name node at index 0, and the arguments are shifted by one.
		return argumentsPattern.getChildCount() + 1;
	}


	public Expression getChild(int i)
		throws InvalidChildException
	{
		if (i == 0)
			return nameNode;
		else
			return argumentsPattern.getChild(i-1);
	}


	public String formatAt(Environment env, int y, FormatOptions options)
	{
		// A nameless pattern is printed with a "PATTERN:_" prefix, and a named one as "_name"
		// followed by its arguments.
		if (name == null)
			return "PATTERN:_" + env.format(argumentsPattern, y, options);
		else
			return "_" + name + env.format(argumentsPattern, y, options);
	}
}
