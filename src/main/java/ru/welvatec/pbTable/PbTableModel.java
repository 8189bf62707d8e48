package ru.welvatec.pbTable;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXTable;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;

import ru.welvatec.PbComponentReference;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * The model of a screen's table: the rows of a list, keyed by their getKey(), sorted by a bean
 * property path ("doc.dat"; several, comma separated, each where the ones before are equal), with the
 * selected keys. refresh() reads the list again through the EL
 * expression it was made with and keeps the selection of the rows still there. With a session
 * storage key, the sort chosen by the user is kept in the session for the next model of that key.
 */
public class PbTableModel<T extends PbTableModelItem> extends CollectionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String el;
	private final boolean multipleSelection;
	private final String sessionStorageKey;
	private List<T> originalData;
	private List<T> data;
	private String sortProperty;
	private boolean ascending;
	private RowKeySet selection = new RowKeySetImpl();
	private int rowIndex = -1;
	private PbComponentReference<UIComponent> tableComp = new PbComponentReference<>();

	public PbTableModel(String el, List<T> data) {
		this(el, data, null, Boolean.TRUE, Boolean.FALSE, null);
	}

	public PbTableModel(String el, List<T> data, String sortProperty) {
		this(el, data, sortProperty, Boolean.TRUE, Boolean.FALSE, null);
	}

	public PbTableModel(String el, List<T> data, String sortProperty, Boolean ascending, Boolean multipleSelection) {
		this(el, data, sortProperty, ascending, multipleSelection, null);
	}

	public PbTableModel(String el, List<T> data, String sortProperty, Boolean ascending, Boolean multipleSelection,
			String sessionStorageKey) {
		this.el = el;
		this.multipleSelection = Boolean.TRUE.equals(multipleSelection);
		this.sessionStorageKey = sessionStorageKey;
		this.sortProperty = sortProperty;
		this.ascending = !Boolean.FALSE.equals(ascending);
		Object[] stored = storedSort();
		if (stored != null) {
			this.sortProperty = (String) stored[0];
			this.ascending = (Boolean) stored[1];
		}
		setData(data);
	}

	private void setData(List<T> newData) {
		originalData = newData == null ? new ArrayList<>() : newData;
		data = new ArrayList<>(originalData);
		sort();
		rowIndex = -1;
	}

	/**
	 * Reads the list again through the model's EL expression, sorts it, and keeps the selection of
	 * the rows that are still there.
	 */
	@SuppressWarnings("unchecked")
	public void refresh() {
		FacesContext fc = FacesContext.getCurrentInstance();
		List<T> fresh = originalData;
		if (fc != null && el != null) {
			fresh = (List<T>) fc.getApplication().getExpressionFactory()
					.createValueExpression(fc.getELContext(), el, Object.class).getValue(fc.getELContext());
		}
		refresh(fresh);
	}

	/**
	 * Takes the new list; the selection keeps only the keys of its rows.
	 */
	private void refresh(List<T> fresh) {
		setData(fresh);
		Set<Object> keys = new HashSet<>();
		for (T item : data)
			keys.add(item.getKey());
		RowKeySet kept = new RowKeySetImpl();
		for (Object key : selection)
			if (keys.contains(key))
				kept.add(key);
		selection = kept;
	}

	private void sort() {
		if (sortProperty == null || sortProperty.isEmpty())
			return;
		Comparator<Object> natural = (a, b) -> {
			if (a == b)
				return 0;
			if (a == null)
				return -1;
			if (b == null)
				return 1;
			if (a instanceof String && b instanceof String)
				return ((String) a).compareToIgnoreCase((String) b);
			if (a instanceof Comparable)
				return compareComparable(a, b);
			return a.toString().compareTo(b.toString());
		};
		Comparator<T> cmp = null;
		for (String property : sortProperty.split(",")) {
			Comparator<T> next = (x, y) -> natural.compare(readProperty(x, property.trim()), readProperty(y, property.trim()));
			cmp = cmp == null ? next : cmp.thenComparing(next);
		}
		Collections.sort(data, ascending ? cmp : cmp.reversed());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareComparable(Object a, Object b) {
		return ((Comparable) a).compareTo(b);
	}

	/**
	 * The value of a property path ("doc.dat", "data.type.code") of the bean; maps are read by key.
	 */
	static Object readProperty(Object bean, String path) {
		Object current = bean;
		for (String name : path.split("\\.")) {
			if (current == null)
				return null;
			if (current instanceof Map) {
				current = ((Map<?, ?>) current).get(name);
				continue;
			}
			try {
				Method getter = null;
				for (PropertyDescriptor pd : Introspector.getBeanInfo(current.getClass()).getPropertyDescriptors()) {
					if (pd.getName().equals(name)) {
						getter = pd.getReadMethod();
						break;
					}
				}
				if (getter == null)
					throw new WrongParametersException("Нет свойства %s у %s", name, current.getClass().getName());
				getter.setAccessible(true);
				current = getter.invoke(current);
			} catch (WrongParametersException e) {
				throw e;
			} catch (Exception e) {
				throw new WrongParametersException("Ошибка чтения свойства " + name, e);
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private Object[] storedSort() {
		Map<String, Object> session = sessionMap();
		return session == null ? null : (Object[]) session.get(storageKey());
	}

	private Map<String, Object> sessionMap() {
		FacesContext fc = FacesContext.getCurrentInstance();
		return sessionStorageKey == null || fc == null ? null : fc.getExternalContext().getSessionMap();
	}

	private String storageKey() {
		return PbTableModel.class.getName() + ":" + sessionStorageKey;
	}

	@Override
	public boolean isSortable(String property) {
		return true;
	}

	@Override
	public List<SortCriterion> getSortCriteria() {
		if (sortProperty == null)
			return Collections.emptyList();
		return Collections.singletonList(new SortCriterion(sortProperty, ascending));
	}

	@Override
	public void setSortCriteria(List<SortCriterion> criteria) {
		if (criteria == null || criteria.isEmpty()) {
			sortProperty = null;
			ascending = true;
			data = new ArrayList<>(originalData);
		} else {
			sortProperty = criteria.get(0).getProperty();
			ascending = criteria.get(0).isAscending();
			sort();
		}
		Map<String, Object> session = sessionMap();
		if (session != null)
			session.put(storageKey(), new Object[] { sortProperty, ascending });
	}

	/**
	 * Takes the table's selection from a selection event, and remembers the table.
	 */
	public void onSelect(SelectionEvent event) {
		UIComponent source = event.getComponent();
		tableComp.set(source);
		RowKeySet newSelection = new RowKeySetImpl();
		if (multipleSelection) {
			for (Object key : selection)
				newSelection.add(key);
		}
		if (event.getRemovedSet() != null)
			for (Object key : event.getRemovedSet())
				newSelection.remove(key);
		if (event.getAddedSet() != null)
			for (Object key : event.getAddedSet()) {
				if (!multipleSelection)
					newSelection.clear();
				newSelection.add(key);
			}
		selection = newSelection;
		if (source instanceof UIXCollection)
			((UIXCollection) source).setRowKey(null);
	}

	/**
	 * Clears the selection of the model and of its table (which keeps the row chosen in its
	 * selectedRowKeys and would send no new selection when that row is chosen again).
	 */
	public void clearSelection() {
		selection = new RowKeySetImpl();
		UIComponent table = tableComp.get();
		if (table instanceof UIXTable)
			((UIXTable) table).getSelectedRowKeys().clear();
	}

	/** True when a row of the table has the key. */
	public boolean containsKey(Object key) {
		for (T item : data)
			if (key != null && key.equals(item.getKey()))
				return true;
		return false;
	}

	/** Selects the row of the key, beside the selected ones (add) or instead of them. */
	public void setSelectedRowKey(Object key, boolean add) {
		if (!add || !multipleSelection)
			selection = new RowKeySetImpl();
		selection.add(key);
	}

	public RowKeySet getSelectedRowKeySet() {
		return selection;
	}

	public List<Object> getSelectedRowKeyList() {
		List<Object> keys = new ArrayList<>();
		for (T item : data)
			if (selection.contains(item.getKey()))
				keys.add(item.getKey());
		return keys;
	}

	public Object getSelectedRowKey() {
		List<Object> keys = getSelectedRowKeyList();
		return keys.isEmpty() ? null : keys.get(0);
	}

	/**
	 * The keys of the selected rows as ids (the rows' keys are their documents' ids).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Long> getSelectedWrappedKeyList() {
		return (List) getSelectedRowKeyList();
	}

	public Object getSelectedWrappedKey() {
		return getSelectedRowKey();
	}

	/**
	 * The selected rows, in the table's order.
	 */
	public List<T> getSelectedRowDataList() {
		List<T> rows = new ArrayList<>();
		for (T item : data)
			if (selection.contains(item.getKey()))
				rows.add(item);
		return rows;
	}

	/**
	 * The first selected row; null when none is selected.
	 */
	public T getSelectedRowData() {
		List<T> rows = getSelectedRowDataList();
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<T> getOriginalData() {
		return originalData;
	}

	public UIComponent getTableComp() {
		return tableComp.get();
	}

	@Override
	public Object getRowKey() {
		return isRowAvailable() ? data.get(rowIndex).getKey() : null;
	}

	@Override
	public void setRowKey(Object key) {
		rowIndex = -1;
		if (key == null)
			return;
		for (int i = 0; i < data.size(); i++) {
			if (key.equals(data.get(i).getKey())) {
				rowIndex = i;
				return;
			}
		}
	}

	@Override
	public boolean isRowAvailable() {
		return rowIndex >= 0 && rowIndex < data.size();
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public T getRowData() {
		return isRowAvailable() ? data.get(rowIndex) : null;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int index) {
		rowIndex = index;
	}

	@Override
	public Object getWrappedData() {
		return data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setWrappedData(Object newData) {
		setData((List<T>) newData);
	}
}
