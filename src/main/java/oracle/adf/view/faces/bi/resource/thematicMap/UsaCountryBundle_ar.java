/*
 * Supplies Arabic-locale labels for the single USA key pair via ListResourceBundle.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaCountryBundle_ar extends ListResourceBundle
{
    final static public String USA_SHORT_LABEL = "USA_SHORT_LABEL";
    final static public String USA_LONG_LABEL = "USA_LONG_LABEL";

    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * The long value joins four literals with +. It begins with the same characters as the
     * USA_LONG_LABEL value in UsaAndCanadaCountriesBundle_ar, then adds a space and more letters,
     * so the same key gives a longer label from this bundle than from that one.
     */
    private static final Object[][] resources =
	new Object[][] { { USA_SHORT_LABEL, "USA" },
                         { USA_LONG_LABEL,
                          "\u0627\u0644\u0648\u0644\u0627\u064A\u0627\u062A " +
                          "\u0627\u0644\u0645\u062A\u062D\u062F\u0629 " +
                          "\u0627\u0644\u0623\u0645\u0631\u064A\u0643\u064A" +
                          "\u0629" } };
}
