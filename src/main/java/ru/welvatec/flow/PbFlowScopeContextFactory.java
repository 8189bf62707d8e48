package ru.welvatec.flow;

/**
 * Фабрика контекста видимости FLOW; реализация ищется через {@link java.util.ServiceLoader}.
 */
public interface PbFlowScopeContextFactory {

    PbFlowScopeContext getContext();

}
