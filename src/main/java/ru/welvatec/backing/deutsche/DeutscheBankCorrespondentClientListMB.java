/*
 * Backs the list screen for clients of correspondent banks and fintech companies, reusing the
 * inherited contragent list and overriding its data source, status dictionary, scoring code and
 * marks. Status changes write the new status, its time and the acting user to each selected row's
 * bank-correspondent client role document, and may reassign the responsible user on the client
 * before saving both. The status dropdown is narrowed to the transitions allowed from the single
 * status shared by all selected rows. The scoring dialog either recalculates scoring for the
 * clients found by the recalculation filter or exports their scoring details to a spreadsheet,
 * depending on the button pressed.
 */
package ru.welvatec.backing.deutsche;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.temporalEntity.AMLMarks;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;

public class DeutscheBankCorrespondentClientListMB extends DeutscheContragentListMB {

    public DeutscheBankCorrespondentClientListMB() {
        // сбрасываем признак показа среза
        showReports = false;
    }

    @Override
    public String getHeader() {
        return "Контроль клиентов Банков-корреспондентов и ФинТех компаний";
    }

    @Override
    public void onChangeStatus(DialogEvent event) {
        // Dialog inputs are read and reset before the outcome check, so a cancelled dialog also
        // leaves them empty for the next opening.
        String reason = comment;
        comment = null;
        Long newStatus = status;
        status = null;
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            // Status data goes to the role document, not to the client document; both are passed
            // to saveContragent below.
            List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();

            for (AMLContragentItem item : selectedItems) {
                PbDocument doc = item.getDoc();
                PbDocument docBankCorrClientRole = item.getDocBankCorrClientRole();

                // задаем statusField
                // Присвоенный статус
                ejbDoc.putFieldValue(docBankCorrClientRole, "AMLCheckStatus", newStatus);
                // Дата и время присвоения статуса
                ejbDoc.putFieldValue(docBankCorrClientRole, "AMLStatusDateTime", PbSystemData.getServerTime());
                // пользователь присвоения статуса
                ejbDoc.putFieldValue(docBankCorrClientRole, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());

                /// ! внимание обновляем жадно - только если нет фиксации ответственного
                if (!Boolean.TRUE.equals(doc.obtainLogicalField("AMLFixedResponsible")))
                    // Ответственный - только если нет фиксированной записи
                    ejbDoc.putFieldValue(doc, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());

                // сохраняем контрагента с причиной смены статуса
                ejbSupport.saveContragent(doc, null, null, docBankCorrClientRole, reason);
            }
            // Reloads the table only after an OK, once every selected row has been saved.
            getModel().refresh();
        }
    }

    @Override
    public void filterStatus(List items, Date dat, String pbFilterParameter) {

        // определим, все ли выбранные записи в допустимом статусе
        // создаем множество статусов
        Set<String> selectedStates = new HashSet<String>();
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument docBankCorrClientRole = item.getDocBankCorrClientRole();

            // Rows without a status add null, which counts as a distinct status in the set.
            if (docBankCorrClientRole.obtainDictField("AMLCheckStatus") != null)
                selectedStates.add(ejbGloss.find(docBankCorrClientRole.obtainDictField("AMLCheckStatus"), null).getCode());
            else
                selectedStates.add(null);
        }
        // Example: two rows in status A give one entry and the list is filtered from A; rows in A
        // and with no status give two entries, and an empty selection gives none, so in both cases
        // every option is removed.
        if (selectedStates.size() > 1 || selectedStates.size() < 1) {
            // Если более одного статуса или ни одного - очищаем список статусов
            //врежем все
            items.clear();
        } else {
            // The single code may be null when none of the selected rows has a status yet.
            String originalContagentStatus = selectedStates.iterator().next();
            Set<String> possibleNextStates = ejbAMLSupport.getPossibleContragentNextStatusCodes(originalContagentStatus);
            filterGlossaryStatusItems(items, originalContagentStatus, possibleNextStates);
        }
    }

    @Override
    public void onCalcScoring(DialogEvent dialogEvent) {
        // находим список объектов для расчета скоринга
        List<AMLContragentItem> listItemToCalc = ejbAMLSupport.findDeutscheBankCorrespondentClient(filterRecalcParams);
        // Uses filterRecalcParams, the recalculation filter, not the list filter used by getData.
        if (listItemToCalc.size() == 0) {
            // если не нашли ни одного объекта - пишем сообщение
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Не найдено клиентов, соответствующих условию",
                    "Не найдено клиентов, соответствующих условию");
            JSFUtils.addMessage(null, msg);
        } else {
            // иначе получаем документы
            List<PbDocument> listClientToCalc = obtainDocumentsFromItemList(listItemToCalc);
            // Loads the document fields in one call before they are handed to scoring or to the
            // report.
            ejbDoc.obtainFields(listClientToCalc,null);
            try {
                // btnName decides the action; any other value does nothing after the fields are
                // loaded.
                if ("btnCalc".equals(btnName)){
                    ejbAMLLogic.initCalcBankCorrespondentClientScoring(listClientToCalc, ejbMainSingleton.obtainCurrentUserId(), null);
                    doRefresh();
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Скоринг пересчитан",
                            "Скоринг пересчитан. Количество клиентов: "+listClientToCalc.size());
                    JSFUtils.addMessage(null, msg);
                } else if ("btnRep".equals(btnName)) {
                    Object reportData = ejbReportHelper.getAMLScoringDetails().obtainReportData(listClientToCalc);
                    ReportHelperWeb.addReportJXLS("AMLScoringDetails", "AMLScoringDetails.xlsx", reportData);
                }
            } catch (Exception ex) {
                // Any failure is logged and the calculation popup is cancelled; no message is
                // added to the page here.
                JSFUtils.logError(ex);
                cntrCalcPopUp.cancel();
            }

        }

    }

    @Override
    public List<AMLContragentItem> getData() {
        return ejbAMLSupport.findDeutscheBankCorrespondentClient(filterParams);
    }

    @Override
    public Boolean getSaveScoringDetails() {
        return ejbAMLLogic.obtainSaveBankCorrespondentClientScoringResultDocs();
    }

    @Override
    protected String obtainScoringCode() {
        return "CalcClientBankCorrespondentScoring";
    }

    @Override
    public String getStatusGlossCode() {
        return "AMLBankCorrClientCheckStatus";
    }

    @Override
    public Boolean getShowSizeAndIncome() {
        return true;
    }

    @Override
    public List<SelectItem> getListAmlMarks() {
        // Built once on the first call and reused; the list holds three marks in a fixed order.
        if (listAmlMarks == null) {
            listAmlMarks = new ArrayList<SelectItem>();
            listAmlMarks.add(new SelectItem(AMLMarks.RESPECTABLE, AMLMarks.RESPECTABLE.getVisibleValue()));
            listAmlMarks.add(new SelectItem(AMLMarks.ACTIVEMONITORING, AMLMarks.ACTIVEMONITORING.getVisibleValue()));
            listAmlMarks.add(new SelectItem(AMLMarks.SUSPICIOUS, AMLMarks.SUSPICIOUS.getVisibleValue()));
        }
        return listAmlMarks;
    }

    @Override
    protected String obtainEditOldOutcome() {
        // ClientContragent documents go to the contragent edit outcome, all others to the client
        // one; getSelectedDoc must not return null here.
        return getSelectedDoc().typeEquals("ClientContragent") ? "editContragent" : "editClient";
    }

    @Override
    protected String obtainViewOldOutcome() {
        // Same type rule as the edit outcome, choosing between the view pages.
        return getSelectedDoc().typeEquals("ClientContragent") ? "viewContragent" : "viewClient";
    }

}
