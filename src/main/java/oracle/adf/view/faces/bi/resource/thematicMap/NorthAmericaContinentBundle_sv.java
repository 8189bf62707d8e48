/*
 * Gives Swedish short and long labels for North America; getContents returns the static key/value
 * table that ListResourceBundle uses to answer getString.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class NorthAmericaContinentBundle_sv extends ListResourceBundle
{
  public static final String NA_SHORT_LABEL = "NA_SHORT_LABEL";
  public static final String NA_LONG_LABEL = "NA_LONG_LABEL";

  @Override
  public Object[][] getContents()
  {
      return resources;
  }

  private static final Object[][] resources =
  {
    // Continent labels
    {NA_SHORT_LABEL, "NA"},
    {NA_LONG_LABEL, "Nordamerika"}
  };
}
