/*
 * Gives Swedish text for six continent codes as a ListResourceBundle. getBundle also picks it for
 * country variants of sv that have no class of their own, because a lookup for such a locale falls
 * back to this sv bundle. Each code maps a short key to the code itself and a long key to its
 * Swedish name.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class WorldContinentsBundle_sv extends ListResourceBundle {
  public static final String AS_SHORT_LABEL = "AS_SHORT_LABEL";
  public static final String AU_SHORT_LABEL = "AU_SHORT_LABEL";
  public static final String AF_SHORT_LABEL = "AF_SHORT_LABEL";
  public static final String EU_SHORT_LABEL = "EU_SHORT_LABEL";
  public static final String NA_SHORT_LABEL = "NA_SHORT_LABEL";
  public static final String SA_SHORT_LABEL = "SA_SHORT_LABEL";
  public static final String AS_LONG_LABEL = "AS_LONG_LABEL";
  public static final String AU_LONG_LABEL = "AU_LONG_LABEL";
  public static final String AF_LONG_LABEL = "AF_LONG_LABEL";
  public static final String EU_LONG_LABEL = "EU_LONG_LABEL";
  public static final String NA_LONG_LABEL = "NA_LONG_LABEL";
  public static final String SA_LONG_LABEL = "SA_LONG_LABEL";
  
  public WorldContinentsBundle_sv() {
    super();
  }
    public Object[][] getContents() {
      return resources;
    }
    
    /**
     * Holds twelve rows whose keys match the constants above, and the values need no escapes
     * because they are plain ASCII. For example, getString("EU_LONG_LABEL") returns "Europa". A
     * key missing from these rows resolves from the base bundle if one exists; otherwise
     * MissingResourceException is thrown.
     */
    private static final Object[][] resources = {
                                       {AS_SHORT_LABEL, "AS"},
                                       {AU_SHORT_LABEL, "AU"},
                                       {AF_SHORT_LABEL, "AF"},
                                       {EU_SHORT_LABEL, "EU"},
                                       {NA_SHORT_LABEL, "NA"},
                                       {SA_SHORT_LABEL, "SA"},
                                       {AS_LONG_LABEL, "Asien"},
                                       {AU_LONG_LABEL, "Australien"},
                                       {AF_LONG_LABEL, "Afrika"},
                                       {EU_LONG_LABEL, "Europa"},
                                       {NA_LONG_LABEL, "Nordamerika"},
                                       {SA_LONG_LABEL, "Sydamerika"}
    };
}
