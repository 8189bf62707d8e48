/*
 * Functional interface matching UIComponent.processSaveState: it returns the state saved for the
 * context.
 */
package ru.welvatec.composite.fix;

import javax.faces.context.FacesContext;

/**
 * Вызов {@link javax.faces.component.UIComponent#processSaveState}.
 */
@FunctionalInterface
public interface ProcessSaveState {

    Object invoke(FacesContext context);

}
