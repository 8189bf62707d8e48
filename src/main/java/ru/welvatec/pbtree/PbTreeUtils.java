package ru.welvatec.pbtree;

import java.util.Iterator;
import java.util.List;

import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;

import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;

/**
 * Selection and disclosure of the nodes of a tree component over a PbTreeModel.
 */
public final class PbTreeUtils {

	private PbTreeUtils() {
	}

	/** The node of the first selected row; null when nothing is selected. */
	@SuppressWarnings("unchecked")
	public static <N extends PbTreeNode<N>> N obtainOneSelectedNode(UIXTree treeTable) {
		RowKeySet selected = treeTable.getSelectedRowKeys();
		if (selected == null) {
			return null;
		}
		Iterator<Object> it = selected.iterator();
		return it.hasNext() ? (N) treeTable.getRowData(it.next()) : null;
	}

	/** A selection of the one node with the code (empty when the tree has no such node). */
	public static <N extends PbTreeNode<N>> RowKeySet buildSelectedRowKeySet(PbTreeModel<N> model, String code) {
		return buildSelectedRowKeySet(model, code == null ? null : model.getTreeData().getNode(code));
	}

	public static <N extends PbTreeNode<N>> RowKeySet buildSelectedRowKeySet(PbTreeModel<N> model, N node) {
		RowKeySetTreeImpl set = new RowKeySetTreeImpl();
		set.setCollectionModel(model);
		if (node != null) {
			set.add(model.obtainRowKey(node));
		}
		return set;
	}

	/** The disclosed rows that show the node with the code opened: the node and its ancestors. */
	public static <N extends PbTreeNode<N>> RowKeySet buildDisclosedRowKeySet(PbTreeModel<N> model, String code) {
		RowKeySetTreeImpl set = new RowKeySetTreeImpl();
		set.setCollectionModel(model);
		N node = code == null ? null : model.getTreeData().getNode(code);
		addPath(set, model, node);
		return set;
	}

	/** Opens the node and its ancestors in the tree component. */
	public static <N extends PbTreeNode<N>> void addDisclosedNode(UIXTree treeTable, PbTreeModel<N> model, N node) {
		addPath(treeTable.getDisclosedRowKeys(), model, node);
	}

	private static <N extends PbTreeNode<N>> void addPath(RowKeySet set, PbTreeModel<N> model, N node) {
		if (node == null) {
			return;
		}
		List<String> key = model.obtainRowKey(node);
		for (int i = 1; i <= key.size(); i++) {
			set.add(new java.util.ArrayList<String>(key.subList(0, i)));
		}
	}
}
