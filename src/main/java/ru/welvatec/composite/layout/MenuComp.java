package ru.welvatec.composite.layout;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.internal.NonInsertableComposite;

/**
 * Пункт меню
 */
@FacesComponent("ru.welvatec.composite.layout.MenuComp")
public class MenuComp extends CompositeBase implements NonInsertableComposite, LayoutComposite {
    
}
