/*
 * Sets the graphics context's current font from a name and a size. The style is fixed at 0. The
 * name and size are stored on the context, where later text commands read them, and a matching
 * FontSpec is appended. doMethod casts the target to GraphicsContext and delegates to setFontName.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class SetFontName extends AbstractTwoArgMethodFunction {
   // Function library that this function belongs to.
   private final GraphicsContext.GraphicsFunctions functionLibrary;

   //-----------------------------------------------------------------------

   SetFontName(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy) throws ArgumentException {
      super(lazy);
      this.functionLibrary = functionLibrary;
   }


   protected Expression setFontName(Environment env, GraphicsContext gc, Expression a1, Expression a2)
           throws ExpressionException {
      if (a1 instanceof StringExpression) {
         // The size is converted before the context is changed. A failing conversion therefore
         // leaves fontUnit and fontName as they were.
         String name = ((StringExpression) a1).getText();
         Unit size = BuiltinFunctions.asUnit(a2);

         // Text drawn after this call takes its font unit and name from these two fields.
         gc.fontUnit = size;
         gc.fontName = name;

         // Style 0 is passed as a constant, because this form takes no style argument.
         gc.addChild(new FontSpec(name, 0, size));
      } else
         throw new ArgumentException("In graphics.font: first argument should be string.", this);

      return VoidValue.VOID;
   }


   protected Expression doMethod(Environment env, Expression target, Expression a1, Expression a2)
           throws ExpressionException {
      return (setFontName(env, (GraphicsContext) target, a1, a2));
   }
}
