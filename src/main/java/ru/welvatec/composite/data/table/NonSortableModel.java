/*
 * Holds sort criteria without reordering any rows: setSortCriteria only stores the list and does
 * not call the superclass, and getSortCriteria reports an empty list until a list is set.
 */
package ru.welvatec.composite.data.table;

import java.util.Collections;
import java.util.List;

import org.apache.myfaces.trinidad.model.SortCriterion;
import org.apache.myfaces.trinidad.model.SortableModel;

/**
 * Класс позволяющий отключить сортировку в TrinidadTable
 */
public class NonSortableModel extends SortableModel {
    private List<SortCriterion> sortCriteria;

    public NonSortableModel(List<?> data) {
        super(data);
    }

    public List<SortCriterion> getSortCriteria() {
        return sortCriteria == null ? Collections.emptyList() : sortCriteria;
    }

    @Override
    public void setSortCriteria(List<SortCriterion> sortCriteria) {
        this.sortCriteria = sortCriteria;
    }
}
