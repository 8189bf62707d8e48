/*
 * Keeps a palette link's appearance settings (color, width, length, line style, and start and end
 * connector types) and its short description as string properties in a FacesBean. Each appearance
 * getter resolves its key through ComponentUtils.resolveString and falls back to a protected
 * DEFAULT_ constant when nothing is set. The short description falls back to null. Width and
 * length are held as strings, so any numeric parsing is left to whatever reads them.
 */
package oracle.adf.view.faces.bi.component.palette;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIPaletteLink extends UIXComponentBase
{

  /**
   * Standard FacesBean type.
   */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXComponentBase.TYPE);

  public static final String COMPONENT_FAMILY = "oracle.dss.adf.palette.PaletteLink";

  public static final String COMPONENT_TYPE =
  "oracle.dss.adf.palette.PaletteLink";

  public UIPaletteLink()
  {
    // Passes the family id to the base constructor as the renderer type, although getRendererType
    // below does not consult it.
    super(COMPONENT_FAMILY);
  }

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
    
  }

    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
    return COMPONENT_FAMILY;
    }

    public String getRendererType()
    {
       // Returns COMPONENT_TYPE, which holds the same string as COMPONENT_FAMILY, regardless of
       // the renderer type given in the constructor.
       return COMPONENT_TYPE;
    }


  public static final PropertyKey LINK_COLOR_KEY =
      TYPE.registerKey("linkColor", String.class);

  public static final PropertyKey LINK_WIDTH_KEY =
      TYPE.registerKey("linkWidth", String.class);

  public static final PropertyKey LINK_LENGTH_KEY =
      TYPE.registerKey("linkLength", String.class);

  public static final PropertyKey LINK_STYLE_KEY =
      TYPE.registerKey("linkStyle", String.class);

  public static final PropertyKey END_CONNECTOR_TYPE_KEY =
    TYPE.registerKey("endConnectorType", String.class);

  public static final PropertyKey START_CONNECTOR_TYPE_KEY = 
      TYPE.registerKey("startConnectorType", String.class);

  /**
   * The getters apply these defaults when a key has no value. For example, a link with no
   * linkLength or linkStyle set reports "28" from getLinkLength and "solid" from getLinkStyle.
   */
  protected static final String DEFAULT_LINK_COLOR = "#000000";
  protected static final String DEFAULT_LINK_STYLE = "solid";
  protected static final String DEFAULT_LINK_WIDTH ="1";
  protected static final String DEFAULT_LINK_LENGTH ="28";
  protected static final String DEFAULT_END_CONNECTOR_TYPE = "none";
  protected static final String DEFAULT_START_CONNECTOR_TYPE = "none";

  // Short description string
  public static final PropertyKey SHORT_DESC_KEY =
      TYPE.registerKey("shortDesc", String.class);

  public String getLinkWidth()
  {
    // An unset width resolves to DEFAULT_LINK_WIDTH, "1". A set value is returned in its string
    // form.
    return ComponentUtils.resolveString(getProperty(LINK_WIDTH_KEY),
                                        DEFAULT_LINK_WIDTH);
  }

  public void setLinkWidth(String linkWidth)
  {
    setProperty(LINK_WIDTH_KEY, linkWidth);
  }

  public String getLinkLength()
  {
    return ComponentUtils.resolveString(getProperty(LINK_LENGTH_KEY),
                                        DEFAULT_LINK_LENGTH);
  }

  public void setLinkLength(String linkLength)
  {
    setProperty(LINK_LENGTH_KEY, linkLength);
  }

  public String getLinkColor()
  {
    return ComponentUtils.resolveString(getProperty(LINK_COLOR_KEY),
                                        DEFAULT_LINK_COLOR);
  }

  public void setLinkColor(String linkColor)
  {
    setProperty(LINK_COLOR_KEY, linkColor);
  }

  public String getLinkStyle()
  {
    return ComponentUtils.resolveString(getProperty(LINK_STYLE_KEY),
                                        DEFAULT_LINK_STYLE);
  }

  public void setLinkStyle(String linkStyle)
  {
    setProperty(LINK_STYLE_KEY, linkStyle);
  }

  public String getEndConnectorType()
  {
    // The two connector getters default to "none" independently, so setting one end leaves the
    // other at its default.
    return ComponentUtils.resolveString(getProperty(END_CONNECTOR_TYPE_KEY),
                                        DEFAULT_END_CONNECTOR_TYPE);
  }

  public void setEndConnectorType(String endConnectorType)
  {
    setProperty(END_CONNECTOR_TYPE_KEY, endConnectorType);
  }

  public String getStartConnectorType()
  {
    return ComponentUtils.resolveString(getProperty(START_CONNECTOR_TYPE_KEY),
                                        DEFAULT_START_CONNECTOR_TYPE);
  }

  public void setStartConnectorType(String startConnectorType)
  {
    setProperty(START_CONNECTOR_TYPE_KEY, startConnectorType);
  }

  public void setShortDesc(String shortDesc)
  {
    setProperty(SHORT_DESC_KEY, shortDesc);
  }

  public String getShortDesc()
  {
    // Unlike the appearance getters, this has no default, so an unset description reads as null.
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY), null);
  }
}
