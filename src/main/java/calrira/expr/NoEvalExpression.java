package calrira.expr;

import calrira.pattern.Bindings;

/**
 * Represents an expression argument that should not be evaluated.
 *
 */

public class NoEvalExpression extends CompositeExpression {
	public final static String NO_EVAL_NAME = "noEval";

	public NoEvalExpression(Expression child) {
		super(1);
		addChild(child);
	}

 	/**
 	 * Returns the child unevaluated, so arguments wrapped this way arrive as expressions.
 	 */
 	public Expression evaluate(Environment env) throws ExpressionException {
 	    // Return the child without evaluating it
 	    return getChild(0);
 	}
 	
 	/**
 	 * Returns TRUE; evaluating this expression returns its child unevaluated.
 	 */ 	
 	public boolean isConstant() {
 		return true;
 	}

    public boolean isEquivalentTo(Expression expr,  Bindings m, Environment env, boolean requireEquivalent) {
        // Two wrappers match only when their contents are equivalent; a non-wrapper never matches.
        if (this == expr)
          return true;
        else if (expr instanceof NoEvalExpression)
          return childrenEqual(expr, m, env, requireEquivalent);
        else
          return false;
    }

	public String getTypeName() {
		return NO_EVAL_NAME;
	}
}
