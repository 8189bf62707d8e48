/*
 * Supplies French (Canada) display names for a set of city keys, for lookup through
 * java.util.ResourceBundle. The base class calls getContents on the first lookup and loads the
 * key/value pairs into a map. After that, getString or getObject answers any key listed here. A
 * key not listed here goes to the parent bundle, if one is set, and otherwise fails with
 * MissingResourceException. The public constants let callers name the keys without typing the
 * strings.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * The class name must keep the _fr_CA suffix, because ResourceBundle.getBundle finds this class by
 * adding the requested locale to the family's base name.
 */
public class SouthAmericaCitiesBundle_fr_CA extends ListResourceBundle
{
    /**
     * Each key constant holds its own name as its value, so getString(COL_BOGOTA_LONG_LABEL) and
     * getString("COL_BOGOTA_LONG_LABEL") find the same entry. Changing a value changes the key for
     * every caller that uses the literal string instead of the constant.
     */
    final static public String COL_BOGOTA_LONG_LABEL = "COL_BOGOTA_LONG_LABEL";
    final static public String PRY_ASUNCION_LONG_LABEL = "PRY_ASUNCION_LONG_LABEL";
    final static public String BRA_SAO_PAULO_LONG_LABEL = "BRA_SAO_PAULO_LONG_LABEL";
    final static public String BRA_CAMPINAS_LONG_LABEL = "BRA_CAMPINAS_LONG_LABEL";
    final static public String CHL_SANTIAGO_LONG_LABEL = "CHL_SANTIAGO_LONG_LABEL";
    final static public String BRA_BELO_HORIZONTE_LONG_LABEL = "BRA_BELO_HORIZONTE_LONG_LABEL";
    final static public String ECU_GUAYAQUIL_LONG_LABEL = "ECU_GUAYAQUIL_LONG_LABEL";
    final static public String VEN_CARACAS_LONG_LABEL = "VEN_CARACAS_LONG_LABEL";
    final static public String ANT_WILLEMSTAD_LONG_LABEL = "ANT_WILLEMSTAD_LONG_LABEL";
    final static public String ECU_QUITO_LONG_LABEL = "ECU_QUITO_LONG_LABEL";
    final static public String ARG_BUENOS_AIRES_LONG_LABEL = "ARG_BUENOS_AIRES_LONG_LABEL";
    final static public String TTO_PORT_OF_SPAIN_LONG_LABEL = "TTO_PORT_OF_SPAIN_LONG_LABEL";
    final static public String BRA_CURITIBA_LONG_LABEL = "BRA_CURITIBA_LONG_LABEL";
    final static public String BRA_PORTO_ALEGRE_LONG_LABEL = "BRA_PORTO_ALEGRE_LONG_LABEL";
    final static public String BOL_SUCRE_LONG_LABEL = "BOL_SUCRE_LONG_LABEL";
    final static public String BRA_SALVADOR_LONG_LABEL = "BRA_SALVADOR_LONG_LABEL";
    final static public String GUY_GEORGETOWN_LONG_LABEL = "GUY_GEORGETOWN_LONG_LABEL";
    final static public String BRA_RIO_DE_JANEIRO_LONG_LABEL = "BRA_RIO_DE_JANEIRO_LONG_LABEL";
    final static public String FLK_STANLEY_LONG_LABEL = "FLK_STANLEY_LONG_LABEL";
    final static public String PER_LIMA_LONG_LABEL = "PER_LIMA_LONG_LABEL";
    final static public String COL_MEDELLIN_LONG_LABEL = "COL_MEDELLIN_LONG_LABEL";
    final static public String BRA_BRASILIA_LONG_LABEL = "BRA_BRASILIA_LONG_LABEL";
    final static public String VEN_MARACAIBO_LONG_LABEL = "VEN_MARACAIBO_LONG_LABEL";
    final static public String COL_CALI_LONG_LABEL = "COL_CALI_LONG_LABEL";
    final static public String URY_MONTEVIDEO_LONG_LABEL = "URY_MONTEVIDEO_LONG_LABEL";
    final static public String BRA_FORTALEZA_LONG_LABEL = "BRA_FORTALEZA_LONG_LABEL";
    final static public String BRA_RECIFE_LONG_LABEL = "BRA_RECIFE_LONG_LABEL";
    final static public String GUF_CAYENNE_LONG_LABEL = "GUF_CAYENNE_LONG_LABEL";
    final static public String BOL_LA_PAZ_LONG_LABEL = "BOL_LA_PAZ_LONG_LABEL";
    final static public String SUR_PARAMARIBO_LONG_LABEL = "SUR_PARAMARIBO_LONG_LABEL";

    /**
     * Hands the base class the whole table. Because the array is static and final, every instance
     * of this bundle reports the same pairs.
     */
    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * Each row is {key, localized value}. A null in either slot makes the base class throw
     * NullPointerException when it loads the table, and if a key appeared twice the later row
     * would win. Accented letters are written as Unicode escapes so the source stays ASCII. Row
     * order has no effect on lookup. The keys are compile-time constants, so declaring this field
     * after getContents causes no ordering problem.
     */
    private static final Object[][] resources =
	new Object[][] { { COL_BOGOTA_LONG_LABEL, "Bogot\u00E1" },
                         { PRY_ASUNCION_LONG_LABEL, "Asuncion" },
                         { BRA_SAO_PAULO_LONG_LABEL, "S\u00E3o Paulo" },
                         { BRA_CAMPINAS_LONG_LABEL, "Campinas" },
                         { CHL_SANTIAGO_LONG_LABEL, "Santiago" },
                         { BRA_BELO_HORIZONTE_LONG_LABEL,
                          "Belo Horizonte" },
                         { ECU_GUAYAQUIL_LONG_LABEL, "Guayaquil" },
                         { VEN_CARACAS_LONG_LABEL, "Caracas" },
                         { ANT_WILLEMSTAD_LONG_LABEL, "Willemstad" },
                         { ECU_QUITO_LONG_LABEL, "Quito" },
                         { ARG_BUENOS_AIRES_LONG_LABEL,
                          "Buenos Aires" },
                         { TTO_PORT_OF_SPAIN_LONG_LABEL,
                          "Port-d'Espagne" },
                         { BRA_CURITIBA_LONG_LABEL, "Curitiba" },
                         { BRA_PORTO_ALEGRE_LONG_LABEL,
                          "Porto Alegre" },
                         { BOL_SUCRE_LONG_LABEL, "Sucre" },
                         { BRA_SALVADOR_LONG_LABEL, "Salvador" },
                         { GUY_GEORGETOWN_LONG_LABEL, "Georgetown" },
                         { BRA_RIO_DE_JANEIRO_LONG_LABEL,
                          "Rio de Janeiro" },
                         { FLK_STANLEY_LONG_LABEL, "Stanley" },
                         { PER_LIMA_LONG_LABEL, "Lima" },
                         { COL_MEDELLIN_LONG_LABEL, "Medell\u00EDn" },
                         { BRA_BRASILIA_LONG_LABEL, "Brasilia" },
                         { VEN_MARACAIBO_LONG_LABEL, "Maracaibo" },
                         { COL_CALI_LONG_LABEL, "Cali" },
                         { URY_MONTEVIDEO_LONG_LABEL,
                          "Montevideo" },
                         { BRA_FORTALEZA_LONG_LABEL, "Fortaleza" },
                         { BRA_RECIFE_LONG_LABEL, "Recife" },
                         { GUF_CAYENNE_LONG_LABEL, "Cayenne" },
                         { BOL_LA_PAZ_LONG_LABEL, "La Paz" },
                         { SUR_PARAMARIBO_LONG_LABEL,
                          "Paramaribo" } };
}
