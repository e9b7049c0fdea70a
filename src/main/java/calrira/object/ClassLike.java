/*
 * Defines what the object system needs from a class: its name, construction through callMethod,
 * member definitions, class-level frame and functions, declared function names and a membership
 * test by name.
 */
package calrira.object;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexExpression;
import calrira.expr.SymbolAccessor;
import calrira.function.FunctionLookup;

import java.util.Enumeration;

public interface ClassLike {
   public String getName();
   public Expression callMethod(calrira.expr.IndexedExpressionList params, Environment _env) throws ExpressionException;

   public int getDefinitionCount();
   public IndexExpression getDefinition(int i);
   public SymbolAccessor getClassFrame(Environment _env) throws ExpressionException;
   public FunctionLookup getFunctions(Environment _env) throws ExpressionException;

   public Enumeration getFunctionNames();

   public boolean hasMember(String _memberName);
}
