/*
 * Declares one check per guarded operation. Each check takes whatever the decision may depend on:
 * a URL, a file, a Java class name, a class and variable name, or an object with an element name.
 */
package calrira.security;

import calrira.expr.ExpressionException3;
import calrira.object.Formattable;

import java.io.File;
import java.net.URL;

/**
 * The security checks an environment makes before an operation that a
 * sandbox may refuse.  Each check returns normally when the operation is
 * allowed and throws ExpressionException3 when it is not.
 */
public interface
SecurityHelper
{
  public void checkReadUrl(URL u)
    throws ExpressionException3;

  public void checkUnsafeEval()
    throws ExpressionException3;

  public void checkInclude()
    throws ExpressionException3;

  public void checkCreateJavaObject(String className)
    throws ExpressionException3;

  public void checkCallMethods(String className)
    throws ExpressionException3;

  public void checkStaticFields(String className)
    throws ExpressionException3;

  public void checkDefineFunctions()
    throws ExpressionException3;

  public void checkGlobalFlags()
    throws ExpressionException3;

  public void checkPrintPrinters()
    throws ExpressionException3;

  public void checkWriteFile(File f)
    throws ExpressionException3;

  public void checkGraphicsWindow()
    throws ExpressionException3;

  /**
   * Every method declares ExpressionException3. An implementation may therefore refuse any of
   * these checks, even though RestrictiveSecurityHelper allows them.
   */
  public void checkConstructExpression(String expressionType)
    throws ExpressionException3;

  public void checkTransformExpression()
    throws ExpressionException3;

  public void checkTransformationRule()
    throws ExpressionException3;

  public void checkClassVariable(String className, String varName)
    throws ExpressionException3;

  /**
   * checkModify and checkAccess receive the object itself, so a refusal can depend on its runtime
   * type as well as on the element name.
   */
  public void checkModify(Formattable f, String elementName)
    throws ExpressionException3;

  public void checkAccess(Formattable f, String elementName)
    throws ExpressionException3;
}
