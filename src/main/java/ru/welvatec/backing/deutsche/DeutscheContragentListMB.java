/*
 * Backs a selectable list of AML contragent records: rows come from findContragentsDeutsche with
 * filterParams, and most actions and guards walk the rows currently selected in the inherited
 * model. Dialog inputs are stored first in the status, comment and amlResponsible fields and then
 * read by the matching dialog handler, which writes document fields and moves or saves each
 * selected document before refreshing the model. Glossary filter callbacks narrow the status and
 * responsible choices shown in those dialogs. Scoring recalculation and the scoring report ignore
 * the selection and use filterRecalcParams instead.
 */
package ru.welvatec.backing.deutsche;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.temporalEntity.AMLMarks;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.aml.AMLContragentListMB;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.security.PbUserController;
import ru.welvatec.security.temporalEntity.PbUser;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;

/**
 * Adds the check-status workflow, responsibility assignment and scoring actions to the inherited
 * list, switching between client and contragent wording through getIsClientsBrowse.
 */
public class DeutscheContragentListMB extends AMLContragentListMB {

    /**
     * Looked up when the bean is built and used only by onChangeStatus to save each document with
     * the entered reason.
     */
    protected AMLSupport ejbSupport = (AMLSupport) PbUtils.lookupEjb(AMLSupport.class);
    /**
     * Supplies every user with a lock flag for filterAMLResponsible.
     */
    protected PbUserController ejbUserController = (PbUserController) PbTransportUtils.getEjb(PbUserController.class);
    /**
     * status and comment are bound to the status dialog; onChangeStatus reads both and resets them
     * to null whatever the dialog outcome.
     */
    protected Long status;
    /**
     * Set by the assignment dialog and read by onChangeAMLRespponsible; it is not cleared
     * afterwards, so the last choice stays in place.
     */
    protected Long amlResponsible;
    protected String comment;
    /**
     * These three lists are built lazily on first get and then reused.
     */
    protected List<SelectItem> listAmlMarks;
    protected List<ClientActivityStatus> clientActivityStatuses;
    protected List<SelectItem> clientActivityStatusItems;

    /**
     * Both filters get the same clients flag, and the recalculation filter starts limited to
     * ACTIVE activity status, matching the default of getClientActivityStatuses.
     */
    public DeutscheContragentListMB() {
        super();
        filterParams.setSearchClients(getIsClientsBrowse());
        filterRecalcParams.setSearchClients(getIsClientsBrowse());
        List<ClientActivityStatus> defaultClientsActivities = new ArrayList<>();
        defaultClientsActivities.add(ClientActivityStatus.ACTIVE);
        filterRecalcParams.setListClientActivityStatus(defaultClientsActivities);
    }

    @Override
    public List<AMLContragentItem> getData() {
        return ejbAMLSupport.findContragentsDeutsche(filterParams);
    }

    @Override
    public Long obtainDefaultStatusId() {
        // The default is the UserCheckRequired entry of the glossary named by getStatusGlossCode.
        return ejbGloss.find(getStatusGlossCode(), "UserCheckRequired").getId();
    }

    /**
     * Maps a check-status code to a style name, for example UserCheckNotPassed gives "red"; a null
     * status or any other code gives an empty string.
     */
    public String obtainDeutscheStatusStyle(Glossary status) {
        if (status == null) {
            return "";
        }
        if (status.getCode().equals("UserCheckNotRequired")) {
            return "green";
        }
        if (status.getCode().equals("UserCheckRequired")) {
            return "yellow";
        }
        if (status.getCode().equals("UserCheckNotPassed")) {
            return "red";
        }
        return "";
    }

    @Override
    protected String obtainSortProperty() {
        // Rows are sorted by the checkTime property.
        return "checkTime";
    }

    /**
     * Needs at least one selected row and either the admin flag or the PreLoanMethodologistUFM
     * role.
     */
    public Boolean getCanChangeAMLResponsible() {
        if (getIsSelectedOneOrMore() && (getIsAdmin() ||
                ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"))) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the dialog closed with OK and a responsible was chosen.
     */
    public void onChangeAMLRespponsible(DialogEvent event) {
        if (!DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            return;
        }
        Long amlResponsible = getAmlResponsible();
        if (amlResponsible == null) {
            return;
        }
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            // Setting AMLFixedResponsible to true keeps onChangeStatus from later replacing this
            // responsible with whoever changes the status.
            ejbDoc.putFieldValue(doc, "AMLResponsible", amlResponsible);
            // назначенный вручную ответственный фиксируется
            ejbDoc.putFieldValue(doc, "AMLFixedResponsible", true);
            // переход в текущее же состояние
            ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
        }
        // The refresh reloads rows so the new responsible shows up.
        getModel().refresh();
    }

    /**
     * True only when at least one row is selected and every selected document has step access on
     * its current state and no AMLResponsible yet; one failing row makes the whole answer false.
     */
    public Boolean getCanTakeTask() {
        if (!getIsSelectedOneOrMore()) {
            return false;
        }
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            // взять можно только доступные записи без ответственного
            if (ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState()) && doc.obtainDictField("AMLResponsible") == null) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * The current user becomes responsible, but AMLFixedResponsible is not set, so a later status
     * change by another user moves the responsibility to that user.
     */
    public String onTakeTask() {
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            ejbDoc.putFieldValue(doc, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
            ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
        }

        // если выбрано одно значение, то переходим на
        // обходной лист
        if (getIsSelectedOne()) {
            // With exactly one row selected the navigation outcome from prepareEditOld is
            // returned; otherwise the list refreshes and the empty outcome keeps the user on this
            // page.
            return prepareEditOld();
        } else {
            // в противном случае обновляем страницу
            getModel().refresh();
        }
        return "";
    }

    /**
     * Both checks count selected row keys, so 1 key gives true for both and 0 keys gives false for
     * both.
     */
    public boolean getIsSelectedOne() {
        return model.getSelectedRowKeyList().size() == 1;
    }

    public boolean getIsSelectedOneOrMore() {
        return model.getSelectedRowKeyList().size() > 0;
    }

    /**
     * Проверяет возможность установки статуса
     */
    public Boolean getCanChangeStatus() {
        // Allowed for any non-empty selection unless the user is an auditor.
        return getIsSelectedOneOrMore() && !getIsAuditor();
    }

    /**
     * The inputs are copied and cleared before the outcome check, so a cancelled dialog also
     * starts empty next time.
     */
    public void onChangeStatus(DialogEvent event) {
        String reason = comment;
        comment = null;
        Long newStatus = status;
        status = null;
        if (!DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            return;
        }

        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            // установить статус
            ejbDoc.putFieldValue(doc, "AMLCheckStatus", newStatus);
            // установить текущую дату
            ejbDoc.putFieldValue(doc, "AMLStatusDateTime", PbSystemData.getServerTime());
            // установить текущего пользователя
            ejbDoc.putFieldValue(doc, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());
            // The status changer takes over responsibility unless a responsible was fixed by hand
            // through onChangeAMLRespponsible.
            if (!Boolean.TRUE.equals(doc.obtainLogicalField("AMLFixedResponsible"))) {
                ejbDoc.putFieldValue(doc, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
            }
            // The comment from the dialog goes to saveContragent as the reason.
            ejbSupport.saveContragent(doc, null, reason, null, null);
        }
        // Reloads rows once after every selected document has been saved.
        getModel().refresh();
    }

    /**
     * Filters the glossary items offered as new statuses: a row without AMLCheckStatus adds null
     * to the set, so rows with A and A give {A}, while A and no status give {A, null}.
     */
    public void filterStatus(List items, Date dat, String pbFilterParameter) {

        // определить все статусы выбранных контрагентов
        Set<String> selectedStates = new HashSet<>();
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            if (doc.obtainDictField("AMLCheckStatus") != null) {
                selectedStates.add(ejbGloss.find(doc.obtainDictField("AMLCheckStatus"), null).getCode());
            } else {
                selectedStates.add(null);
            }
        }

        // статусы не однородны - не можем ничего показать
        if (selectedStates.size() > 1 || selectedStates.size() < 1) {
            items.clear();
            return;
        }

        String originalContagentStatus = selectedStates.iterator().next();

        // With uniform statuses the one code, which may be null, is the starting point for the
        // allowed transitions.
        Set<String> possibleNextStates = ejbAMLSupport.getPossibleContragentNextStatusCodes(originalContagentStatus);

        filterGlossaryStatusItems(items, originalContagentStatus, possibleNextStates);

    }

    /**
     * Expects items to hold Glossary objects; the raw list is cast element by element, so other
     * types fail with ClassCastException.
     */
    protected void filterGlossaryStatusItems(List items, String originalContagentStatus, Set<String> possibleNextStates) {
        // отсеиваем те статусы, на которые нельзя перейти
        Iterator<Glossary> itr = items.iterator();

        // The current status is added to the passed set, so it stays selectable; this modifies the
        // caller's set.
        possibleNextStates.add(originalContagentStatus);

        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (!possibleNextStates.contains(item.getCode())) {
                itr.remove();
            }
        }

        // сортируем
        items.sort(Comparator.comparing(o -> ((Glossary) o).getVisibleValue()));
    }

    /**
     * Joins the GlAddStatus codes of the selected rows with no separator, writing "null" for a
     * missing one, so rows with code A and no status give "Anull".
     */
    public String getFilterStatusParameter() {
        StringBuilder ret = new StringBuilder();
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            ret.append(item.getGlAddStatus() == null ? "null" : item.getGlAddStatus().getCode());
        }
        return ret.toString();
    }

    public void setAmlResponsible(Long amlResponsible) {
        this.amlResponsible = amlResponsible;
    }

    public Long getAmlResponsible() {
        return amlResponsible;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Opens one new tab per selected row that canEdit accepts, after loading the document fields;
     * rows that fail canEdit are skipped.
     */
    public void editContragentInNewTab(ActionEvent event) {
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            if (canEdit(doc)) {
                ejbDoc.obtainFields(doc);
                Map<String, Object> properties = new HashMap<>();
                properties.put("PbReadOnly", false);
                properties.put("showHistoryButtons", getIsPrivilegedUser());
                properties.put("CreateNew", false);
                properties.put("canGoBack", false);
                properties.put("changeTabName", true);
                UIManager.Page targetPage;
                // Type ClientContragent opens the contragent editor under key "contragent"; every
                // other type opens the client editor under key "client".
                if (!doc.getType().getCode().equals("ClientContragent")) {
                    targetPage = UIManager.Page.AMLCLIENTEDIT;
                    properties.put("client", doc);
                } else {
                    targetPage = UIManager.Page.AMLCONTRAGENTEDIT;
                    properties.put("contragent", doc);
                }
                JSFUtils.openInNewTab(new PbNavigationTarget(targetPage.toString(), properties));
            }
        }
    }

    /**
     * True as soon as any selected row is editable; an empty selection gives false.
     */
    public Boolean getCanEditInNewTab() {
        List<AMLContragentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLContragentItem item : selectedItems) {
            PbDocument doc = item.getDoc();
            if (canEdit(doc)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List<AMLStatus> obtainDefaulFilterStatus() {
        return null;
    }

    /**
     * Keeps only users who have PreLoanMethodologistUFM or PreLoanUFM and are not locked, checking
     * roles once per glossary item.
     */
    public void filterAMLResponsible(List<Glossary> items, Date dat, String pbFilterParameter) {

        // оставить только незаблокированных пользователей с ролями "PreLoanUFM","PreLoanMethodologistUFM"
        Map<String, Boolean> userLocks = ejbUserController.findAll().stream()
                .collect(Collectors.toMap(PbUser::getCode, PbUser::getIsLocked));
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary glUser = itr.next();
            Set<String> userRoles = ejbMainSingleton.obtainUserRoles(glUser.getCode());
            if (!userRoles.contains("PreLoanMethodologistUFM") && !userRoles.contains("PreLoanUFM")) {
                itr.remove();
                continue;
            }
            // A code missing from the map, or one with a null lock flag, counts as unlocked.
            boolean userLocked = Boolean.TRUE.equals(userLocks.get(glUser.getCode()));
            if (userLocked) {
                itr.remove();
            }
        }
    }

    /**
     * Offers the RESPECTABLE and SUSPICIOUS marks, labelled by their visible values.
     */
    public List<SelectItem> getListAmlMarks() {
        if (listAmlMarks == null) {
            listAmlMarks = new ArrayList<>();
            listAmlMarks.add(new SelectItem(AMLMarks.RESPECTABLE, AMLMarks.RESPECTABLE.getVisibleValue()));
            listAmlMarks.add(new SelectItem(AMLMarks.SUSPICIOUS, AMLMarks.SUSPICIOUS.getVisibleValue()));
        }
        return listAmlMarks;
    }

    @Override
    public void onCalcScoring(DialogEvent dialogEvent) {
        // Works on every record that matches filterRecalcParams, not on the selected rows.
        List<AMLContragentItem> listItemToCalc = ejbAMLSupport.findContragentsDeutsche(filterRecalcParams);
        // With nothing found only an informational message is shown, worded for clients or
        // contragents.
        if (listItemToCalc.size() == 0) {
            String message = getIsClientsBrowse() ? "Не найдено клиентов, соответствующих условию" : "Не найдено контрагентов, соответствующих условию";
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, message, message);
            ru.welvatec.JSFUtils.addMessage(null, msg);
        } else {
            List<PbDocument> listClientToCalc = obtainDocumentsFromItemList(listItemToCalc);
            ejbDoc.obtainFields(listClientToCalc, (List) null);
            try {
                // btnName picks the action: btnCalc recalculates and reports the count, btnRep
                // builds the AMLScoringDetails spreadsheet, and any other value does nothing.
                if ("btnCalc".equals(btnName)) {
                    if (getIsClientsBrowse()) {
                        ejbAMLLogic.initCalcScoring(listClientToCalc, ejbMainSingleton.obtainCurrentUserId(), null);
                    } else {
                        ejbAMLLogic.initCalcContragentScoring(listClientToCalc, ejbMainSingleton.obtainCurrentUserId());
                    }
                    // Rows are refreshed before the message so the list shows the recalculated
                    // scores.
                    doRefresh();
                    String messagePrefix = getIsClientsBrowse() ? "Скоринг пересчитан. Количество клиентов: " : "Скоринг пересчитан. Количество контрагентов: ";
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Скоринг пересчитан", messagePrefix + listClientToCalc.size());
                    ru.welvatec.JSFUtils.addMessage(null, msg);
                } else if ("btnRep".equals(btnName)) {
                    Object reportData = ejbReportHelper.getAMLScoringDetails().obtainReportData(listClientToCalc);
                    ReportHelperWeb.addReportJXLS("AMLScoringDetails", "AMLScoringDetails.xlsx", reportData);
                }

            } catch (Exception ex) {
                ru.welvatec.JSFUtils.logError(ex);
                cntrCalcPopUp.cancel();
            }

        }
    }

    /**
     * Collecting states in a set checks step access once per distinct state; an empty selection
     * leaves the set empty and gives true.
     */
    @Override
    public Boolean getCanEdit() {
        // собираем состояния выбранных записей;
        // если хоть одно не доступно - редактирование запрещено
        Set<State> states = new HashSet<>();
        for (AMLContragentItem item : getSelectedItems()) {
            states.add(item.getDoc().getState());
        }
        for (State state : states) {
            if (!ejbWorkFlow.hasStepAccess(state, state)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names the glossary used by obtainDefaultStatusId for check statuses.
     */
    public String getStatusGlossCode() {
        return "AMLContragentCheckStatus";
    }

    public Boolean getShowSizeAndIncome() {
        return false;
    }

    /**
     * In this class the list is for contragents, so the client-only wording and checks are off.
     */
    public Boolean getIsClientsBrowse() {
        return false;
    }

    /**
     * Defaults to ACTIVE only, like the recalculation filter set in the constructor.
     */
    public List<ClientActivityStatus> getClientActivityStatuses() {
        if (clientActivityStatuses == null) {
            clientActivityStatuses = new ArrayList<>();
            clientActivityStatuses.add(ClientActivityStatus.ACTIVE);
        }
        return clientActivityStatuses;
    }

    public void setClientActivityStatuses(List<ClientActivityStatus> clientActivityStatuses) {
        this.clientActivityStatuses = clientActivityStatuses;
    }

    public Boolean getIsAnalytic() {
        return ejbMainSingleton.isUserInRoles("KYCAnalytic");
    }

    /**
     * Needs a selection, the clients browse and either the KYCAnalytic role or the admin flag;
     * because getIsClientsBrowse returns false here, the result in this class is false.
     */
    public Boolean getCanChangeKycStatus() {
        return getIsSelectedOneOrMore() && getIsClientsBrowse() && (getIsAnalytic() || getIsAdmin());
    }

    /**
     * Offers ACTIVE and CLOSED, labelled by their visible values.
     */
    public List<SelectItem> getClientActivityStatusItems() {
        if (clientActivityStatusItems == null) {
            clientActivityStatusItems = new ArrayList<>();
            clientActivityStatusItems.add(new SelectItem(ClientActivityStatus.ACTIVE, ClientActivityStatus.ACTIVE.getVisibleValue()));
            clientActivityStatusItems.add(new SelectItem(ClientActivityStatus.CLOSED, ClientActivityStatus.CLOSED.getVisibleValue()));
        }
        return clientActivityStatusItems;
    }
}
