package oracle.adf.view.faces.bi.component.overviewWindow;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIOverviewWindow extends UIXComponentBase
{

    /**
     * Standard FacesBean type.
     */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXComponentBase.TYPE);

  
    
    /**
     * Identifier for the component family that this component belongs to.
     */
    public static final String COMPONENT_FAMILY = 
      "oracle.dss.adf.overviewWindow.OverviewWindow";

    
    /**
     * Identifier of the component type. This is used as a 
     *   key into a FacesBeanFactory.
     */       
    
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.overviewWindow.OverviewWindow";


    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
      return COMPONENT_FAMILY;
    }

    /**
     * Renderer lookup uses the family string as the renderer type.
     */
    public String getRendererType()
    {
       return COMPONENT_FAMILY;
    }


  /**
   * Registered after TYPE because static initialization runs in textual order.
   */
  public static final PropertyKey DISCLOSED_KEY =
    TYPE.registerKey("disclosed", Boolean.class);

  // Disclosed by default.
  public boolean isDisclosed()
  {
      // An unset property resolves to true, so the window starts disclosed.
      return ComponentUtils.resolveBoolean(getProperty(DISCLOSED_KEY), true);
  }

  public void setDisclosed(boolean disclosed)
  {
    // The boolean is boxed to match the Boolean class the key was registered with.
    setProperty (DISCLOSED_KEY, disclosed);
  }


  protected FacesBean.Type getBeanType() 
    { 
        return TYPE; 
    }
}
