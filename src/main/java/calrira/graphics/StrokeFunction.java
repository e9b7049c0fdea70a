/*
 * Sets the stroke unit of a GraphicsContext. setStrokeUnit converts its argument to a Unit, stores
 * it as the context's defaultUnit and appends a StrokeChangeNode holding the same unit.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.BuiltinFunctions;
import calrira.units.Unit;

class StrokeFunction extends calrira.function.SymbolFunctionAdapter {
    private final GraphicsContext.GraphicsFunctions library;

    StrokeFunction(GraphicsContext.GraphicsFunctions fucntionscontext, boolean flag) throws calrira.expr.ArgumentException {
        super(flag);
        library = fucntionscontext; 
    }
        
	protected Expression setStrokeUnit(Environment env, GraphicsContext gc, Expression u)
		throws ExpressionException
	{
		Unit unit = BuiltinFunctions.asUnit(u);
		// Storing the unit on the context is what lets later calls such as FillRectSizeFunction
		// pick it up, while the appended node records the change in the context's children.
		gc.defaultUnit = unit;
		
		gc.addChild(new StrokeChangeNode(unit));
		return VoidValue.VOID;
	}

	/**
	 * p2 must be a GraphicsContext and p3 is the new stroke unit.
	 */
	protected Expression doMethod(Environment p1, Expression p2, Expression p3) throws ExpressionException {
		return setStrokeUnit(p1, (GraphicsContext)p2, p3);
	}
}
