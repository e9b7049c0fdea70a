/*
 * An element-wise function whose applyElement wraps each argument, neither evaluated nor checked,
 * in a new CountExpression.
 */
package calrira.function;

import calrira.expr.CountExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

class CountFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            CountFunction(BuiltinFunctions builtinFunctions, boolean flag) {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment env, Expression arg) {
                return new CountExpression(arg);
            }
        }
