/*
 * Supplies French (Canada) labels for two country keys via ListResourceBundle. Short keys map to
 * "USA" and "CAN", and the long USA value begins with a Unicode escape for its accented first
 * letter.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaAndCanadaCountriesBundle_fr_CA extends ListResourceBundle
{
    final static public String USA_SHORT_LABEL = "USA_SHORT_LABEL";
    final static public String CAN_SHORT_LABEL = "CAN_SHORT_LABEL";
    final static public String USA_LONG_LABEL = "USA_LONG_LABEL";
    final static public String CAN_LONG_LABEL = "CAN_LONG_LABEL";

    public Object[][] getContents()
    {
	return resources;
    }

    private static final Object[][] resources =
	new Object[][] { { USA_SHORT_LABEL, "USA" },
                         { CAN_SHORT_LABEL, "CAN" },
                         { USA_LONG_LABEL, "\u00C9tats-Unis" },
                         { CAN_LONG_LABEL, "Canada" } };
}
