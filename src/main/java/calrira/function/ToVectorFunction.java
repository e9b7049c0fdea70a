/*
 * Collects the elements of an enumerable expression into a java.util.Vector and returns that
 * vector wrapped as a Java object expression. Any argument that cannot be enumerated is rejected
 * with an argument error.
 */
package calrira.function;

import java.util.Vector;

import calrira.core.AbstractRationalException;
import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.java.JavaObjectFactory;

class ToVectorFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ToVectorFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ExpressionException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg)
                throws ArgumentException, AbstractRationalException, ExpressionException
            {
                // Only Enumerable values have elements to collect, and ExpressionUtils.toVector
                // walks them in the given environment.
                if (arg instanceof Enumerable)
                {
                    Enumerable g = (Enumerable) arg;
                    Vector result = ExpressionUtils.toVector(g, environment);
                    return JavaObjectFactory.wrapObject(result);
                }
                
                // The error is attached to this function object, not to the argument that failed
                // the check.
                throw new ArgumentException("toVector: Object was not an Enumerating Expression. ", this);
            }
        }
