/*
 * Runs a try block inside a new context frame, then removes the frame and evaluates a finally
 * block whether the try block returned or threw. The result is the try block's value; the finally
 * block's value is discarded, and per Java semantics an exception it throws replaces any from the
 * try block.
 */
package calrira.expr;

import calrira.pattern.Bindings;

public class TryExpression implements Expression {

	public static final String NAME = "TryExpression";
	
	private Expression tryBlock;
	private Expression finallyBlock;

	public TryExpression(final Expression tryBlock, final Expression finallyBlock) {
		this.tryBlock = tryBlock;
		this.finallyBlock = finallyBlock;
	}

	@Override
	public int getChildCount() {
		return 2;
	}

	@Override
	public Expression getChild(final int index) throws InvalidChildException {
		if (index == 0) {
			return tryBlock;
		}
		if (index == 1) {
			return finallyBlock;
		}
		throw new InvalidChildException("TryExpression: requested invalid child " + index, this);
	}

	@Override
	public Expression evaluate(final Environment environment) throws ExpressionException {
		try {
			environment.addContextFrame(null, false);
			return tryBlock.evaluate(environment);
		} finally {
			// The frame is removed before the finally block runs, so the finally block is
			// evaluated in the enclosing context, not the try block's frame.
			environment.removeContextFrame();
			finallyBlock.evaluate(environment);
		}
	}

	@Override
	public boolean isConstant() { return false; }

	@Override
	public boolean isEquivalentTo(final Expression other,
			final Bindings env,
			final Environment globalEnv,
			final boolean equalExpressions) {
		return (this == other);
	}

	@Override
	public String getTypeName() { return NAME; }

}
