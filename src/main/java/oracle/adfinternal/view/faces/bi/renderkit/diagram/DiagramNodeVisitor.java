/*
 * Records, for the current row of a diagram nodes collection, what the diagram JSON writer later
 * needs about that node. visitNode picks the first rendered node stamp and then fills the shared
 * DiagramEncodeContext with several entries: node-id/row-key maps in both directions, the node's
 * container and its container's child list, a per-node attribute map of flags and layout values,
 * and the stamp's EL-evaluated JSON attributes. DiagramNodesCollectionWalker calls visitNode once
 * per row. Only after every row is visited does it use these maps to walk the containment tree and
 * write nodes.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNode;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.HierarchyObjectContext;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.PanelCardRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.legend.LegendJsonWriter;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class DiagramNodeVisitor extends DiagramCollectionVisitor
  implements RenderNodeVisitor
{
  private static final ADFLogger s_logger = ADFLogger.createADFLogger(DiagramNodeVisitor.class);

  public boolean visitNode(FacesContext facesContext, UIXCollection collection, boolean bIsRootNode, Map<String, Object> renderMap)
  {
    DiagramEncodeContext encodeContext = getDiagramEncodeContext(collection);
    // When the panel card supplies a row key, every other row returns true without recording
    // anything, so only that row's entries are built.
    Object pcNodeRowKey = PanelCardRenderer.getPanelCardRowKey(facesContext, collection);
    if (pcNodeRowKey != null) {
      Object rowKey = collection.getRowKey();
      if (!pcNodeRowKey.equals(rowKey)) {
        return true;
      }
    }
    // With no rendered stamp the row is left out of every map, so it never appears in the
    // containment tree or the output.
    HierarchyObjectContext nodeContext = findNodeContext(facesContext, collection, encodeContext);
    if (nodeContext == null)
    {
      return false;
    }

    UIDiagramNode node = (UIDiagramNode)nodeContext.getComponent(facesContext, collection, nodeContext.getId(), null, false);

    Object nodeObject = collection.getRowData();

    Object rowKey = collection.getRowKey();
    Object nodeId = node.getNodeId();
    // The node id keys every map below; a row without one cannot be linked to a container or
    // written, so it is dropped after logging.
    if (nodeId == null) {
      s_logger.severe("Null nodeId for rowKey " + rowKey);
      return false;
    }

    UIDiagram diagram = DiagramRenderer.getParentDiagram(node);
    if (DiagramRenderer.isPossibleNodePPR(diagram)) {
      // When node-level partial rendering is possible, only rows that are partial targets are
      // marked to be written. Every row still enters the encode maps, so the walker reaches a
      // target inside a container that is not a target itself.
      if (getRenderingContext().getPartialPageContext().isPartialTarget(node.getClientId(facesContext)))
      {
        encodeContext.addPPRNode(DiagramJsonWriter.getClientRowKey(facesContext, collection, rowKey));
      }
    }
    // Both directions are needed: the walker turns child node ids back into row keys, and a fetch
    // event turns a row key into the node id to start from.
    encodeContext.getNodeIdKeyMap().put(nodeId, rowKey);
    encodeContext.getNodeKeyIdMap().put(rowKey, nodeId);

    // A null container id marks a top-level node; the walker starts from the list stored under
    // null.
    Object groupId = node.getContainerId();
    encodeContext.getNodeParentMap().put(nodeId, groupId);

    Map childMap = encodeContext.getNodeChildMap();
    List children = (List)childMap.get(groupId);
    if (children == null) {
      children = new ArrayList();
      childMap.put(groupId, children);
    }
    // The check keeps an id listed once per container if two rows share it, though the later row's
    // entries replace the earlier one's in the other maps.
    if (!children.contains(nodeId)) {
      children.add(nodeId);
    }

    Map attributeMap = new HashMap();
    attributeMap.put("ti", nodeContext.getId());
    attributeMap.put("idx", Integer.valueOf(collection.getRowIndex()));

    encodeContext.getNodeAttributeMap().put(nodeId, attributeMap);

    // Layout attributes are registered per stamp id as layout name, then attribute name, then
    // property; each property is read from this row's data through the EL resolver, so {"force":
    // {"x": "posX"}} becomes {"force": {"x": <this row's posX>}}.
    Map layoutAttributeMap = (Map)encodeContext.getNodeLayoutAttributeMap().get(nodeContext.getId());

    if (layoutAttributeMap != null)
    {
      Map nodeLayoutAttributeMap = new HashMap();

      ELContext elContext = facesContext.getELContext();

      Iterator i = layoutAttributeMap.keySet().iterator();
      while (i.hasNext()) {
        String layout = (String)i.next();

        Map nodeAttrMap = new HashMap();
        nodeLayoutAttributeMap.put(layout, nodeAttrMap);

        Map attrMap = (Map)layoutAttributeMap.get(layout);
        Iterator attrNames = attrMap.keySet().iterator();
        while (attrNames.hasNext()) {
          String attrName = (String)attrNames.next();
          nodeAttrMap.put(attrName, elContext.getELResolver().getValue(elContext, nodeObject, attrMap.get(attrName)));
        }
      }

      attributeMap.put("layoutAttrs", nodeLayoutAttributeMap);
    }

    // Only values that differ from the default add an entry: a behavior other than "auto", or a
    // show flag that resolves to false.
    String containerBehavior = node.getContainerBehavior();
    if ((containerBehavior != null) && (!containerBehavior.equals("auto"))) {
      attributeMap.put("groupBehavior", containerBehavior);
    }
    boolean showIsolate = ComponentUtils.resolveBoolean(Boolean.valueOf(node.isShowIsolate()), true);
    if (!showIsolate) {
      attributeMap.put("showIsolate", Boolean.valueOf(false));
    }
    boolean showExpandChildren = ComponentUtils.resolveBoolean(Boolean.valueOf(node.isShowDisclose()), true);
    if (!showExpandChildren) {
      attributeMap.put("showExpandChildren", Boolean.valueOf(false));
    }
    boolean showDrill = ComponentUtils.resolveBoolean(Boolean.valueOf(node.isShowDrill()), true);
    if (!showDrill) {
      attributeMap.put("showDrill", Boolean.valueOf(false));
    }
    boolean showStack = ComponentUtils.resolveBoolean(Boolean.valueOf(node.isShowStack()), true);
    if (!showStack) {
      attributeMap.put("showStack", Boolean.valueOf(false));
    }
    boolean showNodeActions = ComponentUtils.resolveBoolean(Boolean.valueOf(node.isShowNodeActions()), true);
    if (!showNodeActions) {
      attributeMap.put("showNodeActions", Boolean.valueOf(false));
    }
    List attrGroupNames = nodeContext.getAttributeGroupNames();
    // Each group contributes the id of the legend item this row falls into; ids are joined with
    // ';' and the last separator trimmed, so items "a" and "b" give "a;b". The size check
    // guarantees a separator exists to trim.
    if ((attrGroupNames != null) && (attrGroupNames.size() > 0)) {
      StringBuilder attrGroupNamesString = new StringBuilder();

      Iterator i = attrGroupNames.iterator();
      while (i.hasNext()) {
        String attrGroupName = (String)i.next();
        Map legendListItemMap = LegendJsonWriter.getLegendItemsMap(encodeContext.getDiagram());
        UIAttributeGroups attrGroup = encodeContext.getAttributeGroupsMap().get(attrGroupName);
        Map legendItem = LegendJsonWriter.getLegendItem(legendListItemMap, attrGroup, encodeContext.getAttributeGroupHandler(), collection);
        attrGroupNamesString.append(legendItem.get("id"));
        attrGroupNamesString.append(';');
      }
      attrGroupNamesString.setLength(attrGroupNamesString.length() - 1);
      attributeMap.put("attrGrps", attrGroupNamesString.toString());
    }

    // The panel card helper may set disclosed show-detail ids on the stamp context shared by all
    // rows; the finally block clears them even if encodeJson throws, so the next row does not
    // inherit them.
    boolean needsClear = PanelCardRenderer.updateNodeShowDetailItemMap(facesContext, collection, rowKey, node, nodeContext);

    try
    {
      Map elJsonAttributes = nodeContext.encodeJson(facesContext, collection, null, null, encodeContext.getAttributeGroupHandler(), encodeContext.getAttributeGroupsMap());

      encodeContext.getNodeElJsonAttributeMap().put(nodeId, elJsonAttributes);
    } finally {
      if (needsClear)
        nodeContext.setDisclosedShowDetailItemIds(null);
    }
    return true;
  }

  public void leaveNode(Map<String, Object> renderMap)
  {
  }

  /**
   * Stamps are tried in list order and the first whose component is rendered for the current row
   * wins; null when there are no stamps or none is rendered.
   */
  private HierarchyObjectContext findNodeContext(FacesContext facesContext, UIXCollection nodesCollection, DiagramEncodeContext encodeContext)
  {
    List nodeContexts = encodeContext.getNodeContexts();
    if (nodeContexts == null)
      return null;
    for (int i = 0; i < nodeContexts.size(); i++) {
      HierarchyObjectContext curContext = (HierarchyObjectContext)nodeContexts.get(i);
      UIXComponentBase hierarchyObject = (UIXComponentBase)curContext.getComponent(facesContext, nodesCollection, curContext.getId(), null, false);

      if (hierarchyObject.isRendered())
        return curContext;
    }
    return null;
  }
}
