package calrira.expr;

import calrira.pattern.Bindings;

/**
 * An expression that represents a do-while loop.
 */
public class DoWhileExpression extends CompositeExpression {
	
    /**
     * This is used for the ASCII string representation of the do...while
     * operator.
     */
    public static final String DO_WHILE = "dowhile";
    
    private String label;
    
    /**
     * Creates a new object from the specified body and condition
     * expressions, without a label.
     * 
     * @param body - the expression to execute on each iteration
     * @param condition - the condition to execute each iteration
     */    
    public DoWhileExpression(Expression body, Expression condition) {
        super(2);
        addChild(body);
        addChild(condition);
        label = null;
    }

    /**
     * Creates a new object from the specified body and condition
     * expressions.  Also allows a string label that can used
     * for matching a specific operator with a break statement.
     * 
     * @param body - the expression to execute on each iteration
     * @param condition - the condition to execute each iteration
     * @param label - the string to use as the label for this statement
     */    
    public DoWhileExpression(Expression body, Expression condition, String label) {
        // The label is also stored as a third child so it is kept for child-based matching and
        // display.
        super(label == null ? 2 : 3);
        addChild(body);
        addChild(condition);
        this.label = label;
        if (label != null)
        	addChild(new StringConstant(label));
    }
    
    public Expression evaluate(Environment env) throws ExpressionException {
        Expression body;
        Expression cond;
        try {
            body = getChild(0);
            cond = getChild(1);
        } catch (InvalidChildException ee) {
            throw new ArgumentException("DoWhileLoop: bad child", this);
        }
        while (true) {
        	try {
        		// The body runs before the condition is tested, so it always executes at least
        		// once.
        		body.evaluate( env );
        	} catch ( NextWithoutLoopException nwle ) {
        		String label = nwle.getLabel();
        		// A "next" with no label, or with this loop's label, skips straight to the
        		// condition test.
        		if (label == null || label.equals( this.label ) ) {
        			// This was an anonymous next, or this is its label--
        			// time to iterate
        		} else {
        			// Pass the next up to the containing loop.
        			throw nwle;
        		}
        	} catch ( BreakException be ) {
        		String label = be.getLabel();
        		// A break with a label for some outer loop is rethrown so that loop can handle it.
        		if (label == null)
        			// Always break on anonymous label.
        			break;
        		else if (label.equals( this.label ))
        			// Break if this is its label.
        			break;
        		else
        			// Pass the break up to the containing loop.
        			throw be;
        	}
        	// The condition is re-evaluated on every pass, and any non-true result ends the loop.
        	if (!ConditionEvaluator.isTrue( env, cond.evaluate( env )) )
        		break;
        }

        return VoidValue.VOID;
    }
    
    public boolean isConstant() { return false; }
    
    public boolean isEquivalentTo(Expression o,
                             Bindings b,
                             Environment env,
                             boolean exact)
    {
        // Only identity counts as equality, so two loops with the same structure are never equal.
        return (this == o);
    }

    public String getTypeName() { return DO_WHILE; }    
}
