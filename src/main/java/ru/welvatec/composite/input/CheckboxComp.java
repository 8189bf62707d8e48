package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;

/**
 * Пример использования:
 * {@code
 *   <wrap:checkboxComp
 *       label="#{'Code'}"
 *       required="#{true}"
 *       value="#{pageBean.value}">
 *     <p:ajax event="inputChange" listener="#{pageBean.customHandler}"/>
 *   </wrap:checkboxComp>
 * }
 */
@FacesComponent("ru.welvatec.composite.input.CheckboxComp")
public class CheckboxComp
extends InputBase
implements HasLabel {
}
