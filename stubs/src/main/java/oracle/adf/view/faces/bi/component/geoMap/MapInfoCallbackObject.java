// Stand-in for the DVT faces runtime (not served by any registry): what a theme's infoWindowCallback is given: the row and the theme of the clicked feature.
package oracle.adf.view.faces.bi.component.geoMap;

import java.io.Serializable;

/** The row id and theme id of a clicked map feature. */
public class MapInfoCallbackObject implements Serializable
{
  public MapInfoCallbackObject(String rowId, String themeId)
  {
    _rowId = rowId;
    _themeId = themeId;
  }

  public String getRowId()
  {
    return _rowId;
  }

  public String getThemeId()
  {
    return _themeId;
  }

  private final String _rowId;
  private final String _themeId;
  private static final long serialVersionUID = 1L;
}
