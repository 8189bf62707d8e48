/*
 * Default method for components: it casts the implementor to UIComponent, so only components may
 * implement this, and it returns their AdfAjax process targets.
 */
package ru.welvatec.ajax;

import java.util.Set;

import javax.faces.component.UIComponent;

public interface ExecuteTrigger {

    default Set<String> getExecuteExpression() {
        UIComponent thisComponent = (UIComponent) this;
        return AdfAjax.getInstance().obtainProcessExpression(thisComponent);
    }

}
