/*
 * Calls a function value on an argument list. The first argument must be a FunctionDefinition, and
 * the second supplies its arguments. An argument that is already an IndexedExpressionList is
 * passed as it is; any other value is first wrapped in a one-element array. The call itself goes
 * through the environment's function manager.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;

class ApplyFunction extends BinaryFunction {
            private final BuiltinFunctions builtinFunctions;

            ApplyFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression doMethod(Environment environment, Expression fun,
                                         Expression param) throws ArgumentException, ExpressionException {
                if (fun instanceof FunctionDefinition) {
                    FunctionDefinition fd = (FunctionDefinition) fun;
                    
                    IndexedExpressionList args;
                    
                    // For example, apply[f, [1,2]] calls f with two arguments, while apply[f, 3]
                    // becomes a call with the single argument 3.
                    if (param instanceof IndexedExpressionList)
                        args = (IndexedExpressionList) param;
                    else 
                    {
                        // Wrap a single argument in a one-element array.
                        CompositeExpression arr = new ArrayExpression(1);
                        arr.addChild(param);
                        // This cast works because the ArrayExpression built just above is also an
                        // IndexedExpressionList.
                        args = (IndexedExpressionList) arr;
                    }

                    return environment.getFunctionManager().invokeFunction(fd, environment, args, false, null, true);
                } else {
                    // A first argument that is not a function, such as a number, is rejected here
                    // before the second argument is used at all.
                    throw new ArgumentException("First argument to apply[function, args] " +
                                                "should be a function.", fun);
                }
            }
        }
