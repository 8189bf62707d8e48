package ru.welvatec.composite.layout;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.BasicCompositeBase;

/**
 * Панель кнопок.
 */
@FacesComponent("ru.welvatec.composite.layout.ToolbarComp")
public class ToolbarComp extends BasicCompositeBase {
    
}
