package ru.welvatec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Общие операции над иерархическими данными вида "родитель - список детей".
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    /**
     * @return элементы-родители, которые сами не являются ничьими детьми, в порядке карты
     */
    public static <T> List<T> findRootItems(Map<T, List<T>> data) {
        Set<T> children = new HashSet<>();
        for (Collection<T> items : data.values()) {
            if (items != null) {
                children.addAll(items);
            }
        }
        List<T> roots = new ArrayList<>();
        for (T item : data.keySet()) {
            if (!children.contains(item)) {
                roots.add(item);
            }
        }
        return roots;
    }

    /**
     * Устанавливает признак элементу и всем его потомкам.
     *
     * @return true, если признак хотя бы одного элемента изменился
     */
    public static <T> boolean putCheckMarkInItemAndChildren(T item, Boolean value, Map<T, List<T>> data,
                                                            Function<T, Boolean> getter, BiConsumer<T, Boolean> setter) {
        boolean changed = false;
        if (!Objects.equals(getter.apply(item), value)) {
            setter.accept(item, value);
            changed = true;
        }
        List<T> children = data.get(item);
        if (children != null) {
            for (T child : children) {
                if (putCheckMarkInItemAndChildren(child, value, data, getter, setter)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

}
