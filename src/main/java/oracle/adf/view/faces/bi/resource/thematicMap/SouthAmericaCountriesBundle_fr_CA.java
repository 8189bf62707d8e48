/*
 * Supplies French (Canada) country labels in two forms, a short code and a long name, for lookup
 * through java.util.ResourceBundle. The base class reads the table from getContents on first use
 * and answers getString for each listed key. Any other key goes to the parent bundle if there is
 * one, and otherwise MissingResourceException is thrown. Each short value repeats the letters
 * before _SHORT_LABEL, so PRY_SHORT_LABEL yields "PRY", while the long values carry the French
 * names.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class SouthAmericaCountriesBundle_fr_CA extends ListResourceBundle
{
    /**
     * Short-label keys. Each constant's value is its own name, and every one has a matching
     * long-label key below with the same prefix.
     */
    final static public String PRY_SHORT_LABEL = "PRY_SHORT_LABEL";
    final static public String SUR_SHORT_LABEL = "SUR_SHORT_LABEL";
    final static public String GUF_SHORT_LABEL = "GUF_SHORT_LABEL";
    final static public String GUY_SHORT_LABEL = "GUY_SHORT_LABEL";
    final static public String BRA_SHORT_LABEL = "BRA_SHORT_LABEL";
    final static public String CHL_SHORT_LABEL = "CHL_SHORT_LABEL";
    final static public String TTO_SHORT_LABEL = "TTO_SHORT_LABEL";
    final static public String FLK_SHORT_LABEL = "FLK_SHORT_LABEL";
    final static public String BOL_SHORT_LABEL = "BOL_SHORT_LABEL";
    final static public String ECU_SHORT_LABEL = "ECU_SHORT_LABEL";
    final static public String ARG_SHORT_LABEL = "ARG_SHORT_LABEL";
    final static public String COL_SHORT_LABEL = "COL_SHORT_LABEL";
    final static public String URY_SHORT_LABEL = "URY_SHORT_LABEL";
    final static public String PER_SHORT_LABEL = "PER_SHORT_LABEL";
    final static public String VEN_SHORT_LABEL = "VEN_SHORT_LABEL";
    /**
     * Long-label keys, in the same prefix order as the short ones, so the two lists can be checked
     * against each other line by line when a country is added.
     */
    final static public String PRY_LONG_LABEL = "PRY_LONG_LABEL";
    final static public String SUR_LONG_LABEL = "SUR_LONG_LABEL";
    final static public String GUF_LONG_LABEL = "GUF_LONG_LABEL";
    final static public String GUY_LONG_LABEL = "GUY_LONG_LABEL";
    final static public String BRA_LONG_LABEL = "BRA_LONG_LABEL";
    final static public String CHL_LONG_LABEL = "CHL_LONG_LABEL";
    final static public String TTO_LONG_LABEL = "TTO_LONG_LABEL";
    final static public String FLK_LONG_LABEL = "FLK_LONG_LABEL";
    final static public String BOL_LONG_LABEL = "BOL_LONG_LABEL";
    final static public String ECU_LONG_LABEL = "ECU_LONG_LABEL";
    final static public String ARG_LONG_LABEL = "ARG_LONG_LABEL";
    final static public String COL_LONG_LABEL = "COL_LONG_LABEL";
    final static public String URY_LONG_LABEL = "URY_LONG_LABEL";
    final static public String PER_LONG_LABEL = "PER_LONG_LABEL";
    final static public String VEN_LONG_LABEL = "VEN_LONG_LABEL";

    /**
     * Returns the one static table that all instances share. The base class reads it and keeps the
     * pairs in its own map.
     */
    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * Rows are {key, value}: the first fifteen are short codes and the next fifteen are long
     * names. A null key or value makes loading throw NullPointerException, and a repeated key
     * would let the later row win. Accented letters appear as Unicode escapes.
     */
    private static final Object[][] resources =
	new Object[][] { { PRY_SHORT_LABEL, "PRY" },
                         { SUR_SHORT_LABEL, "SUR" },
                         { GUF_SHORT_LABEL, "GUF" },
                         { GUY_SHORT_LABEL, "GUY" },
                         { BRA_SHORT_LABEL, "BRA" },
                         { CHL_SHORT_LABEL, "CHL" },
                         { TTO_SHORT_LABEL, "TTO" },
                         { FLK_SHORT_LABEL, "FLK" },
                         { BOL_SHORT_LABEL, "BOL" },
                         { ECU_SHORT_LABEL, "ECU" },
                         { ARG_SHORT_LABEL, "ARG" },
                         { COL_SHORT_LABEL, "COL" },
                         { URY_SHORT_LABEL, "URY" },
                         { PER_SHORT_LABEL, "PER" },
                         { VEN_SHORT_LABEL, "VEN" },
                         { PRY_LONG_LABEL, "Paraguay" },
                         { SUR_LONG_LABEL, "Suriname" },
                         { GUF_LONG_LABEL,
                          "Guyane fran\u00E7aise" },
                         { GUY_LONG_LABEL, "Guyane" },
                         { BRA_LONG_LABEL, "Br\u00E9sil" },
                         { CHL_LONG_LABEL, "Chili" },
                         { TTO_LONG_LABEL,
                          "Trinit\u00E9-et-Tobago" },
                         { FLK_LONG_LABEL, "\u00CEles Falkland" },
                         { BOL_LONG_LABEL, "Bolivie" },
                         { ECU_LONG_LABEL, "\u00C9quateur" },
                         { ARG_LONG_LABEL, "Argentine" },
                         { COL_LONG_LABEL, "Colombie" },
                         { URY_LONG_LABEL, "Uruguay" },
                         { PER_LONG_LABEL, "P\u00E9rou" },
                         { VEN_LONG_LABEL, "Venezuela" } };
}
