// Stand-in for the DVT faces runtime (not served by any registry): base of the map themes whose data comes from a non-spatial data provider (the chart themes).
package oracle.adf.view.faces.bi.component.geoMap;

import org.apache.myfaces.trinidad.bean.FacesBean;

/** Base of the map themes fed by a non-spatial data provider. */
public abstract class NSDPTheme extends ThemeFOI
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(ThemeFOI.TYPE);

  protected NSDPTheme()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
