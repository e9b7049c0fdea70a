/*
 * Splits a string element into lines with LineSplitter.splitLines and returns them as an
 * ArrayExpression of StringConstants, one per piece and in order. Non-string elements raise an
 * ArgumentException.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StacklessException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

import java.util.Vector;

class SplitLinesFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    SplitLinesFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws StacklessException, ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ExpressionException {
        if (!(expr instanceof StringExpression)) {
            throw new ArgumentException("Argument to splitLines must be a string.", expr);
        }

        Vector v = LineSplitter.splitLines(((StringExpression) expr).getText());
        int count = v.size();
        // The array is created at exactly count slots and filled by index with setElement, so
        // indexes 0 to count-1 always fall inside it. SplitFunction instead appends with addChild.
        ArrayExpression array = new ArrayExpression(count);
        for (int i = 0; i < count; i++)
            array.setElement(i, new StringConstant((String) (v.elementAt(i))), env);

        return array;
    }
}
