/*
 * Wires up the default calculator environment: the constructor builds the unit, scope, formatter
 * and function managers at once, while the date, constraint, object, class, security, graphics and
 * rule managers start as null and are built on first use by synchronized getters. Name lookup in
 * getSymbolDefinition runs through the variable scope stack, then the global frame, then the unit
 * registry, then date formatters. Expression text is evaluated or parsed by one shared ParserState
 * through a single reused EvalTask, and the result is read back from the evaluator afterwards.
 * Some lazy getters depend on others: the constraint factory and the object manager need the class
 * manager built first.
 */
package calrira.parser;

import calrira.security.RestrictiveSecurityHelper;
import calrira.security.SecurityHelper;
import calrira.security.SecurityHelpers;
import calrira.pattern.AddFixupRules;
import calrira.pattern.RuleTransformer;
import calrira.pattern.TransformationRegistry;
import calrira.date.CalendarDate;
import calrira.date.DateFormatterManager;
import calrira.date.DateFunctionSource;
import calrira.date.DateIntervalRegistry;
import calrira.date.DateSupport;
import calrira.date.DefaultDateFormatter;
import calrira.date.DefaultDateFormatterManager;
import calrira.date.DefaultDateParser;
import calrira.date.DefaultDateParserManager;
import calrira.date.DefaultOutputDateFormatter;
import calrira.date.IsoDateParser;
import calrira.date.JulianDateFormatSource;
import calrira.date.JulianFormatter;
import calrira.expr.AbstractEnvironment;
import calrira.expr.BuiltinConstraintSource;
import calrira.expr.BuiltinObjectFactory;
import calrira.expr.ConstraintMismatchException;
import calrira.expr.ContextFrame;
import calrira.expr.DateFormatExpression;
import calrira.expr.DefaultConstraintFactory;
import calrira.expr.DefaultScopeStack;
import calrira.expr.DimensionListConstraintSource;
import calrira.expr.ExpressionException3;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.FunctionConstraintSource;
import calrira.expr.ReadOnlySymbolDefinition;
import calrira.expr.ScopeStack;
import calrira.expr.StacklessException;
import calrira.expr.SymbolAccessor;
import calrira.expr.SymbolTable;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.BooleanValues;
import calrira.expr.ValueHolder;
import calrira.expr.VariableDeclarationException;
import calrira.object.ClassInterfaceConstraint;
import calrira.object.ClassRegistry;
import calrira.object.DefaultClassManager;
import calrira.object.DefaultObjectManager;
import calrira.object.InterfaceRegistry;
import calrira.object.InterfaceTable;
import calrira.object.MemberAccessor;
import calrira.format.DefaultExpressionFormatterManager;
import calrira.format.DefaultUnitFormatterManager;
import calrira.format.ExpressionFormatter;
import calrira.format.ExpressionFormatterRegistry;
import calrira.format.FormatOptions;
import calrira.format.InputExpressionFormatter;
import calrira.format.OutputExpressionFormatter;
import calrira.format.UnicodeInputExpressionFormatter;
import calrira.format.UnitFormatterConverter;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionManager;
import calrira.function.FunctionCallManager;
import calrira.function.MathFunctionSource;
import calrira.graphics.CalriraImageLoader;
import calrira.graphics.GraphicsViewHost;
import calrira.graphics.GraphicsObjectTypes;
import calrira.graphics.GraphicsViewFactory;
import calrira.graphics.ImageLoaders;
import calrira.io.IOFunctionSource;
import calrira.io.InputHandler;
import calrira.io.InputManagers;
import calrira.io.OutputManager;
import calrira.io.OutputManagers;
import calrira.io.SystemStreams;
import calrira.java.JavaFunctionSource;
import calrira.text.TranslatorFunctionSource;
import calrira.units.BaseUnitManager;
import calrira.units.BaseUnitSystem;
import calrira.units.DimensionRegistry;
import calrira.units.EnglishUnitRegistry;
import calrira.units.Unit;
import calrira.units.UnitRegistry;
import calrira.units.UnitTypeRegistry;

import java.text.DateFormat;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This is a basic implementation of the Calrira environment.
 */
public class BasicEnvironment extends AbstractEnvironment {

	/**
	 * Builds the managers needed at once and leaves the others null for their getters to build. If
	 * the I/O functions cannot be created, or true and false cannot be defined, the error goes to
	 * standard error and construction goes on without them.
	 */
	public BasicEnvironment() {
		// Create default managers
		dimensionManager = new BaseUnitManager();
		dimensionListManager = new UnitTypeRegistry();
		// English unit registry, which getSymbolDefinition consults only after both the local
		// scopes and the global frame miss.
		unitManager = new EnglishUnitRegistry();
		dateParserManager = null;
		outputDateFormatter = null;
		dateFormatterManager = null;

		// Stack of local scopes that getSymbolDefinition searches first; addContextFrame pushes
		// onto it and removeContextFrame pops from it.
		variableScopes = new DefaultScopeStack();

		// The output formatter becomes the default one; the two input formatters are only
		// registered, so format(expr, name) can select them by name.
		expressionFormatterManager = new DefaultExpressionFormatterManager(OutputExpressionFormatter.INSTANCE);
		expressionFormatterManager.registerFormatter(InputExpressionFormatter.INSTANCE.getFormatterInfo());
		expressionFormatterManager.registerFormatter(UnicodeInputExpressionFormatter.INSTANCE.getFormatterInfo());

		functionManager = new FunctionManager();
		// The built-in function tables, searched after the functions that programs define.
		functionManager.addFunction(BuiltinFunctions.instance, false);
		functionManager.addFunction(new MathFunctionSource(), false);
		functionManager.addFunction(new DateFunctionSource(), false);
		functionManager.addFunction(new TranslatorFunctionSource(), false);
		functionManager.addFunction(JavaFunctionSource.instance, false);
		// The I/O source is added last and its constructor may throw, so every other function
		// source is already in place if it fails.
		try {
			functionManager.addFunction(new IOFunctionSource(), false);
		} catch (final ExpressionException ee) {
			System.err.println("BasicEnvironment:  Could not create I/O functions:\n  " + ee);
		}

		// The following accessors are only created on demand. See
		// corresponding methods of this class.
		interfaceManager = null;
		classManager = null;

		evalTask = null;
		// The evaluator gets a reference back to this environment; its task stays null until the
		// first eval or parse call sets one.
		evaluator = new ParserState(this);

		// Input and output start as shared singletons, which setOutputManager and setInputManager
		// can replace later.
		outputManager = OutputManagers.INSTANCE;
		inputManager = InputManagers.INSTANCE;
		securityHelper = null;

		// Maps unit names to the read-only symbol entries that getSymbolDefinition builds for
		// them, so repeated lookups reuse one entry.
		symbolCache = new Hashtable();

		unitFormatterManager = null;
		includeManager = null;
		constraintFactory = null;
		objectManager = null;

		// The global frame also receives variables from declareGlobalVariable and is searched only
		// after the local scopes.
		globalScope = new ContextFrame();
		// The boolean constants, which the formatters print as true and false.
		try {
			// Null constraints are passed, so both boolean values are bound with no constraint
			// attached.
			globalScope.callSymbol("true", null, BooleanValues.TRUE, this);
			globalScope.callSymbol("false", null, BooleanValues.FALSE, this);
		} catch (final ExpressionException ee) {
			System.err.println("BasicEnvironment:  Could not define true and false:\n  " + ee);
		}

		transformationRuleManager = null;

		graphicsViewFactory = null;
		calriraImageLoader = null;
		symbolicMode = false;
	}

	private BaseUnitSystem dimensionManager;

	private DimensionRegistry dimensionListManager;

	private UnitRegistry unitManager;

	private DateIntervalRegistry dateParserManager = null;

	private JulianFormatter outputDateFormatter = null;

	private DateFormatterManager dateFormatterManager = null;

	/**
	 * Checks only the scope stack, not the global frame, units or date formatters, unlike
	 * isSymbolDefined; any lookup exception is printed and counted as not defined.
	 */
	@Override
	public boolean isVariableDefined(final String name) {
		try {
			return variableScopes.findSymbol(name, false, this) != null;
		} catch (final StacklessException ce) {
			System.err.println("BasicEnvironment.isVariableDefined:  Unexpected CannotAssignException:\n  " + ce);
			return false;
		} catch (final ExpressionException3 se) {
			System.err.println("BasicEnvironment.isVariableDefined:  Unexpected CalriraSecurityException:\n  " + se);
			return false;
		}
	}

	/**
	 * Check if a given symbol is defined in this environment.
	 * 
	 * @param name
	 *            the name of the symbol to check.
	 * @return true if the symbol is defined, false if not.
	 */
	@Override
	public boolean isSymbolDefined(final String name) {
		try {
			// Runs the whole getSymbolDefinition chain with declareMode false, so a unit or date
			// formatter name also counts as defined, and the check may fill the symbol cache.
			return getSymbolDefinition(name, false) != null;
		} catch (final StacklessException ce) {
			System.err.println("BasicEnvironment.isSymbolDefined:  Unexpected CannotAssignException:\n  " + ce);
			return false;
		} catch (final ExpressionException3 se) {
			System.err.println("BasicEnvironment.isSymbolDefined:  Unexpected CalriraSecurityException:\n  " + se);
			return false;
		}
	}

	/**
	 * Returns the first match in this order: local scopes, global frame, unit registry, date
	 * formatters; returns null if none matches. Only the local scope lookup receives declareMode;
	 * the global frame is searched with false.
	 */
	@Override
	public ValueHolder getSymbolDefinition(final String name, final boolean declareMode) throws StacklessException, ExpressionException3 {
		// Look up the symbol in the variable scopes.
		ValueHolder ret = variableScopes.findSymbol(name, declareMode, this);

		// Return the value if we were able to get it.
		if (ret != null) {
			return ret;
		}

		// Else next search the global object scope frame.
		ret = globalScope.getSymbol(name, false, this);

		if (ret != null) {
			return ret;
		}
		// Next, look up into units table
		final UnitRegistry unitManager = getUnitManager();

		final Unit u = unitManager.getUnit(name);
		if (u != null) {

			// Cache results so we don't make the same UnitExpressions over and
			// over.

			// check cache
			ReadOnlySymbolDefinition se = (ReadOnlySymbolDefinition) symbolCache.get(name);
			if (se != null) {
				// A cached entry is reused only if it wraps the very same Unit object. If the
				// registry now returns a different Unit for this name, a fresh entry replaces the
				// old one. For example, two lookups of one unit name with no registry change in
				// between return the same entry object.
				if (((UnitExpression) se.getValue()).getUnit() == u) {
					// we had a cache hit and can reuse it
					return se;
				}
			}

			// if we made it here, it wasn't in the cache or it didn't match. We
			// need to create a new cache entry.
			se = new ReadOnlySymbolDefinition(BasicUnitExpression.of(u));

			symbolCache.put(name, se); // and cache it!

			// and return it
			return se;
		}
		// Finally, look up a date formatter with this name.
		final JulianFormatter dateFormatEntry = getDateFormatterManager().getFormatter(name);
		if (dateFormatEntry != null) {
			return new ReadOnlySymbolDefinition(new DateFormatExpression(dateFormatEntry));
		} else {
			return null;
		}
	}

	@Override
	public ValueHolder setSymbolDefinition(final String name, final Expression expr) throws StacklessException, ExpressionException3 {
		try {
			// Delegates assignment to the scope stack; the catch rethrows the same exception
			// unchanged.
			return variableScopes.assignSymbol(name, expr, this);
		} catch (final StacklessException ce) {
			// re-throw exception
			throw ce;
		}
	}

	@Override
	public ValueHolder declareVariable(final String name, final Vector constraints, final Expression startingValue) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3 {
		final SymbolTable cf = getConstraintFactory();

		// Constraints are resolved before declare is called, so an exception from resolveAll
		// leaves the scopes unchanged; the constraint factory itself is built on first use.
		final Vector resolvedConst = cf.resolveAll(constraints);

		return variableScopes.declare(name, resolvedConst, startingValue, this);
	}

	@Override
	public ValueHolder declareGlobalVariable(final String name, final Vector constraints, final Expression startingValue) throws VariableDeclarationException, StacklessException, ConstraintMismatchException, ExpressionException3 {
		final SymbolTable cf = getConstraintFactory();

		final Vector resolvedConst = cf.resolveAll(constraints);

		// Resolves constraints the same way as declareVariable, but binds the name in the global
		// frame through callSymbol, the same call the constructor uses for true and false.
		return globalScope.callSymbol(name, resolvedConst, startingValue, this);
	}

	@Override
	public BaseUnitSystem getDimensionManager() {
		return dimensionManager;
	}

	@Override
	public DimensionRegistry getDimensionListManager() {
		return dimensionListManager;
	}

	@Override
	public UnitRegistry getUnitManager() {
		return unitManager;
	}

	@Override
	public synchronized DateIntervalRegistry getDateParserManager() {
		// Built once on the first call; the ISO parser is registered before the default parser.
		if (dateParserManager == null) {
			dateParserManager = new DefaultDateParserManager();
			dateParserManager.putSetting(new IsoDateParser(), false);
			dateParserManager.putSetting(new DefaultDateParser(), false);
		}

		return dateParserManager;
	}

	@Override
	public synchronized JulianFormatter getOutputDateFormatter() {
		// Built from the platform's default date-time DateFormat on first use. Passing null to
		// setOutputDateFormatter makes the next call build this default again.
		if (outputDateFormatter == null) {
			final DateFormat df = DateFormat.getDateTimeInstance();
			if (df == null) {
				System.out.println("DateFormat.getDateTimeInstance() returned null!");
			}
			outputDateFormatter = new DefaultOutputDateFormatter(df);
		}

		return outputDateFormatter;
	}

	@Override
	public synchronized void setOutputDateFormatter(final JulianFormatter formatter) {
		outputDateFormatter = formatter;
	}

	@Override
	public synchronized DateFormatterManager getDateFormatterManager() {
		// Holds the named date formats that getSymbolDefinition falls back to when no variable or
		// unit matches a name.
		if (dateFormatterManager == null) {
			dateFormatterManager = new DefaultDateFormatterManager();
			dateFormatterManager.addFormatter(new JulianDateFormatSource());
			dateFormatterManager.addFormatter(new DefaultDateFormatter());
		}
		return dateFormatterManager;
	}

	private ScopeStack variableScopes;

	@Override
	public void addContextFrame(final SymbolAccessor frame, final boolean initializeToCallingValues) {
		// removeContextFrame pops whichever frame is on top, so callers pair each add with a
		// remove in last-in, first-out order.
		variableScopes.push(frame, initializeToCallingValues);
	}

	@Override
	public SymbolAccessor removeContextFrame() {
		return variableScopes.pop();
	}

	private ExpressionFormatterRegistry expressionFormatterManager;

	/**
	 * Format an expression with default formatting options.
	 * 
	 * @param expr
	 *            the expression to format.
	 * @return the formatted expression.
	 */
	@Override
	public String format(final Expression expr) {
		// Formats at level 0 with the default formatter's own default options.
		final ExpressionFormatter expressionFormatter = expressionFormatterManager.getDefaultFormatter();
		return expressionFormatter.formatExpression(expr, this, 0, expressionFormatter.getDefaultOptions());
	}

	/**
	 * Format an expression with specific formatting options.
	 * 
	 * @param expr
	 *            the expression to format.
	 * @param level
	 *            the level passed to the formatter.
	 * @param options
	 *            the formatting options to use
	 * @return the formatted expression.
	 */
	@Override
	public String format(final Expression expr, final int level, final FormatOptions options) {
		// Always uses the default formatter; only the level and the options vary between calls.
		return expressionFormatterManager.getDefaultFormatter().formatExpression(expr, this, level, options);
	}

	/**
	 * Format an expression with the specified formatter name and default
	 * formatting options.
	 * 
	 * @param expr
	 *            the expression to format.
	 * @param formatName
	 *            the name of the formatter.
	 * @return the formatted expression.
	 */
	@Override
	public String format(final Expression expr, final String formatName) {
		ExpressionFormatter localFormat = expressionFormatterManager.getFormatter(formatName);
		// An unknown formatter name is reported on standard error, and the default formatter is
		// used instead of failing.
		if (localFormat == null) {
			System.err.println("Error:  No expression formatter \"" + formatName + "\" registered.");
			localFormat = expressionFormatterManager.getDefaultFormatter();
		}
		return localFormat.formatExpression(expr, this, 0, localFormat.getDefaultOptions());
	}

	/**
	 * Return the registry used to store ExpressionFormatters in this
	 * environment.
	 *
	 * @return registry used to store ExpressionFormatters in this environment.
	 */
	@Override
	public ExpressionFormatterRegistry getExpressionFormatterManager() {
		return expressionFormatterManager;
	}

	private FunctionCallManager functionManager;

	@Override
	public FunctionCallManager getFunctionManager() {
		return functionManager;
	}

	private GraphicsViewHost graphicsViewFactory;

	@Override
	public synchronized GraphicsViewHost getGraphicsViewFactory() {
		// Built on first use unless setGraphicsViewFactory has already supplied one.
		if (graphicsViewFactory == null) {
			graphicsViewFactory = new GraphicsViewFactory("DeferredWindow");
		}
		return graphicsViewFactory;
	}

	public void setGraphicsViewFactory(final GraphicsViewHost gvf) {
		graphicsViewFactory = gvf;
	}

	private ParserState evaluator; // The object that actually does the job.
	private EvalTask evalTask;

	@Override
	public Expression eval(final String src) throws Exception {
		// add semicolon in case the user forgot it.
		if (evalTask == null) {
			// A semicolon is appended to the source text. The first call creates the shared
			// EvalTask and gives it to the evaluator; later calls only swap its source, so eval
			// and parse always run through the same task. For example, eval("1+2") runs the text
			// "1+2;".
			evalTask = new EvalTask(new SourceText(src + ";", "eval[] function"), this);
			evaluator.setTask(evalTask);
		} else {
			evalTask.setSource(new SourceText(src + ";", "eval[] function"));
		}

		evaluator.run();

		// The value is read from the evaluator's result field after run returns, so it reflects
		// the most recent run of the shared task.
		return evaluator.result;
	}

	/**
	 * Parses a whole source, such as a program file, with the evaluator and task that eval uses,
	 * and returns the program unevaluated.
	 */
	Expression parse(final ParserSource source) throws Exception {
		// Shares the task with eval in the same way, but uses the source as given, with no
		// semicolon appended.
		if (evalTask == null) {
			evalTask = new EvalTask(source, this);
			evaluator.setTask(evalTask);
		} else {
			evalTask.setSource(source);
		}
		evaluator.run();
		return evaluator.result;
	}

	private TimeZone defaultTimeZone = null;

	@Override
	public synchronized TimeZone getDefaultTimeZone() {
		// The JVM default zone is captured on the first call and kept, so later changes to the JVM
		// default are not seen here; only setDefaultTimeZone changes it afterwards.
		if (defaultTimeZone == null) {
			defaultTimeZone = TimeZone.getDefault();
		}
		return defaultTimeZone;
	}

	@Override
	public void setDefaultTimeZone(final String str) {
		final TimeZone zone = DateSupport.getTimeZone(str);
		// An unknown name leaves both the default zone and the calendar epoch unchanged and prints
		// a message through this environment's output.
		if (zone == null) {
			this.outputln("Could not find timezone named \"" + str + "\".  Default timezone unchanged.");
		} else {
			defaultTimeZone = zone;
			// The calendar epoch is reset to the new zone together with the default zone, so the
			// two stay in step.
			CalendarDate.initEpoch(zone);
		}
	}

	private OutputManager outputManager;

	@Override
	public OutputManager getOutputManager() {
		return outputManager;
	}

	public void setOutputManager(final OutputManager newOutputManager) {
		outputManager = newOutputManager;
	}

	private InputHandler inputManager;

	@Override
	public InputHandler getInputManager() {
		return inputManager;
	}

	@Override
	public void setInputManager(final InputHandler newInputManager) {
		inputManager = newInputManager;
	}

	private SecurityHelper securityHelper;

	@Override
	public synchronized SecurityHelper getSecurityHelper() {
		// A null helper, either at start or after setSecurityHelper(null), is replaced by the
		// standard helper on the next call.
		if (securityHelper == null) {
			securityHelper = SecurityHelpers.INSTANCE;
		}
		return securityHelper;
	}

	@Override
	public synchronized void setSecurityHelper(final SecurityHelper newsh) {
		securityHelper = newsh;
	}

	private Hashtable symbolCache;

	private UnitFormatterConverter unitFormatterManager;

	@Override
	public synchronized UnitFormatterConverter getUnitFormatterManager() {
		if (unitFormatterManager == null) {
			unitFormatterManager = new DefaultUnitFormatterManager();
		}
		return unitFormatterManager;
	}

	private IncludeManager includeManager;

	@Override
	public synchronized IncludeManager getIncludeManager() {
		if (includeManager == null) {
			includeManager = new DefaultIncludeManager();
		}
		return includeManager;
	}

	private SymbolTable constraintFactory;

	@Override
	public synchronized SymbolTable getConstraintFactory() {
		if (constraintFactory == null) {
			// Constraint sources are added in this order: builtin, unit types, functions, then
			// class interfaces.
			constraintFactory = new DefaultConstraintFactory();

			// Builtin constraints
			constraintFactory.addConstraintSource(BuiltinConstraintSource.INSTANCE);

			// "Unit type" (dimensionlists) constraints
			constraintFactory.addConstraintSource(new DimensionListConstraintSource(dimensionListManager));

			// Function constraints
			constraintFactory.addConstraintSource(new FunctionConstraintSource(this));

			// Class interface constraints
			if (classManager == null) {
				getClassManager(); // initialize class manager here
			}
			// The class interface source receives the classManager field directly, so the field
			// must be built before this line. Java monitors are reentrant, so calling the
			// synchronized getter while already holding this lock is allowed.
			constraintFactory.addConstraintSource(new ClassInterfaceConstraint(classManager, getInterfaceManager()));
		}
		return constraintFactory;
	}

	private MemberAccessor objectManager;

	private DefaultClassManager classManager;

	private InterfaceRegistry interfaceManager;

	@Override
	public synchronized MemberAccessor getObjectManager() {
		if (objectManager == null) {
			// Object sources are added as builtins, graphics types and system streams, then class
			// fields. The class manager is built first for the same reason as in
			// getConstraintFactory.
			objectManager = new DefaultObjectManager();

			// Builtin objects
			objectManager.addSource(BuiltinObjectFactory.INSTANCE);

			objectManager.addSource(GraphicsObjectTypes.INSTANCE);
			objectManager.addSource(SystemStreams.INSTANCE);

			// Class fields
			if (classManager == null) {
				getClassManager(); // initialize class manager here
			}
			objectManager.addSource(classManager);
		}
		return objectManager;
	}

	@Override
	public synchronized InterfaceRegistry getInterfaceManager() {
		if (interfaceManager == null) {
			interfaceManager = new InterfaceTable();
		}
		return interfaceManager;
	}

	@Override
	public synchronized ClassRegistry getClassManager() {
		if (classManager == null) {
			classManager = new DefaultClassManager();
		}

		return classManager;
	}

	private SymbolAccessor globalScope;

	/** The transformation rules used to fix up expressions */
	private RuleTransformer transformationRuleManager;

	@Override
	public synchronized RuleTransformer getTransformationRuleManager() {
		if (transformationRuleManager == null) {
			transformationRuleManager = new TransformationRegistry();
			transformationRuleManager.addRule(AddFixupRules.INSTANCE);
			// Selects the rule set named "default" as the current one, so that rules defined later
			// go there and not into the fixup rules.
			transformationRuleManager.setCurrentRuleSet("default");
		}
		return transformationRuleManager;
	}

	private CalriraImageLoader calriraImageLoader;

	@Override
	public synchronized CalriraImageLoader getCalriraImageLoader() {
		if (calriraImageLoader == null) {
			calriraImageLoader = ImageLoaders.INSTANCE;
		}
		return calriraImageLoader;
	}

	private boolean symbolicMode;

	@Override
	public void setSymbolicMode(final boolean mode) {
		symbolicMode = mode;
	}

	@Override
	public boolean getSymbolicMode() {
		return symbolicMode;
	}

	@Override
	public void setRestrictiveSecurity(final boolean enabled) {
		// Switches between the restrictive and the standard helper through setSecurityHelper, so
		// the change takes the same lock as every other helper access.
		if (enabled) {
			setSecurityHelper(RestrictiveSecurityHelper.INSTANCE);
		} else {
			setSecurityHelper(SecurityHelpers.INSTANCE);
		}
	}
}
