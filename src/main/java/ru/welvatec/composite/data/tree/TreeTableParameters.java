package ru.welvatec.composite.data.tree;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Параметры дерева-таблицы (атрибут value): сбор данных (родитель - список детей), код и имя узла,
 * начальное раскрытие узлов.
 *
 * @param <T> тип элемента данных
 */
public class TreeTableParameters<T> {

    private final Supplier<Map<T, List<T>>> dataCollector;
    private final Function<T, String> codeBuilder;
    private final Function<T, String> nameBuilder;
    private Predicate<T> initialDisclosurePredicate;
    private boolean discloseUpperLevel;

    public TreeTableParameters(Supplier<Map<T, List<T>>> dataCollector, Function<T, String> codeBuilder,
                               Function<T, String> nameBuilder) {
        this.dataCollector = dataCollector;
        this.codeBuilder = codeBuilder;
        this.nameBuilder = nameBuilder;
    }

    public Supplier<Map<T, List<T>>> getDataCollector() {
        return dataCollector;
    }

    public Function<T, String> getCodeBuilder() {
        return codeBuilder;
    }

    public Function<T, String> getNameBuilder() {
        return nameBuilder;
    }

    /**
     * @return условие начального раскрытия узла; null - раскрытие по признаку discloseUpperLevel
     */
    public Predicate<T> getInitialDisclosurePredicate() {
        return initialDisclosurePredicate;
    }

    public void setInitialDisclosurePredicate(Predicate<T> initialDisclosurePredicate) {
        this.initialDisclosurePredicate = initialDisclosurePredicate;
    }

    /**
     * @return раскрывать только корень и его детей (иначе раскрывается все дерево)
     */
    public boolean getDiscloseUpperLevel() {
        return discloseUpperLevel;
    }

    public void setDiscloseUpperLevel(boolean discloseUpperLevel) {
        this.discloseUpperLevel = discloseUpperLevel;
    }

}
