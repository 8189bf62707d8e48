package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;

/**
 * Пример использования:
 * {@code
 *   <wrap:inputNumberComp
 *       label="#{'Код ОПФ'}"
 *       required="#{true}"
 *       fractionalDigits="#{0}" integerDigits="#{4}"
 *       value="#{pageBean.value}">
 *     <p:ajax event="inputChange" listener="#{pageBean.customHandler}"/>
 *   </wrap:inputNumberComp>
 * }
 */
@FacesComponent("ru.welvatec.composite.input.InputNumberComp")
public class InputNumberComp
extends InputNumberParent
implements HasLabel {
}
