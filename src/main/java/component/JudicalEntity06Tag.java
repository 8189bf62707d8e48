/*
 * JSP counterpart of JudicalEntity06Handler. It names the same .jspx view and creates the same
 * JudicalEntity06Component, so JSP and Facelets pages get the same fragment. Setters store the
 * tag's expressions, and setProperties copies the non-null ones into the component's FacesBean.
 * release clears all eight fields before the handler's next use. Five value expressions pass
 * through for later evaluation, and three method expressions are stored as property values that
 * the component's handle methods fetch and invoke.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalEntity06Tag extends RichDeclarativeComponentTag
{   
    /**
     * Key strings must equal the names JudicalEntity06Component reads from its attribute map, for
     * example onSaveBankAccounts here and in getOnSaveBankAccounts; otherwise a bound expression
     * never reaches its handler.
     */
    private static final PropertyKey PBREADONLY_KEY = 
    PropertyKey.createPropertyKey("PbReadOnly");
    private static final PropertyKey CLIENT_KEY = 
    PropertyKey.createPropertyKey("client");
    private static final PropertyKey RELATEDDOC_KEY = 
    PropertyKey.createPropertyKey("relatedDoc");
    private static final PropertyKey APPCONNECTOR_KEY = 
    PropertyKey.createPropertyKey("appConnector");
    private static final PropertyKey PAGENAVIGATIONHELPER_KEY = 
    PropertyKey.createPropertyKey("pageNavigationHelper");
    private static final PropertyKey ADDFILE_KEY = 
        PropertyKey.createPropertyKey("addFile");
    private static final PropertyKey ONSAVEREPRESENTATIVES_KEY = 
    PropertyKey.createPropertyKey("onSaveRepresentatives");
    private static final PropertyKey ONSAVEBANKACCOUNTS_KEY = 
    PropertyKey.createPropertyKey("onSaveBankAccounts");   private ValueExpression PbReadOnly;
    private ValueExpression client;
    private ValueExpression relatedDoc;
    private ValueExpression appConnector;
    /**
     * Value expression for the navigation helper, which the component later reads back as a
     * PageNavigationHelper through getPageNavigationHelper.
     */
    private ValueExpression pageNavigationHelper;
    private MethodExpression addFile;
    private MethodExpression onSaveRepresentatives;
    private MethodExpression onSaveBankAccounts;
    
    public JudicalEntity06Tag() {
        super();
    }

    public String getComponentType() {
        // The two literals concatenate to component.JudicalEntity06ComponentType.
        return "component.JudicalEntity06" +  "ComponentType";
    }

    protected String getViewId() {
        return "/composites/clients/schema06/JudicalEntity06.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        // Same class that JudicalEntity06Handler creates, so both tag paths produce one component
        // type.
        return new component.JudicalEntity06Component();
    }
    public void setPbReadOnly(ValueExpression PbReadOnly) {
        this.PbReadOnly = PbReadOnly;
    }
    public void setClient(ValueExpression client) {
        this.client = client;
    }
    public void setRelatedDoc(ValueExpression relatedDoc) {
        this.relatedDoc = relatedDoc;
    }
    public void setAppConnector(ValueExpression appConnector) {
        this.appConnector = appConnector;
    }
    public void setPageNavigationHelper(ValueExpression pageNavigationHelper) {
        this.pageNavigationHelper = pageNavigationHelper;
    }
    public void setAddFile(MethodExpression addFile) {
        this.addFile = addFile;
    }
    public void setOnSaveRepresentatives(MethodExpression onSaveRepresentatives) {
        this.onSaveRepresentatives = onSaveRepresentatives;
    }
    public void setOnSaveBankAccounts(MethodExpression onSaveBankAccounts) {
        this.onSaveBankAccounts = onSaveBankAccounts;
    }

    public void release() {
        // The superclass is released first, then all eight fields are nulled so nothing from one
        // tag use leaks into the next.
        super.release();
        PbReadOnly = null;
        client = null;
        relatedDoc = null;
        appConnector = null;
        pageNavigationHelper = null;
        addFile = null;
        onSaveRepresentatives = null;
        onSaveBankAccounts = null;
    }
    protected void setProperties(FacesBean bean) { 
        // Superclass properties go in first; then each expression the tag actually received is
        // added, and omitted attributes leave their keys untouched in the bean.
        super.setProperties(bean);
        if (PbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
        }
        if (client != null) {
            bean.setValueExpression(CLIENT_KEY, client);
        }
        if (relatedDoc != null) {
            bean.setValueExpression(RELATEDDOC_KEY, relatedDoc);
        }
        if (appConnector != null) {
            bean.setValueExpression(APPCONNECTOR_KEY, appConnector);
        }
        if (pageNavigationHelper != null) {
            bean.setValueExpression(PAGENAVIGATIONHELPER_KEY, pageNavigationHelper);
        }
        if (addFile != null) {
            // The method expressions use setProperty, so the bean keeps the expression object
            // itself, which the component's getAddFile and similar getters cast back to
            // MethodExpression.
            bean.setProperty(ADDFILE_KEY, addFile);
        }
        if (onSaveRepresentatives != null) {
            bean.setProperty(ONSAVEREPRESENTATIVES_KEY, onSaveRepresentatives);
        }
        if (onSaveBankAccounts != null) {
            bean.setProperty(ONSAVEBANKACCOUNTS_KEY, onSaveBankAccounts);
        }
    }
}
