/*
 * JSP tag for Client01Component: the attribute setters capture value expressions, setProperties
 * copies the non-null ones onto the component's FacesBean, and release clears them so the tag
 * instance can be reused.
 */
package component;

import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class Client01Tag extends RichDeclarativeComponentTag {

    /**
     * Key names must match the attribute keys used in Client01Component, including the capital P
     * in PbReadOnly, or the bound values land under a different key.
     */
    private static final PropertyKey DOC_KEY = PropertyKey.createPropertyKey("doc");
    private static final PropertyKey SHOWPHOTO_KEY = PropertyKey.createPropertyKey("showPhoto");
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("PbReadOnly");

    public String getComponentType() {
        return "component.Client01ComponentType";
    }

    protected String getViewId() {
        return "/composites/preloan/schema01/Client01.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new Client01Component();
    }

    private ValueExpression doc;

    public void setDoc(ValueExpression doc) {
        this.doc = doc;
    }

    private ValueExpression showPhoto;

    public void setShowPhoto(ValueExpression showPhoto) {
        this.showPhoto = showPhoto;
    }

    private ValueExpression PbReadOnly;

    public void setPbReadOnly(ValueExpression PbReadOnly) {
        this.PbReadOnly = PbReadOnly;
    }

    @Override
    public void release() {
        // Clears the captured expressions after the parent reset so a pooled tag does not carry
        // them into its next use.
        super.release();
        doc = null;
        showPhoto = null;
        PbReadOnly = null;
    }

    @Override
    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        // Unset attributes are skipped, which leaves whatever the bean already holds for that key.
        if (doc != null) {
            bean.setValueExpression(DOC_KEY,doc);
        }
        if (showPhoto != null) {
            bean.setValueExpression(SHOWPHOTO_KEY,showPhoto);
        }
        if (PbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY,PbReadOnly);
        }
    }
}
