package ru.welvatec.composite;

/**
 * Составной компонент с подписью (атрибут label).
 */
public interface HasLabel {
}
