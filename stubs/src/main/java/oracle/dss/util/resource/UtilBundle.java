// Stand-in for the BI beans utility library (not served by any registry): messages of the utility library.
package oracle.dss.util.resource;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Messages of the utility library, keyed by their English text. */
public class UtilBundle extends ListResourceBundle {
  private static final Object[][] CONTENTS = {
    { "DTD cannot be found", "DTD cannot be found" },
  };

  @Override
  protected Object[][] getContents() {
    return CONTENTS;
  }

  /** The message for key from the bundle; the key itself when there is no bundle or no such key. */
  public static String getResourceString(String key, ResourceBundle bundle) {
    if (bundle == null)
      return key;
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
