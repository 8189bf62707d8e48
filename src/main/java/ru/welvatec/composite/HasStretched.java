package ru.welvatec.composite;

import javax.faces.component.UIComponent;

/**
 * Компонент, который может растягиваться на всю ширину строки компоновки (атрибут stretched).
 */
public interface HasStretched {

    default boolean getComponentStretched() {
        Object stretched = ((UIComponent) this).getAttributes().get("stretched");
        return Boolean.TRUE.equals(stretched) || "true".equals(stretched);
    }

}
