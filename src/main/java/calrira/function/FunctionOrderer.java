package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/**
 * Orders values by calling a user-defined function and normalizing its integer result to -1, 0 or
 * 1.
 */
public class FunctionOrderer implements ValueComparison
{
    private ArrayExpression args;
    private FunctionDefinition func;

    /**
     * Creates a new FunctionOrderer from a function.  The function is called
     * with two values and should return a negative integer if the first
     * is less than the second, a positive integer if greater, and 0
     * if the two values are considered equal.
     *
     * @param function the function to use when doing the comparison.
     */
    public FunctionOrderer(FunctionDefinition function)
    {
        func = function;
        // A single two-slot argument array is reused for every call.
        args = new ArrayExpression(2);
    }

    public int compare(Expression a1, Expression a2, Environment env, Expression opt) throws ExpressionException
    {
      Expression silly ;
        // The argument array is shared, so calls are serialized.
        synchronized (args)
        {
            args.setElement(0, a1, env);
            args.setElement(1, a2, env);
            if (opt != null)
               { args . setElement (2, opt, env);  }
            Object o = null ;

            // The call runs inside the lock, so another thread cannot overwrite the shared
            // arguments mid-call.
            silly = env.getFunctionManager().invokeFunction(func, env, args, true, null, false);
        }
        final int result;
        try
        {
            // The function's result must be an integer; anything else raises the detailed error
            // below.
            result= BuiltinFunctions.asInt(silly) ;
        }
        catch (ConformalityError e)
        {

        throw new ArgumentException(
            "Sorter: ordering function returned a non-integer value: " +
            env.format(silly) + " for values [" +
            env.format(a1) + ", " +
            env.format(a2) + "]" +
            (opt == null
             ? ""
             : ", data = " + env.format(opt)
             ), silly);
        }
        // Normalizing the result keeps callers independent of the result's magnitude, for example
        // turning -7 into -1.
        if (result < 0)
            return -1;
        if (result > 0)
            return 1;

            return 0;
    }

    public FunctionDefinition getFunction()
    {
        return func;
    }
}
