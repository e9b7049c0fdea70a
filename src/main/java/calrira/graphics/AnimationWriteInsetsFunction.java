/*
 * Implements the four-argument write[filename, width, height, insets] on an animation. The
 * destination is chosen as in the three-argument form: "-" uses the environment's raw output
 * stream, and any other string is a file that passes the security helper's write check and is
 * opened buffered. Width and height become ints, insets become a Unit, and
 * AnimationExpression.write encodes the GIF into the stream.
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
import calrira.function.BuiltinFunctions;
import calrira.function.FourArgMethodFunction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class AnimationWriteInsetsFunction extends FourArgMethodFunction {
  private final AnimationExpression.AnimationFunctions owner;

  AnimationWriteInsetsFunction( AnimationExpression.AnimationFunctions owner,  boolean canAssignToResult)
      throws LocaleException, ArgumentException, ExpressionException3 {
    super(canAssignToResult);
    this.owner = owner;
  }

  protected Expression write(final Environment environment, final AnimationExpression self,
                             final Expression fileArg, final Expression widthArg, final Expression heightArg,
                             final Expression insetsArg) throws ExpressionException {
    final OutputStream os = null;

    if (fileArg instanceof StringExpression) {
      final String s = ((StringExpression) fileArg).getText();

      final OutputStream out;

      // Output to raw STDOUT
      if (s.equals("-")) {
        // The environment's raw stream is never closed here; both close calls below are skipped
        // for "-".
        out = environment.getOutputManager().getRawOutputStream();
      } else {
        final File file = new File(s);
        // The write check happens before the file is opened, so a path that is not allowed is
        // never touched.
        environment.getSecurityHelper().checkWriteFile(file);

        try {
          out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (final FileNotFoundException e) {
          throw new ArgumentException("Animation.write[filename, width, height, insets]:  File not found:\n  "
                            + e,
                                      this);
        }
      }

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

        // Unlike the three-argument form, the insets argument is converted with asUnit and handed
        // to the GIF encoder, so the frames are drawn inside that margin.
        self.write(out, width, height, BuiltinFunctions.asUnit(insetsArg), environment);

        // The stream is closed inside the try so that an IOException while flushing or closing is
        // reported to the script as an ArgumentException.
        if (!s.equals("-")) {
          out.close();
        }

        return VoidValue.VOID;
      } catch (final IOException e) {
        throw new ArgumentException("Animation.write[filename, width, height, insets]:  Could not write file:\n  "
                          + e,
                                    this);
      } finally {
        // Closes the file stream again on every path except "-", including failures in the integer
        // conversion or the encoding. Exceptions from this close are ignored, so they never hide
        // the original error.
        if (!s.equals("-")) {
          try {
            out.close();
          } catch (final IOException e) {
            // Already reported or superseded by the original exception.
          }
        }
      }
    }

    throw new ArgumentException("Animation.write[filename, width, height, insets]:  First argument must be a filename.",
                      this);
  }

  protected Expression doMethod(final Environment environment, final Expression o,
                                final Expression fileArg, final Expression widthArg, final Expression heightArg,
                                final Expression insetsArg) throws ExpressionException {
    return write(environment, (AnimationExpression) o, fileArg, widthArg, heightArg, insetsArg);
  }
}
