package calrira.expr;

import calrira.date.DateFormatterManager;
import calrira.date.DateIntervalRegistry;
import calrira.date.JulianFormatter;
import calrira.format.ExpressionFormatterRegistry;
import calrira.format.FormatOptions;
import calrira.format.UnitFormatterConverter;
import calrira.function.FunctionCallManager;
import calrira.graphics.CalriraImageLoader;
import calrira.graphics.GraphicsViewHost;
import calrira.io.FieldSpec;
import calrira.io.InputHandler;
import calrira.io.OutputManager;
import calrira.object.ClassRegistry;
import calrira.object.InterfaceRegistry;
import calrira.object.MemberAccessor;
import calrira.parser.IncludeManager;
import calrira.security.SecurityHelper;
import calrira.pattern.RuleTransformer;
import calrira.units.BaseUnitSystem;
import calrira.units.DimensionRegistry;
import calrira.units.UnitRegistry;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The environment in which expressions are evaluated: it gives access to
 * input and output, formatting, units, functions, variables and scopes,
 * classes, security and graphics.  AbstractEnvironment is the base
 * implementation.
 */
public interface Environment {

  public void output(String s);

  public void output(Expression expr);

  public void outputln(String s);

  public void outputln(Expression expr);

  /**
   * Gets input from the InputHandler provided for this environment.
   */
  public String input(String prompt, String defaultValue);

  /**
   * This is the multi-field form of input. It takes one FieldSpec per field and returns an array
   * of strings.
   */
  public String[] input(String description, FieldSpec[] specs);

  /** Sets whether restrictive security is used. */
  public void setRestrictiveSecurity(final boolean restrictiveSecurity);

  /** True if this is currently operating in symbolic mode. */
  public boolean getSymbolicMode();

  /** Sets symbolic mode.
   * @param symbolic true if this should be in symbolic mode
   */
  public void setSymbolicMode(boolean symbolic);

  /** Gets the calrira image loader */
  public CalriraImageLoader getCalriraImageLoader();

  /**
   * This returns the RuleTransformer. Several getters here are named for a role rather than for
   * the type they return.
   */
  public RuleTransformer getTransformationRuleManager();

  /** Gets a reference to the object that performs most of the functions
   * which deal with Calrira classes. */
  public ClassRegistry getClassManager();

  /** Gets a reference to the object that performs most of the functions
   * which deal with Calrira Interfaces */
  public InterfaceRegistry getInterfaceManager();

  /**
   * Gets the object which handles get() and set() for member variables
   * on objects.
   */
  public MemberAccessor getObjectManager();

  /** Returns the factory for constraints for this environment. */
  public SymbolTable getConstraintFactory();

  /**
   * Gets the object instance which manages includes
   * for this environment.
   */
  public IncludeManager getIncludeManager();

  /** Sets the default time zone by name. */
  public void setDefaultTimeZone(final String timeZone);

  /** Gets the default time zone. */
  public TimeZone getDefaultTimeZone();

  /** Set the GraphicsViewFactory used by this class */
  public void setGraphicsViewFactory(GraphicsViewHost factory);

  /** Returns the GraphicsViewFactory used by this class */
  public GraphicsViewHost getGraphicsViewFactory();

  /** Set the InputHandler used by this class */
  public void setInputManager(InputHandler inputHandler);

  /** set the security helper for this */
  public void setSecurityHelper(SecurityHelper sh);

  /** get the security helper for this */
  public SecurityHelper getSecurityHelper();

  /** Returns the InputHandler used by this class */
  public InputHandler getInputManager();

  /** Set the OutputManager used by this class */
  public void setOutputManager(OutputManager outputManager);

  /** Returns the OutputManager used by this class */
  public OutputManager getOutputManager();

  /** Gets the manager of named function */
  public FunctionCallManager getFunctionManager();

  /**
   * typeName selects how the expression is formatted.
   */
  public String format(Expression expr, final String typeName);

  public String format(Expression expr, final int flags, final FormatOptions opts);

  /**
   * DeclarationExpression and FunctionValueCall use this form to put values into error messages.
   */
  public String format(Expression expr);

  /**
   * DefaultExpressionFormatterManager is one implementation: formatters are registered by name and
   * created on first request.
   */
  public ExpressionFormatterRegistry getExpressionFormatterManager();

  /**
    * Create an Expression from an input string and evaluate it.
    *
    * @param expr  the string to turn into expressions and then evaluate.
    * @return the evaluated expression
    */
  public Expression eval(final String expr) throws Exception;

  /**
   * This holds the converter used to display units of each dimension. DefaultUnitFormatterManager
   * is one implementation.
   */
  public UnitFormatterConverter getUnitFormatterManager();

  /** Gets the manager of date formatters. */
  public DateFormatterManager getDateFormatterManager();

  /** Returns a class for parsing date strings for this environment. */
  public DateIntervalRegistry getDateParserManager();

  /** Gets the unit manager */
  public UnitRegistry getUnitManager();

  /**
   * getDimensionListManager returns the DimensionRegistry and getDimensionManager the
   * BaseUnitSystem. Pick by return type, not by name.
   */
  public DimensionRegistry getDimensionListManager();

  public BaseUnitSystem getDimensionManager();

  /** Sets the default output format for dates.
    * @param formatter an object to format dates.
    */
  public void setOutputDateFormatter(final JulianFormatter formatter);

  /** Gets the default output format for dates.
    * @return formatter an object to format dates.
    */
  public JulianFormatter getOutputDateFormatter();

  /** Remove the current context frame--we're done processing in that frame. */
  public SymbolAccessor removeContextFrame();

  /**
   * createNewFrame decides whether the symbols go into a fresh frame or the current one.
   */
  public void addContextFrame(final SymbolAccessor ca, final boolean createNewFrame);

  /**
   * Declares the variable in global scope rather than the current scope.
   */
  public ValueHolder declareGlobalVariable(final String name, Vector modifiers, Expression assignTo) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3;

  /**
    * Declares a new variable in the current scope having the specified properties.
    */
  public ValueHolder declareVariable(String name, Vector modifiers, Expression assignTo) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3;

  /**
   * Returns the ValueHolder for the symbol, as declareVariable does.
   */
  public ValueHolder setSymbolDefinition(final String name, final Expression expr) throws StacklessException, ExpressionException3;

  /**
    * Returns true if the named symbol is defined.
    */
  public boolean isSymbolDefined(final String name);

  /**
   * This is asked separately from isSymbolDefined, so the two can answer differently for the same
   * name.
   */
  public boolean isVariableDefined(String name);

  /**
   * barrierIsOK controls whether lookup may continue past a scope barrier.
   */
  public ValueHolder getSymbolDefinition(final String name, final boolean barrierIsOK) throws StacklessException, ExpressionException3;
}
