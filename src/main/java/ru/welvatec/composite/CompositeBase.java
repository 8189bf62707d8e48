/*
 * Supplies attribute access, EL method calls, value validation and state saving for composite
 * components. Attribute writes go through a bound value expression when there is one, and
 * otherwise into the attribute map. A component that implements HasTransport gets a transport
 * built by reflection in the constructor, and saveState carries it next to the normal state in a
 * TransportState. Two optional service factories, looked up once when the class loads, may wrap
 * processSaveState and invokeOnComponent; the processSaveState wrapper exists only after
 * onComponentPopulated has run.
 */
package ru.welvatec.composite;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.function.Supplier;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.component.UINamingContainer;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import ru.welvatec.HasAttributes;
import ru.welvatec.composite.fix.InvokeOnComponentFixFactory;
import ru.welvatec.composite.fix.ProcessSaveState;
import ru.welvatec.composite.fix.ProcessSaveStateFixFactory;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;

/**
 * Базовый класс составных (xhtml) компонентов: доступ к атрибутам, вызов методов из атрибутов,
 * значение компонента и его проверка, транспорт состояния между запросами.
 */
public class CompositeBase extends UINamingContainer implements HasAttributes, PbComposite {

    /**
     * Both factories are static, so one lookup serves every instance; a null factory means the
     * inherited UIComponent behaviour is used.
     */
    private static final InvokeOnComponentFixFactory INVOKE_ON_COMPONENT_FIX_FACTORY =
            loadService(InvokeOnComponentFixFactory.class);
    private static final ProcessSaveStateFixFactory PROCESS_SAVE_STATE_FIX_FACTORY =
            loadService(ProcessSaveStateFixFactory.class);

    private static final String ATTR_VALUE = "value";
    private static final String ATTR_REQUIRED = "required";
    private static final String ATTR_VALIDATOR = "validator";
    private static final String ATTR_VALUE_CHANGE_LISTENER = "valueChangeListener";
    private static final String ATTR_LABEL = "label";

    /**
     * Per-instance wrapper around super.processSaveState; it stays null until onComponentPopulated
     * runs with a factory present.
     */
    private ProcessSaveState processSaveStateFix;

    public CompositeBase() {
        // This runs before subclass field initialisers, so an initTransport override must not
        // depend on fields of the subclass.
        if (this instanceof HasTransport) {
            initTransport();
        }
    }

    private static <S> S loadService(Class<S> type) {
        // Takes the first provider found through this class's loader, or null when none is
        // registered; any further providers are ignored.
        Iterator<S> iterator = ServiceLoader.load(type, CompositeBase.class.getClassLoader()).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Создает транспорт компонента, реализующего {@link HasTransport}, по его типу-параметру.
     */
    @SuppressWarnings("unchecked")
    protected void initTransport() {
        // Walks from the runtime class up through its superclasses and stops at the first directly
        // declared HasTransport<X>. Interfaces inherited through other interfaces are not
        // searched. For HasTransport<Foo<Bar>>, the raw Foo is instantiated through its
        // no-argument constructor.
        for (Class<?> cls = getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Type type : cls.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HasTransport.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    Class<?> transportClass = (Class<?>) (argument instanceof ParameterizedType
                            ? ((ParameterizedType) argument).getRawType() : argument);
                    try {
                        ((HasTransport<Object>) this).setTransport(transportClass.getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        // A missing constructor, an abstract type or a denied access comes out as
                        // a BusinessLogicException that names the class.
                        throw new BusinessLogicException("Не удалось создать транспорт " + transportClass.getName(), e);
                    }
                    return;
                }
            }
        }
    }

    /**
     * @return значение атрибута или defaultValue, если значение не задано
     */
    public <T> T obtainAttrValue(Object key, T defaultValue) {
        // A stored null and a missing attribute both give defaultValue.
        T value = obtainAttrValue(key);
        return value != null ? value : defaultValue;
    }

    /**
     * @return значение атрибута или значение поставщика по умолчанию, если значение не задано
     */
    public <T> T obtainAttrValue(Object key, Supplier<T> defaultValueSupplier) {
        T value = obtainAttrValue(key);
        return value != null ? value : defaultValueSupplier.get();
    }

    /**
     * @return логическое значение атрибута; null, если атрибут не задан
     */
    public Boolean obtainAttrBoolean(Object key) {
        Object value = obtainAttrValue(key);
        // A literal attribute such as required="true" arrives as a String, and any other text
        // gives false. A value that is neither String nor Boolean throws ClassCastException.
        if (value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        return (Boolean) value;
    }

    /**
     * Записывает значение атрибута: через его выражение, если оно задано, иначе в карту атрибутов.
     */
    public void putAttrValue(Object key, Object value) {
        String name = key.toString();
        ValueExpression valueExpression = getValueExpression(name);
        // A literal expression cannot be assigned, so a literal or absent expression falls back to
        // the attribute map.
        if (valueExpression != null && !valueExpression.isLiteralText()) {
            valueExpression.setValue(FacesContext.getCurrentInstance().getELContext(), value);
        } else {
            getAttributes().put(name, value);
        }
    }

    public ValueExpression obtainValueExpression(Object key) {
        return getValueExpression(key.toString());
    }

    public MethodExpression obtainMethodExpression(Object key) {
        return (MethodExpression) getAttributes().get(key.toString());
    }

    /**
     * Вызывает метод, заданный в атрибуте.
     *
     * @return результат метода; null, если метод не задан
     */
    @SuppressWarnings("unchecked")
    public <T> T invokeMethodFromAttribute(Object key, Object... params) {
        MethodExpression methodExpression = obtainMethodExpression(key);
        if (methodExpression == null) {
            return null;
        }
        // Params are passed in the given order, and the method the attribute's EL expression
        // resolves to must accept them, or invoke throws.
        return (T) methodExpression.invoke(FacesContext.getCurrentInstance().getELContext(), params);
    }

    public Object getComponentValue() {
        return obtainAttrValue(ATTR_VALUE);
    }

    public void setComponentValue(Object value) {
        putAttrValue(ATTR_VALUE, value);
    }

    /**
     * Проверка значения: обязательность (атрибут required), затем метод-валидатор из атрибута validator.
     */
    public void validateValue(FacesContext facesContext, UIComponent uiComponent, Object value) {
        // required is checked first, so an empty value never reaches the validator; with required
        // set, "  " fails here.
        if (Boolean.TRUE.equals(obtainAttrBoolean(ATTR_REQUIRED)) && isEmptyValue(value)) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Значение не задано",
                    "Поле " + obtainAttrValue(ATTR_LABEL, "") + " обязательно для заполнения"));
        }
        invokeMethodFromAttribute(ATTR_VALIDATOR, facesContext, uiComponent, value);
    }

    private static boolean isEmptyValue(Object value) {
        // Blank text, whitespace only, and empty collections count as missing, just like null.
        return value == null
                || (value instanceof String && ((String) value).trim().isEmpty())
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    /**
     * Изменение значения: слушатель из атрибута valueChangeListener, затем обновление по атрибуту update.
     */
    public void onValueChange(ValueChangeEvent valueChangeEvent) {
        // The listener runs first, so any changes it makes are already in place when
        // JSFUtils.processUpdateExpression is called.
        invokeMethodFromAttribute(ATTR_VALUE_CHANGE_LISTENER, valueChangeEvent);
        JSFUtils.processUpdateExpression(this);
    }

    /**
     * Вызывается обработчиком тега после установки атрибутов компонента.
     */
    public void onComponentPopulated() {
        if (PROCESS_SAVE_STATE_FIX_FACTORY != null) {
            // super::processSaveState binds the inherited implementation, so the wrapper can call
            // the default without recursing into this override.
            processSaveStateFix = PROCESS_SAVE_STATE_FIX_FACTORY.newFix(this, super::processSaveState);
        }
    }

    @Override
    public Object processSaveState(FacesContext context) {
        if (processSaveStateFix != null) {
            return processSaveStateFix.invoke(context);
        }
        return super.processSaveState(context);
    }

    @Override
    public boolean invokeOnComponent(FacesContext context, String clientId, ContextCallback callback)
            throws FacesException {
        if (INVOKE_ON_COMPONENT_FIX_FACTORY != null) {
            // A new wrapper is made on every call, while the processSaveState wrapper is kept per
            // instance.
            return INVOKE_ON_COMPONENT_FIX_FACTORY.newFix(this, super::invokeOnComponent)
                    .invoke(context, clientId, callback);
        }
        return super.invokeOnComponent(context, clientId, callback);
    }

    /**
     * Транспорт сохраняется вместе с состоянием компонента.
     */
    @Override
    public Object saveState(FacesContext context) {
        Object state = super.saveState(context);
        if (this instanceof HasTransport) {
            // Every HasTransport component is wrapped, even when its transport is null. Because
            // the transport field is transient, it survives only while the state object stays in
            // memory and is dropped when the state is serialized.
            return new TransportState(state, ((HasTransport<?>) this).getTransport());
        }
        return state;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restoreState(FacesContext context, Object state) {
        // A plain state, saved by a component that is not HasTransport, is passed on unchanged.
        if (state instanceof TransportState) {
            TransportState transportState = (TransportState) state;
            super.restoreState(context, transportState.componentState);
            // A null transport, as after serialization, keeps the one the constructor created
            // instead of clearing it.
            if (transportState.transport != null) {
                ((HasTransport<Object>) this).setTransport(transportState.transport);
            }
        } else {
            super.restoreState(context, state);
        }
    }

    private static final class TransportState implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Object componentState;
        private final transient Object transport;

        private TransportState(Object componentState, Object transport) {
            this.componentState = componentState;
            this.transport = transport;
        }
    }

}
