/*
 * Backs a debts collection page whose table rows are keyed by "debtNum" and loaded through
 * listDebtsCollection with the bean's filter parameters. The filter starts with the server date at
 * both ends and the EXECUTIVE, LEGAL and SOFT state codes. When the page supplies state ids
 * through setStateCodesList, each data load first turns them into state codes and overwrites the
 * filter's codes. refresh checks the date range before reloading the model.
 */
package ru.welvatec.backing.collection.schema01;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.input.RichInputDate;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.DebtCollectionItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.DebtsCollectionSearchParameters;

public class DebtsCollectionMB extends PbAbstractWebBeanWithTransport {
  /**
   * Default state filter, and also the list that getExcludedStateCodes subtracts from the credit
   * type's states.
   */
  private static final String[] ALL_STATE_CODES = {"EXECUTIVE", "LEGAL", "SOFT"};
    
  private CollectionBrowse01 ejbBrowse = 
    (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);

  private RichInputDate bindingDatFromField;

  private PbTableModel<DebtCollectionItem> collectionModel;
  
  private List<Long> stateCodesList;

  private DebtsCollectionSearchParameters filterParams =
    new DebtsCollectionSearchParameters(PbSystemData.getServerDate(), 
                                        PbSystemData.getServerDate(), 
                                        ALL_STATE_CODES, null, 
                                        ejbDocType, ejbGloss); 
  
  private PbDocumentType debtType; 

  
  public DebtsCollectionMB() {
    collectionModel =
        new PbTableModel<DebtCollectionItem>("#{pageFlowScope.DebtsCollectionMB.collectionData}",
                                    getCollectionData(), "debtNum");
  }

  public PbTableModel<DebtCollectionItem> getCollectionModel() {
    return collectionModel;
  }

  public List<DebtCollectionItem> getCollectionData() {
    // A null list keeps whatever codes the filter already holds, initially the three defaults. An
    // empty list replaces them with an empty array.
    if (stateCodesList != null) {
      stateCodesToFilterParam(stateCodesList);
    }
    return ejbBrowse.listDebtsCollection(getFilterParams().getDatFrom(), getFilterParams().getDatTo(), 
        getFilterParams().getStateCodes(), getFilterParams().getSubDivisionId());
  }

  public DebtsCollectionSearchParameters getFilterParams() {
    return filterParams;
  }

  /**
   * Each id is resolved to its state and the state's code is collected in list order, so ids for
   * SOFT and LEGAL give the codes {"SOFT", "LEGAL"}.
   */
  public void stateCodesToFilterParam(List<Long> items) {
    List<String> statesList = new ArrayList<String>();
    for (Long item : items) {
        ejbDocType.findState(item);
        statesList.add(ejbDocType.findState(item).getCode());
    }
    getFilterParams().setStateCodes(statesList.toArray(new String[statesList.size()]));
  }  
  
  public List<Long> getStateCodesList() {
    return stateCodesList;
  }

  /**
   * state ids for the filter,
   *  null - not applied
   * */
  public void setStateCodesList(List<Long> stateCodesList) {
    this.stateCodesList = stateCodesList;
  }

  /**
   *  перезагрузить данные
   */
  public void refresh(ActionEvent actionEvent) {
    // The check applies only when a start date is set. For example, a start of the 10th and an end
    // of the 5th attaches an error to the start-date field and returns without refreshing.
    if ((getFilterParams().getDatFrom() != null) && getFilterParams().getDatFrom().after(getFilterParams().getDatTo())) {
      FacesMessage msg =
        new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректное сочетание дат",
                         "Дата начала интервала не должна превышать дату окончания интервала");
      FacesContext.getCurrentInstance().addMessage(bindingDatFromField.getClientId(), msg);
      return;
    }
    collectionModel.refresh();
  }
  
  /**
   * Тип документа - кредит
   */
  public PbDocumentType getDebtType() {
      if(debtType == null) {
          // Looked up once by the credit document code and cached for later calls.
          debtType = ejbDocType.find(PreloanConfig.DOC_CODE_CREDIT);
      }
      
      return debtType;
  }
  
  /**
   * True only for a strictly positive value; zero and negatives give false. proc must not be null.
   */
  public Boolean isBigDecimalIsPositive(BigDecimal proc) {
      return proc.signum() > 0;
  }
  
  /**
   * Lists the credit type's state codes other than the three default ones, each prefixed with ",
   * ". For example, extra states A and B give ", A, B", and no extra states give an empty string.
   */
  public String getExcludedStateCodes() {
      String ret = "";
      List<String> resultList = new ArrayList<String>();
      for(State state : ejbDocType.findAllStates(getDebtType().getId())) {
          resultList.add(state.getCode());
      }
      resultList.removeAll(Arrays.asList(ALL_STATE_CODES));
      for(String result : resultList) {
          ret = ret + ", " + result;
      }
      
      return ret;
  }
  
  public void setBindingDatFromField(RichInputDate bindingDatFromField) {
    this.bindingDatFromField = bindingDatFromField;
  }

  public RichInputDate getBindingDatFromField() {
    return bindingDatFromField;
  }
  
}
