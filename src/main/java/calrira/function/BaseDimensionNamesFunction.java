/*
 * Builds an array holding the name of each base unit that the environment's dimension manager
 * knows, in index order. The array has lastIndex + 1 slots, because the loop fills it from index 0
 * up to and including lastIndex.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StacklessException;
import calrira.expr.StringConstant;
import calrira.units.BaseUnitSystem;

class BaseDimensionNamesFunction extends NoArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            BaseDimensionNamesFunction(BuiltinFunctions builtinFunctions, boolean flag) throws StacklessException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression computeValue(Environment environment)
                throws ExpressionException
            {
                BaseUnitSystem dimMan = environment.getDimensionManager();
                int n = dimMan.lastIndex();
                // For example, if lastIndex is 2, the array has three entries, filled at indices
                // 0, 1 and 2.
                ArrayExpression ret = new ArrayExpression(n + 1);
                
                for (int i = 0; i <= n; i++) {
                    ret.setElement(i, 
                        new StringConstant(dimMan.getBaseUnitAt(i).getName()), environment);
                }

                return ret;
            }
        }
