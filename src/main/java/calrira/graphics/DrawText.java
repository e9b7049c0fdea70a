/*
 * Appends a text-drawing command to a graphics context from three arguments: the text, then an x
 * and a y position that are converted to units. The context's current font unit and font name are
 * passed into the command as they stand at this call. The alignment values are constants, and no
 * explicit unit is given. doMethod casts the target to GraphicsContext and delegates to drawText.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class DrawText extends AbstractThreeArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    DrawText(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws DimensionMismatchException, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression drawText(Environment env, GraphicsContext gc,
                                  Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
        String text;

        // A string argument is drawn verbatim. Any other value is rendered with the environment's
        // formatter, so a number can be drawn as its formatted text.
        if (a1 instanceof StringExpression)
            text = ((StringExpression) a1).getText();
        else
            text = env.format(a1);

        // Both positions are converted outside the try block, so any failure from asUnit
        // propagates as thrown, not rewrapped.
        Unit xposition = BuiltinFunctions.asUnit(a2);
        Unit yposition = BuiltinFunctions.asUnit(a3);

        try
        {
            // Alignment is passed as the fixed values 0 and 3, and null is passed for the unit
            // argument. The font fields are read from the context at this moment.
            gc.addChild( new DrawTextExpression(text, xposition, yposition,
                                                 gc.fontUnit, gc.fontName,
                                                 0,
                                                 3,
                                                 null, env) );
        }
        catch (calrira.errors.DimensionException de)
        {
            // A dimension failure becomes a DimensionMismatchException built with the original,
            // this function and env. The two catches below fold the original's text into an
            // ArgumentException message.
            throw new DimensionMismatchException("graphics.text: Conformance Exception",
                                                 de, this, env);
        }
        catch (calrira.core.AbstractRationalException are)
        {
            throw new ArgumentException("In graphics.drawText: \n " + are.toString(), this);
        }
        catch (calrira.core.IntervalOverlapException ioe)
        {
            throw new ArgumentException("In graphics.drawText: \n " + ioe.toString(), this);
        }

        return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env, Expression target,
                                  Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      return (drawText(env, (GraphicsContext)target, a1, a2, a3));
    }
}
