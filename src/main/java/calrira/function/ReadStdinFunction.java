package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.io.InputManagers;

/**
 * Takes no arguments, and each call of computeValue performs a new read.
 */
class ReadStdinFunction extends NoArgFunction
        {
            private final BuiltinFunctions builtinFunctions;

            ReadStdinFunction(BuiltinFunctions builtinFunctions, boolean flag) {
                super(flag);
                this.builtinFunctions = builtinFunctions;
            }

            /**
             * Returns undefined when the read yields null, so end of input can be told apart from
             * an empty line.
             */
            protected Expression computeValue(Environment environment) {
                // Both string arguments are passed as null, so the environment is the only context
                // given to the read.
                String s = InputManagers.INSTANCE.convert((String) null, (String) null, environment);
                if (s == null)
                    return UndefinedValue.INSTANCE;
                else
                    return new StringConstant(s);
            }
        }
