/*
 * Composite that shows a dialog when acted on: listen reads the dialogId attribute and passes it
 * to JSFUtils.showDialog, ignoring the event itself.
 */
package ru.welvatec.composite.control;

import javax.faces.event.ActionEvent;

import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.composite.CompositeBase;
import ru.welvatec.jsf.JSFUtils;

/**
 * Базовый компонент вызова диалога
 */
public class DialogCallCompBase extends CompositeBase implements ExecuteTrigger {

    public enum PropertyKeys {
        /**
         * ID диалога
         */
        dialogId,
    }

    public void listen(ActionEvent event) {
        String dialogId = (String) obtainAttrValue(PropertyKeys.dialogId);
        JSFUtils.showDialog(dialogId);
    }

}
