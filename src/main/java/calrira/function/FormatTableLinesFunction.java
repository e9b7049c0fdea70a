/*
 * Implements formatTableLines[expr, hAlign, vAlign, hSep, vSep]. It validates its arguments
 * exactly as formatTable does and lays out the list with TextAligner.layoutWithSeparator. It
 * differs from formatTable in one way: it returns the layout result itself instead of joining it
 * into a single string. All argument checks precede ArrayUtils.toList, so argument errors appear
 * before the expression is converted.
 */
package calrira.function;

import calrira.errors.ConformalityError;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.text.TextAligner;
import calrira.text.TextUtils;

    class FormatTableLinesFunction extends AbstractFiveArgFunction {
    
    FormatTableLinesFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    @Override
    protected Expression doMethod(final Environment ctx, final Expression expr, final Expression horizontalAlignment, final Expression verticalAlignment, final Expression horizontalSeparator, final Expression verticalSeparator) throws ExpressionException {
        final int horizontalAlign, verticalAlign;
        // The codepoint stays -1 when argument 4 is an empty string. A non-empty string or an
        // integer replaces it below.
        int horizontalSeparatorCodepoint = -1;

        if( horizontalAlignment instanceof StringExpression)
        horizontalAlign = TextAligner.parseHorizontal( ((StringExpression)horizontalAlignment).getText());
        else throw new ArgumentException( "Argument 2 to formatTableLines must be a string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);

        if( verticalAlignment instanceof StringExpression)
        verticalAlign = TextAligner.parseVertical( ((StringExpression)verticalAlignment).getText());
        else throw new ArgumentException( "Argument 3 to formatTableLines must be a string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);

        if( horizontalSeparator instanceof StringExpression)  {
        final String s = ((StringExpression)horizontalSeparator).getText();
        // Only the first codepoint of the separator string counts; for "+=" the value is 43 from
        // '+', and the '=' is dropped.
        if( s.length() > 0) horizontalSeparatorCodepoint = TextUtils.codePointAt( s, 0);
        } else  {
        try {
            // A numeric separator is accepted through asInt, so 124 selects '|'. A
            // ConformalityError becomes an ArgumentException for argument 4.
            horizontalSeparatorCodepoint = BuiltinFunctions.asInt( horizontalSeparator);
        } catch( ConformalityError ce) {
            throw new ArgumentException( "Argument 4 to formatTableLines must be a string indicating horizontal separator, either as a one-character string or a integer codepoint.", this);
        }
        }

        String verticalSeparatorStr = " ";
        // The vertical separator must be a StringExpression and is passed on whole, whatever its
        // length.
        if( verticalSeparator instanceof StringExpression)
        verticalSeparatorStr = ((StringExpression)verticalSeparator).getText();
        else throw new ArgumentException( "Argument 5 to formatTableLines must be a string indicating the vertical separator string.", this);

        final IndexedExpressionList list = ArrayUtils.toList( expr, ctx);
        // Unlike formatTable, the layoutWithSeparator result is returned as it is and is not
        // passed to ListJoiner. Only the null-list branch below yields a StringConstant, from
        // ctx.format.
        if( list instanceof IndexedExpressionList)
        return TextAligner.layoutWithSeparator( (IndexedExpressionList)list, -1, -1, horizontalAlign, verticalAlign, horizontalSeparatorCodepoint, verticalSeparatorStr, ctx);
        else {
        return new StringConstant( ctx.format( list));
        }
    }

    private final BuiltinFunctions builtinFunctions;
    }
