package calrira.function;

import calrira.expr.DimensionlessUnitValue;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

/**
 * Compares the integer values of two expressions, returning one of three
 * results indicating their relationship.
 */
public class IntegerCompareFunction extends BinaryFunction
{
	public static final IntegerCompareFunction INSTANCE = new IntegerCompareFunction();

	// Only construct one.
	private IntegerCompareFunction()
	{
		super(false);
	}

	@Override
  protected Expression doMethod(Environment env, Expression o1, Expression o2)
			throws ExpressionException
	{
		int result = 0;

  	// The values compared are the sizes from ExpressionUtils.sizeOf, not the expressions
  	// themselves.
  	int r1 = ExpressionUtils.sizeOf(o1, env);
  	int r2 = ExpressionUtils.sizeOf(o2, env);

  	if (r1 < r2)
  	{
  		result = -1;
		}
  	else if (r1 > r2)
		{
  		result = 1;
		}

		// Example: r1 < r2 gives result -1.
		return DimensionlessUnitValue.ofInt(result);
	}

}
