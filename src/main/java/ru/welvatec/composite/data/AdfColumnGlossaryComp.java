/*
 * Glossary column that reorders the distinct filter items shown in the filter hint. If every item
 * is single-valued and its records all belong to one dictionary, and that dictionary's metadata
 * has a SortOrder field, items are sorted by each record's SortOrder value, or by its code when
 * SortOrder is null. In every other case the list is returned unchanged.
 */
package ru.welvatec.composite.data;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.component.FacesComponent;
import javax.faces.model.SelectItem;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.table.ColumnType;
import ru.welvatec.table.filter.FilterValueList;

/**
 * Компонент для создания Glossary-колонки, содержащей справочник
 */
@FacesComponent(value = "ru.welvatec.composite.data.AdfColumnGlossaryComp")
public class AdfColumnGlossaryComp extends AdfColumnCompBase {

    @Override
    public ColumnType getColumnType() {
        return ColumnType.Glossary;
    }

    @Override
    public FilterValueList getFilterValue() {
        return (FilterValueList) super.getFilterValue();
    }

    @Override
    public List<SelectItem> sortFilterItems(List<SelectItem> filterItems) {
        // определимся, сколько значений
        if (filterItems.size() <= 1) {
            return filterItems;
        }
        // определимся, а справочник наш ли
        Set<Glossary> records = new HashSet<>();
        GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);
        for (SelectItem selectItem : filterItems) {
            FilterValueList.Item item = (FilterValueList.Item) selectItem.getValue();
            // One multi-valued item stops the whole sort and keeps the original order.
            if (item.getValue().size() > 1) {
                // неподдерживаемое многозначное значение
                return filterItems;
            }
            // считаем значение
            Object value = item.getValue().get(0);
            // Null values are not looked up and add no dictionary.
            if (value != null) {
                Glossary record;
                if (value instanceof Glossary) {
                    record = (Glossary) value;
                } else {
                    // Any value that is not a Glossary is cast to a Long id and loaded through the
                    // EJB.
                    record = ejbGloss.find((Long) value, null);
                }
                records.add(record);
            }
        }
        Set<Long> dictIds = records.stream().map(Glossary::getDictId).collect(Collectors.toSet());
        // Items from several dictionaries, such as dictIds {3, 7}, keep their order.
        if (dictIds.size() > 1) {
            return filterItems;
        }
        Long dictId = dictIds.iterator().next();

        // доберемся до метаданных и попытаемся найти колонку SortOrder
        GlossaryListController ejbGlossList = PbUtils.lookupEjb(GlossaryListController.class);
        // Without a SortOrder field in the dictionary's metadata, no reordering happens.
        GlossMetaData sortField = ejbGlossList.findField("SortOrder", dictId);
        if (sortField == null) {
            return filterItems;
        }
        // давай-ка отсортируем
        return filterItems.stream().sorted(Comparator.comparing(selectItem -> {
            FilterValueList.Item item = (FilterValueList.Item) selectItem.getValue();
            Object value = item.getValue().get(0);
            if (value == null) {
                return "";
            }
            Glossary record;
            if (value instanceof Glossary) {
                record = (Glossary) value;
            } else {
                record = ejbGloss.find((Long) value, null);
            }
            // Keys are compared as Strings, so SortOrder "10" sorts before "9". The stream sort is
            // stable, so items with equal keys keep their relative order.
            String sortCode = (String) record.obtainAddFieldValue("SortOrder");
            return sortCode != null ? sortCode : record.getCode();
        })).collect(Collectors.toList());
    }

}
