/*
 * Elementwise function that returns the scheme of a URL string, failing on non-strings or
 * malformed URLs.
 */
package calrira.io;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.function.ElementwiseFunction;

import java.net.MalformedURLException;
import java.net.URL;

class UrlProtocolFunction extends ElementwiseFunction {
  private final IOFunctionSource source;

  UrlProtocolFunction(IOFunctionSource source, boolean usePrecompute)
    throws ArgumentException {
    super(usePrecompute);
    this.source = source;
  }

  protected Expression applyElement(Environment env, Expression arg)
    throws ExpressionException {

    if (! (arg instanceof StringExpression)) {
      throw new ArgumentException("Argument to urlProtocol[] must be a string.",
                                 arg);
    }

    try {
      // The URL constructor accepts only schemes that have an installed handler, so an unknown
      // scheme lands in the MalformedURLException branch.
      URL url = new URL(((StringExpression)arg).getText());
      return new StringConstant(url.getProtocol());
    } catch (MalformedURLException e) {
      throw new ArgumentException("Malformed URL: " + e, this);
    }
  }
}
