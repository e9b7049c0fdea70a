/*
 * An element-wise function that returns, for each argument, the dictionary Counter.countToDict
 * builds from it in the given environment.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class CountToDictFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            CountToDictFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException, AbstractRationalException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment env, Expression arg)
                throws ArgumentException, AbstractRationalException, ExpressionException
            {
                // No validation happens here; any exception from Counter propagates unchanged to
                // the caller.
                return Counter.countToDict(arg, env);
            }
        }
