/*
 * Defines an abstract JSF Gantt component on top of the Trinidad collection base class, keeping
 * every setting in its FacesBean under the PropertyKeys registered on TYPE. Getters read those
 * keys and fall back to fixed or subclass-supplied defaults, and the taskbar format, undo and
 * filter managers are created on first read and stored back. Row currency, stamps, visiting setup
 * and the table's active row key go to the renderer when it is an AggregateTreeTableRenderer, and
 * to the superclass otherwise. broadcast sends each gantt event type first to registered listener
 * objects and then to the bound method expression. It also records axis time-scale changes with
 * the ChangeManager and rewraps action events that come from the chart row context menu.
 * Subclasses supply the date format, taskbar format manager, filter label, label and icon
 * placement, and optionally the chart row context menu.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;
import javax.faces.render.Renderer;

import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.event.DataChangeListener;
import oracle.adf.view.faces.bi.event.FilterEvent;
import oracle.adf.view.faces.bi.event.FilterListener;
import oracle.adf.view.faces.bi.event.GanttActionEvent;
import oracle.adf.view.faces.bi.event.GanttActionListener;
import oracle.adf.view.faces.bi.event.GanttContextActionEvent;
import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.dnd.DragSourceFactory;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.gantt.AggregateTreeTableRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.gantt.DisclosedRowKeySetWrapper;
import oracle.adfinternal.view.faces.bi.renderkit.gantt.SelectedRowKeySetWrapper;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.change.ComponentChange;
import org.apache.myfaces.trinidad.component.TableRowEvent;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.event.SortListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
  * The JSF Gantt component class
  */

public abstract class UIGantt extends UIXCollection implements DragSourceFactory, ClientBehaviorHolder {

    /**
     * The FacesBean type of this component
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXCollection.TYPE);

    //
    // All the keys of the components
    //
    public static final PropertyKey START_TIME_KEY = TYPE.registerKey("startTime");
    /**
     * These keys are registered by name only, with no type or default, so each getter below
     * supplies its own default through ComponentUtils or returns the raw stored value.
     */
    public static final PropertyKey END_TIME_KEY = TYPE.registerKey("endTime");
    public static final PropertyKey WIDTH_KEY = TYPE.registerKey("width");
    public static final PropertyKey VALUE_KEY = TYPE.registerKey("value");
    public static final PropertyKey SHOW_CURRENT_DATE_KEY = TYPE.registerKey("showCurrentDate");
    public static final PropertyKey CURRENT_DATE_KEY = TYPE.registerKey("currentDate");
    public static final PropertyKey NON_WORKING_DAYS_KEY = TYPE.registerKey("nonWorkingDays");
    public static final PropertyKey NON_WORKING_DAYS_OF_WEEK_KEY = TYPE.registerKey("nonWorkingDaysOfWeek");
    public static final PropertyKey NON_WORKING_DAYS_COLOR_KEY = TYPE.registerKey("nonWorkingDaysColor");
    public static final PropertyKey AUTO_SCALE_KEY = TYPE.registerKey("autoScale");
    /**
     * Still registered so stored values and bindings resolve, but getCalendar and setCalendar are
     * deprecated; non-working days are set through the nonWorkingDays keys instead.
     */
    @Deprecated
    public static final PropertyKey CALENDAR_KEY = TYPE.registerKey("calendar");
    public static final PropertyKey DATA_CHANGE_LISTENER_KEY = TYPE.registerKey("dataChangeListener");
    public static final PropertyKey TASKBAR_FORMAT_MANAGER_KEY = TYPE.registerKey("taskbarFormatManager");
    public static final PropertyKey UNDOMANAGER_KEY = TYPE.registerKey("undoManager");
    public static final PropertyKey FILTER_LISTENER_KEY = TYPE.registerKey("filterListener");
    public static final PropertyKey DATE_FORMATTER_KEY = TYPE.registerKey("dateFormat");
    public static final PropertyKey FILTERMANAGER_KEY = TYPE.registerKey("filterManager");    //Filter Functionality    
    @Deprecated
    public static final PropertyKey FIRSTROW_KEY = TYPE.registerKey("first");
    public static final PropertyKey BACKGROUND_COLOR_KEY = TYPE.registerKey("backgroundColor");
    public static final PropertyKey TOOLTIP_KEYS_KEY = TYPE.registerKey("tooltipKeys");
    public static final PropertyKey TOOLTIP_LABELS_KEY = TYPE.registerKey("tooltipKeyLabels");
    public static final PropertyKey HIGHLIGHT_START_TIME_KEY = TYPE.registerKey("highlightStartTime");
    public static final PropertyKey HIGHLIGHT_END_TIME_KEY = TYPE.registerKey("highlightEndTime");
    public static final PropertyKey HIGHLIGHT_COLOR_KEY = TYPE.registerKey("highlightColor");
    public static final PropertyKey TIMEZONE_KEY = TYPE.registerKey("timeZone");
    public static final PropertyKey LOCALE_KEY = TYPE.registerKey("locale");
    public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers");

    /**
     * The attribute name is isThaiCalendarGregorian, and isThaiCalendarGregorian() reads it with a
     * default of false.
     */
    public static final PropertyKey IS_THAI_GREGORIAN_KEY = TYPE.registerKey("isThaiCalendarGregorian");
    public static final PropertyKey SHOW_TOOLBAR_KEY = TYPE.registerKey("showToolbar");
    public static final PropertyKey SHOW_MENUBAR_KEY = TYPE.registerKey("showMenuBar");
    public static final PropertyKey SPLITTER_POSITION_KEY = TYPE.registerKey("splitterPosition");
        
    /**
     * event handler method binding for an action event
     */
    public static final PropertyKey ACTION_LISTENER_KEY = TYPE.registerKey("actionListener");

    /**
     * the mode of content delivery
     */
    public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery");
    
    /**
     * Unlike most keys here, this one is registered with ClientListenerSet as its type plus a
     * capability value, so the bean knows the stored type.
     */
    public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, 1);
    
    /**
     * Holds only a method expression; listener objects added through addSortListener are kept as
     * faces listeners, and broadcast calls both kinds.
     */
    public static final PropertyKey SORT_LISTENER_KEY = TYPE.registerKey("sortListener");


    /**
     * Horizontal limited fetch
     */
    public static final PropertyKey HORIZONTAL_FETCHSIZE_KEY = TYPE.registerKey("horizontalFetchSize");
    public static final PropertyKey FETCHSIZE_KEY = TYPE.registerKey("fetchSize");
    public static final PropertyKey DISPLAY_ROWKEY_KEY = TYPE.registerKey("displayRowKey");
    public static final PropertyKey MIN_WIDTH_KEY = TYPE.registerKey("minWidth");
    public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle");

    public static final PropertyKey  ZOOM_TO_FIT_KEY= TYPE.registerKey("zoomToFit");

    public static final PropertyKey  MODE_KEY= TYPE.registerKey("mode");

    public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass");

    public static final PropertyKey SUMMARY_KEY = TYPE.registerKey("summary");


    /**
     * The list of attributes to save in Personalization.
     * For a less granular control, use this attribute with 
     * {@link #DONT_PERSIST_KEY}.
     */
    public static final PropertyKey PERSIST_KEY = 
      TYPE.registerKey("persist",
                       String[].class,
                       null, 
                       0,
                       PropertyKey.Mutable.RARELY);
    
    /**
     * <p>This attribute controls the list of attributes to 
     * <b>exclude</b> from Personalization.</p>
     */
    public static final PropertyKey DONT_PERSIST_KEY = 
      TYPE.registerKey("dontPersist",
                       String[].class, 
                       null, 
                       0,
                       PropertyKey.Mutable.RARELY);

    /**
     * <p>Unique Id for customization persistence</p>
     */
    public static final PropertyKey CUSTOMIZATION_ID_KEY = 
      TYPE.registerKey("customizationId", String.class);

    /**
     * This attribute controls Features Off
     *
     * @see #setFeaturesOff
     */
    public static final PropertyKey FEATURES_OFF = 
      TYPE.registerKey("featuresOff",
                       String[].class, 
                       null, 
                       0,
                       PropertyKey.Mutable.RARELY);
      
    /**
     * Typed as RowKeySet; restoreState checks whether the stored value is a
     * DisclosedRowKeySetWrapper and, if so, calls restore on it with this component.
     */
    public static final PropertyKey DISCLOSED_ROW_KEYS_KEY = TYPE.registerKey("disclosedRowKeys", RowKeySet.class);

    public static final PropertyKey LABEL_PLACEMENT_KEY = TYPE.registerKey("labelPlacement");

    public static final PropertyKey ICON_PLACEMENT_KEY = TYPE.registerKey("iconPlacement");

    public static final PropertyKey CUSTOM_TIMESCALES_KEY = TYPE.registerKey("customTimescales", Map.class);

    public static final PropertyKey INITIALLY_EXPAND_ALL_KEY = TYPE.registerKey("initiallyExpandAll");

    public static final PropertyKey INITIAL_DATE_FOCUS_KEY = TYPE.registerKey("initialDateFocus");

    /**
     * Typed as RowKeySet and restored the same way as the disclosed keys when it holds a
     * SelectedRowKeySetWrapper.
     */
    public static final PropertyKey SELECTED_ROW_KEYS_KEY = TYPE.registerKey("selectedRowKeys", RowKeySet.class);

    public static final PropertyKey DISPLAY_ROW_KEY = TYPE.registerKey("displayRow");

    public static final PropertyKey GO_TO_DATE_CONVERTER_KEY = TYPE.registerKey("goToDateConverter");

    public static final PropertyKey ATTRIBUTE_CONVERTER_FACTORY_KEY = TYPE.registerKey("attributeConverterFactory");

    public static final PropertyKey ROW_SELECTION_KEY = TYPE.registerKey("rowSelection");

    /**
     * The default given at registration is auto, and getScrollPolicy also falls back to
     * SCROLL_POLICY_AUTO, so both paths give the same value.
     */
    public static final PropertyKey SCROLL_POLICY_KEY = TYPE.registerKey("scrollPolicy", String.class, "auto");
    /**
     * Registered with a default of 0, which matches the fallback in getRowBandingInterval.
     */
    public static final PropertyKey ROW_BANDING_INTERVAL_KEY = TYPE.registerKey("rowBandingInterval", Integer.class, Integer.valueOf(0));

    public static final PropertyKey TABLE_COLUMN_STRETCHING_KEY = TYPE.registerKey("tableColumnStretching");

    /**
     * Consulted only when the renderer is not an AggregateTreeTableRenderer or does not handle the
     * key; see getTableActiveRowKey and setTableActiveRowKey.
     */
    public static final PropertyKey TABLE_ACTIVE_ROW_KEY_KEY = TYPE.registerKey("tableActiveRowKey");

    /**
     * The four layout keys hold String arrays, are marked as rarely changing, and are read back
     * through resolveStringArray.
     */
    public static final PropertyKey TOOLBAR_LAYOUT_KEY =
      TYPE.registerKey("toolBarLayout",
                       String[].class,
                       null,
                       0,
                       PropertyKey.Mutable.RARELY);

    public static final PropertyKey MENUBAR_LAYOUT_KEY =
      TYPE.registerKey("menuBarLayout",
                       String[].class,
                       null,
                       0,
                       PropertyKey.Mutable.RARELY);
    public static final PropertyKey TABLE_POPUP_MENU_LAYOUT_KEY =
      TYPE.registerKey("tablePopupMenuLayout",
                       String[].class,
                       null,
                       0,
                       PropertyKey.Mutable.RARELY);
    public static final PropertyKey CHART_POPUP_MENU_LAYOUT_KEY =
      TYPE.registerKey("chartPopupMenuLayout",
                       String[].class,
                       null,
                       0,
                       PropertyKey.Mutable.RARELY);
    
    /**
     * Holds a Date and has no public getter or setter in this class; broadcast reads it from the
     * bean and clears it when it rewraps a context menu action.
     */
    public static final PropertyKey CONTEXT_POSITION_KEY = 
      TYPE.registerKey("contextPosition", Date.class);

    // Default constructor
    public UIGantt() {
    }



    // Constructor with the renderer type
    public UIGantt(String rendererType) {
      // Passes the renderer type to UIXCollection so getRenderer can find the matching renderer
      // later.
      super(rendererType);
    }

    @Override
    protected FacesBean.Type getBeanType() {
        // TYPE was built on UIXCollection.TYPE, so the bean accepts the inherited keys as well as
        // the ones registered here.
        return TYPE;
    }

    // DragSourceFactory methods (DnD)

    public DragSource createDragSource(String name, Set<DnDAction> allowedActions, DnDAction defaultAction, String discriminant, MethodExpression dragDropEndListener, Map<String, ?> properties) {
      // The assert only runs when assertions are enabled; otherwise any name gets the renderer's
      // default drag source.
      assert(name.equals("default"));

      // The cast needs this component's renderer to be a RichRenderer, or a ClassCastException
      // results; the renderer builds the drag source for this component.
      RichRenderer renderer = (RichRenderer) getRenderer(FacesContext.getCurrentInstance());
      return renderer.createDefaultDragSource(this, allowedActions, defaultAction, discriminant, dragDropEndListener, properties);
    }
  
    /**
     * Works like createDragSource but asks the renderer for the client-side drag behavior, passing
     * the given dragSource along.
     */
    public CharSequence createDragSourceBehavior(String name, DragSource dragSource, Set<DnDAction> allowedActions, DnDAction defaultAction, String discriminant, MethodExpression dragDropEndListener, Map<String, ?> properties) {
      assert(name.equals("default"));
  
      RichRenderer renderer = (RichRenderer) getRenderer(FacesContext.getCurrentInstance());
      return renderer.createDefaultDragSourceBehavior(this, dragSource, allowedActions, defaultAction, discriminant, dragDropEndListener, properties);
    }

    // Get the style
    public final String getInlineStyle() {
        return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
    }

    // Set the style
    public final void setInlineStyle(String inlineStyle) {
        setProperty(INLINE_STYLE_KEY, inlineStyle);
    }

    public final String getStyleClass() {
        return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
    }

    public final void setStyleClass(String styleClass) {
         setProperty(STYLE_CLASS_KEY, styleClass);
    }

   public final RowKeySet getDisclosedRowKeys()
   {
     // Returns the stored object with a plain cast and no default.
     return (RowKeySet)getProperty(DISCLOSED_ROW_KEYS_KEY);
   }

   public final void setDisclosedRowKeys(RowKeySet disclosedRowKeys)
   {
     setProperty(DISCLOSED_ROW_KEYS_KEY, disclosedRowKeys);
   }

   public final RowKeySet getSelectedRowKeys() {
       return (RowKeySet)getProperty(SELECTED_ROW_KEYS_KEY);
   }

   public final void setSelectedRowKeys(RowKeySet selectedRowKeys) {
       setProperty(SELECTED_ROW_KEYS_KEY, selectedRowKeys);
   }

   /**
    * Reads the raw stored value with a cast rather than through ComponentUtils.
    */
   public final String getRowSelection() {
       return (String)getProperty(ROW_SELECTION_KEY);
    }

    public final void setRowSelection(String rowSelection) {
        setProperty(ROW_SELECTION_KEY, rowSelection);
    }

    // Get the summary
    public final String getSummary() {
        return ComponentUtils.resolveString(getProperty(SUMMARY_KEY));
    }

    // Set the summary
    public final void setSummary(String summary) {
        setProperty(SUMMARY_KEY, summary);
    }

    /**
     * Together with getDontPersist, this lists which attributes personalization saves or skips, as
     * the key docs describe.
     */
    public final String[] getPersist()
    {
      return ComponentUtils.resolveStringArray(getProperty(PERSIST_KEY));
    }

    public final void setPersist(String[] persist)
    {
      setProperty(PERSIST_KEY, persist);
    }

    public final String[] getDontPersist()
    {
      return ComponentUtils.resolveStringArray(getProperty(DONT_PERSIST_KEY));
    }

    public final void setDontPersist(String[] dontPersist)
    {
      setProperty(DONT_PERSIST_KEY, dontPersist);
    }

    /**
     * The array is read through resolveStringArray, like the other String[] settings.
     */
    public final String[] getFeaturesOff()
    {
      return ComponentUtils.resolveStringArray(getProperty(FEATURES_OFF));
    }

    public final void setFeaturesOff(String[] features)
    {
      setProperty(FEATURES_OFF, features);
    }

    /**
     * The toolbar and menu bar layout getters return the stored array of layout tokens, such as
     * the LAYOUT_ constants near the end of the class.
     */
    public final String[] getToolBarLayout()
    {
      return ComponentUtils.resolveStringArray(getProperty(TOOLBAR_LAYOUT_KEY));
    }

    public final void setToolBarLayout(String[] toolBarLayout)
    {
      setProperty(TOOLBAR_LAYOUT_KEY, toolBarLayout);
    }

    public final String[] getMenuBarLayout()
    {
      return ComponentUtils.resolveStringArray(getProperty(MENUBAR_LAYOUT_KEY));
    }

    public final void setMenuBarLayout(String[] menuBarLayout)
    {
      setProperty(MENUBAR_LAYOUT_KEY, menuBarLayout);
    }

    
    public final String[] getTablePopupMenuLayout()
    {
      return ComponentUtils.resolveStringArray(getProperty(TABLE_POPUP_MENU_LAYOUT_KEY));
    }

    public final void setTablePopupMenuLayout(String[] tablePopupMenuLayout)
    {
      setProperty(TABLE_POPUP_MENU_LAYOUT_KEY, tablePopupMenuLayout);
    }

    
    public final String[] getChartPopupMenuLayout()
    {
      return ComponentUtils.resolveStringArray(getProperty(CHART_POPUP_MENU_LAYOUT_KEY));
    }

    public final void setChartPopupMenuLayout(String[] chartPopupMenuLayout)
    {
      setProperty(CHART_POPUP_MENU_LAYOUT_KEY, chartPopupMenuLayout);
    }
    

    /**
     * Unique Id for customization persistence
     */
    @Deprecated
    public final String getCustomizationId()
    {
      // Deprecated but still backed by CUSTOMIZATION_ID_KEY, which is registered with String as
      // its type.
      return ComponentUtils.resolveString(getProperty(CUSTOMIZATION_ID_KEY));
    }

    /**
     * Unique Id for customization persistence
     */
    @Deprecated
    public final void setCustomizationId(String customizationId)
    {
      setProperty(CUSTOMIZATION_ID_KEY, customizationId);
    }

    public final Date getStartTime() {
        // resolveDate turns the stored value into a Date; no default is supplied here, unlike the
        // integer and boolean getters.
        return ComponentUtils.resolveDate(getProperty(START_TIME_KEY));
    }

    public final void setStartTime(Date startTime) {
        setProperty(START_TIME_KEY, startTime);
    }

    public final Date getEndTime() {
        return ComponentUtils.resolveDate(getProperty(END_TIME_KEY));
    }

    public final void setEndTime(Date endTime) {
        setProperty(END_TIME_KEY, endTime);
    }

    public final int getWidth() {
        // No default is passed to resolveInteger, unlike getMinWidth, which falls back to
        // DEFAULT_MIN_WIDTH.
        return ComponentUtils.resolveInteger(getProperty(WIDTH_KEY));
    }

    public final void setWidth(int width) {
        // The int is boxed before it is stored because the bean holds objects.
        setProperty(WIDTH_KEY, new Integer(width));
    }
    
    public final int getMinWidth() {
        // When minWidth is unset this returns DEFAULT_MIN_WIDTH, which is 800.
        return ComponentUtils.resolveInteger(getProperty(MIN_WIDTH_KEY), DEFAULT_MIN_WIDTH);
    }

    public final void setMinWidth(int width) {
        setProperty(MIN_WIDTH_KEY, new Integer(width));
    }
    /**
     * Get any value associated with this component.
     */
    public final Object getValue() {
        // Returns the stored object unchanged; setSortCriteria and createCollectionModel act on it
        // only when it is a CollectionModel.
        return getProperty(VALUE_KEY);
    }

    /**
     * Set any value associated with this component which can
     * be shown by components that show a collection of values
     * (e.g. tables and trees).
     *
     * @param value any associated value
     */
    public final void setValue(Object value) {
        setProperty(VALUE_KEY, value);
    }

    /**
     * This property controls an array of Date objects that should be considered as non-working days.
     */
    public final Date[] getNonWorkingDays() {
        // Plain cast with no conversion; a stored value that is not a Date[] throws
        // ClassCastException here.
        return (Date[]) getProperty(NON_WORKING_DAYS_KEY);
    }

    public final void setNonWorkingDays(Date[] nonWorkingDays) {
        setProperty(NON_WORKING_DAYS_KEY, nonWorkingDays);
    }

    /**
     * This property controls the color used for the non-working days.
     */
    public final String getNonWorkingDaysColor() {
        return ComponentUtils.resolveString(getProperty(NON_WORKING_DAYS_COLOR_KEY));
    }

    public final void setNonWorkingDaysColor(String nonWorkingDaysColor) {
        setProperty(NON_WORKING_DAYS_COLOR_KEY, nonWorkingDaysColor);
    }

    /**
     * This property controls an array of weekdays integers that should be considered as non-working weekdays.
     * The value of integer should be 1-7 representing Sunday to Saturday.
     */
    public final int[] getNonWorkingDaysOfWeek() {
        // Needs a primitive int[]; an Integer[] stored under this key fails the cast. The doc
        // above gives 1 to 7 as the range.
        return (int[]) getProperty(NON_WORKING_DAYS_OF_WEEK_KEY);
    }

    public final void setNonWorkingDaysOfWeek(int[] nonWorkingDaysOfWeek) {
        setProperty(NON_WORKING_DAYS_OF_WEEK_KEY, nonWorkingDaysOfWeek);
    }

    /**
     * Boolean flag - true if auto scale is enabled. Auto scale is used to zoom the timeline to fit all tasks in the project (table). Default is false.
     */
    public final boolean isAutoScale() {
        // Returns false when the key is unset.
        return ComponentUtils.resolveBoolean(getProperty(AUTO_SCALE_KEY), false);
    }

    public final void setAutoScale(boolean autoScale) {
        // The boolean is autoboxed before it is stored.
        setProperty(AUTO_SCALE_KEY, autoScale);
    }

    /**
     * This property is deprecated. Develops can set the non working days
     * as before to highlight the non working days.
     */
    @Deprecated
    public final Calendar getCalendar() {
        return (Calendar) getProperty(CALENDAR_KEY);
    }

    @Deprecated
    public final void setCalendar(Calendar calendar) {
        setProperty(CALENDAR_KEY, calendar);
    }

    /**
     * Boolean flag - true if you want a vertical current date line shown on the chart.
     */
    public final boolean isShowCurrentDate() {
        // Defaults to false, so the current date line is hidden unless this is set.
        return ComponentUtils.resolveBoolean(getProperty(SHOW_CURRENT_DATE_KEY), false);
    }

    public final void setShowCurrentDate(boolean showCurrentDate) {
        setProperty(SHOW_CURRENT_DATE_KEY, showCurrentDate);
    }

    /**
     * Explicit date set as the the current date line to be shown on the chart.
     */
    public final Date getCurrentDate() {
        // Only the stored date is returned; this method adds no fallback to the system clock.
        return ComponentUtils.resolveDate(getProperty(CURRENT_DATE_KEY));
    }

    public final void setCurrentDate(Date currentDate) {
        setProperty(CURRENT_DATE_KEY, currentDate);
    }
    
    @Deprecated
    public final int getFirst()
    {
      // Deprecated; an unset value resolves to row 0.
      return ComponentUtils.resolveInteger(getProperty(FIRSTROW_KEY),
                                           0);
    }

    @Deprecated
    public final void setFirst(int row)
    {
      setProperty(FIRSTROW_KEY, row);
    }


    /**
     * Get the background color of the gantt
     */
    public final String getBackgroundColor() {
        return ComponentUtils.resolveString(getProperty(BACKGROUND_COLOR_KEY));
    }

    /**
     * Set the color of the gantt background
     */
    public final void setBackgroundColor(String color) {
        setProperty(BACKGROUND_COLOR_KEY, color);
    }

    /**
     * Get the keys to be shown in the gantt tooltip
     */
    public final String[] getTooltipKeys() {
        return ComponentUtils.resolveStringArray(getProperty(TOOLTIP_KEYS_KEY));
    }

    /**
     * Set the keys to be shown in the gantt tooltip
     */
    public final void setTooltipKeys(String[] tooltipKeys) {
        setProperty(TOOLTIP_KEYS_KEY, tooltipKeys);
    }

    /**
     * Get the labels to be shown in the gantt tooltip
     */
    public final String[] getTooltipKeyLabels() {
        return ComponentUtils.resolveStringArray(getProperty(TOOLTIP_LABELS_KEY));
    }

    /**
     * Set the labels to be shown in the gantt tooltip
     */
    public final void setTooltipKeyLabels(String[] tooltipKeyLabels) {
        setProperty(TOOLTIP_LABELS_KEY, tooltipKeyLabels);
    }

    /**
     * Get start time for highlighting region
     */
    public final Date getHighlightStartTime() {
        return ComponentUtils.resolveDate(getProperty(HIGHLIGHT_START_TIME_KEY));
    }
        
    /**
     * Set the start time for the highlighting region
     */
    public final void setHighlightStartTime(Date startTime) {
        setProperty(HIGHLIGHT_START_TIME_KEY, startTime);
    }

    /**
     * Get end time for the highlighting region
     */
    public final Date getHighlightEndTime() {
        return ComponentUtils.resolveDate(getProperty(HIGHLIGHT_END_TIME_KEY));
    }

    /**
     * Set the end time for the highlighting region
     */
    public final void setHighlightEndTime(Date endTime) {
        setProperty(HIGHLIGHT_END_TIME_KEY, endTime);
    }

    /**
     * Get color to highlight the specified time region
     */
    public final String getHighlightColor() {
        return ComponentUtils.resolveString(getProperty(HIGHLIGHT_COLOR_KEY));
    }

    /**
     * Set the color of highlighting region for the specified time region
     */
    public final void setHighlightColor(String color) {
        setProperty(HIGHLIGHT_COLOR_KEY, color);
    }

    public final TimeZone getTimeZone() {
        // When no time zone is stored, the value from Utils.getTimeZone() is returned instead.
        return ComponentUtils.resolveTimeZone(getProperty(TIMEZONE_KEY), Utils.getTimeZone());
    }

    public final void setTimeZone(TimeZone timezone) {
        setProperty(TIMEZONE_KEY, timezone);
    }

    public final Locale getLocale() {
        // Falls back to Utils.getLocale() when no locale is stored.
        return ComponentUtils.resolveLocale(getProperty(LOCALE_KEY), Utils.getLocale());
    }

    public final void setLocale(Locale locale) {
        setProperty(LOCALE_KEY, locale);
    }

    public final void setPartialTriggers (String[] ids) {
        setProperty(PARTIAL_TRIGGERS_KEY, ids);
    }

    public final String[] getPartialTriggers() {
        // Uses a plain cast instead of resolveStringArray, so the stored value must already be a
        // String[].
        return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
    }

    public final boolean isThaiCalendarGregorian() {
        return ComponentUtils.resolveBoolean(getProperty(IS_THAI_GREGORIAN_KEY), false);
    }

    public final void setThaiCalendarGregorian(boolean useGregorian) {
        setProperty(IS_THAI_GREGORIAN_KEY, useGregorian);
    }

    // determine the visibility of the toolbar. 
    public final boolean isShowToolbar() {
        // Defaults to true, so the toolbar shows unless this is set to false.
        return ComponentUtils.resolveBoolean(getProperty(SHOW_TOOLBAR_KEY), true /*default*/);
    }

    public final void setShowToolbar(boolean showToolbar) {
        setProperty(SHOW_TOOLBAR_KEY, showToolbar);
    }

    // determine the visibility of the menubar. 
    public final boolean isShowMenuBar() {
        // Defaults to true, like the toolbar flag.
        return ComponentUtils.resolveBoolean(getProperty(SHOW_MENUBAR_KEY), true /*default*/);
    }

    public final void setShowMenuBar(boolean showMenuBar) {
        setProperty(SHOW_MENUBAR_KEY, showMenuBar);
    }

    // get the splitter position of the left panel. 
    public final int getSplitterPosition() {
        // An unset splitter position comes back as -1.
        return ComponentUtils.resolveInteger(getProperty(SPLITTER_POSITION_KEY), /*default*/ -1);
    }

    public final void setSplitterPosition(int position) {
        setProperty(SPLITTER_POSITION_KEY, position);
    }
    
    public final String getContentDelivery() {
      // Falls back to DEFAULT_CONTENT_DELIVERY_MODE, which is lazy; the accepted values are the
      // CONTENT_DELIVERY_ constants.
      return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY), DEFAULT_CONTENT_DELIVERY_MODE);
    }

    public final void setContentDelivery(String contentDelivery) {
      setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
    }

    public final String getScrollPolicy() {
      return ComponentUtils.resolveString(getProperty(SCROLL_POLICY_KEY), SCROLL_POLICY_AUTO);
    }


    public final void setScrollPolicy(String scrollPolicy) {
      setProperty(SCROLL_POLICY_KEY, scrollPolicy);
    }

    public final int getHorizontalFetchSize() {
      // Returns -1 when unset; getFetchSize uses the same fallback.
      return ComponentUtils.resolveInteger(getProperty(HORIZONTAL_FETCHSIZE_KEY), -1);
    }

    public final void setHorizontalFetchSize(int fetchSize) {
      setProperty(HORIZONTAL_FETCHSIZE_KEY, fetchSize);
    }
    
    public final int getFetchSize() {
      return ComponentUtils.resolveInteger(getProperty(FETCHSIZE_KEY), -1);
    }
    
    public final void setFetchSize(int fetchSize) {
      setProperty(FETCHSIZE_KEY, fetchSize);
    }
    
    public final void setDisplayRowKey(Object rowKey) {
      setProperty(DISPLAY_ROWKEY_KEY, rowKey);
    }

    public final Object getDisplayRowKey() {
      // Returns the stored key object as-is, with no resolution.
      return getProperty(DISPLAY_ROWKEY_KEY);
    }

    public final void setDisplayRow(String displayRow) {
      setProperty(DISPLAY_ROW_KEY, displayRow);
    }

    public final String getDisplayRow() {
      // Meant to hold one of the DISPLAY_ROW_ constants, though the getter accepts any string.
      return ComponentUtils.resolveString(getProperty(DISPLAY_ROW_KEY));
    }

    @Concealed
    public final String getZoomToFit() {
        // Defaults to the literal custom when unset.
        return ComponentUtils.resolveString(getProperty(ZOOM_TO_FIT_KEY),"custom");
    }

    @Concealed
    public final void setZoomToFit(String zoomToFit) {
        setProperty(ZOOM_TO_FIT_KEY, zoomToFit);
    }
    
    @Concealed
    public final String getMode() {
        // No default; an unset mode resolves through resolveString with no fallback.
        return ComponentUtils.resolveString(getProperty(MODE_KEY));
    }
    
    @Concealed
    public final void setMode(String mode) {
        setProperty(MODE_KEY, mode);
    }
    /**
     * Get the major axis
     */
    public final UIComponent getMajorAxis() {
        // The facet name matches MAJOR_AXIS_FACET; broadcast casts this same facet to TimeAxis.
        return getFacet("major");
    }

    /**
     * Get the minor axis
     */
    public final UIComponent getMinorAxis() {
        // The facet name matches MINOR_AXIS_FACET.
        return getFacet("minor");
    }

    /**
     * Returns the TaskbarFormatManager associated with this Gantt
     */
    public final TaskbarFormatManager getTaskbarFormatManager() {
        // The stored manager is returned when one exists.
        TaskbarFormatManager _manager = (TaskbarFormatManager)getProperty(TASKBAR_FORMAT_MANAGER_KEY);
        if (_manager == null) {
            // On the first read the subclass default is created and stored, so later calls and
            // saved state reuse that same instance.
            _manager = getDefaultTaskbarFormatManager();
            setProperty(TASKBAR_FORMAT_MANAGER_KEY, _manager);
        }
        return _manager;
    }

    public final void setTaskbarFormatManager(TaskbarFormatManager manager) {
        setProperty(TASKBAR_FORMAT_MANAGER_KEY, manager);
    }

    public final UndoManager getUndoManager() {
        // Created on demand with no arguments and stored, so every later call gets the same
        // UndoManager.
        UndoManager _manager = (UndoManager)getProperty(UNDOMANAGER_KEY);
        if (_manager == null) {
            _manager = new UndoManager();
            setProperty(UNDOMANAGER_KEY, _manager);
        }
        return _manager;
    }

    public final void setUndoManager(UndoManager manager) {
        setProperty(UNDOMANAGER_KEY, manager);
    }

    /**
     * Return the Filter Manager
     */
    public final FilterManager getFilterManager() {
        FilterManager _manager = (FilterManager)getProperty(FILTERMANAGER_KEY);
        if (_manager == null) {
            // On the first read a new manager is built holding only the subclass's default filter,
            // then stored.
            _manager = new FilterManager();
            _manager.addFilter(getDefaultFilter());
            setProperty(FILTERMANAGER_KEY, _manager);
        } else {
            // On later reads every UpdatableFilter in the manager has its label reset to the
            // current getDefaultFilterLabel() value before the manager is returned.
            List<Filter> _filters = _manager.getFilters();
            for (Filter _filter : _filters) {
                if (_filter instanceof UpdatableFilter) {
                    UpdatableFilter _ufilter = (UpdatableFilter)_filter;
                    _ufilter.setLabel(getDefaultFilterLabel());
                }
            }
        }
        return _manager;
    }

    /*
     * Set the FilterManager
     */
    public final void setFilterManager(FilterManager manager) {
        setProperty(FILTERMANAGER_KEY, manager);
    }

    /**
     * Get the Date Formatter used for labels
     */
    public final DateFormat getDateFormat() {
        // Unlike the managers above, the default format is not stored, so getDefaultDateFormat is
        // called again on every read while the key is unset.
        DateFormat _format = (DateFormat)getProperty(DATE_FORMATTER_KEY);
        if (_format == null) {
            _format = getDefaultDateFormat();
        }
        return _format;
    }

    /**
     * Set the Date Formatter used for labels
     */
    public final void setDateFormat(DateFormat format) {
        setProperty(DATE_FORMATTER_KEY, format);
    }

    public final MethodExpression getDataChangeListener() {
      return (MethodExpression)getProperty(DATA_CHANGE_LISTENER_KEY);
    }

    public final void setDataChangeListener(MethodExpression dataChangeListener) {
        setProperty(DATA_CHANGE_LISTENER_KEY, dataChangeListener);
    }

    public final void addDataChangeListener(DataChangeListener listener) {
        // The listener becomes a faces listener on this component; getDataChangeListeners finds it
        // again by type.
        addFacesListener(listener);
    }

    public final void removeDataChangeListener(DataChangeListener listener) {
        removeFacesListener(listener);
    }

    public final DataChangeListener[] getDataChangeListeners() {
        // getFacesListeners builds an array of the requested listener type, which is why the cast
        // to DataChangeListener[] works.
        return (DataChangeListener[])getFacesListeners(DataChangeListener.class);
    }

    public final MethodExpression getFilterListener() {
      return (MethodExpression)getProperty(FILTER_LISTENER_KEY);
    }

    public final void setFilterListener(MethodExpression filterListener) {
        setProperty(FILTER_LISTENER_KEY, filterListener);
    }

    /**
     * Registered the same way as data change listeners; broadcast calls these for FilterEvent.
     */
    public final void addFilterListener(FilterListener listener) {
        addFacesListener(listener);
    }

    public final void removeFilterListener(FilterListener listener) {
        removeFacesListener(listener);
    }

    public final FilterListener[] getFilterListeners() {
        return (FilterListener[])getFacesListeners(FilterListener.class);
    }


    public final MethodExpression getGanttActionListener()
    {
      // Stored under ACTION_LISTENER_KEY, whose attribute name is actionListener.
      return (MethodExpression)getProperty(ACTION_LISTENER_KEY);
    }


    public final void setGanttActionListener(MethodExpression ganttActionListener)
    {
      setProperty(ACTION_LISTENER_KEY, ganttActionListener);
    }

    /**
    * @return the client listeners
    */    
    public final ClientListenerSet getClientListeners() {
      // Returns the stored ClientListenerSet with no default.
      return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
    }

    /**
     * sets the client listeners
     */
    public final void setClientListeners(ClientListenerSet clientListeners) {
      setProperty(CLIENT_LISTENERS_KEY, clientListeners);
    }


    public final MethodExpression getSortListener() {
        return (MethodExpression)getProperty(SORT_LISTENER_KEY);
    }

    public final void setSortListener(MethodExpression sortListener) {
        setProperty(SORT_LISTENER_KEY, sortListener);
    }

    /**
     * broadcast calls these listeners for GanttActionEvent, before the bound method expression.
     */
    public final void addGanttActionListener(GanttActionListener listener) {
        addFacesListener(listener);
    }

    public final void removeGanttActionListener(GanttActionListener listener) {
        removeFacesListener(listener);
    }

    public final GanttActionListener[] getGanttActionListeners() {
        return (GanttActionListener[])getFacesListeners(GanttActionListener.class);
    }

    public final void addSortListener(SortListener listener) {
        addFacesListener(listener);
    }

    public final void removeSortListener(SortListener listener) {
        removeFacesListener(listener);
    }

    public final SortListener[] getSortListeners() {
        return (SortListener[])getFacesListeners(SortListener.class);
    }

    /**
     * Passes the criteria straight to the model; when the value is null or any other type, nothing
     * happens.
     */
    public void setSortCriteria(List<SortCriterion> criteria) {
       Object _model = getValue();
       if (_model instanceof CollectionModel) {
          ((CollectionModel)_model).setSortCriteria(criteria);
       }
    }
    
    public final String getLabelPlacement() {
        // The default comes from the subclass through getDefaultLabelPlacement, so it can differ
        // per concrete gantt.
        return ComponentUtils.resolveString(getProperty(LABEL_PLACEMENT_KEY), getDefaultLabelPlacement());
    }

    public final void setLabelPlacement(String placement) {
        setProperty(LABEL_PLACEMENT_KEY, placement);
    }

    public final String getIconPlacement() {
        // Also defaults through the subclass, using getDefaultIconPlacement.
        return ComponentUtils.resolveString(getProperty(ICON_PLACEMENT_KEY), getDefaultIconPlacement());
    }

    public final void setIconPlacement(String placement) {
        setProperty(ICON_PLACEMENT_KEY, placement);
    }

    public final void setCustomTimeScales(Map<String, CustomTimeScale> customTimeScales) {
        setProperty(CUSTOM_TIMESCALES_KEY, customTimeScales);
    }

    public final Map<String, CustomTimeScale> getCustomTimeScales() {
        // Unchecked cast; the map's value types are not checked until entries are read.
        return (Map<String, CustomTimeScale>)getProperty(CUSTOM_TIMESCALES_KEY);
    }

    public final boolean isInitiallyExpandAll() {
        // Defaults to false.
        return ComponentUtils.resolveBoolean(getProperty(INITIALLY_EXPAND_ALL_KEY), false /*default*/ );
    }

    public final void setInitiallyExpandAll(boolean expandAll) {
        setProperty(INITIALLY_EXPAND_ALL_KEY, expandAll);
    }

    public final Date getInitialDateFocus() {
        // No default; an unset value stays unset after resolveDate.
        return ComponentUtils.resolveDate(getProperty(INITIAL_DATE_FOCUS_KEY));
    }

    public final void setInitialDateFocus(Date initialDateFocus) {
        setProperty(INITIAL_DATE_FOCUS_KEY, initialDateFocus);
    }

    public final Converter getGoToDateConverter()
    {
      // Stored and returned as a plain Converter with no fallback.
      return (Converter)getProperty(GO_TO_DATE_CONVERTER_KEY);
    }

    public final void setGoToDateConverter(Converter goToDateConverter)
    {
      setProperty(GO_TO_DATE_CONVERTER_KEY, goToDateConverter);
    }

    public final AttributeConverterFactory getAttributeConverterFactory() {
        return (AttributeConverterFactory)getProperty(ATTRIBUTE_CONVERTER_FACTORY_KEY);
    }

    public final void setAttributeConverterFactory(AttributeConverterFactory attributeConverterFactory) {
        setProperty(ATTRIBUTE_CONVERTER_FACTORY_KEY, attributeConverterFactory);
    }

    public final int getRowBandingInterval()
    {
      // Falls back to 0, which matches the default given at key registration.
      return ComponentUtils.resolveInteger(getProperty(ROW_BANDING_INTERVAL_KEY), 0);
    }

    
    public final void setRowBandingInterval(int rowBandingInterval)
    {
      setProperty(ROW_BANDING_INTERVAL_KEY, rowBandingInterval);
    }

    public final String getTableColumnStretching()
    {
      // Defaults to the literal last when unset.
      return ComponentUtils.resolveString(getProperty(TABLE_COLUMN_STRETCHING_KEY),"last");
    }

    public final void setTableColumnStretching(String tableColumnStretching)
    {
      setProperty(TABLE_COLUMN_STRETCHING_KEY, tableColumnStretching);
    }

    public final Object getTableActiveRowKey()
    {
      // The renderer's answer takes priority; the bean value is used only when the renderer is not
      // an AggregateTreeTableRenderer or returns null.
      Renderer _renderer = getRenderer(FacesContext.getCurrentInstance());
      Object _activeRowKey = null;
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          _activeRowKey = ((AggregateTreeTableRenderer) _renderer).getTableActiveRowKey(this);
      }
      if ( _activeRowKey == null )
      {
          // Example: when the renderer returns null and the bean holds key K, K is returned.
          return getProperty(TABLE_ACTIVE_ROW_KEY_KEY);
      }
      return _activeRowKey;
    }

    public final void setTableActiveRowKey(Object tableActiveRowKey)
    {
      // The renderer reports whether it took the key; only when it did not, or is another renderer
      // type, is the key stored in the bean.
      Renderer _renderer = getRenderer(FacesContext.getCurrentInstance());
      boolean _processed = false;
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          _processed = ((AggregateTreeTableRenderer) _renderer).setTableActiveRowKey(tableActiveRowKey, this);
      }
      if ( !_processed )
      {
        setProperty(TABLE_ACTIVE_ROW_KEY_KEY, tableActiveRowKey);
      }
    }

    /**
     * Leaf classes should return their default date format here.
     */
    protected abstract DateFormat getDefaultDateFormat();

    /**
     * Leaf classes should return their default TaskbarFormatManager here.
     */
    protected abstract TaskbarFormatManager getDefaultTaskbarFormatManager();

    /**
     * Leaf classes should return their default filter name here.
     */
    protected abstract String getDefaultFilterLabel();

    /**
     * Leaf classes should return their default label placement here.
     */
    protected abstract String getDefaultLabelPlacement();

    /**
     * Leaf classes should return their default icon placement here.
     */
    protected abstract String getDefaultIconPlacement();
    
    /**
     * Leaf classes should return there default Filter here.
     */
    @Concealed
    protected Filter getDefaultFilter() {
        // The default filter has id allTasks, takes its label from the subclass, and passes null
        // for its third argument; getFilterManager later refreshes that label.
        return new UpdatableFilter("allTasks", getDefaultFilterLabel(), null );
    }


    /**
     * Each handled event type goes first to the matching listener objects and then to the bound
     * method expression. Every path except a rewrapped context menu event then reaches
     * super.broadcast.
     */
    @Override
    public void broadcast(FacesEvent evt)
    {

        if (evt instanceof DataChangeEvent) {
            DataChangeListener[] _listeners = getDataChangeListeners();
            // The null check keeps a missing listener array from stopping the method expression
            // call that follows.
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                   _listeners[i].processDataChange((DataChangeEvent)evt);
                }
            }

            broadcastToMethodExpression(evt, getDataChangeListener());
        }
        else if (evt instanceof FilterEvent) {
            // Filter events follow the same order: registered FilterListener objects first, then
            // the filterListener expression.
            FilterListener[] _listeners = getFilterListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processFilter((FilterEvent)evt);
                }
            }

            broadcastToMethodExpression(evt, getFilterListener());
        }
        else if (evt instanceof GanttActionEvent) {
            // Only the numeric action types tested next record axis scale changes; other types go
            // straight to the listeners.
            int _type = ((GanttActionEvent)evt).getActionType();
            // persist the time scales chosen by these actions on the axes
            if (6 == _type || 
                1 == _type || 
                2 == _type) {
                GanttActionEvent _actionEvent = (GanttActionEvent)evt;
                FacesContext _context = FacesContext.getCurrentInstance();
                // The change manager comes from the current RequestContext, so the recorded scale
                // changes belong to this request's change handling.
                ChangeManager _changeManager = 
                    RequestContext.getCurrentInstance().getChangeManager();

                // The cast requires the major facet to be a TimeAxis; any other component in that
                // facet throws ClassCastException.
                TimeAxis _major = (TimeAxis)getFacet("major");
                String _majorStr = _actionEvent.getMajorTimeScale();
                // A change is recorded only when both the axis facet exists and the event carries
                // a scale for it; otherwise that axis is left alone.
                if (_major != null && _majorStr != null) {
                    ComponentChange _compChange =
                        new AttributeComponentChange("scale", _majorStr);
                    _changeManager.addComponentChange(_context, _major, _compChange);
                }

                // The minor axis is handled the same way, on its own, so one axis can be updated
                // without the other.
                TimeAxis _minor = (TimeAxis)getFacet("minor");
                String _minorStr = _actionEvent.getMinorTimeScale();
                if (_minor != null && _minorStr != null) {
                    ComponentChange _compChange =
                        new AttributeComponentChange("scale", _minorStr);
                    _changeManager.addComponentChange(_context, _minor, _compChange);
                }
            }

            // Listeners run after the scale changes are recorded, so they run whether or not a
            // change was recorded.
            GanttActionListener[] _listeners = getGanttActionListeners();

            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processGanttAction((GanttActionEvent)evt);
                }
            }
            broadcastToMethodExpression(evt, getGanttActionListener());
        }
        else if (evt instanceof SortEvent) {
            // Sort events are dispatched only to listeners here; sorting the model itself happens
            // through setSortCriteria.
            SortListener[] _listeners = getSortListeners();
            if (_listeners != null) {
                for (int i = 0; i < _listeners.length; i++) {
                    _listeners[i].processSort((SortEvent) evt);
                }
            }

            broadcastToMethodExpression(evt, getSortListener());
        } else if (evt instanceof TableRowEvent) {
          // A TableRowEvent wraps another event raised inside a row, and only a wrapped
          // ActionEvent is considered for rewrapping.
          FacesEvent _wrapped = ((TableRowEvent)evt).getEvent();
          if (_wrapped instanceof ActionEvent) {
            // Read straight from the bean, because no public accessor exists for this key.
            Date _contextPosition = (Date)getFacesBean().getProperty(CONTEXT_POSITION_KEY);
            UIComponent _component = _wrapped.getComponent();
            // Rewrapping needs both a stored context position and a source component nested in the
            // chart row context menu; otherwise the event falls through to super.broadcast
            // unchanged.
            if (_contextPosition != null && isInsideChartRowContextMenu(_component)) {
              // The new action event carries the original event plus the stored date, so handlers
              // can tell where in the chart the menu was opened.
              ActionEvent _ganttEvent = 
                new GanttContextActionEvent((ActionEvent)_wrapped, _contextPosition);
              // The clone keeps the original component and currency key, so the event is still
              // delivered against the same row.
              TableRowEvent _clone = 
                new TableRowEvent(evt.getComponent(), _ganttEvent, 
                                  ((TableRowEvent)evt).getCurrencyKey());
              // The phase is copied so the clone reports the same phase as the original event.
              _clone.setPhaseId(evt.getPhaseId());
              // The position is cleared before the recursive call, so the nested broadcast finds
              // null, fails the check and goes on to super.broadcast instead of wrapping again.
              getFacesBean().setProperty(CONTEXT_POSITION_KEY, null);
              this.broadcast(_clone);
              // Returning here keeps the original event from being broadcast as well as its clone.
              return;
            }
          }
        }
        super.broadcast(evt);
    }

    /**
     * Subclasses return their chart row context menu; none by default.
     */
    protected UIComponent getChartRowContextMenu() {
      // With this default, isInsideChartRowContextMenu returns false, so no context menu event is
      // ever rewrapped.
      return null;
    }
    
    /**
     * Walks the component's ancestors, not the component itself, up to this gantt or the tree
     * root. Example: a menu item whose parent is the popup returns true, while a component
     * directly under this gantt returns false.
     */
    private boolean isInsideChartRowContextMenu(UIComponent component) {
      UIComponent _popup = getChartRowContextMenu();
      if (_popup == null) {
        return false;
      }
      UIComponent _parent = component.getParent();
      // Stopping at this component limits the search to descendants of the gantt.
      while(_parent != null && _parent != this) {
        if (_parent == _popup) {
          return true;
        }
        _parent = _parent.getParent();
      }
      return false;
    }

    @Override
    public void setRowKey(Object rowKey)
    {
      // The renderer may take over row currency; when it reports false, or is another renderer
      // type, UIXCollection handles it.
      boolean _processed = false;
      Renderer _renderer = getRenderer(FacesContext.getCurrentInstance());
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          _processed = ((AggregateTreeTableRenderer) _renderer).setRowKey(rowKey, this);
      }
      if ( !_processed )
      {
        super.setRowKey(rowKey);
      }
    }

    @Override
    public void setRowIndex(int rowIndex)
    {
      // Same delegation as setRowKey, for positions given as an index.
      boolean _processed = false;
      Renderer _renderer = getRenderer(FacesContext.getCurrentInstance());
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          _processed = ((AggregateTreeTableRenderer) _renderer).setRowIndex(rowIndex, this);
      }
      if ( !_processed )
      {
        super.setRowIndex(rowIndex);
      }
    }

  @Override
  protected List<UIComponent> getStamps() {
    // The renderer supplies its own stamp list when it is an AggregateTreeTableRenderer; otherwise
    // the collection's default stamps are used.
    Renderer _renderer = getRenderer(FacesContext.getCurrentInstance());
    if (_renderer instanceof AggregateTreeTableRenderer)
    {
        return ((AggregateTreeTableRenderer) _renderer).getStamps(this);
    }
    return super.getStamps();
  }
  
  /**
   * Do special subclass processing on facets and children.
   * By default do nothing.
   * 
   */
  @Override
  protected void processFacetsAndChildren(FacesContext context, PhaseId id) {
  }

  /**
   * The previous model argument is ignored. A CollectionModel value is used directly; any other
   * value, including null, is replaced by the tree model ModelUtils builds from null.
   */
  public CollectionModel createCollectionModel(
    CollectionModel model, Object value) {

    if (value instanceof CollectionModel) {
      return (CollectionModel) value;
    } else {
      return ModelUtils.toTreeModel(null);
    }
  }

    public String getVarStatus() {
        // Returns null, so no var-status variable name is provided.
        return null;
    }
    
    @Override
    public void restoreState(FacesContext context, Object state)
    {
      // The superclass restores the bean first, because the getters below read from that restored
      // state.
      super.restoreState(context, state);
      // Restore model information
      RowKeySet _selectedRowKeys = getSelectedRowKeys(); 
      // Only the wrapper implementations get restore(this); a plain RowKeySet stored under these
      // keys is left as it is.
      if (_selectedRowKeys instanceof SelectedRowKeySetWrapper)
      {
        ((SelectedRowKeySetWrapper)_selectedRowKeys).restore(this);
      }

      RowKeySet _disclosedRowKeys = getDisclosedRowKeys(); 
      if (_disclosedRowKeys instanceof DisclosedRowKeySetWrapper)
      {
        ((DisclosedRowKeySetWrapper)_disclosedRowKeys).restore(this);
      }
    }
    
    @Override
    public boolean invokeOnComponent(
      FacesContext context,
      String clientId,
      ContextCallback callback
      ) throws FacesException
    {
        // The standard search runs first, and the renderer is consulted only when it fails.
        boolean invokedComponent = super.invokeOnComponent(context, clientId, callback);
        if ( !invokedComponent )
        {
          String thisClientId = getClientId(context);
          Renderer _renderer = getRenderer(context);
          // The fallback applies only to ids that start with this component's id but are not that
          // id. Example: with id g1, a request for g1:r:3 is passed to the renderer's fixClientId
          // and the search is retried with the id it returns.
          if (_renderer instanceof AggregateTreeTableRenderer
              && !(clientId.equals(thisClientId))
              && clientId.startsWith(thisClientId))
          {
              String _clientId = ((AggregateTreeTableRenderer) _renderer).fixClientId(context, this, clientId);
              invokedComponent = super.invokeOnComponent(context, _clientId, callback);
          }
        }
        return invokedComponent;
    }

    @Override
    public void queueEvent(FacesEvent evt)
    {
      // Passes the event straight to the superclass without changing it.
      super.queueEvent(evt);
    }
    
    @Override
    public Iterator<UIComponent> getFacetsAndChildren()
    {
      // Returns the superclass iterator unchanged; visitChildren depends on it.
      return super.getFacetsAndChildren();
    }
    
    @Override
    protected void setupVisitingContext (
      FacesContext context)
    {
      // Exactly one of the renderer or the superclass prepares the visit; tearDownVisitingContext
      // must take the same branch to undo it.
      Renderer _renderer = getRenderer(context);
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          ((AggregateTreeTableRenderer) _renderer).setupVisitingContext(context, this);
      }
      else 
      {
          super.setupVisitingContext(context);
      }
    }
    
    @Override
    protected void tearDownVisitingContext(FacesContext context)
    {
      // Mirrors setupVisitingContext, so whichever side set up the visit also tears it down.
      Renderer _renderer = getRenderer(context);
      if (_renderer instanceof AggregateTreeTableRenderer)
      {
          ((AggregateTreeTableRenderer) _renderer).tearDownVisitingContext(context, this);
      }
      else
      {
          super.tearDownVisitingContext(context);
      }
    }
    
  @Override
  protected boolean visitData(
    VisitContext            visitContext,
    VisitCallback           callback)
  {
    // Visits no row data and reports true to the caller.
    return true;
  }
    

  @Override
  protected boolean visitChildren(
    VisitContext    visitContext,
    VisitCallback   callback)
  {
    // Facets and children are visited in iterator order, and the loop stops at the first subtree
    // whose visit reports true.
    Iterator<UIComponent> kids = getFacetsAndChildren();
    while (kids.hasNext())
    {
      UIComponent currChild = kids.next();
      boolean done;
      // Children that are not UIXComponents are visited through the standard visitTree.
      if (currChild instanceof UIXComponent)
      {
        UIXComponent uixChild = (UIXComponent) currChild;
        done = uixChild.visitTree(visitContext, callback);
      }
      else
      {
        done = currChild.visitTree(visitContext, callback);
      }
      // A true result means the visit is complete, so the rest of the children are skipped.
      if (done)
        return true;
    }
    return false;
  }

  @Override
  public String getDefaultEventName()
  {
    // The default client event is selection, which is one of the names in _EVENT_NAMES.
    return "selection";
  }

  @Override
  public Collection<String> getEventNames()
  {
    // Returns the shared unmodifiable collection, so callers cannot add or remove event names.
    return _EVENT_NAMES;
  }

  @Override
  public Map<String, List<ClientBehavior>> getClientBehaviors()
  {
    return super.getClientBehaviors();
  }

  @Override
  public void addClientBehavior(String eventName, ClientBehavior behavior)
  {
    super.addClientBehavior(eventName, behavior);
  }
  
  /**
   * Facet names; major and minor match the literals passed to getFacet in the axis getters and in
   * broadcast.
   */
  public static final String NODESTAMP_FACET = "nodeStamp";
  public static final String MAJOR_AXIS_FACET = "major";
  public static final String MINOR_AXIS_FACET = "minor";
  public static final String TOOLBAR_FACET = "toolbar";
  public static final String MENUBAR_FACET = "menuBar";
  public static final String TABLE_POPUP_MENU_FACET = "tablePopupMenu";
  public static final String CHART_POPUP_MENU_FACET = "chartPopupMenu";
  public static final String CUSTOM_PANEL_FACET = "customPanel";
  public static final String CUSTOM_TABLE_CONTEXT_MENU_FACET =
      "customTableContextMenu";
  public static final String CUSTOM_CHART_CONTEXT_MENU_FACET =
      "customChartContextMenu";

  /**
   * Default content delivery mode.
   */
  private static final String DEFAULT_CONTENT_DELIVERY_MODE = "lazy";
  
  /**
   * Used by getMinWidth when minWidth is unset.
   */
  private static final int DEFAULT_MIN_WIDTH = 800;

  /**
   * Accepted contentDelivery values; lazy is also DEFAULT_CONTENT_DELIVERY_MODE.
   */
  public final static String CONTENT_DELIVERY_IMMEDIATE = "immediate";
  public final static String CONTENT_DELIVERY_LAZY = "lazy";
  
  /**
   * Values for the displayRow attribute.
   */
  public static final String DISPLAY_ROW_FIRST = "first";
  public static final String DISPLAY_ROW_LAST = "last";
  public static final String DISPLAY_ROW_SELECTED = "selected";

  /**
   * Values for scrollPolicy; auto is both the registered default and the getter's fallback.
   */
  public static final String SCROLL_POLICY_AUTO = "auto";
  public static final String SCROLL_POLICY_PAGE = "page";
  public static final String SCROLL_POLICY_SCROLL = "scroll";
  
  /**
   * Base feature names; the constants after them add Menu, Toolbar, RightMenu or Menus to these
   * bases.
   */
  public static final String EDIT = "edit";
  public static final String CLIPBOARD = "clipboard";
  public static final String INDENTING = "indenting";
  public static final String LINKING = "linking";
  public static final String SPLIT = "split";
  public static final String PRINT = "print";
  public static final String UNDO = "undo";
  public static final String LEGEND = "legend";
  public static final String ZOOM = "zoom";
  public static final String VIEW = "view";
  public static final String PROPERTIES = "properties";
  public static final String FILTER = "filter";
  public static final String PERCENTCOMPLETE = "percentComplete";

  /**
   * Built by concatenation, so for example INDENTING_MENU is indentingMenu and INDENTING_TOOLBAR
   * is indentingToolbar.
   */
  public static final String INDENTING_MENU       = INDENTING + "Menu";
  public static final String INDENTING_TOOLBAR    = INDENTING + "Toolbar";
  public static final String INDENTING_RIGHT_MENU = INDENTING + "RightMenu";
  public static final String INDENTING_MENUS      = INDENTING + "Menus";

  public static final String PROPERTIES_MENU = PROPERTIES + "Menu";
  public static final String PROPERTIES_RIGHT_MENU = PROPERTIES + "RightMenu";

  public static final String EDIT_MENU = EDIT + "Menu";

  public static final String UNDO_MENU = UNDO + "Menu";
  public static final String UNDO_TOOLBAR = UNDO + "Toolbar";

  public static final String CLIPBOARD_MENU = CLIPBOARD + "Menu";
  public static final String CLIPBOARD_TOOLBAR = CLIPBOARD + "Toolbar";
  public static final String CLIPBOARD_RIGHT_MENU = CLIPBOARD + "RightMenu";
  public static final String VIEW_MENU = VIEW + "Menu";
  /**
   * These menu names are built from literal prefixes rather than the base constants, for example
   * asListMenu and columnsMenu.
   */
  public static final String LIST_PANE_MENU = "listPane" + "Menu";
  public static final String AS_LIST_MENU = "asList" + "Menu";
  public static final String AS_HIER_MENU = "asHier" + "Menu";
  public static final String COLUMNS_MENU = "columns" + "Menu";
  public static final String EXPAND_MENU = "expand" + "Menu";
  public static final String EXPAND_ALL_BELOW_MENU = "explandAllBelow" + "Menu";
  public static final String COLLAPSE_ALL_BELOW_MENU = "collapseAllBelow"+"Menu";
  public static final String EXPAND_ALL_MENU = "explandAll" + "Menu";
  public static final String COLLAPSE_ALL_MENU = "collapseAll" + "Menu";
  public static final String LEGEND_MENU = LEGEND + "Menu";
  public static final String LEGEND_TOOLBAR = LEGEND + "Toolbar";
  public static final String GOTODATE_MENU = "goToDate" + "Menu";
  public static final String TIMEAXIS_MENU = "timeAxis" + "Menu";
  
  /**
   * PRINT_MENU is printMenu, and ZOOMTO_TOOLBAR is zoomToToolbar.
   */
  public static final String PRINT_MENU = PRINT + "Menu";
  public static final String PRINT_TOOLBAR = PRINT + "Toolbar";
  public static final String ZOOM_TOOLBAR = ZOOM + "Toolbar";
  public static final String ZOOMTO_TOOLBAR = "zoomTo" + "Toolbar";
  /**
   * Used to specify the positions of all menu items and toolbar items
   * and group separators of default popup menu and toolbars.
   */
  public static final String LAYOUT_ALL = "all";
  /**
   * Layout tokens for the toolBarLayout, menuBarLayout and popup menu layout arrays; several share
   * their text with the base feature names, for example edit and print.
   */
  public static final String LAYOUT_SEPARATOR = "separator";
  public static final String LAYOUT_EDIT_GROUP = "edit";
  public static final String LAYOUT_EDIT_MENU = "editMenu";
  public static final String LAYOUT_PRINT = "print";
  public static final String LAYOUT_UNDO_FILTER_GROUP = "undoFilterGroup";
  public static final String LAYOUT_UNDO_GROUP = "undoGroup";
  public static final String LAYOUT_UNDO = "undo";
  public static final String LAYOUT_REDO = "redo";
  public static final String LAYOUT_FILTER = "filter";
  public static final String LAYOUT_INDENT_GROUP = "indentGroup";
  public static final String LAYOUT_INDENT = "indent";
  public static final String LAYOUT_OUTDENT = "outdent";
  public static final String LAYOUT_LEGEND = "legend";
  public static final String LAYOUT_ZOOM_IN_OUT_GROUP = "zoomInOutGroup";
  public static final String LAYOUT_ZOOM_TO_GROUP = "zoomToGroup";
  public static final String LAYOUT_ZOOMIN = "zoomIn";
  public static final String LAYOUT_ZOOMOUT = "zoomOut";
  public static final String LAYOUT_ZOOMTO = "zoomTo";

  /**
   * Tokens for the view menu entries that may appear in those layout arrays.
   */
  public static final String LAYOUT_PROPERTIES = "properties";
  public static final String LAYOUT_VIEW_MENU = "viewMenu";
  public static final String LAYOUT_LIST_PANE_MENU = "listPaneMenu";
  public static final String LAYOUT_AS_LIST = "asList";
  public static final String LAYOUT_AS_HIER = "asHier";
  public static final String LAYOUT_COLUMNS_MENU = "columnsMenu";
  public static final String LAYOUT_EXPAND = "expand";
  public static final String LAYOUT_EXPAND_ALL_BELOW = "expandAllBelow";
  public static final String LAYOUT_COLLAPSE_ALL_BELOW = "collapseAllBelow";
  public static final String LAYOUT_EXPAND_ALL = "expandAll";
  public static final String LAYOUT_COLLAPSE_ALL = "collapseAll";
  public static final String LAYOUT_GO_TO_DATE = "goToDate";
  public static final String LAYOUT_TIME_SCALE = "timeScale";

  /**
   * Fixed when the class loads and shared by every instance through getEventNames.
   */
  private static final Collection<String> _EVENT_NAMES;

  static
  {
      // Lists 15 client event names and wraps them as unmodifiable; a new client behavior event
      // has to be added to this list.
      _EVENT_NAMES = Collections.unmodifiableCollection(Arrays.asList(new String[] {
          "focus", "blur", "click", "dblClick", "mouseDown", "mouseUp", "mouseOver", "mouseMove",
          "mouseOut", "keyPress", "keyDown", "keyUp", "contextMenu", "selection", "rowDisclosure"}));
  }
}
