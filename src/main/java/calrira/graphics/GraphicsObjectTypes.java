package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.ConditionEvaluator;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;
import calrira.expr.UnitExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ComplexMatrix;
import calrira.function.Kernel;
import calrira.function.Kernel2D;
import calrira.java.JavaObjectFactory;
import calrira.java.JavaObjectHandle;
import calrira.source.ObjectSource;
import calrira.units.Unit;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Constructs various types of graphics objects by name from arguments.
 */
public class GraphicsObjectTypes implements ObjectSource {

   /**
    * Single shared instance; the constructor is private.
    */
   public static final GraphicsObjectTypes INSTANCE = new GraphicsObjectTypes();


   private GraphicsObjectTypes() {
      // Do nothing
   }

   public String getSourceName() {
      return "GraphicsObjectSource";  // for debugging
   }

   /**
    * Construct an object of the named kind.
    *
    * @param kind The name of the kind of object to construct
    * @param args Unevaluated arguments.
    * @return The constructed object, or null if the kind is not known here.
    */
   public Expression create(final String kind, final IndexedExpressionList args, final Environment env) throws ArgumentException, ExpressionException {
      // Kind names are matched case-sensitively. kind must not be null.
      if (kind.equals("graphics"))
         return graphics(args, env);
      else if (kind.equals("filledPolygon"))
         return polyShape(args, env, true, true);
      else if (kind.equals("polygon"))
         return polyShape(args, env, true, false);
      else if (kind.equals("polyline"))
         return polyShape(args, env, false, false);
      else if (kind.equals("GeneralPath"))
         return generalPath(args, env);
      else if (kind.equals("filledGeneralPath"))
         return filledGeneralPath(args, env);
      else if (kind.equals("image"))
         return image(args, env);
      else if (kind.equals("color"))
         return color(args, env);
      else if (kind.equals("Animation"))
         return animation(args, env);
      else if (kind.equals("Kernel1D"))
         return kernel1D(args, env);
      else if (kind.equals("Kernel2D"))
         return kernel2D(args, env);
      else
         return null;
   }

   /**
    * Constructs a polygon, filled polygon or polyline, optionally from
    * another poly shape or an enumerating expression.
    * If no points are specified, we return an empty shape.
    *
    * @param args Unevaluated arguments.
    * @return A constructed shape
    */
   public ArcShape polyShape(final IndexedExpressionList args, final Environment env, final boolean closed, final boolean filled) throws ArgumentException, ExpressionException {
      // Null or empty arguments give an empty shape with the requested closed and filled flags.
      if (args == null || args.getChildCount() < 1)
         return new ArcShape(closed, filled);

      if (args.getChildCount() > 1)
         throw new ArgumentException("poly shape constructor takes 0 or 1 arguments.", args);

      try {
         final Expression x = args.getChild(0);
         // ArcShape is tested before Enumerable, so an ArcShape argument always takes the copying
         // path.
         if (x instanceof ArcShape)
            return new ArcShape((ArcShape)x, env, closed, filled);
         else if (x instanceof Enumerable)
            return new ArcShape((Enumerable)x, env, closed, filled);
         else
            throw new ArgumentException("poly shape constructor arguments " +
               "must be a list, a polygon, or an enumerating expression.", args);
      } catch (final InvalidChildException e) {
         // This should not happen since we already verified the argument count.
         throw new ArgumentException("GraphicsObjectSource.constructPolyShape:  " +
            "unexpected InvalidChildException " + e, args);
      }
   }

   /**
    * Handle the case where the user constructs a filled GeneralPath Expression.
    *
    * @param args Unevaluated arguments.
    * @return A constructed object for this case.
    */
   public Expression filledGeneralPath(final IndexedExpressionList args, final Environment env) {

      // Any arguments are ignored.
      return new GeneralPath(true);
   }


   /**
    * Handle the case where the user constructs a GeneralPath Expression.
    *
    * @param args Unevaluated arguments.
    * @return A constructed object for this case.
    */
   public Expression generalPath(final IndexedExpressionList args, final Environment env) {

      // Any arguments are ignored.
      return new GeneralPath(false);
   }

   /**
    * Handle the case where the user constructs an image from a URL, a Java
    * InputStream, another image, an array of channels, a width and height,
    * or a graphics object with a width and height.
    *
    * @param args Unevaluated arguments.
    * @return A constructed ImageExpression
    */
   public Expression image(final IndexedExpressionList args, final Environment env) throws ExpressionException {
      // Support constructing image from URL or from Java InputStream

      if (args != null && args.getChildCount() == 1) {
         // A single argument may be a URL string, a Java InputStream or an image to copy. Anything
         // else falls through to the later forms.
         final Expression arg = args.getChild(0);
         if (arg instanceof calrira.expr.StringExpression) {
            final String urlString = ((calrira.expr.StringExpression)arg).getText();

            try {
               // Every string is treated as a URL. A malformed one is reported against the string
               // argument.
               return new ImageExpression(env.getCalriraImageLoader().load(new URL(urlString), env));
            } catch (final MalformedURLException e) {
               throw new ArgumentException("Invalid URL in image constructor:\n" +
                  "  " + e, args.getChild(0));
            } catch (final IOException e) {
               throw new ArgumentException("Error in opening URL for image: " +
                  urlString + "\n" +
                  "  " + e, args);
            }
         } else if (arg instanceof JavaObjectHandle) {
            // Try to convert java.io.InputStream to an image

            final Object obj = ((JavaObjectHandle)arg).getObject();
            // A Java object that is not an InputStream falls through to the later checks.
            if (obj instanceof InputStream) {
               final InputStream is = (InputStream) obj;

               try {
                  return new ImageExpression(env.getCalriraImageLoader().load(is, env));
               } catch (final IOException e) {
                  throw new ArgumentException("Error in opening InputStream:\n" +
                     "  " + e, args);
               }
            }
         }

         // Reached only when the argument is neither a string nor a stream handle.
         if (arg instanceof ImageExpression) {
            // This is a copy constructor
            return ((ImageExpression)arg).copy();
         }
      }


      // The channel-list form accepts one or more arguments. Only the second is read, as a
      // normalization flag.
      if (args != null && args.getChildCount() >= 1) {
         final Expression arg = args.getChild(0);
         if (arg instanceof IndexedExpressionList) {
            // Let's try constructing a [channel1, channel2,...] image,
            // possibly with autoscaling.
            final int numChannelArgs = arg.getChildCount();

            // Only the first element's type selects this path.
            if (numChannelArgs > 0 && arg.getChild(0) instanceof ComplexMatrix) {
               final ComplexMatrix[] channels = new ComplexMatrix[numChannelArgs];
               for (int i=0; i<numChannelArgs; i++) {
                  channels[i] = (ComplexMatrix) arg.getChild(i);
               }

               // Channels are normalized only when a second argument is present and true.
               if (args.getChildCount() > 1 &&
                  ConditionEvaluator.isTrue(env, args.getChild(1))) {

                  GraphicsUtils.normalizeChannels(channels, env);
               }

               return new ImageExpression(GraphicsUtils.channelsToImage(channels, env));
            }
         }
      }

      // new image[width, height]

      if (args != null && args.getChildCount() == 2) {
         // A two-argument call whose first argument is a channel list has already returned above.
         final Expression arg1 = args.getChild(0);
         final Expression arg2 = args.getChild(1);

         try {
            // Non-integer values raise ConformalityError, which is reported with the message
            // below.
            final int w = BuiltinFunctions.asInt(arg1);
            final int h = BuiltinFunctions.asInt(arg2);

            return new ImageExpression(GraphicsUtils.createImage(w, h, false,
               "<<Constructed in memory>>", env));
         } catch (final calrira.errors.ConformalityError ce) {
            throw new ArgumentException("The arguments to \"new image[width, height]\" " +
               "should both be integers.", args);
         }
      }

      // new image[graphics, width, height]

      if (args != null && args.getChildCount() == 3 && args.getChild(0) instanceof calrira.expr.GraphicsExpression) {
         // The graphic's bounds let FrameArguments derive a missing width or height from the given
         // one.
         final calrira.expr.GraphicsExpression graphicsExpr = (calrira.expr.GraphicsExpression) args.getChild(0);
         final Expression arg2 = args.getChild(1);
         final Expression arg3 = args.getChild(2);

         // FrameArguments may throw its own ArgumentException here, outside the try below. The
         // catch covers only the rendering.
         final FrameArguments fa = new FrameArguments(null, null, arg2, arg3, null, false, graphicsExpr.getGraphics().getBounds(), env);

         try {
            return new ImageExpression(GraphicsUtils.renderImage(graphicsExpr, fa, "<<Constructed in memory>>", env));
         } catch (final calrira.errors.ConformalityError ce) {
            throw new ArgumentException("The last two arguments to \"new image[graphics, width, height]\" " +
               "should both be integers, or exactly one should be undef and the other an integer.  Arguments were " +
               env.format(arg2) + ", " + env.format(arg3), args);
         }
      }

      // Reached for any argument count or type not matched above.
      throw new ArgumentException("Invalid arguments to \"new image[...]\".  " +
         "Arguments must be [URL] or [java.io.InputStream] or array of ComplexArray2D[] [graphics, width, height] or [width,height]", args);
   }

   /**
    * Handle the case where the user constructs a graphics list.
    *
    * @param args Unevaluated arguments.
    * @return A new, empty graphics list.
    */
   public Expression graphics(final IndexedExpressionList args, final Environment env) throws ExpressionException {
      // Any arguments are ignored.
      return new GraphicsContext(env);
   }

   /**
    * Supports the construction of a color via a new color expression.
    *
    * @param args Unevaluated arguments.
    * @return A constructed color as an Expression
    */

   public Expression color(final IndexedExpressionList args, final Environment env) throws ExpressionException {

      try {
         final int l = args.getChildCount();
         // Three arguments give an opaque color. A fourth supplies alpha.
         if (l >= 3 && l <= 4) {
            final Expression r = args.getChild(0), g = args.getChild(1), b = args.getChild(2);

            CalriraColor theColor;
            if (l == 3) {
               theColor = GraphicsContext.makeColor(env, r, g, b);
            } else  {
               theColor = GraphicsContext.makeColor(env, r, g, b,
                  args.getChild(3));
            }

            return ColorChangeExpression.forPixel(theColor);
         }
      } catch (final ArgumentException ae) {
         // Reported with the general message below
      }

      // Reached for a wrong argument count and for any ArgumentException from makeColor or
      // makeColorWithAlpha.
      throw new ArgumentException("Arguments to new color should be 3 or " +
         "4 dimensionless values between 0 and 1 inclusive.", args);
   }

   /**
    * Supports the new Animation operator.
    * @param env  The environment to use for evaluation and parsing
    * @param args  The unevaluated arguments
    */
   public Expression animation(final IndexedExpressionList args, final Environment env) throws ExpressionException {
      int l = 0;
      if (args != null)
         l = args.getChildCount();

      Unit defaultDuration = null;
      // Only the first argument is read. A non-unit first argument leaves the default duration
      // null.
      if (l >= 1) {
         // If the first argument is a unit, set the default duration
         final Expression arg = args.getChild(0);
         if (arg instanceof UnitExpression) {
            defaultDuration = ((UnitExpression) arg).getUnit();
         }
      }

      return new AnimationExpression(defaultDuration, env);
   }

   /**
    * Supports the new Kernel1D operator.
    * @param env  The environment to use for evaluation and parsing
    * @param args  The unevaluated arguments
    */
   public Expression kernel1D(final IndexedExpressionList args, final Environment env) throws ExpressionException {
      int l = 0;
      if (args != null)
         l = args.getChildCount();

      // Exactly two arguments are accepted: the center index and the filter values.
      if (l == 2) {
         try {
            final int center = BuiltinFunctions.asInt(args.getChild(0));
            final Expression f = args.getChild(1);
            if (!(f instanceof IndexedExpressionList) ) {
               // This exception is caught below and rethrown with the same message.
               throw new ArgumentException("Second argument to new Kernel1D must be an array of real values.", f);
            }

            // Any ArgumentException from the conversion is also rewritten below as a
            // second-argument error.
            final double[] filter = ArrayUtils.toDoubleArray((IndexedExpressionList)f, env);

            return JavaObjectFactory.wrapObject(new Kernel(center, filter));
         } catch (final calrira.errors.ConformalityError ce) {
            throw new ArgumentException("First argument to new Kernel1D " +
               "must be an integer.", args.getChild(0));
         } catch (final ArgumentException ae) {
            throw new ArgumentException("Second argument to new Kernel1D " +
               "must be an array of real values.", args.getChild(1));
         }
      } else {
         throw new ArgumentException("Arguments to new Kernel1D must be [int, array of values].", args);
      }
   }

   /**
    * Converts a two-dimensional array of real values to a Kernel2D object
    * centered on its middle element.
    * @throws ArgumentException if the argument is not a valid Kernel2D
    */
   public static Kernel2D toKernel2D(final IndexedExpressionList a, final Environment env) throws ArgumentException {
      if (!(a instanceof IndexedExpressionList) ) {
         throw new ArgumentException("Argument to new Kernel2D must be a two-dimensional array of real values.", a);
      }

      final double[][] f2 = ArrayUtils.toDoubleArray2D((IndexedExpressionList)a, env);

      final int rows = f2.length;
      final int columns = f2[0].length;

      // Only odd sizes have a middle element. A 3-by-5 filter gives offsets row -1 and column -2.
      if ((rows % 2 == 1) && (columns % 2 == 1)) {
         final int row = -((rows-1) / 2);
         final int column = -((columns-1) / 2);
         return new Kernel2D(row, column, f2);
      }

      throw new ArgumentException("Filter for new Kernel2D is " + rows + " rows " +
         "by " + columns + " columns.  If arguments are not even, you need " +
         "to use the three-argument version of new Kernel2D to indicate the " +
         "center pixel.", a);
   }

   /**
    * Supports the new Kernel2D operator.
    *
    * Supported formats:
    * [array of real values]
    * [int, int, array of real values]
    *
    * @param env  The environment to use for evaluation and parsing
    * @param args  The unevaluated arguments
    */
   public static Expression kernel2D(final IndexedExpressionList args, final Environment env) throws InvalidChildException, ArgumentException {
      int l = 0;
      if (args != null)
         l = args.getChildCount();

      // One argument gives a filter centered on its middle element. Three arguments give explicit
      // offsets.
      if (l == 1) {
         final Expression a = args.getChild(0);
         if (!(a instanceof IndexedExpressionList) ) {
            throw new ArgumentException("Argument to new Kernel2D must be a two-dimensional array of real values.", a);
         }
         return JavaObjectFactory.wrapObject(toKernel2D((IndexedExpressionList)a, env));
      } else if (l == 3) {
         try {
            // These values go into the same constructor positions as the computed offsets in
            // toKernel2D.
            final int rows = BuiltinFunctions.asInt(args.getChild(0));
            final int columns = BuiltinFunctions.asInt(args.getChild(1));
            final Expression f = args.getChild(2);
            if (!(f instanceof IndexedExpressionList) ) {
               // Caught below and rethrown as a third-argument error, like any ArgumentException
               // from the conversion.
               throw new ArgumentException("Third argument to new Kernel2D must be a two-dimensional array of real values.", f);
            }

            final double[][] f2 = ArrayUtils.toDoubleArray2D((IndexedExpressionList)f, env);
            return JavaObjectFactory.wrapObject(new Kernel2D(rows, columns, f2));
         } catch (final calrira.errors.ConformalityError ce) {
            throw new ArgumentException("First and second arguments to new Kernel2D " +
               "must be an integer.", args.getChild(0));
         } catch (final ArgumentException ae) {
            throw new ArgumentException("Third argument to new Kernel2D " +
               "must be an array of real values.", args.getChild(2));
         }
      } else {
         throw new ArgumentException("Arguments to new Kernel2D must be [int, int, array of values].", args);
      }
   }

}
