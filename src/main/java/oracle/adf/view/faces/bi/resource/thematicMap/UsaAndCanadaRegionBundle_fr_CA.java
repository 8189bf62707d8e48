/*
 * Supplies French (Canada) labels for one region key pair via ListResourceBundle.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

// localized content for Usa and Canada region
public class UsaAndCanadaRegionBundle_fr_CA extends ListResourceBundle
{
    final static public String NA_SHORT_LABEL = "NA_SHORT_LABEL";
    final static public String NA_LONG_LABEL = "NA_LONG_LABEL";

    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * The short value is not a single code but the two country codes joined by a comma and a
     * space, so it is longer than the three-letter short labels in the country bundles.
     */
    private static final Object[][] resources =
	new Object[][] { { NA_SHORT_LABEL, "USA, CAN" },
                         { NA_LONG_LABEL,
                          "\u00C9tats-Unis et Canada" } };
}
