/*
 * Two-argument sort. The first argument, turned into a list if it is not one, is reordered in
 * place using an ordering taken from the second argument and then returned. A FunctionDefinition
 * orderer is wrapped in a FunctionOrderer; a JavaObjectHandle counts only when its wrapped object
 * implements ValueComparison.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.java.JavaObjectHandle;

class SortWithOrdererFunction extends BinaryFunction
        {
            private final BuiltinFunctions builtinFunctions;

            SortWithOrdererFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment environment,
                                          Expression arrg,
                                          Expression orderer) throws ExpressionException {
                // Non-array arguments are converted to an array before sorting.
                if (!(arrg instanceof IndexedExpressionList))
                    arrg = ArrayUtils.toList(arrg, environment);

                IndexedExpressionList arr = (IndexedExpressionList) arrg;
                
                // Remains null for any other orderer, including a handle around an object that is
                // not a ValueComparison, and the call then fails with an ArgumentException.
                ValueComparison comparison = null;
                
                if (orderer instanceof FunctionDefinition)
                    comparison = new FunctionOrderer((FunctionDefinition) orderer);

                if (orderer instanceof JavaObjectHandle) {
                    Object v = ((JavaObjectHandle) orderer).getObject();
                    
                    if (v instanceof ValueComparison)
                        comparison = (ValueComparison) v;
                }
                
                if (comparison != null) {                    
                    // No extra data is supplied, so Sorter passes null with each comparison. A
                    // ClassCastException from a comparison makes Sorter throw before writing
                    // anything back, so the list keeps its old order.
                    Sorter.sort(arr, comparison, environment, null);
                    return arr;
                } else {
                    throw new ArgumentException("Second argument to sort must be a proc.", orderer);
                }
            }
        }
