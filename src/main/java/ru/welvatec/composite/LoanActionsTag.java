/*
 * JSP tag for the loan actions composite, sharing its view path and component class with
 * LoanActionsHandler. Its one attribute, onAction, arrives as a MethodExpression, is copied into
 * the FacesBean by setProperties only when set, and is cleared in release.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class LoanActionsTag extends RichDeclarativeComponentTag {
    private static final PropertyKey ONACTION_KEY =
        PropertyKey.createPropertyKey("onAction");
    private MethodExpression onAction;

    public String getComponentType() {
      return "ru.welvatec.composite.LoanActionsComponentType";
    }

    protected String getViewId() {
      return "/composites/frontOffice/loans/LoanActions.jsf";
    }

    protected RichDeclarativeComponent createComponent() {
        return new LoanActionsComponent();
    }

    public void setOnAction(MethodExpression value) {
        onAction = value;
    }

    public void release() {
        super.release();

        onAction = null;

    }

    protected void setProperties(FacesBean facesBean) {
        super.setProperties(facesBean);

        // Stored with setProperty as the MethodExpression object, which
        // LoanActionsComponent.getOnAction reads back from its attribute map and invokes.
        if (onAction != null) {
            facesBean.setProperty(ONACTION_KEY, onAction);
        }
    }
}
