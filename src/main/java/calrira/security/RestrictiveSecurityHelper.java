/*
 * Implements each refused check by calling one helper, which throws ExpressionException3 with a
 * message that names the operation. The construction, transformation, rule and class-variable
 * checks have empty bodies and return at once, so those operations pass. The modify and access
 * checks refuse only when the object is a JavaObjectHandle. The class holds no state, so the one
 * shared INSTANCE serves every caller.
 */
package calrira.security;

import calrira.expr.ExpressionException3;
import calrira.java.JavaObjectHandle;
import calrira.object.Formattable;

import java.io.File;
import java.net.URL;

/**
 * The security helper of a sandbox: it refuses reading and writing files
 * and URLs, Java access, unsafe evaluation, function definition, changes
 * to global flags, graphics windows and printing.  Work on expressions,
 * rules and objects stays allowed, except on Java objects.
 */
public class
RestrictiveSecurityHelper
  implements SecurityHelper
{
  /**
   * Private; use INSTANCE.
   */
  private RestrictiveSecurityHelper()
  {
  }

  private static void
  refuse(String what)
    throws ExpressionException3
  {
    // Every refusal message has the form "Security: <what> is not allowed here", for example
    // "Security: printing is not allowed here"; the second constructor argument is always null.
    throw new ExpressionException3("Security: " + what + " is not allowed here", null);
  }

  public void
  checkReadUrl(URL u)
    throws ExpressionException3
  {
    // The URL enters the message through string concatenation, so a null URL shows as "null"
    // rather than failing.
    refuse("reading URL " + u);
  }

  public void
  checkUnsafeEval()
    throws ExpressionException3
  {
    refuse("unsafeEval");
  }

  public void
  checkInclude()
    throws ExpressionException3
  {
    refuse("including files");
  }

  public void
  checkCreateJavaObject(String className)
    throws ExpressionException3
  {
    refuse("creating Java object " + className);
  }

  public void
  checkCallMethods(String className)
    throws ExpressionException3
  {
    refuse("calling methods of Java class " + className);
  }

  public void
  checkStaticFields(String className)
    throws ExpressionException3
  {
    refuse("accessing static fields of Java class " + className);
  }

  public void
  checkDefineFunctions()
    throws ExpressionException3
  {
    refuse("defining functions");
  }

  public void
  checkGlobalFlags()
    throws ExpressionException3
  {
    refuse("changing global settings");
  }

  public void
  checkPrintPrinters()
    throws ExpressionException3
  {
    refuse("printing");
  }

  public void
  checkWriteFile(File f)
    throws ExpressionException3
  {
    refuse("writing file " + f);
  }

  public void
  checkGraphicsWindow()
    throws ExpressionException3
  {
    refuse("opening a graphics window");
  }

  /**
   * Returning normally means allowed; these four checks accept every argument, including null.
   */
  public void
  checkConstructExpression(String expressionType)
  {
  }

  public void
  checkTransformExpression()
  {
  }

  public void
  checkTransformationRule()
  {
  }

  public void
  checkClassVariable(String className, String varName)
  {
  }

  public void
  checkModify(Formattable f, String elementName)
    throws ExpressionException3
  {
    // Any other Formattable passes, and so does a null f, because instanceof is false for null.
    if (f instanceof JavaObjectHandle)
      refuse("changing Java objects");
  }

  public void
  checkAccess(Formattable f, String elementName)
    throws ExpressionException3
  {
    if (f instanceof JavaObjectHandle)
      refuse("calling methods of Java objects");
  }

  public static final RestrictiveSecurityHelper INSTANCE = new RestrictiveSecurityHelper();
}
