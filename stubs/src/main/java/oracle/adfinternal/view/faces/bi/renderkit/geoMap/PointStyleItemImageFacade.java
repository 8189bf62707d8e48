// Stand-in for the DVT faces runtime (not served by any registry): picks the point style of a value in a point theme: by category, then by range, then the default style.
package oracle.adfinternal.view.faces.bi.renderkit.geoMap;

import oracle.adf.view.faces.bi.component.geoMap.PointFOI;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleItem;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleSet;

/** Finds the point style item of a point theme for a category or a value. */
public final class PointStyleItemImageFacade
{
  private PointStyleItemImageFacade()
  {
  }

  /**
   * The item registered for the category; else the item whose range holds the value; else, when
   * useDefault is set, the theme's default item. Null when none applies.
   */
  public static PointStyleItem getPointStyleItemFromValue(PointFOI theme, String category,
                                                          Double value, boolean useDefault)
  {
    PointStyleSet set = theme.getPointStyleSet();
    if (set == null)
      return null;
    PointStyleItem item = null;
    if (category != null)
      item = set.getPointStyleItem(category, false);
    if (item == null && value != null)
      item = set.findPointStyleFromRange(value.toString());
    if (item == null && useDefault)
      item = set.getDefaultPointStyleItem(false);
    return item;
  }
}
