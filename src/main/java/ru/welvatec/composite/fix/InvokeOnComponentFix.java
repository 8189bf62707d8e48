/*
 * Abstract wrapper that keeps a component and the invokeOnComponent call it wraps; subclasses
 * write invoke using both protected fields.
 */
package ru.welvatec.composite.fix;

import javax.faces.component.UIComponent;

/**
 * Исправление вызова invokeOnComponent составного компонента.
 */
public abstract class InvokeOnComponentFix implements InvokeOnComponent {

    protected final UIComponent component;
    protected final InvokeOnComponent method;

    protected InvokeOnComponentFix(UIComponent component, InvokeOnComponent method) {
        this.component = component;
        this.method = method;
    }

}
