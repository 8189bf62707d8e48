// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the overview map of a geographic map.
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoMap;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoOverviewMap;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

/** The overview tag: gives the enclosing map an overview map and registers itself with the map tag. */
public class MapOverviewTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (!(parentTag instanceof GeoMapTag))
      return null;
    GeoMapTag mapTag = (GeoMapTag) parentTag;
    mapTag.setOverviewMapTag(this);
    UIComponent component = mapTag.getComponentInstance();
    if (!(component instanceof UIGeoMap))
      return null;
    UIGeoMap map = (UIGeoMap) component;
    UIGeoOverviewMap overview = map.getOverviewMap();
    if (overview == null)
    {
      overview = new UIGeoOverviewMap();
      map.setOverviewMap(overview);
    }
    return overview;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  private static final long serialVersionUID = 1L;
}
