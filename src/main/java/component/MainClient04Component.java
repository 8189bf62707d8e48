/*
 * Keeps a declarative component's attributes as entries of its attribute map, each reached through
 * a typed getter and setter. Five handle methods forward calls to method expressions that the
 * using page supplies. Each handle method first marks the component for a partial update through
 * the Trinidad RequestContext. It then fetches its method expression and, if one is bound, invokes
 * it with the current Faces EL context and the arguments it received. Those argument lists match
 * the parameter types MainClient04Handler registers for the same attribute names.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class MainClient04Component extends RichDeclarativeComponent {


  /**
   * Getters cast whatever the map holds under the name, so an absent attribute yields null and a
   * value of another type throws ClassCastException. Callers of the Boolean getters must therefore
   * allow for null rather than unboxing directly.
   */
  public Boolean getPbReadOnly() {
    return (Boolean)getAttributes().get("PbReadOnly");
  }

  public void setPbReadOnly(Boolean attr) {
    getAttributes().put("PbReadOnly", attr);
  }


  public PbDocument getClient() {
    return (PbDocument)getAttributes().get("client");
  }

  public void setClient(PbDocument attr) {
    getAttributes().put("client", attr);
  }


  public PbDocument getDebt() {
    return (PbDocument)getAttributes().get("debt");
  }

  public void setDebt(PbDocument attr) {
    getAttributes().put("debt", attr);
  }


  public PbDocument getRelatedDoc() {
    return (PbDocument)getAttributes().get("relatedDoc");
  }

  public void setRelatedDoc(PbDocument attr) {
    getAttributes().put("relatedDoc", attr);
  }


  public PbDocument getJobConnector() {
    return (PbDocument)getAttributes().get("jobConnector");
  }

  public void setJobConnector(PbDocument attr) {
    getAttributes().put("jobConnector", attr);
  }


  public PbDocument getAppConnector() {
    return (PbDocument)getAttributes().get("appConnector");
  }

  public void setAppConnector(PbDocument attr) {
    getAttributes().put("appConnector", attr);
  }


  /**
   * A raw List is returned, and its elements are not checked or cast here.
   */
  public List getRoleDocs() {
    return (List)getAttributes().get("roleDocs");
  }

  public void setRoleDocs(List attr) {
    getAttributes().put("roleDocs", attr);
  }


  public Boolean getShowPhoto() {
    return (Boolean)getAttributes().get("showPhoto");
  }

  public void setShowPhoto(Boolean attr) {
    getAttributes().put("showPhoto", attr);
  }


  public Boolean getShowInsurance() {
    return (Boolean)getAttributes().get("showInsurance");
  }

  public void setShowInsurance(Boolean attr) {
    getAttributes().put("showInsurance", attr);
  }


  public Boolean getCanAddScan() {
    return (Boolean)getAttributes().get("canAddScan");
  }

  public void setCanAddScan(Boolean attr) {
    getAttributes().put("canAddScan", attr);
  }


  public Boolean getCanDeleteScan() {
    return (Boolean)getAttributes().get("canDeleteScan");
  }

  public void setCanDeleteScan(Boolean attr) {
    getAttributes().put("canDeleteScan", attr);
  }

  public Boolean getAvailableZalog() {
    return (Boolean)getAttributes().get("availableZalog");
  }

  public void setAvailableZalog(Boolean attr) {
    getAttributes().put("availableZalog", attr);
  }


  /**
   * String attributes are read the same way, and an unset code comes back as null.
   */
  public String getRelatedAppProductCode() {
    return (String)getAttributes().get("relatedAppProductCode");
  }

  public void setRelatedAppProductCode(String attr) {
    getAttributes().put("relatedAppProductCode", attr);
  }


  public String getRelatedAppProgramCode() {
    return (String)getAttributes().get("relatedAppProgramCode");
  }

  public void setRelatedAppProgramCode(String attr) {
    getAttributes().put("relatedAppProgramCode", attr);
  }


  public Boolean getAmlMode() {
    return (Boolean)getAttributes().get("amlMode");
  }

  public void setAmlMode(Boolean attr) {
    getAttributes().put("amlMode", attr);
  }


  /**
   * Each method-expression getter returns null when the page bound nothing, and the matching
   * handle method checks for that before invoking.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public MethodExpression getPbDoOnChangeProperty() {
    return (MethodExpression)getAttributes().get("pbDoOnChangeProperty");
  }

  public void setPbDoOnChangeProperty(MethodExpression attr) {
    getAttributes().put("pbDoOnChangeProperty", attr);
  }


  @SuppressWarnings({"UnusedDeclaration"})
  public MethodExpression getPbDoOnChangeOtherLoans() {
    return (MethodExpression)getAttributes().get("pbDoOnChangeOtherLoans");
  }

  public void setPbDoOnChangeOtherLoans(MethodExpression attr) {
    getAttributes().put("pbDoOnChangeOtherLoans", attr);
  }


  @SuppressWarnings({"UnusedDeclaration"})
  public MethodExpression getPbDoOnChangeFieldForScoring() {
    return (MethodExpression)getAttributes().get("pbDoOnChangeFieldForScoring");
  }

  public void setPbDoOnChangeFieldForScoring(MethodExpression attr) {
    getAttributes().put("pbDoOnChangeFieldForScoring", attr);
  }


  @SuppressWarnings({"UnusedDeclaration"})
  public MethodExpression getPbDoOnChangeInsurance() {
    return (MethodExpression)getAttributes().get("pbDoOnChangeInsurance");
  }

  public void setPbDoOnChangeInsurance(MethodExpression attr) {
    getAttributes().put("pbDoOnChangeInsurance", attr);
  }

  @SuppressWarnings({"UnusedDeclaration"})
  public MethodExpression getOnAddClientDoc() {
    return (MethodExpression)getAttributes().get("onAddClientDoc");
  }

  public void setOnAddClientDoc(MethodExpression attr) {
    getAttributes().put("onAddClientDoc", attr);
  }


  public void handlePbDoOnChangeProperty() {
    // The update notification comes before the null check, so the component is marked for
    // re-rendering even when no method is bound or the invoked method throws.
    RequestContext.getCurrentInstance().partialUpdateNotify(this);
    MethodExpression me = getPbDoOnChangeProperty();
    if (me != null) {
      // An empty argument array fits the empty parameter list registered for this attribute in
      // MainClient04Handler.
      me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]);
    }
  }

  /**
   * This follows the same order as handlePbDoOnChangeProperty: notify, fetch, then invoke with no
   * arguments.
   */
  public void handlePbDoOnChangeOtherLoans() {
      RequestContext.getCurrentInstance().partialUpdateNotify(this);
      MethodExpression me = getPbDoOnChangeOtherLoans();
      if (me != null) {
        me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]);
      }
  }

  /**
   * The ValueChangeEvent is passed through unchanged as the only argument, matching the single
   * ValueChangeEvent parameter registered for this attribute.
   */
  public void handlePbDoOnChangeFieldForScoring(ValueChangeEvent event) {
    RequestContext.getCurrentInstance().partialUpdateNotify(this);
    MethodExpression me = getPbDoOnChangeFieldForScoring();
    if (me != null) {
      me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{event});
    }
  }

  /**
   * The insurance change is forwarded in the same way as the scoring field change, with the event
   * as the one argument.
   */
  public void handlePbDoOnChangeInsurance(ValueChangeEvent event) {
    RequestContext.getCurrentInstance().partialUpdateNotify(this);
    MethodExpression me = getPbDoOnChangeInsurance();
    if (me != null) {
      me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{event});
    }
  }

  /**
   * value is forwarded as it is, including null, to the method bound to onAddClientDoc, which is
   * registered to take one Boolean.
   */
  public void handleOnAddClientDoc(Boolean value) {
    RequestContext.getCurrentInstance().partialUpdateNotify(this);
    MethodExpression me = getOnAddClientDoc();
    if (me != null) {
      me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{value});
    }
  }
}
