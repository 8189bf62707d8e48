package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.hierarchyViewer.Link;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.UIXValue;

/**
 * Hierarchy Viewer Link Renderer
 */
public class LinkRenderer extends CommonHierarchyObjectRenderer
{
  /**
   * Keyed by the fully qualified component class name and shared by every renderer instance; only
   * the Link definition has an entry.
   */
  public static final HashMap<String, List> m_linkContentMetadata = new HashMap<String, List>();
  /**
   * A per-instance default that setSkinSelectorName can replace; it is passed to the link style
   * rendering.
   */
  String                                    m_linkSkinSelector    = "af|dvt-link";

  static
  {
    m_linkContentMetadata.put("oracle.adf.view.faces.bi.component.hierarchyViewer.Link",
                              Arrays.asList(new String[] { "rendererType",
                                                         "javax.faces.webapp.COMPONENT_IDS", 
                                                         UIXValue.CONVERTER_KEY.getName(), 
                                                         "listeners",
                                                         "clientListeners",
                                                         "com.sun.faces.facelets.MARK_ID"}));
  }


  /*
   * Return metadata for this link prototype.
   */
  @Override
  protected List getHierarchyObjectMetadata(String strDefinitionName)
  {
    // Returns null for any definition name other than the Link class name.
    return m_linkContentMetadata.get(strDefinitionName);
  }


  /**
   * Overridden by each HV component currently being rendered (eg. node, link and marker)
   */
  @Override
  protected boolean isComponentSupported(UIComponent component)
  {
    // The base class check must pass before this renderer's own list is consulted.
    if (!super.isComponentSupported(component))
    {
      return false;
    }

      // Get the componentClass instance from which we get the name for the
      // next comparisons.
      Class componentClass = component.getClass();
      // These names must match exactly, so subclasses of the listed components are rejected; Link
      // subclasses are accepted through isLink.
      String className = componentClass.getName();
    
      // Next, check for a Link or one of the supported common components.
      if (! ( (isLink(component)) ||
               // These tests are for components in oracle.adf.view.rich.component.rich.*.
               ("oracle.adf.view.rich.component.rich.output.RichOutputText".equals(className)) ||
               ("oracle.adf.view.rich.component.rich.output.RichOutputFormatted".equals(className)) ||
               ("oracle.adf.view.rich.component.rich.nav.RichCommandLink".equals(className)) || 
               ("oracle.adf.view.rich.component.rich.nav.RichGoLink".equals(className))||
               ("oracle.adf.view.faces.bi.component.common.UIMarker".equals(className))
                
        ))
      {
        return false;
      }
    
    return true;
  }
  
  /*
   * Render the attributes of the component into the currently active rendering element.
   */
  @Override
  protected void renderUiComponentAttributes(
    FacesContext                 facesContext, 
    UIComponent                  uiComponent, 
    HierarchyRenderContext       topologyRenderContext, 
    DataAttributeNameProvider    dataAttrNameProvider, 
    boolean                      bResolveExpression) throws IOException
  {
    // Check to see that this component is one we expect to process.
    if (! (UIXComponentBase.class.isAssignableFrom(uiComponent.getClass()) ))
    {
      // Components that are not UIXComponentBase are skipped with only a fine-level log entry, so
      // nothing is written for them.
      s_logger.fine("HierarchyViewer - Unable to render attributes for non-UIXComponentBase object.");
      return;
    }

    FacesBean fb = ((UIXComponentBase)uiComponent).getFacesBean();
    
    // If there's a data-action clear the flag before we process anything on the Link, specifically attribute groups can act on actionFlag
    MarkerRenderer.clearActionFlag(facesContext, uiComponent);
    
    // Put out any attribute group styles now. This must be before the default style processing
    List<String> attrGroupTypes = writeAttributeGroups(
      facesContext, 
      uiComponent, 
      topologyRenderContext, 
      dataAttrNameProvider);
    
    // For Links, we put a lot of attributes out as styles.
    if ((uiComponent instanceof Link) && (!attrGroupTypes.contains("color")))
    {
      // Skin-based link styles are written only when no attribute group supplied a color, so a
      // group color is not overwritten by the defaults.
      renderLinkStyles(facesContext, uiComponent, m_linkSkinSelector);
    }

    // Next we'll process any attributes that are set by users on the tag.
    // In particular we're looking for facesBean attributes cause we want state-dependent values.
    writeAttributes(
      facesContext, 
      uiComponent, 
      topologyRenderContext, 
      dataAttrNameProvider,
      fb, 
      fb.keySet(), // This is the localMap's keyset
      bResolveExpression, // resolveExpressions
      true,       // bLocalValue
      false);       // writeStyleAttr
    
    // Now we'll need to do a separate set of processing for #{} bound values.
    writeAttributes(
      facesContext, 
      uiComponent, 
      topologyRenderContext, 
      dataAttrNameProvider,
      fb,               // facesBean
      fb.bindingKeySet(),  // keyValues
      bResolveExpression,  // resolveExpressions
      false,            // bLocalValue
      true);            // writeStyleAttr
   
    // Written last, paired with the clear at the start, so whatever the attribute groups and
    // attributes set on the action flag is included.
    MarkerRenderer.writeActionFlag(facesContext, uiComponent);
    
    return;
  }
  
  /*
   * Serialize relevant attributes of the link into the given map.
   */
  @Override
  protected void renderUiComponentAttributesJson(
    FacesContext              facesContext, 
    UIComponent               uiComponent,
    HierarchyRenderContext    topologyRenderContext, 
    DataAttributeNameProvider dataAttrNameProvider, 
    boolean                   bResolveExpression,
    Map<String, Object>       map 
    ) throws IOException
  {
    // Check to see that this component is one we expect to process.
    if (! (UIXComponentBase.class.isAssignableFrom(uiComponent.getClass()) ))
    {
      s_logger.fine("HierarchyViewer - Unable to render attributes for non-UIXComponentBase object.");
      return;
    }

    // Unlike the markup path, local values here always resolve expressions regardless of
    // bResolveExpression, and there is no style-attribute switch.
    FacesBean fb = ((UIXComponentBase)uiComponent).getFacesBean();
    
    // If there's a data-action clear the flag before we process anything on the Link, specifically attribute groups can act on actionFlag
    MarkerRenderer.clearActionFlag(facesContext, uiComponent);
    
    // Put out any attribute group styles now. This must be before the default style processing
    List<String> attrGroupTypes = HVJsonWriter.writeAttributeGroupsJson(
                                    facesContext, 
                                    uiComponent, 
                                    topologyRenderContext, 
                                    dataAttrNameProvider, 
                                    map, 
                                    this);
    
    // For Links, we put a lot of attributes out as styles.
    if ((uiComponent instanceof Link) && (!attrGroupTypes.contains("color")))
    {
      // Same rule as the markup path: skin link styles only when no attribute group set a color.
      HVJsonWriter.renderLinkStylesJson(facesContext, uiComponent, m_linkSkinSelector, map);
    }

    // Next we'll process any attributes that are set by users on the tag.
    // In particular we're looking for facesBean attributes cause we want state-dependent values.
    HVJsonWriter.writeAttributesJson(
        facesContext, 
        uiComponent, 
        topologyRenderContext, 
        dataAttrNameProvider,
        fb, 
        fb.keySet(), // This is the localMap's keyset
        true,       // resolveExpressions
        true,       // bLocalValue
        map, 
        this);
    
    // Now we'll need to do a separate set of processing for #{} bound values.
    HVJsonWriter.writeAttributesJson(
        facesContext, 
        uiComponent, 
        topologyRenderContext, 
        dataAttrNameProvider,
        fb,               // facesBean
        fb.bindingKeySet(),  // keyValues
        bResolveExpression,  // resolveExpressions
        false,              // bLocalValue
        map, 
        this);
 
    // Emitted after all other attributes, for the same reason as in the markup path.
    MarkerRenderer.writeActionFlagJson(facesContext, uiComponent, map);
    
    return;
  }

  
  /**
   * Returns false for null; any subclass of Link counts as a Link.
   */
  protected boolean isLink(UIComponent uiComponent)
  {
      // If not a Link, we're not interested.
      if ((uiComponent != null) && 
          (Link.class.isAssignableFrom(uiComponent.getClass())))
      {
          return true;
      }
      
      return false;
  }
  
  public void setSkinSelectorName (String strSkinSelectorName)
  {
    m_linkSkinSelector = strSkinSelectorName;
  }

  public String getSkinSelectorName ()
  {
    return m_linkSkinSelector;
  }

  
}
