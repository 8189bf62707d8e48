package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;

/**
 * Пример использования - см. {@link InputNumberComp}
 */
@FacesComponent("ru.welvatec.composite.input.InputIdComp")
public class InputIdComp
extends InputNumberParent
implements HasLabel {
}
