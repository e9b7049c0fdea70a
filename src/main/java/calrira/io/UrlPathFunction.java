/*
 * Elementwise function that returns the path component of a URL string, failing on non-strings or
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

class UrlPathFunction extends ElementwiseFunction {
  private final IOFunctionSource source;

  UrlPathFunction(IOFunctionSource source, boolean usePrecompute)
    throws ArgumentException {
    super(usePrecompute);
    this.source = source;
  }

  protected Expression applyElement(Environment env, Expression arg)
    throws ExpressionException {

    if (! (arg instanceof StringExpression)) {
      throw new ArgumentException("Argument to urlPath[] must be a string.",
                                 arg);
    }

    try {
      URL url = new URL(((StringExpression)arg).getText());
      return new StringConstant(url.getPath());
    } catch (MalformedURLException e) {
      // Malformed input is reported against this function, not against the argument.
      throw new ArgumentException("Malformed URL: " + e, this);
    }
  }
}
