/*
 * Connects the MainClient declarative component to JSP pages in the same way as
 * MainClientJudical04Tag. Setters capture the attribute expressions, setProperties copies the
 * non-null ones into the component's FacesBean, and release clears them for reuse. Nine attributes
 * are value expressions bound with setValueExpression, and six are method expressions stored with
 * setProperty. Compared with the schema04 tag, it adds pbAccessControlDoc and the addFile, onSave
 * and onView handlers, and it lacks spouseDoc, showInsurance, canAddScan, availableZalog and the
 * related-app code attributes.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MainClientTag extends RichDeclarativeComponentTag {
  /**
   * Each key has a matching field below. A key and its field have to be added together, copied in
   * setProperties and cleared in release, as every pair here is.
   */
  private static final PropertyKey PBREADONLY_KEY =
    PropertyKey.createPropertyKey("PbReadOnly");
  private static final PropertyKey CLIENT_KEY =
    PropertyKey.createPropertyKey("client");
  private static final PropertyKey DEBT_KEY =
    PropertyKey.createPropertyKey("debt");
  private static final PropertyKey RELATEDDOC_KEY =
    PropertyKey.createPropertyKey("relatedDoc");
  private static final PropertyKey PBACCESSCONTROLDOC_KEY =
    PropertyKey.createPropertyKey("pbAccessControlDoc");
  private static final PropertyKey JOBCONNECTOR_KEY =
    PropertyKey.createPropertyKey("jobConnector");
  private static final PropertyKey APPCONNECTOR_KEY =
    PropertyKey.createPropertyKey("appConnector");
  private static final PropertyKey ROLEDOCS_KEY =
    PropertyKey.createPropertyKey("roleDocs");
  private static final PropertyKey SHOWPHOTO_KEY =
    PropertyKey.createPropertyKey("showPhoto");
  private static final PropertyKey ADDFILE_KEY =
    PropertyKey.createPropertyKey("addFile");
  private static final PropertyKey ONSAVERELATIVES_KEY =
    PropertyKey.createPropertyKey("onSaveRelatives");
  private static final PropertyKey ONSAVEBANKACCOUNTS_KEY =
    PropertyKey.createPropertyKey("onSaveBankAccounts");
  private static final PropertyKey ONVIEWPAYMENT_KEY =
    PropertyKey.createPropertyKey("onViewPayment");
  private static final PropertyKey ONVIEWBANKCORRESPONDENT_KEY =
    PropertyKey.createPropertyKey("onViewBankCorrespondent");
  private static final PropertyKey ONVIEWCONTRAGENT_KEY =
    PropertyKey.createPropertyKey("onViewContragent");

  private ValueExpression PbReadOnly;
  private ValueExpression client;
  private ValueExpression debt;
  private ValueExpression relatedDoc;
  private ValueExpression pbAccessControlDoc;
  private ValueExpression jobConnector;
  private ValueExpression appConnector;
  private ValueExpression roleDocs;
  private ValueExpression showPhoto;
  private MethodExpression addFile;
  private MethodExpression onSaveRelatives;
  private MethodExpression onSaveBankAccounts;
  private MethodExpression onViewPayment;
  private MethodExpression onViewBankCorrespondent;
  private MethodExpression onViewContragent;

  /**
   * The type string and view path here lack the schema04 part used by the Judical04 tag. Each tag
   * has to return the pair that belongs to its own component.
   */
  public String getComponentType() {
    return "component.MainClientComponentType";
  }

  protected String getViewId() {
    return "/composites/clients/MainClient.jspx";
  }

  /**
   * A new MainClientComponent is returned on each call.
   */
  protected RichDeclarativeComponent createComponent() {
    return new MainClientComponent();
  }

  public void setPbReadOnly(ValueExpression PbReadOnly) {
    this.PbReadOnly = PbReadOnly;
  }

  public void setClient(ValueExpression client) {
    this.client = client;
  }

  public void setDebt(ValueExpression debt) {
    this.debt = debt;
  }

  public void setRelatedDoc(ValueExpression relatedDoc) {
    this.relatedDoc = relatedDoc;
  }

  public void setPbAccessControlDoc(ValueExpression pbAccessControlDoc) {
    this.pbAccessControlDoc = pbAccessControlDoc;
  }

  public void setJobConnector(ValueExpression jobConnector) {
    this.jobConnector = jobConnector;
  }

  public void setAppConnector(ValueExpression appConnector) {
    this.appConnector = appConnector;
  }

  public void setRoleDocs(ValueExpression roleDocs) {
    this.roleDocs = roleDocs;
  }

  public void setShowPhoto(ValueExpression showPhoto) {
    this.showPhoto = showPhoto;
  }

  /**
   * addFile is a method expression, so it reaches the bean through setProperty in setProperties.
   */
  public void setAddFile(MethodExpression addFile) {
    this.addFile = addFile;
  }

  public void setOnSaveRelatives(MethodExpression onSaveRelatives) {
    this.onSaveRelatives = onSaveRelatives;
  }

  public void setOnSaveBankAccounts(MethodExpression onSaveBankAccounts) {
    this.onSaveBankAccounts = onSaveBankAccounts;
  }

  public void setOnViewPayment(MethodExpression onViewPayment) {
    this.onViewPayment = onViewPayment;
  }

  public void setOnViewBankCorrespondent(MethodExpression onViewBankCorrespondent) {
    this.onViewBankCorrespondent = onViewBankCorrespondent;
  }

  public void setOnViewContragent(MethodExpression onViewContragent) {
    this.onViewContragent = onViewContragent;
  }

  /**
   * All fifteen fields are reset after super.release(). Leaving one out would let a reused tag
   * apply a stale expression to a page that never set that attribute.
   */
  public void release() {
    super.release();
    this.PbReadOnly = null;
    this.client = null;
    this.debt = null;
    this.relatedDoc = null;
    this.pbAccessControlDoc = null;
    this.jobConnector = null;
    this.appConnector = null;
    this.roleDocs = null;
    this.showPhoto = null;
    this.addFile = null;
    this.onSaveRelatives = null;
    this.onSaveBankAccounts = null;
    this.onViewPayment = null;
    this.onViewBankCorrespondent = null;
    this.onViewContragent = null;
  }

  /**
   * Each check writes its own key, so their order among themselves has no effect. For example,
   * with only client and onSaveRelatives set, the bean gets one value expression and one plain
   * property, and the other thirteen keys stay untouched.
   */
  protected void setProperties(FacesBean bean) {
    super.setProperties(bean);
    if (this.PbReadOnly != null) {
      bean.setValueExpression(PBREADONLY_KEY, this.PbReadOnly);
    }
    if (this.client != null) {
      bean.setValueExpression(CLIENT_KEY, this.client);
    }
    if (this.debt != null) {
      bean.setValueExpression(DEBT_KEY, this.debt);
    }
    if (this.relatedDoc != null) {
      bean.setValueExpression(RELATEDDOC_KEY, this.relatedDoc);
    }
    if (this.pbAccessControlDoc != null) {
      bean.setValueExpression(PBACCESSCONTROLDOC_KEY, this.pbAccessControlDoc);
    }
    if (this.jobConnector != null) {
      bean.setValueExpression(JOBCONNECTOR_KEY, this.jobConnector);
    }
    if (this.appConnector != null) {
      bean.setValueExpression(APPCONNECTOR_KEY, this.appConnector);
    }
    if (this.roleDocs != null) {
      bean.setValueExpression(ROLEDOCS_KEY, this.roleDocs);
    }
    if (this.showPhoto != null) {
      bean.setValueExpression(SHOWPHOTO_KEY, this.showPhoto);
    }
    // From here on, the stored objects are MethodExpressions put in as ordinary property values
    // rather than bound expressions.
    if (this.addFile != null) {
      bean.setProperty(ADDFILE_KEY, this.addFile);
    }
    if (this.onSaveRelatives != null) {
      bean.setProperty(ONSAVERELATIVES_KEY, this.onSaveRelatives);
    }
    if (this.onSaveBankAccounts != null) {
      bean.setProperty(ONSAVEBANKACCOUNTS_KEY, this.onSaveBankAccounts);
    }
    if (this.onViewPayment != null) {
      bean.setProperty(ONVIEWPAYMENT_KEY, this.onViewPayment);
    }
    if (this.onViewBankCorrespondent != null) {
      bean.setProperty(ONVIEWBANKCORRESPONDENT_KEY, this.onViewBankCorrespondent);
    }
    if (this.onViewContragent != null) {
      bean.setProperty(ONVIEWCONTRAGENT_KEY, this.onViewContragent);
    }
  }
}
