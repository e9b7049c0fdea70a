/*
 * Sorts its first argument with a caller-chosen ordering and passes the third argument along to
 * every comparison. The ordering comes from the second argument: a FunctionDefinition is wrapped
 * in a FunctionOrderer, and a JavaObjectHandle whose wrapped object implements ValueComparison is
 * used directly. The list, converted from a non-list first, is sorted in place by Sorter and
 * returned.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.java.JavaObjectHandle;

class SortWithOrdererAndDataFunction extends AbstractThreeArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            SortWithOrdererAndDataFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment environment,
                                          Expression arrg,
                                          Expression orderer, Expression extra) throws ExpressionException {
                // Non-array arguments are converted to an array before sorting.
                if (!(arrg instanceof IndexedExpressionList))
                    arrg = ArrayUtils.toList(arrg, environment);

                IndexedExpressionList arr = (IndexedExpressionList) arrg;

                // Stays null when the orderer is neither kind, which leads to the error branch
                // below.
                ValueComparison comparison = null;

                if (orderer instanceof FunctionDefinition)
                    comparison = new FunctionOrderer((FunctionDefinition) orderer);

                // This check is independent of the one above; a handle wrapping any other kind of
                // object leaves comparison null.
                if (orderer instanceof JavaObjectHandle) {
                    Object v = ((JavaObjectHandle) orderer).getObject();
                    
                    if (v instanceof ValueComparison)
                        comparison = (ValueComparison) v;
                }
                
                if (comparison != null) {
                    // extra is given to Sorter as the value passed with each comparison; it can be
                    // any expression, including one the orderer ignores.
                    Sorter.sort(arr, comparison, environment, extra);
                    return arr;
                } else {
                    throw new ArgumentException("Second argument to sort must be a "+
                                                "three-argument function or an Orderer.", orderer);
                }
            }
        }
