// Stand-in for Oracle ADF Faces (not served by any registry): the rich declarative component, base of the application's own declarative components.
package oracle.adf.view.rich.component.rich.fragment;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class RichDeclarativeComponent extends UIXDeclarativeComponent
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXDeclarativeComponent.TYPE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final String COMPONENT_TYPE = "oracle.adf.RichDeclarativeComponent";

  static
  {
    TYPE.lock();
  }

  public RichDeclarativeComponent()
  {
    this(null);
  }

  protected RichDeclarativeComponent(String rendererType)
  {
    super(rendererType);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
