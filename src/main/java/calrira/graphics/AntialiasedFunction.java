/*
 * Records an antialiasing switch in the context's command list. The argument must be a
 * BooleanValues, and its truth value is wrapped in an AntialiasedExpression and appended, so the
 * switch sits in command order after everything added before it.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

/**
 * Sets whether drawn objects are antialiased, or not.
 */
class AntialiasedFunction extends SymbolFunctionAdapter {
   
   /**
    * The graphicsFunctions argument is ignored; only the flag b reaches the superclass.
    */
   AntialiasedFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws ArgumentException {
      super(b);
   }

   protected Expression setAntialiased(final Environment env, final GraphicsContext graphicsContext, final Expression arg) throws ExpressionException {

      // Any argument that is not a BooleanValues, undefined included, throws before anything is
      // appended, so a failed call leaves the context unchanged.
      if (arg instanceof BooleanValues) {
         final boolean antialias = ((BooleanValues) arg).isTrue();
         graphicsContext.addChild(new AntialiasedExpression(antialias));
      } else {
         throw new ArgumentException("graphics.antialiased[boolean]:  Argument 1 must be a boolean value (true for antialiased graphics)", this);
      }

      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg) throws ExpressionException {
      return setAntialiased(env, (GraphicsContext) obj, arg);
   }
}
