/*
 * Turns a java.io.File into a JavaObject expression only after the environment's security helper
 * allows reading it as a URL. The single shared INSTANCE is used because the constructor is
 * private, and makeExpression casts its argument to File before handing it to toExpression.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionException;
import calrira.expr.ArgumentException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException3;
import calrira.java.JavaObject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Used for converting a java.io.File to a Calrira expression.
 */
public class FileExpressionFactory implements ExpressionFactory {
   public static final FileExpressionFactory INSTANCE = new FileExpressionFactory();

   private FileExpressionFactory() {
   }

   /**
    * The file is turned into a URL string and parsed only so the read check can run. A refused
    * check is rethrown with a fixed message, and a string that does not parse as a URL becomes an
    * ArgumentException naming the file.
    */
   public JavaObject toExpression(File orig, Environment env) throws ExpressionException {
      // First make sure we're allowed to access the filesystem.
      try {
         String t = TextFieldProvider.toURLString(orig);
         URL u = new URL(t);
         env.getSecurityHelper().checkReadUrl(u);
      } catch (ExpressionException3 fe) {
         throw new ExpressionException3("SecurityException:  Not allowed to read filesystem.", null);
      } catch (MalformedURLException mue) {
         throw new ArgumentException("FileToFileExpressionFactory: Malformed URL: " +
                 orig.toString(), null);
      }

      return new JavaObject(orig);
   }

   public Expression makeExpression(Object orig, Environment env) throws ExpressionException {
      return toExpression((File) orig, env);
   }
}
