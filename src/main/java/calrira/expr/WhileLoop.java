package calrira.expr;

import calrira.pattern.Bindings;

/**
 *  This represents a while loop
 */
public class WhileLoop extends CompositeExpression {

    // The keyword used in the object language.
    public static final String KEYWORD = "while";

    /**
     *  Stores the label assigned, if any.
     */
    private String label;

    public WhileLoop(Expression condition, Expression body) {
        super(2);
        super.addChild(condition);
        super.addChild(body);
        this.label = null;
    }

    public WhileLoop(Expression condition, Expression body, String label) {
        // The label is stored as a third child when given, mirroring ForLoop.
        super(label == null ? 2 : 3);
        super.addChild(condition);
        super.addChild(body);

        this.label = label;
        if (label != null)
            super.addChild(new StringConstant(label));
    }

    /**
     *  Evaluates the body while the condition is true.  Returns
     *  VoidValue.VOID.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        Expression condition;
        Expression body;

        try {
            // The condition is reevaluated before each pass, including after a matching next.
            condition = getChild(0);
            body = getChild(1);
        } catch (InvalidChildException ic) {
            throw new ArgumentException("WhileLoop: bad child", this);
        }


        // Check loop while condition is true
        while (ConditionEvaluator.isTrue(env, condition.evaluate(env))) {
            // evaluate statements in loop
            try {
                body.evaluate(env);
            } catch (NextWithoutLoopException nwe) {
                // See if the label is what we're looking for.
                String target = nwe.getLabel();
                if (target == null) {
                    // Nothing more to do!
                } else {
                    if (target.equals(label)) {
                        // Found the label!  We can continue execution.
                    } else {
                        // Re-throw
                        throw nwe;
                    }
                }
            } catch (BreakException brke) {
                // See if the label is what we're looking for.
                String target = brke.getLabel();
                if (target == null) {
                    // We were broken out of the loop completely!
                    return VoidValue.VOID;
                } else {
                    if (target.equals(label)) {
                        // Found the label!  We're done.
                        return VoidValue.VOID;
                    } else {
                        // Re-throw
                        throw brke;
                    }
                }
            }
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
        return KEYWORD;
    }
}
