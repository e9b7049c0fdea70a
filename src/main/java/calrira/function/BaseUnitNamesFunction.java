/*
 * Builds an array holding the symbol of each base unit that the environment's dimension manager
 * knows, in index order. Because lastIndex is inclusive, the array gets lastIndex + 1 slots and
 * the loop runs up to and including it.
 */
package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StacklessException;
import calrira.expr.StringConstant;
import calrira.units.BaseUnitSystem;

class BaseUnitNamesFunction extends NoArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            BaseUnitNamesFunction(BuiltinFunctions builtinFunctions, boolean flag) throws StacklessException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression computeValue(Environment environment)
                throws ExpressionException
            {
                BaseUnitSystem dimMan = environment.getDimensionManager();
                int n = dimMan.lastIndex();
                // For example, if lastIndex is 3, the array has four slots, filled at indices 0
                // through 3.
                ArrayExpression ret = new ArrayExpression(n + 1);
                
                for (int i = 0; i <= n; i++) {
                    ret.setElement(i, 
                        new StringConstant(dimMan.getBaseUnitAt(i).getSymbol()), environment);
                }

                return ret;
            }
        }
