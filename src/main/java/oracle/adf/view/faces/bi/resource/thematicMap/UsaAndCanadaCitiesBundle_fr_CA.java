/*
 * Supplies French (Canada) long labels for a set of city keys through ListResourceBundle.
 * getContents returns the static key/value table, which the base class loads into a map on the
 * first lookup. After that, getString returns the listed value for a key, passes an unlisted key
 * to a parent bundle when one is set, and otherwise throws MissingResourceException. Most values
 * match the words of their key written with spaces, while a few, such as the entry for
 * USA_ST__LOUIS_LONG_LABEL, differ.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class UsaAndCanadaCitiesBundle_fr_CA extends ListResourceBundle
{
    /**
     * Key constants whose values equal their names. USA_ and CAN_ prefixes share this one bundle,
     * so a caller needs only this bundle for every city listed.
     */
    final static public String USA_SAN_DIEGO_LONG_LABEL = "USA_SAN_DIEGO_LONG_LABEL";
    final static public String USA_LOS_ANGELES_LONG_LABEL = "USA_LOS_ANGELES_LONG_LABEL";
    final static public String USA_MINNEAPOLIS_LONG_LABEL = "USA_MINNEAPOLIS_LONG_LABEL";
    final static public String USA_CHICAGO_LONG_LABEL = "USA_CHICAGO_LONG_LABEL";
    final static public String USA_PITTSBURGH_LONG_LABEL = "USA_PITTSBURGH_LONG_LABEL";
    final static public String USA_TAMPA_LONG_LABEL = "USA_TAMPA_LONG_LABEL";
    final static public String USA_BOSTON_LONG_LABEL = "USA_BOSTON_LONG_LABEL";
    final static public String USA_MIAMI_LONG_LABEL = "USA_MIAMI_LONG_LABEL";
    final static public String USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL = "USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL";
    final static public String USA_NEW_YORK_LONG_LABEL = "USA_NEW_YORK_LONG_LABEL";
    final static public String USA_DETROIT_LONG_LABEL = "USA_DETROIT_LONG_LABEL";
    final static public String USA_PHILADELPHIA_LONG_LABEL = "USA_PHILADELPHIA_LONG_LABEL";
    final static public String USA_BALTIMORE_LONG_LABEL = "USA_BALTIMORE_LONG_LABEL";
    final static public String CAN_TORONTO_LONG_LABEL = "CAN_TORONTO_LONG_LABEL";
    final static public String CAN_OTTAWA_LONG_LABEL = "CAN_OTTAWA_LONG_LABEL";
    final static public String USA_SEATTLE_LONG_LABEL = "USA_SEATTLE_LONG_LABEL";
    final static public String USA_PHOENIX_LONG_LABEL = "USA_PHOENIX_LONG_LABEL";
    final static public String USA_HOUSTON_LONG_LABEL = "USA_HOUSTON_LONG_LABEL";
    final static public String USA_DENVER_LONG_LABEL = "USA_DENVER_LONG_LABEL";
    /**
     * The double underscore is part of the key, so a literal lookup must use
     * "USA_ST__LOUIS_LONG_LABEL" exactly. A single underscore would miss and fall through to the
     * parent bundle or fail.
     */
    final static public String USA_ST__LOUIS_LONG_LABEL = "USA_ST__LOUIS_LONG_LABEL";
    final static public String USA_SAN_FRANCISCO_LONG_LABEL = "USA_SAN_FRANCISCO_LONG_LABEL";
    final static public String USA_DALLAS_LONG_LABEL = "USA_DALLAS_LONG_LABEL";
    final static public String USA_WASHINGTON_LONG_LABEL = "USA_WASHINGTON_LONG_LABEL";
    final static public String CAN_MONTREAL_LONG_LABEL = "CAN_MONTREAL_LONG_LABEL";
    final static public String USA_ATLANTA_LONG_LABEL = "USA_ATLANTA_LONG_LABEL";

    /**
     * Gives the base class the whole static table, which every instance of this bundle shares.
     */
    public Object[][] getContents()
    {
	return resources;
    }

    /**
     * Rows are {key, value} and must hold no nulls, since the base class throws
     * NullPointerException when it loads one. A repeated key would leave only the later value, and
     * order has no effect on lookup. Example: getString(USA_ST__LOUIS_LONG_LABEL) returns
     * "Saint-Louis", not the key's own spelling.
     */
    private static final Object[][] resources =
	new Object[][] { { USA_SAN_DIEGO_LONG_LABEL, "San Diego" },
                         { USA_LOS_ANGELES_LONG_LABEL, "Los Angeles" },
                         { USA_MINNEAPOLIS_LONG_LABEL,
                          "Minneapolis" },
                         { USA_CHICAGO_LONG_LABEL, "Chicago" },
                         { USA_PITTSBURGH_LONG_LABEL, "Pittsburgh" },
                         { USA_TAMPA_LONG_LABEL, "Tampa" },
                         { USA_BOSTON_LONG_LABEL, "Boston" },
                         { USA_MIAMI_LONG_LABEL, "Miami" },
                         { USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL,
                          "Riverside-San Bernardino" },
                         { USA_NEW_YORK_LONG_LABEL, "New York" },
                         { USA_DETROIT_LONG_LABEL, "D\u00E9troit" },
                         { USA_PHILADELPHIA_LONG_LABEL,
                          "Philadelphie" },
                         { USA_BALTIMORE_LONG_LABEL, "Baltimore" },
                         { CAN_TORONTO_LONG_LABEL, "Toronto" },
                         { CAN_OTTAWA_LONG_LABEL, "Ottawa" },
                         { USA_SEATTLE_LONG_LABEL, "Seattle" },
                         { USA_PHOENIX_LONG_LABEL, "Phoenix" },
                         { USA_HOUSTON_LONG_LABEL, "Houston" },
                         { USA_DENVER_LONG_LABEL, "Denver" },
                         { USA_ST__LOUIS_LONG_LABEL, "Saint-Louis" },
                         { USA_SAN_FRANCISCO_LONG_LABEL,
                          "San Francisco" },
                         { USA_DALLAS_LONG_LABEL, "Dallas" },
                         { USA_WASHINGTON_LONG_LABEL, "Washington" },
                         { CAN_MONTREAL_LONG_LABEL,
                          "Montr\u00E9al" },
                         { USA_ATLANTA_LONG_LABEL, "Atlanta" } };
}
