/*
 * Element-wise function that delegates to Counter.leastCommon with the argument and environment
 * and returns its result unchanged.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class LeastCommonFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            LeastCommonFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException, AbstractRationalException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment env, Expression arg)
                throws ArgumentException, AbstractRationalException, ExpressionException
            {
                // ArgumentException, AbstractRationalException and ExpressionException from
                // Counter all propagate to the caller unchanged.
                return Counter.leastCommon(arg, env);
            }
        }
