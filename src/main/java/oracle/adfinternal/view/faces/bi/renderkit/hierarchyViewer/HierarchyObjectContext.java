/*
 * Keeps a hierarchy object's id and a list of child render contexts as entries of this context,
 * stored with put and read back with get. Both encode methods first run the inherited behaviour
 * for this context, then call each child in list order with the same arguments; the JSON variant
 * merges every child's attribute map into this context's map.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;

import org.apache.myfaces.trinidad.component.UIXComponentBase;

/**
 * Hierarchy render context representing a single hierarchy object together with its child contexts.
 */
public class HierarchyObjectContext extends HierarchyRenderContext
{
  private static final long serialVersionUID = 1L;
  /**
   * Entry keys under which this context stores its id and its child list.
   */
  protected static final String HIERARCHY_OBJECT = "hierarchyObject";
  protected static final String RENDERED = "rendered";
  protected static final String CHILD_CONTEXTS = "childContexts";
  
  public HierarchyObjectContext (UIXComponentBase hierarchyObject)
  {
    // Only the component's id is stored, not the component itself, so the context holds a plain
    // string.
    put(HIERARCHY_OBJECT, hierarchyObject.getId());
    // The list starts empty, so callers can add children to it at once and the loops below run
    // zero times until they do.
    put( CHILD_CONTEXTS, new ArrayList<HierarchyRenderContext>());
  }

  /**
   * @return Returns the childContexts or null if there are no child contexts.
   */
  @SuppressWarnings("unchecked")
  public ArrayList<HierarchyRenderContext> getChildContexts ()
  {
    // Unchecked cast of whatever is stored under CHILD_CONTEXTS; the constructor always puts an
    // ArrayList there.
    return (ArrayList<HierarchyRenderContext>)get(CHILD_CONTEXTS);
  }

  public String getId()
  {
    return (String)get(HIERARCHY_OBJECT);
  }

  /*
   * Override the default behavior to call on any child contexts.
   */
  @Override
  public void encode(
    FacesContext             facesContext, 
    UIXComponentBase         uiComponent, 
    Object                   currentContextHint, 
    HashMap<String, Object>  hRenderProperties,
    AttributeGroupHandler    attrGroupHandler,
    Map<String, UIAttributeGroups>  attrGroupsMap
    ) throws IOException
  {
    super.encode(facesContext, uiComponent, currentContextHint, hRenderProperties, attrGroupHandler, attrGroupsMap);

    ArrayList<HierarchyRenderContext> arChildContexts = getChildContexts();
    // The null guard yields zero iterations, and the size is read again on every pass.
    for (int i = 0; i < (null==arChildContexts ? 0 : arChildContexts.size()); i++)
    {
      arChildContexts.get(i).encode(
          facesContext, 
          uiComponent, 
          currentContextHint, 
          hRenderProperties,
          attrGroupHandler,
          attrGroupsMap);
    }
  }
  
  /*
   * Override the default behavior to call on any child contexts.
   */
  @Override
  public Map<String, String> encodeJson(
    FacesContext             facesContext, 
    UIXComponentBase         uiComponent, 
    Object                   currentContextHint, 
    HashMap<String, Object>  hRenderProperties,
    AttributeGroupHandler    attrGroupHandler,
    Map<String, UIAttributeGroups>  attrGroupsMap
    ) 
  {
    Map<String, String> elAttributes;
    
    // Take care of any element attributes on this context.
    elAttributes = super.encodeJson(facesContext, uiComponent, currentContextHint, hRenderProperties, attrGroupHandler, attrGroupsMap);

    // Merge in the attributes of any child contexts.
    ArrayList<HierarchyRenderContext> arChildContexts = getChildContexts();
    for (int i = 0; i < (null==arChildContexts ? 0 : arChildContexts.size()); i++)
    {
      Map<String, String> attr = arChildContexts.get(i).encodeJson(
          facesContext, 
          uiComponent, 
          currentContextHint, 
          hRenderProperties,
          attrGroupHandler,
          attrGroupsMap);
      // Later maps overwrite earlier ones on the same key: if this context yields {"a":"1"} and a
      // child yields {"a":"2"}, the result holds "a":"2".
      elAttributes.putAll(attr);
    }
    
    return (elAttributes);
  }
  
}
