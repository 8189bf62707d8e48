/*
 * Shows a list of items in an ADF RichTable and does the filtering, sorting and selection in
 * memory. getDataModel takes the bound items list, filters it by each column's FilterValue, sorts
 * it by the stored SortCriterion list, and caches the result as a NonSortableModel in the
 * component's Transport. Filter and sort state lives in a FilterTransport, which either belongs to
 * the transport or is shared through PbTableFilterStorage, and it survives resetTransport. The
 * selection attribute is turned into row keys of the cached model, and obtainSingleSelection and
 * obtainMultipleSelection turn row keys back into items. The query and sort listeners drop the
 * cached model and selection, so the next getDataModel call rebuilds them.
 */
package ru.welvatec.composite.data;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;
import javax.faces.view.Location;

import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.output.RichPanelCollection;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adf.view.rich.model.FilterableQueryDescriptor;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.apache.myfaces.trinidad.model.SortCriterion;

import ru.welvatec.PbComponentReference;
import ru.welvatec.composite.data.table.ColumnKey;
import ru.welvatec.composite.data.table.FakeFilterableQueryDescriptor;
import ru.welvatec.composite.data.table.NonSortableModel;
import ru.welvatec.composite.data.table.TableCriterion;
import ru.welvatec.composite.data.table.TableFilterCriterion;
import ru.welvatec.composite.data.table.TableSortCriterion;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.table.filter.FilterValue;
import ru.welvatec.table.filter.FilterValueList;
import ru.welvatec.table.filter.FilteringLogic;

/**
 * Обёртка над adf-таблицей: фильтрация, сортировка и выделение строк выполняются в памяти,
 * данные таблицы приводятся к {@link NonSortableModel}.
 */
@FacesComponent("ru.welvatec.composite.data.AdfTableComp")
public class AdfTableComp extends AdfTableBase<AdfTableComp.Transport> {
    /**
     * Ключи свойств таблицы в аттрибутах.
     *
     */
    public enum PropertyKeys {
        filterable,
        sortable,
        selection,
        /**
         * Начальная сортировка
         */
        initialSortCriteria,
        showSelectedDetails,
        selectionDetails,
        /**
         * Сохранять состояние фильтра и сортировки в хранилище.
         */
        preserveFilter,
        preserveFilterKey
    }

    /**
     * Ссылка на текущее состояние adf-компоненты в самой таблице
     */
    private final PbComponentReference<RichTable> richTableRef = new PbComponentReference<>();
    /**
     * Bound through setCompSelectedDetails. onSelect re-renders it, and its client id goes into
     * the script when showSelectedDetails is on.
     */
    private UIComponent compSelectedDetails;
    /* Заглушка модели фильтра: сама фильтрация выполняется в filter(). */
    private final FilterableQueryDescriptor filterModel = new FakeFilterableQueryDescriptor();

    public RichTable getRichTable() {
        return richTableRef.get();
    }

    /**
     * Runs when the table binding is set, and aligns the RichTable's selected keys with the
     * selection attribute. A null attribute clears any non-empty selection. Otherwise the selected
     * keys become the model positions whose items are equal to a selected item. Example: the
     * selection is [b] and the rows are [a, b, c], so the keys are {1}.
     */
    public void setRichTable(RichTable richTable) {
        richTableRef.set(richTable);
        Object selection = obtainAttrValue(PropertyKeys.selection);
        RowKeySet richTableSelectedKeySet = richTable.getSelectedRowKeys();

        if (selection == null) {
            if (richTableSelectedKeySet != null && richTableSelectedKeySet.size() > 0) {
                // A fresh, empty key set bound to the current model replaces the stale one.
                richTableSelectedKeySet = new RowKeySetImpl(false);
                richTableSelectedKeySet.setCollectionModel(getDataModel());
                richTable.setSelectedRowKeys(richTableSelectedKeySet);
            }
        } else {
            NonSortableModel dataModel = getDataModel();
            Set<?> selectedItems;
            // A List is matched element by element through a HashSet, so items need consistent
            // equals and hashCode. Any other non-null value counts as one selected item.
            if (selection instanceof List<?>) {
                selectedItems = new HashSet<>((List<?>) selection);
            } else {
                selectedItems = Collections.singleton(selection);
            }
            List<Integer> selectedRowKeys = new ArrayList<>();

            // Positions in the filtered and sorted model serve as the row keys here.
            for (int ind = 0; ind < dataModel.getRowCount(); ind++) {
                Object item = dataModel.getRowData(ind);
                if (selectedItems.contains(item)) {
                    selectedRowKeys.add(ind);
                }
            }

            // The key set is replaced only when its size or contents differ, so an unchanged
            // selection keeps the table's existing set.
            if (richTableSelectedKeySet == null
                    || richTableSelectedKeySet.size() != selectedRowKeys.size()
                    || !richTableSelectedKeySet.containsAll(selectedRowKeys)) {
                richTableSelectedKeySet = new RowKeySetImpl(false);
                richTableSelectedKeySet.setCollectionModel(dataModel);
                richTableSelectedKeySet.addAll(selectedRowKeys);
                richTable.setSelectedRowKeys(richTableSelectedKeySet);
            }
        }
    }

    public NonSortableModel getDataModel() {
        // The RichTable is used only to push initial sort criteria into it.
        RichTable richTable = (RichTable) JSFUtils.findAnyChild(this, RichTable.class);
        List<?> items = (List<?>) obtainItems();
        // Другой экземпляр списка данных сбрасывает транспорт.
        if (System.identityHashCode(items) != System.identityHashCode(transport.originalItems)) {
            resetTransport();
        }

        // The cache is keyed by list identity. The model is rebuilt only after a different list
        // object arrives, or after a listener or reset clears dataModel.
        NonSortableModel dataModel = transport.dataModel;

        if (dataModel == null) {
            PbSortCriteria initialSortCriteria = (PbSortCriteria) obtainAttrValue(PropertyKeys.initialSortCriteria);
            // Начальная сортировка применяется, только если сортировка ещё не задана.
            if (initialSortCriteria != null) {
                FilterTransport fltTransport = obtainFilterTransport();
                if (fltTransport.sortCriteria == null || fltTransport.sortCriteria.isEmpty()) {
                    // Each initial column id becomes a ColumnKey string, the same property string
                    // that sort() looks up through calcColumnKey().toString().
                    fltTransport.sortCriteria = initialSortCriteria.getItems().stream()
                            .map(pbSortCriterion -> {
                                ColumnKey columnKey = new ColumnKey(pbSortCriterion.getColumnId());
                                String sortProperty = columnKey.toString();
                                return new SortCriterion(sortProperty, pbSortCriterion.isAscending());
                            })
                            .collect(toList());

                    // The criteria are also set on the RichTable, so its headers show the initial
                    // sort.
                    richTable.setSortCriteria(fltTransport.sortCriteria);
                }
            }
            // Stored list filters must point at items built from the current data before filter()
            // uses them.
            refreshFilterValues();
            // Filtering runs before sorting, so only the kept rows are compared.
            dataModel = new NonSortableModel(sort(filter(items)));

            transport.dataModel = dataModel;
            transport.originalItems = items;
        }
        return dataModel;
    }

    /**
     * Builds one TableFilterCriterion for each column that has a non-empty FilterValue. An item is
     * kept only if every criterion passes. With no active filters, the same list instance is
     * returned.
     */
    private List<?> filter(List<?> data) {
        Map<ColumnKey, FilterValue> filterValues = getFilterValues();
        ValueExpression itemExpression = obtainItemExpression();
        List<TableFilterCriterion> filterCriteria = new ArrayList<>();

        forEachColumn((column) -> {
            FilterValue filterValue = filterValues.get(column.calcColumnKey());
            if (filterValue != null && !filterValue.isEmpty()) {
                ValueExpression filterExpression = column.getComponentFilterExpression();
                FilteringLogic filteringLogic = column.getColumnFilterType()
                        .obtainNewFilteringLogic(filterValue);
                Converter<Object> converter = column.getComponentConverter();
                filterCriteria.add(
                        new TableFilterCriterion(
                                itemExpression, filterExpression, filteringLogic, converter));
            }
        });

        if (!filterCriteria.isEmpty()) {
            return data.stream()
                    .filter(
                            item -> {
                                for (TableFilterCriterion criterion : filterCriteria) {
                                    if (!criterion.check(item)) {
                                        return false;
                                    }
                                }
                                return true;
                            })
                    .collect(toList());
        } else {
            return data;
        }
    }

    /**
     * Stored criteria are indexed by property, and Collectors.toMap throws if two criteria share a
     * property. The comparators are then added in the order forEachColumn visits the columns, not
     * the order of the stored criteria. Criteria whose property matches no column are ignored.
     */
    private List<?> sort(List<?> data) {
        List<SortCriterion> adfSortCriteria = obtainFilterTransport().sortCriteria;
        if (adfSortCriteria != null && !adfSortCriteria.isEmpty()) {
            ValueExpression itemExpression = obtainItemExpression();
            Map<String, SortCriterion> adfSortCriterionBySortProperty =
                    adfSortCriteria.stream()
                            .collect(Collectors.toMap(SortCriterion::getProperty, Function.identity()));
            List<TableSortCriterion> sortCriteria = new ArrayList<>();

            forEachColumn(
                    (column) -> {
                        ColumnKey columnKey = column.calcColumnKey();
                        SortCriterion adfSortCriterion = adfSortCriterionBySortProperty.get(columnKey.toString());
                        if (adfSortCriterion != null) {
                            ValueExpression sortExpression = column.getComponentSortExpression();
                            TableSortCriterion sortCriterion;
                            // A column with a sort expression is compared on that raw value, with
                            // an identity converter. Otherwise it is compared on its value
                            // expression passed through its sort converter.
                            if (sortExpression != null) {
                                sortCriterion =
                                        new TableSortCriterion(
                                                itemExpression,
                                                sortExpression,
                                                obj -> obj,
                                                adfSortCriterion.isAscending());
                            } else {
                                sortCriterion =
                                        new TableSortCriterion(
                                                itemExpression,
                                                column.getComponentValueExpression(),
                                                column.getSortConverter(),
                                                adfSortCriterion.isAscending());
                            }
                            sortCriteria.add(sortCriterion);
                        }
                    });

            // Stream.sorted is stable for a list, so rows that are equal on every criterion keep
            // their filtered order.
            return data.stream()
                    .sorted(
                            (item1, item2) -> {
                                for (TableSortCriterion sortCriterion : sortCriteria) {
                                    int result = sortCriterion.compare(item1, item2);
                                    if (result != 0) {
                                        return result;
                                    }
                                }
                                return 0;
                            })
                    .collect(Collectors.toList());
        } else {
            return data;
        }
    }

    /**
     * Stub descriptor that lets ADF render its filter row. The actual filtering happens in
     * filter().
     */
    public FilterableQueryDescriptor getFilterModel() {
        return filterModel;
    }

    /**
     * Builds the choice list for a column's list filter and caches it per ColumnKey in the
     * transport. Values are read from the full, unfiltered items and deduplicated. They are then
     * grouped by their converter string, so distinct values that display alike share one entry.
     * Example: 1 and 1L both converting to "1" give one item holding both values.
     */
    public List<SelectItem> obtainFilterItems(AdfColumnCompBase column) {
        ColumnKey columnKey = column.calcColumnKey();
        List<SelectItem> filterItems = transport.filterItems.get(columnKey);
        if (filterItems == null) {
            ValueExpression itemExpression = obtainItemExpression();
            TableCriterion criterion = new TableCriterion(itemExpression, column.getComponentValueExpression());
            List<?> items = (List<?>) obtainItems();
            Set<Object> columnUniqueValues =
                    items.stream().map(criterion::obtainProperty).collect(Collectors.toSet());

            Converter<Object> columnConverter = column.getComponentConverter();
            Map<String, List<Object>> columnValuesByName = new HashMap<>();
            columnUniqueValues.forEach(
                    value -> {
                        // The converter is called with a null context and a null component, so it
                        // must accept both. A null result falls back to a fixed placeholder label.
                        String name = columnConverter.getAsString(null, null, value);
                        if (name == null) {
                            name = "Нет данных";
                        }
                        columnValuesByName
                                .computeIfAbsent(name, (key) -> new ArrayList<>())
                                .add(value);
                    });
            // Превращаем мапу в элемент фильтра.
            filterItems = columnValuesByName.entrySet().stream()
                    .map(e -> new FilterValueList.Item(e.getKey(), e.getValue()))
                    .map(item -> new SelectItem(item, item.getLabel()))
                    .sorted(Comparator.comparing(SelectItem::getLabel))
                    .collect(toList());
            // Доработки потомков, сортировка, например.
            filterItems = column.sortFilterItems(filterItems);
            // The cache is not cleared here. It lasts until the transport is replaced.
            transport.filterItems.put(columnKey, filterItems);
        }
        return filterItems;
    }

    /**
     * Сбрасывает выделение и модель данных и обновляет панель таблицы.
     *
     * @param event
     */
    public void queryListener(QueryEvent event) {
        ((Transport) getTransport()).selectedKeySet = null;
        ((Transport) getTransport()).dataModel = null;
        // Re-renders the whole panel collection, so the table is drawn from a model rebuilt on the
        // next getDataModel call.
        JSFUtils.update(JSFUtils.findAnyChild(this, RichPanelCollection.class));
    }

    public void sortListener(SortEvent event) {
        // The criteria go into the FilterTransport, so they persist across resetTransport and,
        // with preserveFilter, across shared storage.
        obtainFilterTransport().sortCriteria = event.getSortCriteria();
        ((Transport) getTransport()).selectedKeySet = null;
        ((Transport) getTransport()).dataModel = null;
        RichTable adfTable = (RichTable) event.getSource();
        adfTable.setSortCriteria(event.getSortCriteria());
    }

    @Override
    protected Object obtainSingleSelection(Object selectedRowKey) {
        // Keys are resolved against the current cached model, the same one whose positions served
        // as keys.
        NonSortableModel model = getDataModel();
        return model.getRowData(selectedRowKey);
    }

    @Override
    protected Object obtainMultipleSelection(RowKeySet selectedKeySet) {
        List<Object> selection = new ArrayList<>();
        NonSortableModel model = getDataModel();
        for (Object key : selectedKeySet) {
            selection.add(model.getRowData(key));
        }
        return selection;
    }

    /**
     * Lazily builds the selected keys from the selection attribute. Here any Collection is
     * accepted as a multi-value selection. If the attribute is null, the cached value is returned,
     * which may be null.
     */
    public RowKeySet getSelectedRowKeySet() {
        if (((Transport) getTransport()).selectedKeySet == null) {
            Object selection = obtainAttrValue(PropertyKeys.selection);
            if (selection != null) {
                Set<Object> selectedItems = new HashSet<>();
                if (selection instanceof Collection<?>) {
                    selectedItems.addAll((Collection<?>) selection);
                } else {
                    selectedItems.add(selection);
                }

                NonSortableModel dataModel = getDataModel();
                RowKeySet selectedKeySet = new RowKeySetImpl(false);
                selectedKeySet.setCollectionModel(dataModel);

                // Walks the rows by moving the model's current index, and the finally block
                // restores it so the model's row position is left as it was, even on an exception.
                int originalIndex = dataModel.getRowIndex();
                try {
                    for (int ind = 0; ind < dataModel.getRowCount(); ind++) {
                        dataModel.setRowIndex(ind);
                        if (selectedItems.contains(dataModel.getRowData())) {
                            selectedKeySet.add(dataModel.getRowKey());
                        }
                    }
                } finally {
                    dataModel.setRowIndex(originalIndex);
                }
                ((Transport) getTransport()).selectedKeySet = selectedKeySet;
            }
        }
        return ((Transport) getTransport()).selectedKeySet;
    }

    /**
     * Read once from the "rows" attribute and cached. If the attribute is absent, it is re-read on
     * each call.
     */
    public Integer getRowCountLimit() {
        if (((Transport) getTransport()).rowCountLimit == null) {
            ((Transport) getTransport()).rowCountLimit = (Integer) getAttributes().get("rows");
        }
        return ((Transport) getTransport()).rowCountLimit;
    }

    /**
     * Creates a new Object-typed expression from getVarExpression() in the current EL context on
     * each call. Filter, sort and filter-item code pass it to their criterion objects together
     * with a column expression.
     */
    private ValueExpression obtainItemExpression() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ELContext elContext = facesContext.getELContext();
        return facesContext
                .getApplication()
                .getExpressionFactory()
                .createValueExpression(elContext, getVarExpression(), Object.class);
    }

    public Map<ColumnKey, FilterValue> getFilterValues() {
        return obtainFilterTransport().filterValues;
    }

    /**
     * For each non-empty list filter, swaps every stored item for the freshly built item with the
     * same label, and drops labels that no longer occur. Example: stored "A" and "B" with fresh
     * items only for "A" become [fresh A]. toMap needs the labels to be unique, which the grouping
     * in obtainFilterItems provides unless sortFilterItems adds duplicates.
     */
    private void refreshFilterValues() {
        Map<ColumnKey, FilterValue> filterValues = obtainFilterTransport().filterValues;
        forEachColumn(
                column -> {
                    ColumnKey columnKey = column.calcColumnKey();

                    FilterValue filterValue = filterValues.get(columnKey);
                    if (filterValue instanceof FilterValueList && !filterValue.isEmpty()) {
                        FilterValueList filterValueList = (FilterValueList) filterValue;
                        Map<String, FilterValueList.Item> freshItemByLabel =
                                obtainFilterItems(column).stream()
                                        .map(SelectItem::getValue)
                                        .map(item -> (FilterValueList.Item) item)
                                        .collect(toMap(FilterValueList.Item::getLabel, Function.identity()));

                        List<FilterValueList.Item> freshItems =
                                filterValueList.getItems().stream()
                                        .map(item -> freshItemByLabel.get(item.getLabel()))
                                        .filter(Objects::nonNull)
                                        .collect(toList());
                        filterValueList.setItems(freshItems);
                    }
                });
    }

    public boolean getTableSortable() {
        // The cast result is unboxed, so the attribute must resolve to a non-null Boolean.
        return (Boolean) obtainAttrValue(PropertyKeys.sortable);
    }

    public boolean getTableFilterable() {
        // Same rule as getTableSortable: a null attribute would fail on unboxing.
        return (Boolean) obtainAttrValue(PropertyKeys.filterable);
    }

    public UIComponent getCompSelectedDetails() {
        return compSelectedDetails;
    }

    public void setCompSelectedDetails(UIComponent compSelectedDetails) {
        this.compSelectedDetails = compSelectedDetails;
    }

    @Override
    public void onSelect(SelectionEvent event) {
        super.onSelect(event);
        // Runs after the base selection handling, so selectionDetails is evaluated after the base
        // handler has run.
        if (obtainAttrBoolean(PropertyKeys.showSelectedDetails)) {
            JSFUtils.update(compSelectedDetails);
            String script = "updateComponentValue('"
                    + compSelectedDetails.getClientId()
                    + "', '"
                    + escapeScriptString(obtainAttrValue(PropertyKeys.selectionDetails))
                    + "')";
            JSFUtils.executeScript(script);
        }
    }

    private static String escapeScriptString(Object value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("<", "\\u003c");
    }

    @Override
    public String getPbSelectionMode() {
        // When the table has details, its selection mode is forced to "none".
        if (getHasDetails()) {
            return "none";
        } else {
            return super.getPbSelectionMode();
        }
    }

    @Override
    public AdfTableComp.Transport newTransport() {
        return new AdfTableComp.Transport();
    }

    /**
     * Created lazily. With preserveFilter, it is fetched from or added to PbTableFilterStorage,
     * keyed by the component's recorded location plus preserveFilterKey, so components that map to
     * the same key share filter and sort state. Without it, the state belongs to this transport
     * alone.
     */
    private FilterTransport obtainFilterTransport() {
        if (transport.filterTransport == null) {
            FilterTransport filterTransport;
            if (obtainAttrBoolean(PropertyKeys.preserveFilter)) {
                Location location =
                        (Location) getAttributes().get("ru.welvatec.internal.PbComponentHandler.COMPONENT_LOCATION");
                String code = (String) obtainAttrValue(PropertyKeys.preserveFilterKey);
                filterTransport =
                        (FilterTransport) PbTableFilterStorage.getCurrentInstance()
                                .computeIfAbsent(
                                        new PbTableFilterStorageKey(location, code), (key) -> new FilterTransport());
            } else {
                filterTransport = new FilterTransport();
            }
            transport.filterTransport = filterTransport;
        }
        return transport.filterTransport;
    }

    @Override
    public void resetTransport() {
        if (transport != null) {
            FilterTransport filterTransport = transport.filterTransport;

            super.resetTransport();

            transport.filterTransport = filterTransport;
        } else {
            super.resetTransport();
        }
    }

    /**
     * Per-component cache. It holds the choice lists per column, the built model, the list it was
     * built from (compared by identity) and the filter state.
     */
    public static class Transport extends AdfTableBase.Transport {
        protected final Map<ColumnKey, List<SelectItem>> filterItems = new HashMap<>();
        protected NonSortableModel dataModel;
        protected List<?> originalItems;
        protected FilterTransport filterTransport;
    }

    /**
     * Filter values per column and the current sort. It may be shared through
     * PbTableFilterStorage.
     */
    public static class FilterTransport {
        protected final Map<ColumnKey, FilterValue> filterValues = new HashMap<>();
        protected List<SortCriterion> sortCriteria;
    }
}
