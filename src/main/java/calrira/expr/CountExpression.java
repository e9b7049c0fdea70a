/*
 * Builds an endless arithmetic sequence of units. Evaluation reads the start child, and the step
 * child when there is one, then wraps them in a fresh CountEnumerator. That enumerator serves as
 * both the Enumerable and its own iterator, so everyone holding it shares its running value. Each
 * getNext returns the current value and then adds the step. A non-unit start or step fails during
 * evaluation, while a unit mismatch between them shows up only at the first getNext.
 */
package calrira.expr;

import calrira.pattern.Bindings;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** Represents the "count" expression, which enumerates values starting at a
    start value and advancing by a step (1 if no step is given).
*/

public class CountExpression extends CompositeExpression implements Enumerable {

    /**
     * Child 0 is always the start; with a single child, createEnumeration falls back to a step of
     * DimensionlessUnitValue.ONE.
     */
    public CountExpression(final Expression start) {
        super(1);
        addChild(start);
    }
    
    public CountExpression(final Expression start, final Expression step) {
        super(2);
        addChild(start);
        addChild(step);
    }
    
    /**
     * Start and step are evaluated again on every call, so each enumeration begins afresh from
     * their current values.
     */
    public ExpressionIterator getEnumeration(Environment env) 
            throws ExpressionException
    {
        Enumerable e = toEnumerable(env);
        return e.getEnumeration(env);
    }

    public Enumerable toEnumerable(Environment env) throws ExpressionException {
        final Expression start = getChild(0).evaluate(env);

        // Only a UnitExpression start is accepted; any other result raises ArgumentException
        // carrying the formatted value.
        if (start instanceof UnitExpression)
             return createEnumeration(start, env);
         throw new ArgumentException("Bounds in count expression are of unsupported types: (" +
                                     env.format(start) + ")", this);
    }

    private Enumerable createEnumeration(final Expression start, 
                                         final Environment env) throws ExpressionException
    {
        final Unit a = ((UnitExpression)start).getUnit();
        final Unit b;
        // The child count decides whether child 1 is a step; a step that is not a unit is rejected
        // here, before any value is produced.
        if (getChildCount() == 2) {
            // We're using a step
            Expression s = getChild(1).evaluate(env);
            if (s instanceof UnitExpression)
                b = ((UnitExpression)s).getUnit();
            else
                throw new ArgumentException("Step in count expression is not a unit.", s);
        }
        else
            b = DimensionlessUnitValue.ONE;

        return new CountEnumerator(a, b);
    }
    

    /*  Returns whether the expression never changes (of evaluates
        to a different value.   */
    public boolean isConstant() {
        return false;
    }

    /** Returns true if this expression is equivalent to another. */
    
    public boolean isEquivalentTo(Expression expr,
                                  Bindings bindings,
                                  Environment env, boolean resetUse) {
        // Identity short-cuts the check; otherwise two count expressions match when their start
        // and optional step children are equivalent under the bindings.
        if (this == expr)
            return true;
        
        if (expr instanceof CountExpression) {
            return super.childrenEqual(expr, bindings, env, resetUse);
        }
            
        return false;
    }

    /** Returns the name of the operator */
    public String getTypeName() {
        return COUNT_NAME;
    }


    /**
     * Returns a CountExpression with or without a step.
     * 
     * @param start
     *            the start expression
     * @param step
     *            the step expression, or null if there is none
     * @param env
     *            the current environment
     * @return the expression
     */

    public static Expression create(Expression start,
                                    Expression step,
                                    Environment env)
    {
        if (step == null) {
            return new CountExpression(start);
        } 

        return new CountExpression(start, step);
    }

    
    /** Evaluates to the enumerator for this expression. */
    public Expression evaluate(Environment env) throws ExpressionException {
        // Evaluation yields the enumerator rather than a number, so a count expression is useful
        // only where an enumerable is expected.
        return toEnumerable(env);
    }
    
    /** The actual implementation of the enumeration. */
    private static class CountEnumerator extends TerminalExpression
            implements Enumerable, ExpressionIterator {
        private Unit currentValue;

        private Unit step;

        public static final String ENUMERATOR_NAME = "CountEnumerator";

        public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean resetUse) 
        {
            return this == expr;
        }
        
        
        public String getTypeName() {
            return "CountEnumerator";
        }

        public CountEnumerator(final Unit start,
                               final Unit step) {
            this.currentValue = start;
            this.step = step;
        }

        public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
            return this;
        }
        
        /**
         * Example: start 1 and step 2 give 1, 3, 5 and so on. This method never returns null, so
         * the caller must end the loop itself.
         */
        public Expression getNext(Environment env) throws ExpressionException {
            final Expression cval;
            try
            {
                cval = BasicUnitExpression.of(currentValue);
                // The value is wrapped before the add, so it holds the state at call time; if the
                // add throws, currentValue is left unchanged.
                currentValue = UnitMath.add(currentValue, step);
            }
            catch (calrira.errors.DimensionException de )
            {
                // Start and step units are first combined here, so non-conformal units fail on the
                // very first call.
                throw new DimensionMismatchException ( "Count operator start value and step are not conformal.", de, this, env);            
            }
            catch (calrira.core.AbstractRationalException ue )
            {
                throw new ArgumentException("Expressions not valid in count operator: " + ue, this);
            }

            return cval;
        }

        /**
         * Drops both units so nothing further can be counted from them.
         */
        public void dispose() {
            currentValue = null;
            step = null;
        }
        
        public Expression evaluate(Environment env) {
            System.out.println("Evaluating CountEnumerator... this is probably unexpected.");
            System.out.println("CountEnumerator should be used in a context that expects an enumerating expression.");
            return this;
        }
        
        public boolean isConstant() {
            return false;
        }
        
    }

    public static final String COUNT_NAME = "count";
}
