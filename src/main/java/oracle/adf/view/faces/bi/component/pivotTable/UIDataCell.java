package oracle.adf.view.faces.bi.component.pivotTable;

import javax.faces.component.NamingContainer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIDataCell extends UIXComponentBase implements NamingContainer
{
    public UIDataCell()
    {
        // The component type string is also passed as the renderer type, so renderer lookup uses
        // the same name as the family.
        super(COMPONENT_TYPE);
    }

    // Property: customizationId

    /**
     * Returns the customizationId
     * @deprecated It is not possible to override the way a piece of content is
     * rendered.
     */
    @Deprecated
    public final String getCustomizationId()
    {
        // The deprecated accessors still read and write their keys, so values set on existing
        // pages are kept.
        return ComponentUtils.resolveString(getProperty(CUSTOMIZATION_ID_KEY));
    }

    /**
     * Sets the customizationId
     * @deprecated It is not possible to override the way a piece of content is
     * rendered.
     */
    @Deprecated
    public final void setCustomizationId(String customizationId)
    {
        setProperty(CUSTOMIZATION_ID_KEY, customizationId);
    }

    // Property: dataAttribute

    /**
     * Returns the data attribute
     * @deprecated The data attribute is intended for internal use only and
     * should not be part of the API. To access a data attribute such as
     * <code>pickListItem</code> use
     * <code>UIComponent.getAttributes().get("pickListItem")</code>.
     */
    @Deprecated
    public final String getDataAttribute()
    {
        return ComponentUtils.resolveString(getProperty(DATA_ATTRIBUTE_KEY));
    }

    /**
     * Sets the data attribute
     * @deprecated The data attribute is intended for internal use only and
     * should not be part of the API. To access a data attribute such as
     * <code>pickListItem</code> use
     * <code>UIComponent.getAttributes().get("pickListItem")</code>
     */
    @Deprecated
    public final void setDataAttribute(String dataAttribute)
    {
        setProperty(DATA_ATTRIBUTE_KEY, dataAttribute);
    }

  // Property: InlineStyle 

  /**
   * Returns an inlineStyle
   */
  public String getInlineStyle() 
  {
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
  }

  /**
   * Sets an inlineStyle
   */
  public void setInlineStyle( String inlineStyle ) 
  {
    setProperty(INLINE_STYLE_KEY, inlineStyle);
  } 

  // Property: StyleClass 

  /**
   * Returns an styleclass
   */
  public String getStyleClass() 
  {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
  }

  /**
   * Sets an styleclass
   */
  public void setStyleClass( String styleClass ) 
  {
    setProperty(STYLE_CLASS_KEY, styleClass);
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
    
    /**
     * TYPE must stay above the keys that register on it. Static fields initialize in textual
     * order, so moving it below them would leave it null when they register.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  /**
   * The "inline" style attribute of the element
   */
    public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
 
  /**
   * The "CSS" class associated with the element
   */
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
    
    /**
     * Customization ID
     * @deprecated It is not possible to override the way a piece of content is
     * rendered.
     */
    @Deprecated
    public static final PropertyKey CUSTOMIZATION_ID_KEY =
            TYPE.registerKey("customizationId", String.class);

    /**
     * Data attribute
     * @deprecated The data attribute is intended for internal use only and
     * should not be part of the API. To access a data attribute such as
     * <code>pickListItem</code> use
     * <code>UIComponent.getAttributes().get("pickListItem")</code>
     */
    @Deprecated
    public static final  PropertyKey DATA_ATTRIBUTE_KEY =
            TYPE.registerKey("dataAttribute", String.class);
    
  /**
   * Family and component type share one string, and the constructor also relies on it as the
   * renderer type.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.pivotTable.DataCell";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.pivotTable.DataCell";
}
