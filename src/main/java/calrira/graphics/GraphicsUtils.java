package calrira.graphics;

import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.GraphicsExpression;
import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.expr.ArrayExpression;
import calrira.expr.LocaleException;
import calrira.expr.DimensionlessUnitValue;
import calrira.io.Base64;
import calrira.io.IoExpressionException;
import calrira.function.ComplexFunction;
import calrira.function.ComplexMatrix;
import calrira.function.ComplexVector;
import calrira.function.Kernel;
import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.DoubleReal;
import calrira.core.ConversionException;
import calrira.core.NumericValue;
import calrira.core.RationalNumber;
import calrira.text.AnsiColors;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Utility methods for creating and processing images on the platform that
 * Calrira is running on.  Methods that depend on graphics facilities that are
 * not available return null or false.
 */
public class GraphicsUtils {

	private static Class graphics2DClass = null;
	private static boolean graphics2DMissing = false;

	private static Class bufferedImageClass = null;
	private static boolean bufferedImageMissing = false;

	private static Class imageIOClass = null;
	private static boolean imageIOChecked = false;

	private static boolean awtImageChecked = false;
	private static Class awtImageClass = null;

	private static boolean androidBitmapChecked = false;
	private static Class androidBitmapClass = null;

	private static boolean awtFrameChecked = false;
	private static Class awtFrameClass = null;

	private static boolean swingJFrameChecked = false;
	private static Class swingJFrameClass = null;

	private static boolean printableChecked = false;
	private static Class printableClass = null;

	private static Unit inchUnit = null;
	private static boolean inchInitialized;

	private static Unit secondUnit = null;
	private static boolean secondInitialized;

	private static Unit radianUnit = null;
	private static boolean radianInitialized;

	private static Unit degreeUnit = null;
	private static boolean degreeInitialized;

	private static final double logThreshold = 17;

	private static final DecimalFormat decimalFormat;

	static {
		// Ensure that regardless of user locale, we always use dot as a decimal
		// separator.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');

		decimalFormat = new DecimalFormat("#.###", dfs);
	}

	/**
	 * Determine if the object o is of type Graphics2D.
	 *
	 * @param o the object in question
	 * @return true if o is a Graphics2D.
	 */
	public static boolean isGraphics2D(Object o) {
		// Only a failed lookup is cached. On success, the class is looked up again on every call.
		if (graphics2DMissing)
			return false;

		try {
			graphics2DClass = Class.forName("java.awt.Graphics2D");
		} catch (ClassNotFoundException e) {
			graphics2DMissing = true;
			return false;
		}

		return (graphics2DClass != null) && graphics2DClass.isInstance(o);
	}

	/**
	 * Determine if the object o is of type BufferedImage.
	 * @param o - the object in question
	 * @return true if ob is a BufferedImage.
	 */
	public static boolean isBufferedImage(Object o) {
		if (bufferedImageMissing)
			return false;

		try {
			bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
		} catch (ClassNotFoundException e) {
			bufferedImageMissing = true;
			return false;
		}

		return (bufferedImageClass != null) &&
			bufferedImageClass.isInstance(o);
	}

	/**
	 * Returns the BufferedImage class, or null if it is not available.
	 * @return the BufferedImage class object, if available
	 */
	public static Class getBufferedImageClass() {
		// Returns null only when an earlier lookup failed. Otherwise the class is looked up again
		// on each call and the cached field is updated.
		if (bufferedImageMissing && (bufferedImageClass == null))
			return null;

		if (!bufferedImageMissing || (bufferedImageClass == null)) {
			try {
				bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
			} catch (ClassNotFoundException e) {
				bufferedImageMissing = true;
				return null;
			}
		}

		return bufferedImageClass;
	}

	/**
	 * Renders the expression to an image.
	 * Returns the image or throws an exception.
	 *
	 * @param expr expression to render.
	 * @param args arguments (width, height, etc.) for the rendering.
	 * @param desc description of the source of the image
	 * @param env Calrira environment to use for evaluation.
	 * @return the image
	 * @throws calrira.expr.ExpressionException3 if rendering fails.
	 */
	public static CalriraImage renderImage(GraphicsExpression expr,
	                                     FrameArguments args, String desc, Environment env)
	throws LocaleException, ConformalityError, ExpressionException3 {
		int width = UnitMath.toInt(args.width);
		int height = UnitMath.toInt(args.height);

		// Always creates a color image with alpha. Width and height come from the frame arguments
		// converted to int.
		CalriraImage calriraImage = createImage(width, height, false, desc, env);

		renderToImage(expr, calriraImage, args, env);

		return calriraImage;
	}

	/**
	 * Renders the expression into the CalriraImage, with the parameters specified
	 * in the FrameArguments class.
	 *
	 * @param expr expression to render.
	 * @param calriraImage result image
	 * @param args arguments (width, height, etc.) for the rendering.
	 * @param env Calrira environment to use for evaluation.
	 * @throws calrira.expr.ExpressionException3 if rendering fails.
	 */
	public static void renderToImage(GraphicsExpression expr, CalriraImage calriraImage,
	                                 FrameArguments args, Environment env)
	throws ExpressionException3 {
		try {
			// The renderer draws into args.image, so the image must be set before the view is
			// created.
			args.image = calriraImage.getImage();
			env.getGraphicsViewFactory().createView("ImageRenderer", expr.getGraphics(),
					env, "Calrira graphics", args);
		} catch (ExpressionException3 s) {
			env.outputln("GraphicsUtils.renderToImage:  unexpected security exception when rendering in-memory.");
			throw s;
		}
	}

	/**
	 * Creates an image.
	 *
	 * @param w width of image, in pixels
	 * @param h height of image, in pixels
	 * @param isGray true if grayscale
	 * @param sourceText source of the image
	 * @param env the environment
	 */
	public static CalriraImage createImage(int w, int h, boolean isGray,
	                                     String sourceText, Environment env)
	throws LocaleException {
		Object result = createPlatformImage(w, h, isGray);
		CalriraImage calriraImage = wrapImage(result, sourceText, env);
		return calriraImage;
	}

	public static Object createPlatformImage(int w, int h, boolean isGray)
	throws LocaleException {
		// On Android the image type is a Bitmap; elsewhere it is a reflected BufferedImage. This
		// keeps the class loadable where AWT is absent.
		if (hasAndroidBitmap()) {
			return createAndroidBitmap(w, h, isGray);
		} else {
			return createBufferedImage(w, h, isGray);
		}
	}

	private static Object createAndroidBitmap(int w, int h, boolean isGray)
	throws LocaleException {
		try {
			Class configClass = Class.forName("android.graphics.Bitmap$Config");

			// ARGB_8888 is always used. The isGray flag has no effect on Android.
			Object argb8888Config = configClass.getField("ARGB_8888").get(null);

			Object colorConfig = argb8888Config;

			Class[] ctorArgTypes = new Class[]{Integer.TYPE, Integer.TYPE, configClass};
			Object[] ctorArgs = new Object[]{new Integer(w), new Integer(h), colorConfig};

			// androidBitmapClass is set only by hasAndroidBitmap. This relies on
			// createPlatformImage having called it first.
			Method factoryMethod = androidBitmapClass.getMethod("createBitmap", ctorArgTypes);
			Object result = factoryMethod.invoke(null,ctorArgs);

			return result;
		} catch (Exception e) {
			throw new LocaleException("Error when trying to construct Android bitmap:\n  " + e, null);
		}
	}

	// Constructs a buffered image by reflection, without any direct
	// references to java.awt.image.*
	private static Object createBufferedImage(int w, int h, boolean isGray)
	throws LocaleException {
		Class imageClass = getBufferedImageClass();

		if (imageClass == null)
			throw new LocaleException("Your Java platform does not support the BufferedImage class.", null);

		try {
			Class[] ctorArgTypes = new Class[]{Integer.TYPE, Integer.TYPE,
			                                                              Integer.TYPE
			};

			Integer typeField = null;
			Object imageType = null;
			if (isGray) {
				// The image type constants are read by reflection, so the class does not link
				// against AWT.
				typeField = (Integer) imageClass.getField("TYPE_BYTE_GRAY").get(null);
			} else {
				typeField = (Integer) imageClass.getField("TYPE_INT_ARGB").get(null);
			}

			Object[] ctorArgs = new Object[]{new Integer(w), new Integer(h),
			                                                   typeField
			                };

			Constructor ctor = imageClass.getConstructor(ctorArgTypes);
			Object result = ctor.newInstance(ctorArgs);

			return result;
		} catch (Exception e) {
			throw new LocaleException("Error when constructing buffered image:\n  " + e, null);
		}
	}

	/**
	 * Checks if javax.imageio.ImageIO is available.
	 */
	public static synchronized boolean hasImageIO() {

		// If we've already checked, just return the cached result
		if (imageIOChecked)
			return (imageIOClass != null);

		try {
			imageIOClass = Class.forName("javax.imageio.ImageIO");
			imageIOChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			imageIOChecked = true;
		}

		return false;
	}

	/**
	 * Checks if java.awt.Image is available.
	 */
	public static synchronized boolean hasAwtImage() {
		// If we've already checked, just return the cached result
		if (awtImageChecked)
			return (awtImageClass != null);

		try {
			awtImageClass = Class.forName("java.awt.Image");
			awtImageChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			awtImageChecked = true;
		}

		return false;
	}

	/**
	 * Checks if android.graphics.Bitmap is available.
	 */
	public static synchronized boolean hasAndroidBitmap() {
		// If we've already checked, just return the cached result
		if (androidBitmapChecked)
			return (androidBitmapClass != null);

		try {
			androidBitmapClass = Class.forName("android.graphics.Bitmap");
			androidBitmapChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			androidBitmapChecked = true;
		}

		return false;
	}

	/**
	 * Checks if java.awt.Frame is available.
	 */
	public static synchronized boolean hasAwtFrame() {
		// If we've already checked, just return the cached result
		if (awtFrameChecked)
			return (awtFrameClass != null);

		try {
			awtFrameClass = Class.forName("java.awt.Frame");
			awtFrameChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			awtFrameChecked = true;
		}

		return false;
	}

	/**
	 * Checks if java.awt.print.Printable is available.
	 */
	public static synchronized boolean hasPrintable() {
		// If we've already checked, just return the cached result
		if (printableChecked)
			return (printableClass != null);

		try {
			printableClass = Class.forName("java.awt.print.Printable");
			printableChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			printableChecked = true;
		}

		return false;
	}

	/**
	 * Checks if javax.swing.JFrame is available.
	 */
	public static synchronized boolean hasSwingJFrame() {
		// If we've already checked, just return the cached result
		if (swingJFrameChecked)
			return (swingJFrameClass != null);

		try {
			swingJFrameClass = Class.forName("javax.swing.JFrame");
			swingJFrameChecked = true;
			return true;
		} catch (ClassNotFoundException e) {
			swingJFrameChecked = true;
		}

		return false;
	}

	/**
	 * Find and return the inch unit
	 */
	public static Unit getInch(Environment env) {
		// Unsynchronized fast path. Initialization itself is synchronized and checks the flag
		// again, so the lookup runs once.
		if (!inchInitialized)
			initInch(env);

		return inchUnit;
	}

	private static synchronized void initInch(Environment env) {
		if (inchInitialized)
			return; // Already initialized

		// Falls back to 0.0254 m when the unit table has no "inch". If both units are missing, the
		// inch stays null and later scaling uses null.
		inchUnit = env.getUnitManager().getUnit("inch");
		if (inchUnit == null) {
			Unit metersUnit = env.getUnitManager().getUnit("m");
			if (metersUnit == null) {
				env.outputln("GraphicsUtils.getInch:  Can't get unit 'inch' or 'm'.  Graphics may not work correctly.");
			} else {
				try {
					inchUnit = UnitMath.scaleUnit(RationalNumber.of(254, 10000), metersUnit);
				} catch (ConversionException ide) {
					// Don't do anything here
				} catch (AbstractRationalException dbz) {
					// Don't do anything here.
				}
			}
		}

		// The flag is set even when lookup fails, so a missing unit is reported only once.
		inchInitialized = true;
	}

	/**
	 * Returns the "second" unit specified in the environment.
	 * @param env the environment
	 */
	public static Unit getSecond(Environment env) {
		if (!secondInitialized)
			initSecond(env);

		return secondUnit;
	}

	private static synchronized void initSecond(Environment env) {
		if (secondInitialized)
			return; // Already initialized

		secondUnit = env.getUnitManager().getUnit("s");
		if (secondUnit == null) {
			env.outputln(
			    "GraphicsUtils.getSecond:  Can't get unit 's'.  Animations may not work correctly.");
		}

		secondInitialized = true;
	}

	/**
	 * Returns the "radian" unit specified in the environment.
	 * @param env the environment
	 */
	public static Unit getRadian(Environment env) {
		if (!radianInitialized)
			initRadian(env);

		return radianUnit;
	}

	/**
	 * Converts an angle Unit to the base unit of radians (divide out the radian).
	 * It does NOT verify that the Unit is conformal with radians, so if you call
	 * this on a Unit which does not have the radian in it, it will just divide
	 * it by radians.  You should check separately if you care that you actually
	 * have an angle.
	 * @param angle the Unit which you think has an angle, e.g. "2 pi"
	 * @param env the environment
	 * @return the Unit divided by radian, e.g. "6.283185307179586"
	 * @throws calrira.errors.DimensionException if this is an incompatible error for some reason
	 * @throws calrira.core.AbstractRationalException if there is an error during
	 * the unit division
	 */
	public static NumericValue toRadian(Unit angle, Environment env)
	throws DimensionException, AbstractRationalException {
		// The result is dimensionless when the angle conforms to radians. For example, a half turn
		// gives about 3.14159.
		return UnitMath.divideConformal(angle,getRadian(env));
	}


	private static synchronized void initRadian(Environment env) {
		if (radianInitialized)
			return; // Already initialized

		radianUnit = env.getUnitManager().getUnit("radian");
		if (radianUnit == null) {
			env.outputln("GraphicsUtils.getRadian:  Can't get unit 'radian'.  Graphics may not work correctly.");
		}

		radianInitialized = true;
	}

	/**
	 * Returns the "degree" unit specified in the environment.
	 * @param env the environment
	 */
	public static Unit getDegree(Environment env) {
		if (!degreeInitialized)
			initDegree(env);

		return degreeUnit;
	}

	private static synchronized void initDegree(Environment env) {
		if (degreeInitialized)
			return; // Already initialized

		degreeUnit = env.getUnitManager().getUnit("degree");
		if (degreeUnit == null) {
			env.outputln("GraphicsUtils.getDegree:  Can't get unit 'degree'.  Graphics may not work correctly.");
		}

		degreeInitialized = true;
	}

	/**
	 * Returns the inch unit scaled by a constant factor.
	 * Returns null on error (error in calculation.)
	 * @param env the environment
	 */
	public static Unit getInchScaled(Environment env) {
		try {
			return UnitMath.scaleUnit(ConstantReal.INCH_SCALE, getInch(env));
		} catch (AbstractRationalException e) {
			return null;
		}
	}

	/**
	 * Returns the unit of 1/72 inch.  Useful for Graphics functions.
	 * Returns null on error (error in calculation.)
	 * @param env the environment
	 */
	public static Unit getSeventySecondInch(Environment env) {
		try {
			// One point, 1/72 inch, is the unit in which Graphics functions measure sizes.
			return UnitMath.divide(getInch(env), SimpleUnit.of(72));
		} catch (AbstractRationalException e) {
			env.outputln("GraphicsUtils.getSeventySecondInch: problem dividing:\n  "
			             + e);
			return null;
		}
	}

	/**
	 * Returns the unit of 72 / inch.  Useful for Graphics functions.
	 * Returns null on error (error in calculation.)
	 * @param env the environment
	 */
	public static Unit get72PerInch(Environment env) {
		try {
			Unit inch = getInch(env);
			return UnitMath.divide(SimpleUnit.of(72), inch);
		} catch (AbstractRationalException e) {
			env.outputln("GraphicsUtils.get72PerInch: problem dividing:\n  " + e);
			return null;
		}
	}

	public static int packArgb(int red, int green, int blue, int alpha) {
		// No masking is done. Each argument must already be in 0..255, or its high bits corrupt
		// the other channels.
		return alpha << 24 | red << 16 | green << 8 | blue;
	}

	public static int packRgb(int red, int green, int blue) {
		// Alpha is forced to 255, so the color is always opaque.
		return 0xFF000000 | red << 16 | green << 8 | blue;
	}

	public static int packRgbFraction(double red, double green, double blue) {
		// Fractions are truncated, not rounded. 0.999 gives 254, and only 1.0 gives 255. Inputs
		// must be in 0..1.
		return packRgb( (int) (red * 255),
		                (int) (green * 255),
		                (int) (blue * 255));
	}

	public static int packArgbFraction(double red, double green,
	                                   double blue, double alpha) {
		return packArgb( (int) (red * 255),
		                 (int) (green * 255),
		                 (int) (blue * 255),
		                 (int) (alpha * 255));
	}

	public static double getAlphaFraction(CalriraColor c) {
		return c.getAlpha() / 255.;
	}

	public static CalriraColor scaleAlpha(CalriraColor c, double scale) {
		// The scaled alpha is truncated. A scale above 1 can push alpha past 255, because it is
		// not clamped here.
		return new ColorPalette(c.getRed(), c.getGreen(), c.getBlue(),
		                     (int) (c.getAlpha() * scale));
	}

	public static String formatAlphaFraction(CalriraColor c) {
		return decimalFormat.format(getAlphaFraction(c));
	}

	public static String formatDecimal(double d) {
		return decimalFormat.format(d);
	}

	public static ArrayExpression toRgbaBytes(int argb) {
		ArrayExpression result =
		    new ArrayExpression(4);
		// The output order is red, green, blue, alpha, even though the input is packed with alpha
		// in the top byte. Unsigned shifts keep the sign bit out.
		result.addChild(DimensionlessUnitValue.ofInt(argb >>> 16 & 0xFF));
		result.addChild(DimensionlessUnitValue.ofInt(argb >>> 8 & 0xFF));
		result.addChild(DimensionlessUnitValue.ofInt(argb & 0xFF));
		result.addChild(DimensionlessUnitValue.ofInt(argb >>> 24 & 0xFF));
		return result;
	}

	public static ArrayExpression toRgbaNumbers(int argb) {
		ArrayExpression result =
		    new ArrayExpression(4);
		try {
			// Each channel becomes an exact rational over 255. For example, 128 becomes 128/255
			// rather than a rounded decimal.
			result.addChild(DimensionlessUnitValue.valueOf(RationalNumber.of(argb >>> 16 & 0xFF, 255)));
			result.addChild(DimensionlessUnitValue.valueOf(RationalNumber.of(argb >>> 8 & 0xFF, 255)));
			result.addChild(DimensionlessUnitValue.valueOf(RationalNumber.of(argb & 0xFF, 255)));
			result.addChild(DimensionlessUnitValue.valueOf(RationalNumber.of(argb >>> 24 & 0xFF, 255)));
		} catch (ConversionException ide) {
		}
		return result;
	}

	/**
	 * Calculates the grayscale intensity from an RGB pixel.
	 * @param intSrgb the rgb value, two's complement packed.
	 * @param backgrndIntensity value when alpha is 0.
	 * @return the intensity from 0 to 255.
	 */
	public static short toGrayscale(int intSrgb, int backgrndIntensity) {
		int alpha = intSrgb >>> 24 & 0xFF;
		int red = intSrgb >>> 16 & 0xFF;
		int green = intSrgb >>> 8 & 0xFF;
		int blue = intSrgb & 0xFF;
		// Opaque pixels take the plain average. Integer division truncates, so (1, 1, 2) gives 1.
		if (alpha == 255)
			return (short) ( (red + green + blue) / 3);

		// Basic averaging
		return (short) ( (alpha * (red + green + blue) -
		                  3 * backgrndIntensity * (alpha - 255)) / (255 * 3));
	}

	/**
	 * Calculates the grayscale intensity from an RGB pixel.
	 * @param intSrgb the rgb value, two's complement packed.
	 * @param backgrndIntensity value when alpha is 0.
	 * @return the intensity from 0 to 255.
	 */
	public static double toGrayscaleDouble(int intSrgb, int backgrndIntensity) {
		return toGrayscale(intSrgb, backgrndIntensity);
	}

	public static int getRed(int combined) {
		return combined >>> 16 & 0xFF;
	}

	public static int getGreen(int combined) {
		return combined >>> 8 & 0xFF;
	}

	public static int getBlue(int combined) {
		return combined & 0xFF;
	}

	public static int getAlpha(int combined) {
		return combined >>> 24 & 0xFF;
	}

	public static int grayFromIntensity(int intensity) {
		return packRgb(intensity, intensity, intensity);
	}

	public static int grayFromFraction(double intensity) {
		return packRgbFraction(intensity, intensity, intensity);
	}

	// Retrieve an array of image writer format names
	private static String[] getWriterFormatNames(Environment env) {
		if (hasImageIO()) {
			try {
				Method methodGetWriterFormatNames = imageIOClass.getMethod("getWriterFormatNames", (Class []) null);

				// ImageIO's static getWriterFormatNames is called reflectively, with no arguments.
				return (String []) methodGetWriterFormatNames.invoke((Object) null, (Object []) null);
			} catch (Exception e) {
				env.outputln("GraphicsUtils:getWriterFormatNames:\n  " + e);
			}
		}

		// Android reaches this point when ImageIO is absent or fails, and returns a fixed list of
		// formats.
		if (hasAndroidBitmap()) {
			String [] knownFormats = {"JPEG", "JPG", "PNG", "WEBP"};
			return knownFormats;
		}

		return null;
	}

	/**
	 * Determines the format that should be used for an image file based on the
	 * extension of the image file.
	 *
	 * @param fileOrString the File to test.
	 * @return name of the image format.
	 */
	public static String getFormatFromFile(Object fileOrString,
	                                       Environment env) {
		String formatName = null;

		if (fileOrString instanceof File) {
			String fileName = ( (File) fileOrString).getName();
			// Only the last dot counts, so "a.b.png" yields "png". A name without a dot returns
			// null.
			int dotLoc = fileName.lastIndexOf('.');

			if (dotLoc == -1) {
				env.outputln("Warning:  No extension specified on image file '" +
				             fileName +
				             "'.  Image file will probably not render correctly.");

				printSupportedFormats(env);
				return null;
			}

			formatName = fileName.substring(dotLoc + 1);

			String[] formatNames = getWriterFormatNames(env);
			if (formatNames != null) {
				for (String formatName2 : formatNames) {
					// On a match, the extension is returned with its original case.
					if (formatName2.equalsIgnoreCase(formatName))
						return formatName;
				}
			}

			env.outputln("Warning:  unknown extension '" +
			             formatName + "' when writing image file '" +
			             ((File) fileOrString).getName() +
			             "'.  Image file will probably not render correctly.");

			printSupportedFormats(env);
		} else {
			env.outputln(
			    "Error:  No format specified when writing image.  Image file will probably not render correctly.");
			printSupportedFormats(env);
		}

		// An unknown extension is still returned after the warning. A non-File argument returns
		// null.
		return formatName;
	}

	private static void printSupportedFormats(Environment env) {
		env.outputln("The file formats supported for writing by your Java platform are: ");
		String[] formatNames = getWriterFormatNames(env);
		if (formatNames != null) {
			for (String formatName2 : formatNames) {
				env.output("\"" + formatName2 + "\" ");
			}
		}

		env.outputln(".");
		env.outputln("To force writing to a file without a recognized extension, instead use the method:");
		env.outputln("   g.writeFormat[\"filename\", \"format\" ... ]");
		env.outputln("      where \"format\" is one of the format strings listed above.");
	}

	/**
	 * Given an image (from loading a file, or in-memory graphics), calculate the
	 * appropriate Calrira image representation.
	 *
	 * @param image image object to be wrapped
	 * @param source description of the source of the image
	 * @param env the environment
	 * @return the wrapped image object
	 */
	public static CalriraImage wrapImage(Object image, String source, Environment env) {
		if (image == null)
			return null;

		Class clazz = null;

		// Wrappers are tried from most to least specific: BufferedImage, then Android Bitmap, then
		// a generic AWT Image. The first that constructs wins.
		if (isBufferedImage(image)) {
			try {
				clazz = Class.forName("calrira.graphics.CalriraBufferedImage");
				if (clazz != null) {
					Constructor ctor = clazz.getConstructor(getBufferedImageClass(),
					                       String.class);

					return (CalriraImage) ctor.newInstance(image, source);
				}
			} catch (Exception e) {
				env.outputln("Couldn't find calrira.graphics.ImageIOImageLoader:\n  " +
				             e);
			}
		}

		if (hasAndroidBitmap()) {
			try {
				clazz = Class.forName("calrira.android.CalriraBitmap");
				if (clazz != null) {
					Constructor ctor = clazz.getConstructor(androidBitmapClass,
					                       String.class);

					return (CalriraImage) ctor.newInstance(image, source);
				}
			} catch (Exception e) {
				env.outputln("Couldn't find calrira.android.CalriraBitmap:\n  " +
				             e);
			}
		}

		try {
			clazz = Class.forName("calrira.graphics.BasicCalriraImage");

			// Needs java.awt.Image. Without it, this throws, the error is printed, and null is
			// returned.
			Class imageClass = Class.forName("java.awt.Image");

			if (clazz == null)
				return null;

			Constructor ctor = clazz.getConstructor(imageClass, String.class);

			return (CalriraImage) ctor.newInstance(image, source);
		} catch (Exception e) {
			env.outputln("Couldn't find calrira.graphics.CalriraBitmap:\n  " +
			             e);
		}

		return null;
	}

	/**
	 * If we're on Android, try to resolve this file to
	 * getExternalStorageDirectory()/calrira/file
	 */
	public static File resolveImageFile(File f) {
		// Only relative paths on Android are rebased under external storage/calrira. Absolute paths
		// and reflection failures return f unchanged.
		if (hasAndroidBitmap() && !f.isAbsolute()) {
			try {
				Class envClass =
				    Class.forName("android.os.Environment");

				if (envClass != null) {
					File externalDir =
					    (File) (envClass.getMethod("getExternalStorageDirectory",
					                               (Class []) null).invoke(null, (Object [])
					                                       null));

					File calriraDir = new File(externalDir, "calrira");
					File newFile = new File(calriraDir, f.toString());
					return newFile;
				}
			} catch (Exception e) { }
		}

		return f;
	}

	public static Unit rotateCoordinates(Unit x, Unit y, Unit centerX,
	                                     Unit centerY, double cosSin)
	throws DimensionException, AbstractRationalException {
		DoubleReal a = new DoubleReal(Math.cos(cosSin));
		// The sine term uses the negated angle.
		DoubleReal b = new DoubleReal(Math.sin( -cosSin));

		// Move the reference point to the center of rotation
		Unit testX = UnitMath.subtract(x, centerX);
		Unit testY = UnitMath.subtract(centerY, y);

		Unit rotatedX = UnitMath.add(UnitMath.add(centerX,
		                             UnitMath.scaleUnit(a, testX)),
		                             UnitMath.scaleUnit(b, testY));

		return rotatedX;
	}

	public static Unit rotateCoordinatesAlt(Unit x, Unit y, Unit centerX,
	                                        Unit centerY, double cosSin)
	throws DimensionException, AbstractRationalException {
		DoubleReal a = new DoubleReal(Math.cos(cosSin));
		DoubleReal b = new DoubleReal(Math.sin( -cosSin));

		// Move the reference point to the center of rotation
		Unit testX = UnitMath.subtract(x, centerX);
		Unit testY = UnitMath.subtract(centerY, y);

		// Rotated y is centerY - sin*(x - centerX) - cos*(centerY - y). For a quarter turn about
		// (0,0), the point (1,0) gives y = 1.
		Unit rotatedY = UnitMath.subtract(UnitMath.add(centerY,
		                                  UnitMath.scaleUnit(b, testX)),
		                                  UnitMath.scaleUnit(a, testY));

		return rotatedY;
	}

	public static String toBase64(CalriraImage image, String mimetype, Environment env)
	throws ExpressionException3, ArgumentException, LocaleException, IoExpressionException {

		Object class_ = null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole encoded image is buffered in memory before Base64 encoding.
			image.write(out,
					mimetype, env);
			byte[] bytes =  out.toByteArray();

			return Base64.encode(bytes);
		} catch (IOException ioe) {
			throw new IoExpressionException("Animation.toBase64:  IO Exception:\n  " +
			                                     ioe.getMessage(), null);
		}
	}

	/**
	 * Converts a complex array into an image, using only real values and
	 * scaling to fit in the size and assuming range 0-1
	 */
	public static CalriraImage complexArrayToImage(ComplexMatrix arrayForGraphics,
	        int imgWidth, int imgHeight, Environment env) throws LocaleException {
		int i, j;

		CalriraImage img = createImage(imgWidth, imgHeight, true,
		                                                "<<From ComplexArray2D>>", env);

		int backgroundColor = ColorPalette.BACKGROUND.getPacked();

		int rows = arrayForGraphics.getRowCount();
		int columns = arrayForGraphics.getColumnCount();

		// Values outside 0..1 in either part trigger a full rescale. Without it, packRgbFraction
		// would be given out-of-range fractions.
		if (arrayForGraphics.getMinReal() < 0 || arrayForGraphics.getMaxReal() > 1 ||
		                arrayForGraphics.getMinImaginary() < 0 || arrayForGraphics.getMaxImaginary() > 1) {
			// Normalize here
			arrayForGraphics = arrayForGraphics.rescale(0, 1, 0, 1);
		}

		// The background fill runs only when the array is larger than the image in some dimension.
		// Otherwise the loop below covers every pixel written.
		if (rows > imgHeight || columns > imgWidth) {
			for (j = 0; j < imgHeight; j++) {
				for (i = 0; i < imgWidth; i++) {
					img.setPixelPacked(i, j, backgroundColor);
				}
			}
		}

		// The drawn area is clipped to the smaller of the array and the image. Pixels outside the
		// array are left as created.
		if (columns < imgWidth) {
			imgWidth = columns;
		}

		if (rows < imgHeight) {
			imgHeight = rows;
		}


		for (j = 0; j < imgHeight; j++) {
			ComplexVector arrayRow = arrayForGraphics.getRow(j);

			for (i = 0; i < imgWidth; i++) {
				img.setPixelPacked(i, j, grayFromFraction(arrayRow.getReal(i)));
			}
		}

		return img;
	}

	/**
	 * Converts a complex array into an image, either as grayscale magnitude or
	 * with the phase mapped to hue, optionally centered.
	 */
	public static CalriraImage complexArrayToImageWithOptions(
	    ComplexMatrix arrayForGraphics, int imgWidth,
	    int imgHeight,
	    boolean ignorePhase, boolean phaseMap, boolean autocentering, Environment env)
	throws LocaleException {
		int i, j;

		ComplexMatrix centeredFminus1 =
		    arrayForGraphics.toMagnitudePhase();

		CalriraImage img = createImage(imgWidth, imgHeight,
		                                                !phaseMap, "<<From ComplexArray2D>>", env);

		int backgroundColor = ColorPalette.BACKGROUND.getPacked();

		int rows = centeredFminus1.getRowCount();
		int columns = centeredFminus1.getColumnCount();

		int xOffset = 0, yOffset = 0;
		if (autocentering) {
			// A (n + 1) / 2 shift moves the origin to the middle. For 5 columns the offset is 3,
			// the inverse of the shift used in imageToComplexArrayShifted.
			xOffset = (columns + 1) / 2;
			yOffset = (rows + 1) / 2;
		}

		if (!ignorePhase) {
			centeredFminus1 =
			    centeredFminus1.rescale(0, 1, -Math.PI, Math.PI);
		}

		if (rows > imgHeight || columns > imgWidth) {
			for (j = 0; j < imgHeight; j++) {
				for (i = 0; i < imgWidth; i++) {
					img.setPixelPacked(i, j, backgroundColor);
				}
			}
		}

		double conversionRange = 1;
		// When the phase is ignored, the magnitudes are not normalized and are assumed to span
		// 0..255. Dividing by 255 brings them to 0..1 before the log is taken.
		if (ignorePhase)
			conversionRange = 255;
		double scaleFactor = 1.0 / conversionRange;

		double natLog = 0;
		double power = 0;
		double rFract = 0;
		double gFract = 0;
		double bFract = 0;
		double hue = 0;

		for (j = 0; j < rows; j++) {
			ComplexVector row = centeredFminus1.getRow(j);

			for (i = 0; i < columns; i++) {
				// The real part holds the magnitude after toPolar. Log magnitudes below -17 are
				// treated as background; zero gives -infinity, which also counts as background.
				natLog = Math.log(row.getReal(i) * scaleFactor);
				int pixel = 0;

				if (natLog < -logThreshold) {
					pixel = backgroundColor;
				} else {
					if (phaseMap) {
						// Maps the log range -17..0 onto 0..1 and takes the square root as a gamma
						// of 0.5. A magnitude of e^-8.5 gives sqrt(0.5), about 0.71.
						power = Math.pow( (natLog + logThreshold) / logThreshold, 0.5);

						gFract = power;
						bFract = power;
						hue = row.getImaginary(i);
						hue += Math.PI; // shift to positive
						// Phase -pi..pi becomes hue 0..1 and is written into the red channel.
						// Green and blue carry the brightness.
						hue /= (2 * Math.PI); // normalize
						pixel = packRgbFraction(hue, gFract, bFract);
					} else {
						// Using 0.5 as the gamma value.
						power = Math.pow( (natLog + logThreshold) / logThreshold, 0.5);

						rFract = power;
						gFract = power;
						bFract = power;

						pixel = grayFromFraction(power);
					}
				}
				// Writes into the image modulo the array size, so autocentering wraps the
				// quadrants. Indexes that fall outside a smaller image are skipped.
				int destX = (i + xOffset) % columns;
				int destY = (j + yOffset) % rows;
				if (destX < imgWidth && destY < imgHeight)
					img.setPixelPacked(destX, destY, pixel);
			}
		}

		return img;
	}

	/**
	 * Converts an image into a complex array.
	 */
	public static ComplexMatrix imageToComplexArray(CalriraImage img)
	throws LocaleException {
		int width = img.getWidth();
		int height = img.getHeight();

		ComplexVector [] image = new ComplexVector[height];

		for (int h = 0; h < height; h++) {
			image[h] = new ComplexVector(width);
			for (int w = 0; w < width; w++) {
				int color = img.getPixelPacked(w, h);
				// A background of 255 means transparent pixels read as white intensity.
				image[h].setReal(w, toGrayscaleDouble(color, 255));
			}
		}

		return new ComplexMatrix(image);
	}

	public static ComplexMatrix[] imageToChannels(CalriraImage img)
	throws LocaleException {
		ComplexMatrix [] result = new ComplexMatrix[4];

		for (int c = 0; c <= 3; c++) {
			result[c] = imageChannelToComplexArray(img, c);
		}

		return result;
	}


	public static ComplexMatrix imageChannelToComplexArray(CalriraImage img, int channel)
	throws LocaleException {
		// Channels are 0 red, 1 green, 2 blue, 3 alpha. Any other channel prints an error and
		// returns null.
		if (channel < 0 || channel > 3) {
			System.err.println(
			    "GraphicsUtils.createComplexArray2DChannelFromImage:  invalid channel " +
			    channel);
			return null;
		}

		int width = img.getWidth();
		int height = img.getHeight();

		ComplexVector [] image = new ComplexVector[height];

		for (int h = 0; h < height; h++) {
			image[h] = new ComplexVector(width);
			for (int w = 0; w < width; w++) {
				int color = img.getPixelPacked(w, h);

				double val = 0;
				switch (channel) {
				case 0:
					// Red
					val = getRed(color);
					break;
				case 1:
					// Green
					val = getGreen(color);
					break;
				case 2:
					// Blue
					val = getBlue(color);
					break;

				case 3:
					// Alpha
					val = getAlpha(color);
					break;
				}

				image[h].setReal(w, val);
			}
		}

		return new ComplexMatrix(image);
	}


	/**
	 * Assumes that flatColor is three channels, and alpha is 4 channels.
	 */
	public static CalriraImage channelsToImage(ComplexMatrix [] channels, Environment env)
	throws LocaleException {
		// Channel 0 sets the image size. Channels 1 and 2 must exist and be at least as large. A
		// fourth channel, if present, supplies alpha; otherwise alpha is opaque.
		int width = channels[0].getColumnCount();
		int height = channels[0].getRowCount();

		CalriraImage image = createImage(width, height, false, "combined", env);

		int alpha = 255,
		    red,
		    green,
		    blue;

		boolean hasAlpha = channels.length > 3;

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				alpha = 255;
				// Rounds to the nearest integer and clamps to 0..255, so out-of-range channel
				// values saturate instead of bleeding into the neighboring packed byte.
				red = clampChannel( (int) Math.round(channels[0].getReal(h, w)));
				green = clampChannel( (int) Math.round(channels[1].getReal(h, w)));
				blue = clampChannel( (int) Math.round(channels[2].getReal(h, w)));
				if (hasAlpha)
					alpha = clampChannel( (int) Math.round(channels[3].getReal(h, w)));

				image.setPixelPacked(w, h, packArgb(red, green, blue, alpha));
			}
		}

		return image;
	}

	public static CalriraImage normalizeImage(CalriraImage img, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		normalizeChannels(imageChannels, env);
		return channelsToImage(imageChannels, env);
	}

	public static void normalizeChannels(ComplexMatrix[] imageChannels,
	                                     Environment env)
	throws LocaleException {
		// Find max and min in all but alpha channel
		double minVal = imageChannels[0].getMinReal();
		double maxVal = imageChannels[0].getMaxReal();

		// The alpha channel is excluded from the range search and the rescale, so alpha keeps its
		// original values.
		int channelCount = Math.min(imageChannels.length, 3);

		int c = 0;

		// Only the color channels after the first are compared, because channel 0 seeded minVal
		// and maxVal.
		for (c = 1; c <= channelCount - 1; c++) {
			minVal = Math.min(minVal, imageChannels[c].getMinReal());
			maxVal = Math.max(maxVal, imageChannels[c].getMaxReal());
		}
		// Maps the joint min..max of the color channels onto 0..255. If every value is equal, the
		// divisor is zero and the scale becomes infinite.
		double scale = 255.0 / (maxVal - minVal);

		for (c = 0; c <= channelCount - 1; c++) {
			imageChannels[c].rescaleRowsInPlace(minVal, scale, 0., 0., 0., 0.);
		}
	}

	public static int clampChannel(int val) {
		if (val < 0)
			return 0;

		if (val > 255)
			return 255;

		return val;
	}

	public static CalriraImage gammaImage(CalriraImage img, double gamma, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		ComplexMatrix[] gammaChannels = gammaChannels(imageChannels, gamma);
		return channelsToImage(gammaChannels, env);
	}

	public static ComplexMatrix[]
	gammaChannels(ComplexMatrix[] channels, double gamma)
	throws LocaleException {
		Kernel kernel = Kernel.gaussian(gamma);

		ComplexMatrix[] result = new ComplexMatrix[channels.length];
		for (int i = 0; i < channels.length; i++) {
			// Applies the kernel along one axis, transposes, applies it along the other, and
			// transposes back. This gives a separable 2-D filter that keeps the original
			// orientation.
			result[i] = channels[i].convolve(kernel).transpose().convolve(kernel).transpose();
		}
		return result;
	}

	public static CalriraImage inverseGammaImage(CalriraImage img, double gamma, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		ComplexMatrix[] gammaChannels = inverseGammaChannels(imageChannels, gamma);
		return channelsToImage(gammaChannels, env);
	}

	public static ComplexMatrix[]
	inverseGammaChannels(ComplexMatrix[] channels, double gamma)
	throws LocaleException {
		Kernel kernel = Kernel.semicircle(gamma);

		ComplexMatrix[] result = new ComplexMatrix[channels.length];
		for (int i = 0; i < channels.length; i++) {
			result[i] = channels[i].convolve(kernel).transpose().convolve(kernel).transpose();
		}
		return result;
	}

	public static CalriraImage mixImage(CalriraImage img, double gamma, double amount, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		ComplexMatrix[] gammaChannels = mixChannels(imageChannels, gamma, amount);
		return channelsToImage(gammaChannels, env);
	}

	public static ComplexMatrix[]
	mixChannels(ComplexMatrix[] channels, double gamma, double amount)
	throws LocaleException {

		// Only the color channels, not alpha
		int channelCount = Math.min(3, channels.length);

		ComplexMatrix[] result = new ComplexMatrix[channelCount];

		int c = 0;

		ComplexMatrix[] transformChannels = gammaChannels(channels, gamma);
		for (c = 0; c < channelCount; c++) {
			// Result is channel + amount*(channel - filtered). An amount of 0 leaves the channel
			// unchanged. The returned array never includes alpha.
			ComplexMatrix temp = channels[c].subtract(transformChannels[c]);
			temp.scaleInPlace(amount);
			temp.addInPlace(channels[c]);
			result[c] = temp;
		}

		return result;
	}

	public static CalriraImage transformImage(CalriraImage img, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		ComplexMatrix[] transformChannels =
		    transformChannels(imageChannels, env);
		return channelsToImage(transformChannels, env);
	}

	public static ComplexMatrix[]
	transformChannels(ComplexMatrix[] channels, Environment env)
	throws LocaleException {
		return transformChannelsWith(channels, ComplexFunction.DEFAULT,
		                                                     false, false, env);
	}

	public static CalriraImage transformImageWith(CalriraImage img, ComplexFunction f,
	        boolean includeA, boolean normalize, Environment env)
	throws LocaleException {
		ComplexMatrix[] imageChannels = imageToChannels(img);
		ComplexMatrix[] transformChannels =
		    transformChannelsWith(imageChannels, f, includeA, normalize, env);
		return channelsToImage(transformChannels, env);
	}

	public static ComplexMatrix[]
	transformChannelsWith(ComplexMatrix[] channels, ComplexFunction f,
	                      boolean includeA, boolean normalize, Environment env)
	throws LocaleException {
		// Include the alpha channel only if requested
		int channelCount = includeA ? 4 : 3;
		// Never asks for more channels than were supplied. For example, a 3-channel input with
		// includeA set still yields 3.
		channelCount = Math.min(channels.length, channelCount);

		ComplexMatrix[] result = new ComplexMatrix[channelCount];

		int c = 0;

		for (c = 0; c < channelCount; c++) {
			ComplexMatrix temp = channels[c].apply(f);
			result[c] = temp;
		}

		if (normalize)
			normalizeChannels(result, env);

		return result;
	}

	// Converts an image into a complex array, taking the amplitude from the
	// green channel and the phase from the red channel, optionally shifted
	// so that the center of the image becomes the origin.
	public static ComplexMatrix imageToComplexArrayShifted(CalriraImage img,
	        boolean autoCentering)
	throws LocaleException {
		int width = img.getWidth();
		int height = img.getHeight();

		ComplexVector [] complexVectors = new ComplexVector[height];

		int xOffset = 0;

		int yOffset = 0;
		if (autoCentering) {
			xOffset = (width + 1) / 2;
			yOffset = (height + 1) / 2;
		}

		for (int h = 0; h < height; h++) {
			complexVectors[h] = new ComplexVector(width);
		}

		double amp = 0;
		double greenF = 0;
		int green;
		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				int color = img.getPixelPacked(w, h);

				// Calculate the amp from the green channel
				green = color >>> 8 & 0xFF;

				greenF = (double) green / 255.0;
				// Inverts the phase-map encoding of complexArrayToImageWithOptions: green =
				// sqrt((ln(amp/255) + 17) / 17). Green 255 gives amp 255, and green 0 gives 255 *
				// e^-17.
				amp = Math.exp(logThreshold * greenF * greenF - logThreshold) * 255.0;

				// calculate the phase from the red channel
				int red = color >>> 16 & 0xFF;
				// Red 0..255 maps to phase 0..2*pi and is then shifted to -pi..pi. This matches
				// the hue that the phase map writes.
				double phaseF = (double) red / 255.0 * (2 * Math.PI);

				// shift down to -pi.
				phaseF = phaseF - Math.PI;
				// Adding width before the modulus keeps the index non-negative. With width 5 and
				// offset 3, pixel 0 lands at column 2.
				int destX = (w - xOffset + width) % width;
				int destY = (h - yOffset + height) % height;

				complexVectors[destY].setComplex(destX,
				                               amp * Math.cos(phaseF), amp * Math.sin(phaseF));
			}
		}

		return new ComplexMatrix(complexVectors);
	}

	public static CalriraImage flipHorizontal(CalriraImage img, Environment env)
	throws LocaleException {
		int width = img.getWidth();
		int height = img.getHeight();

		CalriraImage newImg = createImage(width, height, false,
		                                                   "flipped " + img.getSource(), env);

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				int color = img.getPixelPacked(w, h);
				// Column w moves to width - w - 1. In a 4-wide image, column 0 becomes column 3.
				newImg.setPixelPacked(width - w - 1, h, color);
			}
		}

		return newImg;
	}

	public static CalriraImage flipVertical(CalriraImage img, Environment env)
	throws LocaleException {
		int width = img.getWidth();
		int height = img.getHeight();

		CalriraImage newImg = createImage(width, height, false,
		                                                   "flipped " + img.getSource(), env);

		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				int color = img.getPixelPacked(w, h);
				newImg.setPixelPacked(w, height - h - 1, color);
			}
		}

		return newImg;
	}

	/**
	 * Given an image, return a text rendering of it with full-block characters in
	 * the same color as the image.
	 *
	 * @return a String representing the image in color.
	 */
	public static String toTextFullBlocks(CalriraImage calriraImage, Environment env)
	throws LocaleException {
		int width = calriraImage.getWidth();
		int height = calriraImage.getHeight();

		StringBuffer s = new StringBuffer();

		// Only every second row is drawn, which roughly halves the height because terminal cells
		// are tall. Each block is drawn in the pixel's color over white.
		for (int j=0; j < height; j += 2) {
			// White background
			s.append(AnsiColors.rgbBackground(255,255,255));

			for (int i=0; i < width; i++) {
				int argb = calriraImage.getPixelPacked(i, j);
				int blue = (argb & 0xff);
				// The sign-extending shift does no harm here, because each channel is masked to 8
				// bits. Alpha is ignored.
				argb = argb >> 8;
				int green = (argb & 0xff);
				argb = argb >> 8;
				int red = (argb & 0xff);

				s.append(AnsiColors.rgbForeground(red, green, blue));
				s.append("\u2588");
			}
			s.append(AnsiColors.reset());
			s.append("\n");
		}

		s.append(AnsiColors.reset());

		return new String(s);
	}

	/**
	 * Given an image, return a text rendering of it with half-block characters (at half
	 * height) in the same color as the image.
	 *
	 * @return a String representing the image in color.
	 */
	public static String toTextHalfBlocks(CalriraImage calriraImage, Environment env)
	throws LocaleException {
		int width = calriraImage.getWidth();
		int height = calriraImage.getHeight();

		StringBuffer s = new StringBuffer();

		// Each cell shows two rows: the top row as the background color and the bottom row as the
		// foreground of a lower half-block. With an odd height, the last row is dropped.
		for (int j=0; j < height - 1; j += 2) {
			for (int i=0; i < width; i++) {
				int argb = calriraImage.getPixelPacked(i, j);
				int blue = (argb & 0xff);
				argb = argb >> 8;
				int green = (argb & 0xff);
				argb = argb >> 8;
				int red = (argb & 0xff);

				s.append(AnsiColors.rgbBackground(red, green, blue));

				argb = calriraImage.getPixelPacked(i, j+1);
				blue = (argb & 0xff);
				argb = argb >> 8;
				green = (argb & 0xff);
				argb = argb >> 8;
				red = (argb & 0xff);

				s.append(AnsiColors.rgbForeground(red, green, blue));
				s.append("\u2584");
			}
			s.append(AnsiColors.reset());
			s.append("\n");
		}

		s.append(AnsiColors.reset());

		return new String(s);
	}
}
