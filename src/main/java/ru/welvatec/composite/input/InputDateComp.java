package ru.welvatec.composite.input;

import javax.faces.component.FacesComponent;

import ru.welvatec.composite.HasEditableDateValue;
import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasMinMaxDate;

/**
 * Пример использования:
 * {@code
 *   <wrap:inputDateComp
 *       label="#{'Date'}"
 *       required="#{true}"
 *       value="#{pageBean.value}">
 *     <p:ajax event="inputChange" listener="#{pageBean.customHandler}"/>
 *   </wrap:inputDateComp>
 * }
 */
@FacesComponent("ru.welvatec.composite.input.InputDateComp")
public class InputDateComp
extends InputBase
implements HasEditableDateValue, HasMinMaxDate, HasLabel {
}
