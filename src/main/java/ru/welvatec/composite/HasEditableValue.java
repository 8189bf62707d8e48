package ru.welvatec.composite;

/**
 * Составной компонент, редактирующий значение (атрибут value).
 */
public interface HasEditableValue {
}
