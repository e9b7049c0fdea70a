package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.SymbolAccessor;
import calrira.function.FunctionLookup;

/**
 * An object of the language: an expression with members reached through
 * its context (obj.member), methods reached through its functions
 * (obj.method[args]), and a type name it answers to.
 */
public interface Formattable extends Expression {
   public SymbolAccessor getContext(Environment _env) throws ExpressionException;
   public FunctionLookup getFunctions(Environment _env) throws ExpressionException;
   /**
    * ClassInterfaceConstraint uses this to test a value against a class or interface name.
    */
   public boolean matchesName(String _name);
}
