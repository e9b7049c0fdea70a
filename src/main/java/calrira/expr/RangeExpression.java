/*
 * Builds an inclusive enumeration from a start, an end and an optional step, choosing the
 * enumerator from the evaluated types of the bounds: numeric units, booleans, dates or
 * one-character strings. Both evaluate and getEnumeration go through toEnumerable, which evaluates
 * the children again on every call and returns a new private enumerator. Each enumerator is its
 * own iterator, so it keeps mutable position state and is advanced by getNext until it returns
 * null. Unit bounds that are integers with no overflow risk are stepped with primitive ints; all
 * other unit ranges use unit arithmetic.
 */
package calrira.expr;

import calrira.errors.ConformalityError;
import calrira.errors.DimensionException;
import calrira.function.BuiltinFunctions;
import calrira.core.AbstractRationalException;
import calrira.core.ConstantReal;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.pattern.Bindings;
import calrira.text.TextUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * This class represents a range operator.
 */
public class RangeExpression extends CompositeExpression implements Enumerable {
    
    /** Constructs a new range expression 
     * This is a composite expression whose children are the start value
     * and end value of the range.
     */
    public RangeExpression(Expression start, Expression end) {
        // Child 0 is the start and child 1 the end; having only two children is what later methods
        // read as "no step given".
        super(2);
        addChild(start);
        addChild(end);
    }

    /**
     * Create a range expression specifying the step.
     */
    public RangeExpression(Expression start, Expression end, Expression step) {
        // The step is child 2; the create methods test getChildCount to tell whether it exists.
        super(3);
        addChild(start);
        addChild(end);
        addChild(step);
    }


    @Override
    public ExpressionIterator getEnumeration(Environment environment) throws ExpressionException {
        // A fresh enumerator is built on each call, so two enumerations of the same range
        // expression do not share position.
        return toEnumerable(environment).getEnumeration(environment);
    }
    
    /** Returns the range enumeration. */
    public Enumerable toEnumerable(Environment env) throws ExpressionException {
        // Both bounds are evaluated once here; the type tests below run in order and the first
        // pair whose two bounds share a supported type wins, so mixed types such as a unit and a
        // date end in the exception.
        final Expression start = getChild(0).evaluate(env);
        final Expression end = getChild(1).evaluate(env);

        if ((start instanceof UnitExpression) && (end instanceof UnitExpression)) {
            return createUnitRange((UnitExpression)start, (UnitExpression)end, env);
        }
        
        if ((start instanceof BooleanValued) && (end instanceof BooleanValued)) {
            return new BooleanRangeEnumerator(((BooleanValued)start).isTrue(),
                                              ((BooleanValued)end).isTrue(), env);
        }

        // These are the expression-level DateValue, unwrapped with getDate to reach the calendar
        // date.
        if ((start instanceof DateValue) && (end instanceof DateValue)) {
            return createDateRange(((DateValue)start).getDate(),
                                   ((DateValue)end).getDate(), env);
        }

        if ((start instanceof StringExpression) && (end instanceof StringExpression)) {
            return createStringRange(((StringExpression)start).getText(),
                                     ((StringExpression)end).getText(), env);
        }

        throw new ArgumentException("Bounds in range expression are of unsupported types: (" + 
                                    env.format(start) + ", " + env.format(end) + ")", this);
    }

    
    /**
     * Dates have no default step, so a missing child 2 is rejected; the step must evaluate to a
     * unit whose scale is not zero, otherwise the enumeration would never advance.
     */
    public Enumerable createDateRange(calrira.date.DateValue start, calrira.date.DateValue end, Environment env) throws ExpressionException {
        if (getChildCount() < 3)
            throw new ArgumentException("Range expression: if boundaries are dates, step must be specified.", this);

        Expression child = getChild(2).evaluate(env);
        if (!(child instanceof UnitExpression))
            throw new ArgumentException("Step in range expression is not a unit.", child);
        
        UnitExpression unit = (UnitExpression) child;
        try {
            // Scale is compared through IntervalSupport, whose failures are turned into
            // ArgumentException below.
            if (IntervalSupport.compare(unit.getUnit().getScale(), ConstantReal.ZERO) == 0)
                throw new ArgumentException("Step in range expression must not be zero.", this);
            // The enumerator captures the end date's Julian value once and adds the step unit to
            // the current date on each getNext.
            return new DateRangeEnumerator(start, end, unit.getUnit());
        } catch (AbstractRationalException ae) {
            throw new ArgumentException("Expressions not valid in range operator: " + ae, this);
        } catch (IntervalOverlapException ioe) {
            throw new ArgumentException("Expressions not valid in range operator: " + ioe, this);
        }
    }
    
    /**
     * Tries a fast primitive-int enumerator first and falls back to a unit-arithmetic enumerator
     * when the values are not integers or the range could overflow an int.
     */
    private Enumerable createUnitRange(UnitExpression start, UnitExpression end, Environment env) throws ExpressionException {
        boolean hasStep = false;
        Unit actualStart = start.getUnit();        
        Unit actualEnd = end.getUnit();
        Unit actualStep;
        
        if (getChildCount() == 3) {
            hasStep = true;
            Expression child = getChild(2).evaluate(env);
            if (!(child instanceof UnitExpression))
                throw new ArgumentException("Step in range expression is not a unit.", child);
            actualStep = ((UnitExpression)child).getUnit();
        } else {
            // With no step, the unit fallback uses dimensionless one, matching the int default ic
            // = 1.
            actualStep = DimensionlessUnitValue.ONE;
        }
        
        try {
            // If any bound or step is rejected by UnitMath.toInt with ConformalityError, the catch
            // below skips straight to the general enumerator rather than failing.
            int ia = UnitMath.toInt(actualStart);
            int ib = UnitMath.toInt(actualEnd);
            int ic;
            if (hasStep) {
                ic = UnitMath.toInt(actualStep);
            } else {
                ic = 1;
            }

            // Zero is rejected before direction is chosen; with a zero step the current value
            // would never pass the end.
            if (ic == 0)
                throw new ArgumentException("Step in range expression must not be zero.", this);

            // Since ic is non-zero here, this is the same as ic > 0, which IntegerRangeEnumerator
            // also uses.
            boolean ascending = ic >= 0;

            // We're going to check to see if we overflow an integer with this range.  If not,
            // then return an enumerator that enumerates over native Java primitive ints.  This
            // is much faster than doing arbitrary-precision math.
            if (ascending) {
                // Check for int overflow.  If no overflow, return new IntegerRangeEnumerator
                if ((Integer.MAX_VALUE - ic) >= ib)
                    return new IntegerRangeEnumerator(ia, ib, ic);
            } else {
                // For a negative step, Integer.MIN_VALUE - ic equals MIN_VALUE + |ic| without
                // overflow, so this requires ib >= MIN_VALUE + |ic|; e.g. ic = -3 needs ib >=
                // MIN_VALUE + 3. When the ascending or descending check fails, control falls
                // through to the general enumerator instead of raising an error.
                if ((Integer.MIN_VALUE - ic) <= ib)
                    return new IntegerRangeEnumerator(ia, ib, ic);
            }                
               
        } catch (ConformalityError ce) {
            // If these aren't dimensionless integers, that's OK.
            // The general enumerator below handles them.
        }

        // Reached when the int path does not apply, for non-integer or dimensioned values or a
        // range near the int limits.
        try {
            if (IntervalSupport.compare(actualStep.getScale(), ConstantReal.ZERO) == 0)
                throw new ArgumentException("Step in range expression must not be zero.", this);
            // Conformality of start, end and step is not checked here; a mismatch surfaces only
            // when getNext first adds the step.
            return new RangeEnumerator(actualStart, actualEnd, actualStep);
        } catch (AbstractRationalException ae) {
            throw new ArgumentException("Expressions not valid in range operator: " + ae, this);
        } catch (IntervalOverlapException ioe) {
            throw new ArgumentException("Expressions not valid in range operator: " + ioe, this);
        }
    }

    
    /** Create a character range */
    public Enumerable createStringRange(String start, String end, Environment env) throws ExpressionException {
        // A character range defaults to a step of one code point; any given step must be a
        // dimensionless integer.
        int step = 1; // Default step

        if (getChildCount() > 2) {
            final Expression child = getChild(2).evaluate(env);
            try {
                step = BuiltinFunctions.asInt(child);
            } catch (ConformalityError ce) {
                throw new ArgumentException("Step in char range expression must be a dimensionless integer.", child);
            }
        }

        if (step == 0)
            throw new ArgumentException("Step in range expression must not be zero.", this);

        // Each bound must have length 1 as measured by TextUtils.length, and its first code point
        // becomes the numeric bound; e.g. "a" to "e" with step 2 yields a, c, e.
        if ((TextUtils.length(start) == 1) && ((TextUtils.length(end) == 1)))
            return new CharRangeEnumerator(TextUtils.codePointAt(start, 0), TextUtils.codePointAt(end, 0), step);

        throw new ArgumentException("Range expression: if boundaries are strings, length of both strings must be 1 character.", this);
    }

    /**
     * Not constant, because the result depends on evaluating the children in an environment.
     */
    @Override
    public boolean isConstant() { return false; }

    /**
     * Range expressions match structurally: equivalent start, end and step children make two
     * ranges equivalent.
     */
    @Override
    public boolean isEquivalentTo(Expression other,
                                  Bindings env,
                                  Environment globalEnv,
                                  boolean equalExpressions) {
        if (this == other)
            return true;

        // Range expressions can be matched to other range expressions
        if (other instanceof RangeExpression)
            return childrenEqual(other, env, globalEnv, equalExpressions);

        return false;
    }

    @Override
    public String getTypeName() { return NAME; }

    public static final String NAME = "range";
    
    /** A more efficient range enumeration implementation when all the
     *  terminals are dimensionless integers that fit in an int. */
    private static class IntegerRangeEnumerator extends TerminalExpression 
        implements Enumerable, ExpressionIterator 
    {

        /**
         * current is the next value to return, advanced by step after each return; end is
         * inclusive.
         */
        private int current;
        private int end;
        private int step;
        private boolean ascending;

        public IntegerRangeEnumerator(int start, int end, int step) {
            this.current = start;
            this.end = end;
            this.step = step;
            // step is never zero here, so ascending fully decides the direction.
            this.ascending = (step>0);
        }
        

        @Override
        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            return this;
        }
        
      
        /**
         * Stops once current has moved past end in the step's direction; e.g. 1 to 5 step 2 yields
         * 1, 3, 5, then current is 7 and null is returned. If start is already beyond end, the
         * first call returns null and the range is empty.
         */
        public DimensionlessUnitValue nextValue(Environment env) throws ExpressionException {
            if (ascending) {
                if (current > end)
                    return null;
            } else {
                if (current < end)
                    return null;
            }
            
            final DimensionlessUnitValue retval = DimensionlessUnitValue.ofInt(current);
            // The overflow check in createUnitRange keeps end + step within int range, and current
            // never exceeds end before this addition, so the sum cannot wrap.
            current += step;
            return retval;
        }
        
        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            return nextValue(env);
        }
        
        /**
         * No resources are held, so there is nothing to release.
         */
        @Override
        public void dispose() {
        }

        @Override
        public String getTypeName() { return NAME; }

        public static final String NAME = "IntegerRangeEnumerator";

        @Override
        public Expression evaluate(Environment env) {
            // Evaluating returns the enumerator itself and only prints a notice, leaving its
            // position unchanged.
            System.out.println("Evaluating IntegerRangeEnumerator... this is probably unexpected.");
            System.out.println("IntegerRangeEnumerator should be used in a context that expects an enumerating expression.");
            return this;
        }
        

        @Override
        public boolean isConstant() { 
            return false; 
        }
        
        @Override
        public boolean isEquivalentTo(Expression other,
                                      Bindings env,
                                      Environment globalEnv,
                                      boolean exactMatch) {
            // Equivalence is by identity only, since each instance carries its own iteration
            // position.
            return this == other;
        }
    }


    /** A more efficient range enumeration implementation when all the
     *  elements of the range are characters. */
    private static class CharRangeEnumerator extends TerminalExpression 
        implements Enumerable, ExpressionIterator 
    {

        /**
         * Same stepping scheme as IntegerRangeEnumerator, but the values are Unicode code points.
         */
        private int current;
        private int end;
        private int step;
        private boolean ascending;

        public CharRangeEnumerator(int start, int end, int step) {
            this.current = start;
            this.end = end;
            this.step = step;
            this.ascending = (step>0);
        }
        

        @Override
        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            return this;
        }
        
      
        /**
         * Inclusive like the integer version; e.g. "e" to "a" with step -2 yields e, c, a, then
         * null.
         */
        public StringExpression nextChar(Environment env) throws ExpressionException {
            if (ascending) {
                if (current > end)
                    return null;
            } else {
                if (current < end)
                    return null;
            }
            
            // Each code point is turned into a new string expression before current advances.
            final StringExpression retval = TextUtils.codePointExpression(current);
            current += step;
            return retval;
        }
        
        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            return nextChar(env);
        }
        
        @Override
        public void dispose() {
        }

        @Override
        public String getTypeName() { return NAME; }

        public static final String NAME = "CharRangeEnumerator";


        @Override
        public Expression evaluate(Environment env) {
            System.out.println("Evaluating CharRangeEnumerator... this is probably unexpected.");
            System.out.println("CharRangeEnumerator should be used in a context that expects an enumerating expression.");

            return this;
        }

        @Override
        public boolean isConstant() { return false; }
        
        @Override
        public boolean isEquivalentTo(Expression other,
                                      Bindings env,
                                      Environment globalEnv,
                                      boolean exactMatch) {
            // Identity only, for the same reason as the other enumerators: each holds mutable
            // position.
            return this == other;
        }
    }


    /**
     * A lightweight enumerator for generating boolean ranges.
     * 
     * A Boolean range like "true to false" would return just
     * "true, false".  A range like "true to true" or "false to false"
     * will just return that value exactly once.
     */
    private static class BooleanRangeEnumerator extends TerminalExpression 
        implements Enumerable, ExpressionIterator 
    {

        /**
         * values holds one or two booleans in output order, count is how many, and index is the
         * next slot to return.
         */
        private int index;
        private boolean[] values;
        private int count;

        /** Create a boolean range enumerator. */
        public BooleanRangeEnumerator(boolean start, boolean end, Environment env) {
            // Equal bounds produce a single value, so true to true yields only true.
            if (start == end) {
                count = 1;
            } else {
                count = 2;
            }
            values = new boolean[count];
            
            values[0] = start;
            if (count == 2)
                values[1] = end;
            index = 0;
        }
        

        @Override
        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            return this;
        }
        
        
        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            // Once index reaches count, every further call returns null.
            if (index == count)
                return null;
            
            return BooleanValues.of(values[index++]);
        }
            
        
        @Override
        public void dispose() {
            // Drops the value array; the enumerator should not be advanced after this.
            values = null;
        }


        @Override
        public String getTypeName() { return NAME; }

        public static final String NAME = "BooleanRangeEnumerator";

        @Override
        public Expression evaluate(Environment env) {
            System.out.println("Evaluating BooleanRangeEnumerator... this is probably unexpected.");
            System.out.println("BooleanRangeEnumerator should be used in a context that expects an enumerating expression.");

            return this;
        }
        

        @Override
        public boolean isConstant() { 
            return false; 
        }
        
        @Override
        public boolean isEquivalentTo(Expression other,
                                      Bindings env,
                                      Environment globalEnv,
                                      boolean exactMatch) {
            return this == other;
        }
    }


    private static class RangeEnumerator extends TerminalExpression
        implements Enumerable, ExpressionIterator
    {

        /**
         * current is the next unit to return; it is replaced with current + step after each
         * return, while end and step stay fixed.
         */
        private Unit current;
        private Unit end;
        private Unit step;
        private boolean ascending;


        /**
         * Create a range enumerator.
         * 
         * @param start start of range, must be conformal with end, and conformal with step
         * @param end end of range, must be conformal with start and conformal with step
         * @param step step, must be conformal with start and end
         */
        public RangeEnumerator(Unit start, Unit end, Unit step) throws AbstractRationalException, IntervalOverlapException {
            this.current = start;
            this.end = end;
            this.step = step;

            // The caller has already rejected a zero step, so a non-positive step here means a
            // descending range.
            this.ascending = UnitMath.isPositive(step);
        }

        @Override
        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            // This is a terminal expression so we can use ourselves as an iterator without iterator factory.
            return this;
        }

        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            try {
                if (ascending) {
                    // The comparison is inclusive: the end value itself is returned when the steps
                    // land on it exactly.
                    if (UnitMath.compare(current, end) > 0)
                        return null;
                } else {
                    if (UnitMath.compare(current, end) < 0)
                        return null;
                }

                final UnitExpression retval;
                retval = BasicUnitExpression.of(current);
                // UnitMath.add throws DimensionException when step does not conform to current,
                // which the catch below reports.
                current = UnitMath.add(current, step);
                return retval;
                
            } catch (DimensionException de) {
                // Tells apart two failures: endpoints that do not conform to each other, and
                // conformal endpoints paired with a step that does not conform to them.
                if (!UnitMath.areConformal(current, end)) {
                    // If endpoints are not conformal, that's bad.
                    throw new DimensionMismatchException(
                            "Expressions at endpoints not conformal in range operator.",
                            de, this, env);
                }
                
                // Range operator endpoints are conformal, but require you to specify an step.
                throw new DimensionMismatchException(
                        "Range operator endpoints are conformal, but require you to specify an conformal step.",
                        de, this, env);
            } catch (AbstractRationalException ae) {
                throw new ArgumentException("Expressions not valid in range operator: " + ae, this);
            } catch (IntervalOverlapException ioe) {
                throw new ArgumentException("Expressions not valid in range operator: " + ioe, this);
            }

        }

        @Override
        public void dispose() {
            // Clearing the fields releases the units; getNext is not expected after dispose.
            current = null;
            end = null;
            step = null;
        }

        @Override
        public String getTypeName() { return NAME; }

        public static final String NAME = "RangeEnumerator";

        @Override
        public Expression evaluate(Environment env) {
            System.out.println("Evaluating RangeEnumerator... this is probably unexpected.");
            System.out.println("RangeEnumerator should be used in a context that expects an enumerating expression.");

            return this;
        }

        @Override
        public boolean isConstant() {
            return false;
        }

        @Override
        public boolean isEquivalentTo(Expression other, Bindings env, Environment globalEnv, boolean exactMatch) {
            return this == other;
        }
    }
    
    
    private static class DateRangeEnumerator extends TerminalExpression
        implements Enumerable, ExpressionIterator
    {

        /**
         * start is the next date to return and is replaced after each step; endJulian is the end's
         * Julian value, fixed at construction.
         */
        private calrira.date.DateValue start;
        private NumericValue endJulian;
        private Unit step;
        private boolean ascending;


        /**
         * Create a date range enumerator.
         * 
         * @param start start of range
         * @param end end of range
         * @param step step added to each successive date
         */
        public DateRangeEnumerator(calrira.date.DateValue start, calrira.date.DateValue end, 
                                    Unit step) throws AbstractRationalException, IntervalOverlapException {
            this.start = start;
            this.endJulian = end.getJulian();
            this.step = step;

            this.ascending = UnitMath.isPositive(step);
        }


        @Override
        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            // This is a terminal expression so we can use ourselves as an iterator without iterator factory.
            return this;
        }


        @Override
        public Expression getNext(Environment env) throws ExpressionException {
            try {
                if (ascending) {
                    // Dates are compared by Julian value, inclusive of the end date, with the
                    // direction taken from the sign of the step.
                    if (IntervalSupport.compare(start.getJulian(), endJulian) > 0)
                        return null;
                } else {
                    if (IntervalSupport.compare(start.getJulian(), endJulian) < 0)
                        return null;
                }

                final DateExpression retval = new DateExpression(start);
                // The step unit is added through the environment's unit manager; a step that is
                // not a time-like unit raises DimensionException, reported below.
                start = calrira.date.DateArithmetic.addUnitToDate(start, step, env.getUnitManager());
                return retval;
                
            } catch (DimensionException de) {
                // If endpoints are not conformal, that's bad.
                throw new DimensionMismatchException(
                        "Expressions not conformal in range operator.",
                        de, this, env);
            } catch (AbstractRationalException ae) {
                throw new ArgumentException("Numeric error in range operator:\n " + ae, this);
            } catch (IntervalOverlapException ioe) {
                throw new ArgumentException("Invalid arguments to range operator:\n " + ioe, this);
            }

        }

        @Override
        public void dispose() {
            // Clearing the fields releases the date state; getNext is not expected after dispose.
            start = null;
            endJulian = null;
            step = null;
        }

        @Override
        public String getTypeName() { return NAME; }

        public static final String NAME = "DateRangeEnumerator";

        @Override
        public Expression evaluate(Environment env) {
            System.out.println("Evaluating DateRangeEnumerator... this is probably unexpected.");
            System.out.println("DateRangeEnumerator should be used in a context that expects an enumerating expression.");

            return this;
        }

        @Override
        public boolean isConstant() {
            return false;
        }

        @Override
        public boolean isEquivalentTo(Expression other, Bindings env, Environment globalEnv, boolean exactMatch) {
            return this == other;
        }
    }


    
    /** Utility function - returns a new range constructed from its arguments.  If you
     * pass a null step, no step will be added. */
    public static Expression create(Expression start, Expression end, Expression step, Environment env) {
        // A null step gives the two-child form, which the create methods treat as "use the default
        // step".
        if (step == null)
            return new RangeExpression(start, end);
        return new RangeExpression(start, end, step);
    }

    @Override
    public Expression evaluate(Environment env) throws ExpressionException {
        // Evaluating a range returns a stateful enumerator rather than a list of values, and a new
        // one each time.
        return toEnumerable(env);
    }
}
