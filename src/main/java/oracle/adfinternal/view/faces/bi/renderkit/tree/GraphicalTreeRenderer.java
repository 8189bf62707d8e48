/*
 * Shares decoding and encoding between the treemap and sunburst renderers, reaching
 * component-specific settings through a GraphicalTreeWrapper built on each call. On decode, a
 * client "dvt_evt" drill event becomes a queued DrillReplaceEvent plus a partial refresh, and the
 * selection and popup-launch keys posted by the client update component state; all other input
 * goes to the superclass. On encode, it adds client properties, renders context menu facets,
 * decides whether data is sent inline, and registers active-data models with the update manager.
 * Drag support treats the component as a collection drag source keyed by rows.
 */
package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.event.DrillReplaceEvent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.model.ActiveDataModel;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractHierarchyWalker;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.ImageViewRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.tree.activedata.TreeActiveDataEncoder;
import oracle.adfinternal.view.faces.dnd.CollectionModelDragSourceImpl;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

/**
 * Base renderer for data graphical components TreemapRenderer and SunburstRenderer.
 * Holds common functionality for both.
 *
 */
public abstract class GraphicalTreeRenderer extends RichToolkitRenderer {


  protected GraphicalTreeRenderer(FacesBean.Type type) {
    super(type);
  }

  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata) {
    super.findTypeConstants(type, metadata);

    // The keys are created here, not where the fields are declared, so they stay null until
    // findTypeConstants has run; encodeClientProperties uses them afterwards.
    _hasSelectionListener = PropertyKey.createPropertyKey("hasSelectionListener");
    _isInPortletKey = PropertyKey.createPropertyKey("isInPortlet");
  }

  @Override
  public DragSource createDefaultDragSource(UIComponent component,
                                            Set<DnDAction> allowedActions,
                                            DnDAction defaultAction,
                                            String discriminant,
                                            MethodExpression dragDropEndListener,
                                            Map<String, ?> properties) {
    // The cast relies on the component being a UIXCollection, which holds for the UIXHierarchy
    // components these renderers serve, so dragged items are identified by row keys.
    return new CollectionModelDragSourceImpl(allowedActions, 
                                             (UIXCollection)component, 
                                             dragDropEndListener);
  }


  @Override
  public String createDefaultDragSourceBehavior(UIComponent component,
                                                DragSource dragSource,
                                                Set<DnDAction> allowedActions,
                                                DnDAction defaultAction, 
                                                String discriminant,
                                                MethodExpression dragDropEndListener,
                                                Map<String, ?> properties) {
    return RichDVTRendererUtils.createCollectionDragSourceBehavior(dragSource, 
                                                                   defaultAction,
                                                                   discriminant);
  }

  @Override
  public void decodeInternal(FacesContext context,
                             UIComponent component,
                             String clientId) {

    // Only the client event named "dvt_evt" for this client ID is examined here; without one,
    // decoding falls back entirely to the superclass.
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, "dvt_evt");
    if (event != null) {
      Map<String, Object> params = event.getParameters();
      Object type = params.get("event");

      if ("drill".equals(type)) {
        // identify node row key:
        UIXHierarchy hierarchy = (UIXHierarchy)component;
        // A drill event carries the drilled node's client row key under "id", which the
        // component's ClientRowKeyManager turns back into a model row key.
        String clientRowKey = (String)params.get("id");
        ClientRowKeyManager crkm = hierarchy.getClientRowKeyManager();
        Object rowKey = crkm.getRowKey(context, hierarchy, clientRowKey);

        GraphicalTreeWrapper wrapper = GraphicalTreeWrapper.getInstance(hierarchy);
          
        // The current root from the wrapper becomes the old key and the drilled node the new root
        // of the queued DrillReplaceEvent; the hierarchy is then added as a partial target so the
        // redrawn tree is sent back.
        Object oldRowKey = wrapper.getRootRowKey();
        // fire drill_replace
        new DrillReplaceEvent(hierarchy, oldRowKey, rowKey).queue();

        // request PPR
        RequestContext.getCurrentInstance().addPartialTarget(hierarchy);
      } else {

        // Any other event type under "dvt_evt" is passed to the superclass unchanged.
        super.decodeInternal(context, component, clientId);

      }

    } else {
      super.decodeInternal(context, component, clientId);
    }
  }

  @Override
  protected void decodeUnknownKey(FacesContext context,
                                  UIComponent component,
                                  FacesBean bean,
                                  String name,
                                  Object value) {
    // Only hierarchy components with a named key are intercepted; the null check also keeps the
    // equals calls below from failing.
    if (component instanceof UIXHierarchy && name != null) {
      UIXHierarchy hierarchy = (UIXHierarchy)component;

      if (name.equals(PPR_KEY_SELECTION)) {

        // The posted value must be non-null, since toString is called on it; the selection string
        // is applied through a fresh wrapper, and the return keeps the superclass from handling
        // this key as an unknown property.
        GraphicalTreeEventUtils.updateSelectionState(context,
                                                     getWrapper(hierarchy),
                                                     value.toString());
        return;
      } else if (name.equals(PPR_KEY_POPUP_LAUNCH_CONTEXT)) {

        // Popup launch context is handled the same way as selection, through
        // GraphicalTreeEventUtils and a new wrapper.
        GraphicalTreeEventUtils.updatePopupState(context,
                                                 getWrapper(hierarchy),
                                                 value.toString());
        return;
      }
    }

    super.decodeUnknownKey(context, component, bean, name, value);
  }

  @Override
  protected void encodeWhenNotPartialTarget(FacesContext context, UIComponent component) throws IOException {
    // Context menu facets are encoded on this path; the Flash path in renderFlashContent encodes
    // them too, after the superclass content.
    encodeContextMenuFacets(context, component);
  }

  @Override
  public void renderFlashContent(FacesContext facesContext,
                                 RenderingContext renderingContext,
                                 UIComponent component) throws IOException {
    super.renderFlashContent(facesContext, renderingContext, component);
    encodeContextMenuFacets(facesContext, component);
  }

  @Override
  protected void encodeClientProperties(UIComponent component,
                                        ClientComponent client) throws IOException {
    super.encodeClientProperties(component, client);

    UIXHierarchy hierarchy = (UIXHierarchy) component;
    GraphicalTreeWrapper treeWrapper = getWrapper(hierarchy);
    // The selection-listener flag is sent only when true; otherwise the client receives no such
    // property at all.
    if(treeWrapper.hasSelectionListener()) {
      client.addProperty(_hasSelectionListener, Boolean.TRUE);
    }

    // Portlet detection reads the current FacesContext, since this method is not given one as a
    // parameter.
    if (ImageViewRendererUtils.isInPortlet(FacesContext.getCurrentInstance())) {
      client.addProperty(_isInPortletKey, true);
    }
  }

  /**
   * Returns the wrapper for the given hierarchy component
   * @param hierarchy
   */

  protected GraphicalTreeWrapper getWrapper(UIXHierarchy hierarchy) {
    // A new wrapper is built on every call and nothing is cached, so a method calling this twice,
    // as isDataAvailable does, works with two wrappers over the same component.
    return GraphicalTreeWrapper.getInstance(hierarchy);
  }

  /**
   * Returns true if the current row's data is available in the component
   * @param component
   * @throws IOException
   */
  @Override
  protected boolean isDataAvailable(UIComponent component) throws IOException {
    UIXHierarchy hierarchy = (UIXHierarchy)component;
    
    // The component's own contentDelivery setting is resolved against the hierarchy first;
    // "immediate" always counts as available and "lazy" never does, so only other results reach
    // the walker.
    String contentDelivery = RichDVTRendererUtils.getContentDelivery(getWrapper(hierarchy).getContentDelivery(), 
                                                                     hierarchy);

    // short path:
    if ("immediate".equals(contentDelivery)) {
      return true;
    } else if ("lazy".equals(contentDelivery)) {
      return false;
    }

    // For any other delivery mode the walker decides whether the rows are already available.
    AbstractHierarchyWalker walker =
        getWrapper(hierarchy).getTreeWalker(FacesContext.getCurrentInstance());
    return walker.isDataAvailable();
  }

  @Override
  protected java.util.List<String> getIfComponentPropertyNames() {
    // These components contribute no conditional property names and, below, no style classes.
    return Collections.emptyList();
  }

  @Override
  protected java.util.List<StyleClassInfo> getStyleClasses(RenderingContext rc) throws IOException {
    return Collections.emptyList();
  }

  @Override
  protected void registerADSComponentAndEncoder(FacesContext context,
                                                UIComponent component,
                                                String clientId) {

    TreeModel model = getWrapper((UIXHierarchy)component).getTreeModel();

    // Only a tree model that also implements ActiveDataModel is registered; a model that is not
    // one is skipped silently.
    ActiveDataModel activeModel = (model instanceof ActiveDataModel) ? (ActiveDataModel)model : null;
    if (activeModel != null) {
      // PPR policy registers the component without an encoder, ACTIVE policy registers it with a
      // TreeActiveDataEncoder, and any other policy registers nothing.
      if (activeModel.getActiveDataPolicy() == ActiveDataModel.ActiveDataPolicy.PPR) {
        AdfFacesContext.getCurrentInstance().getDataUpdateManager().registerComponent(context,
                                                                                      component,
                                                                                      activeModel,
                                                                                      null);
      } else if (activeModel.getActiveDataPolicy() == ActiveDataModel.ActiveDataPolicy.ACTIVE) {
        AdfFacesContext.getCurrentInstance().getDataUpdateManager().registerComponent(context,
                                                                                      component,
                                                                                      activeModel,
                                                                                      new TreeActiveDataEncoder());
      }
    }
  }

  @Override
  protected boolean suppressActiveComponents() {
    //this is a tree. Let the active data encoder handle it.
    return true;
  }

  /**
   * Its name matches the popup launch context key that decodeUnknownKey intercepts.
   */
  public static final PropertyKey PROPERTY_KEY_POPUP_LAUNCH_CONTEXT = PropertyKey.createPropertyKey("popupLaunchContext");

  /**
   * Request keys that decodeUnknownKey handles itself instead of passing to the superclass.
   */
  private static final String PPR_KEY_SELECTION = "selectionInfo";
  private static final String PPR_KEY_POPUP_LAUNCH_CONTEXT = "popupLaunchContext";

  private PropertyKey  _hasSelectionListener;
  private PropertyKey  _isInPortletKey;
}
