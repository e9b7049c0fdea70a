/*
 * A two-argument function that builds a two-argument CountExpression from base and sub, in that
 * order.
 */
package calrira.function;

import calrira.expr.CountExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

class CountWithStepFunction extends BinaryFunction
        {
            private final BuiltinFunctions builtinFunctions;

            CountWithStepFunction(BuiltinFunctions builtinFunctions, boolean flag) {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression base,
                                          Expression sub) {
                // Both arguments are stored as received; no type or value check happens at this
                // point.
                return new CountExpression(base, sub);
            }
        }
