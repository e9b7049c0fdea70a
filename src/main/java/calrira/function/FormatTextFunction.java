/*
 * Implements formatText on each element. The argument is converted by ArrayUtils.toList and laid
 * out by TextAligner.layoutWithSeparator with fixed settings instead of caller-supplied ones.
 * ListJoiner then joins the lines into one StringConstant.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringConstant;
import calrira.text.TextAligner;

    class FormatTextFunction extends ElementwiseFunction {
    
    FormatTextFunction( BuiltinFunctions parent, final boolean lazy) throws ExpressionException {
    super( lazy);
    this.builtinFunctions = parent;
    }

    protected Expression applyElement(final Environment ctx, final Expression arg) throws ExpressionException        {
	final IndexedExpressionList list = ArrayUtils.toList( arg, ctx);
	// The fixed settings are alignments 0 and 0, separator codepoint -1 and a one-space vertical
	// separator. The codepoint -1 is the same value formatTable uses for an empty horizontal
	// separator. A null list goes to ctx.format.
	if( list instanceof IndexedExpressionList)
	return new StringConstant( ListJoiner.joinWithLineSeparator( TextAligner.layoutWithSeparator( (IndexedExpressionList)list, -1, -1, 0, 0, -1,
						 " ", ctx), ctx));
	else {
	return new StringConstant( ctx.format( list));
	}	
	}
	
	private final BuiltinFunctions builtinFunctions;
	}
