/*
 * Works like AddCenterFunction but also passes a rotation through to Transform.fromRectangle.
 * addCenterRotate converts the center, size and rotation to Units and the aspect flag to a
 * boolean. It then maps the block's bounding box onto the target and appends a save entry, the
 * transform, the block and a restore entry to the GraphicsContext. doMethod only unpacks the call,
 * and exceptions from the mapping step are translated into expression errors named after
 * graphics.addCenterRotate.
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

class AddCenterRotateFunction extends calrira.function.SevenArgFunction {
    private final GraphicsContext.GraphicsFunctions library;

    AddCenterRotateFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ExpressionException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression addCenterRotate(Environment env, GraphicsContext gc, Expression block,
		Expression cX, Expression cY,
		Expression bWidth, Expression bHeight, Expression rotate, Expression preserveAspect)
		throws ExpressionException
	{
		// These conversions sit outside the try block, so whatever they throw is not rewrapped by
		// the handlers below and is reported before the block type is checked.
		Unit x = BuiltinFunctions.asUnit(cX);
		Unit y = BuiltinFunctions.asUnit(cY);
		Unit w = BuiltinFunctions.asUnit(bWidth);
		Unit h = BuiltinFunctions.asUnit(bHeight);
		// The rotation is passed straight to Transform.fromRectangle; its units are left for that call to
		// judge.
		Unit r = BuiltinFunctions.asUnit(rotate);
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
				
				BoundingBox bb = gn.getBounds();
				
				// This call is identical to the one in AddCenterFunction except that r replaces
				// the null rotation, so the bounds-to-target mapping includes the requested turn.
				Transform t = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(),
					bb.getWidth(), bb.getHeight(),
					x, y, w, h, r, p, env);
					
				// The save and restore entries bracket exactly one transform and one block, which
				// keeps their order fixed for later children of the same context.
				gc.addChild(SaveState.SAVE_STATE);
				gc.addChild(new TransformGraphicsExpression(t));
				gc.addChild(be);
				gc.addChild(RestoreStateExpression.INSTANCE);
			}
			catch (calrira.errors.DimensionException e)
			{
				// A unit mismatch becomes a DimensionMismatchException that carries the
				// environment, a rational failure becomes a DivisionByZeroException, and an
				// interval overlap becomes an ArgumentException.
				throw new DimensionMismatchException("graphics.addCenterRotate: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				throw new DivisionByZeroException("In graphics.addCenterRotate:\n " + ex, this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.addCenterRotate: \n " + ex.toString(),
					this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.addCenterRotate.  " +
				"Type was " + block.getTypeName(), block);
				
		return VoidValue.VOID;
	}

	/**
	 * p2 is cast to GraphicsContext; the seven call arguments p3 to p9 are the block, center x,
	 * center y, width, height, rotation and aspect flag.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8, Expression p9) throws ExpressionException {
		return addCenterRotate(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8, p9);
	}
}
