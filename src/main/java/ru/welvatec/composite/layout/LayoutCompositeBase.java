package ru.welvatec.composite.layout;

import ru.welvatec.composite.CompositeBase;

/**
 * Базовый класс компоновочных составных компонентов.
 */
public class LayoutCompositeBase extends CompositeBase implements LayoutComposite {
}
