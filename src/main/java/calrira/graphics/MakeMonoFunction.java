/*
 * Converts an image's internal storage to mono in place through CalriraImage.makeMono and returns
 * VOID; doMethod first casts the receiver to ImageExpression.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 *  Ensure we have a mono representation of the internal image.
 */
class MakeMonoFunction extends  ThisMethodFunction {
  private final ImageExpression.FunctionSet functionSet;

  MakeMonoFunction( ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID)
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression makeMono( Environment env, ImageExpression img )
    throws ExpressionException
  {
    // ImageExpressions built from one another share their CalriraImage, so every one of them sees
    // the mono representation.
    img.image.makeMono();
    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env, Object im )
     throws ExpressionException
  {
    return makeMono(env, (ImageExpression)im);
  }
}
