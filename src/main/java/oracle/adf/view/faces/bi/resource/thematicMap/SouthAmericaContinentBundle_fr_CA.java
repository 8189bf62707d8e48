/*
 * Supplies French (Canada) short and long labels for one continent key pair through
 * ListResourceBundle. getContents hands the two-row table to the base class, which maps
 * SA_SHORT_LABEL to "SA" and SA_LONG_LABEL to the localized name.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class SouthAmericaContinentBundle_fr_CA extends ListResourceBundle
{
    final static public String SA_SHORT_LABEL = "SA_SHORT_LABEL";
    final static public String SA_LONG_LABEL = "SA_LONG_LABEL";

    public Object[][] getContents()
    {
	return resources;
    }

    private static final Object[][] resources =
	new Object[][] { { SA_SHORT_LABEL, "SA" },
                         { SA_LONG_LABEL,
                          "Am\u00E9rique du Sud" } };
}
