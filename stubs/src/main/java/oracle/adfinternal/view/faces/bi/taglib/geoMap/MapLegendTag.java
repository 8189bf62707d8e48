// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the legend of a geographic map.
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoMap;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoMapLegend;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

/** The legend tag: gives the enclosing map a legend and registers itself with the map tag. */
public class MapLegendTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (!(parentTag instanceof GeoMapTag))
      return null;
    GeoMapTag mapTag = (GeoMapTag) parentTag;
    mapTag.setMapLegendTag(this);
    UIComponent component = mapTag.getComponentInstance();
    if (!(component instanceof UIGeoMap))
      return null;
    UIGeoMap map = (UIGeoMap) component;
    UIGeoMapLegend legend = map.getMapLegend();
    if (legend == null)
    {
      legend = new UIGeoMapLegend();
      map.setMapLegend(legend);
    }
    return legend;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  private static final long serialVersionUID = 1L;
}
