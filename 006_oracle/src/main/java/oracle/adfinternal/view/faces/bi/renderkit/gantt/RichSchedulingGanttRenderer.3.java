package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adfinternal.view.faces.bi.util.FileUtils;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.render.CoreRenderer;

/**
 * Renders the scheduling Gantt. Its default menu bar puts a Resource menu ahead of the Task, Edit
 * and View menus.
 */
public class RichSchedulingGanttRenderer extends RichGanttRenderer
{
  /*
   * Writes the hidden ghost element together with its drop-shadow pieces.
   */
  private void renderGhost(
    FacesContext context, 
    String clientId
    ) throws IOException
  {

    RenderingContext _ctx = RenderingContext.getCurrentInstance();
    ResponseWriter _writer = context.getResponseWriter();
    // The outer ghost div starts hidden (display:none) at z-index 5. Nothing here shows it; on the
    // client it is found by the sub-id built from clientId and "ghost".
    _writer.startElement(
      "div", 
      null);
    _writer.writeAttribute(
      "id", 
      createSubId(clientId, 
        "ghost"), 
      null);
    _writer.writeAttribute(
      "style", 
      "z-index:5;position:absolute;display:none;", 
      null);

    _writer.startElement(
      "div", 
      null);

    // Every child below mirrors under right-to-left by swapping left for right with the same
    // offsets. This first child has no height or background and only spans the full width along
    // the top edge.
    String _style = "position:absolute;top:0px;left:0px;width:100%;";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:0px;right:0px;width:100%;";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Shadow pieces are 5px thick. This vertical strip sits just past the far edge and starts 5px
    // down, which leaves room for the 5px corner piece at top 0.
    _style = "position:absolute;top:5px;left:100%;width:5px;background-repeat:repeat-y;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_mid.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:5px;right:100%;width:5px;background-repeat:repeat-y;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_mid.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    _writer.writeAttribute(
      "part", 
      "bgbot", 
      null);
    // The bottom strip starts 5px in from the near edge, which leaves the corner at offset 0 to
    // the start_bot piece. "bgbot" is the only piece tagged with a part attribute.
    _style = "position:absolute;top:100%;left:5px;width:100%;height:5px;background-repeat:repeat-x;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_bg_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:5px;width:100%;height:5px;background-repeat:repeat-x;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_bg_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    // Corner pieces are 5x5 no-repeat images: end_top at the far top edge, start_bot below the
    // near edge, end_bot at the far bottom corner.
    _style = "position:absolute;top:0px;left:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_top.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:0px;right:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_top.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    _style = "position:absolute;top:100%;left:0px;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:0px;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_start_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    _writer.startElement(
      "div", 
      null);
    _style = "position:absolute;top:100%;left:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
      CoreRenderer.toUri(
        FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_bot.png')";
    if (_ctx.isRightToLeft())
    {
      _style = "position:absolute;top:100%;right:100%;width:5px;height:5px;background-repeat:no-repeat;background-image:url('" +
        CoreRenderer.toUri(
          FileUtils.getImagesDirectory(context)) + "gantt/shadow_end_bot.png')";
    }
    _writer.writeAttribute(
      "style", 
      _style, 
      null);
    _writer.endElement("div");

    // All six pieces are written before this close, so they stay children of the absolutely
    // positioned ghost and take their offsets from it.
    _writer.endElement("div");
  }

  /**
   * Builds the default menu bar in the order Resource, Task, Edit, View, then merges any custom
   * menu bar. A null featuresOff counts as an empty list, so every feature stays on unless it is
   * turned off by name.
   */
  @Override
  protected RichMenuBar getMenuBar(
    FacesContext context, 
    RichTreeTable treeTable, 
    UIGantt gantt, 
    Legend legend, 
    UIComponent customMenuBar)
  {
    /* 
     * If they define their own menu bar layout, then use that instead of the default menu bar. 
     */
    if (gantt.getMenuBarLayout() != null)
    {
      // A non-null menu bar layout replaces the whole default build below, including the custom
      // menu bar merge at the end. In that case customMenuBar is only passed through.
      return getMenuBarLayout(
        context, 
        treeTable, 
        gantt, 
        legend, 
        customMenuBar);
    }


    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff =
      Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[0]);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);
    
    String _clientId = gantt.getClientId(context);
    RichMenuBar _menuBar = new GanttMenuBar(_clientId);
    _menuBar.setId("mb");

    /* 
     * Build the default Resource menu. 
     */
    
    RichMenu _resourceMenu = new RichMenu();
    _resourceMenu.setId("_resMenu");
    setTextAndAccessKey(
      _resourceMenu, 
      _arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
    // The Resource menu is always built and its groups are always filled in. Turning off
    // "resourceMenu" only keeps it off the bar.
    List<UIComponent> _resourceMenuChildren = _resourceMenu.getChildren();

    if (!_featuresOff.contains("resourceMenu"))
    {
      _menuBar.getChildren().add(_resourceMenu);
    }

    // Create and update need "edit" on and a data change listener. Update is also left out when
    // row selection is disabled.
    if (!_featuresOff.contains("edit") && 
        (gantt.getDataChangeListener() != null))
    {
      UIXGroup _group = new UIXGroup();
      List<UIComponent> _groupChildren = _group.getChildren();
      if (!_featuresOff.contains("createResourceMenu") && 
          !_featuresOff.contains("createResourceMT"))
      {
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
          null, 
          "_createRes", 
          null, false, false);
      }
      if (!_featuresOff.contains("updateResourceMenu") && 
          !_rowSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
          null, 
          "_updateRes", null, false, true, -1, true);
      }
      // The group is added even when both of its items are off, which leaves it empty.
      _resourceMenuChildren.add(_group);
    }

    // Indent and outdent share one group after the create/update group. Any one of the three
    // indenting names turns both off, and both also need row selection and a data change listener.
    if (!_featuresOff.contains("indenting") && 
        !_featuresOff.contains("indentingMenu") && 
        !_featuresOff.contains("indentingMenus") && 
        (gantt.getDataChangeListener() != null) && !_rowSelectionDisabled)
    {
      
      UIXGroup _group = new UIXGroup();
      List<UIComponent> _groupChildren = _group.getChildren();
      _addMenuItemIntoParentMenu(
        _groupChildren, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), 
        null, 
        "_indent", null, false, true, -1, true);
      _addMenuItemIntoParentMenu(
        _groupChildren, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), 
        null, 
        "_outdent", null, false, true, -1, true);
      _resourceMenuChildren.add(_group);
    }

    /* 
     * Build the default Task menu. 
     */
    if (!_featuresOff.contains("taskMenu"))
    {
      RichMenu _taskMenu = getTaskMenu(
        gantt, 
        _featuresOff, 
        true);
      _menuBar.getChildren().add(_taskMenu);
    }

    /* 
     * Build the default Edit menu. 
     */

    if ((!_featuresOff.contains("undo") || 
         !_featuresOff.contains("clipboard") || 
         !_featuresOff.contains("edit")) && 
        !_featuresOff.contains("editMenu") && 
        (gantt.getDataChangeListener() != null))
    {
      RichMenu _editMenu = getEditMenu(
        gantt, 
        true);
      _menuBar.getChildren().add(_editMenu);
    }

    /* 
     * Build the default View menu only if one or more of the following features 
     * are not hidden; view, legend, zoom, print, and dependency lines. 
     */
    if ((!_featuresOff.contains("view") || 
         !_featuresOff.contains("legend") || 
         !_featuresOff.contains("zoom") || 
         !_featuresOff.contains("print") || 
         !_featuresOff.contains("dependencyLines")) && 
        !_featuresOff.contains("viewMenu"))
    {
      
      RichMenu _viewMenu = getViewMenu(
        context, 
        treeTable, 
        legend, 
        gantt);
      /* 
       * Don't add view menu if all features in view menu are off. 
       */
      if ((_viewMenu != null) && (_viewMenu.getChildCount() > 0))
      {
        _menuBar.getChildren().add(_viewMenu);
      }
    }

    // Merging runs after every default menu has been added.
    if (customMenuBar != null)
    {
      mergeUserMenuBar(
        gantt, 
        _menuBar, 
        customMenuBar);
    }
    return _menuBar;
  }

  /**
   * Adds the content for one named menu bar layout entry to menuBar. Only "taskMenu" and
   * "resourceMenu" return the menu they create; every other name returns null and adds its items
   * straight to menuBar.
   */
  @Override
  protected RichMenu addOtherMenuBarLayoutContent(
    String layoutName, 
    boolean createChildren, 
    FacesContext context, 
    UIGantt gantt, 
    Legend legend, 
    UIComponent menuBar, 
    RichTreeTable treeTable)
  {
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    List<String> _featuresOff =
      Arrays.asList(gantt.getFeaturesOff() != null ? gantt.getFeaturesOff() : new String[0]);
    boolean _taskSelectionDisabled = isTaskSelectionDisabled(gantt);
    boolean _rowSelectionDisabled = isRowSelectionDisabled(gantt);

    RichMenu _menu = null;

    
    // When "taskMenu" or "resourceMenu" is turned off, the name matches no later branch and
    // reaches the final else. A facet with that same name is then added if it exists.
    if ("taskMenu".equals(layoutName) && 
        !_featuresOff.contains("taskMenu"))
    {
      _menu = getTaskMenu(
        gantt, 
        _featuresOff, 
        createChildren);
      menuBar.getChildren().add(_menu);
    }
    else if ("resourceMenu".equals(layoutName) && 
             !_featuresOff.contains("resourceMenu"))
    {
      _menu = new RichMenu();
      _menu.setId("_resMenu");
      setTextAndAccessKey(
        _menu, 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
      _menu.getChildren();
      if (!_featuresOff.contains("resourceMenu"))
      {
        menuBar.getChildren().add(_menu);
      }
      // In this branch the create/update group and the indent group go into menuBar itself, beside
      // the Resource menu rather than inside it.
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        if (!_featuresOff.contains("createResourceMenu") && 
            !_featuresOff.contains("createResourceMT"))
        {
          _addMenuItemIntoParentMenu(
            _groupChildren, 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
            null, 
            "_createRes", 
            null, false, false);
        }
        if (!_featuresOff.contains("updateResourceMenu") && 
            !_rowSelectionDisabled)
        {
          _addMenuItemIntoParentMenu(
            _groupChildren, 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
            null, 
            "_updateRes", null, false, true, -1, true);
        }
        menuBar.getChildren().add(_group);
      }

      if ((!_featuresOff.contains("indenting") && 
           !_featuresOff.contains("indentingMenu") && 
           !_featuresOff.contains("indentingMenus") && 
           (gantt.getDataChangeListener() != null) && !_rowSelectionDisabled))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"), 
          null, 
          "_indent", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"), 
          null, 
          "_outdent", null, false, true, -1, true);
        menuBar.getChildren().add(_group);

      }
    }
    else if ("createResource".equals(layoutName))
    {
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null) && 
          !_featuresOff.contains("createResourceMenu") && 
          !_featuresOff.contains("createResourceMT"))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
          null, 
          "_createRes", 
          null, false, 
          false);
      }
      if (!_featuresOff.contains("updateResourceMenu") && 
          !_rowSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
          null, 
          "_updateRes", 
          null, false, true, -1, true);
      }
    }
    else if ("createTask".equals(layoutName))
    {
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        // Task create and update need "edit" on and a data change listener, plus their own Menu
        // and MT names left on.
        if (!_featuresOff.contains("createTaskMenu") && 
            !_featuresOff.contains("createTaskMT"))
        {
          _addMenuItemIntoParentMenu(
            menuBar.getChildren(), 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CREATE"), 
            null, 
            "_create", 
            null, false, 
            false);
        }
      }
    }
    else if ("updateTask".equals(layoutName))
    {
      if (!_featuresOff.contains("edit") && 
          (gantt.getDataChangeListener() != null))
      {
        if (!_featuresOff.contains("updateTaskMenu") && 
            !_featuresOff.contains("updateTaskMT"))
        {
          _addMenuItemIntoParentMenu(
            menuBar.getChildren(), 
            _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UPDATE"), 
            null, 
            "_update", 
            null, false, true);
        }
      }
    }
    else if ("linkGroup".equals(layoutName))
    {
      // Link items need a data change listener and none of the three linking names turned off.
      // "linkGroup" adds both items in one group, while "link" and "unlink" each add one item.
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), 
          null, 
          "_link", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), 
          null, 
          "_unlink", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    }
    else if ("link".equals(layoutName))
    {
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.LINK"), 
          null, 
          "_link", null, false, true, -1, true);
      }
    }
    else if ("unlink".equals(layoutName))
    {
      if ((!_featuresOff.contains("linking") && 
           !_featuresOff.contains("linkingMenu") && 
           !_featuresOff.contains("linkingMenus")) && 
          (gantt.getDataChangeListener() != null))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.UNLINK"), 
          null, 
          "_unlink", null, false, true, -1, true);
      }
    }
    else if ("clipboard".equals(layoutName))
    {
      // Clipboard items need task selection but no data change listener. "clipboard" groups cut,
      // copy and paste, while "cut", "copy" and "paste" each add a single item.
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        UIXGroup _group = new UIXGroup();
        List<UIComponent> _groupChildren = _group.getChildren();
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
          null, 
          "_cut", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
          null, 
          "_copy", null, false, true, -1, true);
        _addMenuItemIntoParentMenu(
          _groupChildren, 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
          null, 
          "_paste", null, false, true, -1, true);
        menuBar.getChildren().add(_group);
      }
    }
    else if ("cut".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.CUT"), 
          null, 
          "_cut", null, false, true, -1, true);
      }
    }
    else if ("copy".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.COPY"), 
          null, 
          "_copy", null, false, true, -1, true);
      }
    }
    else if ("paste".equals(layoutName))
    {
      if ((!_featuresOff.contains("clipboard") && 
           !_featuresOff.contains("clipboardMenu") && 
           !_taskSelectionDisabled))
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.PASTE"), 
          null, 
          "_paste", null, false, true, -1, true);
      }
    }
    else if ("delete".equals(layoutName))
    {
      // Delete needs task selection and "edit" on, and is left out when any of the delete menu
      // names is turned off.
      if (!_featuresOff.contains("edit") && 
          !_featuresOff.contains("deleteMenu") && 
          !_featuresOff.contains("deleteMenu") && 
          !_featuresOff.contains("deleteMenus") && 
          !_featuresOff.contains("deleteMenus") && !_taskSelectionDisabled)
      {
        _addMenuItemIntoParentMenu(
          menuBar.getChildren(), 
          _arc.getTranslatedString("af_dvt_gantt.MENUBAR.DELETE"), 
          null, 
          "_delete", null, false, true, -1, true);
      }
    }
    else if ("snapTo".equals(layoutName))
    {
      // Snap To is added whenever this name is asked for, with no feature or listener check.
      _addMenuItemIntoParentMenu(
        menuBar.getChildren(), 
        _arc.getTranslatedString("af_dvt_gantt.MENUBAR.SNAPTO"), 
        null, 
        "_snapTo", null, true, true, -1, true);
    }
    else
    {
      // Any other name is read as a facet name. A missing facet adds nothing and the method
      // returns null.
      UIComponent menuBarChild = gantt.getFacet(layoutName);
      if (menuBarChild != null)
        menuBar.getChildren().add(menuBarChild);
    }

    return _menu;
  }
}
