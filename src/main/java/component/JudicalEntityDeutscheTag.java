/*
 * Binds the attributes of one JSP tag onto a declarative component that shows the
 * /composites/clients/deutsche/JudicalEntityDeutsche.jspx view. The JSP runtime calls the setters
 * with the expressions written on the tag. setProperties then copies each non-null one into the
 * component's FacesBean under a matching PropertyKey, and release clears them all. Five attributes
 * arrive as value expressions and are stored on the bean as expressions. Six arrive as method
 * expressions and are stored as plain property values. The attribute set is the same as
 * JudicalEntityTag's, but the view, component type and component class differ.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalEntityDeutscheTag extends RichDeclarativeComponentTag {
  /**
   * Each key's string is the property name under which the matching tag attribute is stored on the
   * component's bean. If a key's string and the attribute name the component expects disagree, the
   * attribute ends up under the wrong name.
   */
  private static final PropertyKey PBREADONLY_KEY = 
    PropertyKey.createPropertyKey("PbReadOnly");
  private static final PropertyKey CLIENT_KEY = 
    PropertyKey.createPropertyKey("client");
  private static final PropertyKey RELATEDDOC_KEY = 
    PropertyKey.createPropertyKey("relatedDoc");
  private static final PropertyKey APPCONNECTOR_KEY = 
    PropertyKey.createPropertyKey("appConnector");
  private static final PropertyKey ROLEDOCS_KEY = 
    PropertyKey.createPropertyKey("roleDocs");
  private static final PropertyKey ADDFILE_KEY = 
    PropertyKey.createPropertyKey("addFile");
  private static final PropertyKey ONSAVEREPRESENTATIVES_KEY = 
    PropertyKey.createPropertyKey("onSaveRepresentatives");
  private static final PropertyKey ONSAVEBANKACCOUNTS_KEY = 
    PropertyKey.createPropertyKey("onSaveBankAccounts");
  private static final PropertyKey ONVIEWCONTRAGENT_KEY = 
    PropertyKey.createPropertyKey("onViewContragent");
  private static final PropertyKey ONVIEWBANKCORRESPONDENT_KEY = 
    PropertyKey.createPropertyKey("onViewBankCorrespondent");
  private static final PropertyKey ONVIEWPAYMENT_KEY = 
    PropertyKey.createPropertyKey("onViewPayment");

  /**
   * These fields hold the tag's expressions until setProperties runs, and setProperties skips any
   * field that is still null.
   */
  private ValueExpression PbReadOnly;
  private ValueExpression client;
  private ValueExpression relatedDoc;
  private ValueExpression appConnector;
  private ValueExpression roleDocs;
  /**
   * Method expressions are kept unevaluated here and are later handed to the bean as ordinary
   * property values rather than as value expressions.
   */
  private MethodExpression addFile;
  private MethodExpression onSaveRepresentatives;
  private MethodExpression onSaveBankAccounts;
  private MethodExpression onViewContragent;
  private MethodExpression onViewBankCorrespondent;
  private MethodExpression onViewPayment;

    public JudicalEntityDeutscheTag() {
    }

  @Override
  public String getComponentType() {
    return "component.JudicalEntityDeutscheComponentType";
  }

  @Override
  protected String getViewId() {
    // This fragment path differs from the one JudicalEntityTag and JudicalEntityHandler use.
    return "/composites/clients/deutsche/JudicalEntityDeutsche.jspx";
  }

  @Override
  protected RichDeclarativeComponent createComponent() {
    return new JudicalEntityDeutscheComponent();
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

  public void setRoleDocs(ValueExpression roleDocs) {
    this.roleDocs = roleDocs;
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

  public void setOnViewContragent(MethodExpression onViewContragent) {
    this.onViewContragent = onViewContragent;
  }

  public void setOnViewBankCorrespondent(MethodExpression onViewBankCorrespondent) {
    this.onViewBankCorrespondent = onViewBankCorrespondent;
  }

  public void setOnViewPayment(MethodExpression onViewPayment) {
    this.onViewPayment = onViewPayment;
  }

  @Override
  public void release() {
    // The parent's state is released first, then every expression field is nulled. As a result, a
    // later use of this handler carries nothing from an earlier tag unless the matching setter is
    // called again.
    super.release();
    PbReadOnly = null;
    client = null;
    relatedDoc = null;
    appConnector = null;
    roleDocs = null;
    addFile = null;
    onSaveRepresentatives = null;
    onSaveBankAccounts = null;
    onViewContragent = null;
    onViewBankCorrespondent = null;
    onViewPayment = null;
  }

  @Override
  protected void setProperties(FacesBean bean) {
    // Parent properties are written before this tag's own, so these eleven keys are set after
    // whatever the parent puts on the bean.
    super.setProperties(bean);
    // An attribute is copied only when its field is non-null, so an attribute missing from the tag
    // leaves the bean's entry for that key untouched.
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
    if (roleDocs != null) {
      bean.setValueExpression(ROLEDOCS_KEY, roleDocs);
    }
    if (addFile != null) {
      // setProperty stores the MethodExpression object itself, and it is returned as stored when
      // read. The component therefore gets the expression and decides when to invoke it, unlike
      // the value expressions above, which the bean evaluates.
      bean.setProperty(ADDFILE_KEY, addFile);
    }
    if (onSaveRepresentatives != null) {
      bean.setProperty(ONSAVEREPRESENTATIVES_KEY, onSaveRepresentatives);
    }
    if (onSaveBankAccounts != null) {
      bean.setProperty(ONSAVEBANKACCOUNTS_KEY, onSaveBankAccounts);
    }
    if (onViewContragent != null) {
      bean.setProperty(ONVIEWCONTRAGENT_KEY, onViewContragent);
    }
    if (onViewBankCorrespondent != null) {
      bean.setProperty(ONVIEWBANKCORRESPONDENT_KEY, onViewBankCorrespondent);
    }
    if (onViewPayment != null) {
      bean.setProperty(ONVIEWPAYMENT_KEY, onViewPayment);
    }
  }
}
