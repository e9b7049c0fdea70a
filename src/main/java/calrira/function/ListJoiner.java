package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.IndexedExpressionList;
import calrira.expr.InvalidChildException;

/**
   Utilities for joining lists to a string.
*/
public class ListJoiner {
	/** The line separator for this system.  Lazily loaded. */
	private static String lineSeparator = null;

	public static String join(Expression listExpr,
							  String separator,
							  Environment env)
		throws ArgumentException,
			   InvalidChildException,
			   ExpressionException
	{
		// An empty separator is skipped entirely instead of being appended between every element.
		boolean omitSeparatorFlag = "".equals(separator);
		Expression element;

		StringBuffer sb = new StringBuffer();

		if (listExpr instanceof IndexedExpressionList) {
			IndexedExpressionList expr = (IndexedExpressionList)listExpr;
				
			final int listSize = expr.getChildCount();

			for (int i=0; i<listSize; i++) {
				element = expr.getChild(i);
					
				// The separator goes before each element except the first, so three elements get
				// two separators.
				if (i > 0 && !omitSeparatorFlag)
					sb.append(separator);


				sb.append(env.format(element));
			}

		} else if (listExpr instanceof Enumerable) {
			Enumerable expr = (Enumerable)listExpr;

			ExpressionIterator iter = expr.getEnumeration(env);
			boolean first = true;

			try {
				// A null from the iterator marks the end of the enumeration.
				while ((element = iter.getNext(env)) != null) {
					if (!first && !omitSeparatorFlag)
						sb.append(separator);
	
					sb.append(env.format(element));
					first = false;
				}
			} finally {
				// The iterator is disposed even when formatting throws partway through.
				iter.dispose();
			}

		} else {
			throw new ArgumentException("Second argument to join must be a list.", 
										listExpr);
		}			
			
		return new String(sb);
	}

	/**
	   Joins a list of expressions, formatting them in the specified environment and
	   joining them with the line separator of this platform.

	   @param exp List expression
	   @param e Environment to format in
	   @return Joined string
	 */

	public static String joinWithLineSeparator(Expression exp, Environment e)
		throws ArgumentException,
			   InvalidChildException,
			   ExpressionException
	{
		// The separator is read once and cached for all later joins.
		if (lineSeparator == null)
			initLineSeparator();

		return join(exp, lineSeparator, e);
	}

	/**
	   Joins a list of expressions, formatting them in the specified environment and
	   joining them without a separator.

	   @param exp List expression
	   @param e Environment to format in
	   @return Joined string
	 */

	public static String joinWithoutSeparator(Expression exp, Environment e)
		throws ArgumentException,
			   InvalidChildException,
			   ExpressionException
	{
		return join(exp, "", e);
	}

	private static synchronized void initLineSeparator() {
		// Reading the property may be denied by a security manager.
		try {
			lineSeparator = System.getProperty("line.separator");
			// If the property is unset or reading it is refused, a bare newline is used instead.
			if (lineSeparator == null)
				lineSeparator = "\n";
		} catch (SecurityException e) {
			lineSeparator = "\n";
		}
	}

}
