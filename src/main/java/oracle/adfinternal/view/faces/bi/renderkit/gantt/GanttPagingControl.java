package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * <p> Component used to host a custom facet.
 */
public class GanttPagingControl extends UIXComponentBase
{
  /**
   * Overridden.  
   * @see javax.faces.component.UIComponent#getFamily
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * Overridden.  
   * @see javax.faces.component.UIComponent#getRendererType
   */
  @Override
  public String getRendererType()
  {
    // The renderer type is the same string as the component type.
    return COMPONENT_TYPE;
  }
  /**
   * Overridden.  
   * @see org.apache.myfaces.trinidad.component.UIXComponentBase#getBeanType
   */
  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  public static final String  COMPONENT_FAMILY =
    "oracle.dss.adf.gantt.GanttPagingControl";
  
  public static final String  COMPONENT_TYPE =
    "oracle.dss.adf.gantt.GanttPagingControl";
  
    /**
     * Gets the partial triggers.
     *
     * @return the partial triggers.
     */
    public final String[] getPartialTriggers()
    {
      return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
    }
    /**
     * Sets the partialTriggers on the component.
     *
     * @param partialTriggers the partial triggers.
     */
    public final void setPartialTriggers(
      String[] partialTriggers)
    {
      setProperty(PARTIAL_TRIGGERS_KEY, partialTriggers);
    }
    
    public static final PropertyKey PARTIAL_TRIGGERS_KEY;
    
    /**
     * Built on UIXComponentBase.TYPE so the inherited property keys remain registered.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

    
 /**
  * This block runs after TYPE is initialized only because it comes later in the source. Moving it
  * above TYPE would register against null.
  */
 static
  {
    PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers",
      String[].class, null, 
      0,
      PropertyKey.Mutable.RARELY);
  }    
}
