package ru.welvatec.composite.control;

import javax.faces.component.FacesComponent;

import ru.welvatec.internal.NonInsertableComposite;

/**
 * Пункт меню показа Dialog
 */
@FacesComponent(value = "ru.welvatec.composite.control.MenuItemDialogCallComp")
public class MenuItemDialogCallComp extends DialogCallCompBase implements NonInsertableComposite {

}
