/*
 * Sorts a flat list of tree nodes in place by a named property, driven by Trinidad sort criteria.
 * setSortCriteria keeps the first criterion and calls sort. sort points the comparator at that
 * property, reverses it through Inverter for descending order, sorts the wrapped list and then
 * clears the property again.
 */
package ru.welvatec.composite.data.tree;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.myfaces.trinidad.model.RowKeyPropertyModel;
import org.apache.myfaces.trinidad.model.SortCriterion;

public class AdfPbModel extends RowKeyPropertyModel {

    private SortCriterion sortCriterion;
    private AdfTreeModelEntryComparator comparator;

    public <T extends AdfTreeModelEntryComparator, V> AdfPbModel(List<AdfTreeNode<V>> data, T comparator, String rowKeyProperty) {
        super(data, rowKeyProperty);
        this.comparator = comparator;
    }

    @Override
    public void setSortCriteria(List criteria) {
        // A null or empty list is ignored, so the previous criterion and row order stay, and
        // criteria after the first are never applied.
        if (null != criteria && criteria.size() != 0) {
            sortCriterion = (SortCriterion) criteria.get(0);
            sort(sortCriterion.getProperty(), sortCriterion.isAscending());
        }
    }

    public List getSortCriteria() {
        return (null == sortCriterion) ? Collections.EMPTY_LIST : Collections.singletonList(sortCriterion);
    }

    /**
     * Сортирует коллекцию данных по имени поля.
     *
     * @param property    сортируемое поле
     * @param isAscending сортировка по возрастанию
     */
    public void sort(String property, boolean isAscending) {
        comparator.setSortProperty(property);
        Comparator comp = (isAscending) ? comparator : new Inverter(comparator);
        List model = (List) getWrappedData();
        model.sort(comp);
        // Clearing the property matters because the same comparator object can be shared by
        // several models, and each of them sets its own property before sorting.
        comparator.setSortProperty(null);
    }

    public void setComparator(AdfTreeModelEntryComparator comparator) {
        this.comparator = comparator;
    }

    public AdfTreeModelEntryComparator getComparator() {
        return comparator;
    }

    private final class Inverter implements Comparator {

        private final Comparator comp;

        public Inverter(Comparator comp) {
            this.comp = comp;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Swapping the arguments flips the order: if comp ranks a before b, compare(b, a)
            // ranks b first.
            return comp.compare(o2, o1);
        }
    }
}
