package ru.welvatec.composite.fix;

import ru.welvatec.composite.CompositeBase;

/**
 * Фабрика исправлений сохранения состояния; реализация ищется через {@link java.util.ServiceLoader}.
 */
public interface ProcessSaveStateFixFactory {

    ProcessSaveState newFix(CompositeBase composite, ProcessSaveState method);

}
