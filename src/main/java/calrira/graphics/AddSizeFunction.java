/*
 * Places a graphics block into a GraphicsContext from a corner position plus a width and height.
 * addSize adds half of each size to the corner to get the center that Transform.fromRectangle
 * expects. It then maps the block's bounding box onto that target with no rotation and appends the
 * transform and the block between save and restore entries. doMethod only casts the context and
 * forwards the arguments.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.GraphicsExpression;
import calrira.expr.ConditionEvaluator;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 *
 * Add the specified block to this graphics context using rectangular size.  The
 * specified units are the *upper-left* corner, *not* the center.
 */
class AddSizeFunction extends calrira.function.AbstractSixArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    AddSizeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ExpressionException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression addSize(Environment env, GraphicsContext gc, Expression block, Expression x, Expression y,
		Expression bWidth, Expression bHeight, Expression preserveAspect)
		throws ExpressionException
	{
		// The corner, size and aspect arguments are converted before the type check and outside
		// the try block, so failures there are not rewrapped with the graphics.addSize message.
		Unit ux = BuiltinFunctions.asUnit(x);
		Unit uy = BuiltinFunctions.asUnit(y);
		Unit w = BuiltinFunctions.asUnit(bWidth);
		Unit h = BuiltinFunctions.asUnit(bHeight);
		boolean pr = ConditionEvaluator.isTrue(env, preserveAspect);

		// Only a GraphicsExpression can be placed; any other value is rejected with its type name
		// in the message.
		if (block instanceof GraphicsExpression)
		{
			try
			{
				GraphicsExpression be = (GraphicsExpression) block;
				GraphicsNode gn = be.getGraphics();
			
				// If we have an empty block, just return void
				if (gn == null)
					return VoidValue.VOID;
				
				// The bounds are read only after the null check, so an empty block never reaches
				// the center arithmetic or adds children.
				BoundingBox bb = gn.getBounds();
				
				// Calculate the center of the rectangle
				Unit centerX = UnitMath.add(ux, UnitMath.halve(w));
				// Corner plus half size gives the center Transform.fromRectangle needs: x 4, width 6
				// gives center 7.
				Unit centerY = UnitMath.add(uy, UnitMath.halve(h));
				
				// Both the computed center and the original w and h go in as the target, so the
				// width and height are those of the call, not derived from the corner.
				Transform t = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(),
					bb.getWidth(), bb.getHeight(),
					centerX, centerY, w, h, null, pr, env);
					
				// Save, transform, block and restore are appended in that order, so the transform
				// stays inside the save and restore pair together with the block.
				gc.addChild(SaveState.SAVE_STATE);
				gc.addChild(new TransformGraphicsExpression(t));
				gc.addChild(be);
				gc.addChild(RestoreStateExpression.INSTANCE);
			}
			catch (calrira.errors.DimensionException e)
			{
				// A dimension clash, for example between the corner and half the width, surfaces
				// here as a DimensionMismatchException that carries the environment.
				throw new DimensionMismatchException("graphics.addSize: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				throw new DivisionByZeroException("In graphics.addSize:\n " + ex, this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.addSize: \n " + ex.toString(), this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.addSize.  " +
				"Type was " + block.getTypeName(), block);
				
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 to p8 are the block, corner x, corner y, width, height and
	 * aspect flag.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8) throws ExpressionException {
		return addSize(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8);
	}
}
