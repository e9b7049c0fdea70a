/*
 * Reports whether all parts of its single argument are equal to one another. It evaluates
 * ExpressionUtils.allEqual in the given environment and returns the answer as a boolean
 * expression.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class AllSameFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            AllSameFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg)
                throws ArgumentException
            {
                try {
                    return BooleanValues.of(ExpressionUtils.allEqual(arg, environment));
                } catch (Exception e) {
                    // Any exception from allEqual, checked or runtime, is rethrown as an
                    // ArgumentException whose message includes the original exception text.
                    throw new ArgumentException("allSame: exception:  " + e, this);
                }
            }
        }
