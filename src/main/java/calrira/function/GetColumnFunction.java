/*
 * Three-argument function that takes one column out of an array expression. It turns the column
 * argument into an int and rejects negative values and first arguments that are not
 * IndexedExpressionList. It then leaves the extraction to ArrayUtils.getColumn, passing the third
 * argument along unchanged. Failures along the way are reported as ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.errors.ConformalityError;

class GetColumnFunction extends AbstractThreeArgFunction
        {
            
            private final BuiltinFunctions builtinFunctions;

            /**
             * This delivers the requested column from a 2D array.  It requires that its first arg
             * is a two-dimensional array.
             * 
             * @throws ArgumentException  If arg is not a two-dimensional array or
             *                            column is not a non-negative integer
             */
            GetColumnFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression arg, Expression column,
                                          Expression defaultVal) throws ArgumentException {
                try {
                    // BuiltinFunctions.asInt can throw ConformalityError, which the outer catch
                    // handles.
                    int col = BuiltinFunctions.asInt(column);
                    
                    // Only negative values are rejected here, so column 0 passes.
                    if (col < 0)
                        throw new ArgumentException("getColumn: column must be a positive integer."
                                                    + "  Column was " + col, this);
    
                    // The message includes the argument's type name to help spot a wrong input.
                    if (!(arg instanceof IndexedExpressionList))
                        throw new ArgumentException(
                            "getColumn: first argument must be a two-dimensional array."
                             + "  Type was " + arg.getTypeName(), this);
                    
                    IndexedExpressionList a = (IndexedExpressionList) arg;
                    
                    try {
                        // defaultVal goes to ArrayUtils.getColumn as it is and is not checked
                        // here.
                        Expression result = ArrayUtils.getColumn(a, col, defaultVal);
                        return result;
                    } catch (InvalidChildException ee) {
                        // The InvalidChildException is not included, so the message says only that
                        // processing failed.
                        throw new ArgumentException("getColumn: InvalidChildException when processing.", this);
                    }
                } catch (ConformalityError ce) {
                    // This uses the raw column expression and not col, because col may not have
                    // been assigned when asInt threw.
                    throw new ArgumentException("getColumn: column must be a positive integer."
                            + "  Column was " + column, this);
                }
            }
        }
