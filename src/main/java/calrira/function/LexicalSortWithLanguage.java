/*
 * Sorts an array in an order chosen by the second argument. An existing IndexedExpressionList is
 * used as given, and anything else is converted with ArrayUtils.toList. A string is handed to
 * ArrayUtils.sortWith. A JavaObjectHandle wrapping a Locale or a Collator becomes a
 * CollatorOrderer that Sorter.sort applies.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.IndexedExpressionList;
import calrira.expr.StringExpression;
import calrira.java.JavaObjectHandle;

import java.text.Collator;
import java.util.Locale;

/**
 *  Lexically sorts an array using the order determined by the
 *  specified locale.
 */
class LexicalSortWithLanguage extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	LexicalSortWithLanguage(BuiltinFunctions builtinFunctions,
			boolean calledAsPostfixOp) throws ExpressionException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		IndexedExpressionList temp;
		CollatorOrderer c;

		// An existing list is not copied, so the caller's list object is the one that gets sorted
		// and returned.
		if (!(a instanceof IndexedExpressionList))
			temp = ArrayUtils.toList(a, env);
		else
			temp = (IndexedExpressionList) a;

		if (b instanceof StringExpression) {
			ArrayUtils.sortWith(temp, ((StringExpression) b).getText(), env);
			return temp;
		} else if (b instanceof JavaObjectHandle) {
			Object o = ((JavaObjectHandle) b).getObject();
			if (o instanceof Locale) {
				c = CollatorOrderer.forLocale((Locale) o);
				Sorter.sort(temp, c, env, null);
				return temp;
			} else if (o instanceof Collator) {
				c = new CollatorOrderer((Collator) o);
				Sorter.sort(temp, c, env, null);
				return temp;
			}
		}
		// Reached for any other second argument, including a handle to an object that is neither a
		// Locale nor a Collator.
		throw new ArgumentException("lexicalSort[array, lang]:  argument 2 " +
			"must be either a ISO-639 2-letter alphabetic code, " +
			"a java.util.Locale, or a java.text.Collator.", b);
	}
}
