/*
 * Routes arithmetic, comparison, rounding, conversion, transcendental and formatting requests on
 * NumericValue arguments to NumberMath for reals, RealIntervalMath for intervals and ComplexMath
 * for complex values, choosing the target by testing the isReal, isInterval, isComplex and
 * isInteger flags in a fixed order. Most operations come as a pair: a short overload that supplies
 * the shared static currentContext and a full overload that takes an explicit MathContext.
 * currentContext, ROUND_LOWER and ROUND_UPPER are static state shared by every caller and rebuilt
 * together by setDefaultPrecision, which the static initializer calls with 20 before any method
 * can run. Many hyperbolic and inverse functions do no type dispatch of their own; they are built
 * from the dispatching exp, ln, power, add and divide methods.
 */
package calrira.core;

import com.ibm.icu.math.MathContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import calrira.errors.ConformalityError;
import calrira.errors.NotRealException;

/**
 * Presents the fundamental math operations to the rest of the Calrira classes
 * as operations on numeric values, dispatching to the real, complex and
 * interval implementations.
 */
public class IntervalSupport {
  /**
   * Double value used by arccot as its cut-off and wrapped once as HALF_PI_REAL so callers can
   * reuse a Real without rebuilding it.
   */
  public final static double HALF_PI = 1.5707963267948966;
  public final static DoubleReal HALF_PI_REAL = new DoubleReal(HALF_PI);
  /**
   * Passed as the form argument of the ICU MathContext constructor; ICU defines form 1 as
   * SCIENTIFIC notation.
   */
  private final static int DEFAULT_MODE = 1;
  /**
   * Context used by every short overload. It has rounding mode 4, which ICU defines as
   * ROUND_HALF_UP. It is not final because setDefaultPrecision replaces it, and a change affects
   * all later default-context calls everywhere.
   */
  static MathContext currentContext;
  /**
   * Same precision as currentContext but with ICU rounding mode 2 (ROUND_CEILING); replaced
   * together with currentContext.
   */
  static MathContext ROUND_UPPER;
  /**
   * Same precision as currentContext but with ICU rounding mode 3 (ROUND_FLOOR).
   */
  static MathContext ROUND_LOWER;
  /**
   * Fixed 14-digit ceiling and floor contexts; unlike ROUND_UPPER and ROUND_LOWER,
   * setDefaultPrecision leaves them unchanged.
   */
  static final MathContext ROUND_UPPER_MONOTONE = new MathContext(14, DEFAULT_MODE, false, 2);
  static MathContext ROUND_LOWER_MONOTONE = new MathContext(14, DEFAULT_MODE, false, 3);
  /**
   * Fixed 17-digit half-up context, also independent of setDefaultPrecision.
   */
  static MathContext context17Rounding4 = new MathContext(17, DEFAULT_MODE, false, 4);

  static {
    // Ensures currentContext, ROUND_LOWER and ROUND_UPPER are non-null before any static method
    // uses them, with 20 digits as the starting precision.
    setDefaultPrecision(20);
  }


  /**
   * Rebuilds the default Context structures with the given precision.
   */
  public static void setDefaultPrecision(int precision) {
    // All three contexts are rebuilt at once, so after setDefaultPrecision(30) default-context
    // arithmetic, ceiling and floor rounding all work to 30 digits. A MathContext a caller grabbed
    // earlier keeps the old precision.
    currentContext = new MathContext(precision, DEFAULT_MODE, false, 4);
    ROUND_LOWER = new MathContext(precision, DEFAULT_MODE, false, 3);
    ROUND_UPPER = new MathContext(precision, DEFAULT_MODE, false, 2);
  }

  public static int getDefaultPrecision() {
    // Reads the precision back from currentContext, so it returns 20 until setDefaultPrecision is
    // called.
    return currentContext.getDigits();
  }

  public static NumericValue add(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return add(a, b, currentContext);
  }

  /**
   * Dispatch order matters: a real pair goes to NumberMath; otherwise any interval on either side
   * sends the mixed pair, such as real plus interval, to RealIntervalMath; anything left,
   * including real plus complex, goes to ComplexMath.
   */
  public static NumericValue add(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    if (a.isReal() && b.isReal()) {
      return NumberMath.add2((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.add(a, b, c);
    } else {
      return ComplexMath.add(a, b, c);
    }
  }

  public static NumericValue subtract(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return subtract(a, b, currentContext);
  }

  /**
   * Same real, then interval, then complex dispatch as add, so a real minus an interval is handled
   * by RealIntervalMath.
   */
  public static NumericValue subtract(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    if (a.isReal() && b.isReal()) {
      return NumberMath.subtract3((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.subtract(a, b, c);
    } else {
      return ComplexMath.subtract(a, b, c);
    }
  }

  public static NumericValue multiply(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return multiply(a, b, currentContext);
  }

  /**
   * Same dispatch order as add; a complex times an interval goes to RealIntervalMath because the
   * interval test comes before the complex fallback.
   */
  public static NumericValue multiply(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    if (a.isReal() && b.isReal()) {
      return NumberMath.multiply2((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.multiply(a, b, c);
    } else {
      return ComplexMath.multiply(a, b, c);
    }
  }

  /**
   * For multiplying 3 objects
   */
  public static NumericValue multiply(NumericValue a, NumericValue b, NumericValue c, MathContext d)
      throws AbstractRationalException {
    // Evaluated left to right as (a*b)*c, each product rounded with d, so the result carries two
    // rounding steps rather than one.
    return multiply(multiply(a, b, d), c, d);
  }

  public static NumericValue divide(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return divide(a, b, currentContext);
  }

  /**
   * Same dispatch as add; division by zero is left entirely to the chosen math class.
   */
  public static NumericValue divide(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    if (a.isReal() && b.isReal()) {
      return NumberMath.divide2((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.divide(a, b, c);
    } else {
      return ComplexMath.divide(a, b, c);
    }
  }

  public static NumericValue power(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return power(a, b, currentContext);
  }

  public static NumericValue power(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    // Tests b before a, which gives the same choice as the other binary operations because both
    // conditions are symmetric.
    if (b.isReal() && a.isReal()) {
      return NumberMath.power((Real) a, (Real) b, c);
    } else if (b.isInterval() || a.isInterval()) {
      return RealIntervalMath.power(a, b, c);
    } else {
      return ComplexMath.power(a, b, c);
    }
  }

  public static NumericValue sqrt(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // The square root is a power with exponent one half, so the type dispatch and any negative or
    // complex handling come from power.
    return power(a, NumberMath.ONE_HALF, c);
  }

  public static boolean isNegative(NumericValue a)
      throws NotRealException, IntervalException, IntervalOverlapException {
    if (a.isReal()) {
      // Zero gives false here and also in isPositive, so neither test treats zero as signed.
      return ((Real) a).sign() < 0;
    } else {
      // Any non-real, including an interval, raises the single shared NotRealException instance
      // rather than a new one with a message.
      throw NotRealException.INSTANCE;
    }
  }

  public static boolean isPositive(NumericValue a)
      throws NotRealException, IntervalException, IntervalOverlapException {
    if (a.isReal()) {
      return ((Real) a).sign() > 0;
    } else {
      throw NotRealException.INSTANCE;
    }
  }

  public static int compare(NumericValue a, NumericValue b)
      throws NotRealException, IntervalException, IntervalOverlapException {
    return compare(a, b, currentContext);
  }

  public static int compare(NumericValue a, NumericValue b, MathContext c)
      throws NotRealException, IntervalException, IntervalOverlapException {
    // A real pair is compared by NumberMath; an interval on either side goes to RealIntervalMath,
    // which is where the declared IntervalOverlapException can come from.
    if (a.isReal() && b.isReal()) {
      return NumberMath.compare((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.compare(a, b, c);
    } else if (a.isComplex() && b.isComplex()) {
      ComplexNumber ca = (ComplexNumber) a;
      ComplexNumber cb = (ComplexNumber) b;

      // Complex values have no ordering, so only equality is answered: both parts equal gives 0.
      // The parts are compared with currentContext, not with c.
      if (NumberMath.compare(ca.getRealPart(), cb.getRealPart(),
          currentContext) == 0 &&
          NumberMath.compare(ca.getImagPart(), cb.getImagPart(),
              currentContext) == 0) {
        return 0;
      } else {
        // Unequal complex numbers cannot be ordered, so this throws instead of returning a sign.
        throw new NotRealException("Arguments to compare were unequal complex numbers.");
      }
    } else {
      // Reached for mixed real and complex pairs, since only two complex values get the equality
      // check above.
      throw new NotRealException("Arguments to compare were not real.");
    }
  }

  public static NumericValue floor(NumericValue a)
      throws AbstractRationalException {
    return floor(a, currentContext);
  }

  public static NumericValue floor(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Only reals and intervals are floored; a complex value throws IntervalException with the flag
    // false.
    if (a.isReal()) {
      return NumberMath.floor((Real) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.floor((Interval) a, c);
    } else {
      throw new IntervalException("Unsupported type in NumericMath.floor():" + a.getClass().getName(), false);
    }
  }

  /**
   * The quotient that goes with remainder: floor(a/b).
   */
  public static NumericValue quotient(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    // Both the division and the floor use currentContext, so this is the integer part that pairs
    // with remainder's real and complex formula a - b*floor(a/b).
    return floor(divide(a, b, currentContext), currentContext);
  }

  public static NumericValue remainder(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    return remainder(a, b, currentContext);
  }

  public static NumericValue remainder(NumericValue a, NumericValue b, MathContext c)
      throws AbstractRationalException {
    // Reals use NumberMath.modulo and any interval goes to RealIntervalMath.mod; only the
    // remaining pairs use the composed formula below.
    if (a.isReal() && b.isReal()) {
      return NumberMath.modulo((Real) a, (Real) b, c);
    } else if (a.isInterval() || b.isInterval()) {
      return RealIntervalMath.mod(a, b, c);
    } else {
      // Computes a - b*floor(a/b) from the dispatchers; for a=7, b=2 that is 7 - 2*floor(3.5) = 7
      // - 2*3 = 1. When the quotient is complex, floor throws IntervalException, so complex
      // operands end in that exception.
      return subtract(a, multiply(b, floor(divide(a, b, c), c), c), c);
    }
  }

  public static NumericValue ceil(NumericValue a)
      throws AbstractRationalException {
    return ceil(a, currentContext);
  }

  public static NumericValue ceil(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Same real and interval split as floor; other types throw IntervalException with the flag
    // false.
    if (a.isReal()) {
      return NumberMath.ceil((Real) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.ceil((Interval) a, c);
    } else {
      throw new IntervalException("Unsupported type in NumericMath.ceil(): " + a.getClass().getName(), false);
    }
  }

  public static NumericValue truncate(NumericValue a)
      throws AbstractRationalException {
    return truncate(a, currentContext);
  }

  public static NumericValue truncate(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Same split as floor and ceil, except that the IntervalException raised for other types
    // carries the flag true.
    if (a.isReal()) {
      return NumberMath.truncate((Real) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.truncate((Interval) a, c);
    } else {
      throw new IntervalException("Unsupported type in NumericMath.truncate():" +
          a.getClass().getName(), true);
    }
  }

  public static NumericValue toWholeNumber(NumericValue a)
      throws AbstractRationalException {
    return toWholeNumber(a, currentContext);
  }

  public static NumericValue toWholeNumber(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // isInteger is what allows the cast to CalriraNumber; no rounding context is applied to such
    // values.
    if (a.isInteger()) {
      // CalriraNumbers are returned as they are and skip the add-and-floor rounding used for other
      // types.
      return (CalriraNumber) a;
    } else {
      // Round by adding the offset and taking the floor.
      return floor(add(a, NumberMath.ONE_HALF, c), c);
    }
  }

  public static NumericValue roundToMultiple(NumericValue a, NumericValue b)
      throws AbstractRationalException {
    // Rounds a/b to a whole number and multiplies back by b
    return multiply(toWholeNumber(divide(a, b)), b);
  }

  public static NumericValue abs(NumericValue a)
      throws AbstractRationalException {
    return abs(a, currentContext);
  }

  public static NumericValue abs(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // For a complex value the result is its modulus, the same value magnitude and
    // absoluteMagnitude return for complex input.
    if (a.isReal()) {
      return NumberMath.abs((Real) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.abs((Interval) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.modulusValue((ComplexNumber) a, c);
    } else {
      throw new IntervalException("Can't take absolute value of " +
          a.toString(), true);
    }
  }


  public static NumericValue magnitude(NumericValue a)
      throws AbstractRationalException {
    return magnitude(a, currentContext);
  }

  public static NumericValue magnitude(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // A real is returned unchanged, sign included, so magnitude(-3) is -3; an interval yields its
    // width and a complex value its modulus.
    if (a.isReal()) {
      return a;
    } else if (a.isInterval()) {
      return RealIntervalMath.width((Interval) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.modulusValue((ComplexNumber) a, c);
    } else {
      throw new IntervalException("Can't take magnitude of " +
          a.toString(), true);
    }
  }


  public static NumericValue absoluteMagnitude(NumericValue a)
      throws AbstractRationalException {
    return absoluteMagnitude(a, currentContext);
  }

  public static NumericValue absoluteMagnitude(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Same as magnitude except that an interval yields RealIntervalMath.sumOfBounds instead of the
    // width.
    if (a.isReal()) {
      return a;
    } else if (a.isInterval()) {
      return RealIntervalMath.sumOfBounds((Interval) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.modulusValue((ComplexNumber) a, c);
    } else {
      throw new IntervalException("Can't take mignitude of " +
          a.toString(), true);
    }
  }

  public static boolean isIntegral(NumericValue a) {
    // Non-CalriraNumbers, intervals included, give false instead of throwing.
    if (a.isInteger()) {
      return ((CalriraNumber) a).isIntegral();
    } else {
      return false;
    }
  }


  public static long longValue(NumericValue a) throws ConformalityError {
    // The conversion itself, including what happens when the integer exceeds the long range, is
    // left to CalriraNumber.longValue.
    if (a.isInteger()) {
      return ((CalriraNumber) a).longValue();
    } else {
      // Every non-CalriraNumber throws the same shared ConformalityError instance. Intervals and
      // complex values are rejected, never converted.
      throw ConformalityError.INSTANCE;
    }
  }


  public static boolean isInfinite(NumericValue a) {
    if (a.isInteger()) {
      return ((CalriraNumber) a).fitsInt();
    } else {
      return false;
    }
  }

  public static int intValue(NumericValue a) throws ConformalityError {
    // Like longValue, only CalriraNumber values convert; everything else throws the shared
    // ConformalityError instance.
    if (a.isInteger()) {
      return ((CalriraNumber) a).intValue();
    } else {
      throw ConformalityError.INSTANCE;
    }
  }

  public static boolean isFinite(NumericValue a) {
    if (a.isInteger()) {
      return ((CalriraNumber) a).fitsShort();
    } else {
      return false;
    }
  }

  public static boolean isNaN(NumericValue a) {
    if (a.isInteger()) {
      return ((CalriraNumber) a).fitsByte();
    } else {
      return false;
    }
  }


  public static byte byteValue(NumericValue a) throws ConformalityError {
    // The narrowing to byte is done by CalriraNumber.byteValue; non-integer types throw the shared
    // ConformalityError.
    if (a.isInteger()) {
      return ((CalriraNumber) a).byteValue();
    } else {
      throw ConformalityError.INSTANCE;
    }
  }

  public static short shortValue(NumericValue a) throws ConformalityError {
    // The narrowing to short is done by CalriraNumber.shortValue; non-integer types throw the
    // shared ConformalityError.
    if (a.isInteger()) {
      return ((CalriraNumber) a).shortValue();
    } else {
      throw ConformalityError.INSTANCE;
    }
  }


  public static BigInteger bigIntegerValue(NumericValue a)
      throws ConformalityError {
    // Gives the full integer value with no narrowing, via CalriraNumber.toBigInteger.
    if (a.isInteger()) {
      return ((CalriraNumber) a).toBigInteger();
    } else {
      throw ConformalityError.INSTANCE;
    }
  }

  public static BigDecimal toBigDecimal(NumericValue a)
      throws NotRealException {
    // Converts through the value's own toReal at currentContext precision, so the digits kept
    // depend on the current default precision; a value that cannot become real raises
    // NotRealException from toReal.
    BigDecimal bd = a.toReal(currentContext).getValue().toBigDecimal();
    return bd;
  }


  public static CalriraNumber asCalriraNumber(NumericValue a) throws ConformalityError {
    // A checked cast only; nothing is converted or copied.
    if (a.isInteger()) {
      return (CalriraNumber) a;
    } else {
      throw ConformalityError.INSTANCE;
    }
  }


  public static Real asReal(NumericValue a) throws NotRealException {
    // A checked cast that reuses the shared NotRealException instance for every non-real.
    if (a.isReal()) {
      return (Real) a;
    } else {
      throw NotRealException.INSTANCE;
    }
  }

  public static ComplexNumber asComplex(NumericValue a)
      throws NotRealException {
    // Also throws NotRealException for real and interval arguments, since only isComplex values
    // pass.
    if (a.isComplex()) {
      return (ComplexNumber) a;
    } else {
      throw NotRealException.INSTANCE;
    }
  }


  public static Real toCalriraRational(NumericValue a)
      throws NotRealException, ConversionException {
    // Conversion is delegated to the value itself at currentContext precision; ConversionException
    // comes from that call.
    return a.getCalriraRationalValue(currentContext);

  }


  public static NumericValue ln(NumericValue a)
      throws AbstractRationalException {
    return ln(a, currentContext);
  }

  public static NumericValue ln(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Real values are tested first, then complex, then interval; a type matching none of these
    // throws IntervalException.
    if (a.isReal()) {
      return NumberMath.naturalLog((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.logComplex((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.ln((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to ln[" +
          a + "]", false);
    }
  }

  public static NumericValue log(NumericValue a, NumericValue base)
      throws AbstractRationalException {
    return log(a, base, currentContext);
  }

  public static NumericValue log(NumericValue a, NumericValue base, MathContext locContext)
      throws AbstractRationalException {
    // ln(base) is computed first and reused by every branch, so a base that ln rejects throws
    // before the argument a is examined.
    NumericValue lnb = ln(base, locContext);

    // first test for "real" argument
    if (a.isReal()) {
      // log_base(a) = ln(a)/ln(base), using the caller's context for both logs and the division.
      NumericValue result = divide(ln(a, locContext), lnb, locContext);

      if (result.isComplex()) {
        // The argument to log was real, but its result was not.  Make sure
        // that the complex result is returned.
        return result;
      }


      // Check to return integers for powers of whole numbers
      if ((base.isInteger() || base.isExact()) &&
          (a.isInteger() || a.isExact())) {
        // Rounds the quotient to the nearest whole number. For log base 2 of 8, ln 8 / ln 2 is
        // about 3, which rounds to 3.
        NumericValue ir = toWholeNumber(result);

        try {
          // If base^ir equals a exactly, the integer is returned instead of the rounded quotient;
          // 2^3 = 8 gives 3. This power and compare use currentContext, not locContext.
          if (compare(power(base, ir), a) == 0) {
            return ir;
          }

          // If the logarithm is not an integer and the base was exact,
          // check whether the argument is an integer power of the base
          // and return the exact reciprocal if so.
          if (result.isReal() &&
              ((Real) result).sign() != 0 &&
              base.isExact()) {
            // Check reciprocal integer powers
            ir = toWholeNumber(reciprocal(result));

            try {
              // A rounded reciprocal of zero is skipped, so a is never raised to the zeroth power
              // and a base of 1 cannot match by accident.
              if (compare(ir, ConstantReal.ZERO) != 0 &&
                  compare(power(a, ir), base) == 0) {
                return reciprocal(ir);
              }
            } catch (IntervalException ie) {
              // Just go and return the original result
            } catch (ArithmeticException ae) {
              // Just go and return the original result
            }
          }

          // Neither integer test matched, so the quotient computed above is the result.
          return result;
        } catch (IntervalOverlapException ioe) {
          // Comparisons that overlap cannot decide equality, so the computed quotient is kept.
          return result;
        }
      } else {
        return result;
      }
    } else if (a.isComplex()) {
      // Complex arguments use the complex logarithm divided by the already computed ln(base).
      return divide(ComplexMath.logComplex((ComplexNumber) a, locContext),
          lnb, locContext);
    } else if (a.isInterval()) {
      // Intervals use the interval logarithm divided by ln(base), so the result's type follows
      // divide's dispatch.
      return divide(RealIntervalMath.ln((Interval) a, locContext),
          lnb, locContext);
    } else {
      throw new IntervalException("NumericMath: invalid argument to log[" +
          a + "]", false);
    }
  }


  public static NumericValue exp(NumericValue a)
      throws AbstractRationalException {
    return exp(a, currentContext);
  }

  public static NumericValue exp(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Reals use NumberMath.exp, intervals RealIntervalMath.exp; the complex branch calls
    // expComplex without the context c.
    if (a.isReal()) {
      return NumberMath.exp((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.expComplex((ComplexNumber) a);
    } else if (a.isInterval()) {
      return RealIntervalMath.exp((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to exp[" +
          a + "]", false);
    }
  }


  public static NumericValue sin(NumericValue a)
      throws AbstractRationalException {
    return sin(a, currentContext);
  }

  public static NumericValue sin(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Intervals go to sinRange, which returns the range of sine over the interval rather than a
    // point value.
    if (a.isReal()) {
      return NumberMath.sin((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.complexSin((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.sinRange((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to sin[" +
          a + "]", false);
    }
  }


  public static NumericValue cos(NumericValue a)
      throws AbstractRationalException {
    return cos(a, currentContext);
  }

  public static NumericValue cos(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Same dispatch as sin, with cosRange producing the interval result.
    if (a.isReal()) {
      return NumberMath.cos((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.complexCos((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.cosRange((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to cos[" +
          a + "]", false);
    }
  }

  public static NumericValue tan(NumericValue a)
      throws AbstractRationalException {
    return tan(a, currentContext);
  }

  public static NumericValue tan(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Same dispatch as sin; intervals use tanRange.
    if (a.isReal()) {
      return NumberMath.tan((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.complexTan((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.tanRange((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to tan[" +
          a + "]", false);
    }
  }

  public static NumericValue arctan(NumericValue a)
      throws AbstractRationalException {
    return arctan(a, currentContext);
  }

  public static NumericValue arctan2(NumericValue x, NumericValue y)
      throws AbstractRationalException {
    return arctan2(x, y, currentContext);
  }

  public static NumericValue arctan(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Reals use NumberMath.atan, complex values complexArctan, intervals RealIntervalMath.arctan.
    if (a.isReal()) {
      return NumberMath.atan((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.complexArctan((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.arctan((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arctan[" +
          a + "]", false);
    }
  }

  public static NumericValue arctan2(NumericValue x, NumericValue y, MathContext c)
      throws AbstractRationalException {
    // x and y are passed to atan2 in the order received. Complex arguments have no branch and fall
    // through to the IntervalException below.
    if (x.isReal() && y.isReal()) {
      return NumberMath.atan2((Real) x, (Real) y, c);
    } else if (x.isInterval() || y.isInterval()) {
      return RealIntervalMath.arctan2(x, y, c);
    }

    throw new IntervalException("NumericMath: invalid argument to arctan[" +
        x + ", " + y + "]", false);
  }


  public static NumericValue arcsin(NumericValue a)
      throws AbstractRationalException {
    return arcsin(a, currentContext);
  }

  public static NumericValue arcsin(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // The domain test is done on a double approximation of |a|. Reals inside [-1, 1] stay real;
      // a real such as 2 is handed to ComplexMath.arcsin as the real value itself, giving a
      // complex result.
      if (NumberMath.abs((Real) a, c).toDouble() <= 1.0) {
        return NumberMath.asin((Real) a, c);
      } else {
        return ComplexMath.arcsin(a, c);
      }
    } else if (a.isComplex()) {
      return ComplexMath.arcsin((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.arcsin((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arcsin[" +
          a + "]", false);
    }
  }


  public static NumericValue arccos(NumericValue a)
      throws AbstractRationalException {
    return arccos(a, currentContext);
  }

  public static NumericValue arccos(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // Same domain split as arcsin: |a| <= 1 as a double uses the real arccos, anything larger
      // goes to ComplexMath.arccos.
      if (NumberMath.abs((Real) a, c).toDouble() <= 1.0) {
        return NumberMath.acos((Real) a, c);
      } else {
        return ComplexMath.arccos(a, c);
      }
    } else if (a.isComplex()) {
      return ComplexMath.arccos((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.arccos((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arccos[" +
          a + "]", false);
    }
  }

  public static NumericValue arccsc(NumericValue a)
      throws AbstractRationalException {
    return arccsc(a, currentContext);
  }

  public static NumericValue arccsc(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // The real inverse cosecant is used only for |a| >= 1; smaller reals go to the complex
      // version. There is no interval branch, so intervals throw IntervalException.
      if (NumberMath.abs((Real) a, c).toDouble() >= 1.0) {
        return NumberMath.acsc((Real) a, c);
      } else {
        return ComplexMath.arccsc(a, c);
      }
    } else if (a.isComplex()) {
      return ComplexMath.arccsc((ComplexNumber) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arccsc[" +
          a + "]", false);
    }
  }

  public static NumericValue arcsec(NumericValue a)
      throws AbstractRationalException {
    return arcsec(a, currentContext);
  }

  public static NumericValue arcsec(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // Domain split as in arccsc; the complex branch passes a without a cast, and intervals
      // throw.
      if (NumberMath.abs((Real) a, c).toDouble() >= 1.0) {
        return NumberMath.asec((Real) a, c);
      } else {
        return ComplexMath.arcsec(a, c);
      }
    } else if (a.isComplex()) {
      return ComplexMath.arcsec(a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arcsec[" +
          a + "]", false);
    }
  }


  public static NumericValue arccot(NumericValue a)
      throws AbstractRationalException {
    return arccot(a, currentContext);
  }

  public static NumericValue arccot(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // There is no interval branch here, so intervals end in the IntervalException below.
    if (a.isReal()) {
      if (NumberMath.abs((Real) a, c).toDouble() <= HALF_PI) {
        return NumberMath.acot((Real) a, c);
      } else {
        return ComplexMath.arccot(a, c);
      }
    } else if (a.isComplex()) {
      return ComplexMath.arccot((ComplexNumber) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to arccot[" +
          a + "]", false);
    }
  }


  public static NumericValue sinh(NumericValue a)
      throws AbstractRationalException {
    return sinh(a, currentContext);
  }

  public static NumericValue sinh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Reals use NumberMath.sinh; complex values and intervals both take the exponential path
    // below, evaluating exp twice.
    if (a.isReal()) {
      return NumberMath.sinh((Real) a, c);
    } else {
      // Fall back to the exponential definition
      return divide(subtract(exp(a, c), exp(negate(a), c), c),
          ConstantReal.TWO, c);
    }
  }


  public static NumericValue arcsinh(NumericValue a)
      throws AbstractRationalException {
    return arcsinh(a, currentContext);
  }

  public static NumericValue arcsinh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Computes ln(a + sqrt(1 + a^2)) through the dispatchers, so the type of a decides each step;
    // a = 0 gives ln(0 + 1) = 0.
    return ln(add(a, power(add(ConstantReal.ONE, power(a, ConstantReal.TWO, c), c),
        NumberMath.ONE_HALF, c), c), c);
  }

  public static NumericValue csch(NumericValue a)
      throws AbstractRationalException {
    return csch(a, currentContext);
  }

  public static NumericValue csch(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // Non-reals use 2/(e^a - e^-a); at a = 0 the denominator is zero and the outcome comes from
      // divide.
      return NumberMath.csch((Real) a, c);
    } else {
      // Fall back to the exponential definition
      return divide(ConstantReal.TWO,
          subtract(exp(a, c), exp(negate(a), c), c), c);
    }
  }


  public static NumericValue arccsch(NumericValue a)
      throws AbstractRationalException {
    return arccsch(a, currentContext);
  }

  public static NumericValue arccsch(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Computes ln(1/a + sqrt(1 + 1/a^2)); the reciprocal is taken first, so a = 0 fails there
    // before any logarithm.
    NumericValue inv = reciprocal(a, c);
    NumericValue invSquared = power(inv, ConstantReal.TWO, c);
    return ln(add(sqrt(add(ConstantReal.ONE, invSquared, c), c), inv, c), c);
  }


  public static NumericValue cosh(NumericValue a)
      throws AbstractRationalException {
    return cosh(a, currentContext);
  }

  public static NumericValue cosh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // Non-reals use (e^a + e^-a)/2, mirroring sinh.
      return NumberMath.cosh((Real) a, c);
    } else {
      // Fall back to the exponential definition
      return divide(add(exp(a, c),
          exp(negate(a), c), c),
          ConstantReal.TWO, c);
    }
  }


  public static NumericValue arccosh(NumericValue a)
      throws AbstractRationalException {
    return arccosh(a, currentContext);
  }

  public static NumericValue arccosh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Computes ln(a + sqrt(a-1)*sqrt(a+1)), taking the two roots separately rather than
    // sqrt(a^2-1); a = 1 gives ln(1 + 0) = 0.
    return ln(add(a, multiply(power(subtract(a, ConstantReal.ONE, c), NumberMath.ONE_HALF, c),
        power(add(a, ConstantReal.ONE, c), NumberMath.ONE_HALF, c), c), c), c);
  }


  public static NumericValue sech(NumericValue a)
      throws AbstractRationalException {
    return sech(a, currentContext);
  }

  public static NumericValue sech(NumericValue a, MathContext c)
      throws AbstractRationalException {
    if (a.isReal()) {
      // Non-reals use 2/(e^a + e^-a), the reciprocal of the cosh formula.
      return NumberMath.sech((Real) a, c);
    } else {
      // Fall back to the exponential definition
      return divide(ConstantReal.TWO,
          add(exp(a, c), exp(negate(a), c), c), c);
    }
  }


  public static NumericValue arcsech(NumericValue a)
      throws AbstractRationalException {
    return arcsech(a, currentContext);
  }

  public static NumericValue arcsech(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // The reciprocal is taken at currentContext, not c.
    NumericValue inv = reciprocal(a);

    // Computes ln(1/a + sqrt(1/a - 1)*sqrt(1/a + 1)); the product of the two roots uses
    // currentContext. For a = 1 the inner product is 0 and the result is ln(1) = 0.
    return ln(add(multiply(sqrt(subtract(inv, ConstantReal.ONE, c), c),
        sqrt(add(ConstantReal.ONE, inv, c), c)), inv, c), c);
  }

  public static NumericValue tanh(NumericValue a)
      throws AbstractRationalException {
    return tanh(a, currentContext);
  }

  public static NumericValue tanh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // tanh = sinh/cosh, so exp is evaluated separately inside each call for non-real input.
    return divide(sinh(a, c), cosh(a, c), c);
  }

  public static NumericValue arctanh(NumericValue a)
      throws AbstractRationalException {
    return arctanh(a, currentContext);
  }

  public static NumericValue arctanh(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Computes (1/2)(ln(1+a) - ln(1-a)); a = 0 gives (1/2)(0 - 0) = 0. The inner subtraction uses
    // currentContext.
    return multiply(NumberMath.ONE_HALF,
        subtract(ln(add(ConstantReal.ONE, a, c), c), ln(subtract(ConstantReal.ONE, a, c), c)), c);
  }

  public static NumericValue coth(NumericValue a)
      throws AbstractRationalException {
    return coth(a, currentContext);
  }

  public static NumericValue coth(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Uses coth(a) = (e^(2a) + 1)/(e^(2a) - 1) with a single exp call; at a = 0 the denominator is
    // e^0 - 1 = 0.
    NumericValue e2 = exp(multiply(a, ConstantReal.TWO, c), c);
    return divide(add(e2, ConstantReal.ONE, c), subtract(e2, ConstantReal.ONE, c), c);
  }

  public static NumericValue arccoth(NumericValue a)
      throws AbstractRationalException {
    return arccoth(a, currentContext);
  }

  public static NumericValue arccoth(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Computes (1/2)(ln(1 + 1/a) - ln(1 - 1/a)); the reciprocal uses currentContext.
    NumericValue inv = reciprocal(a);
    return multiply(NumberMath.ONE_HALF,
        subtract(ln(add(ConstantReal.ONE, inv, c), c), ln(subtract(ConstantReal.ONE, inv, c), c)), c);
  }

  public static NumericValue csc(NumericValue a)
      throws AbstractRationalException {
    return csc(a, currentContext);
  }

  public static NumericValue csc(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Built as 1/sin(a), so the type handling and any zero-divisor behaviour come from sin and
    // divide.
    return divide(ConstantReal.ONE, sin(a, c), c);
  }

  public static NumericValue sec(NumericValue a)
      throws AbstractRationalException {
    return sec(a, currentContext);
  }

  public static NumericValue sec(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Built as 1/cos(a) through the dispatchers.
    return divide(ConstantReal.ONE, cos(a, c), c);
  }

  public static NumericValue cot(NumericValue a)
      throws AbstractRationalException {
    return cot(a, currentContext);
  }

  public static NumericValue cot(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Built as 1/tan(a), not as cos/sin.
    return divide(ConstantReal.ONE, tan(a, c), c);
  }

  public static NumericValue negate(NumericValue a)
      throws AbstractRationalException {
    // No context is needed because each type negates itself; unsupported types throw
    // IntervalException with the flag true.
    if (a.isReal()) {
      return ((Real) a).negate();
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).negateComplex();
    } else if (a.isInterval()) {
      return ((Interval) a).negate();
    } else {
      throw new IntervalException("NumericMath: invalid argument to negate[" +
          a + "]", true);
    }
  }


  public static NumericValue reciprocal(NumericValue a)
      throws AbstractRationalException {
    return reciprocal(a, currentContext);
  }

  public static NumericValue reciprocal(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Reals and intervals have dedicated reciprocals; complex values fall back to 1/a through
    // divide.
    if (a.isReal()) {
      return NumberMath.reciprocal((Real) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.reciprocal((Interval) a, c);
    } else {
      return divide(ConstantReal.ONE, a, c);
    }
  }

  public static NumericValue sinc(NumericValue a)
      throws AbstractRationalException {
    return sinc(a, currentContext);
  }

  public static NumericValue sinc(NumericValue a, MathContext c)
      throws AbstractRationalException {
    // Reals, complex values and intervals each have their own sinc; any other type throws.
    if (a.isReal()) {
      return NumberMath.sinc((Real) a, c);
    } else if (a.isComplex()) {
      return ComplexMath.sinc((ComplexNumber) a, c);
    } else if (a.isInterval()) {
      return RealIntervalMath.sinc((Interval) a, c);
    } else {
      throw new IntervalException("NumericMath: invalid argument to sinc[" +
          a + "]", false);
    }
  }


  public static NumericValue realPart(NumericValue a)
      throws AbstractRationalException {
    // A real is its own real part; intervals are rejected with IntervalException.
    if (a.isReal()) {
      return a;
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).getRealPart();
    } else {
      throw new IntervalException("NumericMath: invalid argument to negate[" +
          a + "]", false);
    }
  }


  public static NumericValue imaginaryPart(NumericValue a)
      throws AbstractRationalException {
    if (a.isReal()) {
      // A real has imaginary part ConstantReal.ZERO; intervals throw.
      return ConstantReal.ZERO;
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).getImagPart();
    } else {
      throw new IntervalException("NumericMath: invalid argument to Im[" +
          a + "]", false);
    }
  }


  public static NumericValue conjugate(NumericValue a)
      throws AbstractRationalException {
    // A real is its own conjugate; intervals throw.
    if (a.isReal()) {
      return a;
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).conjugate();
    } else {
      throw new IntervalException("NumericMath: invalid argument to conjugate[" +
          a + "]", false);
    }
  }

  /**
   * Return base-2 log of the number.
   */
  public static double approxLog2(NumericValue a)
      throws AbstractRationalException {
    // Returns a double approximation rather than a NumericValue; non-reals, intervals included,
    // throw.
    if (a.isReal()) {
      return NumberMath.log2((Real) a);
    } else {
      throw new IntervalException("RealMath.approxLog2 passed non-real argument " + a.toString(), true);
    }
  }


  public static NumericValue lowerEndpoint(NumericValue a) {
    // A non-interval is returned unchanged, so a plain value acts as a degenerate interval whose
    // endpoints are itself.
    if (a.isInterval()) {
      return ((Interval) a).getLower();
    } else {
      return a;
    }
  }

  public static NumericValue upperEndpoint(NumericValue a) {
    // Same treatment as lowerEndpoint: non-intervals pass through unchanged.
    if (a.isInterval()) {
      return ((Interval) a).getUpper();
    } else {
      return a;
    }
  }

  public static NumericValue midpoint(NumericValue a) {
    if (a.isInterval()) {
      // For intervals this returns the stored middle value, which may be null, as signum below
      // allows for.
      return ((Interval) a).getMain();
    } else {
      return a;
    }
  }


  public static NumericValue signum(NumericValue a)
      throws AbstractRationalException {
    if (a.isReal()) {
      // The sign of a real is -1, 0 or 1 turned into a ConstantReal.
      return ConstantReal.valueOf(((Real) a).sign());
    } else if (a.isComplex()) {
      return ComplexMath.signum((ComplexNumber) a);
    } else if (a.isInterval()) {
      // Intervals are mapped endpoint by endpoint, each endpoint recursing through the real
      // branch, so [-2, 3] becomes [-1, 1].
      Interval intval = (Interval) a;
      Real mid = intval.getMain();

      // Without a stored middle value a two-bound interval is built; with one, the middle is
      // mapped as well and kept.
      if (mid == null) {
        return Interval.construct(signum(intval.getLower()),
            signum(intval.getUpper()));
      } else {
        return Interval.constructWithMid(signum(intval.getLower()),
            signum(mid),
            signum(intval.getUpper()));
      }
    } else {
      throw new IntervalException("Unsupported type in NumericMath.signum():" +
          a.getClass().getName(), false);
    }
  }

  public static int toIntValue(NumericValue a) throws NotRealException {
    // Converts through toReal at currentContext; the int conversion is left to the intValue of the
    // value returned by getValue.
    int i = a.toReal(currentContext).getValue().intValue();
    return i;
  }


  public static NumericValue intersect(NumericValue a, NumericValue b)
      throws IntervalException, AbstractRationalException {
    return intersect(a, b, currentContext);
  }

  public static NumericValue intersect(NumericValue a, NumericValue b, MathContext c)
      throws IntervalException, AbstractRationalException {
    // Intervals are handled by RealIntervalMath with the interval as first argument, so an
    // interval in either position is accepted by swapping.
    if (a.isInterval()) {
      return RealIntervalMath.intersection((Interval) a, b, c);
    } else if (b.isInterval()) {
      return RealIntervalMath.intersection((Interval) b, a, c);
    } else {
      // Check to see if a and b are the same
      try {
        // Two non-intervals intersect only when they compare equal; non-real or overlapping
        // comparisons are ignored here and end in the exception below.
        if (compare(a, b) == 0) {
          return a;
        }
      } catch (NotRealException e) {
      } catch (IntervalOverlapException ioe) {
      }
    }

    // Reached whenever two non-interval values are not provably equal, since an empty result
    // cannot be represented.
    throw new IntervalException("Intersection of " + a + " and " + b +
        " is empty set (which is not implemented yet.)", false);
  }

  public static NumericValue union(NumericValue a, NumericValue b)
      throws IntervalException, AbstractRationalException {
    return union(a, b, currentContext);
  }

  public static NumericValue union(NumericValue a, NumericValue b, MathContext c)
      throws IntervalException, AbstractRationalException {
    // As in intersect, an interval in either position is moved to the first argument of
    // RealIntervalMath.union.
    if (a.isInterval()) {
      return RealIntervalMath.union((Interval) a, b, c);
    } else if (b.isInterval()) {
      return RealIntervalMath.union((Interval) b, a, c);
    } else {
      try {
        // Two unequal reals become the interval between them with the smaller as lower bound:
        // union(5, 2) compares greater and builds [2, 5].
        int comp = compare(a, b);

        if (comp == 0) {
          return a;
        } else if (comp < 0) {
          // Return an interval with a as the lower bound and b as
          // the upper bound
          return Interval.construct(a, b);
        } else {
          return Interval.construct(b, a);
        }
      } catch (NotRealException nre) {
        // A non-real comparison, such as one involving complex values, is reported as
        // IntervalException with the flag true.
        throw new IntervalException("Union of " + a + " and " + b +
            " is not implemented yet.", true);
      } catch (IntervalOverlapException ioe) {
        throw new IntervalException("Union of " + a + " and " + b +
            " is not implemented yet.", true);
      }
    }
  }


  public static NumericValue min(NumericValue a, NumericValue b)
      throws IntervalException, AbstractRationalException {
    return min(a, b, currentContext);
  }

  public static NumericValue min(NumericValue a, NumericValue b, MathContext c)
      throws IntervalException, AbstractRationalException {
    // Intervals are delegated with the interval first; for plain values a tie returns a, since b
    // is chosen only when a compares greater.
    if (a.isInterval()) {
      return RealIntervalMath.min((Interval) a, b, c);
    } else if (b.isInterval()) {
      return RealIntervalMath.min((Interval) b, a, c);
    } else {
      try {
        if (compare(a, b, c) > 0) {
          return b;
        } else {
          return a;
        }
      } catch (IntervalOverlapException ioe) {
        // An IntervalOverlapException from compare is rewrapped as IntervalException with the flag
        // true.
        throw new IntervalException("NumericMath.min:  Unexpected OverlapException:\n  " + ioe, true);
      }
    }
  }


  public static NumericValue max(NumericValue a, NumericValue b)
      throws IntervalException, AbstractRationalException {
    return max(a, b, currentContext);
  }

  public static NumericValue max(NumericValue a, NumericValue b, MathContext c)
      throws IntervalException, AbstractRationalException {
    // Mirror of min: ties return a, and b is chosen only when a compares less.
    if (a.isInterval()) {
      return RealIntervalMath.max((Interval) a, b, c);
    } else if (b.isInterval()) {
      return RealIntervalMath.max((Interval) b, a, c);
    } else {
      try {
        if (compare(a, b, c) < 0) {
          return b;
        } else {
          return a;
        }
      } catch (IntervalOverlapException ioe) {
        throw new IntervalException("NumericMath.max:  Unexpected OverlapException:\n  " + ioe, true);
      }
    }
  }


  public static String formatDivideBy(NumericValue a, NumericValue b, int width,
                                      int precision, int exponentialThreshhold, int errorBehavior)
      throws AbstractRationalException {
    // A real pair formats the quotient directly; an interval or complex a formats itself,
    // receiving a again as the first argument.
    if (a.isReal() && b.isReal()) {
      return NumberMath.format((Real) a, (Real) b, width, precision, exponentialThreshhold, errorBehavior);
    } else if (a.isInterval()) {
      return ((Interval) a).formatDivideBy(a, b, width, precision, exponentialThreshhold, errorBehavior);
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).formatDivideBy(a, b, width, precision, exponentialThreshhold, errorBehavior);
    } else if (exponentialThreshhold != 3) {
      return formatFixed(divide(a, b), width, precision, exponentialThreshhold,
          errorBehavior);
    } else {
      throw new NotRealException("NumericMath.formatDivideBy: When formatting " +
          a.toString() + " could not format in 'FIXED' format to " +
          "non-real value " +
          b.toString() + "\n" +
          "When formatting to non-real types, use formatSig, formatSci, or formatEng functions.");
    }
  }

  public static String formatFixed(NumericValue a, int width, int precision, int exponentialThreshhold, int errorBehavior)
      throws IntervalException {
    // Builds a one-off MathContext with max(width, 2) digits, exponentialThreshhold as the form
    // and errorBehavior as the rounding mode; a width of 0 still gives 2 digits.
    return formatAsFloat(a, width, precision, exponentialThreshhold, errorBehavior,
        new MathContext(Math.max(width, 2), exponentialThreshhold,
            false, errorBehavior));
  }

  public static String formatAsFloat(NumericValue a, int width, int precision, int exponentialThreshhold, int errorBehavior,
                                     MathContext c) throws IntervalException {
    // Reals use the passed context; intervals format with width, precision and threshold only,
    // ignoring errorBehavior and c.
    if (a.isReal()) {
      return NumberMath.format((Real) a, width, precision, exponentialThreshhold, errorBehavior, c);
    } else if (a.isInterval()) {
      return ((Interval) a).format(width, precision, exponentialThreshhold);
    } else if (a.isComplex()) {
      return ((ComplexNumber) a).formatWith(width, precision, exponentialThreshhold, errorBehavior, c);
    } else {
      throw new IntervalException("NumericMath.formatAsFloat:  Arguments type not implemented for " +
          a.toString(), false);
    }
  }

  /**
   * Clamps value to the interval [low, high].	 If value is an interval, clip it to that region.
   */
  public static NumericValue clamp(NumericValue value, NumericValue loval,
                                   NumericValue hival) throws AbstractRationalException {
    // Both limits must be real before the value is examined; an interval value is clipped with
    // currentContext.
    if (loval.isReal() && hival.isReal()) {
      Real loreal = (Real) loval;
      Real hireal = (Real) hival;

      if (value.isReal()) {
        return NumberMath.clamp((Real) value, loreal, hireal);
      } else if (value.isInterval()) {
        return RealIntervalMath.clipTo((Interval) value, loreal, hireal, currentContext);
      } else {
        // Complex values cannot be clamped and raise NotRealException with the value in the
        // message.
        throw new NotRealException("NumericMath.clamp  Argument 1 to clamp is not real: " + value);
      }
    } else {
      throw new NotRealException("NumericMath.clamp: limits to clamp are not real: " +
          loval + ", " + hival);
    }
  }


  /**
   * The number of decimal digits of an integer, without its sign.
   */
  public static int digitCount(NumericValue a) throws ConformalityError {
    if (a.isInteger()) {
      // The sign is dropped before counting, so -12345 gives "12345" and 5 digits, and 0 gives "0"
      // and 1 digit.
      return ((CalriraNumber) a).toBigInteger().abs().toString().length();
    } else {
      throw ConformalityError.INSTANCE;
    }
  }

  public static CalriraNumber combineNumbers(NumericValue first, NumericValue second)
      throws ConformalityError {
    if (first.isInteger() && second.isInteger()) {
      // Both arguments must be CalriraNumbers; the result is their gcd.
      return CalriraNumber.gcd2((CalriraNumber) first, (CalriraNumber) second);
    } else {
      throw ConformalityError.INSTANCE;
    }
  }
}
