/*
 * An exception carrying a name and default expression, via StacklessException.
 */
package calrira.expr;

public class NamedExpression extends StacklessException
{
    public NamedExpression(String name, Expression defaultValue) {
        super(name, defaultValue);
    }
}
