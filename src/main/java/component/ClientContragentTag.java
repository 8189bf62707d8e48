/*
 * JSP tag for ClientContragentComponent. The setters capture four value expressions and three
 * method expressions from the tag's attributes. setProperties then copies each non-null one onto
 * the component's FacesBean, and release clears them all so the tag instance can be reused.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class ClientContragentTag extends RichDeclarativeComponentTag {

    /**
     * Key strings mirror the attribute names read by ClientContragentComponent; a mismatch makes
     * the component's getter return null.
     */
    private static final PropertyKey PBREADONLY_KEY = PropertyKey.createPropertyKey("PbReadOnly");
    private static final PropertyKey CLIENT_KEY = PropertyKey.createPropertyKey("client");
    private static final PropertyKey ROLEDOC_KEY = PropertyKey.createPropertyKey("roleDoc");
    private static final PropertyKey CLIENTBANKCORRROLEDOC_KEY = PropertyKey.createPropertyKey("clientBankCorrRoleDoc");
    private static final PropertyKey ONVIEWCLIENT_KEY = PropertyKey.createPropertyKey("onViewClient");
    private static final PropertyKey ONVIEWBANKCORRESPONDENT_KEY = PropertyKey.createPropertyKey("onViewBankCorrespondent");
    private static final PropertyKey ONVIEWPAYMENT_KEY = PropertyKey.createPropertyKey("onViewPayment");

    public String getComponentType() {
        return "component.ClientContragentComponentType";
    }

    protected String getViewId() {
        return "/composites/clients/ClientContragent.jspx";
    }

    protected RichDeclarativeComponent createComponent() {
        return new ClientContragentComponent();
    }

    private ValueExpression PbReadOnly;

    public void setPbReadOnly(ValueExpression PbReadOnly) {
        this.PbReadOnly = PbReadOnly;
    }

    private ValueExpression client;

    public void setClient(ValueExpression client) {
        this.client = client;
    }

    private ValueExpression roleDoc;

    public void setRoleDoc(ValueExpression roleDoc) {
        this.roleDoc = roleDoc;
    }

    private ValueExpression clientBankCorrRoleDoc;

    public void setClientBankCorrRoleDoc(ValueExpression clientBankCorrRoleDoc) {
        this.clientBankCorrRoleDoc = clientBankCorrRoleDoc;
    }

    /**
     * Callback attributes are held as MethodExpression rather than ValueExpression, because the
     * component invokes them instead of reading a value.
     */
    private MethodExpression onViewClient;

    public void setOnViewClient(MethodExpression onViewClient) {
        this.onViewClient = onViewClient;
    }

    private MethodExpression onViewBankCorrespondent;

    public void setOnViewBankCorrespondent(MethodExpression onViewBankCorrespondent) {
        this.onViewBankCorrespondent = onViewBankCorrespondent;
    }

    private MethodExpression onViewPayment;

    public void setOnViewPayment(MethodExpression onViewPayment) {
        this.onViewPayment = onViewPayment;
    }

    @Override
    public void release() {
        // Every field must be listed here as well as in setProperties, because a field missed here
        // could leak into the next use of the tag.
        super.release();
        PbReadOnly = null;
        client = null;
        roleDoc = null;
        clientBankCorrRoleDoc = null;
        onViewClient = null;
        onViewBankCorrespondent = null;
        onViewPayment = null;
    }

    @Override
    protected void setProperties(FacesBean bean) {
        // Parent properties are applied first, so this component's own keys are set on top of
        // them.
        super.setProperties(bean);
        if (PbReadOnly != null) {
            bean.setValueExpression(PBREADONLY_KEY, PbReadOnly);
        }
        // Document attributes stay as value expressions, so they are evaluated when the component
        // reads them and not when the tag runs.
        if (client != null) {
            bean.setValueExpression(CLIENT_KEY, client);
        }
        if (roleDoc != null) {
            bean.setValueExpression(ROLEDOC_KEY, roleDoc);
        }
        if (clientBankCorrRoleDoc != null) {
            bean.setValueExpression(CLIENTBANKCORRROLEDOC_KEY, clientBankCorrRoleDoc);
        }
        // Method expressions are stored with setProperty as plain values, so getOnViewClient on
        // the component gets the expression object itself and can invoke it.
        if (onViewClient != null) {
            bean.setProperty(ONVIEWCLIENT_KEY, onViewClient);
        }
        if (onViewBankCorrespondent != null) {
            bean.setProperty(ONVIEWBANKCORRESPONDENT_KEY, onViewBankCorrespondent);
        }
        if (onViewPayment != null) {
            bean.setProperty(ONVIEWPAYMENT_KEY, onViewPayment);
        }
    }
}
