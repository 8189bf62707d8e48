/*
 * Writes a diagram's nodes in two passes over a nodes collection. walkAllNodes makes each row
 * current and lets the visitor record its data in the shared DiagramEncodeContext. walkModel then
 * uses the client event or the partial-rendering state to decide where to start and which nodes to
 * write. From that start it walks the recorded containment tree level by level. processNode
 * completes each node's attribute map with client ids and container state, writes the node when
 * selected, and returns its children only if it is disclosed, so collapsed containers stop the
 * descent.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractCollectionWalker;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;

public class DiagramNodesCollectionWalker extends AbstractCollectionWalker
{
  private static final ADFLogger s_logger = ADFLogger.createADFLogger(DiagramNodesCollectionWalker.class);
  private final UIDiagramNodes m_diagramNodes;

  public DiagramNodesCollectionWalker(FacesContext facesContext, UIDiagramNodes diagramNodes)
  {
    super(facesContext);
    m_diagramNodes = diagramNodes;
  }

  /**
   * @see oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractCollectionWalker#getComponent()
   */
  public UIXCollection getComponent()
  {
    return m_diagramNodes;
  }

  public void walkModel(RenderNodeVisitor nodeVisitor)
    throws IOException
  {
    DiagramEncodeContext encodeContext = DiagramCollectionVisitor.getDiagramEncodeContext(m_diagramNodes);

    // The visitor needs the rendering context to check partial targets during the first pass.
    if ((nodeVisitor instanceof DiagramCollectionVisitor)) {
      ((DiagramCollectionVisitor)nodeVisitor).setRenderingContext(RenderingContext.getCurrentInstance());
    }

    Object rootId = null;

    Set<String> nodesToWrite = null;

    // Every row is recorded before any writing, since a node's container may appear later in the
    // collection than the node itself.
    walkAllNodes(nodeVisitor);

    ClientEvent clientEvent = encodeContext.getClientEvent();

    if (clientEvent != null) {
      if ("hv_pcfet".equals(clientEvent.getType())) {
        // A panel card fetch may name several rows in one parameter separated by "$afr$"; only
        // those are written, though the walk still starts from the top level.
        String[] clientRowKeys = clientEvent.getParameters().get("clientRowKey").toString().split("\\$afr\\$");

        nodesToWrite = new HashSet();
        for (int i = 0; i < clientRowKeys.length; i++)
          nodesToWrite.add(clientRowKeys[i]);
      }
      else if ("dvtDiagramFetchEvent".equals(clientEvent.getType())) {
        String clientRowKey = clientEvent.getParameters().get("clientRowKey").toString();
        // A single-container fetch starts the walk at that node's id, so its descendants are
        // processed and the container itself is not rewritten.
        Object rowKey = DiagramRenderer.getRowKey(FacesContext.getCurrentInstance(), m_diagramNodes, clientRowKey);

        rootId = encodeContext.getNodeKeyIdMap().get(rowKey);
      }
    }
    else if (DiagramRenderer.isPossibleNodePPR(DiagramRenderer.getParentDiagram(m_diagramNodes))) {
      // Every row was recorded, so with no partial-target node none is written.
      nodesToWrite = (encodeContext.getPPRNodes() == null) ? new HashSet() : encodeContext.getPPRNodes();
    }

    RowKeySet disclosedNodes = m_diagramNodes.getDisclosedRowKeys();

    // With rootId null this is the list of nodes whose container id is null, the top-level nodes.
    List currentLevel = encodeContext.getNodeChildMap().get(rootId);

    // Breadth-first: with top-level A (disclosed, child B) and C, the first level [A, C] is
    // processed, then [B]; if A were not disclosed, B would never be reached.
    while ((currentLevel != null) && (!currentLevel.isEmpty())) {
      List nextLevel = new ArrayList();

      for (int i = 0; i < currentLevel.size(); i++) {
        Object nodeId = currentLevel.get(i);
        List children = processNode(encodeContext, nodeId, disclosedNodes, nodesToWrite);

        if (children != null) {
          nextLevel.addAll(children);
        }
      }
      currentLevel = nextLevel;
    }
  }

  private List processNode(DiagramEncodeContext encodeContext, Object nodeId, RowKeySet disclosedNodes, Set<String> nodesToWrite)
    throws IOException
  {
    Object rowKey = encodeContext.getNodeIdKeyMap().get(nodeId);
    String clientRowKey = DiagramJsonWriter.getClientRowKey(m_facesContext, m_diagramNodes, rowKey);

    Object parentId = encodeContext.getNodeParentMap().get(nodeId);
    Object parentRowKey = parentId == null ? null : encodeContext.getNodeIdKeyMap().get(parentId);

    String parentClientRowKey = parentRowKey == null ? null : DiagramJsonWriter.getClientRowKey(m_facesContext, m_diagramNodes, parentRowKey);

    Map attributes = (Map)encodeContext.getNodeAttributeMap().get(nodeId);
    attributes.put("id", clientRowKey);
    if (parentClientRowKey != null) {
      attributes.put("gi", parentClientRowKey);
    }
    // A null disclosed set means no node is disclosed.
    boolean disclosed = (disclosedNodes != null) && (disclosedNodes.contains(rowKey));

    // A closed lazy container is flagged as a container even when no children were recorded for
    // it.
    boolean deferred = (!disclosed) && ("lazy".equals(attributes.get("groupBehavior")));

    List children = encodeContext.getNodeChildMap().get(nodeId);

    boolean container = (deferred) || (children != null);
    boolean returnChildren = false;

    if (container) {
      attributes.put("container", Boolean.valueOf(true));

      if (disclosed) {
        attributes.put("cf", Boolean.valueOf(true));
        returnChildren = true;
      }
    }
    // A null set applies no filter, so every node reached is written; an empty set writes none.
    if ((nodesToWrite == null) || (nodesToWrite.contains(clientRowKey)))
    {
      encodeContext.getDiagramJsonWriter().addNodeData(m_facesContext, encodeContext, nodeId);
    }

    return returnChildren ? children : null;
  }

  private void walkAllNodes(RenderNodeVisitor nodeVisitor)
    throws IOException
  {
    // Rows are made current one at a time; the finally block restores the original row index,
    // including on the early return when a row is unavailable, which leaves later rows unvisited.
    int originalRowIndex = m_diagramNodes.getRowIndex();
    int nRowCount = m_diagramNodes.getRowCount();
    try {
      for (int i = 0; i < nRowCount; i++)
      {
        checkIfRowLocallyAvailable(i);

        setRowIndex(i);
        if (!m_diagramNodes.isRowAvailable()) {
          s_logger.severe("CollectionModel row not available.");

          return;
        }

        if (nodeVisitor != null) {
          nodeVisitor.visitNode(m_facesContext, m_diagramNodes, false, null);
          nodeVisitor.leaveNode(null);
        }
      }
    }
    finally
    {
      m_diagramNodes.setRowIndex(originalRowIndex);
    }
  }
}
