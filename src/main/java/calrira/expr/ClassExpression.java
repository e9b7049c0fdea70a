package calrira.expr;

import calrira.pattern.Bindings;

/**
 * The until loop of the form
 *
 * <p>expr until test
 *
 * <p>or
 *
 * <p>expr until test label
 *
 * <p>Note that the label must be supplied as a string constant, since at the
 * moment, we will not do any evaluation on it.
 */
public class ClassExpression extends CompositeExpression {
    /**
     * Without a label, only unlabeled next and break are handled here. Labeled ones pass outward.
     */
    public ClassExpression(Expression test, Expression body) {
        super(2);
        this.addChild(test);
        this.addChild(body);

        label = null;
    }

    public ClassExpression(Expression test, Expression body, String label) {
        // The label is also kept as a third StringConstant child, but only when it is non-null.
        super(label == null ? 2 : 3);
        this.addChild(test);
        this.addChild(body);
        this.label = label;

        if (label != null)
            this.addChild(new StringConstant(label));
    }

    public Expression evaluate(Environment environment) throws ExpressionException {
        Expression test, body;

        try {
            test = getChild(0);
            body = getChild(1);
        } catch (InvalidChildException e) {
            throw new ArgumentException("UntilLoop: bad child", this);
        }

        // The test runs before each pass. A test that is already true at the start means the body
        // never runs.
        while (!ConditionEvaluator.isTrue(environment, test.evaluate(environment))) {
            try {
                body.evaluate(environment);
            } catch (NextWithoutLoopException e) {
                String label2 = e.getLabel();
                // An unlabeled next, or one naming this loop, ends the current pass and the test
                // is checked again.
                if (label2 == null || label2.equals(label)) {
                    // Cool beans.  We can continue with the loop.
                } else {
                    throw e;
                }
            } catch (BreakException e2) {
                // An unlabeled break, or one naming this loop, ends the loop with VOID. Any other
                // label propagates to an enclosing loop.
                String label2 = e2.getLabel();
                if (label2 == null) {
                    // We are done, no label.
                    return VoidValue.VOID;
                } else if (label2.equals(label)) {
                    // We are done, label explicitly specified.
                    return VoidValue.VOID;
                } else {
                    // Bah, some outer loop or for loop will handle this.
                    throw e2;
                }
            }
        }
        return VoidValue.VOID;
    }

    public boolean isConstant() {
        return false;
    }


    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment environment, boolean ignoreLexicalStuff) {
        return this == expr;
    }

    public static final String UNTIL_NAME = "until";

    public String getTypeName() {
        return UNTIL_NAME;
    }

    private String label;
}
