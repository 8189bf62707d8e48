/*
 * Acts as the JSP tag for a declarative component. The container passes each page attribute to a
 * setter as an unevaluated expression, setProperties then copies every non-null one onto the
 * component's FacesBean, and release clears them so the tag instance can be reused. getViewId
 * names the page fragment that supplies the component's content, and createComponent builds the
 * component object. Fourteen attributes are value expressions bound with setValueExpression, and
 * four are method expressions stored as plain property values with setProperty.
 */
package component;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.taglib.region.RichDeclarativeComponentTag;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class MainClientJudical04Tag extends RichDeclarativeComponentTag {
  /**
   * Each PropertyKey names the slot in the FacesBean that setProperties fills, and the string is
   * the name under which the attribute is stored. Any code reading an attribute by name must use
   * the same string. PbReadOnly is the only key here that starts with a capital letter, and its
   * setter setPbReadOnly keeps that spelling.
   */
  private static final PropertyKey PBREADONLY_KEY =
    PropertyKey.createPropertyKey("PbReadOnly");
  private static final PropertyKey CLIENT_KEY =
    PropertyKey.createPropertyKey("client");
  private static final PropertyKey DEBT_KEY =
    PropertyKey.createPropertyKey("debt");
  private static final PropertyKey RELATEDDOC_KEY =
    PropertyKey.createPropertyKey("relatedDoc");
  private static final PropertyKey JOBCONNECTOR_KEY =
    PropertyKey.createPropertyKey("jobConnector");
  private static final PropertyKey APPCONNECTOR_KEY =
    PropertyKey.createPropertyKey("appConnector");
  private static final PropertyKey SPOUSEDOC_KEY =
    PropertyKey.createPropertyKey("spouseDoc");
  private static final PropertyKey ROLEDOCS_KEY =
    PropertyKey.createPropertyKey("roleDocs");
  private static final PropertyKey SHOWPHOTO_KEY =
    PropertyKey.createPropertyKey("showPhoto");
  private static final PropertyKey SHOWINSURANCE_KEY =
    PropertyKey.createPropertyKey("showInsurance");
  private static final PropertyKey CANADDSCAN_KEY =
    PropertyKey.createPropertyKey("canAddScan");
  private static final PropertyKey AVAILABLEZALOG_KEY =
    PropertyKey.createPropertyKey("availableZalog");
  private static final PropertyKey RELATEDAPPPRODUCTCODE_KEY =
    PropertyKey.createPropertyKey("relatedAppProductCode");
  private static final PropertyKey RELATEDAPPPROGRAMCODE_KEY =
    PropertyKey.createPropertyKey("relatedAppProgramCode");
  private static final PropertyKey PBDOONCHANGEPROPERTY_KEY =
    PropertyKey.createPropertyKey("pbDoOnChangeProperty");
  private static final PropertyKey PBDOONCHANGEOTHERLOANS_KEY =
    PropertyKey.createPropertyKey("pbDoOnChangeOtherLoans");
  private static final PropertyKey PBDOONCHANGEFIELDFORSCORING_KEY =
    PropertyKey.createPropertyKey("pbDoOnChangeFieldForScoring");
  private static final PropertyKey PBDOONCHANGEINSURANCE_KEY =
    PropertyKey.createPropertyKey("pbDoOnChangeInsurance");

  /**
   * These hold tag-attribute values between the setter calls and setProperties. Each one stays
   * null when the page omits the attribute, and setProperties tests for that null.
   */
  private ValueExpression PbReadOnly;
  private ValueExpression client;
  private ValueExpression debt;
  private ValueExpression relatedDoc;
  private ValueExpression jobConnector;
  private ValueExpression appConnector;
  private ValueExpression spouseDoc;
  private ValueExpression roleDocs;
  private ValueExpression showPhoto;
  private ValueExpression showInsurance;
  private ValueExpression canAddScan;
  private ValueExpression availableZalog;
  private ValueExpression relatedAppProductCode;
  private ValueExpression relatedAppProgramCode;
  /**
   * Method expressions are kept apart from the value expressions because setProperties stores them
   * with setProperty rather than setValueExpression.
   */
  private MethodExpression pbDoOnChangeProperty;
  private MethodExpression pbDoOnChangeOtherLoans;
  private MethodExpression pbDoOnChangeFieldForScoring;
  private MethodExpression pbDoOnChangeInsurance;

  /**
   * This is the JSF component type string that the tag base class uses for this tag.
   */
  public String getComponentType() {
    return "component.MainClientJudical04ComponentType";
  }

  /**
   * This is the path of the page fragment that supplies the component's content. It lives under
   * the schema04 folder, while MainClientTag points at MainClient.jspx in the parent folder.
   */
  protected String getViewId() {
    return "/composites/clients/schema04/MainClientJudical04.jspx";
  }

  /**
   * A new component instance is built on every call, so nothing is shared between uses of the tag.
   */
  protected RichDeclarativeComponent createComponent() {
    return new MainClientJudical04Component();
  }

  /**
   * The expression is stored as passed, without being evaluated or checked, so a faulty expression
   * only shows up when the bean evaluates it later.
   */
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

  public void setJobConnector(ValueExpression jobConnector) {
    this.jobConnector = jobConnector;
  }

  public void setAppConnector(ValueExpression appConnector) {
    this.appConnector = appConnector;
  }

  public void setSpouseDoc(ValueExpression spouseDoc) {
    this.spouseDoc = spouseDoc;
  }

  public void setRoleDocs(ValueExpression roleDocs) {
    this.roleDocs = roleDocs;
  }

  public void setShowPhoto(ValueExpression showPhoto) {
    this.showPhoto = showPhoto;
  }

  public void setShowInsurance(ValueExpression showInsurance) {
    this.showInsurance = showInsurance;
  }

  public void setCanAddScan(ValueExpression canAddScan) {
    this.canAddScan = canAddScan;
  }

  public void setAvailableZalog(ValueExpression availableZalog) {
    this.availableZalog = availableZalog;
  }

  public void setRelatedAppProductCode(ValueExpression relatedAppProductCode) {
    this.relatedAppProductCode = relatedAppProductCode;
  }

  public void setRelatedAppProgramCode(ValueExpression relatedAppProgramCode) {
    this.relatedAppProgramCode = relatedAppProgramCode;
  }

  /**
   * Method-expression setters follow the same pattern. The expression is not invoked here, only
   * stored for setProperties.
   */
  public void setPbDoOnChangeProperty(MethodExpression pbDoOnChangeProperty) {
    this.pbDoOnChangeProperty = pbDoOnChangeProperty;
  }

  public void setPbDoOnChangeOtherLoans(MethodExpression pbDoOnChangeOtherLoans) {
    this.pbDoOnChangeOtherLoans = pbDoOnChangeOtherLoans;
  }

  public void setPbDoOnChangeFieldForScoring(MethodExpression pbDoOnChangeFieldForScoring) {
    this.pbDoOnChangeFieldForScoring = pbDoOnChangeFieldForScoring;
  }

  public void setPbDoOnChangeInsurance(MethodExpression pbDoOnChangeInsurance) {
    this.pbDoOnChangeInsurance = pbDoOnChangeInsurance;
  }

  /**
   * super.release() runs first, and then every field is nulled so a reused tag instance carries no
   * expression from one page into the next. Any new attribute field must also be cleared here, or
   * its old value would be applied to a page that never set it.
   */
  public void release() {
    super.release();
    this.PbReadOnly = null;
    this.client = null;
    this.debt = null;
    this.relatedDoc = null;
    this.jobConnector = null;
    this.appConnector = null;
    this.spouseDoc = null;
    this.roleDocs = null;
    this.showPhoto = null;
    this.showInsurance = null;
    this.canAddScan = null;
    this.availableZalog = null;
    this.relatedAppProductCode = null;
    this.relatedAppProgramCode = null;
    this.pbDoOnChangeProperty = null;
    this.pbDoOnChangeOtherLoans = null;
    this.pbDoOnChangeFieldForScoring = null;
    this.pbDoOnChangeInsurance = null;
  }

  /**
   * The parent's properties are copied first, then each attribute that was given. An omitted
   * attribute is skipped rather than written as null, so the bean keeps whatever it already holds
   * for that key. For example, a page that sets only client and showPhoto writes exactly two
   * entries, and the other sixteen keys stay untouched.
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
    if (this.jobConnector != null) {
      bean.setValueExpression(JOBCONNECTOR_KEY, this.jobConnector);
    }
    if (this.appConnector != null) {
      bean.setValueExpression(APPCONNECTOR_KEY, this.appConnector);
    }
    if (this.spouseDoc != null) {
      bean.setValueExpression(SPOUSEDOC_KEY, this.spouseDoc);
    }
    if (this.roleDocs != null) {
      bean.setValueExpression(ROLEDOCS_KEY, this.roleDocs);
    }
    if (this.showPhoto != null) {
      bean.setValueExpression(SHOWPHOTO_KEY, this.showPhoto);
    }
    if (this.showInsurance != null) {
      bean.setValueExpression(SHOWINSURANCE_KEY, this.showInsurance);
    }
    if (this.canAddScan != null) {
      bean.setValueExpression(CANADDSCAN_KEY, this.canAddScan);
    }
    if (this.availableZalog != null) {
      bean.setValueExpression(AVAILABLEZALOG_KEY, this.availableZalog);
    }
    if (this.relatedAppProductCode != null) {
      bean.setValueExpression(RELATEDAPPPRODUCTCODE_KEY,
                              this.relatedAppProductCode);
    }
    if (this.relatedAppProgramCode != null) {
      bean.setValueExpression(RELATEDAPPPROGRAMCODE_KEY,
                              this.relatedAppProgramCode);
    }
    // From here on, setProperty puts the MethodExpression object itself into the bean as an
    // ordinary property value rather than binding it as a value expression, so code reading these
    // keys gets an expression to invoke.
    if (this.pbDoOnChangeProperty != null) {
      bean.setProperty(PBDOONCHANGEPROPERTY_KEY, this.pbDoOnChangeProperty);
    }
    if (this.pbDoOnChangeOtherLoans != null) {
      bean.setProperty(PBDOONCHANGEOTHERLOANS_KEY, this.pbDoOnChangeOtherLoans);
    }
    if (this.pbDoOnChangeFieldForScoring != null) {
      bean.setProperty(PBDOONCHANGEFIELDFORSCORING_KEY,
                       this.pbDoOnChangeFieldForScoring);
    }
    if (this.pbDoOnChangeInsurance != null) {
      bean.setProperty(PBDOONCHANGEINSURANCE_KEY, this.pbDoOnChangeInsurance);
    }
  }
}
