package calrira.text;

import calrira.expr.ArgumentException;

import java.text.Normalizer;

/**
 * Unicode normalization of strings by form name ("NFC", "NFD", "NFKC" or
 * "NFKD").  A form is looked up once by compile and then applied to any
 * number of strings.
 */
public class RegexUtil {

   /**
    * Returns the normalization form with the given name, or throws an
    * ArgumentException if there is none.
    */
   public static Object compile(String form) throws ArgumentException {
      try {
         // Upper-casing first lets "nfc" match NFC; a null form throws NullPointerException here.
         return Normalizer.Form.valueOf(form.toUpperCase());
      } catch (IllegalArgumentException iae) {
         // Form.valueOf throws IllegalArgumentException for any other name.
         throw new ArgumentException("Unknown Unicode normalization form \"" + form + "\".  Use NFC, NFD, NFKC or NFKD.", null);
      }
   }

   /**
    * Normalizes the text with a form returned by compile.
    */
   public static String applyPattern(String text, Object compiledForm) {
      // compiledForm must come from compile, or the cast throws ClassCastException.
      return Normalizer.normalize(text, (Normalizer.Form) compiledForm);
   }

   /**
    * Normalizes the text with the named form.
    */
   public static String normalize(String text, String form) throws ArgumentException {
      return applyPattern(text, compile(form));
   }
}
