/*
 * Supplies Canadian French display names for African cities as a java.util ListResourceBundle.
 * Each public String constant is a lookup key whose value is its own name. The private resources
 * array pairs each key with a French label, such as EGY_CAIRO_LONG_LABEL with "Le Caire". When
 * ResourceBundle.getBundle is asked for this base name with the fr_CA locale, it can load this
 * class and read getContents to build its key table, after which getString on a key returns the
 * paired label. A key absent here falls through to a parent bundle if one is loaded; otherwise
 * getString throws MissingResourceException.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class AfricaCitiesBundle_fr_CA extends ListResourceBundle {
    
    /**
     * Keys follow a prefix, city, LONG_LABEL pattern, and each value spells the constant's own
     * name, so callers may pass either the constant or the same literal to getString. Changing a
     * value changes the key callers must use, and the resources entry follows on its own because
     * it refers to the constant.
     */
    public static final String DZA_ORAN_LONG_LABEL = "DZA_ORAN_LONG_LABEL";
    public static final String GHA_ACCRA_LONG_LABEL = "GHA_ACCRA_LONG_LABEL";
    public static final String AGO_LUANDA_LONG_LABEL = "AGO_LUANDA_LONG_LABEL";
    public static final String EGY_CAIRO_LONG_LABEL = "EGY_CAIRO_LONG_LABEL";
    public static final String COD_KINSHASA_LONG_LABEL = "COD_KINSHASA_LONG_LABEL";
    public static final String MAR_CASABLANCA_LONG_LABEL =
        "MAR_CASABLANCA_LONG_LABEL";
    public static final String TUN_TUNIS_LONG_LABEL = "TUN_TUNIS_LONG_LABEL";
    public static final String RWA_KIGALI_LONG_LABEL = "RWA_KIGALI_LONG_LABEL";
    public static final String SOM_MOGADISHU_LONG_LABEL =
        "SOM_MOGADISHU_LONG_LABEL";
    public static final String CAF_BANGUI_LONG_LABEL = "CAF_BANGUI_LONG_LABEL";
    public static final String LBY_TRIPOLI_LONG_LABEL =
        "LBY_TRIPOLI_LONG_LABEL";
    /**
     * Several cities share a prefix, such as ZAF_CAPE_TOWN, ZAF_DURBAN and ZAF_PRETORIA, so only
     * the full string has to be unique; ListResourceBundle keeps keys in a map, where a repeated
     * key would keep just one of its labels.
     */
    public static final String ZAF_CAPE_TOWN_LONG_LABEL =
        "ZAF_CAPE_TOWN_LONG_LABEL";
    public static final String MOZ_MAPUTO_LONG_LABEL =
        "MOZ_MAPUTO_LONG_LABEL";
    public static final String ZAF_JOHANNESBURG_EKURHULENI_LONG_LABEL =
        "ZAF_JOHANNESBURG_EKURHULENI_LONG_LABEL";
    public static final String SLE_FREETOWN_LONG_LABEL =
        "SLE_FREETOWN_LONG_LABEL";
    public static final String LBY_BANGHAZI_LONG_LABEL =
        "LBY_BANGHAZI_LONG_LABEL";
    public static final String ZAF_VEREENIGING_LONG_LABEL =
        "ZAF_VEREENIGING_LONG_LABEL";
    public static final String NER_NIAMEY_LONG_LABEL = "NER_NIAMEY_LONG_LABEL";
    public static final String ERI_ASMARA_LONG_LABEL = "ERI_ASMARA_LONG_LABEL";
    public static final String GNB_BISSAU_LONG_LABEL = "GNB_BISSAU_LONG_LABEL";
    public static final String MDG_ANTANANARIVO_LONG_LABEL =
        "MDG_ANTANANARIVO_LONG_LABEL";
    public static final String ZMB_LUSAKA_LONG_LABEL = "ZMB_LUSAKA_LONG_LABEL";
    /**
     * SDN_KHARTOUM_UMM_DURMAN and SDN_KHARTOUM further down are separate keys with separate
     * labels, "Khartoum-Omdourman" and "Khartoum", so a lookup has to name the one it means.
     */
    public static final String SDN_KHARTOUM_UMM_DURMAN_LONG_LABEL =
        "SDN_KHARTOUM_UMM_DURMAN_LONG_LABEL";
    public static final String GIN_CONAKRY_LONG_LABEL =
        "GIN_CONAKRY_LONG_LABEL";
    public static final String NGA_KANO_LONG_LABEL = "NGA_KANO_LONG_LABEL";
    public static final String GHA_KUMASI_LONG_LABEL =
        "GHA_KUMASI_LONG_LABEL";
    public static final String DZA_ALGIERS_LONG_LABEL =
        "DZA_ALGIERS_LONG_LABEL";
    public static final String TZA_DODOMA_LONG_LABEL =
        "TZA_DODOMA_LONG_LABEL";
    public static final String UGA_KAMPALA_LONG_LABEL =
        "UGA_KAMPALA_LONG_LABEL";
    public static final String MAR_RABAT_LONG_LABEL = "MAR_RABAT_LONG_LABEL";
    public static final String SWZ_MBABANE_LONG_LABEL =
        "SWZ_MBABANE_LONG_LABEL";
    public static final String CIV_YAMOUSSOUKRO_LONG_LABEL =
        "CIV_YAMOUSSOUKRO_LONG_LABEL";
    public static final String NGA_PORT_HARCOURT_LONG_LABEL =
        "NGA_PORT_HARCOURT_LONG_LABEL";
    public static final String NGA_KADUNA_LONG_LABEL =
        "NGA_KADUNA_LONG_LABEL";
    public static final String GAB_LIBREVILLE_LONG_LABEL =
        "GAB_LIBREVILLE_LONG_LABEL";
    public static final String SDN_KHARTOUM_LONG_LABEL =
        "SDN_KHARTOUM_LONG_LABEL";
    public static final String EGY_ALEXANDRIA_LONG_LABEL =
        "EGY_ALEXANDRIA_LONG_LABEL";
    public static final String BDI_BUJUMBURA_LONG_LABEL =
        "BDI_BUJUMBURA_LONG_LABEL";
    public static final String GNQ_MALABO_LONG_LABEL =
        "GNQ_MALABO_LONG_LABEL";
    public static final String BWA_GABORONE_LONG_LABEL =
        "BWA_GABORONE_LONG_LABEL";
    public static final String LBR_MONROVIA_LONG_LABEL =
        "LBR_MONROVIA_LONG_LABEL";
    public static final String MRT_NOUAKCHOTT_LONG_LABEL =
        "MRT_NOUAKCHOTT_LONG_LABEL";
    public static final String ZAF_PORT_ELIZABETH_LONG_LABEL =
        "ZAF_PORT_ELIZABETH_LONG_LABEL";
    public static final String NGA_MAIDUGURI_LONG_LABEL =
        "NGA_MAIDUGURI_LONG_LABEL";
    public static final String KEN_NAIROBI_LONG_LABEL =
        "KEN_NAIROBI_LONG_LABEL";
    public static final String NGA_ZARIA_LONG_LABEL = "NGA_ZARIA_LONG_LABEL";
    public static final String MLI_BAMAKO_LONG_LABEL =
        "MLI_BAMAKO_LONG_LABEL";
    /**
     * The key spells N_DJAMENA with an underscore and no accent, while its label is "N'Djaména";
     * every key here uses only capital letters and underscores, and only the labels carry
     * apostrophes and accented characters.
     */
    public static final String TCD_N_DJAMENA_LONG_LABEL =
        "TCD_N_DJAMENA_LONG_LABEL";
    public static final String CMR_DOUALA_LONG_LABEL =
        "CMR_DOUALA_LONG_LABEL";
    public static final String BFA_OUAGADOUGOU_LONG_LABEL =
        "BFA_OUAGADOUGOU_LONG_LABEL";
    public static final String TGO_LOME_LONG_LABEL = "TGO_LOME_LONG_LABEL";
    public static final String BEN_PORTO_NOVO_LONG_LABEL =
        "BEN_PORTO_NOVO_LONG_LABEL";
    public static final String NGA_ABUJA_LONG_LABEL = "NGA_ABUJA_LONG_LABEL";
    public static final String NGA_IBADAN_LONG_LABEL =
        "NGA_IBADAN_LONG_LABEL";
    public static final String ZAF_PRETORIA_LONG_LABEL =
        "ZAF_PRETORIA_LONG_LABEL";
    public static final String LSO_MASERU_LONG_LABEL =
        "LSO_MASERU_LONG_LABEL";
    public static final String CMR_YAOUNDE_LONG_LABEL =
        "CMR_YAOUNDE_LONG_LABEL";
    public static final String ZWE_HARARE_LONG_LABEL =
        "ZWE_HARARE_LONG_LABEL";
    public static final String SEN_DAKAR_LONG_LABEL = "SEN_DAKAR_LONG_LABEL";
    public static final String ZAF_DURBAN_LONG_LABEL =
        "ZAF_DURBAN_LONG_LABEL";
    public static final String BEN_COTONOU_LONG_LABEL =
        "BEN_COTONOU_LONG_LABEL";
    public static final String NAM_WINDHOEK_LONG_LABEL =
        "NAM_WINDHOEK_LONG_LABEL";
    public static final String TZA_DAR_ES_SALAAM_LONG_LABEL =
        "TZA_DAR_ES_SALAAM_LONG_LABEL";
    public static final String COG_BRAZZAVILLE_LONG_LABEL =
        "COG_BRAZZAVILLE_LONG_LABEL";
    public static final String NGA_LAGOS_LONG_LABEL = "NGA_LAGOS_LONG_LABEL";
    /**
     * A new city needs both a constant here and a matching pair in resources, because getContents
     * exposes only what the array holds; a constant with no pair makes getString throw
     * MissingResourceException unless a parent bundle supplies that key.
     */
    public static final String ETH_ADDIS_ABABA_LONG_LABEL =
        "ETH_ADDIS_ABABA_LONG_LABEL";

    /**
     * ListResourceBundle calls this when the bundle is first queried and copies the pairs into its
     * own lookup table, so the array is read once per bundle instance rather than on each
     * getString. A null key or label in the array would make that load throw NullPointerException.
     */
    @Override
    public Object[][] getContents() {
        // Hands back the same static array on every call instead of building a new one.
        return resources;
    }

    /**
     * Each row is a key followed by its label, in the same order as the constants above. The order
     * has no effect on lookups, but keeping it aligned makes a missing pair easy to spot. "Lomé",
     * "Yaoundé" and "N'Djaména" are non-ASCII literals, so the compiler must read this file in an
     * encoding that holds those characters, or those labels come out garbled. The array is built
     * when the class loads, and the keys it uses are compile-time constants, so declaring it after
     * getContents has no effect on its contents.
     */
    private static final Object[][] resources =
    { { DZA_ORAN_LONG_LABEL, "Oran" },
            { GHA_ACCRA_LONG_LABEL, "Accra" },
            { AGO_LUANDA_LONG_LABEL, "Luanda" },
            { EGY_CAIRO_LONG_LABEL, "Le Caire" },
            { COD_KINSHASA_LONG_LABEL, "Kinshasa" },
            { MAR_CASABLANCA_LONG_LABEL, "Casablanca" },
            { TUN_TUNIS_LONG_LABEL, "Tunis" },
            { RWA_KIGALI_LONG_LABEL, "Kigali" },
            { SOM_MOGADISHU_LONG_LABEL, "Mogadiscio" },
            { CAF_BANGUI_LONG_LABEL, "Bangui" },
            { LBY_TRIPOLI_LONG_LABEL, "Tripoli" },
            { ZAF_CAPE_TOWN_LONG_LABEL, "Le Cap" },
            { MOZ_MAPUTO_LONG_LABEL, "Maputo" },
            { ZAF_JOHANNESBURG_EKURHULENI_LONG_LABEL,
              "Johannesburg-Ekurhuleni" },
            { SLE_FREETOWN_LONG_LABEL, "Freetown" },
            { LBY_BANGHAZI_LONG_LABEL, "Banghazi" },
            { ZAF_VEREENIGING_LONG_LABEL, "Vereeniging" },
            { NER_NIAMEY_LONG_LABEL, "Niamey" },
            { ERI_ASMARA_LONG_LABEL, "Asmara" },
            { GNB_BISSAU_LONG_LABEL, "Bissau" },
            { MDG_ANTANANARIVO_LONG_LABEL, "Antananarivo" },
            { ZMB_LUSAKA_LONG_LABEL, "Lusaka" },
            { SDN_KHARTOUM_UMM_DURMAN_LONG_LABEL, "Khartoum-Omdourman" },
            { GIN_CONAKRY_LONG_LABEL, "Conakry" },
            { NGA_KANO_LONG_LABEL, "Kano" },
            { GHA_KUMASI_LONG_LABEL, "Koumassi" },
            { DZA_ALGIERS_LONG_LABEL, "Alger" },
            { TZA_DODOMA_LONG_LABEL, "Dodoma" },
            { UGA_KAMPALA_LONG_LABEL, "Kampala" },
            { MAR_RABAT_LONG_LABEL, "Rabat" },
            { SWZ_MBABANE_LONG_LABEL, "Mbabane" },
            { CIV_YAMOUSSOUKRO_LONG_LABEL, "Yamoussoukro" },
            { NGA_PORT_HARCOURT_LONG_LABEL, "Port Harcourt" },
            { NGA_KADUNA_LONG_LABEL, "Kaduna" },
            { GAB_LIBREVILLE_LONG_LABEL, "Libreville" },
            { SDN_KHARTOUM_LONG_LABEL, "Khartoum" },
            { EGY_ALEXANDRIA_LONG_LABEL, "Alexandrie" },
            { BDI_BUJUMBURA_LONG_LABEL, "Bujumbura" },
            { GNQ_MALABO_LONG_LABEL, "Malabo" },
            { BWA_GABORONE_LONG_LABEL, "Gaborone" },
            { LBR_MONROVIA_LONG_LABEL, "Monrovia" },
            { MRT_NOUAKCHOTT_LONG_LABEL, "Nouakchott" },
            { ZAF_PORT_ELIZABETH_LONG_LABEL, "Port Elizabeth" },
            { NGA_MAIDUGURI_LONG_LABEL, "Maiduguri" },
            { KEN_NAIROBI_LONG_LABEL, "Nairobi" },
            { NGA_ZARIA_LONG_LABEL, "Zaria" },
            { MLI_BAMAKO_LONG_LABEL, "Bamako" },
            { TCD_N_DJAMENA_LONG_LABEL, "N'Djaména" },
            { CMR_DOUALA_LONG_LABEL, "Douala" },
            { BFA_OUAGADOUGOU_LONG_LABEL, "Ouagadougou" },
            { TGO_LOME_LONG_LABEL, "Lomé" },
            { BEN_PORTO_NOVO_LONG_LABEL, "Porto-Novo" },
            { NGA_ABUJA_LONG_LABEL, "Abuja" },
            { NGA_IBADAN_LONG_LABEL, "Ibadan" },
            { ZAF_PRETORIA_LONG_LABEL, "Pretoria" },
            { LSO_MASERU_LONG_LABEL, "Maseru" },
            { CMR_YAOUNDE_LONG_LABEL, "Yaoundé" },
            { ZWE_HARARE_LONG_LABEL, "Harare" },
            { SEN_DAKAR_LONG_LABEL, "Dakar" },
            { ZAF_DURBAN_LONG_LABEL, "Durban" },
            { BEN_COTONOU_LONG_LABEL, "Cotonou" },
            { NAM_WINDHOEK_LONG_LABEL, "Windhoek" },
            { TZA_DAR_ES_SALAAM_LONG_LABEL, "Dar es Salaam" },
            { COG_BRAZZAVILLE_LONG_LABEL, "Brazzaville" },
            { NGA_LAGOS_LONG_LABEL, "Lagos" },
            { ETH_ADDIS_ABABA_LONG_LABEL, "Addis Abeba" } };

}
