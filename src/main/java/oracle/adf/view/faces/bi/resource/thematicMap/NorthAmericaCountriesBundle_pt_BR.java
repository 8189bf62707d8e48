/*
 * Supplies Brazilian Portuguese display strings for North American and Caribbean countries and
 * territories as a Java resource bundle. Each three-letter code has a short label that returns the
 * code unchanged and a long label that returns the country name in Portuguese. Lookups go by the
 * string keys in the public constants, and ListResourceBundle answers them from the pairs that
 * getContents returns. ResourceBundle.getBundle loads this class for the pt_BR locale of the base
 * name because of its _pt_BR suffix. Its key set matches the fr_CA bundle's key for key, so
 * switching locale changes the text but not which keys resolve.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * Only getContents is written here; ListResourceBundle supplies getString, getObject and getKeys
 * from its pairs. If a key is absent, the lookup moves on to any parent bundle the locale chain
 * attached, and it ends in MissingResourceException if none has it.
 */
public class NorthAmericaCountriesBundle_pt_BR extends ListResourceBundle
{
  /**
   * Each constant holds its own name as its value, so the constant and the quoted name are
   * interchangeable as keys. As compile-time String constants, they are inlined into classes that
   * use them. Renaming a value without recompiling those classes leaves them asking for the old
   * key.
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
   * These are the last of 34 short-label keys. Their values in resources are just the code, for
   * example HND_SHORT_LABEL gives "HND" whatever the locale.
   */
  public static final String HND_SHORT_LABEL = "HND_SHORT_LABEL";
  /**
   * Each long-label key pairs with the short-label key of the same code and maps to the Portuguese
   * name. For example, MEX_LONG_LABEL gives "México" and USA_LONG_LABEL gives "Estados Unidos".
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
   * A new code needs a SHORT constant, a LONG constant and a row for each in resources. Keeping
   * the fr_CA bundle in step avoids a key that resolves in one locale and not the other.
   */
  public static final String HND_LONG_LABEL = "HND_LONG_LABEL";

  /**
   * Hands back the one static array shared by all callers, not a copy. Writing into a returned row
   * would alter the table for everyone.
   */
  public Object[][] getContents() {
    // Each inner array must be exactly {key, value} with neither part null. ListResourceBundle
    // rejects a null key or value with a NullPointerException.
    return resources;
  }

  /**
   * As a trace, getString("CAN_LONG_LABEL") matches the row {CAN_LONG_LABEL, "Canadá"} and returns
   * "Canadá", while getString("CAN_SHORT_LABEL") returns "CAN". The table holds 68 rows: the 34
   * short labels first, then the 34 long labels in the same order. A duplicated key would leave
   * only one of its values reachable. Accented literals such as "São Cristóvão e Névis" depend on
   * compiling the source with the encoding it was saved in.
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
                                              {MEX_LONG_LABEL, "México"},
                                              {CYM_LONG_LABEL, "Ilhas Cayman"},
                                              {KNA_LONG_LABEL, "São Cristóvão e Névis"},
                                              {CUB_LONG_LABEL, "Cuba"},
                                              {SLV_LONG_LABEL, "El Salvador"},
                                              {SPM_LONG_LABEL, "São Pedro e Miquelon"},
                                              {PRI_LONG_LABEL, "Porto Rico"},
                                              {MTQ_LONG_LABEL, "Martinica"},
                                              {AIA_LONG_LABEL, "Anguila"},
                                              {GLP_LONG_LABEL, "Guadalupe"},
                                              {HTI_LONG_LABEL, "Haiti"},
                                              {USA_LONG_LABEL, "Estados Unidos"},
                                              {ATG_LONG_LABEL, "Antígua e Barbuda"},
                                              {DOM_LONG_LABEL, "República Dominicana"},
                                              {TCA_LONG_LABEL, "Ilhas Turks e Caicos"},
                                              {ABW_LONG_LABEL, "Aruba"},
                                              {VIR_LONG_LABEL, "Ilhas Virgens dos Estados Unidos"},
                                              {PAN_LONG_LABEL, "Panamá"},
                                              {GTM_LONG_LABEL, "Guatemala"},
                                              {BRB_LONG_LABEL, "Barbados"},
                                              {LCA_LONG_LABEL, "Santa Lúcia"},
                                              {DMA_LONG_LABEL, "Dominica"},
                                              {JAM_LONG_LABEL, "Jamaica"},
                                              {CAN_LONG_LABEL, "Canadá"},
                                              {BMU_LONG_LABEL, "Bermudas"},
                                              {VCT_LONG_LABEL, "São Vicente e Granadinas"},
                                              {BLZ_LONG_LABEL, "Belize"},
                                              {CRI_LONG_LABEL, "Costa Rica"},
                                              {MSR_LONG_LABEL, "Montserrat"},
                                              {VGB_LONG_LABEL, "Ilhas Virgens Britânicas"},
                                              {GRD_LONG_LABEL, "Granada"},
                                              {BHS_LONG_LABEL, "Bahamas"},
                                              {NIC_LONG_LABEL, "Nicarágua"},
                                              {HND_LONG_LABEL, "Honduras"}
  };
}
