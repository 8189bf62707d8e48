package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasMinMaxDate;

/**
 * Пример использования:
 * {@code
 *   <wrap:inputDateTimeComp
 *       label="#{'Date'}"
 *       required="#{true}"
 *       value="#{pageBean.value}">
 *     <p:ajax event="inputChange" listener="#{pageBean.customHandler}"/>
 *   </wrap:inputDateTimeComp>
 * }
 *
 * @see InputBase
 */
@FacesComponent("ru.welvatec.composite.input.InputDateTimeComp")
public class InputDateTimeComp
extends InputBase
implements HasMinMaxDate, HasLabel {
}
