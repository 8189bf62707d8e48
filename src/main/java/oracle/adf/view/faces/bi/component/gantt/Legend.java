package oracle.adf.view.faces.bi.component.gantt;

import java.util.HashMap;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * <p>
 * Represents GanttChart legend component.
 * <p>
 * The <code>Legend</code> component is a child of <code>Gantt</code> component.
 * It contains information about all tasks displayed in the 
 * <code>Gantt</code> component.
 * For example, the Label, Key, and an Icon for each task displayed in the
 * <code>Gantt</code>.
 * <p>
 *
 */ 
public class Legend extends UIXComponentBase
{
  /**
   * A constant describing the Base Bean type for this component
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  /**
   * Component family
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gantt.Legend";

  /**
   * Component type
   */
  public static final String COMPONENT_TYPE = "oracle.dss.adf.gantt.Legend";

  /**
   * Returns the Value Expression that is used to generate the 
   * data for this Legend 
   */
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value");
  
  /**
   * Returns the Value Expression that is used to generate the data for the icons.
   */
  public static final PropertyKey ICONS_KEY = TYPE.registerKey("icons");

  /**
   * Returns the Value Expression that is used to generate the data for the icon labels.
   */
  public static final PropertyKey ICON_LABELS_KEY = TYPE.registerKey("iconLabels");

  /**
   * Returns the Value Expression that is used to generate the data for the keys.
   */
  public static final PropertyKey KEYS_KEY = TYPE.registerKey("keys");

  /**
   * Returns the Value Expression that is used to generate the data for the labels.
   */
  public static final PropertyKey LABELS_KEY = TYPE.registerKey("labels");

  /**
   * The visible attribute specifies the visible or non visible state of this
   * component.
   * <p>
   * If set to <code>true</code> this component is visible. 
   * <p>          
   * 
   * @default <code>true</code>  
   */  
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  
    /**
   * The Inline CSS Style
   */
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle");

 /**
   * The CSS style class
   */
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass");

  
  /**
   * The identifier for the Component for use with Customization. 
   * 
   * @default null 
   */    
  public static final PropertyKey CUSTOMIZATION_ID_KEY;

  
  /**
   * array of attribute names that should be persisted for this component 
   * @default null 
   */    
  public static final PropertyKey PERSIST_KEY =
    TYPE.registerKey("persist", String[].class);

  /**
   * array of attribute names that should NOT be persisted for this component 
   * @default null 
   */    
  public static final PropertyKey DONT_PERSIST_KEY =
    TYPE.registerKey("dontPersist", String[].class);

  // registered after the persist keys to keep the key registration order
  static
  {
    // Static initializers run in source order, so this registration comes after PERSIST_KEY and
    // DONT_PERSIST_KEY and before ROWS_KEY.
    CUSTOMIZATION_ID_KEY = TYPE.registerKey("customizationId", String.class);
  }

  /**
   * number of sub-rows for this legend
   * @default 0 
   */    
  public static final PropertyKey ROWS_KEY = TYPE.registerKey("rows");

  public Legend()
  {
    // The argument is the renderer type. It is the same string as COMPONENT_TYPE, which
    // getRendererType returns.
    super(COMPONENT_FAMILY);
  }

  /**
   * Gets the bean type for this UI component.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  /**
   * component family
   * @see javax.faces.component.UIComponent#getFamily()
   */
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * renderer type
   * @see javax.faces.component.UIComponent#getRendererType()
   */
  @Override
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }

  
  public final String getInlineStyle()
  {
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
  

  /**
   * return array of attribute names that should be persisted for this component 
   */
  public final String[] getPersist()
  {
    return (String[]) getProperty(PERSIST_KEY);
  }


  /**
   * set array of attribute names that should be persisted for this component 
   */
  public final void setPersist(String[] persist)
  {
    setProperty(PERSIST_KEY, persist);
  }

  /**
   * return array of attribute names that should NOT be persisted for this component 
   */
  public final String[] getDontPersist()
  {
    return (String[]) getProperty(DONT_PERSIST_KEY);
  }


  /**
   * set array of attribute names that should NOT persisted for this component 
   */
  public final void setDontPersist(String[] dontPersist)
  {
    setProperty(DONT_PERSIST_KEY, dontPersist);
  }
  

  /**
   * {@inheritDoc}
   */  
  @Deprecated
  public final String getCustomizationId()
  {
    return ComponentUtils.resolveString(getProperty(CUSTOMIZATION_ID_KEY));    
  }


  /**
   * {@inheritDoc}
   */
  @Deprecated
  public final void setCustomizationId(String customizationId)
  {    
    setProperty(CUSTOMIZATION_ID_KEY, customizationId);    
  }

  /**
   * Gets the Legend Model's Value.
   * 
   * @return the value.
   */
  public final Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  /**
   * Use this method to set the data for this Legend when you 
   * want to directly assign the value as an object.  <strong>This is NOT creating
   * the value as an Expression as this method does NOT set the ValueExpression.</strong> 
   * You must call the <code>setKeys</code> method before setting the value.
   * 
   * @param value the data for this Legend.  This value is generated by
   * extracting data from the value object based on the Legend's <code>keys</code>
   * attribute.
   * 
   * @see #getKeys
   * @see #setKeys
   */
  public final void setValue(Object value)
  {
    // Null clears the value. A non-null value is stored only when keys are set; otherwise the call
    // does nothing and any earlier value stays.
    if (value == null)
    {
      setProperty(VALUE_KEY, null);
    }
    else
    {
      String[] _keys = getKeys();
      if ( _keys != null && _keys.length > 0)
      {
        // The stored value is this map of key to resolved value, so getValue returns the map
        // rather than the object passed in.
        HashMap _map = new HashMap(_keys.length);   
        FacesContext _context = FacesContext.getCurrentInstance();
        
        for (int i = 0; i < _keys.length; i++)
        {
          // Skip the timezone token and "#{}" or "${}" expressions
          if (!TIMEZONE_TOKEN.equals(_keys[i]) && !isELExpression(_keys[i]))
          {
            // Resolves the property named by the key on value through the application's EL
            // resolver, so a current FacesContext is required.
            Object _val = _context.getApplication().getELResolver().
              getValue(_context.getELContext(), value, _keys[i]);
            // Null results are stored as well, so every accepted key is present in the map.
            _map.put(_keys[i], _val);
          }
        }
        setProperty(VALUE_KEY, _map);
      }
    }
  }

  /**
   * Get the Icons property for this legend.
   *
   * @return the icons property
   */
  public final String[] getIcons()
  {
    return ComponentUtils.resolveStringArray(getProperty(ICONS_KEY));
  }

  /**
   * Use this method to set the Icons for this Legend when
   * you want to directly assign the value as an object.  <strong>This is NOT
   * creating the value as an Expression as this method does NOT set the
   * ValueExpression.</strong>
   *
   * @param icons the icons property
   */
  public final void setIcons(String[] icons)
  {
    setProperty(ICONS_KEY,  icons);
  }

  /**
   * Get the IconLabels property for this legend.
   *
   * @return the iconLabels property
   */
  public final String[] getIconLabels()
  {
    return ComponentUtils.resolveStringArray(getProperty(ICON_LABELS_KEY));
  }

  /**
   * Use this method to set the IconLabels for this Legend when
   * you want to directly assign the value as an object.  <strong>This is NOT
   * creating the value as an Expression as this method does NOT set the
   * ValueExpression.</strong>
   *
   * @param labels the iconLabels property
   */
  public final void setIconLabels(String[] labels)
  {
    setProperty(ICON_LABELS_KEY, labels);
  }

  /**
   * Get the Keys property for this legend.
   *
   * @return the keys property
   */
  public final String[] getKeys()
  {
    return ComponentUtils.resolveStringArray(getProperty(KEYS_KEY));
  }

  /**
   * Use this method to set the Keys for this Legend when
   * you want to directly assign the value as an object.  <strong>This is NOT
   * creating the value as an Expression as this method does NOT set the
   * ValueExpression.</strong>
   *
   * @param keys the keys property
   */ 
  public final void setKeys(String[] keys)
  {
    setProperty(KEYS_KEY, keys);
  }

  /**
   * Get the Labels for the legend values.
   *
   * @return the labels
   */
  public final String[] getLabels()
  {
    return ComponentUtils.resolveStringArray(getProperty(LABELS_KEY));
  }

  /**
   * Use this method to set the labels for the legend when
   * you want to directly assign the value as an object.  <strong>This is NOT
   * creating the value as an Expression as this method does NOT set the
   * ValueExpression.</strong>
   *
   * @param labels the labels property
   */ 
  public final void setLabels(String[] labels)
  {
    setProperty(LABELS_KEY, labels);
  }

  /**
    * If set to false this component is not visible.
    * <p>
    * 
    * @default true 
    */
  public final boolean isVisible()
  {
    // An unset visible property counts as true.
    return ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  /**
   * Use this method to set the visible property to the Legend
   * @param visible whether this component is visible
   */
  public final void setVisible(boolean visible)
  {
    setProperty(VISIBLE_KEY, visible);
  }

  /**
    * Gets the number of sub-rows for this legend.
    * <p>
    * 
    * @default 0 
    */
  public final int getRows()
  {
    // An unset rows property counts as 0.
    return ComponentUtils.resolveInteger(getProperty(ROWS_KEY), 0);
  }


  public final void setRows(int rows)
  {
    setProperty(ROWS_KEY, rows);
  }

  // temporarily reparents this legend to the enclosing Gantt so the
  // attribute change is recorded against it
  @Override
  protected void addAttributeChange(String name, Object value)
  {
    // With no parent, nothing is recorded. When the parent is not a UIGantt, the grandparent must
    // be one, or the cast throws ClassCastException.
    UIComponent oldParent = getParent();
    if (oldParent != null)
    {
      try
      {
        if(!(oldParent instanceof UIGantt))
        {
          UIGantt newParent = (UIGantt)oldParent.getParent();
          setParent(newParent);
        }
        super.addAttributeChange(name, value);
      }
      finally
      {
          // Runs even when recording throws, so the legend always ends up under its original
          // parent.
          setParent(oldParent);
      }
    }
  }
  
  private boolean isELExpression(String str)
  {
    // Requires both a "#{" or "${" prefix and a closing brace. For example, "#{row.name}" matches
    // and "#{row.name" does not.
    if (str != null && ((str.startsWith("#{") ||
                         str.startsWith("${"))
                        && str.endsWith("}")))
    {
      return true;
    }
    return false;
  }

  /**
   * setValue skips keys equal to this token and never resolves them against the value.
   */
  @Concealed
  public static final String TIMEZONE_TOKEN = "%timezone%";

}
