package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.transport.PbTransportUtils;

public class ApplicationEdit04MB extends ApplicationEdit03MB {
    private RichDeclarativeComponent controlSumMax;
    private RichPopup cntrPopChStatus;

    private Boolean needReCalcSumMaxLoan;

    private Boolean canChangeClientStatusSozaem;
    private Boolean canChangeClientStatusPoruch;

    private Boolean wasElc;
    private Boolean wasApproved;

    private List<PbDocument> listElcDecisionScan;
    private List<PbDocument> listElcZalogScan;
    private List<PbDocument> listElcVotingScan;

    private List<PbDocumentLog> listElcDoneMove;
    private List<PbDocumentLog> listElcDoneBothMove;

    private List<PbDocumentLog> listApprovedMove;

    private PreLoanCalcResults calcResult;
    private PreLoanCalcResults calcResultFourYears;

    private void updateMaxSumAndPrcStav() {
        try {
            // PrcStav is computed first because both loan calculations below read it from the
            // application.
            calcPrcStav();
            PreLoanAbstractCalcEnteredData preCalcData = obtainCalcData();
            calcResult = ejbLogic.calcLoanParameters(preCalcData, (BigDecimal) application.obtainFieldValue("PrcStav"));
            // When the four-year view is off, calcResultFourYears keeps whatever it held before.
            if (this.getCanViewCalcForFourYears()) {
                PreLoanAbstractCalcEnteredData preCalcDataFourYears = obtainCalcData();
                preCalcDataFourYears.setTermLoan(48);
                calcResultFourYears =
                    ejbLogic.calcLoanParameters(preCalcDataFourYears, (BigDecimal) application.obtainFieldValue("PrcStav"));
            }
            BigDecimal maxLoan = calcResult.getMaxLoan();
            ejbDoc.putFieldValue(application, "SumMax", maxLoan);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumMax);
            refreshControlPrcStav();
            formBorders(false);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public Boolean getShowMaxPayment() {
        return application.getState().getCode().contains("APPROVED") ||
            application.getState().getCode().contains("UNDERWRIGHTPDN") ||
            application.getState().getCode().equals("INFORMED") ||
            application.getState().getCode().equals("INFORMEDCARDWAIT") ||
            application.getState().getCode().equals("FINISHED") ||
            application.getState().getCode().contains("UNDERWRIGHT");
    }

    public String getMaxPayment() {
        prepareCalcResult();
        // Rounds to kopecks, half up: 12345.675 gives "12345.68". toPlainString keeps large sums
        // out of exponent form.
        return calcResult.getMaxPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public String getMaxPaymentFourYears() {
        prepareCalcResultFourYears();
        return calcResultFourYears.getMaxPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public String getTotalPayment() {
        prepareCalcResult();
        return calcResult.getTotalPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void prepareCalcResult() {
        if (calcResult == null){
            prepareCalcResultActions();
        }
    }

    private void prepareCalcResultFourYears() {
        if (calcResultFourYears == null){
            prepareCalcResultActions();
        }
    }

    private void prepareCalcResultActions() {
        // The flag is raised only for this call and then set to getCanViewSumMax(), not back to
        // the value it held before.
        setNeedReCalcSumMaxLoan(true);
        doChangeFieldForScoring(null);
        setNeedReCalcSumMaxLoan(getCanViewSumMax());
    }

    @Override
    public String getSumBorders() {
        if (sumBorders == null) {
            formBorders(false);
        }
        // The payment suffix is added only in states where getShowMaxPayment() is true; otherwise
        // the borders are returned as they are.
        return
            getShowMaxPayment() ?
            sumBorders + " (Ориентировочный ежемесячный платеж: " + getMaxPayment() +
            (getIsProgramIpoteka() ? "; Общая сумма ОД и % за весь срок: " + getTotalPayment() : "") +
            (getNeedShowCalcForFourYears() ? "; Платеж из расчета срока 48 месяцев: " + getMaxPaymentFourYears() : "") +
            ")" :
                sumBorders;
    }

    private PreLoanAbstractCalcEnteredData obtainCalcData(){
        return ejbLogic.formEnteredData(mainApplicant, obtainClientDebtorRole(mainApplicant.getId()), obtainClientAppConnector(mainApplicant.getId()),
                application, docZalog, obtainListCoApplicantDocuments(), obtainListClientsRoles(), obtainListClientsConnectors(), getKredProgram());
    }

    public void doChangeOtherLoans() {
        if (getNeedReCalcSumMaxLoan()) {
            try {
                PreLoanAbstractCalcEnteredData preCalcData = obtainCalcData();
                // The rate has to be in place before obtainSumMaxLoan reads PrcStav.
                calcPrcStav(preCalcData);

                BigDecimal maxLoan = ejbLogic.obtainSumMaxLoan(preCalcData, (BigDecimal) application.obtainFieldValue("PrcStav"));
                ejbDoc.putFieldValue(application, "SumMax", maxLoan);
                doSave();
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена", "Заявка сохранена"));
                // Clearing the cached flag makes the next read compute it again after the save.
                canViewSumMax = null;
                AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumMax);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении.","Ошибка при сохранении. ", ex);
            }
        } else {
            try {
                doSave();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении.","Ошибка при сохранении. ", ex);
            }
        }
    }

    public void setNeedReCalcSumMaxLoan(Boolean needReCalcSumMaxLoan) {
        this.needReCalcSumMaxLoan = needReCalcSumMaxLoan;
    }

    public Boolean getNeedReCalcSumMaxLoan() {
        // The flag defaults on first read to getCanViewSumMax().
        if (needReCalcSumMaxLoan == null)
            needReCalcSumMaxLoan = getCanViewSumMax();
        return needReCalcSumMaxLoan;
    }

    @Override
    public void listenAddClient(DialogEvent dialogEvent) {
        super.listenAddClient(dialogEvent);
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            // The recalculation runs only after the parent has applied the confirmed change to the
            // client list.
            updateMaxSumAndPrcStav();
        }
    }

    @Override
    public void listenDelClient(DialogEvent dialogEvent) {
        super.listenDelClient(dialogEvent);
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            updateMaxSumAndPrcStav();
        }
    }

    public String getChangeStatusMsgBox() {
        if (btnName.equals("chStSozaem")) {
            PbDocument sozaem = obtainSingleSozaem();
            return sozaem == null ? null : "Подтвердите смену статуса клиента " + ejbUtility.obtainFIOshort(sozaem) +
                                           " с созаемщика на поручителя";
        } else if (btnName.equals("chStPoruch")) {
            // With several guarantors no name is shown, because the client is picked through
            // idClientForChangeStatus. Null is returned when no matching co-applicant exists.
            if (obtainListPoruch().size() > 1) {
                return "Подтвердите смену статуса клиента с поручителя на созаемщика";
            } else {
                PbDocument poruch = obtainSinglePoruch();
                return poruch == null ? null : "Подтвердите смену статуса клиента " + ejbUtility.obtainFIOshort(poruch) +
                                               " с поручителя на созаемщика";
            }
        } else
            return "Ошибка! Нажмите отмена!";
    }

    private PbDocument obtainSingleSozaem() {
        // Returns the first co-applicant with this status, or null when there is none.
        for (CoApplicant client : getCoApplicants()) {
            if ("1Sozaem".equals(obtainCoApplicantStatusCode(client))) {
                return client.getDoc();
            }
        }
        return null;
    }

    private PbDocument obtainSinglePoruch() {
        for (CoApplicant client : getCoApplicants()) {
            if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
                return client.getDoc();
            }
        }
        return null;
    }

    private List<PbDocument> obtainListPoruch() {
        List<PbDocument> ret = new ArrayList<>();
        for (CoApplicant client : getCoApplicants()) {
            if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
                ret.add(client.getDoc());
            }
        }
        return ret;
    }

    private Long idClientForChangeStatus;

    public void listenChStatus(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                PbDocument chCoApplicant = null;
                String targStatus = null;
                String msgInfo = null;
                if (btnName.equals("chStSozaem")) {
                    chCoApplicant = obtainSingleSozaem();
                    targStatus = "2Poruchitel";
                    msgInfo = "Статус клиента в заявке изменен с созаемщика на поручителя";
                } else if (btnName.equals("chStPoruch")) {
                    // With several guarantors the one chosen by id is changed; otherwise the only
                    // guarantor is changed.
                    if (obtainListPoruch().size() > 1) {
                        chCoApplicant = obtainCoApplicantById(idClientForChangeStatus);
                    } else
                        chCoApplicant = obtainSinglePoruch();
                    targStatus = "1Sozaem";
                    PbDocument clientDebtorRole = obtainClientDebtorRole(chCoApplicant.getId());
                    // The role document is taken out of the client's roles before it is changed,
                    // and the document returned by moveState is put back, so the collection ends
                    // up holding the updated instance.
                    getMapClientsRoles().get(chCoApplicant.getId()).remove(clientDebtorRole);
                    //При смене порученика на созаемщика, проставим ему поле Семейное положение = Состоит в браке
                    clientDebtorRole.put("MartialStatus", ejbGloss.find("MARTSTAT", "Married").getId());
                    clientDebtorRole =
                        ejbWorkFlow.moveState(clientDebtorRole, clientDebtorRole.getState().getCode(), null);
                    getMapClientsRoles().get(chCoApplicant.getId()).add(clientDebtorRole);
                    msgInfo = "Статус клиента в заявке изменен с поручителя на созаемщика";
                }
                PbDocument connector = obtainClientAppConnector(chCoApplicant.getId());
                ejbDoc.putFieldValue(connector, "Status",
                                     ejbGloss.find("ZAYAVSTAT", targStatus).getId());
                // The connector is likewise moved to its current state after the new Status is
                // written.
                connector = ejbWorkFlow.moveState(connector, connector.getState().getCode(), null);
                Map<String, PbDocument> mapDocs = new HashMap<>();
                mapDocs.put(ejbClientsLogic.obtainConnectorDocType(application, false).getCode(), connector);
                // This replaces the client's whole connector map with a single entry under the
                // current connector type, so connectors stored under other types for this client
                // are dropped.
                getMapClientsConnectors().put(chCoApplicant.getId(), mapDocs);
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена статуса клиента в заявке",
                                                    msgInfo);
                updateMaxSumAndPrcStav();
                refreshTabs();
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
                JSFUtils.addMessage(null, msg);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при смене статуса клиента в заявке","Ошибка при смене статуса клиента в заявке ", ex);
                // On failure the popup is closed, and the error is logged rather than rethrown.
                getCntrPopChStatus().cancel();
            }
        }
        // This runs on every outcome, including cancel and failure.
        clearAddClientVars();
    }

    public void setCntrPopChStatus(RichPopup cntrPopChStatus) {
        this.cntrPopChStatus = cntrPopChStatus;
    }

    public RichPopup getCntrPopChStatus() {
        return cntrPopChStatus;
    }

    private Boolean commentDisclosed;

    public Boolean getCommentDisclosed() {
        return commentDisclosed;
    }

    public Boolean getCanChangeClientStatusSozaem() {
        // The value is computed once and cached, so later changes to the application's state are
        // not reflected in this bean.
        if (canChangeClientStatusSozaem == null)
            canChangeClientStatusSozaem =
                application.getState().getCode().equals("CREATED") && getSozaemExist() &&
                getCanAddPoruch();
        return canChangeClientStatusSozaem;
    }

    public Boolean getCanChangeClientStatusPoruch() {
        if (canChangeClientStatusPoruch == null)
            canChangeClientStatusPoruch =
                application.getState().getCode().equals("CREATED") && getPoruchExist() &&
                getCanAddSozaem();
        return canChangeClientStatusPoruch;
    }

    /**
     * Поиск документа флага для "флаговости" заявки на необеспеченный кредит
     * @return список найденных документов флага
     **/
    public List<PbDocument> obtainUndocumentedFlagDoc() {
        Long typeMarkDoc = ejbDocType.find("ApplicationUndocumentedMark").getId();
        Set<Long> stateIdSet = new HashSet<>();
        // Only marks in the FINISHED state count.
        stateIdSet.add(ejbDocType.findState(typeMarkDoc, "FINISHED").getId());
        return ejbDoc.findChildren(application, null, typeMarkDoc, stateIdSet, null, false, false);
    }

    public List<PbDocumentLog> getListElcDoneMove() {
        if (listElcDoneMove == null) {
            listElcDoneMove = obtainLogListNotAfter("ELCDONE", "CORRECT");
        }
        return listElcDoneMove;
    }

    public List<PbDocumentLog> getListElcBothDoneMove() {
        if (listElcDoneBothMove == null) {
            // ELCDONE and ELCDONEPRELIMINARY are filtered against CORRECT separately, so a
            // correction cancels entries only of the state it followed.
            listElcDoneBothMove = obtainLogListNotAfter("ELCDONE", "CORRECT");
            listElcDoneBothMove.addAll(obtainLogListNotAfter("ELCDONEPRELIMINARY",
                    "CORRECT"));
        }
        return listElcDoneBothMove;
    }

    public List<PbDocumentLog> getListApprovedMove() {
        if (listApprovedMove == null) {
            listApprovedMove = obtainLogList("APPROVED");
        }
        return listApprovedMove;
    }

    public Boolean getWasElc() {
        if (wasElc == null) {
            // True when at least one final or preliminary ELC decision has not been followed by a
            // move to CORRECT.
            wasElc = getListElcBothDoneMove().size() > 0;
        }
        return wasElc;
    }

    public Boolean getWasApproved() {
        if (wasApproved == null) {
            wasApproved = getListApprovedMove().size() > 0;
        }
        return wasApproved;
    }

    /**
     * Поиск лога документа по переходу состояния на указанный,
     * @return список,
     **/
    public List<PbDocumentLog> obtainLogList(String stateToCode) {
        Long stateToId = ejbDocType.findState(application.getTypD(), stateToCode).getId();
        return ejbDoc.obtainLog(application.getId(), null, stateToId, true);
    }

    /**
     * Поиск лога документа по переходу состояния на указанный не после указанного другого,
     * @return список,
     **/
    public List<PbDocumentLog> obtainLogListNotAfter(String stateToCode, String stateNotAfterCode) {
        Long stateToId = ejbDocType.findState(application.getTypD(), stateToCode).getId();
        Long stateNotAfterToId = ejbDocType.findState(application.getTypD(), stateNotAfterCode).getId();
        List<PbDocumentLog> toCodeList = ejbDoc.obtainLog(application.getId(), null, stateToId, true);
        // The second argument narrows this query to moves from stateTo into stateNotAfter, while
        // the first query takes moves into stateTo from any state.
        List<PbDocumentLog> notAfterCodeList = ejbDoc.obtainLog(application.getId(), stateToId, stateNotAfterToId, true);
        // на каждый последующий переход в другое состояние отбрасываем по одной записи с начала списка
        Iterator<PbDocumentLog> itr = notAfterCodeList.iterator();
        while (itr.hasNext()) {
            itr.next();
            toCodeList.remove(0);
            itr.remove();
        }
        return toCodeList;
    }

    /**
     * Список активных сканов заявки
     **/
    private List<PbDocument> obtainApplicationScanList() {
        Long typDScan = ejbDocType.find("Photo").getId();
        Set<Long> incScan = new HashSet<>();
        Long finishedId =
            ejbDocType.findState(typDScan, "ACTIVE").getId();
        incScan.add(finishedId);
        // Only scans of type Photo in the ACTIVE state are returned.
        return ejbDoc.findChildren(application.getId(), null, typDScan, incScan, null, false, false);
    }

    public void refreshElcScanList() {
        listElcDecisionScan = new ArrayList<>();
        listElcZalogScan = new ArrayList<>();
        listElcVotingScan = new ArrayList<>();

        // Each scan goes into at most one list, the first category that matches, in the order
        // ElcDecision, ElcDecisionZalog, ElcVoting.
        for (PbDocument scan : obtainApplicationScanList()) {
            if (ejbLogic.checkScanCategory(scan, "ElcDecision")) {
                listElcDecisionScan.add(scan);
            } else if (ejbLogic.checkScanCategory(scan, "ElcDecisionZalog")) {
                listElcZalogScan.add(scan);
            } else if (ejbLogic.checkScanCategory(scan, "ElcVoting")) {
                listElcVotingScan.add(scan);
            }
        }
    }

    /**
     * Сбрасывает сохраненный компонент мультимедиа клиента
     */
    public void resetClientPhoto(Boolean deletedFlag) {
        PbTransportUtils.clear(new String[] {"component.MultiMediaClient04Component"});
    }
}
