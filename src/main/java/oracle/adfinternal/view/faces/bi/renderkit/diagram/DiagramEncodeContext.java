/*
 * Per-diagram store of the data gathered while encoding nodes and links, passed between the
 * visitors, the collection walker and the JSON writer. Most getters build an empty collection on
 * first call, so callers can fill them in without null checks. The exceptions are
 * getAttributeGroupsMap, which stays null until a diagram is set, and the PPR sets, which stay
 * null until their first add. The attribute groups map, JSON writer, diagram and client event are
 * transient. After deserialization they are null and must be set again before use. Nothing here is
 * synchronized, so one encode pass must own the instance.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.HierarchyObjectContext;

/**
 * Holds the node and link data collected while encoding a diagram.
 * Access to the data is not synchronized.
 */
class DiagramEncodeContext implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Candidate node and link definitions, in order; DiagramLinkVisitor takes the first one whose
	 * component is rendered for the current row.
	 */
	private List<HierarchyObjectContext> m_nodeContexts;
	private List<HierarchyObjectContext> m_linkContexts;
	
	private transient Map<String, UIAttributeGroups> m_attributeGroupsMap;
	private AttributeGroupHandler m_attributeGroupHandler;
	
	/**
	 * Node id to row key in the nodes collection; a node id without an entry is treated as not
	 * rendered by DiagramLinkVisitor.
	 */
	private Map<Object, Object> m_nodeIdKeyMap;
	/**
	 * Reverse of the id-to-key map, used to turn a fetched row key back into a node id.
	 */
	private Map<Object, Object> m_nodeKeyIdMap;
	/**
	 * Container id to its child node ids; the null key holds the top-level nodes, where the walker
	 * starts.
	 */
	private Map<Object, List> m_nodeChildMap;
	/**
	 * Node id to its parent container id; top-level nodes have no entry, which ends the upward
	 * walks.
	 */
	private Map<Object, Object> m_nodeParentMap;
	private Map<Object, Map<String, Object>> m_nodeAttributeMap;
	private Map<Object, Map<String, String>> m_nodeElJsonAttributeMap;
	
	/**
	 * Container id to the client row keys of links whose deepest shared container it is; the null
	 * key holds links with no shared container.
	 */
	private Map<Object, List> m_containerLinkMap;
	private Map<Object, Map<String, Object>> m_linkAttributeMap;
	private Map<Object, Map<String, String>> m_linkElJsonAttributeMap;
	/**
	 * Keyed by object context id, then layout name, then attribute name; each stored value is used
	 * as the EL property read from the row data.
	 */
	private Map<String, Map<String, Map<String, Object>>> m_nodeLayoutAttributeMap;
	private Map<String, Map<String, Map<String, Object>>> m_linkLayoutAttributeMap;

	private transient DiagramJsonWriter m_diagramJsonWriter;
	private transient UIDiagram m_diagram;
	/**
	 * Ids the client already holds; the walker skips writing these again.
	 */
	private Set<Object> m_clientNodes;
	private Set<Object> m_clientStructureNodes;
	private Set<Object> m_clientLinks;
	/**
	 * Link client row key to its start node id; getLinkEndMap holds the end node id under the same
	 * key.
	 */
	private Map<String, Object> m_linkStartMap;
	private Map<String, Object> m_linkEndMap;
	
	// The client event being handled, if any
	private transient ClientEvent m_clientEvent;

	// Nodes and links affected by a PPR request
	private Set<String> pprNodes;
	private Set<String> pprLinks;
	
	Map<Object, Object> getNodeIdKeyMap()
	{
		if (m_nodeIdKeyMap == null)
		{
			m_nodeIdKeyMap = new HashMap<Object, Object>();
		}

		return m_nodeIdKeyMap;
	}
	
	Map<Object, Object> getNodeKeyIdMap()
	{
		if (m_nodeKeyIdMap == null)
		{
			m_nodeKeyIdMap = new HashMap<Object, Object>();
		}

		return m_nodeKeyIdMap;
	}
	
	Map<Object, Object> getNodeParentMap()
	{
		if (m_nodeParentMap == null)
		{
			m_nodeParentMap = new HashMap<Object, Object>();
		}

		return m_nodeParentMap;
	}
	
	Map<Object, List> getNodeChildMap()
	{
		if (m_nodeChildMap == null)
		{
			m_nodeChildMap = new HashMap<Object, List>();
		}

		return m_nodeChildMap;
	}

	Map<Object, List> getContainerLinkMap()
	{
		if (m_containerLinkMap == null)
		{
			m_containerLinkMap = new HashMap<Object, List>();
		}
		
		return m_containerLinkMap;
	}
	
	Map<String, UIAttributeGroups> getAttributeGroupsMap()
	{
		// Built once from the diagram and then cached, so setting a different diagram later does
		// not rebuild it.
		if (m_attributeGroupsMap == null && m_diagram != null)
		{
			m_attributeGroupsMap = _getAttributeGroupsMap(m_diagram);
		}
		
		return m_attributeGroupsMap;
	}
	
	/**
	 * Depth-first search over facets and children that stops descending at each UIAttributeGroups.
	 * Each group is keyed by its discriminant, or by its id when the discriminant is null. On a
	 * duplicate key the later entry wins: put and putAll both overwrite. For example, two groups
	 * with discriminant "a" leave only the one visited last.
	 */
	private static Map<String, UIAttributeGroups> _getAttributeGroupsMap(UIComponent component)
	{
	    Map<String, UIAttributeGroups> attrGroupMap = new HashMap<String, UIAttributeGroups>();

	    Iterator<UIComponent> children = component.getFacetsAndChildren();
	    
	    if (children != null)
	    {
	        while (children.hasNext())
	        {
	            UIComponent child = children.next();
	            
	            if (child instanceof UIAttributeGroups)
	            {
	                UIAttributeGroups ag = (UIAttributeGroups)child;
	                String agmKey = ag.getDiscriminant();
	                
	                if (agmKey == null)
	                {
	                    agmKey = ag.getId();
	                }
	                
	                attrGroupMap.put(agmKey, ag);
	            }
	            else
	            {
	                attrGroupMap.putAll(_getAttributeGroupsMap(child));
	            }
	        }
	    }
	    
	    return attrGroupMap;
	}

	AttributeGroupHandler getAttributeGroupHandler()
	{
		if (m_attributeGroupHandler == null)
		{
			// Fetched once from the current FacesContext, so the first call must happen during a
			// faces request.
			m_attributeGroupHandler = RichDVTRendererUtils.getAttributeGroupHandler(FacesContext.getCurrentInstance());
		}
		
		return m_attributeGroupHandler;
	}
	
	Map<Object, Map<String, Object>> getNodeAttributeMap()
	{
		if (m_nodeAttributeMap == null)
		{
			m_nodeAttributeMap = new HashMap<Object, Map<String, Object>>();
		}
		
		return m_nodeAttributeMap;
	}
	
	Map<Object, Map<String, String>> getNodeElJsonAttributeMap()
	{
		if (m_nodeElJsonAttributeMap == null)
		{
			m_nodeElJsonAttributeMap = new HashMap<Object, Map<String, String>>();
		}
		
		return m_nodeElJsonAttributeMap;
	}

	Map<Object, Map<String, Object>> getLinkAttributeMap()
	{
		if (m_linkAttributeMap == null)
		{
			m_linkAttributeMap = new HashMap<Object, Map<String, Object>>();
		}
		
		return m_linkAttributeMap;
	}
	
	Map<Object, Map<String, String>> getLinkElJsonAttributeMap()
	{
		if (m_linkElJsonAttributeMap == null)
		{
			m_linkElJsonAttributeMap = new HashMap<Object, Map<String, String>>();
		}
		
		return m_linkElJsonAttributeMap;
	}
	
	List<HierarchyObjectContext> getNodeContexts()
	{
		if (m_nodeContexts == null)
		{
			m_nodeContexts = new ArrayList<HierarchyObjectContext>();
		}
		
		return m_nodeContexts;
	}
	
	List<HierarchyObjectContext> getLinkContexts()
	{
		if (m_linkContexts == null)
		{
			m_linkContexts = new ArrayList<HierarchyObjectContext>();
		}
		
		return m_linkContexts;
	}
	
	Map<String, Map<String, Map<String, Object>>> getNodeLayoutAttributeMap()
	{
		if (m_nodeLayoutAttributeMap == null)
		{
			m_nodeLayoutAttributeMap = new HashMap<String, Map<String, Map<String, Object>>>();
		}
		
		return m_nodeLayoutAttributeMap;
	}
	
	Map<String, Map<String, Map<String, Object>>> getLinkLayoutAttributeMap()
	{
		if (m_linkLayoutAttributeMap == null)
		{
			m_linkLayoutAttributeMap = new HashMap<String, Map<String, Map<String, Object>>>();
		}
		
		return m_linkLayoutAttributeMap;
	}

	DiagramJsonWriter getDiagramJsonWriter()
	{
		return m_diagramJsonWriter;
	}
	
	void setDiagramJsonWriter(DiagramJsonWriter diagramJsonWriter)
	{
		m_diagramJsonWriter = diagramJsonWriter;
	}

	UIDiagram getDiagram()
	{
		return m_diagram;
	}
	
	void setDiagram(UIDiagram diagram)
	{
		m_diagram = diagram;
	}

	Set<Object> getClientNodeIds()
	{
		if (m_clientNodes == null)
		{
			m_clientNodes = new HashSet<Object>();
		}
		
		return m_clientNodes;
	}
	
	Set<Object> getClientStructureNodeIds()
	{
		if (m_clientStructureNodes == null)
		{
			m_clientStructureNodes = new HashSet<Object>();
		}
		
		return m_clientStructureNodes;
	}
	
	Set<Object> getClientLinkIds()
	{
		if (m_clientLinks == null)
		{
			m_clientLinks = new HashSet<Object>();
		}
		
		return m_clientLinks;
	}
	
	Map<String, Object> getLinkStartMap()
	{
		if (m_linkStartMap == null)
		{
			m_linkStartMap = new HashMap<String, Object>();
		}
		
		return m_linkStartMap;
	}
	
	Map<String, Object> getLinkEndMap()
	{
		if (m_linkEndMap == null)
		{
			m_linkEndMap = new HashMap<String, Object>();
		}
		
		return m_linkEndMap;
	}
	
	void setClientEvent(ClientEvent event)
	{
		m_clientEvent = event;
	}
	
	ClientEvent getClientEvent()
	{
		return m_clientEvent;
	}

	void clearPPRNodes()
	{
		pprNodes = null;
	}
	
	void clearPPRLinks()
	{
		pprLinks = null;
	}
	
	Set<String> getPPRNodes()
	{
		return pprNodes;
	}
	
	Set<String> getPPRLinks()
	{
		return pprLinks;
	}
	
	/**
	 * Duplicate keys are ignored by the set, so visiting the same link twice adds it once.
	 */
	void addPPRNode(String node)
	{
		if (pprNodes == null)
		{
			pprNodes = new HashSet<String>();
		}
		
		pprNodes.add(node);
	}

	void addPPRLink(String link)
	{
		if (pprLinks == null)
		{
			pprLinks = new HashSet<String>();
		}
		
		pprLinks.add(link);
	}
}
