/*
 * Evaluates random[x] elementwise in one of two ways. An argument that asBigInteger accepts yields
 * randomBigInteger of that value as a dimensionless number. An argument that fails that conversion
 * but is an IndexedExpressionList yields one of its children, chosen by randomInt over the child
 * count. Anything else raises an ArgumentException.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.DimensionlessUnitValue;

class RandomFunction extends ElementwiseFunction
        {
            private final BuiltinFunctions builtinFunctions;

            RandomFunction(BuiltinFunctions builtinFunctions, boolean flag) throws ArgumentException, InvalidChildException {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            protected Expression applyElement(Environment environment,
                                              Expression arg) throws ExpressionException {
                try {
                    // The user asked for a random integer.
                    return DimensionlessUnitValue.valueOf(BuiltinFunctions.randomBigInteger(BuiltinFunctions.asBigInteger(arg)));
                } catch (ConformalityError ce) {
                    // The user (probably) gave us an array.
                    if (arg instanceof IndexedExpressionList) {
                        // This branch is reached only through a ConformalityError, so every
                        // argument is tried as an integer first. An empty list passes 0 to
                        // randomInt.
                        return arg.getChild(BuiltinFunctions.randomInt(arg.getChildCount()));
                    }
                    throw new ArgumentException("Argument to random[x] must be an integer or an array.", arg);
                }
            }
        }
