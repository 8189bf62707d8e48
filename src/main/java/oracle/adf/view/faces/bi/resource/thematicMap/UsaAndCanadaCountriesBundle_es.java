/*
 * Supplies Spanish labels for two country keys via ListResourceBundle. getContents hands the base
 * class a four-row table that maps each short key to a three-letter code and each long key to a
 * Spanish name, and unlisted keys go to any parent bundle.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaAndCanadaCountriesBundle_es extends ListResourceBundle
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
                         { USA_LONG_LABEL, "Estados Unidos" },
                         { CAN_LONG_LABEL, "Canad\u00E1" } };    
}
