/*
 * Gives fr_CA text for four region codes as a ListResourceBundle, with one short key and one long
 * key per code. getBundle selects it by the class-name suffix and reads the pairs through
 * getContents on the first lookup.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class WorldRegionsRegionsBundle_fr_CA extends ListResourceBundle {
  public static final String EMEA_SHORT_LABEL = "EMEA_SHORT_LABEL";
  public static final String NA_SHORT_LABEL = "NA_SHORT_LABEL";
  public static final String LAT_SHORT_LABEL = "LAT_SHORT_LABEL";
  public static final String APAC_SHORT_LABEL = "APAC_SHORT_LABEL";
  public static final String EMEA_LONG_LABEL = "EMEA_LONG_LABEL";
  public static final String NA_LONG_LABEL = "NA_LONG_LABEL";
  public static final String LAT_LONG_LABEL = "LAT_LONG_LABEL";
  public static final String APAC_LONG_LABEL = "APAC_LONG_LABEL";
  
  public WorldRegionsRegionsBundle_fr_CA() {
    super();
  }
    public Object[][] getContents() {
      return resources;
    }
    
    /**
     * A short value is not always the key's own code. The NA short label is "USA, CAN", so code
     * that assumes a short label equals its key prefix would be wrong here, although EMEA, LAT and
     * APAC do match.
     */
    private static final Object[][] resources = {
                                       {EMEA_SHORT_LABEL, "EMEA"},
                                       {NA_SHORT_LABEL, "USA, CAN"},
                                       {LAT_SHORT_LABEL, "LAT"},
                                       {APAC_SHORT_LABEL, "APAC"},
                                       {EMEA_LONG_LABEL, "Europe Moyen-Orient Afrique"},
                                       {NA_LONG_LABEL, "\u00c9tats-Unis et Canada"},
                                       {LAT_LONG_LABEL, "Am\u00e9rique latine"},
                                       {APAC_LONG_LABEL, "Asie-Pacifique"}
    };
}
