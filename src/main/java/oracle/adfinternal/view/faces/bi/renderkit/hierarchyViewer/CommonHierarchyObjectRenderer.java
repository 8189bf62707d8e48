package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adf.view.faces.bi.component.common.UIMarker;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Link;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.faces.bi.component.hierarchyViewer.PanelCard;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.faces.bi.component.util.CompUtils;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandImageLink;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.component.rich.nav.RichGoButton;
import oracle.adf.view.rich.component.rich.nav.RichLink;
import oracle.adf.view.rich.component.rich.output.RichImage;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.diagram.DiagramSkinningUtils;
import oracle.adfinternal.view.faces.bi.renderkit.util.SkinUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.bi.util.MapUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.UIXValue;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.skin.Icon;

/**
 * Subclasses supply the per-component attribute writers and the metadata lookup; the recursion
 * over facets and children, behavior parsing, attribute filtering and the skin style output are
 * shared here. The static style helpers take an optional JSON map next to the writer, so one call
 * sequence serves both output formats.
 */
public abstract class CommonHierarchyObjectRenderer
{
  /**
   * Shared by both render paths and the static helpers: severe for rejected components, fine for
   * skipped bodies or missing providers, warning for unknown popup align values.
   */
  protected static final ADFLogger         s_logger = ADFLogger.createADFLogger(CommonHierarchyObjectRenderer.class);

  /**
   * Family codes returned by toComponentType from a class's package prefix; isAttributeFiltered
   * reads the metadata list as a block list for DVT_COMPONENTS, as an allow list for
   * AF_COMPONENTS, and ignores it for UN_COMPONENTS.
   */
  protected static final int               DVT_COMPONENTS             = 0;
  protected static final int               AF_COMPONENTS              = 1;
  protected static final int               UN_COMPONENTS              = 9;

  /**
   * 
   * @param facesContext
   *          current FacesContext
   * @param uiComponent
   *          component to be rendered
   * @param toMd
   *          Context of the hierarchy being rendered to XML
   * @param dataAttNameProvider
   *          provider of data attribute names
   * @throws IOException
   */
  public void encodeAll(FacesContext facesContext, 
                        UIComponent uiComponent, 
                        HierarchyRenderContext toMd, 
                        DataAttributeNameProvider dataAttNameProvider) throws IOException
  {
    // Starts the XML recursion with expression resolution off, so EL-valued attributes on the root
    // and below are written as data-attribute bindings rather than evaluated, until a dummy node
    // or a forced property turns resolution on for a subtree or a single property.
    renderUiComponent(facesContext, uiComponent, toMd, dataAttNameProvider, false);
  } // encodeAll
  
  /**
   * 
   * @param facesContext
   *          current FacesContext
   * @param uiComponent
   *          component to be rendered
   * @param toMd
   *          Context of the hierarchy being rendered to Json
   * @param dataAttNameProvider
   *          provider of data attribute names
   * @throws IOException
   */
  public Map<String, Object> encodeAllJson(FacesContext facesContext, 
                                           UIComponent uiComponent, 
                                           HierarchyRenderContext toMd, 
                                           DataAttributeNameProvider dataAttNameProvider) throws IOException
  {
    // Returns the map built for the root, or null when the root is rejected by
    // isComponentSupported. Resolution starts off here as well.
    return renderJsonUiComponent(facesContext, uiComponent, toMd, dataAttNameProvider, false);
  } // encodeAllJson

  /**
   * Renders the given UI element into XML
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  protected void renderUiComponent(FacesContext facesContext, UIComponent uiComponent,
                                           HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // Every facet and child comes back through this method, so the support check guards each
    // component in the tree, not just the root. A rejected component is logged and skipped
    // together with its whole subtree, while its siblings still render.
    if (!isComponentSupported(uiComponent))
    {
      logComponentNotSupportedMessage(uiComponent);
      return;
    }

    // render normal node
    renderNormalUiComponent(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression);
  }

  /**
   * Renders the given UI element into Json
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  protected Map<String, Object> renderJsonUiComponent(FacesContext facesContext, UIComponent uiComponent,
                                           HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // A rejected component yields null rather than an empty map, so the caller receives null for
    // it. Before the map is built, the component is stored in the context's child-component map
    // keyed by its id; a later component with the same id replaces the earlier entry.
    if (!isComponentSupported(uiComponent))
    {
      logComponentNotSupportedMessage(uiComponent);
      return null;
    }

    // Remember the child component by its id.
    topologyRenderContext.getChildComponentsMap().put(uiComponent.getId(), uiComponent);
    
    // render normal node
    Map<String, Object> jsonObject = renderNormalUiComponentJson(facesContext, uiComponent, topologyRenderContext, 
                                                                 dataAttrNameProvider, bResolveExpression);
    
    return jsonObject;
  }

  /**
   * Renders the given Ui element into XML
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  protected void renderNormalUiComponent(FacesContext facesContext, UIComponent uiComponent,
                                      HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // The writer is fetched once and every element and attribute for this component and its
    // subtree goes to the same stream, so the startElement below must be matched by the endElement
    // in the finally block.
    ResponseWriter rw = facesContext.getResponseWriter();

    // A dummy node gets no element and no attributes of its own, but its body, facets and children
    // are still written, landing inside the parent's element. Everything beneath a dummy node is
    // rendered with resolution forced on, so an EL-bound property there is written as its
    // evaluated text instead of a #{...} placeholder.
    boolean normalNode = !(isDummyNode(uiComponent));
    String strUiComponentName = null;
    boolean bResolveExpression2 = bResolveExpression;
    if (normalNode)
    {
      // The element name comes from getHierarchyObjectName, which subclasses may override; the
      // same string is reused for endElement, so start and end tags always match.
      strUiComponentName = getHierarchyObjectName(topologyRenderContext, uiComponent);
      // Place an xml node for the current UI element
      rw.startElement(strUiComponentName, uiComponent);
      
      // Keep track of the (inline) RichShowDetailItem while its children are rendered.
      if (uiComponent instanceof RichShowDetailItem)
      {
        // The id is published on the shared context while this item's attributes, body, facets and
        // children render, and set back to null in the finally block once the subtree is done.
        topologyRenderContext.setCurrShowDetailItemId(uiComponent.getId());
      }
    }
    else
      bResolveExpression2 = true;

    // Order matters for XML: attributes must be written right after startElement and before any
    // nested element, because a response writer attaches attributes to the most recently started
    // element; behaviors, facets and children follow as nested elements.
    try
    {
      // Write component attributes
      if (normalNode)
        renderUiComponentAttributes(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression2);
  
      // Write the body of the component (i.e., anything that is handled via the component's "ClientListeners").
      renderUiComponentBody(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression2);
  
      // Write facets (if any) recursively
      renderUiComponentFacets(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression2);
  
      // Write children (if any) recursively
      renderUiComponentChildren(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression2);
    }
    finally 
    {
      // Running in finally keeps the element stack balanced and the show-detail marker cleared
      // even when a nested render throws.
      if (normalNode)
      {
        // Place an xml tag to close the current UI element.
        rw.endElement(strUiComponentName);
      }

      // Reset the current RichShowDetailItem (if we had one).
      if (uiComponent instanceof RichShowDetailItem)
      {
        topologyRenderContext.setCurrShowDetailItemId(null);
      }
    }
  }
  
  /**
   * Renders the given Ui element into Json Object
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  public Map<String, Object> renderNormalUiComponentJson(FacesContext facesContext, UIComponent uiComponent,
                                      HierarchyRenderContext topologyRenderContext, 
                                      DataAttributeNameProvider dataAttrNameProvider, 
                                      boolean bResolveExpression) throws IOException
  {
    // Builds one JSON object per component as a map. The component name lands under the key
    // component; attributes are left to the subclass through renderUiComponentAttributesJson,
    // while body, facets and children go to HVJsonWriter, which receives this renderer together
    // with the map it fills.
    Map<String, Object> map = new HashMap<String, Object>();

    // As in the XML path, a dummy node contributes no component entry or attributes and forces
    // resolution on for its body, facets and children; its map then holds only what HVJsonWriter
    // adds.
    boolean normalNode = !(isDummyNode(uiComponent));
    String strUiComponentName = null;
    boolean bResolveExpression2 = bResolveExpression;
    if (normalNode)
    {
      strUiComponentName = getHierarchyObjectName(topologyRenderContext, uiComponent);
      // Place an component name as a component for the current UI element
      map.put("component", strUiComponentName);  // There's only 1 component tag in the form.

      // Keep track of the (inline) RichShowDetailItem while its children are rendered.
      if (uiComponent instanceof RichShowDetailItem)
      {
        // Same context marker as in the XML path, here bracketing only the JSON rendering of this
        // item's subtree.
        topologyRenderContext.setCurrShowDetailItemId(uiComponent.getId());
      }
    }
    else
      bResolveExpression2 = true;

    try
    {
      // Write component attributes
      if (normalNode)
        renderUiComponentAttributesJson(facesContext, uiComponent, topologyRenderContext, 
                                        dataAttrNameProvider, bResolveExpression2, map);
  
      // Write the body of the component (behaviors)
      HVJsonWriter.renderUiComponentBodyJson(facesContext, uiComponent, topologyRenderContext, 
                                             dataAttrNameProvider, bResolveExpression2, map, this );
  
      // Write facets (if any) recursively
      HVJsonWriter.renderUiComponentFacetsJson(facesContext, uiComponent, topologyRenderContext, 
                                               dataAttrNameProvider, bResolveExpression2, map, this);
  
      // Write children (if any) recursively
      HVJsonWriter.renderUiComponentChildrenJson(facesContext, uiComponent, topologyRenderContext, 
                                                 dataAttrNameProvider, bResolveExpression2, map, this);
    }
    finally 
    {
      // There is no element to close in JSON, so the finally block only clears the show-detail
      // marker, and only when this component set it.
      if (normalNode && uiComponent instanceof RichShowDetailItem )
      {
        topologyRenderContext.setCurrShowDetailItemId(null);
      }
    }

    // The map is handed back to the caller, which nests it in the parent's structure; nothing in
    // this method writes to the response.
    return map;
  }

  /**
   * Renders the ui component's attributes
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  protected abstract void renderUiComponentAttributes(FacesContext facesContext, UIComponent uiComponent, HierarchyRenderContext topologyRenderContext,
         DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException;

  /**
   * Renders the ui component's attributes into Json
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @param jsonMap
   * @throws IOException
   */
  protected abstract void renderUiComponentAttributesJson(FacesContext facesContext, UIComponent uiComponent, HierarchyRenderContext topologyRenderContext,
                                                          DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression, Map<String, Object> jsonMap) throws IOException;

  /**
   * Returns true if the component is supported.
   * @param uiComponent
   * @return
   */
  protected boolean isComponentSupported(UIComponent uiComponent)
  {
    // Subclasses can override this to narrow the accepted set; anything rejected here is logged at
    // severe level and dropped from the output with its subtree.
    if (uiComponent == null || !UIComponent.class.isAssignableFrom(uiComponent.getClass()))
      return false;

    return true;
  }

  /**
   * The message carries the component's id and class name so a dropped subtree can be traced in
   * the log.
   */
  protected void logComponentNotSupportedMessage(UIComponent uiComponent)
  {
    s_logger.severe("HierarchyViewer - Component Id = \"" + uiComponent.getId() + "\" of class = \"" + uiComponent.getClass().getName() + "\" is not supported.");
  }

  /**
   * Renders the ui component's facets
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   */
  protected void renderUiComponentFacets(FacesContext facesContext, UIComponent uiComponent,
                                         HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // Each facet becomes an f element carrying a name attribute and wrapping whatever the facet
    // renders; the facet's component then goes through renderUiComponent, so it is support-checked
    // and recursed like any child.
    ResponseWriter rw = facesContext.getResponseWriter();

    Map<String, UIComponent> facets = uiComponent.getFacets();
    // Facets are visited in the iteration order of the facet map returned by the component.
    Iterator<String> iFacetNames = facets.keySet().iterator();
    String strFacetComponentName = "f";
    while (iFacetNames.hasNext())
    {
      String strCurFacetName = iFacetNames.next();
      rw.startElement(strFacetComponentName, uiComponent);
      // getXmlFacetName lets a subclass write a model-side name that differs from the facet's UI
      // name; by default the name is written unchanged.
      rw.writeAttribute("name", getXmlFacetName(uiComponent, strCurFacetName), null);
      // While the facet named zoom100 renders, the context reports being in zoom100 for everything
      // inside it; the flag is cleared in finally even if rendering throws, and other facets never
      // see it set.
      boolean isZoom100 = "zoom100".equals(strCurFacetName);
      if (isZoom100)
      {
        topologyRenderContext.setInZoom100(isZoom100);
      }

      try
      {
        fetchAndRenderFacetComponents(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression, strCurFacetName);
      }
      finally
      {
        if (isZoom100)
          topologyRenderContext.setInZoom100(false);        
      }
      // The f element is closed after the facet content and after the zoom flag has been reset.
      rw.endElement(strFacetComponentName);
    }
  }

  protected String getXmlFacetName(UIComponent uiComponent, String strCurFacetName)
  {
    // The normal case is just to return the name of the facet itself.  However,
    // if we need to rename a facet on the UI side that needs to be mapped to
    // a different name on the model, this method is overriden to do that.
    return strCurFacetName;
  }

  /**
   * Base implementation for method renderUiComponentFacets to fetch & render facet components
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @param strCurFacetName
   */
  protected void fetchAndRenderFacetComponents(FacesContext facesContext, UIComponent uiComponent, HierarchyRenderContext topologyRenderContext,
          DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression, String strCurFacetName) throws IOException
  {
    // JsfUtils.getSingleFacet supplies the one component under this facet name; when it yields
    // null the f element written by the caller stays empty.
    UIComponent facetUIComponent = JsfUtils.getSingleFacet(uiComponent, strCurFacetName, null, false);
    if (facetUIComponent != null)
    {
      renderUiComponent(facesContext, facetUIComponent, topologyRenderContext, dataAttrNameProvider, bResolveExpression);
    }
  }

  /**
   * Renders a ui's children recursively
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   */
  protected void renderUiComponentChildren(FacesContext facesContext, UIComponent uiComponent,
                                           HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // Children render in list order, each through renderUiComponent so unsupported ones are
    // skipped individually. The null guard makes the loop run zero times if getChildren returns
    // null, and the size is re-read on each pass.
    List<UIComponent> children = uiComponent.getChildren();
    for (int i = 0; i < (children != null? children.size():0); ++i)
    {
      UIComponent curChild = children.get(i);
      renderUiComponent(facesContext, curChild, topologyRenderContext, dataAttrNameProvider, bResolveExpression);
    }
  }

  /**
   * Renders a node's behaviors
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param bResolveExpression
   * @throws IOException
   */
  protected void renderUiComponentBody(FacesContext facesContext, UIComponent uiComponent,
                                       HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, boolean bResolveExpression) throws IOException
  {
    // Behaviors are read from the clientListeners property of a Trinidad FacesBean, which only
    // UIXComponentBase exposes; other components are skipped with a fine-level log rather than a
    // failure.
    if (!(UIXComponentBase.class.isAssignableFrom(uiComponent.getClass())))
    {
      s_logger.fine("HierarchyViewer - Unable to render body for non-UIXComponentBase object.");
      return;
    }

    // get the client listener set for this component
    FacesBean bean = ((UIXComponentBase)uiComponent).getFacesBean();
    // The key is looked up by name on the bean's type, so a component type without a
    // clientListeners property, or with one of a different class, produces no behavior output.
    PropertyKey key = bean.getType().findKey("clientListeners");
    if (key == null || key.getType() != ClientListenerSet.class)
      return;  // if not found of invalid, do nothing

    // The raw bean value is cast directly; a null set means no listeners are attached and nothing
    // is written.
    ClientListenerSet cls = (ClientListenerSet)bean.getProperty(key);
    if (null == cls)
    {
      // no listener set.  There won't be any behaviors
      return;
    }
    
    renderUiComponentBehaviors(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, cls);
  }

  /**
   * Renders a node's behaviors
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param clientListenerSet
   * @throws IOException
   */
  protected void renderUiComponentBehaviors(FacesContext facesContext, UIComponent uiComponent,
          HierarchyRenderContext topologyRenderContext,
          DataAttributeNameProvider dataAttrNameProvider, ClientListenerSet clientListenerSet) throws IOException
  {
    // The set is encoded to JSON text once and that text is scanned for show-popup behaviors; the
    // DVT behaviors are read afterwards from the set's behavior objects. An empty or null encoding
    // skips both, so no spb or bhvr element is written for this component.
    String uiComponentBehaviors = clientListenerSet.encodeBehaviorsAsJson();
    if (uiComponentBehaviors == null || uiComponentBehaviors.length() == 0)
    {
      return;  
    }

    // Render out the show popup behaviors found in the behaviors encoded as JSON
    renderUiComponentShowPopupBehavior(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, uiComponentBehaviors);
    
    renderDvtClientBehaviors(facesContext, uiComponent, topologyRenderContext, dataAttrNameProvider, clientListenerSet);
  }


  /**
   * Renders a node's AdfShowPopupBehavior
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param uiComponentBehaviors
   * @throws IOException
   */
  protected void renderUiComponentShowPopupBehavior(FacesContext facesContext, UIComponent uiComponent,
          HierarchyRenderContext topologyRenderContext, DataAttributeNameProvider dataAttrNameProvider, 
          String uiComponentBehaviors) throws IOException
  {
    // Scans the encoded text for each occurrence of AdfShowPopupBehavior and parses the
    // parenthesized argument list after it. Example: for
    // AdfShowPopupBehavior('p1',null,null,'click') the start index lands on the opening
    // parenthesis right after the name, the end index on the first closing parenthesis, and one
    // spb element with popupId p1 and triggerType click is written.
    String strShowPopupBehaviors = new String(uiComponentBehaviors);
    int nSpbe = strShowPopupBehaviors.indexOf(_SHOW_POPUP_BEHAVIOR_EVENT);
    // Each pass handles one AdfShowPopupBehavior occurrence.
    while (nSpbe >= 0)
    {
      int nStartParen = nSpbe + _SHOW_POPUP_BEHAVIOR_EVENT.length();
      // If no closing parenthesis follows, nEndParen is -1; getShowPopupBehaviorParams then
      // returns null and the loop ends after this pass.
      int nEndParen = strShowPopupBehaviors.indexOf(_CLOSING_PARENTHESIS, nStartParen);
      String[] arEventParams = getShowPopupBehaviorParams(strShowPopupBehaviors, nStartParen, nEndParen);
      if (arEventParams != null)
      {
        renderSingleShowPopupBehaviorTag(facesContext, uiComponent, topologyRenderContext, arEventParams);
      }
      
      // After each match the string is cut just past the closing parenthesis and searched again,
      // so each pass moves strictly forward and the loop ends once no further name is found or the
      // parenthesis is the last character.
      if (nEndParen >= 0 && (nEndParen + 1) < strShowPopupBehaviors.length())
      {
        // Reset to the next behavior after the end of the current one.
        strShowPopupBehaviors = strShowPopupBehaviors.substring(nEndParen+1);
        nSpbe = strShowPopupBehaviors.indexOf(_SHOW_POPUP_BEHAVIOR_EVENT);
      }
      else
      {
        // No more options to process.
        nSpbe = -1;
      }
    }
  }

  /**
   * Renders a single AdfShowPopupBehavior tag.
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param eventParams
   * @throws IOException
   */
  protected void renderSingleShowPopupBehaviorTag(FacesContext facesContext, UIComponent uiComponent,
          HierarchyRenderContext topologyRenderContext, String[] eventParams) throws IOException
  {
    // Only the four-element array built by getShowPopupBehaviorParams is accepted; popupId at
    // index 0 is always written because that method returns null without one, while align, alignId
    // and triggerType are written only when present.
    if (null == eventParams || eventParams.length != 4)
      return;

    ResponseWriter rw = facesContext.getResponseWriter();

    // Because it is written between the current component's start and end tags, the spb element
    // nests inside that component's element.
    String showPopupBehaviorName = "spb";
    rw.startElement(showPopupBehaviorName, uiComponent);

    rw.writeAttribute("popupId", eventParams[0], null);
    if (eventParams[1] != null)
      rw.writeAttribute("align", eventParams[1], null);
    if (eventParams[2] != null)
      rw.writeAttribute("alignId", eventParams[2], null);
    if (eventParams[3] != null)
      rw.writeAttribute("triggerType", eventParams[3], null);

    rw.endElement(showPopupBehaviorName);
  }
  
  /**
   * Obtains and returns the event params for the passed in showPopupBehavior(-raw- value).
   * Includes the popupId, align, alignId, and triggerType(e.g., click, mouseDown...) values.
   * @param strShowPopupBehaviors
   * @param nStartParen
   * @param nEndParen
   * @return the showPopupBehavior parameters if a valid one is found (based on the popup id)
   */
  public static  String[] getShowPopupBehaviorParams(String strShowPopupBehaviors, int nStartParen, int nEndParen)
  {
    // A negative index on either side means the behavior text had no usable parenthesis, so no
    // parameters are produced.
    if (nStartParen < 0 || nEndParen < 0)
      return null;

    // Arguments are positional: index 0 is the popup id, 1 the align constant, 2 the align id and
    // 3 the trigger type; entries past the fourth are read but ignored.
    String strEventParams = strShowPopupBehaviors.substring(nStartParen+1, nEndParen);
    String[] eventParams = strEventParams.split(_COMMA);
    String popupId = null;
    String align = null;
    String alignId = null;
    String triggerType = null;
    for (int i = 0; i < (null == eventParams? 0: eventParams.length); ++i)
    {
      String curEventParam = eventParams[i];
      // The literal token null becomes a Java null; any other token loses one leading and one
      // trailing single quote, so 'p1' becomes p1. Surrounding spaces are not removed.
      if ("null".equals(curEventParam))
        curEventParam = null;
      else
        curEventParam = trim(curEventParam, _SINGLE_QUOTE);  // strip off leading/trailing single quote
      switch (i)
      {
        case 0:
          popupId = curEventParam;
          break;

        case 1:
          // The align argument arrives as a client constant name and is translated to the short
          // value the renderer writes; an unknown constant is logged and becomes null.
          align = toShowPopupBehaviorAlignEnum(curEventParam);
          break;

        case 2:
          alignId = curEventParam;
          break;

        case 3:
          triggerType = curEventParam;
          break;

        default:
          // Any other additional options are ignored.
          break;
      }
    }

    // Without a popup id the whole behavior is discarded, so the caller writes no spb element for
    // it.
    if (null == popupId)
      return null;  // We require a popup id to return them.

    return new String[] {popupId, align, alignId, triggerType};
  }

  /**
   * Returns the given clientAlign value into a suitable string enum for the renderer's
   * AdfShowPopupBehavior.
   * @param clientAlign
   * @return
   */
  protected static String toShowPopupBehaviorAlignEnum(String clientAlign)
  {
    // Maps each of the nine AdfRichPopup.ALIGN_* constant names to its camel-case short form, e.g.
    // AdfRichPopup.ALIGN_AFTER_START to afterStart; the match is exact and case-sensitive. Null
    // input returns null without logging.
    String spbAlignEnum = null;
    if (clientAlign != null)
    {
      if ("AdfRichPopup.ALIGN_AFTER_START".equals(clientAlign))
        spbAlignEnum = "afterStart";
      else if ("AdfRichPopup.ALIGN_AFTER_END".equals(clientAlign))
        spbAlignEnum = "afterEnd";
      else if ("AdfRichPopup.ALIGN_BEFORE_START".equals(clientAlign))
        spbAlignEnum = "beforeStart";
      else if ("AdfRichPopup.ALIGN_BEFORE_END".equals(clientAlign))
        spbAlignEnum = "beforeEnd";
      else if ("AdfRichPopup.ALIGN_END_AFTER".equals(clientAlign))
        spbAlignEnum = "endAfter";
      else if ("AdfRichPopup.ALIGN_END_BEFORE".equals(clientAlign))
        spbAlignEnum = "endBefore";
      else if ("AdfRichPopup.ALIGN_START_AFTER".equals(clientAlign))
        spbAlignEnum = "startAfter";
      else if ("AdfRichPopup.ALIGN_START_BEFORE".equals(clientAlign))
        spbAlignEnum = "startBefore";
      else if ("AdfRichPopup.ALIGN_OVERLAP".equals(clientAlign))
        spbAlignEnum = "overlap";
      else
      {
        // The warning is logged through a message key with the offending value as argument, and
        // null is returned so the align attribute is simply omitted.
        s_logger.warning("INVALID_ALIGN_VALUE", clientAlign);
      }
    }

    return spbAlignEnum;
  }

  /**
   * Removes one leading and one trailing occurrence of trimExpression from the source string. <br>
   * If the string is null, do nothing.<br>
   * <pre>input                 trimExpression     output
   * "/"                   "/"                ""
   * "abc//"               "/"                "abc/"
   * "'abc'"               "'"                "abc"</pre>
   *
   * @param source
   * @param trimExpression
   */
  protected static String trim(
    String source,
    String trimExpression)
  {
    // Each end is checked independently and only one occurrence is removed there, so a string with
    // a quote only at the start loses just that quote.
    String result = source;

    if (result != null && result.startsWith(trimExpression))
      result = result.substring(trimExpression.length());

    if (result != null && result.endsWith(trimExpression))
      result = result.substring(0, result.length() - trimExpression.length());

    return result;
  }

  /**
   * Render DVT-related client behaviors like drill, expand/collapse, etc. as behavior tags
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param clientListenerSet
   */
  protected void renderDvtClientBehaviors(FacesContext facesContext, UIComponent uiComponent,
                                         HierarchyRenderContext topologyRenderContext, 
                                         DataAttributeNameProvider dataAttrNameProvider,
                                         ClientListenerSet clientListenerSet)
    throws IOException
  {
    // Works on the behavior objects rather than the JSON text: each one, or the value of an
    // expression standing for one, is turned into a string and tested for the four DVT behavior
    // names in a fixed order.
    Collection<Object> behaviors = clientListenerSet.getBehaviors();
    ELContext elContext = facesContext.getELContext();
    for (Object behavior : behaviors)
    {
      if (behavior instanceof ValueExpression)
      {
        // An EL-bound behavior is evaluated against the current ELContext first, so the name test
        // applies to the resolved object's string form.
        behavior = ((ValueExpression)behavior).getValue(elContext);
      }

      String strBehavior = behavior.toString();

      // The tests are exclusive and ordered: row disclosure, drill, isolate levels, restore. A
      // behavior whose string mentions more than one name yields a single bhvr element for the
      // first one found, and a behavior naming none yields nothing.
      if (strBehavior.indexOf(_ROW_DISCLOSURE_BEHAVIOR) > 0)
      {
        renderSimpleClientBehavior(facesContext, uiComponent, topologyRenderContext, 
                                   dataAttrNameProvider, _ROW_DISCLOSURE_BEHAVIOR, strBehavior);
      }
      else if (strBehavior.indexOf(_DRILL_BEHAVIOR) > 0)
      {
        renderSimpleClientBehavior(facesContext, uiComponent, topologyRenderContext, 
                                   dataAttrNameProvider, _DRILL_BEHAVIOR, strBehavior);
      }
      else if (strBehavior.indexOf(_ISOLATE_LEVELS_BEHAVIOR) > 0)
      {
        // Isolate levels is the one kind with a second argument, so it goes through its own writer
        // that also emits levels.
        renderIsolateLevelsClientBehavior(facesContext, uiComponent, topologyRenderContext, 
                                          dataAttrNameProvider, _ISOLATE_LEVELS_BEHAVIOR, strBehavior);
      }
      else if (strBehavior.indexOf(_RESTORE_BEHAVIOR) > 0)
      {
        renderSimpleClientBehavior(facesContext, uiComponent, topologyRenderContext, 
                                   dataAttrNameProvider, _RESTORE_BEHAVIOR, strBehavior);
      }
    }
  }  // renderDvtClientBehaviors

  /**
   * Render a simple dvt client behavior where the only parameter (if any) is trigger type.
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param behaviorName
   * @param strBehavior
   */
  private void renderSimpleClientBehavior(FacesContext facesContext, UIComponent uiComponent,
                                          HierarchyRenderContext topologyRenderContext, 
                                          DataAttributeNameProvider dataAttrNameProvider,
                                          String behaviorName, String strBehavior) throws IOException
  {
    // Parses the argument list for this behavior name and writes a bhvr element with type set to
    // the name and, when the first argument is not the literal null, a triggerType. Example: a
    // string containing DvtDrillBehavior('click') gives type=DvtDrillBehavior and
    // triggerType=click.
    String[] params = getDvtClientBehaviorParams(strBehavior, behaviorName);
    Map<String, String> clientBehaviorParams = new HashMap<String, String>();
    clientBehaviorParams.put("type", behaviorName);
    if (params[0] != null)
    {
      clientBehaviorParams.put("triggerType", params[0]);  // Indicate the type of trigger
    }
    renderDvtClientBehaviorTag(facesContext, uiComponent, topologyRenderContext, 
                               dataAttrNameProvider, clientBehaviorParams);
  }  // renderSimpleClientBehavior

  /**
   * Render a dvt isolate levels client behavior includes triggerType and levels parameters.
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param behaviorName
   * @param strBehavior
   */
  private void renderIsolateLevelsClientBehavior(FacesContext facesContext, UIComponent uiComponent,
                                                 HierarchyRenderContext topologyRenderContext, 
                                                 DataAttributeNameProvider dataAttrNameProvider,
                                                 String behaviorName, String strBehavior) throws IOException
  {
    // Reads the first parsed argument as triggerType and the second as levels; a null argument is
    // stored as a null map value and handed to writeAttribute as null.
    String[] params = getDvtClientBehaviorParams(strBehavior, behaviorName);
    Map<String, String> clientBehaviorParams = new HashMap<String, String>();
    clientBehaviorParams.put("type", behaviorName);
    clientBehaviorParams.put("triggerType", params[0]);  // Indicate the type of trigger
    clientBehaviorParams.put("levels", params[1]);  // Indicate the levels
    renderDvtClientBehaviorTag(facesContext, uiComponent, topologyRenderContext, 
                               dataAttrNameProvider, clientBehaviorParams);
  }  // renderIsolateLevelsClientBehavior

  /**
   * Obtain the behavior parameters for the given behavior in the given string.
   * @param strBehavior
   * @param behaviorName
   * @return
   */
  protected String[] getDvtClientBehaviorParams(String strBehavior, String behaviorName)
  {
    // Finds the first occurrence of the name, then takes the text between the character right
    // after it, taken to be the opening parenthesis, and the next closing parenthesis. Example:
    // for DvtIsolateLevelsBehavior('click','2') inside a longer string it returns {click, 2}.
    int behaviorIndex = strBehavior.indexOf(behaviorName);
    if (behaviorIndex > 0)
    {
      int nStartParen = behaviorIndex + behaviorName.length();
      int nEndParen = strBehavior.indexOf(_CLOSING_PARENTHESIS, nStartParen);
      // The end must lie past the start, so an empty list such as Name() still passes: the
      // substring is empty, split returns a one-element array holding an empty string, and the
      // caller sees a non-null first entry that is written as an empty triggerType.
      if (nStartParen > -1 && nEndParen > nStartParen)
      {
        String strParams = strBehavior.substring(nStartParen+1, nEndParen);
        String[] params = strParams.split(_COMMA);
        for (int i = 0; i < (null == params? 0: params.length); ++i)
        {
          params[i] = ("null".equals(params[i]) ? null : trim(params[i], _SINGLE_QUOTE));  // strip off leading/trailing single quote
        }
        return params;
        
      }
    }
    
    // Null when the name is not found at a positive index or no closing parenthesis follows it.
    return null;
  }

  /**
   * Render the client behavior tag including the indicated attributes and their values.
   * @param facesContext
   * @param uiComponent
   * @param topologyRenderContext
   * @param dataAttrNameProvider
   * @param clientBehaviorParams
   */
  private void renderDvtClientBehaviorTag(FacesContext facesContext, UIComponent uiComponent,
                                          HierarchyRenderContext topologyRenderContext, 
                                          DataAttributeNameProvider dataAttrNameProvider,
                                          Map<String, String> clientBehaviorParams) throws IOException
  {
    // Writes one bhvr element with every map entry as an attribute. The map is a HashMap, so
    // attribute order follows hash iteration, not the order the entries were put in.
    ResponseWriter rw = facesContext.getResponseWriter();

    String clientBehaviorName = "bhvr";
    rw.startElement(clientBehaviorName, uiComponent);

    for (String attrName : clientBehaviorParams.keySet())
    {
      rw.writeAttribute(attrName, clientBehaviorParams.get(attrName), null);
    }

    rw.endElement(clientBehaviorName);
  }  // renderDvtClientBehaviorTag

  /**
   * Returns true if the component is an instance of one of the possible components that contain URL values.
   * @param uiComponent
   * @return
   */
  protected boolean needEncodeURL(UIComponent uiComponent)
  {
    // Gate for the per-property URL test in writeAttributes: for any component not of these
    // classes writeAttributes never consults isURLProperty and treats no property as a URL.
    return ((uiComponent instanceof RichImage) || (uiComponent instanceof RichLink) ||
            (uiComponent instanceof RichButton) ||
            (uiComponent instanceof RichCommandButton) ||
            (uiComponent instanceof RichCommandImageLink) ||
            (uiComponent instanceof RichGoButton) ||
            (uiComponent instanceof RichMenu) ||
            (uiComponent instanceof RichCommandMenuItem) ||
            (uiComponent instanceof RichShowDetailItem) ||
            (uiComponent instanceof UIMarker));
            
  }

  /**
   * Return true if the property is an URL attribute
   * @param uiComponent
   * @param propName
   * @return
   */
  protected boolean isURLProperty(UIComponent uiComponent, String propName)
  {
    // Names are compared case-insensitively against the PropertyKey names of each class's icon or
    // source properties. The instanceof checks are ordered, so a component matching an earlier
    // class is judged by that class's keys only.
    if (propName == null)
      return false;

    // NOTE: the check should not be case sensitive.
    if (uiComponent instanceof RichImage)
    {
      return RichImage.SOURCE_KEY.getName().equalsIgnoreCase(propName);
    }
    else if (uiComponent instanceof RichLink)
    {
      return (RichLink.ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichLink.DISABLED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichLink.DEPRESSED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichLink.HOVER_ICON_KEY.getName().equalsIgnoreCase(propName));
    }
    else if (uiComponent instanceof RichButton)
    {
      return (RichButton.ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichButton.DISABLED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichButton.DEPRESSED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichButton.HOVER_ICON_KEY.getName().equalsIgnoreCase(propName));
    }
    else if (uiComponent instanceof RichCommandImageLink)
    {
      return (RichCommandImageLink.ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichCommandImageLink.DISABLED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichCommandImageLink.DEPRESSED_ICON_KEY.getName().equalsIgnoreCase(propName) ||
              RichCommandImageLink.HOVER_ICON_KEY.getName().equalsIgnoreCase(propName));
    }
    else if ((uiComponent instanceof RichCommandButton) ||
             (uiComponent instanceof RichGoButton) ||
             (uiComponent instanceof RichMenu) ||
             (uiComponent instanceof RichCommandMenuItem) ||
             (uiComponent instanceof RichShowDetailItem))
    {
      // All five classes in this branch are compared against the name of RichCommandButton's icon
      // key; only a property with that name counts as a URL for them.
      return (RichCommandButton.ICON_KEY.getName().equalsIgnoreCase(propName));
    }
    else if (uiComponent instanceof UIMarker)
    {
      // Markers have four image sources, for the normal, hover, selected and hover-selected
      // states, and each is treated as a URL.
      return (UIMarker.SOURCE_KEY.getName().equalsIgnoreCase(propName) ||
              UIMarker.SOURCE_HOVER_KEY.getName().equalsIgnoreCase(propName) ||
              UIMarker.SOURCE_SELECTED_KEY.getName().equalsIgnoreCase(propName) ||
              UIMarker.SOURCE_HOVER_SELECTED_KEY.getName().equalsIgnoreCase(propName));
    }
    
    return false;
  }

  
  /**
   * Write out a component's attributes.
   * @param facesContext
   * @param uiComponent
   * @param toRc
   * @param dataAttrNameProvider
   * @param fb
   * @param attributeKeys
   * @param bResolveExpression - if true, expression will be resolved (evaluated to its actual value);
   *                             otherwise, the expression will be written out as a data attribute binding.
   * @param bCheckId use false only if explicitly don't want to include the ID
   * @param bIgnoreIfLocalExists - if true, we only render the attribute ONLY if the property is not set locally
   *                               (as a "local" property),
   */  
  protected void writeAttributes(FacesContext facesContext, UIComponent uiComponent, HierarchyRenderContext toRc,
                                 DataAttributeNameProvider dataAttrNameProvider, FacesBean fb, Set<PropertyKey> attributeKeys, 
                                 boolean bResolveExpression, boolean bCheckId, boolean bIgnoreIfLocalExists) throws IOException
  {
    // Writes one attribute per surviving key. Values are taken raw from the bean, so an EL
    // expression is still an expression here; bResolveExpression and isForceResolveExpression
    // decide whether it is evaluated now or written as a #{dataAttr} placeholder and recorded on
    // the render context.
    ResponseWriter rw = facesContext.getResponseWriter();

    // special: write out the ID if (a) requested; (b) component does not already have an ID property
    if (bCheckId && bResolveExpression && isIdNeeded())
    {
      // The id is written only when requested, when expressions are being resolved, and when
      // isIdNeeded allows it; it is skipped if the key set already holds the id key, because the
      // loop below writes it in that case.
      PropertyKey idKey = UIXComponentBase.ID_KEY;
      if (attributeKeys == null || !(attributeKeys.contains(idKey)))  // no local or inherited ID
        rw.writeAttribute(idKey.getName(), uiComponent.getId(), null);
    } 

    // A null key set writes nothing beyond the optional id above.
    Iterator<PropertyKey> iKeys = (attributeKeys != null? attributeKeys.iterator(): null);
    String compClass = uiComponent.getClass().getName();
    // The class name decides both the family code and the metadata list, which together feed
    // isAttributeFiltered for each key before its value is read.
    int compType = toComponentType(compClass);
    List arFilteredAttrs = getHierarchyObjectFilteredAttributesList(compClass);

    // See if this component wants its URL attributes encoded (if so honor it, otherwise don't bother).
    boolean compNeedEncodeURL = needEncodeURL(uiComponent);
    
    while (iKeys != null && iKeys.hasNext()) 
    { 
      PropertyKey nodePropertyKey = iKeys.next();
       
      // With bIgnoreIfLocalExists set, any property holding a local value is skipped entirely.
      if ((bIgnoreIfLocalExists && fb.getLocalProperty(nodePropertyKey) != null))
        continue;
        
      // Get attribute name
      String strNodePropertyName = nodePropertyKey.getName();
      // Ignore filtered attribute
      if (isAttributeFiltered(strNodePropertyName, arFilteredAttrs, compType))
      {
        continue;
      }

      // Get the value
      Object value = fb.getRawProperty(nodePropertyKey);
      // Properties with no raw value are not written at all, so an unset attribute never appears
      // as an empty string.
      if (null == value)
        continue;  // ignore any null attributes.
        
      boolean isURLAttribute = false;
      // The URL test runs once per key and is reused below: URL values pass through
      // MapUtils.getResourceURL in both the resolved and the literal path, and the flag is stored
      // when a binding is recorded.
      if (compNeedEncodeURL)
      {
        isURLAttribute = isURLProperty(uiComponent, strNodePropertyName);
      }
      if (ValueExpression.class.isAssignableFrom(value.getClass()))  // one special case
      {
        ValueExpression expression = (ValueExpression)value;
       
        // A subclass-chosen property can be resolved even when the caller asked for bindings; by
        // default that is only the content delivery property of PanelCard.
        boolean bForceResolve = isForceResolveExpression(uiComponent, nodePropertyKey);
        if (!bResolveExpression && !bForceResolve)
        {
          // The expression is written out as a data attribute binding that is resolved later.

          // Make sure we have the correct provider
          if (null == dataAttrNameProvider)
          {
            // Returning here ends the whole attribute loop, so every key after this one is left
            // unwritten for this component.
            s_logger.fine("HierarchyViewer - Cannot render attribute due to missing DataAttributeNameProvider.");
            return;  // Only considering a missing data attribute name provider an exception here that causes us to ignore the request.
          }

          // When writeAttributeGroups has assigned an EL variable for this component's inline
          // style, the expression is not written as its own attribute but registered with the
          // attribute-group info under that variable.
          if ("inlineStyle".equals(strNodePropertyName) && 
            toRc.getInlineStyleELVar(uiComponent) != null)
          {
            toRc.addELBindingInfoToAttrGroup(uiComponent, 
                                toRc.getInlineStyleELVar(uiComponent), 
                                strNodePropertyName, isURLAttribute);
          }
          else
          {
            // Otherwise a fresh data attribute name is taken from the provider, the attribute is
            // written as the placeholder #{name}, and the context records which property of which
            // component that name stands for and whether it is a URL.
            String strDataAttrName = dataAttrNameProvider.getDataAttributeName();
            rw.writeAttribute(strNodePropertyName, "#{" + strDataAttrName + "}", null);
            toRc.addELBindingInfo(uiComponent, strNodePropertyName, strDataAttrName, isURLAttribute);
          }
        }
        else
        {
          // get expression value
          Object valueObject = expression.getValue(facesContext.getELContext());
          // In the resolved path a null result is written as an empty string rather than skipped,
          // unlike a null raw value above.
          String strValue = ""; //$NON-NLS-1$
          if (valueObject != null)
          {
            // Value-holding components pass the evaluated value through
            // HierarchyRenderContext.getConvertedValue before toString is applied.
            if (uiComponent instanceof UIXValue)
              valueObject = HierarchyRenderContext.getConvertedValue(facesContext, (UIXValue)uiComponent, valueObject);
            strValue = valueObject.toString();
            // URL values become resource URLs, and an inline style has the URLs inside it encoded
            // by StyleUtils; other values are written as their string.
            if (isURLAttribute)
              strValue = (String)MapUtils.getResourceURL(facesContext, strValue) ;
            else if ("inlineStyle".equals(strNodePropertyName))
              strValue = StyleUtils.encodeURLInInlineStyle(facesContext, strValue);
          }
          // write out result
          if ("inlineStyle".equals(strNodePropertyName) && 
              toRc.getInlineStyleELVar(uiComponent) != null)
          {
            // An inline style tied to an attribute-group variable is prepended to that group's
            // prefix instead of being written, with a semicolon added if missing, e.g. border:none
            // becomes border:none; so it stays separated from the prefix text that follows.
            toRc.prependAttrGroupPrefix(toRc.getInlineStyleELVar(uiComponent),
              strValue.endsWith(";")? strValue: strValue+';');
          }
          else
            rw.writeAttribute(strNodePropertyName, strValue, null);
        }
      }
      else
      {
        // Literal values get at most one transformation, chosen in order: URL encoding, inline
        // style encoding, styleClass replacement, or for a marker a hand-off to MarkerRenderer.
        String strValue = value.toString(); //$NON-NLS-1$
        if (isURLAttribute)
          strValue = (String)MapUtils.getResourceURL(facesContext, strValue);
        else if ("inlineStyle".equals(strNodePropertyName))
          strValue = StyleUtils.encodeURLInInlineStyle(facesContext, strValue);
        else if ("styleClass".equals(strNodePropertyName))
        {
          // The root component id comes from the provider, or stays null without one, and is
          // passed with the class value to StyleUtils; a non-empty id it returns replaces the
          // written class.
          String rootCompId = null;
          if (null != dataAttrNameProvider)
            rootCompId = dataAttrNameProvider.getComponentId();
          String scid = StyleUtils.getStyleClassId(facesContext, rootCompId, uiComponent, strValue);
          if (null != scid && scid.length() > 0)
            strValue = scid;
        }
        else if (uiComponent instanceof UIMarker)
        {
          // MarkerRenderer writes the attribute itself, so the continue skips the generic write
          // below; URL, inlineStyle and styleClass attributes of a marker are matched earlier in
          // the chain and still use the generic write.
          MarkerRenderer.writeAttribute(facesContext, rw, (UIMarker)uiComponent, strNodePropertyName, value);
          continue; // skip this since already rendered
        }

        if ("inlineStyle".equals(strNodePropertyName) && 
            toRc.getInlineStyleELVar(uiComponent) != null)
        {
          toRc.prependAttrGroupPrefix(toRc.getInlineStyleELVar(uiComponent),
            strValue.endsWith(";")? strValue: strValue+';');
        }
        else
          rw.writeAttribute(strNodePropertyName, strValue, null);
      }
    }
  }
  
  /**
   * Looks for attribute-group children and, for each of six types, binds the matching component
   * property to a fresh data attribute. The returned list names every type for which a group was
   * found, in the order color, opacity, pattern, scaleX, scaleY, shape, even when the component
   * has no property for it and nothing was written.
   */
  protected List<String> writeAttributeGroups(FacesContext facesContext, UIComponent uiComponent, HierarchyRenderContext toRc,
                                 DataAttributeNameProvider dataAttrNameProvider) throws IOException
  {
    List<UIAttributeGroups> attributeGroups = findAttributeGroups(facesContext, uiComponent);
    List<String> groupTypes = new ArrayList<String>();
    // No groups, or a null list from findAttributeGroups, yields an empty list rather than null,
    // so callers can iterate the result directly.
    if (attributeGroups == null || attributeGroups.size() == 0)
      return groupTypes;

    ResponseWriter rw = facesContext.getResponseWriter();

    // Color applies to three component kinds: a marker's fill color, a link's color, or a panel
    // group layout's inline style with the prefix background-color:.
    UIAttributeGroups colorGroup = findAttributeGroup(attributeGroups, "color");
    
    if (colorGroup != null)
    {
      groupTypes.add("color");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, colorGroup, 
          UIMarker.FILL_COLOR_KEY.getName(), "color", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
      else if (uiComponent instanceof Link)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, colorGroup, 
          Link.LINK_COLOR_KEY.getName(), "color", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
      else if (uiComponent instanceof RichPanelGroupLayout)
      {
        // For a panel group layout the data attribute name is first stored as the component's
        // inline-style EL variable; the inlineStyle branches of writeAttributes look it up and
        // fold the layout's own inline style into the group instead of writing it as an attribute.
        String strDataAttrName = dataAttrNameProvider.getDataAttributeName();
        toRc.setInlineStyleELVar(uiComponent, strDataAttrName);

        applyAttributeGroupToComponent (facesContext, uiComponent, colorGroup, 
          RichPanelGroupLayout.INLINE_STYLE_KEY.getName(), "color", "background-color:", toRc, strDataAttrName);
      }
    }
    
    // The remaining group types are applied only to markers; for other components the type is
    // still listed in the result.
    UIAttributeGroups opacityGroup = findAttributeGroup(attributeGroups, "opacity");
    if (opacityGroup != null)
    {
      groupTypes.add("opacity");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, opacityGroup, 
          UIMarker.OPACITY_KEY.getName(), "opacity", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
    }

    UIAttributeGroups patternGroup = findAttributeGroup(attributeGroups, "pattern");
    if (patternGroup != null)
    {
      groupTypes.add("pattern");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, patternGroup, 
          UIMarker.FILL_PATTERN_KEY.getName(), "pattern", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
    }

    UIAttributeGroups scaleXGroup = findAttributeGroup(attributeGroups, "scaleX");
    if (scaleXGroup != null)
    {
      groupTypes.add("scaleX");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, scaleXGroup, 
          UIMarker.SCALE_X_KEY.getName(), "scaleX", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
    }

    UIAttributeGroups scaleYGroup = findAttributeGroup(attributeGroups, "scaleY");
    if (scaleYGroup != null)
    {
      groupTypes.add("scaleY");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, scaleYGroup, 
          UIMarker.SCALE_Y_KEY.getName(), "scaleY", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
    }

    UIAttributeGroups shapeGroup = findAttributeGroup(attributeGroups, "shape");
    if (shapeGroup != null)
    {
      groupTypes.add("shape");
      if (uiComponent instanceof UIMarker)
      {
        applyAttributeGroupToComponent (facesContext, uiComponent, shapeGroup, 
          UIMarker.SHAPE_KEY.getName(), "shape", null, toRc, dataAttrNameProvider.getDataAttributeName());
      }
    }

    return groupTypes;
  }

  /**
   * Convenience form that binds no extra properties.
   */
  protected void applyAttributeGroupToComponent(FacesContext facesContext,
                                       UIComponent uiComponent, 
                                       UIAttributeGroups attrGroup, 
                                       String attrName,
                                       String groupType, String prefix,
                                       HierarchyRenderContext toRc,
                                       String strDataAttrName) throws IOException
  {
    applyAttributeGroupToComponent(facesContext, uiComponent, attrGroup, attrName, groupType, prefix, toRc, strDataAttrName, null);
  }
  
  
  /**
   * Writes attrName as the placeholder #{strDataAttrName}, writes each entry of properties as an
   * attribute named by its key and bound to #{value}, then records the group, type, prefix, data
   * attribute name and properties on the render context.
   */
  protected void applyAttributeGroupToComponent(FacesContext facesContext,
                                       UIComponent uiComponent, 
                                       UIAttributeGroups attrGroup, 
                                       String attrName,
                                       String groupType, String prefix,
                                       HierarchyRenderContext toRc,
                                       String strDataAttrName,
                                       Map<String, String> properties) throws IOException
  {
    ResponseWriter rw = facesContext.getResponseWriter();
    // Like every attribute write, this must happen while the component's element is the one most
    // recently started.
    rw.writeAttribute(attrName, "#{" + strDataAttrName + "}", null);
    
    if (properties != null)
    {
      for (String property : properties.keySet())
      {
        rw.writeAttribute(property, "#{" + properties.get(property) + "}", null);
      }
    }

    // Registration follows the writes so the context holds the same data attribute name just
    // written for attrName.
    toRc.addAttributeGroupInfo(uiComponent, attrGroup, 
                              groupType, prefix, strDataAttrName, properties);
  }

  protected List<UIAttributeGroups> findAttributeGroups(FacesContext facesContext, UIComponent component)
  {
    // CompUtils collects child components by class; the instanceof filter narrows the result to
    // the attribute-group type, and a null from CompUtils is passed on as null.
    List<UIComponent> components = CompUtils.getChildComponentsByClass(component, UIAttributeGroups.class);
    if (components == null)
      return null;
    List<UIAttributeGroups> attributeGroups = new ArrayList<UIAttributeGroups>();
    for (UIComponent attrGroup: components)
    {
      if (attrGroup instanceof UIAttributeGroups)
        attributeGroups.add((UIAttributeGroups)attrGroup);
    }
    return attributeGroups;
  }

  /**
   * Returns the first group whose space-separated type list contains the given type exactly.
   * Example: a group with type "color shape" is returned for both color and shape, so one group
   * can drive two properties.
   */
  protected UIAttributeGroups findAttributeGroup(List<UIAttributeGroups> attributeGroups,
                                                 String type)
  {
    for (UIAttributeGroups attributeGroup : attributeGroups)
    {
      String strGroupTypes = attributeGroup.getType();
      if (strGroupTypes != null)
      {
        // Splitting on a single space means two spaces in a row produce an empty token, which
        // never matches a type name.
        String[] groupTypes = strGroupTypes.split(" ");
        for (String groupType : groupTypes)  
        {
          if (type.equals(groupType))
            return attributeGroup;
        }
      }
    }
    return null;
  }
  
 /**
   * Allows subclasses to define specific properties that need to be resolved
   * @param uiComponent
   * @param propertyKey
   * @return
   */
  protected boolean isForceResolveExpression(UIComponent uiComponent, PropertyKey propertyKey)
  {
    // PanelCard's content delivery setting is evaluated at render time even where other
    // expressions become bindings; subclasses add their own properties by overriding.
    if (uiComponent instanceof PanelCard && PanelCard.CONTENT_DELIVERY_KEY.equals(propertyKey))
    {
      return true;
    }
    return false;
  }

  /**
   * Return a component type based on the class. Note: whether the class is a supported DVT class it not checked.
   * @param compClass
   * @return
   */
  protected int toComponentType(String compClass)
  {
    // Classification is by package prefix of the fully qualified class name: the hierarchy viewer
    // component package gives DVT_COMPONENTS, the rich component packages give AF_COMPONENTS, and
    // anything else, including subclasses declared in other packages, gives UN_COMPONENTS.
    if (compClass.startsWith("oracle.adf.view.faces.bi.component.hierarchyViewer."))
    {
      return DVT_COMPONENTS;
    }
    else if (compClass.startsWith("oracle.adf.view.rich.component.rich."))
    {
      return AF_COMPONENTS;
    }
    else
      return UN_COMPONENTS;
  }
  
  /**
   * Decides whether writeAttributes skips a property. With a metadata list, DVT components drop
   * the listed names and rich components keep only the listed names, and the answer comes from the
   * list alone. The fixed set of plumbing names below applies only when there is no list or the
   * family is unknown.
   */
  protected boolean isAttributeFiltered(String strAttribute, List arFilteredAttributes, int compType)
  {
    if (arFilteredAttributes != null)
    {
      switch (compType)
      {
        case DVT_COMPONENTS:
          // listed attributes are filtered
          return arFilteredAttributes.contains(strAttribute);
        case AF_COMPONENTS:
          // only listed attributes are kept
          return !arFilteredAttributes.contains(strAttribute);
        case UN_COMPONENTS:
          break;
      }
    }
    
    // Example: with no metadata list, clientListeners is skipped while text is kept; for a rich
    // component whose list holds only text, both inlineStyle and clientListeners are skipped.
    return ("rendererType".equals(strAttribute) || 
            "javax.faces.webapp.COMPONENT_IDS".equals(strAttribute) ||
            UIXValue.CONVERTER_KEY.getName().equals(strAttribute) ||
            "listeners".equals(strAttribute) ||
            "clientListeners".equals(strAttribute));
  }
  
  
  /**
   * Used to access the component metadata
   */
  protected abstract List getHierarchyObjectMetadata(String definitionName);

  /**
   * Returns the name of the normal (non-dummy) attribute and artifact node name 
   * @param topologyRenderContext
   * @param uiComponent
   * @return
   */
  protected String getHierarchyObjectName(HierarchyRenderContext topologyRenderContext, UIComponent uiComponent)
  {
    // Uses the name NodeComponentUtils gives for the full class name, falling back to the simple
    // class name, so an unregistered class still gets an element or component entry named after
    // its class.
    String strHierarchyObjectName = NodeComponentUtils.getComponentName(uiComponent.getClass().getName());
    return (null == strHierarchyObjectName? uiComponent.getClass().getSimpleName() : strHierarchyObjectName);
  }

  
  /**
   * Return the list of attribute names associated with this model object, as given by its metadata.
   * 
   * @param strDefinitionName - name of the definition.
   * @return
   */
  protected List getHierarchyObjectFilteredAttributesList(String strDefinitionName)
  {
    // Passes the full class name as the definition name to the subclass metadata lookup;
    // isAttributeFiltered treats the result as the block or allow list.
    return getHierarchyObjectMetadata(strDefinitionName);
  }
  
  /**
   * Markers searched for in behavior text: the show-popup name in the JSON encoding, the four Dvt
   * behavior names in each behavior's string form, and the parenthesis, comma and quote to split
   * out arguments.
   */
  protected static final String _SHOW_POPUP_BEHAVIOR_EVENT = "AdfShowPopupBehavior";
  protected static final String _CLOSING_PARENTHESIS = ")";
  protected static final String _SINGLE_QUOTE = "'";
  protected static final String _COMMA = ","; 
  protected static final String _ROW_DISCLOSURE_BEHAVIOR = "DvtRowDisclosureBehavior"; 
  protected static final String _DRILL_BEHAVIOR = "DvtDrillBehavior"; 
  protected static final String _ISOLATE_LEVELS_BEHAVIOR = "DvtIsolateLevelsBehavior"; 
  protected static final String _RESTORE_BEHAVIOR = "DvtRestoreBehavior"; 
  private static final String INLINESTYLE_FILL_TYPE = "fill-type";
  private static final String INLINESTYLE_ICON_COLOR = "icon-color";
  private static final String INLINESTYLE_BORDER_COLOR = "border-color";
  private static final String INLINESTYLE_BACKGROUND_COLOR = "background-color";
  private static final String INLINESTYLE_ALIGNMENT = "alignment";
  private static final String ATTR_SKIN_STYLE = "skinStyle";
  private static final String ATTR_CONTROL_PANEL_BACKGROUND_COLOR = "cpBackgroundColor";
  private static final String ATTR_CONTROL_PANEL_BORDER_COLOR = "cpBorderColor";
  private static final String ATTR_CONTROL_PANEL_BOX_SHADOW = "cpBoxShadow";
  private static final String ATTR_CONTROL_PANEL_BORDER_RADIUS = "cpBorderRadius";
  private static final String ATTR_INACTIVE_TAB_BACKGROUND_COLOR = "tabBgColorInactive";
  private static final String ATTR_INACTIVE_TAB_BORDER_COLOR = "tabBorderColorInactive";

  // HV related attributes
  private static final String ATTR_HV_BUTTON_LABEL = "buttonLabel";
  private static final String ATTR_HV_BUTTON_CONTAINER = "buttonContainer";
  /**
   * State suffixes added to a button prefix, e.g. latnavButton plus Hover plus FillType gives the
   * client attribute latnavButtonHoverFillType.
   */
  private static final String ATTR_HV_BUTTON_HOVER_SUFFIX = "Hover";
  private static final String ATTR_HV_BUTTON_ACTIVE_SUFFIX = "Active";
  private static final String ATTR_HV_BUTTON_DISABLED_SUFFIX = "Disabled";
  private static final String ATTR_HV_DROP_TARGET_BACKGROUND_COLOR = "dropTargetBackgroundColor";
  private static final String ATTR_HV_DROP_TARGET_BORDER_COLOR = "dropTargetBorderColor";
  private static final String ATTR_HV_DROP_TARGET_OPACITY = "dropTargetOpacity";
  
  private static final String ATTR_HV_LATNAV_BUTTON = "latnavButton";
  private static final String ATTR_HV_LATNAV_ARROW_ICON = "latnavArrowIcon";
  private static final String ATTR_HV_LATNAV_ARROW_HOVER_ICON = "latnavArrowHoverIcon";
  private static final String ATTR_HV_LATNAV_ARROW_ACTIVE_ICON = "latnavArrowActiveIcon";

  private static final String ATTR_HV_LATNAV_FIRST_ICON = "latnavFirstIcon";
  private static final String ATTR_HV_LATNAV_FIRST_HOVER_ICON = "latnavFirstHoverIcon";
  private static final String ATTR_HV_LATNAV_FIRST_ACTIVE_ICON = "latnavFirstActiveIcon";
  private static final String ATTR_HV_LATNAV_LAST_ICON = "latnavLastIcon";
  private static final String ATTR_HV_LATNAV_LAST_HOVER_ICON = "latnavLastHoverIcon";
  private static final String ATTR_HV_LATNAV_LAST_ACTIVE_ICON = "latnavLastActiveIcon";
  private static final String ATTR_HV_LATNAV_PREV_ICON = "latnavPrevIcon";
  private static final String ATTR_HV_LATNAV_PREV_HOVER_ICON = "latnavPrevHoverIcon";
  private static final String ATTR_HV_LATNAV_PREV_ACTIVE_ICON = "latnavPrevActiveIcon";
  private static final String ATTR_HV_LATNAV_NEXT_ICON = "latnavNextIcon";
  private static final String ATTR_HV_LATNAV_NEXT_HOVER_ICON  = "latnavNextHoverIcon";
  private static final String ATTR_HV_LATNAV_NEXT_ACTIVE_ICON = "latnavNextActiveIcon";

  private static final String ATTR_HV_LINK_LABEL_STYLE = "linkLabelStyle";
  private static final String ATTR_HV_LINK_LABEL_CONTAINER_STYLE = "linkLabelContainerStyle";

  private static final String ATTR_HV_LATNAV_LINE_BORDER_TYPE = "latnavLineBorderType";
  private static final String ATTR_HV_LATNAV_LINE_COLOR = "latnavLineColor";
  private static final String ATTR_HV_LATNAV_LINE_HIGHLIGHT_COLOR = "latnavLineHighlightColor";

  /**
   * Suffixes appended to a client attribute prefix by renderButtonAttributes, e.g. nodeButton plus
   * BorderColor gives nodeButtonBorderColor.
   */
  private static final String ATTR_HV_FILL_TYPE = "FillType";
  private static final String ATTR_HV_ICON_COLOR = "IconColor";
  private static final String ATTR_HV_BORDER_COLOR = "BorderColor";
  private static final String ATTR_HV_BACKGROUND = "Background";
  private static final String ATTR_HV_BACKGROUND_COLOR = "BackgroundColor";
  private static final String ATTR_HV_VISIBILITY = "Visibility";
  private static final String ATTR_HV_BOX_SHADOW = "BoxShadow";

  //Common attributes
  public static final String ATTR_LINK_COLOR = "linkColor";

  // Node related attrbutes
  private static final String ATTR_NODE_BUTTON = "nodeButton";
  private static final String ATTR_NODE_FILL_TYPE = "nodeFillType";
  private static final String ATTR_NODE_BORDER_TYPE = "nodeBorderType";
  private static final String ATTR_NODE_BORDER_COLOR = "nodeBorderColor";
  private static final String ATTR_NODE_BACKGROUND_COLOR = "nodeBackgroundColor";
  private static final String ATTR_NODE_FOCUS_COLOR = "nodeFocusColor";
  private static final String ATTR_NODE_SELECT_COLOR = "nodeSelectColor";
  private static final String ATTR_NODE_HOVER_INNER_COLOR = "nodeHoverInnerColor";
  private static final String ATTR_NODE_HOVER_OUTER_COLOR = "nodeHoverOuterColor";
  private static final String ATTR_NODE_BOX_SHADOW = "nodeBoxShadow";
  private static final String ATTR_NODE_BORDER_RADIUS = "nodeBorderRadius";
  private static final String ATTR_NODE_ISOLATE_ICON = "nodeIsolateIcon";
  private static final String ATTR_NODE_ISOLATE_HOVER_ICON = "nodeIsolateHoverIcon";
  private static final String ATTR_NODE_ISOLATE_ACTIVE_ICON = "nodeIsolateActiveIcon";
  private static final String ATTR_NODE_DEISOLATE_ICON = "nodeDeIsolateIcon";
  private static final String ATTR_NODE_DEISOLATE_HOVER_ICON = "nodeDeIsolateHoverIcon";
  private static final String ATTR_NODE_DEISOLATE_ACTIVE_ICON = "nodeDeIsolateActiveIcon";
  private static final String ATTR_NODE_EXPAND_ICON = "nodeExpandIcon";
  private static final String ATTR_NODE_EXPAND_HOVER_ICON = "nodeExpandHoverIcon";
  private static final String ATTR_NODE_EXPAND_ACTIVE_ICON = "nodeExpandActiveIcon";
  private static final String ATTR_NODE_COLLAPSE_ICON = "nodeCollapseIcon";
  private static final String ATTR_NODE_COLLAPSE_HOVER_ICON = "nodeCollapseHoverIcon";
  private static final String ATTR_NODE_COLLAPSE_ACTIVE_ICON = "nodeCollapseActiveIcon";
  private static final String ATTR_NODE_GO_UP_ICON = "nodeGoUpIcon";
  private static final String ATTR_NODE_GO_UP_HOVER_ICON = "nodeGoUpHoverIcon";
  private static final String ATTR_NODE_GO_UP_ACTIVE_ICON = "nodeGoUpActiveIcon";

  // PanelCard related attributes
  private static final String ATTR_PANEL_CARD_FILL_TYPE = "cardFillType";
  private static final String ATTR_PANEL_CARD_BORDER_TYPE = "cardBorderType";
  private static final String ATTR_PANEL_CARD_BORDER_COLOR = "cardBorderColor";
  private static final String ATTR_PANEL_CARD_BORDER_RADIUS = "cardBorderRadius";
  private static final String ATTR_PANEL_CARD_BACKGROUND_COLOR = "cardBackgroundColor";

  private static final String ATTR_PANEL_CARD_NAV_BUTTON = "cardNavButton";
  private static final String ATTR_PANEL_CARD_TRAIN_BUTTON = "cardTrainButton";
  private static final String ATTR_PANEL_CARD_TRAIN_ICON = "cardTrainIcon";
  private static final String ATTR_PANEL_CARD_TRAIN_ACTIVE_ICON = "cardTrainActiveIcon";
  private static final String ATTR_PANEL_CARD_TRAIN_HOVER_ICON = "cardTrainHoverIcon";

  private static final String ATTR_PANEL_CARD_HEADER_TEXT = "cardHeaderStyle";
  private static final String ATTR_PANEL_CARD_PREV_ICON = "cardPrevIcon";
  private static final String ATTR_PANEL_CARD_PREV_HOVER_ICON = "cardPrevHoverIcon";
  private static final String ATTR_PANEL_CARD_PREV_ACTIVE_ICON = "cardPrevActiveIcon";
  private static final String ATTR_PANEL_CARD_PREV_DISABLED_ICON = "cardPrevDisabledIcon";
  private static final String ATTR_PANEL_CARD_NEXT_ICON = "cardNextIcon";
  private static final String ATTR_PANEL_CARD_NEXT_HOVER_ICON = "cardNextHoverIcon";
  private static final String ATTR_PANEL_CARD_NEXT_ACTIVE_ICON = "cardNextActiveIcon";
  private static final String ATTR_PANEL_CARD_NEXT_DISABLED_ICON = "cardNextDisabledIcon";

  /**
   * Pairs of skin property suffix and CSS property name that renderFontStyle passes to
   * DiagramSkinningUtils.getInlineStyles; filled once in the static block.
   */
  protected static List<Object[]> FONT_ATTRIBUTES = null;
  /**
   * Default values keyed by full skin property name, selector followed by property suffix;
   * getSkinPropertyOverride hands this map to SkinUtils on every lookup. It is filled below and
   * registered with SkinUtils.initDefaultsMap after the last entry.
   */
  private static Map<String, Object> FusionSkinDefaults = new HashMap<String, Object>();
  static {

    // Each key is the class, then ::pseudo-element when one is set, then an optional state, then
    // the property, e.g. af|dvt-hierarchyViewer::lateral-navigation-button:hover-tr-border-color.
    // instanceStyle stays null, so no #instance suffix is added to any key.
    String hvClass = "af|dvt-hierarchyViewer";
    String pseudoElement = null;
    String instanceStyle = null;
    String sep = "::";
    String selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#7396C8");
    FusionSkinDefaults.put(selector+"-tr-alignment", "none");

    // button elements
    pseudoElement = "lateral-navigation-button";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#0066FF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#A7BAC7");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#F4F8F9");

    // The :hover and :active states follow the pseudo-element, matching the selectors
    // renderButtonAttributes forms from a pseudo-element value such as
    // lateral-navigation-button:hover.
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":hover" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#FFFFFF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#7BA0D9");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#3474D3");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":active" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#FFFFFF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#69849E");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#69849E");

    //  line elements
    pseudoElement = "lateral-navigation-line";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-border-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#016BB1");
    FusionSkinDefaults.put(selector+"-tr-highlight-color", "#0066FF");

    // Switching hvClass and clearing pseudoElement starts the defaults for the node's base
    // selector.
    hvClass = "af|dvt-node";
    pseudoElement = null;
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-border-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#CDDCDB");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#556F88");
    FusionSkinDefaults.put(selector+"-tr-select-border-color", "#0066CC");
    FusionSkinDefaults.put(selector+"-tr-focus-border-color", "#327BE7");

    // Node button elements
    pseudoElement = "button";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#0066FF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#9BA2B0");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#FFFFFF");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":hover" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#3A579A");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#9BA2B0");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#C4DCFF");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":active" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#FFFFFF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#303F47");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#69849E");

    hvClass = "af|dvt-panelCard";
    pseudoElement = null;
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-border-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#E0EAEB");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#98ABBC");

    //  card navigation elements
    pseudoElement = "navigation-button";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#0066FF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#9BA2B0");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#F4F8F9");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":hover" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#FFFFFF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#404451");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#7BA0D9");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":active" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-fill-type", "gradient");
    FusionSkinDefaults.put(selector+"-tr-color", "#FFFFFF");
    FusionSkinDefaults.put(selector+"-tr-border-color", "#303F47");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#69849E");

    pseudoElement = "train-button";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-border-color", "#5D7891");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#C0CBD5");
    FusionSkinDefaults.put(selector+"-tr-visibility", "visible");

    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ":active" + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element
    FusionSkinDefaults.put(selector+"-tr-border-color", "#0066FF");
    FusionSkinDefaults.put(selector+"-tr-background-color", "#61BDE3");

    // These cover the font properties renderPanelCardHeaderText reads at the default zoom level;
    // the zoom75 selector and text-align get no default here.
    pseudoElement = "header-text";
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element    
    FusionSkinDefaults.put(selector+"-tr-font-size", "20px");
    FusionSkinDefaults.put(selector+"-tr-font-style", "normal");
    FusionSkinDefaults.put(selector+"-tr-font-weight", "bold");
    FusionSkinDefaults.put(selector+"-tr-font-family", "Tahoma");
    FusionSkinDefaults.put(selector+"-tr-text-decoration", "none");
    FusionSkinDefaults.put(selector+"-tr-color", "#5A6A7A");
    
    hvClass = "af|dvt-link";
    pseudoElement = null;
    selector = ((pseudoElement==null)? hvClass: hvClass + sep + pseudoElement) + ((null==instanceStyle)? "": "#" + instanceStyle); // initialize with class name or just pseudo-element    
    FusionSkinDefaults.put(selector+"-tr-color", "#016BB1");

    // Called after the last put, so the complete table is what gets registered.
    SkinUtils.initDefaultsMap(FusionSkinDefaults);

    // The pairs are passed to getInlineStyles in this order.
    FONT_ATTRIBUTES = new ArrayList<Object[]>();

    FONT_ATTRIBUTES.add(new Object[] {"-tr-font-family", "font-family"});
    FONT_ATTRIBUTES.add(new Object[] {"-tr-font-size", "font-size"});
    FONT_ATTRIBUTES.add(new Object[] {"-tr-font-style", "font-style"});
    FONT_ATTRIBUTES.add(new Object[] {"-tr-font-weight", "font-weight"});
    FONT_ATTRIBUTES.add(new Object[] {"-tr-text-decoration", "text-decoration"});
    FONT_ATTRIBUTES.add(new Object[] {"-tr-color", "color"});
  }

  private static final boolean SUPPORT_INSTANCE_STYLE = false;
  
  /*
   * Instance-based styling is not supported; always returns null.
   */
  public static String getInstanceStyleSelectorName(String componentName, String instanceStyleId, String pseudoElement) {
    // With null returned for every selector, each renderInstanceStyleIcon and
    // renderInstanceStyleAttribute call in this class falls through to the base selector.
    return null;
  }

  /**
   * Renders the style for a button
   * @param renderingContext RenderingContext
   * @param context FacesContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @throws IOException
   */
  protected static void renderButtonStyle(
    RenderingContext renderingContext,
    FacesContext context,
    ResponseWriter writer,
    Map<String, Object> jsonMap) throws IOException {
    // Normal, hovered, and active buttons
    String selectorName = "af|dvt-hierarchyViewer";
    // Writes the shared viewer button in normal, hover and active states: container colors,
    // borders and shadow under buttonContainer, buttonContainerHover and buttonContainerActive,
    // and the label font as an inline style under buttonLabel, buttonLabelHover and
    // buttonLabelActive. No alternate pseudo-element is given, so each state reads only its
    // ::button selector.
    String pseudoElement = "button";
    renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, null, ATTR_HV_BUTTON_CONTAINER);
    renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":hover", null, ATTR_HV_BUTTON_CONTAINER + ATTR_HV_BUTTON_HOVER_SUFFIX);
    renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":active", null, ATTR_HV_BUTTON_CONTAINER + ATTR_HV_BUTTON_ACTIVE_SUFFIX);
    // Label
    renderFontStyle(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, ATTR_HV_BUTTON_LABEL); // Font style of button labels
    renderFontStyle(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":hover", ATTR_HV_BUTTON_LABEL + ATTR_HV_BUTTON_HOVER_SUFFIX); // Font style of button labels
    renderFontStyle(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":active", ATTR_HV_BUTTON_LABEL + ATTR_HV_BUTTON_ACTIVE_SUFFIX); // Font style of button labels
  }

  /**
   * Collects the style attributes into a fresh map instead of writing them; the map stays empty
   * for any component other than a hierarchy viewer.
   */
  public static Map<String, Object> renderInstanceBasedStylesJson(
    FacesContext context,
    UIComponent uiComponent) throws IOException {
    Map<String, Object> jsonMap = new HashMap<String, Object>();
    renderInstanceBasedStyles(context, uiComponent, jsonMap);
    return jsonMap;
  }

  /**
   * Passing a null map makes writeResponseAttribute send every value to the current response
   * writer as attributes of the element that is open.
   */
  public static void renderInstanceBasedStylesXml(
    FacesContext context,
    UIComponent uiComponent) throws IOException {
    renderInstanceBasedStyles(context, uiComponent, null);
  }

  protected static void renderInstanceBasedStyles(
    FacesContext context,
    UIComponent uiComponent, Map<String, Object> jsonMap) throws IOException {
    // Drives all skin output for one component in a fixed sequence: viewer styles, buttons,
    // lateral navigation, link labels, drop target, navigation lines, node styles, panel card
    // styles, control panel, then skin family. Every value goes through writeResponseAttribute, so
    // one sequence serves XML and JSON.
    RenderingContext renderingContext = RenderingContext.getCurrentInstance();
    ResponseWriter writer = context.getResponseWriter();
    // The id is what an instance-specific selector would be built from; since
    // getInstanceStyleSelectorName returns null it does not change the output.
    String instanceStyle = uiComponent.getId();
    String selectorName = "af|dvt-hierarchyViewer";
    if (uiComponent instanceof UIHierarchyViewer) {
      selectorName = "af|dvt-hierarchyViewer";
      String instanceStyleSelectorName = getInstanceStyleSelectorName(selectorName, instanceStyle, null);

      renderHvSkinStyles(renderingContext, writer, jsonMap, selectorName);

      // Button attributes and style
      renderButtonStyle(renderingContext, context, writer, jsonMap);

      //lateral navigation buttons
      String pseudoElement = "lateral-navigation-button";
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, null, ATTR_HV_LATNAV_BUTTON);
      // Hover and active states pass a hyphenated alternate pseudo-element, e.g.
      // lateral-navigation-button-hover, which is tried before the :hover form for each property.
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":hover", pseudoElement + "-hover", ATTR_HV_LATNAV_BUTTON + ATTR_HV_BUTTON_HOVER_SUFFIX);
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":active", pseudoElement + "-active", ATTR_HV_LATNAV_BUTTON + ATTR_HV_BUTTON_ACTIVE_SUFFIX);

      // lateral navigation arrows
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-arrow-icon", ATTR_HV_LATNAV_ARROW_ICON);
      // Icons are written as image URIs under the client attribute name; when the skin has no such
      // icon nothing is written.
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-arrow-icon:hover", ATTR_HV_LATNAV_ARROW_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-arrow-icon:active", ATTR_HV_LATNAV_ARROW_ACTIVE_ICON);

      // lateral navigation first icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-first-icon", ATTR_HV_LATNAV_FIRST_ICON);

      // Both the pseudo-class form and the hyphenated form of each state icon are tried for the
      // same client attribute, so a skin defining either supplies it; when both exist each is
      // written, and in JSON mode the later one replaces the earlier.
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-first-icon:hover", ATTR_HV_LATNAV_FIRST_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-first-hover-icon", ATTR_HV_LATNAV_FIRST_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-first-icon:active", ATTR_HV_LATNAV_FIRST_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-first-active-icon", ATTR_HV_LATNAV_FIRST_ACTIVE_ICON);

      // lateral navigation last icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-last-icon", ATTR_HV_LATNAV_LAST_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-last-icon:hover", ATTR_HV_LATNAV_LAST_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-last-hover-icon", ATTR_HV_LATNAV_LAST_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-last-icon:active", ATTR_HV_LATNAV_LAST_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-last-active-icon", ATTR_HV_LATNAV_LAST_ACTIVE_ICON);

      // lateral navigation prev icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-prev-icon", ATTR_HV_LATNAV_PREV_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-prev-icon:hover", ATTR_HV_LATNAV_PREV_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-prev-hover-icon", ATTR_HV_LATNAV_PREV_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-prev-icon:active", ATTR_HV_LATNAV_PREV_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-prev-active-icon", ATTR_HV_LATNAV_PREV_ACTIVE_ICON);

      // lateral navigation next icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-next-icon", ATTR_HV_LATNAV_NEXT_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-next-icon:hover", ATTR_HV_LATNAV_NEXT_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-next-hover-icon", ATTR_HV_LATNAV_NEXT_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-next-icon:active", ATTR_HV_LATNAV_NEXT_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "lateral-navigation-next-active-icon", ATTR_HV_LATNAV_NEXT_ACTIVE_ICON);

      //link labels
      renderFontStyle(renderingContext, context, writer, jsonMap, selectorName, "link-label", ATTR_HV_LINK_LABEL_STYLE); // Font style of link labels

      // containers for link labels
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, "link-label-container", null, ATTR_HV_LINK_LABEL_CONTAINER_STYLE);

      //drop target
      selectorName = ".AFDvtHierarchyViewerDropTarget:alias";
      // The drop target values are read from an alias selector with no pseudo-element, e.g. the
      // key .AFDvtHierarchyViewerDropTarget:alias-tr-opacity.
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-background-color", ATTR_HV_DROP_TARGET_BACKGROUND_COLOR);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-color", ATTR_HV_DROP_TARGET_BORDER_COLOR);
      renderButtonAttribute(renderingContext,  writer, jsonMap, selectorName, "-tr-opacity", ATTR_HV_DROP_TARGET_OPACITY);

      // These three keys have entries in the defaults table built in the static block.
      selectorName = "af|dvt-hierarchyViewer::lateral-navigation-line";
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-type", ATTR_HV_LATNAV_LINE_BORDER_TYPE);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-color", ATTR_HV_LATNAV_LINE_COLOR);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-highlight-color", ATTR_HV_LATNAV_LINE_HIGHLIGHT_COLOR);

      // ========= NODE Styles
      // node buttons

      selectorName = "af|dvt-node";
      // Node buttons reuse the button writer with the nodeButton prefix, so their client
      // attributes are named like nodeButtonHoverBackgroundColor.
      pseudoElement = "button";
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, null, ATTR_NODE_BUTTON);
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":hover", pseudoElement + "-hover", ATTR_NODE_BUTTON + ATTR_HV_BUTTON_HOVER_SUFFIX);
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":active", pseudoElement + "-active", ATTR_NODE_BUTTON + ATTR_HV_BUTTON_ACTIVE_SUFFIX);

      // The instance selector is recomputed for the node class and comes back null again.
      selectorName = "af|dvt-node";
      instanceStyleSelectorName = getInstanceStyleSelectorName(selectorName, instanceStyle, null);
      pseudoElement = null;
      // Node attributes
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-fill-type", ATTR_NODE_FILL_TYPE);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-border-type", ATTR_NODE_BORDER_TYPE);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-border-color", ATTR_NODE_BORDER_COLOR);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-background-color", ATTR_NODE_BACKGROUND_COLOR);
      // Box shadow and border radius of nodes skip the instance fallback and read the base node
      // selector directly.
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-box-shadow", ATTR_NODE_BOX_SHADOW);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-radius", ATTR_NODE_BORDER_RADIUS);
      
      // Focus color prefers the :focus state's border color when the skin defines it, and
      // otherwise the node's -tr-focus-border-color, which has an entry in the defaults table.
      if (renderingContext.getSkin().getProperty("af|dvt-node:focus" + "-tr-border-color") != null)
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, "af|dvt-node:focus", instanceStyleSelectorName, "-tr-border-color", ATTR_NODE_FOCUS_COLOR);      
      else
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-focus-border-color", ATTR_NODE_FOCUS_COLOR);

      // Selection color comes from the first of three sources the skin defines: the :selected
      // state's border color, then the :active state's, then the node's -tr-select-border-color,
      // which has a default entry.
      if (renderingContext.getSkin().getProperty("af|dvt-node:selected" + "-tr-border-color") != null)
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, "af|dvt-node:selected", instanceStyleSelectorName, "-tr-border-color", ATTR_NODE_SELECT_COLOR);
      else if (renderingContext.getSkin().getProperty("af|dvt-node:active" + "-tr-border-color") != null)
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, "af|dvt-node:active", instanceStyleSelectorName, "-tr-border-color", ATTR_NODE_SELECT_COLOR);      
      else
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-select-border-color", ATTR_NODE_SELECT_COLOR);
      
      // Hover inner and outer colors have no fallback and no default entry; they are written only
      // when the skin defines the :hover property.
      if (renderingContext.getSkin().getProperty("af|dvt-node:hover" + "-tr-inner-color") != null)
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, "af|dvt-node:hover", instanceStyleSelectorName, "-tr-inner-color", ATTR_NODE_HOVER_INNER_COLOR);
      if (renderingContext.getSkin().getProperty("af|dvt-node:hover" + "-tr-outer-color") != null)
        renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, "af|dvt-node:hover", instanceStyleSelectorName, "-tr-outer-color", ATTR_NODE_HOVER_OUTER_COLOR);      
        
      // expand icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "expand-icon", ATTR_NODE_EXPAND_ICON);
      // Each node icon is tried under the :hover and :active pseudo-class forms and the hyphenated
      // -hover-icon and -active-icon forms, all mapped to the same client attribute.
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "expand-icon:hover", ATTR_NODE_EXPAND_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "expand-hover-icon", ATTR_NODE_EXPAND_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "expand-icon:active", ATTR_NODE_EXPAND_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "expand-active-icon", ATTR_NODE_EXPAND_ACTIVE_ICON);
      //   collapse icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "collapse-icon", ATTR_NODE_COLLAPSE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "collapse-icon:hover", ATTR_NODE_COLLAPSE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "collapse-hover-icon", ATTR_NODE_COLLAPSE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "collapse-icon:active", ATTR_NODE_COLLAPSE_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "collapse-active-icon", ATTR_NODE_COLLAPSE_ACTIVE_ICON);


      //isolate/deIsolate icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "isolate-icon", ATTR_NODE_ISOLATE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "isolate-icon:hover", ATTR_NODE_ISOLATE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "isolate-hover-icon", ATTR_NODE_ISOLATE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "isolate-icon:active", ATTR_NODE_ISOLATE_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "isolate-active-icon", ATTR_NODE_ISOLATE_ACTIVE_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "deIsolate-icon", ATTR_NODE_DEISOLATE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "deIsolate-icon:hover", ATTR_NODE_DEISOLATE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "deIsolate-hover-icon", ATTR_NODE_DEISOLATE_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "deIsolate-icon:active", ATTR_NODE_DEISOLATE_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "deIsolate-active-icon", ATTR_NODE_DEISOLATE_ACTIVE_ICON);

      // Node go-up icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "go-up-icon", ATTR_NODE_GO_UP_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "go-up-icon:hover", ATTR_NODE_GO_UP_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "go-up-hover-icon", ATTR_NODE_GO_UP_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "go-up-icon:active", ATTR_NODE_GO_UP_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "go-up-active-icon", ATTR_NODE_GO_UP_ACTIVE_ICON);

      // ========= NODE Styles END


      // ========= PANEL_CARD Styles
      selectorName = "af|dvt-panelCard";
      // The panel card section mirrors the node section: base attributes through the instance
      // fallback, border radius read directly, header text styles, then train and navigation
      // buttons and icons.
      instanceStyleSelectorName = getInstanceStyleSelectorName(selectorName, instanceStyle, null);
      pseudoElement = null;
      // PanelCard attributes
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-fill-type", ATTR_PANEL_CARD_FILL_TYPE);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-border-type", ATTR_PANEL_CARD_BORDER_TYPE);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-border-color", ATTR_PANEL_CARD_BORDER_COLOR);
      renderInstanceStyleAttribute(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "-tr-background-color", ATTR_PANEL_CARD_BACKGROUND_COLOR);

      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-radius", ATTR_PANEL_CARD_BORDER_RADIUS);

      //panel card header text: default and zoom 75
      renderPanelCardHeaderText(renderingContext, context, writer, jsonMap, selectorName, "");
      // The empty zoom level writes cardHeaderStyle from header-text, and 75 writes
      // cardHeaderStyle75 from header-text:zoom75.
      renderPanelCardHeaderText(renderingContext, context, writer, jsonMap, selectorName, "75");

      //panel card train buttons
      pseudoElement = "train-button";
      // Train buttons have only normal and active states; renderButtonAttributes recognizes the
      // cardTrainButton prefix and writes visibility instead of fill type and icon color.
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, null, ATTR_PANEL_CARD_TRAIN_BUTTON);
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement + ":active", pseudoElement + "-active", ATTR_PANEL_CARD_TRAIN_BUTTON + ATTR_HV_BUTTON_ACTIVE_SUFFIX);

      //panel card navigation buttons
      pseudoElement = "navigation-button";
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, pseudoElement, null, ATTR_PANEL_CARD_NAV_BUTTON);
      // Hover and active attr for navigation button
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, "navigation-button:hover", pseudoElement + "-hover", ATTR_PANEL_CARD_NAV_BUTTON + ATTR_HV_BUTTON_HOVER_SUFFIX);
      renderButtonAttributes(renderingContext, context, writer, jsonMap, selectorName, "navigation-button:active", pseudoElement + "-active", ATTR_PANEL_CARD_NAV_BUTTON + ATTR_HV_BUTTON_ACTIVE_SUFFIX);

      
      // Panel Card navigation prev icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-icon", ATTR_PANEL_CARD_PREV_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-icon:hover", ATTR_PANEL_CARD_PREV_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-hover-icon", ATTR_PANEL_CARD_PREV_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-icon:active", ATTR_PANEL_CARD_PREV_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-active-icon", ATTR_PANEL_CARD_PREV_ACTIVE_ICON);

      // Navigation icons also have a disabled state, tried both as :disabled and as the hyphenated
      // disabled-icon form.
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-icon:disabled", ATTR_PANEL_CARD_PREV_DISABLED_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-prev-disabled-icon", ATTR_PANEL_CARD_PREV_DISABLED_ICON);

      // Panel Card navigation next icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-icon", ATTR_PANEL_CARD_NEXT_ICON);
      
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-icon:hover", ATTR_PANEL_CARD_NEXT_HOVER_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-hover-icon", ATTR_PANEL_CARD_NEXT_HOVER_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-icon:active", ATTR_PANEL_CARD_NEXT_ACTIVE_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-active-icon", ATTR_PANEL_CARD_NEXT_ACTIVE_ICON);

      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-icon:disabled", ATTR_PANEL_CARD_NEXT_DISABLED_ICON);
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "navigation-next-disabled-icon", ATTR_PANEL_CARD_NEXT_DISABLED_ICON);

      // Panel Card train buttons icons
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "train-button-icon", ATTR_PANEL_CARD_TRAIN_ICON);
      
      // Train button icons are looked up only under the pseudo-class forms, with no hyphenated
      // alternates.
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "train-button-icon:hover", ATTR_PANEL_CARD_TRAIN_HOVER_ICON);

      
      renderInstanceStyleIcon(renderingContext, context, writer, jsonMap, selectorName, instanceStyleSelectorName, "train-button-icon:active", ATTR_PANEL_CARD_TRAIN_ACTIVE_ICON);
      // ========= PANEL_CARD Styles END

      // Control Panel style attributes
      // alta skin uses af|dvt-panelDrawer
      if (RichDVTRendererUtils.isSkinAlta()) {
        // The Alta skin reads control panel values from the panel drawer selector and other skins
        // from the control panel selector; the client attribute names are the same in both cases.
        selectorName = "af|dvt-panelDrawer";
      } else {
        selectorName = "af|dvt-controlPanel";
      }

      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-background-color", ATTR_CONTROL_PANEL_BACKGROUND_COLOR);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-color", ATTR_CONTROL_PANEL_BORDER_COLOR);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-box-shadow", ATTR_CONTROL_PANEL_BOX_SHADOW);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-border-radius", ATTR_CONTROL_PANEL_BORDER_RADIUS);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-tab-background-color-inactive", ATTR_INACTIVE_TAB_BACKGROUND_COLOR);
      renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, "-tr-tab-border-color-inactive", ATTR_INACTIVE_TAB_BORDER_COLOR);

      // The skin family is written last.
      renderSkinFamily(renderingContext, context, writer, jsonMap);
    } else if (uiComponent instanceof PanelCard) {

    }
  }

  /**
   * Writes the skin -tr-color for the given selector as linkColor, but only for a link with no
   * linkColor of its own. The cast requires a Link, and the value always goes to the response
   * writer because no JSON map is passed.
   */
  protected void renderLinkStyles(FacesContext context,
         UIComponent uiComponent,
         String selectorName) throws IOException 
  {
    RenderingContext renderingContext = RenderingContext.getCurrentInstance();
    ResponseWriter writer = context.getResponseWriter();
    String instanceStyle = uiComponent.getId();
    Object linkColor =
          ((Link)uiComponent).getFacesBean().getRawProperty(Link.LINK_COLOR_KEY);
    // Any raw linkColor, literal or expression, suppresses the skin value.
    if (linkColor == null)
    {
      String instanceStyleSelectorName = getInstanceStyleSelectorName(selectorName, instanceStyle, null);
      // write controlling style property
      renderInstanceStyleAttribute(renderingContext, context, writer, null, selectorName, instanceStyleSelectorName, "-tr-color", ATTR_LINK_COLOR);
    }
  }

  /**
   * renders and instanced based icon. first attempts to render an instance style, if not found
   * renders using the default (selector name).
   *
   * @param renderingContext RenderingContext
   * @param context FacesContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @param selectorName Selector Name (which may contain a pseudo-element and/or instance style)
   * @param instanceStyleSelectorName instance style name to match or null
   * @param attributeName Attribute name in selector
   * @param clientAttributeName Client attribute name to write the information to
   * @throws IOException
   */
  static protected void renderInstanceStyleIcon(RenderingContext renderingContext,
                                       FacesContext context,
                                       ResponseWriter writer,
                                       Map<String, Object> jsonMap,
                                       String selectorName,
                                       String instanceStyleSelectorName,
                                       String attributeName,
                                       String clientAttributeName
  ) throws IOException {
    // An icon found under an instance selector wins and the base selector is not consulted;
    // without an instance selector, or when its icon is absent, the base selector is used.
    boolean didRender = false;
    if (instanceStyleSelectorName != null)
      // render instanceStyleSelectorName names first to allow them to not share icons with non-instance-styled operator
      didRender = renderButtonIcon(renderingContext, context, writer, jsonMap, instanceStyleSelectorName, attributeName, clientAttributeName);

    if (!didRender)
      didRender = renderButtonIcon(renderingContext, context, writer, jsonMap, selectorName, attributeName, clientAttributeName);
  }

  /**
   * Renders the image URI of the skin icon selectorName::attributeName, if that icon exists.
   *
   * @param renderingContext RenderingContext
   * @param context FacesContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @param selectorName Selector Name
   * @param attributeName icon name in selector
   * @param clientAttributeName Client attribute name to write the information to
   * @return true if the icon exists
   * @throws IOException
   */
  static private boolean renderButtonIcon(RenderingContext renderingContext, FacesContext context, ResponseWriter writer,
         Map<String, Object> jsonMap, String selectorName, String attributeName, String clientAttributeName)
    throws IOException {
    boolean didRender = false;
    // Icon names join selector and attribute with ::, e.g. af|dvt-node::expand-icon:hover.
    String iconName = selectorName + "::" + attributeName;
    Icon buttonIcon = renderingContext.getIcon(iconName);
    if (buttonIcon != null) {
      String uri = (String)buttonIcon.getImageURI(context, renderingContext);
      // An icon that exists but has no image URI is written as none, so the client receives an
      // explicit value rather than no attribute.
      if ((uri == null) || (uri.length() == 0))
        uri = "none";
      else {
        String rcp = context.getExternalContext().getRequestContextPath();
        // A path starting with a slash that does not already begin with the request context path
        // is turned into a resource URL. Example: with context path /app, /img/a.png is converted
        // while /app/img/a.png is written as it is.
        if ((uri.charAt(0) == '/') && !uri.startsWith(rcp)) {
          uri = (String)MapUtils.getResourceURL(context, uri);
        }
      }
      writeResponseAttribute(writer, jsonMap, clientAttributeName, uri, null);
      // True means the icon exists, which lets renderInstanceStyleIcon stop after the instance
      // selector.
      didRender = true;
    }
    return didRender;
  }

  /** render button foreground attributes, background and box shadow
   *
   * @param renderingContext RenderingContext
   * @param context FacesContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @param compClassName CSS Class to use
   * @param pseudoElement pseudo element
   * @param pseudoElement2 alternate pseudo element, tried first
   * @param attributePrefix client attribute prefix to use
   * @throws IOException
   */
  static private void renderButtonAttributes(RenderingContext renderingContext,
                                      FacesContext context, ResponseWriter writer,
                                      Map<String, Object> jsonMap,
                                      String compClassName,
                                      String pseudoElement,
                                      String pseudoElement2,
                                      String attributePrefix) throws IOException {
    // The main selector is compClass::pseudoElement and, when given, compClass::pseudoElement2 is
    // the alternate tried first for each property. Example: af|dvt-node with button:hover and
    // button-hover tries af|dvt-node::button-hover-tr-border-color before
    // af|dvt-node::button:hover-tr-border-color.
    String selectorName = compClassName;
    if (pseudoElement != null)
      selectorName = selectorName + "::" + pseudoElement;

    String selectorName2 = null;
    if (pseudoElement2 != null)
      selectorName2 = compClassName + "::" + pseudoElement2;

    // Note: the following does NOT handle instance style attributes!

    // train buttons have no fill type and icon color but a visibility
    boolean isTrainButton = attributePrefix.startsWith(
      ATTR_PANEL_CARD_TRAIN_BUTTON);
    // Train buttons, recognized by the cardTrainButton prefix so both the normal and Active
    // prefixes match, skip fill type and icon color and get a visibility value at the end instead.
    if (!isTrainButton) {
      renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                   selectorName2, "-tr-fill-type", attributePrefix + ATTR_HV_FILL_TYPE);
      
      renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                   selectorName2, "-tr-color", attributePrefix + ATTR_HV_ICON_COLOR);
    }
    
    // Border color, background, background color and box shadow are written for every button kind,
    // each under the prefix plus its fixed suffix.
    renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                 selectorName2, "-tr-border-color", attributePrefix + ATTR_HV_BORDER_COLOR);
                                                                   
    renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                 selectorName2, "-tr-background", attributePrefix + ATTR_HV_BACKGROUND);
                                 
    renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                 selectorName2, "-tr-background-color", attributePrefix + ATTR_HV_BACKGROUND_COLOR);                                                              
    
    renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                 selectorName2, "-tr-box-shadow", attributePrefix + ATTR_HV_BOX_SHADOW);
    if (isTrainButton)
      renderOldSkinPropertyIfExist(renderingContext, context, writer, jsonMap, selectorName, 
                                   selectorName2, "-tr-visibility", attributePrefix + ATTR_HV_VISIBILITY);
  }

  /** check if attribute exists in instance, if not uses regular attribute
   *
   * @param renderingContext RenderingContext
   * @param context FacesContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @param selectorName Selector Name (which may contain a pseudo-element and/or instance style)
   * @param instanceStyleSelectorName instance style name to match or null
   * @param attributeName Attribute name in selector
   * @param clientAttributeName Client attribute name to write the information to
   * @throws IOException
   */
  public static void renderInstanceStyleAttribute(
    RenderingContext renderingContext,
      FacesContext context, ResponseWriter writer,
      Map<String, Object> jsonMap,
      String selectorName,
      String instanceStyleSelectorName,
      String attributeName,
      String clientAttributeName) throws IOException {
    // Same instance-then-base fallback as renderInstanceStyleIcon, applied to plain skin
    // properties; the decision rests on whether the skin defines the key.
    boolean didRender = false;
    if (instanceStyleSelectorName != null)
      // render instanceStyleSelectorName names first to allow them to not share attributes with non-instance-styled operator
      didRender = renderButtonAttribute(renderingContext, writer, jsonMap,  instanceStyleSelectorName, attributeName, clientAttributeName);

    if (!didRender)
      didRender = renderButtonAttribute(renderingContext, writer, jsonMap, selectorName, attributeName, clientAttributeName);
  }

  private static void renderOldSkinPropertyIfExist(RenderingContext renderingContext,
                                                   FacesContext context, 
                                                   ResponseWriter writer,
                                                   Map<String, Object> jsonMap,
                                                   String selectorName1, 
                                                   String selectorName2, String attributeName,
                                                   String clientAttributeName) throws IOException {

    // The alternate selector is tried first and the main one only when the skin does not define
    // the alternate key. renderButtonAttribute writes whenever the override lookup yields a value,
    // so both selectors can write the same client attribute, and in JSON mode the main selector's
    // value then replaces the alternate's.
    boolean didRender = false;
    if (selectorName2 != null)  {
      // try the alternate selector first
      didRender = renderButtonAttribute(renderingContext, writer, jsonMap, selectorName2, attributeName, clientAttributeName);
    }

    if (!didRender)  {
      didRender = renderButtonAttribute(renderingContext, writer, jsonMap, selectorName1, attributeName, clientAttributeName);
    }

  }

  /** render a single skin attribute
   *
   * @param renderingContext RenderingContext
   * @param writer ResponseWriter
   * @param jsonMap optional json map to write into instead of the writer
   * @param selectorName Selector Name
   * @param attributeName Attribute name in selector
   * @param clientAttributeName Client attribute name to write the information to
   * @return true if the skin defines the property
   * @throws IOException
   */
  private static boolean renderButtonAttribute(RenderingContext renderingContext, ResponseWriter writer, 
    Map<String, Object> jsonMap, String selectorName, String attributeName, String clientAttributeName) throws IOException {
    boolean didRender = false;
    // The key is the selector followed directly by the property suffix with no separator, e.g.
    // af|dvt-panelCard-tr-border-radius.
    String key = selectorName + attributeName;
    // The return value tracks only whether the skin itself holds the key; the written value comes
    // separately from getSkinPropertyOverride, which is given the defaults table.
    if (renderingContext.getSkin().getProperty(key) != null) {
      didRender = true;
    }
    // Enable user override of settings
    String value = getSkinPropertyOverride(renderingContext, key);
    if (value != null)
      writeResponseAttribute(writer, jsonMap, clientAttributeName, value, null);
    return didRender;
  }



  private static boolean renderFontStyle(RenderingContext context,
                                             FacesContext facesContext,
                                             ResponseWriter writer,
                                             Map<String, Object> jsonMap,
                                             String selectorName,
                                             String pseudoElement,
                                             String clientAttributeName) throws IOException
  {
    boolean didRender = false;
    // The return value only says whether the skin has a property under the bare
    // selector::pseudoElement key; the written style is built separately below.
    String key = selectorName + "::" + pseudoElement;
    Object styles = context.getSkin().getProperty(key);

    if (styles != null) 
      didRender = true;

    // DiagramSkinningUtils builds the inline style from the FONT_ATTRIBUTES suffixes under this
    // key; a null or empty result writes nothing.
    String inlineStyle = DiagramSkinningUtils.getInlineStyles(context, facesContext,
                                                        key,
                                                        FONT_ATTRIBUTES);
    
    if (inlineStyle != null && (!inlineStyle.isEmpty()))
    {
      writeResponseAttribute(writer, jsonMap, clientAttributeName, inlineStyle, null);
    }
    return didRender;
  }

  /**
   * Collects fill type, background color and alignment of the viewer selector into one inline
   * style under skinStyle, e.g. fill-type:gradient;alignment:center; when those values are found.
   * Nothing is written when all three pieces are empty.
   */
  private static void renderHvSkinStyles(RenderingContext renderingContext, ResponseWriter writer, 
    Map<String, Object> jsonMap, String selectorName) throws IOException {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getSkinStyle(renderingContext, selectorName, "-tr-fill-type", INLINESTYLE_FILL_TYPE));
    buffer.append(getSkinStyle(renderingContext, selectorName, "-tr-background-color", INLINESTYLE_BACKGROUND_COLOR));
    buffer.append(getSkinStyle(renderingContext, selectorName, "-tr-alignment", INLINESTYLE_ALIGNMENT));
    if (buffer.length() > 0)
      writeResponseAttribute(writer, jsonMap, ATTR_SKIN_STYLE, buffer.toString(),  null);
  }
  private static String getSkinStyle(RenderingContext renderingContext, String selectorName, String attributeName, 
    String inlineStylePropName) throws IOException {
    String key = selectorName + attributeName;
    String value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      // Alignment none or empty is dropped; the other two properties are kept with whatever value
      // is found.
      if (INLINESTYLE_ALIGNMENT.equals(inlineStylePropName)) {
        if ((value.length() == 0) || value.equals("none"))
          return "";
      }
      // Each piece ends with a semicolon so the three can be concatenated directly.
      return inlineStylePropName + ":" + value + ";";
    }
    return "";
  }

  private static void renderPanelCardHeaderText(RenderingContext renderingContext,
                                                FacesContext context,
                                                ResponseWriter writer,
                                                Map<String, Object> jsonMap,
                                                String compClassName,
                                                String zoomLevel) throws IOException {
    // With zoom level 75 the selector becomes header-text:zoom75; the font properties found are
    // joined into one style, e.g. font-size:20px;font-weight:bold.
    String pseudoElement = "header-text";
    if ((zoomLevel != null) && zoomLevel.length() > 0)
      pseudoElement = pseudoElement + ":zoom" + zoomLevel;

    String selectorName = compClassName + "::" + pseudoElement;
    StringBuffer buffer = new StringBuffer();
    String key;
    String value;
    // The separator starts empty and becomes a semicolon after the first value, so the string does
    // not start with one.
    String separator = "";
    key = selectorName + "-tr-font-size";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "font-size" + ":" + value);
      separator = ";";
    }
    key = selectorName + "-tr-font-style";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "font-style" + ":" + value);
      separator = ";";
    }
    key = selectorName + "-tr-font-weight";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "font-weight" + ":" + value);
      separator = ";";
    }
    key = selectorName + "-tr-font-family";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "font-family" + ":" + value);
      separator = ";";
    }


    key = selectorName + "-tr-color";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "color" + ":" + value);
      separator = ";";
    }
    key = selectorName + "-tr-text-decoration";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) {
      buffer.append(separator + "text-decoration" + ":" + value);
    }
    
    key = selectorName + "-tr-text-align";
    value = getSkinPropertyOverride(renderingContext, key);
    if (value != null) 
       buffer.append(separator + "text-align" + ":" + value);
    // Nothing is written when no font property is found for the selector.
    if (buffer.length() > 0)
      writeResponseAttribute(writer, jsonMap, ATTR_PANEL_CARD_HEADER_TEXT + zoomLevel, buffer.toString(), null);
  }


  public static String renderSkinFamily(RenderingContext renderingContext, FacesContext context, 
   ResponseWriter writer, Map<String, Object> jsonMap) throws IOException {
    // The family is returned in every case but written only when it is found and a writer exists.
    String family = StyleUtils.getSkinFamily(renderingContext, context);
    if ((family != null) && (writer != null))
      writeResponseAttribute(writer, jsonMap, "skin",  family, null);
    return family;
  }

  /**
   *  Render a response attribute. If jsonMap is not null, write it into jsonMap, if not,
   *  write the attribute to the xml stream
   */
  protected static void writeResponseAttribute(ResponseWriter writer,
                                               Map<String, Object> jsonMap,
                                               String name, Object value, String property) throws IOException
  {
    // A non-null map takes precedence: the value goes into the map and nothing reaches the writer.
    if (jsonMap != null)
    {
      jsonMap.put(name, value);
    }
    else
    {
      writer.writeAttribute(name, value, property);
    }
  }

  /**
   * Every skin value read by the style helpers goes through here, with FusionSkinDefaults passed
   * alongside the key.
   */
  public static String getSkinPropertyOverride(RenderingContext renderingContext, String key) {
    return SkinUtils.getSkinPropertyOverride(renderingContext, FusionSkinDefaults, key);
  }

  /**
   * Ids beginning with this prefix mark a node as a dummy; createDummyNode applies the prefix and
   * isDummyNode tests for it.
   */
  protected static String getDummyNodeId(){
    return "__dummyNodeForRenderingTemplate_";
  }
  
  protected static Node createDummyNode(String id, boolean renderNode){
    Node dummyNode = new Node();
    // With renderNode false the id is prefixed and the node is treated as a dummy, e.g. n1 becomes
    // __dummyNodeForRenderingTemplate_n1; with renderNode true the id stays n1 and the node
    // renders as a normal element.
    String name = (renderNode)?"":getDummyNodeId();
    dummyNode.setId(name + id);
    return dummyNode;
  }
  
  /**
   * Only Node components count, so any other component whose id happens to start with the prefix
   * renders normally; a null component is not a dummy.
   */
  protected boolean isDummyNode(UIComponent uiComponent){
    return (uiComponent != null && Node.class.isAssignableFrom(uiComponent.getClass())
          && uiComponent.getId().startsWith(getDummyNodeId()));
  }
  
  /**
   * writeAttributes consults this before writing the id; a subclass returns false to suppress it.
   */
  protected boolean isIdNeeded(){
    return true;
  }
}
