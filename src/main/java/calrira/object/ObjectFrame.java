/*
 * Object member scope that can bind the object's this reference.
 */
package calrira.object;

import calrira.expr.Expression;
import calrira.expr.SymbolAccessor;

public interface ObjectFrame extends SymbolAccessor {
  public void setThis(Expression thisExpr);
}
