/*
 * Static arithmetic on Real values of three kinds, tested by isInteger (CalriraNumber), isExact
 * (RationalNumber) and isFloat (DoubleReal, holding an ICU BigDecimal). Addition, subtraction,
 * multiplication and division dispatch on the kinds of both operands. Results stay exact when no
 * float is involved; otherwise operands are converted to BigDecimal at the caller's MathContext.
 * Integer helpers try int-sized values first, widening to long, and fall back to BigInteger when
 * intValue throws ConformalityError. power, exp, modulo and the rounding functions build on these
 * operations and on the integer root helpers, while the trigonometric and hyperbolic functions
 * work in double precision. The format methods turn a value, or the quotient of two values, into
 * text through BigDecimal.format.
 */
package calrira.core;

import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.math.MathContext;

import java.math.BigInteger;
import calrira.errors.ConformalityError;

    public class NumberMath {
      /**
       * Exact 1/2 that round adds before flooring. It is set in the static block below and stays
       * null if fromFractions throws ConversionException there.
       */
      public static RationalNumber ONE_HALF = null;
      static {
        try {
          ONE_HALF = (RationalNumber)RationalNumber.fromFractions(ConstantReal.ONE, ConstantReal.TWO);
        } catch (ConversionException ne) {
        }
      }
      /**
       * Natural log of 2, the divisor that turns Math.log results into base-2 logarithms in log2.
       */
      public static final double ln2 = Math.log(2.0);
      /**
       * Bits per decimal digit, about 3.32. The quotient format divides a base-2 magnitude
       * difference by it to estimate a count of decimal digits.
       */
      public static final double log2Of10 = Math.log(10.0)/ln2;
      /**
       * Euler's number as a DoubleReal. exp raises it to a power when Math.exp underflows or
       * overflows.
       */
      public static final DoubleReal eValue = new DoubleReal(Math.E);

      /**
       * There is no instance state; every member is static.
       */
      public NumberMath() {
      }

      /**
       * Dispatches on the kind of each operand: isInteger (a CalriraNumber), isFloat
       * (DoubleReal) or isExact (RationalNumber). Any mix with a DoubleReal gives a DoubleReal,
       * and otherwise the result stays exact. Other combinations throw IntervalException.
       */
      public static Real add2(Real a, Real b, MathContext context) throws AbstractRationalException {
        // Each kind of a is tested in turn. A pairing with no matching branch falls through to the
        // next test and finally to the exception at the end.
        if (a.isInteger()) {
          if (b.isInteger()) {
            return addIntegers((CalriraNumber)a, (CalriraNumber)b);
          } else if (b.isFloat()) {
            // The integer becomes an exact BigDecimal, so only the addition rounds to the context
            // precision.
            return new DoubleReal(new BigDecimal(((CalriraNumber)a).toBigInteger()).add(((DoubleReal)b).getValue(), context));
          } else if (b.isExact()) {
             // An integer plus a rational puts both over the rational's denominator: 2 + 3/4
             // becomes (2*4 + 3)/4 = 11/4.
             RationalNumber rat = (RationalNumber) b;
             return RationalNumber.fromFractions(
                addIntegers(multiplyIntegers((CalriraNumber)a, rat.getDenominator()), rat.getNumerator()),
                rat.getDenominator());
          }
        }
        if (a.isFloat()) {
          if (b.isFloat()) {
               return new DoubleReal(((DoubleReal)a).getValue().add(((DoubleReal)b).getValue(), context));
          } else if (b.isInteger()) {
               return new DoubleReal(((DoubleReal)a).getValue().add(new BigDecimal(((CalriraNumber)b).toBigInteger()), context));
          } else if (b.isExact()) {
             DoubleReal dr = (DoubleReal) a;
             RationalNumber br = (RationalNumber) b;
             // The rational is first divided out to a BigDecimal at context precision, so the sum
             // carries two roundings: one for the quotient and one for the addition.
             BigDecimal da = quotient(new BigDecimal(br.getNumerator().toBigInteger()), new BigDecimal(br.getDenominator().toBigInteger()), context);
             return new DoubleReal(dr.getValue().add(da, context));
           }
        }
        if (a.isExact()) {
          if (b.isExact()) {
             RationalNumber ra = (RationalNumber) a;
             RationalNumber rb = (RationalNumber) b;
             // Cross-multiplied sum: 1/2 + 1/3 = (1*3 + 1*2)/(2*3) = 5/6. The raw numerator and
             // denominator are handed to fromFractions.
             return RationalNumber.fromFractions(
                addIntegers(multiplyIntegers(ra.getNumerator(), rb.getDenominator()),
                            multiplyIntegers(rb.getNumerator(), ra.getDenominator())),
                multiplyIntegers(ra.getDenominator(), rb.getDenominator()));
          } else if (b.isInteger()) {
             RationalNumber ra = (RationalNumber) a;
             // A rational plus an integer: 1/3 + 2 = (1 + 2*3)/3 = 7/3.
             return RationalNumber.fromFractions(addIntegers(ra.getNumerator(), multiplyIntegers((CalriraNumber)b, ra.getDenominator())),
                                                 ra.getDenominator());
          } else if (b.isFloat()) {
             RationalNumber ra = (RationalNumber) a;
             DoubleReal dr = (DoubleReal) b;
             BigDecimal dd = quotient(new BigDecimal(ra.getNumerator().toBigInteger()), new BigDecimal(ra.getDenominator().toBigInteger()), context);
             return new DoubleReal(dd.add(dr.getValue(), context));
          }
        }
        // Reached when no branch above returned, i.e. a or b is none of the three kinds.
        throw new IntervalException("Unknown types in RealMath.add: " +
                                   a.toString() + "+" + b.toString(), true);
      }

      public static Real subtract2(Real a, Real b) throws AbstractRationalException {
        // Subtraction at IntervalSupport.currentContext, which is read on each call.
        return subtract3(a, b, IntervalSupport.currentContext);
      }

      /**
       * Mirrors add2 branch for branch, with subtract in place of add. Operand order matters in
       * every mixed case, so each exact form puts a's scaled numerator first.
       */
      public static Real subtract3(Real a, Real b, MathContext context) throws AbstractRationalException {
        if (a.isInteger()) {
          CalriraNumber fa = (CalriraNumber) a;
          if (b.isInteger()) {
            return subtractIntegers((CalriraNumber)a, (CalriraNumber)b);
          } else if (b.isFloat()) {
            return new DoubleReal(new BigDecimal(fa.toBigInteger()).subtract(((DoubleReal)b).getValue(), context));
          } else if (b.isExact()) {
             RationalNumber rat = (RationalNumber) b;
             // 2 - 3/4 = (2*4 - 3)/4 = 5/4.
             return RationalNumber.fromFractions(
                subtractIntegers(multiplyIntegers(fa, rat.getDenominator()), rat.getNumerator()),
                rat.getDenominator());
          }
        }
        if (a.isFloat()) {
          if (b.isFloat()) {
               return new DoubleReal(((DoubleReal)a).getValue().subtract(((DoubleReal)b).getValue(), context));
          } else if (b.isInteger()) {
               return new DoubleReal(((DoubleReal)a).getValue().subtract(new BigDecimal(((CalriraNumber)b).toBigInteger()), context));
          } else if (b.isExact()) {
             DoubleReal dr = (DoubleReal) a;
             RationalNumber br = (RationalNumber) b;
             // The rational b is divided out first, so the result is a minus that rounded
             // quotient.
             BigDecimal da = quotient(new BigDecimal(br.getNumerator().toBigInteger()), new BigDecimal(br.getDenominator().toBigInteger()), context);
             return new DoubleReal(dr.getValue().subtract(da, context));
           }
         }
        if (a.isExact()) {
          if (b.isExact()) {
             RationalNumber ra = (RationalNumber) a;
             RationalNumber rb = (RationalNumber) b;
             // 1/2 - 1/3 = (1*3 - 1*2)/(2*3) = 1/6.
             return RationalNumber.fromFractions(
                subtractIntegers(multiplyIntegers(ra.getNumerator(), rb.getDenominator()),
                            multiplyIntegers(rb.getNumerator(), ra.getDenominator())),
                multiplyIntegers(ra.getDenominator(), rb.getDenominator()));
          } else if (b.isInteger()) {
             RationalNumber ra = (RationalNumber) a;
             // 1/3 - 2 = (1 - 2*3)/3 = -5/3.
             return RationalNumber.fromFractions(subtractIntegers(ra.getNumerator(), multiplyIntegers((CalriraNumber)b, ra.getDenominator())),
                                                 ra.getDenominator());
          } else if (b.isFloat()) {
             RationalNumber ra = (RationalNumber) a;
             DoubleReal dr = (DoubleReal) b;
             // Here a is the rational, so its quotient is the minuend and the float is subtracted
             // from it.
             BigDecimal dd = quotient(new BigDecimal(ra.getNumerator().toBigInteger()), new BigDecimal(ra.getDenominator().toBigInteger()), context);
             return new DoubleReal(dd.subtract(dr.getValue(), context));
          }
        }
        throw new IntervalException("Unknown types in RealMath.subtract: " +
                                   a.toString() + "-" + b.toString(), true);
      }


      public static Real multiply2(Real a, Real b, MathContext context) throws AbstractRationalException {
        // The shortcut compares references, so it fires only for the ConstantReal.ZERO instance
        // itself; other zeros run through the branches below. It returns an exact zero even when
        // the other operand is a float.
        if (a == ConstantReal.ZERO || b == ConstantReal.ZERO)
          return ConstantReal.ZERO;
        else if (a.isInteger()) {
          CalriraNumber fa = (CalriraNumber) a;
          if (b.isInteger()) {
            return multiplyIntegers(fa, (CalriraNumber)b);
          } else if (b.isFloat()) {
              return new DoubleReal(new BigDecimal(fa.toBigInteger()).multiply(((DoubleReal)b).getValue(), context));
          } else if (b.isExact()) {
             RationalNumber r = (RationalNumber) b;
             // Integer times rational scales only the numerator: 3 * 2/5 = 6/5.
             return RationalNumber.fromFractions(
                multiplyIntegers(fa, r.getNumerator()),
                r.getDenominator());
           }
        }
        if (a.isFloat()) {
          if (b.isFloat()) {
               return new DoubleReal(((DoubleReal)a).getValue().multiply(((DoubleReal)b).getValue(), context));
          } else if (b.isInteger()) {
               try {  // Multiplying by exactly 1 returns the original value
                 if (((CalriraNumber)b).intValue() == 1)
                   return a;
               } catch (ConformalityError ce) {
               }
               // Reached when b is not 1, or when b is too large for intValue; the
               // ConformalityError that intValue then throws is swallowed above.
               return new DoubleReal(((DoubleReal)a).getValue().multiply(new BigDecimal(((CalriraNumber)b).toBigInteger()), context));
          } else if (b.isExact()) {
             DoubleReal dr = (DoubleReal) a;
             RationalNumber r = (RationalNumber) b;
             // The rational is divided out to a BigDecimal first, then multiplied by the float at
             // the same context.
             BigDecimal dd = quotient(new BigDecimal(r.getNumerator().toBigInteger()), new BigDecimal(r.getDenominator().toBigInteger()), context);
             return new DoubleReal(dr.getValue().multiply(dd, context));
           }
         }
        if (a.isExact()) {
          if (b.isExact()) {
             RationalNumber ra = (RationalNumber) a;
             RationalNumber rb = (RationalNumber) b;
             // Numerators and denominators multiply separately: 2/3 * 3/4 gives 6/12 before
             // fromFractions.
             return RationalNumber.fromFractions(
                multiplyIntegers(ra.getNumerator(), rb.getNumerator()),
                multiplyIntegers(ra.getDenominator(), rb.getDenominator()));
          } else if (b.isInteger()) {
             try {  // Multiplying by exactly 1 returns the original value
               if (((CalriraNumber)b).intValue() == 1)
                 return a;
             } catch (ConformalityError ce) {
             }
             RationalNumber ra = (RationalNumber) a;
             // Only the numerator is scaled: 1/6 * 4 gives 4/6 before fromFractions.
             return RationalNumber.fromFractions(multiplyIntegers(ra.getNumerator(), (CalriraNumber)b), ra.getDenominator());
          } else if (b.isFloat()) {
             RationalNumber r = (RationalNumber) a;
             DoubleReal dr = (DoubleReal) b;
             BigDecimal dd = quotient(new BigDecimal(r.getNumerator().toBigInteger()), new BigDecimal(r.getDenominator().toBigInteger()), context);
             return new DoubleReal(dd.multiply(dr.getValue(), context));
          }
        }
        throw new IntervalException("Unknown types in RealMath.multiply: " +
                                   a.toString() + "*" + b.toString(), true);
      }


      public static Real divide2(Real a, Real b, MathContext context) throws AbstractRationalException {
        // Reference equality again: the same nonzero object divided by itself gives exact 1. Equal
        // values held in different objects, and zero divided by itself, go through the branches
        // below.
        if (a == b && a.sign() != 0)
          return ConstantReal.ONE;
        else if (a.isInteger()) {
          CalriraNumber fa = (CalriraNumber) a;
          if (b.isInteger()) {
            // Let's make it exact!
            try {  // Dividing by exactly 1 returns the original value
              if (((CalriraNumber)b).intValue() == 1)
                return a;
            } catch (ConformalityError ce) {
            }
            // An integer over an integer stays exact: 7 / 2 becomes the rational 7/2, not a
            // truncated 3.
            return RationalNumber.fromFractions(fa, (CalriraNumber)b);
          } else if (b.isFloat()) {
              return new DoubleReal(quotient(new BigDecimal(fa.toBigInteger()),
                                             ((DoubleReal)b).getValue(), context));
          } else if (b.isExact()) {
             RationalNumber br = (RationalNumber) b;
             // Dividing by a rational multiplies by its reciprocal: 3 / (2/5) = (3*5)/2 = 15/2.
             return RationalNumber.fromFractions(
                multiplyIntegers(fa, br.getDenominator()),
                br.getNumerator());
           }
        }
        if (a.isFloat()) {
          if (b.isFloat()) {
               return new DoubleReal(quotient(((DoubleReal)a).getValue(),
                                                 ((DoubleReal)b).getValue(),
                                                 context));
          } else if (b.isInteger()) {
               try {  // Dividing by exactly 1 returns the original value
                 if (((CalriraNumber)b).intValue() == 1)
                   return a;
               } catch (ConformalityError ce) {
               }
               return new DoubleReal(quotient(((DoubleReal)a).getValue(),
                             new BigDecimal(((CalriraNumber)b).toBigInteger()), context));
          } else if (b.isExact()) {
             DoubleReal dr = (DoubleReal) a;
             RationalNumber br = (RationalNumber) b;
             // The reciprocal den/num of b is computed first and then multiplied in, so 1.5 /
             // (3/4) becomes 1.5 * 1.333..., rounded to the context.
             BigDecimal result = quotient(new BigDecimal(br.getDenominator().toBigInteger()),
                          new BigDecimal(br.getNumerator().toBigInteger()), context);
             return new DoubleReal(dr.getValue().multiply(result, context));
           }
         }
        if (a.isExact()) {
          if (b.isExact()) {
             RationalNumber ra = (RationalNumber) a;
             RationalNumber rb = (RationalNumber) b;
             // Cross-multiplied quotient: (1/2)/(3/4) = (1*4)/(2*3), giving 4/6 before
             // fromFractions.
             return RationalNumber.fromFractions(
                multiplyIntegers(ra.getNumerator(), rb.getDenominator()),
                multiplyIntegers(ra.getDenominator(), rb.getNumerator()));
          } else if (b.isInteger()) {
            try {  // Dividing by exactly 1 returns the original value
              if (((CalriraNumber)b).intValue() == 1)
                return a;
            } catch (ConformalityError ce) {
            }
             RationalNumber ra = (RationalNumber) a;
             // Only the denominator grows: (2/3)/4 = 2/(3*4) = 2/12.
             return RationalNumber.fromFractions(ra.getNumerator(), multiplyIntegers(ra.getDenominator(), (CalriraNumber)b));
          } else if (b.isFloat()) {
             RationalNumber ra = (RationalNumber) a;
             DoubleReal dr = (DoubleReal) b;
             // The denominator is multiplied by the float first, so the result is num / (den * b),
             // with one rounding for the product and one for the division.
             BigDecimal dd = quotient(new BigDecimal(ra.getNumerator().toBigInteger()),
                                         new BigDecimal(ra.getDenominator().toBigInteger()).multiply(dr.getValue(), context),
                                         context);
             return new DoubleReal(dd);
          }
        }
        throw new IntervalException("Unknown types in RealMath.divide: " +
                                   a.toString() + "/" + b.toString(), true);
      }


      /**
       * Integer exponents are handled exactly wherever the base allows it, and rational exponents
       * try exact roots first. Everything else falls through to Math.pow, with NaN results handed
       * to ComplexMath and results outside double range sent to a split BigDecimal path.
       */
      public static NumericValue power(Real a, Real b, MathContext context) throws AbstractRationalException {
        // A long-valued base of 1 returns exact ONE before the exponent is examined at all.
        if (a.isLongValued() && ((ConstantReal)a).intValue() == 1)
          return ConstantReal.ONE;

        if (b.isInteger()) {  // We can handle integer powers here.
          int exp;
          try {
            // intValue throws ConformalityError for exponents outside int range; that is reported
            // as an error rather than approximated.
            exp = ((CalriraNumber)b).intValue();
          } catch (ConformalityError ce) { // exponent too big for 32-bits
            throw new IntervalException("RealMath:power: exponent " + b.toString() +
                                        " is too large for my little head to handle.", false);
          }
          // Exponent 1 returns the base object unchanged, and exponent 0 returns exact 1,
          // including for a zero base.
          if (exp == 1)
            return a;
          else if (exp == 0)
            return ConstantReal.ONE;
          else if (a.isInteger()) {
            CalriraNumber fa = (CalriraNumber) a;
            if (exp < 0) {
              // A negative exponent recurses with the positive exponent and takes the reciprocal:
              // 2^-3 = 1/(2^3) = 1/8. The cast expects the integer result that the
              // positive-exponent branch below produces.
              return RationalNumber.fromFractions(ConstantReal.ONE,
                          (CalriraNumber)power(a, ConstantReal.valueOf(-exp), context));
            } else {
              BigInteger ba = fa.toBigInteger();
              // For positive bases the factor of two is split off, because a power of two is a
              // plain shift. 12 = 3 * 2^2, so 12^3 = 3^3 * 2^(2*3) = 27 * 64 = 1728. A pure power
              // of two such as 8 = 1 * 2^3 skips the multiply: 8^3 = 1 << 9 = 512.
              if (ba.signum() > 0) {
                int shift = ba.getLowestSetBit();
                if (shift > 0) {
                  BigInteger ba2 = ba.shiftRight(shift);
                  BigInteger ba3 = BigConstants.ONE.shiftLeft(shift*exp);
                  if (ba2.equals(BigConstants.ONE)) {
                    return CalriraNumber.ofBigInteger(ba3);
                  } else {
                    return CalriraNumber.ofBigInteger(ba2.pow(exp).multiply(ba3));
                  }
                }
              }
              // Zero, negative and odd bases use a plain BigInteger pow.
              return CalriraNumber.ofBigInteger(ba.pow(exp));
            }
          } else if (a.isExact()) {
            RationalNumber ea = (RationalNumber) a;
            CalriraNumber num = ea.getNumerator();
            CalriraNumber den = ea.getDenominator();
            // A negative exponent swaps numerator and denominator before both are raised: (2/3)^-2
            // = (3/2)^2 = 9/4.
            if (exp < 0) { // negative exponent, flip results.
              CalriraNumber tmp = num;
              num = den;
              den = tmp;
              exp = -exp;
            }
            return RationalNumber.fromFractions(
                       CalriraNumber.ofBigInteger(num.toBigInteger().pow(exp)),
                       CalriraNumber.ofBigInteger(den.toBigInteger().pow(exp)));
          } else if (a.isFloat()) {
            try {
            // ICU BigDecimal.pow with a whole-number exponent. An ArithmeticException here falls
            // through to the rational-exponent test and then to the double calculation.
            return new DoubleReal(((DoubleReal)a).getValue().pow(
                                  new BigDecimal(((CalriraNumber)b).toBigInteger()), context));
            } catch (ArithmeticException ce) { // fall back to the double calculation below
            }
          }
        }
        if (b.isExact()) {
          RationalNumber er = (RationalNumber) b;
          CalriraNumber rn = er.getNumerator();
          CalriraNumber rd = er.getDenominator();
          // For an integer base the exact route is tried first: 8^(1/3) = exactRoot(8, 3) = 2, and
          // 4^(3/2) raises 4 to the 3rd to get 64, then exactRoot(64, 2) = 8. A root that is not a
          // perfect power, or an n or d outside int range, throws ConformalityError. That error is
          // swallowed so the approximate paths below run.
          if (a.isInteger()) {
            try {
              int n = er.getNumerator().intValue();
              int d = er.getDenominator().intValue();
              if (n == 1)
                return exactRoot((CalriraNumber)a, d);
              else { // Raise a to n, then take the root d
                NumericValue interim = power(a, er.getNumerator(), context);
                if (interim.isInteger())
                  return exactRoot((CalriraNumber)interim, d);
              }
            } catch (ConformalityError ce) {
            }
          }
          // A rational base raises its numerator and denominator separately and divides them with
          // IntervalSupport.divide, so (4/9)^(1/2) becomes 2 over 3.
          if (a.isExact()) {
            RationalNumber ra = (RationalNumber) a;
            NumericValue rnNew = power(ra.getNumerator(), b, context);
            NumericValue rdNew = power(ra.getDenominator(), b, context);
            return IntervalSupport.divide(rnNew, rdNew, context);
          }
          try {  // Rational exponent with a real base:
                 // raise to the numerator, then take the root of the denominator.
            if (rn.intValue() != 1) {
              NumericValue interim = power(a, rn, context);
              if (interim.isReal())
                try {
                  if(((Real)interim).toDouble() != 0.0) {
                    return power((Real)interim,
                                 RationalNumber.of(1, rd.intValue()),
                                 context);
                  }
                } catch (NumberFormatException ne) {
                  NumericValue rootFirst = power(a, RationalNumber.of(1, rd.intValue()), context);
                  if (rootFirst.isReal())
                    return power((Real)rootFirst, rn, context);
                }
            }
          } catch (ConformalityError ce) {
          }
          // For odd roots, return the real root of a negative base.
          try {
           // The low bit tests for an odd denominator d. The magnitude is raised with Math.pow and
           // the sign restored: (-8)^(1/3) = -(8^(1/3)) = -2. When Math.pow gives NaN, as it does
           // for a non-integer exponent on the negation of a positive base, ComplexMath.powerReal
           // takes over.
           if ((rd.intValue() & 0x01) == 1) { // odd root
              double negResult = -Math.pow(-a.toDouble(), b.toDouble());
              if (Double.isNaN(negResult))
                return ComplexMath.powerReal(a, b, context);
              else
                return new DoubleReal(BigDecimal.valueOf(negResult));
            }
          } catch (ConformalityError ce) {
          }
        }
        // Cascade down to real methods
        double da = a.toDouble();
        // Final fallback in double precision. A NaN, such as a negative base with a non-integer
        // exponent, is passed to ComplexMath.powerReal.
        double pr = Math.pow(da, b.toDouble());
        if (Double.isNaN(pr))
          return ComplexMath.powerReal(a, b, context);
        else if (Double.isInfinite(pr) || (pr == 0.0)) {
          // Out of double range: split the exponent between decimal and double exponentiation.
          BigDecimal eb = b.toReal(context).getValue();
          // The exponent is split into its truncated half and the remainder; setScale(0,
          // ROUND_DOWN) makes the half a whole number, as BigDecimal.pow requires. The half is
          // raised in BigDecimal, whose range exceeds a double's, and the rest with Math.pow, then
          // the two parts are multiplied. For 10^400: halfEb = 200 and moreEb = 200, so 10^200 in
          // BigDecimal times 1e200 as a double gives 1e400.
          BigDecimal halfEb = eb.multiply(new BigDecimal("0.5")).setScale(0, BigDecimal.ROUND_DOWN);
          BigDecimal moreEb = eb.subtract(halfEb, context);
          double moreD = moreEb.doubleValue();

          BigDecimal halfEa = (a.toReal(context).getValue()).pow(
                                halfEb, context);
         double morePr = Math.pow(da, moreD);
         BigDecimal prPlus = halfEa.multiply(BigDecimal.valueOf(morePr), context);
         return new DoubleReal(prPlus);
        }
        else
          return new DoubleReal(BigDecimal.valueOf(pr));
      }

      /**
       * This and the trigonometric functions below convert x to double and use java.lang.Math. The
       * context is not consulted, and results carry double precision.
       */
      public static Real sin(Real x, MathContext context) {
        return new DoubleReal(Math.sin(x.toDouble()));
      }

      public static Real asin(Real x, MathContext context) {
        return new DoubleReal(Math.asin(x.toDouble()));
      }

      // sinc(x) = sin(x)/x, with sinc(0) = 1.
      public static Real sinc(Real x, MathContext context)
            throws AbstractRationalException {
        // An x equal to zero by value, of any kind, gives exact 1 without dividing.
        if (compare(x, ConstantReal.ZERO, context) == 0)
          return ConstantReal.ONE;
        try {
          // sin returns a DoubleReal, so divide2 takes one of its float-dividend branches. An
          // ArithmeticException from the division also yields 1.
          return divide2(sin(x, context), x, context);
        } catch (ArithmeticException ee) {
        }
        return ConstantReal.ONE;
      }

      public static Real cos(Real x, MathContext context) {
        return new DoubleReal(Math.cos(x.toDouble()));
      }

      public static Real acos(Real x, MathContext context) {
        return new DoubleReal(Math.acos(x.toDouble()));
      }

      public static Real tan(Real x, MathContext context) {
        return new DoubleReal(Math.tan(x.toDouble()));
      }

      public static Real atan(Real x, MathContext context) {
        return new DoubleReal(Math.atan(x.toDouble()));
      }

      public static Real atan2(Real x, Real y, MathContext context) {
        return new DoubleReal(Math.atan2(x.toDouble(), y.toDouble()));
      }

      public static Real asec(Real x, MathContext context) {
        // For x = 0 or |x| < 1, 1/x lies outside [-1, 1], where Math.acos returns NaN.
        return new DoubleReal(Math.acos(1.0/x.toDouble()));
      }

      public static Real acsc(Real x, MathContext context) {
        // Same domain as asec: 1/x outside [-1, 1] makes Math.asin return NaN.
        return new DoubleReal(Math.asin(1.0/x.toDouble()));
      }

      public static Real acot(Real x, MathContext context) {
        // At x = 0, 1/x is positive infinity and Math.atan of that is pi/2.
        return new DoubleReal(Math.atan(1.0/x.toDouble()));
      }

      public static Real sinh(Real x, MathContext context) {
        double dx = x.toDouble();
        // (e^x - e^-x)/2 from Math.exp. When |x| exceeds about 709, one term overflows to infinity
        // and so does the result.
        return new DoubleReal((Math.exp(dx)-Math.exp(-dx))/2.0);
      }

      public static Real csch(Real x, MathContext context) {
        double dx = x.toDouble();
        // The reciprocal 2/(e^x - e^-x). At x = 0 the denominator is zero and the double division
        // gives infinity.
        return new DoubleReal(2.0/(Math.exp(dx)-Math.exp(-dx)));
      }

      public static Real cosh(Real x, MathContext context) {
        double dx = x.toDouble();
        // (e^x + e^-x)/2, which is never below 1 for finite x.
        return new DoubleReal((Math.exp(dx)+Math.exp(-dx))/2.0);
      }

      public static Real sech(Real x, MathContext context) {
        double dx = x.toDouble();
        // The reciprocal of cosh, between 0 and 1; it reaches 0.0 when the exponentials overflow.
        return new DoubleReal(2.0/(Math.exp(dx)+Math.exp(-dx)));
      }

      public static Real tanh(Real x, MathContext context) {
        // Math.tanh stays finite and between -1 and 1, even where the exponential forms above
        // would overflow.
        return new DoubleReal(Math.tanh(x.toDouble()));
      }

      public static BigDecimal quotient(BigDecimal a, BigDecimal b, MathContext context) {
        // ICU BigDecimal division rounded to the context; a zero divisor throws
        // ArithmeticException. The float branches of add2, subtract3, multiply2 and divide2
        // convert rationals through this method.
        return a.divide(b, context);
      }

      public static CalriraNumber floorDivide(CalriraNumber a, CalriraNumber b) {
        // Find the floor of the quotient, not just Java's truncation.

        if (a.isLongValued() && b.isLongValued()) {
          // Java's / truncates toward zero. A quotient with a nonzero remainder and operands of
          // opposite sign is therefore one above the floor, so 1 is subtracted.
          int ai = ((ConstantReal)a).intValue();
          if (ai != Integer.MIN_VALUE) { // uh oh, hard to negate!
            int bi = ((ConstantReal)b).intValue();
            if (ai >= 0) {
              if (bi >= 0) //  positive / positive, so simple
                 return ConstantReal.valueOf(ai / bi);
              else { // positive / negative
                // 7 / -2 truncates to -3 with remainder 1, so the floor is -4.
                if ((ai % bi) == 0) // exactly divisible
                  return ConstantReal.valueOf(ai/bi);
                else // positive, not divisible, must round down.
                  return ConstantReal.valueOf((ai / bi) - 1); // rounded down
              }
            } else if (bi < 0) { // negative/negative
                // With equal signs, truncation already equals the floor: -7 / -2 = 3.
                return ConstantReal.valueOf(ai / bi);
            } else { // negative/positive
                // -7 / 2 truncates to -3 with remainder -1, so the floor is -4.
                if (ai % bi == 0) // exactly divisible
                  return ConstantReal.valueOf(ai/bi);
                else // negative, not divisible, must round down
                  return ConstantReal.valueOf((ai / bi) - 1); // rounded down
            }
          } // else, it's Integer.MIN_VALUE, so fall down to BigIntegers
        }
        BigInteger ba = a.toBigInteger();
        BigInteger bb = b.toBigInteger();
        // divideAndRemainder truncates like Java's int division, so the same one-step correction
        // applies below.
        BigInteger[] btrunc = ba.divideAndRemainder(bb);
        if (btrunc[1].equals(BigInteger.ZERO)) {
          // Divided exactly.
          return CalriraNumber.ofBigInteger(btrunc[0]);
        }
        // Otherwise, if the divisor and dividend have equal
        // signs, then truncation is the floor.
        if (ba.signum() != bb.signum()) { // Unequal signs, must round down
          btrunc[0] = btrunc[0].subtract(BigInteger.ONE);
        }
        return CalriraNumber.ofBigInteger(btrunc[0]);
      }

      public static Real abs(Real x) {
        // Both abs overloads return x itself when it is not negative, and x.negate() otherwise;
        // the context argument is unused.
        if (x.sign() < 0)
          return x.negate();
        return x;
      }

      public static Real abs(Real x, MathContext context) {
        if (x.sign() < 0)
          return x.negate();
        return x;
      }


      public static int toInt(Real a) throws ConformalityError {
          // Non-integers throw the shared ConformalityError.INSTANCE. intValue can also throw
          // ConformalityError for integers outside int range.
          if (a.isInteger()) {
            return ((CalriraNumber)a).intValue();
          } else {
            throw ConformalityError.INSTANCE;
          }
      }

      public static long toLong(Real a) throws ConformalityError {
        if (a.isInteger()) {
          return ((CalriraNumber)a).longValue();
        } else {
          throw ConformalityError.INSTANCE;
        }
      }

      public static BigInteger toBigInteger(Real a) throws ConformalityError {
        // Converts any integer kind to BigInteger; every other kind throws
        // ConformalityError.INSTANCE.
        if (a.isInteger()) {
          return ((CalriraNumber)a).toBigInteger();
        } else {
          throw ConformalityError.INSTANCE;
        }
      }

      public static CalriraNumber addIntegers(CalriraNumber fn1, CalriraNumber fn2) {
        try { // add int+int using long arithmetic, which cannot overflow
          // Widening to long makes even Integer.MAX_VALUE + Integer.MAX_VALUE = 4294967294 fit.
          return CalriraNumber.ofLong((long) fn1.intValue() + fn2.intValue());
        } catch (ConformalityError ce) { // one of the values didn't fit
          return CalriraNumber.ofBigInteger(fn1.toBigInteger().add(fn2.toBigInteger()));
        }
      }

      public static CalriraNumber subtractIntegers(CalriraNumber fn1, CalriraNumber fn2) {
        try { // subtract int-int using long arithmetic, which cannot overflow
          // Integer.MIN_VALUE - Integer.MAX_VALUE = -4294967295 still fits in a long.
          return CalriraNumber.ofLong((long) fn1.intValue() - fn2.intValue());
        } catch (ConformalityError ce) { // one of the values didn't fit
          return CalriraNumber.ofBigInteger(fn1.toBigInteger().subtract(fn2.toBigInteger()));
        }
      }

      public static int compareIntegers(CalriraNumber fn1, CalriraNumber fn2) {
        try { // compare as ints if both fit
          int i1 = fn1.intValue();
          int i2 = fn2.intValue();
          // Returns -1, 0 or 1 on both paths, since BigInteger.compareTo returns those values too.
          return (i1 < i2) ? -1 : (i1 == i2) ? 0 : 1;
        } catch (ConformalityError ce) { // one of the values didn't fit
          return (fn1.toBigInteger().compareTo(fn2.toBigInteger()));
        }
      }

      /**
       * When one factor is 1, the other operand object is returned as is, not a new number. The
       * int-by-long product is at most 2^62 in magnitude, so it fits.
       */
      public static CalriraNumber multiplyIntegers(CalriraNumber fn1, CalriraNumber fn2) {
        try { // multiply int*int using long arithmetic, which cannot overflow
          int i1 = fn1.intValue();
          int i2 = fn2.intValue();
          if (i1 == 1)
            return fn2;
          if (i2 == 1)
            return fn1;
          return CalriraNumber.ofLong(i1 * (long) i2);
        } catch (ConformalityError ce) { // one of the values didn't fit
          return CalriraNumber.ofBigInteger(fn1.toBigInteger().multiply(fn2.toBigInteger()));
        }
      }

      public static CalriraNumber multiplyThree(
          CalriraNumber fn1, CalriraNumber fn2, CalriraNumber fn3) {
        // Multiplies left to right, (fn1 * fn2) * fn3, each step through multiplyIntegers.
        return multiplyIntegers(multiplyIntegers(fn1, fn2), fn3);
      }

      /**
       * Approximate base-2 logarithm as a double, dispatching on the kind of x.
       */
      public static double log2(Real x) throws AbstractRationalException {
        if (x.isLongValued()) {
          int xi= ((ConstantReal)x).intValue();
          // Zero returns 0.0 instead of the negative infinity that Math.log would give.
          if (xi == 0)
            return 0.0;
          return Math.log(xi) / ln2;
        } else if (x.isInteger()) {
          double xd = ((CalriraNumber)x).toBigInteger().doubleValue();
          // A BigInteger beyond double range converts to infinity, so bitLength - 1, the floor of
          // log2 for a positive value, is used instead: 2^1100 gives 1100.
          if (Double.isInfinite(xd))
            return ((CalriraNumber)x).toBigInteger().bitLength() - 1;
          return Math.log(xd) / ln2;
        } else if (x.isFloat()) {
          return Math.log((((DoubleReal)x).getValue()).doubleValue()) / ln2;
        } else if (x.isExact()) {
          RationalNumber rx = (RationalNumber) x;
          CalriraNumber num = rx.getNumerator();
          CalriraNumber den = rx.getDenominator();
          // log2(n/d) = log2(n) - log2(d), so a huge numerator and denominator are each handled
          // within double range.
          return log2(num) - log2(den);
        } else {
          throw new IntervalException("RealMath.approxLog2 passed invalid argument " + x.toString(), true);
        }
      }

      /** Returns the exact square root of an integer (imaginary for negative values),
          or throws ConformalityError if it is not a perfect square.
      */

      private static NumericValue exactSqrt(CalriraNumber fn)
                throws ConformalityError, AbstractRationalException {
        // Values marked isLongValued are read as int and use the int square root. Negative inputs
        // give an imaginary result: -9 gives 0 + 3i.
        if (fn.isLongValued()) {
          int val = fn.intValue();
          if (val >= 0)
            return exactSqrt(val);
          else // negative, must return sqrt(|val|)*i
            return ComplexNumber.create(ConstantReal.ZERO,
                      exactSqrt(-val));
        }
        // Otherwise, it's a BigInteger
        BigInteger bval = fn.toBigInteger();
        // Larger values go through BigInteger; a value that is not a perfect square throws
        // ConformalityError from the inner call.
        if (bval.compareTo(BigConstants.ZERO) >= 0) { // Non-negative
          return exactSqrt(bval);
        } else {
          return ComplexNumber.create(ConstantReal.ZERO,
                     exactSqrt(bval.negate()));
        }
      }

      private static CalriraNumber exactSqrt(BigInteger bi) throws ConformalityError {
        // floor^2 equals bi only for perfect squares: 16 gives 4, and 17 throws.
        BigInteger floor = floorSqrt(bi);
        if (floor.multiply(floor).compareTo(bi) == 0)
          return CalriraNumber.ofBigInteger(floor);
        throw ConformalityError.INSTANCE;
      }

      public static CalriraNumber floorSqrt(CalriraNumber fn)
                throws ConformalityError {
        // Picks the narrowest arithmetic: int when fitsInt holds, the long version when isIntegral
        // holds, and BigInteger otherwise.
        if (fn.fitsInt()) {
          return CalriraNumber.ofInt(floorSqrt(fn.intValue()));
        } else if (fn.isIntegral()) {
          return CalriraNumber.ofLong(floorSqrt(fn.longValue()));
        }
        return CalriraNumber.ofBigInteger(floorSqrt(fn.toBigInteger()));
      }

      /** The square root rounded to the nearest integer. */
      public static CalriraNumber sqrtNearestInteger(CalriraNumber fn)
                throws ConformalityError {
        // The root exceeds floor + 1/2 exactly when bi > floor^2 + floor + 1/4, which for integers
        // means bi - floor^2 > floor. For 13: floor is 3 and 13 - 9 = 4 > 3, giving 4. For 12: 3
        // is not > 3, giving 3.
        BigInteger bi = fn.toBigInteger();
        BigInteger floor = floorSqrt(bi);
        // Past floor^2 + floor the root is past floor + 1/2.
        return CalriraNumber.ofBigInteger(bi.subtract(floor.multiply(floor)).compareTo(floor) > 0 ? floor.add(BigInteger.ONE) : floor);
      }

      /** Calculate the floor of the sqrt of a BigInteger */
      public static BigInteger floorSqrt(BigInteger bi) {
        // Check domain
        if (bi.compareTo(BigInteger.ONE) <= 0)
                return bi;

        // Newton's iteration for the square root; inputs of 1 or less, negatives included, were
        // returned unchanged above. The start 2^(estimate+1), with estimate = (bitLength-1)/2,
        // lies above the true root, so each step x = (x + bi/x)/2 decreases until it stops, and
        // the last value before the first non-decrease is the floor. For 10: bitLength is 4, the
        // start is 4, then (4+2)/2 = 3, then (3+3)/2 = 3, so 3 is returned.
        int estimate = (bi.bitLength() - 1) / 2;

        // Let's take an initial guess
        BigInteger sd2 = BigInteger.ONE.shiftLeft(estimate + 1);
        BigInteger sd = sd2.add( bi.divide(sd2) ).shiftRight(1);

        for (;;) {
          sd2 = sd;
          sd = sd.add( bi.divide(sd) ).shiftRight(1);
          if (sd.compareTo(sd2) >= 0) { // we're done
              break;
          }
        }

        return sd2;
      }

      /** Calculate the floor of the sqrt of an integer */
      public static int floorSqrt(int ll) {
        // Check domain
        if (ll <= 1)
                return ll;

        // The same Newton scheme in int arithmetic, with floorLog2 giving the position of the
        // highest set bit. For 10 that position is 3, so the start is 1 << 2 = 4.
        int estimate = floorLog2(ll) / 2;

        // Let's take an initial guess
        int sd2 = (int) (1 << (estimate+1));
        int sd = (sd2 + (int)(ll / sd2)) / 2;

        for (;;) {
          sd2 = sd;
          sd = (sd2 + (int)(ll / sd2)) / 2;
          if (sd >= sd2) { // we're done
              break;
          }
        }

        return sd2;
      }

      /** Calculate the floor of the sqrt of a long value */
      public static long floorSqrt(long ll) {
        // Check domain
        if (ll <= 1L)
                return ll;

        // The long version of the same iteration, used by floorSqrt(CalriraNumber) for values
        // outside int range.
        int estimate = floorLog2(ll) / 2;

        // Let's take an initial guess
        long sd2 = 1L << (estimate+1);
        long sd = (sd2 + (long)(ll / sd2)) / 2L;

        for (;;) {
          sd2 = sd;
          sd = (sd2 + (long)(ll / sd2)) / 2L;
          if (sd >= sd2) { // we're done
              break;
          }
        }

        return sd2;
      }


      /**
       * Masks for a binary search on the highest set bit. Each entry covers the upper half of a
       * window 2^(i+1) bits wide, and bitShifts holds that half's width.
       */
      private static final long[] bitMasks =
        {0x2L, 0xCL, 0xF0L, 0xFF00L, 0xFFFF0000L, 0xFFFFFFFF00000000L};
      private static final int[] bitShifts =
        {0x01, 0x02, 0x04, 0x08, 0x10, 0x20};

      /** Calculate floor(log2(ll)).  ll must be positive */
      public static int floorLog2(long ll) {
        // From the widest window to the narrowest, whenever the upper half holds a set bit, ll is
        // shifted down by that half and the width is added to accum. For 10 (binary 1010): 0xC
        // matches, so ll becomes 2 and accum 2; then 0x2 matches, so ll becomes 1 and accum 3. The
        // result is floor(log2 10) = 3.
        int accum = 0;
        for (int i = bitMasks.length - 1; i >= 0; i--) {
          if ((ll & bitMasks[i]) != 0L) {
            ll = ll >> bitShifts[i];
            accum |= bitShifts[i];
          }
        }
        return accum;
      }

      public static CalriraNumber exactSqrt(int val) throws ConformalityError {
        int floor = floorSqrt(val);
        // floor*floor equals val only for perfect squares: 49 gives 7, and 50 throws.
        if ( floor * floor == val)
           return CalriraNumber.ofInt(floor);
        else
           throw ConformalityError.INSTANCE;
      }

      private static NumericValue exactRoot(CalriraNumber fn, int root)
                throws ConformalityError, AbstractRationalException {
        // Order 2 defers to exactSqrt, which returns an imaginary value for negatives; other
        // orders use integerRoot. A negative value has a real root only for odd orders: -27 with
        // order 3 gives -(27^(1/3)) = -3, while an even order throws ConformalityError.
        if (root == 2) // it's a sqrt
          return exactSqrt(fn);
        // Not a sqrt, some other order
        BigInteger bval = fn.toBigInteger();
        if (bval.compareTo(BigConstants.ZERO) >= 0) { // non-negative
          return exactRoot(bval, root);
        } else { // Negative values only have a real root for odd orders.
          if (root % 2 == 1) { // odd root, deal with negative.
            return exactRoot(bval.negate(), root).negateNumber();
          }
          throw ConformalityError.INSTANCE;
        }
      }

      private static CalriraNumber exactRoot(BigInteger bigInt, int order)
                throws ConformalityError {
        // The floor root is checked exactly: 64 with order 3 gives 4, since 4^3 = 64, while 65
        // throws.
        BigInteger floor = integerRoot(bigInt, order);
        if (floor.pow(order).compareTo(bigInt) == 0)
          return CalriraNumber.ofBigInteger(floor);
        throw ConformalityError.INSTANCE;
      }


      /**
         Floor of the n-th root of y, by Newton's method.
       */
      private static BigInteger integerRoot(BigInteger y, int n) {
          // Newton's method for x^n = y, using x1 = x0 - (x0^n - y)/(n*x0^(n-1)). It starts from
          // 2^ceil(bitLength/n), which is at least the root, and stops once a step no longer
          // decreases. For y = 27 and n = 3: bitLength is 5, so x0 = 4 and x1 = 3. The loop sets
          // x0 = 3 and computes 3 - 0/27 = 3, then stops. The closing loop lowers guess while
          // guess^n > y; 27 is not above 27, so 3 is returned.
          BigInteger N = BigInteger.valueOf(n);
          if (y.signum() == 0)
            return y;
          BigInteger x0 = BigInteger.ONE.shiftLeft((y.bitLength()+(n-1))/n);
          BigInteger x1 = x0.subtract(BigConstants.ONE);

          while (x1.compareTo(x0) < 0) {
            x0 = x1;
            x1 = x0.subtract(x0.pow(n).subtract(y).divide(x0.pow(n - 1).multiply(N)));
          }
          BigInteger guess = x0;
          while ((guess.pow(n)).compareTo(y) > 0)
            guess = guess.subtract(BigInteger.ONE);
          return guess;
       }

      public static int compare(Real a, Real b) {
        // Uses IntervalSupport.currentContext for any decimal conversion.
        return compare(a, b, IntervalSupport.currentContext);
      }

      public static int compare(Real a, Real b, MathContext c) {
        // Exact kinds compare by cross-multiplying, which keeps the order only when denominators
        // are positive: 2 versus 7/3 compares 2*3 = 6 with 7, giving a negative result. Two floats
        // compare their BigDecimals. Every other pairing converts both sides to DoubleReal at
        // context c and recurses into the float case.
        if (a.isInteger()) { // a is an integer
          CalriraNumber fa = (CalriraNumber) a;
          if (b.isInteger())
             return CalriraNumber.compare((CalriraNumber)a, (CalriraNumber)b);
          else if (b.isExact()) {
             RationalNumber rat = (RationalNumber) b;
             return CalriraNumber.compare(multiplyIntegers(fa, rat.getDenominator()), rat.getNumerator());
          }
        } else if (a.isExact()) {
          RationalNumber ra = (RationalNumber) a;
          if (b.isInteger()) {
             CalriraNumber fb = (CalriraNumber) b;
             return CalriraNumber.compare(ra.getNumerator(),
                          multiplyIntegers(ra.getDenominator(), fb));
          } else if (b.isExact()) {
             RationalNumber rb = (RationalNumber) b;
             return CalriraNumber.compare(
                       multiplyIntegers(ra.getNumerator(), rb.getDenominator()),
                      multiplyIntegers(rb.getNumerator(), ra.getDenominator()));
          }
        } else if (a.isFloat() && b.isFloat()) {
           DoubleReal ra = (DoubleReal) a;
           DoubleReal rb = (DoubleReal) b;
           return ra.getValue().compareTo(rb.getValue());
        }
        DoubleReal da = a.toReal(c);
        DoubleReal db = b.toReal(c);
        return compare(da, db, c);
      }

      public static Real min(Real a, Real b, MathContext context) {
        // Ties return a, the first argument.
        if (compare(a,b,context) <= 0)
          return a;
        else
          return b;
      }

      public static Real max(Real a, Real b, MathContext context) {
        // Ties return a, the first argument.
        if (compare(a,b,context) >= 0) {
          return a;
        } else
          return b;
      }

      public static Real reciprocal(Real a, MathContext context)
            throws AbstractRationalException {
        // Exact rationals use their own reciprocal. Other kinds go through divide2(ONE, a), so the
        // integer 4 becomes the rational 1/4 and a float gives a rounded DoubleReal.
        if (a.isExact())
          return ((RationalNumber)a).reciprocal();
        else
          return divide2(ConstantReal.ONE, a, context);
      }

      /** Natural log; negative arguments give a complex result. */

      public static NumericValue naturalLog(Real a, MathContext mc) {
        // Zero and positive values use Math.log in double, so zero gives negative infinity.
        // Negative values go to ComplexMath.logReal.
        if (a.sign() >= 0)
          return new DoubleReal(Math.log(a.toDouble()));
        else
          return ComplexMath.logReal(a, mc);
      }

      public static Real exp(Real a, MathContext mc)
            throws AbstractRationalException {
        // Math.exp returns 0 on underflow (below about -745) and infinity on overflow (above about
        // 709.78). In either case e^a is recomputed through power, whose BigDecimal paths reach
        // beyond double range; the cast expects a real result for the positive base e.
        double d = Math.exp(a.toDouble());
        if ((d == 0.0) || Double.isInfinite(d))
          // Underflow or overflow; fall back to arbitrary-precision power.
          return (Real)power(eValue, a, mc);
        return new DoubleReal(d);
      }

      public static CalriraNumber floor(Real a)
            throws AbstractRationalException {
        return floor(a, IntervalSupport.currentContext);
      }

      public static CalriraNumber floor(Real a, MathContext context)
            throws AbstractRationalException {
        if (a.isInteger()) // integers
           return (CalriraNumber)a;
        else if (a.isExact()) {
           RationalNumber ra = (RationalNumber) a;
           try {
             int num = ra.getNumerator().intValue();
             int denom = ra.getDenominator().intValue();
             // Negative fractions truncate toward zero, one above the floor, so 1 is subtracted:
             // -7/2 truncates to -3 and gives -4. When intValue throws ConformalityError for parts
             // beyond int range, the BigInteger version of the same rule runs.
             if (num < 0)
              return CalriraNumber.ofInt(num/denom - 1);
             else
              return CalriraNumber.ofInt(num/denom);
           } catch (ConformalityError ce) {
             BigInteger bnum = ra.getNumerator().toBigInteger();
             BigInteger bden = ra.getDenominator().toBigInteger();
             if (bnum.signum() == -1) // negative, subtract and round
               return CalriraNumber.ofBigInteger(bnum.divide(bden).subtract(BigConstants.ONE));
             else
               return CalriraNumber.ofBigInteger(bnum.divide(bden));
           }
        } else if (a.isFloat()) {
          BigDecimal rf = ((DoubleReal)a).getValue();
          try {
            // longValueExact succeeds only for a whole value in long range. Otherwise toBigInteger
            // truncates toward zero and a negative value is moved down one: -2.5 truncates to -2
            // and gives -3.
            return CalriraNumber.ofLong(rf.longValueExact());
          } catch (ArithmeticException ae) {
            // Now, return floor of float
            BigInteger decInt = rf.toBigInteger();
            if (rf.signum() == -1) { // negative
               return CalriraNumber.ofBigInteger(decInt.subtract(BigConstants.ONE));
            }
            return CalriraNumber.ofBigInteger(decInt);
          }
        } else {
          throw new IntervalException("Unsupported type in RealMath.floor():" + a.getClass().getName(),
                                      false);
        }
      }


      public static CalriraNumber ceil(Real a)
            throws AbstractRationalException {
        return ceil(a, IntervalSupport.currentContext);
      }

      public static CalriraNumber ceil(Real a, MathContext context)
            throws AbstractRationalException {
        if (a.isInteger()) // integers
           return (CalriraNumber)a;
        else if (a.isExact()) {
           RationalNumber ra = (RationalNumber) a;
           try {
             int num = ra.getNumerator().intValue();
             int denom = ra.getDenominator().intValue();
             // The mirror of floor: positive fractions truncate down and 1 is added, so 7/2 gives
             // 4. Negative ones truncate toward zero, which is already the ceiling, so -7/2 gives
             // -3.
             if (num < 0)  // negative
              return CalriraNumber.ofInt(num/denom); // truncate
             else
              return CalriraNumber.ofInt((num/denom) + 1);
           } catch (ConformalityError ce) {
             BigInteger bnum = ra.getNumerator().toBigInteger();
             BigInteger bden = ra.getDenominator().toBigInteger();
             if (bnum.signum() == -1) // negative
               return CalriraNumber.ofBigInteger(bnum.divide(bden)); // truncate
             else
               return CalriraNumber.ofBigInteger(bnum.divide(bden).add(BigConstants.ONE)); // truncate then round
           }
        }
        else if (a.isFloat()) {
          BigDecimal rf = ((DoubleReal)a).getValue();
          try {
            // Non-whole values round up: 2.5 truncates to 2 and gives 3, while -2.5 truncates to
            // -2, which is its ceiling.
            return CalriraNumber.ofLong(rf.longValueExact());
          } catch (ArithmeticException ae) {
             // If we're here, then we have a fraction = round up.
             BigInteger decInt = rf.toBigInteger();
             if (rf.signum() == -1) { // negative
               return CalriraNumber.ofBigInteger(decInt); // truncation already rounds up
             } else {
               return CalriraNumber.ofBigInteger(decInt.add(BigConstants.ONE));
             }
          }
        } else {
          throw new IntervalException("Unsupported type in RealMath.ceil(): " + a.getClass().getName(),
                                      false);
        }
      }

      /* Round to the nearest integer, halves rounding up: floor(a + 1/2) */
      public static CalriraNumber round(Real a, MathContext context)
            throws AbstractRationalException {
        // Adds exact 1/2 and floors, so halves go toward positive infinity: 2.5 gives 3 and -2.5
        // gives -2. ONE_HALF must have been set by the static block.
        return floor(add2(a, ONE_HALF, context), context);
      }

      /* Truncate toward zero */
      public static CalriraNumber truncate(Real a, MathContext context)
            throws AbstractRationalException {
        if (a.isInteger()) // integers
           return (CalriraNumber)a;
        else if (a.isExact()) {
           RationalNumber ra = (RationalNumber) a;
           try {
             // Java's int division and BigInteger.divide both truncate toward zero, so -7/2 gives
             // -3.
             return CalriraNumber.ofInt(ra.getNumerator().intValue()/ra.getDenominator().intValue());
           } catch (ConformalityError ce) {
             return CalriraNumber.ofBigInteger(ra.getNumerator().toBigInteger().divide(ra.getDenominator().toBigInteger()));
           }
        } else if (a.isFloat()) {
          BigDecimal rf = ((DoubleReal)a).getValue();
          try { // Return integer value if possible
            // Whole values in long range come out directly. Otherwise toBigInteger drops the
            // fraction, so 2.9 gives 2 and -2.9 gives -2.
            return CalriraNumber.ofLong(rf.longValueExact());
          } catch (ArithmeticException ae) {
             return CalriraNumber.ofBigInteger(rf.toBigInteger());
          }
        } else {
          throw new IntervalException("Unsupported type in RealMath.truncate():" + a.getClass().getName(),
                 true);
        }
      }

      /**
       * The result takes the sign of the divisor b, as in a - b*floor(a/b).
       */
      public static Real modulo(Real a, Real b, MathContext context) throws AbstractRationalException {
        if (a.isLongValued() && b.isLongValued()) {
          int ai = ((ConstantReal)a).intValue();
          int bi = ((ConstantReal)b).intValue();
          if (ai >= 0) {
            if (bi > 0)  // ai positive, bi positive
              return ConstantReal.valueOf(ai % bi);
            else {  // ai positive, bi negative (or zero)
              // Java's % takes the dividend's sign, so a nonzero remainder is shifted by bi: 7 %
              // -3 is 1, plus -3 gives -2, and 7 = -3*-3 + -2.
              int mod = (int) (ai % bi);
              if (mod != 0)
                mod += bi;
              return ConstantReal.valueOf(mod);
            }
          } else {
            if (bi < 0) // ai negative, bi negative
              return ConstantReal.valueOf(ai % bi);
            else { // ai negative, bi positive (or zero)
              // -7 % 3 is -1, plus 3 gives 2, matching -7 = 3*-3 + 2.
              int mod = (int)(ai % bi);
              if (mod != 0)
                mod += bi;
              return ConstantReal.valueOf(mod);
            }
          }
        } else if (a.isInteger() && b.isInteger()) {
          BigInteger ba = ((CalriraNumber)a).toBigInteger();
          BigInteger bb = ((CalriraNumber)b).toBigInteger();
          // BigInteger.mod already returns a non-negative result for a positive divisor. A
          // negative divisor uses remainder, which has the dividend's sign, and adds bb when the
          // signs differ: the remainder of 7 by -3 is 1, which becomes -2.
          switch (bb.signum()) {
            case 1: {
              return CalriraNumber.ofBigInteger(ba.mod(bb));
            }
            case 0: {
              // BigInteger.remainder throws ArithmeticException for a zero divisor.
              return CalriraNumber.ofBigInteger(ba.remainder(bb));
            }
            case -1: {
              BigInteger bint = ba.remainder(bb);
              if ((bint.signum() == 0) || (bint.signum() == bb.signum()))
                return CalriraNumber.ofBigInteger(bint);
              return CalriraNumber.ofBigInteger(bint.add(bb));
            }
          }
        }
        // Mixed kinds use a - b*floor(a/b) built from the exact-aware operations, so rationals
        // stay exact: (7/2) mod 2 = 7/2 - 2*floor(7/4) = 7/2 - 2 = 3/2.
        Real other = subtract3(a, multiply2(b,  floor(divide2(a, b, context), context), context), context);
        if ((other.sign() != 0) && (other.sign() != b.sign())) { // Give the result the sign of the divisor
          other = add2(b, other, context);
        }
        // A float result can land just outside the range from zero to b through rounding. One that
        // is zero, has a sign different from b's, or lies beyond b is replaced by DoubleReal.ZERO.
        if (other.isFloat()) {
          if ((other.sign() == 0) || ((other.sign() != 0) && (other.sign() != b.sign())))
            // Reject this for rounding error
            return DoubleReal.ZERO;
          if ((b.sign() == 1)) {
            if (compare(DoubleReal.ZERO,other,context) > 0)
              return DoubleReal.ZERO;
            if (compare(other, b, context) > 0)
              return DoubleReal.ZERO;
          } else {
            if (compare(DoubleReal.ZERO, other, context) < 0)
              return DoubleReal.ZERO;
            if (compare(other, b, context) < 0)
              return DoubleReal.ZERO;
          }
        }
        return other;
      }

      public static String format(Real a, int digits, int whatFormat, int displayStyle, int format) {
        // Floats are formatted directly. Other kinds are first converted at a MathContext with
        // max(digits, 2) digits and displayStyle as its form, with style 3 mapped to
        // MathContext.PLAIN; the format argument is its rounding mode.
        if (a.isFloat()) {
          return  formatReal((DoubleReal)a, digits, whatFormat, displayStyle,  format);
        }
        return format(a, digits, whatFormat, displayStyle, format, new MathContext(Math.max(digits,2), displayStyle == 3 ? MathContext.PLAIN : displayStyle, false, format));
      }

      public static String format(Real a, int digits, int whatFormat, int displayStyle, int format, MathContext context) {
        // Same as above, except that non-float values are converted at the caller's context.
        if (a.isFloat()) {
          return  formatReal((DoubleReal)a, digits, whatFormat, displayStyle,  format);
        } else {
          return formatReal(a.toReal(context), digits, whatFormat, displayStyle,  format);
        }
      }

      public static String format(Real a, Real b, int digits, int whatFormat, int displayStyle, int format) throws AbstractRationalException {
            // Formats the quotient a/b. For displayStyle 3, which shows digits after the point,
            // the precision is raised by the estimated count of integer digits of a/b. With a =
            // 10^6 and b = 1, the log2 difference is about 19.93, and dividing by log2Of10 gives
            // about 6, so the precision becomes 6 + digits + 2.
            int decimalPrecision = Math.max(digits, 2);
            if (displayStyle == 3) {
              // We want the answer to compute correctly, so bump the decimal precision up as needed to compute this correctly.
              int decBoost = (int) Math.ceil((log2(abs(a)) - log2(abs(b))) / log2Of10);
              decimalPrecision = Math.max(decBoost + digits + /* margin */ 2, decimalPrecision);
            }
        return format(a,b,digits,whatFormat,displayStyle,format,
                      new MathContext(decimalPrecision, displayStyle == 3 ? MathContext.PLAIN : displayStyle, false, format));
      }

      private static String format(Real a, Real b, int digits, int whatFormat, int displayStyle, int sigFig,
                                   MathContext context) throws AbstractRationalException {
        // Divides at the given context, converts the quotient to DoubleReal and formats it.
        return formatReal(divide2(a, b, context).toReal(context), digits, whatFormat, displayStyle, sigFig);
      }

      private static String formatReal(DoubleReal a, int digits, int whatFormat, int format,  int displayStyle) {
        // The parameter order differs from the callers': they pass their displayStyle into format,
        // which picks the layout below, and their format into displayStyle, which reaches
        // BigDecimal.format as the rounding mode. aScale counts the digits left of the decimal
        // point: 123.45 has unscaled value 12345 and scale 2, so 5 - 2 = 3, while 0.0012 gives 2 -
        // 4 = -2.
        BigDecimal da = a.getValue();
        int aScale = da.unscaledValue().abs().toString().length() - da.scale();
        // Layout 0 prints plain, with digits - aScale places after the point, when the integer
        // part fits within digits: 123.45 with digits 6 gives three decimals. Larger values fall
        // through to the exponent form at the end.
        if (format == 0) {
          int newScale = (digits - (int)(aScale) < 0) ? 0 : digits - (int)(aScale);
          if ((aScale <= digits) && (newScale <= digits)) {
            return da.format(-1,
                  digits - aScale,
                  -1,
                  whatFormat,
                  1,
                  displayStyle);
          }
        }
        // Layout 3 prints exactly digits places after the point.
        if (format == 3)
          return da.format(-1, digits, -1, -1, 1, displayStyle);
        else if (format == 2) {
          // Engineering layout: preDigits is the number of digits, 1 to 3, that precede the point
          // once the exponent is a multiple of three. aScale 4 (1234.5) gives 1 and aScale 3 gives
          // 3, while aScale -1 (0.0123) gives -1 + 3 = 2, as in 12.3E-3. The remaining digits go
          // after the point, never fewer than zero.
          int preDigits = aScale % 3;
          if (preDigits <= 0)
            preDigits += 3;
          int digits2 = (digits) - preDigits;
          if (digits2 < 0)
            digits2 = 0;
          return da.format(-1,
                  digits2,
                  -1,
                  whatFormat,
                  format,
                  displayStyle);
        }
        // Any other layout asks BigDecimal.format for scientific exponent form with digits - 1
        // places after the point, giving digits significant figures in all.
        return da.format(-1,
                        digits - 1,
                        -1,
                        0,
                        1,
                        displayStyle);
      }

      public static CalriraNumber divideIntegers(CalriraNumber fn1, CalriraNumber fn2) {
        try { // divide int/int using long arithmetic, which cannot overflow
          // Truncating division through long, so Integer.MIN_VALUE / -1 gives 2147483648 without
          // overflowing. A zero divisor throws ArithmeticException from the division.
          return CalriraNumber.ofLong((long) fn1.intValue() / fn2.intValue());
        } catch (ConformalityError ce) { // one of the values didn't fit
          return CalriraNumber.ofBigInteger(fn1.toBigInteger().divide(fn2.toBigInteger()));
        }
      }

      public static Real clamp(Real x, Real min, Real max) {
        // Reversed bounds are swapped first, so clamp(5, 10, 1) treats the range as 1 to 10 and
        // returns 5. The comparisons use IntervalSupport.currentContext.
        if (compare(min, max) > 0)
          {Real t = min; min = max; max = t;}
        if (compare(x, min) < 0)
          x = min;
        if (compare(x, max) > 0)
          x = max;
        return x;
      }
    }
