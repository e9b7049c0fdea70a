/*
 * Builds Calrira's built-in values from a constructor name and its argument list. create compares
 * the name against a fixed set of strings and hands the arguments to one new* method per kind, or
 * returns null for a name it does not know. Each new* method checks the argument count and the
 * runtime types of the argument expressions. It then either delegates to a helper such as
 * DictUtils, ArrayUtils, RangeExpression or the complex vector and matrix classes, or builds the
 * value itself. Bad input is reported as ArgumentException, carrying the offending argument or the
 * whole list, and the factory keeps no instance state.
 */
package calrira.expr;

import calrira.core.AbstractRationalException;
import calrira.core.Interval;
import calrira.core.NumericValue;
import calrira.date.DateInterval;
import calrira.errors.ConformalityError;
import calrira.function.BuiltinFunctions;
import calrira.function.ComplexMatrix;
import calrira.function.ComplexVector;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionOrderer;
import calrira.function.ValueComparator;
import calrira.java.JavaObjectFactory;
import calrira.source.ObjectSource;
import calrira.units.UnitMath;

/** This object is a source for built-in objects in Calrira.
*/

public class BuiltinObjectFactory implements ObjectSource {

	/**
	 * Sole instance of the factory; the private constructor below stops other code from making
	 * more.
	 */
	public static final BuiltinObjectFactory INSTANCE = new BuiltinObjectFactory();

	private BuiltinObjectFactory() {
	}

	// The name that is displayed in error messages
	@Override
        public String getSourceName() {
		return "BuiltinObjectSource";
	}

	@Override
        public Expression create(String name, IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		// Names are compared exactly and case-sensitively, so a name such as "Dict" or
		// "orderedlist" matches nothing and reaches the final null return instead of an exception.
		// Each branch passes args and env on unchanged; args may be null, and every new* method
		// tests for that before reading a child.
		if (name.equals("dict"))
			return newDictionary(args, env);
		else if (name.equals("set"))
			return newSet(args, env);
		else if (name.equals("array"))
			return newArray(args, env);
		else if (name.equals("interval"))
			return newInterval(args, env);
		else if (name.equals("range"))
			return newRange(args, env);
		else if (name.equals("count"))
			return newCount(args, env);
		else if (name.equals("OrderedList"))
			return newOrderedList(args, env);
		else if (name.equals("RingBuffer"))
			return newRingBuffer(args, env);
		else if (name.equals("Orderer"))
			return newOrderer(args, env);
		else if (name.equals("Comparator"))
			return newComparator(args, env);
		else if (name.equals("ComplexArray"))
			return newComplexArray(args, env);
		else if (name.equals("ComplexArray2D"))
			return newComplexArray2D(args, env);
		else
			return null;
	}

	/////////////////////////////////////////////////////////////////////////
	//////////////////////////////  Dictionaries  ///////////////////////////
	/////////////////////////////////////////////////////////////////////////
	
	public Expression newDictionary(IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		// A null list and an empty list both give an empty Dictionary.
		if (args == null)
			return new Dictionary();

		int numElements = args.getChildCount();

		// One argument goes to DictUtils.makeDict as a single source, and two go to
		// makeDictFromLists as two separate lists. Three or more have no constructor and are
		// rejected with the count in the message.
		if (numElements == 0)
			return new Dictionary();
		else if (numElements == 1) 
			return DictUtils.makeDict(args.getChild(0), env);
		else if (numElements == 2)
			return DictUtils.makeDictFromLists(args.getChild(0), args.getChild(1), env);
		else
			throw new ArgumentException("No constructor for dictionary with " + numElements + " arguments.",
                                              args);
	}
	
	/////////////////////////////////////////////////////////////////////////
	//////////////////////////////////  Sets  ///////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	public Expression newSet(IndexedExpressionList args, Environment env) throws ExpressionException
	{
		// A null or empty argument list gives an empty SetValue.
		if (args == null || args.getChildCount() < 1)
			return new SetValue();

		// The whole argument list, not its first child, is cast to Expression and passed on, so
		// makeSet receives all the arguments together.
		return SetUtils.makeSet((Expression) args, env);
	}
	
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////  Arrays  //////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	public Expression newArray(IndexedExpressionList args, Environment env) throws ExpressionException
	{
		// No arguments yields a zero-length array.
		if (args == null || args.getChildCount() < 1)
			return new ArrayExpression(0);

		ArrayExpression result = null;

		Expression firstArg = args.getChild(0);

		// A list as first argument selects the build-from-list form. The optional second and third
		// arguments are passed to makeArrayFromList as minExpr and maxExpr and stay null when
		// absent.
		if (firstArg instanceof IndexedExpressionList) {
			Expression minExpr = null;
			Expression maxExpr = null;

			if (args.getChildCount() >= 2)
				minExpr = args.getChild(1);

			if (args.getChildCount() >= 3)
				maxExpr = args.getChild(2);

			return ArrayUtils.makeArrayFromList((IndexedExpressionList) firstArg, 
                                                              minExpr, maxExpr, env);
		}

		try {
			// Otherwise the first argument is read as the array length; a ConformalityError from
			// asInt is turned into the argument error below.
			int firstArrayDim = BuiltinFunctions.asInt(firstArg);

			result = new ArrayExpression(firstArrayDim);

			// With a second argument, every slot from 0 to firstArrayDim - 1 is set from that same
			// initialize expression. For example, new array[3, 0] sets elements 0, 1 and 2 from
			// the expression 0. Any arguments after the second are ignored here.
			if (args.getChildCount() >= 2) {
				Expression initialize = args.getChild(1);

				for (int i=0; i < firstArrayDim; i++)
					result.setElement(i, initialize, env);
			}
		} catch(ConformalityError ce) {
			// Rethrown as an argument error that names the first argument, formatted through env,
			// and points at it.
			throw new ArgumentException("Arguments to new array[" + env.format(args.getChild(0)) 
                                                 + "] are invalid.  First argument must be an integer.",
                                                 args.getChild(0));
		}

		return result;
	}

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	///////////////////////////////  Lists  /////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/** Construct an OrderedList object.  args should be one of:
	<ul>
	<li>undefined.  In which case, normal ordering will be inferred, if
	possible.</li>
	<li>A FunctionDefinition which takes two arguments, a and b and effectively
	    performs a less-than operation.</li>
	<li>The same LT function followed by an arbitrary Expression.  This will
    	    be passed as the third argument of the LT function when comparisons
    	    are performed.</li>
	</ul>
	*/
	public Expression newOrderedList(IndexedExpressionList args, Environment env) throws ExpressionException
	{
		// No arguments gives a list with no comparison function and no extra argument.
		if (args == null || args.getChildCount() == 0)
			return new OrderedListExpression(0, null);


		// This test always holds here, since the null and zero-count cases have already returned.
		if (args.getChildCount() >= 1) {
			FunctionOrderer cmp = null;

			Expression lt = args.getChild(0);
			Expression ltArg = null;

			// Undefined as the first argument means no function, and a FunctionDefinition is
			// wrapped in a FunctionOrderer. A first argument of any other kind also leaves cmp
			// null.
			if (lt == UndefinedValue.INSTANCE) {
				cmp = null;
			} else if (lt instanceof FunctionDefinition) {
				cmp = new FunctionOrderer((FunctionDefinition) lt);
			}

			// The second argument, if present, becomes ltArg; any arguments after it are ignored.
			if (args.getChildCount() >= 2)
				ltArg = args.getChild(1);

			return new OrderedListExpression(0, cmp, ltArg);
		}

		throw new ArgumentException("new OrderedList: First argument should be " +
           "a comparison function.", args); 
	}


	/////////////////////////////////////////////////////////////////////////
	////////////////////////////////  Intervals  ////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	  * Construct an interval of units or of dates, depending on the type of
	  * the first argument.
	  */
	public Expression newInterval(IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		// Only the type of the first argument picks the form. This check rules out an empty list,
		// and the chosen method then enforces 2 or 3 arguments.
		if (args == null || args.getChildCount() < 1)
			throw new ArgumentException("Constructor for interval must take 2 or 3 arguments.", args);

		Expression first = args.getChild(0);

		if (first instanceof UnitExpression)
			return newUnitInterval(args, env);

		if (first instanceof DateValue)
			return newDateInterval(args, env);

		// A first argument that is neither a UnitExpression nor a DateValue is rejected.
		throw new ArgumentException("BuiltinObjectSource: unsupported arguments.", args);
	}

	/////////////////////////////////////////////////////////////////////////
	////////////////////////////////  UnitValues  ///////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
     * Construct an interval from 2 or 3 conformal, real-valued units.
     *
     * @param args [lower, upper] or [lower, middle, upper].
     * @param env The environment.
     *
     * @return a UnitValue containing the interval.
     */
	public Expression newUnitInterval(IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		if (args == null)
			throw new ArgumentException("Constructor for interval must take 2 or 3 arguments.", args);

		int numArgs = args.getChildCount();

		// Two arguments mean [lower, upper] and three mean [lower, middle, upper]; any other count
		// is rejected before a child is read.
		if (numArgs < 2 || numArgs > 3)
			throw new ArgumentException("Constructor for interval must take 2 or 3 arguments.", args);

		Expression startExpr = args.getChild(0);

		if (! (startExpr instanceof UnitExpression))
			throw new ArgumentException("Arguments to new interval must be real, conformal units.", startExpr);

		UnitExpression start = (UnitExpression) startExpr;

		Expression endExpr;
		
		// The upper bound is always the last argument: child 1 with two arguments, child 2 with
		// three.
		if (numArgs == 2) 
			endExpr = args.getChild(1);
		else
			endExpr = args.getChild(2);

		if (! (endExpr instanceof UnitExpression))
			throw new ArgumentException("Arguments to new interval must be real, conformal units.", endExpr);

		UnitExpression end = (UnitExpression) endExpr;
		
		Expression stepExpr;

		// Both branches read child 1. With three arguments that is the middle value; with two it
		// is the upper-bound expression again, so the type check below repeats the end check.
		if (numArgs == 2)
			stepExpr = args.getChild(1);
		else
			stepExpr = args.getChild(1);


		if (! (stepExpr instanceof UnitExpression))
			throw new ArgumentException("Arguments to new interval must be real, conformal units.", stepExpr);

		UnitExpression step  = (UnitExpression) stepExpr;

		// Start and end must be conformal. The middle is checked against start only in the
		// three-argument case below.
		if (!UnitMath.areConformal(start.getUnit(), end.getUnit()))
			throw new ArgumentException("Arguments to new interval must be real, conformal units.", args);


		NumericValue result = null;

		try {
         	// Only the numeric scales of the units go into the Interval. With scales a and b, two
         	// arguments call Interval.construct(a, b); with scales a, m and b, three call
         	// constructWithMid(a, m, b).
         	if (numArgs == 2)
				result = Interval.construct(start.getUnit().getScale(), end.getUnit().getScale());
			else {
				if (!UnitMath.areConformal(start.getUnit(), step.getUnit()))
					throw new ArgumentException("Arguments to new interval must be real, conformal units.", args);

				result = Interval.constructWithMid(start.getUnit().getScale(), step.getUnit().getScale(),
				end.getUnit().getScale());
			}
		} catch(AbstractRationalException fve) {
			// Rational-arithmetic failures from the Interval code are reported as
			// DivisionByZeroException, with the original message added.
			throw new DivisionByZeroException("Non-real arguments to constructInterval:\n " +
              fve.getMessage(), args);
		}

		// A null result from either construct call is treated as invalid input.
		if (result == null)
	        throw new ArgumentException("Invalid arguments to constructInterval", args);

		// The result carries the dimension list of the start unit together with the numeric
		// interval.
		return new UnitValue(result, start.getUnit().getDimensionList());
	}

	/////////////////////////////////////////////////////////////////////////
	///////////////////////////////  DateValues  ////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
     * Construct an interval from 2 or 3 dates.
     *
     * @param args [lower, upper] or [lower, middle, upper].
     * @param env The environment.
     *
     * @return a DateExpression containing the interval.
     */
	public Expression newDateInterval(IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		if (args == null)
			throw new ArgumentException("Constructor for interval must take 2 or 3 arguments.", args);

		int numArgs = args.getChildCount();

		if (numArgs < 2 || numArgs > 3)
			throw new ArgumentException("Constructor for interval must take 2 or 3 arguments.", args);

		Expression startExpr = args.getChild(0);

		if (! (startExpr instanceof DateValue))
			throw new ArgumentException("Arguments to new interval must be dates.", startExpr);

		DateValue start = (DateValue) startExpr;

		Expression endExpr;
		
		// As with units, the end is the last argument, and the middle, when present, is child 1.
		if (numArgs == 2) 
			endExpr = args.getChild(1);
		else
			endExpr = args.getChild(2);

		if (! (endExpr instanceof DateValue))
			throw new ArgumentException("Arguments to new interval must be dates.", endExpr);

		DateValue end = (DateValue) endExpr;
		
		Expression stepExpr;

		// With two arguments this reads the end expression again; step's date is used only in the
		// three-argument construct call.
		if (numArgs == 2)
			stepExpr = args.getChild(1);
		else
			stepExpr = args.getChild(1);


		if (! (stepExpr instanceof DateValue))
			throw new ArgumentException("Arguments to new interval must be dates.", stepExpr);

		DateValue step  = (DateValue) stepExpr;

		try {
         	// Dates enter DateInterval as Julian values from getDate().getJulian(). The
         	// three-argument overload takes them in lower, middle, upper order.
         	if (numArgs == 2)
				return new DateExpression(DateInterval.construct(start.getDate().getJulian(), end.getDate().getJulian()));
			else
				return new DateExpression(DateInterval.construct(start.getDate().getJulian(), step.getDate().getJulian(), end.getDate().getJulian()));
		} catch(AbstractRationalException fve) {
			// The exception object itself, not its message, is appended to the text, and the error
			// is attached to stepExpr, which is child 1.
			throw new DivisionByZeroException("Arguments to new interval must be dates:\n " +
              fve, stepExpr);
		}
	}


	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	//////////////////  Infinite Expression Enumerables  ////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	  * Create an arithmetic progression range.
	  */
	public static Expression newRange(IndexedExpressionList args, Environment env) throws ExpressionException
	{
		if (args == null)
			throw new ArgumentException("Constructor for range must take 2 or 3 arguments.", args);

		int numArgs = args.getChildCount();

		// Only the count is checked here. first, last and the optional skip go to
		// RangeExpression.create as given, with skip null when there are just two arguments.
		if (numArgs < 2 || numArgs > 3)
			throw new ArgumentException("Constructor for range must take 2 or 3 arguments.", args);


		Expression first = args.getChild(0);
		Expression last = args.getChild(1);
		Expression skip = null;

		if (numArgs >= 3)
			skip = args.getChild(2);

		return RangeExpression.create(first, last, skip, env);
	}

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////  Count  ///////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	  * Create a count sequence from a start value and an optional step.
	  */
	public static Expression newCount(IndexedExpressionList args, Environment env) throws ExpressionException
	{
		if (args == null)
			throw new ArgumentException("Constructor for count must take 1 or 2 arguments.", args);

		int numArgs = args.getChildCount();

		// A start and an optional step; skip stays null when only the start is given.
		if (numArgs < 1 || numArgs > 2)
			throw new ArgumentException("Constructor for count must take 1 or 2 arguments.", args);


		Expression first = args.getChild(0);
		Expression skip = null;

		if (numArgs >= 2)
			skip = args.getChild(1);

		// Expressions go to CountExpression.create as given, without being checked here.
		return CountExpression.create(first, skip, env);
	}

	public Expression newRingBuffer(IndexedExpressionList args, Environment env) throws ExpressionException 
	{
		// Exactly one argument, the size, is accepted.
		if (args == null || args.getChildCount() != 1)
			 throw new ArgumentException("RingBuffer.new:  Constructor takes 1 argument, which is the size as a positive integer.", args);

		try {
			int ringSize = BuiltinFunctions.asInt(args.getChild(0));

			// Zero and negative sizes are rejected here, with the value in the message.
			if (ringSize <= 0)
				throw new ArgumentException("RingBuffer.new:  Size must be a positive integer.  Size was " + ringSize, args); 

			return new RingBuffer(ringSize);
		} catch(ConformalityError ce) {
			// A size that asInt cannot read as an integer is reported with the whole argument list
			// in the message.
			throw new ArgumentException("RingBuffer.new:  Size must be a positive integer.  Argument was " +
				args, args);
		}
	}

	public Expression newOrderer(IndexedExpressionList args, Environment env) throws ExpressionException 
	{
		// A wrong count first prints the formatted arguments to standard error, then throws.
		if (args == null || args.getChildCount() != 1) {
			System.err.println(env.format(args));
			 throw new ArgumentException("Orderer.new:  Constructor takes 1 argument, which is a function.", args);
		}

		Expression fn = args.getChild(0);

		// Only a FunctionDefinition is accepted. Its FunctionOrderer is returned wrapped through
		// JavaObjectFactory as a Java object, not as a native expression.
		if (fn instanceof FunctionDefinition) {
			FunctionOrderer ord = new FunctionOrderer((FunctionDefinition) fn);
			return JavaObjectFactory.wrapObject(ord);
		}

		throw new ArgumentException("Orderer.new:  argument must be a function.", args);
	}

	public Expression newComparator(IndexedExpressionList args, Environment env) 
		throws ExpressionException 
	{
		// One or two arguments are accepted: the comparison function and optional extra data.
		if (args == null || args.getChildCount() < 1 || args.getChildCount() > 2)
			 throw new ArgumentException("Comparator.new:  Constructor takes 1 or 2 arguments.  Argument 1 is a function and argument 2 is arbitrary data passed to the comparison..", args);

		Expression fn = args.getChild(0);
		Expression extra = null;

		if (args.getChildCount() >= 2)
			extra = args.getChild(1);

		// The ValueComparator is built from the orderer, this call's env and extra, which is null
		// when only the function was given.
		if (fn instanceof FunctionDefinition) {
			FunctionOrderer ord = new FunctionOrderer((FunctionDefinition) fn);
			return JavaObjectFactory.wrapObject(new ValueComparator(ord, env, extra));
		}

		throw new ArgumentException("Comparator.new:  first argument must be a function.", args);
	}


	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	//////////////////////  Special Case Arrays  ////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	  * Factory for complex arrays.
	  */
	public Expression newComplexArray(IndexedExpressionList args, Environment env) 
		throws ExpressionException 
	{
		// A null or empty list is rejected at once, with the formatted arguments in the message.
		if (args == null || args.getChildCount() < 1)
			 		throw new ArgumentException("Arguments to new ComplexArray are invalid.  Args are " +
               env.format(args), args);
							
		Expression first = args.getChild(0);

		// We've got another ComplexArray to copy.  Make a copy.
		if (first instanceof ComplexVector) {
			// Only counts of one and two are handled for a ComplexVector first argument. Other
			// counts fall through to the checks below and end in the final error.
			if (args.getChildCount() == 1)
				return new ComplexVector((ComplexVector) first);
			else if (args.getChildCount() == 2) {
				try {
					// The second argument is the length for the copy and must convert to an int.
					int length = BuiltinFunctions.asInt(args.getChild(1));
					return new ComplexVector((ComplexVector) first, length);
				} catch(ConformalityError ce) {
					throw new ArgumentException("Arguments to new ComplexArray[ComplexArray, int] are invalid." +
							"  Second argument must be an integer.", args.getChild(0));
				}
			}
		}

		// We've got an array of expressions.  Construct complex values with
		// those elements.
		if (first instanceof IndexedExpressionList) {
			// A list builds a vector from its elements only when it is the sole argument. Numeric
			// failures while converting those elements become argument errors on child 0.
			try {
				if (args.getChildCount() == 1)
					return new ComplexVector((IndexedExpressionList) first);
			} catch(AbstractRationalException ne) {
				throw new ArgumentException("Arguments to new ComplexArray[array] are invalid.  " +
						"Numeric exception:\n  " + ne, args.getChild(0));
			}
		}

		// Here, we'll construct a ComplexArray of the given size.
		if (args.getChildCount() == 1) {
			// The remaining single-argument case reads the argument as a length; for example, new
			// ComplexArray[8] makes an 8-element vector.
			try {
				int length = BuiltinFunctions.asInt(first);
				return new ComplexVector(length);
			} catch(ConformalityError ce) {
				throw new ArgumentException("Arguments to new ComplexArray[" + env.format(args.getChild(0)) 
					+ "] are invalid.  First argument must be an integer.", args.getChild(0));
			}
		}

		// Reached for any other combination, such as a list followed by further arguments.
		throw new ArgumentException("Arguments to new ComplexArray are invalid.  Args are " +
               env.format(args), args);
	}

	/**
	  * Factory for complex 2D arrays.
	  */
	public Expression newComplexArray2D(IndexedExpressionList args, Environment env)
		throws ExpressionException
	{
		if (args == null || args.getChildCount() < 1)
			 		throw new ArgumentException("Arguments to new ComplexArray2D are invalid.  Args are " +
               env.format(args), args);
							
		Expression first = args.getChild(0);

		// We've got another ComplexMatrix to copy.  Make a copy.
		if (first instanceof ComplexMatrix) {
			// One argument copies the matrix, and three supply new row and column counts for the
			// copy. Other counts fall through.
			if (args.getChildCount() == 1)
				return new ComplexMatrix((ComplexMatrix) first);
			else if (args.getChildCount() == 3) {
				try {
					int rows = BuiltinFunctions.asInt(args.getChild(1));
					int cols = BuiltinFunctions.asInt(args.getChild(2));
					return new ComplexMatrix((ComplexMatrix) first, rows, cols);
				} catch(ConformalityError ce) {
					throw new ArgumentException("Arguments to new ComplexArray2D[ComplexArray2D, rows, cols] are invalid." +
							"  Second and third argument must be integers.", args);
				}
			}
		}

		// We've got an array of expressions.  Construct complex values with
		// those elements.
		if (first instanceof IndexedExpressionList) {
			// As in newComplexArray, a list is converted only when it is the sole argument, and
			// numeric failures become argument errors.
			try {
				if (args.getChildCount() == 1)
					return new ComplexMatrix((IndexedExpressionList) first);
			} catch(AbstractRationalException ne) {
				throw new ArgumentException("Arguments to new ComplexArray[array] are invalid.  " +
						"Numeric exception:\n  " + ne, args.getChild(0));
			}
		}

		// Here, we'll construct a ComplexArray2D with the given rows and columns.
      if (args != null && args.getChildCount() == 2) {
            // Two integers give a rows by cols matrix; for example, [2, 3] makes two rows of three
            // columns.
            try {
					int rows = BuiltinFunctions.asInt(args.getChild(0));
					int cols = BuiltinFunctions.asInt(args.getChild(1));
					return new ComplexMatrix(rows, cols);
            } catch (ConformalityError e) {
                throw new ArgumentException("Arguments to new ComplexArray[" + env.format(args.getChild(0)) 
                        + ", " + env.format(args.getChild(1))
			   		 + "] are invalid.  Both arguments must be integers.", args);
            }
      }

		// Any other argument shape ends here, with the formatted list in the message.
		throw new ArgumentException("Arguments to new ComplexArray2D are invalid.  Args are " +
               env.format(args), args);
	}

}
