/*
 * Menu item that uses ControlCompBase's navigate-or-invoke action directly, with no confirmation
 * step.
 */
package ru.welvatec.composite.control;

import javax.faces.component.FacesComponent;

import ru.welvatec.internal.NonInsertableComposite;

@FacesComponent(value = "ru.welvatec.composite.control.MenuItemComp")
public class MenuItemComp extends ControlCompBase implements NonInsertableComposite {

}
