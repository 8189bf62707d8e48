package ru.welvatec.flow;

import java.util.Map;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * Контекст для собственной видимости FlowScope.
 * <p/>
 * Данный контекст позволяет существенно сократить объем хранимой in-memory информации по сравнению с
 * контекстами по умолчанию, в которых все создаваемые бин-контейнеры сохраютются в FlowScope в ADF сессии.
 * <br/>
 * Используется не только для Framework, но и может применяться в приложении для реализации прикладной задачи.
 * 
 */
public class AdfFlowScopeContext extends PbFlowScopeContextBase {

    private static final AdfFlowScopeContext INSTANCE = new AdfFlowScopeContext();
    
    /**
     * Per-thread override of the flow scope, so code can work against a given map instead of the
     * ADF page flow scope.
     */
    private final ThreadLocal<Map> attachedScope = new ThreadLocal<>();

    /**
     * Возвращает единственный экземпляр данного класса.
     */
    public static AdfFlowScopeContext getInstance() {
        return INSTANCE;
    }

    /**
     * Возвращает реальное Map значение, которое представляет собой видимость FLOW.
     *
     * @return реальное значение видимости потока
     */
    @Override
    protected Map obtainRealFlowScope() {
        // An attached map takes precedence over the ADF page flow scope.
        Map scope = attachedScope.get();
        if (scope != null)
            return scope;

        return AdfFacesContext.getCurrentInstance().getPageFlowScope();
    }

    /**
     * Привязывает переданный скоуп к текущему потоку, если другой скоуп еще не привязан.
     *
     * @param scope скоуп
     * @return true, если скоуп привязан
     */
    @Override
    public boolean attachScope(Map scope) {
        // An existing binding is never replaced. detachScope clears whatever is bound, regardless
        // of which caller bound it.
        if (attachedScope.get() == null) {
            attachedScope.set(scope);

            return true;
        }

        return false;
    }

    /**
     * Отвязывает скоуп от текущего потока.
     */
    @Override
    public void detachScope() {
        attachedScope.remove();
    }
    
}
