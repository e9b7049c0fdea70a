/*
 * Implements getFunction[name, numArgs] by asking the environment's function manager for a
 * definition with that name and argument count. A found definition comes back wrapped in a
 * FunctionDescriptor, and a null lookup gives the undefined value. A non-string name or
 * non-integer count ends in one ArgumentException. A lookup that throws RequiresArgumentsException
 * prints a notice first and then ends in that same exception.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;

class GetFunctionByNameFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    GetFunctionByNameFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        // These are declared outside the try so the catch block's notice can print them. -1 and
        // null are what it shows if they were never assigned.
        int numArgs = -1;
        String name = null;
        FunctionDefinition def;

        try {
            if (a instanceof StringExpression) {
                name = ((StringExpression) a).getText();
                numArgs = BuiltinFunctions.asInt(b);
                def = env.getFunctionManager().findFunction(name, numArgs, env);

                if (def instanceof FunctionDefinition)
                    return new FunctionDescriptor(name, def);
                else if (def == null) {
                    // No exception here: a missing function is reported to the caller as
                    // UndefinedValue.
                    return UndefinedValue.INSTANCE;
                } else {
                    env.outputln("Hmmm... getFunction[" + name + "," + numArgs + "] returned " + def.getClass().getName());
                    return UndefinedValue.INSTANCE;
                }
            }
        } catch (RequiresArgumentsException rae) {
            // After the notice is printed, control leaves the catch and reaches the throw below,
            // so the caller gets both the printed text and an ArgumentException.
            env.outputln("Hmmm... getFunction[" + name + "," + numArgs + "] requires arguments to disambiguate which function you want.  This is not yet implemented.");
        } catch (ConformalityError ce) {
            // Handled below
        }
        throw new ArgumentException("Arguments to getFunction should be [funcname, numArgs]", this);
    }

}
