/*
 * Binds the attributes of one JSP tag onto a declarative component that shows the
 * /composites/clients/JudicalEntity.jspx view. The JSP runtime sets the tag's expressions through
 * the setters. setProperties moves each non-null one onto the component's FacesBean, and release
 * empties the handler afterwards. Value attributes (PbReadOnly, client, relatedDoc, appConnector,
 * roleDocs) are stored as value expressions. The six callback attributes are stored as
 * MethodExpression objects the component can invoke.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class JudicalEntityTag extends RichDeclarativeComponentTag {
  /**
   * The string in each key is the bean property that receives the tag attribute of the same name,
   * and it must stay in step with the setter names below.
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
   * An expression stays null until its setter is called, and null fields are left off the bean.
   */
  private ValueExpression PbReadOnly;
  private ValueExpression client;
  private ValueExpression relatedDoc;
  private ValueExpression appConnector;
  private ValueExpression roleDocs;
  /**
   * Callback attributes are held as unevaluated method expressions and passed on as plain property
   * values.
   */
  private MethodExpression addFile;
  private MethodExpression onSaveRepresentatives;
  private MethodExpression onSaveBankAccounts;
  private MethodExpression onViewContragent;
  private MethodExpression onViewBankCorrespondent;
  private MethodExpression onViewPayment;


    public JudicalEntityTag() {
    }

  @Override
  public String getComponentType() {
    return "component.JudicalEntityComponentType";
  }

  @Override
  protected String getViewId() {
    // This path matches JudicalEntityHandler's VIEW_ID, and createComponent builds the same class
    // as that handler. A change of page or class needs to be made in both.
    return "/composites/clients/JudicalEntity.jspx";
  }

  @Override
  protected RichDeclarativeComponent createComponent() {
    return new JudicalEntityComponent();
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
    // The parent releases its own state first, then each expression is dropped, so nothing set for
    // one tag remains for the handler's next use.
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
    // The parent's properties go onto the bean before the eleven keys of this class.
    super.setProperties(bean);
    // A null field means the tag lacked that attribute, so nothing is written and the bean keeps
    // whatever it already holds under that key.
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
      // The method expression is stored as the property value itself, so reading it back yields
      // the expression for the component to invoke, not a result.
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
