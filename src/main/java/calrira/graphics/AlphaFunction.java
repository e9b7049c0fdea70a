/*
 * Adds an alpha change to a GraphicsContext: setAlpha reads its single argument as a double and
 * appends an AlphaCommand holding that value. doMethod casts the context and forwards the
 * argument.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;

class AlphaFunction extends calrira.function.SymbolFunctionAdapter {
    private final GraphicsContext.GraphicsFunctions library;

    AlphaFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression setAlpha(Environment env, GraphicsContext gc, Expression alpha)
		throws ExpressionException
	{
		try
		{
			// A non-real argument raises NotRealException, which is rethrown as an
			// ArgumentException that quotes the argument formatted through the environment. No
			// command is appended in that case.
			double a = BuiltinFunctions.asDouble(alpha);
			gc.addChild(new AlphaCommand(a));
		}
		catch (calrira.errors.NotRealException e)
		{
			throw new ArgumentException("GraphicsExpressionList.alpha[ " +
				env.format(alpha) + "]:  Argument was not real.", alpha);
		}

		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext and p3 is the alpha argument.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3) throws ExpressionException {
		return setAlpha(p1, (GraphicsContext)p2, p3);
	}
}
