/*
 * Builds an object by class name at evaluation time. The name is kept both as a field, which is
 * used for construction, and as a SymbolExpression first child, and an optional argument list
 * becomes the second child. Evaluation evaluates the arguments, if present, and asks the
 * environment's object manager to create the object. A null result becomes an ObjectError naming
 * the class and the formatted arguments.
 */
package calrira.expr;

import calrira.pattern.Bindings;

/**
 * This is the new expression.  It is a unary or binary expression:
 * the class name and, if present, a list of constructor arguments.
 */
public class PropertyExpression extends CompositeExpression {
    private String className;   // The name to look up or match

    public PropertyExpression(String className) {
        super(1);
        this.className = className;
        addChild(new SymbolExpression(className));
    }

    public PropertyExpression(String className, IndexedExpressionList argExpression) {
        super(2);
        this.className = className;
        addChild(new SymbolExpression(className));
        addChild(argExpression);
    }

    public boolean isConstant() {
        return false;
    }

    public Expression evaluate(Environment environment) throws ExpressionException {
        Expression o = null;

        // Only the two-argument constructor adds a second child, so with one child o stays null
        // and create receives no arguments.
        if (getChildCount() >= 2)
            o = getChild(1).evaluate(environment);

        Expression result = environment.getObjectManager().create(className, o, environment);
        if (result == null) {
            StringBuffer signature = new StringBuffer("Could not construct object: " + className);
            // For class Foo with no arguments the message begins "Could not construct object:
            // Foo[]".
            if (o != null)
                signature.append(environment.format(o));
            else
                signature.append("[]");

            signature.append("\n  No matching constructor.");
            throw new calrira.object.ObjectError(new String(signature),
                    this);
        } else {

            return result;
        }
    }

    public static final String NEW_NAME = "new";

    public boolean isEquivalentTo(Expression expr, Bindings bindings,
                                  Environment environment, boolean ignoreLexicalStuff) {
        // Identity only, so two separate expressions with the same class and arguments are not
        // equivalent.
        return this == expr;
    }


    public String getTypeName() {
        return NEW_NAME;
    }
}
