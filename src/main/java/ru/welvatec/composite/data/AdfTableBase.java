package ru.welvatec.composite.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitHint;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.render.ClientEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;

import ru.welvatec.ajax.AdfAjax;
import ru.welvatec.composite.control.IconButtonComp;
import ru.welvatec.composite.data.table.ColumnKey;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;

/**
 * Базовая компонента для реализации компонент на основе ADF.
 *
 * Особенности:
 * <ul>
 * <li>
 * Таблица не формируется как классическая кастомная компонента с использованием {@link UIComponent#encodeBegin(FacesContext)},
 * {@link UIComponent#encodeChildren(FacesContext)} и {@link UIComponent#encodeEnd(FacesContext)}. Вместо этого все
 * внутреннее наполнение создается во facelets с использованием функциональности пакета {@link ru.welvatec.table},
 * а в компоненте предоставляется логика управления данным наполнением.
 * </li>
 * <li>
 * Часть состояния вынесена во внутренний класс {@link Transport}.
 * </li>
 * <li>
 * Одним из базовых классов для колонок таблицы является класс {@link ru.welvatec.composite.data.AdfColumnCompBase}.
 * </li>
 * </ul>
 *
 */
public abstract class AdfTableBase<T extends AdfTableBase.Transport> extends TableBase<T> {
    private UIComponent toolbar;

    // свойства таблицы
    public enum PropertyKeys {
        doubleClickButton,
        value,
        var,
        selectionMode,
    }

    protected Object obtainItems() {
        // если не рендерится, то возврат пустого списка
        if (!isRendered()) {
            // When not rendered, the value expression is not evaluated at all.
            return Collections.emptyList();
        }
        // иначе возврат данные через свойство value
        Object value = obtainAttrValue(PropertyKeys.value);
        // в случае если объект не задан возврат пустого списка
        return value != null ? value : Collections.emptyList();
    }

    /**
     * Слушатель двойного нажания на строку таблицы.
     */
    public void doubleClickListener(ClientEvent actionEvent) {
        // двойной клик обрабатывается нажатием кнопки тулбара
        String doubleClickButton = (String) obtainAttrValue("doubleClickButton");
        // A blank attribute means no button was configured. Then edit, view and list are tried in
        // that order, and only the first rendered match is pressed.
        if (!StringUtils.isNotBlank(doubleClickButton)) {
            // если не задана, то ищем по приоритетному списку типу кнопки
            for (String icon : new String[] {"edit", "view", "list"}) {
                if (pressToolbarButton(icon)) {
                    return;
                }
            }
        }
        else {
            // иначе ищем по заданному типу
            pressToolbarButton(doubleClickButton);
        }
    }

    /**
     * Поиск кнопки по типу и "нажатие" на нее.
     *
     * @param icon тип кнопки
     * @return true - кнопка была найдена и нажата, false в противном случае
     */
    private boolean pressToolbarButton(String icon) {
        // переменная для возврата через лямбу
        boolean[] result = new boolean[1];
        // создаем контекст, начиная с текущей компоненты
        VisitContext visitContext = VisitContext.createVisitContext(FacesContext.getCurrentInstance());
        // вызываем обход заданного контекста
        visitTree(visitContext, (context, target) -> {
            // если нашли кнопку
            if (target instanceof IconButtonComp) {
                IconButtonComp iconButton = (IconButtonComp) target;
                // если кнопка нужного типа и отображается, то нажимаем на нее
                if (icon.equals(iconButton.getButtonIcon()) && iconButton.isRendered()) {
                    iconButton.press();
                    result[0] = true;
                    // COMPLETE stops the visit, so at most one button is pressed. The whole
                    // subtree of this table is searched, not only the toolbar.
                    return VisitResult.COMPLETE;
                }
            }
            return VisitResult.ACCEPT;
        });
        // The one-element array lets the lambda report a result, since captured locals must be
        // effectively final.
        return result[0];
    }

    /**
     * Обработчик изменения выделения строк таблицы.
     */
    public void onSelect(SelectionEvent event) {
        // selectedKeySet stays null until the first selection event; that event's added set is
        // then kept as the selection itself.
        if (transport.selectedKeySet == null) {
            // если выделение не было проинициализировано, то просто сохраняем новое
            transport.selectedKeySet = event.getAddedSet();
        }
        else {
            // иначе удаляем удаленное и добавляем добавленное
            transport.selectedKeySet.removeAll(event.getRemovedSet());
            // Removals are applied before additions, so a key present in both sets ends up
            // selected. The set must be updated before calcSelection, and the value is passed
            // before the listener fires so the listener can read it.
            transport.selectedKeySet.addAll(event.getAddedSet());
        }
        // определение и сохранение выбранных данных
        passSelectionValue(calcSelection());
        // отработка слушателя
        fireSelectionListener();
        // обновление тулбара
        JSFUtils.update(toolbar);
        // отображение обновленных данных
        AdfAjax.getInstance().processUpdateExpression(this);
    }

    /**
     * Вычисление выбранного значения для режима выделения "single".
     *
     * @param key выбранный ключ
     * @return объект
     */
    protected abstract Object obtainSingleSelection(Object key);

    /**
     * Вычисление выбранных значений для режима выделения "multiple".
     *
     * @param set выбранные ключи
     * @return коллекция объектов
     */
    protected abstract Object obtainMultipleSelection(RowKeySet set);

    /**
     * Определение активности режима выделения "single".
     *
     * @return true - режим "single", false в противном случае
     */
    protected boolean isSingleSelectionMode() {
        // Only the exact value "single" enables single mode.
        return "single".equals(obtainAttrValue(PropertyKeys.selectionMode));
    }

    /**
     * Определение активности режима выделения "multiple".
     *
     * @return true - режим "multiple", false в противном случае
     */
    protected boolean isMultipleSelectionMode() {
        // The base class never reports multiple mode, so obtainMultipleSelection is reached only
        // when a subclass overrides this.
        return false;
    }

    /**
     * Вычисление выбранных значений в зависимости от режима выделения.
     *
     * @return выбранные данные
     */
    private Object calcSelection() {
        RowKeySet set = getTransport().selectedKeySet;
        if (set == null || set.isEmpty()) {
            return null;
        }
        else if (isSingleSelectionMode()) {
            // In single mode only the first key the set yields is used.
            return obtainSingleSelection(set.iterator().next());
        }
        else if (isMultipleSelectionMode()) {
            return obtainMultipleSelection(set);
        }
        // With a selection but neither mode active, the result is null as well.
        return null;
    }

    /**
     * Ограничение по количеству строк в таблице.
     *
     * @return Boolean.FALSE
     */
    public Boolean getRowCountLimitInputRendered() {
        // Always false in this class.
        return false;
    }

    /**
     * Widths are percentages of the table, returned without the "%" sign. Hidden columns get 0.
     * The result is cached in the transport after the first call, so later column changes are not
     * recomputed here.
     */
    public Map<ColumnKey, String> getColumnWidths() {
        Map<ColumnKey, String> ret = getTransport().columnWidths;
        if (ret == null) {
            Map<ColumnKey, Integer> minColumnWidths = new HashMap<>();
            // получение значений
            Map<ColumnKey, Integer> columnWidths = new HashMap<>();
            forEachColumn(column -> {
                ColumnKey columnKey = column.calcColumnKey();
                if (column.getColumnVisible()) {
                    String minWidth = column.getColumnType().getMinWidth();
                    if (minWidth != null) {
                        // Drops the last character, assuming the minimum width ends in "%"; "15%"
                        // becomes 15.
                        minColumnWidths.put(columnKey, Integer.parseInt(minWidth.substring(0, minWidth.length() - 1)));
                    }
                    String width = column.getComponentWidth();
                    if (StringUtils.isBlank(width)) {
                        width = minWidth;
                    }
                    Integer columnWidth = null;
                    if (width != null) {
                        if (width.endsWith("%")) {
                            columnWidth = Integer.parseInt(width.substring(0, width.length() - 1));
                        }
                        else {
                            // Any explicit width not ending in "%" aborts the whole calculation.
                            throw new BusinessLogicException("Пока ширину столбцов можно задавать только в процентах");
                        }
                    }
                    columnWidths.put(columnKey, columnWidth);
                }
                else {
                    minColumnWidths.put(columnKey, 0);
                    columnWidths.put(columnKey, 0);
                }
            });
            // подсчет остатка по доступной ширине
            int availableWidth = 100;
            Set<ColumnKey> keysOfColumnsWithoutWidth = new HashSet<>();
            for (ColumnKey columnKey : columnWidths.keySet()) {
                Integer columnWidth = columnWidths.get(columnKey);
                if (columnWidth != null) {
                    availableWidth -= columnWidth;
                }
                else {
                    keysOfColumnsWithoutWidth.add(columnKey);
                }
            }
            // распределяем остаток места между колонками без указанной ширины
            if (keysOfColumnsWithoutWidth.size() > 0) {
                // минимальная ширина - 10%
                int defaultColumnWidth = 10;
                // вычитаем 10% на каждую
                int countColumnsWithoutWidth = keysOfColumnsWithoutWidth.size();
                // Each unsized column gets 10 plus an equal share of what is left. Example: 53
                // left for 2 columns gives unused 33, share 16, remainder 1, so widths 27 and 26.
                // If less than 10 per column is left, unused and share go negative and the columns
                // end up narrower than 10.
                int unusedWidth = availableWidth - defaultColumnWidth * countColumnsWithoutWidth;
                int additionalColumnWidth = unusedWidth / countColumnsWithoutWidth;
                int remainder = unusedWidth - additionalColumnWidth * countColumnsWithoutWidth;
                // HashSet iteration order decides which columns receive the extra remainder
                // points.
                for (ColumnKey columnKey : keysOfColumnsWithoutWidth) {
                    int finalColumnWidth = defaultColumnWidth + additionalColumnWidth;
                    if (remainder > 0) {
                        ++finalColumnWidth;
                        --remainder;
                    }
                    columnWidths.put(columnKey, finalColumnWidth);
                }
            }
            int totalWidth = columnWidths.values().stream().mapToInt(Integer::intValue).sum();
            // если общая ширина больше 100 процентов - корректируем ширины всех колонок кроме колонок с минимальной шириной
            if (totalWidth > 100) {
                // проверяем, можно ли вместить все колонки по минимальной ширине
                int totalMinWidth = minColumnWidths.values().stream().mapToInt(Integer::intValue).sum();
                // An empty map leaves every column width to CSS.
                if (totalMinWidth > 100) {
                    // если нельзя, то ширины выставляются средствами CSS
                    columnWidths.clear();
                }
                else {
                    // делим оставшееся место пропорционально
                    int totalAvailableWidth = 100 - totalMinWidth;
                    int totalWithToReduce = totalWidth - totalMinWidth;
                    // Example: minimums sum to 30 and the total is 130, so 70 is shared over 100
                    // and the coefficient is 0.7; a 40 column becomes 28. The divisor is positive
                    // here because the total exceeds 100 while the minimums do not.
                    double coefficient = totalAvailableWidth * 1.0 / totalWithToReduce;
                    int totalReducedWidth = 0;
                    Map<ColumnKey, Integer> reducedColumnWidths = new HashMap<>();
                    for (ColumnKey columnKey : columnWidths.keySet()) {
                        // если у колонки явно задана минимальная ширина, ее не уменьшаем
                        // (уменьшается только часть ширины сверх минимальной)
                        Integer minColumnWidth = minColumnWidths.get(columnKey);
                        int minWidth = minColumnWidth != null ? minColumnWidth : 0;
                        int width = columnWidths.get(columnKey);
                        if (minColumnWidth == null || width > minWidth) {
                            // The cast truncates, so the sum can fall short of the available
                            // width; the loop below adds back one point per column until the gap
                            // is used up.
                            int reducedWidth = (int) ((width - minWidth) * coefficient);
                            reducedColumnWidths.put(columnKey, minWidth + reducedWidth);
                            totalReducedWidth += reducedWidth;
                        }
                    }
                    // на всякий случай оставшиеся значения распределяем между уменьшленными
                    int remainder = totalAvailableWidth - totalReducedWidth;
                    for (ColumnKey columnKey : reducedColumnWidths.keySet()) {
                        int finalColumnWidth = reducedColumnWidths.get(columnKey);
                        if (remainder > 0) {
                            ++finalColumnWidth;
                            --remainder;
                        }
                        columnWidths.put(columnKey, finalColumnWidth);
                    }
                }
            }
            ret = columnWidths.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().toString()));
            getTransport().columnWidths = ret;
        }
        return ret;
    }

    /**
     * Обход всех подчиненных компонент и вызов логики для конечных компонент (колонки).
     *
     * @param processor логика обработки
     */
    @SuppressWarnings("unchecked")
    protected void forEachColumn(Consumer<AdfColumnCompBase> processor) {
        // SKIP_ITERATION visits the column definitions once instead of once per data row.
        VisitContext visitContext = VisitContext.createVisitContext(
                FacesContext.getCurrentInstance(),
                null,
                Collections.singleton(VisitHint.SKIP_ITERATION));
        visitTree(visitContext, (context, target) -> {
            // если колонка
            if (target instanceof AdfColumnCompBase) {
                processor.accept((AdfColumnCompBase) target);
                // REJECT keeps the visit from descending into a column's own content.
                return VisitResult.REJECT;
            }
            // если динамическая колонка
            else if (target instanceof DynamicColumnComp) {
                DynamicColumnComp dynamicColumn = (DynamicColumnComp) target;
                // A dynamic column contributes the column it builds, not itself.
                processor.accept(dynamicColumn.obtainColumn());
                return VisitResult.REJECT;
            }
            return VisitResult.ACCEPT;
        });
    }

    /**
     * @return вычисление стиля кнопок в тулбаре
     */
    @SuppressWarnings("unused")
    public String getToolbarStyleClass() {
        int countButtons = getToolbarButtons().size();
        // Three rendered buttons give "pb-table-toolbar-3".
        return "pb-table-toolbar-" + countButtons;
    }

    /**
     * Получение списка кнопок управления данными, описанными на главном тулбаре.
     *
     * @return список кнопок
     */
    public List<UIComponent> getToolbarButtons() {
        // Requires the toolbar to have been bound through setToolbar; with a null toolbar this
        // throws NullPointerException.
        List<UIComponent> toolbarButtons = new ArrayList<>();
        VisitContext visitContext = VisitContext.createVisitContext(FacesContext.getCurrentInstance());
        toolbar.visitTree(visitContext, (context, comp) -> {
            if (comp instanceof IconButtonComp) {
                if (comp.isRendered()) {
                    toolbarButtons.add(comp);
                }
                // Buttons nested inside a button are not counted, and hidden buttons are skipped.
                return VisitResult.REJECT;
            }
            return VisitResult.ACCEPT;
        });
        return toolbarButtons;
    }

    /**
     * Вычисление иконки для пункта меню.
     *
     * @param button кнопка, представляющая пункт меню
     * @return иконка кнопки
     */
    public String obtainMenuItemIcon(IconButtonComp button) {
        return button.getButtonIcon();
    }

    /**
     * Вычисление надписи для пункта меню.
     *
     * @param button кнопка, представляющая пункт меню
     * @return краткое описание кнопки
     */
    public String obtainMenuItemText(IconButtonComp button) {
        return button.getButtonShortDesc();
    }

    /**
     * Нажатие на кнопку, соответствующую пункту меню.
     *
     * @param event событие
     */
    @SuppressWarnings("unused")
    public void onMenuItemPress(ActionEvent event) {
        // Relies on the EL variable button resolving to the menu item's IconButtonComp when the
        // action runs.
        IconButtonComp button = (IconButtonComp) JSFUtils.getELValue("#{button}");
        button.press();
    }

    // реализация get/set

    public UIComponent getToolbar() {
        return toolbar;
    }

    public void setToolbar(UIComponent toolbar) {
        this.toolbar = toolbar;
    }

    protected String getVarExpression() {
        // A var of "row" yields "#{row}".
        return "#{" + obtainAttrValue(PropertyKeys.var) + "}";
    }

    @Override
    public boolean visitTree(VisitContext context, VisitCallback callback) {
        // убираем визит к блокировщику диалога
        if (callback.getClass().getName().endsWith("UIXDialog$MessageBlockerCallback")) {
            // Returning false reports the visit as not completed and keeps the dialog's message
            // blocker callback away from every component of this table. The callback is matched by
            // class name suffix.
            return false;
        }
        return super.visitTree(context, callback);
    }

    /**
     * Активность возможности раскрывать детали по строке.
     *
     * @return true - поддержка деталей, false - в противном случае
     */
    public Boolean getHasDetails() {
        // Row details are enabled just by providing a "details" facet.
        return getFacet("details") != null;
    }

    /**
     * Сохраняемое состояние таблицы.
     *
     */
    public static class Transport extends  TableBase.Transport {
        /**
         * Cached result of getColumnWidths; null until it is first computed.
         */
        protected Map<ColumnKey, String> columnWidths;
        /**
         * Null until the first selection event.
         */
        protected RowKeySet selectedKeySet;
    }
}
