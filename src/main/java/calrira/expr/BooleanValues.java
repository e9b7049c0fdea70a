package calrira.expr;

import calrira.pattern.Bindings;

/**
 * An expression representing one of the two Boolean values, True or False.
 */
public class BooleanValues extends TerminalExpression implements BooleanValued, HashingExpression
{
   private boolean value;
   private int hashValue;

   public static final String BOOLEAN_NAME = "Boolean";

   /**
    * The True BooleanValue.
    */
   public static final BooleanValues TRUE  = new BooleanValues(true, -1);

   /**
    * The False BooleanValue.
    */
   public static final BooleanValues FALSE = new BooleanValues(false, 0);

   /**
    * The value an optional Boolean parameter takes when it is left out.
    */
   public static final BooleanValues DEFAULT = FALSE;

   /**
    * The constructor is private, so TRUE and FALSE are the only instances, and they carry distinct
    * fixed hashes of -1 and 0.
    */
   private BooleanValues(boolean value, int hashValue) {
      this.value = value;
      this.hashValue = hashValue;
   }

   /**
    * Returns True if the argument is true; False if the argument is false.
    */
   public static BooleanValues getInstance(boolean which) {
      return which ? TRUE : FALSE;
   }

   /** Returns True if the argument is true; False if the argument is false. */
   public static BooleanValues of(boolean which) {
      return which ? TRUE : FALSE;
   }

   /** Returns true if this is the BooleanValue True. */
   public boolean isTrue() { return value; }

   public boolean isConstant() { return true; }

   public Expression evaluate(Environment env) throws ExpressionException
   {
      return this;
   }

   public boolean isEquivalentTo(Expression ex, Bindings match,
                                 Environment env, boolean secure)
   {
      // Equivalence is looser than equals. It holds for any BooleanValued with the same truth
      // value, not only these two instances.
      if ((ex instanceof BooleanValued) && ((BooleanValued) ex).isTrue() == value)
         return true;
      return false;
   }

   public String getTypeName() { return BOOLEAN_NAME; }

   public int  hashCode()           { return hashValue; }
   /**
    * Identity is enough here because only two instances can ever exist.
    */
   public boolean equals(Object ex) { return this == ex; }

   public void prepareForHashing() { }
}
