package calrira.expr;

import java.util.Vector;

/**
 * A stack of variable frames.  Symbols are searched from the top frame down
 * to the search limit; a frame pushed with a new limit hides the frames
 * below it until it is popped.
 */
public interface ScopeStack {

   /** Returns the holder of the symbol in scope, or null; may create it. */
   public ValueHolder findSymbol(String symbol, boolean createIfNecessary, Environment env)
      throws StacklessException, ExpressionException3;

   /** Assigns the symbol in the frame that defines it, else creates it. */
   public ValueHolder assignSymbol(String name, Expression value, Environment env)
      throws StacklessException, ExpressionException3;

   /** Declares a new variable with the given constraints and value. */
   public ValueHolder declare(String name, Vector constraints, Expression value, Environment env)
      throws VariableDeclarationException, StacklessException, ExpressionException3;

   /** Pushes a frame; with newLimit the frames below go out of scope. */
   public void push(SymbolAccessor frame, boolean newLimit);

   /** Pops the top frame and restores the limit below it. */
   public SymbolAccessor pop();
}
