/*
 * Inserts a column into a two-dimensional array. The column index is converted and checked to be
 * non-negative, and the first argument must be an IndexedExpressionList. The same object that was
 * passed in is returned after ArrayUtils.insertColumn runs on it.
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

class InsertColumnFunction extends AbstractThreeArgFunction
        {
            
            private final BuiltinFunctions builtinFunctions;

            /**
             * Inserts a column into a two-dimensional array.
             * @throws ArgumentException If the first argument is not a two-dimensional array or
             *                           the second argument is not a non-negative integer
             */
            InsertColumnFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression arg, Expression column, 
                Expression insert)
                throws ArgumentException, StacklessException
            {
                try {
                    // A non-integer column makes asInt throw ConformalityError, which the outer
                    // catch handles.
                    int col = BuiltinFunctions.asInt(column);
                    
                    // Zero passes this check, so index 0 is allowed; only negatives such as -1 are
                    // rejected here.
                    if (col < 0)
                        throw new ArgumentException("insertColumn: column must be a positive integer."
                             + "  Column was " + col, this);
    
                    // The column index is checked before the array type, so a bad index is
                    // reported even when the first argument is also wrong.
                    if (!(arg instanceof IndexedExpressionList))
                        throw new ArgumentException(
                            "insertColumn: first argument must be a two-dimensional array."
                             + "  Type was " + arg.getTypeName(), this);
                    
                    IndexedExpressionList a = (IndexedExpressionList) arg;
                    
                    try {
                        // An InvalidChildException from the insertion is rethrown as an
                        // ArgumentException with a fixed message.
                        ArrayUtils.insertColumn(a, col, insert, env);
                    } catch (InvalidChildException ee) {
                        throw new ArgumentException("insertColumn: InvalidChildException when processing.", this);
                    }
                    
                    // Returns the original argument object, so the result is that array as
                    // insertColumn left it.
                    return arg;
                    
                } catch (ConformalityError ce) {
                    // The message formats the raw column expression, because no int was obtained.
                    throw new ArgumentException("insertColumn: column must be a positive integer."
                         + "  Column was " + column, this);
                }
            }
        }
