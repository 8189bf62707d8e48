/*
 * JSP tag for the JudicalEntityClient composite. The setters store the three attribute
 * expressions, setProperties copies the non-null ones into the component's FacesBean, and release
 * clears them. The view path and component class are the same as in JudicalEntityClientHandler.
 */
package ru.welvatec.composite;

import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalEntityClientTag extends RichDeclarativeComponentTag {
    /**
     * Key strings equal the attribute names JudicalEntityClientComponent reads.
     */
    private static final PropertyKey PBDOC_KEY =
        PropertyKey.createPropertyKey("pbDoc");
    private static final PropertyKey PBREADONLY_KEY =
        PropertyKey.createPropertyKey("pbReadOnly");
    private static final PropertyKey PBBACKINGBEAN_KEY =
        PropertyKey.createPropertyKey("pbBackingBean");
    private ValueExpression pbDoc;
    private ValueExpression pbReadOnly;
    private ValueExpression pbBackingBean;

    public String getComponentType() {
      return "ru.welvatec.composite.JudicalEntityClientComponentType";
    }

    protected String getViewId() {
      return "/composites/frontOffice/clients/JudicalEntityClient.jsf";
    }

    protected RichDeclarativeComponent createComponent() {
        return new JudicalEntityClientComponent();
    }

    public void setPbDoc(ValueExpression value) {
        pbDoc = value;
    }

    public void setPbReadOnly(ValueExpression value) {
        pbReadOnly = value;
    }

    public void setPbBackingBean(ValueExpression value) {
        pbBackingBean = value;
    }

    /**
     * The fields are cleared after super.release so a pooled tag instance does not reuse the
     * previous page's expressions.
     */
    public void release() {
        super.release();

        pbDoc = null;
        pbReadOnly = null;
        pbBackingBean = null;

    }

    /**
     * Each expression is stored unevaluated, so it is resolved when a component getter reads the
     * attribute. Attributes left off the tag are skipped.
     */
    protected void setProperties(FacesBean facesBean) {
        super.setProperties(facesBean);

        if (pbDoc != null) {
            facesBean.setValueExpression(PBDOC_KEY, pbDoc);
        }
        if (pbReadOnly != null) {
            facesBean.setValueExpression(PBREADONLY_KEY, pbReadOnly);
        }
        if (pbBackingBean != null) {
            facesBean.setValueExpression(PBBACKINGBEAN_KEY, pbBackingBean);
        }
    }
}
