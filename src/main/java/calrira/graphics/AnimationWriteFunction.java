/*
 * Implements write[filename, width, height] on an animation. The first argument chooses the
 * destination: "-" selects the environment's raw output stream, and any other string is a file
 * path that must pass the security helper's write check before it is opened. The method then
 * converts width and height to ints and has AnimationExpression.write encode the frames as an
 * animated GIF into that stream. Only a stream that this method opened is closed afterwards.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionException3;
import calrira.expr.LocaleException;
import calrira.expr.StringExpression;
import calrira.expr.VoidValue;
import calrira.errors.ConformalityError;
import calrira.function.AbstractThreeArgMethodFunction;
import calrira.function.BuiltinFunctions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class AnimationWriteFunction extends AbstractThreeArgMethodFunction {
  private final AnimationExpression.AnimationFunctions owner;

  AnimationWriteFunction( AnimationExpression.AnimationFunctions owner,  boolean canAssignToResult)
      throws LocaleException, ArgumentException, ExpressionException3 {
    super(canAssignToResult);
    this.owner = owner;
  }

  protected Expression write(final Environment environment, final AnimationExpression self,
                             final Expression fileArg, final Expression widthArg, final Expression heightArg)
      throws ExpressionException {
    final OutputStream os = null;

    // Only a string expression is accepted as the target. Any other first argument skips
    // everything and reaches the ArgumentException at the end.
    if (fileArg instanceof StringExpression) {
      final String s = ((StringExpression) fileArg).getText();

      final OutputStream out;

      // Output to raw STDOUT
      if (s.equals("-")) {
        // The raw output stream belongs to the environment, which is why the finally block leaves
        // it open.
        out = environment.getOutputManager().getRawOutputStream();
      } else {
        final File file = new File(s);
        // The permission check runs before the FileOutputStream is built, so a denied path is
        // never created or truncated.
        environment.getSecurityHelper().checkWriteFile(file);

        try {
          out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (final FileNotFoundException e) {
          throw new ArgumentException("Animation.write[filename, width, height]:  File not found:\n  "
                            + e,
                                      this);
        }
      }

      // The try starts right after the stream is opened, so the finally block also closes the file
      // when the width or height conversion throws.
      try {
      final int width;
      final int height;

      try {
        width = BuiltinFunctions.asInt(widthArg);
        height = BuiltinFunctions.asInt(heightArg);
      }

      // If user failed to pass in integers.
      catch (final ConformalityError e) {
        throw new ArgumentException("Animation.write[filename, width, height]:  width and height must be integers.",
                          this);
      }

      self.write(out, width, height, null, environment);
      } finally {
        // The same "-" test that chose the raw stream decides whether to close. An IOException
        // from close, which can come from flushing the buffer, becomes an ArgumentException.
        if (!s.equals("-")) {
          try {
            out.close();
          } catch (final IOException e) {
            throw new ArgumentException("Animation.write[filename, width, height]:  Could not write file:\n  "
                              + e,
                                        this);
          }
        }
      }

      return VoidValue.VOID;
    }

    throw new ArgumentException("Animation.write[filename, width, height]:  First argument must be a filename.",
                      this);
  }

  protected Expression doMethod(final Environment environment, final Expression o,
                                final Expression fileArg, final Expression widthArg, final Expression heightArg)
      throws ExpressionException {
    return write(environment, (AnimationExpression) o, fileArg, widthArg, heightArg);
  }
}
