/*
 * Each check builds the Content for one operation and asks the policy whether the user given at
 * construction may perform the matching action. A false answer becomes an ExpressionException3
 * with no cause; a true one returns silently. Singleton contents are shared instances, while the
 * others are built fresh per call from a class name, file, URL or expression type. Most checks ask
 * for EXECUTE; file writes, transformation rules and class variables ask for CREATE, and URL reads
 * ask for READ.
 */
package calrira.policy;

import calrira.expr.ExpressionException3;
import calrira.object.Formattable;
import calrira.security.SecurityHelper;

import java.io.File;
import java.net.URL;

/**
 * A security helper which checks each operation against a policy
 * for a given user.  This class must be subclassed and the
 * checkAccess and checkModify methods should be shadowed to provide
 * permission checks for access and modification of classes.
 */
public abstract class
PermissionChecker
  implements SecurityHelper
{
  private PolicyStore policy;
  /**
   * Principal for every policy query; nothing here changes it after construction.
   */
  private User user;

  public
  PermissionChecker(PolicyStore policy, User user)
  {
    this.policy = policy;
    this.user = user;
  }

  public PolicyStore
  getPolicy()
  {
    return policy;
  }


  public void checkReadUrl(URL u)
    throws ExpressionException3
  {
    // Any false from the policy is a refusal; denied and unspecified are not told apart here.
    if (!policy.checkPermission(user, new UrlPermission(u),
				ActionType.READ)) {
      throw new ExpressionException3("Cannot read URL: " + u.toString(),
				null);
    }
  }

  public void checkUnsafeEval()
    throws ExpressionException3
  {
    // UnsafeEvalPermission.INSTANCE is a singleton, so entries for it match the same object on
    // every call.
    if (!policy.checkPermission(user, UnsafeEvalPermission.INSTANCE, 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot perform unsafeEval",
				null);
    }
  }

  public void checkInclude()
    throws ExpressionException3
  {
    // Including a file is checked through the fixed Use content, not the file's name, so one entry
    // governs every include.
    if (!policy.checkPermission(user, UsePermission.INSTANCE, 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot include file.",
				null);
    }
  }

  public void checkCreateJavaObject(String className)
    throws ExpressionException3
  {
    // Content name is newJava: plus the class, e.g. newJava:java.util.Vector, which
    // NewJavaCollection implies by its prefix.
    if (!policy.checkPermission(user, 
		new NewJavaPermission(className), ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot create Java object: " + className,
				null);
    }
  }

  public void checkCallMethods(String className)
    throws ExpressionException3
  {
    // e.g. class java.io.File gives callJava:java.io.File.
    if (!policy.checkPermission(user, new CallJavaPermission(className), 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot call methods on Java class: " 
				+ className,
				null);
    }
  }

  public void checkStaticFields(String className)
    throws ExpressionException3
  {
    // Built as staticJava: plus the class name.
    if (!policy.checkPermission(user, new StaticJavaPermission(className), 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot access static fields in class: " 
				+ className,
				null);
    }
  }

  public void checkDefineFunctions()
    throws ExpressionException3
  {
    if (!policy.checkPermission(user, DefineFunctionPermission.INSTANCE, 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot define functions due to security policy.",
				null);
    }
  }

  public void checkGlobalFlags()
    throws ExpressionException3
  {
    if (!policy.checkPermission(user, GlobalFlagPermission.INSTANCE, 
				ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot set global flags due to security policy.",
				null);
    }
  }

  public void checkPrintPrinters()
    throws ExpressionException3
  {
    if (!policy.checkPermission(user, PrintPermission.INSTANCE,
			       ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot print to printers due to security policy.",
				null);
    }
  }

  public void checkWriteFile(File f)
    throws ExpressionException3
  {
    // Writing asks for CREATE on File: plus the absolute path, so a relative path is first
    // resolved against the working directory.
    if (!policy.checkPermission(user, new FilePermission(f),
			       ActionType.CREATE)) {
      throw new ExpressionException3("Cannot write to '" +
				f.getAbsolutePath() +
				"' due to security policy.",
				null);
    }
  }

  public void checkGraphicsWindow()
    throws ExpressionException3
  {
    if (!policy.checkPermission(user, GraphicsPermission.INSTANCE,
			       ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot create new graphics window due to security policy.",
				null);
    }
  }

  public void checkConstructExpression(String expressionType)
    throws ExpressionException3
  {
    // ConstructExpressionCollection implies this content for any expression type, since it matches
    // the ConstructExpression: prefix.
    if (!policy.checkPermission(user, new ConstructExpressionPermission(
					expressionType), ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot construct a new expression of type \"" +
				expressionType + "\" due to security policy.",
				null);
    }
  }

  public void checkTransformExpression()
    throws ExpressionException3
  {
    // Transforming asks for EXECUTE, while creating a rule below asks for CREATE.
    if (!policy.checkPermission(user, TransformExpressionPermission.INSTANCE,
			       ActionType.EXECUTE)) {
      throw new ExpressionException3("Cannot transform expression due to security policy.",
				null);
    }
  }

  public void checkTransformationRule()
    throws ExpressionException3
  {
    if (!policy.checkPermission(user, TransformationRulePermission.INSTANCE,
			       ActionType.CREATE)) {
      throw new ExpressionException3("Cannot create a new transformation rule due to security policy.",
				null);
    }
  }

  public void checkClassVariable(String className, String varName)
    throws ExpressionException3
  {
    // Class-variable access asks for CREATE, not READ; the name is ClassVariable:class.var.
    if (!policy.checkPermission(user, new ClassVariablePermission(className, varName),
			       ActionType.CREATE)) {
      throw new ExpressionException3("Cannot access class-level variable " +
				className + "." + varName +
				" due to security policy.",
				null);
    }
  }

  public abstract void checkAccess(Formattable f, String elementName)
    throws ExpressionException3;
  public abstract void checkModify(Formattable f, String elementName)
    throws ExpressionException3;
}
