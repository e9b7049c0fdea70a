/*
 * No method here declares ExpressionException3 or throws anything, so no operation is ever
 * refused. The private constructor leaves INSTANCE as the only object.
 */
package calrira.security;

import calrira.object.Formattable;

import java.io.File;
import java.net.URL;

/**
 * A dummy security object which returns all positive responses to
 * all policy queries.
 */
public class
SecurityHelpers
  implements SecurityHelper
{
    private SecurityHelpers()
    {
    }

  public void
  checkReadUrl(URL u)
  {

  }

  public void 
  checkUnsafeEval()
  {

  }

  public void
  checkInclude()
  {

  }

  public void 
  checkCreateJavaObject(String className)
  {

  }

  public void 
  checkCallMethods(String className)
  {

  }

  public void 
  checkStaticFields(String className)
  {

  }

  public void
  checkDefineFunctions()
  {

  }

  public void
  checkGlobalFlags()
  {

  }

  public void
  checkPrintPrinters()
  {

  }

  public void
  checkWriteFile(File f)
  {

  }

  public void
  checkGraphicsWindow()
  {

  }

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

  /**
   * Both element checks accept any Formattable and element name, null included, since the
   * parameters are never read.
   */
  public void 
  checkModify(Formattable f, String elementName)
  {

  }

  public void 
  checkAccess(Formattable f, String elementName)
  {

  }

    /**
     * Shared instance; the class holds no state, so one object serves every caller.
     */
    public static final SecurityHelpers INSTANCE = new SecurityHelpers();
}
