/*
 * An enumerable sequence of primes from an optional start up to an optional inclusive limit. Each
 * getEnumeration call creates a new PrimeIterator with its own cursor, so separate enumerations
 * don't interfere. The iterator normalizes the start once and then, on every getNext, returns the
 * current prime and advances with Factorizer.nextPrime. A null limit means the sequence has no
 * end.
 */
package calrira.function;

import calrira.core.ConstantReal;
import calrira.core.CalriraNumber;
import calrira.core.NumberMath;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.TerminalExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.pattern.Bindings;

/**
 * A class for producing iterators over a sequence of prime numbers.
 */
public class PrimeSequence extends TerminalExpression implements Enumerable {
  private CalriraNumber start;
  private CalriraNumber limit;

  public PrimeSequence(CalriraNumber start, CalriraNumber limit) {
    this.start = start;
    this.limit = limit;
  }

  @Override
  public Expression evaluate(Environment env) {
    return this;
  }

  @Override
  public boolean isConstant() {
    return false;
  }

  public static final String NAME = "Primes";

  @Override
  public String getTypeName() {
    return NAME;
  }

  public PrimeIterator newEnumeration(Environment env) throws ExpressionException {
    return new PrimeIterator(env, start, limit);
  }

  @Override
  public boolean isEquivalentTo(Expression o, Bindings bindings, Environment env, boolean approximate) {
    return (o == this);
  }

  @Override
  public ExpressionIterator getEnumeration(Environment env) throws ExpressionException {
    return newEnumeration(env);
  }

  /**
   * This class produces an iterator over a sequence of prime numbers.
   */
  public class PrimeIterator implements ExpressionIterator {

    /**
     * The next element
     */
    private CalriraNumber current;

    /**
     * The end of the range
     */
    private CalriraNumber limit;

    public PrimeIterator(Environment env, CalriraNumber s, CalriraNumber l) {
      // A null start or one below two begins at 2; a prime start is used as is; any other start
      // moves to Factorizer.nextPrime(s).
      if (s == null) {
        current = ConstantReal.TWO;
      } else if (NumberMath.compare(s, ConstantReal.TWO) < 0) {
        current = ConstantReal.TWO;
      } else if (Factorizer.isPrimeOperand(s)) {
        current = s;
      } else {
        current = Factorizer.nextPrime(s);
      }

      limit = l;
    }


    @Override
    public Expression getNext(Environment env) throws ExpressionException {

      CalriraNumber b = current;
      // The cursor is advanced before the limit check, so the prime after the returned one is
      // computed on every call.
      current = Factorizer.nextPrime(current);

      // The comparison is strictly greater, so a prime equal to the limit is still returned.
      if (limit != null && NumberMath.compare(b, limit) > 0) return null;

      return DimensionlessUnitValue.valueOf(b);
    }

    @Override
    public void dispose() {
      current = null;
      limit = null;
    }

  }

  /**
   * Returns the nth prime (n &gt;= 1), counting 2 as the first.
   */
  public static CalriraNumber nthPrime(long n) {
    CalriraNumber p = ConstantReal.TWO;
    // The loop runs n-1 times, so n = 1 (or any n below 1) yields 2, and n = 3 steps twice from 2.
    for (long i = 1; i < n; i++)
      p = Factorizer.nextPrime(p);
    return p;
  }

  /**
   * Unbounded sequence starting at 2, since both start and limit are null.
   */
  public static final PrimeSequence DEFAULT = new PrimeSequence(null, null);

}
