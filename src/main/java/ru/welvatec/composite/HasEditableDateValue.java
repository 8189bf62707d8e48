package ru.welvatec.composite;

/**
 * Составной компонент, редактирующий дату.
 */
public interface HasEditableDateValue extends HasEditableValue {
}
