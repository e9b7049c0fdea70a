package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.DoubleReal;
import calrira.core.IntervalOverlapException;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.GraphicsExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.InvalidChildException;
import calrira.expr.SymbolAccessor;
import calrira.expr.UndefinedValue;
import calrira.expr.DimensionlessUnitValue;
import calrira.object.EmptyObjectFrame;
import calrira.object.Formattable;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionLookup;
import calrira.function.FunctionTable;
import calrira.pattern.Bindings;
import calrira.units.Unit;

/**
 *  An expression derived from CompositeExpression which holds a list of
 *  other Calrira graphics expressions in order.  This class also implements
 *  DrawableHost and GraphicsExpression, so it can be passed around as a
 *  first-class Calrira object.
 */
public class GraphicsContext extends CompositeExpression implements 
    GraphicsNode, GraphicsExpression, Formattable, UnitListener
{
  /**
   * Name reported as the class of this object; matchesName also accepts it as an alias alongside
   * "graphics".
   */
  public static final String CLASS_NAME = "GraphicsExpressionList";

 /**
  * Static reference to the function library for this class.
  */
  private static GraphicsFunctions functionLibrary = 
      new GraphicsFunctions();


 /**
  * The bounding box for this document.
  */
  private BoundingBox boundingBox;

  /**
   * Optional label for this list; null when none has been set.
   */
  String label = null;

  Unit radianUnit;

  /**
   * Pi/2 radians as a Unit, used by angleToQuadrant to count quarter turns. It stays null if
   * scaling the radian unit throws in the constructor.
   */
  private Unit quarterTurn;

  /**
   * Null until set; left unset here.
   */
  Unit outputUnit = null;

  /**
   * Passed to every shape the function table builds, so shapes created before it changes keep the
   * old value.
   */
  Unit defaultUnit = null;

  /**
   * The font that text functions pass to each text node: set by font[] and by the first caption,
   * null until then.
   */
  String fontName = null;
  Unit fontUnit = null;

 /**
  * Construct a new empty graphics list in the specified environment.
  */
  public GraphicsContext(Environment env)
  {
    // Starts with no children; the bounding box stays null until a child reporting a non-null box
    // is appended.
    super(0);
    boundingBox = null;
    environment = env;
    transformStack = new CheckedTransformStack(env);
    clipStack = new BoundingBoxStack(env);
    radianUnit = env.getUnitManager().getUnit("radian");
    try {
      // Scales by the double Math.PI / 2, so the quarter turn is a floating-point approximation,
      // not an exact rational.
      quarterTurn = calrira.units.UnitMath.scaleUnit(new DoubleReal(Math.PI / 2), radianUnit);
    } catch (AbstractRationalException e) {
	env.outputln("GraphicsExpressionList: Unit radian is defined weirdly?");
    }
  }

  private CheckedTransformStack transformStack;
  private BoundingBoxStack clipStack;
  private Environment environment;
	  

 /** 
  * Add a new child expression to this expression.
  *
  * @param child  The child to be added to this expression.
  *
  * @see CompositeExpression#addChild(calrira.expr.Expression)
  */
  public void addChild(Expression child)
  {
      // A transform child is combined with the current top transform, so the stack always holds
      // the accumulated transform. With an empty stack it is pushed as given.
      if (child instanceof TransformGraphicsExpression) {
	  TransformGraphicsExpression transformExpr = (TransformGraphicsExpression) child;
	  try {
	      Transform oldTransform = (Transform) transformStack.getTopElement();
	      Transform newTransform = transformExpr.getTransform();
	      if (oldTransform != null) {
		  // The stored top is oldTransform combined with newTransform, so the newer transform acts
		  // inside the older one.
		  newTransform = oldTransform.concatenate(newTransform);
	      }
	      // Transform has been created and conformality guaranteed.
	      // So let's add it to the list
	      super.addChild(child);
	      // The push happens only after the child is appended, so a failed combine leaves both the
	      // list and the stack untouched.
	      transformStack.push(newTransform);
	      return;
	  } catch (DimensionException e) {
	      // On failure the child is not appended here. Control falls through to the checks below.
	      environment.outputln("ConformanceException when pushing transformation: " + environment.format(child));
	  } catch (AbstractRationalException e) {
	      environment.outputln("NumericException when pushing transformation: " + environment.format(child));
	  }
      }

      // Clip regions are kept in transformed coordinates. Each new clip is intersected with the
      // current one, so nested clips can only shrink.
      if (child instanceof ClipCommand) {
	  ClipCommand clipCommand = (ClipCommand) child;
	  try {
	      BoundingBox clipBox = clipCommand.getBoundingBox();
	      // The box is transformed by the current top transform. The first clip on an empty clip
	      // stack is pushed unintersected.
	      BoundingBox transformedClipBox = clipBox.transform((Transform) transformStack.getTopElement()); 
	      if (clipStack.isEmpty()) {
		  clipStack.push(transformedClipBox);
	      } else {
		  BoundingBox oldBox = (BoundingBox) clipStack.getTopElement();
		  clipStack.push(BoundingBox.intersection(oldBox, transformedClipBox));
	      }
	      super.addChild(child);
	      return;
	  } catch (DimensionException e) {
	      environment.outputln("ConformanceException when adding clipping boundary: " + environment.format(child));
	  } catch (IntervalOverlapException e) {
	      // Raised when the new clip box and the current clip do not overlap. The clip is then not
	      // appended.
	      environment.outputln("OverlapException when adding clipping boundary: " + environment.format(child));
	  } catch (AbstractRationalException e) {
	      environment.outputln("NumericException when adding clipping boundary: " + environment.format(child));
	  }
      }

      // The save and restore markers only snapshot or roll back the stacks at append time. They
      // still flow into the GraphicsExpression check below as ordinary children.
      if (child instanceof SaveTransform ||
          child instanceof SaveState) {
	  // SaveAllExpression matches both this test and the next, so it saves both stacks.
	  // RestoreAllExpression likewise restores both.
	  transformStack.save();
      }
      if (child instanceof SaveClipExpression ||
          child instanceof SaveState) {
	  clipStack.save();
      }
      if (child instanceof RestoreClipExpression ||
	  child instanceof RestoreStateExpression) {
	  clipStack.restore();
      }
      if (child instanceof RestoreTransformExpression || child instanceof RestoreStateExpression) {
	  transformStack.restore();
      }

      // Only GraphicsExpression children contribute to the bounding box and are rendered. Other
      // children reach the error output and are not appended.
      if (child instanceof GraphicsExpression)
      {
	  GraphicsNode childBlock = ((GraphicsExpression) child).getGraphics();
	  // We must make sure that the bounding box for the child
	  // is added only through the current transform.
	  try {
	      BoundingBox childBox = childBlock.getBounds();
	      // A child with no bounding box, such as an empty nested list, is still appended. A null
	      // childBox is passed to union when this list already has a box.
	      if (childBox != null)
		  childBox = childBox.transform((Transform)
					    transformStack.getTopElement());
	      
	      // This clipping does not have to be efficient because we
	      // do it only once when adding an object.
	      if (childBox != null && (! clipStack.isEmpty()))
		  childBox =
		      BoundingBox.intersection((BoundingBox) clipStack.getTopElement(),
					       childBox);
	      // The first child with a box sets the box directly. Later children grow it by union, so
	      // it never shrinks as children are appended.
	      if (boundingBox == null) {
		  boundingBox = childBox;
	      } else {
		  boundingBox = BoundingBox.union(boundingBox, childBox);
	      }
	      super.addChild(child);
	      return;
	  } catch (DimensionException e) {
	      // Errors are only printed; the child is dropped and the caller sees no exception.
	      System.err.println("GraphicsExpressionList.appendChild:  "
				 + e);
	      // Fall through
	  } catch (AbstractRationalException e) {
	      System.err.println("GraphicsExpressionList.appendChild:  "
				 + e);
	      // Fall through
	  } catch (IntervalOverlapException e) {
	      System.err.println("GraphicsExpressionList.appendChild:  "
				 + e);
	      // Fall through
	  }
      } else {
	  System.err.println
	      ("GraphicsExpressionList:  not a GraphicsExpression!");
	  // Fall through
      }
      // Reached whenever the child was not appended: a failed transform or clip, a non-block
      // child, or an exception above.
      System.err.println
	  ("GraphicsExpressionList:  appendChild error.");
  }
  
 /**
  * Render all children of this document into the given view.
  */
  public void draw(GraphicsView ctx)
  {
    // Iterate through all of our children and render those that are
    // graphics expressions into the current context
    int numberOfChildren = getChildCount();
    
    try {
	// Children are rendered in insertion order, so later children draw over earlier ones.
	// Non-block children such as transform markers are skipped.
	for (int i=0; i<numberOfChildren; i++) {
	    Expression child = getChild(i);
	    if (child instanceof GraphicsExpression)
	    {
		GraphicsExpression block = (GraphicsExpression) child;
		GraphicsNode drawable = block.getGraphics();
		drawable.draw(ctx);
	    }
	}
    } catch (InvalidChildException e) {
	// This loop should never trigger an exception.
	System.out.println("GraphicsExpressionList: Unexpected InvalidChildException");
    }
    
  }
  
 /**
  * Get the bounding box for this document.
  * Returns null if this document is empty.
  */
  public BoundingBox getBounds()
  {
    // Already expressed in this list's outer coordinates, with transforms and clips applied at
    // append time.
    return boundingBox;
  }

 /**
  * Returns this object as its own drawable.
  */
  public GraphicsNode getGraphics()
  {
    return this;
  }
  

    // This should be false because the expressions making up this graphics context
    // may contain variables, etc.
    public boolean isConstant() {
	// Kept false so the evaluator does not treat the list as a constant it may fold or cache.
	return false;
    }

    public Expression evaluate(Environment env) {
	// A graphics list evaluates to itself; its children are not re-evaluated.
	return this;
    }

 /**
  * Two graphics lists are equivalent if they are the same object or if
  * their children are equivalent.
  */
  public boolean isEquivalentTo(Expression x, Bindings bindings,
				Environment env, boolean ignoreUnitNames)
  {
    // Order matters: childrenEqual compares children, so identical shapes added in a
    // different order need not match.
    if (x == this)
      return true;
    else if (x instanceof GraphicsContext)
  
	return childrenEqual(x, bindings, env, ignoreUnitNames);

    else
      return false;
  }
  
  public String getTypeName()
  {
      return "GraphicsExpressionList";
  }
  private EmptyObjectFrame emptyFrame = null;

  public SymbolAccessor getContext(Environment env)
  {
      // Created lazily on first request and reused afterwards.
      if (emptyFrame == null) {
	  emptyFrame = new EmptyObjectFrame(this);
      }
      return emptyFrame;
  }  

  public FunctionLookup getFunctions(Environment env)
  {
      return functionLibrary;
  }

  public boolean matchesName(String name)
  {
      return name.equals("graphics") || 
	  CLASS_NAME.equals(name);
  }

  public void unitChanged(Unit referenceUnit)
  {
      // Children are scaled in order until a StrokeChangeNode is met. Children after it, including
      // the rest of the list, keep their units.
      int numberOfChildren = getChildCount();
      
      try {
	  for (int i=0; i<numberOfChildren; i++) {
	      Expression child = getChild(i);
	      if (child instanceof StrokeChangeNode) {
		  // We can't apply units to strokes reliably, because
		  // we may have drawn many objects by this point.
		  return;
	      }
	      if (child instanceof UnitListener) {
		  ((UnitListener) child).unitChanged(referenceUnit);
	      }
	  }
      } catch (InvalidChildException e) {
	  // This loop should never trigger an exception.
	  System.err.println("GraphicsExpressionList:  unexpected InvalidChildException");
      }
      
  }


    // Renders this graphics context into an in-memory image.
    public ImageExpression toImage(Expression widthExpr, Expression heightExpr,
				   Environment env) throws ExpressionException {
	// A null width or height is left to renderImage. It throws ConformalityError, reported below
	// as bad width or height arguments.
	FrameArguments frameArgs =
	    new FrameArguments(null,
			       null,
			       widthExpr,
			       heightExpr,
			       null,
			       false,
			       this.getGraphics().getBounds(),
			       env);
	try {
	    return new ImageExpression(GraphicsUtils.renderImage(this, frameArgs,
							  "<<Constructed in memory>>", env));

	} catch (calrira.errors.ConformalityError e) {
	    throw new ArgumentException("The arguments to graphics.toImage[width, height] " +
					"should both be integers, or exactly one should be " +
					"undef and the other an integer.  Arguments were " +
					env.format(widthExpr) + ", " +
					env.format(heightExpr), this);
	}

    }

    // Returns a red-green-blue color object.  All values must be between
    // 0.0 and 1.0 inclusive.
    public static CalriraColor makeColor(Environment env, Expression red, Expression green, Expression blue)
	throws ArgumentException {
	try {
	    double r = BuiltinFunctions.asDouble(red);
	    double g = BuiltinFunctions.asDouble(green);
	    double b = BuiltinFunctions.asDouble(blue);
	    // NaN fails every comparison, so it is also rejected. Out-of-range values and non-numeric
	    // values fall through to the same exception.
	    if (r >= 0.0 && r <= 1.0 && g >= 0.0 && g <= 1.0 &&
		b >= 0.0 && b <= 1.0)
		return new ColorPalette(r,g,b);
	    
	} catch (NotRealException e) {
	    // Fall through
	}
	// The error always names the red argument, even when another component was invalid.
	throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", red);
    }

    // Returns a red-green-blue-alpha color object.  All values must be between
    // 0.0 and 1.0 inclusive.
    public static CalriraColor makeColor(Environment env, Expression red, Expression green, Expression blue,
				   Expression alpha)
	throws ArgumentException {
	try {
	    double r = BuiltinFunctions.asDouble(red);
	    double g = BuiltinFunctions.asDouble(green);
	    double b = BuiltinFunctions.asDouble(blue);
	    double a = BuiltinFunctions.asDouble(alpha);
	    if (r >= 0.0 && r <= 1.0 && g >= 0.0 && g <= 1.0 &&
		b >= 0.0 && b <= 1.0 && a >= 0.0 && a <= 1.0)
		return new ColorPalette(r,g,b,a);
	    
	} catch (NotRealException e) {
	    // Fall through
	}
	throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", red);
    }

    /**
     * We have to divide the angle by the quarter rotation in case the angle is not
     * in radians but we still want to get a quadrant value in degrees.
     */
    final int angleToQuadrant(Unit u) {
	try {
	    Unit angleInQuarterTurns = calrira.units.UnitMath.divide(u, quarterTurn);
	    int quadrants = calrira.units.UnitMath.toIntExact(angleInQuarterTurns);
	    // Java remainder keeps the sign, so -1 quarter turn gives -90, not 270.
	    quadrants = quadrants % 4;
	    return 90*quadrants;
	} catch (Exception e) {
	    // Illegal angle.
	    environment.outputln("graphics.angleToQuadrant: weird angle " +
				 calrira.units.UnitMath.format(u, environment.getDimensionManager()));
	    return 0;
	}
    }

  /**
   * One shared table for every graphics list, built once through the static field. Several names,
   * such as "color", "show" and "text", are registered more than once, so each entry is a separate
   * overload.
   */
  static class GraphicsFunctions extends FunctionTable {
    private GraphicsFunctions() {
      super(CLASS_NAME);
	try {
	    register("line", new LineFunction(this, false));
	register("color", new ColorChangeFunction(this, false));
	register("color", new MakeColorFunction(this, false));
	register("color", new GraphicsColor(this, false));
	register("fillRectSize", new FillRectSizeFunction(this, false));
	register("fillRectSides", new FillRectSidesFunction(this, false));
	register("fillRectCenter", new FillRectCenterFunction(this, false));
	register("clipRectSize", new ClipRectSizeFunction(this, false));
	register("clipRectSides", new ClipRectSidesFunction(this, false));
	register("clipRectCenter", new ClipRectCenterFunction(this, false));
	register("fillEllipseSize", new FillEllipseSizeFunction(this, false));
	register("fillEllipseSides", new FillEllipseSidesFunction(this, false));
	register("fillEllipseCenter", new FillEllipseCenterFunction(this, false));
	register("clipEllipseSize", new ClipEllipseSizeFunction(this, false));
	register("clipEllipseSides", new ClipEllipseSidesFunction(this, false));
	register("clipEllipseCenter", new ClipEllipseCenterFunction(this, false));
	register("drawRectSize", new DrawRectSizeFunction(this, false));
	register("drawRectSides", new DrawRectSidesFunction(this, false));
	register("drawRectCenter", new DrawRectCenterFunction(this, false));
	register("drawEllipseSize", new DrawEllipseSizeFunction(this, false));
	register("drawEllipseSides", new DrawEllipseSidesFunction(this, false));
	register("drawEllipseCenter", new DrawEllipseCenterFunction(this, false));
	register("print", new PrintScaledFunction(this, false));
	register("print", new PrintScaledWithUnitFunction(this, false));
	register("printTiled", new PrintTiledFunction(this, false));
	register("printTiled", new PrintTiledDefaultFunction(this, false));
	register("show", new ShowDefaultFunction(this, false));
	register("show", new ShowWithUnitFunction(this, false));
	register("show", new ShowSizeFunction(this, false));
	register("show", new ShowSizeWithUnitFunction(this, false));
	register("writeFormat", new WriteFormatFunction(this, false));
	register("write", new WriteFunction(this, false));
	register("write", new WriteFileWithInsets(this, false));
	register("writeTransparent", new WriteTransparentFile(this, false));
	register("writeTransparent", new WriteTransparentFileWithInsets(this, false));
	register("writeFormatTransparent", new WriteFormatTransparent(this, false));
	register("backgroundColor", new BackgroundColorOf(this, false));
	register("backgroundColor", new SetBackgroundRgb(this, false));
	register("backgroundColor", new SetBackgroundRgba(this, false));
	register("add", new ResetGraphics(this, false));
	register("clip", new ClipToShape(this, false));
	register("text", new DrawText(this, false));
	register("text", new DrawTextWithUnit(this, false));
	register("text", new DrawTextAligned(this, false));
	register("text", new DrawTextAlignedWithUnit(this, false));
	register("font", new SetFont(this, false));
	register("font", new SetFontName(this, false));
	register("clipRectSize", new ClipRectSizeNoStrokeFunction(this, false));
	register("clipRectSides", new ClipRectSidesNoStrokeFunction(this, false));
	register("clipRectCenter", new ClipRectCenterNoStrokeFunction(this, false));
	register("stroke", new StrokeFunction(this, false));
	register("alpha", new AlphaFunction(this, false));
	register("draw", new DrawImageFunction(this, false));
	register("draw", new DrawImagePortionFunction(this, false));
	{
	AddCenterFunction addCenterFunction = new AddCenterFunction(this, false);
// Parameter indices are zero-based, so index 5 is the sixth argument, defaulted to the Boolean
// default value.
addCenterFunction.setParameterDefault(5, calrira.expr.BooleanValues.DEFAULT);
	register("addCenter", addCenterFunction);
	}

	{
	AddCenterRotateFunction addCenterRotateFunction = new AddCenterRotateFunction(this, false);
addCenterRotateFunction.setParameterDefault(6, calrira.expr.BooleanValues.DEFAULT);
	register("addCenterRotate", addCenterRotateFunction);
	}
	
	{
	AddSidesFunction addSidesFunction = new AddSidesFunction(this, false);
addSidesFunction.setParameterDefault(5, calrira.expr.BooleanValues.DEFAULT);
	register("addSides", addSidesFunction);
	}

	{
	AddSidesRotateFunction addSidesRotateFunction = new AddSidesRotateFunction(this, false);
addSidesRotateFunction.setParameterDefault(6, calrira.expr.BooleanValues.DEFAULT);
	register("addSidesRotate", addSidesRotateFunction);
	}

	{
	AddSizeFunction addSizeFunction = new AddSizeFunction(this, false);
addSizeFunction.setParameterDefault(5, calrira.expr.BooleanValues.DEFAULT);
	register("addSize", addSizeFunction);
	}

	{
	AddSizeRotateFunction addSizeRotateFunction = new AddSizeRotateFunction(this, false);
addSizeRotateFunction.setParameterDefault(6, calrira.expr.BooleanValues.DEFAULT);
	register("addSizeRotate", addSizeRotateFunction);
	}

	register("fitCenter", new FitCenterFunction(this, false));
	register("fitCenter", new FitCenterPortionFunction(this, false));
	register("fillCenter", new FillCenterFunction(this, false));
	register("fillCenter", new FillCenterPortionFunction(this, false));
	register("toBase64", new ToBase64Function(this, false));
	register("translate", new TranslateFunction(this, false));
	register("scale", new ScaleFunction(this, false));
	register("rotate", new RotateFunction(this, false));
	register("transform", new TransformFunction(this, false));
	register("rotate", new RotateAboutFunction(this, false));
	register("scale", new ScaleAboutFunction(this, false));
	register("saveTransform", new ClearStateFunction(this, false));
	register("restoreTransform", new PushStateFunction(this, false));
	register("saveClip", new TrySetFunction(this, false));
	register("restoreClip", new ResetStateFunction(this, false));
	register("save", new SaveStateFunction(this, false));
	register("restore", new PopStateFunction(this, false));
	register("invertGrays", new RenderFunction(this, false));
	register("antialiased", new AntialiasedFunction(this, false));
	register("antialiasedText", new AntialiasedTextFunction(this, false));
	register("toImage", new CombineFunction(this, false));
	{
	CaptionFunction captionFunction = new CaptionFunction(this, false);
// The caption position defaults to "bottom", and the third argument defaults to undef.
captionFunction.setParameterDefault(1, new calrira.expr.StringConstant("bottom"));
captionFunction.setParameterDefault(2, UndefinedValue.INSTANCE);
	register("caption", captionFunction);
	}

	{
	AnsiGraphicsFunction ansiFunction = new AnsiGraphicsFunction(this, false);
// The first ANSI argument defaults to the integer 60.
ansiFunction.setParameterDefault(0, DimensionlessUnitValue.ofInt(60));
	register("ANSI", ansiFunction);
	}
}
 catch (Throwable thrown)
	    {
	    // The function constructors declare checked exceptions; pass them on unchanged.
	    throw rethrow(thrown);
	    }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// Unchecked cast that lets a checked Throwable escape without being wrapped. The return type
	// exists only so callers can write "throw rethrow(...)".
	throw (T) thrown;
    }
  }
  

}
