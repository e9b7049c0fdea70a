/*
 * Two-argument builtin that hands both arguments and the environment to ExpressionUtils.restFrom
 * and returns its result unchanged. No checks are made here, so any argument errors come from
 * restFrom.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;

    class RestFromFunction extends BinaryFunction {
    
    RestFromFunction( BuiltinFunctions parent, final boolean lazy) {
    super( lazy);        
    this.builtinFunctions = parent;
    }

    protected Expression doMethod(final Environment env, final Expression expr1, final Expression expr2) throws ExpressionException {
       return ExpressionUtils.restFrom( expr1, expr2, env);
    }

    private final BuiltinFunctions builtinFunctions;
    }
