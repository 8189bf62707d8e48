package ru.welvatec.composite.control;

import javax.faces.component.FacesComponent;

/**
 * Кнопка показа Dialog
 */
@FacesComponent(value = "ru.welvatec.composite.control.ButtonDialogCallComp")
public class ButtonDialogCallComp extends DialogCallCompBase {

}
