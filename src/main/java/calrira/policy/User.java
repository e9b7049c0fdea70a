package calrira.policy;

import java.util.Enumeration;

/**
 * A principal with named string properties.
 */
public interface
User
  extends Principal
{
  /**
   * Properties are string pairs; propertyNames enumerates their keys.
   */
  abstract void setProperty(String key, String value);
  abstract String getProperty(String key);
  abstract Enumeration propertyNames();
}
