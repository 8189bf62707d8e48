/*
 * Gives fr_CA text for six continent codes as a ListResourceBundle, which getBundle selects by the
 * locale suffix in the class name and reads lazily through getContents. Each code has a short
 * label equal to the code and a long French name. Keys not listed here fall back to a less
 * specific bundle, such as an fr or base bundle, if one is present.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class WorldContinentsBundle_fr_CA extends ListResourceBundle {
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
  
  public WorldContinentsBundle_fr_CA() {
    super();
  }
    public Object[][] getContents() {
      return resources;
    }
    
    private static final Object[][] resources = {
                                       {AS_SHORT_LABEL, "AS"},
                                       {AU_SHORT_LABEL, "AU"},
                                       {AF_SHORT_LABEL, "AF"},
                                       {EU_SHORT_LABEL, "EU"},
                                       {NA_SHORT_LABEL, "NA"},
                                       {SA_SHORT_LABEL, "SA"},
                                       {AS_LONG_LABEL, "Asie"},
                                       {AU_LONG_LABEL, "Australie"},
                                       {AF_LONG_LABEL, "Afrique"},
                                       {EU_LONG_LABEL, "Europe"},
                                       {NA_LONG_LABEL, "Am\u00e9rique du Nord"},
                                       {SA_LONG_LABEL, "Am\u00e9rique du Sud"}
    };
}
