package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.bi.util.FileUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.convert.ClientConverter;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.CoreRenderer;

/**
 * Renderer for the project gantt. It uses the AdfDhtmlProjectGantt client constructor and
 * ProjectTaskbars, and provides no row sizer.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer
{
    public RichProjectGanttRenderer()
    {
        super(UIProjectGantt.TYPE);
    }

    /**
     * Lets subclasses render with their own bean type.
     */
    protected RichProjectGanttRenderer(FacesBean.Type type)
    {
        super(type);
    }

    @Override
    protected String getClientConstructor()
    {
        return "AdfDhtmlProjectGantt";
    }

    @Override
    protected Taskbars getTaskbarColumnComponent()
    {
        return new ProjectTaskbars();
    }

    protected void addClientProperties(UIComponent component, ClientComponent client, FacesBean bean)
            throws IOException
    {
        // Nothing is added when there is no client component to carry properties.
        if (client.isNull())
        {
            return;
        }
        client.addProperty(_selectedIDsKey, getSelectedIds(component));
    }

    private String getSelectedIds(UIComponent component)
    {
        Object o = component.getAttributes().get(_selectedIDsKey.getName());
        // A missing attribute becomes "", so the client always receives a string. A non-String
        // value makes the cast throw.
        return null == o ? "" : (String) o;
    }

    @Override
    protected Taskbars getRowSizerComponent(UIGantt gantt)
    {
        // The project gantt supplies no row sizer component.
        return null;
    }

    /**
     * No row sizer exists, so there is nothing to update.
     */
    @Override
    protected void updateRowSizerComponent(UIGantt gantt)
    {
    }

    @Override
    protected String getTaskbarStyleClass()
    {
        return "af|dvt-gantt::taskbar-data-cell";
    }

    @Override
    protected void renderSubcomponents(
            FacesContext context,
            RenderingContext arc,
            UIComponent component,
            String clientId) throws IOException
    {
        // Writes the hidden helper divs (horizontal line, vertical line, connector, ghost), then
        // the row context menu, then the base subcomponents. Each div starts with display:none,
        // and its sub-id from createSubId is how it is located in the page.
        ResponseWriter _writer = context.getResponseWriter();
        // create HLINE_DIV
        _writer.startElement("div", component);
        _writer.writeAttribute("id",
                createSubId(clientId, _HLINE_DIV),
                null);
        _writer.writeAttribute("style",
                "position:absolute;z-index:5;display:none;width:0px;height:1px;background:#FF6600",
                null);
        _writer.endElement("div");
        // create VLINE_DIV
        _writer.startElement("div", component);
        _writer.writeAttribute("id",
                createSubId(clientId, _VLINE_DIV),
                null);
        _writer.writeAttribute("style",
                "position:absolute;z-index:5;display:none;width:1px;height:0px;background:#FF6600",
                null);
        _writer.endElement("div");
        // create connector
        String _img = CoreRenderer.toUri(
                                FileUtils.getImagesDirectory(context)) +
                                "gantt/connectorIcon.png"; // NOI18N
        _writer.startElement("div", component);
        _writer.writeAttribute("id",
               createSubId(clientId, _CONNECTOR_DIV),
               null);
        _writer.writeAttribute("style",
               "position:absolute;z-index:5;display:none;width:12px;height:12px;background-image:url(" + _img + ")",
               null);
        _writer.endElement("div");

        renderGhost(context, clientId);

        // a custom chart row context menu replaces the default one
        UIGantt _gantt = (UIGantt)component;
        // A customChartRowContextMenu facet replaces the default popup completely. While it is
        // present, no default popup is created or encoded.
        UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
        if (_replaceChartRowContextMenu != null)
        {
            encodeChildInContext(context, arc, component, _replaceChartRowContextMenu);
        }
        else
        {
            // only if custom chart context menu is not provided
            // we create the default chart row context menu
            RichPopup _popup = (RichPopup) _gantt.findComponent(_ROW_POPUP_ID);
            // The popup is built only once. It is added as a child of the gantt, so later renders
            // find it here and only encode it. The items chosen on that first build stay as they
            // are, even if featuresOff or the data change listener changes afterwards.
            if (_popup == null)
            {
                _popup = new RichPopup();
                // With immediate delivery the popup content is rendered along with the page.
                _popup.setContentDelivery("immediate");
                _popup.setId(_ROW_POPUP_ID);
                RichMenu _menu = new RichMenu();
                _popup.getChildren().add(_menu);
                List<UIComponent> _children = _menu.getChildren();

                // A null featuresOff is treated as an empty list, so every feature counts as on.
                List<String> _featuresOff =
                    Arrays.asList(_gantt.getFeaturesOff() != null ?
                                  _gantt.getFeaturesOff() :
                                  new String[0]);
                // The create item needs editing enabled and a data change listener. Without a
                // listener there is nothing to receive the change.
                if (!_featuresOff.contains("edit") && _gantt.getDataChangeListener() != null)
                {
                    if (!_featuresOff.contains("createTaskMenu"))
                    {
                        _addMenuItemIntoParentMenu(
                            _children,
                            arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), // NOI18N
                            null,
                            _ROW_CREATE_POPUP_ID,
                            null,
                            false,
                            false);
                    }
                }
                if (!_featuresOff.contains("clipboard"))
                {
                    _addMenuItemIntoParentMenu(
                            _children,
                            arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                            null,
                            _ROW_PASTE_POPUP_ID,
                            null,
                            false,
                            false);
                }
                // If both items are switched off, the popup is neither added nor encoded. The
                // lookup then returns null on the next render, and the popup is built again.
                if (_children.size() > 0)
                {
                    // The popup becomes part of the component tree before encoding, so it persists
                    // for later renders.
                    _gantt.getChildren().add(_popup);
                    encodeChildInContext(context, arc, _gantt, _popup);
                }
            }
            else
            {
                encodeChildInContext(context, arc, _gantt, _popup);
            }
        }
        // The base class renders last, so its subcomponents follow these divs and the popup in the
        // markup.
        super.renderSubcomponents(context, arc, component, clientId);
    }

    private void renderGhost(FacesContext context, String clientId) throws IOException
    {
        RenderingContext _ctx = RenderingContext.getCurrentInstance();
        ResponseWriter _writer = context.getResponseWriter();
        // Create Ghost
        _writer.startElement("div", null);
        _writer.writeAttribute("id",
                createSubId(clientId, _GHOST_DIV),
                null);
        _writer.writeAttribute("style",
                "z-index:5;position:absolute;display:none;",
                null);

        _writer.startElement("div", null);
        String _style = "position:absolute;top:0px;";
        // The inner div is anchored to the start edge. In right-to-left pages that edge is the
        // right side.
        if (_ctx.isRightToLeft())
        {
            _style += "right:";
        }
        else
        {
            _style += "left:";
        }
        // In left-to-right, for example, the style ends up as
        // "position:absolute;top:0px;left:0px;width:100%;".
        _style += "0px;width:100%;";
        _writer.writeAttribute("style", _style, null);

        // placeholder attribute on the inner div
        _writer.writeAttribute("up", "ed", null);
        _writer.endElement("div");
        _writer.endElement("div");
    }

    /**
     * Disables the indent, outdent and split buttons and the split menu item, then the base
     * class's controls. Each lookup is null-checked because a toolbar or menu may not contain that
     * control.
     */
    static void disableTaskSelectionButtonsAndMenuItems(FacesContext context, UIGantt gantt)
    {
        UIComponent _indent = gantt.findComponent("_bIndent"); // NOI18N
        if (_indent != null)
            GanttUtils.setDisabled(_indent, true);
        UIComponent _outdent = gantt.findComponent("_bOutdent"); // NOI18N
        if (_outdent != null)
            GanttUtils.setDisabled(_outdent, true);
        UIComponent _split = gantt.findComponent(_SPLIT_BUTTON_ID);
        if (_split != null)
            GanttUtils.setDisabled(_split, true);
        // The literal matches _SPLIT_MENUITEM_ID, so this finds the item added by
        // getTaskMenuLayout. Whatever is found under this id must be a RichCommandMenuItem, or the
        // cast throws.
        RichCommandMenuItem _splitItem = (RichCommandMenuItem)gantt.findComponent("_split");
        if (_splitItem != null)
            _splitItem.setDisabled(true);
        RichGanttRenderer.disableTaskSelectionButtonsAndMenuItems(context, gantt);
    }

    @Override
    protected Map<String, String> getClientResources(RenderingContext arc)
    {
        // This adds project-specific entries to the map returned by the base class, so that map
        // must be mutable. The short keys are the names sent with each translated string.
        Map<String, String> _map = super.getClientResources(arc);
        _map.put("st", arc.getTranslatedString("af_dvt_gantt.CLIENT.START_TIME")); // NOI18N
        _map.put("et", arc.getTranslatedString("af_dvt_gantt.CLIENT.END_TIME")); // NOI18N
        _map.put("dur", arc.getTranslatedString("af_dvt_gantt.CLIENT.DURATION")); // NOI18N
        _map.put("days", arc.getTranslatedString("af_dvt_gantt.CLIENT.DAYS")); // NOI18N
        _map.put("ct", arc.getTranslatedString("af_dvt_gantt.CLIENT.COMPLETE_THROUGH")); // NOI18N
        _map.put("ts", arc.getTranslatedString("af_dvt_gantt.ACC_TASK_SELECTED")); // NOI18N
        _map.put("ss", arc.getTranslatedString("af_dvt_gantt.ACC_SUCCESSORS_SUMMARY")); // NOI18N
        _map.put("ps", arc.getTranslatedString("af_dvt_gantt.ACC_PREDECESSORS_SUMMARY")); // NOI18N
        _map.put("sps", arc.getTranslatedString("af_dvt_gantt.ACC_SPLITS_SUMMARY")); // NOI18N
        _map.put("sp", arc.getTranslatedString("af_dvt_gantt.ACC_SPLIT")); // NOI18N
        _map.put("tn", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKNAME")); // NOI18N
        _map.put("tt", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKTYPE")); // NOI18N
        _map.put("lbl", arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.TIMELABEL")); // NOI18N
        _map.put("ast", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALSTART")); // NOI18N
        _map.put("aet", arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALEND")); // NOI18N

        return _map;
    }

    @Override
    protected String getAriaLabel(RenderingContext arc)
    {
        return arc.getTranslatedString("af_dvt_gantt.ACC_LABEL_PROJECT_GANTT"); // NOI18N
    }

    @Override
    protected void renderAdditionalAttributes(
            FacesContext context,
            RenderingContext arc,
            UIComponent component,
            String clientId)
            throws IOException
    {
        super.renderAdditionalAttributes(context, arc, component, clientId);
        // The test matches the one in renderSubcomponents, so the rcrcm attribute is written
        // exactly when the custom facet is encoded in place of the default popup.
        UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
        if (_replaceChartRowContextMenu != null)
        {
            ResponseWriter _writer = context.getResponseWriter();
            _writer.writeAttribute("rcrcm", _replaceChartRowContextMenu.getId(), null); // NOI18N
        }
    }

    @Override
    protected void encodeGantt(FacesContext context, RenderingContext renderingContext,
            UIComponent component, ClientComponent clientComponent,
            FacesBean facesBean, boolean isPPR) throws IOException
    {
        UIGantt _gantt = (UIGantt)component;
        TreeModel _model = ModelUtils.toTreeModel(_gantt.getValue());
        // Only a row count of exactly 0 disables the selection-dependent controls. An unknown
        // count (negative) leaves them as they are. This runs before super.encodeGantt so the
        // controls are rendered already disabled.
        if (_model.getRowCount() == 0)
        {
            disableTaskSelectionButtonsAndMenuItems(context, _gantt);
        }
        registerExportPhaseListener();
        // Client properties are added here, before the base encoding runs.
        addClientProperties(component, clientComponent, facesBean);
        super.encodeGantt(context, renderingContext, component, clientComponent, facesBean, isPPR);
    }

    @Override
    protected void setupClientConverters(FacesContext context, ResponseWriter _writer, UIGantt _gantt)
            throws IOException
    {
        super.setupClientConverters(context, _writer, _gantt);
        Converter completeThroughConverter = GanttUtils.getAttributeConverter(_gantt, "completedThrough");
        // Only a ClientConverter can supply a client-side conversion. A server-only converter, or
        // none, writes no attribute.
        if ((completeThroughConverter !=null) && (completeThroughConverter instanceof ClientConverter))
        {
            _writer.writeAttribute(_COMPLETE_THROUGH_CONVERTER,
                    ((ClientConverter)completeThroughConverter).getClientConversion(context, _gantt),
                    null);
        }
    }

    @Override
    protected boolean isTaskSelectionDisabled(UIGantt gantt)
    {
        // Task selection follows row selection, so disabling row selection also hides the
        // selection-dependent menu items below.
        return isRowSelectionDisabled(gantt);
    }

    @Override
    protected RichMenu getTaskMenuLayout(UIGantt gantt, List<String> featuresOff, String layout)
    {
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        RichMenu _taskMenu = new RichMenu();
        _taskMenu.setId(_TASK_MENU_ID);
        setTextAndAccessKey(_taskMenu,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK")); // NOI18N
        List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        // The layout is split on single spaces. A leading "[" is stripped from a token and a
        // trailing "]" from the end of one, so "[createTaskMenu updateTaskMenu]" yields
        // createTaskMenu and updateTaskMenu. Repeated spaces produce empty tokens, and empty or
        // unknown names match no branch and add nothing.
        List<String> layoutList = Arrays.asList(layout.split(" "));

        // the create and update items share one group
        UIXGroup _groupTaskMenu = new UIXGroup();
        List<UIComponent> _groupTaskMenuChildren = _groupTaskMenu.getChildren();
        for (String layoutName : layoutList)
        {
            if (layoutName.startsWith("["))
            {
                layoutName = layoutName.substring(1);
            }
            if (layoutName.endsWith("]"))
            {
                layoutName = layoutName.substring(0, layoutName.length() - 1);
            }
            if ("createTaskMenu".equals(layoutName))
            {
                if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null)
                {
                    // Either the menu name or the "MT" name switches off the create item.
                    if (!(featuresOff.contains("createTaskMenu") || featuresOff.contains("createTaskMT")))
                    {
                        _addMenuItemIntoParentMenu(
                            _groupTaskMenuChildren,
                            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), // NOI18N
                            null,
                            "_create",
                            null,
                            false,
                            false);
                    }
                    _taskMenuChildren.add(_groupTaskMenu);
                }
            }
            else if ("updateTaskMenu".equals(layoutName))
            {
                if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null)
                {
                    // Unlike create, update also needs task selection, because it acts on a
                    // selected task.
                    if (!(featuresOff.contains("updateTaskMenu") ||
                          featuresOff.contains("updateTaskMT")) &&
                            !_taskSelectionDisabled)
                    {
                        _addMenuItemIntoParentMenu(
                            _groupTaskMenuChildren,
                            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), // NOI18N
                            null,
                            "_update",
                            null,
                            false,
                            true);
                    }
                    _taskMenuChildren.add(_groupTaskMenu);
                }
            }
            else if ("indentingMenu".equals(layoutName))
            {
                // Any of the three feature names switches off the whole indent/outdent group.
                if (!featuresOff.contains("indenting") &&
                    !featuresOff.contains("indentingMenu") &&
                    !featuresOff.contains("indentingMenus") &&
                    gantt.getDataChangeListener() != null &&
                    !_taskSelectionDisabled)
                {
                    UIXGroup _group2 = new UIXGroup();
                    List<UIComponent> _group2Children = _group2.getChildren();
                    _addMenuItemIntoParentMenu(
                        _group2Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), // NOI18N
                        null,
                        "_indent",
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _addMenuItemIntoParentMenu(
                        _group2Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), // NOI18N
                        null,
                        "_outdent",
                        null,
                        false,
                            true,
                            -1,
                            true);
                    _taskMenuChildren.add(_group2);
                }
            }
            else if ("linkingMenu".equals(layoutName))
            {
                if (!featuresOff.contains("linking") &&
                    !featuresOff.contains("linkingMenu") &&
                    !featuresOff.contains("linkingMenus") &&
                    gantt.getDataChangeListener() != null &&
                    !_taskSelectionDisabled)
                {
                    UIXGroup _group3 = new UIXGroup();
                    List<UIComponent> _group3Children = _group3.getChildren();
                    _addMenuItemIntoParentMenu(
                        _group3Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), // NOI18N
                        null,
                        "_link",
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _addMenuItemIntoParentMenu(
                        _group3Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), // NOI18N
                        null,
                        "_unlink",
                        null,
                        false,
                            true,
                            -1,
                            true);
                    _taskMenuChildren.add(_group3);
                }
            }
            else if ("linkingMenu".equals(layoutName))
            {
                if (!featuresOff.contains("linking") &&
                    !featuresOff.contains("linkingMenu") &&
                    !featuresOff.contains("linkingMenus") &&
                    gantt.getDataChangeListener() != null &&
                    !_taskSelectionDisabled)
                {
                    UIXGroup _group3 = new UIXGroup();
                    List<UIComponent> _group3Children = _group3.getChildren();
                    _addMenuItemIntoParentMenu(
                        _group3Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), // NOI18N
                        null,
                        "_link",
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _addMenuItemIntoParentMenu(
                        _group3Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), // NOI18N
                        null,
                        "_unlink",
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _taskMenuChildren.add(_group3);
                }
            }
            else if ("splittingMenu".equals(layoutName))
            {
                if (!featuresOff.contains("split") &&
                    !featuresOff.contains("splittingMenu") &&
                    !featuresOff.contains("splittingMenus") &&
                    gantt.getDataChangeListener() != null &&
                    !_taskSelectionDisabled)
                {
                    UIXGroup _group4 = new UIXGroup();
                    List<UIComponent> _group4Children = _group4.getChildren();
                    _addMenuItemIntoParentMenu(
                        _group4Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), // NOI18N
                        null,
                        _SPLIT_MENUITEM_ID,
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _addMenuItemIntoParentMenu(
                        _group4Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), // NOI18N
                        null,
                        _MERGE_MENUITEM_ID,
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _taskMenuChildren.add(_group4);
                }
            }
            else if ("propertiesMenu".equals(layoutName))
            {
                // Properties does not need a data change listener, only task selection.
                if (!featuresOff.contains("properties") &&
                    !featuresOff.contains("propertiesMenu") &&
                    !_taskSelectionDisabled)
                {
                    UIXGroup _group5 = new UIXGroup();
                    List<UIComponent> _group5Children = _group5.getChildren();
                    _addMenuItemIntoParentMenu(
                        _group5Children,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), // NOI18N
                        null,
                        "_prop",
                        null,
                        false,
                        true,
                        -1,
                        true);
                    _taskMenuChildren.add(_group5);
                }
            }
        }
        return _taskMenu;
    }

    private static final String _HLINE_DIV = "hline";
    private static final String _VLINE_DIV = "vline";
    private static final String _CONNECTOR_DIV = "connector";
    private static final String _GHOST_DIV = "ghost";
    private static final String _TABLE_POPUP_GROUP1_ID = "tablePopupGroup1";
    private static final String _TABLE_POPUP_GROUP2_ID = "tablePopupGroup2";
    private static final String _TABLE_POPUP_GROUP3_ID = "tablePopupGroup3";
    private static final String _TABLE_POPUP_GROUP4_ID = "tablePopupGroup4";
    private static final String _CHART_POPUP_GROUP1_ID = "chartPopupGroup1";
    private static final String _CHART_POPUP_GROUP2_ID = "chartPopupGroup2";
    private static final String _CHART_POPUP_GROUP3_ID = "chartPopupGroup3";
    private static final String _CHART_POPUP_GROUP4_ID = "chartPopupGroup4";
    private static final String _CHART_POPUP_GROUP5_ID = "chartPopupGroup5";
    private static final String _CHART_POPUP_GROUP6_ID = "chartPopupGroup6";
    private static final String _COMPLETE_THROUGH_CONVERTER  = "ct_conv";
    private static final String _DEPENDENCY_LINES_MENUITEM_ID = "_dpLn";
    private static final String _DEPENDENCY_AS_LINES_MENUITEM_ID = "_dpAsLn";
    private static final String _DEPENDENCY_AS_MENU_MENUITEM_ID = "_dpAsMn";
    private static final String _DEPENDENCY_NONE_MENUITEM_ID = "_dpNone";

    // chart row context popup menu items
    private static final String _ROW_POPUP_ID = "rPopup";
    private static final String _ROW_CREATE_POPUP_ID = "_rcp";
    private static final String _ROW_PASTE_POPUP_ID = "_rpp";

    /**
     * This key's name is used both to read the component attribute and as the client property, so
     * both places stay in step.
     */
    private static PropertyKey _selectedIDsKey = PropertyKey.createPropertyKey("selectedIds");


    static final String _ADA_MERGE_BUTTON_ID = "_adaMerge";
    static final String _ADA_SPLIT_BUTTON_ID = "_adaSplit";
    static final String _ADA_SPLIT_TABLE_ID = "_adaSplitTable";
    static final String _ADA_START_INPUTDATE_ID = "_adaStartDate";
    static final String _ADA_END_INPUTDATE_ID = "_adaEndDate";
    static final String _ADA_PC_ID = "_adaPc";
    // Split/Merge button ids
    static final String _SPLIT_BUTTON_ID = "_bSplit";
    /**
     * The same id is looked up in disableTaskSelectionButtonsAndMenuItems.
     */
    static final String _SPLIT_MENUITEM_ID = "_split";
    static final String _MERGE_MENUITEM_ID = "_merge";
    private static final String _TASK_MENU_ID = "_taskMenu";
    private static final String _ADA_SPLIT_ID = "_adaSplitP";
    private static final String _ADA_DEPENDENCIES_ID = "_adaDepP";
    private static final String _ACTION_SPLIT = "split";
    private static final String _ACTION_MERGE = "merge";
    private static final String _ACTION_PERCENTCOMPLETE = "pcResize";
    private static final String _ACTION_CM_CREATE = "cmCreate";
    private static final String _ACTION_CM_PASTE = "cmPaste";
    private static final String _SPLIT_CHART_POPUP_ID = "_cpSplit";
    private static final String _MERGE_CHART_POPUP_ID = "_cpMerge";
    private static final String _VIEWSELECTED_TABLE_POPUP_ID = "_tpVs";
    private static final String _ACTION_DEPENDENCY_LINES = "dependency_lines";
    private static final String _ACTION_DEPENDENCY_MENU = "dependency_menu";
    private static final String _ACTION_DEPENDENCY_NONE = "dependency_none";


}
