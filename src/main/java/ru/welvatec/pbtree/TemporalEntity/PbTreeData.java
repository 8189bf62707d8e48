package ru.welvatec.pbtree.TemporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nodes of a tree: the root nodes in their order (model) and every node of the tree by its code
 * (index).
 */
public class PbTreeData<N extends PbTreeNode<N>> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<N> model = new ArrayList<N>();
	protected Map<String, N> index = new HashMap<String, N>();

	/** The root nodes. */
	public List<N> getModel() {
		return model;
	}

	/** Puts the node at the end of the parent's children, or of the roots when parent is null. */
	public void addNode(N node, N parent) {
		node.setParent(parent);
		if (parent == null) {
			model.add(node);
		} else {
			parent.getChilds().add(node);
		}
		index.put(node.getCode(), node);
	}

	/** Takes the node, with its subtree, out of the tree; the node keeps its parent link. */
	public void removeNode(N node) {
		if (node.getParent() == null) {
			model.remove(node);
		} else {
			node.getParent().getChilds().remove(node);
		}
		removeFromIndex(node);
	}

	private void removeFromIndex(N node) {
		if (index.get(node.getCode()) == node) {
			index.remove(node.getCode());
		}
		for (N child : node.getChilds()) {
			removeFromIndex(child);
		}
	}

	/** The node of the tree with the code; null when there is none. */
	public N getNode(String code) {
		return index.get(code);
	}

	/** True when this very node is in the tree. */
	public boolean isNodeInTree(N node) {
		return node != null && index.get(node.getCode()) == node;
	}
}
