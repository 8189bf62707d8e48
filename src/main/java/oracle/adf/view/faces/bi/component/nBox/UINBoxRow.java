package oracle.adf.view.faces.bi.component.nBox;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * UI Component class for the NBoxRow component.
 */
public class UINBoxRow extends UIXComponentBase
{
  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  
  /**
   * Client listeners
   */
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);

  /**
   * Row label
   */
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);

  /**
   * Row labelStyle string
   */
  public static final PropertyKey LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);

  /**
   * Value
   */
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", String.class);

  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.nBox.NBoxRow";
  
  /**
   *<b>Warning</b>: This field is not part of the public API and may be modified or removed in future releases.
   */
  public static final String COMPONENT_TYPE = "oracle.dss.adf.nBox.NBoxRow";

  /**
   * Family and renderer type share one string, so the renderer registration must match both.
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   *<b>Warning</b>: This method is not part of the public API and may be modified or removed in future releases.
   */
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }
  /**
   *<b>Warning</b>: This method is not part of the public API and may be modified or removed in future releases.
   */
  @Override
  protected FacesBean.Type getBeanType()
  {
    // TYPE derives from UIXComponentBase.TYPE, so this row component has no collection properties.
    return TYPE;
  }


  /**
  * Row label
  */
  public final String getLabel()
  {
    return ComponentUtils.resolveString(
      getProperty(LABEL_KEY));
  }

  /**
  * Row label
  */
  public final void setLabel(final String label)
  {
    setProperty(LABEL_KEY,label);
  }

  /**
  * Row labelStyle string
  */
  public final String getLabelStyle()
  {
    return ComponentUtils.resolveString(
      getProperty(LABEL_STYLE_KEY));
  }

  /**
  * Row labelStyle string
  */
  public final void setLabelStyle(final String labelStyleString)
  {
    setProperty(LABEL_STYLE_KEY,labelStyleString);
  }

  /**
  * Value
  */
  public final String getValue()
  {
    // Unlike UINBox, where value is an untyped data model, VALUE_KEY here is declared as String
    // and is resolved as a string.
    return ComponentUtils.resolveString(
      getProperty(VALUE_KEY));
  }

  /**
  * Value
  */
  public final void setValue(final String value)
  {
    setProperty(VALUE_KEY,value);
  }
  
}
