/*
 * Elementwise function that returns the last name in a URL's path, failing on non-string or
 * malformed arguments.
 */
package calrira.io;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringConstant;
import calrira.expr.StringExpression;
import calrira.function.ElementwiseFunction;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class UrlFileFunction extends ElementwiseFunction {
  private final IOFunctionSource source;

  UrlFileFunction(IOFunctionSource source, boolean usePrecompute)
    throws ArgumentException {
    super(usePrecompute);
    this.source = source;
  }

  protected Expression applyElement(Environment env, Expression arg)
    throws ExpressionException {

    if (! (arg instanceof StringExpression)) {
      throw new ArgumentException("Argument to urlFile[] must be a string.",
                                 arg);
    }

    try {
      URL url = new URL(((StringExpression)arg).getText());
      File f = new File(url.getPath());
      return new StringConstant(f.getName());
    } catch (MalformedURLException e) {
      // Malformed input is reported against this function, not against the argument.
      throw new ArgumentException("Malformed URL: " + e, this);
    }
  }
}
