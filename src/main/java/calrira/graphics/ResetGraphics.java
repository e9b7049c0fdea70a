/*
 * Adds one expression to a graphics context, bracketed by a save-state marker and a restore-state
 * marker. If the expression is a UnitListener, it is first told the context's default unit.
 * doMethod casts the target to GraphicsContext and delegates to resetGraphics.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

class ResetGraphics extends SymbolFunctionAdapter
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    ResetGraphics(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression resetGraphics(Environment env, GraphicsContext gc, Expression a)
      throws ExpressionException, SecurityException
    {
        // Only UnitListener expressions receive the unit notice. Other expressions are added as
        // they are.
        if (a instanceof UnitListener)
        {
            UnitListener ul = (UnitListener) a;
            // The notice is sent before the expression is added, so it already has the default
            // unit when it is placed between the markers.
            ul.unitChanged(gc.defaultUnit);
        }

        // Add the object between a saved and a restored graphics state.
        gc.addChild(SaveState.SAVE_STATE);
        gc.addChild(a);
        gc.addChild(RestoreStateExpression.INSTANCE);

        return VoidValue.VOID;
    }


    protected Expression doMethod(Environment env, Expression target, Expression a)
      throws ExpressionException
    {
      return (resetGraphics(env, (GraphicsContext)target, a));
    }
}
