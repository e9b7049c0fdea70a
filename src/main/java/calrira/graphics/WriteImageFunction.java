/*
 * Saves an image to a file named by a string argument. writeImage checks the argument type, picks
 * the output format from the file through GraphicsUtils.getFormatFromFile and asks the
 * environment's security helper for write permission. It then opens a stream, lets
 * CalriraImage.write encode into it and returns VOID.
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
import calrira.function.SymbolFunctionAdapter;
import calrira.io.IoExpressionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Write this image to a file */
class WriteImageFunction extends SymbolFunctionAdapter {
  private final ImageExpression.FunctionSet functionSet;

  WriteImageFunction( ImageExpression.FunctionSet functionSet, boolean useObjectFunctionID )
   throws ArgumentException,LocaleException,
       ExpressionException3,IoExpressionException {
    super( useObjectFunctionID );
      this.functionSet = functionSet;
  }

  protected Expression writeImage( Environment env, ImageExpression img,
                                   Expression filenameArg )
    throws ExpressionException, SecurityException {

    // Argument to write is the filename to write
    if (!(filenameArg instanceof StringExpression)) {
      throw new ArgumentException("Argument to image.write should be a filename.", filenameArg);
    }

    String filename = ((StringExpression)filenameArg).getText();
    File f = new File(filename);
    String format = GraphicsUtils.getFormatFromFile(f, env);

    // Permission is checked before the FileOutputStream is created, so a refused write never
    // creates or truncates the file.
    env.getSecurityHelper().checkWriteFile(f);
    // The stream starts as null so the finally block can tell whether it was ever opened.
    FileOutputStream os = null;

    try {
      os = new FileOutputStream(f);
      img.image.write(os, format, env);

    } catch (IOException e) {
      // An IOException from opening or writing becomes an IoExpressionException tied to the
      // filename argument.
      throw new IoExpressionException("image.write:  IO Exception:\n  " +
                                 e.getMessage(), filenameArg);
    } finally {
      try {
        if (os != null)
          os.close();
      } catch (IOException e2) {
        // A close failure is reported too; because it is thrown from finally, it takes the place
        // of any exception already leaving the try block.
        throw new IoExpressionException("image.write:  IO Exception on close:\n  " +
                                   e2.getMessage(), filenameArg);
      }
    }

    return VoidValue.VOID;
  }

  protected Expression doMethod( Environment env,
      Expression im,  Expression filename )
    throws ExpressionException {
      return writeImage(env, (ImageExpression)im, filename);
  }
}
