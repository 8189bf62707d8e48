/*
 * Renders and decodes the project flavour of the Gantt component on top of RichGanttRenderer,
 * overriding its hooks rather than replacing its encode loop. While encoding it writes hidden
 * helper divs and a row context popup. It also builds menu bars, toolbars and popup menus from
 * three inputs: the featuresOff list, whether a data change listener exists, and whether row
 * selection is disabled. While decoding it turns client parameters for split, merge, link, unlink,
 * percent-complete resize, create and paste into DataChangeEvent objects, and records UndoableEdit
 * entries that handleUndoRedo replays later. Components are found again by fixed ids such as ctt,
 * dtt, _link, _merge and _dpAsMn, so state written under one id is read back by other methods.
 */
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
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import org.apache.myfaces.trinidad.model.RowKeySet;
import java.util.Date;
import oracle.adf.view.faces.bi.event.DoubleClickEvent;
import oracle.adf.view.faces.bi.model.TaskIndex;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import javax.el.ELResolver;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;
import java.util.HashMap;
import javax.faces.event.ActionListener;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.nav.RichCommandNavigationItem;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Iterator;
import javax.el.ELContext;
import javax.el.PropertyNotFoundException;
import javax.faces.FactoryFinder;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.output.RichSpacer;
import oracle.adf.view.rich.event.DialogListener;
import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.RowDisclosureListener;
import org.apache.myfaces.trinidad.event.SelectionListener;

/**
 * Each override here either adds project-specific pieces (split and merge, dependency display
 * modes, the properties dialog tabs) or narrows what the base builders add. Names or actions it
 * does not recognise are passed to the super implementation.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer
{
    /**
     * Binds the renderer to the UIProjectGantt bean type; the protected constructor below lets a
     * subclass pass its own type instead.
     */
    public RichProjectGanttRenderer()
    {
        super(UIProjectGantt.TYPE);
    }

    protected RichProjectGanttRenderer(FacesBean.Type type)
    {
        super(type);
    }

    /**
     * Name of the JavaScript constructor for the client-side component of this renderer; it has to
     * match the constructor defined by the gantt's client script.
     */
    @Override
    protected String getClientConstructor()
    {
        return "AdfDhtmlProjectGantt";
    }

    /**
     * A new ProjectTaskbars instance is returned on every call, so no taskbar state is shared
     * between callers through this method.
     */
    @Override
    protected Taskbars getTaskbarColumnComponent()
    {
        return new ProjectTaskbars();
    }

    /**
     * Publishes the selectedIds value to the client component. encodeGantt calls this before
     * delegating to the base encode, so the property is already attached when the client component
     * is written out.
     */
    protected void addClientProperties(UIComponent component, ClientComponent client, FacesBean bean)
            throws IOException
    {
        // A null client component cannot receive properties, so the method returns without reading
        // the attribute.
        if (client.isNull())
        {
            return;
        }
        // The value is the last selectedIds string stored by decodeUnknownKey, or an empty string
        // on a first render when nothing has been posted yet.
        client.addProperty(_selectedIDsKey, getSelectedIds(component));
    }

    /**
     * Reads the raw attribute stored under the selectedIds key name. A missing attribute maps to
     * an empty string rather than null, so the client receives a string in both cases.
     */
    private String getSelectedIds(UIComponent component)
    {
        Object o = component.getAttributes().get(_selectedIDsKey.getName());
        return null == o ? "" : (String) o;
    }

    /**
     * Project charts supply no row sizer component, and updateRowSizerComponent below
     * correspondingly does nothing when the base renderer asks for an update.
     */
    @Override
    protected Taskbars getRowSizerComponent(UIGantt gantt)
    {
        return null;
    }

    @Override
    protected void updateRowSizerComponent(UIGantt gantt)
    {
    }

    /**
     * Skin selector applied to the chart cells that hold task bars.
     */
    @Override
    protected String getTaskbarStyleClass()
    {
        return "af|dvt-gantt::taskbar-data-cell";
    }

    /**
     * Writes the hidden drawing helpers first: the horizontal and vertical guide lines, the
     * connector icon and the drag ghost. Next comes either the custom row context menu facet or
     * the default rPopup, and only after that the base subcomponents. Helper ids are built from
     * the gantt client id plus a fixed suffix, so two gantts on one page get separate elements.
     */
    @Override
    protected void renderSubcomponents(
            FacesContext context,
            RenderingContext arc,
            UIComponent component,
            String clientId) throws IOException
    {
        ResponseWriter _writer = context.getResponseWriter();
        // create HLINE_DIV
        _writer.startElement("div", component);
        // The id suffix comes from _HLINE_DIV; renaming that constant changes the id rendered for
        // this element and any lookup that relies on it.
        _writer.writeAttribute("id",
                createSubId(clientId, _HLINE_DIV),
                null);
        // Starts hidden with zero width and a one-pixel height, absolutely positioned at z-index 5
        // like the other helper divs.
        _writer.writeAttribute("style",
                "position:absolute;z-index:5;display:none;width:0px;height:1px;background:#FF6600",
                null);
        _writer.endElement("div");
        // create VLINE_DIV
        _writer.startElement("div", component);
        _writer.writeAttribute("id",
                createSubId(clientId, _VLINE_DIV),
                null);
        // Counterpart of the horizontal line: one pixel wide and zero high, also hidden and at the
        // same z-index.
        _writer.writeAttribute("style",
                "position:absolute;z-index:5;display:none;width:1px;height:0px;background:#FF6600",
                null);
        _writer.endElement("div");
        // create connector
        String _img = CoreRenderer.toUri(
                                FileUtils.getImagesDirectory(context)) +
                                "gantt/connectorIcon.png"; // NOI18N
        // The connector shows connectorIcon.png from the gantt images directory, resolved through
        // FileUtils and CoreRenderer.toUri, as a 12 by 12 pixel background image on a hidden div.
        _writer.startElement("div", component);
        _writer.writeAttribute("id",
               createSubId(clientId, _CONNECTOR_DIV),
               null);
        _writer.writeAttribute("style",
               "position:absolute;z-index:5;display:none;width:12px;height:12px;background-image:url(" + _img + ")",
               null);
        _writer.endElement("div");

        // The ghost is written after the three helper divs and before any popup markup.
        renderGhost(context, clientId);

        // a custom chart row context menu replaces the default one
        UIGantt _gantt = (UIGantt)component;
        // When the page supplies a customChartRowContextMenu facet it is encoded as is and no
        // default popup is created. renderAdditionalAttributes writes the same facet's id, so both
        // methods test the same facet.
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
            // The default popup is built once and added to the gantt's children, so later renders
            // find it by rPopup and only re-encode it. If both of its items are filtered out it is
            // never attached, and each render builds and discards a fresh empty popup.
            if (_popup == null)
            {
                _popup = new RichPopup();
                // Immediate content delivery puts the menu markup into this response rather than
                // deferring it until the popup opens.
                _popup.setContentDelivery("immediate");
                _popup.setId(_ROW_POPUP_ID);
                RichMenu _menu = new RichMenu();
                _popup.getChildren().add(_menu);
                List<UIComponent> _children = _menu.getChildren();

                // A null featuresOff array becomes an empty list, so the contains checks below
                // need no null guard.
                List<String> _featuresOff =
                    Arrays.asList(_gantt.getFeaturesOff() != null ?
                                  _gantt.getFeaturesOff() :
                                  new String[0]);
                // Create appears only when edit is not switched off and a data change listener
                // exists; createTaskMenu in featuresOff can still remove it on its own.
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
                // Paste is governed only by the clipboard switch and, unlike create, does not
                // require a data change listener.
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
                // An empty menu is not attached: with featuresOff holding both edit and clipboard,
                // _children stays empty and nothing is encoded for the default popup.
                if (_children.size() > 0)
                {
                    // Adding the popup to the gantt's children before encoding gives it a place in
                    // the component tree, which is what lets findComponent return it on the next
                    // render.
                    _gantt.getChildren().add(_popup);
                    encodeChildInContext(context, arc, _gantt, _popup);
                }
            }
            else
            {
                // Popup kept from an earlier render; its items are not rebuilt, so a featuresOff
                // change after the first render leaves them as they were.
                encodeChildInContext(context, arc, _gantt, _popup);
            }
        }
        // Base subcomponents are written after all the project-specific ones.
        super.renderSubcomponents(context, arc, component, clientId);
    }

    /**
     * Writes the drag ghost as an absolutely positioned, hidden outer div holding a full-width
     * inner div pinned to the leading edge. Both elements are started with a null component.
     */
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
        // In right-to-left rendering the inner div is anchored with right instead of left;
        // left-to-right produces the style position:absolute;top:0px;left:0px;width:100%;.
        if (_ctx.isRightToLeft())
        {
            _style += "right:";
        }
        else
        {
            _style += "left:";
        }
        _style += "0px;width:100%;";
        _writer.writeAttribute("style", _style, null);

        // placeholder attribute on the inner div
        _writer.writeAttribute("up", "ed", null);
        // The inner div closes first and then the outer ghost div, keeping the element nesting
        // balanced.
        _writer.endElement("div");
        _writer.endElement("div");
    }

    /**
     * Disables the project-only controls that act on a selected task: the indent and outdent
     * buttons, the split button and the split menu item. It then runs the base version for the
     * shared controls. encodeGantt calls it when the model has no rows, before the base encode
     * runs.
     */
    static void disableTaskSelectionButtonsAndMenuItems(FacesContext context, UIGantt gantt)
    {
        // A control is absent when its feature was switched off, so every lookup is null-checked
        // before the control is disabled.
        UIComponent _indent = gantt.findComponent("_bIndent"); // NOI18N
        if (_indent != null)
            GanttUtils.setDisabled(_indent, true);
        UIComponent _outdent = gantt.findComponent("_bOutdent"); // NOI18N
        if (_outdent != null)
            GanttUtils.setDisabled(_outdent, true);
        UIComponent _split = gantt.findComponent(_SPLIT_BUTTON_ID);
        if (_split != null)
            GanttUtils.setDisabled(_split, true);
        // The split menu item is looked up as a RichCommandMenuItem and disabled directly rather
        // than through GanttUtils.setDisabled.
        RichCommandMenuItem _splitItem = (RichCommandMenuItem)gantt.findComponent("_split");
        if (_splitItem != null)
            _splitItem.setDisabled(true);
        // Static methods are hidden, not overridden, so the base class's method of the same name
        // has to be called explicitly to cover the shared buttons and menu items.
        RichGanttRenderer.disableTaskSelectionButtonsAndMenuItems(context, gantt);
    }

    /**
     * Adds project labels to the base map of translated strings sent to the client: times,
     * duration, completion, accessibility summaries, split text and dialog labels. The base map is
     * modified in place, so it must be mutable. The short keys must stay unchanged unless every
     * reader of the map changes with them.
     */
    @Override
    protected Map<String, String> getClientResources(RenderingContext arc)
    {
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

    /**
     * Accessible label for the whole chart, taken from the project-specific resource key.
     */
    @Override
    protected String getAriaLabel(RenderingContext arc)
    {
        return arc.getTranslatedString("af_dvt_gantt.ACC_LABEL_PROJECT_GANTT"); // NOI18N
    }

    /**
     * After the base attributes, writes rcrcm carrying the component id, not the client id, of a
     * custom row context menu facet; without the facet no attribute is written.
     */
    @Override
    protected void renderAdditionalAttributes(
            FacesContext context,
            RenderingContext arc,
            UIComponent component,
            String clientId)
            throws IOException
    {
        super.renderAdditionalAttributes(context, arc, component, clientId);
        UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
        if (_replaceChartRowContextMenu != null)
        {
            ResponseWriter _writer = context.getResponseWriter();
            _writer.writeAttribute("rcrcm", _replaceChartRowContextMenu.getId(), null); // NOI18N
        }
    }

    /**
     * Prepares state before the base encode. An empty model disables the selection-dependent
     * controls, the export phase listener is registered, and the selectedIds property is added to
     * the client component. Because these steps run first, the base encode sees the updated
     * controls and client properties.
     */
    @Override
    protected void encodeGantt(FacesContext context, RenderingContext renderingContext,
            UIComponent component, ClientComponent clientComponent,
            FacesBean facesBean, boolean isPPR) throws IOException
    {
        UIGantt _gantt = (UIGantt)component;
        // ModelUtils.toTreeModel takes the gantt's raw value and returns a TreeModel over it, so
        // the row count check works for any supported value type.
        TreeModel _model = ModelUtils.toTreeModel(_gantt.getValue());
        // Only the top-level row count is checked; a model with at least one row disables nothing
        // here.
        if (_model.getRowCount() == 0)
        {
            disableTaskSelectionButtonsAndMenuItems(context, _gantt);
        }
        // Runs on every encode; registerExportPhaseListener itself keeps the listener from being
        // added a second time.
        registerExportPhaseListener();
        addClientProperties(component, clientComponent, facesBean);
        super.encodeGantt(context, renderingContext, component, clientComponent, facesBean, isPPR);
    }

    /**
     * Adds a ct_conv attribute holding the client-side conversion of the completedThrough
     * converter, alongside the converters the base class writes. Only a converter that implements
     * ClientConverter produces output; a server-only converter is skipped.
     */
    @Override
    protected void setupClientConverters(FacesContext context, ResponseWriter _writer, UIGantt _gantt)
            throws IOException
    {
        super.setupClientConverters(context, _writer, _gantt);
        Converter completeThroughConverter = GanttUtils.getAttributeConverter(_gantt, "completedThrough");
        if ((completeThroughConverter !=null) && (completeThroughConverter instanceof ClientConverter))
        {
            _writer.writeAttribute(_COMPLETE_THROUGH_CONVERTER,
                    ((ClientConverter)completeThroughConverter).getClientConversion(context, _gantt),
                    null);
        }
    }

    /**
     * In project charts task selection is tied to isRowSelectionDisabled, so every builder here
     * that checks isTaskSelectionDisabled follows the gantt's row selection rule.
     */
    @Override
    protected boolean isTaskSelectionDisabled(UIGantt gantt)
    {
        return isRowSelectionDisabled(gantt);
    }

    /**
     * Builds the Task menu from a space-separated layout string, adding each recognised item or
     * group in the order the names appear. A square bracket at the start or end of a token is
     * stripped, so '[createTaskMenu updateTaskMenu] indentingMenu' yields createTaskMenu,
     * updateTaskMenu and indentingMenu. Unknown names are ignored.
     */
    @Override
    protected RichMenu getTaskMenuLayout(UIGantt gantt, List<String> featuresOff, String layout)
    {
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        RichMenu _taskMenu = new RichMenu();
        _taskMenu.setId(_TASK_MENU_ID);
        setTextAndAccessKey(_taskMenu,
                        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK")); // NOI18N
        List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

        // Read once, so every branch applies the same selection rule for the whole layout.
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        // Splitting on a single space means two consecutive spaces produce an empty token, which
        // matches no branch and adds nothing.
        List<String> layoutList = Arrays.asList(layout.split(" "));

        // the create and update items share one group
        UIXGroup _groupTaskMenu = new UIXGroup();
        // Create and update share this one group, so a layout listing both puts them side by side
        // in the same menu section.
        List<UIComponent> _groupTaskMenuChildren = _groupTaskMenu.getChildren();
        for (String layoutName : layoutList)
        {
            // Leading and trailing brackets are stripped independently, so tokens like
            // '[indentingMenu' and 'linkingMenu]' both resolve, and a bracket pair may span
            // several tokens.
            if (layoutName.startsWith("["))
            {
                layoutName = layoutName.substring(1);
            }
            if (layoutName.endsWith("]"))
            {
                layoutName = layoutName.substring(0, layoutName.length() - 1);
            }
            // createTaskMenu and the shared createTaskMT switch each hide the create item, but the
            // shared group is still added whenever edit is on and a listener exists.
            if ("createTaskMenu".equals(layoutName))
            {
                if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null)
                {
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
                    // The shared group is added to the menu even when the create item was filtered
                    // out, so it may be empty.
                    _taskMenuChildren.add(_groupTaskMenu);
                }
            }
            else if ("updateTaskMenu".equals(layoutName))
            {
                if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null)
                {
                    // Update additionally requires task selection to be enabled, unlike create.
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
                // Indent and outdent come as a pair in their own group; indenting, indentingMenu
                // or indentingMenus in featuresOff removes both items.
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
                // Link and unlink form one group; linking, linkingMenu or linkingMenus in
                // featuresOff removes both items.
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
                // Split and merge use _SPLIT_MENUITEM_ID and _MERGE_MENUITEM_ID, whose values are
                // the ids that disableTaskSelectionButtonsAndMenuItems and the chart popup
                // builders look up.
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
                // Properties needs only task selection and its own switches; it does not check for
                // a data change listener.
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
        // The menu is returned as built, empty if no layout name matched or every item was
        // filtered.
        return _taskMenu;
    }

    /**
     * Suffixes passed to createSubId for the hidden helper divs written by renderSubcomponents and
     * renderGhost.
     */
    private static final String _HLINE_DIV = "hline";
    private static final String _VLINE_DIV = "vline";
    private static final String _CONNECTOR_DIV = "connector";
    private static final String _GHOST_DIV = "ghost";
    /**
     * Table popup group ids. populateTablePopupMenu finds and removes groups by these same strings
     * before rebuilding, so each must be unique within the menu.
     */
    private static final String _TABLE_POPUP_GROUP1_ID = "tablePopupGroup1";
    private static final String _TABLE_POPUP_GROUP2_ID = "tablePopupGroup2";
    private static final String _TABLE_POPUP_GROUP3_ID = "tablePopupGroup3";
    private static final String _TABLE_POPUP_GROUP4_ID = "tablePopupGroup4";
    /**
     * Chart popup group ids. populateChartPopupMenu removes the groups carrying these ids before
     * rebuilding, which is why every chart popup builder sets them on its groups.
     */
    private static final String _CHART_POPUP_GROUP1_ID = "chartPopupGroup1";
    private static final String _CHART_POPUP_GROUP2_ID = "chartPopupGroup2";
    private static final String _CHART_POPUP_GROUP3_ID = "chartPopupGroup3";
    private static final String _CHART_POPUP_GROUP4_ID = "chartPopupGroup4";
    private static final String _CHART_POPUP_GROUP5_ID = "chartPopupGroup5";
    private static final String _CHART_POPUP_GROUP6_ID = "chartPopupGroup6";
    /**
     * Name of the attribute that setupClientConverters writes for the completedThrough client
     * converter.
     */
    private static final String _COMPLETE_THROUGH_CONVERTER  = "ct_conv";
    /**
     * Ids of the dependency display submenu and its three radio items; addToggleMenuItems,
     * showHideDependencyLines and selectDependencyItem use the same values as literals.
     */
    private static final String _DEPENDENCY_LINES_MENUITEM_ID = "_dpLn";
    private static final String _DEPENDENCY_AS_LINES_MENUITEM_ID = "_dpAsLn";
    private static final String _DEPENDENCY_AS_MENU_MENUITEM_ID = "_dpAsMn";
    private static final String _DEPENDENCY_NONE_MENUITEM_ID = "_dpNone";

    // chart row context popup menu items
    private static final String _ROW_POPUP_ID = "rPopup";
    /**
     * Ids of the create and paste items in the default row context popup.
     */
    private static final String _ROW_CREATE_POPUP_ID = "_rcp";
    private static final String _ROW_PASTE_POPUP_ID = "_rpp";

    /**
     * Shared by addClientProperties, getSelectedIds and decodeUnknownKey, so a value posted under
     * this name is sent back to the client on the next render.
     */
    private static PropertyKey _selectedIDsKey = PropertyKey.createPropertyKey("selectedIds");


    /**
     * Ids of controls in the properties dialog; getSplitTaskPanel and getGeneralPanel set the same
     * values as literals.
     */
    static final String _ADA_MERGE_BUTTON_ID = "_adaMerge";
    static final String _ADA_SPLIT_BUTTON_ID = "_adaSplit";
    static final String _ADA_SPLIT_TABLE_ID = "_adaSplitTable";
    static final String _ADA_START_INPUTDATE_ID = "_adaStartDate";
    static final String _ADA_END_INPUTDATE_ID = "_adaEndDate";
    static final String _ADA_PC_ID = "_adaPc";
    // Split/Merge button ids
    static final String _SPLIT_BUTTON_ID = "_bSplit";
    /**
     * The split menu item id is also looked up by literal in
     * disableTaskSelectionButtonsAndMenuItems, and the merge id by literal in the chart popup
     * builders.
     */
    static final String _SPLIT_MENUITEM_ID = "_split";
    static final String _MERGE_MENUITEM_ID = "_merge";
    /**
     * Id of the Task menu; getTaskMenuLayout uses this constant while getTaskMenu sets the same
     * value as a literal.
     */
    private static final String _TASK_MENU_ID = "_taskMenu";
    private static final String _ADA_SPLIT_ID = "_adaSplitP";
    private static final String _ADA_DEPENDENCIES_ID = "_adaDepP";
    /**
     * Action names that match the actionType values compared in getDataChangeEvent and
     * handleActionCommand.
     */
    private static final String _ACTION_SPLIT = "split";
    private static final String _ACTION_MERGE = "merge";
    private static final String _ACTION_PERCENTCOMPLETE = "pcResize";
    private static final String _ACTION_CM_CREATE = "cmCreate";
    private static final String _ACTION_CM_PASTE = "cmPaste";
    /**
     * Ids of chart and table popup items, also written as literals where those items are created.
     */
    private static final String _SPLIT_CHART_POPUP_ID = "_cpSplit";
    private static final String _MERGE_CHART_POPUP_ID = "_cpMerge";
    private static final String _VIEWSELECTED_TABLE_POPUP_ID = "_tpVs";
    private static final String _ACTION_DEPENDENCY_LINES = "dependency_lines";
    private static final String _ACTION_DEPENDENCY_MENU = "dependency_menu";
    private static final String _ACTION_DEPENDENCY_NONE = "dependency_none";

  /**
   * Builds the default Task menu with up to five groups in a fixed order: create and update,
   * indent and outdent, link and unlink, split and merge, then properties. With createChildren
   * false, only the titled empty menu is returned. Each group checks featuresOff, the data change
   * listener and the selection rule separately, so switching off one feature leaves the others
   * untouched.
   */
  @Override
  protected RichMenu getTaskMenu(final UIGantt gantt, final List<String> featuresOff,
                                 final boolean createChildren) {

    RenderingContext _arc = RenderingContext.getCurrentInstance();
    RichMenu _taskMenu = new RichMenu();
    _taskMenu.setId("_taskMenu");
    setTextAndAccessKey(_taskMenu, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
    List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();
    // Update, indent, link, split and properties are withheld when task selection is disabled;
    // create is not.
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    if (createChildren) {

      // Edit group: edit switched off, or no data change listener, removes create and update
      // together.
      if (!featuresOff.contains("edit") && gantt.getDataChangeListener() != null) {
        // create group containing menus related to create and update task.

        UIXGroup _group1 = new UIXGroup();
        List<UIComponent> _group1Children = _group1.getChildren();

        // createTaskMenu hides only this menu item, while createTaskMT is also checked by the
        // toolbar builders and hides the create button there too.
        if (!featuresOff.contains("createTaskMenu") && !featuresOff.contains("createTaskMT")) {
          _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), null, "_create", null, false, false);
        }

        if (!featuresOff.contains("updateTaskMenu") && !featuresOff.contains("updateTaskMT") && !_taskSelectionDisabled) {
          _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), null, "_update", null, false, true);
        }

        // The group is added even if both items were filtered, which can leave an empty group in
        // the menu.
        _taskMenuChildren.add(_group1);
      }

      // indentingMenus is also checked by the toolbar builders, while indentingMenu affects only
      // this menu.
      if (!featuresOff.contains("indenting") && !featuresOff.contains("indentingMenu") && !featuresOff.contains("indentingMenus") &&
          gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to indenting tasks.

        UIXGroup _group2 = new UIXGroup();
        List<UIComponent> _group2Children = _group2.getChildren();

        // Indent Menu
        _addMenuItemIntoParentMenu(_group2Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), null, "_indent", null, false, true, -1, true);

        // Outdent Menu
        _addMenuItemIntoParentMenu(_group2Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), null, "_outdent", null, false, true, -1, true);

        _taskMenuChildren.add(_group2);
      }

      // Linking follows the same pattern: linking or linkingMenus switch off both menu and toolbar
      // entries, linkingMenu only the menu.
      if (!featuresOff.contains("linking") && !featuresOff.contains("linkingMenu") &&
          !featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        //create group containing menus related linking tasks.

        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();

        // Link Menu
        _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);

        // UnLink Menu
        _addMenuItemIntoParentMenu(_group3Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);

        _taskMenuChildren.add(_group3);

      }

      // Split and merge use the literal ids _split and _merge; the chart popup builders read
      // _merge's disabled flag to decide whether their merge item is enabled.
      if (!featuresOff.contains("split") && !featuresOff.contains("splittingMenu") &&
          !featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to task splitting
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

        // Split Menu
        _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);

        // Merge Menu
        _addMenuItemIntoParentMenu(_group4Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);

        _taskMenuChildren.add(_group4);
      }

      // Properties is the one group here shown without a data change listener.
      if (!featuresOff.contains("properties") && !featuresOff.contains("propertiesMenu") && !_taskSelectionDisabled) {
        // Properties Menu
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren();
        _addMenuItemIntoParentMenu(_group5Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), null, "_prop", null, false, true, -1, true);
        _taskMenuChildren.add(_group5);
      }


    }
    // Returned even when empty; getMenuBar and addAllMenuBar add it only if it has children.
    return _taskMenu;

  }

  /**
   * Builds the default menu bar, unless a menuBarLayout is set, in which case the layout method
   * builds it. The edit menu is left out only when undo, clipboard and edit are all off, when
   * editMenu is off, or when there is no listener. With featuresOff {undo, clipboard} it still
   * appears because edit is on. The view menu uses the same rule over view, legend, zoom, print
   * and dependencyLines, plus viewMenu.
   */
  @Override
  protected RichMenuBar getMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
                                   UIComponent customMenuBar) {
    if (gantt.getMenuBarLayout() != null) {
            return getMenuBarLayout(context, treeTable, gantt, legend, customMenuBar);
        }
        // A null featuresOff array becomes an empty list so every check below can call contains
        // directly.
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null? gantt.getFeaturesOff() : new String[]{}));
        String _clientId = gantt.getClientId(context);
        // The menu bar gets id mb, the id updateLinkUnlink uses to add it as a partial target.
        RichMenuBar _menuBar = new GanttMenuBar(_clientId);
        _menuBar.setId("mb");
        // Add in the Task menu
        if (!_featuresOff.contains("taskMenu")) {
            // getTaskMenu is called with createChildren true, so every permitted group is built
            // now.
            RichMenu _taskMenu = getTaskMenu(gantt, _featuresOff, true);
            List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

            // A Task menu with no groups is dropped rather than shown empty.
            if (_taskMenuChildren.size() > 0) {
                _menuBar.getChildren().add(_taskMenu);
            }
        }

        if ((!_featuresOff.contains("undo") || !_featuresOff.contains("clipboard") ||
            !_featuresOff.contains("edit")) && !_featuresOff.contains("editMenu") &&
            gantt.getDataChangeListener() != null) {

            // getEditMenu is inherited; its result is added without a child-count check, unlike
            // the task and view menus.
            RichMenu _editMenu = getEditMenu(gantt, true);
            _menuBar.getChildren().add(_editMenu);

        }

        // View menu
        if ((!_featuresOff.contains("view") || !_featuresOff.contains("legend") || !_featuresOff.contains("zoom") ||
            !_featuresOff.contains("print") || !_featuresOff.contains("dependencyLines")) && !_featuresOff.contains("viewMenu"))
        {
            RichMenu _viewMenu = getViewMenu(context, treeTable, legend, gantt);
            // getViewMenu may return null or an empty menu; both are skipped.
            if (_viewMenu != null && _viewMenu.getChildCount() > 0) {
                _menuBar.getChildren().add(_viewMenu);
            }
        } // End View menu

        // User menus are merged last, after the built-in menus are in place.
        if (customMenuBar != null) {
            // merge user defined menubar and menu items.
            mergeUserMenuBar(gantt, _menuBar, customMenuBar);
        }

        return _menuBar;
  }


  /**
   * Handles one token of a menuBarLayout. The Task menu, single items and item groups are added
   * straight into menuBar. Any other token is looked up as a gantt facet and added if present. The
   * returned menu is the Task menu for the taskMenu token and a fresh empty RichMenu otherwise.
   */
  @Override
  protected RichMenu addOtherMenuBarLayoutContent(String layoutName, boolean createChildren, FacesContext context, UIGantt gantt, Legend legend,
    UIComponent menuBar, RichTreeTable treeTable) {

    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{}));
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    RichMenu _menu = new RichMenu();

    // The taskMenu token is skipped when taskMenu is in featuresOff; getTaskMenu builds children
    // only when createChildren is true.
    if ("taskMenu".equals(layoutName) && !_featuresOff.contains("taskMenu")) {
      _menu = getTaskMenu(gantt, _featuresOff, createChildren);
      _menu.setId("_taskMenu");
      menuBar.getChildren().add(_menu);
    } else if ("createTask".equals(layoutName)) {
      // Unlike the Task menu groups, these items are placed directly on the menu bar without an
      // enclosing group.
      if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null &&
          !_featuresOff.contains("createTaskMenu") &&  !_featuresOff.contains("createTaskMT")) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), null, "_create", null, false, false);
      }
    } else if ("updateTask".equals(layoutName)) {
      if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null &&
          !_featuresOff.contains("updateTaskMenu") &&  !_featuresOff.contains("updateTaskMT") && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), null, "_update", null, false, true);
      }
    } else if ("linkGroup".equals(layoutName)) {
      // linkGroup wraps link and unlink in a group, while the link and unlink tokens below add
      // each item alone under the same conditions.
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {

        //create group containing menus related linking tasks.
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();

        // Link Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);

        // UnLink Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);

        menuBar.getChildren().add(_group);

      }
    } else if ("link".equals(layoutName)) {
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), null, "_link", null, false, true, -1, true);
      }
    } else if ("unlink".equals(layoutName)) {
      if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingMenu") &&
          !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), null, "_unlink", null, false, true, -1, true);
      }
    } else if ("splitGroup".equals(layoutName)) {
      // splitGroup, split and merge follow the same group-versus-single pattern as the link
      // tokens.
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        // create group containing menus related to task splitting
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();

        // Split Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);

        // Merge Menu
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);

        menuBar.getChildren().add(_group);
      }
    } else if ("split".equals(layoutName)) {
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SPLIT"), null, "_split", null, false, true, -1, true);
      }
    } else if ("merge".equals(layoutName)) {
      if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingMenu") &&
          !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
        _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.MERGE"), null, "_merge", null, false, true, -1, true);
      }
    } else if ("clipboard".equals(layoutName)) {
      // Clipboard tokens check clipboard, clipboardMenu and task selection, but not the data
      // change listener.
      if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null, "_cut", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null, "_copy", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(_groupChildren, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null, "_paste", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    } else if ("cut".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null, "_cut", null, false, true, -1, true);
        }
    } else if ("copy".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null, "_copy", null, false, true, -1, true);
        }
    } else if ("paste".equals(layoutName)) {
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardMenu") && !_taskSelectionDisabled) {
            _addMenuItemIntoParentMenu(menuBar.getChildren(), _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),  null, "_paste", null, false, true, -1, true);
        }
    } else {
      // any other layout name refers to a facet of the gantt
      UIComponent menuBarChild = gantt.getFacet(layoutName);
      // A token that names no facet adds nothing.
      if (menuBarChild != null) {
        menuBar.getChildren().add(menuBarChild);
      }
    }
    // Callers receive the empty placeholder menu for every token except taskMenu.
    return _menu;
  }
  // This functionality is almost like a duplicate function of getMenuBar except that this method internally does not create
  // and add the rich menu bars. It just adds the menu items in the menubar passed to this function.
  //
  // If the underlying getMenuBar function changes in anyway, a similar change needs to be done in this function as well.
  //
  @Override
  protected void addAllMenuBar(FacesContext context, RichTreeTable treeTable, UIGantt gantt, Legend legend,
          RichMenuBar menuBar) {
      // Applies the same feature checks as getMenuBar to a menu bar supplied by the caller. No id
      // is set here and no custom menu bar is merged.
      List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null? gantt.getFeaturesOff() : new String[]{}));

      // Add in the Task menu
      if (!_featuresOff.contains("taskMenu")) {
          RichMenu _taskMenu = getTaskMenu(gantt, _featuresOff, true);
          List<UIComponent> _taskMenuChildren = _taskMenu.getChildren();

          if (_taskMenuChildren.size() > 0) {
              menuBar.getChildren().add(_taskMenu);
          }
      }
      // Add in the edit menu
      if ((!_featuresOff.contains("undo") || !_featuresOff.contains("clipboard") ||
          !_featuresOff.contains("edit")) && !_featuresOff.contains("editMenu") &&
          gantt.getDataChangeListener() != null) {

          // Same condition as in getMenuBar: the edit menu is left out only when undo, clipboard
          // and edit are all off, when editMenu is off, or when there is no data change listener.
          RichMenu _editMenu = getEditMenu(gantt, true);
          menuBar.getChildren().add(_editMenu);

      }
      // Add in the view menu
      if ((!_featuresOff.contains("view") || !_featuresOff.contains("legend") || !_featuresOff.contains("zoom") ||
          !_featuresOff.contains("print") || !_featuresOff.contains("dependencyLines")) && !_featuresOff.contains("viewMenu"))
      {
          RichMenu _viewMenu = getViewMenu(context, treeTable, legend, gantt);
          if (_viewMenu != null && _viewMenu.getChildCount() > 0) {
              menuBar.getChildren().add(_viewMenu);
          }
      } // End View menu

  }

  /**
   * Adds the Show Dependencies submenu with three radio items. The selected radio follows
   * getDependencyLinesVisible: all selects _dpAsLn, popup selects _dpAsMn, and none selects
   * _dpNone. Any other value leaves no radio selected. The gantt must be a UIProjectGantt for the
   * casts to succeed.
   */
  @Override
  protected void addToggleMenuItems(UIGantt gantt, UIXGroup group) {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{}));

    // The whole submenu is omitted when dependencyLines is in featuresOff.
    if (!_featuresOff.contains("dependencyLines")) {
        // Show Dependencies menu
        RichMenu _dependencyMenu = new RichMenu();
        _dependencyMenu.setId("_dpLn");
        _dependencyMenu.setText(_arc.getTranslatedString("af_dvt_gantt.MENUBAR.SHOWDEPENDENCIES"));
        UIXGroup _group1 = new UIXGroup();
        List<UIComponent> _group1Children = _group1.getChildren();
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.ASLINES"), null, "_dpAsLn", "radio", 
            "all".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.ASMENUITEMS"), null, "_dpAsMn", "radio", 
            "popup".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        _addMenuItemIntoParentMenu(_group1Children, _arc.getTranslatedString("af_dvt_gantt.MENUBAR.NONE"), null, "_dpNone", "radio", 
            "none".equals(((UIProjectGantt) gantt).getDependencyLinesVisible()), false);
        // The radio items sit in their own group inside the submenu, and the submenu goes into the
        // caller's group.
        _dependencyMenu.getChildren().add(_group1);
        group.getChildren().add(_dependencyMenu);

    }
    // End Show Dependencies menu

  }

    /**
     * Builds the default toolbar in a fixed order: edit group, print button, clipboard group, undo
     * and filter group, indent/split/link group, legend toggle, zoom group, then any custom
     * toolbar merged in. When a toolBarLayout is set, the layout method is used instead. The undo
     * and indent groups are added even if they end up empty.
     */
    @Override
    protected RichToolbar getToolbar(
        FacesContext context,
        RenderingContext arc,
        UIGantt gantt,
        RichSelectOneChoice zoom,
        RichSelectOneChoice filter,
        Legend legend,
        UIComponent customToolbar
    ) {
        if (gantt.getToolBarLayout() != null) {
            return getToolbarLayout(context, arc, gantt, zoom, filter, legend);
        }

        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        // Edit, delete, clipboard, indent, split and link buttons are withheld when task selection
        // is disabled; create, print, undo, filter, legend and zoom are not.
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        String _clientId = gantt.getClientId(context);
        // The toolbar id tb is what updateLinkUnlink adds as a partial target after a link or
        // unlink.
        RichToolbar _toolbar = new GanttToolbar(_clientId);
        _toolbar.setId("tb");
        List<UIComponent> _children = _toolbar.getChildren();

        // The edit group requires edit on and a data change listener; createTaskToolbar or
        // createTaskMT hides create alone.
        if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null) {
            UIXGroup _group1 = new UIXGroup();
            List<UIComponent> _group1Children = _group1.getChildren();

            if (!_featuresOff.contains("createTaskToolbar") && !_featuresOff.contains("createTaskMT")) {
                // Create is passed false for the flag that edit, delete and the other
                // selection-based buttons receive as true.
                _addToolbarButtonUnified(context, arc, _group1Children, "new-task", "_bCreate", false, "af_dvt_gantt.TOOLTIP.CREATE");
            }

            if (!_taskSelectionDisabled) {
                if (!_featuresOff.contains("updateTaskToolbar") && !_featuresOff.contains("updateTaskMT")) {
                    _addToolbarButtonUnified(context, arc, _group1Children, "edit", "_bEdit", true, "af_dvt_gantt.TOOLTIP.EDIT", true);
                }

                if (!_featuresOff.contains("deleteToolbar") && !_featuresOff.contains("deleteMenus")) {
                    _addToolbarButtonUnified(context, arc, _group1Children, "delete", "_bDelete", true, "af_dvt_gantt.TOOLTIP.DELETE", true);
                }
            }

            _children.add(_group1);
        }

        // Print depends on a gantt action listener rather than a data change listener.
        if (!_featuresOff.contains("print") && !_featuresOff.contains("printToolbar") && gantt.getGanttActionListener() != null) {
            _addPrintButtonUnified(context, arc, _children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
        }

        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            UIXGroup _group2 = new UIXGroup();
            List<UIComponent> _group2Children = _group2.getChildren();

            _addToolbarButtonUnified(context, arc, _group2Children, "cut", "_bCut", true, "af_dvt_gantt.MENUBAR.CUT", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "copy", "_bCopy", true, "af_dvt_gantt.MENUBAR.COPY", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "paste", "_bPaste", true, "af_dvt_gantt.MENUBAR.PASTE", true);

            _children.add(_group2);
        }

        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();

        if (!_featuresOff.contains("undo") && !_featuresOff.contains("undoToolbar")) {
            _addToolbarButtonUnified(context, arc, _group3Children, "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
            _addToolbarButtonUnified(context, arc, _group3Children, "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
        }

        // The filter choice is the component passed in by the caller and is added to this group
        // unchanged.
        if (!_featuresOff.contains("filter")) {
            _group3Children.add(filter);
        }

        _children.add(_group3);

        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

        if (!_featuresOff.contains("indenting") && !_featuresOff.contains("indentingToolbar") && !_featuresOff.contains("indentingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);
            _addToolbarButtonUnified(context, arc, _group4Children, "outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT", true);
        }

        if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingToolbar") && !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "split", "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }

        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingToolbar") && !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "link", "_bLink", true, "af_dvt_gantt.POPUP.LINKTASK", true);
            _addToolbarButtonUnified(context, arc, _group4Children, "unlink", "_bUnlink", true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }

        _children.add(_group4);

        // The legend toggle is created and then marked selected to match legend.isVisible, so its
        // state mirrors the legend on each render.
        if (legend != null && !_featuresOff.contains("legend") && !_featuresOff.contains("legendToolbar")) {
            UIComponent _legendButton = _addToolbarButtonUnified(context, arc, _children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
            GanttUtils.setSelected(_legendButton, legend.isVisible());
        }

        if (!_featuresOff.contains("zoom")) {
            UIXGroup _group5 = new UIXGroup();
            List<UIComponent> _group5Children = _group5.getChildren();

            // The zoom-in and zoom-out flags come from getZoomInState and getZoomOutState and are
            // passed where other buttons receive a constant.
            boolean _zoominState = getZoomInState(gantt);
            boolean _zoomoutState = getZoomOutState(gantt);

            if (!_featuresOff.contains("zoomToolbar")) {
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomin", "_bZi", _zoominState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomout", "_bZo", _zoomoutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
            }

            // zoomToToolbar hides only the zoom level choice, zoomToolbar hides only the two
            // buttons, and zoom hides the whole group.
            if (!_featuresOff.contains("zoomToToolbar")) {
                _group5Children.add(zoom);
            }

            _children.add(_group5);
        }

        // The custom toolbar is merged after all built-in groups exist.
        if (customToolbar != null) {
            mergeUserToolbar(_toolbar, customToolbar);
        }

        return _toolbar;
    }

    /**
     * Handles the project tokens of a toolBarLayout and returns true when it recognised the token,
     * so the caller can fall back to base handling on false. Group tokens add a group built by
     * getToolbarGroup, passing null as its groupChildren argument. Single-item tokens add one
     * button through addItemToolbar.
     */
    @Override
    protected boolean addOtherToolbarLayoutItem(
        String layoutName,
        List<UIComponent> _children,
        FacesContext context,
        RenderingContext arc,
        UIGantt gantt,
        RichSelectOneChoice filter
    ) {
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();

        if ("clipboard".equals(layoutName)) {
            if (_groupChildren.size() > 0) {
                _children.add(_group);
                _group = new UIXGroup();
                _groupChildren = _group.getChildren();
            }
 
            // getToolbarGroup may return an empty group, which is still added to the toolbar.
            _children.add(getToolbarGroup("clipboard", _featuresOff, null, _taskSelectionDisabled, context, arc, gantt));
            return true;
        }
        if ("undoFilterGroup".equals(layoutName)) {
            if (_groupChildren.size() > 0) {
                _children.add(_group);
                _group = new UIXGroup();
                _groupChildren = _group.getChildren();
            }
        
            _children.add(getUndoFilterToolbarGroup(_featuresOff, filter, context, arc));
            return true;
        }
        if ("indentSplitLinkGroup".equals(layoutName)) {
            if (_groupChildren.size() > 0) {
                _children.add(_group); 
                _group = new UIXGroup();
                _groupChildren = _group.getChildren();
            }
        
            _children.add(getToolbarGroup("indentSplitLinkGroup", _featuresOff, null, _taskSelectionDisabled, context, arc, gantt));
            return true;
        }
        if ("splitGroup".equals(layoutName)) {
            if (_groupChildren.size() > 0) {
                _children.add(_group);
                _group = new UIXGroup();
                _groupChildren = _group.getChildren();
            }
 
            _children.add(getToolbarGroup("splitGroup", _featuresOff, null, _taskSelectionDisabled, context, arc, gantt));
            return true;
        }
        if ("linkGroup".equals(layoutName)) {
            if (_groupChildren.size() > 0) {
                _children.add(_group);
                _group = new UIXGroup();
                _groupChildren = _group.getChildren();
            }
 
            _children.add(getToolbarGroup("linkGroup", _featuresOff, null, _taskSelectionDisabled, context, arc, gantt));
            return true;
        }

        if ("createTask".equals(layoutName)) {
            // createTask passes false in place of the selection flag, so the create button ignores
            // a disabled selection; every other single item passes the real flag.
            addItemToolbar("createTask", _featuresOff, _children, false, context, arc, gantt);
            return true;
        }
        if ("updateTask".equals(layoutName)) {
            addItemToolbar("updateTask", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }
        if ("delete".equals(layoutName)) {
            addItemToolbar("delete", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }

        if ("cut".equals(layoutName)) {
            addItemToolbar("cut", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }
        if ("copy".equals(layoutName)) {
            addItemToolbar("copy", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }
        if ("paste".equals(layoutName)) {
            addItemToolbar("paste", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }

        if ("split".equals(layoutName)) {
            addItemToolbar("split", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }

        if ("link".equals(layoutName)) {
            addItemToolbar("link", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }
        if ("unlink".equals(layoutName)) {
            addItemToolbar("unlink", _featuresOff, _children, _taskSelectionDisabled, context, arc, gantt);
            return true;
        }

        // Unrecognised tokens return false and are left to the caller.
        return false;
    }

    /**
     * Writes the default toolbar content into a caller-supplied list, using the same conditions
     * and order as the body of getToolbar but without the id and the custom toolbar merge. A
     * change to one of the two has to be copied to the other for the layout and non-layout
     * toolbars to stay alike.
     */
    @Override
    protected void addAllToolbar(
        List<UIComponent> children,
        Legend legend,
        RichSelectOneChoice zoom,
        RichSelectOneChoice filter,
        FacesContext context,
        RenderingContext arc,
        UIGantt gantt
    ) {
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        // Edit group: the same checks as getToolbar, including create ignoring the selection rule.
        if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null) {
            UIXGroup _group1 = new UIXGroup();
             List<UIComponent> _group1Children = _group1.getChildren();

             if (!_featuresOff.contains("createTaskToolbar") && !_featuresOff.contains("createTaskMT")) {
                 _addToolbarButtonUnified(context, arc, _group1Children, "new-task", "_bCreate", false, "af_dvt_gantt.TOOLTIP.CREATE");
             }

             if (!_taskSelectionDisabled) {
                 if (!_featuresOff.contains("updateTaskToolbar") && !_featuresOff.contains("updateTaskMT")) {
                     _addToolbarButtonUnified(context, arc, _group1Children, "edit", "_bEdit", true, "af_dvt_gantt.TOOLTIP.EDIT", true);
                 }

                 if (!_featuresOff.contains("deleteToolbar") && !_featuresOff.contains("deleteMenus")) {
                     _addToolbarButtonUnified(context, arc, _group1Children, "delete", "_bDelete", true, "af_dvt_gantt.TOOLTIP.DELETE", true);
                 }
             }

             children.add(_group1); 
        }

        if (!_featuresOff.contains("print") && !_featuresOff.contains("printToolbar") && gantt.getGanttActionListener() != null) {
            _addPrintButtonUnified(context, arc, children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
        }

        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            UIXGroup _group2 = new UIXGroup();
            List<UIComponent> _group2Children = _group2.getChildren();

            _addToolbarButtonUnified(context, arc, _group2Children, "cut", "_bCut", true, "af_dvt_gantt.MENUBAR.CUT", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "copy", "_bCopy", true, "af_dvt_gantt.MENUBAR.COPY", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "paste", "_bPaste", true, "af_dvt_gantt.MENUBAR.PASTE", true);

            children.add(_group2); 
        }

        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();

        if (!_featuresOff.contains("undo") && !_featuresOff.contains("undoToolbar")) {
            _addToolbarButtonUnified(context, arc, _group3Children, "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
            _addToolbarButtonUnified(context, arc, _group3Children, "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
        }

        if (!_featuresOff.contains("filter")) {
            _group3Children.add(filter);
        }

        children.add(_group3);

        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

        // Indent buttons need indenting, indentingToolbar and indentingMenus all absent from
        // featuresOff, plus a data change listener and task selection.
        if (!_featuresOff.contains("indenting") &&
                                    !_featuresOff.contains("indentingToolbar") && !_featuresOff.contains("indentingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);
            _addToolbarButtonUnified(context, arc, _group4Children, "outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT", true);
        }

        if (!_featuresOff.contains("split") && !_featuresOff.contains("splittingToolbar") && !_featuresOff.contains("splittingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "split", "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }

        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingToolbar") && !_featuresOff.contains("linkingMenus") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            _addToolbarButtonUnified(context, arc, _group4Children, "link", "_bLink", true, "af_dvt_gantt.POPUP.LINKTASK", true);
            _addToolbarButtonUnified(context, arc, _group4Children, "unlink", "_bUnlink", true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }

        children.add(_group4);

        if (legend != null && !_featuresOff.contains("legend") && !_featuresOff.contains("legendToolbar")) {
            UIComponent _legendButton = _addToolbarButtonUnified(context, arc, children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
            GanttUtils.setSelected(_legendButton, legend.isVisible());
        }

        if (!_featuresOff.contains("zoom")) {
            UIXGroup _group5 = new UIXGroup();
            List<UIComponent> _group5Children = _group5.getChildren();

            boolean _zoominState = getZoomInState(gantt);
            boolean _zoomoutState = getZoomOutState(gantt);

            if (!_featuresOff.contains("zoomToolbar")) {
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomin", "_bZi", _zoominState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomout", "_bZo", _zoomoutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
            }

            if (!_featuresOff.contains("zoomToToolbar")) {
                _group5Children.add(zoom);
            }

            children.add(_group5);
        }
    }

  /**
   * Adds a single toolbar button for one layout token, applying the same feature switches as the
   * grouped builders. Tokens it does not know, such as undo or zoom, go to the base class.
   */
  @Override
  protected void addItemToolbar(String layoutName,
    List<String> featuresOff, List<UIComponent> children,
    boolean taskSelectionDisabled,
    FacesContext _context, RenderingContext _rc, UIGantt gantt)
  {
    if("link".equals(layoutName))
    {
      // Link and unlink share the linking, linkingToolbar and linkingMenus switches, the listener
      // check and the selection check.
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          if(!taskSelectionDisabled)
          {
            // add Link button
            // first child of links
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "link",
                                     "_bLink", true,
                                     "af_dvt_gantt.POPUP.LINKTASK", true);
          }
        }
      }
    }
    else if("unlink".equals(layoutName))
    {
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          if(!taskSelectionDisabled)
          {
            // add Unlink button
            // second child of links
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "unlink",
                                     "_bUnlink", true,
                                     "af_dvt_gantt.POPUP.UNLINKTASK", true);
          }
        }
      }    
    }
    else if("createTask".equals(layoutName))
    {
      // createTask checks edit, the listener and its two own switches, but not task selection.
      if(!featuresOff.contains("edit") &&
         gantt.getDataChangeListener() != null
         && !featuresOff.contains("createTaskToolbar")
         && !featuresOff.contains("createTaskMT"))
      {
        // add Create button
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "new-task",
                                     "_bCreate", false,
                                     "af_dvt_gantt.TOOLTIP.CREATE");
      }
    }
    else if("updateTask".equals(layoutName))
    {
        // updateTask and delete additionally need edit on and task selection enabled; delete also
        // honours deleteMenus.
        if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled && !featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT"))
        {
          // add Edit button
          _addToolbarButtonUnified(_context,
            _rc,
            children,
            "edit",
            "_bEdit", true,
            "af_dvt_gantt.TOOLTIP.EDIT", true);
        }
    }
    else if("delete".equals(layoutName))
    {
      if(!featuresOff.contains("edit") &&
         gantt.getDataChangeListener() != null &&
         !taskSelectionDisabled && !featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus"))
      {
        // add Delete button
        _addToolbarButtonUnified(_context,
          _rc,
          children,
          "delete",
          "_bDelete", true,
          "af_dvt_gantt.TOOLTIP.DELETE", true);
      }
    }
    else if("cut".equals(layoutName))
    {
      // Cut, copy and paste use clipboard and clipboardToolbar plus the listener and selection
      // checks.
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Cut button
            _addToolbarButtonUnified(_context,
                                     _rc,
                                     children,
                                     "cut",
                                     "_bCut", true,
                                     "af_dvt_gantt.MENUBAR.CUT", true);
        }
      }
    }
    else if("copy".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Copy button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   children,
                                   "copy",
                                   "_bCopy", true,
                                   "af_dvt_gantt.MENUBAR.COPY", true);
        }
      }
    }
    else if("paste".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null &&
           !taskSelectionDisabled)
        {
          // add Paste button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   children,
                                   "paste",
                                   "_bPaste", true,
                                   "af_dvt_gantt.MENUBAR.PASTE", true);
        }
      }
    }
    else if("split".equals(layoutName))
    {
      // split honours split, splittingToolbar and splittingMenus, together with the listener and
      // selection checks.
      if(!(featuresOff.contains("split") ||
           featuresOff.contains("splittingToolbar") ||
           featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Split button
          _addToolbarButtonUnified(_context,_rc,children,
              "split", "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
    }
    else
    {
      // Any other token is handled by the base class.
      super.addItemToolbar(layoutName, featuresOff, children, taskSelectionDisabled,
                             _context, _rc, gantt);
    }
  }

  /**
   * Add a menuItem to the popup Menu.
   * @param layoutName
   * @param featuresOff
   * @param groupChildren
   * @param _rc
   * @param gantt
   */
  @Override
  protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff, 
                                             List<UIComponent> groupChildren, RenderingContext _rc,
                                             UIGantt gantt)
  {
    // Adds one chart popup item for a layout token. Items are created enabled unless their state
    // is copied from a menu bar item: merge follows _merge, and link and unlink both follow _link.
    // Unknown tokens, including properties, go to the base class.
    if ("split".equals(layoutName))
    {
      if (!featuresOff.contains("split") &&
          !featuresOff.contains("splittingRightMenu") && !featuresOff.contains("splittingMenus"))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Split
          _addMenuItemIntoParentMenu(groupChildren, 
              _rc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"),
              null, "_cpSplit", null, false, false);
        }
      }
    }
    else if("merge".equals(layoutName))
    {
      // Merge starts disabled and takes _merge's disabled flag when that menu item exists, so the
      // popup matches the menu bar; without the menu item, merge stays disabled.
      boolean _disableMerge = true;
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if(_mergeItem != null)
        _disableMerge = _mergeItem.isDisabled();
            
      if (!featuresOff.contains("split") && 
          !featuresOff.contains("splittingRightMenu") && !featuresOff.contains("splittingMenus"))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Merge
          _addMenuItemIntoParentMenu(groupChildren, 
              _rc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"),
              null, "_cpMerge", null, _disableMerge, _disableMerge);
        }
      }
    }
    else if("updateTask".equals(layoutName))
    {
      // updateTask uses the _tpUpdate id and honours updateTaskRightMenu and updateTaskMT.
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null && !featuresOff.contains("updateTaskRightMenu") && !featuresOff.contains("updateTaskMT"))
      {
        // add Edit Task
        _addMenuItemIntoParentMenu(groupChildren, 
            _rc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
            null, "_tpUpdate", null, false, false);
      }
    }
    else if("delete".equals(layoutName))
    {
      // delete is shown only with edit on, a listener, and neither deleteRightMenu nor deleteMenus
      // in featuresOff.
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null && !featuresOff.contains("deleteMenus"))
      {
        if(gantt.getDataChangeListener() != null && // this check is duplicated by the if case
           !featuresOff.contains("deleteRightMenu") && !featuresOff.contains("deleteMenus"))
        {
          // add Delete
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                null, "_cpDelete", null, false, false);
          }
        }
      }
    else if ("link".equals(layoutName))
    {
      if (!(featuresOff.contains("linking") ||
            featuresOff.contains("linkingRightMenu") || featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // The link item's disabled state defaults to true and is copied from _link when that
          // item is found.
          boolean _disableLink = true;
          RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
          if(_linkItem != null)
            _disableLink = _linkItem.isDisabled();
          
          // add Link
          _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                null, "_cpLink", null, _disableLink, _disableLink);       
        }
      }
    }
    else if ("unlink".equals(layoutName))
    {
      if (!(featuresOff.contains("linking") ||
            featuresOff.contains("linkingRightMenu") || featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // Unlink reads the disabled flag of the _link menu item, so both popup entries share one
          // state.
          boolean _disableLink = true;
          RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
          if(_linkItem != null)
            _disableLink = _linkItem.isDisabled();
          
          // add Unlink
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                null, "_cpUnlink", null, _disableLink, _disableLink);
        }
      }
    }
    else if("cut".equals(layoutName))
    {
      // Cut, copy and paste need only the clipboard switches and a listener; they do not check
      // task selection.
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Cut button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                null, "_cpCut", null, false, false);
        }
      }
    }
    else if("copy".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Copy button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                null, "_cpCopy", null, false, false);
          }
        }
      }
    else if("paste".equals(layoutName))
    {
      if(!(featuresOff.contains("clipboard") ||
           featuresOff.contains("clipboardRightMenu")))
      {
        if(gantt.getDataChangeListener() != null)
        {
          // add Paste button
            _addMenuItemIntoParentMenu(groupChildren, 
                _rc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                null, "_cpPaste", null, false, false);
          }
        }
      }
    else
    {
      super.addItemChartPopupMenuLayout(layoutName, featuresOff, 
                                        groupChildren, _rc, gantt);
    }
  }
  
  /**
   * Create a toolbar UIXgroup and add Toolbar buttons to it.
   * @param layoutName
   * @param groupChildren
   * @param _context
   * @param _rc
   * @param gantt
   */
  @Override
  protected UIXGroup getToolbarGroup(String layoutName, List<String> featuresOff, List<UIComponent> groupChildren,
    boolean taskSelectionDisabled,
    FacesContext _context, RenderingContext _rc, UIGantt gantt)
  {
    // Builds one toolbar group for a layout token. edit, splitGroup, clipboard and linkGroup
    // return their group even when empty. indentSplitLinkGroup falls through to the check at the
    // end, so if all its buttons are filtered out, the base class is asked for the group instead.
    // Tokens not listed here go straight to the base class.
    UIXGroup _group = new UIXGroup();
    
    // edit requires edit on and a listener. Inside it, create ignores the selection rule while
    // edit and delete obey it.
    if ("edit".equals(layoutName))
    {
      if(!featuresOff.contains("edit") &&
           gantt.getDataChangeListener() != null)
      {
        List<UIComponent> _g1children = _group.getChildren();
        
        if(!featuresOff.contains("createTaskToolbar") && !featuresOff.contains("createTaskMT"))
        {
          // add Create button
          _addToolbarButtonUnified(_context,
                                   _rc,
                                   _g1children,
                                   "new-task",
                                   "_bCreate", false,
                                   "af_dvt_gantt.TOOLTIP.CREATE");
          // first child of edits
        }
        if(!taskSelectionDisabled)
        {
          if(!featuresOff.contains("updateTaskToolbar") && !featuresOff.contains("updateTaskMT"))
          {
            // add Edit button
              _addToolbarButtonUnified(_context,
                                       _rc,
                                       _g1children,
                                       "edit",
                                       "_bEdit", true,
                                       "af_dvt_gantt.TOOLTIP.EDIT", true);
            // second child of edits
          }
          if(!featuresOff.contains("deleteToolbar") && !featuresOff.contains("deleteMenus"))
          {
            // add Delete button
              _addToolbarButtonUnified(_context,
                                       _rc,
                                       _g1children,
                                       "delete",
                                       "_bDelete", true,
                                       "af_dvt_gantt.TOOLTIP.DELETE", true);
            // third value of edits
          }
        }
      }
      return _group;
    }
    else if ("splitGroup".equals(layoutName))
    {
      List<UIComponent> _g1Children = _group.getChildren();
      // splitGroup holds only the split button, under the split, splittingToolbar and
      // splittingMenus switches.
      if (!(featuresOff.contains("split") || featuresOff.contains("splittingToolbar")
          || featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // first button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"split",
                           "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
      return _group;
    }
    else if ("indentSplitLinkGroup".equals(layoutName))
    {
      List<UIComponent> _g1Children = _group.getChildren();
      // indentSplitLinkGroup puts indent, outdent, split, link and unlink into one group, each
      // pair or button under its own feature switches.
      if(!(featuresOff.contains("indenting") ||
           featuresOff.contains("indentingToolbar") ||
           featuresOff.contains("indentingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Indent button
          // first/second child of indent
          _addToolbarButtonUnified(_context,_rc,_g1Children,"indent", "_bIndent", true, "af_dvt_gantt.TOOLTIP.INDENT", true);

          // add Outdent button
          // first/second child of indent
          _addToolbarButtonUnified(_context,_rc,_g1Children,"outdent", "_bOutdent", true, "af_dvt_gantt.TOOLTIP.OUTDENT", true);
        }
      }
      if (!(featuresOff.contains("split") || featuresOff.contains("splittingToolbar")
          || featuresOff.contains("splittingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // split button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"split",
                           "_bSplit", true, "af_dvt_gantt.POPUP.SPLITTASK", true);
        }
      }
      if(!(featuresOff.contains("linking") ||
           featuresOff.contains("linkingToolbar") ||
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Link button
          // first child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"link",
                           "_bLink", true, "af_dvt_gantt.POPUP.LINKTASK", true);

          // add Unlink button
          // second child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"unlink", "_bUnlink", true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }
      }
    }
    else if("clipboard".equals(layoutName))
    {
      // Clipboard buttons need the listener and a selection in addition to the two switches.
      if(!(featuresOff.contains("clipboard") || featuresOff.contains("clipboardToolbar")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          List<UIComponent> _g1Children = _group.getChildren();
          // add Cut button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"cut", "_bCut",
                                   true, "af_dvt_gantt.MENUBAR.CUT", true);

          // add Copy button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"copy",  "_bCopy",
                                   true, "af_dvt_gantt.MENUBAR.COPY", true);

          // add Paste button
          _addToolbarButtonUnified(_context, _rc, _g1Children,"paste", "_bPaste",
                                   true, "af_dvt_gantt.MENUBAR.PASTE", true);
        }
      }
      return _group;
    }
    else if ("linkGroup".equals(layoutName))
    {
      List<UIComponent> _g1Children = _group.getChildren();
      if(!(featuresOff.contains("linking") || featuresOff.contains("linkingToolbar") || 
           featuresOff.contains("linkingMenus")))
      {
        if(gantt.getDataChangeListener() != null && !taskSelectionDisabled)
        {
          // add Link button
          // first child of links
          _addToolbarButtonUnified(_context,_rc,_g1Children,"link", "_bLink", 
                                   true, "af_dvt_gantt.POPUP.LINKTASK", true);

          // add Unlink button
          _addToolbarButtonUnified(_context,_rc,_g1Children,"unlink", "_bUnlink", 
                                   true, "af_dvt_gantt.POPUP.UNLINKTASK", true);
        }
      }
      return _group;
    }
    
    //if there are no children => group is empty => defer to super class
    if(_group.getChildCount() == 0)
      _group = super.getToolbarGroup(layoutName, featuresOff, groupChildren,
                                     taskSelectionDisabled,
                                     _context, _rc, gantt);
    
    // For indentSplitLinkGroup with buttons this is the project group; otherwise it is whatever
    // the base class returned.
    return _group;
  }
    
  /**
   * @return Menu for Project Gantt   
   * @param _context
   * @param gantt
   */
  @Override
  protected RichMenuBar getDTMenuBar(FacesContext _context, UIGantt gantt)
  {
      // Builds a fixed menu bar of three empty titled menus, Task, Edit and View, with no feature
      // or listener checks.
      RenderingContext arc = RenderingContext.getCurrentInstance();
      RichMenuBar _menuBar = new RichMenuBar();
      _menuBar.setId("mb");
      
      // 1. Task menu
      RichMenu _taskMenu = new RichMenu();
    setTextAndAccessKey(_taskMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK"));
      _menuBar.getChildren().add(_taskMenu);
     
      
      // 2. Edit Menu
    RichMenu _editMenu = new RichMenu();
    setTextAndAccessKey(_editMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
      _menuBar.getChildren().add(_editMenu);          
     
      // 3. View Menu
      RichMenu _viewMenu = new RichMenu();
    setTextAndAccessKey(_viewMenu, arc.getTranslatedString("af_dvt_gantt.MENUBAR.VIEW"));
      _menuBar.getChildren().add(_viewMenu);
        
      return _menuBar;
  }

  
  /**
   * @return toolbar for Project Gantt chart
   */
  @Override
  protected RichToolbar getDTToolbar(FacesContext _context, 
                                   RenderingContext _rc, UIGantt gantt,
                                   RichSelectOneChoice zoom, 
                                   RichSelectOneChoice filter, Legend legend)
  {
    // Builds a fixed toolbar with every button, ignoring featuresOff and listeners. Groups are
    // filled first and then added in the order edit, print, clipboard, undo and filter,
    // indent/split/link, legend, zoom. legend must not be null, because its visibility sets the
    // toggle state.
    RichToolbar _toolbar = new RichToolbar();
    _toolbar.setId("tb");
      
    List<UIComponent> _children = _toolbar.getChildren();
      
        // Groups 1 and 2 start as null and are created just before they are filled.
        UIXGroup _group1 = null;
        List<UIComponent> _group1Children = null;
        UIXGroup _group2 = null;
        List<UIComponent> _group2Children = null;
        
        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children= _group3.getChildren();
        
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();
        
        UIXGroup _group5 = new UIXGroup();
        List<UIComponent> _group5Children = _group5.getChildren();
            
        //  1. TASK buttons
        _group1 = new UIXGroup();
        _group1Children = _group1.getChildren();
                  
        // add Create button
        _addToolbarButtonUnified(_context,_rc,_group1Children, "new-task","_bCreate", false,  "af_dvt_gantt.TOOLTIP.CREATE");

        // add Edit button
        _addToolbarButtonUnified(_context,_rc,_group1Children,"edit",  
                                 "_bEdit", true, "af_dvt_gantt.TOOLTIP.EDIT");

        // add Delete button
        _addToolbarButtonUnified(_context,_rc,_group1Children,"delete","_bDelete",
                                true, "af_dvt_gantt.TOOLTIP.DELETE");  

        // Clipboard group, filled with cut, copy and paste before any group is added to the
        // toolbar.
        _group2 = new UIXGroup();
        _group2Children = _group2.getChildren();
    
    
        // add Cut button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"cut",  "_bCut",
                                 true, "af_dvt_gantt.MENUBAR.CUT");

        // add Copy button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"copy",  "_bCopy",
                                 true, "af_dvt_gantt.MENUBAR.COPY");

        // add Paste button
        _addToolbarButtonUnified(_context,_rc,_group2Children,"paste", "_bPaste",
                                 true, "af_dvt_gantt.MENUBAR.PASTE");
        
        
        //  3. Undo-Redo
        // add Undo button
        _addToolbarButtonUnified(_context,_rc,_group3Children,"undo",  "_bUndo",
                                 true, "af_dvt_gantt.TOOLTIP.UNDO");
        // add Redo button
        _addToolbarButtonUnified(_context,_rc,_group3Children,"redo",  "_bRedo",
                                 true, "af_dvt_gantt.TOOLTIP.REDO");
        
        
        //  4. adjust 
        // add Filter choice
        _group3Children.add(filter);
           
            
        //  5. INDENT - SPLIT - LINK BUTTONS 
        // add Indent button
        _addToolbarButtonUnified(_context,_rc,_group4Children,"indent", "_bIndent",
                                 true, "af_dvt_gantt.TOOLTIP.INDENT");

        // add Outdent button
        _addToolbarButtonUnified(_context,_rc, _group4Children,"outdent","_bOutdent",
                                 true, "af_dvt_gantt.TOOLTIP.OUTDENT");


        // add Split button
        _addToolbarButtonUnified(_context,_rc, _group4Children,"split" , "_bSplit",
                                 true,  "af_dvt_gantt.POPUP.SPLITTASK");

        // add Link button
        _addToolbarButtonUnified(_context, _rc, _group4Children,"link","_bLink",
                                 true,  "af_dvt_gantt.POPUP.LINKTASK");

        // add Unlink button
        _addToolbarButtonUnified(_context, _rc, _group4Children,"unlink","_bUnlink",
                                true,  "af_dvt_gantt.POPUP.UNLINKTASK");
        
        
        //  7. ZOOM          
        // add Zoom in button
        _addToolbarButtonUnified(_context,_rc,_group5Children,"zoomin",  "_bZi",
                                 true, "af_dvt_gantt.TOOLTIP.ZOOMIN");

        // add Zoom out button
        _addToolbarButtonUnified(_context,_rc,_group5Children, "zoomout",  "_bZo",
                                 true, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
        
            
        // add zoom level control into this box  
        _group5Children.add(zoom);
        
        //  1. CREATE, EDIT, and DELETE BUTTONS
        _children.add(_group1);

        // Print button
        _addPrintButtonUnified(_context,_rc,_children,"_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
        
        //  3. CUT, COPY, PASTE
        _children.add(_group2);

        //  4. Undo, redo and filter
        _children.add(_group3);
                
        //  5. INDENT  OUTDENT, SPLIT LINK UNLINK BUTTONS
        _children.add(_group4);
        
        //  5.Legend
        UIComponent _bLegend = _addToolbarButtonUnified(
                _context,_rc, _children,"legend","_bLegend",
                false, "af_dvt_gantt.TOOLTIP.LEGEND");
        
        // select it if legend is currently visible
        GanttUtils.setSelected(_bLegend,legend.isVisible());
        
        //  7. ZOOM
        _children.add(_group5);
        
        // The toolbar gets id tb but no custom toolbar merge.
        return _toolbar;
    }

  /**
   * All the properties common between verticalStrip and Chart pane treetable 
   */
  @Override
  protected void setBasicChartTreeTableAttributes(RichTreeTable treeTable, 
      UIGantt gantt, boolean _isPaging)
  {
    // After the base attributes, applies the project chart's horizontal grid setting and row
    // selection; when the gantt has no rowSelection value, multiple is used.
    super.setBasicChartTreeTableAttributes(treeTable, gantt, _isPaging);
    
    treeTable
        .setHorizontalGridVisible(((UIProjectGantt)gantt).isHorizontalGridVisible());
    String rowSelection = gantt.getRowSelection();
    if(rowSelection != null)
      treeTable.setRowSelection(rowSelection);
    else
      treeTable.setRowSelection("multiple");
  }

  @Override
  protected void populateChartPopupMenu(UIGantt gantt, RichMenu menu)
    {
    // Rebuilds the chart context menu. Groups left by an earlier call are removed by id first, so
    // repeated calls do not pile up copies. With a chartPopupMenuLayout, the layout builder takes
    // over. Otherwise groups are inserted at increasing positions from 0, ahead of any children
    // already in the menu, in the order edit, link, dependencies, split, clipboard, properties.
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // first remove all the defined groups
    UIComponent _item1 = menu.findComponent("chartPopupGroup1");
    // Each removal is guarded because a group is missing when its feature was off on the previous
    // call.
    if (_item1 != null)
      menu.getChildren().remove(_item1);
    UIComponent _item2 = menu.findComponent("chartPopupGroup2");
    if (_item2 != null)
      menu.getChildren().remove(_item2);
    UIComponent _item3 = menu.findComponent("chartPopupGroup3");
    if (_item3 != null)
      menu.getChildren().remove(_item3);
    UIComponent _item4 = menu.findComponent("chartPopupGroup4");
    if (_item4 != null)
      menu.getChildren().remove(_item4);
    UIComponent _item5 = menu.findComponent("chartPopupGroup5");
    if (_item5 != null)
      menu.getChildren().remove(_item5);
    UIComponent _item6 = menu.findComponent("chartPopupGroup6");
    if (_item6 != null)
      menu.getChildren().remove(_item6);

    // check if the ChartPopupMenuLayout is defined
    if (gantt.getChartPopupMenuLayout() != null)
      {
      // The layout builder fills the menu on its own; none of the default groups below are added.
      populateChartPopupMenuLayout(gantt, menu);
      return;
      }
    
    // group index used to add group placeholders into the chart popup menu
    int _index = 0;

    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});

    // add chart right-menu items related to Editing
    if (!_featuresOff.contains("edit") && (gantt.getDataChangeListener() != null))
      {      
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      // The edit group needs edit on and a listener; update and delete are then filtered one by
      // one, so the group can be empty and still be inserted.
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!_featuresOff.contains("updateTaskRightMenu") &&
          !_featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                    null, 
                                    "_cpUpdate", null, 
                                    false, false);
 
      // add Delete menu item
      if (!_featuresOff.contains("deleteRightMenu") &&
          !_featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_cpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_index, _group3);
      // After the first inserted group _index is 1, so the next group lands right after it and
      // still ahead of pre-existing children; with edit and link on, the following group goes to
      // position 2.
      _index +=1;
      }

    // add chart right-menu items related to Linking
    if (!_featuresOff.contains("linking") &&
        !_featuresOff.contains("linkingRightMenu") &&
        !_featuresOff.contains("linkingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group4 id as the chart popup menu group placeholder
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("chartPopupGroup4");

      // identify the _link menu bar item
      boolean _disableLink = true;
      // Link and unlink copy the disabled flag of the _link menu bar item, defaulting to disabled
      // when no such item exists.
      RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
      if (_linkItem != null)
         _disableLink = _linkItem.isDisabled(); 
     
      // add link/unlink tasks menu items
      List<UIComponent> _group4Children = _group4.getChildren();
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                 null, 
                                 "_cpLink", null, 
                                 _disableLink, _disableLink);       
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                 null, 
                                 "_cpUnlink", null, 
                                 _disableLink, _disableLink);
              
      // add placeholder group into menu
      menu.getChildren().add(_index, _group4);
      _index +=1;
      }

    // add chart context menu items related to
    // showing dependencies for selected task(s)
    // on popup menu
    if("popup".equals(((UIProjectGantt)gantt).getDependencyLinesVisible()))
      {
      // get selected tasks
      RowKeySet _selected = gantt.getSelectedRowKeys();
    
      // check if any task is selected
      if ( _selected != null && _selected.getSize() > 0 )
        {
        // we'll use the first selected task
        Object _rowKey = _selected.iterator().next();
        
        // group6 id as the chart popup menu group placeholder
        UIXGroup _group6 = new UIXGroup();
        // Dependency submenus appear only in popup mode and only when a row is selected; the first
        // key returned by the selection iterator is the task they describe.
        _group6.setId("chartPopupGroup6");
        List<UIComponent> _group6hildren = _group6.getChildren();
        
        // add the show predecessor menu items        
        RichMenu _predecessor = new RichMenu();
        _predecessor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWPREDECESSOR"));
        // Transient, so the submenu is not kept in the saved component state.
        _predecessor.setTransient(true);
        // _addDepMenuItems fills the submenu for predecessors with p and for successors with s; an
        // empty submenu is not added to the group.
        _addDepMenuItems(gantt, _predecessor, _rowKey, "p");        
        if(_predecessor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder        
          _group6hildren.add(_predecessor);  
        

        // add the show successor menu items        
        RichMenu _successor = new RichMenu();
        _successor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWSUCCESSOR"));
        _successor.setTransient(true);
        _addDepMenuItems(gantt, _successor, _rowKey, "s");        
        if(_successor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder
          _group6hildren.add(_successor);

        // The dependency group is inserted only if at least one submenu has items, and only then
        // is _index advanced.
        if(_group6hildren.size() > 0)
          {
          // add placeholder group into menu         
          menu.getChildren().add(_index, _group6);
          _index +=1;
          }
        }
      }

    // add chart right-menu items related to Spliting
    if (!_featuresOff.contains("split") &&
        !_featuresOff.contains("splittingRightMenu") &&
        !_featuresOff.contains("splittingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group2 id as the chart popup menu group placeholder
      UIXGroup _group2 = new UIXGroup();
      _group2.setId("chartPopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren();

      // identify the _merge menu bar item
      boolean _disableMerge = true;
      // Merge copies _merge's disabled flag, while split is created enabled.
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if (_mergeItem != null)
         _disableMerge = _mergeItem.isDisabled();
   
      // add split/merge tasks menu items
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                 null, 
                                 "_cpSplit", null, 
                                 false, false);       
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                 null, 
                                 "_cpMerge", null, 
                                 _disableMerge, _disableMerge);    

      // add placeholder group into menu 
      menu.getChildren().add(_index, _group2);
      _index +=1;
      }

    // add chart right-menu items related to Clipboard
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        (gantt.getDataChangeListener() != null))
      {
      // group1 id as the chart popup menu group placeholder
      UIXGroup _group1 = new UIXGroup();
      // Clipboard items need a listener but not task selection.
      _group1.setId("chartPopupGroup1");
      
      // add cut, copy, and paste items
      List<UIComponent> _group1Children = _group1.getChildren(); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                 null, 
                                 "_cpCut", null, 
                                 false, false); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                 null, 
                                 "_cpCopy", null, 
                                 false, false);
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                 null, 
                                 "_cpPaste", null, 
                                 false, false); 

      // add placeholder group into menu 
      menu.getChildren().add(_index, _group1);
      _index +=1;
      }

    // add chart right-menu items related to Properties
    if (!_featuresOff.contains("properties") &&
        !_featuresOff.contains("propertiesRightMenu"))
      {
      // group5 id as the chart popup menu group placeholder
      UIXGroup _group5 = new UIXGroup();
      // Properties is inserted without a listener check, and no _index increment follows because
      // it is the last group.
      _group5.setId("chartPopupGroup5");

      // add the properties item
      List<UIComponent> _group5Children = _group5.getChildren();
      _addMenuItemIntoParentMenu(_group5Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                 null, 
                                 "_cpProp", null, 
                                 false, false);
      
      // add placeholder group into menu
      menu.getChildren().add(_index, _group5);
      }
    }

  @Override
  protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName,
                                                      UIGantt gantt,
                                                      RichMenu menu,
                                                      UIXGroup group)
    {
    // Handles one chart popup layout token while the caller fills a current group. Item tokens add
    // to that group. Group tokens first flush the current group into the menu if it has children
    // and start a new one, then append their own group through addChartPopupMenuGroup. The
    // possibly new current group is returned so the caller keeps filling the right one.
    RenderingContext arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});                  

    // update task popup menu item
    if ("updateTask".equals(layoutName))
      addItemChartPopupMenuLayout("updateTask", _featuresOff, group.getChildren(), arc, gantt);

    // delete popup menu item
    else if ("delete".equals(layoutName))
      addItemChartPopupMenuLayout("delete", _featuresOff, group.getChildren(), arc, gantt);

    // link popup menu group
    else if ("linkGroup".equals(layoutName))
      {
      // Flushing first keeps items listed before the group token ahead of that group in the menu.
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("linkGroup", _featuresOff, menu, arc, gantt);
      }

    // link popup menu item
    else if ("link".equals(layoutName))
      addItemChartPopupMenuLayout("link", _featuresOff, group.getChildren(), arc, gantt);

    // unlink popup menu item
    else if ("unlink".equals(layoutName))
      addItemChartPopupMenuLayout("unlink", _featuresOff, group.getChildren(), arc, gantt);

    // split popup menu group
    else if ("splitGroup".equals(layoutName))
      {
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("splitGroup", _featuresOff, menu, arc, gantt);
      }

    // split popup menu item
    else if ("split".equals(layoutName))
      addItemChartPopupMenuLayout("split", _featuresOff, group.getChildren(), arc, gantt);

    // merge popup menu item
    else if ("merge".equals(layoutName))
      addItemChartPopupMenuLayout("merge", _featuresOff, group.getChildren(), arc, gantt);

    // clipboard popup menu group
    else if ("clipboard".equals(layoutName))
      {
      if (group.getChildren().size() > 0)
        {
        // add new group into the menu
        menu.getChildren().add(group);
        // create new group
        group = new UIXGroup();
        }
      // add group menu
      addChartPopupMenuGroup("clipboard", _featuresOff, menu, arc, gantt);
      }

    // cut popup menu item
    else if ("cut".equals(layoutName))
      addItemChartPopupMenuLayout("cut", _featuresOff, group.getChildren(), arc, gantt);

    // copy popup menu item
    else if ("copy".equals(layoutName))
      addItemChartPopupMenuLayout("copy", _featuresOff, group.getChildren(), arc, gantt);

    // paste popup menu item
    else if ("paste".equals(layoutName))
      addItemChartPopupMenuLayout("paste", _featuresOff, group.getChildren(), arc, gantt);

    // properties popup menu item
    else if ("properties".equals(layoutName))
      addItemChartPopupMenuLayout("properties", _featuresOff, group.getChildren(), arc, gantt);
    else
      {
      // Other tokens are treated as facet names and added to the current group when the facet
      // exists.
      UIComponent chartPopupMenuChild = gantt.getFacet(layoutName);
      if (chartPopupMenuChild != null)
        group.getChildren().add(chartPopupMenuChild);
      }
    
    return group;
    }

  @Override
  protected void addAllChartPopupMenuItems(UIGantt gantt,
                                     RichMenu menu)
    {

    // Same groups and conditions as the default branch of populateChartPopupMenu, but appended to
    // the end of the menu, without first removing earlier groups.
    RenderingContext arc = RenderingContext.getCurrentInstance();

    List<String> _featuresOff = Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[]{});

    // add chart right-menu items related to Editing
    if (!_featuresOff.contains("edit") && (gantt.getDataChangeListener() != null))
      {      
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      // Edit group with the same per-item filtering as populateChartPopupMenu.
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!_featuresOff.contains("updateTaskRightMenu") &&
          !_featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                    null, 
                                    "_cpUpdate", null, 
                                    false, false);
 
      // add Delete menu item
      if (!_featuresOff.contains("deleteRightMenu") &&
          !_featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_cpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_group3);
      }

    // add chart right-menu items related to Linking
    if (!_featuresOff.contains("linking") &&
        !_featuresOff.contains("linkingRightMenu") &&
        !_featuresOff.contains("linkingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group4 id as the chart popup menu group placeholder
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("chartPopupGroup4");

      // identify the _link menu bar item
      boolean _disableLink = true;
      // Link and unlink disabled state copied from _link, defaulting to disabled.
      RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
      if (_linkItem != null)
         _disableLink = _linkItem.isDisabled(); 
     
      // add link/unlink tasks menu items
      List<UIComponent> _group4Children = _group4.getChildren();
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                 null, 
                                 "_cpLink", null, 
                                 _disableLink, _disableLink);       
      _addMenuItemIntoParentMenu(_group4Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                 null, 
                                 "_cpUnlink", null, 
                                 _disableLink, _disableLink);
              
      // add placeholder group into menu
      menu.getChildren().add(_group4);
      }

    // add chart context menu items related to
    // showing dependencies for selected task(s)
    // on popup menu
    if("popup".equals(((UIProjectGantt)gantt).getDependencyLinesVisible()))
      {
      // get selected tasks
      RowKeySet _selected = gantt.getSelectedRowKeys();
    
      // check if any task is selected
      if ( _selected != null && _selected.getSize() > 0 )
        {
        // we'll use the first selected task
        Object _rowKey = _selected.iterator().next();
        
        // group6 id as the chart popup menu group placeholder
        UIXGroup _group6 = new UIXGroup();
        // Built only in popup mode with at least one selected row, using the first selected key.
        _group6.setId("chartPopupGroup6");
        
        List<UIComponent> _group6hildren = _group6.getChildren();
        
        // add the show predecessor menu items        
        RichMenu _predecessor = new RichMenu();
        _predecessor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWPREDECESSOR"));
        _predecessor.setTransient(true);
        _addDepMenuItems(gantt, _predecessor, _rowKey, "p");        
        if(_predecessor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder        
          _group6hildren.add(_predecessor);  
        

        // add the show successor menu items        
        RichMenu _successor = new RichMenu();
        _successor.setText(arc.getTranslatedString("af_dvt_gantt.POPUP.SHOWSUCCESSOR"));
        _successor.setTransient(true);
        _addDepMenuItems(gantt, _successor, _rowKey, "s");        
        if(_successor.getChildren().size() > 0)
          // if found, add the submenu into group placeholder
          _group6hildren.add(_successor);

        // The dependency group is appended only if a predecessor or successor submenu received
        // items.
        if(_group6hildren.size() > 0)
          // add placeholder group into menu         
          menu.getChildren().add(_group6);
        }
      }

    // add chart right-menu items related to Spliting
    if (!_featuresOff.contains("split") &&
        !_featuresOff.contains("splittingRightMenu") &&
        !_featuresOff.contains("splittingMenus") &&
        (gantt.getDataChangeListener() != null))
      {
      // group2 id as the chart popup menu group placeholder
      UIXGroup _group2 = new UIXGroup();
      _group2.setId("chartPopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren();

      // identify the _merge menu bar item
      boolean _disableMerge = true;
      // Merge copies _merge's disabled flag; split stays enabled.
      RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
      if (_mergeItem != null)
         _disableMerge = _mergeItem.isDisabled();
   
      // add split/merge tasks menu items
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                 null, 
                                 "_cpSplit", null, 
                                 false, false);       
      _addMenuItemIntoParentMenu(_group2Children, 
                                 arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                 null, 
                                 "_cpMerge", null, 
                                 _disableMerge, _disableMerge);    

      // add placeholder group into menu 
      menu.getChildren().add(_group2);
      }

    // add chart right-menu items related to Clipboard
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        (gantt.getDataChangeListener() != null))
      {
      // group1 id as the chart popup menu group placeholder
      UIXGroup _group1 = new UIXGroup();
      // Clipboard group needs its two switches and a listener.
      _group1.setId("chartPopupGroup1");
      
      // add cut, copy, and paste items
      List<UIComponent> _group1Children = _group1.getChildren(); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                 null, 
                                 "_cpCut", null, 
                                 false, false); 
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                 null, 
                                 "_cpCopy", null, 
                                 false, false);
      _addMenuItemIntoParentMenu(_group1Children, 
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                 null, 
                                 "_cpPaste", null, 
                                 false, false); 

      // add placeholder group into menu 
      menu.getChildren().add(_group1);
      }

    // add chart right-menu items related to Properties
    if (!_featuresOff.contains("properties") &&
        !_featuresOff.contains("propertiesRightMenu"))
      {
      // group5 id as the chart popup menu group placeholder
      UIXGroup _group5 = new UIXGroup();
      // Properties group is appended without a listener check.
      _group5.setId("chartPopupGroup5");

      // add the properties item
      List<UIComponent> _group5Children = _group5.getChildren();
      _addMenuItemIntoParentMenu(_group5Children,
                                 arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                 null, 
                                 "_cpProp", null, 
                                 false, false);
      
      // add placeholder group into menu
      menu.getChildren().add(_group5);
      }
    }

  @Override
  protected void addChartPopupMenuGroup(String layoutName,
                                        List<String> featuresOff,
                                        RichMenu menu,
                                        RenderingContext arc,
                                        UIGantt gantt)
    {
    // Builds one named chart popup group and appends it to the menu. The edit group is added
    // whenever it is asked for, with only its items filtered. The link, split and clipboard groups
    // check their switches and the listener, and properties checks only its switches. Unknown
    // names add nothing.
    if ("edit".equals(layoutName))
      {
      // group3 id as the chart popup menu group placeholder
      UIXGroup _group3 = new UIXGroup();
      // Edit group items use the _tpUpdate and _tpDelete ids.
      _group3.setId("chartPopupGroup3");
      List<UIComponent> _group3Children = _group3.getChildren();
      
      // add Update Task menu item
      if (!featuresOff.contains("updateTaskRightMenu") &&
          !featuresOff.contains("updateTaskMT"))
        _addMenuItemIntoParentMenu(_group3Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"), 
                                   null, 
                                   "_tpUpdate", null, 
                                   false, false);
 
      // add Delete menu item
      if (!featuresOff.contains("deleteRightMenu") &&
          !featuresOff.contains("deleteMenus"))
         _addMenuItemIntoParentMenu(_group3Children, 
                                    arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
                                    null, 
                                    "_tpDelete", null, 
                                    false, false);
        
      // add placeholder group into menu
      menu.getChildren().add(_group3);
      }
    
    // add chart right-menu items related to Linking
    else if ("linkGroup".equals(layoutName))
      {    
      // check that we have some menu items to add
      if (!featuresOff.contains("linking") &&
          !featuresOff.contains("linkingRightMenu") &&
          !featuresOff.contains("linkingMenus") &&
          (gantt.getDataChangeListener() != null))
        {
        // group4 id as the chart popup menu group placeholder
        UIXGroup _group4 = new UIXGroup();
        // Link group copies _link's disabled flag into both items.
        _group4.setId("chartPopupGroup4");

        // identify the _link menu bar item
        boolean _disableLink = true;
        RichCommandMenuItem _linkItem = (RichCommandMenuItem)gantt.findComponent("_link");
        if (_linkItem != null)
           _disableLink = _linkItem.isDisabled(); 
       
        // add link/unlink tasks menu items
        List<UIComponent> _group4Children = _group4.getChildren();
        _addMenuItemIntoParentMenu(_group4Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"), 
                                   null, 
                                   "_cpLink", null, 
                                   _disableLink, _disableLink);       
        _addMenuItemIntoParentMenu(_group4Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"), 
                                   null, 
                                   "_cpUnlink", null, 
                                   _disableLink, _disableLink);
                
        // add placeholder group into menu
        menu.getChildren().add(_group4);
        }
      }

    // add chart right-menu items related to Spliting    
    else if ("splitGroup".equals(layoutName))    
      {
      // Split group with merge state taken from _merge.
      if (!featuresOff.contains("split") &&
          !featuresOff.contains("splittingRightMenu") &&
          !featuresOff.contains("splittingMenus") &&
          (gantt.getDataChangeListener() != null))
        {
        // group2 id as the chart popup menu group placeholder
        UIXGroup _group2 = new UIXGroup();
        _group2.setId("chartPopupGroup2");
        List<UIComponent> _group2Children = _group2.getChildren();
  
        // identify the _merge menu bar item
        boolean _disableMerge = true;
        RichCommandMenuItem _mergeItem = (RichCommandMenuItem)gantt.findComponent("_merge");
        if (_mergeItem != null)
           _disableMerge = _mergeItem.isDisabled();
     
        // add split/merge tasks menu items
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.SPLITTASK"), 
                                   null, 
                                   "_cpSplit", null, 
                                   false, false);       
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.POPUP.MERGETASK"), 
                                   null, 
                                   "_cpMerge", null, 
                                   _disableMerge, _disableMerge);    
  
        // add placeholder group into menu 
        menu.getChildren().add(_group2);
        }
      }

    // add chart right-menu items related to Clipboard            
    else if ("clipboard".equals(layoutName)) 
      {
      // Cut, copy and paste group, added only when the clipboard switches allow it and a listener
      // exists.
      if (!featuresOff.contains("clipboard") &&
          !featuresOff.contains("clipboardRightMenu") &&
          (gantt.getDataChangeListener() != null))
        {
        // group1 id as the chart popup menu group placeholder
        UIXGroup _group1 = new UIXGroup();
        _group1.setId("chartPopupGroup1");
        
        // add cut, copy, and paste items
        List<UIComponent> _group1Children = _group1.getChildren(); 
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
                                   null, 
                                   "_cpCut", null, 
                                   false, false); 
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
                                   null, 
                                   "_cpCopy", null, 
                                   false, false);
        _addMenuItemIntoParentMenu(_group1Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
                                   null, 
                                   "_cpPaste", null, 
                                   false, false); 
  
        // add placeholder group into menu 
        menu.getChildren().add(_group1);
        }
      }

    // add chart right-menu items related to Properties      
    else if ("properties".equals(layoutName))
      {
      // Properties group, under the properties and propertiesRightMenu switches only.
      if (!featuresOff.contains("properties") &&
          !featuresOff.contains("propertiesRightMenu"))
        {
        // group5 id as the chart popup menu group placeholder
        UIXGroup _group5 = new UIXGroup();
        _group5.setId("chartPopupGroup5");
  
        // add the properties item
        List<UIComponent> _group5Children = _group5.getChildren();
        _addMenuItemIntoParentMenu(_group5Children,
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"), 
                                   null, 
                                   "_cpProp", null, 
                                   false, false);
        
        // add placeholder group into menu
        menu.getChildren().add(_group5);
        }
      }
    }
  

  @Override
  protected void populateTablePopupMenu(UIGantt gantt, RichMenu menu) {
    // Rebuilds the table context menu: old groups are removed by id, then either the layout
    // builder or addAllTablePopupMenuItems fills it.
    RenderingContext arc = RenderingContext.getCurrentInstance();

    // reset the menu items
    UIComponent _item1 = menu.findComponent("tablePopupGroup1");
    if (_item1 != null) {
      menu.getChildren().remove(_item1);
    }
    UIComponent _item2 = menu.findComponent("tablePopupGroup2");
    if (_item2 != null) {
      menu.getChildren().remove(_item2);
    }
    UIComponent _item3 = menu.findComponent("tablePopupGroup3");
    if (_item3 != null) {
      menu.getChildren().remove(_item3);
    }
    UIComponent _item4 = menu.findComponent("tablePopupGroup4");
    if (_item4 != null) {
      menu.getChildren().remove(_item4);
    }

    // A tablePopupMenuLayout hands the whole menu to the layout builder.
    if (gantt.getTablePopupMenuLayout() != null) {
      populateTablePopupMenuLayout(gantt, menu);
      return;
    }

    addAllTablePopupMenuItems(gantt, menu);
  }

  @Override
  protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt gantt,  RichMenu menu, List<UIComponent> groupChildren) {

    // Handles one table popup layout token and reports whether anything was handled. updateTask,
    // delete, cut, copy, paste and scrollToTask pass the row selection flag to
    // addItemTablePopupMenuLayout. The clipboard group checks the task selection flag instead.
    // Unknown tokens return false so the caller can try other handlers.
    boolean result = false;
    RenderingContext arc = RenderingContext.getCurrentInstance();

    List<String> _featuresOff = 
      Arrays.asList((gantt.getFeaturesOff() != null) ? 
                     gantt.getFeaturesOff() : 
                     new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);

    UIXGroup _group = new UIXGroup();
    List<UIComponent> _groupChildren = _group.getChildren();

    if ("updateTask".equals(layoutName)) {
      addItemTablePopupMenuLayout("updateTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      result = true;
    } else if ("delete".equals(layoutName)) {
      addItemTablePopupMenuLayout("delete", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
      result = true;
    } else {
      
     // clipboard counts as handled only when its switches, the listener and selection allow it;
     // otherwise result stays false.
     if ("clipboard".equals(layoutName)) {
      if (!_featuresOff.contains("clipboard") &&
          !_featuresOff.contains("clipboardRightMenu") &&
          gantt.getDataChangeListener() != null &&
          !_taskSelectionDisabled) {
        if (_groupChildren.size() > 0) {
          menu.getChildren().add(_group);
          _group = new UIXGroup();
          _groupChildren = _group.getChildren();
        }
        // The clipboard group is built by addTablePopupMenuGroup and appended straight to the
        // menu.
        addTablePopupMenuGroup("clipboard", _featuresOff, menu,
                          arc, gantt);
        result = true;
      }
    } else {
      if ("cut".equals(layoutName)) {
        addItemTablePopupMenuLayout("cut", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("copy".equals(layoutName)) {
        addItemTablePopupMenuLayout("copy", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("paste".equals(layoutName)) {
        addItemTablePopupMenuLayout("paste", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      } else if ("scrollToTask".equals(layoutName)) {
        addItemTablePopupMenuLayout("scrollToTask", _featuresOff, _rowSelectionDisabled, groupChildren, arc, gantt);
        result = true;
      }
    }   
    }
    
    if (_groupChildren.isEmpty() == false) {
      menu.getChildren().add(_group);
      result = true;
    }

      // True when a token was recognised and acted on, whether or not an item was actually added.
      return result;
    }
  
  @Override
  protected void addAllTablePopupMenuItems(UIGantt gantt, RichMenu menu) {
    // Appends the default table popup groups in the order edit, indent, view, clipboard. Each
    // carries its group id so populateTablePopupMenu can remove it later.
    RenderingContext arc = RenderingContext.getCurrentInstance();

    List<String> _featuresOff = 
      Arrays.asList((gantt.getFeaturesOff() != null) ? 
                     gantt.getFeaturesOff() : 
                     new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

    // add update task and delete menu item
    if (!_featuresOff.contains("edit") &&
        gantt.getDataChangeListener() != null &&
        !_taskSelectionDisabled) {
     
        // The edit group needs edit on, a listener and task selection. Update and delete are then
        // filtered separately, so an empty group is possible.
        UIXGroup _group3 = new UIXGroup();
        _group3.setId("tablePopupGroup3");
        List<UIComponent> _group3Children = _group3.getChildren(); 
    
        if (!_featuresOff.contains("updateTaskRightMenu") && 
            !_featuresOff.contains("updateTaskMT")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null, "_tpUpdate", null, false, false);
        }
        if (!_featuresOff.contains("deleteRightMenu") && 
            !_featuresOff.contains("deleteMenus")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                                     arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                     null, "_tpDelete", null, false, false);

         }
         menu.getChildren().add(_group3);
    }

    // add indent/outdent menu items
    if (!_featuresOff.contains("indenting") && 
        !_featuresOff.contains("indentingRightMenu") &&
        !_featuresOff.contains("indentingMenus") &&
        gantt.getDataChangeListener() != null &&
        !_taskSelectionDisabled) {
     
        // Indent and outdent use _tpIndent and _tpOutdent and are added without a per-item check
        // once the group conditions pass.
        UIXGroup _group2 = new UIXGroup();
        _group2.setId("tablePopupGroup2");
        List<UIComponent> _group2Children = _group2.getChildren(); 
    
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                                   null, "_tpIndent", null, false, false);
        _addMenuItemIntoParentMenu(_group2Children, 
                                   arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                                   null, "_tpOutdent", null, false, false);
        menu.getChildren().add(_group2);
        
    }

    // add view current task menu item
    if (!_featuresOff.contains("view") && !_featuresOff.contains("scrollTo") && 
        !_taskSelectionDisabled ) {
    
        // The view item needs neither a listener nor editing, only view, scrollTo and task
        // selection enabled.
        UIXGroup _group4 = new UIXGroup();
        _group4.setId("tablePopupGroup4");
        List<UIComponent> _group4Children = _group4.getChildren(); 
    
        _addMenuItemIntoParentMenu(_group4Children, 
                  arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                  null, "_tpVs", null, false, false);

        menu.getChildren().add(_group4);
      }


    // add cut/copy/paste menu items
    if (!_featuresOff.contains("clipboard") &&
        !_featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {

      // Clipboard group needs its switches, a listener and task selection.
      UIXGroup _group1 = new UIXGroup();
      _group1.setId("tablePopupGroup1");
      List<UIComponent> _group1Children = _group1.getChildren();

      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null,
        "_tpCut", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      
        menu.getChildren().add(_group1);

    }
  }

  /**
   * Adds one table popup item for a token; the flag parameter is the selection rule supplied by
   * the caller. Unknown tokens go to the base class.
   */
  @Override
  protected void addItemTablePopupMenuLayout(String layoutName, List<String> featuresOff, boolean taskSelectionDisabled, List<UIComponent> groupChildren, RenderingContext arc, UIGantt gantt) {
    if ("updateTask".equals(layoutName)) {
        if (!featuresOff.contains("edit") && 
            gantt.getDataChangeListener() != null &&
            !taskSelectionDisabled) {

            // Inside the edit check, updateTaskRightMenu is the switch that can still hide the
            // item.
            if (!featuresOff.contains("updateTaskRightMenu") && 
            gantt.getDataChangeListener() != null && !taskSelectionDisabled) {
          _addMenuItemIntoParentMenu(groupChildren, 
                                     arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                     null, "_tpUpdate", null, false, false);
            }
        }
      } else if ("delete".equals(layoutName)) {

    if (!featuresOff.contains("edit") && 
        gantt.getDataChangeListener() != null &&
        !taskSelectionDisabled) {

        if (!featuresOff.contains("deleteRightMenu") && 
        !featuresOff.contains("deleteMenus")) {
      _addMenuItemIntoParentMenu(groupChildren, 
                      arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                      null, "_tpDelete", null, false, false);
        }
    } 
    } else if ("cut".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {

      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
        null,
        "_tpCut", null, false, false);
        }
    } else if ("copy".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {
      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
       }
    } else if ("paste".equals(layoutName)) {
      if (!featuresOff.contains("clipboard") &&
        !featuresOff.contains("clipboardRightMenu") &&
        gantt.getDataChangeListener() != null && !taskSelectionDisabled) {

      _addMenuItemIntoParentMenu(
        groupChildren,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      }
    } else if ("scrollToTask".equals(layoutName)) {

      // scrollToTask needs view and scrollTo enabled and a selection, but no listener.
      if (!featuresOff.contains("view") && !featuresOff.contains("scrollTo") &&
         !taskSelectionDisabled) {
      _addMenuItemIntoParentMenu(groupChildren, 
                arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                null, "_tpVs", null, false, false);
      }
    } else {
       super.addItemTablePopupMenuLayout(layoutName, featuresOff, taskSelectionDisabled,
                                         groupChildren, arc, gantt);
      }
  }

  @Override
  protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {
    // Builds one named table popup group and appends it. Only the edit group filters its items;
    // indentGroup, viewMenu and clipboard add their items unconditionally.
    if ("edit".equals(layoutName)) {
       UIXGroup _group3 = new UIXGroup();
       _group3.setId("tablePopupGroup3");
       List<UIComponent> _group3Children = _group3.getChildren(); 
    
       if (!featuresOff.contains("updateTaskRightMenu") && 
           !featuresOff.contains("updateTaskMT")) {
          _addMenuItemIntoParentMenu(_group3Children, 
                        arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                        null, "_tpUpdate", null, false, false);
       }
      if (!featuresOff.contains("deleteRightMenu") && 
          !featuresOff.contains("deleteMenus")) {
       _addMenuItemIntoParentMenu(_group3Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                null, "_tpDelete", null, false, false);
      }
      menu.getChildren().add(_group3);
      
    } else if ("indentGroup".equals(layoutName)) {
    
      UIXGroup _group2 = new UIXGroup();
      _group2.setId("tablePopupGroup2");
      List<UIComponent> _group2Children = _group2.getChildren(); 
    
      _addMenuItemIntoParentMenu(_group2Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
                null, "_tpIndent", null, false, false);
      _addMenuItemIntoParentMenu(_group2Children, 
                arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
                null, "_tpOutdent", null, false, false);
      menu.getChildren().add(_group2);
      
    } else if ("viewMenu".equals(layoutName)) {
      UIXGroup _group4 = new UIXGroup();
      _group4.setId("tablePopupGroup4");
      List<UIComponent> _group4Children = _group4.getChildren(); 

      _addMenuItemIntoParentMenu(_group4Children, 
                arc.getTranslatedString("af_dvt_gantt.POPUP.VIEWSELECTEDTASKINCHART"),
                null, "_tpVs", null, false, false);
      
      menu.getChildren().add(_group4);

      } else if ("clipboard".equals(layoutName)) {

      UIXGroup _group1 = new UIXGroup();
      _group1.setId("tablePopupGroup1");
      List<UIComponent> _group1Children = _group1.getChildren();

      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), null,
        "_tpCut", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), null,
        "_tpCopy", null, false, false);
      _addMenuItemIntoParentMenu(
        _group1Children,
        arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), null,
        "_tpPaste", null, false, false);
      
        menu.getChildren().add(_group1);
      }
  }

  @Override
  protected boolean encodeAllHandleEvents(ClientEvent event, UIGantt gantt, 
                                          FacesContext context, FacesBean bean) throws IOException {
    
    // Intercepts the properties action of a dvtGanttDataChange client event and opens the
    // properties dialog instead of producing a data change. Returns true only in that case; any
    // other event, or a null event, returns false so the caller handles it.
    if (event != null) {
      if ("dvtGanttDataChange".equals(event.getType())) {
        // ctt is the tree table whose client row keys the event carries.
        RichTreeTable _treeTable = (RichTreeTable)gantt.findComponent("ctt");
        Map<String, Object> _params = event.getParameters();
        String _type = toString(_params.get("actionType"));
        if ("properties".equals(_type)) {
          Object _task = null;
          // With a row key, the task comes from that row; without one, the current selection of
          // the dtt tree table is used.
          String _clientRowKey = toString(_params.get("rowKey"));
          if (_clientRowKey != null) {
            Object _rowKey = 
              _treeTable.getClientRowKeyManager().getRowKey(context,
                                                            _treeTable,
                                                            _clientRowKey);
            TreeModel _model = (TreeModel)_treeTable.getValue();
            // The model's current row key is saved and restored in finally, so reading one row
            // does not leave the shared model on another row even if getRowData throws.
            Object _oldRowKey = _model.getRowKey();
            try {

              _model.setRowKey(_rowKey);
              _task = _model.getRowData();
              // A TaskIndex model maps row data to the task object; otherwise the row data itself
              // is the task.
              if (_model instanceof TaskIndex) {
                _task = ((TaskIndex)_model).getTask(_task);
              }
            } finally {
              _model.setRowKey(_oldRowKey);
            }
          } else {
            _task = getSelectedTask(gantt);
          }
          showADADialog(context, gantt, bean, _task);
          // Returning true marks the event as consumed.
          return true;
        }
      }

      }
      return false;
    }

  
  @Override
  public void decodeInternal(FacesContext context, UIComponent component,
                             String clientId) {
    // Runs the base decode, then looks for a dvtGanttDoubleClick event addressed to this gantt and
    // queues a DoubleClickEvent. The event targets a task when taskId is sent, and otherwise a
    // chart position when location is zero or more. The visiting context is set up first and torn
    // down in finally, even when decoding throws.
    super.decodeInternal(context, component, clientId);

    try {
      setupVisitingContext(context, component);
      ClientEvent _doubleClickEvent = ClientEventUtils.getEvent(context, clientId,
                                                "dvtGanttDoubleClick");
      if (_doubleClickEvent != null) {

        Map<String, Object> _params = _doubleClickEvent.getParameters();
        // Events carrying another component's client id are ignored.
        if (component.getClientId(context).equals(clientId)) {
          String _taskId = toString(_params.get("taskId"));
          String _clientRowKey = toString(_params.get("rowKey"));
          RichTreeTable _treeTable = (RichTreeTable) component.findComponent("ctt");
          // The client row key is translated through the ctt tree table's row key manager before
          // any lookup.
          Object _rowKey = _treeTable.getClientRowKeyManager().getRowKey(context, _treeTable, _clientRowKey);
          DoubleClickEvent _event = null;

          // A task double click reads the row data with the model positioned on that row, and the
          // previous row key is restored even if reading fails.
          if (_taskId != null) {
            TreeModel _model = (TreeModel)_treeTable.getValue();

            Object _oldRowKey = _model.getRowKey();
            Object _task = null;
            try {
              _model.setRowKey(_rowKey);
              _task = _model.getRowData();
            } finally {
              _model.setRowKey(_oldRowKey);
            }
            _event = new DoubleClickEvent(component, _taskId, _task);
          } else if (_params.get("location") != null) {
              // Without taskId, location is a pixel offset in the chart; a negative value creates
              // no event.
              int _location = ComponentUtils.resolveInteger(_params.get("location"));
              if (_location >= 0) {
                UIGantt _gantt = (UIGantt)component;
                Date _adjustedStartTime = GanttUtils.getAdjustedStartTime(_gantt);
                Date _adjustedEndTime = GanttUtils.getAdjustedEndTime(_gantt);
                // The pixel is turned into a date over the adjusted start and end times and the
                // gantt width; the event then carries the row key and that date.
                Date _date = GanttUtils.getPositionDate(_location, _adjustedStartTime, _adjustedEndTime, _gantt.getWidth());
                _event = new DoubleClickEvent(component, _rowKey, _date);
              }
            }
  
          // No event is queued when neither branch produced one.
          if (_event != null) {
            _event.queue();
          }
        }
      }
    } finally {
      tearDownVisitingContext(context, component);
    }
  }



  @Override
  protected void decodeUnknownKey(FacesContext context,
                                UIComponent component, FacesBean bean,
                                String name, Object value) {
    // selectedIds posted by the client is kept as a component attribute, where getSelectedIds
    // reads it back on the next render; other keys go to the base handling.
    if (_selectedIDsKey.getName().equals(name))
        component.getAttributes().put(name, value);
    else
       super.decodeUnknownKey(context, component, bean, name, value);
     
  }

  /**
   * Maps the client's data change parameters to a DataChangeEvent for the project-only actions
   * pcResize, split, merge, link, unlink, cmCreate and cmPaste. Most of them also record an
   * UndoableEdit, and every other actionType goes to the base class. Client pixel values become
   * dates through GanttUtils.getPositionDate over the adjusted start and end times and the chart
   * width.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected DataChangeEvent getDataChangeEvent(
    FacesContext context,
    UIGantt gantt,
    Map<String, Object> params)
  {
    RichTreeTable treeTable = (RichTreeTable)gantt.findComponent("ctt");

    ArrayList<String> taskIds = null;
    // taskId, when present, gives a one-element list. With neither taskId nor taskIds, the
    // selected tasks of ctt are used. With only taskIds, the list stays null until the link branch
    // parses it.
    if (params.get("taskId") != null)
    {
      String id = toString(params.get("taskId"));
      taskIds = new ArrayList<String>(1);
      taskIds.add(id);
    }
    if (taskIds == null && params.get("taskIds") == null)
    {
      taskIds = getSelectedTasks(context, treeTable);
    }

    String type = toString(params.get("actionType"));
    // Percent-complete resize: the event carries the new complete-through date and, when the full
    // bar width is known, the new percentage. Its code 20 matches the event handleUndoRedo queues
    // when replaying this edit.
    if ("pcResize".equals(type))
    {
      // percent complete resize
      DataChangeEvent event = new DataChangeEvent(gantt, 20);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      int left = ComponentUtils.resolveInteger(params.get("left"));
      double fullWidth = ComponentUtils.resolveDouble(params.get("fullwidth"));

      int oldWidth  = ComponentUtils.resolveInteger(params.get("oldwidth"));
      // Old and new complete-through dates come from the pixel at left plus the old or new width;
      // with left 100 and newwidth 60, position 160 is converted.
      Date oldCompleteThrough = GanttUtils.getPositionDate(
        oldWidth + left,
        getAdjustedStartTime(gantt.getFacesBean()),
        getAdjustedEndTime(gantt.getFacesBean()),
        gantt.getWidth());

      int newWidth = ComponentUtils.resolveInteger(params.get("newwidth"));
      Date newCompleteThrough = GanttUtils.getPositionDate(
        newWidth + left,
        getAdjustedStartTime(gantt.getFacesBean()),
        getAdjustedEndTime(gantt.getFacesBean()),
        gantt.getWidth());
      event.setNewCompleteThrough(newCompleteThrough);

      int oldPc = ComponentUtils.resolveInteger(params.get("oldpc"));
      // With a zero or negative full width, no percentage is set and no undo entry is recorded,
      // but the event is still returned.
      if (fullWidth > 0.0)
      {
        // fullWidth is a double, so the ratio is floating point. newwidth 150 of fullwidth 200
        // gives round(75.0) = 75, and newwidth 210 gives 105, which is clamped to 100 below.
        int newPc = (int)Math.round((newWidth / fullWidth) * 100.0);
        if (newPc > 100)
          newPc = 100;
        event.setNewPercentComplete(newPc);

        // Action 16 is the percent-complete branch of handleUndoRedo, which restores the old or
        // new date and percentage from this edit.
        UndoableEdit edit = new UndoableEdit(
          16,
          taskIds,
          oldCompleteThrough,
          newCompleteThrough,
          oldPc,
          newPc,
          treeTable.getSelectedRowKeys());

        addUndoableEdit(context, gantt, edit);
      }
      return event;
    }
    else if ("split".equals(type))
    {
      // splitLoc and splitterStart are pixel positions; both must be positive for the
      // client-supplied split to be used.
      String splitId = toString(params.get("splitId"));
      int splitX = ComponentUtils.resolveInteger(params.get("splitLoc"));
      int splitStart = ComponentUtils.resolveInteger(params.get("splitterStart"));

      Date splitTime = null;
      Date splitStartTime = null;
      if (splitX > 0 && splitStart > 0)
      {
        splitTime = GanttUtils.getPositionDate(
                          splitX,
                          getAdjustedStartTime(gantt.getFacesBean()),
                          getAdjustedEndTime(gantt.getFacesBean()),
                          gantt.getWidth());

        splitStartTime = GanttUtils.getPositionDate(
                          splitStart,
                          getAdjustedStartTime(gantt.getFacesBean()),
                          getAdjustedEndTime(gantt.getFacesBean()),
                          gantt.getWidth());
      }
      else
      {
        // Otherwise the split is computed on the server from the selected task, using the last
        // element of splitTasks when there is more than one and the whole task otherwise.
        Object task  = getSelectedTask(gantt);
        if (task != null)
        {
          ELResolver elResolver = context.getApplication().getELResolver();
          Date startTime = null, endTime = null;
          List splits = (List) elResolver.getValue(context.getELContext(),
                                                   task, "splitTasks");
          if (splits != null && splits.size() > 1)
          {
            Object split = splits.get(splits.size()-1);
            // splitId is replaced by the id of the last split, so the event targets that piece.
            splitId =
               (String) elResolver.getValue(context.getELContext(), split, "splitId");
            startTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), split, "startTime"));
            endTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), split, "endTime"));
          }
          else
          {
            startTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), task, "startTime"));
            endTime = GanttUtils.convertToDate(
                   elResolver.getValue(context.getELContext(), task, "endTime"));
          }

          // Both times are required. For a task running from hour 8 to hour 18, the split point
          // becomes hour 13, half the span in milliseconds added to the start.
          if (startTime != null && endTime != null)
          {
            // split in the middle of the task (or of its last split)
            splitTime = new Date(startTime.getTime() +
                                  ((endTime.getTime() - startTime.getTime()) / 2));
            // The second piece starts 10 pixels to the right of the split point, converted back to
            // a date, so its offset in time depends on how much time one pixel covers.
            int pos =
              GanttUtils.getDatePosition(
                             splitTime,
                             getAdjustedStartTime(gantt.getFacesBean()),
                             getAdjustedEndTime(gantt.getFacesBean()),
                             gantt.getWidth());
            splitStartTime =
              GanttUtils.getPositionDate(
                                     pos+10,
                                     getAdjustedStartTime(gantt.getFacesBean()),
                                     getAdjustedEndTime(gantt.getFacesBean()),
                                     gantt.getWidth());
          }
       }
      }
      // Returns null when no split point could be found, for instance with no selected task or a
      // task lacking a start or end time.
      if (splitTime == null || splitStartTime == null)
        return null;

      DataChangeEvent event = new DataChangeEvent(gantt, 3);
      event.setTaskIds(taskIds);
      event.setSplitId(splitId);
      event.setSplitTime(splitTime);
      event.setSplitStartTime(splitStartTime);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      // Action 3 is the split branch of handleUndoRedo: undo queues a merge, and redo queues
      // another split with these two times.
      UndoableEdit edit = new UndoableEdit(
        3, taskIds,
        splitTime, splitStartTime, null,
        treeTable.getSelectedRowKeys());

      addUndoableEdit(context, gantt, edit);

      return event;
    }

    else if ("merge".equals(type))
    {
      // Merge event with code 4, the same code handleUndoRedo queues to undo a split.
      DataChangeEvent event = new DataChangeEvent(gantt, 4);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());
      UndoableEdit edit =null;

      // Missing positions default to -1, so they can be told apart from pixel 0.
      int newx = ComponentUtils.resolveInteger(params.get("newx"),-1);
      int oldx = ComponentUtils.resolveInteger(params.get("oldx"),-1);
      int splitLoc = ComponentUtils.resolveInteger(params.get("splitLoc"),-1);
      String splitId = toString(params.get("splitId"));
      String mergeWith = toString(params.get("mergeWith"));

      // When the client names both pieces, the merge goes from splitId into mergeWith. If all
      // three positions are present, they also give the old and new start times kept for redo.
      if (splitId != null && mergeWith != null)
      {
        if(newx > -1 && oldx > -1 && splitLoc > -1 )
        {
          Date splitTime =
            GanttUtils.getPositionDate(
                            splitLoc,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

          Date oldStartTime =
            GanttUtils.getPositionDate(
                            oldx,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());
          Date newStartTime =
            GanttUtils.getPositionDate(
                            newx,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

          event.setNewStartTime(newStartTime);
          edit = new UndoableEdit(4,
                                    taskIds, splitId,
                                    mergeWith,
                                    splitTime, oldStartTime, newStartTime,
                                    treeTable.getSelectedRowKeys());
        }
        else
        {
          // Without positions the undo entry keeps only the tasks and row keys.
          edit = new UndoableEdit(4,
                                    taskIds,treeTable.getSelectedRowKeys());
        }
        event.setMergeFrom(splitId);
        event.setMergeTo(mergeWith);
      }
      else
      {
        // Without piece ids, the last two splits of the selected task are merged: for splits A, B,
        // C the merge goes from B to C.
        Object task  = getSelectedTask(gantt);
        ELResolver elResolver = context.getApplication().getELResolver();
        List splits = (List) elResolver.getValue(context.getELContext(),
                                                 task, "splitTasks");
        if (splits != null && splits.size() > 1)
        {
          Object mergeFrom = splits.get(splits.size()-2);
          Object mergeTo = splits.get(splits.size()-1);
          String mergeFromId = (String)
            elResolver.getValue(context.getELContext(), mergeFrom, "splitId");
          String mergeToId = (String)
            elResolver.getValue(context.getELContext(), mergeTo, "splitId");

          Date oldStartTime = GanttUtils.convertToDate(
                 elResolver.getValue(context.getELContext(), mergeFrom, "startTime"));
          Date newStartTime = GanttUtils.convertToDate(
                 elResolver.getValue(context.getELContext(), mergeTo, "startTime"));

          event.setMergeFrom(mergeFromId);
          event.setMergeTo(mergeToId);
          edit = new UndoableEdit(4, taskIds,
                                oldStartTime,
                                newStartTime,
                                treeTable.getSelectedRowKeys());
        }
      }
      // With one split or none, no undo entry is made, yet the event is still returned without
      // merge ids.
      if(edit !=null)
        addUndoableEdit(context, gantt, edit);
      return event;
    }
    else if ("link".equals(type))
    {
      // link takes task ids from a comma-separated taskIds value, so 't1,t2' gives [t1, t2].
      // StringTokenizer skips empty pieces, so 't1,,t2' gives the same two ids.
      String ids = toString(params.get("taskIds"));
      if (ids != null)
      {
        StringTokenizer st = new StringTokenizer(ids, ",");
        taskIds = new ArrayList<String>(st.countTokens());
        while (st.hasMoreTokens())
        {
          String taskId = st.nextToken();
          taskIds.add(taskId);
        }
      }
      else
      {
        // Without taskIds, each comma-separated client row key is mapped to its row and the row's
        // taskId is read; unknown keys and rows without a taskId are skipped.
        String rowKeys = toString(params.get("rowKeys"));
        StringTokenizer tokenizer = new StringTokenizer(rowKeys, ",");

        taskIds = new ArrayList<String>(tokenizer.countTokens());
        CollectionModel model = (CollectionModel)treeTable.getValue();
        while (tokenizer.hasMoreTokens())
        {
          String clientKey = tokenizer.nextToken();
          Object rowKey = treeTable.getClientRowKeyManager().getRowKey(
                                context, treeTable, clientKey);
          if (rowKey != null)
          {
            model.setRowKey(rowKey);
            Object data = model.getRowData();
            // A TaskIndex model supplies the task for the current row through getTask().
            if (model instanceof TaskIndex)
              data = ((TaskIndex)model).getTask();
            String taskId = toString(context.getApplication().getELResolver().getValue(
                    context.getELContext(), data, "taskId"));
            if (taskId != null)
            {
              taskIds.add(taskId);
            }
          }
        }
      }
      // Link and unlink switch each other's controls on and off before the event is returned.
      updateLinkUnlink(gantt, type);

      DataChangeEvent event = new DataChangeEvent(gantt, 11);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      UndoableEdit edit = new UndoableEdit(10, taskIds,
                                         treeTable.getSelectedRowKeys());
      addUndoableEdit(context, gantt, edit);

      return event;
    }
    else if ("unlink".equals(type))
    {
      // unlink takes its tasks from rowKeys only, in the same way as the rowKeys path of link.
      String rowKeys = toString(params.get("rowKeys"));
      StringTokenizer tokenizer = new StringTokenizer(rowKeys, ",");

      taskIds = new ArrayList<String>(tokenizer.countTokens());
      CollectionModel model = (CollectionModel)treeTable.getValue();
      while (tokenizer.hasMoreTokens())
      {
        String clientKey = tokenizer.nextToken();
        Object rowKey = treeTable.getClientRowKeyManager().getRowKey(
                              context, treeTable, clientKey);
        if (rowKey != null)
        {
          model.setRowKey(rowKey);
          Object data = model.getRowData();
          if (model instanceof TaskIndex)
            data = ((TaskIndex)model).getTask();
          String taskId = toString(context.getApplication().getELResolver().getValue(
                  context.getELContext(), data, "taskId"));
          if (taskId != null)
            taskIds.add(taskId);
        }
      }
      updateLinkUnlink(gantt, type);

      DataChangeEvent event = new DataChangeEvent(gantt, 12);
      event.setTaskIds(taskIds);
      event.setRowKeys(treeTable.getSelectedRowKeys());

      UndoableEdit edit = new UndoableEdit(11,
                                         taskIds, treeTable.getSelectedRowKeys());
      addUndoableEdit(context, gantt, edit);
      return event;
    }
    else if ("cmCreate".equals(type) || "cmPaste".equals(type))
    {
      // cmCreate and cmPaste come from the row context popup. Both carry the clicked chart
      // position as a time plus the selected row keys, and neither records an undo entry.
      DataChangeEvent event = null;
      if ("cmCreate".equals(type))
        event = new DataChangeEvent(gantt, 15);
      else
        event = new DataChangeEvent(gantt, 7);
      int pos = ComponentUtils.resolveInteger(params.get("location"));
      Date time = GanttUtils.getPositionDate(
                            pos,
                            getAdjustedStartTime(gantt.getFacesBean()),
                            getAdjustedEndTime(gantt.getFacesBean()),
                            gantt.getWidth());

      event.setRowKeys(treeTable.getSelectedRowKeys());
      event.setTime(time);
      return event;
    }
    else
      return super.getDataChangeEvent(context, gantt, params);
  }

  /**
   * Keeps the link and unlink controls opposite after an action: after link, the link button and
   * menu item are disabled and unlink enabled; after unlink, the reverse. The toolbar tb and menu
   * bar mb are then added as partial targets so the new states are re-rendered.
   */
  private void updateLinkUnlink(UIGantt gantt, String op)
  {
    if ("link".equals(op) || "unlink".equals(op))
    {
      UIComponent bLink = gantt.findComponent("_bLink");
      UIComponent bUnlink = gantt.findComponent("_bUnlink");
      RichCommandMenuItem cmdLink =
        (RichCommandMenuItem) gantt.findComponent("_link");
      RichCommandMenuItem cmdUnlink =
        (RichCommandMenuItem) gantt.findComponent("_unlink");
      RequestContext rc = RequestContext.getCurrentInstance();
      if ("link".equals(op))
      {
        // Each control is null-checked, since featuresOff may have left it out of the toolbar or
        // menu bar.
        if (bLink != null)
          GanttUtils.setDisabled(bLink, true);
        if (cmdLink != null)
          cmdLink.setDisabled(true);

        if (bUnlink != null)
          GanttUtils.setDisabled(bUnlink, false);
        if (cmdUnlink != null)
          cmdUnlink.setDisabled(false);
      }
      else if ("unlink".equals(op))
      {
        if (bUnlink != null)
          GanttUtils.setDisabled(bUnlink, true);
        if (cmdUnlink != null)
          cmdUnlink.setDisabled(true);

        if (bLink != null)
          GanttUtils.setDisabled(bLink, false);
        if (cmdLink != null)
          cmdLink.setDisabled(false);
      }
      rc.addPartialTarget(gantt.findComponent("tb"));
      rc.addPartialTarget(gantt.findComponent("mb"));
    }
  }


  @SuppressWarnings("unchecked")
  @Override
  protected void handleActionCommand(
    FacesContext context,
    UIGantt           gantt,
    String            actionType,
    String            clientId,
    Map               params)
  {
    // viewSelectedTask scrolls the chart to the selected task's start time; the dependency actions
    // record an undoable option change and apply it. Other actions go to the base class.
    if ("viewSelectedTask".equals(actionType))
    {
      Object task  = getSelectedTask(gantt);
      if (task != null)
      {
        Date startTime  = ComponentUtils.resolveDate(
            context.getApplication().getELResolver().getValue(
                context.getELContext(), task, "startTime"));

        UIComponent chartTreeTable = gantt.findComponent("ctt");
        if (chartTreeTable != null)
        {
          String treeTableId = chartTreeTable.getClientId(context);
          // now compute scroll position to the task's start time
          GanttCalendar ganttCalendar = GanttUtils.getGanttCalendar(gantt);
          // The start time passes through the gantt calendar's adjustDate for the hour field
          // before its pixel position is computed.
          startTime = ganttCalendar.adjustDate(startTime, Calendar.HOUR_OF_DAY, false);

          // Pixel position of the adjusted start within the adjusted chart range and width.
          int scroll =
            GanttUtils.getDatePosition(
                    startTime,
                    getAdjustedStartTime(gantt.getFacesBean()),
                    getAdjustedEndTime(gantt.getFacesBean()),
                    gantt.getWidth());

          // A zero position adds no script.
          if (scroll != 0)
          {
             ExtendedRenderKitService service =
             Service.getRenderKitService(
                  context, ExtendedRenderKitService.class);
            // The tree table client id and the pixel offset are embedded in a call to
            // AdfDhtmlBaseGanttPeer.handleGotoDate, which the render kit service adds to the
            // response.
            String js =
              "AdfDhtmlBaseGanttPeer.handleGotoDate('"+treeTableId+"', "+scroll+");";
            service.addScript(context, js);
          }
        }
      }
    }

  else if ("dependency_lines".equals(actionType) || "dependency_menu".equals(actionType) ||
         "dependency_none".equals(actionType))
  {
    // The previous display mode is captured before anything changes, so undo can restore it.
    String oldDependencyOption = ((UIProjectGantt)gantt).getDependencyLinesVisible();
    UndoableEdit edit = null;
    // The new option value follows the action name: dependency_lines records all, dependency_menu
    // records popup, and dependency_none records none.
    if ("dependency_lines".equals(actionType))
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "all");
    }
    else if ("dependency_menu".equals(actionType))
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "popup");
    }
    else
    {
      UIProjectGantt gantt1 = (UIProjectGantt)gantt;
      edit = new UndoableEdit(17, oldDependencyOption, "none");
    }
    addUndoableEdit(context, gantt, edit);
    // showHideDependencyLines sets the gantt property from the selected radio item, not from
    // actionType.
    showHideDependencyLines(gantt);
  }

  else
    super.handleActionCommand(context, gantt, actionType, clientId, params);

}

  /**
   * Sets dependencyLinesVisible from the radio items: a selected _dpAsMn gives popup, a selected
   * _dpNone gives none, and anything else gives all, including missing items or no selection. The
   * whole gantt is then a partial target, so the chart redraws in the new mode.
   */
  private void showHideDependencyLines(UIGantt gantt)
  {
    RichCommandMenuItem cmdDpAsMn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsMn");
    RichCommandMenuItem cmdDpNone =
      (RichCommandMenuItem) gantt.findComponent("_dpNone");

    if (cmdDpAsMn != null && cmdDpAsMn.isSelected())
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("popup");
    }
    else if (cmdDpNone != null && cmdDpNone.isSelected())
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("none");
    }
    else
    {
      ((UIProjectGantt) gantt).setDependencyLinesVisible("all");
    }
    RequestContext rc = RequestContext.getCurrentInstance();
    rc.addPartialTarget(gantt);
  }

  @Override
  protected void handleUndoRedo(FacesContext context, UndoableEdit edit,
                              UIGantt gantt, boolean undo, int width)
  {
    // Replays project edits from their UndoableEdit: 3 split, 4 merge, 16 percent complete and 17
    // dependency option, the codes recorded in getDataChangeEvent and handleActionCommand. Other
    // actions go to the base class.
    int action = edit.getAction();

    // split
    if(action == 3)
    {
      DataChangeEvent event = null;
      //to undo a split perform a merge
      if(undo)
      {
        // Undoing a split queues a merge carrying only task ids and row keys.
        event = new DataChangeEvent(gantt, 4);
      }

      //to redo a split perform another split.
      else
      {
        event = new DataChangeEvent(gantt, 3);
        event.setSplitTime(edit.getSplitTime());
        event.setSplitStartTime(edit.getSplitStartTime());
      }

      event.setTaskIds(edit.getTaskIds());
      event.setRowKeys(edit.getRowKeys());
      event.queue();

    }

    // merge
    else if (action == 4)
    {
      DataChangeEvent event = null;
      //to undo a merge perform a split
      if(undo)
      {
        // Undoing a merge queues a split with the stored split times.
        event = new DataChangeEvent(gantt, 3);
        event.setSplitTime(edit.getSplitTime());
        event.setSplitStartTime(edit.getSplitStartTime());
        event.setTaskIds(edit.getTaskIds());
        event.setRowKeys(edit.getRowKeys());
        event.queue();
      }

      //to redo a merge perform another merge.
      else
      {
        // Redoing a merge reuses the stored piece ids and the new start time.
        event = new DataChangeEvent(gantt, 4);
        event.setMergeFrom(edit.getMergeFromId());
        event.setMergeTo(edit.getMergeToId());
        event.setTaskIds(edit.getTaskIds());
        event.setNewStartTime(edit.getNewStartTime());
        event.setRowKeys(edit.getRowKeys());
        event.queue();
      }
    }

    // percent complete resize
    else if(action == 16)
    {
      DataChangeEvent event = null;
      //to undo a resize perform a task percent complete resize
      if(undo)
      {
        // Undo and redo of a resize differ only in using the old or the new date and percentage.
        event = new DataChangeEvent(gantt, 20);
        event.setNewCompleteThrough(edit.getOldTime());
        event.setNewPercentComplete(edit.getOldPercentComplete());
      }

      //to redo a resize perform another percent complete resize.
      else
      {
        event = new DataChangeEvent(gantt, 20);
        event.setNewCompleteThrough(edit.getNewTime());
        event.setNewPercentComplete(edit.getNewPercentComplete());
      }

      event.setTaskIds(edit.getTaskIds());
      event.setRowKeys(edit.getRowKeys());
      event.queue();
    }
    // dependency line option toggle
    else if (action == 17)
    {
      // The radio items are updated first because showHideDependencyLines reads their selected
      // state.
      selectDependencyItem((UIProjectGantt)gantt, undo? edit.getOldDependencyOption() : edit.getNewDependencyOption() );
      this.showHideDependencyLines(gantt);
    }

    else
      super.handleUndoRedo(context, edit, gantt, undo, width);
  }

  /**
   * Selects the radio item matching type (all, popup or none) and deselects the others. An unknown
   * type deselects all three, which showHideDependencyLines then treats as all.
   */
  private void selectDependencyItem(UIProjectGantt gantt, String type)
  {
    RichCommandMenuItem cmdDpAsLn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsLn");
    RichCommandMenuItem cmdDpAsMn =
      (RichCommandMenuItem) gantt.findComponent("_dpAsMn");
    RichCommandMenuItem cmdDpNone =
      (RichCommandMenuItem) gantt.findComponent("_dpNone");

    if (cmdDpAsLn != null)
    {
      if ("all".equals(type))
      {
        cmdDpAsLn.setSelected(true);
      }
      else
      {
        cmdDpAsLn.setSelected(false);
      }
    }
    if (cmdDpAsMn != null)
    {
      if ("popup".equals(type))
      {
        cmdDpAsMn.setSelected(true);
      }
      else
      {
        cmdDpAsMn.setSelected(false);
      }
    }
    if (cmdDpNone != null)
    {
      if ("none".equals(type))
      {
        cmdDpNone.setSelected(true);
      }
      else
      {
        cmdDpNone.setSelected(false);
      }
    }
  }

  /**
   * Builds the task properties dialog on top of the base dialog: a navigation bar whose items each
   * show one facet of a switcher. The facet keys equal the navigation item ids (_adaGen, _adaDepP,
   * _adaSplitP, _adaAttrs, _adaCustom), and all items share one action listener. General is
   * selected first. Split and merge appear only for Normal tasks when split is on and a listener
   * exists.
   */
  private RichDialog getADADialog(
    FacesContext      context,
    UIComponent       ganttComp,
    FacesBean         gantt,
    Object            task)
  {
    // adding dependencies up and down tabs here...
    RichDialog adaDialog = super.getADADialog(context, task);
    ELResolver resolver    = context.getApplication().getELResolver();

    String taskType =
        toString(resolver.getValue(context.getELContext(),
                                   task,
                                   "taskType"));
    // create switcher that holds all other panel components
    UIXSwitcher switcher = new UIXSwitcher();
    switcher.setId("_adaSwitch");

    // create navigation frame
    RichNavigationPane navigator = new RichNavigationPane();
    navigator.setId("_adaNav");
    navigator.setHint("bar");

    // get current localized strings
    RenderingContext arc = RenderingContext.getCurrentInstance();
    
    // get model index to model
    RichTreeTable treeTable = (RichTreeTable)ganttComp.findComponent("dtt");
    // The data tree table model is wrapped and indexed by row key for use by the dependencies
    // panel.
    FlattenedTreeModel model =
      GanttUtils.wrapModel(treeTable);
    RowKeyIndex index =
      GanttUtils.createRowKeyIndexObject(context, treeTable, model);

    // get listener that gets called when new tab
    // is selected
    ActionListener actionListener = getActionListener();

    // One read-only decision is shared by every editable panel.
    boolean readOnly = isTaskReadOnly(context, (UIGantt)ganttComp, task);
    // create general attributes panel
    RichCommandNavigationItem navItem = new RichCommandNavigationItem();
    navItem.setId("_adaGen");
    navItem.setPartialSubmit(true);
    navItem.setText(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL"));
    navItem.addActionListener(actionListener);
    navigator.getChildren().add(navItem);
    switcher.getFacets().put(
      "_adaGen",
      getGeneralPanel(context, ganttComp, gantt, taskType, task, readOnly));
    // General is the facet shown first, and its navigation item is marked selected to match.
    switcher.setFacetName("_adaGen");
    navItem.setSelected(true);

    // create dependencies panel
    navItem = new RichCommandNavigationItem();
    navItem.setId("_adaDepP");
    navItem.setPartialSubmit(true);
    navItem.setText(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.PREDECESSORS"));
    navItem.addActionListener(actionListener);
    navigator.getChildren().add(navItem);
    switcher.getFacets().put(
              "_adaDepP",
              getDependenciesPanel(context, ganttComp, task, index, readOnly));
    
    // create split/merge tasks panel
    // only if the task type is normal
    if("Normal".equals(taskType))
    {
      UIGantt gantt2 = (UIGantt)ganttComp;
      List<String> featuresOff =
        Arrays.asList(gantt2.getFeaturesOff() != null ? gantt2.getFeaturesOff() : new String[]{});
      
      if ((!featuresOff.contains("split")) && (gantt2.getDataChangeListener() != null))
      {
        navItem = new RichCommandNavigationItem();
        navItem.setId("_adaSplitP");
        navItem.setPartialSubmit(true);
        navItem.setText(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.SPLITMERGE"));
        navItem.addActionListener(actionListener);
        navigator.getChildren().add(navItem);
        switcher.getFacets().put("_adaSplitP", getSplitTaskPanel(context, (UIGantt)ganttComp, task, readOnly));
      }
    }
    // create panel for external attribute editors
    UIComponent attrPanel = getAttributesPanel(ganttComp, task);

    // The attribute and custom tabs exist only when their panels are supplied.
    if (attrPanel != null)
    {
      navItem = new RichCommandNavigationItem();
      navItem.setId("_adaAttrs");
      navItem.setPartialSubmit(true);
      navItem.setText(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES"));
      navItem.addActionListener(actionListener);
      navigator.getChildren().add(navItem);
      switcher.getFacets().put("_adaAttrs", attrPanel);
    }

    // create panel for custom panel
    UIComponent customPanel = getCustomPanel(ganttComp);

    if (customPanel != null)
    {
      navItem = new RichCommandNavigationItem();
      navItem.setId("_adaCustom");
      navItem.setPartialSubmit(true);
      navItem.setText(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.CUSTOM"));
      navItem.addActionListener(actionListener);
      navigator.getChildren().add(navItem);
      switcher.getFacets().put("_adaCustom", customPanel);
    }

    // fill dialog
    RichPanelGroupLayout panel = new RichPanelGroupLayout();
    panel.setId("_adaPanel");
    panel.setLayout("scroll");
    panel.getChildren().add(switcher);

    RichPanelStretchLayout stretchPanel = new RichPanelStretchLayout();
    // The stretch layout takes its size from the parent and carries the dialog panel style class
    // around the scrolling panel.
    stretchPanel.setStyleClass(getADAPanelStyle());
    stretchPanel.setDimensionsFrom("parent");
    stretchPanel.setCenter(panel);

    RichPanelGroupLayout outerPanel = new RichPanelGroupLayout();
    outerPanel.setId("_adaOuterPanel");
    outerPanel.getChildren().add(navigator);
    outerPanel.getChildren().add(stretchPanel);

    // The outer panel, with navigation above content, is the dialog's added child.
    adaDialog.getChildren().add(outerPanel);

    return adaDialog;
  }

  private UIComponent getGeneralPanel(
    FacesContext   context,
    UIComponent    ganttComp,
    FacesBean      gantt,
    String         taskType,
    Object         task,
    boolean        readOnly)
  {
    // Builds the General tab as a form: task name first, then date and completion fields depending
    // on task type, then actual dates for non-summary tasks, then the task type. rows starts at 2
    // for name and type, grows with each added field, and is set on the form at the end.
    RichPanelFormLayout panel = new RichPanelFormLayout();
    // For a Summary task with a completion value, rows becomes 2 + 2 + 1 = 5.
    int rows = 2;
    ELResolver resolver    = context.getApplication().getELResolver();

    Date start =
        GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(),
                                  task,
                                  "startTime"));
    String taskName = getTaskName(context, resolver, task);
    RenderingContext arc = RenderingContext.getCurrentInstance();
    
    RichInputText text = new RichInputText();
    text.setLabel(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKNAME"));
    text.setReadOnly(true);
    text.setStyleClass("AFDataText");
    text.setValue(taskName);
    panel.getChildren().add(text);

    // Fallback date converter, using the gantt's time zone, for fields that lack their own
    // attribute converter.
    DateTimeConverter converter = (DateTimeConverter)context.getApplication().createConverter("org.apache.myfaces.trinidad.DateTime");
    converter.setTimeZone(((UIGantt)ganttComp).getTimeZone());
    
    TimeAxis minor = getMinorAxis((UIGantt)ganttComp);
    if (minor != null)
    {
      // Hour-based minor scales show date and time, and any other scale only the date; without a
      // minor axis, the converter type is left at its default.
      if ( "hours".equals(minor.getScale()) ||
           "halfhours".equals(minor.getScale()) ||
           "quarterhours".equals(minor.getScale()) ||
           "threehours".equals(minor.getScale()) ||
           "sixhours".equals(minor.getScale()))
        converter.setType("both");
      else
        converter.setType("date");
    }

    // summary tasks only show read-only fields
    if ("Summary".equals(taskType))
    {
      // Summary tasks get read-only text fields for start and end.
      RichInputText startDate = new RichInputText();
      startDate.setLabel(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTDATE"));
      startDate.setReadOnly(true);
      startDate.setStyleClass("AFDataText");
      startDate.setValue(start);

      // A converter configured for startTime takes priority over the fallback.
      Converter startTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "startTime");
      if (startTimeConverter != null) startDate.setConverter(startTimeConverter); else startDate.setConverter(converter);

      Date end =
        GanttUtils.convertToDate(
                resolver.getValue(context.getELContext(),
                                  task,
                                  "endTime"));
      RichInputText stopDate = new RichInputText();
      stopDate.setLabel(
        arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ENDDATE"));
      stopDate.setReadOnly(true);
      stopDate.setStyleClass("AFDataText");
      stopDate.setValue(end);

      Converter endTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "endTime");
      if (endTimeConverter != null) stopDate.setConverter(endTimeConverter); else stopDate.setConverter(converter);
      
      panel.getChildren().add(startDate);
      panel.getChildren().add(stopDate);
      rows += 2;
      
      // get completion value
      // -> take completedThrough attribute if value is not null in data
      Object value =
        getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "completedThrough");
      
      // otherwise derive it from percent complete
      if (value == null)
      {
        // When completedThrough is missing, it is derived from percentComplete; a negative
        // percentage yields no derived date.
        Number percentComplete =
          GanttUtils.convertToNumber(
            getELProperty(resolver,
                          context.getELContext(),
                          task,
                          "percentComplete"));
        
        // The percentage is applied to the bar's pixel length in integer arithmetic, so fractions
        // are dropped before Math.round. Start 100, end 300 and 75 percent give 100 + 150 = 250,
        // while a length of 150 at 33 percent gives 4950 / 100 = 49. The position is converted
        // back over the unadjusted start and end times, and a date before the task start becomes
        // the start.
        if ((percentComplete != null) && (percentComplete.intValue() > -1))
        {
          // calculate position of percent complete line
          UIGantt gantt2 = (UIGantt)ganttComp;
          
          // get global start time
          Date startTime = getStartTime(gantt);
          
          // get global end time
          Date endTime = getEndTime(gantt);
          
          // get width
          int width = gantt2.getWidth();
          
          // get start position
          int startPos =
            GanttUtils.getDatePosition(
                         start,
                         startTime,
                         endTime,
                         width);
          
          // get end position
          int endPos =
            GanttUtils.getDatePosition(
                         end,
                         startTime,
                         endTime,
                         width);
    
          // calculate completion position
          int pcPos =
            startPos + Math.round(
                         ((endPos - startPos) * percentComplete.intValue()) /
                         100);
          
          // calculate percent complete date
          Date pcDate =
            GanttUtils.getPositionDate(
                         pcPos,
                         startTime,
                         endTime,
                         width);
          
          // do not let percent complete
          // date to be before start date
          if (pcDate.before(start))
            pcDate = start;
          // The derived date stands in for completedThrough in the field below.
          value = (Object)pcDate;
        }
      }

      if (value != null)
      {
        RichInputText pc = new RichInputText();
        pc.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
        pc.setReadOnly(true);
        pc.setStyleClass("AFDataText");
        pc.setValue(value);
        Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
        if (completedThroughConverter != null) pc.setConverter(completedThroughConverter); else pc.setConverter(converter);
                
        panel.getChildren().add(pc);
        rows++;
      }
    }
    else
    {
      
      
      // create start date field
      RichInputDate startDate = new RichInputDate();
      
      // Milestones label their single date field differently and get no end field.
      if ("Milestone".equals(taskType))
        startDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.DATE"));
      else
        startDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.STARTDATE"));
      
      // _adaStartDate matches _ADA_START_INPUTDATE_ID.
      startDate.setId("_adaStartDate");
      startDate.setValue(start);
      Converter startTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "startTime");
      if (startTimeConverter != null) startDate.setConverter(startTimeConverter); else startDate.setConverter(converter);
      // Editable date fields become read-only when isTaskReadOnly said so.
      startDate.setReadOnly(readOnly);
      rows++;

      // create end date field
      RichInputDate endDate = null;
      Date end = null;

      if (!"Milestone".equals(taskType))
      {
        end =
          GanttUtils.convertToDate(
            resolver.getValue(context.getELContext(),
                            task,
                            "endTime"));
        endDate = new RichInputDate();
        endDate.setId("_adaEndDate");
        endDate.setLabel(
          arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ENDDATE"));
        endDate.setValue(end);
        Converter endTimeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "endTime");
        if (endTimeConverter != null) endDate.setConverter(endTimeConverter); else endDate.setConverter(converter);
        endDate.setReadOnly(readOnly);
        rows++;
      }

      // Start is added before end, so the form shows them in that order.
      panel.getChildren().add(startDate);
      if (endDate != null)
        panel.getChildren().add(endDate);

      Object value =
        getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "completedThrough");

      // otherwise derive it from percent complete
      if (value == null)
      {
        Number percentComplete =
          GanttUtils.convertToNumber(
            getELProperty(resolver,
                          context.getELContext(),
                          task,
                          "percentComplete"));
        
        // Same derivation as for summary tasks, using this branch's start and end.
        if ((percentComplete != null) && (percentComplete.intValue() > -1))
        {
          // calculate position of percent complete line
          UIGantt gantt2 = (UIGantt)ganttComp;
          
          // get global start time
          Date startTime = getStartTime(gantt);
          
          // get global end time
          Date endTime = getEndTime(gantt);
          
          // get width
          int width = gantt2.getWidth();
          
          // get start position
          int startPos =
            GanttUtils.getDatePosition(
                         start,
                         startTime,
                         endTime,
                         width);
          
          // get end position
          int endPos =
            GanttUtils.getDatePosition(
                         end,
                         startTime,
                         endTime,
                         width);
    
          // calculate completion position
          int pcPos =
            startPos + Math.round(
                         ((endPos - startPos) * percentComplete.intValue()) /
                         100);
          
          // calculate percent complete date
          Date pcDate =
            GanttUtils.getPositionDate(
                         pcPos,
                         startTime,
                         endTime,
                         width);
          
          // do not let percent complete
          // date to be before start date
          if (pcDate.before(start))
            pcDate = start;
          value = (Object)pcDate;
        }
      }

      if (value != null)
      {
        // Read-only tasks see the completion as text; editable ones get a date input bounded by
        // the task's start and end.
        if (readOnly)
        {
          RichInputText completedThrough = new RichInputText();
          completedThrough.setLabel(
            arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
          completedThrough.setReadOnly(true);
          completedThrough.setStyleClass("AFDataText");
          Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
          if (completedThroughConverter != null) completedThrough.setConverter(completedThroughConverter); else completedThrough.setConverter(converter);

          completedThrough.setValue(value);
          panel.getChildren().add(completedThrough);
        }
        else
        {
          RichInputDate completeThroughDate = new RichInputDate();
          completeThroughDate.setId("_adaPc");
          completeThroughDate.setLabel(
            arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.COMPLETETHROUGH"));
          Converter completedThroughConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "completedThrough");
          if (completedThroughConverter != null) completeThroughDate.setConverter(completedThroughConverter); else completeThroughDate.setConverter(converter);
          
          completeThroughDate.setValue(value);
          completeThroughDate.setMinValue((Object)start);
          completeThroughDate.setMaxValue((Object)end);
          panel.getChildren().add(completeThroughDate);
        }
        rows++;
      }
      // check for actual start/end date
      Date actualStart = 
        GanttUtils.convertToDate(
          getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "actualStartTime"));
      
      Date actualEnd = 
        GanttUtils.convertToDate(
          getELProperty(resolver,
                        context.getELContext(),
                        task,
                        "actualEndTime"));
      
      // Actual end is shown only together with actual start.
      if (actualStart != null)
      {
        RichInputText actualStartField = new RichInputText();
        actualStartField.setLabel(
                         arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALSTART"));
        actualStartField.setReadOnly(true);
        actualStartField.setStyleClass("AFDataText");
        actualStartField.setValue(actualStart);
        Converter actualStartConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "actualStartTime");
        if (actualStartConverter != null) actualStartField.setConverter(actualStartConverter); else actualStartField.setConverter(converter);
        
        panel.getChildren().add(actualStartField);
        rows++;
        
        if (actualEnd != null)
        {
          RichInputText actualEndField = new RichInputText();
          actualEndField.setLabel(
                           arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.ACTUALEND"));
          actualEndField.setReadOnly(true);
          actualEndField.setStyleClass("AFDataText");
          actualEndField.setValue(actualEnd);
          Converter actualEndConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "actualEndTime");
          if (actualEndConverter != null) actualEndField.setConverter(actualEndConverter); else actualEndField.setConverter(converter);
          panel.getChildren().add(actualEndField);
          rows++;
        }
      }
    }

    // Rows are set after all the conditional fields have been counted.
    panel.setRows(rows);

    // Task type is added last and was already counted in the initial 2.
    RichInputText type = new RichInputText();
    type.setLabel(
      arc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.TASKTYPE"));
    type.setReadOnly(true);
    type.setStyleClass("AFDataText");
    type.setValue(taskType);
    Converter taskTypeConverter = GanttUtils.getAttributeConverter((UIGantt)ganttComp, "taskType");
    if (taskTypeConverter != null) type.setConverter(taskTypeConverter);
    
    panel.getChildren().add(type);


    return panel;
  }

  /**
   * Returns the task of the first selected row in the dtt tree table, or null when nothing is
   * selected. A TreeModel is positioned directly on the key, while for other models a List key
   * positions on its first element. The model's row key is left on the selected row.
   */
  static Object getSelectedTask(UIGantt gantt)
  {
    RichTreeTable treeTable =
        (RichTreeTable)gantt.findComponent("dtt");
    CollectionModel model = (CollectionModel)treeTable.getValue();

    RowKeySet selectedSet = treeTable.getSelectedRowKeys();

    if ((selectedSet != null) && selectedSet.iterator().hasNext())
    {
      Object selectedItem = selectedSet.iterator().next();

      if (model instanceof TreeModel)
        model.setRowKey(selectedItem);
      else
      {
        if (selectedItem instanceof List)
        {
          model.setRowKey(((List)selectedItem).get(0));
        }
      }

      Object task = model.getRowData();

      // if there is a task index, get the task data
      // from it otherwise the row data is the task
      if (model instanceof TaskIndex)
        task = ((TaskIndex)model).getTask(task);

      return task;
    }

    return null;
  }


  /*
   * Creates a dummy model to use when
   * not using a real model and instead
   * relying on the EL-based variables
   * of the component.
   */
  @Override
  protected CollectionModel getDummyModel(
    RenderingContext arc, UIGantt gantt, Date minTime, Date maxTime)
  {
    // Four sample tasks with ids t1 to t4: Normal, Summary, Milestone, and a Normal task at 75
    // percent. fillDummyData supplies the remaining properties, and the tasks are returned as a
    // serializable child-property tree model.
    ArrayList tasks = new ArrayList(10);

    HashMap<String, Object> task1 = new HashMap<String, Object>(10);
    task1.put("taskId", "t1");
    task1.put("taskType", "Normal");
    fillDummyData(gantt, task1);

    HashMap<String, Object> task2 = new HashMap<String, Object>(10);
    task2.put("taskId", "t2");
    task2.put("taskType", "Summary");
    fillDummyData(gantt, task2);

    HashMap<String, Object> task3 = new HashMap<String, Object>(10);
    task3.put("taskId", "t3");
    task3.put("taskType", "Milestone");
    fillDummyData(gantt, task3);

    HashMap<String, Object> task4 = new HashMap<String, Object>(10);
    task4.put("taskId", "t4");
    task4.put("taskType", "Normal");
    task4.put("percentComplete", 75);
    fillDummyData(gantt, task4);

    tasks.add(task1);
    tasks.add(task2);
    tasks.add(task3);
    tasks.add(task4);

    return new SerializableChildPropertyTreeModel(tasks);
  }

  private void showADADialog(
    FacesContext context, UIComponent ganttComp, FacesBean gantt, Object task)
  {
    // Opens the properties dialog. The adp popup is emptied, detached and re-added to the gantt
    // with its cached client ids cleared, then the new dialog is put into it and a script asks the
    // client peer to show it.
    RichPopup popup = (RichPopup)ganttComp.findComponent("adp");
    popup.getChildren().clear();

    // build dialog
    RichDialog dialog = getADADialog(context, ganttComp, gantt, task);

    // re-add the popup and put the dialog into it
    ganttComp.getChildren().remove(popup);
    // Clearing cached client ids while the popup is detached makes its ids be computed again once
    // it is back in the tree.
    popup.clearCachedClientIds();
    // Re-adding places the popup at the end of the gantt's children.
    ganttComp.getChildren().add(popup);
    popup.getChildren().add(dialog);

    // emit the script to show the
    // dialog content to the user
    String popupId = popup.getClientId(context);
    String ganttId = ganttComp.getClientId(context);

    // The script checks that the gantt exists on the page before calling showAdaDialog on its peer
    // with the popup client id.
    String scriptString =
      "if (AdfPage.PAGE.findComponent('"+ganttId+"') != null) AdfPage.PAGE.findComponent('"+
      ganttId+"').getPeer().showAdaDialog('" + popupId + "');";

    ExtendedRenderKitService erks =
      Service.getRenderKitService(context, ExtendedRenderKitService.class);

    erks.addScript(context, scriptString);
  }

  private boolean isTaskReadOnly(
    FacesContext context, UIGantt gantt, Object task)
  {
    // Read-only when both getDataChangeListener and getDataChangeListeners return null.
    if ((gantt.getDataChangeListener() == null) &&
        (gantt.getDataChangeListeners() == null))
      return true;
    ELResolver resolver    = context.getApplication().getELResolver();
    List<String> featuresOff =
      Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() :new String[0]);

    // editsAllowed is optional: getELProperty returns null when the property is missing, and null
    // counts as editable.
    String editsAllowed = (String)getELProperty(resolver, context.getELContext(), task, "editsAllowed");

    // Editable unless featuresOff contains edit or editsAllowed is the string none.
    boolean editable = ((featuresOff == null) || !featuresOff.contains("edit")) && ((editsAllowed == null) || !editsAllowed.equals("none"));
    return !editable;
  }

  @Override
  protected String findTaskName(
   UIComponent gantt, 
   String              taskId,
   RowKeyIndex rki
  )
  {
    // Looks up a task name by id with a linear scan of the row key index. It returns the name of
    // the first matching row, or the id itself when none matches.
    FacesContext context  = FacesContext.getCurrentInstance();
    ELResolver resolver  = context.getApplication().getELResolver();

    Object modelData = ((UIGantt) gantt).getValue();
    // loop over all tasks to find the task id.
    for( int i=0; i<rki.getRowCount(); i++ )
    {
      // Each index row is a map whose data entry holds the row data; a TaskIndex gantt value turns
      // it into the task.
      AbstractMap rowMap = (AbstractMap) rki.getRowData(i);
      Object task = rowMap.get("data");
      if (modelData instanceof TaskIndex) {
        task = ((TaskIndex)modelData).getTask(task);
      }
 
      String currentTaskId = RichProjectGanttRenderer.toString(
                               resolver.getValue(context.getELContext(), task, "taskId"));
      String currentTaskName = getTaskName(context, resolver, task);
      // if found, just return the task name.
      if( currentTaskId.equals(taskId) )
      {
        return currentTaskName; 
      }
    }
 
    // otherwise just return the id passed in to be used as the name.
    return taskId;
  }

  protected List<RichSelectItem> getTasks(
    UIComponent gantt
  )
  {
    // Builds one select item per row of the wrapped dtt model, labelled with the task name and
    // valued with the task id, in row index order.
    FacesContext context  = FacesContext.getCurrentInstance();
    ELResolver resolver  = context.getApplication().getELResolver();
    List<RichSelectItem> results = new ArrayList<RichSelectItem>();

    Object modelData = ((UIGantt) gantt).getValue();
    
	  RichTreeTable _dtt = (RichTreeTable) gantt.findComponent("dtt");
	  FlattenedTreeModel _model = GanttUtils.wrapModel(_dtt);

	  RowKeyIndex rki = GanttUtils.createRowKeyIndexObject(context,_dtt,_model);
    // loop over all tasks to add each task to the result.
    for( int i=0; i<rki.getRowCount(); i++ )
    {
      AbstractMap rowMap = (AbstractMap) rki.getRowData(i);
      Object task = rowMap.get("data");
      if (modelData instanceof TaskIndex) {
        task = ((TaskIndex)modelData).getTask(task);
      }

      String currentTaskId = RichProjectGanttRenderer.toString(
        resolver.getValue(context.getELContext(), task, "taskId"));
      String currentTaskName = getTaskName(context, resolver, task);

      RichSelectItem item = new RichSelectItem();
      item.setLabel( currentTaskName );
      item.setValue( currentTaskId );

      // add each task to a result.
      results.add(item);
    }

    return results;
  }

  protected UIComponent getSplitTaskPanel(FacesContext context, 
           UIGantt gantt, Object task, boolean readOnly){
    // Builds the split and merge tab: a table of the task's splits sorted by start time and, for
    // editable tasks, Split and Merge buttons beneath it. Merge starts disabled. The table gets
    // multiple row selection and a selection listener only when the buttons exist.
    RichPanelGroupLayout panel = new RichPanelGroupLayout();
    RenderingContext arc = RenderingContext.getCurrentInstance();
    RichPanelGroupLayout buttonPanel = null;
    if (!readOnly){
      ActionListener listener = this.getActionListener();
      RichCommandButton splitButton = new RichCommandButton();
      splitButton.setPartialSubmit(true);
      splitButton.setText(arc.getTranslatedString(
                                "af_dvt_gantt.ADADIALOG.SPLITMERGE.SPLIT"));
      splitButton.setId("_adaSplit");
      splitButton.addActionListener(listener);
      RichCommandButton mergeButton = new RichCommandButton();
      mergeButton.setPartialSubmit(true);
      mergeButton.setText(arc.getTranslatedString(
                                "af_dvt_gantt.ADADIALOG.SPLITMERGE.MERGE"));
      mergeButton.setId("_adaMerge");
      mergeButton.addActionListener(listener);
      mergeButton.setDisabled(true);
  
      buttonPanel = new RichPanelGroupLayout();
      buttonPanel.setHalign("right");
      buttonPanel.setLayout("horizontal");
      RichSpacer spacer = new RichSpacer();
      spacer.setWidth("5");
      buttonPanel.getChildren().add(splitButton);
      buttonPanel.getChildren().add(spacer);
      buttonPanel.getChildren().add(mergeButton);
    }

    RichTable table = new RichTable();
    if (buttonPanel != null){
      table.addSelectionListener(this.getSelectionListener());
      table.setRowSelection("multiple");
    }

    table.setId("_adaSplitTable");
    table.setContentDelivery("immediate");
    // Cells bind through the var split, so #{split.startTime} and #{split.endTime} read each
    // SplitHolder row.
    table.setVar("split");
    RichColumn col0 = new RichColumn();
    col0.setRowHeader(true);
    col0.setWidth("5");
    table.getChildren().add(col0);
    RichColumn col1 = new RichColumn();
    col1.setHeaderText(arc.getTranslatedString(
                              "af_dvt_gantt.ADADIALOG.SPLITMERGE.HEADER1"));
    RichInputDate date1 = new RichInputDate();
    date1.setValueExpression("value",
          context.getApplication()
                .getExpressionFactory()
                .createValueExpression(context.getELContext(), 
                  "#{split.startTime}", java.util.Date.class));
    col1.getChildren().add(date1);
    RichColumn col2 = new RichColumn();
    col2.setHeaderText(arc.getTranslatedString(
                              "af_dvt_gantt.ADADIALOG.SPLITMERGE.HEADER2"));
    RichInputDate date2 = new RichInputDate();
    date2.setValueExpression("value", 
           context.getApplication()
                  .getExpressionFactory()
                  .createValueExpression(context.getELContext(), 
                    "#{split.endTime}", java.util.Date.class));
    col2.getChildren().add(date2);
    Converter converter = GanttUtils.getAttributeConverter(gantt, "startTime");
    if (converter != null) {
      date1.setConverter(converter);
    }
    converter = GanttUtils.getAttributeConverter(gantt, "endTime");
    if (converter != null) {
      date2.setConverter(converter);
    }
    // Dates are read-only without a data change listener, independently of the readOnly argument.
    if (gantt.getDataChangeListener() == null) {
      // Read Only Gantt
      date1.setReadOnly(true);
      date2.setReadOnly(true);
    }
    table.getChildren().add(col1);
    table.getChildren().add(col2);
    ELResolver resolver = context.getApplication().getELResolver();
   
    List  splits = (List)resolver.getValue(context.getELContext(), 
                                              task, "splitTasks");
    ArrayList array = null;
    // Splits are ordered by start time: each holder is stored under its start date and the start
    // dates are sorted, so starts at hours 9, 1 and 5 come out as 1, 5, 9.
    if (splits != null && splits.size() > 0){
      // order the splits by their start time
      HashMap<Date, SplitHolder> map = 
                     new HashMap<Date, SplitHolder>(splits.size());
      Date[] keys = new Date[splits.size()];
      for (int i =0; i< splits.size(); i++){
        Object split = splits.get(i);
        String id  = RichProjectGanttRenderer.toString(
          resolver.getValue(context.getELContext(), split, "splitId"));
        Date   start = GanttUtils.convertToDate(
          resolver.getValue(context.getELContext(), split, "startTime"));
        Date   end = GanttUtils.convertToDate(
          resolver.getValue(context.getELContext(), split, "endTime"));
        SplitHolder holder = new SplitHolder(id, start, end);
        map.put(start, holder);
        keys[i] = start;
      }
      Arrays.sort(keys);
      array = new ArrayList(keys.length);
      for (int i = 0; i< keys.length; i++){
        array.add(map.get(keys[i]));
      }
    } else {
      // A task with no splits gets an empty table.
      array = new ArrayList(0);
    }
    SerializableSortableModel ssm = 
            new SerializableSortableModel(array);
    table.setValue(ssm);
    RichPanelStretchLayout tablePanel = new RichPanelStretchLayout();
    tablePanel.setStyleClass(this.getADAPanelStyle());
    tablePanel.setDimensionsFrom("parent");
    // Fixed 173-pixel height for the table area.
    tablePanel.setInlineStyle("height:173px;");
    tablePanel.setCenter(table);
    panel.getChildren().add(tablePanel);
    if (buttonPanel != null){
      RichSpacer spacer = new RichSpacer();
      spacer.setHeight("5");
      panel.getChildren().add(spacer);
      panel.getChildren().add(buttonPanel);
    }
    return panel;
  }

  @Override
  protected Object getTask
  (
    FacesContext    context,
    UIGantt gantt, 
    ELResolver            resolver,
    String           taskId,
    String           clientRowKey
  )
  {
    // Finds the task for a client row key through the ctt tree table and restores the model's row
    // key in finally; returns null when no row key is given.
    Object task = null;

    if( clientRowKey != null )
    {
      RichTreeTable dtt = (RichTreeTable) gantt.findComponent("ctt");

      Object rowKey = dtt.getClientRowKeyManager().getRowKey(
                            context, dtt, clientRowKey);

      TreeModel tm = (TreeModel) dtt.getValue();
      Object originalRowKey = tm.getRowKey();

      try 
      {
        tm.setRowKey(rowKey);
        task = tm.getRowData();
        if (tm instanceof TaskIndex) {
          task = ((TaskIndex)tm).getTask(task);
        }

      } finally {
        tm.setRowKey(originalRowKey);
      }
    }
    return task;
  }

  protected Object getELProperty(ELResolver resolver, 
    ELContext context, Object data, String property){
    // A missing property yields null instead of a PropertyNotFoundException, so optional task
    // properties such as editsAllowed or actualStartTime may be absent; other exceptions still
    // propagate.
    try {
      return resolver.getValue(context, data, property);
    } catch(PropertyNotFoundException pne){
      return null;
    }
  }
  
  @Override
  protected void getDataTreeTable(RichTreeTable dtt, UIGantt parent, String popupId, boolean _isPaging)
  {
  	// A disclosure listener is added only when the tree table has none, so repeated calls do not
  	// stack duplicates.
  	super.getDataTreeTable(dtt, parent, popupId, _isPaging);
	  if( dtt.getRowDisclosureListeners().length == 0 ) {
	  	dtt.addRowDisclosureListener( new RowDisclosureListenerImpl() );
	  }
  }
  
  /**
   * Implements Serializable so the listener can be kept with the tree table's saved state.
   */
  public static class RowDisclosureListenerImpl 
    implements RowDisclosureListener, Serializable 
  {
    private static final long serialVersionUID = 1L;

    /**
     * On the first disclosure, replaces the gantt's disclosed row keys with a wrapper over both
     * tree tables. On a collapse, it inspects the first collapsed node's children. If any child
     * depends on a task that is not one of its siblings, it adds a refreshChart script and stops.
     */
    public void processDisclosure(
      RowDisclosureEvent rowDisclosureEvent
    )
    {
      //get source component
      RichTreeTable dtt = 
      (RichTreeTable)rowDisclosureEvent.getSource();
	  //get the gantt containing the source
      UIGantt parent = GanttUtils.findGantt(dtt);
      // A tree table outside any gantt is ignored.
      if( parent == null )
        return;
      //check the previous disclosedRowKeys state in the gantt model
      RowKeySet prevRKS = parent.getDisclosedRowKeys();
      
      //generate the first wrapper state with the first disclosure
      if( prevRKS != null && !(prevRKS instanceof DisclosedRowKeySetWrapper) )
      {
      	// The wrapper is installed once; afterwards prevRKS is already a DisclosedRowKeySetWrapper
      	// and this block is skipped.
      	RichTreeTable _dtt = dtt;
      	RichTreeTable _ctt = (RichTreeTable)parent.findComponent("ctt");
        parent.setDisclosedRowKeys( new DisclosedRowKeySetWrapper(
          _dtt,
          _ctt
        ) );
      }

      // When a node is collapsed and one of its child tasks has a
      // dependency that crosses the container boundary, the chart
      // is refreshed.
      RowKeySet removedNodes = rowDisclosureEvent.getRemovedSet();
      // Only collapses matter here; expansions have an empty removed set.
      if( removedNodes.size()>0 )
      {
        FacesContext context = FacesContext.getCurrentInstance();
      	// Expand-all and collapse-all events skip the boundary check.
      	if( GanttUtils.isExpandCollapseAllEvent(context, parent) )
        	return;
        TreeModel tm = (TreeModel) dtt.getValue();
        Object originalRowKey = tm.getRowKey();

        Iterator iterator = removedNodes.iterator();
        if( !iterator.hasNext() )
          return;

        // Only the first collapsed node is examined.
        Object rowKey = iterator.next();

        ELResolver  resolver = 
                     context.getELContext().getELResolver();
        try 
        {
          tm.setRowKey(rowKey);
          if( tm.isContainer() )
          {
            // Entering the container makes the row indexes below address the node's children.
            tm.enterContainer();
            int rowCount = tm.getRowCount();
            for( int i=0; i<rowCount; i++ ) 
            {
              // now loop over all of the row datas for the container.
              Object currentData = tm.getRowData(i);
              if (tm instanceof TaskIndex) {
                currentData = ((TaskIndex)tm).getTask(currentData);
              }
              String currentTaskId = 
                RichProjectGanttRenderer.toString(
                 resolver.getValue(
                   context.getELContext(), 
                   currentData, "taskId"));
              List dependencies = (List) resolver.getValue(
                context.getELContext(), currentData, 
                "dependencies");

              // now loop over each of the current task dependencies.
              if( dependencies != null && dependencies.size()>0 )
              {
                for( int j=0; j<dependencies.size(); j++ )
                {
                  Object d0 = dependencies.get(j);

                  // The other end of a dependency is toId, unless toId is this task, in which case
                  // it is fromId: a dependency from t2 to t5 seen on t5 has t2 as its other end.
                  String id = (String) resolver.getValue(
                     context.getELContext(), 
                     d0, "toId");

                  if( id.equals(currentTaskId) )
                    id = (String) resolver.getValue(
                       context.getELContext(), 
                       d0, "fromId");

                  // if the to or from task is not in the current container,
                  // then we invoke refresh and return.
                  boolean acrossBoundary = true;
                  // The dependency crosses the boundary when its other end matches none of the
                  // siblings.
                  for( int k=0; k<rowCount; k++ )
                  {
                    Object currentData2 = tm.getRowData(k);
                    String currentTaskId2 = 
                       RichProjectGanttRenderer.toString(
                         resolver.getValue(
                           context.getELContext(), 
                           currentData2, "taskId"));

                    if( id.equals(currentTaskId2) )
                    {
                      acrossBoundary = false;
                      break;
                    }
                  } 
                  if( acrossBoundary )
                  {
                    ExtendedRenderKitService erks = 
                         Service.getRenderKitService(
                            context, 
                            ExtendedRenderKitService.class);
                    // The script refreshes the chart of the tree table's parent; returning right
                    // after still restores the row key in finally.
                    erks.addScript(context,
                      "AdfDhtmlBaseGanttPeer.refreshChart('"+
                      dtt.getParent().getClientId(context)+
                      "');");
                    return;  
                  }
                }
              }
            } 
            // Reached only when no child crossed the boundary.
            tm.exitContainer();
          }  
        } finally {
          tm.setRowKey(originalRowKey);
        }
      }
    }
  };

  /**
   * Each call returns a new listener instance.
   */
  @Override
  protected ActionListener getActionListener(){
    return (ActionListener)new ProjectGanttActionListener();
  }
  @Override
  protected SelectionListener getSelectionListener(){
    return (SelectionListener)new ProjectGanttSelectionListener();
  }
  @Override
  protected DialogListener getPropertiesDialogListener(){
    return (DialogListener)new ProjectGanttPropertiesDialogListener();
  }

  /**
   * Adds one GanttExportPhaseListener to the default lifecycle. Synchronizing on the lifecycle
   * keeps two concurrent renders from both finding no listener and each adding one.
   */
  private void registerExportPhaseListener(){
    boolean isListenerRegistered = false;
    LifecycleFactory lifecycleFactory = (LifecycleFactory)
       FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
    Lifecycle lifecycle= lifecycleFactory.getLifecycle(
        LifecycleFactory.DEFAULT_LIFECYCLE);
    synchronized (lifecycle){
      PhaseListener[] listeners = lifecycle.getPhaseListeners();
      for (int i = 0; i < listeners.length; i++){
        if (listeners[i] instanceof GanttExportPhaseListener){
          isListenerRegistered = true;
          break;
        }
      }
      if (!isListenerRegistered){
        lifecycle.addPhaseListener(new GanttExportPhaseListener());
      }
    }
  }
  
  /**
   * Returns false for every token, so no extra menu bar items are handled here.
   */
  @Override
  protected boolean addOtherMenuBarLayoutItem(String layoutName, 
  List<UIComponent> children, FacesContext context, 
  RenderingContext arc, UIGantt gantt, RichSelectOneChoice filter)
  {
    return false;
  }
}
