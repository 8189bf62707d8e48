/*
 * Composite control that answers an action either by navigating or by calling a method, then
 * processes its ajax update expression. onAction hands straight to invokeAction, so subclasses
 * such as the confirming variant can step in before the action runs. The outcome comes from the
 * action attribute and the method from the actionListener method expression.
 */
package ru.welvatec.composite.control;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.ajax.AdfAjax;
import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.composite.BasicCompositeBase;
import ru.welvatec.composite.PbCommand;
import ru.welvatec.jsf.JSFUtils;

/**
 * Базовый компонент, вызывающий метод/навигацию на действие
 */
public class ControlCompBase extends BasicCompositeBase implements ExecuteTrigger, PbCommand {

    public enum PropertyKeys {
        /**
         * outcome навигации исполнения команды
         */
        action,
        /**
         * метод, обрабатывающий команду
         */
        actionListener,
        /**
         * Требует подтверждения операции
         */
        confirmationRequired,
        /**
         * Сообщение в окне подтверждения 
         */
        confirmationMessage
    }

    @Override
    public void onAction(ActionEvent event) {
        invokeAction();
    }

    /**
     * Выполнить действие в контроле
     */
    public void invokeAction() {
        String outcome = (String) obtainAttrValue(PropertyKeys.action);
        // A non-blank outcome wins: the listener is not called and the update expression is not
        // processed on this branch.
        if (StringUtils.isNoneBlank(outcome)) {
            // перейти
            JSFUtils.handleNavigation(outcome);
        } else {
            // метод
            MethodExpression methodExpression = obtainMethodExpression(PropertyKeys.actionListener);
            if (methodExpression != null) {
                // The event's source is this composite rather than the inner button, so the
                // listener sees the composite and its attributes.
                ActionEvent adfEvent = new ActionEvent(this);
                methodExpression.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { adfEvent });
            }
            // Runs even when no actionListener is set.
            AdfAjax.getInstance().processUpdateExpression(this);
        }
    }

}
