/*
 * Builds a ColumnComparator that orders by one column index taken from the argument. A negative
 * index and an argument that is not an integer are both rejected with the same message.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

class ByColumnFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ByColumnFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment env, Expression arg)
                throws ExpressionException
            {
                try {
                    int col = BuiltinFunctions.asInt(arg);
                    // asInt accepts any integer, so this check is what rejects values such as -1;
                    // zero is allowed.
                    if (col < 0)
                        throw new ArgumentException("Argument to byColumn[x] " + 
                                                    "must be a non-negative integer.", arg);
                        
                    // The single index is wrapped in a one-element array, the same int[] form that
                    // ByColumnsFunction builds for several columns.
                    return new ColumnComparator(new int[] {col});
                } catch (ConformalityError ce) {
                    // This catches a ConformalityError thrown by asInt when the argument cannot be
                    // read as an integer.
                    throw new ArgumentException("Argument to byColumn[x] must be a non-negative integer.", arg);
                }
            }
        }
