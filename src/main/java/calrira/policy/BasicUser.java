/*
 * A named user with string properties kept in a table made on the first set; equality and hash use
 * only the name.
 */
package calrira.policy;

import calrira.errors.ErrorLog;
import calrira.errors.ErrorSeverity;
import calrira.errors.ErrorType;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A basic implementation of the User interface.
 */
public class
BasicUser
  extends BaseExpression
  implements User
{
  private Hashtable properties = null;

  public
  BasicUser(String name)
  {
    super(name);
  }

  public boolean
  equals(Object o)
  {
    if (o instanceof User) {
      return ((User)o).getName().equals(getName());
    }
    return false;
  }

  public int
  hashCode()
  {
    return getName().hashCode();
  }

  public void 
  setProperty(String key, String value)
  {
    // Null keys are logged and dropped because Hashtable rejects them.
    if (key==null) {
      ErrorLog.log("BasicUser.setProperty", ErrorType.GENERAL,
		   ErrorSeverity.ERROR,
		   "BasicUser.setProperty: key is null!");
      return;
    }

    if (properties==null) {
      initProperties();
    }

    // A null value removes the key, as Hashtable cannot store null.
    if (value==null) {
      properties.remove(key);
    } else {
      properties.put(key,value);
    }
  }

  public String 
  getProperty(String key)
  {
    if (properties == null) {
      return null;
    }

    return  (String)properties.get(key);
  }

  public Enumeration 
  propertyNames()
  {
    // Until a property is set this returns null rather than an empty enumeration, so callers must
    // test for it.
    if (properties == null) {
      return null;
    }

    return properties.keys();
  }

  private void 
  initProperties()
  {
    properties = new Hashtable(7);
  }
}
