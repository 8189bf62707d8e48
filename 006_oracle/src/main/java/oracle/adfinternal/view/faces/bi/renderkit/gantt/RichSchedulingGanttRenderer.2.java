package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Renderer for the scheduling Gantt. It builds the chart popup menu from groups with the fixed ids
 * chartPopupGroup1 to chartPopupGroup5, and a row context popup with the id "rPopup". Each group
 * or item is governed by "edit", "linking", "clipboard" and "properties" in featuresOff, plus its
 * own per-menu flags.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer {

    @Override
    protected void populateChartPopupMenu(UIGantt gantt, RichMenu menu) {
        // use the chart popup menu layout when one is set
        if (gantt.getChartPopupMenuLayout() != null) {
            populateChartPopupMenuLayout(gantt, menu);
            return;
        }
        // remove groups left from an earlier rendering
        UIComponent _item = menu.findComponent("chartPopupGroup1");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup2");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup3");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup4");
        if (_item != null) menu.getChildren().remove(_item);
        _item = menu.findComponent("chartPopupGroup5");
        if (_item != null) menu.getChildren().remove(_item);
        // add menu item
        int _index = 0;
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        // A null featuresOff counts as an empty list, so every feature is on. The list is only
        // read with contains.
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        if (!_featuresOff.contains("edit")) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _children = _group3.getChildren();
            // The edit group is added even when both of its items are filtered out. The group can
            // therefore be empty.
            if (!_featuresOff.contains("updateTaskRightMenu")
                && !_featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!_featuresOff.contains("deleteRightMenu")
                && !_featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            menu.getChildren().add(_index, _group3);
            _index++;
        }
        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingRightMenu") && !_featuresOff.contains("linkingMenus")) {
            UIXGroup _group4 = new UIXGroup();
            _group4.setId("chartPopupGroup4");
            // Link and Unlink stay disabled unless a "_link" component exists under the gantt. If
            // it exists, they follow its disabled state, and the same value goes into both boolean
            // arguments.
            boolean _disableLink = true;
            // The cast throws ClassCastException if the component with id "_link" is not a
            // RichCommandMenuItem.
            RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
            if (_linkItem != null) {
                _disableLink = _linkItem.isDisabled();
            }
            List<UIComponent> _group4Children = _group4.getChildren();
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                       null, "_cpLink", null, _disableLink, _disableLink);
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                       null, "_cpUnlink", null, _disableLink, _disableLink);
            menu.getChildren().add(_index, _group4);
            _index++;
        }
        // Snap-to depends on "edit" as well as on its own flag. The flag is spelled
        // "snaptoRightMenu" with a lowercase t.
        if (!_featuresOff.contains("edit") && !_featuresOff.contains("snaptoRightMenu")) {
            UIXGroup _group2 = new UIXGroup();
            _group2.setId("chartPopupGroup2");
            _addMenuItemIntoParentMenu(_group2.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
            menu.getChildren().add(_index, _group2);
            _index++;
        }
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardRightMenu")) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_index, _group1);
            _index++;
        }
        if (!_featuresOff.contains("properties") && !_featuresOff.contains("propertiesRightMenu")) {
            UIXGroup _group5 = new UIXGroup();
            _group5.setId("chartPopupGroup5");
            _addMenuItemIntoParentMenu(_group5.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                       null, "_cpProp", null, false, false);
            // This is the last group, so the index is not advanced.
            menu.getChildren().add(_index, _group5);
        }
    }
    
    /**
     * Handles one entry of the chart popup menu layout. The returned group is the one the caller
     * keeps filling, and it can be a new instance, so the caller must use the return value.
     */
    @Override
    protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName, UIGantt gantt, RichMenu menu, 
            UIXGroup group) {
        RenderingContext arc = RenderingContext.getCurrentInstance();
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        if ("updateTask".equals(layoutName)) {
            addItemChartPopupMenuLayout("updateTask", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("delete".equals(layoutName)) {
            addItemChartPopupMenuLayout("delete", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("linkGroup".equals(layoutName)) {
            // A whole-group entry first moves the pending group into the menu if it already holds
            // items. A fresh group is then started, so items listed before and after the group
            // keep their order. The new group gets no id.
            if (group.getChildren().size() > 0) {
                menu.getChildren().add(group);
                group = new UIXGroup();
            }
            addChartPopupMenuGroup("linkGroup", _featuresOff, menu, arc, gantt);            
        }
        else if ("link".equals(layoutName)) {
            addItemChartPopupMenuLayout("link", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("unlink".equals(layoutName)) {
            addItemChartPopupMenuLayout("unlink", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("clipboard".equals(layoutName)) {
            if (group.getChildren().size() > 0) {
                menu.getChildren().add(group);
                group = new UIXGroup();
            }
            addChartPopupMenuGroup("clipboard", _featuresOff, menu, arc, gantt);            
        }
        else if ("cut".equals(layoutName)) {
            addItemChartPopupMenuLayout("cut", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("copy".equals(layoutName)) {
            addItemChartPopupMenuLayout("copy", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("paste".equals(layoutName)) {
            addItemChartPopupMenuLayout("paste", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("snapTo".equals(layoutName)) {
            addItemChartPopupMenuLayout("snapTo", _featuresOff, group.getChildren(), arc, gantt);
        }
        else if ("properties".equals(layoutName)) {
            addItemChartPopupMenuLayout("properties", _featuresOff, group.getChildren(), arc, gantt);
        }
        else {
            // add the item with name found from the facet
            UIComponent chartPopupMenuChild =  gantt.getFacet(layoutName);
            if (chartPopupMenuChild != null) {
                group.getChildren().add(chartPopupMenuChild);
            }
        }
        return group;
    }

    /**
     * Same groups, conditions and order as populateChartPopupMenu, but appended to the end of the
     * menu. Existing chartPopupGroup children are not removed first.
     */
    @Override
    protected void addAllChartPopupMenuItems(UIGantt gantt, RichMenu menu) {
        RenderingContext _arc = RenderingContext.getCurrentInstance();
        List<String> _featuresOff = Arrays.asList((gantt.getFeaturesOff() != null) ? gantt.getFeaturesOff() : new String[0]);
        if (!_featuresOff.contains("edit")) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _children = _group3.getChildren();
            if (!_featuresOff.contains("updateTaskRightMenu")
                && !_featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!_featuresOff.contains("deleteRightMenu")
                && !_featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_children,
                                           _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            menu.getChildren().add(_group3);
        }
        if (!_featuresOff.contains("linking") && !_featuresOff.contains("linkingRightMenu") && !_featuresOff.contains("linkingMenus")) {
            UIXGroup _group4 = new UIXGroup();
            _group4.setId("chartPopupGroup4");
            boolean _disableLink = true;
            RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
            if (_linkItem != null) {
                _disableLink = _linkItem.isDisabled();
            }
            List<UIComponent> _group4Children = _group4.getChildren();
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                       null, "_cpLink", null, _disableLink, _disableLink);
            _addMenuItemIntoParentMenu(_group4Children,
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                       null, "_cpUnlink", null, _disableLink, _disableLink);
            menu.getChildren().add(_group4);
        }
        if (!_featuresOff.contains("edit") && !_featuresOff.contains("snaptoRightMenu")) {
            UIXGroup _group2 = new UIXGroup();
            _group2.setId("chartPopupGroup2");
            _addMenuItemIntoParentMenu(_group2.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
            menu.getChildren().add(_group2);
        }
        if (!_featuresOff.contains("clipboard") && !_featuresOff.contains("clipboardRightMenu")) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_group1);
        }
        if (!_featuresOff.contains("properties") && !_featuresOff.contains("propertiesRightMenu")) {
            UIXGroup _group5 = new UIXGroup();
            _group5.setId("chartPopupGroup5");
            _addMenuItemIntoParentMenu(_group5.getChildren(),
                                       _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                       null, "_cpProp", null, false, false);
            menu.getChildren().add(_group5);
        }
    }

    /**
     * Builds one whole group by layout name. The "edit" and "clipboard" groups are added without
     * checking featuresOff for "edit" or "clipboard". Inside "edit" only the per-item flags are
     * checked. Unknown names add nothing.
     */
    @Override
    protected void addChartPopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu, RenderingContext arc, UIGantt gantt) {
        if ("edit".equals(layoutName)) {
            UIXGroup _group3 = new UIXGroup();
            _group3.setId("chartPopupGroup3");
            List<UIComponent> _group3Children = _group3.getChildren();
            if (!featuresOff.contains("updateTaskRightMenu")
                && !featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(_group3Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_cpUpdate", null, false, false);
            }
            if (!featuresOff.contains("deleteRightMenu")
                && !featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(_group3Children,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
            menu.getChildren().add(_group3);
        }
        else if ("linkGroup".equals(layoutName)) {
            // The link items follow the same disable rule as in populateChartPopupMenu: disabled
            // unless a "_link" item exists and is enabled.
            if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") && !featuresOff.contains("linkingMenus")) {
                UIXGroup _group4 = new UIXGroup();
                _group4.setId("chartPopupGroup4");
                boolean _disableLink = true;
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                List<UIComponent> _group4Children = _group4.getChildren();
                _addMenuItemIntoParentMenu(_group4Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                           null, "_cpLink", null, _disableLink, _disableLink);
                _addMenuItemIntoParentMenu(_group4Children,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                           null, "_cpUnlink", null, _disableLink, _disableLink);
                menu.getChildren().add(_group4);
            }
        }
        else if ("clipboard".equals(layoutName)) {
            UIXGroup _group1 = new UIXGroup();
            _group1.setId("chartPopupGroup1");
            List<UIComponent> _group1Children = _group1.getChildren();
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                       null, "_cpCut", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                       null, "_cpCopy", null, false, false);
            _addMenuItemIntoParentMenu(_group1Children,
                                       arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                       null, "_cpPaste", null, false, false);
            menu.getChildren().add(_group1);
        }
        else if ("properties".equals(layoutName)) {
            if (!featuresOff.contains("properties") && !featuresOff.contains("propertiesRightMenu")) {
                UIXGroup _group5 = new UIXGroup();
                _group5.setId("chartPopupGroup5");
                _addMenuItemIntoParentMenu(_group5.getChildren(),
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
                                           null, "_cpProp", null, false, false);
                menu.getChildren().add(_group5);
            }
        }
    }
    
    /**
     * Adds a single item by layout name. Unlike the whole-group builders, the update, delete, link
     * and clipboard items here also require a DataChangeListener on the gantt. Names matched by
     * none of the else-if branches, such as "properties", are passed to the superclass.
     */
    @Override
    protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff, List<UIComponent> groupChildren, RenderingContext arc, UIGantt gantt) {
        // This check is separate from the else-if chain that follows.
        if ("snapTo".equals(layoutName)
            && !featuresOff.contains("edit") 
            && !featuresOff.contains("snaptoRightMenu")) {
            _addMenuItemIntoParentMenu(groupChildren,
                                       arc.getTranslatedString("af_dvt_gantt.POPUP.SNAPTO"),
                                       null, "_cpSnapTo", null, false, false);
        }
        // This item uses the action id "_tpUpdate", not "_cpUpdate".
        if ("updateTask".equals(layoutName)) {
            if (!featuresOff.contains("edit") 
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("updateTaskRightMenu")
                && !featuresOff.contains("updateTaskMT")) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UPDATETASK"),
                                           null, "_tpUpdate", null, false, false);
            }
        }
        else if ("delete".equals(layoutName)) {
            if (!featuresOff.contains("edit") 
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("deleteMenus")
                && gantt.getDataChangeListener() != null
                && !featuresOff.contains("deleteRightMenu")
                && !featuresOff.contains("deleteMenus")) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"),
                                           null, "_cpDelete", null, false, false);
            }
        }
        else if ("link".equals(layoutName)) {
            if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") 
                && !featuresOff.contains("linkingMenus")
                && gantt.getDataChangeListener() != null) {
                // Disabled by default. A "_link" item found under the gantt decides the value
                // instead.
                boolean _disableLink = true;
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.LINKTASK"),
                                           null, "_cpLink", null, _disableLink, _disableLink);
            }
        }
        else if ("unlink".equals(layoutName)) {
           // Link and unlink are checked separately, so a layout can list just one of them.
           if (!featuresOff.contains("linking") && !featuresOff.contains("linkingRightMenu") 
               && !featuresOff.contains("linkingMenus")
               && gantt.getDataChangeListener() != null) {
                boolean _disableLink = true;
                RichCommandMenuItem _linkItem = (RichCommandMenuItem) gantt.findComponent("_link");
                if (_linkItem != null) {
                    _disableLink = _linkItem.isDisabled();
                }
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.POPUP.UNLINKTASK"),
                                           null, "_cpUnlink", null, _disableLink, _disableLink);
            }
        }
        else if ("cut".equals(layoutName)) {
           if (!featuresOff.contains("clipboard") 
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"),
                                           null, "_cpCut", null, false, false);
            }
        }
        else if ("copy".equals(layoutName)) {
           if (!featuresOff.contains("clipboard") 
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"),
                                           null, "_cpCopy", null, false, false);
            }
        }
        else if ("paste".equals(layoutName)) {
           if (!featuresOff.contains("clipboard")
               && !featuresOff.contains("clipboardRightMenu")
               && gantt.getDataChangeListener() != null) {
                _addMenuItemIntoParentMenu(groupChildren,
                                           arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                           null, "_cpPaste", null, false, false);
            }
        }
        else {
            super.addItemChartPopupMenuLayout(layoutName, featuresOff, groupChildren, arc, gantt);
        }
    }
    
    /**
     * Renders the ghost first. Then it renders either the custom row context menu facet or the
     * built-in "rPopup", and finally the superclass subcomponents.
     */
    @Override
    protected void renderSubcomponents(FacesContext context, RenderingContext arc, UIComponent component, String clientId) throws IOException {
        renderGhost(context, clientId);
        UIGantt _gantt = (UIGantt)component;
        UIComponent _replaceChartRowContextMenu = component.getFacet("customChartRowContextMenu");
        // A "customChartRowContextMenu" facet replaces the built-in row popup entirely. In that
        // case no "rPopup" is built or looked up.
        if (_replaceChartRowContextMenu != null) {
            encodeChildInContext(context, arc, component, _replaceChartRowContextMenu);
        }
        else {
            // The built-in popup is created once and attached to the gantt. Later renderings find
            // it by id and only encode it again.
            RichPopup _popup = (RichPopup)_gantt.findComponent("rPopup");
            if (_popup == null) {
                _popup = new RichPopup();
                // "immediate" delivers the menu content with the page instead of fetching it when
                // the popup first opens.
                _popup.setContentDelivery("immediate");
                _popup.setId("rPopup");
                RichMenu _menu = new RichMenu();
                _popup.getChildren().add(_menu);
                List<UIComponent> _children = _menu.getChildren();
                List<String> _featuresOff = Arrays.asList((_gantt.getFeaturesOff() != null) ? _gantt.getFeaturesOff() : new String[0]);
                // Create needs "edit" on, a DataChangeListener and "createTaskMenu" not switched
                // off.
                if (!_featuresOff.contains("edit") && _gantt.getDataChangeListener() != null 
                    && !_featuresOff.contains("createTaskMenu")) {
                    _addMenuItemIntoParentMenu(_children,
                                               arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"),
                                               null, "_rcp", null, false, false);
                }
                // Paste here checks only the "clipboard" flag.
                if (!_featuresOff.contains("clipboard")) {
                    _addMenuItemIntoParentMenu(_children,
                                               arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"),
                                               null, "_rpp", null, false, false);
                }
                // no need to add an empty right-click context menu
                if (_children.size() > 0) {
                   // The popup is attached only when it has at least one item. When it has none,
                   // it is never stored, so the popup is built again and checked again on every
                   // rendering.
                   _gantt.getChildren().add(_popup);
                   encodeChildInContext(context, arc, _gantt, _popup);
                }
            }
            else {
                encodeChildInContext(context, arc, _gantt, _popup);
            }
       }
       super.renderSubcomponents(context, arc, component, clientId);
    }
    
    /**
     * Left empty, so this renderer never assigns a context menu id to the chart tree table.
     */
    @Override
    protected void setChartContextMenuId(FacesContext context, RichTreeTable chartTreeTable, RichPopup popup) {}

    @Override
    protected void setBasicChartTreeTableAttributes(RichTreeTable treeTable, 
                                                    UIGantt gantt, 
                                                    boolean isPaging){
        super.setBasicChartTreeTableAttributes(treeTable, gantt, isPaging);
        // The cast requires a UISchedulingGantt and throws ClassCastException for any other
        // UIGantt. It runs after the superclass call, so this grid setting replaces any value the
        // superclass set.
        treeTable.setHorizontalGridVisible(((UISchedulingGantt)gantt).isHorizontalGridVisible());
    }
}
