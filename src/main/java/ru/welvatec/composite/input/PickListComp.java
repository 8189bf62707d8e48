/*
 * Registers a pick-list component on InputBase whose getComponentStretched always returns true.
 */
package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasStretched;

@FacesComponent("ru.welvatec.composite.input.PickListComp")
public class PickListComp extends InputBase implements HasStretched, HasLabel {

    @Override
    public boolean getComponentStretched() {
        return true;
    }
}
