package calrira.expr;

import calrira.pattern.Bindings;

/**
 *  A loop over the elements of a sequence that assigns each element to an
 *  assignable target, such as a list element or an object member, instead of
 *  a loop variable:  multifor target = sequence { ... }
 *  The children are the target, the sequence, the body and, if present, the
 *  label.
 */
public class DeclarationExpression extends CompositeExpression {

    /**
     * Null when the loop has no label. A next or break with no label, or with this label, is
     * handled by this loop.
     */
    private String label;

    public DeclarationExpression(Assignable target, Expression sequence,
                                 Expression body, String label) {
        // The child count is 3, or 4 when the label is added as the last child.
        super(label == null ? 3 : 4);

        addChild(target);
        addChild(sequence);
        addChild(body);

        this.label = label;

        // The label is stored as child 3 after target, sequence and body, so those keep indexes 0
        // to 2.
        if (label != null)
            addChild(new StringConstant(label));
    }

    /**
     * Assigns each element of the sequence to the target in turn and
     * evaluates the body.  Returns VoidValue.VOID.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        // The sequence is evaluated once, before the first element is assigned.
        Expression sequence = getChild(1).evaluate(env);
        // As in ForLoop, looping over an undefined value does nothing.
        if (sequence == UndefinedValue.INSTANCE)
            return VoidValue.VOID;

        if (!(sequence instanceof Enumerable))
            throw new ArgumentException("multifor:  not a EnumeratingExpression: "
                                        + env.format(sequence), this);

        // This cast holds because the constructor only accepts an Assignable as child 0.
        Assignable target = (Assignable) getChild(0);
        Expression body = getChild(2);
        ExpressionIterator iter = ((Enumerable) sequence).getEnumeration(env);

        try {
            Expression item;
            // A null from getNext ends the loop.
            while ((item = iter.getNext(env)) != null) {
                target.assign(item, env);
                try {
                    body.evaluate(env);
                } catch (NextWithoutLoopException nwe) {
                    // A next for another loop's label goes on to that loop.
                    if (nwe.getLabel() != null && !nwe.getLabel().equals(label))
                        throw nwe;
                } catch (BreakException brke) {
                    // A break with no label or this loop's label ends this loop. Any other label
                    // goes on outward.
                    if (brke.getLabel() != null && !brke.getLabel().equals(label))
                        throw brke;
                    return VoidValue.VOID;
                }
            }
        } finally {
            // Runs after normal completion, after a break and after a thrown exception, so the
            // iterator is always disposed.
            iter.dispose();
        }

        return VoidValue.VOID;
    }

    public boolean isConstant() {
        return false;
    }

    public boolean isEquivalentTo(Expression expr, Bindings bindings, Environment env, boolean fullSimplification) {
        return this == expr;
    }

    public String getTypeName() {
        return "multifor";
    }
}
