package calrira.function;

import calrira.core.NumericValue;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * This is a two-argument function which takes two pure numbers which is taken
 * care of for the user implementing the function. (In other words, if the
 * arguments are not pure numbers, the user's function will not be called.)
 */
public abstract class AbstractDoubleArgNumericFunction extends
		AbstractFunctionDefinition
{
	public AbstractDoubleArgNumericFunction(boolean p)
	{
		super(2, p);
	}


	@Override
  public Expression callFunction(Environment env, Expression arguments)
			throws ExpressionException
	{
		Expression arg1 = arguments.getChild(0);
		Expression arg2 = arguments.getChild(1);

		// Both arguments must be unit values and dimensionless before compute is called; otherwise
		// it throws and compute never runs.
		if (!(arg1 instanceof UnitExpression))
		{
			throw new ArgumentException("DoubleArgNumericFunction: Bad argument 1"
					+ ": " + env.format(arg1), arg1);
		}

		if (!(arg2 instanceof UnitExpression))
		{
			throw new ArgumentException("DoubleArgNumericFunction: Bad argument 2"
					+ ": " + env.format(arg2), arg2);
		}

		Unit u1 = ((UnitExpression) arg1).getUnit();
		Unit u2 = ((UnitExpression) arg2).getUnit();

		if (!UnitMath.isDimensionless(u1))
			throw new ArgumentException("First argument not dimensionless:", arg1);

		if (!UnitMath.isDimensionless(u2))
			throw new ArgumentException("Second argument not dimensionless:", arg2);

		// For a dimensionless unit the scale is the plain number, so compute receives bare numeric
		// values.
		NumericValue v1 = u1.getScale();
		NumericValue v2 = u2.getScale();

		return compute(env, v1, v2);
	}

	protected abstract Expression compute(Environment env, NumericValue v1,
										  NumericValue v2) throws ExpressionException;


}
