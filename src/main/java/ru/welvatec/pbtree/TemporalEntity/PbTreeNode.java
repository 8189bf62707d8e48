package ru.welvatec.pbtree.TemporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree kept in a PbTreeData: a code unique in the tree, a name, the parent and the
 * children in their order.
 */
public class PbTreeNode<N extends PbTreeNode<N>> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String code;
	protected String name;
	private N parent;
	private final List<N> childs = new ArrayList<N>();

	public PbTreeNode(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public N getParent() {
		return parent;
	}

	public void setParent(N parent) {
		this.parent = parent;
	}

	/** The live list of the children. */
	public List<N> getChilds() {
		return childs;
	}
}
