/*
 * Draws an existing graphics expression resized and rotated into a target box on the receiving
 * GraphicsContext. doMethod casts the receiver and hands everything to addSizeRotate. That method
 * converts the five numeric arguments to units and evaluates the aspect flag as a condition. It
 * builds one Transform that maps the graphic's bounding box onto the target. It then appends four
 * children in a fixed order: a state save, the transform, the graphic itself, and a state restore.
 * The call itself yields VOID, and unit arithmetic failures are rethrown as expression exceptions.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivisionByZeroException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.function.SevenArgFunction;
import calrira.units.Unit;
import calrira.units.UnitMath;

class AddSizeRotateFunction extends SevenArgFunction {

    private final GraphicsContext.GraphicsFunctions library;

    AddSizeRotateFunction(GraphicsContext.GraphicsFunctions library, boolean isMethod) throws calrira.expr.ExpressionException {
        super(isMethod);
        this.library = library;
    }


    protected Expression addSizeRotate(Environment env,
                               GraphicsContext eExprList,
                               Expression valueArgument, Expression centerx,
                               Expression centery, Expression width,
                               Expression height, Expression rotation,
                               Expression keepAspectRatio) throws ExpressionException {
        // All five conversions run before the type check, so a non-unit argument fails here even
        // when valueArgument is not a graphics expression.
        final Unit cx = BuiltinFunctions.asUnit(centerx);
        final Unit cy = BuiltinFunctions.asUnit(centery);
        final Unit newWidth = BuiltinFunctions.asUnit(width);
        final Unit newHeight = BuiltinFunctions.asUnit(height);
        final Unit rot = BuiltinFunctions.asUnit(rotation);
        // keepAspectRatio is evaluated against env as a condition rather than read as a literal
        // boolean.
        final boolean keepAspect = ConditionEvaluator.isTrue(env, keepAspectRatio);

        if (valueArgument instanceof GraphicsExpression) {
            try {
                GraphicsExpression bb2 = (GraphicsExpression) valueArgument;
                GraphicsNode gn = bb2.getGraphics();
    
                // A graphics expression with no node adds nothing to the list, yet still returns
                // VOID.
                if (gn != null) {
                    BoundingBox bb = gn.getBounds();
    
                    // The target centre handed to fromRectangle is cx plus half of newWidth, and
                    // likewise for y. For example, cx = 10 and newWidth = 40 give a centre x of
                    // 30. The source rectangle is the graphic's own bounding-box centre and size.
                    final Transform trans = Transform.fromRectangle(bb.getCenterX(), bb.getCenterY(), bb.getWidth(), bb.getHeight(), UnitMath.add(cx, UnitMath.halve(newWidth)), UnitMath.add(cy, UnitMath.halve(newHeight)), newWidth, newHeight, rot, keepAspect, env);
    
                    // Draw the graphics transformed, then restore the previous state
                    eExprList.addChild(SaveState.SAVE_STATE);
                    // The transform must sit between the save and bb2 so that it applies to the
                    // graphic and is undone by the following restore. Otherwise it would leak into
                    // later children.
                    eExprList.addChild(new TransformGraphicsExpression(trans));
                    eExprList.addChild(bb2);
                    eExprList.addChild(RestoreStateExpression.INSTANCE);
                }
    
                return VoidValue.VOID;
            } catch (DimensionException de) {
                // Each checked arithmetic failure from the unit math maps to one expression
                // exception type: dimension clashes, rational errors and interval overlaps.
                throw new DimensionMismatchException("graphics.addSizeRotate: Conformance Exception", de, this, env);
            } catch (AbstractRationalException are) {
                throw new DivisionByZeroException("In graphics.addSizeRotate:\n " + are, this);
            } catch (IntervalOverlapException ioe) {
                throw new ArgumentException("In graphics.addSizeRotate: \n " + ioe.toString(), this);
            }
        } else {
            // Any value other than a GraphicsExpression is rejected, and its type name is put in
            // the message.
            throw new ArgumentException("Invalid object type passed to graphics.addSizeRotate.  Type was " + valueArgument.getTypeName(), valueArgument);
        }
    }

    protected Expression doMethod(Environment env,
                                  Expression onThis,
                                  Expression valueArgument, Expression centerx,
                                  Expression centery, Expression width,
                                  Expression height, Expression rotation,
                                  Expression keepAspectRatio) throws ExpressionException {
        // The receiver is cast directly, so a receiver that is not a GraphicsContext fails with a
        // ClassCastException.
        return addSizeRotate(env, (GraphicsContext) onThis, valueArgument, centerx, centery, width, height, rotation, keepAspectRatio);
    }
}
