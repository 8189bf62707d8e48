// Stand-in for the DVT faces runtime (not served by any registry): the map server configuration of a geographic map, kept as a complex attribute of the map.
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.FacesBean;

/** The map server configuration of a geographic map. */
public class MapConfiguration extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);

  public MapConfiguration()
  {
    super();
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
