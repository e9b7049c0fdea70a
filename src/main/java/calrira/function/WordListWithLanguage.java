/*
 * Splits a string into words under a chosen locale. The first argument must be a string. The
 * second is either a locale string resolved by LocaleFactory.getLocale or a JavaObjectHandle
 * wrapping a java.util.Locale. In both cases BreakEnumeration.words does the splitting with that
 * locale.
 */
package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.LocaleException;
import calrira.expr.StringExpression;
import calrira.java.JavaObjectHandle;
import calrira.text.BreakEnumeration;

import java.util.Locale;

/**
 * Parses the words in arg0 using the locale specified by arg1.
 */


class WordListWithLanguage extends BinaryFunction {
	private final BuiltinFunctions builtinFunctions;

	WordListWithLanguage(BuiltinFunctions builtinFunctions, boolean calledAsPostfixOp)
			throws ArgumentException, LocaleException {
		super(calledAsPostfixOp);
		this.builtinFunctions = builtinFunctions;
	}

	@Override
	protected Expression doMethod(Environment env, Expression a, Expression b) 
			throws ExpressionException {
		// The first argument is checked before the second, so a call with both arguments wrong
		// reports only this error.
		if (!(a instanceof StringExpression)) {
			throw new ArgumentException("First argument to wordList[str, language] " +
				"must be a string.  Argument was: " + env.format(a), this);
		}

		if (b instanceof StringExpression)
			return BreakEnumeration.words(((StringExpression) a).getText(),
				LocaleFactory.getLocale(((StringExpression) b).getText()));

		if (b instanceof JavaObjectHandle) {
			Object o = ((JavaObjectHandle) b).getObject();
			if (o instanceof Locale)
				return BreakEnumeration.words(((StringExpression) a).getText(),
					(Locale) o);
		}

		// Reached for any other second argument, such as a number or a handle to an object that is
		// not a Locale.
		throw new ArgumentException("Second argument to wordList[str, language] " +
			"must be a string indicating a locale or a java.util.Locale object.  " +
			"Argument was: " + env.format(b), this);
	}
}
