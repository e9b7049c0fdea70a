/*
 * Base for policy objects: a name plus redeclared equals and hashCode.
 */
package calrira.policy;

public interface
Named
{
  abstract String getName();
  abstract boolean equals(Object o);
  abstract int hashCode();
}
