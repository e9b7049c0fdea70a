/*
 * Holds a complex value as a pair of Real parts and implements NumericValue for it. Instances come
 * from the create and fromDoubles factories, the constants and negateComplex. Both factories
 * return a plain real instead whenever the imaginary part is zero, and conjugate relies on this
 * through create. Every conversion to a double, a DoubleReal or a rational throws
 * NotRealException. The three formatting methods share one layout: the imaginary part alone when
 * the real part is zero, otherwise a parenthesised sum or difference.
 */
package calrira.core;

import com.ibm.icu.math.MathContext;

import calrira.errors.NotRealException;
import calrira.format.FormatOptions;

/**
 * This represents a complex number in rectangular form.
 */

public class ComplexNumber implements NumericValue
{
   // The real part of the number.
   private Real realPart;

   // The imaginary part of the number.
   private Real imagPart;

   // A constant for imaginary i
   public static final ComplexNumber IMAGINARY_UNIT = new ComplexNumber(ConstantReal.ZERO, ConstantReal.ONE);

   // A constant for i/2, with a RationalNumber as the imaginary part.
   public static final ComplexNumber IMAGINARY_Z = new ComplexNumber(ConstantReal.ZERO, NumberMath.ONE_HALF);

   // A constant for -i
   public static final ComplexNumber IMAGINARY_M = new ComplexNumber(ConstantReal.ZERO, ConstantReal.MINUS_ONE);

   /**
    * Private, so callers go through create or fromDoubles, which keep zero imaginary parts out of
    * this class; the constructor itself does no check.
    */
   private ComplexNumber(Real r, Real i)
   {
      realPart = r;
      imagPart = i;
   }

   public Real getRealPart()
   {
      return realPart;
   }

   public Real getImagPart()
   {
      return imagPart;
   }

   public NumericValue conjugate()
   {
      // Using create rather than the constructor keeps the result consistent with the
      // zero-imaginary rule.
      return ComplexNumber.create(realPart, imagPart.negate());
   }

   /**
    * The test uses sign(), so any kind of Real whose sign is zero collapses; for example create(3,
    * 0) returns the Real 3 itself rather than a complex value.
    */
   public static NumericValue create(Real r, Real i)
   {
      // If the imaginary part is zero, then we're purely real.
      if (i.sign() == 0)
         return r;
      else
         return new ComplexNumber(r, i);
   }

   /**
    * The comparison i == 0 is also true for -0.0, which yields a DoubleReal, while a NaN imaginary
    * part compares unequal and yields a complex value.
    */
   public static NumericValue fromDoubles(double r, double i)
   {
      // If the imaginary part is zero, then we're purely real.
      if (i == 0)
         return new DoubleReal(r);
      else
         return new ComplexNumber(new DoubleReal(r), new DoubleReal(i));
   }

   public double toDouble() throws NotRealException
   {
       // A complex value has no single real double, so each real conversion throws instead of
       // dropping the imaginary part.
       throw new NotRealException("Value is complex.");
   }

   public DoubleReal toReal(MathContext c) throws NotRealException
   {
       throw new NotRealException("Value is complex.");
   }

   public Real getCalriraRationalValue(MathContext c) throws NotRealException
   {
      throw new NotRealException("Value is complex.");
   }

   public boolean isInteger()
   {
      return false;
   }

   public boolean isNaNValue()
   {
      return false;
   }

   public boolean isLongValued()
   {
      return false;
   }

   /**
    * Reported as inexact whatever the kinds of its two parts.
    */
   public boolean isExact()
   {
       return false;
   }

   public boolean isFloat()
   {
      return false;
   }

   public boolean isReal()
   {
      return false;
   }

   public boolean isComplex()
   {
      return true;
   }

   public boolean isInterval()
   {
      return false;
   }

   /**
    * @return the negative of this number.
    */
   public ComplexNumber negateComplex()
   {
      // Calls the constructor directly; negating a nonzero imaginary part leaves it nonzero, so
      // the zero-imaginary rule still holds.
      return new ComplexNumber(realPart.negate(), imagPart.negate());
   }


   public String toString()
   {
       return format(FormatDefaults.DEFAULT);
   }

   public String format(FormatOptions opts)
   {
      // Worked layouts: 0 + 2i prints as 2 i, and 3 + 2i prints as ( 3 + 2 i ). For 3 - 2i the
      // imaginary part is negated before formatting, so its own minus sign is not repeated: ( 3 -
      // 2 i ).
      if (realPart.sign() == 0)
          return imagPart.format(opts) + " i";
      else if (imagPart.sign() < 0)
          return "( " + realPart.format(opts) + " - " + imagPart.negate().format(opts) + " i )";
      else
          return "( " + realPart.format(opts) + " + " + imagPart.format(opts) + " i )";
   }


   public String formatWith(int precision, int width, int columns, int exponent, MathContext context)
   {
      // Same three layouts as format, with each part passed to NumberMath.format using the given
      // precision, width, columns, exponent and context.
      if (realPart.sign() == 0)
          return NumberMath.format(imagPart, precision, width, columns, exponent, context) + " i";
      else if (imagPart.sign() < 0)
          return "( " + NumberMath.format(realPart, precision, width, columns, exponent, context) +
              " - " + NumberMath.format(imagPart.negate(), precision, width, columns, exponent, context) + " i )";
      else
          return "( " + NumberMath.format(realPart, precision, width, columns, exponent, context) +
              " + " + NumberMath.format(imagPart, precision, width, columns, exponent, context) + " i )";
   }


   /**
    * Each part is formatted separately against the unit. Only a real unit is accepted, and the
    * cast to Real relies on isReal() implying a Real.
    */
   public String formatDivideBy(NumericValue o, NumericValue unit, int precision, int columns, int exponent, int radix)
      throws AbstractRationalException
   {
      // A unit that is not real goes to the else branch and throws NotRealException naming this
      // value and the unit.
      if (unit.isReal())
      {
         Real r = (Real) unit;
         if (realPart.sign() == 0)
             return NumberMath.format(imagPart, r, precision, columns, exponent, radix) + " i";
         else if (imagPart.sign() < 0)
             return "( " + NumberMath.format(realPart, r, precision, columns, exponent, radix) +
                 " - " + NumberMath.format(imagPart.negate(), r, precision, columns, exponent, radix) + " i )";
         else
             return "( " + NumberMath.format(realPart, r, precision, columns, exponent, radix) +
                 " + " + NumberMath.format(imagPart, r, precision, columns, exponent, radix) + " i )";
      }
      else
          throw new NotRealException("CalriraComplex.formatDivideBy: When formatting " + toString() +
             " could not guarantee correct format to " + unit.toString());
   }


   public int hashCode()
   {
      // Sets bit 29 on the sum of the part hashes. Because the sum is symmetric, swapping the real
      // and imaginary parts gives the same hash, while equals still tells them apart.
      return ( 0x20000000 | (realPart.hashCode() + imagPart.hashCode()));
   }


   public boolean equals(Object o)
   {
      if (this == o)
         return true;

      if (o instanceof ComplexNumber)
      {
         ComplexNumber cn = (ComplexNumber) o;
         // Both parts must be equal under each Real's own equals.
         if (cn.realPart.equals(realPart) &&
             cn.imagPart.equals(imagPart))
         {
            return true;
         }
         else
            return false;
      }
      else
         return false;
   }


   /**
    * Nothing to load or initialise; both hooks are empty.
    */
   public void ensureLoaded(){}
   public void ensureInit(){}
}
