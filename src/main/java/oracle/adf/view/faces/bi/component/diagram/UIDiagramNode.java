package oracle.adf.view.faces.bi.component.diagram;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Diagram node data
 */
public class UIDiagramNode extends UIXComponentBase
{
  /**
   * Extends the base component's bean type, so the keys registered here are added to the inherited
   * ones.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  /**
   * Custom attribute for the width of this node
   */
  public static final PropertyKey WIDTH_KEY = TYPE.registerKey("width",
                                                               Integer.class);
  /**
   * Custom attribute for the height of this node
   */
  public static final PropertyKey HEIGHT_KEY = TYPE.registerKey("height",
                                                                Integer.class);

  /**
   * Custom attribute for the facetName of this node, this is the name of the facet
   * displayed at different zoomed levels.
   */
  public static final PropertyKey FACET_NAME_KEY = TYPE.registerKey("facetName",
                                                                    String.class);

  /**
   * BooleanView component attribute for whether to show the disclose button on
   * a diagram container node
   */
  public static final PropertyKey SHOW_DISCLOSE_KEY = TYPE.registerKey("showDisclose",
                                                                    Boolean.class, Boolean.TRUE);

  /**
   * BooleanView component attribute for whether to show the isolate button on
   * a diagram container node
   */
  public static final PropertyKey SHOW_ISOLATE_KEY = TYPE.registerKey("showIsolate",
                                                                      Boolean.class, Boolean.TRUE);

  /**
   * BooleanView component attribute for whether to show the drill in and drill out
   * buttons on a diagram node
   */
  public static final PropertyKey SHOW_DRILL_KEY = TYPE.registerKey("showDrill",
                                                                    Boolean.class, Boolean.TRUE);

  /**
   * BooleanView component attribute for whether to show the stack button on
   * a diagram container node
   */
  public static final PropertyKey SHOW_STACK_KEY = TYPE.registerKey("showStack",
                                                                    Boolean.class, Boolean.TRUE);

  /**
   * BooleanView component attribute for whether to show all the action buttons on a container node
   */
  public static final PropertyKey SHOW_NODE_ACTIONS_KEY = TYPE.registerKey("showNodeActions",
                                                                           Boolean.class, Boolean.TRUE);

  /**
   * Custom attribute for the short description for accessibility purposes
   */
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc",
                                                                   String.class);
  /**
   * Custom attribute for the id of the group represented by this node
   */
  public static final PropertyKey NODE_ID_KEY = TYPE.registerKey("nodeId",
                                                                 Object.class);
   /**
    * Selectable attribute, if true this node can be selected for actions
    */
   public static final PropertyKey SELECTABLE_KEY = TYPE.registerKey("selectable",
                                                                     Boolean.class, Boolean.TRUE);
  /**
   * Read-only attribute for nodes in the diagram
   */
  public static final PropertyKey READ_ONLY_KEY = TYPE.registerKey("readOnly",
                                                                   Boolean.class, Boolean.FALSE);
  /**
   * Custom attribute for the id of the group containing the group attached
   * to this node
   */
  public static final PropertyKey CONTAINER_ID_KEY = TYPE.registerKey("containerId",
                                                                 Object.class);
  /**
   * Custom attribute for the behavior of the container for this node, undefined means this node
   * displays itself in an appropriate manner, e.g. a group if it is the containerId target of another
   * node, otherwise it displays itself as a node.  Setting this attribute causes the behavior of
   * this node to be forced to a specific behavior, e.g. this node will be a collapsed group
   * if this is set to stack
   */
  public static final PropertyKey CONTAINER_BEHAVIOR_KEY = TYPE.registerKey("containerBehavior",
                                                                      String.class);
  /**
   * The strategy for node's layout
   */
  public static final PropertyKey LAYOUT_KEY = TYPE.registerKey("layout",
                                                                String.class);
  /**
   * The label string to display for this node
   */
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label",
                                                               String.class);

  /**
   * Drag and drop attribute for this node
   */
  public static final PropertyKey DRAGGABLE_KEY;

  /**
   * Style to be applied when this node is rendered in a group
   */
  public static final PropertyKey CONTAINER_STYLE_KEY;

  /**
   * Style to be applied on the overview rendering of this node
   */
  public static final PropertyKey OVERVIEW_STYLE_KEY;

  /**
   * Style applied in the overview when this node is rendered in a group overview
   */
  public static final PropertyKey OVERVIEW_CONTAINER_STYLE_KEY;

  /**
   * The drag flavor is a single string, while the drop flavors may hold several values; see
   * getDropFlavors.
   */
  public static final PropertyKey DRAG_FLAVOR_KEY;
  public static final PropertyKey DROP_FLAVORS_KEY; 
 
 /**
  * Custom attribute for client listeners added to nodes/groups in diagrams
  */
  public static final PropertyKey CLIENT_LISTENERS_KEY;
  /**
   * Runs after the field initializers above, in source order, so these keys are registered after
   * those. Moving a registration changes the order in which keys are added to TYPE.
   */
  static
  {
    DRAGGABLE_KEY = TYPE.registerKey("draggable", String.class);

    CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, 1);
   
    CONTAINER_STYLE_KEY = TYPE.registerKey("containerStyle", String.class);

    OVERVIEW_STYLE_KEY = TYPE.registerKey("overviewStyle", String.class);

    OVERVIEW_CONTAINER_STYLE_KEY = TYPE.registerKey("overviewContainerStyle", String.class);

    DRAG_FLAVOR_KEY = TYPE.registerKey("dragFlavor", String.class);
    DROP_FLAVORS_KEY = TYPE.registerKey("dropFlavors", String.class);
  }

  public static final String COMPONENT_FAMILY = "oracle.dss.adf.diagram.DiagramNode";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.diagram.DiagramNode";

  public UIDiagramNode()
  {
    super(COMPONENT_FAMILY);
  }

  /**
   * Overrides the base bean type so property lookups use the keys registered on TYPE.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  /**
   * <p>Get the renderer type for this UIComponent.</p>
   */
  public String getRendererType()
  {
    // The same string as the family and the component type; the constructor passes it as the
    // renderer type too.
    return COMPONENT_TYPE;
  }


  /**
   * Set the width of this node
   */
  public void setWidth(int width)
  {
    // The int is boxed when stored, so this setter cannot return the width to unset.
    setProperty(WIDTH_KEY, width);
  }

  /**
   * Get the width of this node
   */
  public int getWidth()
  {
    // An unset width resolves to 0.
    return ComponentUtils.resolveInteger(getProperty(WIDTH_KEY));
  }

  /**
   * Set the height of this node
   */
  public void setHeight(int height)
  {
    setProperty(HEIGHT_KEY, height);
  }

  /**
   * Get the height of this node
   */
  public int getHeight()
  {
    // An unset height resolves to 0.
    return ComponentUtils.resolveInteger(getProperty(HEIGHT_KEY));
  }
  
  /**
   * Set the facetName of this node
   * @param fn the name of the facet to display
   */
  public void setFacetName(String fn)
  {
    setProperty(FACET_NAME_KEY, fn);
  }

  /**
   * Get the facetName of this node
   */
  public String getFacetName()
  {
    // The default is the 100% zoom unit facet name
    return ComponentUtils.resolveString(getProperty(FACET_NAME_KEY), "zoom100");
  }

  /**
   * By default, this is true. If set to false, this container node will not
   * display the disclose button.
   */
  public final boolean isShowDisclose()
  {
    // Unset resolves to true, matching the default registered on the key.
    return ComponentUtils.resolveBoolean(getProperty(SHOW_DISCLOSE_KEY), true);
  }

  public final void setShowDisclose(boolean showDisclose)
  {
    setProperty(SHOW_DISCLOSE_KEY, showDisclose);
  }

  /**
   * By default, this is true. If set to false, this container node will not
   * display the isolate button.
   */
  public final boolean isShowIsolate()
  {
    return ComponentUtils.resolveBoolean(getProperty(SHOW_ISOLATE_KEY), true);
  }

  public final void setShowIsolate(boolean showIsolate)
  {
    // Stores the shared Boolean constants. The stored value is the same as the autoboxing in
    // setShowDisclose gives.
    setProperty(SHOW_ISOLATE_KEY, showIsolate ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * By default, this is true. If set to false, this node will not
   * display the drill in/out buttons.
   */
  public final boolean isShowDrill()
  {
    return ComponentUtils.resolveBoolean(getProperty(SHOW_DRILL_KEY), true);
  }

  public final void setShowDrill(boolean showDrill)
  {
    setProperty(SHOW_DRILL_KEY, showDrill ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * By default, this is true. If set to false, this container node will not
   * display the stack button.
   */
  public final boolean isShowStack()
  {
    return ComponentUtils.resolveBoolean(getProperty(SHOW_STACK_KEY), true);
  }

  public final void setShowStack(boolean showStack)
  {
    setProperty(SHOW_STACK_KEY, showStack ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * By default, this is true. If set to false, this container node will not
   * display any node action buttons.
   */
  public final boolean isShowNodeActions()
  {
    // Unset resolves to true. This getter reads only its own key.
    return ComponentUtils.resolveBoolean(getProperty(SHOW_NODE_ACTIONS_KEY), true);
  }

  public final void setShowNodeActions(boolean showNodeActions)
  {
    setProperty(SHOW_NODE_ACTIONS_KEY, showNodeActions ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Set the short description string for this node for accessibility
   */
  public void setShortDesc(String shortDesc)
  {
    setProperty(SHORT_DESC_KEY, shortDesc);
  }

  /**
   * Get the short description string of this node for accessibility
   */
  public String getShortDesc()
  {
    // Null when unset.
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY), null);
  }
  
  /**
   * Set the Id of the group for this node.
   */
  public void setNodeId(Object nodeId)
  {
    setProperty(NODE_ID_KEY, nodeId);
  }

  /**
   * Get the Id of the group for this node.
   */
  public Object getNodeId()
  {
    // Returned as stored, without resolution, so the id may be of any type, or null when unset.
    return getProperty(NODE_ID_KEY);
  }
  
  /**
   * Get the selectable value of this node
   */
  public final boolean isSelectable()
  {
    // Unset resolves to true, matching the key's registered default.
    return ComponentUtils.resolveBoolean(getProperty(SELECTABLE_KEY), true);
  }

  /**
   * Set the selectable value for this node
   */
  public final void setSelectable(boolean selectable)
  {
    setProperty(SELECTABLE_KEY, selectable);
  }

  public final boolean isReadOnly()
  {
    // Unset resolves to false, unlike the show and selectable flags, which default to true.
    return ComponentUtils.resolveBoolean(getProperty(READ_ONLY_KEY), false);
  }

  public final void setReadOnly(boolean readOnly)
  {
    setProperty(READ_ONLY_KEY, readOnly);
  }
  
  /**
   * Set the Id of the group containing this node in hierarchical mode.
   */
  public void setContainerId(Object containerId)
  {
    setProperty(CONTAINER_ID_KEY, containerId);
  }

  /**
   * Get the Id of the group containing this node in hierarchical mode.
   */
  public Object getContainerId()
  {
    // Returned as stored, so any object type may be used as the container id. Null means no
    // container is set.
    return getProperty(CONTAINER_ID_KEY);
  }

  /**
   * Set the strategy for containing this node in a group, allows over-riding of default
   * node stacking/hierarchy strategy
   */
  public void setContainerBehavior(String containerBehavior)
  {
    setProperty(CONTAINER_BEHAVIOR_KEY, containerBehavior);
  }

  /**
   * Get the strategy for containing this node in a group, allows over-riding of default
   * node stacking/hierarchy strategy
   */
  public String getContainerBehavior()
  {
    // Null when unset.
    return ComponentUtils.resolveString(getProperty(CONTAINER_BEHAVIOR_KEY));
  }

  /**
   * The strategy for node's layout
   */
  public final void setLayout(String layout)
  {
    setProperty(LAYOUT_KEY, layout);
  }

  public final String getLayout()
  {
    return ComponentUtils.resolveString(getProperty(LAYOUT_KEY));
  }


  /**
   * The label string to display for this node
   */
  public final void setLabel(String label)
  {
    setProperty(LABEL_KEY, label);
  }

  public final String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY));
  }

  /**
   * Set the draggable value of this node.
   */
  public void setDraggable(String draggable)
  {
    setProperty(DRAGGABLE_KEY, draggable);
  }

  /**
   * Get the draggable value of this node.
   */
  public String getDraggable()
  {
    return ComponentUtils.resolveString(getProperty(DRAGGABLE_KEY));
  }

  /**
   * Style to be applied when this node is rendered in a group
   */
  public void setContainerStyle(String containerStyle)
  {
    setProperty(CONTAINER_STYLE_KEY, containerStyle);
  }

  /**
   * Style to be applied when this node is rendered in a group
   */
  public String getContainerStyle()
  {
    return ComponentUtils.resolveString(getProperty(CONTAINER_STYLE_KEY));
  }

  /**
   * Style to be applied in overview when this node is rendered
   */
  public void setOverviewStyle(String overviewStyle)
  {
    setProperty(OVERVIEW_STYLE_KEY, overviewStyle);
  }

  /**
   * Style to be applied in overview when this node is rendered
   */
  public String getOverviewStyle()
  {
    return ComponentUtils.resolveString(getProperty(OVERVIEW_STYLE_KEY));
  }

  /**
   * Style applied in the overview when this node is rendered in a group overview
   */
  public void setOverviewContainerStyle(String overviewContainerStyle)
  {
    setProperty(OVERVIEW_CONTAINER_STYLE_KEY, overviewContainerStyle);
  }

  /**
   * Style applied in the overview when this node is rendered in a group overview
   */
  public String getOverviewContainerStyle()
  {
    return ComponentUtils.resolveString(getProperty(OVERVIEW_CONTAINER_STYLE_KEY));
  }
  
  public final String[] getDropFlavors()
  {
    // Accepts either a space-separated string or a string array. Any other stored type, or no
    // value, gives null.
    Object o = getProperty(DROP_FLAVORS_KEY);
    String[] ret = null;
    
    if (o instanceof String)
    {
      // Splits on single spaces, so "a b" gives two flavors while "a  b" gives three, the middle
      // one empty. A leading space gives an empty first entry.
      ret = ((String)o).split(" ");
    }
    else if (o instanceof String[])
    {
      // The stored array itself is returned, so changing its elements changes the stored value.
      ret = (String[])o;
    }
    
    return ret;
  }
  
  public final void setDropFlavors(String[] dropFlavors)
  {
    // Stores the array as given. getDropFlavors also accepts a stored space-separated string.
    this.setProperty(DROP_FLAVORS_KEY, dropFlavors);
  }
  
  public final String getDragFlavor()
  {
    return ComponentUtils.resolveString(getProperty(DRAG_FLAVOR_KEY));
  }
  
  public final void setDragFlavor(String dragFlavor)
  {
    this.setProperty(DRAG_FLAVOR_KEY, dragFlavor);
  }
}
