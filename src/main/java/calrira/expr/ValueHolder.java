/*
 * A holder for one expression value that can report whether a value has been set.
 */
package calrira.expr;

public interface ValueHolder {
  public void setValue(Expression expr) throws StacklessException;

  public Expression getValue();

  public boolean isSet();
}
