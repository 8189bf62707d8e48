/*
 * Tree table component that differs only by returning true from isMultipleSelectionMode.
 */
package ru.welvatec.composite.data;

import javax.faces.component.FacesComponent;

@FacesComponent(value = "ru.welvatec.composite.data.AdfTreeTableMultipleSelectionComp")
public class AdfTreeTableMultipleSelectionComp<T> extends AdfTreeTableComp<T> {
    @Override
    protected boolean isMultipleSelectionMode() {
        return true;
    }
}
