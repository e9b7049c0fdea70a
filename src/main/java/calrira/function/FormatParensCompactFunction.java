/*
 * Implements formatParensCompact[expr, hAlign, vAlign]. The alignment strings are parsed by
 * TextAligner, horizontal first, then vertical. The expression is converted by ArrayUtils.toList
 * and laid out by TextAligner.roundBracketOrInline. ListJoiner joins the resulting lines into one
 * StringConstant. Since both checks run before toList, argument errors surface before the
 * expression is converted.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextAligner;

    class FormatParensCompactFunction extends AbstractThreeArgFunction {
    
    FormatParensCompactFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    @Override
    protected Expression doMethod(final Environment ctx, final Expression expr, final Expression horizontalAlignment, final Expression verticalAlignment) throws ExpressionException {
        final int horizontalAlign, verticalAlign;

        // A non-string horizontal alignment throws immediately. The vertical check that follows
        // has the same shape, with parseVertical and its own message.
        if( horizontalAlignment instanceof StringExpression)
        horizontalAlign = TextAligner.parseHorizontal( ((StringExpression)horizontalAlignment).getText());
        else throw new ArgumentException( "Argument 2 to formatParensCompact must be a string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);

        if( verticalAlignment instanceof StringExpression)
        verticalAlign = TextAligner.parseVertical( ((StringExpression)verticalAlignment).getText());
        else throw new ArgumentException( "Argument 3 to formatParensCompact must be a string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);

        final IndexedExpressionList list = ArrayUtils.toList( expr, ctx);
        // The test can fail only when toList returns null, given the declared type of list. In
        // that case the result is formatted by ctx.format.
        if( list instanceof IndexedExpressionList)
        return new StringConstant( ListJoiner.joinWithLineSeparator( TextAligner.roundBracketOrInline( (IndexedExpressionList)list, -1, -1, horizontalAlign, verticalAlign, ctx), ctx));
        else {
        return new StringConstant( ctx.format( list));
        }
    }

    private final BuiltinFunctions builtinFunctions;
    }
