/*
 * Registers a multi-select checkbox component that takes all its behavior from InputBase and the
 * stretched and label interfaces.
 */
package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasStretched;

@FacesComponent("ru.welvatec.composite.input.SelectManyCheckboxComp")
public class SelectManyCheckboxComp extends InputBase implements HasStretched, HasLabel {
}
