/*
 * Holds an ordered list of column sort criteria, each being a column id and a direction.
 */
package ru.welvatec.composite.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Начальная сортировка таблицы: список колонок (по id) с направлением.
 */
public class PbSortCriteria {

    private final List<PbSortCriterion> items = new ArrayList<>();

    public PbSortCriteria(List<PbSortCriterion> items) {
        // The given elements are copied, so later changes to the caller's list have no effect
        // here. getItems returns the internal list itself, so changes made through it do.
        this.items.addAll(items);
    }

    public List<PbSortCriterion> getItems() {
        return items;
    }

    public static class PbSortCriterion {
        private final String columnId;
        private final boolean ascending;

        public PbSortCriterion(String columnId, boolean ascending) {
            this.columnId = columnId;
            this.ascending = ascending;
        }

        public String getColumnId() {
            return columnId;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

}
