/*
 * Holds the state of a list filter: items that each pair a label with every column value shown
 * under that label. The filter is empty when the list is null or has no items.
 */
package ru.welvatec.table.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Фильтр выбором из списка значений колонки. Элемент списка - подпись и все значения колонки с этой
 * подписью.
 */
public class FilterValueList extends FilterValue {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a new filter is empty. setItems may replace it with null, which
     * isEmpty also treats as empty.
     */
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String label;
        /**
         * Several distinct column values can share one label, so matching checks membership in
         * this list rather than comparing the label.
         */
        private final List<Object> value;

        public Item(String label, List<Object> value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public List<Object> getValue() {
            return value;
        }
    }

}
