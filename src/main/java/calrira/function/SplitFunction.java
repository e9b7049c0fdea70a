/*
 * Implements split[separator, text]. The second argument must be a string, and the type of the
 * first picks the mode. A BinaryFunctionNode supplies a compiled Perl5 Pattern, and the text is
 * cut with the ORO Util.split into an array of StringConstants. A plain string separator is handed
 * to LineSplitter.split instead.
 */
package calrira.function;

import org.apache.oro.text.regex.Util;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BinaryFunctionNode;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;

import java.util.Vector;

class SplitFunction extends BinaryFunction {

    final private BuiltinFunctions builtinFunctions;

    SplitFunction(BuiltinFunctions builtinFunctions, boolean lazy)
            throws ArgumentException {
        super(lazy);
        this.builtinFunctions = builtinFunctions;
    }

    @Override
    protected Expression doMethod(Environment env, Expression a, Expression b)
            throws ExpressionException {
        // The text is checked before the separator, so split[3, 4] reports the second argument.
        if (!(b instanceof StringExpression)) {
            throw new ArgumentException("Second argument to split must be a string.", b);
        }

        if (a instanceof BinaryFunctionNode) {
            Pattern node = ((BinaryFunctionNode) a).getPattern();
            String str = ((StringExpression) b).getText();

            // Util.split returns a raw Vector of String pieces, hence the casts below. A new
            // Perl5Matcher is made on each call, so no matcher state is shared between calls.
            Vector v = Util.split(new Perl5Matcher(), node, str);
            int count = v.size();
            CompositeExpression arr = new ArrayExpression(count);
            for (int i = 0; i < count; i++)
                arr.addChild(new StringConstant((String) (v.elementAt(i))));
            return arr;
        } else if (a instanceof StringExpression) {
            // The argument order flips here: LineSplitter.split takes the text expression b first
            // and the separator text second.
            return LineSplitter.split((StringExpression) b, ((StringExpression) a).getText());
        } else
            throw new ArgumentException("First argument to split must be a pattern or a string.", a);
    }
}
