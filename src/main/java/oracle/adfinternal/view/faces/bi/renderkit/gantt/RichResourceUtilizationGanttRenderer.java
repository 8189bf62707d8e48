/*
 * Renders the resource utilization gantt on top of the general gantt renderer. It supplies
 * resource and time-bucket menus, toolbar buttons and popup items, a row-resize handle, a per-row
 * height map, and ResourceUtilizationTaskbars for the chart columns. Client events arrive through
 * decodeInternal (time-bucket selection and double click) and encodeAllHandleEvents (properties
 * dialog and row resize). Both move the data tree table's model to the row named by the client row
 * key, read the resource and its timeBuckets through EL, and restore the previous row key in a
 * finally block. Row heights live in a map on the component's FacesBean, under a key that
 * findTypeConstants creates.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormatManager;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIResourceUtilizationGantt;
import oracle.adf.view.faces.bi.component.gantt.UndoableEdit;
import oracle.adf.view.faces.bi.event.DataChangeEvent;
import oracle.adf.view.faces.bi.event.TimeBucketDoubleClickEvent;
import oracle.adf.view.faces.bi.event.TimeBucketSelectionEvent;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.RichMenuBar;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.input.RichSelectItem;
import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichCommandMenuItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandNavigationItem;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;
import oracle.adf.view.rich.event.DialogListener;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.component.UIXSwitcher;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;

/**
 * Renderer for a RichResourceUtilizationGantt component.
 * <p/>
 *
 * @see UIResourceUtilizationGantt
 */
public class RichResourceUtilizationGanttRenderer extends RichGanttRenderer
{
	/**
	 * Id of the indent/outdent group in the table popup menu. populateTablePopupMenu finds and
	 * removes a group with this id before rebuilding, so repeated population does not stack
	 * copies.
	 */
	private static final String _TABLE_POPUP_GROUP1_ID = "tablePopupGroup1";
	/**
	 * Suffix of the row resize handle div. The full element id is built by createSubId from the
	 * gantt client id and this suffix.
	 */
	private static final String _DIV_HANDLE_ID = "handle";

	/**
	 * Key of the rowHeightMap property on the component's FacesBean. It stays null until
	 * findTypeConstants runs, and getRowHeightMap reads it.
	 */
	private PropertyKey _rowHeightMapKey;

	// action types
	private static final String _ACTION_CREATE_RESOURCE =
			"createResource";
	private static final String _ACTION_UPDATE_RESOURCE =
			"updateResource";
	/**
	 * Action type sent with a dvtGanttAction event when a row is resized. getClientComponentType,
	 * encodeAllHandleEvents and handleActionCommand each branch on this value.
	 */
	private static final String _ACTION_RESIZEROW =
			"rowResize";

	/**
	 * Id of the create-resource toolbar button, used by the runtime toolbar, the toolbar layout
	 * item and the design time toolbar alike.
	 */
	private static final String _CREATE_RESOURCE_BUTTON_ID = "_bCreateRes";

	private static final String _INDENT_TABLE_POPUP_ID = "_tpIndent";

	private static final String _OUTDENT_TABLE_POPUP_ID = "_tpOutdent";

	/**
	 * Ids of the Resource and TimeBucket menus, assigned when the full menu bar is built and when
	 * a menu bar layout names the resource menu.
	 */
	private static final String _RESOURCE_MENU_ID = "_resMenu";
	private static final String _TIMEBUCKET_MENU_ID = "_tbMenu";

	/**
	 * Creates a RichResourceUtilizationGanttRenderer.
	 */
	public RichResourceUtilizationGanttRenderer()
	{
		// Registers this renderer for the resource utilization gantt's component type. The
		// protected constructor below lets subclasses pass their own type.
		super(UIResourceUtilizationGantt.TYPE);
	}

	protected RichResourceUtilizationGanttRenderer(FacesBean.Type type)
	{
		super(type);
	}

	/**
	 * Overrides parent's method; creates the row height map property key.
	 */
	protected void findTypeConstants(FacesBean.Type type,
	                                 ClientMetadata clientMetadata)
	{
		super.findTypeConstants(type, clientMetadata);
		// The key is created after the parent's constants are found, so it exists before any
		// render or event handler reads or writes the row height map.
		_rowHeightMapKey = PropertyKey.createPropertyKey("rowHeightMap");
	}

	protected void renderSubcomponents(FacesContext context, RenderingContext rc, UIComponent component, String clientId)
			throws
			IOException
	{
		ResponseWriter _writer = context.getResponseWriter();

		// render the handle which is used to resize the row
		_writer.startElement("div", component);
		// The handle div is written before the parent's subcomponents. Its id joins the gantt
		// client id with the handle suffix.
		_writer.writeAttribute("id", createSubId(clientId, _DIV_HANDLE_ID), null);

		// The handle gets its appearance only from the rug-resize-handle skin selector; no inline
		// style is written.
		renderStyleClass(context, RenderingContext.getCurrentInstance(), "af|dvt-gantt::rug-resize-handle");

		_writer.endElement("div");

		super.renderSubcomponents(context, rc, component, clientId);
	}

	/**
	 * Overrides parent's method; adds resource bundle strings for the client.
	 *
	 * @param rc RenderingContext for the current rendering pass
	 * @return a Map of localized strings to be used on the client, if any
	 */
	protected Map<String, String> getClientResources(RenderingContext rc)
	{
		Map<String, String> map = super.getClientResources(rc);
		// Adds three short keys for the client script: the date label, the text announced when a
		// time bucket is selected, and the text for an empty row. They are added to the parent's
		// map, so the parent's strings are kept.
		map.put("t", rc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.DATE"));
		map.put("tbs", rc.getTranslatedString("af_dvt_gantt.ACC_TIMEBUCKET_SELECTED"));
		map.put("ndt", rc.getTranslatedString("af_dvt_gantt.EMPTYROW"));
		return map;
	}


	protected String getAriaLabel(RenderingContext rc)
	{
		// Accessible label for the whole component, read from the translated resource bundle.
		return rc.getTranslatedString("af_dvt_gantt.ACC_LABEL_RESOURCEUTILIZATION_GANTT");
	}

	/**
	 * Overrides parent's method; on a full render registers a row key change
	 * listener on the gantt's model.
	 */
	protected void encodeGantt(FacesContext context, RenderingContext rc,
	                           UIComponent component, ClientComponent clientComponent, FacesBean bean,
	                           boolean isPPR) throws IOException
	{
		super.encodeGantt(context, rc, component, clientComponent, bean, isPPR);

		// Partial renders skip this, so the row key change listener is added only when the whole
		// gantt is encoded.
		if (!isPPR)
		{
			// The VALUE_KEY property must hold a CollectionModel at this point; the cast fails for
			// any other value.
			CollectionModel model =
					(CollectionModel)bean.getProperty(UIGantt.VALUE_KEY);
			model.addRowKeyChangeListener(new GanttRowKeyChangeListener((UIGantt)component));
		}
	}

	/**
	 * Sets up the bundle and the client converters.
	 *
	 * @param context   Faces Context.
	 * @param writer    Response Writer.
	 * @param component Ui Gantt.
	 */
	protected void setupClientConverters(FacesContext context, ResponseWriter writer, UIGantt component) throws
			IOException
	{
	}

	protected String getClientConstructor()
	{
		// Name of the client-side constructor used for this gantt's peer.
		return "AdfDhtmlResourceUtilizationGantt";
	}

	// Overrides parents to provide specific style class for chart tree table
	protected String getChartTreeTableStyleClass()
	{
		// The chart tree table uses the scheduling tree table selector instead of the parent's
		// style class.
		return "af|dvt-gantt-scheduling-treetable";
	}


	/**
	 * Overrides parent's method; get correct row sizer component
	 */
	protected Taskbars getRowSizerComponent(UIGantt gantt)
	{
		// Returns null when rows cannot be resized, so no sizer is added. Otherwise it builds a
		// spacer-only taskbars with id db; the row resize handling later looks it up in the data
		// tree table to push new heights.
		if (!((UIResourceUtilizationGantt)gantt).isRowResizable()) return null;
		ResourceUtilizationTaskbars taskbars = new ResourceUtilizationTaskbars();
		taskbars.setId("db");
		// The sizer takes the adjusted start and end times read from the gantt's own bean.
		taskbars.setAdjustedStartTime(getAdjustedStartTime(gantt.getFacesBean()));
		taskbars.setAdjustedEndTime(getAdjustedEndTime(gantt.getFacesBean()));
		taskbars.setSpacerOnly(true);

		return taskbars;
	}

	// Overrides parents to fix the row height of the data tree table
	protected void getDataTreeTable(RichTreeTable dataTreeTable, UIGantt component, String popupId,
	                                boolean isPaging)
	{
		super.getDataTreeTable(dataTreeTable, component, popupId, isPaging);

		// Update style to make sure table height is same as row height
		if (!((UIResourceUtilizationGantt)component).isRowResizable())
		{
			// With fixed row heights, the nodeStamp column is pinned to the y-axis height plus one
			// pixel. For a y-axis height of 45, the text height:46px; is appended.
			String styleToAppend =
					"height:" + (((UIResourceUtilizationGantt)component).getYAxisHeight() + 1) + "px;";
			RichColumn column = (RichColumn)(Object)dataTreeTable.getFacet("nodeStamp");
			String inlineStyle = column.getInlineStyle();
			// An existing inline style is kept, and the height is appended after a space. Under
			// normal CSS ordering, the appended height wins over any height set earlier in the
			// user's style.
			if (inlineStyle != null && inlineStyle.length() != 0)
			{
				column.setInlineStyle(inlineStyle + " " + styleToAppend);
			}
			else
			{
				column.setInlineStyle(styleToAppend);
			}
		}
	}


	protected RichMenuBar getMenuBar(FacesContext context,
	                                 RichTreeTable chartTreeTable, UIGantt component, Legend legend,
	                                 UIComponent process)
	{

		// A configured menu bar layout takes over completely. The default menus below are built
		// only when no layout is set.
		if (component.getMenuBarLayout() != null)
		{
			return getMenuBarLayout(context, chartTreeTable, component, legend, process);
		}

		RenderingContext rc = RenderingContext.getCurrentInstance();
		// A null featuresOff array becomes an empty list, so every contains check below then
		// treats the feature as turned on.
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		boolean isRowSelectionDisabled = isRowSelectionDisabled(component);
		String clientId = component.getClientId(context);

		// GanttMenuBar receives the gantt client id. Its id mb matches the id that addAllMenuBar
		// and getDTMenuBar assign.
		RichMenuBar menuBar = new GanttMenuBar(clientId);
		menuBar.setId("mb");

		//<editor-fold desc="Resource">
		if (!featuresOff.contains("indenting") &&
				component.getDataChangeListener() != null &&
				!isRowSelectionDisabled)
		{
			// The Resource menu needs indenting on, a data change listener and row selection
			// enabled. When resourceMenu is in featuresOff, the menu and its items are still built
			// but are not attached to the bar.
			RichMenu resourceMenu = new RichMenu();
			resourceMenu.setId(_RESOURCE_MENU_ID);
			setTextAndAccessKey(resourceMenu,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
			List resourceMenuChildren = resourceMenu.getChildren();

			if (!featuresOff.contains("resourceMenu"))
			{
				menuBar.getChildren().add(resourceMenu);
			}

			// Either indentingMenu or indentingMenus in featuresOff drops the indent and outdent
			// items from the Resource menu.
			if (!featuresOff.contains("indentingMenu") && !featuresOff.contains("indentingMenus"))
			{
				// <editor-fold desc="Batched - Indent, outdent">
				UIXGroup group2 = new UIXGroup();
				List groupChildren2 = group2.getChildren();

				// Indent and outdent items carry the ids _indent and _outdent and are batched
				// together in one group.
				_addMenuItemIntoParentMenu(groupChildren2,
						rc.getTranslatedString(
								"af_dvt_gantt.MENUBAR.INDENT"),
						null, "_indent", null, false, true, -1, true
				);
				_addMenuItemIntoParentMenu(groupChildren2,
						rc.getTranslatedString(
								"af_dvt_gantt.MENUBAR.OUTDENT"),
						null, "_outdent", null, false, true, -1, true
				);
				// </editor-fold>

				resourceMenuChildren.add(group2);
			}
		}
		//</editor-fold>

		//<editor-fold desc="TimeBucket">
		if (!featuresOff.contains("properties") &&
				!featuresOff.contains("propertiesMenu"))
		{
			// The TimeBucket menu holds only the Properties item and is governed by properties and
			// propertiesMenu. timeBucketMenu hides the menu from the bar without stopping its
			// construction.
			RichMenu taskMenu = new RichMenu();
			taskMenu.setId(_TIMEBUCKET_MENU_ID);
			setTextAndAccessKey(taskMenu,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.TIMEBUCKET"));
			List taskMenuChildren = taskMenu.getChildren();
			if (!featuresOff.contains("timeBucketMenu"))
			{
				menuBar.getChildren().add(taskMenu);
			}

			// <editor-fold desc="Batched - Properties">
			UIXGroup group3 = new UIXGroup();
			List groupChildren3 = group3.getChildren();

			_addMenuItemIntoParentMenu(groupChildren3,
					rc.getTranslatedString(
							"af_dvt_gantt.MENUBAR.PROPERTIES"),
					null, "_prop", null, false, true);
			// </editor-fold>
			taskMenuChildren.add(group3);
		}
		//</editor-fold>

		if ((!featuresOff.contains("undo") ||
				!featuresOff.contains("clipboard") ||
				!featuresOff.contains("edit")) &&
				!featuresOff.contains("editMenu") &&
				component.getDataChangeListener() != null)
		{
			// The Edit menu is added when at least one of undo, clipboard or edit is still on,
			// editMenu is not off and a data change listener exists. It carries only undo and
			// redo, so with undo off it is attached with no items.
			RichMenu editMenu = getEditMenu(component, true);
			menuBar.getChildren().add(editMenu);
		}

		if ((!featuresOff.contains("view") ||
				!featuresOff.contains("legend") ||
				!featuresOff.contains("zoom") ||
				!featuresOff.contains("print")) &&
				!featuresOff.contains("viewMenu"))
		{
			// The view menu comes from the parent and is attached only if it has at least one
			// child.
			RichMenu menu = getViewMenu(context, chartTreeTable, legend, component);

			if (menu != null && menu.getChildCount() > 0)
			{
				menuBar.getChildren().add(menu);
			}
		}

		// merge the user's custom menu bar
		if (process != null)
		{
			// Menus from the user's custom facet are merged last, after every built-in menu.
			mergeUserMenuBar(component, menuBar, process);
		}

		return menuBar;
	}

	protected RichMenu addOtherMenuBarLayoutContent(String layoutName, boolean isUserChoice,
	                                                FacesContext context, UIGantt component, Legend legend,
	                                                UIComponent menuBar, RichTreeTable chartTreeTable)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		RichMenu menu = new RichMenu();

		// A menu object is created for every layout name and always returned, even when it was not
		// attached. For facet names it stays empty and has no id.
		if ("resourceMenu".equals(layoutName) && !featuresOff.contains("resourceMenu"))
		{
			menu.setId(_RESOURCE_MENU_ID);
			setTextAndAccessKey(menu, rc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));

			if (!featuresOff.contains("resourceMenu"))
			{
				menuBar.getChildren().add(menu);
			}
		}
		else if ("timeBucketMenu".equals(layoutName))
		{
			if (!featuresOff.contains("properties") &&
					!featuresOff.contains("propertiesMenu"))
			{
				setTextAndAccessKey(menu,
						rc.getTranslatedString("af_dvt_gantt.MENUBAR.TIMEBUCKET"));

				if (!featuresOff.contains("timeBucketMenu"))
				{
					menuBar.getChildren().add(menu);
				}
			}
		}
		else
		{
			// other layout names are looked up as facets
			UIComponent menuItem = component.getFacet(layoutName);
			// Any other layout name is looked up as a facet of the gantt and attached as it is; a
			// name with no facet adds nothing.
			if (menuItem != null)
			{
				menuBar.getChildren().add(menuItem);
			}
		}
		return menu;
	}


	/**
	 * Builds the same default menus as getMenuBar, but into a bar supplied by the caller. It skips
	 * the layout check and does not merge the user's menu bar facet.
	 */
	protected void addAllMenuBar(FacesContext context,
	                             RichTreeTable chartTreeTable, UIGantt component, Legend legend,
	                             RichMenuBar menuBar)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		boolean isRowSelectionDisabled = isRowSelectionDisabled(component);
		component.getClientId(context);

		menuBar.setId("mb");

		//<editor-fold desc="Resource">
		if (!featuresOff.contains("indenting") &&
				component.getDataChangeListener() != null &&
				!isRowSelectionDisabled)
		{
			RichMenu resourceMenu = new RichMenu();
			resourceMenu.setId(_RESOURCE_MENU_ID);
			setTextAndAccessKey(resourceMenu,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));
			List resourceMenuChildren = resourceMenu.getChildren();

			if (!featuresOff.contains("resourceMenu"))
			{
				menuBar.getChildren().add(resourceMenu);
			}

			if (!featuresOff.contains("indentingMenu") && !featuresOff.contains("indentingMenus"))
			{
				// <editor-fold desc="Batched - Indent, outdent">
				UIXGroup group2 = new UIXGroup();
				List groupChildren2 = group2.getChildren();

				_addMenuItemIntoParentMenu(groupChildren2,
						rc.getTranslatedString(
								"af_dvt_gantt.MENUBAR.INDENT"),
						null, "_indent", null, false, true, -1, true
				);
				_addMenuItemIntoParentMenu(groupChildren2,
						rc.getTranslatedString(
								"af_dvt_gantt.MENUBAR.OUTDENT"),
						null, "_outdent", null, false, true, -1, true
				);
				// </editor-fold>

				resourceMenuChildren.add(group2);
			}
		}
		//</editor-fold>

		//<editor-fold desc="TimeBucket">
		if (!featuresOff.contains("properties") &&
				!featuresOff.contains("propertiesMenu"))
		{
			RichMenu taskMenu = new RichMenu();
			taskMenu.setId(_TIMEBUCKET_MENU_ID);
			setTextAndAccessKey(taskMenu,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.TIMEBUCKET"));
			List taskMenuChildren = taskMenu.getChildren();
			if (!featuresOff.contains("timeBucketMenu"))
			{
				menuBar.getChildren().add(taskMenu);
			}

			// <editor-fold desc="Batched - Properties">
			UIXGroup group3 = new UIXGroup();
			List groupChildren3 = group3.getChildren();

			_addMenuItemIntoParentMenu(groupChildren3,
					rc.getTranslatedString(
							"af_dvt_gantt.MENUBAR.PROPERTIES"),
					null, "_prop", null, false, true);
			// </editor-fold>
			taskMenuChildren.add(group3);
		}
		//</editor-fold>

		if ((!featuresOff.contains("undo") ||
				!featuresOff.contains("clipboard") ||
				!featuresOff.contains("edit")) &&
				!featuresOff.contains("editMenu") &&
				component.getDataChangeListener() != null)
		{
			RichMenu editMenu = getEditMenu(component, true);
			menuBar.getChildren().add(editMenu);
		}

		if ((!featuresOff.contains("view") ||
				!featuresOff.contains("legend") ||
				!featuresOff.contains("zoom") ||
				!featuresOff.contains("print")) &&
				!featuresOff.contains("viewMenu"))
		{
			RichMenu menu = getViewMenu(context, chartTreeTable, legend, component);

			if (menu != null && menu.getChildCount() > 0)
			{
				menuBar.getChildren().add(menu);
			}
		}
	}

	/**
	 * Builds the Edit menu. With withMenuItems false, or with undo or undoMenu off, it returns a
	 * labeled menu with no items.
	 */
	protected RichMenu getEditMenu(UIGantt component, boolean withMenuItems)
	{

		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		RichMenu editMenu = new RichMenu();
		editMenu.setId("_editMenu");
		setTextAndAccessKey(editMenu,
				rc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
		List editMenuChildren = editMenu.getChildren();

		// <editor-fold desc="Batched - Undo, Redo">
		if (withMenuItems &&
				!featuresOff.contains("undo") &&
				!featuresOff.contains("undoMenu"))
		{
			UIXGroup group2 = new UIXGroup();
			List groupChildren2 = group2.getChildren();

			// Undo and redo are batched in one group and use the ids _undo and _redo.
			_addMenuItemIntoParentMenu(groupChildren2,
					rc.getTranslatedString(
							"af_dvt_gantt.MENUBAR.UNDO"), null,
					"_undo", null, false, true
			);
			_addMenuItemIntoParentMenu(groupChildren2,
					rc.getTranslatedString(
							"af_dvt_gantt.MENUBAR.REDO"), null,
					"_redo", null, false, true
			);
			editMenuChildren.add(group2);
		}

		//</editor-fold>
		return editMenu;
	}


	// <editor-fold desc="Toolbar">
	protected RichToolbar getToolbar(FacesContext context,
	                                 RenderingContext rc, UIGantt component, RichSelectOneChoice zoom,
	                                 RichSelectOneChoice filter, Legend legend, UIComponent process)
	{
		// As with the menu bar, a toolbar layout replaces the default assembly entirely.
		if (component.getToolBarLayout() != null)
		{
			return getToolbarLayout(context, rc, component, zoom, filter, legend);
		}
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);
		String clientId = component.getClientId(context);

		// Groups are created first and added to the toolbar later in a fixed order:
		// create-resource, print, undo/redo/filter, indent/outdent, legend, then zoom.
		GanttToolbar toolbar = new GanttToolbar(clientId);
		toolbar.setId("tb");
		List toolbarChildren = toolbar.getChildren();

		UIXGroup editGroup = null;
		if (!featuresOff.contains("edit") && component.getDataChangeListener() != null)
		{
			editGroup = new UIXGroup();
			List creationChildren = editGroup.getChildren();
			// The create-resource button needs createResourceToolbar on. editGroup itself is still
			// added, possibly empty, whenever edit is on and a data change listener exists.
			if (!featuresOff.contains("createResourceToolbar"))
			{
				_addToolbarButtonUnified(context, rc, creationChildren,
						"new-resource", _CREATE_RESOURCE_BUTTON_ID, false,
						"af_dvt_gantt.TOOLTIP.CREATERESOURCE");
			}
		}

		UIXGroup undoGroup = new UIXGroup();
		List undoGroupChildren = undoGroup.getChildren();

		if (!featuresOff.contains("undo") &&
				!featuresOff.contains("undoToolbar"))
		{
			_addToolbarButtonUnified(context, rc, undoGroupChildren, "undo", "_bUndo", true,
					"af_dvt_gantt.TOOLTIP.UNDO");
			_addToolbarButtonUnified(context, rc, undoGroupChildren, "redo", "_bRedo", true,
					"af_dvt_gantt.TOOLTIP.REDO");
		}
		// The filter selector shares the undo group and is added whenever filter is on, even when
		// the undo buttons are off.
		if (!featuresOff.contains("filter"))
		{
			undoGroupChildren.add(filter);
		}

		UIXGroup group2 = new UIXGroup();
		List group2Children = group2.getChildren();
		// Indent and outdent buttons need indenting, indentingMenus and indentingToolbar all on,
		// plus a data change listener. group2 is added to the toolbar even when it stays empty.
		if (!featuresOff.contains("indenting") &&
				!featuresOff.contains("indentingMenus") &&
				!featuresOff.contains("indentingToolbar") &&
				component.getDataChangeListener() != null)
		{
			// <editor-fold desc="Batched - Indent, outdent">
			_addToolbarButtonUnified(context, rc, group2Children,
					"indent",
					"_bIndent", true,
					"af_dvt_gantt.TOOLTIP.INDENT", true);
			_addToolbarButtonUnified(context, rc, group2Children,
					"outdent",
					"_bOutdent", true,
					"af_dvt_gantt.TOOLTIP.OUTDENT", true);
			// </editor-fold>
		}

		UIXGroup zoomGroup = null;

		// Zoom controls require a gantt action listener. The enabled state of each zoom button
		// comes from getZoomInState and getZoomOutState.
		if (!featuresOff.contains("zoom") && component.getGanttActionListener() != null)
		{
			zoomGroup = new UIXGroup();
			List zoomChildren = zoomGroup.getChildren();

			boolean zoomInState = getZoomInState(component);
			boolean zoomOutState = getZoomOutState(component);

			if (!featuresOff.contains("zoomToolbar"))
			{
				_addToolbarButtonUnified(context, rc, zoomChildren,
						"zoomin", "_bZi", zoomInState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
				_addToolbarButtonUnified(context, rc, zoomChildren,
						"zoomout", "_bZo", zoomOutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
			}

			// The zoom-to selector is controlled separately from the zoom buttons, by
			// zoomToToolbar.
			if (!featuresOff.contains("zoomToToolbar"))
			{
				zoomChildren.add(zoom);
			}
		}

		if (editGroup != null)
		{
			toolbarChildren.add(editGroup);
		}

		if (!featuresOff.contains("print") && !featuresOff.contains("printToolbar")
				&& component.getGanttActionListener() != null)
		{
			_addPrintButtonUnified(context, rc, toolbarChildren, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
		}

		if (undoGroup != null)
		{
			toolbarChildren.add(undoGroup);
		}
		toolbarChildren.add(group2);
		// The legend button is marked selected when the legend is currently visible.
		if (legend != null && !featuresOff.contains("legend") && !featuresOff.contains("legendToolbar"))
		{
			// The legend button
			UIComponent legendButton = _addToolbarButtonUnified(context, rc, toolbarChildren,
					"legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
			GanttUtils.setSelected(legendButton, legend.isVisible());
		}
		if (zoomGroup != null)
		{
			toolbarChildren.add(zoomGroup);
		}

		// merge user toolbar defined in custom toolbar facet
		if (process != null)
		{
			// The user's custom toolbar facet is merged after the built-in groups.
			mergeUserToolbar(toolbar, process);
		}

		return toolbar;
	}

	protected void addItemToolbar(String layoutName, List<String> featuresOff, List<UIComponent> children,
	                              boolean disableForMultiRowSel,
	                              FacesContext context, RenderingContext rc, UIGantt component)
	{
		// Adds only the create-resource button for the createResource layout name, under the same
		// edit, listener and createResourceToolbar conditions as the default toolbar. Every other
		// name goes to the parent.
		if (_ACTION_CREATE_RESOURCE.equals(layoutName))
		{
			if (!featuresOff.contains("edit") && component.getDataChangeListener() != null)
			{
				if (!featuresOff.contains("createResourceToolbar"))
				{
					_addToolbarButtonUnified(context, rc, children,
							"new-resource", _CREATE_RESOURCE_BUTTON_ID, false,
							"af_dvt_gantt.TOOLTIP.CREATERESOURCE");
				}
			}
		}
		else
		{
			super.addItemToolbar(layoutName, featuresOff, children, disableForMultiRowSel, context, rc, component);
		}
	}

	protected boolean addOtherToolbarLayoutItem(String layoutName, List<UIComponent> children,
	                                            FacesContext context, RenderingContext rc, UIGantt component,
	                                            RichSelectOneChoice filter)
	{
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		// Returns true to tell the caller that the createResource name was handled here; false
		// leaves the name to other handling.
		if (_ACTION_CREATE_RESOURCE.equals(layoutName))
		{
			addItemToolbar(_ACTION_CREATE_RESOURCE, featuresOff, children, false, context, rc, component);
			return true;
		}
		return false;
	}

	/**
	 * Mirrors getToolbar's default content and order, but adds into the caller's list instead of a
	 * new toolbar and merges no user facet.
	 */
	protected void addAllToolbar(List<UIComponent> children, Legend legend,
	                             RichSelectOneChoice zoom, RichSelectOneChoice filter, FacesContext context,
	                             RenderingContext rc, UIGantt component)
	{
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);
		UIXGroup editGroup = null;

		if (!featuresOff.contains("edit") && component.getDataChangeListener() != null)
		{
			editGroup = new UIXGroup();
			List creationChildren = editGroup.getChildren();

			if (!featuresOff.contains("createResourceToolbar"))
			{
				_addToolbarButtonUnified(context, rc, creationChildren,
						"new-resource", _CREATE_RESOURCE_BUTTON_ID, false,
						"af_dvt_gantt.TOOLTIP.CREATERESOURCE");
			}
		}
		UIXGroup group1 = new UIXGroup();
		List group1Children = group1.getChildren();

		if (!featuresOff.contains("undo") &&
				!featuresOff.contains("undoToolbar"))
		{
			_addToolbarButtonUnified(context, rc, group1Children, "undo", "_bUndo", true,
					"af_dvt_gantt.TOOLTIP.UNDO");
			_addToolbarButtonUnified(context, rc, group1Children, "redo", "_bRedo", true,
					"af_dvt_gantt.TOOLTIP.REDO");
		}
		if (!featuresOff.contains("filter"))
		{
			group1Children.add(filter);
		}

		UIXGroup group2 = new UIXGroup();
		List group2Children = group2.getChildren();
		if (!featuresOff.contains("indenting") &&
				!featuresOff.contains("indentingMenus") &&
				!featuresOff.contains("indentingToolbar") &&
				component.getDataChangeListener() != null)
		{
			// <editor-fold desc="Batched - Indent, outdent">
			_addToolbarButtonUnified(context, rc, group2Children,
					"indent",
					"_bIndent", true,
					"af_dvt_gantt.TOOLTIP.INDENT", true);
			_addToolbarButtonUnified(context, rc, group2Children,
					"outdent",
					"_bOutdent", true,
					"af_dvt_gantt.TOOLTIP.OUTDENT", true);
			// </editor-fold>
		}

		UIXGroup zoomGroup = null;

		if (!featuresOff.contains("zoom") && component.getGanttActionListener() != null)
		{
			zoomGroup = new UIXGroup();
			List zoomChildren = zoomGroup.getChildren();

			boolean zoomInState = getZoomInState(component);
			boolean zoomOutState = getZoomOutState(component);

			if (!featuresOff.contains("zoomToolbar"))
			{
				_addToolbarButtonUnified(context, rc, zoomChildren,
						"zoomin", "_bZi", zoomInState, "af_dvt_gantt.TOOLTIP.ZOOMIN");
				_addToolbarButtonUnified(context, rc, zoomChildren,
						"zoomout", "_bZo", zoomOutState, "af_dvt_gantt.TOOLTIP.ZOOMOUT");
			}

			if (!featuresOff.contains("zoomToToolbar"))
			{
				zoomChildren.add(zoom);
			}
		}

		if (editGroup != null)
		{
			children.add(editGroup);
		}

		if (!featuresOff.contains("print") && !featuresOff.contains("printToolbar")
				&& component.getGanttActionListener() != null)
		{
			_addPrintButtonUnified(context, rc, children, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");
		}

		if (group1 != null)
		{
			children.add(group1);
		}

		children.add(group2);

		if (legend != null && !featuresOff.contains("legend") && !featuresOff.contains("legendToolbar"))
		{
			// The legend button
			UIComponent legendButton = _addToolbarButtonUnified(context, rc, children,
					"legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
			GanttUtils.setSelected(legendButton, legend.isVisible());
		}
		if (zoomGroup != null)
		{
			children.add(zoomGroup);
		}
	}

	/**
	 * Design time menu bar with four labeled but empty menus and no ids, built without regard to
	 * featuresOff or listeners.
	 */
	protected RichMenuBar getDTMenuBar(FacesContext context, UIGantt component)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();

		component.getClientId(context);

		RichMenuBar menuBar = new RichMenuBar();
		menuBar.setId("mb");

		RichMenu resourceMenu = new RichMenu();
		setTextAndAccessKey(resourceMenu,
				rc.getTranslatedString("af_dvt_gantt.MENUBAR.RESOURCE"));

		menuBar.getChildren().add(resourceMenu);

		RichMenu taskMenu = new RichMenu();
		setTextAndAccessKey(taskMenu,
				rc.getTranslatedString("af_dvt_gantt.MENUBAR.TIMEBUCKET"));

		menuBar.getChildren().add(taskMenu);

		RichMenu editMenu = new RichMenu();
		setTextAndAccessKey(editMenu,
				rc.getTranslatedString("af_dvt_gantt.MENUBAR.EDIT"));
		menuBar.getChildren().add(editMenu);

		RichMenu viewMenu = new RichMenu();
		setTextAndAccessKey(viewMenu,
				rc.getTranslatedString(
						"af_dvt_gantt.MENUBAR.VIEW"));
		menuBar.getChildren().add(viewMenu);
		return menuBar;
	}

	/**
	 * Returns the design time toolbar with all buttons present.
	 *
	 * @param context   the faces context
	 * @param arc       the rendering context
	 * @param component The gantt component
	 * @param zoom      The zoom selector component
	 * @param filter    The filter selector component
	 * @param legend    The legend component
	 * @return the toolbar component to be used
	 */
	protected RichToolbar getDTToolbar(FacesContext context,
	                                   RenderingContext arc, UIGantt component,
	                                   RichSelectOneChoice zoom, RichSelectOneChoice filter, Legend legend)
	{
		component.getClientId(context);
		// Design time shows every button regardless of featuresOff and listeners. legend must be
		// non-null, because its visibility is read without a check.
		RichToolbar toolbar = new RichToolbar();
		toolbar.setId("tb");
		List toolbarChildren = toolbar.getChildren();

		UIXGroup group1 = null;

		group1 = new UIXGroup();
		List group1Children = group1.getChildren();
		_addToolbarButtonUnified(context, arc, group1Children,
				"new-resource", _CREATE_RESOURCE_BUTTON_ID, false,
				"af_dvt_gantt.TOOLTIP.CREATERESOURCE");


		UIXGroup group2 = new UIXGroup();
		List group2Children = group2.getChildren();
		{
			// <editor-fold desc="Batched - Undo, redo">
			_addToolbarButtonUnified(context, arc, group2Children, "undo", "_bUndo", true,
					"af_dvt_gantt.TOOLTIP.UNDO");
			_addToolbarButtonUnified(context, arc, group2Children, "redo", "_bRedo", true,
					"af_dvt_gantt.TOOLTIP.REDO");
			group2Children.add(filter);
			// </editor-fold>
		}

		UIXGroup group3 = new UIXGroup();
		List group3Children = group3.getChildren();
		{
			// <editor-fold desc="Batched - Indent, outdent">
			_addToolbarButtonUnified(context, arc, group3Children, "indent", "_bIndent", true,
					"af_dvt_gantt.TOOLTIP.INDENT");
			_addToolbarButtonUnified(context, arc, group3Children, "outdent", "_bOutdent", true,
					"af_dvt_gantt.TOOLTIP.OUTDENT");
			// </editor-fold>
		}

		UIXGroup zoomGroup = null;

		zoomGroup = new UIXGroup();
		List zoomChildren = zoomGroup.getChildren();

		// At design time the zoom buttons are always enabled, instead of taking their state from
		// the zoom state methods.
		_addToolbarButtonUnified(context, arc, zoomChildren, "zoomin", "_bZi", true,
				"af_dvt_gantt.TOOLTIP.ZOOMIN");
		_addToolbarButtonUnified(context, arc, zoomChildren, "zoomout", "_bZo", true,
				"af_dvt_gantt.TOOLTIP.ZOOMOUT");
		zoomChildren.add(zoom);

		toolbarChildren.add(group1);

		// The print button
		_addPrintButtonUnified(context, arc, toolbarChildren, "_bPrint", "af_dvt_gantt.TOOLTIP.PRINT");

		toolbarChildren.add(group2);
		toolbarChildren.add(group3);

		// The legend button
		UIComponent legendButton = _addToolbarButtonUnified(context, arc, toolbarChildren,
				"legend", "_bLegend", false, "af_dvt_gantt.TOOLTIP.LEGEND");
		GanttUtils.setSelected(legendButton, legend.isVisible());

		toolbarChildren.add(zoomGroup);

		return toolbar;
	}

	protected void _addTimeAxisPopupMenu(List<UIComponent> menuChildren, String title,
	                                     String id, String itemId, String icon, boolean disabledFlag,
	                                     boolean disabledDefaultFlag, UIGantt component, String minorScale,
	                                     RichMenu menu)
	{

		// Without a gantt action listener, neither the menu item nor the zoom submenu is added.
		if (component.getGanttActionListener() != null)
		{
			_addMenuItemIntoParentMenu(menuChildren, title, id, itemId, icon,
					disabledFlag, disabledDefaultFlag
			);
			// add the zoom submenu
			RichMenu dummies = getZoomPopupMenu(component, minorScale);

			// The zoom submenu gets its label here and is attached to the given menu, not to
			// menuChildren.
			RenderingContext rc = RenderingContext.getCurrentInstance();
			dummies.setText(rc.getTranslatedString("af_dvt_gantt.POPUP.ZOOM"));
			menu.getChildren().add(dummies);
		}
	}

	protected RichCommandMenuItem _addMenuItemTimeAxis(List<UIComponent> menuChildren, String title,
	                                                   String id, String itemId, String icon, boolean disabledFlag,
	                                                   boolean disabledDefaultFlag, UIGantt component)
	{

		// Returns the created item, or null when there is no gantt action listener, so callers
		// must handle null.
		if (component.getGanttActionListener() != null)
		{
			return _addMenuItemIntoParentMenu(menuChildren, title, id, itemId, icon,
					disabledFlag, disabledDefaultFlag
			);
		}
		return null;
	}


	protected Object getTask(FacesContext context, UIGantt gantt, ELResolver elResolver, String taskId, String
			rowKey)
	{
		// Resolves a time bucket from a client row key and a bucket id. Returns null when the row,
		// the resource or a matching bucket cannot be found.
		Object task = null;
		// iterate all TimeBuckets and find appropriate one
		RichTreeTable chartTreeTable = (RichTreeTable)gantt.findComponent("dtt");
		CollectionModel model = (CollectionModel)chartTreeTable.getValue();
		// The client row key is turned into a model row key through the data tree table's client
		// row key manager.
		Object collectionRowKey = chartTreeTable.getClientRowKeyManager().getRowKey(context, chartTreeTable, rowKey);
		// The model's current row is saved and restored in finally, so it is the same after the
		// call as before, even if the lookup throws.
		Object oldRowKey = model.getRowKey();
		Object report = null;

		try
		{
			model.setRowKey(collectionRowKey);

			// A ResourceIndex model supplies the resource object directly; any other model falls
			// back to the row data.
			if (model instanceof ResourceIndex)
			{
				report = ((ResourceIndex)model).getResource();
			}
			else
			{
				report = model.getRowData();
			}
		}
		catch (Exception e)
		{
			// quiet
		}
		finally
		{
			model.setRowKey(oldRowKey);
		}

		// The bucket id is parsed back into a date and compared with each bucket's time using
		// equals. The first match wins.
		if (report != null)
		{
			// find the task in the report
			Date time = ResourceUtilizationTaskbarsRenderer.parseBucketTime(taskId);

			List buckets = (List)context.getApplication().getELResolver().getValue(context.getELContext(), report,
					"timeBuckets");
			if (buckets != null && buckets.size() > 0)
			{
				// find the bucket with the matching time
				for (int i = 0; i < buckets.size(); i++)
				{
					Date time1 = ComponentUtils.resolveDate(context.getApplication().getELResolver().getValue(
							context.getELContext(), buckets.get(i), "time"));
					if (time1 != null && time1.equals(time))
					{
						task = buckets.get(i);
						break;
					}
				}
			}
		}


		return task;
	}

	protected void populateChartPopupMenu(UIGantt component, RichMenu menu)
	{
		// Removes a Properties item left by an earlier population, so rebuilding does not add a
		// second one.
		UIComponent child = menu.findComponent("_cpProp");

		if (child != null)
		{
			menu.getChildren().remove(child);
		}

		// A chart popup layout replaces the default content, after the old item has already been
		// removed.
		if (component.getChartPopupMenuLayout() != null)
		{
			populateChartPopupMenuLayout(component, menu);
			return;
		}

		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		if (!featuresOff.contains("properties") &&
				!featuresOff.contains("propertiesRightMenu"))
		{
			// The Properties item is added straight into the menu, only when properties and
			// propertiesRightMenu are both on.
			_addMenuItemIntoParentMenu(menu.getChildren(),
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
					null, "_cpProp", null, false, false, 0);
		}
	}

	protected UIXGroup addOtherChartPopupMenuLayoutItem(String layoutName, UIGantt component, RichMenu menu,
	                                                    UIXGroup group)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		// The properties name delegates to the parent's layout item builder. Any other name is
		// looked up as a facet and added to the group if present.
		if ("properties".equals(layoutName))
		{
			addItemChartPopupMenuLayout("properties", featuresOff, group.getChildren(), rc, component);
		}
		else
		{
			// process other names
			UIComponent childrenItem = component.getFacet(layoutName);
			if (childrenItem != null)
			{
				group.getChildren().add(childrenItem);
			}
		}
		return group;
	}

	protected void addAllChartPopupMenuItems(UIGantt component, RichMenu menu)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		if (!featuresOff.contains("properties") &&
				!featuresOff.contains("propertiesRightMenu"))
		{
			// Adds the same Properties item as populateChartPopupMenu, without removing an earlier
			// copy first.
			_addMenuItemIntoParentMenu(menu.getChildren(),
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
					null, "_cpProp", null, false, false, 0);
		}
	}

	protected void addChartPopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu,
	                                      RenderingContext rc, UIGantt component)
	{
		// Adds Properties only for the properties group name and only when both related features
		// are on; other names add nothing.
		if ("properties".equals(layoutName) &&
				!featuresOff.contains("properties") &&
				!featuresOff.contains("propertiesRightMenu"))
		{
			_addMenuItemIntoParentMenu(menu.getChildren(),
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.PROPERTIES"),
					null, "_cpProp", null, false, false, 0);
		}
	}


	protected void populateTablePopupMenu(UIGantt component, RichMenu menu)
	{
		// Removes the indent group added by an earlier population, found by its id, before
		// deciding what to add.
		UIComponent child = menu.findComponent(_TABLE_POPUP_GROUP1_ID);

		if (child != null)
		{
			menu.getChildren().remove(child);
		}

		if (component.getTablePopupMenuLayout() != null)
		{
			populateTablePopupMenuLayout(component, menu);
			return;
		}

		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);

		// <editor-fold desc="Batched - Indent and outdent">
		if (!featuresOff.contains("indenting") &&
				!featuresOff.contains("indentingRightMenu") &&
				!featuresOff.contains("indentingMenus") &&
				!isRowSelectionDisabled(component))
		{
			UIXGroup group1 = new UIXGroup();
			group1.setId(_TABLE_POPUP_GROUP1_ID);
			List groupChildren1 = group1.getChildren();
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
					null, _INDENT_TABLE_POPUP_ID, null, false, false
			);
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
					null, _OUTDENT_TABLE_POPUP_ID, null, false, false
			);
			// Inserted at position 0, so indent and outdent lead the table popup ahead of whatever
			// items the menu already holds.
			menu.getChildren().add(0, group1);
		}
		// </editor-fold>
	}

	protected boolean addOtherTablePopupMenuLayoutItem(String layoutName, UIGantt component, RichMenu menu,
	                                                   List<UIComponent> children)
	{
		// No extra table popup layout items exist for this gantt; returning false leaves every
		// name unhandled here.
		return false;
	}

	protected void addAllTablePopupMenuItems(UIGantt component, RichMenu menu)
	{
		RenderingContext rc = RenderingContext.getCurrentInstance();
		List<String> featuresOff = Arrays.asList(component.getFeaturesOff() != null ? component.getFeaturesOff() : new
				String[0]);
		// <editor-fold desc="Batched - Indent and outdent">
		if (!featuresOff.contains("indenting") &&
				!featuresOff.contains("indentingRightMenu") &&
				!featuresOff.contains("indentingMenus") &&
				!isRowSelectionDisabled(component))
		{
			UIXGroup group1 = new UIXGroup();
			group1.setId(_TABLE_POPUP_GROUP1_ID);
			List groupChildren1 = group1.getChildren();
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
					null, _INDENT_TABLE_POPUP_ID, null, false, false
			);
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
					null, _OUTDENT_TABLE_POPUP_ID, null, false, false
			);
			// Unlike populateTablePopupMenu, this appends the group at the end and does not remove
			// an earlier one.
			menu.getChildren().add(group1);
		}
		// </editor-fold>
	}

	protected void addTablePopupMenuGroup(String layoutName, List<String> featuresOff, RichMenu menu,
	                                      RenderingContext rc, UIGantt component)
	{
		// The indentGroup layout name builds the same group as the default table popup and appends
		// it.
		if ("indentGroup".equals(layoutName))
		{
			UIXGroup group1 = new UIXGroup();
			group1.setId(_TABLE_POPUP_GROUP1_ID);
			List groupChildren1 = group1.getChildren();
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.INDENT"),
					null, _INDENT_TABLE_POPUP_ID, null, false, false
			);
			_addMenuItemIntoParentMenu(groupChildren1,
					rc.getTranslatedString("af_dvt_gantt.MENUBAR.OUTDENT"),
					null, _OUTDENT_TABLE_POPUP_ID, null, false, false
			);
			menu.getChildren().add(group1);
		}
	}

	// <editor-fold desc="HandleEvents and Property updates">

	// Overrides parent's method; Get taskbars component
	protected Taskbars getTaskbarColumnComponent()
	{
		// Chart columns are drawn by ResourceUtilizationTaskbars. The same class serves as the row
		// sizer and is looked up as tsb during event handling.
		return new ResourceUtilizationTaskbars();
	}


	// Overrides parent's method; Get taskbars style class
	protected String getTaskbarStyleClass()
	{
		return "af|dvt-gantt::scheduling-taskbar-data-cell";
	}

	// Overrides parent's method; skips rendering for row resize events
	protected ClientComponent.Type getClientComponentType(FacesContext context, UIComponent component,
	                                                      FacesBean bean)
	{
		String clientId = component.getClientId(context);

		// fetch row resize event
		ClientEvent event = ClientEventUtils.getEvent(context, clientId, "dvtGanttAction");
		if (event != null)
		{
			Map<String, Object> parameters = event.getParameters();

			if (component.getClientId(context).equals(clientId))
			{
				String actionType = toString(parameters.get("actionType"));
				if (_ACTION_RESIZEROW.equals(actionType))
				{
					return ClientComponent.Type.SKIP_ALWAYS;
				}
			}
		}

		return super.getClientComponentType(context, component, bean);
	}

	/**
	 * Collects the resourceId of each selected row, in the key set's iteration order. Rows whose
	 * resourceId resolves to null are left out, so the list can be shorter than the selection.
	 */
	static ArrayList<String> getSelectedResources(FacesContext context, RichTreeTable table)
	{
		ArrayList<String> resourceIds = new ArrayList<String>(10);
		TreeModel model = (TreeModel)table.getValue();
		// The current row is saved here and restored at the end, because each loop iteration moves
		// it.
		Object oldRowKey = model.getRowKey();

		RowKeySet keys = table.getSelectedRowKeys();
		Iterator<Object> iterator = keys.iterator();
		while (iterator.hasNext())
		{
			Object key = iterator.next();
			model.setRowKey(key);
			Object resource = null;
			if (model instanceof ResourceIndex)
			{
				resource = ((ResourceIndex)model).getResource();
			}
			else
			{
				resource = model.getRowData();
			}
			// resourceId is read through the EL resolver, so the resource may be a map or a bean
			// exposing that property.
			String resourceId = toString(context.getApplication().getELResolver().getValue(context.getELContext(), resource, "resourceId"));
			if (resourceId != null) resourceIds.add(resourceId);
		}

		// The same key set is written back to the table after the loop.
		table.setSelectedRowKeys(keys);

		model.setRowKey(oldRowKey);

		return resourceIds;
	}

	/**
	 * Does nothing for this gantt; row heights reach the sizer through encodeAllHandleEvents
	 * instead.
	 */
	protected void updateRowSizerComponent(UIGantt gantt)
	{

	}

	/**
	 * Task names are not resolved for the resource utilization gantt.
	 *
	 * @return always null
	 */
	protected String findTaskName(UIComponent gantt, String taskId, RowKeyIndex index)
	{

		// Task names, task data and task lists do not apply to time buckets, so these lookups
		// return null.
		return null;
	}

	protected Object getDataByTaskId(FacesContext context, UIGantt gantt, ELResolver resolver, String taskId,
	                                 boolean first)
	{
		return null;
	}

	protected List<RichSelectItem> getTasks(UIComponent gantt)
	{
		return null;
	}


	// Overrides parent's method; handles the properties and row resize events
	protected boolean encodeAllHandleEvents(ClientEvent event, UIGantt component, FacesContext context,
	                                        FacesBean bean) throws IOException
	{
		// Handles two client events. A dvtGanttDataChange of type properties opens the properties
		// dialog, and a dvtGanttAction of type rowResize records a new row height. Returns true
		// when it handled the event and false otherwise.
		if (event != null && "dvtGanttDataChange".equals(event.getType()))
		{
			RichTreeTable table = (RichTreeTable)component.findComponent("dtt");
			Map<String, Object> parameters = event.getParameters();
			String actionType = toString(parameters.get("actionType"));
			if ("properties".equals(actionType))
			{
				String clientRowKey = toString(parameters.get("rowKey"));
				String bucketId = toString(parameters.get("bucketId"));
				// The bucket id is parsed back into a date, to be matched against each bucket's
				// time in milliseconds.
				Date date = ResourceUtilizationTaskbarsRenderer.parseBucketTime(bucketId);

				CollectionModel model = (CollectionModel)table.getValue();
				Object oldRowKey = model.getRowKey();

				try
				{
					Object rowKey = table.getClientRowKeyManager().getRowKey(context, table, clientRowKey);
					model.setRowKey(rowKey);
					Object resource = null;
					if (model instanceof ResourceIndex)
					{
						resource = ((ResourceIndex)model).getResource();
					}
					else
					{
						resource = model.getRowData();
					}

					if (resource != null)
					{
						List buckets = (List)context.getApplication().getELResolver().getValue(context.getELContext(), resource, "timeBuckets");
						if (buckets != null && buckets.size() > 0)
						{
							Object task = null;
							for (int i = 0; i < buckets.size(); i++)
							{
								Object timeObj = context.getApplication().getELResolver().getValue(context.getELContext(), buckets.get(i), "time");
								Date time = ComponentUtils.resolveDate(timeObj);
								// Buckets are matched by millisecond value, so two distinct Date
								// objects for the same instant match.
								if (time != null && time.getTime() == date.getTime())
								{
									task = buckets.get(i);
									break;
								}
							}
							// The dialog opens whenever the resource has buckets, even if none
							// matched. task is then null, and the general panel shows only the
							// date and the resource.
							showADADialog(context, component, task, resource, date);
						}
					}
				}
				catch (Exception e)
				{
					// Problem during handling of the event!
				}
				finally
				{
					model.setRowKey(oldRowKey);
				}
				// Returns true once a properties event is seen, including when the lookup threw
				// and no dialog was shown.
				return true;
			}
		}
		// fetch row resize event
		else if (event != null && "dvtGanttAction".equals(event.getType()))
		{
			Map<String, Object> parameters = event.getParameters();

			String gid = component.getClientId(context);

			if (component.getClientId(context).equals(gid))
			{
				String actionType = toString(parameters.get("actionType"));

				RequestContext rc = RequestContext.getCurrentInstance();
				if (_ACTION_RESIZEROW.equals(actionType))
				{
					// resId, height and rowKey come from the client. The height is stored as the
					// string received, without parsing.
					String resId = toString(parameters.get("resId"));
					String height = toString(parameters.get("height"));
					String rowKey = toString(parameters.get("rowKey"));

					// A missing resId or height skips the map update, but the tree tables below
					// are still refreshed.
					if (resId != null && height != null)
					{
						// The map lives on the bean, so heights from earlier resizes stay in
						// effect. A second resize of the same resource replaces its entry.
						Map rowHeightMap = getRowHeightMap(component.getFacesBean());
						rowHeightMap.put(resId, height);
					}

					RichTreeTable chartTreeTable = (RichTreeTable)component.findComponent("ctt");
					chartTreeTable.getClientRowKeyManager().getRowKey(context, chartTreeTable, rowKey);
					// The chart taskbars (tsb) and, when it exists, the data sizer (db) receive
					// the same map. db is absent when rows are not resizable.
					ResourceUtilizationTaskbars taskbars = (ResourceUtilizationTaskbars)chartTreeTable.findComponent("tsb");
					taskbars.setRowHeightMap(getRowHeightMap(component.getFacesBean()));
					rc.addPartialTarget(chartTreeTable);

					RichTreeTable dataTreeTable = (RichTreeTable)component.findComponent("dtt");
					ResourceUtilizationTaskbars dataTas = (ResourceUtilizationTaskbars)dataTreeTable.findComponent("db");
					if (dataTas != null)
					{
						dataTas.setRowHeightMap(getRowHeightMap(component.getFacesBean()));
					}

					rc.addPartialTarget(dataTreeTable);
					// Both tables are added as partial targets and encoded immediately. Returning
					// true tells the caller the event was handled.
					encodeTreeTables(context, RenderingContext.getCurrentInstance(), chartTreeTable, dataTreeTable,
							component);
					return true;
				}
			}
		}

		return false;
	}

	public void decodeInternal(FacesContext context, UIComponent component, String clientId)
	{
		// The parent decodes first. This gantt then looks for its own selection and double-click
		// events inside a visiting context that the finally block always tears down.
		super.decodeInternal(context, component, clientId);

		try
		{
			setupVisitingContext(context, component);

			// time bucket selection
			ClientEvent selectionEvent = ClientEventUtils.getEvent(context, clientId, "dvtGanttSelection");
			// Selection events are taken only when they are addressed to this gantt's client id.
			if (selectionEvent != null && component.getClientId(context).equals(clientId))
			{
				Map<String, Object> parameters = selectionEvent.getParameters();
				String resourceId = toString(parameters.get("resourceId"));
				String clientRowKey = toString(parameters.get("rowKey"));
				String bucketId = toString(parameters.get("currentTaskId"));
				// currentTaskId carries the bucket id, which is parsed into the bucket's date.
				Date date = ResourceUtilizationTaskbarsRenderer.parseBucketTime(bucketId);

				UIGantt gantt = (UIGantt)component;
				RichTreeTable table = (RichTreeTable)component.findComponent("dtt");
				CollectionModel model = (CollectionModel)table.getValue();
				Object oldRowKey = model.getRowKey();

				try
				{
					Object rowKey = table.getClientRowKeyManager().getRowKey(context, table, clientRowKey);
					model.setRowKey(rowKey);
					Object resource = null;
					if (model instanceof ResourceIndex)
					{
						resource = ((ResourceIndex)model).getResource();
					}
					else
					{
						resource = model.getRowData();
					}

					Object bucket = null;
					if (resource != null)
					{
						// Finds the bucket, updates the legend and the menus, and records the
						// selected bucket's row key.
						bucket = handleTimeBucketChanged(context, gantt, resource, date);
					}

					// When the client asked for a tooltip and a bucket was found, the rendered
					// tooltip is sent back in a script call. The element id and the bucket id are
					// each escaped for a single-quoted JavaScript string.
					Object fetchTooltipElemId = parameters.get("fetchTooltip");
					if (bucket != null && fetchTooltipElemId != null)
					{
						ExtendedRenderKitService service = Service.getRenderKitService(context,
								ExtendedRenderKitService.class);
						String tooltip = renderTooltip(context, gantt, bucketId, clientRowKey, true);
						service.addScript(context,
								"AdfDhtmlBaseGanttPeer.HandleTooltipFetched('" + clientId + "', '" + tooltip + "', '" +
										_escapeJS(fetchTooltipElemId) + "', '" + _escapeJS(bucketId) + "');");
					}

					// The selection event is queued with the resource id sent by the client, the
					// parsed date and the bucket, which may be null.
					TimeBucketSelectionEvent timeBucketEvent = new TimeBucketSelectionEvent(component, resourceId, date,
							bucket);
					timeBucketEvent.queue();
				}
				catch (Exception e)
				{
					// quiet
				}
				finally
				{
					// Restored even when the block above throws; exceptions raised there are
					// dropped.
					model.setRowKey(oldRowKey);
				}

				// After the model row is restored, the selection is stored on the chart taskbars
				// as a two-entry map of the client row key and the bucket id.
				HashMap map = new HashMap(2);
				map.put("rowKey", clientRowKey);
				map.put("bucketId", bucketId);
				RichTreeTable chartTreeTable = (RichTreeTable)gantt.findComponent("ctt");
				ResourceUtilizationTaskbars taskbars = (ResourceUtilizationTaskbars)chartTreeTable.findComponent("tsb");
				taskbars.setSelectedTimeBucket(map);
			}

			// time bucket double click
			ClientEvent doubleClickEvent = ClientEventUtils.getEvent(context, clientId, "dvtGanttDoubleClick");
			// Double clicks queue a TimeBucketDoubleClickEvent with the resource id and the date,
			// but no bucket object.
			if (doubleClickEvent != null)
			{
				Map<String, Object> parameters = doubleClickEvent.getParameters();
				if (component.getClientId(context).equals(clientId))
				{
					String bucketId = toString(parameters.get("bucketId"));
					String resourceId = toString(parameters.get("resourceId"));
					Date date = ResourceUtilizationTaskbarsRenderer.parseBucketTime(bucketId);
					TimeBucketDoubleClickEvent doubleClick = new TimeBucketDoubleClickEvent(component, resourceId, date,
							null);
					doubleClick.queue();
				}
			}
		}
		finally
		{
			tearDownVisitingContext(context, component);
		}
	}

	// Escapes a value for use inside a single quoted JavaScript string
	private static String _escapeJS(Object value)
	{
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not escaped again. For example, a'b\c becomes a\'b\\c. A null value becomes the text
		// null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Returns the first bucket of the resource whose time equals date in milliseconds, or null. A
	 * null date never matches.
	 */
	private Object handleTimeBucketChanged(FacesContext context, UIGantt gantt, Object resource, Date date)
	{
		Object bucket = null;
		List buckets = (List)context.getApplication().getELResolver().getValue(context.getELContext(), resource, "timeBuckets");
		// With no buckets, the legend and the menus are left untouched, but the selection row key
		// below is still cleared.
		if (buckets != null && buckets.size() > 0)
		{
			for (int i = 0; i < buckets.size(); i++)
			{
				Date time = ComponentUtils.resolveDate(context.getApplication().getELResolver().getValue(
						context.getELContext(), buckets.get(i), "time"));
				if (time != null && date != null && time.getTime() == date.getTime())
				{
					bucket = buckets.get(i);
					break;
				}
			}

			// update the legend with the selected bucket
			if (bucket != null)
			{
				Legend legend = RichGanttRenderer.findLegend(gantt);
				if (legend != null)
				{
					// A NodeWrapper bucket is unwrapped, so the legend receives the underlying
					// node.
					if (bucket instanceof NodeWrapper)
					{
						legend.setValue(((NodeWrapper)bucket).getNode());
					}
					else
					{
						legend.setValue(bucket);
					}
					// The legend is marked with the _updated attribute and added as a partial
					// target, so it takes part in the response.
					legend.getAttributes().put("_updated", true);
					RequestContext.getCurrentInstance().addPartialTarget(legend);
				}
			}
			else
			{
				// When no bucket matches, the legend's value is cleared and the legend is
				// refreshed the same way.
				Legend legend = RichGanttRenderer.findLegend(gantt);
				if (legend != null)
				{
					legend.setValue(null);
					legend.getAttributes().put("_updated", true);
					RequestContext.getCurrentInstance().addPartialTarget(legend);
				}
			}
			// The menu bar and toolbar are updated after every selection on a resource that has
			// buckets.
			updateMenuBarAndToolbar(context, gantt);
		}
		handleTimeBucketSelectionRowKey(context, gantt, bucket);
		return bucket;
	}

	// Overrides parent's to refresh the gantt on row resize
	protected void handleActionCommand(FacesContext context, UIGantt component,
	                                   String actionType, String clientId, Map params)
	{
		// A row resize only needs the gantt added as a partial target; every other action goes to
		// the parent.
		if (_ACTION_RESIZEROW.equals(actionType))
		{
			RequestContext rc = RequestContext.getCurrentInstance();
			rc.addPartialTarget(component);
		}
		else
		{
			super.handleActionCommand(context, component, actionType, clientId, params);
		}
	}


	// Overrides parent's to handle indent, outdent and resource creation and update
	protected DataChangeEvent getDataChangeEvent(FacesContext context,
	                                             UIGantt component,
	                                             Map<String, Object> parameters)
	{
		// Turns indent, outdent, createResource and updateResource actions into DataChangeEvents.
		// properties returns null, because encodeAllHandleEvents opens that dialog.
		RichTreeTable table = (RichTreeTable)component.findComponent("dtt");
		String actionType = toString(parameters.get("actionType"));

		if ("properties".equals(actionType))
		{
			return null;
		}

		DataChangeEvent event = null;
		UndoableEdit edit = null;
		// Selected resource ids are gathered for every action after properties, including
		// createResource, which does not use them.
		ArrayList<String> resourceIds = getSelectedResources(context, table);

		if ("indent".equals(actionType))
		{
			// Indent uses event type 9 with the selected resource ids and row keys, and records an
			// undoable edit of type 6 with the same selection.
			event = new DataChangeEvent(component, 9);
			event.setResourceIds(resourceIds);
			event.setRowKeys(table.getSelectedRowKeys());

			// Create the undoableEdit around the indent action
			edit = new UndoableEdit(6, resourceIds, table.getSelectedRowKeys());
		}
		else if ("outdent".equals(actionType))
		{
			// Outdent mirrors indent, using event type 10 and edit type 7.
			event = new DataChangeEvent(component, 10);
			event.setResourceIds(resourceIds);
			event.setRowKeys(table.getSelectedRowKeys());

			// Create the undoableEdit around the outdent action
			edit = new UndoableEdit(7, resourceIds, table.getSelectedRowKeys());
		}
		else if (_ACTION_CREATE_RESOURCE.equals(actionType))
		{
			// Creating a resource carries no selection; updating one carries the selected row keys
			// and resource ids.
			event = new DataChangeEvent(component, 17);
		}
		else if (_ACTION_UPDATE_RESOURCE.equals(actionType))
		{
			event = new DataChangeEvent(component, 18);
			event.setRowKeys(table.getSelectedRowKeys());
			event.setResourceIds(resourceIds);
		}

		// Only indent and outdent register undoable edits.
		if (edit != null)
		{
			// Add the undoableEdit
			addUndoableEdit(context, component, edit);
		}

		if (event != null)
		{
			return event;
		}
		else
		{
			// Action types not recognized above fall through to the parent.
			return super.getDataChangeEvent(context, component, parameters);
		}
	}

	private void showADADialog(FacesContext context, UIComponent component,
	                           Object task, Object report, Date time)
	{
		// The popup found as adp is emptied, removed and re-added at the end of the gantt's
		// children with its cached client ids cleared, and only then given the new dialog, so
		// client ids are computed afresh.
		RichPopup popup = (RichPopup)component.findComponent("adp");

		popup.getChildren().clear();

		// dialog creation including stretch layout, panels, etc.
		RichDialog dialog = getADADialog(context, component, task, report, time);

		component.getChildren().remove(popup);
		popup.clearCachedClientIds();
		component.getChildren().add(popup);

		popup.getChildren().add(dialog);

		// show the dialog through the gantt's client peer
		String popupClientId = popup.getClientId(context);
		String clientId = component.getClientId(context);
		// The script checks that the gantt exists on the page before asking its peer to show the
		// dialog, identified by the popup's client id.
		String sScript = "if (AdfPage.PAGE.findComponent('" + clientId + "') != null) " +
				"AdfPage.PAGE.findComponent('" + clientId + "').getPeer().showAdaDialog('" + popupClientId + "');";

		ExtendedRenderKitService service = Service.getRenderKitService(context,
				ExtendedRenderKitService.class);

		service.addScript(context, sScript);
	}

	private RichDialog getADADialog(FacesContext context,
	                                UIComponent component, Object task,
	                                Object report, Date time)
	{
		// Builds a dialog with a navigation bar over a switcher. General is always present and
		// selected first; Attributes appears only when a bucket was found and yields a panel;
		// Custom appears only when getCustomPanel returns one.
		RenderingContext rc = RenderingContext.getCurrentInstance();

		// dialog
		RichDialog dialog = new RichDialog();
		dialog.setId("add");
		dialog.setTitle(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.TITLE2"));

		// switcher
		UIXSwitcher switcher = new UIXSwitcher();
		switcher.setId("_adaSwitch");

		// navigation
		RichNavigationPane navigator = new RichNavigationPane();
		navigator.setId("_adaNav");
		navigator.setHint("bar");

		// index
		RichTreeTable treeTable = (RichTreeTable)component.findComponent("dtt");
		FlattenedTreeModel treeModel = GanttUtils.wrapModel(treeTable);
		// The row key index is built from a flattened wrapper of the data tree table's model and
		// passed to the general panel.
		RowKeyIndex index = GanttUtils.createRowKeyIndexObject(context, treeTable, treeModel);

		// listener for switch processing
		ActionListener actionListener = getActionListener();

		// general navigation item
		RichCommandNavigationItem general = new RichCommandNavigationItem();
		general.setId("_adaGen");
		general.setPartialSubmit(true);
		general.setText(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL"));
		// Each navigation item submits partially and shares one action listener. Each item's id
		// equals the name of the switcher facet it pairs with.
		general.addActionListener(actionListener);
		navigator.getChildren().add(general);

		switcher.getFacets().put("_adaGen", getGeneralPanel(context, component, task, report, index, time));

		// set current general
		switcher.setFacetName("_adaGen");
		general.setSelected(true);

		if (task != null)
		{
			// attributes panel
			UIComponent attributes = getAttributesPanel(component, task);

			if (attributes != null)
			{
				RichCommandNavigationItem attrs = new RichCommandNavigationItem();
				attrs.setId("_adaAttrs");
				attrs.setPartialSubmit(true);
				attrs.setText(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES"));
				attrs.addActionListener(actionListener);
				navigator.getChildren().add(attrs);

				switcher.getFacets().put("_adaAttrs", attributes);
			}
		}

		// custom panel
		UIComponent custom = getCustomPanel(component);

		if (custom != null)
		{
			RichCommandNavigationItem custNav = new RichCommandNavigationItem();
			custNav.setId("_adaCustom");
			custNav.setPartialSubmit(true);
			custNav.setText(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.CUSTOM"));
			custNav.addActionListener(actionListener);
			navigator.getChildren().add(custNav);

			switcher.getFacets().put("_adaCustom", custom);
		}

		// The switcher scrolls inside a group layout, which is the center of a stretch layout
		// sized from its parent.
		RichPanelGroupLayout panel = new RichPanelGroupLayout();
		panel.setId("_adaPanel");
		panel.setLayout("scroll");
		panel.getChildren().add(switcher);

		RichPanelStretchLayout stretchPanel = new RichPanelStretchLayout();

		stretchPanel.setStyleClass(getADAPanelStyle());
		stretchPanel.setDimensionsFrom("parent");
		stretchPanel.setCenter(panel);

		RichPanelGroupLayout outerPanel = new RichPanelGroupLayout();
		outerPanel.setId("_adaOuterPanel");

		outerPanel.getChildren().add(navigator);
		outerPanel.getChildren().add(stretchPanel);

		dialog.getChildren().add(outerPanel);

		return dialog;
	}

	private UIComponent getGeneralPanel(FacesContext context,
	                                    UIComponent component, Object task,
	                                    Object resource, RowKeyIndex index, Date time)
	{
		RichPanelFormLayout panel = new RichPanelFormLayout();
		// The form uses six rows. Fields are added date first, then resource, then one per metric
		// value and one per attribute value.
		panel.setRows(6);

		ELResolver elResolver = context.getApplication().getELResolver();

		// resource id
		String resId = toString(elResolver.getValue(context.getELContext(), resource, "resourceId"));
		String resName = null;
		// When resourceName cannot be read, the resource id is shown in its place.
		try
		{
			resName = toString(elResolver.getValue(context.getELContext(), resource, "resourceName"));
		}
		catch (Exception ex)
		{
			// hide exception when no property name
			resName = resId;
		}

		// resource
		RichInputText resIdText = new RichInputText();
		resIdText.setStyleClass("AFDataText");
		resIdText.setReadOnly(true);

		RenderingContext rc = RenderingContext.getCurrentInstance();
		resIdText.setLabel(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.RESOURCE"));
		resIdText.setValue(resName);

		Converter converter = GanttUtils.getAttributeConverter((UIGantt)component, "resourceName");

		if (converter != null)
		{
			resIdText.setConverter(converter);
		}

		// start time
		Date start = time;

		// A found bucket's own time overrides the date parsed from the bucket id.
		if (task != null)
		{
			// time
			start = GanttUtils.convertToDate(elResolver.getValue(context.getELContext(), task, "time"));
		}

		RichInputDate startText = new RichInputDate();
		startText.setStyleClass("AFDataText");
		startText.setReadOnly(true);
		startText.setLabel(rc.getTranslatedString("af_dvt_gantt.ADADIALOG.GENERAL.DATE"));
		startText.setValue(start);

		converter = GanttUtils.getAttributeConverter((UIGantt)component, "time");

		if (converter != null)
		{
			startText.setConverter(converter);
		}
		else
		{
			TimeAxis minorAxis = (TimeAxis)component.getFacet("minor");

			// With no time converter configured, minor axis scales of hours, halfhours,
			// quarterhours, threehours or sixhours get a DateTime converter. It shows both date
			// and time in the gantt's time zone.
			if (minorAxis != null &&
					("hours".equals(minorAxis.getScale()) ||
							"halfhours".equals(minorAxis.getScale()) ||
							"quarterhours".equals(minorAxis.getScale()) ||
							"threehours".equals(minorAxis.getScale()) ||
							"sixhours".equals(minorAxis.getScale())))
			{
				converter = context.getApplication().createConverter("org.apache.myfaces.trinidad.DateTime");
				((DateTimeConverter)converter).setType("both");
				((DateTimeConverter)converter).setTimeZone(((UIGantt)component).getTimeZone());
				startText.setConverter(converter);
			}
		}

		panel.getChildren().add(startText);
		panel.getChildren().add(resIdText);


		// Without a bucket, the panel stops at the date and resource fields.
		if (task == null) return panel;

		// metric values
		String[] impls = ((UIResourceUtilizationGantt)component).getMetrics();
		// values must be a double array. Each entry gets one read-only field, and a null array
		// ends the panel.
		double[] values = (double[])elResolver.getValue(context.getELContext(), task, "values");

		if (values == null) return panel;

		for (int i = 0; i < values.length; i++)
		{
			String header = rc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES.HEADER2");

			// The label defaults to a translated header and is replaced by the label of the format
			// registered for metric i. With the sample metrics value1 to value3 and values 4, 6
			// and 8, three fields appear, labeled by those formats.
			if (impls != null && impls.length > i)
			{
				// display label read from data format...
				TaskbarFormat format = ((UIGantt)component).getTaskbarFormatManager().getTaskbarFormat(impls[i]);

				if (format != null)
				{
					header = format.getLabel();
				}
			}

			RichInputText custom = new RichInputText();
			custom.setStyleClass("AFDataText");
			custom.setReadOnly(true);
			custom.setLabel(header);

			String percentValue = null;

			if (impls != null && impls.length > i)
			{
				converter = GanttUtils.getAttributeConverter((UIGantt)component, impls[i]);

				if (converter != null)
				{
					// A converter registered for the metric formats the value. Otherwise the
					// locale's NumberFormat is used, which shows 4.0 as 4 under the default
					// pattern.
					percentValue = converter.getAsString(context, component, values[i]);
				}
			}

			if (percentValue == null)
			{
				percentValue = NumberFormat.getInstance(GanttUtils.getLocale()).format(values[i]);
			}

			custom.setValue(percentValue);

			panel.getChildren().add(custom);
		}

		// attributes' values
		double[] attrValues =
				(double[])getELProperty(elResolver, context.getELContext(), task, "attributeValues");

		// Attribute values and their format labels are optional: getELProperty returns null for a
		// missing property, and null values end the panel here.
		String[] attrImpls =
				(String[])getELProperty(elResolver, context.getELContext(), task, "attributeFormatLabels");

		if (attrValues == null)
		{
			return panel;
		}

		for (int i = 0; i < attrValues.length; i++)
		{
			// text attribute
			String header = rc.getTranslatedString("af_dvt_gantt.ADADIALOG.ATTRIBUTES.HEADER2");

			// Labels and converters follow the same pattern as the metrics, but are keyed by
			// attributeFormatLabels instead of the gantt's metrics.
			if (attrImpls != null && attrImpls.length > i)
			{
				// display label read from data format...
				TaskbarFormat format = ((UIGantt)component).getTaskbarFormatManager().getTaskbarFormat(attrImpls[i]);

				if (format != null)
				{
					header = format.getLabel();
				}
			}

			RichInputText custom = new RichInputText();
			custom.setStyleClass("AFDataText");
			custom.setReadOnly(true);
			custom.setLabel(header);

			String percentValue = null;

			if (attrImpls != null && attrImpls.length > i)
			{
				converter = GanttUtils.getAttributeConverter((UIGantt)component, attrImpls[i]);

				if (converter != null)
				{
					percentValue = converter.getAsString(context, component, attrValues[i]);
				}
			}

			if (percentValue == null)
			{
				percentValue = NumberFormat.getInstance(GanttUtils.getLocale()).format(attrValues[i]);
			}

			custom.setValue(percentValue);

			panel.getChildren().add(custom);
		}

		return panel;
	}

	/**
	 * Reads an EL property and turns PropertyNotFoundException into null. Any other exception
	 * still propagates.
	 */
	protected Object getELProperty(ELResolver eLResolver, ELContext eLContext, Object task, String key)
	{
		Object value;

		try
		{
			value = eLResolver.getValue(eLContext, task, key);
		}
		catch (PropertyNotFoundException pne)
		{
			value = null;
		}
		return value;
	}

	private Map getRowHeightMap(FacesBean facesBean)
	{
		// Created lazily and stored back on the bean, so every later call returns the same map and
		// row heights accumulate across requests.
		Map map = (Map)facesBean.getProperty(_rowHeightMapKey);
		if (map == null)
		{
			map = new HashMap(10);
			facesBean.setProperty(_rowHeightMapKey, map);
		}

		return map;
	}

	// </editor-fold>

	// <editor-fold desc="Data Generation">

	private ArrayList fillBuckets(Date startDate, Date endDate)
	{
		ArrayList<Object> buckets = new ArrayList<Object>(10);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		// Adds one bucket per calendar day, starting at startDate, while the day is before endDate
		// plus one millisecond, so endDate itself is included. A start at midnight and an end
		// exactly two days later give three buckets.
		Date stopDate = new Date(endDate.getTime() + 1);

		while (calendar.getTime().before(stopDate))
		{
			HashMap<String, Object> map = new HashMap<String, Object>(10);
			map.put("time", calendar.getTime());
			// Each sample bucket holds the same three values, one for each of the three sample
			// metrics.
			map.put("values", new double[]{4, 6, 8});
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			buckets.add(map);
		}

		return buckets;
	}

	protected CollectionModel getDummyModel(RenderingContext rc, UIGantt component, Date startTime, Date endTime)
	{
		// Design time sample data: sets three metrics and a 45 pixel y-axis, registers a labeled
		// format for each metric, and builds three resources, r1 to r3, each with its own bucket
		// list.
		UIResourceUtilizationGantt gantt = (UIResourceUtilizationGantt)component;
		gantt.setMetrics(new String[]{"value1", "value2", "value3"});
		gantt.setYAxisHeight(45);

		TaskbarFormatManager formatManager = component.getTaskbarFormatManager();
		formatManager.registerTaskbarFormat("value1",
				TaskbarFormat.getInstance(rc.getTranslatedString("af_dvt_gantt.SAMPLE.VALUE1"), "rug-midnightblue"));
		formatManager.registerTaskbarFormat("value2",
				TaskbarFormat.getInstance(rc.getTranslatedString("af_dvt_gantt.SAMPLE.VALUE2"), "rug-brickred"));
		formatManager.registerTaskbarFormat("value3",
				TaskbarFormat.getInstance(rc.getTranslatedString("af_dvt_gantt.SAMPLE.VALUE3"), "rug-lavender"));

		ArrayList r1Buckets = fillBuckets(startTime, endTime);
		ArrayList r2Buckets = fillBuckets(startTime, endTime);
		ArrayList r3Buckets = fillBuckets(startTime, endTime);

		HashMap<String, Object> r1 = new HashMap<String, Object>(2);
		r1.put("resourceId", "r1");
		r1.put("timeBuckets", r1Buckets);
		// fillDummyData runs for each resource after its id and buckets are set.
		fillDummyData(component, r1);

		HashMap<String, Object> r2 = new HashMap<String, Object>(2);
		r2.put("resourceId", "r2");
		r2.put("timeBuckets", r2Buckets);
		fillDummyData(component, r2);

		HashMap<String, Object> r3 = new HashMap<String, Object>(2);
		r3.put("resourceId", "r3");
		r3.put("timeBuckets", r3Buckets);
		fillDummyData(component, r3);

		ArrayList resources = new ArrayList(3);
		resources.add(r1);
		resources.add(r2);
		resources.add(r3);

		return new SerializableChildPropertyTreeModel(resources);
	}
	// </editor-fold>

	// <editor-fold desc="SelectionStateHolders">

	private void handleTimeBucketSelectionRowKey(FacesContext context, UIGantt gantt, Object timeBucket)
	{
		// Replaces the selected time bucket keys with the single key of the new bucket, or leaves
		// the set empty when there is none. The same key is stored as the current time bucket row
		// key.
		Object key = findRowKey(context, gantt, timeBucket);
		RowKeySet keys = ((UIResourceUtilizationGantt)gantt).getSelectedTimeBucketRowKeys();
		if (keys == null)
		{
			// A gantt with no key set yet receives a new RowKeySetImpl; an existing set is cleared
			// and reused.
			keys = new RowKeySetImpl();
		}
		else
		{
			keys.clear();
		}

		if (key != null)
		{
			keys.add(key);
		}

		((UIResourceUtilizationGantt)gantt).setSelectedTimeBucketRowKeys(keys);
		gantt.getFacesBean().setProperty(UIResourceUtilizationGantt.CURRENT_TIMEBUCKET_ROW_KEY_KEY, key);
	}

	// Returns the row key of a time bucket: the wrapper's key or [resource row key, bucket id]
	private Object findRowKey(FacesContext context, UIGantt gantt, Object bucket)
	{
		Object rowKey = null;
		// A NodeWrapper supplies its own key. A plain bucket gets a two-element list holding the
		// chart tree table model's current row key and the bucket id built from its time.
		if (bucket instanceof NodeWrapper)
		{
			rowKey = ((NodeWrapper)bucket).getKey();
		}
		else if (bucket != null)
		{
			RichTreeTable chartTreeTable = (RichTreeTable)gantt.findComponent("ctt");
			TreeModel model = (TreeModel)chartTreeTable.getValue();
			// The bucket's time must resolve to a Date here, because it is cast directly.
			Date time = (Date)context.getApplication().getELResolver().getValue(context.getELContext(), bucket, "time");
			String bucketId = ResourceUtilizationTaskbarsRenderer.getBucketID(time);
			Object resourceRowKey = model.getRowKey();

			ArrayList keys = new ArrayList(2);
			keys.add(resourceRowKey);
			keys.add(bucketId);
			rowKey = keys;
		}
		return rowKey;
	}

	// Overrides parent's method; Returns a time bucket selection listener
	protected SelectionListener getSelectionListener()
	{
		// A new listener instance is created on every call, here and in the two methods below.
		return new ResourceUtilizationGanttSelectionListener();
	}

	// Overrides parent's method; Returns action listener.
	protected ActionListener getActionListener()
	{
		return new ResourceUtilizationGanttActionListener();
	}

	// Overrides parent's method; Returns properties dialog listener.
	protected DialogListener getPropertiesDialogListener()
	{
		return new ResourceUtilizationGanttPropertiesDialogListener();
	}
	// </editor-fold>

	protected UIXGroup getToolbarGroup(String layoutName,
	                                   List<String> featuresOff,
	                                   List<UIComponent> children,
	                                   boolean disableForMultiRowSelection,
	                                   FacesContext context,
	                                   RenderingContext rc,
	                                   UIGantt component)
	{
		return super.getToolbarGroup(layoutName,
				featuresOff,
				children,
				disableForMultiRowSelection,
				context,
				rc,
				component);
	}

	protected void addItemChartPopupMenuLayout(String layoutName, List<String> featuresOff, List<UIComponent> children,
	                                           RenderingContext rc, UIGantt component)
	{
		super.addItemChartPopupMenuLayout(layoutName, featuresOff, children, rc, component);
	}

	@Override
	protected RichMenu getTaskMenuLayout(UIGantt component, List<String> list, String taskMenuLayout)
	{
		// This gantt has no task menus, so both task menu builders return null, and
		// addOtherMenuBarLayoutItem handles no layout names.
		return null;
	}

	@Override
	protected RichMenu getTaskMenu(UIGantt component, List<String> list, boolean b)
	{
		return null;
	}

	@Override
	protected boolean addOtherMenuBarLayoutItem(String itemName, List<UIComponent> children,
	                                            FacesContext facesContext, RenderingContext rc, UIGantt component,
	                                            RichSelectOneChoice filter)
	{
		return false;
	}
}
