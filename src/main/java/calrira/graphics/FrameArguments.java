package calrira.graphics;

import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpression;
import calrira.function.BuiltinFunctions;
import calrira.core.AbstractRationalException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * Holds the size and related settings used when rendering a graphic
 * into an image.
 */
public class FrameArguments {
   /**
    * The fields are public and mutable, so code holding this object can change the frame after
    * construction.
    */
   public Object source;      // the original object, may be null
   public String sourceName;  // the object name
   public Unit width, height; // the width and height of the frame
   public Unit unit;          // the length unit, or null
   public String description;
   public String tag;
   public boolean keepAspect;
   public boolean isFixed = false;

   /**
    * Settings of the document renderers (SVG, HTML) and the image renderer;
    * image is the platform image to draw into, or null for a new one.
    */
   public String title = null;
   public String charset = "UTF-8";
   public String canvasId = null;
   public String imageId = null;
   public String fontFamily = null;
   public boolean autoShow = false;
   public boolean cropToBounds = false;
   public boolean antialias = false;
   public Object image = null;

   /**
    *  Constructor.
    *
    * @param source      the original object, may be null
    * @param sourceName  the object name
    * @param width       the width, or null
    * @param height      the height, or null
    * @param keepAspect  true to maintain the aspect ratio of the image
    */
   public FrameArguments(final Object source, final String sourceName, final Unit width, final Unit height, final boolean keepAspect) {
      // Leaves the unit, tag and description null and isFixed false.
      this(source, sourceName, width, height, null, keepAspect, null, null, false);
   }


   /**
    * Constructor
    */
   public FrameArguments(final Object source, final String sourceName, final Unit width, final Unit height, final boolean keepAspect, final String tag, final String description) {
      this(source, sourceName, width, height, null, keepAspect, tag, description, false);
   }


   /**
    * Constructor
    */
   public FrameArguments(final Object source, final String sourceName, final Unit width, final Unit height, final Unit unit, final boolean keepAspect) {
      this(source, sourceName, width, height, unit, keepAspect, null, null, false);
   }


   /**
    * Constructor that takes values for all fields.
    *
    * @param source       the original object, may be null
    * @param sourceName   the object name
    * @param width        the width, or null
    * @param height       the height, or null
    * @param unit         the length unit, or null
    * @param keepAspect   true to maintain the aspect ratio of the image
    * @param tag          the tag
    * @param description  the description
    * @param fixed        the value of isFixed
    */
   public FrameArguments(final Object source, final String sourceName, final Unit width, final Unit height, final Unit unit, final boolean keepAspect, final String tag, final String description, final boolean fixed) {
      this.source = source;
      this.sourceName = sourceName;
      this.width = width;
      this.height = height;
      this.unit = unit;
      this.keepAspect = keepAspect;
      this.tag = tag;
      this.description = description;
      this.isFixed = fixed;
   }


   /**
    * Constructor that takes the width and height from expressions.
    *
    * @param source       the original object, may be null
    * @param sourceName   the object name
    * @param widthExpr    the width, or null or undef
    * @param heightExpr   the height, or null or undef
    * @param unit         the length unit, or null
    * @param keepAspect   true to maintain the aspect ratio of the image
    * @param bbox         the bounding box of the original graphic
    * @param env          the environment used for formatting error messages
    */
   public FrameArguments(final Object source, final String sourceName, final Expression widthExpr, final Expression heightExpr, final Unit unit, final boolean keepAspect, final BoundingBox bbox, final Environment env) throws ArgumentException {
      this.source = source;
      this.sourceName = sourceName;

      // OK, here are the possibilities:  Both width and height are
      // specified as UnitExpressions or one is a UnitExpression and the
      // other is not specified or UndefinedValue.  We can determine the
      // size of the frame completely in those cases.

      if (widthExpr instanceof UnitExpression) {
         // When width is given as a unit it is taken as is, even if height is also given, so the
         // bounding box aspect is not applied.
         this.width = BuiltinFunctions.asUnit(widthExpr);
      } else if ((widthExpr == null || widthExpr == UndefinedValue.INSTANCE)
         && (heightExpr instanceof UnitExpression)) {
         // Height is a Unit and width is not.  Use the bounding box to
         // derive the width from the height.
         try {
            // Width is the box's width-to-height ratio times the given height, rounded. For
            // example, a box 4 wide and 3 high with height 300 gives a ratio of 4/3 and a width of
            // 400.
            this.width = UnitMath.round(UnitMath.multiply(
               UnitMath.divide(bbox.getWidth(), bbox.getHeight()),
               ((UnitExpression)heightExpr).getUnit()));
         } catch (final AbstractRationalException ae) {
            // Arithmetic failure while forming the ratio or the product is reported with both
            // inputs and the box.
            throw new ArgumentException("ImageFileArguments:  invalid arguments:  " +
               "width=" + env.format(widthExpr) + ", " +
               "height=" + env.format(heightExpr) + ", " +
               "bounding box of original graphic is " +
               bbox.describe(env), widthExpr);
         }  catch (final DimensionException de) {
            // The units of the box and the given height do not conform.
            throw new ArgumentException("ImageFileArguments:  invalid arguments.  " +
               "Conformance exception:  " +
               "width=" + env.format(widthExpr) + ", " +
               "height=" + env.format(heightExpr) + ", " +
               "bounding box of original graphic is " +
               bbox.describe(env), widthExpr);
         }
      } else {
         // Reached when width is not a unit and height is not a unit either. It is also reached
         // when width is some other non-undef expression.
         throw new ArgumentException("ImageFileArguments:  neither width nor " +
            "height specified?\n   width=" + env.format(widthExpr) + ", " +
            "height=" + env.format(heightExpr) + ", " +
            "bounding box of original graphic is " +
            "[" + bbox.describe(env) + "]", widthExpr);
      }

      // Width has already been set or an exception thrown, so at least one side is a unit here.
      // The bounding box is read only when exactly one side is missing.
      if (heightExpr instanceof UnitExpression) {
         this.height = BuiltinFunctions.asUnit(heightExpr);
      } else if ((heightExpr == null || heightExpr == UndefinedValue.INSTANCE)
         && (widthExpr instanceof UnitExpression)) {
         // Width is a Unit and height is not.  Use the bounding box to
         // derive the height from the width.
         try {
            // This is the same ratio as above, used the other way round. With a box 4 wide and 3
            // high and width 400, height is 400 / (4/3) = 300.
            final Unit ratio = UnitMath.divide(bbox.getWidth(), bbox.getHeight());
            this.height = UnitMath.round(UnitMath.divide(
               ((UnitExpression)widthExpr).getUnit(), ratio));
         } catch (final DimensionException e2) {
            throw new ArgumentException("ImageFileArguments:  invalid arguments.  " +
               "Conformance exception:  " +
               "width=" + env.format(widthExpr) + ", " +
               "height=" + env.format(heightExpr) + ", " +
               "bounding box of original graphic is " +
               bbox.describe(env), widthExpr);
         } catch (final AbstractRationalException e2) {
            throw new ArgumentException("ImageFileArguments:  invalid arguments:  " +
               "width=" + env.format(widthExpr) + ", " +
               "height=" + env.format(heightExpr) + ", " +
               "bounding box of original graphic is " +
               bbox.describe(env), widthExpr);
         }
      } else {
         // Reachable only when width is a unit and height is neither a unit, null nor undef.
         throw new ArgumentException("ImageFileArguments:  neither width nor " +
            "height specified?\n   width=" + env.format(widthExpr) + ", " +
            "height=" + env.format(heightExpr) + ", " +
            "bounding box of original graphic is " +
            "[" + bbox.describe(env) + "]", widthExpr);
      }

      // isFixed keeps its field default of false, and description is always null from this
      // constructor.
      this.unit = unit;
      this.tag = tag;
      this.description = null;
      this.keepAspect = keepAspect;
   }

}
