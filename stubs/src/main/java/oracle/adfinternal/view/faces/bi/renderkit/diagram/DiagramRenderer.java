// Stand-in for the DVT faces runtime (not served by any registry): renderer of the diagram: walks its nodes and links into the options of the client diagram, decodes what the client reports, and the helpers the diagram's parts share.
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.diagram.UIClientLayout;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramLink;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramLinks;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNode;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.HierarchyObjectContext;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * Renders a diagram. Its nodes and links collections are walked into the options ("nodes",
 * "links", "layout", "emptyText"); each walk collects what the visitors find in the diagram's
 * encode context, kept on the diagram under DIAGRAM_ENCODE_CONTEXT.
 *
 * The client reports its state through the property keys "selection", "disclosure",
 * "stackPreview", "stackPreviewPanZoom", "isolate", "popupLaunchContext", "layout", "groupBy",
 * "ungrouped", "hidden", "panZoom" and "rootRowKey"; its events are decoded by DiagramEventUtils.
 */
public class DiagramRenderer extends RichToolkitRenderer
{
  /** The encode context of a diagram, kept on the diagram for a render and its events. */
  public static final PropertyKey DIAGRAM_ENCODE_CONTEXT =
    PropertyKey.createPropertyKey("_diagramEncodeContext");

  /** The row key of the node or link a popup was launched on, kept on the nodes or links. */
  public static final PropertyKey POPUP_CONTEXT_ROWKEY =
    PropertyKey.createPropertyKey("_popupContextRowKey");

  public DiagramRenderer()
  {
    super(UIDiagram.TYPE);
  }

  protected DiagramRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /** The nodes collection of the diagram (its first child of that kind); null when none. */
  public static UIDiagramNodes getDiagramNodes(UIDiagram diagram)
  {
    for (UIComponent child : diagram.getChildren())
    {
      if (child instanceof UIDiagramNodes)
        return (UIDiagramNodes) child;
    }
    return null;
  }

  /** The links collection of the diagram (its first child of that kind); null when none. */
  public static UIDiagramLinks getDiagramLinks(UIDiagram diagram)
  {
    for (UIComponent child : diagram.getChildren())
    {
      if (child instanceof UIDiagramLinks)
        return (UIDiagramLinks) child;
    }
    return null;
  }

  /** The diagram the component is in; null when none. */
  public static UIDiagram getParentDiagram(UIComponent component)
  {
    for (UIComponent c = component; c != null; c = c.getParent())
    {
      if (c instanceof UIDiagram)
        return (UIDiagram) c;
    }
    return null;
  }

  /** The row key of a (prefixed) client row key of the diagram's nodes or links. */
  public static Object getRowKey(FacesContext context, UIXCollection collection, String clientRowKey)
  {
    return DiagramJsonWriter.getRowKey(context, collection, clientRowKey);
  }

  /**
   * Whether only some nodes may be written: during a partial render in which the diagram itself
   * is not a partial target.
   */
  public static boolean isPossibleNodePPR(UIDiagram diagram)
  {
    return _isPartUpdate(diagram);
  }

  /** Whether only some links may be written; see isPossibleNodePPR. */
  public static boolean isPossibleLinkPPR(UIDiagram diagram)
  {
    return _isPartUpdate(diagram);
  }

  /** The paths of the scripts of the diagram's client layouts (their feature names). */
  public static List<String> getCustomJSPaths(UIDiagram diagram)
  {
    List<String> paths = new ArrayList<String>();
    for (UIComponent child : diagram.getChildren())
    {
      if (child instanceof UIClientLayout && child.isRendered())
      {
        String feature = ((UIClientLayout) child).getFeatureName();
        if (feature != null && !paths.contains(feature))
          paths.add(feature);
      }
    }
    return paths;
  }

  /**
   * The encode context of the diagram, made (with the node and link stamps of the diagram) when it
   * has none; the client event, when given, is the one being handled.
   */
  static DiagramEncodeContext getDiagramEncodeContext(UIDiagram diagram, ClientEvent event)
  {
    FacesBean bean = diagram.getFacesBean();
    DiagramEncodeContext context = (DiagramEncodeContext) bean.getProperty(DIAGRAM_ENCODE_CONTEXT);
    if (context == null)
    {
      context = new DiagramEncodeContext();
      UIDiagramNodes nodes = getDiagramNodes(diagram);
      if (nodes != null)
      {
        for (UIComponent child : nodes.getChildren())
        {
          if (child instanceof UIDiagramNode)
            context.getNodeContexts().add(new HierarchyObjectContext((UIXComponentBase) child));
        }
      }
      UIDiagramLinks links = getDiagramLinks(diagram);
      if (links != null)
      {
        for (UIComponent child : links.getChildren())
        {
          if (child instanceof UIDiagramLink)
            context.getLinkContexts().add(new HierarchyObjectContext((UIXComponentBase) child));
        }
      }
      bean.setProperty(DIAGRAM_ENCODE_CONTEXT, context);
    }
    context.setDiagram(diagram);
    if (context.getDiagramJsonWriter() == null)
      context.setDiagramJsonWriter(new DiagramJsonWriter());
    if (event != null)
      context.setClientEvent(event);
    return context;
  }

  @Override
  protected String getClientConstructor()
  {
    return "AdfRichDiagram";
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return "af|dvt-diagram";
  }

  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    UIDiagram diagram = (UIDiagram) component;
    boolean[] addPartialTarget = { true };
    boolean handled = DiagramEventUtils.decodeFetchEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeEditEvent(context, diagram, clientId, addPartialTarget) ||
      DiagramEventUtils.decodeCreateLinkEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeChangeLinkEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeCreateNodeEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeDeleteNodeEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeDeleteLinkEvent(context, diagram, clientId) ||
      DiagramEventUtils.decodeActionEvent(context, diagram, clientId, addPartialTarget);
    if (handled)
    {
      if (addPartialTarget[0])
        RequestContext.getCurrentInstance().addPartialTarget(diagram);
    }
    else
    {
      super.decodeInternal(context, component, clientId);
    }
  }

  @Override
  protected void decodeUnknownKey(FacesContext context, UIComponent component, FacesBean bean,
                                  String name, Object value)
  {
    UIDiagram diagram = (UIDiagram) component;
    String text = (value == null) ? null : value.toString();
    if ("selection".equals(name))
      DiagramEventUtils.updateSelectionState(context, diagram, text);
    else if ("disclosure".equals(name))
      DiagramEventUtils.updateRowDisclosureState(context, diagram, text);
    else if ("stackPreview".equals(name))
      DiagramEventUtils.updateStackPreviewState(context, diagram, text);
    else if ("stackPreviewPanZoom".equals(name))
      DiagramEventUtils.updateStackPreviewPanZoom(context, diagram, text);
    else if ("isolate".equals(name))
      DiagramEventUtils.updateIsolationState(context, diagram, text);
    else if ("popupLaunchContext".equals(name))
      DiagramEventUtils.updatePopupState(context, diagram, text);
    else if ("layout".equals(name))
      DiagramEventUtils.updateLayoutState(context, diagram, text);
    else if ("groupBy".equals(name))
      DiagramEventUtils.updateGroupByState(context, diagram, text);
    else if ("ungrouped".equals(name))
      DiagramEventUtils.updateUngroupedState(context, diagram, text);
    else if ("hidden".equals(name))
      DiagramEventUtils.updateHiddenState(context, diagram, text);
    else if ("panZoom".equals(name))
      DiagramEventUtils.updatePanZoomState(context, diagram, text);
    else if ("rootRowKey".equals(name))
      DiagramEventUtils.updateRootRowKeyState(context, diagram, text);
    else
      super.decodeUnknownKey(context, component, bean, name, value);
  }

  /** The data is there when the rows of the nodes and links are locally available. */
  @Override
  protected boolean isDataAvailable(UIComponent component) throws IOException
  {
    UIDiagram diagram = (UIDiagram) component;
    return _local(getDiagramNodes(diagram)) && _local(getDiagramLinks(diagram));
  }

  @Override
  protected List<String> getIfComponentPropertyNames()
  {
    return Collections.emptyList();
  }

  @Override
  protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException
  {
    UIDiagram diagram = (UIDiagram) component;
    FacesContext context = FacesContext.getCurrentInstance();
    diagram.getFacesBean().setProperty(DIAGRAM_ENCODE_CONTEXT, null);
    ClientEvent event = ClientEventUtils.getEvent(context, diagram.getClientId(context), "dvtDiagramFetchEvent");
    DiagramEncodeContext encodeContext = getDiagramEncodeContext(diagram, event);
    DiagramJsonWriter writer = encodeContext.getDiagramJsonWriter();

    UIDiagramNodes nodes = getDiagramNodes(diagram);
    if (nodes != null)
      new DiagramNodesCollectionWalker(context, nodes).walkModel(new DiagramNodeVisitor());
    UIDiagramLinks links = getDiagramLinks(diagram);
    if (links != null)
      new DiagramLinksCollectionWalker(context, links).walkModel(new DiagramLinkVisitor());

    Map<String, Object> options = new LinkedHashMap<String, Object>();
    options.put("nodes", writer.getNodes());
    options.put("links", writer.getLinks());
    if (diagram.getLayout() != null)
      options.put("layout", diagram.getLayout());
    if (diagram.getEmptyText() != null)
      options.put("emptyText", diagram.getEmptyText());
    return options;
  }

  @Override
  protected Map<String, Object> getResourceBundleMap(RenderingContext rc)
  {
    return null;
  }

  @Override
  protected List<StyleClassInfo> getStyleClasses(RenderingContext rc)
  {
    return null;
  }

  @Override
  protected String getDesignTimeSvg()
  {
    return null;
  }

  private static boolean _local(UIXCollection collection)
  {
    if (collection == null)
      return true;
    int count = collection.getRowCount();
    return count <= 0 || collection.areRowsLocallyAvailable(0, count);
  }

  private static boolean _isPartUpdate(UIDiagram diagram)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    if (diagram == null || rc == null || rc.getPartialPageContext() == null)
      return false;
    FacesContext context = FacesContext.getCurrentInstance();
    return !rc.getPartialPageContext().isPartialTarget(diagram.getClientId(context));
  }
}
