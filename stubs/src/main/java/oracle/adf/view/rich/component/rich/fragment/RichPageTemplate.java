// Stand-in for Oracle ADF Faces (not served by any registry): a page template used by a page.
package oracle.adf.view.rich.component.rich.fragment;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

public class RichPageTemplate extends UIXComponentBase implements javax.faces.component.NamingContainer
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final String COMPONENT_FAMILY = "oracle.adf.PageTemplate";
  public static final String COMPONENT_TYPE = "oracle.adf.RichPageTemplate";

  static
  {
    TYPE.lock();
  }

  public RichPageTemplate()
  {
    super("oracle.adf.rich.PageTemplate");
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
