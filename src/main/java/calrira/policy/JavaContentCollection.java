/*
 * Singleton container whose static block fills it with three subgroups; a GroupException there is
 * printed, not rethrown. The block runs after INSTANCE is assigned because it comes later in the
 * class.
 */
package calrira.policy;

public class
JavaContentCollection
  extends ContainerGroup
{
  private JavaContentCollection()
  {
    super("JavaContentCollection");
  }

  public static final JavaContentCollection INSTANCE = 
    new JavaContentCollection();

  static {
    try {
      INSTANCE.addChild(NewJavaCollection.INSTANCE);
      INSTANCE.addChild(ResourceContent.INSTANCE);
      INSTANCE.addChild(ApplicationContent.INSTANCE);
    } catch (GroupException e) {
      System.out.println("Huh? " + e);
    }
  }
}
