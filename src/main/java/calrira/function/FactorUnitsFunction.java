/*
 * Maps each element that is a UnitExpression to whatever ExpressionUtils.unitParts returns for it;
 * any other element stops the call with an ArgumentException.
 */
package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.UnitExpression;

class FactorUnitsFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            FactorUnitsFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg)
                throws ArgumentException, AbstractRationalException, ExpressionException
            {
                if (arg instanceof UnitExpression) {                    
                    return ExpressionUtils.unitParts((UnitExpression) arg);
                } else {
                    // This error is attached to the function itself rather than to the offending
                    // element, and its message does not include the element's value.
                    throw new ArgumentException("factorUnits: argument was not a unit.", this);
                }
            }
        }
