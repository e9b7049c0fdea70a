/*
 * Builds graphics views by name. Each name maps to a GraphicsCommandFactory callback, and the
 * built-in callbacks are registered lazily on the first createNamedView call, only those whose
 * AWT, Swing, printing or image support GraphicsUtils reports. Window callbacks open a frame sized
 * from this host's defaults or from ShowOptions, shrunk to fit the screen. Most callbacks put a
 * ScalingTranslatingGraphicsView in front of the actual renderer and return it. The drawable
 * overloads of createView wrap the result in a DrawableView that becomes the view's container and
 * listener before the first drawableModified. createView without a tag uses the default name,
 * which the DeferredWindow callback can change at run time.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.ExpressionException3;
import calrira.gui.ComponentUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

/*
* This is a factory which takes a string name of a component and returns the
* appropriate graphics view.
 */
public class GraphicsViewFactory implements GraphicsViewHost {

    /**
     * Created on the first register call. Keys are view names and values are
     * GraphicsCommandFactory callbacks; a later registration under the same name replaces the
     * earlier one.
     */
    private Hashtable factories = null;

    /**
     * Used by every createView overload that takes no tag. DeferredWindow overwrites it, so it can
     * change after the first window is opened.
     */
    private String defaultViewName;

    /**
     * Checked without the lock in createNamedView and again inside the synchronized
     * registerBuiltins, so concurrent first calls register the built-ins only once.
     */
    private boolean builtinsRegistered = false;

    // Default width and height

    private int width = 400;

    /**
     * The defaults of 400 by 300 are used by the window callbacks when ShowOptions gives no size.
     */
    private int height = 300;

    /**
     * Copied into the ShowOptions of every window callback, replacing any value the caller set
     * there.
     */
    private boolean antialias = false;

    public GraphicsViewFactory(final String defaultViewName) {
        this.defaultViewName = defaultViewName;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAntialias(boolean b) {
        this.antialias = b;
    }


    public boolean isAntialias() {
        return antialias;
    }

    public void setDefaultViewName(String name) {
        this.defaultViewName = name;
    }

    /**
     * Runs on the first createNamedView call, so a custom callback registered earlier under a
     * built-in name is overwritten at that point. Names registered after the first view is created
     * are kept. The calls to register nest safely because Java monitors are reentrant.
     */
    private synchronized void registerBuiltins() {

        if (builtinsRegistered) {
            return;
        }

        if (GraphicsUtils.hasAwtFrame()) {
            // Returns the frame's renderer directly, with no scaling view in front, so drawing
            // coordinates go straight to the canvas.
            register("CanvasFrame", new GraphicsCommandFactory() {

                public GraphicsView createCommand(
                        Environment environment,
                        String s,
                        Object arg,
                        GraphicsViewHost factory)
                        throws ExpressionException3 {

                    environment.getSecurityHelper().checkGraphicsWindow();

                    int width = factory.getWidth();
                    int height = factory.getHeight();

                    ShowOptions options;

                    if (arg instanceof ShowOptions) {
                        options = (ShowOptions) arg;

                        // A ShowOptions passed in is changed in place, so the caller's object
                        // afterwards carries the host's antialias setting.
                        options.antialias = factory.isAntialias();

                        if (options.width != null) {
                            width = (int) options.width.intValue();
                        }

                        if (options.height != null) {
                            height = (int) options.height.intValue();
                        }

                    } else {
                        options = new ShowOptions();
                        options.antialias = factory.isAntialias();
                    }

                    // The window is created before the final size is known; the size is applied
                    // afterwards as the canvas's preferred size, which pack then uses.
                    final GraphicsViewContainer awtframe = GraphicsViewContainer.createWindow(environment, s, options);

                    // Shrink the window to 95% of the screen if it does
                    // not fit on the screen.
                    final Dimension g = Toolkit.getDefaultToolkit().getScreenSize();

                    // The window is shrunk only when it is larger than the screen. For example, a
                    // width of 1600 on a 1280-pixel screen becomes (int) (1280 * 0.95) = 1216,
                    // while a width equal to the screen width is left unchanged.
                    if (g.width < width) {
                        width = (int) (g.width * 0.95);
                    }

                    if (g.height < height) {
                        height = (int) (g.height * 0.95);
                    }

                    ComponentUtils.setPreferredSizeReflective(
                            awtframe.getCanvas(),
                            new Dimension(width, height));

                    ComponentUtils.enableLocationByPlatform(awtframe.getFrame());

                    // pack must run after the preferred size is set so that the frame adopts it;
                    // show and toFront then display the frame and bring it forward.
                    awtframe.getFrame().pack();
                    awtframe.getFrame().show();
                    awtframe.getFrame().toFront();

                    return awtframe.getRenderer();
                }
            });
        }

        if (GraphicsUtils.hasAwtFrame()) {
            // Same window setup as CanvasFrame, but the renderer is placed behind a
            // ScalingTranslatingGraphicsView that uses options.unit.
            register("ScalingTranslatingCanvasFrame", new GraphicsCommandFactory() {

                public GraphicsView createCommand(
                        Environment environment,
                        String s,
                        Object arg,
                        GraphicsViewHost factory)
                        throws ExpressionException3 {

                    environment.getSecurityHelper().checkGraphicsWindow();

                    int width = factory.getWidth();
                    int height = factory.getHeight();

                    ShowOptions options;

                    if (arg instanceof ShowOptions) {
                        options = (ShowOptions) arg;

                        options.antialias = factory.isAntialias();

                        if (options.width != null) {
                            width = (int) options.width.intValue();
                        }

                        if (options.height != null) {
                            height = (int) options.height.intValue();
                        }

                    } else {
                        options = new ShowOptions();
                        options.antialias = factory.isAntialias();
                    }

                    final GraphicsViewContainer awtframe = GraphicsViewContainer.createWindow(environment, s, options);

                    // Shrink the window to 95% of the screen if it does
                    // not fit on the screen.
                    final Dimension g = Toolkit.getDefaultToolkit().getScreenSize();

                    if (g.width < width) {
                        width = (int) (g.width * 0.95);
                    }

                    if (g.height < height) {
                        height = (int) (g.height * 0.95);
                    }

                    final AbstractGraphicsView scalingTranslatingView = new ScalingTranslatingGraphicsView(
                            environment,
                            options.unit);

                    // setDownstream also makes the renderer's upstream point at the scaling view
                    // when the renderer is an AbstractGraphicsView. The renderer's
                    // getDrawableBoundingBox then asks the scaling view before its own container.
                    scalingTranslatingView.setDownstream(awtframe.getRenderer());

                    ComponentUtils.setPreferredSizeReflective(
                            awtframe.getCanvas(),
                            new Dimension(width, height));

                    ComponentUtils.enableLocationByPlatform(awtframe.getFrame());

                    awtframe.getFrame().pack();
                    awtframe.getFrame().show();
                    awtframe.getFrame().toFront();

                    // The scaling view is returned instead of the renderer, so callers draw in
                    // scaled units.
                    return scalingTranslatingView;
                }
            });
        }

        if (GraphicsUtils.hasSwingJFrame()) {
            // Swing variant: it uses ScalingJComponentFrameView and sizes its component rather
            // than an AWT canvas; the rest mirrors the AWT scaling frame.
            register("ScalingTranslatingJComponentFrame", new GraphicsCommandFactory() {

                public GraphicsView createCommand(
                        Environment environment,
                        String s,
                        Object arg,
                        GraphicsViewHost factory)
                        throws ExpressionException3 {

                    environment.getSecurityHelper().checkGraphicsWindow();

                    int width = factory.getWidth();
                    int height = factory.getHeight();

                    ShowOptions options;

                    if (arg instanceof ShowOptions) {
                        options = (ShowOptions) arg;

                        options.antialias = factory.isAntialias();

                        if (options.width != null) {
                            width = (int) options.width.intValue();
                        }

                        if (options.height != null) {
                            height = (int) options.height.intValue();
                        }

                    } else {
                        options = new ShowOptions();
                        options.antialias = factory.isAntialias();
                    }

                    final ScalingJComponentFrameView awtframe = ScalingJComponentFrameView.createWindow(environment, s, options);

                    // Shrink the window to 95% of the screen if it does
                    // not fit on the screen.
                    final Dimension g = Toolkit.getDefaultToolkit().getScreenSize();

                    if (g.width < width) {
                        width = (int) (g.width * 0.95);
                    }

                    if (g.height < height) {
                        height = (int) (g.height * 0.95);
                    }

                    final AbstractGraphicsView scalingTranslatingView = new ScalingTranslatingGraphicsView(
                            environment,
                            options.unit);

                    scalingTranslatingView.setDownstream(awtframe.getRenderer());

                    ComponentUtils.setPreferredSizeReflective(
                            awtframe.getComponent(),
                            new Dimension(width, height));

                    ComponentUtils.enableLocationByPlatform(awtframe.getFrame());

                    awtframe.getFrame().pack();
                    awtframe.getFrame().show();
                    awtframe.getFrame().toFront();

                    return scalingTranslatingView;
                }
            });
        }

        if (GraphicsUtils.hasPrintable()) {
            // Requires a ScaledObject argument for the unit. Any other argument gives null, which
            // createNamedView and createView pass on unchanged.
            register("ScalingTranslatingPrinter", new GraphicsCommandFactory() {

                public GraphicsView createCommand(
                        Environment environment,
                        String s,
                        Object arg,
                        GraphicsViewHost factory)
                        throws ExpressionException3 {

                    environment.getSecurityHelper().checkPrintPrinters();

                    if (arg instanceof ScaledObject) {
                        final ScaledObject printerOptions = (ScaledObject) arg;
                        final AbstractGraphicsView scalingTranslatingView = new ScalingTranslatingGraphicsView(
                                environment,
                                printerOptions.unit);

                        scalingTranslatingView.setDownstream(new PrintView(environment));

                        return scalingTranslatingView;
                    }

                    return null;
                }
            });
        }

        if (GraphicsUtils.hasPrintable()) {
            // The ScaledElement's width and height go to the tiling printer view, and its unit
            // goes to the scaling view in front of it.
            register("TilingPrinter", new GraphicsCommandFactory() {

                public GraphicsView createCommand(
                        Environment environment,
                        String s,
                        Object arg,
                        GraphicsViewHost factory)
                        throws ExpressionException3 {

                    environment.getSecurityHelper().checkPrintPrinters();

                    if (arg instanceof ScaledElement) {
                        final ScaledElement scaledElement = (ScaledElement) arg;
                        final AbstractGraphicsView scalingTranslatingView = new ScalingTranslatingGraphicsView(
                                environment,
                                scaledElement.unit);

                        scalingTranslatingView.setDownstream(new TilingPrintingGraphicsView(
                                environment,
                                scaledElement.width,
                                scaledElement.height));

                        return scalingTranslatingView;
                    }

                    return null;
                }
            });
        }

        // Registered on every platform. It returns null unless the argument is a FrameArguments.
        register("ImageRenderer", new GraphicsCommandFactory() {

            public GraphicsView createCommand(
                    Environment environment,
                    String s,
                    Object arg,
                    GraphicsViewHost factory)
                    throws ExpressionException3 {

                if (arg instanceof FrameArguments) {

                    final FrameArguments saveImageOptions = (FrameArguments) arg;

                    // Check for permissions to write to a file
                    if (saveImageOptions.source instanceof File) {
                        // The write permission is checked only when the source is a File; other
                        // kinds of source are not checked here.
                        environment.getSecurityHelper().checkWriteFile((File) saveImageOptions.source);
                    }

                    GraphicsView renderer = null;

                    // The scaling view is built before any renderer is found and is thrown away
                    // when none can be made.
                    final ScalingTranslatingGraphicsView scalingTranslatingView = new ScalingTranslatingGraphicsView(
                            environment,
                            saveImageOptions.unit);

                    // Try the default renderer first.
                    renderer = ImageFormats.createImage(environment, s, arg, factory);

                    if (renderer == null) {

                        // Use ImageIO if it exists.
                        if (GraphicsUtils.hasImageIO()) {
                            try {
                                // The renderer class is loaded by name, so this factory compiles
                                // without it. Any failure while loading or constructing it is
                                // swallowed and leaves renderer null, which moves on to the next
                                // option.
                                Class imageRendererClass = Class
                                        .forName("calrira.graphics.ImageRendererGraphicsView");

                                if (imageRendererClass != null) {

                                    // The constructor is looked up by the exact runtime class of
                                    // the argument, so it must declare that class as its second
                                    // parameter. The Environment class is loaded once and cached
                                    // in environmentClass.
                                    Constructor constructor = imageRendererClass.getConstructor(new Class[] {
                                            null == environmentClass ? (environmentClass = classForName("calrira.expr.Environment"))
                                                : environmentClass,
                                            saveImageOptions.getClass()});

                                    renderer = (GraphicsView) constructor.newInstance(new Object[] {
                                            environment,
                                            saveImageOptions});
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (GraphicsUtils.hasAndroidBitmap()) {
                            try {
                                Class imageRendererClass = Class
                                        .forName("calrira.android.AndroidImageRenderer");

                                if (imageRendererClass != null) {

                                    Constructor constructor = imageRendererClass.getConstructor(new Class[] {
                                            null == environmentClass ? (environmentClass = classForName("calrira.expr.Environment"))
                                                : environmentClass,
                                            saveImageOptions.getClass()});

                                    final Object imageRenderer = constructor.newInstance(new Object[] {
                                            environment,
                                            saveImageOptions});
                                    // The Android renderer object is not itself a GraphicsView;
                                    // its getGraphicsView method supplies the view that goes
                                    // downstream.
                                    final Method method = imageRendererClass.getMethod("getGraphicsView", new Class[] {});
                                    renderer = (GraphicsView) method.invoke(imageRenderer, new Object[] {});
                                }
                            } catch (Exception e) {
                            }

                        }
                    }

                    // When every option fails, a message is written to the environment and null is
                    // returned.
                    if (renderer != null) {
                        scalingTranslatingView.setDownstream(renderer);
                    } else {
                        environment.outputln("Could not construct suitable image renderer.");
                        return null;
                    }

                    return scalingTranslatingView;
                }
                return null;
            }
        });

        register("DeferredWindow", new GraphicsCommandFactory() {

            public GraphicsView createCommand(
                    Environment environment,
                    String s,
                    Object arg,
                    GraphicsViewHost factory)
                    throws ExpressionException3 {

                // Checked here so that a refusal reaches the caller; exceptions from the nested
                // creation below are caught instead.
                environment.getSecurityHelper().checkGraphicsWindow();

                // Prefer the Swing window; fall back to the AWT canvas if
                // Swing is missing or the Swing window can't be created.
                try {
                    // Class.forName throws rather than returning null when Swing is missing, and
                    // the catch then falls through to AWT. An exception from the Swing window
                    // creation also falls back. A null result is returned as it is, without
                    // falling back.
                    if (Class.forName("javax.swing.JFrame") != null) {
                        // Changes the host's default permanently, so later createView calls
                        // without a tag open the chosen frame type directly instead of coming back
                        // here.
                        factory.setDefaultViewName("ScalingTranslatingJComponentFrame");
                        return factory.createView(environment, s, arg);
                    }
                } catch (Exception e) {
                }

                factory.setDefaultViewName("ScalingTranslatingCanvasFrame");
                return factory.createView(environment, s, arg);
            }
        });

        // Set this to true so we only do this exactly once.
        builtinsRegistered = true;
    }

    /**
     * Synchronized, as is registerBuiltins, so the lazy creation of the table and the puts do not
     * race. Hashtable rejects a null id or handler with a NullPointerException.
     */
    public synchronized void register(
            final String id,
            final GraphicsCommandFactory handler) {
        if (factories == null) {
            factories = new Hashtable();
        }

        factories.put(id, handler);
    }

    public GraphicsView createView(
            final Environment env,
            final String functionName,
            final Object arg) throws ExpressionException3 {
        return createNamedView(defaultViewName, env, functionName, arg);
    }

    /**
     * Registers the built-ins if needed and then looks up the tag. An unknown tag, or a callback
     * that declines its argument, gives null rather than an exception.
     */
    public GraphicsView createNamedView(
            final String tag,
            final Environment env,
            final String functionName,
            final Object arg) throws ExpressionException3 {
        if (!builtinsRegistered) {
            registerBuiltins();
        }

        GraphicsView cext = null;

        final GraphicsCommandFactory f = (GraphicsCommandFactory) factories.get(tag);

        if (f != null) {
            cext = f.createCommand(env, functionName, arg, this);
        }

        return cext;
    }

    public DrawableView createView(
            final GraphicsNode drawable,
            final Environment env,
            final String functionName,
            final Object arg) throws ExpressionException3 {
        return createView(defaultViewName, drawable, env, functionName, arg);
    }

    /**
     * Returns null when no view can be made. Otherwise the new DrawableView becomes container and
     * listener before drawableModified triggers the first render, so that render can already reach
     * it.
     */
    public DrawableView createView(
            final String tag,
            final GraphicsNode drawable,
            final Environment env,
            final String functionName,
            final Object arg) throws ExpressionException3 {
        final GraphicsView c = createNamedView(tag, env, functionName, arg);

        if (c == null) {
            return null;
        }

        final DrawableView dl = new DrawableView(drawable, c, env);
        c.setContainer(dl);
        c.setListener(dl);
        c.drawableModified();

        return dl;
    }

    /**
     * Loads the named class, reporting a missing class as an error.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Used to cache the class for Environment */
    static Class environmentClass = null;

}
