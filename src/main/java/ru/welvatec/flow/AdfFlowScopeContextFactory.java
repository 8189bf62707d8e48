package ru.welvatec.flow;

/**
 * Фабрика для создания контекста для flow Scope.
 * 
 */
public class AdfFlowScopeContextFactory implements PbFlowScopeContextFactory {

    @Override
    public PbFlowScopeContext getContext() {
        // Always the shared singleton, so all callers see the same per-thread bindings.
        return AdfFlowScopeContext.getInstance();
    }
}
