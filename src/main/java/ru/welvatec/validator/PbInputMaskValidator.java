/*
 * A JSF validator that reads a regular expression from the component's attributes and rejects a
 * non-empty value that does not match it.
 */
package ru.welvatec.validator;

import java.io.Serializable;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/**
 * Проверяет значение поля по маске (регулярному выражению), которую InputMaskBehaviour
 * записал в атрибуты компонента; в сообщении об ошибке — описание маски, если оно задано.
 */
public class PbInputMaskValidator implements Serializable, Validator {

    private static final long serialVersionUID = 1L;

    private static final String ATTR_MASK = "ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMask";
    private static final String ATTR_DESCR = "ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMaskDescr";

    public PbInputMaskValidator() {
        super();
    }

    public void validate(FacesContext facesContext, UIComponent uIComponent, Object object) throws ValidatorException {
        Object mask = uIComponent.getAttributes().get(ATTR_MASK);
        // A component without a mask, a null value or an empty value passes.
        if (mask == null || object == null || object.toString().isEmpty()) {
            return;
        }
        // String.matches must match the whole value: with mask "\d{3}", "123" passes and "1234"
        // fails.
        if (!object.toString().matches(mask.toString())) {
            Object descr = uIComponent.getAttributes().get(ATTR_DESCR);
            // The summary is fixed. The detail is the mask's description, or the raw expression
            // when none is set.
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                            "Значение не соответствует формату",
                            descr != null ? descr.toString() : mask.toString()));
        }
    }
}
