/*
 * Element-wise function that returns the keys of a dictionary by calling DictionaryExpression.keys
 * with the caller's environment.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

class KeysFunction extends ElementwiseFunction
        {
            /**
             * Stored at construction but never read in this class.
             */
            private final BuiltinFunctions builtinFunctions;

            KeysFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException {
                // The flag is forwarded to ElementwiseFunction, which decides how it is applied.
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            /**
             * Only DictionaryExpression values have keys; any other argument, including an enumerable one,
             * is rejected with an error naming the argument.
             */
            protected Expression applyElement(Environment environment,
                                              Expression arg) throws ArgumentException {
            	
            	// The environment is passed to keys unchanged, so the result is built in the
            	// caller's context.
            	if (arg instanceof DictionaryExpression)
            		return ((DictionaryExpression) arg).keys(environment);
            	
                // The error names the offending argument, not this function object.
                throw new ArgumentException("Argument to keys must be a dictionary.", arg);
            }
        }
