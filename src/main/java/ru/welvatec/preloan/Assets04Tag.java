package ru.welvatec.preloan;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/** JSP tag of the Assets04 component: the same view and attributes as its Facelets handler. */
public class Assets04Tag extends RichDeclarativeComponentTag {
    private static final PropertyKey DEBTOR_KEY = PropertyKey.createPropertyKey("debtor");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("pbReadOnly");
    private static final PropertyKey ONASSETSCHANGE_KEY = PropertyKey.createPropertyKey("onAssetsChange");

    private ValueExpression debtor;
    private ValueExpression pbReadOnly;
    private MethodExpression onAssetsChange;

    public String getComponentType() {
        return "ru.welvatec.preloan.Assets04ComponentType";
    }

    protected String getViewId() {
        return "/composites/preloan/schema04/Assets04.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new Assets04Component();
    }

    public void setDebtor(ValueExpression debtor) {
        this.debtor = debtor;
    }

    public void setPbReadOnly(ValueExpression pbReadOnly) {
        this.pbReadOnly = pbReadOnly;
    }

    public void setOnAssetsChange(MethodExpression onAssetsChange) {
        this.onAssetsChange = onAssetsChange;
    }

    public void release() {
        super.release();
        debtor = null;
        pbReadOnly = null;
        onAssetsChange = null;
    }

    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        if (debtor != null)
            bean.setValueExpression(DEBTOR_KEY, debtor);
        if (pbReadOnly != null)
            bean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
        if (onAssetsChange != null)
            bean.setProperty(ONASSETSCHANGE_KEY, onAssetsChange);
    }
}
