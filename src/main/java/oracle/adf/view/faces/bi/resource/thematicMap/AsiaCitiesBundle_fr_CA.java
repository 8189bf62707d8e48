/*
 * Supplies Canadian French display names for cities, mostly in Asia along with some in Russia and
 * the Pacific, through the standard Java resource bundle lookup. Each public constant holds a key
 * string equal to its own name, and the private table pairs each of those keys with one translated
 * name. ListResourceBundle reads that table through getContents and builds its key-to-value map
 * from it on the first lookup. Callers therefore need only these constants and
 * ResourceBundle.getString. A key absent here is looked up in the parent bundle of the locale
 * chain, if one is loaded.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by adding the suffix _fr_CA to a package-qualified
 * base name. A request for oracle.adf.view.faces.bi.resource.thematicMap.AsiaCitiesBundle with
 * Locale.CANADA_FRENCH therefore resolves here, and renaming the class or moving its package
 * breaks that match.
 */
public class AsiaCitiesBundle_fr_CA extends ListResourceBundle
{

  /**
   * Lookups match on the string value, not on the Java identifier. If this text changes, the table
   * and any caller that uses the constant change with it, but a caller that passes the literal
   * "CHN_CHONGQING_LONG_LABEL" would no longer find the entry and would get
   * MissingResourceException, unless a parent bundle still has that key.
   */
  public static final String CHN_CHONGQING_LONG_LABEL =
                         "CHN_CHONGQING_LONG_LABEL";
  public static final String IND_BANGALORE_LONG_LABEL = "IND_BANGALORE_LONG_LABEL";
  public static final String NPL_KATHMANDU_LONG_LABEL ="NPL_KATHMANDU_LONG_LABEL";
  public static final String CHN_SHANGHAI_LONG_LABEL ="CHN_SHANGHAI_LONG_LABEL";
  public static final String BGD_DHAKA_LONG_LABEL ="BGD_DHAKA_LONG_LABEL";
  /**
   * The declaration is wrapped onto a second line only for width; the key itself is one unbroken
   * string, just like the single-line keys.
   */
  public static final String BRN_BANDAR_SERI_BEGAWAN_LONG_LABEL=
                             "BRN_BANDAR_SERI_BEGAWAN_LONG_LABEL";
  public static final String GEO_TBILISI_LONG_LABEL ="GEO_TBILISI_LONG_LABEL";
  public static final String SYR_DAMASCUS_LONG_LABEL="SYR_DAMASCUS_LONG_LABEL";
  public static final String OMN_MUSCAT_LONG_LABEL ="OMN_MUSCAT_LONG_LABEL";
  public static final String CHN_GUANGZHOU_LONG_LABEL ="CHN_GUANGZHOU_LONG_LABEL";
  public static final String BHR_MANAMA_LONG_LABEL ="BHR_MANAMA_LONG_LABEL";
  public static final String KOR_SEOUL_LONG_LABEL ="KOR_SEOUL_LONG_LABEL";
  public static final String FJI_SUVA_LONG_LABEL ="FJI_SUVA_LONG_LABEL";
  public static final String RUS_ROSTOV_ON_DON_LONG_LABEL=
                                "RUS_ROSTOV_ON_DON_LONG_LABEL";
  public static final String VNM_HANOI_LONG_LABEL ="VNM_HANOI_LONG_LABEL";
  public static final String YEM_ADEN_LONG_LABEL ="YEM_ADEN_LONG_LABEL";
  public static final String YEM_SANA_A_LONG_LABEL ="YEM_SANA_A_LONG_LABEL";
  public static final String IND_HYDERABAD_LONG_LABEL ="IND_HYDERABAD_LONG_LABEL";
  public static final String JPN_NAGOYA_LONG_LABEL ="JPN_NAGOYA_LONG_LABEL";
  public static final String CHN_SHENZHEN_LONG_LABEL ="CHN_SHENZHEN_LONG_LABEL";
  public static final String KHM_PHNOM_PENH_LONG_LABEL =
                                       "KHM_PHNOM_PENH_LONG_LABEL";
  public static final String TLS_DILI_LONG_LABEL ="TLS_DILI_LONG_LABEL";
  public static final String CHN_SHENYANG_LONG_LABEL ="CHN_SHENYANG_LONG_LABEL";
  public static final String THA_BANGKOK_LONG_LABEL ="THA_BANGKOK_LONG_LABEL";
  public static final String JPN_OSAKA_LONG_LABEL ="JPN_OSAKA_LONG_LABEL";
  public static final String ARE_ABU_DHABI_LONG_LABEL ="ARE_ABU_DHABI_LONG_LABEL";
  public static final String IND_AHMEDABAD_LONG_LABEL ="IND_AHMEDABAD_LONG_LABEL";
  public static final String KGZ_BISHKEK_LONG_LABEL ="KGZ_BISHKEK_LONG_LABEL";
  public static final String IND_MUMBAI_LONG_LABEL ="IND_MUMBAI_LONG_LABEL";
  public static final String JOR_AMMAN_LONG_LABEL ="JOR_AMMAN_LONG_LABEL";
  public static final String PAK_KARACHI_LONG_LABEL ="PAK_KARACHI_LONG_LABEL";
  public static final String MYS_KUALA_LUMPUR_LONG_LABEL ="MYS_KUALA_LUMPUR_LONG_LABEL";
  public static final String ISR_JERUSALEM_LONG_LABEL ="ISR_JERUSALEM_LONG_LABEL";
  public static final String RUS_UFA_LONG_LABEL ="RUS_UFA_LONG_LABEL";
  public static final String HKG_HONG_KONG_LONG_LABEL ="HKG_HONG_KONG_LONG_LABEL";
  public static final String TKM_ASHGABAT_LONG_LABEL ="TKM_ASHGABAT_LONG_LABEL";
  public static final String RUS_MOSCOW_LONG_LABEL ="RUS_MOSCOW_LONG_LABEL";
  public static final String VNM_HO_CHI_MINH_CITY_LONG_LABEL=
                             "VNM_HO_CHI_MINH_CITY_LONG_LABEL";
  public static final String QAT_AL_DOHA_LONG_LABEL ="QAT_AL_DOHA_LONG_LABEL";
  public static final String RUS_SAINT_PETERSBURG_LONG_LABEL=
                             "RUS_SAINT_PETERSBURG_LONG_LABEL";
  public static final String TJK_DUSHANBE_LONG_LABEL ="TJK_DUSHANBE_LONG_LABEL";
  public static final String PAK_ISLAMABAD_LONG_LABEL ="PAK_ISLAMABAD_LONG_LABEL";
  public static final String UZB_TASHKENT_LONG_LABEL ="UZB_TASHKENT_LONG_LABEL";
  public static final String KAZ_ASTANA_LONG_LABEL ="KAZ_ASTANA_LONG_LABEL";
  public static final String CHN_TIANJIN_LONG_LABEL ="CHN_TIANJIN_LONG_LABEL";
  public static final String JPN_TOKYO_LONG_LABEL ="JPN_TOKYO_LONG_LABEL";
  public static final String PNG_PORT_MORESBY_LONG_LABEL =
                                        "PNG_PORT_MORESBY_LONG_LABEL";
  /**
   * New Delhi and Delhi, declared further down, are separate keys mapping to "New Delhi" and
   * "Delhi". A caller gets only the label for the key it asks for, and neither key falls back to
   * the other.
   */
  public static final String IND_NEW_DELHI_LONG_LABEL ="IND_NEW_DELHI_LONG_LABEL";
  public static final String MNG_ULAN_BATOR_LONG_LABEL ="MNG_ULAN_BATOR_LONG_LABEL";
  public static final String MAC_MACAU_LONG_LABEL ="MAC_MACAU_LONG_LABEL";
  public static final String SLB_HONIARA_LONG_LABEL ="SLB_HONIARA_LONG_LABEL";
  public static final String PAK_LAHORE_LONG_LABEL ="PAK_LAHORE_LONG_LABEL";
  public static final String IND_CHENNAI_LONG_LABEL ="IND_CHENNAI_LONG_LABEL";
  public static final String SAU_RIYADH_LONG_LABEL ="SAU_RIYADH_LONG_LABEL";
  public static final String LBN_BEIRUT_LONG_LABEL ="LBN_BEIRUT_LONG_LABEL";
  public static final String RUS_KAZAN_LONG_LABEL ="RUS_KAZAN_LONG_LABEL";
  public static final String IRN_TEHRAN_LONG_LABEL ="IRN_TEHRAN_LONG_LABEL";
  public static final String IDN_JAKARTA_LONG_LABEL ="IDN_JAKARTA_LONG_LABEL";
  public static final String PHL_MANILA_LONG_LABEL ="PHL_MANILA_LONG_LABEL";
  public static final String RUS_NIZHNIY_NOVGOROD_LONG_LABEL =
                         "RUS_NIZHNIY_NOVGOROD_LONG_LABEL";
  public static final String PRK_PYONGYANG_LONG_LABEL ="PRK_PYONGYANG_LONG_LABEL";
  public static final String LKA_SRI_JAYAWARDENAPURA_KOTTE_LONG_LABEL =
                              "LKA_SRI_JAYAWARDENAPURA_KOTTE_LONG_LABEL";
  public static final String CHN_BEIJING_LONG_LABEL ="CHN_BEIJING_LONG_LABEL";
  public static final String CHN_WUHAN_LONG_LABEL ="CHN_WUHAN_LONG_LABEL";
  public static final String IRQ_BAGHDAD_LONG_LABEL ="IRQ_BAGHDAD_LONG_LABEL";
  public static final String ROC_TAIPEI_LONG_LABEL ="ROC_TAIPEI_LONG_LABEL";
  public static final String RUS_SAMARA_LONG_LABEL ="RUS_SAMARA_LONG_LABEL";
  public static final String AFG_KABUL_LONG_LABEL ="AFG_KABUL_LONG_LABEL";
  public static final String MMR_NAYPYIDAW_LONG_LABEL ="MMR_NAYPYIDAW_LONG_LABEL";
  public static final String NCL_NOUMEA_LONG_LABEL ="NCL_NOUMEA_LONG_LABEL";
  /**
   * This key is distinct from IND_NEW_DELHI_LONG_LABEL. Both must keep distinct key strings,
   * because if two keys had the same text, the later table row would silently replace the earlier
   * value.
   */
  public static final String IND_DELHI_LONG_LABEL ="IND_DELHI_LONG_LABEL";
  public static final String SGP_SINGAPORE_LONG_LABEL ="SGP_SINGAPORE_LONG_LABEL";
  public static final String KWT_KUWAIT_CITY_LONG_LABEL ="KWT_KUWAIT_CITY_LONG_LABEL";
  public static final String IND_KOLKATA_LONG_LABEL ="IND_KOLKATA_LONG_LABEL";
  public static final String BTN_THIMPHU_LONG_LABEL ="BTN_THIMPHU_LONG_LABEL";
  /**
   * Each constant declared above has exactly one row in _resources, in the same order. Adding a
   * city means adding both a constant and its row; a constant with no row resolves only through a
   * parent bundle, or throws MissingResourceException.
   */
  public static final String LAO_VIENTIANE_LONG_LABEL ="LAO_VIENTIANE_LONG_LABEL";
  
  /**
   * ListResourceBundle calls this when it first needs its lookup map and copies each row into that
   * map. Every row's first element must be a String key and its second element non-null, or
   * loading fails with a ClassCastException or NullPointerException. The shared static array
   * itself is returned, not a copy.
   */
  public Object[][] getContents()
  {
    // Worked example: getBundle with Locale.CANADA_FRENCH, then
    // getString("CHN_BEIJING_LONG_LABEL"), finds the row pairing CHN_BEIJING_LONG_LABEL with
    // "Pékin" and returns "Pékin". A key such as "JPN_TOKYO_LONG_LABEL" returns "Tokyo", the same
    // spelling as in English.
    return _resources;
  }

  /**
   * Each inner array is a {key, value} pair. Row order does not affect lookups because the rows
   * are loaded into a map, but a repeated key keeps only the later row's value. The accented
   * values (é, ï, ô) depend on the source being compiled with an encoding that matches how the
   * file is saved. Declaring the table after getContents is fine, because static initializers
   * finish before any instance method can run.
   */
  private static final Object[][] _resources =
    {
      {CHN_CHONGQING_LONG_LABEL, "Chongqing"},
      {IND_BANGALORE_LONG_LABEL, "Bangalore"},
      {NPL_KATHMANDU_LONG_LABEL, "Katmandou"},
      {CHN_SHANGHAI_LONG_LABEL, "Shanghai"},
      {BGD_DHAKA_LONG_LABEL, "Dhaka"},
      {BRN_BANDAR_SERI_BEGAWAN_LONG_LABEL, "Bandar Seri Begawan"},
      {GEO_TBILISI_LONG_LABEL, "Tbilissi"},
      {SYR_DAMASCUS_LONG_LABEL, "Damas"},
      {OMN_MUSCAT_LONG_LABEL, "Mascate"},
      {CHN_GUANGZHOU_LONG_LABEL, "Guangzhou"},
      {BHR_MANAMA_LONG_LABEL, "Manama"},
      {KOR_SEOUL_LONG_LABEL, "Séoul"},
      {FJI_SUVA_LONG_LABEL, "Suva"},
      {RUS_ROSTOV_ON_DON_LONG_LABEL, "Rostov-sur-le-Don"},
      {VNM_HANOI_LONG_LABEL, "Hanoï"},
      {YEM_ADEN_LONG_LABEL, "Aden"},
      {YEM_SANA_A_LONG_LABEL, "Sanaa"},
      {IND_HYDERABAD_LONG_LABEL, "Hyderabad"},
      {JPN_NAGOYA_LONG_LABEL, "Nagoya"},
      {CHN_SHENZHEN_LONG_LABEL, "Shenzhen"},
      {KHM_PHNOM_PENH_LONG_LABEL, "Phnom Penh"},
      {TLS_DILI_LONG_LABEL, "Dili"},
      {CHN_SHENYANG_LONG_LABEL, "Shenyang"},
      {THA_BANGKOK_LONG_LABEL, "Bangkok"},
      {JPN_OSAKA_LONG_LABEL, "Osaka"},
      {ARE_ABU_DHABI_LONG_LABEL, "Abu Dhabi"},
      {IND_AHMEDABAD_LONG_LABEL, "Ahmedabad"},
      {KGZ_BISHKEK_LONG_LABEL, "Bichkek"},
      {IND_MUMBAI_LONG_LABEL, "Mumbai"},
      {JOR_AMMAN_LONG_LABEL, "Amman"},
      {PAK_KARACHI_LONG_LABEL, "Karachi"},
      {MYS_KUALA_LUMPUR_LONG_LABEL, "Kuala Lumpur"},
      {ISR_JERUSALEM_LONG_LABEL, "Jérusalem"},
      {RUS_UFA_LONG_LABEL, "Oufa"},
      {HKG_HONG_KONG_LONG_LABEL, "Hong-Kong"},
      {TKM_ASHGABAT_LONG_LABEL, "Achgabat"},
      {RUS_MOSCOW_LONG_LABEL, "Moscou"},
      {VNM_HO_CHI_MINH_CITY_LONG_LABEL, "Hô-Chi-Minh-Ville"},
      {QAT_AL_DOHA_LONG_LABEL, "Doha"},
      {RUS_SAINT_PETERSBURG_LONG_LABEL, "Saint-Pétersbourg"},
      {TJK_DUSHANBE_LONG_LABEL, "Douchanbe"},
      {PAK_ISLAMABAD_LONG_LABEL, "Islamabad"},
      {UZB_TASHKENT_LONG_LABEL, "Tachkent"},
      {KAZ_ASTANA_LONG_LABEL, "Astana"},
      {CHN_TIANJIN_LONG_LABEL, "Tianjin"},
      {JPN_TOKYO_LONG_LABEL, "Tokyo"},
      {PNG_PORT_MORESBY_LONG_LABEL, "Port Moresby"},
      {IND_NEW_DELHI_LONG_LABEL, "New Delhi"},
      {MNG_ULAN_BATOR_LONG_LABEL, "Oulan-Bator"},
      {MAC_MACAU_LONG_LABEL, "Macao"},
      {SLB_HONIARA_LONG_LABEL, "Honiara"},
      {PAK_LAHORE_LONG_LABEL, "Lahore"},
      {IND_CHENNAI_LONG_LABEL, "Chennai"},
      {SAU_RIYADH_LONG_LABEL, "Riyad"},
      {LBN_BEIRUT_LONG_LABEL, "Beyrouth"},
      {RUS_KAZAN_LONG_LABEL, "Kazan"},
      {IRN_TEHRAN_LONG_LABEL, "Téhéran"},
      {IDN_JAKARTA_LONG_LABEL, "Jakarta"},
      {PHL_MANILA_LONG_LABEL, "Manille"},
      {RUS_NIZHNIY_NOVGOROD_LONG_LABEL, "Nijni Novgorod"},
      {PRK_PYONGYANG_LONG_LABEL, "Pyongyang"},
      {LKA_SRI_JAYAWARDENAPURA_KOTTE_LONG_LABEL,
       "Sri Jayawardenapura Kotte"},
      {CHN_BEIJING_LONG_LABEL, "Pékin"},
      {CHN_WUHAN_LONG_LABEL, "Wuhan"},
      {IRQ_BAGHDAD_LONG_LABEL, "Bagdad"},
      {ROC_TAIPEI_LONG_LABEL, "Taipei"},
      {RUS_SAMARA_LONG_LABEL, "Samara"},
      {AFG_KABUL_LONG_LABEL, "Kaboul"},
      {MMR_NAYPYIDAW_LONG_LABEL, "Naypyidaw"},
      {NCL_NOUMEA_LONG_LABEL, "Nouméa"},
      {IND_DELHI_LONG_LABEL, "Delhi"},
      {SGP_SINGAPORE_LONG_LABEL, "Singapour"},
      {KWT_KUWAIT_CITY_LONG_LABEL, "Koweït"},
      {IND_KOLKATA_LONG_LABEL, "Calcutta"},
      {BTN_THIMPHU_LONG_LABEL, "Thimphu"},
      {LAO_VIENTIANE_LONG_LABEL, "Vientiane"}
    };
}
