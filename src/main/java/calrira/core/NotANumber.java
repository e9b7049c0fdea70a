package calrira.core;

import com.ibm.icu.math.MathContext;

import calrira.errors.NotRealException;
import calrira.format.FormatOptions;

/** NotANumber is the Calrira class that implements the IEEE NaN (not a number)
    object. */

public class NotANumber implements NumericValue {
   public static final NotANumber NAN = new NotANumber();

   private NotANumber() {}

   public String toString() {
      return "NaN";
   }

   public String format(FormatOptions options) {
       return toString();
   }

   public double toDouble() {
      return Double.NaN;
   }

   public DoubleReal toReal(MathContext context) throws NotRealException {
      throw new NotRealException("NaN cannot be converted to CalriraFloat.");
   }

   public Real getCalriraRationalValue(MathContext context) throws NotRealException {
       throw new NotRealException("NaN cannot be converted to CalriraRational.");
   }

   public boolean isReal () {
      return false;
   }

   public boolean isLongValued () {
      return false;
   }

   public boolean isInteger() {
      return false;
   }

   public boolean isExact() {
      return false;
   }

   public boolean isInterval() {
      return false;
   }

   public boolean isFloat() {
      return false;
   }

   public boolean isComplex() {
      return false;
   }

   public boolean isZero() { return false; }

   /**
    * @return a constant value
    */
   public int hashCode() {
      return -1612613422;
   }

   public boolean equals(Object other) {
       // Equality is by identity, so NAN equals itself, unlike Double.NaN under ==; the constant
       // hashCode stays consistent with this.
       return this == other;
   }

   public void release() {}

   public void reset() {}
}
