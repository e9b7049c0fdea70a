package calrira.core;

import com.ibm.icu.math.MathContext;

import calrira.errors.ConformalityError;

/** This is Calrira's class that computes complex numbers-specific things. 
 */
public class ComplexMath {

   /** Note this may throw a RuntimeException if given improper arguments. */
   public static NumericValue add(NumericValue x, NumericValue y, final MathContext context) throws AbstractRationalException {
      // Operands are routed by type: complex with complex, or complex with a rational real in
      // either order. Any other pairing, including two non-complex values, ends in an
      // IntervalException. Casts happen only after the matching type test.
      boolean xIsComplex = x.isComplex();
      boolean yIsComplex = y.isComplex();

      if (xIsComplex && yIsComplex) {
         ComplexNumber xx = (ComplexNumber) x;
         ComplexNumber yy = (ComplexNumber) y;

         return ComplexNumber.create(
         NumberMath.add2(xx.getRealPart(), yy.getRealPart(), context),
         NumberMath.add2(xx.getImagPart(), yy.getImagPart(), context));
      }

      // Adding a real changes only the real part. The imaginary part is passed through unchanged.
      if (xIsComplex && y.isReal()) {
         ComplexNumber xx = (ComplexNumber) x;
         Real yy = (Real) y;

         return ComplexNumber.create(
         NumberMath.add2(xx.getRealPart(), yy, context),
         xx.getImagPart());
      }

      if (yIsComplex && x.isReal()) {
         ComplexNumber yy = (ComplexNumber) y;
         Real xx = (Real) x;

         return ComplexNumber.create(
         NumberMath.add2(yy.getRealPart(), xx, context),
         yy.getImagPart());
      }

      // Reached when neither operand is complex, or when the non-complex operand is not rational.
      // Both operands go into the message through toString.
      throw new IntervalException("ComplexMath.add: No valid combination of arguments passed in: [" + x.toString() + "," + y.toString() + "]", false);
   }

   public static NumericValue subtract(NumericValue x, NumericValue y,
      final MathContext context) throws AbstractRationalException {
      boolean xIsComplex = x.isComplex();
      boolean yIsComplex = y.isComplex();

      if (xIsComplex && yIsComplex) {
         ComplexNumber xx = (ComplexNumber) x;
         ComplexNumber yy = (ComplexNumber) y;

         return ComplexNumber.create(
         NumberMath.subtract3(xx.getRealPart(), yy.getRealPart(), context),
         NumberMath.subtract3(xx.getImagPart(), yy.getImagPart(), context));
      }

      if (xIsComplex && y.isReal()) {
         ComplexNumber xx = (ComplexNumber) x;
         Real yy = (Real) y;

         return ComplexNumber.create(
         NumberMath.subtract3(xx.getRealPart(), yy, context),
         xx.getImagPart());
      }

      // Real minus complex must negate the imaginary part, e.g. 3 - (1+2i) = 2 - 2i.
      if (x.isReal() && yIsComplex) {
         Real xx = (Real) x;
         ComplexNumber yy = (ComplexNumber) y;

         return ComplexNumber.create(
         NumberMath.subtract3(xx, yy.getRealPart(), context),
         yy.getImagPart().negate());
      }

      throw new IntervalException(
      "ComplexMath.subtract: No appropriate combination of arguments passed in: ["
         + x.toString() + "," + y.toString() + "]",
      false);
   }


   /**
    * Unlike add, subtract and divide, an unmatched pairing does not throw here; it is handed to
    * IntervalSupport.multiply.
    */
   public static NumericValue multiply(NumericValue x, NumericValue y,
      final MathContext context) throws AbstractRationalException {
      boolean xIsComplex = x.isComplex();
      boolean yIsComplex = y.isComplex();

      if (xIsComplex && yIsComplex) {
         ComplexNumber xx = (ComplexNumber) x;
         ComplexNumber yy = (ComplexNumber) y;

         Real a = xx.getRealPart();
         Real b = xx.getImagPart();
         Real c = yy.getRealPart();
         Real d = yy.getImagPart();

         // (a+bi)(c+di) = (ac - bd) + (ad + bc)i, e.g. (1+2i)(3+4i) = (3-8) + (4+6)i = -5+10i.
         return ComplexNumber.create(
         NumberMath.subtract3(
                 NumberMath.multiply2(a, c, context),
         NumberMath.multiply2(b, d, context), context),
         NumberMath.add2(
                 NumberMath.multiply2(a, d, context),
                 NumberMath.multiply2(b, c, context),
                 context));
      }

      if (xIsComplex && y.isReal()) {
         ComplexNumber xx = (ComplexNumber) x;
         Real yy = (Real) y;

         return ComplexNumber.create(
                 NumberMath.multiply2(yy, xx.getRealPart(), context),
                 NumberMath.multiply2(yy, xx.getImagPart(), context));
      }

      if (x.isReal() && yIsComplex) {
         Real xx = (Real) x;
         ComplexNumber yy = (ComplexNumber) y;

         return ComplexNumber.create(
         NumberMath.multiply2(xx, yy.getRealPart(), context),
                 NumberMath.multiply2(xx, yy.getImagPart(), context));
      }

      // For everything else, defer to IntervalSupport
      return IntervalSupport.multiply(x, y, context);
   }


   public static NumericValue divide(NumericValue x, NumericValue y,
                                     final MathContext context) throws AbstractRationalException {
      boolean xIsComplex = x.isComplex();
      boolean yIsComplex = y.isComplex();

      if (xIsComplex && yIsComplex) {
         ComplexNumber xx = (ComplexNumber) x;
         ComplexNumber yy = (ComplexNumber) y;

         Real a = xx.getRealPart(); // real(x)
         Real b = xx.getImagPart(); // imag(x)
         Real c = yy.getRealPart(); // real(y)
         Real d = yy.getImagPart(); // imag(y)

         // Numerator and denominator are multiplied by the conjugate c - di, so e is |y|^2. For
         // (1+2i)/(3+4i): e = 25, f = 11, g = 2, giving 11/25 + 2/25 i. A y of 0+0i makes e zero,
         // and divide2 receives a zero divisor.
         Real e = NumberMath.add2(NumberMath.multiply2(c, c, context),
                 NumberMath.multiply2(d, d, context), context);  // c*c + d*d
         Real f = NumberMath.add2(NumberMath.multiply2(a, c, context),
                 NumberMath.multiply2(b, d, context), context);  // a*c + b*d
         Real g = NumberMath.subtract3(NumberMath.multiply2(b, c, context),
                 NumberMath.multiply2(a, d, context), context);  // b*c - a*d

         // h = (a*c + b*d) / (c*c + d*d)
         Real h = NumberMath.divide2(f, e, context);
         // i = (b*c - a*d) / (c*c + d*d)
         Real i = NumberMath.divide2(g, e, context);

         return ComplexNumber.create(h, i);
      }

      if (xIsComplex && y.isReal()) {
         ComplexNumber xx = (ComplexNumber) x;
         Real yy = (Real) y;

         return ComplexNumber.create(
                 NumberMath.divide2(xx.getRealPart(), yy, context),
                 NumberMath.divide2(xx.getImagPart(), yy, context));
      }

      // Real over complex is x(c - di)/e, e.g. 5/(3+4i) = 15/25 - 20/25 i = 0.6 - 0.8i.
      if (yIsComplex && x.isReal()) {
         ComplexNumber yy = (ComplexNumber) y;
         Real xx = (Real) x;

         Real c = yy.getRealPart(); // real(y)
         Real d = yy.getImagPart(); // imag(y)

         Real e = NumberMath.add2(NumberMath.multiply2(c, c, context),
                 NumberMath.multiply2(d, d, context), context);  // c*c + d*d

         // x*c / (c*c + d*d) - i * x*d / (c*c + d*d)
         return ComplexNumber.create(
                 NumberMath.divide2(NumberMath.multiply2(xx, c, context), e, context),
                 NumberMath.divide2(NumberMath.multiply2(xx, d, context).negate(), e, context));
      }

      throw new IntervalException(
      "ComplexMath.divide: No appropriate arguments passed in: ["
         + x.toString() + "," + y.toString() + "]",
      false);
   }

   /** Note: Raising a complex number to an complex exponent still involves
    *  logarithms, as x^w is same as e^(w log x), so isn't guaranteed to return an
    *  exact answer.
    */
   public static NumericValue power(NumericValue base,
      NumericValue exponent, final MathContext context) throws AbstractRationalException {
      // A complex base with an exponent that is neither complex nor rational skips both blocks and
      // throws.
      if (base.isComplex()) {
         if (exponent.isComplex())
            return powerComplexComplex((ComplexNumber) base, (ComplexNumber) exponent, context);
         else if (exponent.isReal())
            return powerComplexReal((ComplexNumber) base, (Real) exponent, context);
      }

      if (base.isReal()) {
         if (exponent.isReal())
            return powerReal((Real) base, (Real) exponent, context);
         else if (exponent.isComplex())
            return powerRealComplex((Real) base, (ComplexNumber) exponent, context);
      }

      throw new IntervalException("ComplexMath.power not implemented for these args: "
         + base.toString() + "^" + exponent.toString(), false);

   }

   /**
    * Fast paths are tried first, then exp(b * ln a). A negative base with exponent exactly 1/2
    * gives a pure imaginary double root, e.g. (-4)^(1/2) = 0 + 2.0i. A ConformalityError from
    * intValue means the exponent is not 1/2, and it is ignored.
    */
   public static NumericValue powerReal(Real a, Real b,
                                        final MathContext context) throws AbstractRationalException {
      // Special case, where power is +1/2 and base is negative, return imaginary root.
      if (b.isExact() && a.sign() < 0) {
         // Check to see if it's +1/2.
         try {
            RationalNumber r = (RationalNumber)b;
            if (IntervalSupport.intValue(r.getNumerator()) == 1 &&
                IntervalSupport.intValue(r.getDenominator()) == 2)
               return ComplexNumber.create(ConstantReal.ZERO, new DoubleReal(Math.sqrt(-a.toDouble())));
         } catch (ConformalityError ce) {}
      }

      // Take the reciprocal if exponent is -1
      try {
         // An exponent of exactly -1 gives an exact reciprocal through divide2. A non-integer
         // exponent makes intValue throw ConformalityError, which falls through to the log route.
         if (IntervalSupport.intValue(b) == -1)
            return NumberMath.divide2(ConstantReal.ONE, a, context);
      } catch (ConformalityError c) {}
      
      // For a <= 0, logReal returns a complex value, so the product may be complex and goes
      // through expComplex. This yields the principal root as doubles: (-8)^(1/3) = exp(ln 2 +
      // (pi/3)i) = 1 + 1.732i, not -2.
      NumericValue bLogA = IntervalSupport.multiply(logReal(a, context), b, context);

      // Make sure we don't get complex numbers back from that.
      if (bLogA.isReal())
         return new DoubleReal(Math.exp(((Real)bLogA).toDouble()));
      else if (bLogA.isComplex())
         return expComplex((ComplexNumber)bLogA);
      else
         throw new IntervalException("ComplexMath.power(complex, real) got weird answer for ["
            + a.toString() + ", " + b.toString() + "]",
            false);
   }

   public static NumericValue powerComplexReal(ComplexNumber a, Real b,
                                               final MathContext context) throws AbstractRationalException {
      // Special case -- if it's an integer power
      try {
         // Integer exponents use powerInt, which keeps exact arithmetic. A ConformalityError means
         // b is not an integer that fits in an int.
         int e = IntervalSupport.intValue(b);
         return powerInt(a, e, context);
      } catch (ConformalityError ce) {
         // Exponent not an integer.
          return powerComplexRealFallback(a, b, context);
      }
   }

   /** Computes a^b using logarithms.
    */
   private static NumericValue powerComplexRealFallback(ComplexNumber a, Real b,
                                                        final MathContext context) throws AbstractRationalException {
      // The log route always yields double-precision results.
      NumericValue bLogA = multiply(logComplex(a, context), b, context);

      // Make sure we don't get complex numbers back from that.
      if (bLogA.isReal())
         return new DoubleReal(Math.exp(((Real)bLogA).toDouble()));
      else if (bLogA.isComplex())
         return expComplex((ComplexNumber)bLogA);
      else
         throw new IntervalException("ComplexMath.power(complex, real) got weird answer for ["
            + a.toString() + ", " + b.toString() + "]",
            false);
   }

   public static NumericValue powerComplexComplex(ComplexNumber a, ComplexNumber b,
                                                  final MathContext context) throws AbstractRationalException {
      NumericValue bLogA = multiply(logComplex(a, context), b, context);

      // Make sure we don't get complex numbers back from that.
      if (bLogA.isReal())
         return new DoubleReal(Math.exp(((Real)bLogA).toDouble()));
      else if (bLogA.isComplex())
         return expComplex((ComplexNumber)bLogA);
      else
         throw new IntervalException("ComplexMath.power(complex, complex) got weird answer for ["
            + a.toString() + ", " + b.toString() + "]",
            false);
   }

   public static NumericValue powerRealComplex(Real a, ComplexNumber b,
                                               final MathContext context) throws AbstractRationalException {
      NumericValue bLogA = multiply(logReal(a, context), b, context);

      // Make sure we don't get complex numbers back from that.
      if (bLogA.isReal())
         return new DoubleReal(Math.exp(((Real)bLogA).toDouble()));
      else if (bLogA.isComplex())
         return expComplex((ComplexNumber)bLogA);
      else
         throw new IntervalException("ComplexMath.power(real, complex) got weird answer for ["
            + a.toString() + ", " + b.toString() + "]",
            false);
   }

   /** This contains hand-coded optimizations to use real numbers where possible. */
   public static NumericValue powerInt(ComplexNumber a, int b,
                                      final MathContext context) throws AbstractRationalException {
      // Special case -- raising to -1 is reciprocal
      if (b == -1)
         return ComplexMath.divide(ConstantReal.ONE, a, context);

      // Special case -- raising to +1 is itself
      if (b == +1)
         return a;

      // raising to 0 is 1
      if (b == 0)
         return ConstantReal.ONE;

      // If the real part is zero, do trickery to get reals right.
      try {
         // This path runs only when the real part is exactly the integer 0. Then (bi)^n = b^n *
         // i^n, and i^n cycles 1, i, -1, -i with n mod 4. The low two bits give n mod 4 for
         // negative n as well, e.g. -2 & 3 = 2. Example: (2i)^3 has factor 3, so ret = -8; n is
         // odd, so the result is 0 - 8i.
         if (IntervalSupport.intValue(a.getRealPart()) == 0) {
            Real base = a.getImagPart();
            Real ret = (Real) NumberMath.power(base, ConstantReal.valueOf(b), context);

            // Compute the quadrant we're in using the exponent.

            int factor = (b & 0x03);
            // The multipliers in powers in quadrants are 1, i, -1, -i, 1, i, -1, -i...
            
            // For binary 00 or 01, we're OK.  For 10 or 11, we need to negate.
            if (factor == 0x2 || factor == 0x03) {
               ret = ret.negate();
            }

            // If exponent is even, we're on a real axis...
            if ((b & 0x1) == 0x1) {
               // If exponent is odd, we're on an imaginary axis.  Use
               // constant to produce an imaginary result.
               return ComplexNumber.create(ConstantReal.ZERO, ret);
            } else {
               return ret;
            }
         }
      } catch (ConformalityError c) {
         // means the real part isn't an integer.  That's OK; fall through and use
         // more generic routines.
      }

      // General case...  Use repeated squarings.
      boolean takeReciprocal;

      // A negative exponent computes a^|b| and then takes the reciprocal. For Integer.MIN_VALUE,
      // -b stays negative, but the unsigned shift below still treats it as 2^31.
      if (b < 0) {
         takeReciprocal = true;
         b = -b;   // Make b positive
      } else {
         takeReciprocal = false;
      }

      a.getRealPart();
      a.getImagPart();

      // Binary exponentiation. A null result stands for 1, so no multiply by one is done. For a^5
      // (u = 101b): result = a, base = a^2, then a^4, then result = a * a^4. The exponent is
      // nonzero here, so result is set before the loop ends.
      NumericValue base = a;
      NumericValue result = null;
      int u = b;
      while (u != 0) {
         if ((u & 0x01) != 0) {
            if (result == null)
               result = base;
            else
               result = IntervalSupport.multiply(result, base, context);
         }
         u = u >>> 1;
         // Skips the squaring after the last bit, which would never be used.
         if (u != 0)
            base = square(base, context);
      }

      if (takeReciprocal) {
         return IntervalSupport.reciprocal(result);
      } else {
         return result;
      }
   }

   /** Squares a number.
    *
    *  @param x The number to square, can be real or complex or anything.
    *  @param context The context to use when calculating
    *  @return The number squared.
    */
   public static NumericValue square(NumericValue x, final MathContext context) throws AbstractRationalException {
      // The closed form (c+di)^2 = c^2 - d^2 + 2cdi is used, e.g. (1+2i)^2 = -3+4i. Other types go
      // through multiply, so two non-complex values end in IntervalSupport.multiply.
      if (x instanceof ComplexNumber) {
         ComplexNumber cn = (ComplexNumber)x;
         Real c = cn.getRealPart();
         Real d = cn.getImagPart();
         // (c + di)^2 = c^2 - d^2 + 2cdi
         return ComplexNumber.create(
                 NumberMath.subtract2(NumberMath.multiply2(c, c, context), NumberMath.multiply2(d, d, context)),
                 NumberMath.multiply2(NumberMath.multiply2(ConstantReal.TWO, c, context), d, context)
         );
      } else {
         return multiply(x, x, context);
      }
   }

   /**
    * Euler's formula in double precision, so results are approximate: exp(pi*i) gives about -1 +
    * 1.2e-16i.
    */
   public static NumericValue expComplex(ComplexNumber c) {
      // exp(re + im*i) = exp(re) * (cos(im) + sin (im) i)
      double re = c.getRealPart().toDouble();
      double im = c.getImagPart().toDouble();
      
      double expRe = Math.exp(re);
      double newRe = expRe * Math.cos(im);
      double newIm = expRe * Math.sin(im);

      return ComplexNumber.fromDoubles(newRe, newIm);
   }

   /**
    * Principal logarithm in doubles, e.g. log(-1+0i) = 0 + pi*i. A zero modulus gives Math.log(0),
    * which is negative infinity.
    */
   public static NumericValue logComplex(ComplexNumber c, final MathContext context)
          throws AbstractRationalException {
      // log(re + im*i) = natlog (modulus(c)) + argument(c) * i
      double re = modulus(c, context);
      double im = argument(c);
      if (im > Math.PI)
         im = im - Math.PI*2;   // Standard range is -PI to PI for argument.
      
      return ComplexNumber.fromDoubles(Math.log(re), im);
   }

   /** Returns the log of a real number.  For positive numbers, this will be a
    * simple (real) log.  For other numbers, it will be a complex number with
    * the log of the absolute value and constant argument of +PI.
    */
   public static NumericValue logReal(Real x, final MathContext context) {
      // Zero takes the else branch, giving a real part of negative infinity and an imaginary part
      // of pi.
      if (x.sign() > 0) {
         // Do simple real log for positive numbers.
         return new DoubleReal(Math.log(x.toDouble()));
      } else {
         // Log of a negative number has an argument angle of Pi.
         return ComplexNumber.fromDoubles(
              Math.log(Math.abs(x.toDouble())), Math.PI);
      }
   }

   public static NumericValue complexSin(ComplexNumber c,
                                          final MathContext context) throws AbstractRationalException {
      Real s = NumberMath.sin(c.getRealPart(), context);
      Real t = NumberMath.cos(c.getRealPart(), context);
      Real p = NumberMath.cosh(c.getImagPart(), context);
      Real q = NumberMath.sinh(c.getImagPart(), context);

      return ComplexNumber.create(
              NumberMath.multiply2(s, p, context),
              NumberMath.multiply2(t, q, context));
   }

   public static NumericValue sinc(ComplexNumber c,
                                         final MathContext context) throws AbstractRationalException {
      if((NumberMath.compare(c.getRealPart(), ConstantReal.ZERO, context) == 0) &&
         (NumberMath.compare(c.getImagPart(), ConstantReal.ZERO, context) == 0))
         return ConstantReal.ONE;

      try { 
         NumericValue cosh = complexSin(c, context);
         NumericValue ret = ComplexMath.divide(cosh, c, context);
   
         return ret;
      } catch (ArithmeticException ae) {
         // If the division fails, just return 1.
         return ConstantReal.ONE;
      }

   }

   public static NumericValue complexCos(ComplexNumber c,
                                         final MathContext context) throws AbstractRationalException {

      // cos(a+bi) = cos a cosh b - i sin a sinh b.
      Real s = NumberMath.cos(c.getRealPart(), context);
      Real t = NumberMath.cosh(c.getImagPart(), context);
      Real p = NumberMath.sin(c.getRealPart(), context);
      Real q = NumberMath.sinh(c.getImagPart(), context);

      return ComplexNumber.create(
              NumberMath.multiply2(s, t, context),
              NumberMath.multiply2(p, q, context).negate());

   }

   public static NumericValue complexTan(ComplexNumber c,
                                         final MathContext context) throws AbstractRationalException {

      NumericValue ov = complexSin(c, context);
      ov = ComplexMath.divide(ov, complexCos(c, context), context);
      return ov;
   }


   public static NumericValue complexArctan(ComplexNumber c,
                                   final MathContext context) throws AbstractRationalException {
      NumericValue zi = ComplexMath.multiply(ComplexNumber.IMAGINARY_UNIT, c, context);
      NumericValue ov;

      ov = IntervalSupport.add(zi, ConstantReal.ONE, context);
      ov = IntervalSupport.ln(ov, context);
      NumericValue ov2;
      ov2 = IntervalSupport.subtract(ConstantReal.ONE, zi, context);
      ov2 = IntervalSupport.ln(ov2, context);
      ov = IntervalSupport.subtract(ov2, ov, context);
      ov2 = ComplexNumber.IMAGINARY_Z;
      ov = IntervalSupport.multiply(ov2, ov, context);

      return ov;
   }

   public static NumericValue arcsin(NumericValue z, final MathContext context) throws AbstractRationalException {
      NumericValue zi = IntervalSupport.multiply(ComplexNumber.IMAGINARY_UNIT, z, context);
      NumericValue ov2;
      ov2 = IntervalSupport.multiply(z, z, context);
      ov2 = IntervalSupport.subtract(ConstantReal.ONE, ov2, context);
      ov2 = IntervalSupport.power(ov2, NumberMath.ONE_HALF, context);
      NumericValue ov;
      ov = IntervalSupport.add(zi, ov2, context);
      ov = IntervalSupport.ln(ov, context);

      ov = IntervalSupport.multiply(ComplexNumber.IMAGINARY_M, ov, context);

      return ov;
   }

   public static NumericValue arccos(NumericValue x, final MathContext context) throws AbstractRationalException {
      NumericValue ov;
      ov = ComplexMath.arcsin(x, context);
      ov = IntervalSupport.subtract(IntervalSupport.HALF_PI_REAL, ov, context);
      return ov;
   }

   public static NumericValue arcsec(NumericValue x,
                                         final MathContext context) throws AbstractRationalException {
      NumericValue ov;
      ov = IntervalSupport.divide(ConstantReal.ONE, x, context);
      ov = IntervalSupport.arccos(ov, context);

      return ov;
   }

   public static NumericValue arccsc(NumericValue x, final MathContext context) throws AbstractRationalException {
      NumericValue ov;
      ov = IntervalSupport.divide(ConstantReal.ONE, x, context);
      ov = IntervalSupport.arcsin(ov, context);

      return ov;
   }

   public static NumericValue arccot(NumericValue x, final MathContext context) throws AbstractRationalException {
      NumericValue ov;
      ov = IntervalSupport.divide(ConstantReal.ONE, x, context);
      ov = IntervalSupport.arctan(ov, context);

      return ov;
   }


   /** Return the argument of this number in radians in the range -PI to PI, as
    *  defined as the angle counterclockwise from the positive real axis.
    */
   private static double argument(ComplexNumber c) {
      // Math.atan2 already returns a value in -PI to PI. atan2(0, 0) is 0, and -1+0i gives PI.
      double re = c.getRealPart().toDouble();
      double im = c.getImagPart().toDouble();

      return Math.atan2(im, re);
   }

   /** Returns the modulus of this number as a Real, computed as
    *  (realpart(z)^2 + imagpart(z)^2) raised to a constant power.
    */
   public static Real modulusRational(ComplexNumber c, MathContext context) throws AbstractRationalException {
      Real re = c.getRealPart();
      Real im = c.getImagPart();

      return (Real) NumberMath.power(
              NumberMath.add2(
                      (Real) NumberMath.power(re, ConstantReal.TWO, context),
                      (Real) NumberMath.power(im, ConstantReal.TWO, context),
                      context),
                      NumberMath.ONE_HALF,
              context);
   }
   

   /**  Returns the modulus of this number as a double:
    *  |z| = ( realpart(z)^2 + imagpart(z)^2 )^0.5
    */
   public static double modulus(ComplexNumber c, MathContext context) throws AbstractRationalException {
      Real re = c.getRealPart();
      Real im = c.getImagPart();

      // Squares and their sum stay in exact arithmetic; only the final square root is done in
      // double. For example, 3+4i gives 5.0.
      double r = Math.sqrt(
              NumberMath.add2(
                      (Real) NumberMath.power(re, ConstantReal.TWO, context),
                      (Real) NumberMath.power(im, ConstantReal.TWO, context),
                      context).toDouble());

      return r;
   }

   public static NumericValue modulusValue(ComplexNumber c, MathContext context)
          throws AbstractRationalException {
      return modulusRational(c, context);
   }


   /** Returns the value of the number scaled to modulus 1, that is
    *  z / modulus(z).  Contrast with modulus(). */
   public static NumericValue signum(ComplexNumber c) throws AbstractRationalException {
      return IntervalSupport.divide(c, modulusValue(c, IntervalSupport.currentContext));
   }

}
