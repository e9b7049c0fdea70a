/*
 * Deletes one column from a two-dimensional array through ArrayUtils.removeColumn, then returns
 * the first argument object itself. The column is converted to an int and range-checked before the
 * array's type is checked. Because of that order, a negative column is reported even when the
 * first argument is not an array. ConformalityError and InvalidChildException are both turned into
 * ArgumentException.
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

class RemoveColumnFunction extends BinaryFunction
        {
            
            private final BuiltinFunctions builtinFunctions;

            /**
             * This deletes the column from a two-dimensional array.
             * @throws ArgumentException  If arg is not a two-dimensional array or
             *                            the second argument is not a non-negative integer
             */
            RemoveColumnFunction(BuiltinFunctions builtinFunctions, boolean flag) throws StacklessException, ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression arg,
                                         Expression column)
                throws ArgumentException, StacklessException
            {
                try {
                    // A ConformalityError from asInt, or from anywhere else in this block, lands
                    // in the outer catch. That catch prints the unconverted column expression,
                    // because col may never have been assigned.
                    int col = BuiltinFunctions.asInt(column);
                    
                    // Only negative values are rejected here, so 0 is accepted as a column index:
                    // -1 throws, 0 goes on to ArrayUtils.
                    if (col < 0)
                        throw new ArgumentException("removeColumn: column must be a positive integer."
                                                    + "  Column was " + col, this);
    
                    if (!(arg instanceof IndexedExpressionList))
                        throw new ArgumentException(
                            "removeColumn: first argument must be a two-dimensional array."
                             + "  Type was " + arg.getTypeName(), this);
                    
                    IndexedExpressionList a = (IndexedExpressionList) arg;
                    
                    try {
                        // The result of removeColumn is not used; any change it makes is seen
                        // through a, which is the same object as arg.
                        ArrayUtils.removeColumn(a, col, env);
                    } catch (InvalidChildException ee) {
                        // The InvalidChildException is replaced by this ArgumentException, and
                        // none of its own details are carried over.
                        throw new ArgumentException("removeColumn: InvalidChildException when processing.", this);
                    }
                    
                    // The same list that came in is returned, so the caller sees the array after
                    // the removal.
                    return arg;
                } catch (ConformalityError ce) {
                    throw new ArgumentException("removeColumn: column must be a positive integer."
                            + "  Column was " + column, this);
                }
            }
        }
