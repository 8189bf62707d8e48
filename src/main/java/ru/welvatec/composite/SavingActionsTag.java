/*
 * JSP tag counterpart of the Facelets handler, building the same component over the same view. The
 * container hands each attribute's expression to its setter. setProperties then copies every
 * non-null one into the component's FacesBean under keys named like the component's attribute
 * keys. release clears the fields so a reused tag instance carries no expressions into its next
 * use.
 */
package ru.welvatec.composite;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class SavingActionsTag extends RichDeclarativeComponentTag {
    /**
     * These names must match the strings SavingActionsComponent uses, or the component will not
     * find the bound values.
     */
    private static final PropertyKey SAVING_KEY = PropertyKey.createPropertyKey("saving");
    private static final PropertyKey PBBACKINGBEAN_KEY = PropertyKey.createPropertyKey("pbBackingBean");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("pbReadOnly");
    private static final PropertyKey ONACTION_KEY = PropertyKey.createPropertyKey("onAction");
    private ValueExpression saving;
    private ValueExpression pbBackingBean;
    private ValueExpression pbReadOnly;
    private MethodExpression onAction;

    public String getComponentType() {
        return "ru.welvatec.composite.SavingActionsComponentType";
    }

    protected String getViewId() {
        return "/composites/frontOffice/savings/SavingActions.jsf";
    }

    protected RichDeclarativeComponent createComponent() {
        return new SavingActionsComponent();
    }


    public void setSaving(ValueExpression saving) {
        this.saving = saving;
    }

    public void setPbBackingBean(ValueExpression pbBackingBean) {
        this.pbBackingBean = pbBackingBean;
    }

    public void setPbReadOnly(ValueExpression pbReadOnly) {
        this.pbReadOnly = pbReadOnly;
    }

    public void setOnAction(MethodExpression onAction) {
        this.onAction = onAction;
    }


    public void release() {
        super.release();
        saving=null;
        pbBackingBean=null;
        pbReadOnly=null;
        onAction=null;
    }

    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        // Attributes missing from the tag stay null and are skipped, leaving that key untouched in
        // the bean.
        if (saving != null) {
            bean.setValueExpression(SAVING_KEY, saving);
        }

        if (pbBackingBean != null) {
            bean.setValueExpression(PBBACKINGBEAN_KEY, pbBackingBean);
        }
        
        if (pbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
        }
        
        if (onAction != null) {
            // Stored as the expression object itself rather than evaluated, because handleOnAction
            // reads it back as a MethodExpression and invokes it later.
            bean.setProperty(ONACTION_KEY, onAction);
        }
    }

}
