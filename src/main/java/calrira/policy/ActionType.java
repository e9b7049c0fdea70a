package calrira.policy;

/**
 * The kinds of action a permission is for.  Each one implies only itself.
 */
public class
ActionType
  implements PermissionType
{
  /**
   * Only the three constants below exist, because the constructor is private.
   */
  private String name;

  private ActionType(String name)
  {
    this.name = name;
  }

  public String getName() { return name; }
  public String getAction() { return name; }

  public boolean
  implies(PermissionType pt)
  {
    // Identity test, so READ implies READ but never EXECUTE or CREATE.
    return this == pt;
  }

  public static final ActionType READ = new ActionType("read");
  public static final ActionType EXECUTE = new ActionType("execute");
  public static final ActionType CREATE = new ActionType("create");
}
