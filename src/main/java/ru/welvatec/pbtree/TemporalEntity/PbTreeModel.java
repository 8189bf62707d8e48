/*
 * Serves a Trinidad tree component from a PbTreeData. The cursor is a container path of node codes
 * plus a row index within that container's children, and a row key is the list of codes from the
 * root down to the row. The rows of a level are rebuilt, and re-sorted when criteria are set, on
 * every access, so row indexes refer to the sorted order, not the stored child order.
 * enterContainer and exitContainer move the cursor one level down or up, and setRowKey jumps
 * straight to any row.
 */
package ru.welvatec.pbtree.TemporalEntity;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.model.TreeModel;

/**
 * The tree component's model over a PbTreeData. The row key of a node is the list of the codes of
 * the nodes from the root down to it, so it stays valid while nodes are added, removed or sorted.
 * The children of each level are shown sorted by the sort criteria (bean properties of the nodes).
 */
public class PbTreeModel<N extends PbTreeNode<N>> extends TreeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PbTreeData<N> treeData;
	// codes of the nodes from the root down to the current container; empty at the root level
	private List<String> containerPath = new ArrayList<String>();
	/**
	 * -1 means no current row; isRowAvailable checks it against the current level's row count.
	 */
	private int rowIndex = -1;
	private List<SortCriterion> sortCriteria = Collections.emptyList();

	public PbTreeModel(PbTreeData<N> treeData) {
		this.treeData = treeData;
	}

	public PbTreeData<N> getTreeData() {
		return treeData;
	}

	/** The row key of the node: the codes from the root down to it. */
	public List<String> obtainRowKey(N node) {
		List<String> key = new ArrayList<String>();
		// The walk follows parent links upward and inserts each code at the front, so C under B
		// under A gives [A, B, C].
		for (N n = node; n != null; n = n.getParent()) {
			key.add(0, n.getCode());
		}
		return key;
	}

	private N container() {
		// Only the last code is looked up, which relies on codes being unique in the tree; a node
		// no longer in the index gives null, and rows() then yields an empty level.
		return containerPath.isEmpty() ? null : treeData.getNode(containerPath.get(containerPath.size() - 1));
	}

	private List<N> rows() {
		List<N> list;
		if (containerPath.isEmpty()) {
			list = treeData.getModel();
		} else {
			N container = container();
			list = container == null ? Collections.<N>emptyList() : container.getChilds();
		}
		if (sortCriteria.isEmpty()) {
			return list;
		}
		// Sorting a copy leaves the root list and the children lists of PbTreeData in their stored
		// order.
		List<N> sorted = new ArrayList<N>(list);
		sorted.sort(comparator());
		return sorted;
	}

	private Comparator<N> comparator() {
		Comparator<N> result = null;
		for (SortCriterion criterion : sortCriteria) {
			String property = criterion.getProperty();
			// Every comparison reads the property again by introspection; a null value sorts
			// before any non-null one.
			Comparator<N> c = (a, b) -> compareValues(value(a, property), value(b, property));
			if (!criterion.isAscending()) {
				c = c.reversed();
			}
			// Later criteria only break ties of the earlier ones, and each descending criterion is
			// reversed on its own.
			result = result == null ? c : result.thenComparing(c);
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;
		if (a instanceof Comparable)
			return ((Comparable) a).compareTo(b);
		// Values that are not Comparable are ordered by their toString text.
		return a.toString().compareTo(b.toString());
	}

	private static Object value(Object bean, String property) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				if (pd.getName().equals(property) && pd.getReadMethod() != null) {
					Method read = pd.getReadMethod();
					return read.invoke(bean);
				}
			}
			// A property with no getter reads as null for every node, so all rows compare equal
			// under it, and the stable List.sort keeps their stored order.
			return null;
		} catch (ReflectiveOperationException | java.beans.IntrospectionException e) {
			throw new IllegalStateException("Не удалось прочитать свойство " + property, e);
		}
	}

	@Override
	public boolean isContainer() {
		N node = (N) getRowData();
		// Only a node that has children counts as a container.
		return node != null && !node.getChilds().isEmpty();
	}

	@Override
	public void enterContainer() {
		N node = (N) getRowData();
		if (node == null) {
			throw new IllegalStateException("No current row");
		}
		containerPath = new ArrayList<String>(containerPath);
		// The current row's code becomes the last step of the path, and the index is reset so no
		// row of the new level is current.
		containerPath.add(node.getCode());
		rowIndex = -1;
	}

	@Override
	public void exitContainer() {
		if (containerPath.isEmpty()) {
			throw new IllegalStateException("Already at the root");
		}
		String code = containerPath.get(containerPath.size() - 1);
		containerPath = new ArrayList<String>(containerPath.subList(0, containerPath.size() - 1));
		// The container just left becomes the current row, found by its code among the parent
		// level's sorted rows; e.g. leaving [A, B] makes [A] the path and B the current row.
		rowIndex = indexOf(code);
	}

	private int indexOf(String code) {
		List<N> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getCode().equals(code))
				return i;
		}
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getContainerRowKey(Object childKey) {
		List<String> key = (List<String>) childKey;
		// A root-level key holds one code and has no container.
		if (key == null || key.size() < 2) {
			return null;
		}
		return new ArrayList<String>(key.subList(0, key.size() - 1));
	}

	@Override
	public Object getRowKey() {
		N node = (N) getRowData();
		if (node == null) {
			return null;
		}
		List<String> key = new ArrayList<String>(containerPath);
		key.add(node.getCode());
		return key;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setRowKey(Object rowKey) {
		if (rowKey == null) {
			containerPath = new ArrayList<String>();
			rowIndex = -1;
			return;
		}
		List<String> key = (List<String>) rowKey;
		// All codes but the last form the container path, and the last is searched in that level's
		// rows; an unknown code leaves rowIndex at -1.
		containerPath = new ArrayList<String>(key.subList(0, key.size() - 1));
		rowIndex = indexOf(key.get(key.size() - 1));
	}

	@Override
	public boolean isRowAvailable() {
		return rowIndex >= 0 && rowIndex < getRowCount();
	}

	@Override
	public int getRowCount() {
		return rows().size();
	}

	@Override
	public Object getRowData() {
		// rows() is rebuilt here, in the same sorted order that isRowAvailable just counted.
		return isRowAvailable() ? rows().get(rowIndex) : null;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public Object getWrappedData() {
		// Only the root nodes are returned; their descendants are reached through getChilds.
		return treeData.getModel();
	}

	@Override
	public void setWrappedData(Object data) {
		throw new UnsupportedOperationException("The tree data is given when the model is made");
	}

	@Override
	public boolean isSortable(String property) {
		return true;
	}

	@Override
	public List<SortCriterion> getSortCriteria() {
		return sortCriteria;
	}

	@Override
	public void setSortCriteria(List<SortCriterion> criteria) {
		// Copying the criteria keeps later changes to the caller's list from changing the sort.
		this.sortCriteria = criteria == null ? Collections.<SortCriterion>emptyList() : new ArrayList<SortCriterion>(criteria);
	}
}
