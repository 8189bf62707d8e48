/*
 * Serves label text for 51 two-letter codes through the standard ResourceBundle mechanism.
 * ResourceBundle.getBundle selects this class for the zh_CN locale from the suffix of its name and
 * creates it through the public no-argument constructor. On the first lookup, ListResourceBundle
 * calls getContents once and copies the pairs into a map that it keeps for later calls. Every code
 * has a short-label key, whose value is the code itself, and a long-label key, whose value is a
 * localized name. The public constants only name the keys, and lookup works on the key strings, so
 * a constant and its table row must carry the same text.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be supplied, because handleGetObject,
 * getKeys and parent fallback come from the superclass. A key absent here is resolved from a less
 * specific bundle with the same base name, such as zh or the base bundle, if one is found;
 * otherwise getString throws MissingResourceException. getKeys enumerates the 102 keys of this
 * table plus any keys of the parent.
 */
public class UsaStatesBundle_zh_CN extends ListResourceBundle {
  /**
   * Short-label keys, one per code. Each constant's value equals its own name, so callers may pass
   * either CO_SHORT_LABEL or the literal string and reach the same entry. These are compile-time
   * constants, so other classes that use them get the string inlined. Changing a value here
   * therefore means updating the table row and recompiling those classes.
   */
  public static final String CO_SHORT_LABEL = "CO_SHORT_LABEL";
  public static final String MI_SHORT_LABEL = "MI_SHORT_LABEL";
  public static final String VA_SHORT_LABEL = "VA_SHORT_LABEL";
  public static final String KS_SHORT_LABEL = "KS_SHORT_LABEL";
  public static final String FL_SHORT_LABEL = "FL_SHORT_LABEL";
  public static final String RI_SHORT_LABEL = "RI_SHORT_LABEL";
  public static final String NC_SHORT_LABEL = "NC_SHORT_LABEL";
  public static final String HI_SHORT_LABEL = "HI_SHORT_LABEL";
  public static final String WY_SHORT_LABEL = "WY_SHORT_LABEL";
  public static final String SD_SHORT_LABEL = "SD_SHORT_LABEL";
  public static final String WA_SHORT_LABEL = "WA_SHORT_LABEL";
  public static final String MA_SHORT_LABEL = "MA_SHORT_LABEL";
  public static final String TX_SHORT_LABEL = "TX_SHORT_LABEL";
  public static final String GA_SHORT_LABEL = "GA_SHORT_LABEL";
  public static final String ME_SHORT_LABEL = "ME_SHORT_LABEL";
  public static final String NM_SHORT_LABEL = "NM_SHORT_LABEL";
  public static final String AK_SHORT_LABEL = "AK_SHORT_LABEL";
  public static final String WI_SHORT_LABEL = "WI_SHORT_LABEL";
  public static final String MN_SHORT_LABEL = "MN_SHORT_LABEL";
  public static final String DE_SHORT_LABEL = "DE_SHORT_LABEL";
  public static final String UT_SHORT_LABEL = "UT_SHORT_LABEL";
  public static final String CT_SHORT_LABEL = "CT_SHORT_LABEL";
  public static final String NV_SHORT_LABEL = "NV_SHORT_LABEL";
  public static final String WV_SHORT_LABEL = "WV_SHORT_LABEL";
  public static final String AZ_SHORT_LABEL = "AZ_SHORT_LABEL";
  public static final String NJ_SHORT_LABEL = "NJ_SHORT_LABEL";
  public static final String IN_SHORT_LABEL = "IN_SHORT_LABEL";
  public static final String ND_SHORT_LABEL = "ND_SHORT_LABEL";
  public static final String ID_SHORT_LABEL = "ID_SHORT_LABEL";
  public static final String IL_SHORT_LABEL = "IL_SHORT_LABEL";
  public static final String AL_SHORT_LABEL = "AL_SHORT_LABEL";
  public static final String DC_SHORT_LABEL = "DC_SHORT_LABEL";
  public static final String NY_SHORT_LABEL = "NY_SHORT_LABEL";
  public static final String CA_SHORT_LABEL = "CA_SHORT_LABEL";
  public static final String OK_SHORT_LABEL = "OK_SHORT_LABEL";
  public static final String VT_SHORT_LABEL = "VT_SHORT_LABEL";
  public static final String NH_SHORT_LABEL = "NH_SHORT_LABEL";
  public static final String MT_SHORT_LABEL = "MT_SHORT_LABEL";
  public static final String MD_SHORT_LABEL = "MD_SHORT_LABEL";
  public static final String OR_SHORT_LABEL = "OR_SHORT_LABEL";
  public static final String PA_SHORT_LABEL = "PA_SHORT_LABEL";
  public static final String NE_SHORT_LABEL = "NE_SHORT_LABEL";
  public static final String SC_SHORT_LABEL = "SC_SHORT_LABEL";
  public static final String AR_SHORT_LABEL = "AR_SHORT_LABEL";
  public static final String IA_SHORT_LABEL = "IA_SHORT_LABEL";
  public static final String MS_SHORT_LABEL = "MS_SHORT_LABEL";
  public static final String OH_SHORT_LABEL = "OH_SHORT_LABEL";
  public static final String KY_SHORT_LABEL = "KY_SHORT_LABEL";
  public static final String TN_SHORT_LABEL = "TN_SHORT_LABEL";
  public static final String MO_SHORT_LABEL = "MO_SHORT_LABEL";
  public static final String LA_SHORT_LABEL = "LA_SHORT_LABEL";
  /**
   * Long-label keys, covering the same 51 codes in the same order as the short ones, so each code
   * has exactly one pair of keys. Only the shared two-letter prefix ties a short label to its long
   * label; nothing in the code links them.
   */
  public static final String CO_LONG_LABEL = "CO_LONG_LABEL";
  public static final String MI_LONG_LABEL = "MI_LONG_LABEL";
  public static final String VA_LONG_LABEL = "VA_LONG_LABEL";
  public static final String KS_LONG_LABEL = "KS_LONG_LABEL";
  public static final String FL_LONG_LABEL = "FL_LONG_LABEL";
  public static final String RI_LONG_LABEL = "RI_LONG_LABEL";
  public static final String NC_LONG_LABEL = "NC_LONG_LABEL";
  public static final String HI_LONG_LABEL = "HI_LONG_LABEL";
  public static final String WY_LONG_LABEL = "WY_LONG_LABEL";
  public static final String SD_LONG_LABEL = "SD_LONG_LABEL";
  public static final String WA_LONG_LABEL = "WA_LONG_LABEL";
  public static final String MA_LONG_LABEL = "MA_LONG_LABEL";
  public static final String TX_LONG_LABEL = "TX_LONG_LABEL";
  public static final String GA_LONG_LABEL = "GA_LONG_LABEL";
  public static final String ME_LONG_LABEL = "ME_LONG_LABEL";
  public static final String NM_LONG_LABEL = "NM_LONG_LABEL";
  public static final String AK_LONG_LABEL = "AK_LONG_LABEL";
  public static final String WI_LONG_LABEL = "WI_LONG_LABEL";
  public static final String MN_LONG_LABEL = "MN_LONG_LABEL";
  public static final String DE_LONG_LABEL = "DE_LONG_LABEL";
  public static final String UT_LONG_LABEL = "UT_LONG_LABEL";
  public static final String CT_LONG_LABEL = "CT_LONG_LABEL";
  public static final String NV_LONG_LABEL = "NV_LONG_LABEL";
  public static final String WV_LONG_LABEL = "WV_LONG_LABEL";
  public static final String AZ_LONG_LABEL = "AZ_LONG_LABEL";
  public static final String NJ_LONG_LABEL = "NJ_LONG_LABEL";
  public static final String IN_LONG_LABEL = "IN_LONG_LABEL";
  public static final String ND_LONG_LABEL = "ND_LONG_LABEL";
  public static final String ID_LONG_LABEL = "ID_LONG_LABEL";
  public static final String IL_LONG_LABEL = "IL_LONG_LABEL";
  public static final String AL_LONG_LABEL = "AL_LONG_LABEL";
  public static final String DC_LONG_LABEL = "DC_LONG_LABEL";
  public static final String NY_LONG_LABEL = "NY_LONG_LABEL";
  public static final String CA_LONG_LABEL = "CA_LONG_LABEL";
  public static final String OK_LONG_LABEL = "OK_LONG_LABEL";
  public static final String VT_LONG_LABEL = "VT_LONG_LABEL";
  public static final String NH_LONG_LABEL = "NH_LONG_LABEL";
  public static final String MT_LONG_LABEL = "MT_LONG_LABEL";
  public static final String MD_LONG_LABEL = "MD_LONG_LABEL";
  public static final String OR_LONG_LABEL = "OR_LONG_LABEL";
  public static final String PA_LONG_LABEL = "PA_LONG_LABEL";
  public static final String NE_LONG_LABEL = "NE_LONG_LABEL";
  public static final String SC_LONG_LABEL = "SC_LONG_LABEL";
  public static final String AR_LONG_LABEL = "AR_LONG_LABEL";
  public static final String IA_LONG_LABEL = "IA_LONG_LABEL";
  public static final String MS_LONG_LABEL = "MS_LONG_LABEL";
  public static final String OH_LONG_LABEL = "OH_LONG_LABEL";
  public static final String KY_LONG_LABEL = "KY_LONG_LABEL";
  public static final String TN_LONG_LABEL = "TN_LONG_LABEL";
  public static final String MO_LONG_LABEL = "MO_LONG_LABEL";
  /**
   * Last long key. A new code needs a constant in both groups and two rows in the table; otherwise
   * its lookup falls through to the parent bundle or fails with MissingResourceException.
   */
  public static final String LA_LONG_LABEL = "LA_LONG_LABEL";
  
  /**
   * Must stay public and take no arguments, because the default ResourceBundle.Control creates
   * bundle classes by reflection through that constructor. Making it private or adding parameters
   * would stop getBundle from loading this class.
   */
  public UsaStatesBundle_zh_CN() {
    // Runs ListResourceBundle's constructor, which leaves the lookup map unbuilt until the first
    // key is requested.
    super();
  }
    /**
     * Called by ListResourceBundle the first time a key or the key set is needed. Each row is read
     * as a String key at index 0 and an Object value at index 1, and a null key or value makes
     * that load throw NullPointerException. If two rows shared a key, the later row would
     * overwrite the earlier one in the built map.
     */
    public Object[][] getContents() {
      // Returns the same static table to every instance, so all instances read identical pairs.
      // Row order has no effect on lookup because the rows are copied into a hash map.
      return resources;
    }
    
    private static final Object[][] resources = {
                                       {CO_SHORT_LABEL, "CO"},
                                       {MI_SHORT_LABEL, "MI"},
                                       {VA_SHORT_LABEL, "VA"},
                                       {KS_SHORT_LABEL, "KS"},
                                       {FL_SHORT_LABEL, "FL"},
                                       {RI_SHORT_LABEL, "RI"},
                                       {NC_SHORT_LABEL, "NC"},
                                       {HI_SHORT_LABEL, "HI"},
                                       {WY_SHORT_LABEL, "WY"},
                                       {SD_SHORT_LABEL, "SD"},
                                       {WA_SHORT_LABEL, "WA"},
                                       {MA_SHORT_LABEL, "MA"},
                                       {TX_SHORT_LABEL, "TX"},
                                       {GA_SHORT_LABEL, "GA"},
                                       {ME_SHORT_LABEL, "ME"},
                                       {NM_SHORT_LABEL, "NM"},
                                       {AK_SHORT_LABEL, "AK"},
                                       {WI_SHORT_LABEL, "WI"},
                                       {MN_SHORT_LABEL, "MN"},
                                       {DE_SHORT_LABEL, "DE"},
                                       {UT_SHORT_LABEL, "UT"},
                                       {CT_SHORT_LABEL, "CT"},
                                       {NV_SHORT_LABEL, "NV"},
                                       {WV_SHORT_LABEL, "WV"},
                                       {AZ_SHORT_LABEL, "AZ"},
                                       {NJ_SHORT_LABEL, "NJ"},
                                       {IN_SHORT_LABEL, "IN"},
                                       {ND_SHORT_LABEL, "ND"},
                                       {ID_SHORT_LABEL, "ID"},
                                       {IL_SHORT_LABEL, "IL"},
                                       {AL_SHORT_LABEL, "AL"},
                                       {DC_SHORT_LABEL, "DC"},
                                       {NY_SHORT_LABEL, "NY"},
                                       {CA_SHORT_LABEL, "CA"},
                                       {OK_SHORT_LABEL, "OK"},
                                       {VT_SHORT_LABEL, "VT"},
                                       {NH_SHORT_LABEL, "NH"},
                                       {MT_SHORT_LABEL, "MT"},
                                       {MD_SHORT_LABEL, "MD"},
                                       {OR_SHORT_LABEL, "OR"},
                                       {PA_SHORT_LABEL, "PA"},
                                       {NE_SHORT_LABEL, "NE"},
                                       {SC_SHORT_LABEL, "SC"},
                                       {AR_SHORT_LABEL, "AR"},
                                       {IA_SHORT_LABEL, "IA"},
                                       {MS_SHORT_LABEL, "MS"},
                                       {OH_SHORT_LABEL, "OH"},
                                       {KY_SHORT_LABEL, "KY"},
                                       {TN_SHORT_LABEL, "TN"},
                                       {MO_SHORT_LABEL, "MO"},
                                       {LA_SHORT_LABEL, "LA"},
                                       {CO_LONG_LABEL, "\u79d1\u7f57\u62c9\u591a\u5dde"},
                                       {MI_LONG_LABEL, "\u5bc6\u6b47\u6839\u5dde"},
                                       {VA_LONG_LABEL, "\u7ef4\u5409\u5c3c\u4e9a\u5dde"},
                                       {KS_LONG_LABEL, "\u582a\u8428\u65af\u5dde"},
                                       {FL_LONG_LABEL, "\u4f5b\u7f57\u91cc\u8fbe\u5dde"},
                                       {RI_LONG_LABEL, "\u7f57\u5f97\u5c9b\u5dde"},
                                       {NC_LONG_LABEL, "\u5317\u5361\u7f57\u6765\u7eb3\u5dde"},
                                       {HI_LONG_LABEL, "\u590f\u5a01\u5937\u5dde"},
                                       {WY_LONG_LABEL, "\u6000\u4fc4\u660e\u5dde"},
                                       {SD_LONG_LABEL, "\u5357\u8fbe\u79d1\u4ed6\u5dde"},
                                       {WA_LONG_LABEL, "\u534e\u76db\u987f\u5dde"},
                                       {MA_LONG_LABEL, "\u9a6c\u8428\u8bf8\u585e\u5dde"},
                                       {TX_LONG_LABEL, "\u5fb7\u514b\u8428\u65af\u5dde"},
                                       {GA_LONG_LABEL, "\u4e54\u6cbb\u4e9a\u5dde"},
                                       {ME_LONG_LABEL, "\u7f05\u56e0\u5dde"},
                                       {NM_LONG_LABEL, "\u65b0\u58a8\u897f\u54e5\u5dde"},
                                       {AK_LONG_LABEL, "\u963f\u62c9\u65af\u52a0\u5dde"},
                                       {WI_LONG_LABEL, "\u5a01\u65af\u5eb7\u661f\u5dde"},
                                       {MN_LONG_LABEL, "\u660e\u5c3c\u82cf\u8fbe\u5dde"},
                                       {DE_LONG_LABEL, "\u7279\u62c9\u534e\u5dde"},
                                       {UT_LONG_LABEL, "\u72b9\u4ed6\u5dde"},
                                       {CT_LONG_LABEL, "\u5eb7\u6d85\u72c4\u683c\u5dde"},
                                       {NV_LONG_LABEL, "\u5185\u534e\u8fbe\u5dde"},
                                       {WV_LONG_LABEL, "\u897f\u5f17\u5409\u5c3c\u4e9a\u5dde"},
                                       {AZ_LONG_LABEL, "\u4e9a\u5229\u6851\u90a3\u5dde"},
                                       {NJ_LONG_LABEL, "\u65b0\u6cfd\u897f\u5dde"},
                                       {IN_LONG_LABEL, "\u5370\u5730\u5b89\u90a3\u5dde"},
                                       {ND_LONG_LABEL, "\u5317\u8fbe\u79d1\u4ed6\u5dde"},
                                       {ID_LONG_LABEL, "\u7231\u8fbe\u8377\u5dde"},
                                       {IL_LONG_LABEL, "\u4f0a\u5229\u8bfa\u65af\u5dde"},
                                       {AL_LONG_LABEL, "\u963f\u62c9\u5df4\u9a6c\u5dde"},
                                       {DC_LONG_LABEL, "\u534e\u76db\u987f\u7279\u533a"},
                                       {NY_LONG_LABEL, "\u7ebd\u7ea6\u5dde"},
                                       {CA_LONG_LABEL, "\u52a0\u5229\u798f\u5c3c\u4e9a\u5dde"},
                                       {OK_LONG_LABEL, "\u4fc4\u514b\u62c9\u8377\u9a6c\u5dde"},
                                       {VT_LONG_LABEL, "\u4f5b\u8499\u7279\u5dde"},
                                       {NH_LONG_LABEL, "\u65b0\u7f55\u5e03\u4ec0\u5c14\u5dde"},
                                       {MT_LONG_LABEL, "\u8499\u5927\u62ff\u5dde"},
                                       {MD_LONG_LABEL, "\u9a6c\u91cc\u5170\u5dde"},
                                       {OR_LONG_LABEL, "\u4fc4\u52d2\u5188\u5dde"},
                                       {PA_LONG_LABEL, "\u5bbe\u5915\u6cd5\u5c3c\u4e9a\u5dde"},
                                       {NE_LONG_LABEL, "\u5185\u5e03\u62c9\u65af\u52a0\u5dde"},
                                       {SC_LONG_LABEL, "\u5357\u5361\u7f57\u6765\u7eb3\u5dde"},
                                       {AR_LONG_LABEL, "\u963f\u80af\u8272\u5dde"},
                                       {IA_LONG_LABEL, "\u7231\u8377\u534e\u5dde"},
                                       {MS_LONG_LABEL, "\u5bc6\u897f\u897f\u6bd4\u5dde"},
                                       {OH_LONG_LABEL, "\u4fc4\u4ea5\u4fc4\u5dde"},
                                       {KY_LONG_LABEL, "\u80af\u5854\u57fa\u5dde"},
                                       {TN_LONG_LABEL, "\u7530\u7eb3\u897f\u5dde"},
                                       {MO_LONG_LABEL, "\u5bc6\u82cf\u91cc\u5dde"},
                                       {LA_LONG_LABEL, "\u8def\u6613\u65af\u5b89\u90a3\u5dde"}
    };
    
    
}
