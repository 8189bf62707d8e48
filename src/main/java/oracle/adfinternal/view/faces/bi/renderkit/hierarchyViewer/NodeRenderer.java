/*
 * Decides which JSF components may appear inside a hierarchy viewer node and supplies, for each
 * such component class, a list of attribute names that the base renderer reads back by class name.
 * A static map keyed by fully qualified class name is filled once at class initialization and
 * returned through getHierarchyObjectMetadata. isComponentSupported gates a component first by the
 * base check, then by Node type or an exact class-name match against the same names the map holds.
 * For supported components, the markup and JSON render methods follow one fixed sequence: register
 * show-detail items, clear the marker action flag, write attribute groups, write static then bound
 * properties, and write the marker action flag. isForceResolveExpression reports a Node's shape,
 * width and height keys as always resolved.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.hierarchyViewer.Node;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.UIXValue;

public class NodeRenderer extends CommonHierarchyObjectRenderer
{
  /**
   * Keyed by fully qualified class name, valued by the attribute names listed for that class. It
   * is filled only in the static block below; this initializer comes first in the source, so the
   * map exists before the block's put calls run. Each value comes from Arrays.asList and is
   * fixed-size, so calling add or remove on a returned list throws UnsupportedOperationException.
   */
  public static final HashMap<String, List> m_nodeContentMetadata =
    new HashMap<String, List>();

  @Override
  protected List getHierarchyObjectMetadata(String strDefinitionName)
  {
    // Looks up by the exact class-name string used as the map key. HashMap.get returns null for a
    // definition with no entry, such as any class not among the put calls below, so callers
    // receive null rather than an empty list.
    return m_nodeContentMetadata.get(strDefinitionName);
  }
  
  /**
   * Runs once at class initialization, before any instance can call getHierarchyObjectMetadata.
   * Each key here matches a class name accepted in isComponentSupported, except Node, which is
   * accepted through isNode instead of a name test; keep the two places in step when adding a
   * component type.
   */
  static
  {
    // The Node entry differs from the component entries below. Besides properties such as rendered
    // and the show* flags, it names framework-level keys such as the facet-name and component-id
    // attribute names, listeners and clientListeners. The converter name is taken from
    // UIXValue.CONVERTER_KEY.getName() rather than written as a literal, so it follows that key's
    // name.
    m_nodeContentMetadata.put("oracle.adf.view.faces.bi.component.hierarchyViewer.Node",
                              Arrays.asList("javax.faces.webapp.FACET_NAMES",
                                            "rendered",
                                            "setAnchorListener",
                                            "showExpandChildren",
                                            "showNavigateUp",
                                            "showIsolate",
                                            "rendererType",
                                            "javax.faces.webapp.COMPONENT_IDS",
                                            UIXValue.CONVERTER_KEY.getName(),
                                            "listeners",
                                            "clientListeners",
                                            "com.sun.faces.facelets.MARK_ID"
                                            ));

    // PanelCard lists only the renderer type, component-id, converter and listener names. It has
    // none of the id, visible and style names that the rich components below share.
    m_nodeContentMetadata.put("oracle.adf.view.faces.bi.component.hierarchyViewer.PanelCard",
                              Arrays.asList("rendererType",
                                            "javax.faces.webapp.COMPONENT_IDS",
                                            UIXValue.CONVERTER_KEY.getName(),
                                            "listeners",
                                            "clientListeners"
                                            ));

    // From here on, most entries start with the same six common names (id, visible, rendered,
    // inlineStyle, styleClass, shortDesc), followed by the names particular to that component; for
    // the image this is source.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.output.RichImage",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "source"));
      
    // OutputText adds value, noWrap and truncateAt; OutputFormatted below has value but neither of
    // the other two.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.output.RichOutputText",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "value",
                                            "noWrap",
                                            "truncateAt"));
      
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.output.RichOutputFormatted",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "value"));
      
    // CommandButton lists icon while CommandLink below does not; CommandImageLink lists icon and
    // also disabledIcon.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichCommandButton",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "icon",
                                            "disabled"));
      
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichCommandLink",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "disabled"));

    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichCommandImageLink",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "icon",
                                            "disabled",
                                            "disabledIcon"));

    // The panel group layout adds its layout and horizontal and vertical alignment names to the
    // common six.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "layout",
                                            "halign",
                                            "valign"));

    // Separator, and PanelFormLayout further down, carry only the six common names.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.output.RichSeparator",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc"));

    // Spacer adds width and height to the common six.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.output.RichSpacer",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "width",
                                            "height"));

    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc"));

    // GoLink adds destination and targetFrame; GoButton below has the same names plus icon.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichGoLink",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "destination",
                                            "targetFrame",
                                            "disabled"));

    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichGoButton",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "icon",
                                            "destination",
                                            "targetFrame",
                                            "disabled"));
    
    // This key sits directly in the rich package rather than a nav or layout subpackage. It must
    // equal Class.getName() exactly, in the same form as the string tested in
    // isComponentSupported.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.RichMenu",
                               Arrays.asList("id",
                                             "visible",
                                             "rendered",
                                             "inlineStyle",
                                             "styleClass",
                                             "shortDesc",
                                             "text",
                                             "icon",
                                             "disabled"));

    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem",
                               Arrays.asList("id",
                                             "visible",
                                             "rendered",
                                             "inlineStyle",
                                             "styleClass",
                                             "shortDesc",
                                             "text",
                                             "icon",
                                             "disabled"));

    // The label-and-message panel adds label and labelStyle to the common six.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.layout.RichPanelLabelAndMessage",
                               Arrays.asList("id",
                                             "visible",
                                             "rendered",
                                             "inlineStyle",
                                             "styleClass",
                                             "shortDesc",
                                             "label",
                                             "labelStyle"));
    
    // ShowDetailItem components are also registered with the render context by both render
    // methods, in addition to having the attributes listed here written.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.layout.RichShowDetailItem",
                               Arrays.asList("id",
                                             "visible",
                                             "rendered",
                                             "inlineStyle",
                                             "styleClass",
                                             "shortDesc",
                                             "text",
                                             "icon",
                                             "disabled"));

    // The marker entry departs from the common six: it has no visible, inlineStyle or styleClass.
    // Instead it lists shape, fill, scaling, label, border and size names, plus image sources for
    // the hover, selected and hover-selected states.
    m_nodeContentMetadata.put("oracle.adf.view.faces.bi.component.common.UIMarker",
                               Arrays.asList("id",
                                             "fillColor",
                                             "fillPattern",
                                             "gradientEffect",
                                             "opacity",
                                             "rendered",
                                             "scaleX",
                                             "scaleY",
                                             "shape",
                                             "shapePath",
                                             "shortDesc",
                                             "labelDisplay",
                                             "labelPosition",
                                             "labelStyle",
                                             "value",
                                             "borderRadius",
                                             "borderStyle",
                                             "borderWidth",
                                             "borderColor",
                                             "width",
                                             "height",
                                             "source",
                                             "sourceHover",
                                             "sourceSelected",
                                             "sourceHoverSelected"
                                             ));

    // Point locations list only id, plus the point name, its two coordinates and type.
    m_nodeContentMetadata.put("oracle.adf.view.faces.bi.component.thematicMap.UIPointLocation",
                              Arrays.asList("id",
                                            "pointName",
                                            "pointX",
                                            "pointY",
                                            "type"));

    // RichLink and RichButton below carry identical lists, including iconPosition, which no other
    // entry names.
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichLink",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "icon",
                                            "destination",
                                            "targetFrame",
                                            "disabled",
                                            "disabledIcon",
                                            "iconPosition"
                                            ));
      
    m_nodeContentMetadata.put("oracle.adf.view.rich.component.rich.nav.RichButton",
                              Arrays.asList("id",
                                            "visible",
                                            "rendered",
                                            "inlineStyle",
                                            "styleClass",
                                            "shortDesc",
                                            "text",
                                            "icon",
                                            "destination",
                                            "targetFrame",
                                            "disabled",
                                            "disabledIcon",
                                            "iconPosition"
                                            ));
      
    // UIXGroup carries just id and rendered.
    m_nodeContentMetadata.put("org.apache.myfaces.trinidad.component.UIXGroup",
                              Arrays.asList("id",
                                            "rendered"));
  }

  /**
   * Accepts a component only if the base renderer's own check passes and the component is either a
   * Node or one of the listed classes.
   */
  @Override
  protected boolean isComponentSupported(UIComponent component)
  {
    // The base check runs first, so its rejection wins even for a Node or a listed class.
    if (!super.isComponentSupported(component))
    {
      return false;
    }

    // Class.getName() gives the runtime class's own name, so the tests below match only these
    // exact classes. A subclass of RichOutputText, for example, reports its own name and is
    // rejected, whereas isNode uses isAssignableFrom and so accepts Node subclasses.
    Class componentClass = component.getClass();
    String className = componentClass.getName();

    // Every listed name also appears as a key in the metadata map. The condition chains negated
    // tests with &&, so it is true, and the component rejected, only when none of them matches.
    // For example, a RichOutputText fails the isNode test but equals the second name, which makes
    // the whole condition false and lets control reach the final return.
    if (!isNode(component) &&
        !"oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout".equals(className) &&
        !"oracle.adf.view.rich.component.rich.output.RichOutputText".equals(className) &&
        !"oracle.adf.view.rich.component.rich.output.RichImage".equals(className) &&
        !"oracle.adf.view.rich.component.rich.output.RichOutputFormatted".equals(className) &&
        !"oracle.adf.view.rich.component.rich.output.RichSeparator".equals(className) &&
        !"oracle.adf.view.rich.component.rich.output.RichSpacer".equals(className) &&
        !"oracle.adf.view.faces.bi.component.hierarchyViewer.PanelCard".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichCommandButton".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichCommandLink".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichCommandImageLink".equals(className) &&
        !"oracle.adf.view.rich.component.rich.layout.RichShowDetailItem".equals(className) &&
        !"oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout".equals(className) &&
        !"oracle.adf.view.rich.component.rich.layout.RichPanelLabelAndMessage".equals(className) &&
        !"oracle.adf.view.rich.component.rich.RichMenu".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichGoLink".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichGoButton".equals(className) &&
        !"oracle.adf.view.faces.bi.component.common.UIMarker".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichLink".equals(className) &&
        !"oracle.adf.view.rich.component.rich.nav.RichButton".equals(className) &&
        !"oracle.adf.view.faces.bi.component.thematicMap.UIPointLocation".equals(className) &&
        !"org.apache.myfaces.trinidad.component.UIXGroup".equals(className))
    {
      return false;
    }

    // Reached for a Node, or for any listed class, that also passed the base check.
    return true;
  }

  /**
   * Writes one component's attributes as markup in a fixed order: ShowDetailItem registration,
   * clearing the marker action flag, attribute groups, static properties, bound properties, then
   * writing the marker action flag.
   */
  @Override
  protected void renderUiComponentAttributes(FacesContext facesContext,
                                             UIComponent uiComponent,
                                             HierarchyRenderContext topologyRenderContext,
                                             DataAttributeNameProvider dataAttrNameProvider,
                                             boolean bResolveExpression) throws IOException
  {
    // Only UIXComponentBase instances expose the FacesBean read below. Any other component is
    // logged at fine level and skipped entirely, with no show-detail registration or marker flag
    // handling.
    if (!UIXComponentBase.class.isAssignableFrom(uiComponent.getClass()))
    {
      s_logger.fine("HierarchyViewer - Unable to render attributes for non-UIXComponentBase object.");
      return;
    }

    // One bean supplies both key sets: keySet for the static pass and bindingKeySet for the bound
    // pass. The static pass always passes true for the resolve argument, while the bound pass
    // forwards the caller's bResolveExpression. Their trailing flags are swapped (true, false
    // versus false, true). The marker flag is cleared before these writes and written after them;
    // keep that bracket order when adding steps.
    FacesBean fb = ((UIXComponentBase)uiComponent).getFacesBean();
    
    // Add ShowDetailItem components to the render context
    if (uiComponent instanceof RichShowDetailItem)
      topologyRenderContext.addShowDetailItem((RichShowDetailItem) uiComponent);
    
    // Clear the action flag in Marker
    MarkerRenderer.clearActionFlag(facesContext, uiComponent);
    // Write out attribute groups
    writeAttributeGroups(facesContext, uiComponent, topologyRenderContext,
                         dataAttrNameProvider);
    // Write out all static attributes
    writeAttributes(facesContext, uiComponent, topologyRenderContext,
                    dataAttrNameProvider, fb, fb.keySet(), true, true, false);
    // Write out bound attributes if we are resolving expressions
    writeAttributes(facesContext, uiComponent, topologyRenderContext,
                    dataAttrNameProvider, fb, fb.bindingKeySet(),
                    bResolveExpression, false, true);
    // Write the action flag in Marker
    MarkerRenderer.writeActionFlag(facesContext, uiComponent);
  }

  /**
   * JSON variant of renderUiComponentAttributes that writes the attributes into the given map
   */  
  @Override
  protected void renderUiComponentAttributesJson(FacesContext facesContext,
                                                 UIComponent uiComponent,
                                                 HierarchyRenderContext topologyRenderContext,
                                                 DataAttributeNameProvider dataAttrNameProvider,
                                                 boolean bResolveExpression,
                                                 Map<String, Object> map) throws IOException
  {
    // Same guard and step order as renderUiComponentAttributes, but each step writes into the
    // caller's map through HVJsonWriter, which is also handed this renderer. A change to the
    // sequence in one method should be mirrored in the other.
    if (!UIXComponentBase.class.isAssignableFrom(uiComponent.getClass()))
    {
      s_logger.fine("HierarchyViewer - Unable to render attributes for non-UIXComponentBase object.");
      return;
    }

    // Unlike the markup path, the writeAttributesJson calls take no third trailing flag. Static
    // keys are still passed with resolution set to true, and bound keys with the caller's
    // bResolveExpression.
    FacesBean fb = ((UIXComponentBase)uiComponent).getFacesBean();
    
    // Add ShowDetailItem components to the render context
    if (uiComponent instanceof RichShowDetailItem)
      topologyRenderContext.addShowDetailItem((RichShowDetailItem) uiComponent);
    
    // Clear the action flag in Marker
    MarkerRenderer.clearActionFlag(facesContext, uiComponent);
    // Write out attribute groups
    HVJsonWriter.writeAttributeGroupsJson(facesContext, uiComponent, topologyRenderContext,
                         dataAttrNameProvider, map, this);
    // Write out all static attributes
    HVJsonWriter.writeAttributesJson(facesContext, uiComponent, topologyRenderContext,
                    dataAttrNameProvider, fb, fb.keySet(), true, true, map, this);
    // Write out bound attributes if we are resolving expressions
    HVJsonWriter.writeAttributesJson(facesContext, uiComponent, topologyRenderContext,
                    dataAttrNameProvider, fb, fb.bindingKeySet(), bResolveExpression, false, map, this);
    // Write the action flag in Marker
    MarkerRenderer.writeActionFlagJson(facesContext, uiComponent, map);
  }
  
  /**
   * Forces expression resolution for a Node's shape, width and height keys, and defers every other
   * case to the base class.
   */
  @Override
  protected boolean isForceResolveExpression(UIComponent uiComponent,
                                             PropertyKey propertyKey)
  {
    // Keys are compared by identity with == against Node's own key constants, so only those exact
    // key objects match. A Node asked about WIDTH_KEY returns true here, while a RichSpacer asked
    // about its width goes on to the base class.
    if (isNode(uiComponent) && (propertyKey == Node.SHAPE_KEY || 
                                propertyKey == Node.WIDTH_KEY ||
                                propertyKey == Node.HEIGHT_KEY))
    {
      return true;
    }

    // Any non-Node component, and any other key on a Node, gets the base class's answer.
    return super.isForceResolveExpression(uiComponent, propertyKey);
  }

  /**
   * Checks whether the component is a Node
   * @param uiComponent the component to check
   * @return true if the component is a non-null Node
   */
  protected boolean isNode(UIComponent uiComponent)
  {
    // isAssignableFrom on the runtime class counts subclasses of Node as well. The null test comes
    // first because calling getClass on null would throw NullPointerException.
    if (uiComponent != null &&
        Node.class.isAssignableFrom(uiComponent.getClass()))
    {
      return true;
    }

    return false;
  }

  /**
   * Logger obtained from ADFLogger's factory and named after the NodeRenderer class.
   */
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(NodeRenderer.class);
}
