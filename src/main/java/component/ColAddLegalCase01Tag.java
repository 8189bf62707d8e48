/*
 * JSP tag for ColAddLegalCase01Component. The setters capture four value expressions and one
 * method expression, and setProperties copies the non-null ones onto the FacesBean under keys that
 * match the component's attribute names. release resets them all for tag reuse.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ColAddLegalCase01Tag extends RichDeclarativeComponentTag {

    /**
     * Names are case-sensitive and must equal the keys in ColAddLegalCase01Component, such as
     * PbReadOnly with a capital P but pbDoOnDocChange in lower case.
     */
    private static final PropertyKey LEGALCASEDOC_KEY = PropertyKey.createPropertyKey("legalCaseDoc");
    private static final PropertyKey DEBTDOC_KEY = PropertyKey.createPropertyKey("debtDoc");
    private static final PropertyKey DEFENDANTDOCS_KEY = PropertyKey.createPropertyKey("defendantDocs");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("PbReadOnly");
    private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnDocChange");

    public String getComponentType() {
        return "component.ColAddLegalCase01ComponentType";
    }

    /**
     * This is the same page path as in ColAddLegalCase01Handler, so change both together.
     */
    protected String getViewId() {
        return "/composites/collection/schema01/ColAddLegalCase01.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new ColAddLegalCase01Component();
    }

    private ValueExpression legalCaseDoc;

    public void setLegalCaseDoc(ValueExpression legalCaseDoc) {
        this.legalCaseDoc = legalCaseDoc;
    }

    private ValueExpression debtDoc;

    public void setDebtDoc(ValueExpression debtDoc) {
        this.debtDoc = debtDoc;
    }

    private ValueExpression defendantDocs;

    public void setDefendantDocs(ValueExpression defendantDocs) {
        this.defendantDocs = defendantDocs;
    }

    private ValueExpression PbReadOnly;

    public void setPbReadOnly(ValueExpression PbReadOnly) {
        this.PbReadOnly = PbReadOnly;
    }

    private MethodExpression pbDoOnDocChange;

    public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
        this.pbDoOnDocChange = pbDoOnDocChange;
    }

    @Override
    public void release() {
        // Parent state is released first and then each captured expression, so no expression from
        // one use survives into the next.
        super.release();
        legalCaseDoc = null;
        debtDoc = null;
        defendantDocs = null;
        PbReadOnly = null;
        pbDoOnDocChange = null;
    }

    @Override
    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        if (legalCaseDoc != null) {
            bean.setValueExpression(LEGALCASEDOC_KEY, legalCaseDoc);
        }
        if (debtDoc != null) {
            bean.setValueExpression(DEBTDOC_KEY, debtDoc);
        }
        // The defendant list is bound as an expression, so the component sees the current list
        // each time it reads the attribute.
        if (defendantDocs != null) {
            bean.setValueExpression(DEFENDANTDOCS_KEY, defendantDocs);
        }
        if (PbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
        }
        // Stored as a plain property so the component can fetch the expression itself and invoke
        // it.
        if (pbDoOnDocChange != null) {
            bean.setProperty(PBDOONDOCCHANGE_KEY, pbDoOnDocChange);
        }
    }
}
