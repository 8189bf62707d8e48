/*
 * Abstract wrapper that keeps a component and the processSaveState call it wraps; subclasses write
 * invoke and can reach both through protected fields.
 */
package ru.welvatec.composite.fix;

import javax.faces.component.UIComponent;

/**
 * Исправление сохранения состояния составного компонента.
 */
public abstract class ProcessSaveStateFix implements ProcessSaveState {

    protected final UIComponent component;
    protected final ProcessSaveState method;

    protected ProcessSaveStateFix(UIComponent component, ProcessSaveState method) {
        this.component = component;
        this.method = method;
    }

}
