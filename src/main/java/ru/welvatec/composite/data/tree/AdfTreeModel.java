/*
 * Adapts AdfTreeData to a Trinidad tree model keyed by each node's code property, with children
 * read from the children property. The root level wraps the data's live top-level list in an
 * AdfPbModel. Each child list gets its own AdfPbModel, built lazily, cached, and sorted with the
 * criteria last set at root level. All of these models share one comparator.
 */
package ru.welvatec.composite.data.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeyPropertyTreeModel;
import org.apache.myfaces.trinidad.model.SortCriterion;

public class AdfTreeModel<V> extends RowKeyPropertyTreeModel {

    public static final String CHILDREN_PROPERTY_NAME = "children";

    protected List<SortCriterion> rootCriteria = null;
    private final AdfTreeModelEntryComparator comparator;

    private final AdfTreeData<V> treeData;

    private final Map<Object, CollectionModel> childModelCache = new HashMap<>();

    public AdfTreeModel(AdfTreeData<V> treeData) {
        this(treeData, new AdfTreeModelEntryComparator());
    }

    public <T extends AdfTreeModelEntryComparator> AdfTreeModel(AdfTreeData<V> treeData, T comparator) {
        this(treeData, comparator, "code", CHILDREN_PROPERTY_NAME);
    }

    private <T extends AdfTreeModelEntryComparator> AdfTreeModel(AdfTreeData<V> treeData, T comparator, String rowKeyProperty, String childrenPropertyName) {
        this.treeData = treeData;
        this.comparator = comparator;
        final AdfPbModel model = new AdfPbModel(treeData.getModel(), comparator, rowKeyProperty);

        setWrappedData(model);
        setRowKeyProperty(rowKeyProperty);
        setChildProperty(childrenPropertyName);
    }

    protected CollectionModel createChildModel(Object childData) {
        CollectionModel model = childModelCache.get(childData);
        if (null == model) {
            model = new AdfPbModel((List) childData, comparator, getRowKeyProperty());
            // Row index -1 leaves the new child model with no current row.
            model.setRowIndex(-1);
            if (null != rootCriteria) {
                model.setSortCriteria(rootCriteria);
            }
            childModelCache.put(childData, model);
        }
        return model;
    }

    @Override
    public void setSortCriteria(List<SortCriterion> criteria) {
        super.setSortCriteria(criteria);
        // With no current row the criteria belong to the root level, so they are kept for new
        // child models, and the cache is cleared so every child list is rebuilt and sorted with
        // them.
        if (null == getRowKey()) {
            rootCriteria = criteria;
            childModelCache.clear();
        }
    }

    /**
     * метод возвращает текущие данные дерева(представление)
     *
     * @return treeData
     */
    public AdfTreeData<V> getTreeData() {
        return treeData;
    }

}
