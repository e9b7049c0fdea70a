/*
 * Appends a text-drawing command from four arguments: the text, an x position, a y position and an
 * explicit unit. Alignment is fixed. The text is taken verbatim or formatted, the three numeric
 * arguments are converted with asUnit, and the command picks up the context's current font unit
 * and name. doMethod casts the target to GraphicsContext and delegates to drawTextWithUnit.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;
import calrira.units.Unit;

class DrawTextWithUnit extends FourArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    DrawTextWithUnit(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws DimensionMismatchException, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression drawTextWithUnit(Environment env, GraphicsContext gc,
                                      Expression a1, Expression a2,
                                      Expression a3, Expression a4)
      throws ExpressionException
    {
        String text;

        // A string is drawn as it is. Anything else is turned into text by env.format first.
        if (a1 instanceof StringExpression)
            text = ((StringExpression) a1).getText();
        else
            text = env.format(a1);

        // The positions and the unit are converted outside the try block, so conversion failures
        // propagate as asUnit throws them.
        Unit xposition = BuiltinFunctions.asUnit(a2);
        Unit yposition = BuiltinFunctions.asUnit(a3);
        Unit u = BuiltinFunctions.asUnit(a4);

        try
        {
            // Alignment is passed as the constants 0 and 3, as in the three-argument form. The
            // only difference is the explicit unit u in place of null.
            gc.addChild( new DrawTextExpression(text, xposition, yposition,
                                                 gc.fontUnit, gc.fontName,
                                                 0,
                                                 3,
                                                 u, env) );
        }
        catch (calrira.errors.DimensionException de)
        {
            // Dimension failures become a DimensionMismatchException built with the original and
            // env. The rational and interval failures below become ArgumentExceptions that quote
            // the original's text.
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
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4)
      throws ExpressionException
    {
      return (drawTextWithUnit(env, (GraphicsContext)target, a1, a2, a3, a4));
    }
}
