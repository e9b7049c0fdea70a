/*
 * Reverses a string or an array. A string is reversed through BreakEnumeration.reverseCharacters
 * and returned as a new StringConstant. Anything else is used as an IndexedExpressionList,
 * converted with ArrayUtils.toList when it is not one already, and reversed by swapping pairs of
 * elements from both ends.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.BreakEnumeration;

class ReverseFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ReverseFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment, Expression arg)
                throws ExpressionException
            {
                if (arg instanceof StringExpression) {
                    StringExpression str = (StringExpression) arg;
                    return new StringConstant(
                        BreakEnumeration.reverseCharacters(str.getText()));
                }
                
                IndexedExpressionList arr;
                
                // A list argument is reversed directly and returned, so the caller's own list
                // object is the one that changes.
                if (arg instanceof IndexedExpressionList)
                    arr = (IndexedExpressionList) arg;
                else 
                    arr = ArrayUtils.toList(arg, environment);
                    
                int size = arr.getChildCount(); 
                // max is the number of swaps. With 5 elements it is 2: 0 swaps with 4 and 1 swaps
                // with 3, and the middle element stays. With 0 or 1 elements the loop does not
                // run.
                int max = size / 2;
                
                // From here on, size holds the index of the back element of the next pair.
                size--;
                
                // Swap elements from both ends towards the middle.
                for (int i=0; i<max; i++) {
                    Expression t = arr.getChild(i);
                    arr.setElement(i, arr.getChild(size), environment);
                    arr.setElement(size, t, environment);
                    size--;
                }

                return arr;
            }
        }
