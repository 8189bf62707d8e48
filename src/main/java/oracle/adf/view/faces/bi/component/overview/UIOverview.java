/*
 * Defines a JSF component whose state lives in a Trinidad FacesBean. Static PropertyKeys
 * registered on TYPE name the inline style, style class and partial-trigger attributes, and each
 * getter or setter reads or writes its key through getProperty or setProperty. getBeanType hands
 * TYPE to the base class, so the bean accepts these keys plus every key inherited from
 * UIXComponentBase.TYPE.
 */
package oracle.adf.view.faces.bi.component.overview;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIOverview extends UIXComponentBase
{  
  /**
   * Identifier for the component family that this component belongs to.
   */

  public static final String COMPONENT_FAMILY =
      "oracle.dss.adf.overview.Overview";

  /**
   * Identifier of the component type. This is used as a 
   *   key into a FacesBeanFactory.
   */             
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.overview.Overview";

  /**
   * The FacesBean type.
   */  
  public static final  FacesBean.Type TYPE = 
    new FacesBean.Type(UIXComponentBase.TYPE);

  /**
   * Registering here depends on TYPE already being assigned, because static initializers run in
   * source order.
   */
  public static final PropertyKey INLINE_STYLE_KEY = 
    TYPE.registerKey("inlineStyle", String.class);
    
  /**
   * Default is null with no extra capabilities; Mutable.RARELY marks the array as seldom changed
   * once set.
   */
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = 
    TYPE.registerKey("partialTriggers", String[].class,null,0,
                     PropertyKey.Mutable.RARELY);
    
  public static final PropertyKey STYLE_CLASS_KEY = 
    TYPE.registerKey("styleClass", String.class);

    public UIOverview(String  componentType)
      {
        // The argument goes to the UIXComponentBase constructor, which takes it as the renderer
        // type.
        super(componentType);
      }

    public UIOverview()
      {
        // With no argument, the family id doubles as the renderer type.
        super(COMPONENT_FAMILY);
      }


    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
      return COMPONENT_FAMILY;
    }

    protected FacesBean.Type getBeanType() 
    { 
      return TYPE; 
    }  

    public final String getInlineStyle()
      {
        // An unset style resolves to null.
        return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
    }

    public final void setInlineStyle(String inlineStyle)
      {
        setProperty(INLINE_STYLE_KEY, inlineStyle);
    }

    public final String getStyleClass()
      {
        return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
    }

    public final void setStyleClass(String styleClass)
      {
        setProperty(STYLE_CLASS_KEY, styleClass);
    }

    public final String [] getPartialTriggers()
      {
        // Returns the stored array, or null when none was set.
        return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
    }

    public final void setPartialTriggers(String [] partialTriggers)
      {
        setProperty(PARTIAL_TRIGGERS_KEY, partialTriggers);
    }
}
