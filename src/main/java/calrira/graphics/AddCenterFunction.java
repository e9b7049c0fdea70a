/*
 * Places a graphics block into a GraphicsContext so that the block's own bounding box is mapped
 * onto a target rectangle given by a center and a size. doMethod unpacks the call, and addCenter
 * converts the arguments and asks Transform.fromRectangle for the mapping with no rotation. It
 * then appends that transform and the block to the context between a save entry and a restore
 * entry.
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

class AddCenterFunction extends calrira.function.AbstractSixArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    AddCenterFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ExpressionException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression addCenter(Environment env, GraphicsContext gc, Expression block, Expression cX, Expression cY,
		Expression bWidth, Expression bHeight, Expression preserveAspect)
		throws ExpressionException
	{
		// The four conversions and the aspect test all run before the block type is checked, so a
		// bad coordinate is reported ahead of a block of the wrong type.
		Unit x = BuiltinFunctions.asUnit(cX);
		Unit y = BuiltinFunctions.asUnit(cY);
		Unit w = BuiltinFunctions.asUnit(bWidth);
		Unit h = BuiltinFunctions.asUnit(bHeight);
		boolean p = ConditionEvaluator.isTrue(env, preserveAspect);

		if (block instanceof GraphicsExpression)
		{
			try
			{
				GraphicsExpression be = (GraphicsExpression) block;
				GraphicsNode gn = be.getGraphics();
			
				// If we have an empty block, just return void
				if (gn == null)
					return VoidValue.VOID;
				
				// The bounds are read only after the null check, so an empty block adds nothing to
				// the context.
				BoundingBox bb = gn.getBounds();
				
				// The source is the block's bounds center and size and the target is x, y, w, h;
				// the null rotation is what separates this call from AddCenterRotateFunction.
				Transform t = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(),
					bb.getWidth(), bb.getHeight(),
					x, y, w, h, null, p, env);
				
				// The four appends must stay in this order: the transform sits just ahead of the
				// block inside the save and restore pair, and moving it after the block or outside
				// the pair changes which children follow it.
				gc.addChild(SaveState.SAVE_STATE);
				gc.addChild(new TransformGraphicsExpression(t));
				gc.addChild(be);
				gc.addChild(RestoreStateExpression.INSTANCE);
			}
			catch (calrira.errors.DimensionException e)
			{
				// Each failure raised while reading bounds, building the transform or appending is
				// rewrapped as the expression layer's exception, with the function name kept in
				// the message.
				throw new DimensionMismatchException("graphics.addCenter: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				throw new DivisionByZeroException("In graphics.addCenter:\n " + ex, this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.addCenter: \n " + ex.toString(), this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.addCenter.  Type was " + block.getTypeName(), block);

		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext or the cast throws ClassCastException; p3 to p8 are the block,
	 * center x, center y, width, height and aspect flag in call order.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8) throws ExpressionException {
		return addCenter(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8);
	}
}
