package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.sunburst.UISunburstNode;
import oracle.adf.view.faces.bi.component.treemap.UITreemapNode;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.DataAttributeNameProvider;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.HierarchyObjectContext;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.NodeRenderer;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;

import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.UIXHierarchy;

/**
 * The class renders the node templates for <tt>UITreemapNode</tt> and <tt>UISunburstNode</tt>.
 * 
 */
public class GraphicalNodeTemplateRenderer extends NodeRenderer
{

  /**
   * Encodes the content facet of the given node template.
   *
   * @param context The <tt>FacesContext<tt> in which the rendering is done.
   * @param hierarchy Data component 
   * @param stamp Data component's template: <tt>UITreemapNode</tt> or <tt>UISunburstNode</tt>.
   * @param nodeContext Tree/Treemap/Sunburst node context.
   * @throws IOException
   * 
   * @return map filled in with the information about the rendered node content components,
   * or an empty map if the template has no content facet.
   */
  public static Map<String, Object> encodeContentFacet(FacesContext context, 
                                                       UIXHierarchy hierarchy, 
                                                       UIXComponentBase stamp, 
                                                       HierarchyObjectContext nodeContext) 
    throws IOException {
    

    // The attribute name provider is keyed by the hierarchy component's id, so the names it gives
    // belong to that data component.
    DataAttributeNameProvider dataAttrNameProvider = new DataAttributeNameProvider(hierarchy.getId());

    // Sunburst nodes use the "rootContent" facet, Treemap nodes the "content" facet
    String facetName = stamp instanceof UISunburstNode ? "rootContent" : "content";
    // Sunburst stamps are looked up by "rootContent" and every other stamp by "content". A null
    // result means the stamp has no such facet, and the caller then gets an empty, immutable map.
    UIComponent facetUIComponent = JsfUtils.getSingleFacet(stamp, facetName, null, false);

    if (facetUIComponent != null) {
      // Each call makes its own renderer, so nothing carries over from one node template to the
      // next.
      GraphicalNodeTemplateRenderer renderer = new GraphicalNodeTemplateRenderer();
      return renderer.renderJsonUiComponent(context, facetUIComponent, nodeContext, dataAttrNameProvider, false);
    } else {
      return Collections.emptyMap();
    }
  }


  @Override
  protected boolean isComponentSupported(UIComponent component) {

    // The base check runs first. A component it rejects is never accepted here, even if its class
    // is listed below.
    if (!super.isComponentSupported(component)) {
      return false;
    }

    String className = component.getClass().getName();

    // Treemap and sunburst nodes are accepted at any nesting depth. The four other classes are
    // matched by exact class name, so their subclasses are rejected.
    if (    !isNode(component) // also accept nested nodes
         && !"oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout".equals(className)
         && !"oracle.adf.view.rich.component.rich.output.RichOutputText".equals(className)
         && !"oracle.adf.view.rich.component.rich.output.RichImage".equals(className)
         && !"oracle.adf.view.rich.component.rich.output.RichSpacer".equals(className)  
         
      ) {
      return false;
    }

    return true;
  }

  @Override
  protected boolean isNode(UIComponent uiComponent) {
    return (uiComponent instanceof UITreemapNode) || (uiComponent instanceof UISunburstNode);
  }

}
