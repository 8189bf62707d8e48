/*
 * Builds a tree table model from a map of parent items to child items, filters it by a text string
 * and keeps the disclosed and selected row key sets. The map and TreeTableParameters come from the
 * value attribute. getData reads the map once and builds nodes recursively from the root items. It
 * then drops nodes whose names fail the filter and that keep no matching children, formats the
 * remaining names, and caches the model in the Transport. The disclosed set is built from that
 * model on its first request. refresh and a changed filter clear the cached state, so the next
 * getData rebuilds it. Selection lookups go through the bound UIXTree, so setCompTree must have
 * run before selection is read.
 */
package ru.welvatec.composite.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.faces.component.FacesComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.component.UIXTree;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetTreeImpl;

import ru.welvatec.BaseUtils;
import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.composite.data.tree.AdfPbTreeUtils;
import ru.welvatec.composite.data.tree.AdfTreeData;
import ru.welvatec.composite.data.tree.AdfTreeModel;
import ru.welvatec.composite.data.tree.AdfTreeNode;
import ru.welvatec.composite.data.tree.FilterString;
import ru.welvatec.composite.data.tree.IsTreeTableComp;
import ru.welvatec.composite.data.tree.TreeTableParameters;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;

@FacesComponent(value = "ru.welvatec.composite.data.AdfTreeTableComp")
public class AdfTreeTableComp<T> extends AdfTableBase<AdfTreeTableComp.Transport<T>> implements IsTreeTableComp {
    /**
     * Holds the state this component reads and writes through getTransport: the source map, the
     * built model, the filter and both key sets.
     */
    public static class Transport<T> extends AdfTableBase.Transport {
        private String rowCountLimitCookeName;
        private final FilterString filterObject = new FilterString();

        private AdfTreeModel<T> data;
        /**
         * Parent item to its child items, as returned by the data collector. It survives filter
         * changes and is cleared only by refresh; leaf items gain an empty-list entry while the
         * tree is built.
         */
        private Map<T, List<T>> originalData;
        private RowKeySet disclosedKeySet;
        private RowKeySet selectedKeySet;
    }

    public enum PropertyKeys {
        rowCountLimitCookieName,
        value,
        comp
    }

    private final GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
    private UIXTree compTree;

    @Override
    protected Object obtainSingleSelection(Object selectedRowKey) {
        try {
            return compTree.getRowData(selectedRowKey);
        } catch (IllegalArgumentException e) {
            // The match is on the simple class name, not the type, so an IllegalArgumentException
            // with that name yields null and every other one is rethrown.
            if ("NoRowAvailableException".equals(e.getClass().getSimpleName())) {
                // для ADF адекватной реакцией является сообщение об отсутствии такой строки, но мы возвратим null
                return null;
            }
            throw e;
        }
    }

    @Override
    protected Object obtainMultipleSelection(RowKeySet selectedKeySet) {
        // A null key set gives an empty result, keys that no longer resolve to a row are skipped,
        // and equal nodes collapse into one entry of the set.
        Set<AdfTreeNode<?>> ret = new HashSet<>();
        if (selectedKeySet != null) {
            for (Object key : selectedKeySet) {
                AdfTreeNode<?> node = (AdfTreeNode<?>) obtainSingleSelection(key);
                if (node != null) {
                    ret.add(node);
                }
            }
        }
        return ret;
    }

    /**
     * Возвращает значение параметра value
     *
     * @return Значение атрибута value
     */
    private TreeTableParameters<T> getInputData() {
        return (TreeTableParameters<T>) obtainAttrValue(PropertyKeys.value);
    }

    /**
     * Возвращает набор раскрытых строк; null, если выражение атрибута comp задано, но вычисляется в null
     */
    public RowKeySet getKeySetDisclosed() {
        // If comp has an expression that evaluates to null, null is returned without calling
        // getDisclosedKeySet, so no model is built for this request.
        if (getValueExpression(PropertyKeys.comp.name()) != null && obtainAttrValue(PropertyKeys.comp) == null) {
            return null;
        }
        return getDisclosedKeySet();
    }

    /**
     * Возвращает набор выбранных строк; null, если выражение атрибута comp задано, но вычисляется в null
     */
    public RowKeySet getKeySetSelected() {
        if (getValueExpression(PropertyKeys.comp.name()) != null && obtainAttrValue(PropertyKeys.comp) == null) {
            return null;
        }
        return getSelectedKeySet();
    }

    public AdfTreeModel<T> getData() {
        Transport<T> transport = getTransport();

        // The model is built only once until refresh or setFilter clears it; the value attribute
        // and its data collector must be set by then.
        if (transport.data == null) {
            if (transport.originalData == null) {
                transport.originalData = getInputData().getDataCollector().get();
            }

            AdfTreeData<T> treeData = buildTreeData();
            filterTreeData(treeData);
            transport.data = new AdfTreeModel<>(treeData);

            // Инициализируем выбранные строки
            Optional<AdfTreeNode<T>> firstTreeNode = treeData.getModel().stream().findFirst();
            firstTreeNode.ifPresent(node -> transport.selectedKeySet = AdfPbTreeUtils.buildSelectedRowKeySet(transport.data, node.getCode()));
        }
        return transport.data;
    }

    /**
     * Формирует иерархическую структуру данных конкретно для RichTreeTable
     *
     * @return сформированная структура данных
     */
    private AdfTreeData<T> buildTreeData() {
        Transport<T> transport = getTransport();

        List<T> list = BaseUtils.findRootItems(transport.originalData);
        // An empty map is allowed, but a non-empty map in which no root item is found is rejected.
        if (list.size() == 0 && transport.originalData.size() != 0) {
            throw new BusinessLogicException("Не корректно соформированы данные - отсутствуют корневые элементы");
        }

        AdfTreeData<T> treeData;
        // With exactly one root, that item becomes the visible root node. With several roots, a
        // synthetic root with null data and empty code and name is used, and only the children of
        // each root item are attached under it; the root items themselves get no node. For
        // example, roots A and B with A→[a1] and B→[b1, b2] give a synthetic root with a1, b1 and
        // b2.
        if (list.size() == 1) {
            AdfTreeNode<T> rootNode = buildNode(list.get(0));
            treeData = new AdfTreeData<>(rootNode);
            addItemsToTreeData(treeData, rootNode, transport.originalData.get(list.get(0)));
        } else {
            // An empty map yields tree data with a null root, which getDisclosedKeySet checks for.
            if (transport.originalData.size() == 0) {
                return new AdfTreeData<>(null);
            }
            AdfTreeNode<T> rootNode = new AdfTreeNode<>(null, "", "");
            treeData = new AdfTreeData<T>(rootNode);
            for (T item : list) {
                addItemsToTreeData(treeData, rootNode, transport.originalData.get(item));
            }
        }
        return treeData;
    }
    private AdfTreeNode<T> buildNode(T item) {
        // The code and name of each node come from the builders in the parameters, applied to the
        // item.
        return new AdfTreeNode<>(item, getInputData().getCodeBuilder().apply(item), getInputData().getNameBuilder().apply(item));
    }
    /**
     * Функция добавления в построенную иерархическую структуру данных новых узлов
     *
     * @param treeData представляет собой построенную иерархическую структуру данных
     * @param parentNode представляет из себя родительский узел, к которому будут добавляться дочерние элементы.
     * @param items представляет из себя список добавляемых элементов
     */
    private void addItemsToTreeData(AdfTreeData<T> treeData, AdfTreeNode<T> parentNode, List<T> items) {
        Transport<T> transport = getTransport();

        for (T item : items) {// для каждого элемента списка
            AdfTreeNode<T> node = buildNode(item); // создаем узел
            treeData.addNode(node, parentNode); // добавляем узел в структуру данных
            // Recursion follows the map without a visited check, so the map must not contain
            // cycles. computeIfAbsent also writes an empty list into originalData for each leaf.
            addItemsToTreeData(treeData, node, transport.originalData.computeIfAbsent(item, itm -> Collections.emptyList()));// добавляем дочерние узлы к добавленному
        }
    }

    private void filterNodes(List<AdfTreeNode<T>> nodes) {
        Transport<T> transport = getTransport();

        nodes.removeIf(
                node -> {
                    // A node whose own name passes the filter is kept with its whole subtree
                    // unfiltered. Otherwise its children are filtered first, and the node is
                    // removed only if none of them remain. With filter "ab", a node "Xyz" with
                    // children "abc" and "def" keeps "abc", loses "def" and stays itself. The
                    // lists must be mutable for removeIf.
                    if (transport.filterObject.check(node.getName())) {
                        return false;
                    }
                    filterNodes(node.getChildren());
                    return node.getChildren().isEmpty();
                }
        );
    }

    /**
     * Функция фильтрации узлов
     *
     * @param treeData представляет собой построенную иерархическую структуру данных
     */
    private void filterTreeData(AdfTreeData<T> treeData) {
        filterNodes(treeData.getModel());
        treeData.refreshIndex();
        // Names are formatted only after filtering, because check runs against the unformatted
        // names.
        formatNodeNames(treeData.getModel());
    }

    /**
     * Формирует для всех вершин дерева имя с выделением найденной подстроки для фильтрации
     *
     * @param nodes список узлов дерева
     */
    private void formatNodeNames(List<AdfTreeNode<T>> nodes) {
        Transport<T> transport = getTransport();

        nodes.forEach(
                node -> {
                    // Names are replaced in place. A rebuild gets unformatted names again only
                    // because buildNode creates fresh nodes.
                    node.setName(transport.filterObject.formatValue(node.getName()));
                    formatNodeNames(node.getChildren());
                }
        );
    }

    public void refresh() {
        Transport<T> transport = getTransport();

        // The filter and selectedKeySet survive. The selection is reset to the first node on the
        // next getData, unless the rebuilt model is empty.
        transport.data = null; // Нет смысла обновлять непосредственно transport.selectedKeySet, достаточно пометить модель как неинициализированную
        transport.originalData = null;
        transport.disclosedKeySet = null;
    }

    /**
     * Задает максимальное количество записей на странице
     */
    @Override
    public void setRowCountLimit(Integer rowCountLimit) {
        super.setRowCountLimit(rowCountLimit);
        // A blank attribute caches an empty, non-null name, so this check passes in that case too.
        // Only an EL result of null skips writing the page size.
        if (rowCountLimit != null && getRowCntLimitCookieName() != null) {
            JSFUtils.setDefaultPageSize(getRowCntLimitCookieName(), rowCountLimit);
        }
    }

    @Override
    public Boolean getRowCountLimitInputRendered() {
        // True only when the name is non-null, non-empty and not just whitespace, so a blank
        // attribute hides the input.
        return StringUtils.isNoneBlank(getRowCntLimitCookieName());
    }

    /**
     * Инициализирует значение rowCountLimit для страницы при необходимости
     */
    public Integer getRowCountLimit() {
        if (getTransport().rowCountLimit == null) {
            // On first use, passes the cookie name and the DEFAULTPAGESIZE general option to
            // JSFUtils.getDefaultPageSize and caches the result. Later calls return the cached
            // value until setRowCountLimit runs.
            getTransport().rowCountLimit = JSFUtils.getDefaultPageSize(getRowCntLimitCookieName(), ejbGloss.obtainGeneralOptionVal("DEFAULTPAGESIZE"));
        }
        return getTransport().rowCountLimit;
    }

    // Лениво инициализируемое имя куки для сохранения количества выводимых строк
    private String getRowCntLimitCookieName() {
        if (getTransport().rowCountLimitCookeName == null) {
            String attr = (String) obtainAttrValue(PropertyKeys.rowCountLimitCookieName);
            // An empty string is cached for a blank attribute so it is not re-read. A null EL
            // result stays null and is evaluated again on the next call.
            if (StringUtils.isBlank(attr)) {
                getTransport().rowCountLimitCookeName = "";
            } else {
                // The attribute is used as an EL base, e.g. "myBean" becomes
                // "#{myBean.pbPageSizeCookieName}".
                String expr = String.format("#{%s.pbPageSizeCookieName}", attr);
                getTransport().rowCountLimitCookeName = (String) JSFUtils.getELValue(expr);
            }
        }
        return getTransport().rowCountLimitCookeName;
    }

    public UIXTree getCompTree() {
        return compTree;
    }

    public void setCompTree(UIXTree compTree) {
        this.compTree = compTree;

    }

    /**
     * Функция, возвращающая текущую строку фильтрации
     *
     * @return строка фильтрации
     */
    public String getFilter() {
        return getTransport().filterObject.getFilter();
    }

    /**
     * Задает строку фильтрации
     */
    public void setFilter(String filter) {
        // Only a changed filter drops the model. The next getData then refilters the cached
        // originalData without calling the data collector again.
        if (!Objects.equals(filter, getFilter())) {
            getTransport().filterObject.setFilter(filter);
            getTransport().data = null;
            JSFUtils.update(this);
        }
    }

    /**
     * Возвращает набор раскрытых нод дерева, конкретно для richTreeTable
     *
     * @return набор раскрытых нод дерева
     */
    public RowKeySet getDisclosedKeySet() {
        Transport<T> transport = getTransport();

        // Computed once, from the current model: a predicate from the parameters decides per node,
        // otherwise discloseUpperLevel decides between the top two levels and everything.
        if (transport.disclosedKeySet == null) {
            AdfTreeData<T> treeData = getData().getTreeData();
            Predicate<T> initialDisclosurePredicate = getInputData().getInitialDisclosurePredicate();

            if (initialDisclosurePredicate == null) {
                // Discloses the root and those direct children of the root that have children of
                // their own; an empty model has a null root and discloses nothing.
                if (getInputData().getDiscloseUpperLevel()) {
                    List<AdfTreeNode> disclosedTreeNodes = new ArrayList<>();
                    if (treeData.getRootNode() != null) {
                        disclosedTreeNodes.add(treeData.getRootNode());
                        for (AdfTreeNode<T> node : treeData.getRootNode().getChildren()) {
                            if (node.getChildren().size() > 0) {
                                disclosedTreeNodes.add(node);
                            }
                        }
                    }
                    transport.disclosedKeySet = AdfPbTreeUtils.buildDisclosedRowKeySet(getData(), disclosedTreeNodes);
                } else {
                    // A set with nothing added by default, to which addAll then adds every row of
                    // the model, so the whole tree starts expanded.
                    transport.disclosedKeySet = new RowKeySetTreeImpl(false);
                    transport.disclosedKeySet.setCollectionModel(getData());
                    transport.disclosedKeySet.addAll();
                }
            } else {
                List<AdfTreeNode> disclosedTreeNodes = new ArrayList<>();
                // Only nodes with children are tested, and the predicate receives each node's data
                // item.
                for (AdfTreeNode<T> node : treeData.getAllNodes()) {
                    if (node.getChildren().size() > 0 && initialDisclosurePredicate.test(node.getData())) {
                        disclosedTreeNodes.add(node);
                    }
                }
                transport.disclosedKeySet = AdfPbTreeUtils.buildDisclosedRowKeySet(getData(), disclosedTreeNodes);
            }
        }
        return transport.disclosedKeySet;
    }

    /**
     * Возвращает набор выбранных строк дерева
     *
     * @return набор выбранных нод
     */
    public RowKeySet getSelectedKeySet() {
        // Not lazily built: this is null until getData selects a first node or a setter assigns a
        // value.
        return getTransport().selectedKeySet;
    }

    /**
     * Задает выбранную строку/строки
     */
    public void setSelectedKeySet(RowKeySet selectedKeySet) {
        getTransport().selectedKeySet = selectedKeySet;
    }

    @Override
    public Transport<T> newTransport() {
        // Each new Transport starts with no model, no map, no key sets and a fresh FilterString.
        return new Transport<>();
    }
}
