package calrira.expr;

import java.util.Vector;

public class SecuredContext extends ContextFrame {

   /**
    * Set only by the public constructor; the child constructor does not assign it.
    */
   private String moduleName;

   /**
   * Constructs a new SecuredContext whose assignments, declarations and
   * creating lookups are checked against the given module's permissions.
   */
   public SecuredContext(String moduleName) {
      this.moduleName = moduleName;
   }

   /**
   * Constructs a new context with this one as its parent.
   * Used by createChild.
   */
   protected SecuredContext(SecuredContext p, int stackLevel) {
      super(p, stackLevel);
   }


   /**
   * Looks up the symbol; a lookup that may create it is security-checked.
   */
   public ValueHolder getSymbol(String symbol, boolean createIfNecessary, Environment env)
                                          throws StacklessException, ExpressionException3 {
      // Only lookups that may create the symbol are checked, and the check runs before the
      // superclass is reached.
      if (createIfNecessary)
         env.getSecurityHelper().checkClassVariable(moduleName, symbol);
      return super.getSymbol(symbol, createIfNecessary,env);
   }

   public ValueHolder setSymbol(String symbol, Expression value, Environment env)
                                           throws StacklessException, ExpressionException3 {
      // Every assignment is checked before it is delegated.
      env.getSecurityHelper().checkClassVariable(moduleName, symbol);
      return super.setSymbol(symbol, value, env);
   }

   public ValueHolder callSymbol(String symbol, Vector constraints, Expression value, Environment env)
                 throws VariableDeclarationException, StacklessException, ExpressionException3
   {
      // Every declaration is checked before it is delegated.
      env.getSecurityHelper().checkClassVariable(moduleName, symbol);
      return super.callSymbol(symbol, constraints, value, env);
   }

   /**
    * Children are SecuredContexts too, so nested frames keep the same checks.
    */
   public ContextFrame createChild(int stackLevel) {
      return new SecuredContext(this, stackLevel);
   }


}
