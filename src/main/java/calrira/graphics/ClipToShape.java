/*
 * Adds a clip command to a graphics context when the argument is a bounded shape. Other arguments
 * are reported through the environment's output and do not fail. doMethod casts the target to
 * GraphicsContext and delegates to clipToShape.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.SymbolFunctionAdapter;

class ClipToShape extends SymbolFunctionAdapter
{
    // Function library that this function belongs to.
    private final GraphicsContext.GraphicsFunctions functionLibrary;

    //-----------------------------------------------------------------------

    ClipToShape(GraphicsContext.GraphicsFunctions functionLibrary, boolean lazy)
    {
      super(lazy);
      this.functionLibrary = functionLibrary;
    }


    protected Expression clipToShape(Environment env, GraphicsContext gc, Expression a)
      throws ExpressionException, SecurityException
    {
      // A null argument fails this test and takes the reporting branch below.
      if (a instanceof BoundedShape)
      {
          gc.addChild(new ClipCommand((BoundedShape)a));
      }
      else
      {
          // The message is printed instead of thrown, so the call still returns VOID and no child
          // is added.
          env.outputln("graphics.clip:  Cannot clip to this type.");
      }

      return VoidValue.VOID;
    }


    protected Expression doMethod(Environment env, Expression target, Expression a)
      throws ExpressionException
    {
      return (clipToShape(env, (GraphicsContext)target, a));
    }
}
