/*
 * Backs a client list screen. getData copies the screen's filter choices (NKO type checkboxes,
 * bank risk level and criteria, KYC status, priority) into the inherited filterParams and asks the
 * AML support bean for Deutsche contragents. onChangeStatus applies a check status confirmed in a
 * dialog to every selected row and saves each client through the collection support bean.
 * filterKycStatus narrows a list of KYC status options to the moves allowed from the one status
 * shared by all selected rows, using getPossibleContragentNextKycStatusCodes. Both actions read
 * the selection from the inherited table model when they are called.
 */
package ru.welvatec.backing.deutsche;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.model.SelectItem;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

public class DeutscheClientListMB extends DeutscheContragentListMB {
    
    /**
     * These constants are both the values of the NKO select items and the tokens getData searches
     * for in nkoTypes, so any change must keep both uses in step.
     */
    private static final String NKO_RUSSIAN = "Russian";
    private static final String NKO_FOREIGN = "Foreign";
    
    private List<String> nkoTypes;//Список типов НКО
    private List<SelectItem> nkoTypeItems;
    
    /**
     * Bound from the page; getData passes these to filterParams as they are, including null when
     * nothing was set.
     */
    private List<Long> bankRiskLevelId;
    private String bankRiskCriteria;
    private List<Long> kycCheckStatusId;
    private List<Long> priorityId;
    
    private ColMBSupport01 ejbColSupport;

    public DeutscheClientListMB() {
        // Looked up once per bean instance; onChangeStatus uses it to save each changed client.
        ejbColSupport = (ColMBSupport01) PbUtils.lookupEjb(ColMBSupport01.class);
        showReports = false;
    }
    
    @Override
    public List<AMLContragentItem> getData() {
        // Always TRUE here, because getIsClientsBrowse is overridden to return it.
        filterParams.setSearchClients(getIsClientsBrowse());
        // Each NKO flag is true only if its constant was checked. An untouched page gives an empty
        // list from getNkoTypes, so both flags become false rather than failing on null.
        filterParams.setRussianNKO(getNkoTypes().contains(NKO_RUSSIAN));
        filterParams.setForeignNKO(getNkoTypes().contains(NKO_FOREIGN));
        filterParams.setListClientActivityStatus(getClientActivityStatuses());
        
        filterParams.setBankRiskLevelId(getBankRiskLevelId());
        filterParams.setBankRiskCriteria(getBankRiskCriteria());
        filterParams.setKycCheckStatusId(getKycCheckStatusId());
        filterParams.setPriorityId(getPriorityId());
        
        return ejbAMLSupport.findContragentsDeutsche(filterParams);
    }

    @Override
    public Boolean getIsClientsBrowse() {
        return Boolean.TRUE;
    }
    
    @Override
    public String getStatusGlossCode() {
        return "AMLClientCheckStatus";
    }

    @Override
    protected String obtainScoringCode() {
        return "CalcClientScoring";
    }
    
    @Override
    public String getHeader() {
        return "Клиенты";        
    }
    
    public List<String> getNkoTypes() {
        // Created lazily so getData can call contains before the page ever binds a value.
        if (nkoTypes == null) {
            nkoTypes = new ArrayList<String>();
        }
        return nkoTypes;
    }
    
    public void setNkoTypes(List<String> nkoTypes) {
        this.nkoTypes = nkoTypes;
    }

    public List<SelectItem> getNkoTypeItems() {
        // Built once per bean; the item values are the NKO constants that getData looks for.
        if (nkoTypeItems == null) {
            nkoTypeItems = new ArrayList<SelectItem>();
            nkoTypeItems.add(new SelectItem(NKO_RUSSIAN, "Принадлежит к Российским НКО"));
            nkoTypeItems.add(new SelectItem(NKO_FOREIGN, "Принадлежит к филиалам иностранных НКО"));
        }
        return nkoTypeItems;
    }
    
    public List<Long> getBankRiskLevelId() {
        return bankRiskLevelId;
    }

    public void setBankRiskLevelId(List<Long> bankRiskLevelId) {
        this.bankRiskLevelId = bankRiskLevelId;
    }

    public String getBankRiskCriteria() {
        return bankRiskCriteria;
    }

    public void setBankRiskCriteria(String bankRiskCriteria) {
        this.bankRiskCriteria = bankRiskCriteria;
    }

    public List<Long> getKycCheckStatusId() {
        return kycCheckStatusId;
    }

    public void setKycCheckStatusId(List<Long> kycCheckStatusId) {
        this.kycCheckStatusId = kycCheckStatusId;
    }

    public List<Long> getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(List<Long> priorityId) {
        this.priorityId = priorityId;
    }
    
    private void fillSelectItemsByGlossary(List<SelectItem> selectItems, String dictCode, SelectItem... selectItemsAdditional) {
        // Adds one item per glossary entry active on the server date, with the entry id as value
        // and its visible text as label. Any extra items are appended after them, so they always
        // come last.
        for (Glossary item : ejbGloss.findAllActive(dictCode, PbSystemData.getServerDate())) {
            selectItems.add(new SelectItem(item.getId(), item.getVisibleValue()));
        }
        if (selectItemsAdditional.length > 0) {
            selectItems.addAll(Arrays.asList(selectItemsAdditional));
        }
    }
    
    /**
     * Определяет CSS-стиль приоритета для отображения в таблице клиентов
     * @param priority Приоритет
     * @return CSS-стиль
     */
    public String obtainDeutschePriorityStyle(Glossary priority) {
        if (priority == null) {
            return "";
        }
        // The style is found in two steps. The priority's Color field holds the id of another
        // glossary entry, and that entry's StyleCSS field is the returned style. It returns an
        // empty string when the priority is null or has no Color.
        if (priority.obtainAddFieldValue("Color") != null) {
            return (String) ejbGloss.find((Long) priority.obtainAddFieldValue("Color")).obtainAddFieldValue("StyleCSS");
        }
        return "";
    }
        
    @Override
    public void onChangeStatus(DialogEvent event) {
        // The dialog's comment and status are read and cleared before the outcome is checked, so a
        // cancel also discards what was entered.
        String reason = comment;
        comment = null;
        Long newStatus = status;
        status = null;
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            // Every selected row gets the same status, time and user before it is saved.
            List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
            for (AMLContragentItem item : selectedItems) {
                PbDocument doc = item.getDoc();
                // Меняем статус
                ejbDoc.putFieldValue(doc, "AMLCheckStatus", newStatus);
                ejbDoc.putFieldValue(doc, "AMLStatusDateTime", PbSystemData.getServerTime());
                ejbDoc.putFieldValue(doc, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());
                //Автоматически делаем пользователя ответственным, если ответственный не зафиксирован
                if (!Boolean.TRUE.equals(doc.obtainLogicalField("AMLFixedResponsible"))) {
                    ejbDoc.putFieldValue(doc, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
                }
                // Сохраняем клиента с указанием причины смены статуса
                ejbColSupport.saveClient(doc, null, null, true, reason, null);
            }
            // Refreshed once after all saves so the table shows the new statuses. Nothing is
            // refreshed on cancel.
            getModel().refresh();
        }
    }

    /**
     * Метод ограничения возможных статусов проверки у КО
     * @param items                 Коллекция статусов
     * @param dat                   Дата, на которую актуальны статусы
     * @param pbFilterParameter     Параметр фильтрации
     * 
     * @see #getFilterKycStatusParameter()          Метод определения значения параметра фильтрации
     * @see #getPossibleContragentNextKycStatusCodes(java.lang.String)   Метод определения возможных статусов по текущему статусу
     * @see #filterGlossaryStatusItems   Метод фильтрации статусов
     */
    public void filterKycStatus(List items, Date dat, String pbFilterParameter) {
        // Берем статусы проверки у выбранных клиентов
        Set<String> selectedStates = new HashSet<String>();
        // Distinct KYC codes of the selected rows are collected. Rows without a status add null,
        // which the HashSet keeps as one more distinct value.
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            if (doc.obtainDictField("KYCCheckStatus") != null) {
                selectedStates.add(ejbGloss.find(doc.obtainDictField("KYCCheckStatus"), null).getCode());
            } else {
                selectedStates.add(null);
            }
        }

        // For example, rows with CheckRequired and with no status give size 2, and no selection
        // gives size 0; either way no option is offered. Only when all rows share one code, null
        // included, is the list filtered.
        if (selectedStates.size() != 1) {
            items.clear();
        } else {
            String originalContagentStatus = selectedStates.iterator().next();
            Set<String> possibleNextStates = getPossibleContragentNextKycStatusCodes(originalContagentStatus);
            filterGlossaryStatusItems(items, originalContagentStatus, possibleNextStates);
        }
    }
    
    /**
     * Параметр фильтрации статусов проверки у КО
     * @return Формируется из кодов приоритетов выбранных клиентов
     */
    public String getFilterKycStatusParameter() {
        StringBuilder ret = new StringBuilder();
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            // Codes are joined in selection order with no separator, and "null" stands for a row
            // without priority. For example, two rows with codes A and none give "Anull".
            ret.append(item.getPriorityId() == null ? "null" : item.getPriorityId().getCode());
        }
        return ret.toString();
    }

    /**
     * Определение возможных переходов из статуса проверки у клиента в другой статус
     * @param currentStatusCode Код текущего статуса КО
     * @return Набор статусов, в которые возможно перейти
     */
    public Set<String> getPossibleContragentNextKycStatusCodes(String currentStatusCode) {
        Set<String> ret = new HashSet<String>();
        // Only two moves exist: CheckRequired to CheckProcessing and CheckProcessing to
        // CheckFinished. Any other code, or null, returns an empty set, so filterKycStatus then
        // passes an empty set of next states.
        if (currentStatusCode != null) {
            switch (currentStatusCode) {
                case "CheckRequired":
                    ret.add("CheckProcessing");
                    break;
                case "CheckProcessing":
                    ret.add("CheckFinished");
                    break;
            }
        }
        return ret;
    }

}
