/*
 * Checks whether everything in the first argument equals the second argument by calling
 * ExpressionUtils.allEqualTo with the environment, and returns the result as a boolean expression.
 * Any exception from the comparison is caught and rethrown as an ArgumentException attributed to
 * this function.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class AllEqualFunction extends BinaryFunction
        {
            private final BuiltinFunctions builtinFunctions;

            AllEqualFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment environment,
                                          Expression arg1,
                                          Expression arg2)
                throws ArgumentException
            {
                try {
                    return BooleanValues.of(ExpressionUtils.allEqualTo(arg1, arg2, environment));
                } catch (Exception e) {
                    // Checked and unchecked exceptions from allEqualTo both end up here, and the
                    // message includes their toString.
                    throw new ArgumentException("allSame: exception:  " + e, this);
                }
            }
        }
