package oracle.adf.view.faces.bi.component.palette;

import oracle.dss.legend.shared.Legend;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Legend panel component. Its Legend model lives in a plain field, outside the FacesBean, so the
 * property keys below do not cover it.
 */
public class UIPalette extends UIXComponentBase
{

    /**
     * Standard FacesBean type.
     */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXComponentBase.TYPE);

  public static final String COMPONENT_FAMILY =
      "oracle.dss.adf.palette.Palette";
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.palette.Palette";

  // Constants for display property
  public static final String SHOW_HIDE_DISPLAY = "showHide";
  public static final String FIXED_DISPLAY = "fixed";

  /**
   * Fallback that getDisplay returns when no display value is set.
   */
  protected static final String DEFAULT_LEGEND_DISPLAY = SHOW_HIDE_DISPLAY;


    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
    return COMPONENT_FAMILY;
    }
    
    /**
     * Renderer type is the family string.
     */
    public String getRendererType()
    {
      return COMPONENT_FAMILY;
    }

    public static final PropertyKey LABEL_KEY =
      TYPE.registerKey("label", String.class);

    public static final PropertyKey DISCLOSED_KEY =
      TYPE.registerKey("disclosed", Boolean.class);

    // wrap or overflow
    public static final PropertyKey NO_WRAP_KEY =
      TYPE.registerKey("noWrap", Boolean.class);

    // Are we a fixed panel, or hide/showable.
    public static final PropertyKey DISPLAY_KEY =
      TYPE.registerKey("display", String.class);

    // Max width for the legend panel.
    public static final PropertyKey MAX_WIDTH_KEY =
      TYPE.registerKey("maxWidth", String.class);

    /**
     * Runs after the field initializer that sets model to null, so every new palette starts with
     * its own Legend.
     */
    public UIPalette()
    {
      model = new Legend();
    }

    // Disclosed by default.
    public boolean isDisclosed()
    {
      return ComponentUtils.resolveBoolean(getProperty(DISCLOSED_KEY), true);
    }

    public void setDisclosed(boolean disclosed)
    {
      setProperty(DISCLOSED_KEY, disclosed);
    }


    public String getDisplay()
    {
        // Returns "showHide" when the property is unset.
        return ComponentUtils.resolveString(getProperty(DISPLAY_KEY), DEFAULT_LEGEND_DISPLAY);

    }
    public void setDisplay(String display)
    {
      setProperty(DISPLAY_KEY, display);
    }


  // Should the legend items wrap or scroll when the length exceeds the available space.
    public boolean isNoWrap()
    {
      // An unset property resolves to false.
      return ComponentUtils.resolveBoolean(getProperty(NO_WRAP_KEY), false);
    }

    public void setNoWrap(boolean noWrap)
    {
      setProperty(NO_WRAP_KEY, noWrap);
    }

    public String getLabel()
    {
      // No default label: unset reads back as null.
      return ComponentUtils.resolveString(getProperty(LABEL_KEY), null);
    }

    public void setLabel(String label)
    {
      setProperty(LABEL_KEY,label);
    }

  public String getMaxWidth()
  {
    // No default width: unset reads back as null.
    return ComponentUtils.resolveString(getProperty(MAX_WIDTH_KEY), null);
  }

  public void setMaxWidth(String maxWidth)
  {
    setProperty(MAX_WIDTH_KEY,maxWidth);
  }


    protected FacesBean.Type getBeanType() 
    { 
        return TYPE; 
    }

  /** 
   * Set the legend data model for this legend control.
   * @param model  legend model
   */

  public void setModel(Legend model)
  {
    // Null is accepted; getModel then returns null.
    this.model = model;
  }

  /** 
   * Get the legend data model for this legend control.
   * @return legend model
   */

  public Legend getModel()
  {
    return model;
  }

  // legend model
  private Legend model = null;

}
