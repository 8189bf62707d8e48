package ru.welvatec.composite;

/**
 * Компонент, поддерживающий режим только для чтения.
 */
public interface HasReadOnly {
}
