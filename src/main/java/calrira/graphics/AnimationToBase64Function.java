/*
 * Implements toBase64[width, height] on an animation. doMethod casts the receiver and passes the
 * arguments to toBase64. That method turns the two sizes into ints, renders the whole animation as
 * an animated GIF into an in-memory buffer through AnimationExpression.write, and returns the
 * bytes Base64-encoded as a string constant.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.expr.StringConstant;
import calrira.errors.ConformalityError;
import calrira.function.AbstractTwoArgMethodFunction;
import calrira.function.BuiltinFunctions;
import calrira.io.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class AnimationToBase64Function extends AbstractTwoArgMethodFunction {
  private final AnimationExpression.AnimationFunctions owner;

  AnimationToBase64Function( AnimationExpression.AnimationFunctions owner,  boolean canAssignToResult)
      throws ExpressionException3, LocaleException, ArgumentException {
    super(canAssignToResult);
    this.owner = owner;
  }

  protected Expression toBase64(final Environment environment, final AnimationExpression g,
                                final Expression width, final Expression height) throws ExpressionException {
    final ByteArrayOutputStream out_stream = new ByteArrayOutputStream();

    final int nWidth;
    final int nHeight;

    // A non-integer width or height raises ConformalityError, which is rethrown as an
    // ArgumentException that names the expected call form.
    try {
      nWidth = BuiltinFunctions.asInt(width);
      nHeight = BuiltinFunctions.asInt(height);
    }

    // If the user failed to pass in integers
    catch (final ConformalityError c) {
      throw new ArgumentException("Animation.toBase64[width, height]:  width and height must be integers.",
                        this);
    }

    // No insets are passed, so this form always renders with null insets. The full GIF is held in
    // memory before it is encoded, so its size grows with the frame count and the dimensions.
    g.write(out_stream, nWidth, nHeight, null, environment);
    final byte[] b = out_stream.toByteArray();
    Expression eb64;

    // Only the encoding step can raise UnsupportedEncodingException, and it is reported as an
    // argument error.
    try {
      eb64 = new StringConstant(Base64.encode(b));

    } catch (final UnsupportedEncodingException c) {
      throw new ArgumentException("Animation.toBase64:  Unsupported Encoding:\n  " + c,
                        this);
    }

    return eb64;
  }

  protected Expression doMethod(final Environment environment, final Expression o,
                                final Expression e1, final Expression e2) throws ExpressionException {
    return toBase64(environment, (AnimationExpression) o, e1, e2);
  }
}
