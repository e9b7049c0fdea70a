package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;

/** Provides an abstract base class for helping implementation of built-in functions with
    7 args + the "this" argument.
*/
public abstract class SevenArgFunction extends AbstractFunctionDefinition {

   public SevenArgFunction(boolean callsByValue) {
            // Seven parameters are declared; the receiver is not counted among them.
            super(7, callsByValue);
        }

        /**
           Performs the function on the arguments specified and returns
           an expression representing the results.
           
           @param environ Environment in which function is being evaluated
           @param args The expressions passed to the method.  Must be
           of type IndexedExpression and represent the list of arguments
           to the function, or a single expression.
        */
        
        public Expression callFunction(Environment environ, Expression args) throws ExpressionException {
            // The "this" expression is taken from the symbol definition of "this".
            return doMethod(environ, environ.getSymbolDefinition("this", false).getValue(), args.getChild(0), args.getChild(1), args.getChild(2), args.getChild(3), args.getChild(4), args.getChild(5), args.getChild(6) );
        }

        /**
         * Overridden by implementing methods. Perform the function on the arguments
         * specified and return an expression representing the results.
         * 
         * @param environ Environment in which function is being evaluated
         * @param obj the expression in the "this" parameter
         * @param arg1, arg2, ..., arg7 The arguments to the function
         */
        protected abstract Expression doMethod(Environment environ, 
            Expression obj,
            Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7) 
               throws ExpressionException;
    }
