package calrira.expr;

import calrira.object.ObjectFrame;

import java.util.Vector;

/**
   Represents an object with symbols.
 */
public interface SymbolAccessor {

    /**
     * Returns a holder for this symbol.
     * @param name The name of the requested symbol.
     * @param createIfNecessary If the symbol does not already exist,
     * create it.
     * @param env The environment to use
     * @return The ValueHolder of the symbol.  
     */
    public ValueHolder getSymbol(String name, boolean createIfNecessary,
                 Environment env) 
      throws StacklessException, ExpressionException3;
    
    /**
     * Sets the value of a symbol.
     * @param name The name of the symbol
     * @param value The value of the symbol
     * @param env The environment to use
     * @return a ValueHolder for the symbol
     */  
    public ValueHolder setSymbol(String name, Expression value, 
                 Environment env) 
      throws StacklessException, ExpressionException3;
    
    /**
     * Functionally invoke a method by name with the given parameters.
     */
    public ValueHolder callSymbol(String name, Vector parameters, 
                    Expression originator, Environment env) 
      throws VariableDeclarationException, StacklessException, ExpressionException3;
    
    
    /**
     * Returns true if this SymbolAccessor is constant.
     */
    public boolean isConstant();
    
    /**
     * Returns true if this SymbolAccessor is read-only.
     */
    public boolean isReadOnly();
    
    /** Make a copy of this SymbolAccessor object and its contents
     * to a maximum depth of maxDepth. */
    public ObjectFrame deepCopy(int maxDepth);
}
