package ru.welvatec.composite;

/**
 * Составной компонент проекта.
 */
public interface PbComposite {
}
