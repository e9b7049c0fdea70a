package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.DoubleReal;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.LineSplitter;
import calrira.pattern.Bindings;
import calrira.units.ScaledUnit;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**
 * DrawText expression is used for drawing text to a graphics host.
 */
public class DrawTextExpression extends SingleGraphicsExpression implements GraphicsNode {
    // The lines to draw
    private Vector lines;

    // Where to draw the text
    private Unit originX;
    private Unit originY;

    // How to anchor the text relative to origin
    private int xAlign;
    private int yAlign;

    // Font size for computing line spacing
    private Unit fontSize;


    // Angle to rotate text.
    private Unit angle;

    // Cached bounding box
    private BoundingBox boundingBox;

    private Environment environment;

    private final static boolean DEBUG = false;

    /**
     * Construct a DrawText expression from fields.
     */
    public DrawTextExpression(String text, Unit x, Unit y,
                              Unit size, String widest,
                              int awXAlign, int awYAlign, Unit awAngle,
                              Environment awEnvironment)
          throws DimensionException, AbstractRationalException,
                 IntervalOverlapException {
        super();

        // The text is split into lines, each drawn separately and one fontSize apart.
        lines = LineSplitter.splitLines(text);
        originX = x;
        originY = y;
        xAlign = awXAlign;
        yAlign = awYAlign;
        angle = awAngle;
        fontSize = size;
        environment = awEnvironment;
        boundingBox = null;

        // The box is computed now, using the widest-line hint. If that attempt leaves it null,
        // getBounds retries later without the hint.
        computeBounds(widest);
    }

    /**
     * Draw the text as a graphics object.
     */
    public void draw(GraphicsView host) {
        // Draw it
        try {

            int n = lines.size();

            Unit ca = null;
            Unit sa = null;

            // The angle is divided by the radian unit to get a plain number. Its cosine and sine
            // are kept as units with the radian's dimensions.
            if (angle != null) {
                Unit rad = GraphicsUtils.getRadian(environment);
                double radians;

                try {
                    radians = UnitMath.divideConformal(angle, rad).toDouble();

                    ca = ScaledUnit.create(new DoubleReal(Math.cos(radians)),
                                        rad.getDimensionList());
                    sa = ScaledUnit.create(new DoubleReal(Math.sin(radians)),
                                        rad.getDimensionList());

                } catch (DimensionException de) {
                    // If the angle cannot be converted, ca stays null. Lines are then stacked
                    // without rotation, but the angle is still passed to drawText.
                    environment.outputln("DrawTextExpression.guessBoundingBox: Angle does not have dimensions of angle.");
                } catch (AbstractRationalException re) {
                    environment.outputln("DrawTextExpression.guessBoundingBox: Numeric exception:\n  " + re);
                }
            }

            Unit ox = originX, oy = originY;

            // Moves the first line so the block sits on its anchor. Style 4 needs no shift; 5 and
            // 6 shift by n-1 lines; anything else shifts by half that. For example, 3 centered
            // lines give of = 1, so the lines land at -1, 0 and +1 fontSize from the origin.
            if (n > 1) {
                // Multiple lines --- some vertical adjustment required.
                double of;
                switch (yAlign) {
                    case 4:
                        of = 0;   break;
                    case 5:
                    case 6:
                         of = n-1;   break;
                    default:   // VAlign center
                         of = (n-1) / 2.0;   break;
                }
                // of is now "number of lines to adjust"
                Unit u = UnitMath.multiply(SimpleUnit.ofDouble(of), fontSize);
                if (ca != null) {
                    // With a rotation, the shift follows the rotated direction: y moves by cos and
                    // x by sin.
                    oy = UnitMath.subtract(oy, UnitMath.multiply(u, ca));
                    ox = UnitMath.subtract(ox, UnitMath.multiply(u, sa));
                } else {
                    oy = UnitMath.subtract(oy, u);
                }
            }

            for (int i=0; i<n; i++) {
                String line = (String) lines.elementAt(i);

                // Empty lines are not drawn but still advance the position.
                if (line.length() > 0) {
                    host.drawText(line, ox, oy, xAlign, yAlign, angle);
                }

                if (i < n-1) {

                    // Falls back to a plain 10. This overwrites the field, so later draws reuse
                    // it.
                    if (fontSize == null) {
                        environment.outputln("You have not specified a font size.\nLine spacing will not work correctly for multi-line text.  Please set a font size.\nExample:\n   g.font[\"SansSerif\", 10]");
                        fontSize = SimpleUnit.of(10);
                    }

                    // Advance to the next line, along the rotated direction if any.
                    if (ca != null) {
                        oy = UnitMath.add(oy, UnitMath.multiply(ca, fontSize));
                        ox = UnitMath.add(ox, UnitMath.multiply(sa, fontSize));
                    } else {
                        oy = UnitMath.add(oy, fontSize);
                    }
                }

            }
        } catch (DimensionException de) {
            // A unit error stops drawing at the failing line. Lines already drawn stay drawn.
            environment.outputln("DrawTextExpression.draw:  " + de);
        } catch (AbstractRationalException re) {
            environment.outputln("DrawTextExpression.draw:  " + re);
        }
    }

    /**
     * Report bounding box for thing.
     */
    public BoundingBox getBounds() {
        // Only recomputed if the constructor's attempt left the box null; this time there is no
        // widest-line hint.
        if (boundingBox == null) {
            computeBounds(null);
        }
        return boundingBox;
    }

    /**
     * Compute bounding box AND store it for later use.
     * If this is called twice, only the first computed box is kept.
     * @param longestLine  If specified, is used in estimating the width of
     *        the text.
     */
    private synchronized void computeBounds(String longestLine) {
        // Keeps the first box computed. Note that this method can also set fontSize, which draw
        // then uses.
        if (boundingBox != null) return;

        // The bounding box is only estimated.  First, try to get the height
        // of the font from the environment, if possible and necessary.

        try {
            int numberOfLines = lines.size();

            if (fontSize == null) {

                // With no environment, neither the inch unit nor output is available, so the box
                // collapses to the origin point.
                if (environment == null) {
                    System.err.println("DrawTextExpression: Don't have environment!  Make sure to call graphics.font[...] before drawing text.");
                    boundingBox = new BoundingBox(originX, originY, originX, originY);
                    return;
                }

                if (numberOfLines > 1) {
                    environment.outputln("You have not specified a font size.\n" +
                        "Line spacing will not work correctly for multi-line text.\n" +
                        "Please set a font size in your graphics object before " +
                        "adding text.\nExample:\n   g.font[\"SansSerif\", 10]\n");
                }

                // No font size given -- assume 1/6 inch.
                fontSize = GraphicsUtils.getInch(environment);
                if (fontSize == null) {
                    environment.outputln("DrawTextExpression: Don't have inch!");

                    // No inch unit: fontSize becomes a plain 10, and a zero-size box is stored at
                    // the origin.
                    fontSize = SimpleUnit.of(10);
                    boundingBox = new BoundingBox(originX, originY, originX, originY);
                    return;
                }

                // The default font size is one sixth of an inch. That is 12 points, since an inch
                // is 72 points.
                fontSize = UnitMath.divide(fontSize, SimpleUnit.of(6));
            }

            // Some final validation
            if (!UnitMath.areConformal(originY, fontSize)) {
                // If fontSize cannot combine with originY, zero in originY's units is used
                // instead, so the height collapses to zero.
                fontSize = UnitMath.multiply(SimpleUnit.ZERO, originY);
            }


            // Height of box.  This is number of lines of text times point size of
            // font.
            Unit height = UnitMath.multiply(fontSize, SimpleUnit.of(numberOfLines));
            // Height is fontSize times the line count. For example, 3 lines at 12 points give 36
            // points, with 18 points on each side when centered.
            Unit halfHeight = UnitMath.halve(height);

            // Estimated width of the widest line.
            Unit width = UnitMath.multiply(SimpleUnit.ofDouble(TextMetrics.maxTextWidth(lines, longestLine)),
                                        fontSize);

            // Same fallback as for the height: a width that does not combine with originX becomes
            // zero in originX's units.
            if (!UnitMath.areConformal(originX, width)) {
                width = UnitMath.multiply(SimpleUnit.ZERO, originX);
            }


            Unit halfWidth = UnitMath.halve(width);
            Unit left, right, anchorX;
            // xAlign 1 makes the origin the left edge and 2 the right edge; any other value
            // centers the box. In every case anchorX equals originX.
            switch (xAlign) {
                case 1:
                     left = originX;
                     right = UnitMath.add(originX, width);
                     anchorX = left;
                     break;
                case 2:
                     left = UnitMath.subtract(originX, width);
                     right = originX;
                     anchorX = right;
                     break;
                default:   // HAlign center
                     left = UnitMath.subtract(originX, halfWidth);
                     right = UnitMath.add(originX, halfWidth);
                     anchorX = originX;
                     break;
            }

            Unit bottom, top, anchorY;
            // yAlign 4 puts the origin at the bottom with the box extending up by height; 5 and 6
            // put it at the top; other values center it. In every case anchorY equals originY.
            switch (yAlign) {
                case 4:
                     bottom = originY;   
                     top = UnitMath.add(originY, height);
                     anchorY = bottom;
                     break;
                case 5:
                case 6:
                     bottom = UnitMath.subtract(originY, height);   
                     top = originY;
                     anchorY = top;
                     break;
                default:   // VAlign center
                     bottom = UnitMath.subtract(originY, halfHeight);   
                     top = UnitMath.add(originY, halfHeight);
                     anchorY = originY;
                     break;
            }

            boundingBox = new BoundingBox(left, bottom, right, top);


            // Now, rotate the box about the anchor point.
            if (angle != null) {

                // Use the negated angle, matching the drawn text.
                Transform t = Transform.fromPairs( UnitMath.negate(angle),
                                                   anchorX, anchorY, environment);

                // The box is rotated about the origin by the negated angle.
                boundingBox = boundingBox.transform(t);
            }

        } catch (DimensionException de) {
            // If an error occurs before the box is built, it stays null. If the error occurs
            // during rotation, the unrotated box is kept.
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + de);
        } catch (AbstractRationalException re) {
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + re);
        } catch (IntervalOverlapException ioe) {
            environment.outputln("DrawTextExpression.guessBoundingBox:  " + ioe);
        }
    }

    public String getTypeName() {
        return "DrawTextExpression";
    }


    /**
     * Only identity counts: two texts with identical fields are not equivalent.
     */
    public boolean isEquivalentTo(final Expression e,
                                  final Bindings bindings,
                                  final Environment env,
                                  final boolean isBodyCheckSymbolic) {
        if (this == e) return true;

        return false;
    }



    public GraphicsNode getGraphics() {
        return this;
    }
}
