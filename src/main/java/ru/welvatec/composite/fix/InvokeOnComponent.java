/*
 * Functional interface with the signature of UIComponent.invokeOnComponent, so that call can be
 * passed around and wrapped.
 */
package ru.welvatec.composite.fix;

import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.context.FacesContext;

/**
 * Вызов {@link javax.faces.component.UIComponent#invokeOnComponent}.
 */
@FunctionalInterface
public interface InvokeOnComponent {

    /**
     * Returns whether a component with clientId was found and the callback run on it.
     */
    boolean invoke(FacesContext context, String clientId, ContextCallback callback) throws FacesException;

}
