// Stand-in for the DVT faces runtime (not served by any registry): builds the JSON data a hierarchy viewer's client draws from.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.hierarchyViewer.Link;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.common.CommonFlashRenderer;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * The JSON twin of the markup the hierarchy object renderers write: each writer below runs the
 * renderer's markup method on a response writer that collects what is written, and puts it in the
 * component's map. The viewer's data holds the node templates ("tm", each with its facets under
 * "f" and children under "c"), the link template ("lk") and the visible nodes ("nd": id, parent
 * id "pid", template id "ti", the rows' values of the templates' EL attributes "el", and the walker's
 * node properties).
 */
final class HVJsonWriter
{
  private HVJsonWriter()
  {
  }

  /** The whole data of the viewer, for the client or the image writer. */
  static Map<String, Object> getJsonObj(final UIHierarchyViewer hv, RichDVTRenderer.ImageFormat imageFormat)
    throws IOException
  {
    final FacesContext context = FacesContext.getCurrentInstance();
    Map<String, Object> root = new LinkedHashMap<String, Object>();
    root.put("id", hv.getClientId(context));
    root.put("layout", hv.getLayout());
    root.put("imageFormat", String.valueOf(imageFormat));

    final Map<String, HierarchyObjectContext> templates = new LinkedHashMap<String, HierarchyObjectContext>();
    ArrayList<HierarchyObjectContext> linkContexts = new ArrayList<HierarchyObjectContext>();
    List<Map<String, Object>> templateList = new ArrayList<Map<String, Object>>();
    for (UIComponent child : hv.getChildren())
    {
      if (child instanceof Node)
      {
        HierarchyObjectContext nodeContext = new HierarchyObjectContext((UIXComponentBase) child);
        Map<String, Object> template = new NodeRenderer().encodeAllJson(context, child, nodeContext,
                                                                        new DataAttributeNameProvider(hv.getId()));
        if (template != null)
        {
          template.put("id", child.getId());
          templateList.add(template);
          templates.put(child.getId(), nodeContext);
        }
      }
      else if (child instanceof Link)
      {
        HierarchyObjectContext linkContext = new HierarchyObjectContext((UIXComponentBase) child);
        Map<String, Object> link = new LinkRenderer().encodeAllJson(context, child, linkContext,
                                                                    new DataAttributeNameProvider(hv.getId()));
        if (link != null)
          root.put("lk", link);
        linkContexts.add(linkContext);
      }
    }
    root.put("tm", templateList);
    // the renderer finds the template of a row (findNodeContext, findLinkContext) among these
    hv.getFacesBean().setProperty(RichHierarchyViewerRenderer._NODE_TEMPLATES_KEY,
                                  new ArrayList<HierarchyObjectContext>(templates.values()));
    hv.getFacesBean().setProperty(RichHierarchyViewerRenderer._LINK_TEMPLATES_KEY, linkContexts);

    final List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
    HVWalker walker = RichHierarchyViewerRenderer.getHVTreeWalker(context, hv);
    walker.walkTree(new HVWalker.RenderVisitor()
    {
      @Override
      public void visitNode(FacesContext facesContext, UIHierarchyViewer viewer, TreeModel treeModel, boolean isRoot,
                            HashMap<String, Object> nodeProperties, String parentClientRowKey, String clientRowKey)
        throws IOException
      {
        // the first node stamp rendered for this row is the row's template
        for (Map.Entry<String, HierarchyObjectContext> entry : templates.entrySet())
        {
          UIComponent stamp = viewer.findComponent(entry.getKey());
          if (stamp == null || !stamp.isRendered())
            continue;
          Map<String, Object> node = new LinkedHashMap<String, Object>(nodeProperties);
          node.put("id", clientRowKey);
          if (!isRoot && parentClientRowKey != null)
            node.put("pid", parentClientRowKey);
          node.put("ti", entry.getKey());
          node.put("el", entry.getValue().encodeJson(facesContext, viewer, null, nodeProperties));
          nodes.add(node);
          break;
        }
      }
    });
    root.put("nd", nodes);
    return root;
  }

  /** The translated strings of the viewer's controls. */
  static Map<String, Object> getResourceBundleMap(FacesContext context, RenderingContext rc, UIHierarchyViewer hv)
    throws IOException
  {
    CaptureWriter capture = new CaptureWriter();
    ResponseWriter old = context.getResponseWriter();
    context.setResponseWriter(capture);
    try
    {
      capture.startElement("resources", hv);
      CommonFlashRenderer.renderPanZoomComponentResources(context, rc);
      capture.endElement("resources");
    }
    finally
    {
      context.setResponseWriter(old);
    }
    return _attributes(capture.root.get("c"));
  }

  static void writeAttributesJson(FacesContext context, UIComponent component, HierarchyRenderContext rc,
                                  DataAttributeNameProvider provider, FacesBean bean, Set<PropertyKey> keys,
                                  boolean resolveExpressions, boolean checkId, Map<String, Object> map,
                                  CommonHierarchyObjectRenderer renderer) throws IOException
  {
    CaptureWriter capture = _begin(context, component);
    try
    {
      renderer.writeAttributes(context, component, rc, provider, bean, keys, resolveExpressions, checkId, false);
    }
    finally
    {
      _end(context, capture, map);
    }
  }

  /** Returns the types of the attribute groups that apply to the component. */
  static List<String> writeAttributeGroupsJson(FacesContext context, UIComponent component, HierarchyRenderContext rc,
                                               DataAttributeNameProvider provider, Map<String, Object> map,
                                               CommonHierarchyObjectRenderer renderer) throws IOException
  {
    CaptureWriter capture = _begin(context, component);
    try
    {
      return renderer.writeAttributeGroups(context, component, rc, provider);
    }
    finally
    {
      _end(context, capture, map);
    }
  }

  /** The component's client behaviors, under "b". */
  static void renderUiComponentBodyJson(FacesContext context, UIComponent component, HierarchyRenderContext rc,
                                        DataAttributeNameProvider provider, boolean resolveExpressions,
                                        Map<String, Object> map, CommonHierarchyObjectRenderer renderer)
    throws IOException
  {
    if (!(component instanceof UIXComponentBase))
      return;
    FacesBean bean = ((UIXComponentBase) component).getFacesBean();
    PropertyKey key = bean.getType().findKey("clientListeners");
    if (key == null || key.getType() != ClientListenerSet.class || bean.getProperty(key) == null)
      return;
    CaptureWriter capture = _begin(context, component);
    try
    {
      renderer.renderUiComponentBehaviors(context, component, rc, provider, (ClientListenerSet) bean.getProperty(key));
    }
    finally
    {
      context.setResponseWriter(capture.previous);
    }
    Object behaviors = capture.root.get("c");
    if (behaviors != null)
      map.put("b", behaviors);
  }

  /** Each facet as {"name": ..., "c": [its component]} in the list under "f". */
  static void renderUiComponentFacetsJson(FacesContext context, UIComponent component, HierarchyRenderContext rc,
                                          DataAttributeNameProvider provider, boolean resolveExpressions,
                                          Map<String, Object> map, CommonHierarchyObjectRenderer renderer)
    throws IOException
  {
    List<Map<String, Object>> facets = new ArrayList<Map<String, Object>>();
    for (String name : component.getFacets().keySet())
    {
      Map<String, Object> facet = new LinkedHashMap<String, Object>();
      facet.put("name", renderer.getXmlFacetName(component, name));
      boolean zoom100 = "zoom100".equals(name);
      if (zoom100)
        rc.setInZoom100(true);
      try
      {
        UIComponent content = JsfUtils.getSingleFacet(component, name, null, false);
        if (content != null)
        {
          Map<String, Object> child = renderer.renderJsonUiComponent(context, content, rc, provider, resolveExpressions);
          if (child != null)
          {
            List<Object> kids = new ArrayList<Object>();
            kids.add(child);
            facet.put("c", kids);
          }
        }
      }
      finally
      {
        if (zoom100)
          rc.setInZoom100(false);
      }
      facets.add(facet);
    }
    if (!facets.isEmpty())
      map.put("f", facets);
  }

  /** The children, in order, under "c". */
  static void renderUiComponentChildrenJson(FacesContext context, UIComponent component, HierarchyRenderContext rc,
                                            DataAttributeNameProvider provider, boolean resolveExpressions,
                                            Map<String, Object> map, CommonHierarchyObjectRenderer renderer)
    throws IOException
  {
    List<Object> children = new ArrayList<Object>();
    for (UIComponent child : component.getChildren())
    {
      Map<String, Object> childMap = renderer.renderJsonUiComponent(context, child, rc, provider, resolveExpressions);
      if (childMap != null)
        children.add(childMap);
    }
    if (!children.isEmpty())
      map.put("c", children);
  }

  /** The skin's link color of the link, when the link sets none. */
  static void renderLinkStylesJson(FacesContext context, UIComponent component, String selectorName,
                                   Map<String, Object> map) throws IOException
  {
    if (((Link) component).getFacesBean().getRawProperty(Link.LINK_COLOR_KEY) != null)
      return;
    RenderingContext rc = RenderingContext.getCurrentInstance();
    String instanceSelector =
      CommonHierarchyObjectRenderer.getInstanceStyleSelectorName(selectorName, component.getId(), null);
    CommonHierarchyObjectRenderer.renderInstanceStyleAttribute(rc, context, context.getResponseWriter(), map,
                                                               selectorName, instanceSelector, "-tr-color",
                                                               CommonHierarchyObjectRenderer.ATTR_LINK_COLOR);
  }

  private static CaptureWriter _begin(FacesContext context, UIComponent component) throws IOException
  {
    CaptureWriter capture = new CaptureWriter();
    capture.previous = context.getResponseWriter();
    context.setResponseWriter(capture);
    return capture;
  }

  /** Restores the writer and puts the attributes written on the component's own element into the map. */
  private static void _end(FacesContext context, CaptureWriter capture, Map<String, Object> map)
  {
    context.setResponseWriter(capture.previous);
    for (Map.Entry<String, Object> entry : capture.root.entrySet())
      if (!"c".equals(entry.getKey()))
        map.put(entry.getKey(), entry.getValue());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> _attributes(Object children)
  {
    if (children instanceof List && !((List<Object>) children).isEmpty())
    {
      Map<String, Object> element = new LinkedHashMap<String, Object>((Map<String, Object>) ((List<Object>) children).get(0));
      element.remove("tag");
      return element;
    }
    return new LinkedHashMap<String, Object>();
  }

  /**
   * A response writer that keeps what is written as maps: attributes written outside any element
   * go to the root map, each element becomes a map ("tag" and its attributes) in the "c" list of
   * its parent. Text is dropped.
   */
  private static final class CaptureWriter extends ResponseWriter
  {
    @Override
    public void startElement(String name, UIComponent component)
    {
      Map<String, Object> element = new LinkedHashMap<String, Object>();
      element.put("tag", name);
      _children(_current()).add(element);
      _open.add(element);
    }

    @Override
    public void endElement(String name)
    {
      if (!_open.isEmpty())
        _open.remove(_open.size() - 1);
    }

    @Override
    public void writeAttribute(String name, Object value, String property)
    {
      _current().put(name, value);
    }

    @Override
    public void writeURIAttribute(String name, Object value, String property)
    {
      _current().put(name, value);
    }

    @Override
    public String getContentType()
    {
      return "text/html";
    }

    @Override
    public String getCharacterEncoding()
    {
      return "UTF-8";
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void startDocument()
    {
    }

    @Override
    public void endDocument()
    {
    }

    @Override
    public void writeComment(Object comment)
    {
    }

    @Override
    public void writeText(Object text, String property)
    {
    }

    @Override
    public void writeText(char[] text, int off, int len)
    {
    }

    @Override
    public ResponseWriter cloneWithWriter(Writer writer)
    {
      // The writer argument is ignored here: the clone is a new CaptureWriter with an empty root
      // that keeps nothing of this one's captured maps, whereas the JSF contract for
      // cloneWithWriter is a new instance of this writer that writes its output to the given
      // Writer.
      return new CaptureWriter();
    }

    @Override
    public void write(char[] cbuf, int off, int len)
    {
    }

    @Override
    public void close()
    {
    }

    private Map<String, Object> _current()
    {
      return _open.isEmpty() ? root : _open.get(_open.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> _children(Map<String, Object> element)
    {
      List<Object> children = (List<Object>) element.get("c");
      if (children == null)
        element.put("c", children = new ArrayList<Object>());
      return children;
    }

    final Map<String, Object> root = new LinkedHashMap<String, Object>();
    private final List<Map<String, Object>> _open = new ArrayList<Map<String, Object>>();
    ResponseWriter previous;
  }

}
