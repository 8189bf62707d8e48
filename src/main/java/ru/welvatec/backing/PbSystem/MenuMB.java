/*
 * Backing bean for a menu editor that shows menu folders and menu items, stored as glossary
 * records, as a tree. Users can move a node by marking it and pasting it at a new place, and can
 * edit which roles have access to a menu item. The constructor builds the tree from the
 * "MenuFolder" and "MenuItem" dictionaries, and items find their folder through the "Parent"
 * field. doCopy stores the marked node in copiedNode, and getCanPaste and getTextPaste decide
 * whether and where doPaste may put it. doPaste renumbers the sibling "Order" values, saves them
 * and rebuilds the tree. The access flow runs moveToAccess, then prepareEditOld, then saveRecord,
 * passing the item id through accessId and editItem.
 */
package ru.welvatec.backing.PbSystem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichMenu;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.model.TreeModel;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbSystem.TemporalEntity.GlossaryAccessTmp;
import ru.welvatec.PbUtils;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.TemporalEntity.MenuTreeNode;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;

public class MenuMB {
	/**
	 * Field initializers run before the constructor body, so these EJBs are already set when
	 * buildTree runs from the constructor.
	 */
	private GlossaryListController ejbGlossList =
			(GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);
	private GlossaryControllerInternal ejbGloss =
			(GlossaryControllerInternal) PbUtils.lookupEjb(GlossaryControllerInternal.class);
	private GlossaryController ejbGlossVnesh =
			(GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
	
	private TreeModel treeModel;
	private List<MenuTreeNode> treeData;
	private Boolean notInitialDisclosing;
	/**
	 * Maps a folder's glossary id to its tree node so items can reach their parent; put replaces
	 * the entry for a repeated id on each rebuild.
	 */
	private Map<Long, MenuTreeNode> folderIndex = new HashMap<Long, MenuTreeNode>();
	private RichTreeTable treeComp;
	private RowKeySet treeDisclosedRowKeys;
	private RichMenu menu;
	private RichToolbar toolbar;
	/**
	 * Node marked by doCopy; null means nothing is marked, and moveToAccess clears it.
	 */
	private MenuTreeNode copiedNode = null;
	/**
	 * Glossary id chosen in moveToAccess; prepareEditOld reads it to load that item's roles.
	 */
	private Long accessId;
	private List<String> selectedRoles = new ArrayList<String>();
	private List<SelectItem> arrayItems;
	private GlossaryAccessTmp editItem;
	private List<Glossary> items;

	public MenuMB() {
		buildTree();
	}
	
	/**
	 * Rebuilds the data and wraps it in a new model sorted ascending by "sortOrder"; the
	 * constructor, doPaste and saveRecord call it so the page shows the stored state.
	 */
	private void buildTree() {
		fillTreeData();
		treeModel = new MenuTreeModel(treeData);		
        
		SortCriterion sortCriterion = new SortCriterion("sortOrder", true);
        List<SortCriterion> sortCriteria= new ArrayList<SortCriterion>();
        sortCriteria.add( sortCriterion );
        treeModel.setSortCriteria( sortCriteria );
	}
	
	public void fillTreeData() {	
		treeData = new ArrayList<MenuTreeNode>();
		// создаем папки меню
		GlossaryList folderDict = ejbGlossList.find("MenuFolder");
		// Folders are loaded first so folderIndex is complete before any item looks up its parent;
		// only folder nodes go into treeData as roots.
		for(Glossary folder : ejbGloss.findAllActive(folderDict.getId(), null)) {
	        MenuTreeNode node = new MenuTreeNode();
	        node.fill(folder, null, ejbGlossList, ejbGlossVnesh);	        
	        treeData.add(node);	 
	        folderIndex.put(folder.getId(), node);
		}
		// создаем пункты меню
		for(Glossary item : ejbGloss.findAllActive(ejbGlossList.find("MenuItem").getId(), null)) {			
			MenuTreeNode node = new MenuTreeNode();
			// If the item's "Parent" value matches no active folder id, parent is null and the
			// node is filled without one.
			MenuTreeNode parent = folderIndex.get(item.obtainAddFieldValue("Parent"));
	        node.fill(item, parent, ejbGlossList, ejbGlossVnesh);	        
		}
	}
	
	
	public RowKeySet getTreeDisclosedRowKeys() {
		return treeDisclosedRowKeys;
	}
	public void selectionListener(SelectionEvent selectionEvent) {
	    }	
	
	/**
	 * True only when exactly one row is selected, because obtainSelectedNode returns null
	 * otherwise.
	 */
	public Boolean getCanCopy() {
		return obtainSelectedNode() != null;
	}
	
	// можно ли вставить данные
	public Boolean getCanPaste() {
		if(copiedNode == null) {
			return false;			
		}
		MenuTreeNode wrk = obtainSelectedNode();
		// Pasting the marked node onto itself is refused; with no selection wrk is null and this
		// check is false.
		if(copiedNode.equals(wrk)) {
			return false;
		}
		// если вставляем папку
		if(copiedNode.getIsFolder()) {
			// можно положить в начало
			if(wrk == null) {
				return true;
			}
			// если папка, то можно разместить
			return wrk.getIsFolder();
		} else {
		// если вставляем пункт меню
			// можно положить в дочерний узел или в узел в виде пункта
			return wrk != null;
		}
	}
	
	/**
	 * Builds the label for the paste action, one text for each placement doPaste performs; it is
	 * empty when nothing is marked.
	 */
	public String getTextPaste() {
		if(copiedNode == null) {
			return "";
		}
		MenuTreeNode wrk = obtainSelectedNode();
		if(copiedNode.getIsFolder()) {
			if(wrk == null) {
				return "Переместить папку '" + copiedNode.getName() + "' на первое место";
			}
			return "Разместить папку '" + copiedNode.getName() + "' после папки '" + 
					wrk.getName() + "'";
		} 
		// Here copiedNode is an item, and getCanPaste has already required a selected node.
		if(wrk.getIsFolder()) {
			return "Разместить пункт меню '" + copiedNode.getName() + "' первым в папке '" + 
					wrk.getName() + "'";
		}
		return "Разместить пункт меню '" + copiedNode.getName() + "' после пункта '" + 
				 wrk.getName() + "'";
	}
	
	/**
	 * Returns null when the tree is not bound, nothing is selected, or more than one row is
	 * selected; otherwise returns the row data for the single selected key.
	 */
	private MenuTreeNode obtainSelectedNode() {
		if(treeComp == null) {
			return null;
		}
		RowKeySet rks = treeComp.getSelectedRowKeys();
		if(rks == null) {
			return null;
		}
		if(rks.size() != 1) {
			return null;
		}
		Iterator itr = rks.iterator();
		return (MenuTreeNode) treeComp.getRowData(itr.next());		
	}
	
	/**
	 * Unlike obtainSelectedNode, this does not check the selection size and takes the first key
	 * the iterator returns.
	 */
	private Long obtainSelectedGlossId() {
		if(treeComp != null) {
			RowKeySet rks = treeComp.getSelectedRowKeys();
			if(rks != null) {
				Iterator itr = rks.iterator();
				MenuTreeNode node = (MenuTreeNode) treeComp.getRowData(itr.next());
				return node.getGlossId();
			}
			return null;
		}
		return null;
	}
	
	private Integer i = 0;
	
	/**
	 * On the first call (i == 0), if no rows are disclosed, every row is expanded once: the tree asks for its model
	 * here before it gives it to its disclosed row keys, so they are given it first.
	 * notInitialDisclosing then blocks further auto-expansion. Errors here are only printed.
	 */
	public TreeModel getTreeModel() {
		try {
			if(notInitialDisclosing == null || !notInitialDisclosing) {
				if(i == 0) {
					if(treeComp != null) {
						RowKeySet rks = treeComp.getDisclosedRowKeys();
						if(rks != null && rks.size() == 0) {
							rks.setCollectionModel(treeModel);
							rks.addAll();
							notInitialDisclosing = true;
						}
					}
				}
			}
			// The counter advances even when nothing was expanded. If treeComp is still unbound on
			// the first call, later calls never auto-expand; if an exception is thrown earlier,
			// the counter stays put and the next call tries again.
			i++;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The cast expects the model to wrap a MenuTreeModel.MenuModel; an empty model is only
		// reported on the console.
		if(((MenuTreeModel.MenuModel) treeModel.getWrappedData()).getRowCount() < 1) {
			System.out.println("treeModel size = 0");
		}
	    return treeModel;
	}

	public void setMenu(RichMenu menu) {
		this.menu = menu;
	}

	public RichMenu getMenu() {
		return menu;
	}

	public void setToolbar(RichToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public RichToolbar getToolbar() {
		return toolbar;
	}
	
	public void setTreeComp(RichTreeTable treeComp) {
		this.treeComp = treeComp;
	}
	
	public RichTreeTable getTreeComp() {
		return treeComp;
	}
	
	/**
	 * Returns the "setUpAccess" outcome with accessId set, or "" when there is no single
	 * selection. It also drops any pending move mark.
	 */
	public String moveToAccess() {
		MenuTreeNode wrk = obtainSelectedNode();
		if(wrk == null) {
			return "";
		}
		accessId = wrk.getGlossId();
		copiedNode = null;
		return "setUpAccess";
	}
	
	// копировать в память то, что выбрано
	public void doCopy(ActionEvent actionEvent) {
		// Replaces any earlier mark; with no single selection the mark is cleared and the message
		// asks the user to mark a node.
		copiedNode = obtainSelectedNode();
		String mes;
		if(copiedNode != null) {			
			mes = (copiedNode.getIsFolder() ? "Папка '" : "Пункт меню '") + copiedNode.getName() + "' помечен для переноса";
		} else {
			mes = "Требуется пометить папку или пункт меню.";
		}
		FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Перемещение пункта меню", mes);
		JSFUtils.addMessage(null, msg);
	}
	
	// mp Карта элементов
	// moved Перемещаемый
	// idBefore Идентификатор записи, после которой нужно расположить
	private void sortItems(Map<Integer, Glossary> mp, Glossary moved, Long idBefore) {
		// The moved record leaves its old key, then goes in at 1 when idBefore is null, or at
		// orderBefore + 1. Example: mp {1:A, 2:B} and C pasted after A gives put(2,C), which
		// pushes B to 3. Every entry then has its key written back as "Order" and is saved with
		// the server date.
		Integer orderModed = (Integer) moved.obtainAddFieldValue("Order");
		Integer orderBefore = idBefore == null ? null :
			(Integer) ejbGloss.find(idBefore, null).obtainAddFieldValue("Order"); 
		// удаляем перемещаемую
		if(moved.equals(mp.get(orderModed))) {
			// doPaste leaves moved out of mp, so usually nothing is removed here.
			mp.remove(orderModed);
		}
		// вставляем ее
		moveItem(mp, idBefore == null ? 1 : orderBefore + 1, moved);		
		Date dat = PbSystemData.getServerDate();
		
		for(Integer key : mp.keySet()) {			
			Glossary item = mp.get(key);
			ejbGloss.putAddFieldValue(item, "Order", key);
			ejbGlossVnesh.edit(item, dat);
		}
	}
	
	// вставить по указанному номеру. Если запись уже существует, то 
	// она перемещается ниже, то есть последующие записи смещаются вниз
	private void moveItem(Map<Integer, Glossary> mp, Integer to, Glossary item){
		// Only collisions shift, so gaps remain: {1:A, 5:B} with C inserted at 2 becomes {1:A,
		// 2:C, 5:B}. Recursion depth equals the run of occupied keys starting at to.
		Glossary stored = mp.put(to, item);
		if(stored != null) {
			// помещаем следующие элементы на нижестоящую позицию
			moveItem(mp, to + 1, stored);
		}
	}
	
	// вставить то, что лежит в памяти в заданную позицию
	public void doPaste(ActionEvent actionEvent) {
		// Expects the state getCanPaste reports as true: copiedNode is set, and for an item a node
		// is selected. A folder goes after the selected folder, or first when nothing is selected.
		MenuTreeNode wrk = obtainSelectedNode();
		GlossaryList folderDict = ejbGlossList.find("MenuFolder");
		Map<Integer, Glossary> mp = new HashMap<Integer, Glossary>();
		Glossary moved = ejbGloss.find(copiedNode.getGlossId(), null);
		if(copiedNode.getIsFolder()) {
			// перемещаем папку	
			// создаем индекс папок меню
			for(Glossary glos : ejbGloss.findAllActive(folderDict.getId(), null)) {
				if(!glos.equals(moved)) {
					mp.put((Integer) glos.obtainAddFieldValue("Order"), glos);
				}	
			}
			// сортируем папки
			sortItems(mp, moved, wrk == null ? null : wrk.getGlossId());
		} else {
			GlossaryList itemDict = ejbGlossList.find("MenuItem");
			Glossary folder;
			// The target folder is either the selected folder, with the item placed first, or the
			// parent of the selected item, with the item placed after it.
			if(wrk.getIsFolder()) {
				folder = ejbGloss.find(wrk.getGlossId(), null);
			} else {
				Glossary predecor = ejbGloss.find(wrk.getGlossId(), null);
				folder = ejbGloss.find((Long) predecor.obtainAddFieldValue("Parent"), null);
			}
			// если сохраняем папку, отличную от текущей
			if(!folder.getId().equals(moved.getDictId())) {
				// The new Parent is stored when sortItems saves moved along with its siblings.
				ejbGloss.putAddFieldValue(moved, "Parent", folder.getId());
			}

			// Only active items of the target folder take part in renumbering, so other folders
			// keep their orders.
			for(Glossary glos : ejbGloss.findAllActive(itemDict.getId(), null)) {
				if(folder.getId().equals(glos.obtainAddFieldValue("Parent"))) {
					if(!glos.equals(moved)) {
						mp.put((Integer) glos.obtainAddFieldValue("Order"), glos);
					}
				}			
			}
			// сортируем пункты меню в папке
			sortItems(mp, moved, wrk.getIsFolder() ? null : wrk.getGlossId()); 					
		}
		// copiedNode is kept after the paste, so the message can name it and the mark stays set.
		buildTree();
		String mes = (copiedNode.getIsFolder() ? "Папка " : "Пункт меню ") + copiedNode.getName() + " перемещен.";
		FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Перемещение пункта меню", mes);
		JSFUtils.addMessage(null, msg);		
	}
	
	public String saveRecord() {
		// A null role list counts as no roles; the HashSet drops duplicate codes. editItem must
		// have been set by prepareEditOld.
		if(selectedRoles == null) {
			selectedRoles = new ArrayList<String>();
		}
		ejbGlossVnesh.updateAccess(editItem.getGlossId(), new HashSet<String>(selectedRoles));
		buildTree();
		// After the rebuild, treeComp is refreshed through a partial target so it shows the new
		// model.
		AdfFacesContext.getCurrentInstance().addPartialTarget(treeComp);
		return "back";
	}

	
	public String prepareEditOld() {
		// Preselects the roles that already have access to the item chosen in moveToAccess.
		selectedRoles = ejbGlossVnesh.findAllRolesHavingAccess(accessId);	
		editItem = new GlossaryAccessTmp(accessId, ejbGlossVnesh);
		return "editOld";
	}

	public void setSelectedRoles(List<String> selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public List<String> getSelectedRoles() {
		return selectedRoles;
	}

	private void refreshArrayItems() {
		arrayItems = new ArrayList<SelectItem>();

		// Fills the cached items list on first use; each option shows the role's visible value and
		// code, uses the code as its value, and is sorted by label.
		getItems();
		for(Glossary itm : this.items) {
			SelectItem selectItem = new SelectItem();	
			selectItem.setLabel(itm.getVisibleValue() + "; Код роли " + itm.getCode());
			selectItem.setValue(itm.getCode());
			arrayItems.add(selectItem);			
		}
		Collections.sort(arrayItems, new SortSelectItemsByVisibleValue());
	}

	public List<SelectItem> getArrayItems() {
		if(arrayItems == null) {
			refreshArrayItems();
		}
		return arrayItems;
	}
	
	public GlossaryAccessTmp getEditItem() {
		return editItem;
	}
	
	private List<Glossary> getItems() {
		// The roles from "ROLESACC" active at server date are loaded once per bean instance and
		// reused by refreshArrayItems.
		if(items == null) {
			items = ejbGloss.findAllActive(ejbGlossList.find("ROLESACC").getId(), 
				PbSystemData.getServerDate());
		}
		return items;
	}
	
	public String getHeader() {
		if(editItem == null) {
			return "Не определен пункт меню";
		}		
		// Looks up the item's visible value through the EJB on each call.
		return "Роли имеющие доступ к пункту меню " + ejbGlossVnesh.find(
				editItem.getGlossId(), null).getVisibleValue();
	}
}
