package ru.welvatec.composite.data;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.el.ValueExpression;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.composite.data.table.ColumnKey;
import ru.welvatec.internal.NonInsertableComposite;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.table.ColumnFilterType;
import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValue;

/**
 * Базовый компонент колонки
 */
public abstract class AdfColumnCompBase extends CompositeBase implements NonInsertableComposite {

    /**
     * Attributes shared by all column composites. Subclasses may add their own PropertyKeys.
     */
    public enum PropertyKeys {
        /**
         * заголовок колонки
         */
        header,
        /**
         * значение, которое попадает напрямую в дочерний компонент
         */
        value,
        /**
         * значение ширины, пока указывается как в Adf-таблицах, число и units (px)
         */
        width,
        /**
         * по умолчанию для таблицы пользуемся значением сортировки уровня выше
         */
        sortable,
        /**
         * Для ValueExpression определенной пользователем сортировки 
         */
        sortBy,
        /**
         * по умолчанию для таблицы пользуемся значением фильтрации уровня выше
         */
        filterable,
        /**
         * Для ValueExpression определенной пользователем фильтрации Если отсутствует, то по value
         */
        filterBy,
        /**
         * Конвертер, используемый контролом для преобразования String-представления данных в параметрах FilterValue и обратно.<br>
         * Внимание! Для компонентов, в которых value является числом, он также устанавливается контролу для преобразования числа в текст
         */
        converter,
        /**
         * видимость колонки в таблице
         */
        visible
    }

    private AdfTableComp findTableComp() {
        return (AdfTableComp) JSFUtils.findNearestParent(this, AdfTableComp.class, 4);
    }

    private AdfTreeTableComp<?> findTreeTableComp() {
        return (AdfTreeTableComp<?>) JSFUtils.findNearestParent(this, AdfTreeTableComp.class, 4);
    }

    /**
     * Тип значения колонки
     */
    public abstract ColumnType getColumnType();

    /**
     * Тип фильтра
     */
    public ColumnFilterType getColumnFilterType() {
        return getColumnType().getDefaultFilterType();
    }

    /**
     * Название свойства сортировки над bean, которое использует колонка
     */
    public String getSortProperty() {
        // Example: a column with id "amount" sorts on property "amount".
        return calcColumnKey().toString();
    }

    /**
     * ключ колонки для хранения ширин, сортировок и фильтров
     */
    public ColumnKey calcColumnKey() {
        // Widths, sorts and filters are stored under the component id, so renaming a column's id
        // drops its stored state.
        return new ColumnKey(getId());
    }

    /**
     * Cached on first use. Only getColumnSortable reads this cache; the other methods search
     * again.
     */
    private AdfTableBase<?> adfTableBase;

    public AdfTableBase<?> getTableBase() {
        if (adfTableBase == null) {
            adfTableBase = findTableOrTreeTable();
        }
        return adfTableBase;
    }

    protected AdfTableBase<?> findTableOrTreeTable() {
        // A plain table is looked for first; a tree table is used only if none is found.
        AdfTableBase<?> ret = findTableComp();
        if (ret == null) {
            ret = findTreeTableComp();
        }
        return ret;
    }

    /**
     * Значение фильтра по колонке
     */
    public FilterValue getFilterValue() {
        AdfTableComp adfTableComp = findTableComp();
        if (adfTableComp == null) {
            // Tree tables keep no filter values here, so their columns always get null.
            return null;
        }
        ColumnKey columnKey = calcColumnKey();
        // Created once per key and stored in the table's map, so later calls return the same
        // instance.
        return adfTableComp.getFilterValues().computeIfAbsent(columnKey, key -> getColumnFilterType().obtainNewFilterValue());
    }

    public List<SelectItem> getFilterItems() {
        AdfTableComp adfTableComp = findTableComp();
        return adfTableComp.obtainFilterItems(this);
    }

    /**
     * Обработчик списка уникальных значений фильтра. Позволяет отсортировать его каким-образом 
     * 
     * @param filterItems фильтр, подготовленный по умолчанию
     * @return подготовленный список значений, которые необходимо отобразить в подсказке
     */
    public List<SelectItem> sortFilterItems(List<SelectItem> filterItems) {
        // By default the list is returned unchanged. Subclasses override this to reorder it.
        return filterItems;
    }

    public String getColumnWidth() {
        AdfTableBase<?> adfTableBase = findTableOrTreeTable();
        ColumnKey columnKey = calcColumnKey();
        Map<ColumnKey, String> map = adfTableBase.getColumnWidths();
        // Null when no width has been stored for this column.
        return map.get(columnKey);
    }

    public String getColumnHeader() {
        return (String) obtainAttrValue(PropertyKeys.header);
    }

    public Object getComponentValue() {
        return obtainAttrValue(PropertyKeys.value);
    }

    public ValueExpression getComponentValueExpression() {
        return obtainValueExpression(PropertyKeys.value);
    }

    public String getComponentWidth() {
        return (String) obtainAttrValue(PropertyKeys.width);
    }

    public Boolean getColumnSortable() {
        // A None filter type turns sorting off before anything else. Tree table columns are never
        // sortable.
        if (getColumnFilterType() == ColumnFilterType.None) {
            return false;
        } else if (getTableBase() instanceof AdfTreeTableComp) {
            return false;
        } else {
            // An explicit sortable attribute wins; otherwise the table-level setting applies.
            return obtainAttrValue(PropertyKeys.sortable, () -> findTableComp().getTableSortable());
        }
    }

    public ValueExpression getComponentSortExpression() {
        return obtainValueExpression(PropertyKeys.sortBy);
    }

    public Function<Object, Object> getSortConverter() {
        if (getColumnType().isDefaultSortByVisibleValue()) {
            // The converter is taken once, when the function is built, not per value.
            Converter<Object> valueConverter = getComponentConverter();
            // Values are compared by their displayed text. The converter must accept null context
            // and component.
            return obj -> valueConverter.getAsString(null, null, obj);
        } else {
            return obj -> obj;
        }
    }

    public Boolean getColumnFilterable() {
        // Unlike sorting, tree tables are not excluded here.
        if (getColumnFilterType() == ColumnFilterType.None) {
            return false;
        } else {
            return obtainAttrValue(PropertyKeys.filterable, () -> {
                AdfTableComp adfTableComp = findTableComp();
                return adfTableComp != null ? adfTableComp.getTableFilterable() : Boolean.FALSE;
            });
        }
    }

    public ValueExpression getComponentFilterExpression() {
        // Without filterBy, filtering uses the value expression.
        ValueExpression filterExpression = obtainValueExpression(PropertyKeys.filterBy);
        if (filterExpression != null) {
            return filterExpression;
        } else {
            return getComponentValueExpression();
        }
    }

    @SuppressWarnings("unchecked")
    public Converter<Object> getComponentConverter() {
        Converter<Object> converter = (Converter<Object>) obtainAttrValue(PropertyKeys.converter);
        // An explicit converter wins; otherwise a new one is made from the column type on each
        // call.
        return converter != null ? converter : getColumnType().obtainNewConverter();
    }

    public String getComponentStyleClass() {
        return getColumnType().getStyleClass();
    }

    public Boolean getColumnVisible() {
        // Null when the attribute is unset.
        return (Boolean) obtainAttrValue(PropertyKeys.visible);
    }

}
