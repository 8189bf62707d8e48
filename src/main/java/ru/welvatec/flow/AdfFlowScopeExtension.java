package ru.welvatec.flow;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterBeanDiscovery;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;

/**
 * Интеграция собственной видимости FlowScope в CDI обработчик контекстов.
 * <p/>
 * Данный контекст позволяет существенно сократить объем хранимой in-memory информации по сравнению с
 * контекстами по умолчанию, в которых все создаваемые бин-контейнеры сохраютются в FlowScope в ADF сессии.
 * <br/>
 * Используется не только для Framework, но и может применяться в приложении для реализации прикладной задачи.
 */
public class AdfFlowScopeExtension implements Extension {

    public void afterBeanDiscovery(@Observes AfterBeanDiscovery event, BeanManager manager) {
        // Registers the single shared instance, so CDI lookups and attachScope/detachScope act on
        // the same context.
        event.addContext(AdfFlowScopeContext.getInstance());
    }
}
