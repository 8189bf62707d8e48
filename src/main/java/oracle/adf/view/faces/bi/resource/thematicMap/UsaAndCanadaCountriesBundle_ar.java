/*
 * Supplies Arabic-locale labels for two country keys via ListResourceBundle. The short codes stay
 * as Latin "USA" and "CAN", while the long values are written entirely as Unicode escapes.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaAndCanadaCountriesBundle_ar extends ListResourceBundle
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
     * The + joins the two literals into one constant value. The first literal ends in a space, so
     * the stored label has a space between its two parts.
     */
    private static final Object[][] resources =
	new Object[][] { { USA_SHORT_LABEL, "USA" },
                         { CAN_SHORT_LABEL, "CAN" },
                         { USA_LONG_LABEL,
                          "\u0627\u0644\u0648\u0644\u0627\u064A\u0627\u062A " +
                          "\u0627\u0644\u0645\u062A\u062D\u062F\u0629" },
                         { CAN_LONG_LABEL,
                          "\u0643\u0646\u062F\u0627" } };
}
