package ru.welvatec.composite;

/**
 * Базовый класс простых составных компонентов (полей ввода, кнопок, панелей).
 */
public class BasicCompositeBase extends CompositeBase {
}
