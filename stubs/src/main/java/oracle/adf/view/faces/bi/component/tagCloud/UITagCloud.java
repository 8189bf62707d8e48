// Stand-in for the DVT faces runtime (not served by any registry): the tag cloud: a collection whose rows its item children draw as words sized by value.
package oracle.adf.view.faces.bi.component.tagCloud;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;

/** The tag cloud: a collection whose rows its item children draw as words sized by value. */
public class UITagCloud extends UIXIterator
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXIterator.TYPE);
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.tagCloud.TagCloud";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.tagCloud.TagCloud";
  public static final String RENDERER_TYPE = "oracle.dss.adf.tagCloud.TagCloud";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UITagCloud()
  {
    super(RENDERER_TYPE);
  }

  protected UITagCloud(String rendererType)
  {
    super(rendererType);
  }

  public String getContentDelivery()
  {
    return (String) getProperty(CONTENT_DELIVERY_KEY);
  }

  public void setContentDelivery(String value)
  {
    setProperty(CONTENT_DELIVERY_KEY, value);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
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
