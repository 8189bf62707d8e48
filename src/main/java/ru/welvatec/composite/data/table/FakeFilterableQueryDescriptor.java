/*
 * Stands in for a filterable query descriptor that carries no filter state. getFilterCriteria
 * always returns an empty immutable map, and setFilterCriteria accepts its argument and discards
 * it, so a caller that reads or writes filter values sees no filter. Every other method shown
 * throws a RuntimeException saying the method is not implemented and the class's methods must not
 * be used, so any code path that reaches criteria, modes or UI hints fails at once.
 */
package ru.welvatec.composite.data.table;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.FilterableQueryDescriptor;
import oracle.adf.view.rich.model.QueryDescriptor;

public class FakeFilterableQueryDescriptor extends FilterableQueryDescriptor {
    public void setFilterFeatures(Map<String, Set<FilterFeature>> filterFeatures) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    /**
     * The map passed in is dropped, which keeps getFilterCriteria returning an empty map after any
     * write.
     */
    public void setFilterCriteria(Map<String, Object> filterCriteria) {
    }

    public void setCurrentCriterion(AttributeCriterion attributeCriterion) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public void removeCriterion(Criterion criterion) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public void removeCriteria(List<Criterion> list) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public Map<String, Object> getUIHints() {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public String getName() {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public Map<String, Object> getFilterCriteria() {
        // Collections.emptyMap is immutable, so a caller that tries to put a filter value into the
        // returned map gets an UnsupportedOperationException.
        return Collections.emptyMap();
    }

    public ConjunctionCriterion getFilterConjunctionCriterion() {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public AttributeCriterion getCurrentCriterion() {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public ConjunctionCriterion getConjunctionCriterion() {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public void changeMode(QueryDescriptor.QueryMode queryMode) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    public void addCriterion(String string) {
        throw new RuntimeException("Метод не реализован. Недопустимо использовать методы этого класса");
    }
}
