package ru.welvatec.preloan;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** JSP tag of the JudicalAssetPercents04 component: the same view and attributes as its Facelets handler. */
public class JudicalAssetPercents04Tag extends RichDeclarativeComponentTag {
    private static final PropertyKey DOCUMENT_KEY = PropertyKey.createPropertyKey("document");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("pbReadOnly");
    private static final PropertyKey PBDOONDOCCHANGE_KEY = PropertyKey.createPropertyKey("pbDoOnDocChange");

    private ValueExpression document;
    private ValueExpression pbReadOnly;
    private MethodExpression pbDoOnDocChange;

    public String getComponentType() {
        return "ru.welvatec.preloan.JudicalAssetPercents04ComponentType";
    }

    protected String getViewId() {
        return "/composites/preloan/schema04/JudicalAssetPercents04.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalAssetPercents04Component();
    }

    public void setDocument(ValueExpression document) {
        this.document = document;
    }

    public void setPbReadOnly(ValueExpression pbReadOnly) {
        this.pbReadOnly = pbReadOnly;
    }

    public void setPbDoOnDocChange(MethodExpression pbDoOnDocChange) {
        this.pbDoOnDocChange = pbDoOnDocChange;
    }

    public void release() {
        super.release();
        document = null;
        pbReadOnly = null;
        pbDoOnDocChange = null;
    }

    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        if (document != null)
            bean.setValueExpression(DOCUMENT_KEY, document);
        if (pbReadOnly != null)
            bean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
        if (pbDoOnDocChange != null)
            bean.setProperty(PBDOONDOCCHANGE_KEY, pbDoOnDocChange);
    }
}
