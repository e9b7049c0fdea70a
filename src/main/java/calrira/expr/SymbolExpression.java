package calrira.expr;

import calrira.pattern.Bindings;

/**
 * A named symbol, which looks up a value in the
 * Environment and has a name.
 *
 */
public class SymbolExpression extends TerminalExpression implements Assignable,
   HashingExpression {

   private String name;
   private Expression value; // Cached value, obtained from the symbol table

   // True once the symbol definition has been looked up.
   private boolean evaluated;

   public static final String SYMBOL_NAME = "Symbol";


   public SymbolExpression(String name) {
      this.name = name;
      value = null;
      evaluated = false;
   }

   public String getName() {
      return name;
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      // The environment is consulted on every evaluation, so later
      // redefinitions of the symbol are seen here.
      // Get the symbol value, if any, from the environment.
      ValueHolder temp = env.getSymbolDefinition(name, false);

      if (temp == null) {
         // It doesn't exist in the environment, so return ourselves.
         value = null;
         return this;
      }

      Expression result = temp.getValue();

      // Remember the latest value if the definition says it is set.
      value = temp.isSet() ? result : null;
      evaluated = true;
      return result;
   }

   public boolean isConstant() {
      return value != null;
   }

   public void assign(Expression value, Environment env) throws
      StacklessException, ExpressionException3 {
      env.setSymbolDefinition(name, value);
   }

   public boolean isEquivalentTo(Expression e, Bindings bindings, Environment env, boolean allowBindingChanges) {
      if(e instanceof SymbolExpression) {
         // Equivalence and equality depend only on the name, and matching never binds anything.
         return name.equals(((SymbolExpression)e).getName());
      } else {
         return false;
      }
   }

   public String getTypeName() {
      return SYMBOL_NAME;
   }

   // For HashingExpression interface.
   public void prepareForHashing() {
      // Nothing to prepare.
   }

   public int hashCode() {
      // The constant is mixed into the name's hash so that these values differ from the plain
      // string hash. It stays consistent with equals, which compares names only.
      return 0x79dad197 ^ name.hashCode();
   }

   public boolean equals(Object other) {
      if (this == other)
         return true;
      if (other instanceof SymbolExpression)
         return (this.name.equals(((SymbolExpression)other).name));
      return false;
   }
}
