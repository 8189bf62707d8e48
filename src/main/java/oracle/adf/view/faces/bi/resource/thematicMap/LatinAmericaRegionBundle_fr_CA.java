/*
 * Supplies Canadian French text for a Latin America region as a short and a long label, read
 * through the standard ListResourceBundle key lookup.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

public class LatinAmericaRegionBundle_fr_CA extends ListResourceBundle
{

  public static final String LAT_SHORT_LABEL = "LAT_SHORT_LABEL";
  public static final String LAT_LONG_LABEL = "LAT_LONG_LABEL";

  @Override
  public Object[][] getContents()
  {
      return resources;
  }
  
  private static final Object[][] resources =
  {
    // Region labels
    {LAT_SHORT_LABEL, "LAT"},
    {LAT_LONG_LABEL, "Amérique latine"}
    };
}
