/*
 * Builds a ColumnComparator from an array of column indices, which ArrayUtils.toIntArray converts
 * to an int[] using the environment. Every kind of failure ends in one ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.IndexedExpressionList;

class ByColumnsFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ByColumnsFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment env, Expression arg)
                throws ArgumentException
            {
                try {
                    if (arg instanceof IndexedExpressionList) {
                        int [] cols = ArrayUtils.toIntArray((IndexedExpressionList) arg, 
                                                            env);
                    
                        return new ColumnComparator(cols);
                    }
                } catch (ArgumentException ae) {
                }
                // This is reached both when the argument is not an IndexedExpressionList and when
                // toIntArray threw, because that exception is dropped above so that every failure
                // gets the same message.
                throw new ArgumentException("Argument to byColumns[x] "+
                                            "must be an array of non-negative integers.", arg);
            }
        }
