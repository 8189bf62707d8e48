package ru.welvatec.composite.control;

import javax.enterprise.inject.spi.CDI;
import javax.faces.event.ActionEvent;

import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.confirm.ConfirmationHelper;

/**
 * Базовый компонент вызывающий метод/навигацию на действие, но пользователь должен подтвердить
 */
public class ControlConfirmCompBase extends ControlCompBase implements ExecuteTrigger {

    /**
     * The confirmation keys are declared here because this class's own PropertyKeys hides the one
     * in ControlCompBase.
     */
    public enum PropertyKeys {
        /**
         * Требует подтверждения операции
         */
        confirmationRequired,
        /**
         * Сообщение в окне подтверждения 
         */
        confirmationMessage,
        /**
         * Требуется комментарий
         */
        commentRequired
    }

    @Override
    public void onAction(ActionEvent event) {
        // When confirmation is required, invokeAction is not called here. Only the dialog is
        // shown.
        if (obtainAttrBoolean(PropertyKeys.confirmationRequired)) {
            // показать окно подтверждения
            ConfirmationHelper confirmationHelper = CDI.current().select(ConfirmationHelper.class).get();
            // The helper receives this component, the message (which may be null) and the comment
            // flag.
            confirmationHelper.showConfirmationDialog(this,
                                                      (String) obtainAttrValue(PropertyKeys.confirmationMessage),
                                                      obtainAttrBoolean(PropertyKeys.commentRequired));
        } else {
            // действуем без подтверждения
            invokeAction();
        }
    }

}
