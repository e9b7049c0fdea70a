/*
 * Sorts a single argument in natural order. A value that is not an IndexedExpressionList is first
 * turned into one by ArrayUtils.toList. Sorter.sort then reorders that list in place with
 * DefaultComparator, and the same list object is returned.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class SortFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            SortFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg) throws ExpressionException {
                // Non-array arguments are converted to an array before sorting.
                if (!(arg instanceof IndexedExpressionList))
                    arg = ArrayUtils.toList(arg, environment);
                    
                IndexedExpressionList arr = (IndexedExpressionList) arg;
                
                // Passing null here means no extra value is handed to the comparator along with
                // each pair of elements.
                Sorter.sort(arr, 
                                         DefaultComparator.INSTANCE, 
                                         environment, null);
                // The result is the list that was just sorted in place, either the argument itself
                // or the one toList built from it.
                return arr;
            }
        }
