/*
 * The JSP tag for the MultiMediaClient04 component. Its three setters capture the page's value
 * expressions, and setProperties binds each non-null one to the component's FacesBean under the
 * names that MultiMediaClient04Component uses in its typed accessors. release then clears them so
 * the tag can be reused.
 */
package component;

import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MultiMediaClient04Tag extends RichDeclarativeComponentTag {
    /**
     * These key strings must stay equal to the attribute names used in
     * MultiMediaClient04Component, or its accessors would work on different entries.
     */
    private static final PropertyKey PBMANAGEDBEAN_KEY = PropertyKey.createPropertyKey("pbManagedBean");
    private static final PropertyKey CLIENT_KEY = PropertyKey.createPropertyKey("client");
    private static final PropertyKey APPLICATION_KEY = PropertyKey.createPropertyKey("application");
    
    private ValueExpression pbManagedBean;
    private ValueExpression client;
    private ValueExpression application;

    public MultiMediaClient04Tag() {
    }

    public String getComponentType() {
        return "component.MultiMediaClient04ComponentType";
    }

    protected String getViewId() {
        return "/composites/clients/schema04/MultiMediaClient04.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new MultiMediaClient04Component();
    }
    
    public void setPbManagedBean(ValueExpression pbManagedBean) {
        this.pbManagedBean = pbManagedBean;
    }
    
    public void setClient(ValueExpression client) {
        this.client = client;
    }

    public void setApplication(ValueExpression application) {
        this.application = application;
    }

    public void release() {
        super.release();
        this.pbManagedBean = null;
        this.client = null;
        this.application = null;
    }

    /**
     * The values are bound as expressions and not evaluated here. An omitted attribute leaves its
     * key unset rather than writing null.
     */
    protected void setProperties(FacesBean bean) {
        super.setProperties(bean);
        if (pbManagedBean != null) {
            bean.setValueExpression(PBMANAGEDBEAN_KEY, this.pbManagedBean);
        }
        if (client != null) {
            bean.setValueExpression(CLIENT_KEY, this.client);
        }
        if (application != null) {
            bean.setValueExpression(APPLICATION_KEY, this.application);
        }
    }
}
