/*
 * Defines how a component's markup is written: an implementation gets the faces context and the
 * component to render.
 */
package ru.welvatec.component;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Формирование представления (html) узла дерева компонентов.
 */
@FunctionalInterface
public interface ComponentEncodeLogic {

    void encodeAll(FacesContext facesContext, UIComponent component) throws IOException;

}
