package ru.welvatec.composite.layout;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.CompositeBase;

/**
 * Меню
 */
@FacesComponent("ru.welvatec.composite.layout.MenuBarComp")
public class MenuBarComp extends CompositeBase implements LayoutComposite {
    
}
