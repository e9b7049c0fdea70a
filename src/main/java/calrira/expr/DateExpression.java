/*
 * Wraps a calendar date as a terminal expression that is constant and evaluates to itself. Two
 * equality checks exist: isEquivalentTo compares dates through DateArithmetic.compare, while
 * equals compares their Julian values through IntervalSupport.compare. The wrapped date is set
 * once in the constructor and only read afterwards.
 */
package calrira.expr;

import calrira.core.IntervalException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.date.DateArithmetic;
import calrira.pattern.Bindings;

/**
 * This class represents a date/time expression.
 */
public class DateExpression extends TerminalExpression implements DateValue {
	
	private calrira.date.DateValue date;

	/** The name of this date type. */
	public static final String TYPE_NAME = "Date";
	//------------------------------------------------------------------------------
	
	public DateExpression(calrira.date.DateValue date) {
		this.date = date;
	}

	//------------------------------------------------------------------------------
	/**
	 * Get the date associated with this expression.
	 */
	public calrira.date.DateValue getDate() {
		return date;
	}
  

	/**
	 *  All dates are currently fully evaluated.
	 */
	public Expression evaluate(Environment env) throws ExpressionException {
		// Returning the same instance means evaluate never builds a new object for a date.
		return this;
	}

	//------------------------------------------------------------------------------
	public boolean isConstant() {
		return true;
	}

	//------------------------------------------------------------------------------
	public boolean isEquivalentTo(Expression other, Bindings bindings, Environment env, boolean fullSimplification) {
		if (this == other)
			return true;
        
		// Matches any expression implementing this package's DateValue interface, not only
		// DateExpression.
		if (other instanceof DateValue) {
			DateValue dv = (DateValue) other;
			
			return (DateArithmetic.compare(dv.getDate(), date) == 0);
		}
		else
			return false;
	}

	//------------------------------------------------------------------------------
	public String getTypeName() {
		return TYPE_NAME;
	}

	//------------------------------------------------------------------------------
	public int hashCode() {
		// Hashes the date's Julian value, the same quantity that equals compares.
		return date.getJulian().hashCode();
	}

	//------------------------------------------------------------------------------
	public boolean equals(Object o) {
		if (o instanceof DateValue) {
			DateValue dv = (DateValue)o;
			
			try {
				// A compare result of zero means equal; any of the three exceptions caught below
				// makes equals return false instead of propagating.
				return IntervalSupport.compare(dv.getDate().getJulian(), date.getJulian()) == 0;
			} catch (calrira.errors.NotRealException ide) {
				return false;
			} catch (IntervalException ie) {
				return false;
			} catch (IntervalOverlapException ioe) {
				return false;
			}
		} else {
			return false;
		}
	}

	//------------------------------------------------------------------------------
	
	/**
	 * Do any additional optimizations for fast hashing and equality testing in
	 * SetValue objects.
	 */
	public void prepareForHashing() {
		// Everything is prepared.
	}
}
