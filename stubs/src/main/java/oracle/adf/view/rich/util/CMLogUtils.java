// Stand-in for Oracle ADF Faces (not served by any registry): messages of the change manager's log bundle.
package oracle.adf.view.rich.util;

import oracle.adf.view.rich.resource.CMLogMessages;

public final class CMLogUtils
{
  private CMLogUtils()
  {
  }

  /** The text of the message key in CMLogMessages. */
  public static String getMessage(String key)
  {
    return CMLogMessages.get(key);
  }

  /** The text of the message key with the parameters filled in. */
  public static String getFormattedMessage(String key, Object... params)
  {
    return CMLogMessages.format(key, params);
  }
}
