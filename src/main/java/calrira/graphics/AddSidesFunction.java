/*
 * Places a graphics block into a GraphicsContext using the four sides of a target rectangle
 * instead of a center and size. addSides turns the side pairs into the center and size form that
 * Transform.fromRectangle takes, with no rotation. The resulting transform and the block are then
 * appended between save and restore entries. doMethod only casts the context and forwards the six
 * call arguments.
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

class AddSidesFunction extends calrira.function.AbstractSixArgMethodFunction {
    private final GraphicsContext.GraphicsFunctions library;

    AddSidesFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ExpressionException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression addSides(Environment env, GraphicsContext gc, Expression block,
		Expression left, Expression top, Expression right, Expression bottom, Expression preserveAspect)
		throws ExpressionException
	{
		// Left, top, right and bottom are converted in that order, outside the try block, before
		// the block's type is examined.
		Unit l = BuiltinFunctions.asUnit(left);
		Unit t = BuiltinFunctions.asUnit(top);
		Unit r = BuiltinFunctions.asUnit(right);
		Unit b = BuiltinFunctions.asUnit(bottom);
		boolean pr = ConditionEvaluator.isTrue(env, preserveAspect);

		// A block that is not a GraphicsExpression is rejected with an ArgumentException that
		// names its type and carries the block itself as the offending expression.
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
				
				// The target center is the midpoint of each pair of sides as UnitMath.average
				// gives it: left 2 and right 10 give center x 6. The size passed is the simplified
				// difference of each pair, and the rotation is null.
				Transform tx = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(),
					bb.getWidth(), bb.getHeight(),
					UnitMath.average(l, r), UnitMath.average(t, b),
					UnitMath.simplify(UnitMath.subtract(l, r)),
					UnitMath.simplify(UnitMath.subtract(t, b)), null, pr, env);
				
				// The transform must come after the save entry and before the block so that it
				// sits inside the same save and restore pair as the block.
				gc.addChild(SaveState.SAVE_STATE);
				gc.addChild(new TransformGraphicsExpression(tx));
				gc.addChild(be);
				gc.addChild(RestoreStateExpression.INSTANCE);
			}
			catch (calrira.errors.DimensionException e)
			{
				// Unit errors from averaging, subtracting or mapping end up here as a
				// DimensionMismatchException, so mixing a length side with a unitless side is
				// reported under graphics.addSides.
				throw new DimensionMismatchException("graphics.addSides: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				throw new DivisionByZeroException("In graphics.addSides:\n " + ex, this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.addSides: \n " + ex.toString(), this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.addSides.  Type was " + block.getTypeName(),
				block);
				
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext; p3 to p8 are the block, left, top, right, bottom and aspect
	 * flag.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8) throws ExpressionException {
		return addSides(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8);
	}
}
