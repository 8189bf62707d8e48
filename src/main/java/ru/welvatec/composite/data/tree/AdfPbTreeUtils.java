package ru.welvatec.composite.data.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;

import ru.welvatec.BaseUtils;
import ru.welvatec.exception.BusinessLogicException;

public class AdfPbTreeUtils {

    /**
     * Установка свойства для сортировки.
     *
     * @param treeModel модель для свойства
     */
    public static void setSortProperty(AdfTreeModel treeModel, String property) {
        // Always ascending. The new single-item list replaces any criteria set before.
        SortCriterion sortCriterion = new SortCriterion(property, true);

        List<SortCriterion> sortCriteria = new ArrayList<>();
        sortCriteria.add(sortCriterion);

        treeModel.setSortCriteria(sortCriteria);
    }

    /**
     * Собираем полный текущий ключ узла дерева.
     *
     * @param node узла дерева
     * @return собранный ключ
     */
    public static List<Object> buildKey(AdfTreeNode node) {
        // The key is the list of codes from the root down to the node. For example, node "c" under
        // "b" under root "a" gives ["a", "b", "c"].
        List<Object> key;

        if (node.getParent() != null) {
            key = buildKey(node.getParent());
        } else {
            key = new ArrayList<>();
        }

        key.add(node.getCode());
        return key;
    }

    /**
     * Указанно дерево, вернем выбранные, в дереве. строки
     *
     * @param tree дерево, со стандартной моделью адф.
     * @return метод вернет выбранные строки. Если строк не выбрано, метод вернет пустую коллекцию
     */
    public static <T> Set<T> obtainSelectedNodes(final UIXTree tree) {
        // A null tree or an empty selection gives an empty set. Nodes equal to each other are kept
        // once.
        final Set<T> ret = new HashSet<>();
        if (tree != null) {
            final RowKeySet rks = tree.getSelectedRowKeys();
            if (rks != null) {
                for (final Object key : rks) {
                    try {
                        final T node = (T) tree.getRowData(key);
                        ret.add(node);
                    } catch (IllegalArgumentException ex) {

                        // The exception is matched by its simple class name. A key whose row is no
                        // longer in the tree is skipped, and any other IllegalArgumentException is
                        // rethrown.
                        final String clsName = ex.getClass().getSimpleName();
                        if (!"NoRowAvailableException".equals(clsName)) {
                            throw ex;
                        }

                        // Если мы попытаемся получить узел, которого нет в дереве, то возникают исключения.
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Указанно дерево, вернем выбранную, в дереве, строку.
     *
     * @param tree дерево, со стандартной моделью адф.
     * @return после доставания узлов, если после этого коллекция пуста, то метод вернет null иначе вернет достанный узел
     */
    public static <T> T obtainOneSelectedNode(final UIXTree tree) {
        final Set<T> nodes = obtainSelectedNodes(tree);
        // No selection gives null. More than one selected node throws BusinessLogicException.
        if (nodes.size() < 1) {
            return null;
        } else if (nodes.size() > 1) {
            throw new BusinessLogicException("Выбрано более одной строки");
        } else {
            return nodes.iterator().next();
        }
    }

    /**
     * Построение RowKeySet указанной модели со всеми узлами, которые в цепочке узла node. Мы добавляем все узлы, из цепочки в результирующую коллекцию.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция.
     * @param nodes     Узел дерева, по которому надо найти соответствующий узел.
     * @return коллекция, всех узлов, которые найдены по всем ключам, продоставленным модели.
     */
    public static RowKeySet buildDisclosedRowKeySet(final AdfTreeModel treeModel, final Collection<AdfTreeNode> nodes) {
        // The set starts empty. Keys added to it are resolved against treeModel.
        final RowKeySet ret = new RowKeySetTreeImpl(false);

        // RowKeySet привязывается к модели дерева.
        ret.setCollectionModel(treeModel);
        for (AdfTreeNode node : nodes) {
            // Every ancestor is added along with the node, so the whole path is disclosed and the
            // node becomes visible.
            final Set<AdfTreeNode> chain = AdfPbTreeUtils.obtainNodesChain(node);
            for (AdfTreeNode item : chain) {
                ret.add(AdfPbTreeUtils.buildKey(item));   //метод рекурсивно построит ключ, для всех узлов верхнего уровня.
            }
        }

        return ret;
    }

    /**
     * Построение RowKeySet указанной модели со всеми узлами, которые в цепочке узла node. Мы добавляем все узлы, из цепочки в результирующую коллекцию. Фактически указанный метод делает тоже самое, как buildDisclosedRowKeySet, только для одного узла.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция.
     * @param node      Узел дерева, по которому надо найти соответствующий узел.
     * @return коллекция, всех узлов, которые найдены по всем ключам, продоставленным модели.
     */
    public static RowKeySet buildDisclosedRowKeySet(final AdfTreeModel treeModel, final AdfTreeNode node) {
        return buildDisclosedRowKeySet(treeModel, Arrays.asList(node));
    }

    /**
     * Построение RowKeySet из указанного списка кодов.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция
     * @param codes     коды, по которым следует найти соответствующие узлы
     * @return коллекция всех найденных узлов
     */
    public static RowKeySet buildDisclosedRowKeySet(final AdfTreeModel treeModel, final String[] codes) {
        // Codes not found in the index are skipped, so the set may hold fewer keys than there are
        // codes.
        return buildDisclosedRowKeySet(treeModel, obtainNodes(treeModel, codes));
    }

    /**
     * Построение RowKeySet из указанного списка кодов. Фактически указанный метод делает тоже самое, как buildDisclosedRowKeySet, только для одного узла.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция
     * @param code      код по которому следует найти узел в дереве
     * @return коллекция, на одном найденном узле
     */
    public static RowKeySet buildDisclosedRowKeySet(final AdfTreeModel treeModel, final String code) {
        return buildDisclosedRowKeySet(treeModel, new String[]{code});
    }

    /**
     * Построение RowKeySet указанной модели из коллекции сохранённых выбранных узлов
     *
     * @param treeModel модель дерева, для которой будет построена коллекция.
     * @param nodes     Коллекция выбранных узлов
     * @return коллекция, всех узлов, которые найдены по всем ключам, продоставленным модели.
     */
    public static RowKeySet buildSelectedRowKeySet(final AdfTreeModel treeModel, final Collection<AdfTreeNode> nodes) {
        final RowKeySet ret = new RowKeySetTreeImpl(false);

        // RowKeySet привязывается к модели дерева.
        ret.setCollectionModel(treeModel);
        for (AdfTreeNode node : nodes) {
            // Only the node's own key is added, not its ancestors, unlike buildDisclosedRowKeySet.
            ret.add(AdfPbTreeUtils.buildKey(node));
        }
        return ret;
    }

    /**
     * Построение RowKeySet указанной модели из единственного выделенного узла.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция.
     * @param node      Выделенный узел
     * @return коллекция, всех узлов, которые найдены по всем ключам, продоставленным модели.
     */
    public static RowKeySet buildSelectedRowKeySet(final AdfTreeModel treeModel, final AdfTreeNode node) {
        return buildSelectedRowKeySet(treeModel, Arrays.asList(node));
    }

    /**
     * Построение RowKeySet из указанного списка выбранных кодов.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция
     * @param codes     выбранные коды, по которым следует найти соответствующие узлы
     * @return коллекция всех найденных узлов
     */
    public static RowKeySet buildSelectedRowKeySet(final AdfTreeModel treeModel, final String[] codes) {
        return buildSelectedRowKeySet(treeModel, obtainNodes(treeModel, codes));
    }

    /**
     * Unknown codes are dropped, and repeated codes give a single node.
     */
    private static Set<AdfTreeNode> obtainNodes(final AdfTreeModel treeModel, final String[] codes) {
        final Set<AdfTreeNode> nodes = new HashSet<>();
        for (String code : codes) {
            AdfTreeNode node = treeModel.getTreeData().getNode(code);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Построение RowKeySet указанной модели из единственного выбранного узла. Фактически указанный метод делает тоже самое, как buildSelectedRowKeySet, только для одного узла.
     *
     * @param treeModel модель дерева, для которой будет построена коллекция.
     * @param code      код, по которому следует найти узел в дереве
     * @return коллекция, на одном найденном узле
     */
    public static RowKeySet buildSelectedRowKeySet(final AdfTreeModel treeModel, final String code) {
        return buildSelectedRowKeySet(treeModel, new String[]{code});
    }

    /**
     * Returns the node and all its ancestors up to the root. A HashSet is used, so the
     * root-to-node order is not kept.
     */
    public static <T extends AdfTreeNode> Set<T> obtainNodesChain(final T node) {
        final Set<T> ret;
        if (node.getParent() != null) {
            ret = obtainNodesChain((T) node.getParent());
        } else {
            ret = new HashSet<>();
        }

        ret.add(node);
        return ret;
    }

    public static void addDisclosedNode(final UIXTree tree, final AdfTreeModel treeModel, final AdfTreeNode node) {
        if (tree != null) {
            // The existing disclosed set is extended in place, so nodes already expanded stay
            // expanded.
            RowKeySet rks = tree.getDisclosedRowKeys();
            if (rks != null) {
                // Раскрываем всю цепочку узлов от корня до node.
                final Set<AdfTreeNode> chain = AdfPbTreeUtils.obtainNodesChain(node);
                for (AdfTreeNode item : chain) {
                    rks.add(AdfPbTreeUtils.buildKey(item));
                }
            } else {
                // When the tree has no disclosed set yet, a new one holding only this node's chain
                // is installed.
                tree.setDisclosedRowKeys(AdfPbTreeUtils.buildDisclosedRowKeySet(treeModel, node));
            }
        }
    }

    /**
     * Устанавливает признак чекмарка для элемента и его дочерних узлов в данных, не обновляя отображение дерева. Затем обновляется признак у родительских узлов: родитель отмечен, только если отмечены все его дочерние узлы.
     *
     * @param item  - Объект, который нужно отметить.
     * @param value - Значение чекмарка, которое нужно установить.
     * @param data  - Структура, которая хранит дерево: родитель и список его дочерних элементов.
     * @return true, если установка признака у элемента, его дочерних или родительских узлов что-либо изменила.
     */
    public static <T> boolean putCheckMark(final T item, final Boolean value, final Map<T, List<T>> data,
                                           final Function<T, Boolean> getter, final BiConsumer<T, Boolean> setter) {

        // Родитель для каждого дочернего элемента.
        final Map<T, T> parentByChild = new HashMap<>();
        // The reverse map is rebuilt from data on every call. A child listed under two parents
        // keeps the last parent seen.
        data.forEach((parent, child) -> child.forEach(v -> parentByChild.put(v, parent)));

        boolean ret = false;
        // Both updates must run. Joining them with || would skip the parent refresh whenever the
        // first call changed something.
        if (BaseUtils.putCheckMarkInItemAndChildren(item, value, data, getter, setter)) {
            ret = true;
        }
        if (refreshCheckMarkInParents(item, data, parentByChild, getter, setter)) {
            ret = true;
        }
        return ret;
    }

    private static <T> boolean refreshCheckMarkInParents(final T item, final Map<T, List<T>> data, final Map<T, T> parentByChild,
                                                         final Function<T, Boolean> getter, final BiConsumer<T, Boolean> setter) {
        boolean ret = false;
        final T parent = parentByChild.get(item);
        if (parent != null) {
            // A parent is marked only when every child is Boolean.TRUE. A null value counts as
            // unmarked.
            boolean newValue = true;
            for (T child : data.get(parent)) {
                Boolean value = getter.apply(child);
                if (!Boolean.TRUE.equals(value)) {
                    newValue = false;
                    break;
                }
            }
            Boolean oldValue = getter.apply(parent);
            // Objects.equals is used because the getter may return null.
            if (!Objects.equals(oldValue, newValue)) {
                setter.accept(parent, newValue);
                ret = true;
            }
            // The walk continues to the root even when this parent did not change. Recursion depth
            // equals the item's distance from the root.
            if (refreshCheckMarkInParents(parent, data, parentByChild, getter, setter)) {
                ret = true;
            }
        }

        return ret;
    }
}
