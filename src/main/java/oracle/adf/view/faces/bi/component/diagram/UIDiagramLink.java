/*
 * Defines a diagram link whose whole state is held in its FacesBean. The width, color, style and
 * connector-type getters fall back to the protected DEFAULT_ constants when unset, and the label
 * and short description resolve to null. The start and end node properties hold arbitrary objects
 * that come back exactly as stored. The two boolean flags fall back to the same defaults their
 * keys are registered with. The component reports COMPONENT_TYPE as both its type and its renderer
 * type, and it adds no phase or event handling of its own.
 */
package oracle.adf.view.faces.bi.component.diagram;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * The AF:Link component visualizes link like lines between diagram
 * nodes.<para/>
 *
 * The look and behavior of each link is customizable, such as, color,
 * arrows, selectability.
 * <para/>
 */
public class UIDiagramLink extends UIXComponentBase {
  /**
   * The component type is passed to the base constructor, and getRendererType returns the same
   * string, so one identifier serves as type, family and renderer type.
   */
  public UIDiagramLink() {
    super(COMPONENT_TYPE);
  }

  protected FacesBean.Type getBeanType() {
    return TYPE;
  }

  public String getFamily() {
    return COMPONENT_FAMILY;
  }

  public String getRendererType() {
    return COMPONENT_TYPE;
  }

  /* Width of the link line, e.g. 1 */
  public String getLinkWidth() {
    // The key is registered as a String and read back as a String. When unset, the result is
    // DEFAULT_LINK_WIDTH, "1".
    return ComponentUtils.resolveString(getProperty(LINK_WIDTH_KEY),
                                        DEFAULT_LINK_WIDTH);
  }

  public void setLinkWidth(String strLinkWdith) {
    setProperty(LINK_WIDTH_KEY, strLinkWdith);
  }

  /* Color of link line, e.g. #FF0000 for red */
  public String getLinkColor() {
    // An unset color resolves to DEFAULT_LINK_COLOR, "#000000".
    return ComponentUtils.resolveString(getProperty(LINK_COLOR_KEY),
                                        DEFAULT_LINK_COLOR);
  }

  public void setLinkColor(String strLinkColor) {
    setProperty(LINK_COLOR_KEY, strLinkColor);
  }

  /* Label on the link line, default is null */
  public String getLabel() {
    // No default is given, so an unset label resolves to null.
    return ComponentUtils.resolveString(getProperty(LINK_LABEL_KEY));
  }

  public void setLabel(String strLinkLabel) {
    setProperty(LINK_LABEL_KEY, strLinkLabel);
  }

  /* Style of link line, e.g. "solid", "dashed" */
  public String getLinkStyle() {
    // An unset style resolves to DEFAULT_LINK_STYLE, "solid".
    return ComponentUtils.resolveString(getProperty(LINK_STYLE_KEY),
                                          DEFAULT_LINK_STYLE);
  }

  public void setLinkStyle(String strLinkStyle) {
    setProperty(LINK_STYLE_KEY, strLinkStyle);
  }


  public String getEndConnectorType() {
      // Both connector getters fall back to "none" when unset.
      return ComponentUtils.resolveString(getProperty(END_CONNECTOR_TYPE_KEY),
                                          DEFAULT_END_CONNECTOR_TYPE);  
}

  public void setEndConnectorType(String endConnectorType) { 
      setProperty(END_CONNECTOR_TYPE_KEY, endConnectorType);
  }
    
    
  public String getStartConnectorType() {
      return ComponentUtils.resolveString(getProperty(START_CONNECTOR_TYPE_KEY),
                                          DEFAULT_START_CONNECTOR_TYPE);  
  }
    
  public void setStartConnectorType(String startConnectorType) {
      setProperty(START_CONNECTOR_TYPE_KEY,startConnectorType );
  }    
    

  public Object getStartNode() {
    // No resolution or conversion is applied. Callers get whatever object the page stored, or null
    // when unset, and the same holds for getEndNode.
    return getProperty(START_NODE_KEY);
  }

  public void setStartNode(Object startNode) {
    setProperty(START_NODE_KEY, startNode);
  }

  public Object getEndNode() {
    return getProperty(END_NODE_KEY);
  }

  public void setEndNode(Object endNode) {
    setProperty(END_NODE_KEY, endNode);
  }

  /**
   * Indicates if a link is selectable.
   */
  public final boolean isSelectable() {
    // The fallback true matches the TRUE registered with SELECTABLE_KEY, so an unset link reads as
    // selectable.
    return ComponentUtils.resolveBoolean(getProperty(SELECTABLE_KEY), true);
  }

  public final void setSelectable(boolean selectable) {
    setProperty(SELECTABLE_KEY, selectable);
  }

  public final boolean isReadOnly() {
      // A link defaults to not read-only, while a diagram defaults to read-only. The two settings
      // come from separate keys on separate components.
      return ComponentUtils.resolveBoolean(getProperty(READ_ONLY_KEY), false);
  }

  public final void setReadOnly(boolean readOnly) {
      setProperty(READ_ONLY_KEY, readOnly);
  }

  public void setShortDesc(String shortDesc) {
      setProperty(SHORT_DESC_KEY, shortDesc);
    }

  public String getShortDesc() {
       // An explicit null default gives the same result as resolving with no fallback: an unset
       // description resolves to null.
       return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY),null);
   }
   
  /**
   * TYPE must stay above the registerKey calls, because static fields initialize in textual order
   * and the key initializers dereference it.
   */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXComponentBase.TYPE);

  public static final String COMPONENT_FAMILY =
    "oracle.dss.adf.diagram.DiagramLink";
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.diagram.DiagramLink";
  public static final PropertyKey LINK_COLOR_KEY =
    TYPE.registerKey("linkColor", String.class);
  public static final PropertyKey LINK_LABEL_KEY =
    TYPE.registerKey("label", String.class);
  public static final PropertyKey LINK_STYLE_KEY =
    TYPE.registerKey("linkStyle", String.class);
  public static final PropertyKey LINK_WIDTH_KEY =
    TYPE.registerKey("linkWidth", String.class);
  public static final PropertyKey END_CONNECTOR_TYPE_KEY =
      TYPE.registerKey("endConnectorType",String.class);
  public static final PropertyKey START_CONNECTOR_TYPE_KEY =
      TYPE.registerKey("startConnectorType",String.class);
  public static final PropertyKey START_NODE_KEY =
    TYPE.registerKey("startNode", Object.class);
  public static final PropertyKey END_NODE_KEY =
    TYPE.registerKey("endNode", Object.class);
  public static final PropertyKey SELECTABLE_KEY =
    TYPE.registerKey("selectable", Boolean.class, Boolean.TRUE);

  public static final PropertyKey READ_ONLY_KEY =
        TYPE.registerKey("readOnly", Boolean.class, Boolean.FALSE);
    
  public static final PropertyKey SHORT_DESC_KEY =
    TYPE.registerKey("shortDesc", String.class);
  /**
   * CAP_NOT_BOUND means the listener set can only be stored directly; it cannot be bound to an
   * expression.
   */
  public static final PropertyKey CLIENT_LISTENERS_KEY =
    TYPE.registerKey("clientListeners", ClientListenerSet.class,
                     PropertyKey.CAP_NOT_BOUND);


  /**
   * These constants are the fallbacks the appearance getters use, so changing one changes what
   * every link with that property unset reports.
   */
  protected static final String DEFAULT_LINK_COLOR = "#000000";
  protected static final String DEFAULT_LINK_STYLE = "solid";
  protected static final String DEFAULT_LINK_WIDTH = "1";
  protected static final String DEFAULT_END_CONNECTOR_TYPE = "none";
  protected static final String DEFAULT_START_CONNECTOR_TYPE = "none";
}
