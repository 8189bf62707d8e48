package ru.welvatec.backing.PbSystem;

import java.util.Collections;
import java.util.List;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.model.SortableModel;

import ru.welvatec.TemporalEntity.MenuTreeNode;

/**
 * The tree of the menu editor: the menu folders at the root (MenuModel), their items below them
 * (property "childs" of each node), each level sorted by the criteria set on the tree.
 */
public class MenuTreeModel extends ChildPropertyTreeModel {

	private List<SortCriterion> sortCriteria = Collections.emptyList();

	public MenuTreeModel(List<MenuTreeNode> folders) {
		super(new MenuModel(folders), MenuTreeNode.CHILDS_PROPERTY_NAME);
	}

	@Override
	public void setSortCriteria(List<SortCriterion> criteria) {
		super.setSortCriteria(criteria);
		sortCriteria = criteria;
	}

	/** A folder's items, in the tree's order. */
	@Override
	protected CollectionModel createChildModel(Object childData) {
		CollectionModel model = super.createChildModel(childData);
		model.setSortCriteria(sortCriteria);
		return model;
	}

	/** The root level of the menu tree: the folders. */
	public static class MenuModel extends SortableModel {

		public MenuModel(List<MenuTreeNode> folders) {
			super(folders);
		}
	}
}
