package ru.welvatec.preloan;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** JSP tag of the JudicalFinanceInvestments04 component: the same view and attributes as its Facelets handler. */
public class JudicalFinanceInvestments04Tag extends RichDeclarativeComponentTag {
    private static final PropertyKey APPLICANTS_KEY = PropertyKey.createPropertyKey("applicants");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("pbReadOnly");
    private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnDocChange");

    private ValueExpression applicants;
    private ValueExpression pbReadOnly;
    private MethodExpression pbDoOnDocChange;

    public String getComponentType() {
        return "ru.welvatec.preloan.JudicalFinanceInvestments04ComponentType";
    }

    protected String getViewId() {
        return "/composites/preloan/schema04/JudicalFinanceInvestments04.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalFinanceInvestments04Component();
    }

    public void setApplicants(ValueExpression applicants) {
        this.applicants = applicants;
    }

    public void setPbReadOnly(ValueExpression pbReadOnly) {
        this.pbReadOnly = pbReadOnly;
    }

    public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
        this.pbDoOnDocChange = pbDoOnDocChange;
    }

    public void release() {
        super.release();
        applicants = null;
        pbReadOnly = null;
        pbDoOnDocChange = null;
    }

    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        if (applicants != null)
            bean.setValueExpression(APPLICANTS_KEY, applicants);
        if (pbReadOnly != null)
            bean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
        if (pbDoOnDocChange != null)
            bean.setProperty(PBDOONDOCCHANGE_KEY, pbDoOnDocChange);
    }
}
