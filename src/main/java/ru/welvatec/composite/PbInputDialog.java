package ru.welvatec.composite;

/**
 * Поле ввода, значение которого выбирается в диалоге.
 */
public interface PbInputDialog {
}
