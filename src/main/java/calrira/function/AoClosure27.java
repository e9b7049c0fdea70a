package calrira.function;

import calrira.core.CalriraNumber;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitValue2;

class AoClosure27 extends ElementwiseFunction {
    private final BuiltinFunctions2 parent;
    AoClosure27(BuiltinFunctions2 parent, boolean lazy) throws ArgumentException {super(lazy);
        this.parent = parent;
    }

    /**
     * LCM across a whole array; elements must all convert to integers.
     */
    protected Expression applyElement(Environment env, Expression arg) throws ExpressionException {
        try
        {
            // The array is flattened to a list and converted to integers before lcmOfArray runs.
            return UnitValue2.valueOf(CalriraNumber.lcmOfArray( ArrayUtils.toCalriraIntegerArray(
                                      ArrayUtils.toList(arg, env), env)));
        }
        catch (ExpressionException e)
        {
            // Any ExpressionException while converting or computing is reported as a non-integer
            // argument.
            throw new ArgumentException("Arguments to lcm[array] must be integers.", this);
        }
    }

}
