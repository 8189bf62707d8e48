package ru.welvatec.composite.data;

import ru.welvatec.composite.CompositeWithTransportBase;

/**
 * Базовый класс табличных составных компонентов: выбранное значение, слушатель выбора, режим выбора и
 * ограничение числа строк.
 *
 * @param <T> тип транспорта
 */
public abstract class TableBase<T extends TableBase.Transport> extends CompositeWithTransportBase<T> {

    private static final String ATTR_SELECTION = "selection";
    private static final String ATTR_SELECTION_LISTENER = "selectionListener";
    private static final String ATTR_SELECTION_MODE = "selectionMode";

    /**
     * Передает выбранные данные в атрибут selection.
     */
    protected void passSelectionValue(Object selection) {
        putAttrValue(ATTR_SELECTION, selection);
    }

    /**
     * Вызывает метод из атрибута selectionListener.
     */
    protected void fireSelectionListener() {
        invokeMethodFromAttribute(ATTR_SELECTION_LISTENER);
    }

    /**
     * @return режим выбора строк (атрибут selectionMode)
     */
    public String getPbSelectionMode() {
        return obtainAttrValue(ATTR_SELECTION_MODE);
    }

    public void setRowCountLimit(Integer rowCountLimit) {
        getTransport().rowCountLimit = rowCountLimit;
    }

    /**
     * Сохраняемое состояние таблицы.
     */
    public static class Transport {
        /**
         * Ограничение числа строк на странице.
         */
        protected Integer rowCountLimit;
    }

}
