// Stand-in for Oracle ADF Faces (not served by any registry): the JSP tag of included fragments.
package oracle.adfinternal.view.faces.taglib.region;

import javax.faces.webapp.UIComponentELTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

public abstract class IncludeTag extends UIComponentELTag
{
  /** The component that holds the content the including page gives to a facet of the fragment. */
  public static class FacetWrapper extends UIXComponentBase
  {
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final String COMPONENT_FAMILY = "oracle.adf.FacetWrapper";

    static
    {
      TYPE.lock();
    }

    public FacetWrapper()
    {
      super(null);
    }

    @Override
    public String getFamily()
    {
      return COMPONENT_FAMILY;
    }

    @Override
    protected FacesBean.Type getBeanType()
    {
      return TYPE;
    }
  }
}
