/*
 * Supplies Canadian French display strings for North American and Caribbean countries and
 * territories as a Java resource bundle. Each three-letter code gets two entries: a short label,
 * whose value is the code itself, and a long label, whose value is the country name in French.
 * Callers look entries up by the string keys held in the public constants. ListResourceBundle
 * builds its lookup from the key/value pairs that getContents returns. ResourceBundle.getBundle
 * picks this class by its _fr_CA suffix when asked for the fr_CA locale of the base name.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * Because this class extends ListResourceBundle, getContents is the only method it has to write.
 * The superclass answers getString, getObject and getKeys from the returned pairs. When a key is
 * not found here, it falls back to any parent bundle that the lookup chain attached.
 */
public class NorthAmericaCountriesBundle_fr_CA extends ListResourceBundle
{
  /**
   * Each key constant's value equals its own name, so getString accepts either MEX_SHORT_LABEL or
   * the literal "MEX_SHORT_LABEL". These are static final Strings set from literals, which makes
   * them compile-time constants that the compiler copies into calling classes. Changing a value
   * therefore means rebuilding those callers too.
   */
  public static final String MEX_SHORT_LABEL = "MEX_SHORT_LABEL";
  public static final String CYM_SHORT_LABEL = "CYM_SHORT_LABEL";
  public static final String KNA_SHORT_LABEL = "KNA_SHORT_LABEL";
  public static final String CUB_SHORT_LABEL = "CUB_SHORT_LABEL";
  public static final String SLV_SHORT_LABEL = "SLV_SHORT_LABEL";
  public static final String SPM_SHORT_LABEL = "SPM_SHORT_LABEL";
  public static final String PRI_SHORT_LABEL = "PRI_SHORT_LABEL";
  public static final String MTQ_SHORT_LABEL = "MTQ_SHORT_LABEL";
  public static final String AIA_SHORT_LABEL = "AIA_SHORT_LABEL";
  public static final String GLP_SHORT_LABEL = "GLP_SHORT_LABEL";
  public static final String HTI_SHORT_LABEL = "HTI_SHORT_LABEL";
  public static final String USA_SHORT_LABEL = "USA_SHORT_LABEL";
  public static final String ATG_SHORT_LABEL = "ATG_SHORT_LABEL";
  public static final String DOM_SHORT_LABEL = "DOM_SHORT_LABEL";
  public static final String TCA_SHORT_LABEL = "TCA_SHORT_LABEL";
  public static final String ABW_SHORT_LABEL = "ABW_SHORT_LABEL";
  public static final String VIR_SHORT_LABEL = "VIR_SHORT_LABEL";
  public static final String PAN_SHORT_LABEL = "PAN_SHORT_LABEL";
  public static final String GTM_SHORT_LABEL = "GTM_SHORT_LABEL";
  public static final String BRB_SHORT_LABEL = "BRB_SHORT_LABEL";
  public static final String LCA_SHORT_LABEL = "LCA_SHORT_LABEL";
  public static final String DMA_SHORT_LABEL = "DMA_SHORT_LABEL";
  public static final String JAM_SHORT_LABEL = "JAM_SHORT_LABEL";
  public static final String CAN_SHORT_LABEL = "CAN_SHORT_LABEL";
  public static final String BMU_SHORT_LABEL = "BMU_SHORT_LABEL";
  public static final String VCT_SHORT_LABEL = "VCT_SHORT_LABEL";
  public static final String BLZ_SHORT_LABEL = "BLZ_SHORT_LABEL";
  public static final String CRI_SHORT_LABEL = "CRI_SHORT_LABEL";
  public static final String MSR_SHORT_LABEL = "MSR_SHORT_LABEL";
  public static final String VGB_SHORT_LABEL = "VGB_SHORT_LABEL";
  public static final String GRD_SHORT_LABEL = "GRD_SHORT_LABEL";
  public static final String BHS_SHORT_LABEL = "BHS_SHORT_LABEL";
  public static final String NIC_SHORT_LABEL = "NIC_SHORT_LABEL";
  /**
   * This ends the 34 short-label keys. Each one has a long-label twin below, named by swapping
   * SHORT for LONG and listed in the same country order.
   */
  public static final String HND_SHORT_LABEL = "HND_SHORT_LABEL";
  /**
   * Long-label keys map to French country names under this locale, for example MEX_LONG_LABEL
   * resolves to "Mexique" and USA_LONG_LABEL to "États-Unis". If a code has a short key but no
   * long key with a row in resources, getString on the long key throws MissingResourceException
   * unless a parent bundle supplies it.
   */
  public static final String MEX_LONG_LABEL = "MEX_LONG_LABEL";
  public static final String CYM_LONG_LABEL = "CYM_LONG_LABEL";
  public static final String KNA_LONG_LABEL = "KNA_LONG_LABEL";
  public static final String CUB_LONG_LABEL = "CUB_LONG_LABEL";
  public static final String SLV_LONG_LABEL = "SLV_LONG_LABEL";
  public static final String SPM_LONG_LABEL = "SPM_LONG_LABEL";
  public static final String PRI_LONG_LABEL = "PRI_LONG_LABEL";
  public static final String MTQ_LONG_LABEL = "MTQ_LONG_LABEL";
  public static final String AIA_LONG_LABEL = "AIA_LONG_LABEL";
  public static final String GLP_LONG_LABEL = "GLP_LONG_LABEL";
  public static final String HTI_LONG_LABEL = "HTI_LONG_LABEL";
  public static final String USA_LONG_LABEL = "USA_LONG_LABEL";
  public static final String ATG_LONG_LABEL = "ATG_LONG_LABEL";
  public static final String DOM_LONG_LABEL = "DOM_LONG_LABEL";
  public static final String TCA_LONG_LABEL = "TCA_LONG_LABEL";
  public static final String ABW_LONG_LABEL = "ABW_LONG_LABEL";
  public static final String VIR_LONG_LABEL = "VIR_LONG_LABEL";
  public static final String PAN_LONG_LABEL = "PAN_LONG_LABEL";
  public static final String GTM_LONG_LABEL = "GTM_LONG_LABEL";
  public static final String BRB_LONG_LABEL = "BRB_LONG_LABEL";
  public static final String LCA_LONG_LABEL = "LCA_LONG_LABEL";
  public static final String DMA_LONG_LABEL = "DMA_LONG_LABEL";
  public static final String JAM_LONG_LABEL = "JAM_LONG_LABEL";
  public static final String CAN_LONG_LABEL = "CAN_LONG_LABEL";
  public static final String BMU_LONG_LABEL = "BMU_LONG_LABEL";
  public static final String VCT_LONG_LABEL = "VCT_LONG_LABEL";
  public static final String BLZ_LONG_LABEL = "BLZ_LONG_LABEL";
  public static final String CRI_LONG_LABEL = "CRI_LONG_LABEL";
  public static final String MSR_LONG_LABEL = "MSR_LONG_LABEL";
  public static final String VGB_LONG_LABEL = "VGB_LONG_LABEL";
  public static final String GRD_LONG_LABEL = "GRD_LONG_LABEL";
  public static final String BHS_LONG_LABEL = "BHS_LONG_LABEL";
  public static final String NIC_LONG_LABEL = "NIC_LONG_LABEL";
  /**
   * Adding a country takes edits in step: a SHORT constant, a LONG constant, and one row for each
   * in resources.
   */
  public static final String HND_LONG_LABEL = "HND_LONG_LABEL";

  /**
   * Returns the shared static array itself, not a copy. Anything that writes into the returned
   * rows therefore changes this table for every caller.
   */
  public Object[][] getContents() {
    // Each row is a two-element {key, value} pair. ListResourceBundle requires both the key and
    // the value to be non-null, and a null surfaces as a NullPointerException when the bundle is
    // used.
    return resources;
  }

  /**
   * As a trace, getString("CAN_SHORT_LABEL") finds the row {CAN_SHORT_LABEL, "CAN"} and returns
   * "CAN", while getString("CAN_LONG_LABEL") returns "Canada". The table has 68 rows, 34 short
   * then 34 long, in the same country order as the constants. A repeated key would leave only one
   * of its values reachable. Accented values such as "Îles Caïmans" are plain string literals, so
   * the source must be compiled with the encoding it was saved in.
   */
  private static final Object[][] resources = {
                                              {MEX_SHORT_LABEL, "MEX"},
                                              {CYM_SHORT_LABEL, "CYM"},
                                              {KNA_SHORT_LABEL, "KNA"},
                                              {CUB_SHORT_LABEL, "CUB"},
                                              {SLV_SHORT_LABEL, "SLV"},
                                              {SPM_SHORT_LABEL, "SPM"},
                                              {PRI_SHORT_LABEL, "PRI"},
                                              {MTQ_SHORT_LABEL, "MTQ"},
                                              {AIA_SHORT_LABEL, "AIA"},
                                              {GLP_SHORT_LABEL, "GLP"},
                                              {HTI_SHORT_LABEL, "HTI"},
                                              {USA_SHORT_LABEL, "USA"},
                                              {ATG_SHORT_LABEL, "ATG"},
                                              {DOM_SHORT_LABEL, "DOM"},
                                              {TCA_SHORT_LABEL, "TCA"},
                                              {ABW_SHORT_LABEL, "ABW"},
                                              {VIR_SHORT_LABEL, "VIR"},
                                              {PAN_SHORT_LABEL, "PAN"},
                                              {GTM_SHORT_LABEL, "GTM"},
                                              {BRB_SHORT_LABEL, "BRB"},
                                              {LCA_SHORT_LABEL, "LCA"},
                                              {DMA_SHORT_LABEL, "DMA"},
                                              {JAM_SHORT_LABEL, "JAM"},
                                              {CAN_SHORT_LABEL, "CAN"},
                                              {BMU_SHORT_LABEL, "BMU"},
                                              {VCT_SHORT_LABEL, "VCT"},
                                              {BLZ_SHORT_LABEL, "BLZ"},
                                              {CRI_SHORT_LABEL, "CRI"},
                                              {MSR_SHORT_LABEL, "MSR"},
                                              {VGB_SHORT_LABEL, "VGB"},
                                              {GRD_SHORT_LABEL, "GRD"},
                                              {BHS_SHORT_LABEL, "BHS"},
                                              {NIC_SHORT_LABEL, "NIC"},
                                              {HND_SHORT_LABEL, "HND"},
                                              {MEX_LONG_LABEL, "Mexique"},
                                              {CYM_LONG_LABEL, "Îles Caïmans"},
                                              {KNA_LONG_LABEL, "Saint-Kitts-et-Nevis"},
                                              {CUB_LONG_LABEL, "Cuba"},
                                              {SLV_LONG_LABEL, "El Salvador"},
                                              {SPM_LONG_LABEL, "Saint-Pierre et Miquelon"},
                                              {PRI_LONG_LABEL, "Porto Rico"},
                                              {MTQ_LONG_LABEL, "Martinique"},
                                              {AIA_LONG_LABEL, "Anguilla"},
                                              {GLP_LONG_LABEL, "Guadeloupe"},
                                              {HTI_LONG_LABEL, "Haïti"},
                                              {USA_LONG_LABEL, "États-Unis"},
                                              {ATG_LONG_LABEL, "Antigua-et-Barbuda"},
                                              {DOM_LONG_LABEL, "République dominicaine"},
                                              {TCA_LONG_LABEL, "Îles Turks et Caïques"},
                                              {ABW_LONG_LABEL, "Aruba"},
                                              {VIR_LONG_LABEL, "Îles Vierges des États-Unis"},
                                              {PAN_LONG_LABEL, "Panama"},
                                              {GTM_LONG_LABEL, "Guatemala"},
                                              {BRB_LONG_LABEL, "Barbade"},
                                              {LCA_LONG_LABEL, "Sainte-Lucie"},
                                              {DMA_LONG_LABEL, "Dominique"},
                                              {JAM_LONG_LABEL, "Jamaïque"},
                                              {CAN_LONG_LABEL, "Canada"},
                                              {BMU_LONG_LABEL, "Bermudes"},
                                              {VCT_LONG_LABEL, "Saint-Vincent-et-les-Grenadines"},
                                              {BLZ_LONG_LABEL, "Belize"},
                                              {CRI_LONG_LABEL, "Costa Rica"},
                                              {MSR_LONG_LABEL, "Montserrat"},
                                              {VGB_LONG_LABEL, "Îles Vierges britanniques"},
                                              {GRD_LONG_LABEL, "Grenade"},
                                              {BHS_LONG_LABEL, "Bahamas"},
                                              {NIC_LONG_LABEL, "Nicaragua"},
                                              {HND_LONG_LABEL, "Honduras"}
  };
}
