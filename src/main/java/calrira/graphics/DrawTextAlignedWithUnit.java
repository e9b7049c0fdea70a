/*
 * Appends a text-drawing command with explicit alignment and an explicit unit, taken from six
 * arguments. The order is text, x position, y position, horizontal specifier, vertical specifier,
 * then unit. The text is verbatim or formatted, the three numeric arguments are converted to
 * units, and the specifiers are parsed by AlignmentParser. The command then picks up the context's
 * current font unit and name. doMethod casts the target to GraphicsContext and delegates to text.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractSixArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class DrawTextAlignedWithUnit extends AbstractSixArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    DrawTextAlignedWithUnit(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws DimensionMismatchException, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression text(Environment env, GraphicsContext gc,
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4,
                                  Expression a5, Expression a6)
      throws ExpressionException
    {
        String text;

        // Non-string text is formatted by the environment, so any value can be shown as a label.
        if (a1 instanceof StringExpression)
            text = ((StringExpression) a1).getText();
        else
            text = env.format(a1);

        // All three unit conversions run before the specifiers are checked. A bad sixth argument
        // therefore fails ahead of bad alignment strings, even though it comes later in the
        // argument list.
        Unit xposition = BuiltinFunctions.asUnit(a2);
        Unit yposition = BuiltinFunctions.asUnit(a3);
        Unit u = BuiltinFunctions.asUnit(a6);

        int halign, valign;

        // Both specifiers must be strings. Otherwise an ArgumentException is thrown and nothing is
        // added to the context.
        if (a4 instanceof StringExpression &&
            a5 instanceof StringExpression)
        {
            // The parsed horizontal and vertical codes are passed unchanged into the command.
            halign = AlignmentParser.parseHorizontal(
              ((StringExpression) a4).getText());
            valign = AlignmentParser.parseVertical(
              ((StringExpression) a5).getText());
        }
        else
            throw new ArgumentException("In graphics.text: " +
                    "Arguments 4 and 5 must be alignment specifiers.", this);

        try
        {
            // The converted sixth argument u is passed as the command's unit, next to the
            // context's current font unit and name.
            gc.addChild( new DrawTextExpression(text, xposition, yposition,
                                                 gc.fontUnit, gc.fontName,
                                                 halign, valign, u, env) );
        }
        catch (calrira.errors.DimensionException de)
        {
            // Each checked failure from building the command is rewrapped as an expression
            // exception that names this function. Rational and interval failures keep the
            // original's text in the message.
            throw new DimensionMismatchException("graphics.text: Conformance Exception",
                                                 de, this, env);
        }
        catch (calrira.core.AbstractRationalException are)
        {
            throw new ArgumentException("In graphics.text: \n " + are.toString(), this);
        }
        catch (calrira.core.IntervalOverlapException ioe)
        {
            throw new ArgumentException("In graphics.text: \n " + ioe.toString(), this);
        }

        return VoidValue.VOID;
    }



    protected Expression doMethod(Environment env, Expression target,
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4,
                                  Expression a5, Expression a6)
      throws ExpressionException
    {
      return (text(env, (GraphicsContext)target, a1, a2, a3, a4, a5, a6));
    }
}
