package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;

/**
 * Пример использования - см. {@link InputNumberComp}
 */
@FacesComponent("ru.welvatec.composite.input.InputMoneyComp")
public class InputMoneyComp
extends InputNumberParent
implements HasLabel {
}
