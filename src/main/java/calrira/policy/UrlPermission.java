/*
 * A content built from the text "URL:" followed by the URL's string form.
 */
package calrira.policy;

import java.net.URL;

public class
UrlPermission
  extends BaseExpression
  implements Content
{
  public static final String PREFIX = "URL:";

  public
  UrlPermission(URL u)
  {
    super(PREFIX + u.toString());
  }
}
