package calrira.pattern;

import calrira.expr.Assignable;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StacklessException;
import calrira.format.FormatOptions;

/**
 *  A MultiPattern is an expression node representing multiple patterns
 *  to match in a group.
 */

public class MultiPattern
	extends CompositeExpression
	implements Pattern, Assignable
{

	public static final String NAME = "MultiPattern";

	/** Creates a <CODE>MultiPattern</CODE> from the given type and
	 *  arguments.  */
	public static MultiPattern of(AnythingPattern multiPatternType,
	                                        Expression args)
	{
		return new MultiPattern(multiPatternType, args);
	}


	/**
	 *  Private constructor.
	 */
	private MultiPattern(Expression multiPatternSymbol, Expression args)
	{
		// Child 0 is the pattern-type symbol and child 1 is the arguments. The format method and
		// equivalence checks rely on this layout.
		super(2);

		addChild(multiPatternSymbol);
		addChild(args);
	}

	/** Returns the precedence of the <CODE>MultiPattern</CODE> expression */
	public int getPrecedence()
	{
		return 30;
	}

	/** We simply return ourselves */
	public Expression evaluate(Environment e)
	{
		// A pattern is not meant to be evaluated. A warning is printed and the node is returned
		// unchanged so evaluation can continue.
		e.outputln("Unexpected eval of MultiPattern " + e.format(this));
		e.outputln("Perhaps this should be wrapped in a noEval[expr] block?");

		return this;
	}

	/** Returns whether this MultiPattern is constant */
	public boolean isConstant()
	{
		return false;
	}


	/**
	 *  Matches only this object or another MultiPattern with equivalent
	 *  children.
	 */
	public boolean isEquivalentTo(
		Expression o, 
		Bindings bindings, Environment env, boolean matchPatterns)
	{
		if (this == o)
			return true;
		
		// Two MultiPatterns match when their children match in order, including the type symbol in
		// child 0.
		if (o instanceof MultiPattern)
			return super.childrenEqual(o, bindings, env, matchPatterns);
		else
			return false;
	}


	/** The name of this expression node */
	public String getTypeName()
	{
		return NAME;
	}


	public String formatAt(Environment e, int y, FormatOptions options)
	{
		// The output has the form "MULTIPATTERN:<child0>:<child1>".
		StringBuffer result = new StringBuffer("MULTIPATTERN");
		int length = getChildCount();

		try
		{
			for (int i = 0; i < length; i++)
			{
				result.append(":" + e.format(getChild(i), y, options));
			}
		}

		// This shouldn't happen in practice.
		catch (InvalidChildException e2)
		{
			// Formatting is not aborted; the text built so far is still returned.
			System.err.println("Unexpected InvalidChildException in MultiPattern.toString:\n  " + e2);
		}
		return result.toString();
	}


	/** Returns <CODE>null</CODE> */
	public String getSymbol() { return null; }


	/** Can't assign to a <CODE>MultiPattern</CODE> so we throw an error */
	public void assign(Expression value, Environment env)
	throws StacklessException
	{
		// Assignment to a pattern node always fails.
		throw new StacklessException("Cannot assign to " +
		    env.format(this), this);
	}
}
