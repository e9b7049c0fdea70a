package calrira.function;

import calrira.expr.ArgumentException;
import calrira.expr.Enumerable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionIterator;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.expr.TerminalExpression;
import calrira.pattern.Bindings;
import calrira.text.TextUtils;

/**
 * Takes an enumeration of strings and implements a new (filtered) enumeration
 * of the elements that do or do not contain a specific string.
 */
public class StringSelectExpression extends TerminalExpression implements Enumerable {

  private Enumerable source; // What we enumerate over

  private Expression fallback;

  boolean keepMatches;

  private String substring;

  public StringSelectExpression(Enumerable source, String substring,
					  Expression fallback, boolean keepMatches) {
    this.source = source;
    this.substring = substring;
    this.fallback = fallback;
    this.keepMatches = keepMatches;
  }


  @Override
  public ExpressionIterator getEnumeration(Environment environment)
          throws ExpressionException {
    return new StringFilterEnumeration(source.getEnumeration(environment));
  }


  public StringSelectExpression getSelf(Environment env) {
    return this;
  }

  @Override
  public boolean isConstant() {
    return false;
  }

  @Override
  public boolean isEquivalentTo(Expression o, Bindings bindings, Environment env, boolean approximate) {
    return (o == this);
  }

  @Override
  public String getTypeName() {
    return "Enumeration";
  }
  @Override
  public Expression evaluate(Environment environment) throws ExpressionException {
    return getSelf(environment);
  }

  /**
   * This class is basically a proxy or decorator to manage the enumeration of
   * the function.
   */
  private class StringFilterEnumeration implements ExpressionIterator {
    private ExpressionIterator source;

    public StringFilterEnumeration(ExpressionIterator source) {
      this.source = source;
    }

    public StringExpression nextMatch(Environment env) throws ExpressionException {

      // Null after exhaustion or disposal, so later calls return null without touching the source.
      if (source == null) return null;

      while (true) {
        Expression e = source.getNext(env);
        if (e == null) {
          source.dispose();
          source = null;
          return null;
        }

        // Any non-string element stops the enumeration with an error instead of being skipped.
        if (!(e instanceof StringExpression)) {
          throw new ArgumentException(
              "List element in select[list, enumerator] is not a string: "
              + env.format(e), e);
        }
        String s = ((StringExpression)e).getText();
        // A match is any occurrence of the substring starting from index 0.
        boolean match = (TextUtils.indexOfFrom(s, substring, 0) >= 0);
        // An element is returned when match equals keepMatches, so keepMatches true keeps containing strings
        // and false keeps the others.
        if (match == keepMatches) {
          // A new constant holding only the text is returned, not the source element itself.
          return new StringConstant(s);
        }
      }
    }

    @Override
    public Expression getNext(Environment env) throws ExpressionException {
      return nextMatch(env);
    }

    @Override
    public void dispose() {
      if (source != null) {
        source.dispose();
        source = null;
      }
    }
  }

}
