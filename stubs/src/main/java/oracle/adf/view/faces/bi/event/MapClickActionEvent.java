// Stand-in for the DVT faces runtime (not served by any registry): a click on a feature of a geographic map: which theme and feature, which button, where, and the feature's data.
package oracle.adf.view.faces.bi.event;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import oracle.adf.view.faces.bi.model.GenericGeoObject;

/** A click on a map feature; it is also an action event of the map. */
public class MapClickActionEvent extends ActionEvent
{
  public MapClickActionEvent(UIComponent source, String themeId, String foiId, int mouseX,
                             int mouseY, boolean leftMouseClicked, DataContent dataContent)
  {
    super(source);
    _themeId = themeId;
    _foiId = foiId;
    _mouseX = mouseX;
    _mouseY = mouseY;
    _left = leftMouseClicked;
    _dataContent = dataContent;
  }

  public String getSelectionThemeId()
  {
    return _themeId;
  }

  /** The id of the clicked feature, or null when no feature was hit. */
  public String getFOIId()
  {
    return _foiId;
  }

  public int getMouseX()
  {
    return _mouseX;
  }

  public int getMouseY()
  {
    return _mouseY;
  }

  public boolean isLeftMouseClicked()
  {
    return _left;
  }

  public boolean isRightMouseClicked()
  {
    return !_left;
  }

  public DataContent getDataContent()
  {
    return _dataContent;
  }

  /** The data of the clicked feature. */
  public static class DataContent implements Serializable
  {
    public DataContent(GeoRowObject geoRowObject)
    {
      _geoRowObject = geoRowObject;
    }

    public GeoRowObject getGeoRowObject()
    {
      return _geoRowObject;
    }

    private final GeoRowObject _geoRowObject;
    private static final long serialVersionUID = 1L;
  }

  /** The row of the clicked feature and the geographic object it holds. */
  public static class GeoRowObject implements Serializable
  {
    public GeoRowObject(GenericGeoObject geoObject)
    {
      _geoObject = geoObject;
    }

    public GenericGeoObject getGenericGeoObject()
    {
      return _geoObject;
    }

    private final GenericGeoObject _geoObject;
    private static final long serialVersionUID = 1L;
  }

  private final String _themeId;
  private final String _foiId;
  private final int _mouseX;
  private final int _mouseY;
  private final boolean _left;
  private final DataContent _dataContent;
  private static final long serialVersionUID = 1L;
}
