/*
 * JSP tag counterpart of ChangeResponsibleHandler, using the same view path and component class.
 * The container calls the setters with the tag's attribute expressions, setProperties copies them
 * into the component's FacesBean, and release clears them afterwards.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ChangeResponsibleTag extends RichDeclarativeComponentTag {
    /**
     * These keys name the same attribute strings that ChangeResponsibleComponent reads from its
     * attribute map, so they must stay identical.
     */
    private static final PropertyKey APPLICATION_KEY =
        PropertyKey.createPropertyKey("application");
    private static final PropertyKey APPREADONLY_KEY =
        PropertyKey.createPropertyKey("appReadOnly");
    private static final PropertyKey ONACTION_KEY =
        PropertyKey.createPropertyKey("onAction");
    private ValueExpression application;
    private ValueExpression appReadOnly;
    private MethodExpression onAction;

    public String getComponentType() {
      return "ru.welvatec.composite.ChangeResponsibleComponentType";
    }

    protected String getViewId() {
      return "/composites/preloan/schema04/ChangeResponsible.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new ChangeResponsibleComponent();
    }

    public void setApplication(ValueExpression value) {
        application = value;
    }

    public void setAppReadOnly(ValueExpression value) {
        appReadOnly = value;
    }

    public void setOnAction(MethodExpression value) {
        onAction = value;
    }

    public void release() {
        super.release();

        // Clearing the fields keeps a reused tag instance from carrying expressions into its next
        // use.
        application = null;
        appReadOnly = null;
        onAction = null;

    }

    /**
     * Only attributes set on the tag are copied, so a left-out attribute stays unset on the bean.
     * The two value expressions are stored unevaluated, while onAction is stored as the
     * MethodExpression object itself through setProperty.
     */
    protected void setProperties(FacesBean facesBean) {
        super.setProperties(facesBean);

        if (application != null) {
            facesBean.setValueExpression(APPLICATION_KEY, application);
        }
        if (appReadOnly != null) {
            facesBean.setValueExpression(APPREADONLY_KEY, appReadOnly);
        }
        if (onAction != null) {
            facesBean.setProperty(ONACTION_KEY, onAction);
        }
    }
}
