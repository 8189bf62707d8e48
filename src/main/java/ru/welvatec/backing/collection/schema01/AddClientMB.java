/*
 * Backs a page-flow step that adds clients to a debt and picks one of them. It keeps its state
 * mostly in pageFlowScope. The constructor reads the flow's flags and the debt. setStatusCode
 * mirrors the chosen status into statusId. The getters report which client was added or selected.
 * Filter callbacks drop two status codes from the list, as well as clients already on the debt.
 * Two validators reject values that are not above zero.
 */
package ru.welvatec.backing.collection.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.input.RichInputText;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.transport.PbTransportUtils;

public class AddClientMB extends PbAbstractWebBeanWithTransport  {
  private ABSUtils ejbAbs = PbTransportUtils.getEjb(ABSUtils.class);
  private CollectionGeneralLogic ejbColLLogic = PbTransportUtils.getEjb(CollectionGeneralLogic.class);
  private Boolean graphGeneration;
  private Date dateDog;
  private PbDocument debt;
  
  /**
   * NeedMainDebitor is unboxed here, so the flow must supply it. When it is true, the status is
   * preset to 0Zaem, which also fills statusId.
   */
  public AddClientMB() {
    if ((Boolean)JSFUtils.getELValue("#{pageFlowScope.NeedMainDebitor}", Boolean.class))
      setStatusCode("0Zaem");
    JSFUtils.setELValue("#{pageFlowScope.showHistoryButtons}", false);
    debt = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.debtToClientAdder}", PbDocument.class);
  }

  public Boolean getGraphGeneration() {
    // Computed once and cached: true only when the flow needs a main debtor and the ABS EJB
    // reports fake mode.
    if (graphGeneration == null) {
      graphGeneration = (Boolean)JSFUtils.getELValue("#{pageFlowScope.NeedMainDebitor}", Boolean.class) && ejbAbs.getFakeMode();
    }
    return graphGeneration;
  }
  
  String statusCode;

  /**
   * The code is kept here, and the matching ZAYAVSTAT glossary id goes to pageFlowScope.statusId.
   * A null code clears that id.
   */
  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
    if (statusCode == null)
      JSFUtils.setELValue("#{pageFlowScope.statusId}", null);
    else
      JSFUtils.setELValue("#{pageFlowScope.statusId}", ejbGloss.find("ZAYAVSTAT", statusCode).getId());
  }

  public String getStatusCode() {
    return statusCode;
  }

  /**
   * Status list callback: removes the 0Zaem and 4SBD entries through the iterator, so the list is
   * edited in place. The date and filter arguments are ignored.
   */
  public void filterAdditionallyStatus(List items, Date dat, String pbFilterParameter) {
    for(Iterator itr = items.iterator();itr.hasNext();) {
      Glossary item = (Glossary)itr.next();
      if ("0Zaem".equals(item.getCode()) || "4SBD".equals(item.getCode())) {
        itr.remove();
      }
    }
  }

  public Boolean getIsStatusFilled() {
    return statusCode != null;
  }

  public Boolean getIsPrivilegedUser() {
    return ejbMainSingleton.canViewHistoryButtons();
  }

  /**
   * Reading this has a side effect: an added client id is copied into clientId, so the new client
   * becomes the selected one.
   */
  public Boolean getWasClientAdded() {
    Long id = (Long)JSFUtils.getELValue("#{pageFlowScope.addedClientId}", Long.class);
    if (id != null)
      JSFUtils.setELValue("#{pageFlowScope.clientId}", id);
    return id != null;
  }

  public Boolean getIsClientSelected() {
    return JSFUtils.getELValue("#{pageFlowScope.clientId}", Long.class) != null;
  }

  /**
   * Clears the selection before leaving, so the caller sees no client chosen.
   */
  public String doCancel() {
    JSFUtils.setELValue("#{pageFlowScope.clientId}", null);
    return "back";
  }
  
  public void listenChange(ValueChangeEvent valueChangeEvent) {
    JSFUtils.setELValue("#{pageFlowScope.clientId}", valueChangeEvent.getNewValue());
  }

  public void validatePositive(FacesContext facesContext, UIComponent uIComponent, Object object) {
    BigDecimal val = (BigDecimal)object;
    String lab = ((RichInputText)uIComponent).getLabel();
    // compareTo returns below 1 for zero and negatives, so 0 is rejected and 0.01 passes. The
    // field label is put into the detail message.
    if (val.compareTo(BigDecimal.ZERO) < 1)
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Значение должно быть больше нуля", lab+" должно быть больше нуля"));
  }
  
  public void validatePositiveLong(FacesContext facesContext, UIComponent uIComponent, Object object) {
    // Only Long and Integer are accepted; any other value, null included, becomes -1 and is
    // rejected.
    Long val = new Long((object instanceof Long)?((Long)object).longValue():(object instanceof Integer)?(Integer)object:-1);
    String lab = ((RichInputText)uIComponent).getLabel();
    // For example, an Integer 3 becomes 3L and passes, while 0 or a String becomes a value below 1
    // and fails.
    if (val.compareTo(0L) < 1)
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Значение должно быть больше нуля", lab+" должно быть больше нуля"));
  }

  public Date getCurDat() {
    return PbUtils.setMaxTime(PbSystemData.getServerDate());
  }

  public void setDateDog(Date dateDog) {
    this.dateDog = dateDog;
  }

  public Date getDateDog() {
    return dateDog;
  }

public PbDocument getDebt() {
    return debt;
}

  public void excludeAddedClients(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
    // Ids of clients on the debt each time the list is drawn (a client just added is among them); the debt is
    // read again, as the card of a new debt passes it once made; with no debt the list stays empty.
    debt = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.debtToClientAdder}", PbDocument.class);
    List<Long> clientIds = new ArrayList<>();
    if (debt != null) {
      for(PbDocument client : ejbColLLogic.findClients(debt, null))
        clientIds.add(client.getId());
    }
    // Each list entry is cast to Long as a client id. With list 5, 7 and client 7 on the debt,
    // only 5 remains.
    for(Iterator itr = list.iterator();itr.hasNext();) {
      if (clientIds.contains((Long)itr.next()))
        itr.remove();
    }
  }
}
