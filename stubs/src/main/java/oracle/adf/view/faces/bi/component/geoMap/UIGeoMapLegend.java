// Stand-in for the DVT faces runtime (not served by any registry): the legend of a geographic map, kept as a complex attribute of the map.
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The legend of a geographic map. */
public class UIGeoMapLegend extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey INITIAL_SHOWN_KEY = TYPE.registerKey("initialShown", Boolean.class, Boolean.FALSE);

  public UIGeoMapLegend()
  {
    super();
  }

  /** Whether the legend is shown when the map is first displayed. */
  public boolean isInitialShown()
  {
    return ComponentUtils.resolveBoolean(getProperty(INITIAL_SHOWN_KEY), false);
  }

  public void setInitialShown(boolean shown)
  {
    setProperty(INITIAL_SHOWN_KEY, Boolean.valueOf(shown));
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
