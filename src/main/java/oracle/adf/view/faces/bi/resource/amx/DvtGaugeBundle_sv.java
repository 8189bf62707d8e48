/*
 * Supplies the Swedish no-data message for the gauge under the key "DvtGaugeBundle.EMPTY_TEXT".
 * The key constant is deprecated, but its row is still present.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtGaugeBundle_sv extends ListResourceBundle
{
  private static final String DVT_AMX_PREFIX = "DvtGaugeBundle.";

  @Deprecated
  public static final String EMPTY_TEXT = DVT_AMX_PREFIX + "EMPTY_TEXT";

  private static final Object[][] resources =
  {
    {EMPTY_TEXT, "Det finns inga data att visa"}
  };

  @Override
  public Object[][] getContents()
  {
    return resources;
  }
}
