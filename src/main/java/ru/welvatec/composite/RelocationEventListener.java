package ru.welvatec.composite;

import javax.faces.component.UIComponent;

/**
 * Составной компонент, которому сообщается о переносе его дочерних компонентов.
 */
public interface RelocationEventListener {

    /**
     * Вызывается после переноса дочерних компонентов.
     *
     * @param relocatedComp новый родитель перенесенных компонентов
     */
    void onRelocate(UIComponent relocatedComp);

}
