/*
 * Binds a diagram node tag's attributes to its component. Each setter stores an EL expression.
 * setProperties copies every non-null one onto the FacesBean under the matching UIDiagramNode key,
 * after the superclass has applied its own properties, and release drops them all. Nothing here
 * links one attribute to another, so adding one takes four steps: a field, a setter, a guarded
 * copy in setProperties and a reset in release.
 */
package oracle.adfinternal.view.faces.bi.taglib.diagram;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.diagram.UIDiagramNode;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * Tag for diagram node that is nested in a DiagramNodes component
 */
public class DiagramNodeTag extends UIXComponentELTag 
{     

    // *-- members
  protected ValueExpression m_width;
  protected ValueExpression m_height;
  protected ValueExpression m_facetName;
  protected ValueExpression m_showDisclose;
  protected ValueExpression m_showIsolate;
  protected ValueExpression m_showDrill;
  protected ValueExpression m_showStack;
  protected ValueExpression m_showNodeActions;
  protected ValueExpression m_shortDesc;
  protected ValueExpression m_nodeId;
  protected ValueExpression m_selectable;
  protected ValueExpression m_containerId;
  protected ValueExpression m_containerBehavior;
  protected ValueExpression m_layout;
  protected ValueExpression m_label;
  protected ValueExpression m_readOnly;
  protected ValueExpression m_draggable;
  protected ValueExpression m_containerStyle;
  protected ValueExpression m_overviewStyle;
  protected ValueExpression m_overviewContainerStyle;
  /**
   * Unlike the protected fields above, the two flavor fields are private and their setters are not
   * final, so a subclass can override how they are stored but cannot read them directly.
   */
  private ValueExpression m_dropFlavors;
  private ValueExpression m_dragFlavor;

    // *-- methods
    
  public String getComponentType() {
    // The same string serves as component type and renderer type, which JSF uses to create the
    // component and choose its renderer.
    return "oracle.dss.adf.diagram.DiagramNode";
  }

  public String getRendererType() {
    return "oracle.dss.adf.diagram.DiagramNode";
  }

  /**
   * The JSP container calls a setter only for an attribute written on the tag, so an omitted
   * attribute leaves its field null.
   */
  public final void setWidth(ValueExpression width) {
    m_width = width;
  }
  public final void setHeight(ValueExpression height) {
    m_height = height;
  }
  public final void setFacetName(ValueExpression facetName) {
    m_facetName = facetName;
  }
  public final void setShowDisclose(ValueExpression showDisclose) {
    m_showDisclose = showDisclose;
  }
  public final void setShowIsolate(ValueExpression showIsolate) {
    m_showIsolate = showIsolate;
  }
    public final void setShowDrill(ValueExpression showDrill) {
    m_showDrill = showDrill;
  }
    public final void setShowStack(ValueExpression showStack) {
    m_showStack = showStack;
  }
    public final void setShowNodeActions(ValueExpression showNodeActions) {
    m_showNodeActions = showNodeActions;
  }
  public final void setShortDesc(ValueExpression shortDesc) {
    m_shortDesc = shortDesc;
  }
  public final void setNodeId(ValueExpression nodeId) {
    m_nodeId = nodeId;
  }
  public final void setSelectable(ValueExpression selectable) {
    m_selectable = selectable;
  }
  public final void setReadOnly(ValueExpression readOnly) {
    m_readOnly = readOnly;
  }
  public final void setContainerId(
          ValueExpression containerId) {
     m_containerId = containerId;
  }
  public final void setContainerBehavior(
         ValueExpression containerBehavior) {
    m_containerBehavior = containerBehavior;
  }
  public final void setLayout(ValueExpression layout) {
    m_layout = layout;
  }
  public final void setLabel(ValueExpression label) {
    m_label = label;
  }
  public final void setDraggable(ValueExpression draggable) {
    m_draggable = draggable;
  }
  public final void setContainerStyle(
          ValueExpression containerStyle) {
    m_containerStyle = containerStyle;
  }
  public final void setOverviewStyle(
          ValueExpression overviewStyle) {
    m_overviewStyle = overviewStyle;
  }
  public final void setOverviewContainerStyle(
                    ValueExpression overviewContainerStyle) {
    m_overviewContainerStyle = overviewContainerStyle;
  }
  public void setDropFlavors(
          ValueExpression dropFlavors) {
    m_dropFlavors = dropFlavors;
  }
  public void setDragFlavor(
          ValueExpression dragFlavor) {
     m_dragFlavor = dragFlavor;
   }
  /**
   * Moves the stored expressions onto the bean of the component this tag creates.
   */
  protected void setProperties(FacesBean bean) {
    
    // The superclass runs first, so for any key set both there and below, this tag's value is the
    // one kept.
    super.setProperties(bean);
    
    // Each guard skips an attribute that was never given, so the bean receives nothing from this
    // tag for that key.
    if (m_width != null) {
      setProperty(bean, UIDiagramNode.WIDTH_KEY, m_width);
    }
    if (m_height != null) {
      setProperty(bean, UIDiagramNode.HEIGHT_KEY, m_height);
    }
    if (m_facetName != null) {
      setProperty(bean, UIDiagramNode.FACET_NAME_KEY, m_facetName);
    }
    if (m_showDisclose != null) {
      setProperty(bean, UIDiagramNode.SHOW_DISCLOSE_KEY, m_showDisclose);
    }
    if (m_showIsolate != null) {
      setProperty(bean, UIDiagramNode.SHOW_ISOLATE_KEY, m_showIsolate);
    }
    if (m_showDrill != null) {
      setProperty(bean, UIDiagramNode.SHOW_DRILL_KEY, m_showDrill);
    }
    if (m_showStack != null) {
      setProperty(bean, UIDiagramNode.SHOW_STACK_KEY, m_showStack);
    }
    if (m_showNodeActions != null) {
      setProperty(bean, UIDiagramNode.SHOW_NODE_ACTIONS_KEY, m_showNodeActions);
    }
    if (m_shortDesc != null) {
      setProperty(bean, UIDiagramNode.SHORT_DESC_KEY, m_shortDesc);
    }
    if (m_nodeId != null) {
      setProperty(bean, UIDiagramNode.NODE_ID_KEY, m_nodeId);
    }
    if (m_selectable != null) {
      setProperty(bean, UIDiagramNode.SELECTABLE_KEY, m_selectable);
    }
    if (m_readOnly != null) {
      setProperty(bean, UIDiagramNode.READ_ONLY_KEY, m_readOnly);
    }
    if (m_containerId != null) {
       setProperty(bean, UIDiagramNode.CONTAINER_ID_KEY, m_containerId);
     }
    if (m_containerBehavior != null) {
      setProperty(bean, UIDiagramNode.CONTAINER_BEHAVIOR_KEY, m_containerBehavior);
    }
    if (m_layout != null) {
      setProperty(bean, UIDiagramNode.LAYOUT_KEY, m_layout);
    }
    if (m_label != null) {
      setProperty(bean, UIDiagramNode.LABEL_KEY, m_label);
    }
    if (m_draggable != null) {
      setProperty(bean, UIDiagramNode.DRAGGABLE_KEY, m_draggable);
    }
    if (m_containerStyle != null) {
      setProperty(bean, UIDiagramNode.CONTAINER_STYLE_KEY, m_containerStyle);
    }
    if (m_overviewStyle != null) {
      setProperty(bean, UIDiagramNode.OVERVIEW_STYLE_KEY, m_overviewStyle);
    }
    if (m_overviewContainerStyle != null) {
        setProperty(bean, 
                    UIDiagramNode.OVERVIEW_CONTAINER_STYLE_KEY, 
                    m_overviewContainerStyle);
    }
    // The flavor attributes are copied like the rest; whether a value is literal or EL is handled
    // inside setProperty, not here.
    if (m_dropFlavors != null) {
      setProperty(bean, UIDiagramNode.DROP_FLAVORS_KEY, m_dropFlavors);
    }
    if (m_dragFlavor != null) {
     setProperty(bean, UIDiagramNode.DRAG_FLAVOR_KEY, m_dragFlavor);
   }
    }
   
       public void release() {
       // Clearing every field after the superclass release means a handler reused for another node
       // tag starts empty, so one node's values cannot pass the null checks in setProperties for
       // the next.
       super.release();
       m_width = null;
       m_height = null;
       m_facetName = null;
       m_showDisclose = null;
       m_showIsolate = null;
       m_showDrill = null;
       m_showStack = null;
       m_showNodeActions = null;
       m_shortDesc = null;
       m_nodeId = null;
       m_selectable = null;
       m_containerId = null;
       m_containerBehavior = null;
       m_layout = null;
       m_label = null;
       m_readOnly = null;
       m_draggable = null;
       m_containerStyle = null;
       m_overviewStyle = null;
       m_overviewContainerStyle = null;
       m_dropFlavors = null;
       m_dragFlavor = null;
     }
    
    }
