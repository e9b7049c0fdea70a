/*
 * Rounds the first unit value against the second with UnitMath.roundTo and returns the result
 * through BasicUnitExpression.of. Both arguments must be UnitExpression, or an ArgumentException
 * is raised. A DimensionException from roundTo is rethrown as a DimensionMismatchException built
 * from that exception, exp1 and env, whose message asks for conformal arguments.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.units.Unit;
import calrira.units.UnitMath;

class RoundToMultipleFunction extends BinaryFunction {
    private final MathFunctionSource parent;
    RoundToMultipleFunction(MathFunctionSource parent, boolean lazy) throws AbstractRationalException, DimensionMismatchException, ArgumentException {super(lazy);
        this.parent = parent;
    }

    protected Expression doMethod(Environment env, Expression exp1,
                               Expression exp2)
        throws AbstractRationalException, ExpressionException
    {if (exp1 instanceof UnitExpression &&
                exp2 instanceof UnitExpression)
        {
            Unit me = ((UnitExpression) exp1).getUnit();
            Unit you = ((UnitExpression) exp2).getUnit();

            try
            {
                // me is reassigned to the rounded result; you is only read.
                me = UnitMath.roundTo(me, you);

                return BasicUnitExpression.of(me);
            }
            catch (DimensionException de)
            {
                // Unlike the one-argument round, a dimension failure here surfaces as
                // DimensionMismatchException rather than ArgumentException.
                throw new DimensionMismatchException("Arguments to round[x,y]" +
                                                     " must be conformal.", de,
                                                     exp1, env);
            }
        }
        else
            throw new ArgumentException("Arguments to round[x,y] should be Unit.",
                                        exp1);
    }}
