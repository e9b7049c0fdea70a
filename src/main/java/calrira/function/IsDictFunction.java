package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DictionaryExpression;

/**
 * Returns whether the value is a dictionary (DictionaryExpression); it tests the value and never converts it, and
 * it raises no type error.
 */
class IsDictFunction extends ElementwiseFunction {

    final private BuiltinFunctions builtinFunctions;

    IsDictFunction(BuiltinFunctions builtinFunctions, boolean lazy) {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression applyElement(Environment env, Expression expr)
            throws ArgumentException {
        // A plain instanceof test, so null or any non-dictionary gives false, and subclasses of
        // DictionaryExpression count as dictionaries too.
        return BooleanValues.getInstance(expr instanceof DictionaryExpression);
    }

}
