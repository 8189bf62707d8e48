// Stand-in for Oracle ADF Faces (not served by any registry): the base of components that include a page fragment.
package oracle.adf.view.rich.component.fragment;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** Includes a fragment; "definition" tells whether the fragment's content is "private" to it. */
public class UIXInclude extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey DEFINITION_KEY = TYPE.registerKey("definition", String.class);
  public static final String COMPONENT_FAMILY = "oracle.adf.Include";
  public static final String COMPONENT_TYPE = "oracle.adf.Include";

  static
  {
    TYPE.lock();
  }

  public UIXInclude()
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
