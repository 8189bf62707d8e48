/*
 * Implements a CDI context for the PbFlowScoped scope whose bean instances live in a map that the
 * subclass supplies through obtainRealFlowScope. Each instance is stored with its Contextual and
 * CreationalContext under a prefixed key, so the same map can also hold unrelated entries. get
 * creates and stores an instance on first request, destroy(Contextual) removes and destroys one
 * bean, and destroy() sweeps every prefixed entry. isActive only reports whether the subclass can
 * produce a map at all.
 */
package ru.welvatec.flow;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Map;

import javax.enterprise.context.spi.AlterableContext;
import javax.enterprise.context.spi.Contextual;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.PassivationCapable;

/**
 * CDI-контекст видимости FLOW: экземпляры бинов хранятся в карте видимости потока, которую дает
 * наследник.
 */
public abstract class PbFlowScopeContextBase implements AlterableContext, PbFlowScopeContext {

    /**
     * Marks the entries owned by this context inside the shared flow map; destroy() touches only
     * keys with this prefix.
     */
    private static final String KEY_PREFIX = "ru.welvatec.flow.PbFlowScoped:";

    /**
     * @return карта видимости потока
     */
    protected abstract Map obtainRealFlowScope();

    @Override
    public Class<? extends Annotation> getScope() {
        return PbFlowScoped.class;
    }

    @Override
    public boolean isActive() {
        try {
            // A runtime failure while obtaining the map is reported as an inactive context instead
            // of being thrown to the caller.
            return obtainRealFlowScope() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String obtainKey(Contextual<?> contextual) {
        // A PassivationCapable bean is keyed by its id; any other bean falls back to toString, so
        // two such beans with equal toString would share one entry.
        return KEY_PREFIX + (contextual instanceof PassivationCapable
                ? ((PassivationCapable) contextual).getId() : contextual.toString());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Contextual<T> contextual, CreationalContext<T> creationalContext) {
        Map<String, Object> scope = obtainRealFlowScope();
        String key = obtainKey(contextual);
        BeanInstance<T> beanInstance = (BeanInstance<T>) scope.get(key);
        if (beanInstance == null) {
            // The one-argument get passes null here, so a missing instance yields null instead of
            // being created.
            if (creationalContext == null) {
                return null;
            }
            // create runs before put, so an exception from create leaves nothing stored under the
            // key.
            beanInstance = new BeanInstance<>(contextual, creationalContext, contextual.create(creationalContext));
            scope.put(key, beanInstance);
        }
        return beanInstance.instance;
    }

    @Override
    public <T> T get(Contextual<T> contextual) {
        return get(contextual, null);
    }

    @Override
    public void destroy(Contextual<?> contextual) {
        Object beanInstance = obtainRealFlowScope().remove(obtainKey(contextual));
        if (beanInstance != null) {
            ((BeanInstance<?>) beanInstance).destroy();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroy() {
        Map<String, Object> scope = obtainRealFlowScope();
        // Loops over a copy of the keys because entries are removed inside the loop; removing
        // while iterating the live key set fails on common map implementations.
        for (String key : new ArrayList<>(scope.keySet())) {
            if (key.startsWith(KEY_PREFIX)) {
                ((BeanInstance<?>) scope.remove(key)).destroy();
            }
        }
    }

    /**
     * Экземпляр бина вместе с контекстом его создания.
     */
    private static final class BeanInstance<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Only the instance is serialized with the map; these two fields are not.
         */
        private final transient Contextual<T> contextual;
        private final transient CreationalContext<T> creationalContext;
        private final T instance;

        private BeanInstance(Contextual<T> contextual, CreationalContext<T> creationalContext, T instance) {
            this.contextual = contextual;
            this.creationalContext = creationalContext;
            this.instance = instance;
        }

        private void destroy() {
            contextual.destroy(instance, creationalContext);
        }
    }

}
