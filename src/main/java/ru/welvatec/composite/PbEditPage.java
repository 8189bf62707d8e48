package ru.welvatec.composite;

/**
 * Страница редактирования.
 */
public interface PbEditPage {
}
