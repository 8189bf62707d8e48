package ru.welvatec.flow;

import java.util.Map;
import java.util.ServiceLoader;

/**
 * Контекст видимости FLOW ({@link PbFlowScoped}).
 */
public interface PbFlowScopeContext {

    /**
     * @return контекст, создаваемый фабрикой {@link PbFlowScopeContextFactory}
     */
    static PbFlowScopeContext getInstance() {
        return ServiceLoader.load(PbFlowScopeContextFactory.class, PbFlowScopeContext.class.getClassLoader())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Не найдена фабрика " + PbFlowScopeContextFactory.class.getName()))
                .getContext();
    }

    /**
     * Привязывает переданный скоуп к текущему потоку, если другой скоуп еще не привязан.
     *
     * @return true, если скоуп привязан
     */
    boolean attachScope(Map scope);

    /**
     * Отвязывает скоуп от текущего потока.
     */
    void detachScope();

    /**
     * Уничтожает все бины текущей видимости FLOW.
     */
    void destroy();

}
