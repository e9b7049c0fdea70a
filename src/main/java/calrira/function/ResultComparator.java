/*
 * Singleton comparator that orders two result expressions by their child at index 1. Conversion
 * and interval-overlap failures are rethrown as ArgumentException with no expression attached.
 */
package calrira.function;

import calrira.core.IntervalOverlapException;
import calrira.errors.ConversionError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ThreeWayComparisonExpression;

public class ResultComparator implements ValueComparison
{
	public static final ResultComparator INSTANCE = new ResultComparator();

	// Only construct one.
	private ResultComparator()
	{
		super();
	}

	@Override
  public int compare(Expression u1, Expression u2, Environment env, Expression pattern)
			throws ExpressionException
	{
		try {
			// Get the comparison values for the two results.
			Expression cv1 = u1.getChild(1);
			Expression cv2 = u2.getChild(1);

  	    	// The operands are passed in reverse (cv2 before cv1), which reverses the order a
  	    	// direct comparison would give.
  	    	return ThreeWayComparisonExpression.threeWayCompare(cv2,cv1,env);

		} catch (ConversionError cme)
		{
			throw new ArgumentException(cme.getMessage(), null);
		} catch (IntervalOverlapException ioe)
		{
			throw new ArgumentException(ioe.getMessage(), null);
		}
	}
}
