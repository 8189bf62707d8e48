package ru.welvatec.component;

import javax.faces.component.UIComponentBase;

/**
 * Базовый класс простых JSF-компонентов проекта. Семейство у всех одно, тип рендерера - имя класса
 * компонента.
 */
public abstract class ComponentBase extends UIComponentBase {

    public static final String COMPONENT_FAMILY = "ru.welvatec.component";

    protected ComponentBase() {
        setRendererType(getClass().getName());
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

}
