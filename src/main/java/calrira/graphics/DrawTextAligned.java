/*
 * Appends a text-drawing command whose horizontal and vertical alignment come from two string
 * specifiers. The text is taken verbatim from a string argument or formatted from any other value,
 * and both positions are converted to units. The specifiers are parsed by AlignmentParser, and the
 * command is then built with the context's current font unit and name. doMethod casts the target
 * to GraphicsContext and delegates to text.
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
import calrira.function.FiveArgumentFunction;
import calrira.units.Unit;

class DrawTextAligned extends FiveArgumentFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------


    DrawTextAligned(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
      throws DimensionMismatchException, ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression text(Environment env, GraphicsContext gc,
                                  Expression a1, Expression a2,
                                  Expression a3, Expression a4,
                                  Expression a5)
      throws ExpressionException
    {
        String text;

        // String text is used as it is. Other values go through env.format, so numeric results can
        // be drawn directly.
        if (a1 instanceof StringExpression)
            text = ((StringExpression) a1).getText();
        else
            text = env.format(a1);

        // The positions are converted before the specifiers are checked, so a bad position is
        // reported ahead of a bad alignment argument.
        Unit xposition = BuiltinFunctions.asUnit(a2);
        Unit yposition = BuiltinFunctions.asUnit(a3);
        int halign, valign;

        // Both specifiers must be strings. If either is not, the call throws before anything is
        // added to the context.
        if (a4 instanceof StringExpression &&
            a5 instanceof StringExpression)
        {
            // The parsed codes go straight into the command. Which strings are accepted, and what
            // happens on an unknown one, is decided by AlignmentParser.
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
            // Null is passed for the unit argument, so this variant supplies no explicit unit. The
            // font unit and name are the context's values at this call.
            gc.addChild( new DrawTextExpression(text, xposition, yposition,
                                                 gc.fontUnit, gc.fontName,
                                                 halign, valign, null, env) );
        }
        catch (calrira.errors.DimensionException de)
        {
            // Dimension failures are rewrapped with the original, this function and env. The
            // rational and interval failures below become ArgumentExceptions carrying the
            // original's text.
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
                                  Expression a5)
      throws ExpressionException
    {
      return (text(env, (GraphicsContext)target, a1, a2, a3, a4, a5));
    }
}
