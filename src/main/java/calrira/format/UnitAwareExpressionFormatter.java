package calrira.format;

import calrira.core.AbstractRationalException;
import calrira.expr.ConverterExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.units.DimensionList;

/**
 * Base class for formatters that print unit objects using the default
 * converter registered for their dimensions, when there is one.
 */
public abstract class UnitAwareExpressionFormatter extends BasicExpressionFormatter
{
    /**
     * Print the specified unit as a string.  The environment supplies the
     * default converter for the unit's dimensions.
     */
    @Override public String formatUnitExpression(UnitExpression unit, Environment env, 
        int indent, FormatOptions options)
    {
        // The unit's dimensions select which default converter applies.
        DimensionList dimList = unit.getUnit().getDimensionList();
        
        // A null converter means none is registered for these dimensions.
        Expression converter = env.getUnitFormatterManager().getConverter(dimList);
        if (converter != null) {
            try {
                // Every failure below, including a null result, only prints a warning and falls
                // through to the superclass format, so formatting never fails here.
                String ret = ConverterExpression.convertValue(unit, converter, env);
                if (ret != null)
                    return ret;
                else
                    env.outputln("Warning:  Error in default converter--returned null.");
            } catch (ExpressionException e) {
                env.outputln("Warning:  Error in default converter.");
            } catch (AbstractRationalException e) {
                // Only this warning includes the exception text; the ExpressionException one omits
                // it.
                env.outputln("Warning:  Error in default converter:\n " + e);
            }
        }

        // No default conversion was possible; fall back to the superclass.
        return super.formatUnitExpression(unit, env, indent, options);
    }
}
