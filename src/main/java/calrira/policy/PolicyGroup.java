package calrira.policy;

import java.util.Enumeration;

/**
 * A named group of the policy graph; it can stand as a principal (a group
 * of users) or as a target (a group of contents).
 */
public interface
PolicyGroup
  extends GroupNode, Principal, Content
{
  /**
   * A group is both a Principal and a Content, so it can stand on either side of an entry.
   */
  abstract Enumeration getSubgroups();
  abstract Enumeration getMembers();
}
