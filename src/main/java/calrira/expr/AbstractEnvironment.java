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

//########################################################################
//########################################################################
//##  C L A S S  A B S T R A C T  E N V I R O N M E N T
//########################################################################
//########################################################################

/**
 * This is a base, abstract Environment instance which routes input and
 * output through its input and output managers.
 */
public abstract class AbstractEnvironment implements Environment {

  //========================================================================
  //==  M e t h o d s   t o   O u t p u t   v i a   O u t p u t M a n a g e r
  //========================================================================

  public void output(String s) {
    getOutputManager().output(s);
  }

  public void output(Expression expr) {
    // The expression is formatted by this environment before it is passed to the output manager.
    getOutputManager().output(this.format(expr));
  }

  public void outputln(String s) {
    getOutputManager().outputln(s);
  }

  public void outputln(Expression expr) {
    getOutputManager().outputln(this.format(expr));
  }


  //========================================================================
  //==  Methods for reading input via an InputHandler
  //========================================================================

  /**
   * Gets input from the InputHandler provided for this environment.
   */
  public String input(String prompt, String defaultValue) {
    // Passes this environment so the input handler can use it while reading.
    return getInputManager().convert(prompt, defaultValue, this);
  }


  public String[] input(String description, FieldSpec[] specs) {
    return getInputManager().convertArgs(description, specs, this);
  }

  //======================================================================
  //====  Objects Interface to core Calrira classes
  //======================================================================

  /** Sets whether restrictive security is used. */
  public abstract void setRestrictiveSecurity(final boolean restrictiveSecurity);

  /** True if this is currently operating in symbolic mode. */
  public abstract boolean getSymbolicMode();

  /** Sets symbolic mode.
   * @param symbolic true if this should be in symbolic mode
   */
  public abstract void setSymbolicMode(boolean symbolic);


  /** Gets the calrira image loader */
  public abstract CalriraImageLoader getCalriraImageLoader();


  public abstract RuleTransformer getTransformationRuleManager();


  /** Gets a reference to the object that performs most of the functions
   * which deal with Calrira classes. */
  public abstract ClassRegistry getClassManager();


  /** Gets a reference to the object that performs most of the functions
   * which deal with Calrira Interfaces */
  public abstract InterfaceRegistry getInterfaceManager();


  /**
   * Gets the object which handles get() and set() for member variables
   * on objects.
   */
  public abstract MemberAccessor getObjectManager();


  /** Returns the factory for constraints for this environment. */
  public abstract SymbolTable getConstraintFactory();

  /**
   * Gets the object instance which manages includes
   * for this environment.
   */
  public abstract IncludeManager getIncludeManager();


  /** Sets the default time zone by name. */
  public abstract void setDefaultTimeZone(final String timeZone);

  /** Gets the default time zone. */
  public abstract TimeZone getDefaultTimeZone();


  /** Set the GraphicsViewFactory used by this class */
  public abstract void setGraphicsViewFactory(GraphicsViewHost factory);


  /** Returns the GraphicsViewFactory used by this class */
  public abstract GraphicsViewHost getGraphicsViewFactory();


  /** Set the InputHandler used by this class */
  public abstract void setInputManager(InputHandler inputHandler);

  /** set the security helper for this */
  public abstract void setSecurityHelper(SecurityHelper sh);

  /** get the security helper for this */
  public abstract SecurityHelper getSecurityHelper();

  /** Returns the InputHandler used by this class */
  public abstract InputHandler getInputManager();


  /** Set the OutputManager used by this class */
  public abstract void setOutputManager(OutputManager outputManager);

  /** Returns the OutputManager used by this class */
  public abstract OutputManager getOutputManager();


  /** Gets the manager of named function */
  public abstract FunctionCallManager getFunctionManager();


  public abstract String format(Expression expr, final String typeName);


  public abstract String format(Expression expr, final int flags, final FormatOptions opts);


  public abstract String format(Expression expr);


  public abstract ExpressionFormatterRegistry getExpressionFormatterManager();


  /**
    * Create an Expression from an input string and evaluate it.
    *
    * @param expr  the string to turn into expressions and then evaluate.
    * @return the evaluated expression
    */
  public abstract Expression eval(final String expr) throws Exception;


  public abstract UnitFormatterConverter getUnitFormatterManager();


  /** Gets the manager of date formatters. */
  public abstract DateFormatterManager getDateFormatterManager();


  /** Returns a class for parsing date strings for this environment. */
  public abstract DateIntervalRegistry getDateParserManager();


  /** Gets the unit manager */
  public abstract UnitRegistry getUnitManager();


  public abstract DimensionRegistry getDimensionListManager();

  public abstract BaseUnitSystem getDimensionManager();


  /** Sets the default output format for dates.
    * @param formatter an object to format dates.
    */
  public abstract void setOutputDateFormatter(final JulianFormatter formatter);


  /** Gets the default output format for dates.
    * @return formatter an object to format dates.
    */
  public abstract JulianFormatter getOutputDateFormatter();


  //------------------------------------------------------------
  //  Environments

  /** Remove the current context frame--we're done processing in that frame. */
  public abstract SymbolAccessor removeContextFrame();


  /**
   * createNewFrame decides whether the symbols go into a fresh frame or the current one.
   */
  public abstract void addContextFrame(final SymbolAccessor ca, final boolean createNewFrame);


  /**
   * Declares the variable in global scope rather than the current scope.
   */
  public abstract ValueHolder declareGlobalVariable(final String name, Vector modifiers, Expression assignTo) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3;


  /**
    * Declares a new variable in the current scope having the specified properties.
    */
  public abstract ValueHolder declareVariable(String name, Vector modifiers, Expression assignTo) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3;


  public abstract ValueHolder setSymbolDefinition(final String name, final Expression expr) throws StacklessException, ExpressionException3;


  /**
    * Returns true if the named symbol is defined.
    */
  public abstract boolean isSymbolDefined(final String name);


  public abstract boolean isVariableDefined(String name);


  /**
   * barrierIsOK controls whether lookup may continue past a scope barrier.
   */
  public abstract ValueHolder getSymbolDefinition(final String name, final boolean barrierIsOK) throws StacklessException, ExpressionException3;
}
