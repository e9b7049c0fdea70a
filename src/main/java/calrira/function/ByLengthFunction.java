/*
 * Takes no arguments and returns the shared IntegerCompareFunction.INSTANCE, so every byLength[]
 * call yields the same object without evaluating anything.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ByLengthFunction extends NoArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ByLengthFunction(BuiltinFunctions builtinFunctions, boolean flag) {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression computeValue(Environment env)
                throws ExpressionException
            {
                return IntegerCompareFunction.INSTANCE;
            }
        }
