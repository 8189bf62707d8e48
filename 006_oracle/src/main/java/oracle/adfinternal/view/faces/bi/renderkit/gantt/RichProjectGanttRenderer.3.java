package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Toolbar renderer for the project Gantt. It adds task editing, clipboard, indent, split and link
 * buttons to the base toolbar. getToolbar and addAllToolbar build the same button sequence and
 * must be kept in step.
 */
public class RichProjectGanttRenderer extends RichGanttRenderer {

    /**
     * Builds the default toolbar. Children are appended in display order: edit group, print,
     * clipboard group, undo/filter group, indent/split/link group, legend, zoom group, then any
     * custom content.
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
        // A configured layout takes over entirely. customToolbar is not passed on, so it is never
        // merged on this path.
        if (gantt.getToolBarLayout() != null) {
            return getToolbarLayout(context, arc, gantt, zoom, filter, legend);
        }

        // A null featuresOff list means nothing is turned off. The match is exact and
        // case-sensitive, so a misspelt key leaves its feature on.
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

        String _clientId = gantt.getClientId(context);
        RichToolbar _toolbar = new GanttToolbar(_clientId);
        _toolbar.setId("tb");
        List<UIComponent> _children = _toolbar.getChildren();

        // Editing buttons need a data change listener as well as "edit" not being off. Without a
        // listener the whole group is left out, not added empty.
        if (!_featuresOff.contains("edit") && gantt.getDataChangeListener() != null) {
            UIXGroup _group1 = new UIXGroup();
            List<UIComponent> _group1Children = _group1.getChildren();

            // Create is blocked by either its toolbar key or its "MT" key. It does not depend on
            // task selection, since it does not act on an existing task.
            if (!_featuresOff.contains("createTaskToolbar") && !_featuresOff.contains("createTaskMT")) {
                _addToolbarButtonUnified(context, arc, _group1Children, "new-task", "_bCreate", false, "af_dvt_gantt.TOOLTIP.CREATE");
            }

            // Edit and delete act on selected tasks, so they are dropped together when task
            // selection is disabled. The trailing true is passed only to buttons that act on a
            // selection.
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

        // Print needs an action listener. It is added straight to the toolbar rather than inside a
        // group.
        if (!_featuresOff.contains("print") && !_featuresOff.contains("printToolbar") && gantt.getGanttActionListener() != null) {
            _addPrintButtonUnified(context, arc, _children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
        }

        // The clipboard group is all or nothing. Cut, copy and paste cannot be turned off one at a
        // time here.
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardToolbar") && gantt.getDataChangeListener() != null && !_taskSelectionDisabled) {
            UIXGroup _group2 = new UIXGroup();
            List<UIComponent> _group2Children = _group2.getChildren();

            _addToolbarButtonUnified(context, arc, _group2Children, "cut", "_bCut", true, "af_dvt_gantt.MENUBAR.CUT", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "copy", "_bCopy", true, "af_dvt_gantt.MENUBAR.COPY", true);
            _addToolbarButtonUnified(context, arc, _group2Children, "paste", "_bPaste", true, "af_dvt_gantt.MENUBAR.PASTE", true);

            _children.add(_group2);
        }

        // This group is always added, even when undo and filter are both off and it ends up empty.
        UIXGroup _group3 = new UIXGroup();
        List<UIComponent> _group3Children = _group3.getChildren();

        // Undo and redo are always shown or hidden as a pair.
        if (!_featuresOff.contains("undo") && !_featuresOff.contains("undoToolbar")) {
            _addToolbarButtonUnified(context, arc, _group3Children, "undo", "_bUndo", true, "af_dvt_gantt.TOOLTIP.UNDO");
            _addToolbarButtonUnified(context, arc, _group3Children, "redo", "_bRedo", true, "af_dvt_gantt.TOOLTIP.REDO");
        }

        if (!_featuresOff.contains("filter")) {
            _group3Children.add(filter);
        }

        _children.add(_group3);

        // The indent, split and link group is also always added, even if every condition below
        // fails. Each sub-feature has a general key plus separate toolbar and menu keys, and any
        // one of them turns it off.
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

        // The legend button is a direct toolbar child. Its selected state mirrors the legend's
        // current visibility when rendered.
        if (legend != null && !_featuresOff.contains("legend") && !_featuresOff.contains("legendToolbar")) {
            UIComponent _legendButton = _addToolbarButtonUnified(context, arc, _children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
            GanttUtils.setSelected(_legendButton, legend.isVisible());
        }

        // "zoom" removes the whole group. "zoomToolbar" and "zoomToToolbar" remove only the
        // buttons or only the zoom list.
        if (!_featuresOff.contains("zoom")) {
            UIXGroup _group5 = new UIXGroup();
            List<UIComponent> _group5Children = _group5.getChildren();

            // Both zoom states are read even when the zoom buttons are later left out.
            boolean _zoominState = getZoomInState(gantt);
            boolean _zoomoutState = getZoomOutState(gantt);

            if (!_featuresOff.contains("zoomToolbar")) {
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomin", "_bZi", _zoominState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
                _addToolbarButtonUnified(context, arc, _group5Children, "zoomout", "_bZo", _zoomoutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
            }

            if (!_featuresOff.contains("zoomToToolbar")) {
                _group5Children.add(zoom);
            }

            _children.add(_group5);
        }

        // Merged last, so the built-in children already exist when the custom toolbar is combined
        // in.
        if (customToolbar != null) {
            mergeUserToolbar(_toolbar, customToolbar);
        }

        return _toolbar;
    }

    /**
     * Handles layout names that belong to the project Gantt. Returns true when the name was
     * consumed and false so the caller can try other names. Matching is exact and case-sensitive.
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
        // Recomputed on every call, because the layout is processed one name at a time.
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
 
            // Group names append a whole prebuilt group. Single item names below go straight into
            // the caller's list.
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

        // createTask forwards false instead of the selection state, matching the default toolbar,
        // where create ignores task selection.
        if ("createTask".equals(layoutName)) {
            addItemToolbar("createTask", _featuresOff, _children, false, context, arc, gantt);
            return true;
        }
        // Items that act on selected tasks receive the selection state. addItemToolbar can then
        // leave them out when selection is disabled.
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
            addItemToolbar("split", _featuresOff, _children, false, context, arc, gantt);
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

        return false;
    }

    /**
     * Appends the full project button set to a caller-supplied list. It does not create a toolbar
     * or merge custom content. It follows the same rules and order as getToolbar.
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
        // A null featuresOff list is treated as empty, as in getToolbar.
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);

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

        // Always appended, even if it has no children.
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

        // Always appended, even if none of the indent, split or link conditions hold.
        UIXGroup _group4 = new UIXGroup();
        List<UIComponent> _group4Children = _group4.getChildren();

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

        // Added without a group. Its selection reflects the legend's visibility.
        if (legend != null && !_featuresOff.contains("legend") && !_featuresOff.contains("legendToolbar")) {
            UIComponent _legendButton = _addToolbarButtonUnified(context, arc, children, "legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
            GanttUtils.setSelected(_legendButton, legend.isVisible());
        }

        // The zoom group is left out only when "zoom" itself is off. The two finer keys just trim
        // its contents.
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

}
