/*
 * Zero-argument function that builds a new DefaultComparator2 for the calling environment and
 * returns it as a Java object expression through JavaObjectFactory.wrapObject.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.java.JavaObjectFactory;

class GetDefaultComparatorFunction extends NoArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            GetDefaultComparatorFunction(BuiltinFunctions builtinFunctions, boolean flag) {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            /**
             * A fresh comparator is made on each computation and holds the environment passed to
             * that call.
             */
            protected Expression computeValue(Environment env) throws ExpressionException {
                return JavaObjectFactory.wrapObject(new DefaultComparator2(env));
            }
        }
