package calrira.function;

import calrira.core.AbstractRationalException;
import calrira.expr.ArrayExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;

/**
 * A helper base class for one-argument functions that can operate
 * elementwise on each child of their argument.
 *
 * <P>
 * This extends 
 * <code>AbstractFunctionDefinition</code> with an arity of <code>1</code>.
 * When <code>isLazy()</code> returns true, <code>callFunction()</code>
 * applies the function to each element of a list or <code>Enumerable</code>
 * argument; otherwise it applies it to the whole argument.
 * </P>
 * Subclasses must override <code>applyElement()</code> to perform the actual operation.
 */

public abstract class ElementwiseFunction extends AbstractFunctionDefinition
{
	/**
	 * Arity 1. The flag is passed to the superclass, but isLazy below ignores it.
	 */
	public ElementwiseFunction( boolean need_dynamic ) {
		super( 1, need_dynamic );
	}

    public Expression callFunction( Environment env, Expression args )
		throws ExpressionException, AbstractRationalException
	{
		Expression target = args.getChild( 0 );
		Expression mapped = null;
		// isLazy always returns false here, so mapping happens only when a subclass overrides
		// isLazy.
		if (isLazy() && (mapped=mapEnumerable( target, env )) != null) {
			return mapped;
		} else {
			return applyElement( env, target );
		}
	}

	public boolean isLazy() { return false; }

	/**
	 * Applies this to each element in the target if it is a list or an
	 * Enumerable.
	 *
	 * @param target The expression to apply it to.
	 * @param env The environment.
	 * @return null if <code>target</code> could not be interpreted 
	 *   as a list or Enumerable, otherwise a list built from
	 *   evaluating this at each element in <code>target</code>.
	 */
    protected Expression mapEnumerable( Expression target, Environment env )
		throws ExpressionException, AbstractRationalException
	{
		// Nested lists are not recursed into; each child goes to applyElement whole.
		if (target instanceof IndexedExpressionList) {
			IndexedExpressionList container = (IndexedExpressionList)target;
			int n = container.getChildCount();
			CompositeExpression retval = new ArrayExpression( n );

            for (int i = 0; i < n; i++)
            {
                retval.addChild( applyElement( env, container.getChild( i ) ) );
            }
            return retval;
		} else if (target instanceof Enumerable) {
			Enumerable container = (Enumerable)target;
			ExpressionIterator gen = null;
			Expression obj = null;
			// The size of an Enumerable is unknown in advance, so the result grows as items
			// arrive.
			CompositeExpression retval = new ArrayExpression( 0 );

			try {
				gen = container.getEnumeration( env );
				while ((obj=gen.getNext( env )) != null) {
					retval.addChild( applyElement( env, obj ) );
				}
				return retval;
			} finally {
				// The iterator is disposed even when applyElement throws partway through.
				if (gen != null) {
					gen.dispose();
				}
			}
		}

		// Null tells callFunction to apply the function to the whole argument.
		return null;
	}

	/**
	 * Subclasses should implement this to perform the behavior
	 * of the function.
	 *
	 * @param env The environment.
	 * @param obj the value to apply the function to
	 * @return the result
	 */

    protected abstract Expression applyElement( Environment env, Expression obj ) 
		throws ExpressionException, AbstractRationalException;
}
