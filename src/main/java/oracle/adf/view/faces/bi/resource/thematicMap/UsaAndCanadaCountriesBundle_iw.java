/*
 * Supplies labels for the iw locale suffix via ListResourceBundle, with Latin three-letter short
 * codes and long values written as Unicode escapes.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaAndCanadaCountriesBundle_iw extends ListResourceBundle
{
    final static public String USA_SHORT_LABEL = "USA_SHORT_LABEL";
    final static public String CAN_SHORT_LABEL = "CAN_SHORT_LABEL";
    final static public String USA_LONG_LABEL = "USA_LONG_LABEL";
    final static public String CAN_LONG_LABEL = "CAN_LONG_LABEL";

    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * The + joins two literals into one constant. The first literal ends with a space, so the long
     * USA value is a single string with a space between its two parts.
     */
    private static final Object[][] resources =
	new Object[][] { { USA_SHORT_LABEL, "USA" },
                         { CAN_SHORT_LABEL, "CAN" },
                         { USA_LONG_LABEL,
                          "\u05D0\u05E8\u05E6\u05D5\u05EA " +
                          "\u05D4\u05D1\u05E8\u05D9\u05EA" },
                         { CAN_LONG_LABEL,
                          "\u05E7\u05E0\u05D3\u05D4" } };
}
