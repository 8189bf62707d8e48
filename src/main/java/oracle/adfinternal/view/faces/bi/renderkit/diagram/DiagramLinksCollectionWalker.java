package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramLinks;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractCollectionWalker;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;
import oracle.dss.util.Utility;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;

public class DiagramLinksCollectionWalker extends AbstractCollectionWalker
{
    private static final ADFLogger s_logger = ADFLogger.createADFLogger(DiagramLinksCollectionWalker.class);
    private final UIDiagramLinks m_diagramLinks;
    
    public DiagramLinksCollectionWalker(
                       FacesContext facesContext,
                       UIDiagramLinks diagramLinks)
    {
        super(facesContext);
        m_diagramLinks = diagramLinks;
    }

	@Override
	public UIXCollection getComponent() 
	{
		return m_diagramLinks;
	}
	
    @Override
    public void walkModel(RenderNodeVisitor nodeVisitor) throws IOException
    {
    	DiagramEncodeContext encodeContext = DiagramCollectionVisitor.getDiagramEncodeContext(m_diagramLinks);
    	// The visitor needs the rendering context to test partial targets.
    	if (nodeVisitor instanceof DiagramCollectionVisitor)
    	{
    		((DiagramCollectionVisitor)nodeVisitor).setRenderingContext(RenderingContext.getCurrentInstance());
    	}
    	
    	UIDiagramNodes diagramNodes = DiagramRenderer.getDiagramNodes(encodeContext.getDiagram());

    	// Walk all links in the model to collect their data and their start and end ids
		walkAllLinks(nodeVisitor);
        
        // If this is a fetch event, we need to start at the correct root.
        Object rootId = null;
        Set<String> linksToWrite = null;
        
        ClientEvent clientEvent = encodeContext.getClientEvent();
        if (clientEvent != null)
        {
        	// For a fetch, the root is the node whose client row key the event carries. It stays
        	// null if that key maps to no node id.
        	if ("dvtDiagramFetchEvent".equals(clientEvent.getType()))
        	{
	            String clientRowKey = clientEvent.getParameters().get("clientRowKey").toString();
	            Object rowKey = DiagramRenderer.getRowKey(FacesContext.getCurrentInstance(), diagramNodes, clientRowKey);
	            rootId = encodeContext.getNodeKeyIdMap().get(rowKey);
        	}
        }
        else
        {
        	// For a possible PPR request, only the links collected as PPR links are written again
        	UIDiagram diagram = DiagramRenderer.getParentDiagram(m_diagramLinks);
        	if (DiagramRenderer.isPossibleLinkPPR(diagram))
        	{
		        linksToWrite = encodeContext.getPPRLinks();
        	}
        }
        
        // A null container stands for the top level.
        List currentLevel = new ArrayList();
		currentLevel.add(null);
		
		final boolean visitedRoot = writeLevels(currentLevel, rootId, linksToWrite);
		// If the root sits under a collapsed container, the top-down walk never reaches it, so the
		// walk restarts at the root.
		if(!visitedRoot)
		{
			// The root was not reached from the top level, so start again from the root itself
			currentLevel = new ArrayList();
			currentLevel.add(rootId);
			writeLevels(currentLevel, rootId, linksToWrite);	
		}
    }
    
    /**
     * Walks containers breadth first. A container's children and links are only used for the top
     * level, the root, or a disclosed container.
     */
    private boolean writeLevels(List currentLevel, Object rootId, Set<String> linksToWrite) throws IOException
    {
    	// Tracks whether walking the levels reached rootId, which can be null
    	boolean visitedRoot = false;
    	
    	DiagramEncodeContext encodeContext = DiagramCollectionVisitor.getDiagramEncodeContext(m_diagramLinks);

    	UIDiagramNodes diagramNodes = DiagramRenderer.getDiagramNodes(encodeContext.getDiagram());
		RowKeySet disclosedNodes = diagramNodes.getDisclosedRowKeys();
		
		while (!currentLevel.isEmpty())
		{
			List nextLevel = new ArrayList();

			//walk through links starting at id's in the current level, building data as necessary
			for (int i=0; i<currentLevel.size(); i++)
			{
				final Object containerId = currentLevel.get(i);
				
				//check whether we've hit the root node
				if(Utility.compareObj(containerId, rootId)){
					visitedRoot = true;
				}

				// get children of this container, which will be needed for the next level of walking
				List children = encodeContext.getNodeChildMap().get(containerId);

				// we need children if
				// 1.) this is the top level (null container)
				// 2.) this is the root
				// 3.) it is disclosed
				if(children != null && (containerId == null || Utility.compareObj(containerId, rootId) || disclosedNodes != null && disclosedNodes.contains(encodeContext.getNodeIdKeyMap().get(containerId))))
				{
					nextLevel.addAll(children);

					//get links for this container
					List links = encodeContext.getContainerLinkMap().get(containerId);
				
					if (links != null)
					{
						for (Object linkId : links)
						{
							String linkClientRowKey = linkId.toString();

							// A link already on the client is skipped unless it is a collected PPR
							// link.
							if (!encodeContext.getClientLinkIds().contains(linkClientRowKey) || (linksToWrite != null && linksToWrite.contains(linkClientRowKey)))
							{
								// link is not on the client yet or is to be written again for PPR

								//write structure nodes for both ends of the link
								writeStructureNodeIfNecessary(encodeContext.getLinkStartMap().get(linkClientRowKey), encodeContext);
								writeStructureNodeIfNecessary(encodeContext.getLinkEndMap().get(linkClientRowKey), encodeContext);
								
								encodeContext.getDiagramJsonWriter().addLinkData(m_facesContext, encodeContext, linkClientRowKey);
							}
						}
					}
				}
			}
			currentLevel = nextLevel;
		}
		return visitedRoot;
    }

	/**
	 * Walks through all links and visits them
	 * 
	 * @param nodeVisitor - can be null
	 * @throws IOException
	 */
	private void walkAllLinks(RenderNodeVisitor nodeVisitor) throws IOException
	{
        // The original row index is restored in the finally block, even after an early return or
        // an exception.
        int originalRowIndex = m_diagramLinks.getRowIndex();
        int nRowCount = m_diagramLinks.getRowCount();
        
	    try
	    {
	       for (int i=0; i < nRowCount; i++)
	       {
                checkIfRowLocallyAvailable(i);
                setRowIndex(i);
                
                // The first unavailable row ends the walk; later rows are not visited.
                if (!m_diagramLinks.isRowAvailable())
                {
                	// stop walking once a row is not available
                	s_logger.severe("CollectionModel row not available.");
                	return;
                }

                if (nodeVisitor != null)
                {
    	            nodeVisitor.visitNode(m_facesContext, m_diagramLinks, false, null);
    	            nodeVisitor.leaveNode(null);
                }
	       }
	    }
	    finally
	    {
	        m_diagramLinks.setRowIndex(originalRowIndex);
	    }
	}
	
	/*
	 * Writes the structure of the node and of its ancestors, unless the client already has the node or its structure.
	*/
	private void writeStructureNodeIfNecessary(Object nodeId, DiagramEncodeContext encodeContext) throws IOException
	{
		// Stops at a node the client already has, in full or as structure.
		if (encodeContext.getClientNodeIds().contains(nodeId) || encodeContext.getClientStructureNodeIds().contains(nodeId))
		{
			return;
		}
		
		final Object parentNodeId = encodeContext.getNodeParentMap().get(nodeId);
		if (parentNodeId != null)
		{
			// Ancestors are written before the node, so a parent's structure always comes before
			// its child's.
			writeStructureNodeIfNecessary(parentNodeId, encodeContext);
		}
		encodeContext.getDiagramJsonWriter().addNodeStructure(m_facesContext, encodeContext, nodeId);
	}
}
