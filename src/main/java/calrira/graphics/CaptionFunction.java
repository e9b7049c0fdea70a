/*
 * Adds a caption beside the bounds of what has been drawn. The first argument becomes the text,
 * the second picks the side of the bounding box, and the optional third gives a turn angle. The
 * side fixes the anchor point on the box, and the side together with the angle's quadrant selects
 * the alignment codes handed to DrawTextExpression. If the context has no font yet, one sized from
 * the box height is created and stored on the context, so later captions share it. Unit and
 * arithmetic failures are rethrown as DimensionMismatchException or ArgumentException.
 */
package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.expr.UndefinedValue;
import calrira.expr.VoidValue;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Implements graphics.caption, placing text beside the bounding box of the
 * graphics.
 */
class CaptionFunction extends AbstractThreeArgMethodFunction {
   ///-------------------------- Constructor
   CaptionFunction(final GraphicsContext.GraphicsFunctions graphicsFunctions, final boolean b) throws DimensionMismatchException, ArgumentException {
      super(b);
   }

   /**
    * Any value type is accepted as the text, but only a StringExpression is accepted as the side,
    * and only a unit or undefined is accepted as the angle.
    */
   protected Expression caption(final Environment env, final GraphicsContext graphicsContext, final Expression arg0, final Expression arg1, final Expression arg2) throws ExpressionException {
      // If argument is a string, place directly in caption, otherwise turn into string via format.
      String string;
      if (arg0 instanceof StringExpression) {
         string = ((StringExpression) arg0).getText();
      } else {
         // Non-string values, such as numbers or lists, take their text from the environment's
         // formatter, so the caption matches how the value would be displayed.
         string = env.format(arg0);
      }

      // Direction argument must be string
      if (!(arg1 instanceof StringExpression)) {
         throw new ArgumentException("In graphics.caption: Argument 2 must be alignment specifiers [\"top\", \"bottom\", \"left\", \"right\"]", this);
      }
      final String align = ((StringExpression) arg1).getText();
      // The switch below has branches for parse results 1, 2 and 4; any other result falls to the
      // bottom branch.
      final int alignInt = AlignmentParser.parse(align);
      // Every branch of the switch overwrites both values, so these starting values never reach
      // DrawTextExpression.
      int xAlign = 4;
      int yAlign = 0;

      try {
         Unit somewhatArbitraryOffset = null;
         // If the third argument is undefined, use the default.
         if (arg2 == UndefinedValue.INSTANCE) {
            // The default is an angle of zero radians: the caption is not turned.
            somewhatArbitraryOffset = UnitMath.scaleUnit(ConstantReal.ZERO, graphicsContext.radianUnit);
         } else {
            // Force to a unit; if this fails, an exception is thrown.
            somewhatArbitraryOffset = BuiltinFunctions.asUnit(arg2);
         }

         // Only the results 90, 180 and 270 have their own inner branches; any other value,
         // including that of the zero default angle, takes each side's default branch.
         final int degs = graphicsContext.angleToQuadrant(somewhatArbitraryOffset);

         // The bounds are read at call time, so the caption is placed against what has been drawn
         // up to now, not against drawing added afterwards.
         final BoundingBox bb = graphicsContext.getBounds();
         Unit atX = null;
         Unit atY = null;

         // Each side anchors at the middle of that edge of the box: left and right use the center
         // y, top and bottom use the center x.
         // BoundingBox keeps the smaller x in right (see BoundingBox).
         switch (alignInt) {
            case 1: // left
               atX = bb.getRight();
               atY = bb.getCenterY();
               // In each inner switch the x and y alignment codes depend on both the side and the
               // quadrant, and they are passed unchanged to DrawTextExpression.
               switch (degs) {
                  case 90:
                     yAlign = 5;
                     xAlign = 0;
                     break;
                  case 180:
                     yAlign = 3;
                     xAlign = 1;
                     break;
                  case 270:
                     yAlign = 4;
                     xAlign = 0;
                     break;
                  default:
                     yAlign = 3;
                     xAlign = 2;
                     break;
               }
               break;
            case 2: // right
               atX = bb.getLeft();
               atY = bb.getCenterY();
               switch (degs) {
                  case 90:
                     yAlign = 4;
                     xAlign = 0;
                     break;
                  case 180:
                     yAlign = 3;
                     xAlign = 2;
                     break;
                  case 270:
                     yAlign = 5;
                     xAlign = 0;
                     break;
                  default:
                     yAlign = 3;
                     xAlign = 1;
                     break;
               }
               break;
            case 4: // top
               atX = bb.getCenterX();
               atY = bb.getTop();
               switch (degs) {
                  case 90:
                     yAlign = 3;
                     xAlign = 1;
                     break;
                  case 180:
                     yAlign = 4;
                     xAlign = 0;
                     break;
                  case 270:
                     yAlign = 3;
                     xAlign = 2;
                     break;
                  default:
                     yAlign = 5;
                     xAlign = 0;
                     break;
               }
               break;
            default: // bottom
               atX = bb.getCenterX();
               atY = bb.getBottom();
               switch (degs) {
                  case 90:
                     yAlign = 3;
                     xAlign = 2;
                     break;
                  case 180:
                     yAlign = 5;
                     xAlign = 0;
                     break;
                  case 270:
                     yAlign = 3;
                     xAlign = 1;
                     break;
                  default:
                     yAlign = 4;
                     xAlign = 0;
                     break;
               }
               break;
         }


         // The font is chosen only once per context. The first caption that finds no font sets the
         // size to one twentieth of the box height and appends a matching FontSpec, so the drawing
         // actually switches font; for example, a box 10 cm high gives 0.5 cm. Later captions find
         // fontUnit set and skip this step.
         if (graphicsContext.fontUnit == null) {
            graphicsContext.fontUnit = UnitMath.divide(bb.getHeight(), SimpleUnit.of(20));
            graphicsContext.fontName = "SansSerif";
            // Style 0 is the plain font style
            graphicsContext.addChild(new FontSpec(graphicsContext.fontName, 0, graphicsContext.fontUnit));
         }

         // The angle value goes into the text command together with the anchor, font and alignment
         // codes.
         graphicsContext.addChild(new DrawTextExpression(string, atX, atY, graphicsContext.fontUnit, graphicsContext.fontName, xAlign, yAlign, somewhatArbitraryOffset, env));
      } catch (final DimensionException ce) {
         // A DimensionException, for example from mismatched units in the arithmetic above,
         // becomes a DimensionMismatchException; the two numeric exceptions become
         // ArgumentException with their text after a newline.
         throw new DimensionMismatchException("graphics.caption: Conformance Exception", ce, this, env);
      } catch (final AbstractRationalException me) {
         throw new ArgumentException("In graphics.caption: \n " + me.toString(), this);
      } catch (final IntervalOverlapException ie) {
         throw new ArgumentException("In graphics.caption: \n " + ie.toString(), this);
      }

      return VoidValue.VOID;
   }

   @Override
   protected Expression doMethod(final Environment env, final Expression obj, final Expression arg1, final Expression arg2, final Expression arg3) throws ExpressionException {
      return caption(env, (GraphicsContext) obj, arg1, arg2, arg3);
   }
}
