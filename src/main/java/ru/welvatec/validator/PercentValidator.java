/*
 * Checks that a percent input is within range, accepting either a BigDecimal or a Float and
 * reporting failure with the component's label.
 */
package ru.welvatec.validator;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.input.RichInputText;

public class PercentValidator implements Serializable, Validator {
    public PercentValidator() {
        super();
    }

    public void validate(FacesContext facesContext, UIComponent uIComponent, Object object) throws ValidatorException {
        Float val;

        // The value is matched by exact class name. A BigDecimal is narrowed to float, and any
        // other value is cast straight to Float.
        if ("java.math.BigDecimal".equalsIgnoreCase(object.getClass().getName())) {
          BigDecimal bd = (BigDecimal)object;
          val = bd.floatValue();
        } else {
          val = (Float)object;
        }
        
        String lab = ((RichInputText)uIComponent).getLabel();
        // The accepted range is 0 inclusive up to 100 exclusive. For example, 0 and 99.99 pass,
        // while 100 and -0.5 fail.
        if ((val < 0f) || (val >= 100f)) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, 
                            "Неверное число процентов", 
                            "Поле '" + lab + "' должно быть заполнено значением в пределах от 0 до 100%"));
        }
    }
}
