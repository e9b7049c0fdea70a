package calrira.expr;

import calrira.pattern.Bindings;
import java.util.Hashtable;

/**
 * An immutable, final Expression class that represents a string constant,
 * and evaluates to itself.
 *
 */
public final class StringConstant extends TerminalExpression
   implements StringExpression, HashingExpression {

   private String value;

   /**
    * An interned string for the empty string.
    */
   public static final StringConstant EMPTY = new StringConstant("");

   /**
    * A cache of interned Strings and StringConstants to be used by the intern
    * method.
    */
   private static final Hashtable internCache = new Hashtable();

   /**
    * Our official type name for objects of this type.
    */
   public static final String TYPE_NAME = "String";

   public StringConstant(String s) {
      value = s;
   }

   /**
    * The buffer's contents are copied, so later changes to sb do not affect this constant.
    */
   public StringConstant(StringBuffer sb) {
      value = new String(sb);
   }

   /**
    * Returns the cached instance for s, creating and caching it on first use. Entries are never
    * removed from the cache. A null s throws NullPointerException from Hashtable.
    */
   public static StringConstant intern(String s) {
      StringConstant ret = (StringConstant) internCache.get(s);

      if (ret == null) {
         ret = new StringConstant(s);
         internCache.put(s, ret);
      }

      return ret;
   }

   public final Expression evaluate(Environment env) {
      return this;
   }

   public final boolean isConstant() {
      return true;
   }

   /**
    * Get the text this Expression represents.
    * @return the text represented by this expression.
    */
   public String getText() {
      return value;
   }

   /**
    * Hash this value as we would hash the given java.lang.String
    */
   public int hashCode() {
      // Hashes like java.lang.String. Since equals accepts any StringExpression with the same
      // text, those other StringExpressions must hash by their text too, or hash lookups will miss
      // matches.
      return value.hashCode();
   }

   /**
    * Return true if the object equals this StringConstant or if the object is
    * a StringExpression, and its getText() method is equals to that of this
    * StringConstant.
    */
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      // Text comparison with any StringExpression, not only another StringConstant.
      if (obj instanceof StringExpression) {
         return ((StringExpression) obj).getText().equals(value);
      } else {
         return false;
      }
   }

   public boolean isEquivalentTo(Expression expr, Bindings bindings,
      Environment env, boolean assignValues) {
      // Pattern equivalence is plain text equality; bindings are not used.
      return equals(expr);
   }

   /**
    * Prepare object for hashing.  No preparation is required for StringConstants.
    */
   public void prepareForHashing(){}

   public String getTypeName() { return TYPE_NAME; }
}
