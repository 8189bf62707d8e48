/*
 * Defines a diagram component whose whole configuration lives in its FacesBean. Each getter reads
 * a registered PropertyKey and resolves it with a fallback default, and each setter stores the
 * value under that key for the renderer named by COMPONENT_TYPE to read. Because
 * processFacetsAndChildren has an empty body, the decode, validate and update hooks never reach
 * children or facets through this component. Transitions are a list-valued property handled entry
 * by entry rather than set as one value. broadcast adds a second delivery path for result events
 * before the normal listener dispatch.
 */
package oracle.adf.view.faces.bi.component.diagram;

import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import oracle.adf.view.faces.bi.component.hierarchyViewer.SearchResults;
import oracle.adf.view.faces.bi.event.hierarchyViewer.ResultEvent;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.TransitionInfo;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * The Diagram component displays data as nodes and links.
 * <para/>
 * Add links to your layout by using the
 * {@link oracle.adf.view.faces.bi.component.diagram.UIDiagramLink} tag.<para/>
 */

public class UIDiagram extends UIXComponentBase {
    /**
     * COMPONENT_TYPE goes to the base constructor, and getRendererType returns the same string, so
     * the component type, family and renderer type are all one identifier.
     */
    public UIDiagram() {
        super(COMPONENT_TYPE);
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    @Override
    public String getRendererType() {
        return COMPONENT_TYPE;
    }

    /**
     * Returning TYPE makes the base class build this component's FacesBean against the keys
     * registered below, so getProperty and setProperty accept those keys.
     */
    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    /**
     * Specifies the full inline style of root DHTML element of the component.
     */
    public final String getInlineStyle() {
        // No fallback is given, so an unset inline style resolves to null rather than an empty
        // string; the same holds for styleClass, summary, emptyText, layout and
        // animationOnDisplay.
        return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
    }

    public final void setInlineStyle(String inlineStyle) {
        setProperty(INLINE_STYLE_KEY, inlineStyle);
    }

    /**
     * Specifies the style class for the root DHTML element of the component.
     */
    public final String getStyleClass() {
        return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
    }

    public final void setStyleClass(String styleClass) {
        setProperty(STYLE_CLASS_KEY, styleClass);
    }

    public final String getSummary() {
        return ComponentUtils.resolveString(getProperty(SUMMARY_KEY));
    }

    /**
     * A summary description of the page contents for use by screen readers.
     */
    public final void setSummary(String summary) {
        setProperty(SUMMARY_KEY, summary);
    }

    public final String[] getPersist() {
        // The stored value is cast directly, not resolved. An unset property returns null, and a
        // value stored in any form other than String[] throws ClassCastException here; persist,
        // dontPersist and partialTriggers all work this way.
        return (String[])getProperty(PERSIST_KEY);
    }

    public final void setPersist(String[] persist) {
        setProperty(PERSIST_KEY, persist);
    }

    public final String[] getDontPersist() {
        return (String[])getProperty(DONT_PERSIST_KEY);
    }

    public final void setDontPersist(String[] dontPersist) {
        setProperty(DONT_PERSIST_KEY, dontPersist);
    }


    public final void setPartialTriggers(String[] ids) {
        setProperty(PARTIAL_TRIGGERS_KEY, ids);
    }

    public final String[] getPartialTriggers() {
        return (String[])getProperty(PARTIAL_TRIGGERS_KEY);
    }

    /**
     * Determines how the contents should be delivered; defaults to
     * "whenAvailable".
     */
    public final String getContentDelivery() {
        return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY),
                                            "whenAvailable");
    }

    public final void setContentDelivery(String contentDelivery) {
        setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
    }

    /**
     *  The text string to display if the Diagram has no nodes.
     */
    public final String getEmptyText() {
        return ComponentUtils.resolveString(getProperty(EMPTY_TEXT_KEY));
    }

    public final void setEmptyText(String emptyText) {
        setProperty(EMPTY_TEXT_KEY, emptyText);
    }

    /**
     * The layout used for laying out diagram node
     */
    public final String getLayout() {
        return ComponentUtils.resolveString(getProperty(LAYOUT_KEY));
    }

    public final void setLayout(String layout) {
        setProperty(LAYOUT_KEY, layout);
    }

    /**
     * The animation used when the diagram is first displayed.
     */
    public final String getAnimationOnDisplay() {
        return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DISPLAY_KEY));
    }

    public final void setAnimationOnDisplay(String animationOnDisplay) {
        setProperty(ANIMATION_ON_DISPLAY_KEY, animationOnDisplay);
    }

    /**
     * Set the selection type
     */
    public final String getSelection() {
        // An unset selection resolves to "multiple", and an unset rolloverBehavior resolves to
        // "none".
        return ComponentUtils.resolveString(getProperty(SELECTION_KEY), "multiple");
    }

    public final void setSelection(String selection) {
        setProperty(SELECTION_KEY, selection);
    }

    /**
     * Set the rollover behavior
     */
    public final String getRolloverBehavior() {
        return ComponentUtils.resolveString(getProperty(ROLLOVER_BEHAVIOR_KEY),
                                            "none");
    }

    public final void setRolloverBehavior(String rolloverBehavior) {
        setProperty(ROLLOVER_BEHAVIOR_KEY, rolloverBehavior);
    }

    // Does nothing, so that no children or facets are processed: the decode, validate and
    // update phases below all go through it.
    protected void processFacetsAndChildren(FacesContext context,
                                            PhaseId phaseId) {
    }

    @Override
    protected void decodeChildrenImpl(FacesContext context) {
        // Each of these three phase hooks passes its own PhaseId, but all of them reach the same
        // empty method, so the phase makes no difference to what happens.
        processFacetsAndChildren(context, PhaseId.APPLY_REQUEST_VALUES);
    }

    @Override
    protected void validateChildrenImpl(FacesContext context) {
        processFacetsAndChildren(context, PhaseId.PROCESS_VALIDATIONS);
    }

    @Override
    protected void updateChildrenImpl(FacesContext context) {
        processFacetsAndChildren(context, PhaseId.UPDATE_MODEL_VALUES);
    }


    /**
     * TYPE extends the base component's key registry, so inherited keys stay valid and the keys
     * below are added to them. It must stay above every registerKey call, because static fields
     * initialize in textual order and a key initializer placed before it would dereference null.
     */
    public static final FacesBean.Type TYPE =
        new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey PARTIAL_TRIGGERS_KEY =
        TYPE.registerKey("partialTriggers", String[].class);
    public static final PropertyKey CONTENT_DELIVERY_KEY =
        TYPE.registerKey("contentDelivery", String.class);
    public static final PropertyKey INLINE_STYLE_KEY =
        TYPE.registerKey("inlineStyle", String.class);
    public static final PropertyKey STYLE_CLASS_KEY =
        TYPE.registerKey("styleClass", String.class);
    public static final PropertyKey SUMMARY_KEY =
        TYPE.registerKey("summary", String.class);
    public static final PropertyKey PERSIST_KEY =
        TYPE.registerKey("persist", String[].class);
    public static final PropertyKey DONT_PERSIST_KEY =
        TYPE.registerKey("dontPersist", String[].class);
    public static final PropertyKey EMPTY_TEXT_KEY =
        TYPE.registerKey("emptyText", String.class);
    public static final PropertyKey LAYOUT_KEY =
        TYPE.registerKey("layout", String.class);
    public static final PropertyKey ANIMATION_ON_DISPLAY_KEY =
        TYPE.registerKey("animationOnDisplay", String.class);
    public static final PropertyKey SELECTION_KEY =
        TYPE.registerKey("selection", String.class);
    public static final PropertyKey ROLLOVER_BEHAVIOR_KEY =
        TYPE.registerKey("rolloverBehavior", String.class);
    /**
     * CAP_NOT_BOUND means the client listener set can only be stored directly; it cannot be bound
     * to an expression.
     */
    public static final PropertyKey CLIENT_LISTENERS_KEY =
        TYPE.registerKey("clientListeners", ClientListenerSet.class,
                         PropertyKey.CAP_NOT_BOUND);
    /**
     * The key's registered default TRUE and isReadOnly's fallback true agree, so an unset diagram
     * reads as read-only in both cases.
     */
    public static final PropertyKey READ_ONLY_KEY =
        TYPE.registerKey("readOnly", Boolean.class, Boolean.TRUE);
    /**
     * Keys from here on are registered by name only, with no declared type, so any object can be
     * stored. The typed getters below convert whatever is stored with resolveInteger,
     * resolveDouble or resolveString, and apply their own default when nothing is set.
     */
    public static final PropertyKey ANIMATION_DURATION_KEY =
        TYPE.registerKey("animationDuration");
    public static final PropertyKey MAX_ZOOM_KEY =
        TYPE.registerKey("maxZoom");
    public static final PropertyKey MIN_ZOOM_KEY =
        TYPE.registerKey("minZoom");
    public static final PropertyKey CONTROL_PANEL_BEHAVIOR_KEY =
        TYPE.registerKey("controlPanelBehavior");
    public static final PropertyKey PANNING_KEY =
        TYPE.registerKey("panning");
    public static final PropertyKey PANDIRECTION_KEY =
        TYPE.registerKey("panDirection");
    public static final PropertyKey ZOOMING_KEY =
        TYPE.registerKey("zooming");
    public static final PropertyKey PAN_X_KEY =
        TYPE.registerKey("panX");
    public static final PropertyKey PAN_Y_KEY =
        TYPE.registerKey("panY");
    public static final PropertyKey ZOOM_KEY =
        TYPE.registerKey("zoom");
    public static final PropertyKey PREVIEW_PAN_X_KEY =
        TYPE.registerKey("previewPanX");
    public static final PropertyKey PREVIEW_PAN_Y_KEY =
        TYPE.registerKey("previewPanY");
    public static final PropertyKey PREVIEW_ZOOM_KEY =
        TYPE.registerKey("previewZoom");
    public static final PropertyKey SHOW_RESTORE_KEY =
        TYPE.registerKey("showRestore");    
    /**
     * CAP_LIST makes this a list key. Its entries are added and removed one at a time with
     * addEntry and removeEntry and are read with getEntries, not with getProperty or setProperty.
     */
    public static final PropertyKey TRANSITIONS_KEY =
        TYPE.registerKey("transitions", TransitionInfo[].class,
                         PropertyKey.CAP_LIST);
    /**
     * Registered as String[], yet getDropFlavors also accepts a plain String that is stored under
     * this key.
     */
    public static final PropertyKey DROP_FLAVORS_KEY =
        TYPE.registerKey("dropFlavors", String[].class);

    public static final PropertyKey LAYOUT_BEHAVIOR_KEY =
        TYPE.registerKey("layoutBehavior");     
    
    public static final String COMPONENT_FAMILY =
        "oracle.dss.adf.diagram.Diagram";
    public static final String COMPONENT_TYPE =
        "oracle.dss.adf.diagram.Diagram";

    public final boolean isReadOnly() {
        return ComponentUtils.resolveBoolean(getProperty(READ_ONLY_KEY), true);
    }

    public final void setReadOnly(boolean readOnly) {
        setProperty(READ_ONLY_KEY, readOnly);
    }

    /**
     * Number of milliseconds to animate zoom and pan
     */
    public final int getAnimationDuration() {
        // An unset duration falls back to 500 milliseconds.
        return ComponentUtils.resolveInteger(getProperty(ANIMATION_DURATION_KEY),
                                             500);
    }

    public final void setAnimationDuration(int animationDuration) {
        setProperty(ANIMATION_DURATION_KEY, animationDuration);
    }
    /**
     * To what value should the diagram be allowed to zoom
     */
    public final double getMaxZoom() {
        // An unset maxZoom falls back to 2.0 and an unset minZoom to 0.0. Each bound is stored on
        // its own, and neither setter compares its value against the other bound.
        return ComponentUtils.resolveDouble(getProperty(MAX_ZOOM_KEY), 2d);
    }

    public final void setMaxZoom(double maxZoom) {
        setProperty(MAX_ZOOM_KEY, maxZoom);
    }
    /**
     * To what value should the diagram be allowed to zoom out
     */
    public final double getMinZoom() {
        return ComponentUtils.resolveDouble(getProperty(MIN_ZOOM_KEY), 0d);
    }

    public final void setMinZoom(double minZoom) {
        setProperty(MIN_ZOOM_KEY, minZoom);
    }
    /**
     * Determines whether the control panel is shown when the diagram is created.
     */
    public final String getControlPanelBehavior() {
        // When unset, controlPanelBehavior resolves to "initCollapsed", while panning,
        // panDirection and zooming each resolve to "auto".
        return ComponentUtils.resolveString(getProperty(CONTROL_PANEL_BEHAVIOR_KEY),
                                            "initCollapsed");
    }

    public void setControlPanelBehavior(String controlPanelBehavior) {
        setProperty(CONTROL_PANEL_BEHAVIOR_KEY, controlPanelBehavior);
    }
    /**
     * Specifies how panning is enabled for the diagram.
     */
    public final String getPanning() {
        return ComponentUtils.resolveString(getProperty(PANNING_KEY), "auto");
    }

    public void setPanning(String panning) {
        setProperty(PANNING_KEY, panning);
    }
    /**
     * Specifies which directions panning is enabled for the diagram.
     */
    public final String getPanDirection() {
        return ComponentUtils.resolveString(getProperty(PANDIRECTION_KEY), "auto");
    }

    public void setPanDirection(String panDirection) {
        setProperty(PANDIRECTION_KEY, panDirection);
    }
    /**
     * Specifies whether zooming is enabled for the diagram.
     */
    public final String getZooming() {
        return ComponentUtils.resolveString(getProperty(ZOOMING_KEY), "auto");
    }

    public void setZooming(String zooming) {
        setProperty(ZOOMING_KEY, zooming);
    }




    /**
     * Control the visibility of the restore view button
     */
    public final String getShowRestore() {
        return ComponentUtils.resolveString(getProperty(SHOW_RESTORE_KEY), "on");
    }

    public void setShowRestore(String showRestore) {
        setProperty(SHOW_RESTORE_KEY, showRestore);
    }

    /**
     * Obtains the set of TransitionInfo children objects.
     */
    public final TransitionInfo[] getTransitions() {
        // The stored list entries come back as a TransitionInfo array, in the form setTransitions
        // iterates over when it clears the old entries.
        return (TransitionInfo[])getFacesBean().getEntries(TRANSITIONS_KEY,
                                                           TransitionInfo.class);
    }

    /**
     * Replaces rather than appends. Every current entry is removed first, then each element of the
     * new array is added in order. For example, old entries [a, b] and a new array [c] leave [c],
     * and passing null leaves the list empty.
     */
    public final void setTransitions(TransitionInfo[] transitionInfo) {
        FacesBean bean = getFacesBean();
        for (TransitionInfo old : getTransitions())
            bean.removeEntry(TRANSITIONS_KEY, old);
        if (transitionInfo != null) {
            for (TransitionInfo t : transitionInfo)
                bean.addEntry(TRANSITIONS_KEY, t);
        }
    }


    /**
     * Accepts two stored forms. A String such as "text file" splits on single spaces into ["text",
     * "file"], and a String[] comes back as stored. Any other value, including an unset property,
     * yields null. Two spaces in a row produce an empty element in the split result.
     */
    public final String[] getDropFlavors() {
        Object o = getProperty(DROP_FLAVORS_KEY);
        String[] ret = null;
        if (o instanceof String) {
            ret = ((String)o).split(" ");
        } else if (o instanceof String[]) {
            ret = (String[])o;
        }
        return ret;
    }

    public final void setDropFlavors(String[] dropFlavors) {
        setProperty(DROP_FLAVORS_KEY, dropFlavors);
    }

    /**
     * Defines how the diagram control's layout is handled in relation to the
     * size of the parent container; defaults to "container".
     */
    public final String getLayoutBehavior() {
        return ComponentUtils.resolveString(getProperty(LAYOUT_BEHAVIOR_KEY), "container");
    }

    public void setLayoutBehavior(String layoutBehavior) {
        setProperty(LAYOUT_BEHAVIOR_KEY, layoutBehavior);
    }

    /**
     * The super.broadcast call at the end always runs. A null event, an event that is not a
     * ResultEvent, null search results or a missing result listener all go straight to it.
     */
    @Override
    public void broadcast(FacesEvent event) throws AbortProcessingException {
        // Result events are also delivered to the search's result listener
        if (event != null &&
            ResultEvent.class.isAssignableFrom(event.getClass())) {
            SearchResults search =
                (SearchResults)((ResultEvent)event).getSearchResults();
            if (search != null && search.getResultListener() != null) {
                // This call runs before super.broadcast, so the search's result listener receives
                // the event before the component's normally registered listeners.
                broadcastToMethodExpression(event, search.getResultListener());
            }
        }
        super.broadcast(event);
    }
}
