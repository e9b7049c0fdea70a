/*
 * Tests whether the parts of one argument are all different from each other. It passes the
 * argument and the environment to ExpressionUtils.allDifferent and wraps the result as a boolean
 * expression. Any failure in that check is reported as an ArgumentException that names this
 * function.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class AllDifferentFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            AllDifferentFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg)
                throws ArgumentException
            {
                try {
                    return BooleanValues.of(ExpressionUtils.allDifferent(arg, environment));
                } catch (Exception e) {
                    // Because the catch is for Exception, runtime failures inside the check are
                    // also turned into an ArgumentException, and the message carries the original
                    // exception's toString.
                    throw new ArgumentException("allDifferent: exception:  " + e, this);
                }
            }
        }
