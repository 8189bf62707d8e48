package ru.welvatec.backing.PbSystem;

import java.util.List;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.SortableModel;

import ru.welvatec.TemporalEntity.MenuTreeNode;

/**
 * The tree of the menu editor: the menu folders at the root (MenuModel), their items below them
 * (property "childs" of each node), each level sortable by a node property.
 */
public class MenuTreeModel extends ChildPropertyTreeModel {

	public MenuTreeModel(List<MenuTreeNode> folders) {
		super(new MenuModel(folders), MenuTreeNode.CHILDS_PROPERTY_NAME);
	}

	/** The root level of the menu tree: the folders. */
	public static class MenuModel extends SortableModel {

		public MenuModel(List<MenuTreeNode> folders) {
			super(folders);
		}
	}
}
