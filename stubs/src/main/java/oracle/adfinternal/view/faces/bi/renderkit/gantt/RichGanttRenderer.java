// Stand-in for the DVT faces runtime (not served by any registry): base of the gantt renderers.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELResolver;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UndoManager;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.event.GanttActionEvent;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.event.DialogListener;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.JsonUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * The common part of the gantt renderers. A gantt is written as its root div holding, in order,
 * its menu bar ("mb"), its toolbar ("tb"), its list region (the data tree table "dtt"), its chart
 * region (the chart tree table "ctt", whose one column holds the taskbars component) and its legend,
 * then the subcomponents the gantt type adds. The menus, toolbar and tables are built by the hook
 * methods below, which the gantt renderers override; they are kept as facets of the gantt so
 * their state lasts with the view. The client posts "dvtGanttAction" events (toolbar and menu
 * actions) and "dvtGanttDataChange" events (edits); decodeInternal turns them into gantt events.
 */
public abstract class RichGanttRenderer extends RichRenderer
{
  protected RichGanttRenderer(FacesBean.Type type)
  {
    super(type);
  }

  @Override
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
  {
    super.findTypeConstants(type, metadata);
    _adjustedStartTimeKey = PropertyKey.createPropertyKey(ADJUSTED_START_TIME);
    _adjustedEndTimeKey = PropertyKey.createPropertyKey(ADJUSTED_END_TIME);
    _startTimeKey = type.findKey("startTime");
    _endTimeKey = type.findKey("endTime");
  }

  @Override
  protected ClientComponent.Type getClientComponentType(FacesContext context, UIComponent component, FacesBean bean)
  {
    return ClientComponent.Type.CREATE;
  }

  @Override
  public boolean getRendersChildren()
  {
    return true;
  }

  // ---------------------------------------------------------------- encoding

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    UIGantt gantt = (UIGantt) component;
    for (ClientEvent event : ClientEventUtils.getEventMap(context, component.getClientId(context)).values())
    {
      if (encodeAllHandleEvents(event, gantt, context, bean))
        return;
    }
    encodeGantt(context, rc, component, client, bean, rc.getPartialPageContext() != null);
  }

  /** Serves a client event while rendering (a fetch or a dialog); true when it was served and nothing else is written. */
  protected boolean encodeAllHandleEvents(ClientEvent event, UIGantt gantt, FacesContext context, FacesBean bean)
    throws IOException
  {
    return false;
  }

  /** Writes the gantt: root div, menu bar, toolbar, list and chart regions, legend and subcomponents. */
  protected void encodeGantt(FacesContext context, RenderingContext rc, UIComponent component,
                             ClientComponent client, FacesBean bean, boolean isPPR) throws IOException
  {
    UIGantt gantt = (UIGantt) component;
    String clientId = component.getClientId(context);
    ResponseWriter writer = context.getResponseWriter();

    Map<?, ?> properties = GanttUtils.calculateGanttProperties(gantt, -1);
    bean.setProperty(_adjustedStartTimeKey, properties.get(ADJUSTED_START_TIME));
    bean.setProperty(_adjustedEndTimeKey, properties.get(ADJUSTED_END_TIME));

    writer.startElement("div", component);
    renderId(context, component, client);
    renderRootStyleAttributes(context, rc, component, client, bean);
    writer.writeAttribute("role", "application", null);
    String ariaLabel = getAriaLabel(rc);
    if (ariaLabel != null)
      writer.writeAttribute("aria-label", ariaLabel, null);
    writer.writeAttribute("_start", ((Date) properties.get(ADJUSTED_START_TIME)).getTime(), null);
    writer.writeAttribute("_end", ((Date) properties.get(ADJUSTED_END_TIME)).getTime(), null);
    writer.writeAttribute("_width", properties.get("width"), null);
    String constructor = getClientConstructor();
    if (constructor != null)
      writer.writeAttribute("_constructor", constructor, null);
    writer.writeAttribute("_resources", JsonUtils.stringify(getClientResources(rc), false), null);
    setupClientConverters(context, writer, gantt);
    renderAdditionalAttributes(context, rc, component, clientId);

    Legend legend = findLegend(gantt);
    RichSelectOneChoice zoom = _getZoomChoice(gantt, rc);
    RichSelectOneChoice filter = _getFilterChoice(gantt, rc);

    RichTreeTable dataTable = _getTreeTable(gantt, DATA_TREETABLE_ID, true);
    RichTreeTable chartTable = _getTreeTable(gantt, CHART_TREETABLE_ID, false);
    boolean paging = gantt.getFetchSize() > 0;
    getDataTreeTable(dataTable, gantt, TABLE_POPUP_ID, paging);
    setBasicChartTreeTableAttributes(chartTable, gantt, paging);
    _setupTaskbarColumn(gantt, chartTable, properties);

    RichMenuBar menuBar = getMenuBar(context, dataTable, gantt, legend, gantt.getFacet(UIGantt.MENUBAR_FACET));
    if (menuBar != null)
    {
      menuBar.setId(MENUBAR_ID);
      gantt.getFacets().put(INTERNAL_MENUBAR_FACET, menuBar);
      encodeChildInContext(context, rc, component, menuBar);
    }
    RichToolbar toolbar = getToolbar(context, rc, gantt, zoom, filter, legend, gantt.getFacet(UIGantt.TOOLBAR_FACET));
    if (toolbar != null)
    {
      toolbar.setId(TOOLBAR_ID);
      gantt.getFacets().put(INTERNAL_TOOLBAR_FACET, toolbar);
      encodeChildInContext(context, rc, component, toolbar);
    }

    _encodeRegion(context, rc, gantt, clientId, "list", dataTable);
    _encodeRegion(context, rc, gantt, clientId, "chart", chartTable);

    if (legend != null && legend.isRendered())
      encodeChildInContext(context, rc, component, legend);

    _encodePopups(context, rc, gantt, chartTable);
    renderSubcomponents(context, rc, component, clientId);
    writer.endElement("div");
  }

  /** The chart and table context menus: the user's facets, or popups the gantt type fills. */
  private void _encodePopups(FacesContext context, RenderingContext rc, UIGantt gantt, RichTreeTable chartTable)
    throws IOException
  {
    UIComponent chartMenu = gantt.getFacet(UIGantt.CHART_POPUP_MENU_FACET);
    RichPopup chartPopup = _getPopup(gantt, CHART_POPUP_ID, chartMenu == null);
    if (chartPopup != null)
    {
      if (chartPopup.getChildCount() == 0)
        populateChartPopupMenu(gantt, (RichMenu) _newMenu(chartPopup));
      setChartContextMenuId(context, chartTable, chartPopup);
      encodeChildInContext(context, rc, gantt, chartPopup);
    }
    UIComponent tableMenu = gantt.getFacet(UIGantt.TABLE_POPUP_MENU_FACET);
    RichPopup tablePopup = _getPopup(gantt, TABLE_POPUP_ID, tableMenu == null);
    if (tablePopup != null)
    {
      if (tablePopup.getChildCount() == 0)
        populateTablePopupMenu(gantt, (RichMenu) _newMenu(tablePopup));
      encodeChildInContext(context, rc, gantt, tablePopup);
    }
  }

  private static RichPopup _getPopup(UIGantt gantt, String id, boolean create)
  {
    UIComponent facet = gantt.getFacet("_" + id);
    if (facet instanceof RichPopup)
      return (RichPopup) facet;
    if (!create)
      return null;
    RichPopup popup = new RichPopup();
    popup.setId(id);
    popup.setContentDelivery("immediate");
    gantt.getFacets().put("_" + id, popup);
    return popup;
  }

  private static UIComponent _newMenu(RichPopup popup)
  {
    RichMenu menu = new RichMenu();
    popup.getChildren().add(menu);
    return menu;
  }

  /** Makes the popup the context menu of the chart tree table's rows. */
  protected void setChartContextMenuId(FacesContext context, RichTreeTable chartTreeTable, RichPopup popup)
  {
    chartTreeTable.getAttributes().put("contextMenuId", popup.getId());
  }

  private void _encodeRegion(FacesContext context, RenderingContext rc, UIGantt gantt, String clientId, String region,
                             RichTreeTable table) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", gantt);
    writer.writeAttribute("id", createSubId(clientId, region), null);
    renderStyleClass(context, rc, "af|dvt-gantt::" + region + "-region");
    encodeChildInContext(context, rc, gantt, table);
    writer.endElement("div");
  }

  /** The tree table of the id, created (and kept as an internal facet of the gantt) on first use. */
  private RichTreeTable _getTreeTable(UIGantt gantt, String id, boolean data)
  {
    String facetName = "_" + id;
    UIComponent facet = gantt.getFacet(facetName);
    if (facet instanceof RichTreeTable)
      return (RichTreeTable) facet;
    RichTreeTable table = data ? new GanttDataTreeTable() : new RichTreeTable();
    table.setId(id);
    gantt.getFacets().put(facetName, table);
    return table;
  }

  /** The chart tree table's column holds the taskbars, set to the adjusted times of this rendering. */
  private void _setupTaskbarColumn(UIGantt gantt, RichTreeTable chartTable, Map<?, ?> properties)
  {
    RichColumn column;
    if (chartTable.getChildCount() > 0 && chartTable.getChildren().get(0) instanceof RichColumn)
    {
      column = (RichColumn) chartTable.getChildren().get(0);
    }
    else
    {
      column = new RichColumn();
      column.setId("tbc");
      chartTable.getChildren().add(column);
    }
    Taskbars taskbars = null;
    for (UIComponent child : column.getChildren())
      if (child instanceof Taskbars)
        taskbars = (Taskbars) child;
    if (taskbars == null)
    {
      taskbars = getTaskbarColumnComponent();
      taskbars.setId("tbs");
      column.getChildren().add(taskbars);
    }
    taskbars.setAdjustedStartTime((Date) properties.get(ADJUSTED_START_TIME));
    taskbars.setAdjustedEndTime((Date) properties.get(ADJUSTED_END_TIME));
    column.setWidth(String.valueOf(properties.get("width")));
  }

  private RichSelectOneChoice _getZoomChoice(UIGantt gantt, RenderingContext rc)
  {
    RichSelectOneChoice zoom = new RichSelectOneChoice();
    zoom.setId("_zoom");
    zoom.setLabel(rc.getTranslatedString("af_dvt_gantt.TOOLBAR.ZOOM"));
    TimeAxis minor = getMinorAxis(gantt);
    if (minor != null)
      zoom.setValue(minor.getScale());
    for (String scale : _ZOOM_SCALES)
    {
      RichSelectItem item = new RichSelectItem();
      item.setValue(scale);
      item.setLabel(rc.getTranslatedString("af_dvt_gantt.SCALE." + scale.toUpperCase()));
      zoom.getChildren().add(item);
    }
    return zoom;
  }

  private RichSelectOneChoice _getFilterChoice(UIGantt gantt, RenderingContext rc)
  {
    RichSelectOneChoice filter = new RichSelectOneChoice();
    filter.setId("_filter");
    filter.setLabel(rc.getTranslatedString("af_dvt_gantt.TOOLBAR.FILTER"));
    for (oracle.adf.view.faces.bi.component.gantt.Filter f : gantt.getFilterManager().getFilters())
    {
      RichSelectItem item = new RichSelectItem();
      item.setValue(f.getId());
      item.setLabel(f.getLabel());
      filter.getChildren().add(item);
    }
    return filter;
  }

  /** The client constructor's translated strings, by short name. */
  protected Map<String, String> getClientResources(RenderingContext rc)
  {
    Map<String, String> resources = new LinkedHashMap<String, String>();
    resources.put("ld", rc.getTranslatedString("af_dvt_gantt.CLIENT.LOADING"));
    resources.put("nd", rc.getTranslatedString("af_dvt_gantt.CLIENT.NO_DATA"));
    return resources;
  }

  protected String getAriaLabel(RenderingContext rc)
  {
    return null;
  }

  /** Writes the client conversions of the gantt's date attributes. */
  protected void setupClientConverters(FacesContext context, ResponseWriter writer, UIGantt gantt) throws IOException
  {
    writer.writeAttribute("_tz", gantt.getTimeZone().getID(), null);
    writer.writeAttribute("_locale", gantt.getLocale().toString(), null);
  }

  /** Writes further attributes of the root element. */
  protected void renderAdditionalAttributes(FacesContext context, RenderingContext rc, UIComponent component,
                                            String clientId) throws IOException
  {
    context.getResponseWriter().writeAttribute("_featuresOff",
                                                Arrays.toString(_featuresOff((UIGantt) component).toArray()), null);
  }

  /** Writes what follows the regions inside the root div: the table popup of the gantt, when it has one. */
  protected void renderSubcomponents(FacesContext context, RenderingContext rc, UIComponent component, String clientId)
    throws IOException
  {
    UIComponent popup = component.getFacet(UIGantt.TABLE_POPUP_MENU_FACET);
    if (popup != null)
      encodeChildInContext(context, rc, component, popup);
  }

  /** Sets up the data (list) tree table: the gantt's model and columns, its selection listener and popup. */
  protected void getDataTreeTable(RichTreeTable treeTable, UIGantt gantt, String popupId, boolean isPaging)
  {
    treeTable.setValue(gantt.getValue());
    treeTable.setVar(gantt.getVar());
    if (isPaging)
      treeTable.setFetchSize(gantt.getFetchSize());
    if (treeTable.getSelectionListeners().length == 0)
    {
      SelectionListener listener = getSelectionListener();
      if (listener != null)
        treeTable.addSelectionListener(listener);
    }
  }

  /** Sets up the chart tree table: the same model as the list, without its own columns' headers. */
  protected void setBasicChartTreeTableAttributes(RichTreeTable treeTable, UIGantt gantt, boolean isPaging)
  {
    treeTable.setValue(gantt.getValue());
    treeTable.setVar(gantt.getVar());
    treeTable.setStyleClass(getChartTreeTableStyleClass());
    if (isPaging)
      treeTable.setFetchSize(gantt.getFetchSize());
  }

  protected String getChartTreeTableStyleClass()
  {
    return "af|dvt-gantt::chart-table";
  }

  /** The component the chart column draws the rows' taskbars with. */
  protected abstract Taskbars getTaskbarColumnComponent();

  protected String getTaskbarStyleClass()
  {
    return "af|dvt-gantt::taskbar";
  }

  /** The taskbars component that sizes the rows, or null. */
  protected Taskbars getRowSizerComponent(UIGantt gantt)
  {
    return null;
  }

  protected void updateRowSizerComponent(UIGantt gantt)
  {
  }

  protected void encodeTreeTables(FacesContext context, RenderingContext rc, RichTreeTable chartTreeTable,
                                  RichTreeTable dataTreeTable, UIGantt gantt) throws IOException
  {
    encodeChildInContext(context, rc, gantt, dataTreeTable);
    encodeChildInContext(context, rc, gantt, chartTreeTable);
  }

  // ---------------------------------------------------------------- menus and toolbar

  /** The menu bar: the edit and view menus, then the gantt type's own menus, merged with the user's. */
  protected RichMenuBar getMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
                                   UIComponent customMenuBar)
  {
    if (gantt.getMenuBarLayout() != null)
      return getMenuBarLayout(context, treeTable, gantt, legend, customMenuBar);
    RichMenuBar menuBar = new GanttMenuBar(gantt.getClientId(context));
    addAllMenuBar(context, treeTable, gantt, legend, menuBar);
    if (customMenuBar != null)
      mergeUserMenuBar(gantt, menuBar, customMenuBar);
    return menuBar;
  }

  /** The menu bar laid out as the gantt's menuBarLayout names its menus. */
  protected RichMenuBar getMenuBarLayout(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
                                         UIComponent customMenuBar)
  {
    RichMenuBar menuBar = new GanttMenuBar(gantt.getClientId(context));
    for (String layoutName : gantt.getMenuBarLayout())
    {
      RichMenu menu = addOtherMenuBarLayoutContent(layoutName, true, context, gantt, legend, menuBar, treeTable);
      if (menu != null)
        menuBar.getChildren().add(menu);
    }
    if (customMenuBar != null)
      mergeUserMenuBar(gantt, menuBar, customMenuBar);
    return menuBar;
  }

  protected void addAllMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
                               RichMenuBar menuBar)
  {
    menuBar.getChildren().add(getEditMenu(gantt, true));
    RichMenu view = getViewMenu(context, treeTable, legend, gantt);
    if (view != null && view.getChildCount() > 0)
      menuBar.getChildren().add(view);
  }

  /** The menu of a menuBarLayout name: the edit or view menu here; gantt types add their own. */
  protected RichMenu addOtherMenuBarLayoutContent(String layoutName, boolean createChildren, FacesContext context,
                                                  UIGantt gantt, Legend legend, UIComponent menuBar,
                                                  RichTreeTable treeTable)
  {
    if (UIGantt.LAYOUT_EDIT_MENU.equals(layoutName))
      return getEditMenu(gantt, createChildren);
    if ("viewMenu".equals(layoutName))
      return getViewMenu(context, treeTable, legend, gantt);
    return null;
  }

  /** Adds the item of a layout name to a menu bar group; false when the name is not one of them. */
  protected boolean addOtherMenuBarLayoutItem(String layoutName, List<UIComponent> children, FacesContext context,
                                              RenderingContext rc, UIGantt gantt, RichSelectOneChoice filter)
  {
    return false;
  }

  /** The edit menu: undo and redo. */
  protected RichMenu getEditMenu(UIGantt gantt, boolean createChildren)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    RichMenu menu = new RichMenu();
    menu.setId("_editMenu");
    setTextAndAccessKey(menu, rc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
    if (createChildren && !_featuresOff(gantt).contains("undo"))
    {
      UndoManager undo = gantt.getUndoManager();
      _addMenuItemIntoParentMenu(menu.getChildren(), rc.getTranslatedString("af_dvt_gantt.MENUBAR.UNDO"), null,
                                 "_undo", null, false, !undo.canUndo());
      _addMenuItemIntoParentMenu(menu.getChildren(), rc.getTranslatedString("af_dvt_gantt.MENUBAR.REDO"), null,
                                 "_redo", null, false, !undo.canRedo());
    }
    return menu;
  }

  /** The view menu: show the list region, the chart region and the legend. */
  protected RichMenu getViewMenu(FacesContext context, RichTreeTable treeTable, Legend legend, UIGantt gantt)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    RichMenu menu = new RichMenu();
    menu.setId("_viewMenu");
    setTextAndAccessKey(menu, rc.getTranslatedString("af_dvt_gantt.MENUBAR.VIEW"));
    UIXGroup group = new UIXGroup();
    addToggleMenuItems(gantt, group);
    if (group.getChildCount() > 0)
      menu.getChildren().add(group);
    if (legend != null && !_featuresOff(gantt).contains("legend"))
      _addMenuItemIntoParentMenu(menu.getChildren(), rc.getTranslatedString("af_dvt_gantt.MENUBAR.LEGEND"), null,
                                 "_legend", "check", legend.isRendered(), false);
    return menu;
  }

  /** Adds the items that switch the list and chart regions on and off. */
  protected void addToggleMenuItems(UIGantt gantt, UIXGroup group)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    _addMenuItemIntoParentMenu(group.getChildren(), rc.getTranslatedString("af_dvt_gantt.MENUBAR.LISTPANE"), null,
                               "_listPane", "check", true, false);
    _addMenuItemIntoParentMenu(group.getChildren(), rc.getTranslatedString("af_dvt_gantt.MENUBAR.CHARTPANE"), null,
                               "_chartPane", "check", true, false);
  }

  /** The user's menus (the menuBar facet's children) follow the gantt's. */
  protected void mergeUserMenuBar(UIGantt gantt, RichMenuBar menuBar, UIComponent customMenuBar)
  {
    for (UIComponent menu : new ArrayList<UIComponent>(customMenuBar.getChildren()))
    {
      menu.setTransient(true);
      menuBar.getChildren().add(menu);
    }
  }

  /** The toolbar: the gantt type's buttons, merged with the user's. */
  protected RichToolbar getToolbar(FacesContext context, RenderingContext rc, UIGantt gantt, RichSelectOneChoice zoom,
                                   RichSelectOneChoice filter, Legend legend, UIComponent customToolbar)
  {
    if (gantt.getToolBarLayout() != null)
      return getToolbarLayout(context, rc, gantt, zoom, filter, legend);
    RichToolbar toolbar = new GanttToolbar(gantt.getClientId(context));
    addAllToolbar(toolbar.getChildren(), legend, zoom, filter, context, rc, gantt);
    if (customToolbar != null)
      mergeUserToolbar(toolbar, customToolbar);
    return toolbar;
  }

  /** The toolbar laid out as the gantt's toolBarLayout names its groups. */
  protected RichToolbar getToolbarLayout(FacesContext context, RenderingContext rc, UIGantt gantt,
                                         RichSelectOneChoice zoom, RichSelectOneChoice filter, Legend legend)
  {
    RichToolbar toolbar = new GanttToolbar(gantt.getClientId(context));
    List<String> featuresOff = _featuresOff(gantt);
    boolean selectionDisabled = isTaskSelectionDisabled(gantt);
    for (String layoutName : gantt.getToolBarLayout())
    {
      if (!addOtherToolbarLayoutItem(layoutName, toolbar.getChildren(), context, rc, gantt, filter))
        addItemToolbar(layoutName, featuresOff, toolbar.getChildren(), selectionDisabled, context, rc, gantt);
    }
    return toolbar;
  }

  /** Adds every default toolbar group: undo, zoom and print. */
  protected void addAllToolbar(List<UIComponent> children, Legend legend, RichSelectOneChoice zoom,
                               RichSelectOneChoice filter, FacesContext context, RenderingContext rc, UIGantt gantt)
  {
    List<String> featuresOff = _featuresOff(gantt);
    children.add(getUndoFilterToolbarGroup(featuresOff, filter, context, rc));
    UIXGroup zoomGroup = new UIXGroup();
    _addToolbarButtonUnified(context, rc, zoomGroup.getChildren(), "zoomin", "_bZi", getZoomInState(gantt),
                             "af_dvt_gantt.TOOLTIP.ZOOMIN");
    _addToolbarButtonUnified(context, rc, zoomGroup.getChildren(), "zoomout", "_bZo", getZoomOutState(gantt),
                             "af_dvt_gantt.TOOLTIP.ZOOMOUT");
    zoomGroup.getChildren().add(zoom);
    children.add(zoomGroup);
    if (!featuresOff.contains("print") && gantt.getGanttActionListener() != null)
      _addPrintButtonUnified(context, rc, children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
  }

  /** Adds the toolbar item of a layout name that is not a group of the gantt type; false when unknown. */
  protected boolean addOtherToolbarLayoutItem(String layoutName, List<UIComponent> children, FacesContext context,
                                              RenderingContext rc, UIGantt gantt, RichSelectOneChoice filter)
  {
    if (UIGantt.LAYOUT_UNDO_FILTER_GROUP.equals(layoutName))
    {
      children.add(getUndoFilterToolbarGroup(_featuresOff(gantt), filter, context, rc));
      return true;
    }
    if (UIGantt.LAYOUT_PRINT.equals(layoutName))
    {
      _addPrintButtonUnified(context, rc, children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
      return true;
    }
    return false;
  }

  /** Adds the toolbar group of a layout name. */
  protected void addItemToolbar(String layoutName, List<String> featuresOff, List<UIComponent> children,
                                boolean taskSelectionDisabled, FacesContext context, RenderingContext rc,
                                UIGantt gantt)
  {
    UIXGroup group = getToolbarGroup(layoutName, featuresOff, new ArrayList<UIComponent>(), taskSelectionDisabled,
                                     context, rc, gantt);
    if (group != null && group.getChildCount() > 0)
      children.add(group);
  }

  /** The group of the toolbar items of a layout name; the zoom buttons here, gantt types add the rest. */
  protected UIXGroup getToolbarGroup(String layoutName, List<String> featuresOff, List<UIComponent> groupChildren,
                                     boolean taskSelectionDisabled, FacesContext context, RenderingContext rc,
                                     UIGantt gantt)
  {
    UIXGroup group = new UIXGroup();
    if ("zoomGroup".equals(layoutName) && !featuresOff.contains("zoomToolbar"))
    {
      _addToolbarButtonUnified(context, rc, group.getChildren(), "zoomin", "_bZi", getZoomInState(gantt),
                               "af_dvt_gantt.TOOLTIP.ZOOMIN");
      _addToolbarButtonUnified(context, rc, group.getChildren(), "zoomout", "_bZo", getZoomOutState(gantt),
                               "af_dvt_gantt.TOOLTIP.ZOOMOUT");
    }
    group.getChildren().addAll(groupChildren);
    return group;
  }

  /** The group of the undo and redo buttons and the filter choice. */
  protected UIXGroup getUndoFilterToolbarGroup(List<String> featuresOff, RichSelectOneChoice filter,
                                               FacesContext context, RenderingContext rc)
  {
    UIXGroup group = new UIXGroup();
    if (!featuresOff.contains("undo"))
    {
      _addToolbarButtonUnified(context, rc, group.getChildren(), "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
      _addToolbarButtonUnified(context, rc, group.getChildren(), "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
    }
    if (filter != null && !featuresOff.contains("filter"))
      group.getChildren().add(filter);
    return group;
  }

  /** The user's toolbar items (the toolbar facet's children) follow the gantt's. */
  protected void mergeUserToolbar(RichToolbar toolbar, UIComponent customToolbar)
  {
    for (UIComponent item : new ArrayList<UIComponent>(customToolbar.getChildren()))
    {
      item.setTransient(true);
      toolbar.getChildren().add(item);
    }
  }

  // the design-time forms build the same components without data

  protected RichMenuBar getDTMenuBar(FacesContext context, UIGantt gantt)
  {
    return getMenuBar(context, null, gantt, null, null);
  }

  protected RichToolbar getDTToolbar(FacesContext context, RenderingContext rc, UIGantt gantt,
                                     RichSelectOneChoice zoom, RichSelectOneChoice filter, Legend legend)
  {
    return getToolbar(context, rc, gantt, zoom, filter, legend, null);
  }

  /** The task menu of the menu bar. */
  protected RichMenu getTaskMenu(UIGantt gantt, List<String> featuresOff, boolean createChildren)
  {
    return getTaskMenuLayout(gantt, featuresOff, "");
  }

  /** The task menu with the items of the layout names. */
  protected RichMenu getTaskMenuLayout(UIGantt gantt, List<String> featuresOff, String layout)
  {
    RichMenu menu = new RichMenu();
    menu.setId("_taskMenu");
    setTextAndAccessKey(menu, RenderingContext.getCurrentInstance().getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
    return menu;
  }

  // popup menus: the gantt types fill them

  protected void populateChartPopupMenu(UIGantt gantt, RichMenu menu)
  {
    if (gantt.getChartPopupMenuLayout() != null)
      populateChartPopupMenuLayout(gantt, menu);
    else
      addAllChartPopupMenuItems(gantt, menu);
  }

  protected void populateChartPopupMenuLayout(UIGantt gantt, RichMenu menu)
  {
    List<String> featuresOff = _featuresOff(gantt);
    for (String layoutName : gantt.getChartPopupMenuLayout())
      addChartPopupMenuGroup(layoutName, featuresOff, menu, RenderingContext.getCurrentInstance(), gantt);
  }

  protected void addAllChartPopupMenuItems(UIGantt gantt, RichMenu menu)
  {
  }

  protected void addChartPopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu,
                                        RenderingContext rc, UIGantt gantt)
  {
    UIXGroup group = new UIXGroup();
    if (addOtherChartPopupMenuLayoutItem(layoutName, gantt, menu, group) == null)
      addItemChartPopupMenuLayout(layoutName, featuresOff, group.getChildren(), rc, gantt);
    if (group.getChildCount() > 0)
      menu.getChildren().add(group);
  }

  /** Adds the chart popup items of a layout name, for the gantt types. */
  protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff,
                                             List<UIComponent> groupChildren, RenderingContext rc, UIGantt gantt)
  {
  }

  /** The group of a chart popup layout name that is not an item group, or null. */
  protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu, UIXGroup group)
  {
    return null;
  }

  protected void populateTablePopupMenu(UIGantt gantt, RichMenu menu)
  {
    if (gantt.getTablePopupMenuLayout() != null)
      populateTablePopupMenuLayout(gantt, menu);
    else
      addAllTablePopupMenuItems(gantt, menu);
  }

  protected void populateTablePopupMenuLayout(UIGantt gantt, RichMenu menu)
  {
    List<String> featuresOff = _featuresOff(gantt);
    for (String layoutName : gantt.getTablePopupMenuLayout())
      addTablePopupMenuGroup(layoutName, featuresOff, menu, RenderingContext.getCurrentInstance(), gantt);
  }

  protected void addAllTablePopupMenuItems(UIGantt gantt, RichMenu menu)
  {
  }

  protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu,
                                        RenderingContext rc, UIGantt gantt)
  {
    UIXGroup group = new UIXGroup();
    if (!addOtherTablePopupMenuLayoutItem(layoutName, gantt, menu, group.getChildren()))
      addItemTablePopupMenuLayout(layoutName, featuresOff, isTaskSelectionDisabled(gantt), group.getChildren(), rc,
                                  gantt);
    if (group.getChildCount() > 0)
      menu.getChildren().add(group);
  }

  protected void addItemTablePopupMenuLayout(String layoutName, List<String> featuresOff,
                                             boolean taskSelectionDisabled, List<UIComponent> groupChildren,
                                             RenderingContext rc, UIGantt gantt)
  {
  }

  protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu,
                                                     List<UIComponent> groupChildren)
  {
    return false;
  }

  /** The zoom menu of the popup: one radio item per scale, the current one selected. */
  protected RichMenu getZoomPopupMenu(UIGantt gantt, String minorScale)
  {
    RenderingContext rc = RenderingContext.getCurrentInstance();
    RichMenu menu = new RichMenu();
    menu.setId("_zoomMenu");
    for (String scale : _ZOOM_SCALES)
      _addMenuItemIntoParentMenu(menu.getChildren(), rc.getTranslatedString("af_dvt_gantt.SCALE." + scale.toUpperCase()),
                                 null, "_zoom_" + scale, "radio", scale.equals(minorScale), false);
    return menu;
  }

  /**
   * Adds a menu item: its text, icon, id, type ("check", "radio" or null), whether it is selected
   * and disabled; gantt menu items send their action to the gantt type's action listener.
   */
  protected RichCommandMenuItem _addMenuItemIntoParentMenu(List<UIComponent> children, String text, String icon,
                                                           String id, String type, boolean selected,
                                                           boolean disabled)
  {
    return _addMenuItemIntoParentMenu(children, text, icon, id, type, selected, disabled, -1, false);
  }

  protected RichCommandMenuItem _addMenuItemIntoParentMenu(List<UIComponent> children, String text, String icon,
                                                           String id, String type, boolean selected,
                                                           boolean disabled, int index)
  {
    return _addMenuItemIntoParentMenu(children, text, icon, id, type, selected, disabled, index, false);
  }

  /** As above, at the index of the list (-1 for the end), submitting only the gantt when partialSubmit. */
  protected RichCommandMenuItem _addMenuItemIntoParentMenu(List<UIComponent> children, String text, String icon,
                                                           String id, String type, boolean selected,
                                                           boolean disabled, int index, boolean partialSubmit)
  {
    RichCommandMenuItem item = new RichCommandMenuItem();
    item.setId(id);
    item.setText(text);
    if (icon != null)
      item.setIcon(icon);
    if (type != null)
      item.setType(type);
    item.setSelected(selected);
    item.setDisabled(disabled);
    item.setPartialSubmit(partialSubmit);
    ActionListener listener = getActionListener();
    if (listener != null)
      item.addActionListener(listener);
    if (index < 0 || index > children.size())
      children.add(item);
    else
      children.add(index, item);
    return item;
  }

  /** Sets a menu's text; an "&amp;" before a letter marks its access key. */
  protected void setTextAndAccessKey(RichMenu menu, String text)
  {
    if (text == null)
      return;
    int amp = text.indexOf('&');
    if (amp >= 0 && amp + 1 < text.length())
    {
      menu.setAccessKey(text.charAt(amp + 1));
      text = text.substring(0, amp) + text.substring(amp + 1);
    }
    menu.setText(text);
  }

  /** Adds a toolbar button with the icon, id and tooltip (a translation key), disabled or not. */
  protected UIComponent _addToolbarButtonUnified(FacesContext context, RenderingContext rc, List<UIComponent> children,
                                                 String icon, String id, boolean disabled, String tooltipKey)
  {
    return _addToolbarButtonUnified(context, rc, children, icon, id, disabled, tooltipKey, false);
  }

  /** As above; a selection-dependent button is enabled when a task gets selected. */
  protected UIComponent _addToolbarButtonUnified(FacesContext context, RenderingContext rc, List<UIComponent> children,
                                                 String icon, String id, boolean disabled, String tooltipKey,
                                                 boolean selectionDependent)
  {
    RichCommandToolbarButton button = new RichCommandToolbarButton();
    button.setId(id);
    button.setIcon(icon);
    button.setShortDesc(rc.getTranslatedString(tooltipKey));
    button.setDisabled(disabled);
    button.setPartialSubmit(true);
    if (selectionDependent)
      button.getAttributes().put("selectionDependent", Boolean.TRUE);
    ActionListener listener = getActionListener();
    if (listener != null)
      button.addActionListener(listener);
    children.add(button);
    return button;
  }

  /** Adds the print button. */
  protected UIComponent _addPrintButtonUnified(FacesContext context, RenderingContext rc, List<UIComponent> children,
                                               String id, String tooltipKey)
  {
    return _addToolbarButtonUnified(context, rc, children, "print", id, false, tooltipKey);
  }

  /** Adds an item per predecessor ("p") or successor ("s") of the row's task to the menu. */
  protected void _addDepMenuItems(UIGantt gantt, RichMenu menu, Object rowKey, String type)
  {
    Object value = gantt.getValue();
    TreeModel model = ModelUtils.toTreeModel(value);
    FacesContext context = FacesContext.getCurrentInstance();
    ELResolver resolver = context.getApplication().getELResolver();
    Object old = model.getRowKey();
    try
    {
      model.setRowKey(rowKey);
      if (!model.isRowAvailable())
        return;
      Object task = model.getRowData();
      Object deps = resolver.getValue(context.getELContext(), task, "p".equals(type) ? "predecessors" : "successors");
      if (deps instanceof Iterable)
      {
        int i = 0;
        for (Object dep : (Iterable<?>) deps)
          _addMenuItemIntoParentMenu(menu.getChildren(), String.valueOf(dep), null, "_dep" + type + (i++), null,
                                     false, false);
      }
    }
    finally
    {
      model.setRowKey(old);
    }
  }

  /** Whether the zoom-in button is disabled: the minor axis is at the finest scale. */
  protected boolean getZoomInState(UIGantt gantt)
  {
    TimeAxis minor = getMinorAxis(gantt);
    return minor != null && _ZOOM_SCALES[_ZOOM_SCALES.length - 1].equals(minor.getScale());
  }

  /** Whether the zoom-out button is disabled: the minor axis is at the coarsest scale. */
  protected boolean getZoomOutState(UIGantt gantt)
  {
    TimeAxis minor = getMinorAxis(gantt);
    return minor != null && _ZOOM_SCALES[0].equals(minor.getScale());
  }

  // ---------------------------------------------------------------- decoding

  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    UIGantt gantt = (UIGantt) component;
    ClientEvent action = ClientEventUtils.getEvent(context, clientId, "dvtGanttAction");
    if (action != null)
    {
      Map<String, Object> params = action.getParameters();
      handleActionCommand(context, gantt, toString(params.get("actionType")), clientId, params);
    }
    ClientEvent change = ClientEventUtils.getEvent(context, clientId, "dvtGanttDataChange");
    if (change != null)
    {
      DataChangeEvent event = getDataChangeEvent(context, gantt, change.getParameters());
      if (event != null)
        event.queue();
    }
  }

  /**
   * The data change event of a client edit the gantt types do not handle: cut, copy, paste,
   * delete, indent, outdent, link, unlink, create and update of the tasks in "taskId".
   */
  protected DataChangeEvent getDataChangeEvent(FacesContext context, UIGantt gantt, Map<String, Object> params)
  {
    Integer type = _DATA_CHANGE_TYPES.get(toString(params.get("actionType")));
    if (type == null)
      return null;
    DataChangeEvent event = new DataChangeEvent(gantt, type.intValue());
    String ids = toString(params.get("taskId"));
    if (ids != null)
      event.setTaskIds(new ArrayList<String>(Arrays.asList(ids.split(","))));
    return event;
  }

  /**
   * A toolbar or menu action: undo and redo replay the gantt's undo manager, zoom actions change
   * the time axes' scales, print and the list/hierarchy switches are told to the action listeners.
   */
  protected void handleActionCommand(FacesContext context, UIGantt gantt, String actionType, String clientId,
                                     Map params)
  {
    if (actionType == null)
      return;
    if ("undo".equals(actionType) || "redo".equals(actionType))
    {
      boolean undo = "undo".equals(actionType);
      UndoManager manager = gantt.getUndoManager();
      UndoableEdit edit = undo ? manager.undo() : manager.redo();
      if (edit != null)
      {
        handleUndoRedo(context, edit, gantt, undo, gantt.getWidth());
        new GanttActionEvent(gantt, undo ? GanttActionEvent.UNDO : GanttActionEvent.REDO).queue();
      }
    }
    else if ("zoomIn".equals(actionType) || "zoomOut".equals(actionType) || "zoom".equals(actionType))
    {
      TimeAxis major = (TimeAxis) gantt.getFacet(UIGantt.MAJOR_AXIS_FACET);
      TimeAxis minor = getMinorAxis(gantt);
      if (minor == null)
        return;
      String oldMinor = minor.getScale();
      String oldMajor = (major != null) ? major.getScale() : null;
      String newMinor = "zoom".equals(actionType) ? toString(params.get("scale"))
                                                  : _stepScale(oldMinor, "zoomIn".equals(actionType) ? 1 : -1);
      if (newMinor == null || newMinor.equals(oldMinor))
        return;
      minor.setScale(newMinor);
      String newMajor = oldMajor;
      if (major != null)
      {
        newMajor = _stepScale(newMinor, -1);
        major.setScale(newMajor);
      }
      addUndoableEdit(context, gantt, new UndoableEdit(UndoableEdit.ZOOM, oldMajor, oldMinor, newMajor, newMinor));
      new GanttActionEvent(gantt, GanttActionEvent.ZOOM, newMajor, newMinor).queue();
      RequestContext.getCurrentInstance().addPartialTarget(gantt);
    }
    else if ("print".equals(actionType))
    {
      new GanttActionEvent(gantt, GanttActionEvent.PRINT).queue();
    }
    else if ("list".equals(actionType))
    {
      new GanttActionEvent(gantt, GanttActionEvent.SHOW_AS_LIST).queue();
    }
    else if ("hierarchy".equals(actionType))
    {
      new GanttActionEvent(gantt, GanttActionEvent.SHOW_AS_HIER).queue();
    }
  }

  /**
   * Replays an edit the gantt types do not handle: a time or duration change is queued again with
   * the old and new times swapped when undone; a zoom sets the scales back.
   */
  protected void handleUndoRedo(FacesContext context, UndoableEdit edit, UIGantt gantt, boolean undo, int width)
  {
    int action = edit.getAction();
    if (action == UndoableEdit.TIME_CHANGED || action == UndoableEdit.DURATION_CHANGED)
    {
      DataChangeEvent event = new DataChangeEvent(gantt, action);
      event.setTaskIds(edit.getTaskIds());
      event.setRowKeys(edit.getRowKeys());
      event.setNewStartTime(undo ? edit.getOldTime() : edit.getNewTime());
      event.queue();
    }
    else if (action == UndoableEdit.ZOOM || action == UndoableEdit.ZOOMIN || action == UndoableEdit.ZOOMOUT)
    {
      TimeAxis major = (TimeAxis) gantt.getFacet(UIGantt.MAJOR_AXIS_FACET);
      TimeAxis minor = getMinorAxis(gantt);
      if (major != null)
        major.setScale(undo ? edit.getOldMajorScale() : edit.getNewMajorScale());
      if (minor != null)
        minor.setScale(undo ? edit.getOldMinorScale() : edit.getNewMinorScale());
      RequestContext.getCurrentInstance().addPartialTarget(gantt);
    }
  }

  /** Records an edit with the gantt's undo manager. */
  protected void addUndoableEdit(FacesContext context, UIGantt gantt, UndoableEdit edit)
  {
    gantt.getUndoManager().addEdit(edit);
  }

  // the listeners of the gantt's own components, given by the gantt types

  protected ActionListener getActionListener()
  {
    return null;
  }

  protected SelectionListener getSelectionListener()
  {
    return null;
  }

  protected DialogListener getPropertiesDialogListener()
  {
    return null;
  }

  // ---------------------------------------------------------------- tasks

  /** Whether rows cannot be selected: the gantt's table has no row selection. */
  protected boolean isRowSelectionDisabled(UIGantt gantt)
  {
    return "none".equals(gantt.getAttributes().get("rowSelection"));
  }

  protected boolean isTaskSelectionDisabled(UIGantt gantt)
  {
    return isRowSelectionDisabled(gantt);
  }

  /** The task object of the task id, for the row of the client row key in the chart tree table. */
  protected Object getTask(FacesContext context, UIGantt gantt, ELResolver resolver, String taskId, String clientRowKey)
  {
    RichTreeTable table = (RichTreeTable) gantt.findComponent(CHART_TREETABLE_ID);
    if (table == null || clientRowKey == null)
      return null;
    Object rowKey = table.getClientRowKeyManager().getRowKey(context, table, clientRowKey);
    TreeModel model = ModelUtils.toTreeModel(table.getValue());
    Object old = model.getRowKey();
    try
    {
      model.setRowKey(rowKey);
      return model.isRowAvailable() ? model.getRowData() : null;
    }
    finally
    {
      model.setRowKey(old);
    }
  }

  /** The task name of a task (its "taskName" property, else its "taskId"). */
  protected String getTaskName(FacesContext context, ELResolver resolver, Object task)
  {
    Object name = resolver.getValue(context.getELContext(), task, "taskName");
    if (name == null)
      name = resolver.getValue(context.getELContext(), task, "taskId");
    return (name == null) ? null : name.toString();
  }

  /** The name of the task with the id, searched in the model; the id when there is no such task. */
  protected String findTaskName(UIComponent gantt, String taskId, RowKeyIndex index)
  {
    return taskId;
  }

  /** The ids of the tasks selected in the tree table. */
  protected static ArrayList<String> getSelectedTasks(FacesContext context, RichTreeTable treeTable)
  {
    ArrayList<String> ids = new ArrayList<String>();
    RowKeySet selected = treeTable.getSelectedRowKeys();
    if (selected == null)
      return ids;
    ELResolver resolver = context.getApplication().getELResolver();
    TreeModel model = ModelUtils.toTreeModel(treeTable.getValue());
    Object old = model.getRowKey();
    try
    {
      for (Object rowKey : selected)
      {
        model.setRowKey(rowKey);
        if (!model.isRowAvailable())
          continue;
        Object task = model.getRowData();
        if (model instanceof TaskIndex)
          task = ((TaskIndex) model).getTask(task);
        Object id = resolver.getValue(context.getELContext(), task, "taskId");
        if (id != null)
          ids.add(id.toString());
      }
    }
    finally
    {
      model.setRowKey(old);
    }
    return ids;
  }

  /** Puts the default values of a design-time sample task into the map. */
  protected void fillDummyData(UIGantt gantt, HashMap<String, Object> task)
  {
    Date start = GanttUtils.getRenderStartTime(gantt);
    if (start == null)
      start = new Date();
    task.put("startTime", start);
    task.put("endTime", new Date(start.getTime() + 3L * 24 * 3600 * 1000));
    task.put("taskName", task.get("taskId"));
  }

  /** The sample model shown at design time. */
  protected CollectionModel getDummyModel(RenderingContext rc, UIGantt gantt, Date startTime, Date endTime)
  {
    return ModelUtils.toCollectionModel(new ArrayList<Object>());
  }

  // ---------------------------------------------------------------- the task dialog

  /** The style class of the panels of the task dialog. */
  protected String getADAPanelStyle()
  {
    return "AFStretchWidth";
  }

  /** The task dialog: the popup the gantt types fill with the task's panels. */
  protected RichDialog getADADialog(FacesContext context, Object task)
  {
    RichDialog dialog = new RichDialog();
    dialog.setTitle(RenderingContext.getCurrentInstance().getTranslatedString("af_dvt_gantt.ADADIALOG.TITLE"));
    DialogListener listener = getPropertiesDialogListener();
    if (listener != null)
      dialog.addDialogListener(listener);
    return dialog;
  }

  /** The panel of the task's attributes (the customPanel facet's sibling "attributesPanel"), or null. */
  protected UIComponent getAttributesPanel(UIComponent gantt, Object task)
  {
    return gantt.getFacet("attributesPanel");
  }

  /** The user's own panel of the task dialog: the customPanel facet, or null. */
  protected UIComponent getCustomPanel(UIComponent gantt)
  {
    return gantt.getFacet(UIGantt.CUSTOM_PANEL_FACET);
  }

  /** The panel listing the task's predecessors and successors. */
  protected UIComponent getDependenciesPanel(FacesContext context, UIComponent gantt, Object task, RowKeyIndex index,
                                             boolean readOnly)
  {
    RichPanelFormLayout panel = new RichPanelFormLayout();
    panel.setId("_adaDepP");
    ELResolver resolver = context.getApplication().getELResolver();
    RenderingContext rc = RenderingContext.getCurrentInstance();
    for (String property : new String[] { "predecessors", "successors" })
    {
      Object deps = resolver.getValue(context.getELContext(), task, property);
      RichOutputText text = new RichOutputText();
      text.setValue(rc.getTranslatedString("af_dvt_gantt.ADADIALOG." + property.toUpperCase()) + ": " +
                    (deps == null ? "" : deps));
      panel.getChildren().add(text);
    }
    return panel;
  }

  /** The tooltip text of a task (or time bucket) in a row: its name. */
  protected String renderTooltip(FacesContext context, UIGantt gantt, String id, String clientRowKey, boolean escape)
  {
    Object task = getTask(context, gantt, context.getApplication().getELResolver(), id, clientRowKey);
    String name = (task == null) ? id : getTaskName(context, context.getApplication().getELResolver(), task);
    if (name == null)
      return "";
    return escape ? name.replace("\\", "\\\\").replace("'", "\\'") : name;
  }

  // ---------------------------------------------------------------- state of the gantt's own controls

  /** After a selection change: enables the controls that need a selected task. */
  static void updateMenuBarAndToolbar(FacesContext context, UIGantt gantt)
  {
    _setSelectionDependent(gantt, false);
  }

  /** When no task is selected: disables the controls that need one. */
  static void disableTaskSelectionButtonsAndMenuItems(FacesContext context, UIGantt gantt)
  {
    _setSelectionDependent(gantt, true);
  }

  /** Enables or disables the link and unlink controls. */
  protected void updateLinkUnlinkItems(FacesContext context, UIGantt gantt, boolean linkable)
  {
    for (String id : new String[] { "_link", "_unlink", "_bLink", "_bUnlink" })
    {
      UIComponent control = gantt.findComponent(id);
      if (control != null)
        GanttUtils.setDisabled(control, !linkable);
    }
  }

  private static void _setSelectionDependent(UIGantt gantt, boolean disabled)
  {
    for (String facet : new String[] { INTERNAL_MENUBAR_FACET, INTERNAL_TOOLBAR_FACET })
    {
      UIComponent root = gantt.getFacet(facet);
      if (root != null)
        _setSelectionDependent(root, disabled);
    }
    RequestContext rc = RequestContext.getCurrentInstance();
    if (rc != null)
    {
      UIComponent menuBar = gantt.getFacet(INTERNAL_MENUBAR_FACET);
      UIComponent toolbar = gantt.getFacet(INTERNAL_TOOLBAR_FACET);
      if (menuBar != null)
        rc.addPartialTarget(menuBar);
      if (toolbar != null)
        rc.addPartialTarget(toolbar);
    }
  }

  private static void _setSelectionDependent(UIComponent component, boolean disabled)
  {
    for (UIComponent child : component.getChildren())
    {
      if (Boolean.TRUE.equals(child.getAttributes().get("selectionDependent")))
        GanttUtils.setDisabled(child, disabled);
      _setSelectionDependent(child, disabled);
    }
  }

  /** The gantt's legend: its "legend" facet or its Legend child, or null. */
  static Legend findLegend(UIComponent gantt)
  {
    UIComponent facet = gantt.getFacet("legend");
    if (facet instanceof Legend)
      return (Legend) facet;
    for (UIComponent child : gantt.getChildren())
      if (child instanceof Legend)
        return (Legend) child;
    return null;
  }

  /** The height in pixels of the legend region: the skin's value, else 60. */
  static int getLegendHeight(RenderingContext rc)
  {
    Object height = rc.getSkin().getProperty("af|dvt-gantt-tr-legend-height");
    return (height == null) ? 60 : ComponentUtils.resolveInteger(height, 60);
  }

  /** The gantt's minor time axis (its "minor" facet). */
  static TimeAxis getMinorAxis(UIGantt gantt)
  {
    UIComponent minor = gantt.getFacet(UIGantt.MINOR_AXIS_FACET);
    return (minor instanceof TimeAxis) ? (TimeAxis) minor : null;
  }

  /** The start of the shown range as computed for the current rendering. */
  protected Date getAdjustedStartTime(FacesBean bean)
  {
    return ComponentUtils.resolveDate(bean.getProperty(_adjustedStartTimeKey));
  }

  protected Date getAdjustedEndTime(FacesBean bean)
  {
    return ComponentUtils.resolveDate(bean.getProperty(_adjustedEndTimeKey));
  }

  /** The gantt's startTime attribute. */
  protected Date getStartTime(FacesBean bean)
  {
    return (_startTimeKey == null) ? null : ComponentUtils.resolveDate(bean.getProperty(_startTimeKey));
  }

  protected Date getEndTime(FacesBean bean)
  {
    return (_endTimeKey == null) ? null : ComponentUtils.resolveDate(bean.getProperty(_endTimeKey));
  }

  /** No visiting state is kept by the gantt itself: its stamped rows set up their own. */
  protected void setupVisitingContext(FacesContext context, UIComponent component)
  {
  }

  protected void tearDownVisitingContext(FacesContext context, UIComponent component)
  {
  }

  private static List<String> _featuresOff(UIGantt gantt)
  {
    String[] off = gantt.getFeaturesOff();
    return (off == null) ? new ArrayList<String>() : Arrays.asList(off);
  }

  /** The scale a step finer (+1) or coarser (-1) than the given one, or null past the ends. */
  private static String _stepScale(String scale, int step)
  {
    int index = Arrays.asList(_ZOOM_SCALES).indexOf(scale);
    if (index < 0)
      return null;
    int next = index + step;
    return (next < 0 || next >= _ZOOM_SCALES.length) ? null : _ZOOM_SCALES[next];
  }

  protected static final ADFLogger s_logger = ADFLogger.createADFLogger(RichGanttRenderer.class);

  public static final String ADJUSTED_START_TIME = "adjustedStartTime";
  public static final String ADJUSTED_END_TIME = "adjustedEndTime";
  public static final String DATA_TREETABLE_ID = "dtt";
  public static final String CHART_TREETABLE_ID = "ctt";
  public static final String MENUBAR_ID = "mb";
  public static final String TOOLBAR_ID = "tb";
  public static final String TABLE_POPUP_ID = "tPopup";
  public static final String CHART_POPUP_ID = "cPopup";
  static final String INTERNAL_MENUBAR_FACET = "_mb";
  static final String INTERNAL_TOOLBAR_FACET = "_tb";

  /** The scales of the zoom choice, coarsest first. */
  private static final String[] _ZOOM_SCALES = { "years", "halfyears", "quarters", "months", "weeks", "days",
                                                 "sixhours", "threehours", "hours", "halfhours", "quarterhours" };

  private static final Map<String, Integer> _DATA_CHANGE_TYPES = new HashMap<String, Integer>();
  static
  {
    _DATA_CHANGE_TYPES.put("cut", DataChangeEvent.CUT);
    _DATA_CHANGE_TYPES.put("copy", DataChangeEvent.COPY);
    _DATA_CHANGE_TYPES.put("paste", DataChangeEvent.PASTE);
    _DATA_CHANGE_TYPES.put("delete", DataChangeEvent.DELETE);
    _DATA_CHANGE_TYPES.put("indent", DataChangeEvent.INDENT);
    _DATA_CHANGE_TYPES.put("outdent", DataChangeEvent.OUTDENT);
    _DATA_CHANGE_TYPES.put("link", DataChangeEvent.LINK);
    _DATA_CHANGE_TYPES.put("unlink", DataChangeEvent.UNLINK);
    _DATA_CHANGE_TYPES.put("create", DataChangeEvent.CREATE);
    _DATA_CHANGE_TYPES.put("update", DataChangeEvent.UPDATE);
  }

  private PropertyKey _adjustedStartTimeKey;
  private PropertyKey _adjustedEndTimeKey;
  private PropertyKey _startTimeKey;
  private PropertyKey _endTimeKey;

  /** Sends the action of a gantt menu item or toolbar button (its id) to the gantt's renderer. */
  static void processGanttControlAction(ActionEvent event)
  {
    UIComponent source = event.getComponent();
    UIGantt gantt = GanttUtils.findGantt(source);
    if (gantt == null)
      return;
    FacesContext context = FacesContext.getCurrentInstance();
    javax.faces.render.Renderer renderer =
      context.getRenderKit().getRenderer(gantt.getFamily(), gantt.getRendererType());
    if (renderer instanceof RichGanttRenderer)
    {
      Map<String, Object> params = new HashMap<String, Object>();
      String id = source.getId();
      String actionType = _CONTROL_ACTIONS.containsKey(id) ? _CONTROL_ACTIONS.get(id) : id;
      params.put("actionType", actionType);
      ((RichGanttRenderer) renderer).handleActionCommand(context, gantt, actionType, gantt.getClientId(context), params);
    }
  }

  private static final Map<String, String> _CONTROL_ACTIONS = new HashMap<String, String>();
  static
  {
    _CONTROL_ACTIONS.put("_undo", "undo");
    _CONTROL_ACTIONS.put("_bUndo", "undo");
    _CONTROL_ACTIONS.put("_redo", "redo");
    _CONTROL_ACTIONS.put("_bRedo", "redo");
    _CONTROL_ACTIONS.put("_bZi", "zoomIn");
    _CONTROL_ACTIONS.put("_bZo", "zoomOut");
    _CONTROL_ACTIONS.put("_bPrint", "print");
  }

}
