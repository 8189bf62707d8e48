/*
 * Visits each row of the diagram's link collection and records that link's data in the shared
 * DiagramEncodeContext for later output by the JSON writer. For each row, visitNode picks the
 * first rendered link definition and applies the partial-update filter. It then resolves the start
 * and end nodes against node data already recorded, and drops the link when either end, or any
 * ancestor container of an end, is missing. Accepted links get their attributes, end points,
 * deepest shared container and EL bindings stored under their client row key. Node data must be
 * collected before links are visited, because every lookup here reads the node maps.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramLink;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.HierarchyObjectContext;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class DiagramLinkVisitor extends DiagramCollectionVisitor implements RenderNodeVisitor
{
    private static final ADFLogger s_logger = ADFLogger.createADFLogger(DiagramLinkVisitor.class);

		// Visits each link
	@Override
	public boolean visitNode(FacesContext facesContext, 
							UIXCollection collection,
							boolean bIsRootNode,
							Map<String, Object> nodeProperties)
	{
		DiagramEncodeContext encodeContext = getDiagramEncodeContext(collection);
        // Row data and row key come from the row index the walker has just set.
        Object linkObject = collection.getRowData();

		Object rowKey = collection.getRowKey(); 
		String clientRowKey = DiagramJsonWriter.getClientRowKey(facesContext, collection, rowKey);
		
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("id", clientRowKey);
		attributes.put("idx", Integer.valueOf(collection.getRowIndex()));

		HierarchyObjectContext linkContext = findLinkContext(facesContext,
																collection,
																encodeContext);
		
		// No link definition is rendered for this row, so nothing is recorded.
		if (linkContext == null)
		{
			return false;
		}

		// Stamps the chosen definition for the current row; the cast requires it to be a
		// UIDiagramLink.
		UIDiagramLink link = (UIDiagramLink)linkContext.getComponent(facesContext, collection, linkContext.getId(), null, false);

		// Filter if page is an ajax request and we do not want to actively render this link
		UIDiagram diagram = DiagramRenderer.getParentDiagram(link);
		// The rendering context must have been set through setRenderingContext before the walk. A
		// link that is not a partial target returns true without recording anything; a target's
		// row key is added to the PPR links, which the walker uses to write it again.
		if (DiagramRenderer.isPossibleLinkPPR(diagram))
		{
			// A link is only processed if it is a partial target
	        RenderingContext rCtx = getRenderingContext();
			if (!rCtx.getPartialPageContext().isPartialTarget(link.getClientId(facesContext)))
			{
        		return true;
			}
			
			encodeContext.addPPRLink(clientRowKey);
		}
		
		attributes.put("ti", linkContext.getId());

		// Move the layout attributes into their own variable
		Map<String, Map<String, Object>> layoutAttrs = encodeContext.getLinkLayoutAttributeMap().get(linkContext.getId());
		// Each layout attribute is resolved with the row data as EL base and the stored value as
		// property. For example, {"force": {"weight": "w"}} becomes {"force": {"weight":
		// rowData.w}} under "layoutAttrs".
		if (layoutAttrs != null)
		{
			ELContext elContext = facesContext.getELContext();
			Map<String, Object> linkAttrs = new HashMap<String, Object>();
		
			for (String layout : layoutAttrs.keySet())
			{
				Map<String, Object> linkLayoutAttrs = new HashMap<String, Object>();
				linkAttrs.put(layout, linkLayoutAttrs);
				Map<String, Object> attrs = layoutAttrs.get(layout);
				
				for (String attr : attrs.keySet())
				{
					linkLayoutAttrs.put(attr, elContext.getELResolver().getValue(elContext, linkObject, attrs.get(attr)));
				}
			}
			
			attributes.put("layoutAttrs", linkAttrs);
		}
		
		// These ids must match the node ids recorded in the id-to-key map, or the link is dropped
		// below.
		Object startId = link.getStartNode();
		Object endId = link.getEndNode();
		
		Object startKey = encodeContext.getNodeIdKeyMap().get(startId);
		Object endKey = encodeContext.getNodeIdKeyMap().get(endId);
		
		if (startKey == null)
		{
			return false;	// because the start node was not rendered
		}
		else if (endKey == null)
		{
			return false;	// because the end node was not rendered
		}

		// An end whose own key exists can still sit inside a container that was not recorded; such
		// links are also dropped.
		boolean isStartParentNodeRendered = this.isParentNodeRendered(encodeContext, startId);
		boolean isEndParentNodeRendered = this.isParentNodeRendered(encodeContext, endId);
		
		if (!isStartParentNodeRendered)
		{
			s_logger.fine("Start node is not rendered for rowKey " + rowKey);
			return false;
		}
		else if  (!isEndParentNodeRendered)
		{
			s_logger.fine("End node is not rendered for rowKey " + rowKey);
			return false;
		}
		
		// Save off link attributes and end points for later output
		encodeContext.getLinkAttributeMap().put(clientRowKey, attributes);
		encodeContext.getLinkStartMap().put(clientRowKey, startId);
		encodeContext.getLinkEndMap().put(clientRowKey, endId);
		
		UIDiagramNodes diagramNodes = DiagramRenderer.getDiagramNodes(encodeContext.getDiagram());
		// "pi" and "ci" are the client row keys of the start and end nodes in the nodes
		// collection, not of the link.
		String parentClientRowKey = DiagramJsonWriter.getClientRowKey(facesContext, diagramNodes, startKey);
		String childClientRowKey = DiagramJsonWriter.getClientRowKey(facesContext, diagramNodes, endKey);

		attributes.put("pi", parentClientRowKey);
		attributes.put("ci", childClientRowKey);

		// Find the deepest container shared by both ends of the link
		Map<Object, Object> nodeParentMap = encodeContext.getNodeParentMap();
		// Both paths run from outermost to innermost container, so scanning the start path from
		// its end finds the deepest shared one. For example, start [A,B,C] and end [A,B,D] check
		// C, then B, so gid=B. With no shared container, gid stays null and the link is filed
		// under the top level.
		List startPath = getAllAncestorContainerIds(startId, nodeParentMap);
		List endPath = getAllAncestorContainerIds(endId, nodeParentMap);
		Object gid = null;
		for (int i = startPath.size() -1; i>= 0; --i)
		{
			if (endPath.contains(startPath.get(i)))
			{
				gid = startPath.get(i);
				break;
			}
		}
	
		if (gid != null)
		{
			// Write out the client row key of the shared container
			Object gidKey = encodeContext.getNodeIdKeyMap().get(gid);
			// Without a key for the container, "gi" is left out, but the link is still filed under
			// gid.
			if (gidKey != null)
			{
				attributes.put("gi", DiagramJsonWriter.getClientRowKey(facesContext, diagramNodes, gidKey));
			}
		}

		Map<Object, List> linkMap = encodeContext.getContainerLinkMap();
		List links = linkMap.get(gid);
		if (links == null)
		{
			links = new ArrayList();
			linkMap.put(gid, links);
		}
		
		// The check keeps a link listed once even if its row is visited again.
		if (!links.contains(clientRowKey))
		{
			links.add(clientRowKey);
		}
	
		// The EL bindings come from the same link definition chosen above and are keyed like the
		// other link data.
		Map<String,String> elBindings = linkContext.encodeJson(facesContext, collection, null, null, encodeContext.getAttributeGroupHandler(), encodeContext.getAttributeGroupsMap());
		encodeContext.getLinkElJsonAttributeMap().put(clientRowKey, elBindings);
		
		return true;
	}


	@Override
	public void leaveNode(Map<String, Object> nodeProperties)
	{

	}

	/*
		Returns the list of ids that are ancestor containers of this node
		The order is from ancestor to descendant
		The last one is the deepest ancestor container for the specified id
		Note this does not add the id to the list
	*/
	private List getAllAncestorContainerIds(Object id, Map<Object, Object> parentMap)
	{
		// Walks up the parent map, inserting each parent at the front. For example, with n→B and
		// B→A, id n gives [A,B]; a top-level id gives an empty list.
		List ids = new ArrayList();
		Object parent = parentMap.get(id);
		while (parent != null)
		{
			ids.add(0, parent);
			parent = parentMap.get(parent);
		}
		return ids;
	}

	/**
	 * Finds the link that is rendered
	 * 
	 * @param facesContext
	 * @param linksCollection
	 * @param encodeContext
	 */
	private HierarchyObjectContext findLinkContext(FacesContext facesContext, UIXCollection linksCollection,
							 DiagramEncodeContext encodeContext)
	{
		List<HierarchyObjectContext> linkContexts = encodeContext.getLinkContexts();
		if (linkContexts == null)
		{
			return null;
		}
		
		// Order matters: the first definition whose stamped component is rendered for this row
		// wins.
		for (int i = 0; i < linkContexts.size(); i++)
		{
			HierarchyObjectContext curContext = linkContexts.get(i);
			UIXComponentBase hierarchyObject =
				(UIXComponentBase) curContext.getComponent(facesContext,
						linksCollection,
						curContext.getId(), null, false);

			if (hierarchyObject.isRendered())
			{
				return curContext;
			}
		}
		return null;
	}
	
	private boolean isParentNodeRendered(DiagramEncodeContext encodeContext, Object nodeId)
	{
		// Recurses up the parent chain and returns false as soon as an ancestor has no row key. A
		// top-level node, with no parent entry, returns true.
		Object parentId = encodeContext.getNodeParentMap().get(nodeId);
		if (parentId != null)
		{
			Object key = encodeContext.getNodeIdKeyMap().get(parentId);
			if (key == null)
				return false;
			
			return isParentNodeRendered(encodeContext, parentId);
		}
		
		return true;
	}

}
