/*
 * Content named File: plus the file's absolute path, so relative and absolute forms of one file
 * give the same name.
 */
package calrira.policy;

import java.io.File;

public class
FilePermission
  extends BaseExpression
  implements Content
{
  public static final String PREFIX = "File:";

  public
  FilePermission(File f)
  {
    super(PREFIX + f.getAbsolutePath());
  }
}
