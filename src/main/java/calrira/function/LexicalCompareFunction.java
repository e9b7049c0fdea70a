/*
 * Implements lexicalCompare[a, b, lang]. The third argument chooses how a and b are ordered: a
 * string goes to ExpressionUtils.compareByName, while a JavaObjectHandle must wrap either a Locale
 * or a Collator. A Locale is turned into a CollatorOrderer by forLocale, and a Collator is wrapped
 * directly in a new CollatorOrderer. The int result is returned as a dimensionless number through
 * DimensionlessUnitValue.ofInt.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionUtils;
import calrira.expr.LocaleException;
import calrira.expr.StringExpression;
import calrira.expr.DimensionlessUnitValue;
import calrira.java.JavaObjectHandle;

import java.text.Collator;
import java.util.Locale;

/**
 * Compares two expressions lexically, using a language code, a java.util.Locale or a java.text.Collator.
 */
    class LexicalCompareFunction extends AbstractThreeArgFunction {
    
    LexicalCompareFunction( 
    BuiltinFunctions parent, final boolean lazy) throws LocaleException, ArgumentException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    @Override
	protected Expression doMethod( final Environment ctx, final Expression expr1, final Expression expr2, final Expression expr3)
        throws ExpressionException {
        // Each branch below that does not throw assigns res exactly once, which the final
        // declaration requires.
        final int res; 

        if( expr3 instanceof StringExpression) {
        // The string text is passed unchanged as the name argument to compareByName, together with
        // both operands and the environment.
        res = ExpressionUtils.compareByName(expr1, expr2, ((StringExpression)expr3).getText(), ctx);
        } else if( expr3 instanceof JavaObjectHandle) {
        // The handle is unwrapped and dispatched on the object's Java type. Any other object type
        // gets the same ArgumentException as an argument that is neither a string nor a handle.
        final Object x = ((JavaObjectHandle)expr3).getObject();
        if( x instanceof Locale) {
            res = CollatorOrderer.forLocale( (Locale)x).compare( expr1, expr2, ctx, null);
        } else if( x instanceof Collator) {
            res = new CollatorOrderer( (java.text.Collator)x).compare( expr1, expr2, ctx, null);
        } else throw new ArgumentException( "lexicalCompare[a, b, lang]:  argument 3 must be either a ISO-639 2-letter alphabetic code, a java.util.Locale, or a java.text.Collator.", expr3);
        } else throw new ArgumentException( "lexicalCompare[a, b, lang]:  argument 3 must be either a ISO-639 2-letter alphabetic code, a java.util.Locale, or a java.text.Collator.", expr3);

        return DimensionlessUnitValue.ofInt( res);
    }
    
    private final BuiltinFunctions builtinFunctions;
}
