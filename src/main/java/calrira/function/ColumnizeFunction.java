/*
 * Implements columnize[expr, cols]. It checks that expr can be enumerated and that cols converts
 * to a positive int. It then passes both, with the environment, to TextAligner.wrapEnumeration and
 * returns that result unchanged. Each argument problem surfaces as an ArgumentException naming
 * this function.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Enumerable;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.text.TextAligner;

class ColumnizeFunction extends BinaryFunction
        {
            
            private final BuiltinFunctions builtinFunctions;

            /**
             * Columnizes a list of expressions
             * expr:  The enumerable text of the table
             * columns:  The number of columns.  Must be a positive integer.
             */
            ColumnizeFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment env, Expression expr, Expression columns)
                throws ExpressionException
            {
                try {
                    // The type test comes first, so a non-enumerable expr fails before cols is
                    // converted.
                    if (!(expr instanceof Enumerable)) {
                        throw new ArgumentException("columnize[expr, cols]: First expression must be " + 
                        		"an enumerating expression (array, set, etc.).", this);
                    }
                    
                    Enumerable ienum = (Enumerable) expr;
                    // A ConformalityError from asInt is caught at the bottom of the method and
                    // reported as an argument error.
                    int ncols = BuiltinFunctions.asInt(columns); 

                    // Zero and negative counts are refused before any wrapping is attempted. For
                    // example, cols = 0 fails with "Value was 0" in the message.
                    if (ncols <= 0)
                        throw new ArgumentException("columnize[expr, cols]: columns must be a positive integer.  Value was " + ncols, this);
                        
                    Expression out = TextAligner.wrapEnumeration(ienum, ncols, env);
                                                                        
                    return out;
                } catch (ConformalityError ce) {
                    throw new ArgumentException("columnize[expr, cols]: columns does not fit into an int", this);
                }
            }
        }
