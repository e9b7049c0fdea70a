/*
 * Converts an image's internal storage to ARGB in place through CalriraImage.makeARGB and returns
 * VOID; doMethod first casts the receiver to ImageExpression.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidValue;
import calrira.function.ThisMethodFunction;

/**
 *  Ensure we have an ARGB representation of the internal image.
 */
class MakeArgbFunction extends  ThisMethodFunction {
  private final ImageExpression.FunctionSet functionSet;

  MakeArgbFunction( ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID)
  {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression makeArgb( Environment env, ImageExpression img )
    throws ExpressionException
  {
    // ImageExpressions built from one another share their CalriraImage, so every one of them sees
    // the converted representation.
    img.image.makeARGB();
    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env, Object im )
     throws ExpressionException
  {
    return makeArgb(env, (ImageExpression)im);
  }
}
