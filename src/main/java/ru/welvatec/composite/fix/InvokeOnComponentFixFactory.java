package ru.welvatec.composite.fix;

import ru.welvatec.composite.CompositeBase;

/**
 * Фабрика исправлений invokeOnComponent; реализация ищется через {@link java.util.ServiceLoader}.
 */
public interface InvokeOnComponentFixFactory {

    InvokeOnComponentFix newFix(CompositeBase composite, InvokeOnComponent method);

}
