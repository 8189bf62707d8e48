// Stand-in for the DVT faces runtime (not served by any registry): the hierarchy viewer: a tree of nodes drawn as a diagram, one node stamp per row.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import oracle.adf.view.rich.event.ClientListenerSet;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** The hierarchy viewer: a tree of nodes drawn as a diagram, one node stamp per row. */
public class UIHierarchyViewer extends UIXTree
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXTree.TYPE);
  public static final PropertyKey LAYOUT_KEY = TYPE.registerKey("layout", String.class, "hier_vert_top");
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey DISPLAY_LEVELS_ANCESTOR_KEY = TYPE.registerKey("displayLevelsAncestor", Integer.class, Integer.valueOf(0));
  public static final PropertyKey DISPLAY_LEVELS_CHILDREN_KEY = TYPE.registerKey("displayLevelsChildren", Integer.class, Integer.valueOf(1));
  public static final PropertyKey LEVEL_FETCH_SIZE_KEY = TYPE.registerKey("levelFetchSize", Integer.class, Integer.valueOf(25));
  public static final PropertyKey CONTROL_PANEL_BEHAVIOR_KEY = TYPE.registerKey("controlPanelBehavior", String.class, "initCollapsed");
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class);
  public static final PropertyKey POPUP_CONTEXT_ROW_KEY_KEY = TYPE.registerKey("popupContextRowKey", Object.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.HierarchyViewer";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.HierarchyViewer";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.HierarchyViewer";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIHierarchyViewer()
  {
    super(RENDERER_TYPE);
  }

  protected UIHierarchyViewer(String rendererType)
  {
    super(rendererType);
  }

  public String getLayout()
  {
    return (String) getProperty(LAYOUT_KEY);
  }

  public void setLayout(String value)
  {
    setProperty(LAYOUT_KEY, value);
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

  public int getDisplayLevelsAncestor()
  {
    return ComponentUtils.resolveInteger(getProperty(DISPLAY_LEVELS_ANCESTOR_KEY), 0);
  }

  public void setDisplayLevelsAncestor(int value)
  {
    setProperty(DISPLAY_LEVELS_ANCESTOR_KEY, Integer.valueOf(value));
  }

  public int getDisplayLevelsChildren()
  {
    return ComponentUtils.resolveInteger(getProperty(DISPLAY_LEVELS_CHILDREN_KEY), 1);
  }

  public void setDisplayLevelsChildren(int value)
  {
    setProperty(DISPLAY_LEVELS_CHILDREN_KEY, Integer.valueOf(value));
  }

  public int getLevelFetchSize()
  {
    return ComponentUtils.resolveInteger(getProperty(LEVEL_FETCH_SIZE_KEY), 25);
  }

  public void setLevelFetchSize(int value)
  {
    setProperty(LEVEL_FETCH_SIZE_KEY, Integer.valueOf(value));
  }

  public String getControlPanelBehavior()
  {
    return (String) getProperty(CONTROL_PANEL_BEHAVIOR_KEY);
  }

  public void setControlPanelBehavior(String value)
  {
    setProperty(CONTROL_PANEL_BEHAVIOR_KEY, value);
  }

  public ClientListenerSet getClientListeners()
  {
    return (ClientListenerSet) getProperty(CLIENT_LISTENERS_KEY);
  }

  public void setClientListeners(ClientListenerSet value)
  {
    setProperty(CLIENT_LISTENERS_KEY, value);
  }

  public Object getPopupContextRowKey()
  {
    return getProperty(POPUP_CONTEXT_ROW_KEY_KEY);
  }

  public void setPopupContextRowKey(Object value)
  {
    setProperty(POPUP_CONTEXT_ROW_KEY_KEY, value);
  }

  /**
   * Keeps a value the user chose on the client (layout, client state...) for the session: it is set
   * on the component and recorded with the request's change manager.
   */
  public void saveToSessionChangeManager(String name, Object value)
  {
    getAttributes().put(name, value);
    RequestContext.getCurrentInstance().getChangeManager()
      .addComponentChange(getFacesContext(), this, new AttributeComponentChange(name, value));
  }

  /** The first child of the class, or null. */
  public <T> T findChildComponent(FacesContext context, Class<T> type)
  {
    for (UIComponent child : getChildren())
      if (type.isInstance(child))
        return type.cast(child);
    return null;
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
