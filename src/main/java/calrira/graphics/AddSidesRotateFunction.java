/*
 * Combines the side-based placement of AddSidesFunction with a rotation. addSidesRotate converts
 * the four sides and the rotation to Units and derives a center from the midpoints and a size from
 * the differences. It hands these to Transform.fromRectangle together with the block's bounding
 * box, then appends save, transform, block and restore entries to the GraphicsContext. Failures
 * are rethrown as expression errors that name graphics.addSidesRotate.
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

class AddSidesRotateFunction extends calrira.function.SevenArgFunction {
    private final GraphicsContext.GraphicsFunctions library;

    AddSidesRotateFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ExpressionException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression addSidesRotate(Environment env, GraphicsContext gc, Expression block,
		Expression left, Expression top, Expression right, Expression bottom, Expression rotate, Expression preserveAspect)
		throws ExpressionException
	{
		Unit l = BuiltinFunctions.asUnit(left);
		Unit t = BuiltinFunctions.asUnit(top);
		Unit r = BuiltinFunctions.asUnit(right);
		Unit b = BuiltinFunctions.asUnit(bottom);
		// The rotation is converted along with the sides, before the try block, so a malformed
		// rotation fails before the block is inspected and is not rewrapped by the handlers below.
		Unit rot = BuiltinFunctions.asUnit(rotate);
		boolean pr = ConditionEvaluator.isTrue(env, preserveAspect);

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
				
				// The midpoints give the target center: top 0 and bottom 8 average to center y 4.
				// The simplified side differences give the size, and rot is the rotation applied
				// by the mapping.
				Transform tx = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(),
					bb.getWidth(), bb.getHeight(),
					UnitMath.average(l, r), UnitMath.average(t, b),
					UnitMath.simplify(UnitMath.subtract(l, r)),
					UnitMath.simplify(UnitMath.subtract(t, b)), rot, pr, env);
				
				// Appending in this fixed order keeps the transform between the save entry and the
				// block, so nothing appended to the context later follows it before the restore
				// entry.
				gc.addChild(SaveState.SAVE_STATE);
				gc.addChild(new TransformGraphicsExpression(tx));
				gc.addChild(be);
				gc.addChild(RestoreStateExpression.INSTANCE);
			}
			catch (calrira.errors.DimensionException e)
			{
				throw new DimensionMismatchException("graphics.addSidesRotate: Conformance Exception",
					e, this, env);
			}
			catch (AbstractRationalException ex)
			{
				// AbstractRationalException from the unit arithmetic or the mapping is reported as
				// a DivisionByZeroException whose text includes the original exception.
				throw new DivisionByZeroException("In graphics.addSidesRotate:\n " + ex, this);
			}
			catch (IntervalOverlapException ex)
			{
				throw new ArgumentException("In graphics.addSidesRotate: \n " + ex.toString(), this);
			}
		}
		else
			throw new ArgumentException("Invalid object type passed to graphics.addSidesRotate.  Type was " + block.getTypeName(),
				block);
				
		return VoidValue.VOID;
	}

	/**
	 * p2 is cast to GraphicsContext; p3 to p9 are the block, left, top, right, bottom, rotation
	 * and aspect flag.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3, Expression p4, Expression p5, Expression p6, Expression p7, Expression p8, Expression p9) throws ExpressionException {
		return addSidesRotate(p1, (GraphicsContext)p2, p3, p4, p5, p6, p7, p8, p9);
	}
}
