/*
 * Sets the graphics context's current font from a name, a style and a size. The name and size are
 * stored on the context, and a FontSpec is appended as a child. Later text commands read these
 * context fields when they are built, so the order of calls decides which font they use. doMethod
 * casts the target to GraphicsContext and delegates to setFont.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class SetFont extends AbstractThreeArgMethodFunction
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    SetFont(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy) throws ArgumentException
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression setFont(Environment env, GraphicsContext gc,
                                 Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
        // A non-string name falls through to the final else and throws before any context field
        // changes.
        if (a1 instanceof StringExpression)
        {
            String name = ((StringExpression) a1).getText();

            try
            {
                int style;

                // A string style is parsed by FontSpec.parseStyle. Any other value must convert to
                // an int through asInt.
                if (a2 instanceof StringExpression)
                    style = FontSpec.parseStyle(((StringExpression) a2).getText());
                else
                    style = BuiltinFunctions.asInt(a2);

                // The size is converted before any field is written, so a bad size leaves the
                // context's font settings unchanged.
                Unit size = BuiltinFunctions.asUnit(a3);

                // The context fields are updated before the FontSpec is added. Later text commands
                // read fontUnit and fontName from these fields, not from the spec.
                gc.fontUnit = size;
                gc.fontName = name;

                gc.addChild(new FontSpec(name, style, size));
            }
            catch (calrira.core.AbstractRationalException are)
            {
                throw new ArgumentException("In graphics.font:  second argument (style) should be a string.", this);
            }
        }
        else
            throw new ArgumentException("In graphics.font: first argument should be string.", this);

        return VoidValue.VOID;
    }


    protected Expression doMethod(Environment env, Expression target, Expression a1, Expression a2, Expression a3)
      throws ExpressionException
    {
      return (setFont(env, (GraphicsContext)target, a1, a2, a3));
    }
}
