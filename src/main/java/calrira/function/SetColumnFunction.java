/*
 * Writes one array into a column of a two-dimensional array through ArrayUtils.setColumn and
 * returns whatever that returns. The column is converted and range-checked first, then both arrays
 * must be IndexedExpressionList. ConformalityError and InvalidChildException reach the caller as
 * ArgumentException, while StacklessException is declared and passes through.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StacklessException;

class SetColumnFunction extends AbstractThreeArgFunction
        {
            
            private final BuiltinFunctions builtinFunctions;

            /**
             * Sets a column of a two-dimensional array from another array.
             * @throws ArgumentException If the first two arguments are not arrays or
             *                           the third argument is not a non-negative integer
             */
            SetColumnFunction(BuiltinFunctions builtinFunctions, boolean flag) throws StacklessException, ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression dest, Expression src, 
                Expression column)
                throws ArgumentException, StacklessException
            {
                try {
                    // A ConformalityError from asInt, or from setColumn, lands in the outer catch.
                    // That catch prints the unconverted column expression, because col may not be
                    // set.
                    int col = BuiltinFunctions.asInt(column);
                    
                    // Only negative values are rejected, so 0 is accepted: -1 throws, 0 goes on to
                    // the type checks.
                    if (col < 0)
                        throw new ArgumentException("setColumn: column must be a positive integer."
                            + "  Column was " + col, this);
    
                    // Both dest and src must be lists, but the message names only dest's type,
                    // even when src is the one that failed.
                    if (!(dest instanceof IndexedExpressionList &&
                          src instanceof IndexedExpressionList))
                        throw new ArgumentException(
                            "setColumn: first argument must be a two-dimensional array."
                             + "  Type was " + dest.getTypeName(), this);

                    IndexedExpressionList d = (IndexedExpressionList) dest;
                    IndexedExpressionList s = (IndexedExpressionList) src;
                    
                    try {
                        // The return value of setColumn is passed straight back; whether it is d
                        // itself is decided there.
                        return ArrayUtils.setColumn(d, s, col, env);
                    } catch (InvalidChildException ee) {
                        // The InvalidChildException's own details are not carried into this
                        // ArgumentException.
                        throw new ArgumentException("setColumn: InvalidChildException when processing.", this);
                    }
                } catch (ConformalityError ce) {
                    throw new ArgumentException("setColumn: column must be a positive integer."
                        + "  Column was " + column, this);
                }
            }
        }
