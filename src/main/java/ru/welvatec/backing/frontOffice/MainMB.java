/*
 * Backs the front-office main screen, where staff search for a client and then open an existing
 * client or start a new client document. searchParams holds the form input; refreshClientsModel
 * passes it to the FrontOfficeMain EJB, keeps the returned searchResult, and feeds its items into
 * the clientsModel table. Selecting a table row updates the toolbar flags, which gate the
 * confirm-popup actions for blocking, unblocking and deleting client data. The constructor reads
 * the role flag, disabled flags, current client and incoming phone number from pageFlowScope. A
 * search that finds nobody can lead to creating a client, and a single match leads to
 * chooseClient.
 */
package ru.welvatec.backing.frontOffice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelBox;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.service.PbService;
import ru.welvatec.telephony.Telephony;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchParameters;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchResult;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchResultItem;

public class MainMB extends PbAbstractWebBeanWithTransport {

    /**
     * Initial value returned by getSearchBoxText; nothing in this bean changes searchBoxText.
     */
    private static final String DEFAULT_SEARCH_BOX_TEXT = "Поиск";
    /**
     * Id of the results table, looked up as a child of the search box and not from the view root.
     */
    private static final String CLIENTS_TABLE_ID = "t1";
    private static final String SEARCH_BOX_ID = "srchBox";

    /**
     * Client in focus: read from pageFlowScope at construction, replaced by chooseClient or by
     * newClient when a document is initiated, and reset by the clear and cancel handlers.
     */
    protected PbDocument client;
    protected String phoneNumber;
    /**
     * isClear on this object decides whether findClients runs a search and whether
     * refreshClientsModel sends null instead of the parameters.
     */
    protected ClientSearchParameters searchParams = new ClientSearchParameters();
    protected ClientSearchResult searchResult;
    /**
     * Created lazily by refreshClientsModel and set back to null to hide the table;
     * getClientSearchTableRendered is true only when it exists and holds rows.
     */
    protected PbTableModel<ClientSearchResultItem> clientsModel;
    protected Boolean searchBoxDisclosed = true;

    /**
     * EJB references are looked up once, when the bean is constructed.
     */
    protected FrontOfficeMain ejbFrontOfficeMain = (FrontOfficeMain)PbUtils.lookupEjb(FrontOfficeMain.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic)PbUtils.lookupEjb(ClientsGeneralLogic.class);
    protected PbService ejbService = (PbService)PbUtils.lookupEjb(PbService.class);
    protected SavingsGeneralLogic ejbSavingsLogic = (SavingsGeneralLogic)PbUtils.lookupEjb(SavingsGeneralLogic.class);

    private String searchBoxText = DEFAULT_SEARCH_BOX_TEXT;
    /**
     * Input masks for the series and number fields, filled by onChangeMainDocType; both stay null
     * until a document type is chosen.
     */
    private String seriesMask;
    private String numberMask;
    
    private List<SelectItem> docTypeList;

    protected Boolean operationsDisabled;
    protected Boolean clientCreationDisabled;
    
    /**
     * Three states set by updateToolbar: TRUE when the selected client has ACTIVE copy documents,
     * FALSE when it has none, null when no row is selected.
     */
    private Boolean canRepersonalize;
    private RichPopup confirmPopUp;
    /**
     * One of "DEP", "REP" or "DEL", which picks both the confirm text in getMsgBox and the action
     * in onConfirm.
     */
    private String actionType;
    
    private Boolean canChooseClient;
    private Boolean canSearchByAccount;
    
    /**
     * Text listing where the entered search values differ from the single client found; built in
     * newClient and cleared before each new choice.
     */
    private String infoMessage;

    public MainMB() {
        // History buttons are shown only to users in role TO.
        JSFUtils.setELValue("#{pageFlowScope.showHistoryButtons}", ejbMainSingleton.isUserInRoles("TO"));
        this.docTypeList = new ArrayList<SelectItem>();
        // Options use the glossary id as the value and the visible text as the label, and include
        // only DocType entries active on the server date.
        for(Glossary rec: ejbGloss.findAllActive("DocType", PbSystemData.getServerDate()))
            this.docTypeList.add(new SelectItem(rec.getId(), rec.getVisibleValue()));
        this.operationsDisabled = (Boolean)JSFUtils.getELValue("#{pageFlowScope.operationsDisabled}", Boolean.class);
        // Missing pageFlowScope values become FALSE, because reallyFindClients unboxes
        // clientCreationDisabled and a null would throw there.
        if(operationsDisabled == null) this.operationsDisabled = Boolean.FALSE;
        this.clientCreationDisabled = (Boolean)JSFUtils.getELValue("#{pageFlowScope.clientCreationDisabled}", Boolean.class);
        if(clientCreationDisabled == null) this.clientCreationDisabled = Boolean.FALSE;
        this.client = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.client}", PbDocument.class);
        this.phoneNumber = (String)JSFUtils.getELValue("#{pageFlowScope.phoneNumber}", String.class);
    }

    /**
     * Defaults the document type to the Passport glossary entry and recomputes the input masks,
     * then opens the data-entry popup next to the clicked component if any required field is
     * empty; otherwise it creates or opens the client at once.
     */
    public void newClient(ActionEvent actionEvent) {
        if(searchParams.getPassportType() == null) {
            searchParams.setPassportType(ejbGloss.find("DocType", "Passport").getId());
            onChangeMainDocType(searchParams.getPassportType());
        }
        if(searchParams.getPassportSeries() == null
                || searchParams.getPassportNumber() == null
                || searchParams.getFamilyName() == null
                || searchParams.getGivenName() == null
                || searchParams.getBirthDate() == null) {
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            hints.add(RichPopup.PopupHints.HintTypes.HINT_LAUNCH_ID, (UIComponent)actionEvent.getSource());
            // The popup is looked up by its full client id; dismissPopupOnError uses the same id,
            // so the two must stay in step.
            RichPopup pu = (RichPopup)FacesContext.getCurrentInstance().getViewRoot().findComponent("pt1:r1:pt1:p2");
            pu.show(hints);
        } else {
            try {
                newClient();
            } catch(Exception ex) {
                dismissPopupOnError();
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage()));
            }
        }
    }
    
    /**
     * Only the OK outcome continues to client creation; any other outcome closes the dialog
     * without action.
     */
    public void newClientDialogListener(DialogEvent dialogEvent) {
        if(dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
            try {
                newClient();
            } catch(Exception ex) {
                dismissPopupOnError();
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage()));
            }
        }
    }
    
    private void dismissPopupOnError() {
        RichPopup pu = (RichPopup)FacesContext.getCurrentInstance().getViewRoot().findComponent("pt1:r1:pt1:p2");
        pu.hide();
        // Repaints the pgl1 container so the hidden popup and the error message appear in the same
        // partial response.
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pgl1"));
    }
    
    private void newClient() throws Exception {
        // The validation result is a pair: a non-null first element marks an expired passport, and
        // the second element carries the message.
        String[] err = ejbFrontOfficeMain.validateExpiredPassport(searchParams.getPassportSeries(), searchParams.getPassportNumber());
        if(err[0] != null) throw new Exception(err[1]);
        // Searches again with the form values, so a matching client entered since the last search
        // is found before a duplicate can be created.
        refreshClientsModel();
        // With no matches, a new client document is initiated and prefilled from the form.
        if(clientsModel.getOriginalData().size() == 0) {
            Map<String, Object> fldValues = new HashMap<String, Object>();
            fldValues.put("PassportSeries", searchParams.getPassportSeries());
            fldValues.put("PassportNumber", searchParams.getPassportNumber());
            fldValues.put("FamilyName", searchParams.getFamilyName());
            fldValues.put("GivenName", searchParams.getGivenName());
            fldValues.put("Patronic", searchParams.getPatronic());
            fldValues.put("BirthDate", searchParams.getBirthDate());
            fldValues.put("DocTypemain", searchParams.getPassportType());
            // Citizenship and residence come from fixed glossary codes, and all six PDL flags
            // start as false.
            fldValues.put("Citizen", ejbGloss.find("CITIZEN", "643").getId());
            fldValues.put("Resident", ejbGloss.find("Residence", "Resident").getId());
            fldValues.put("IPDL", false);
            fldValues.put("IPDLRelative", false);
            fldValues.put("MPDL", false);
            fldValues.put("MPDLRelative", false);
            fldValues.put("RPDL", false);
            fldValues.put("RPDLRelative", false);
            client = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, fldValues);
            // Clears the form so the search box is empty when the user returns.
            searchParams.clear();
            infoMessage = null;
            JSFUtils.handleNavigation("newClient");
        } else if(clientsModel.getOriginalData().size() == 1) {
            // The flag is set for every single match, even when all compared values agree.
            JSFUtils.setELValue("#{pageFlowScope.frontOfficeSearchParamDifference}",Boolean.TRUE);
            infoMessage = null;
            PbDocument chosenClient = clientsModel.getOriginalData().get(0).getDoc();
            // Names are compared case-insensitively, and a null on either side skips that check.
            if(searchParams.getFamilyName() != null && (chosenClient.obtainFieldValue("FamilyName") != null
                    && !searchParams.getFamilyName().equalsIgnoreCase((String)chosenClient.obtainFieldValue("FamilyName")))) {
                infoMessage = (infoMessage == null ? "" : infoMessage + ";") + " Фамилия - " + searchParams.getFamilyName();
            }
            if(searchParams.getGivenName() != null && (chosenClient.obtainFieldValue("GivenName") != null
                    && !searchParams.getGivenName().equalsIgnoreCase((String)chosenClient.obtainFieldValue("GivenName")))) {
                infoMessage = (infoMessage == null ? "" : infoMessage + ";") + " Имя - " + searchParams.getGivenName();
            }
            if(searchParams.getPatronic() != null && (chosenClient.obtainFieldValue("Patronic") != null
                    && !searchParams.getPatronic().equalsIgnoreCase((String)chosenClient.obtainFieldValue("Patronic")))) {
                infoMessage = (infoMessage == null ? "" : infoMessage + ";") + " Отчество - " + searchParams.getPatronic();
            }
            if(searchParams.getBirthDate() != null && (chosenClient.obtainFieldValue("BirthDate") != null
                    && searchParams.getBirthDate().compareTo((Date)chosenClient.obtainFieldValue("BirthDate")) != 0)) {
                // Dates must be equal to the millisecond under compareTo; the entered date is
                // shown as dd.MM.yyyy.
                infoMessage = (infoMessage == null ? "" : infoMessage + ";") + " Дата рождения - " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(searchParams.getBirthDate());
            }
            if(infoMessage != null) {
                infoMessage = "Введенные при поиске параметры не полностью совпадают с данными клиента:" + infoMessage;
            }
            chooseClient(chosenClient);
        } else {
            // Several matches only produce an info message, with no navigation.
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Не может быть!", "Найдено несколько клиентов с идентичными паспортными данными. Такого быть не должно!!!"));
        }
    }

    /**
     * Dropping clientsModel hides the results table.
     */
    public void clearSearchResults() {
        this.client = null;
        this.searchResult = null;
        this.clientsModel = null;
    }
    
    /**
     * Falls back to the editItem document in pageFlowScope when no client is set; the EL
     * expression is read twice.
     */
    public PbDocument getClient() {
        if(this.client == null && JSFUtils.getELValue("#{pageFlowScope.editItem}", PbDocument.class) != null)
            this.client = (PbDocument)JSFUtils.getELValue("#{pageFlowScope.editItem}", PbDocument.class);
        return client;
    }

    public void setClient(PbDocument client) {
        this.client = client;
    }

    /**
     * The model records the selection first so that updateToolbar sees the new row.
     */
    public void onSelect(SelectionEvent selectionEvent) {
        clientsModel.onSelect(selectionEvent);
        updateToolbar();
    }
    
    /**
     * Repaints the results toolbar and recomputes canRepersonalize by counting ACTIVE copy
     * documents that are children of the selected client.
     */
    private void updateToolbar() {
        AdfFacesContext.getCurrentInstance().addPartialTarget(findClientSearchTableToolbar());
        if(getSelectedClient() != null) {
            List<PbDocument> copies = ejbDoc.findChildren(getSelectedClient().getId(), null, PreloanConfig.DOC_CODE_CLIENT_COPY, new String[]{"ACTIVE"}, null, true, true, null, null, null);
            canRepersonalize = copies.size() > 0;
        } else {
            canRepersonalize = null;
        }
    }
    
    public void onSearchBoxDisclose(DisclosureEvent disclosureEvent) {
        if(disclosureEvent.isExpanded()) {
            this.searchBoxDisclosed = true;
        } else {
            this.searchBoxDisclosed = false;
        }
    }
    
    /**
     * Resets the form and the client, reopens the search box, and navigates back.
     */
    public void onClearSearchBox(ActionEvent actionEvent) {
        searchParams.clear();
        client = null;
        this.searchBoxDisclosed = true;
        RichPanelBox sb = findSearchBox();
        sb.setDisclosed(searchBoxDisclosed);
        AdfFacesContext.getCurrentInstance().addPartialTarget(sb);
        JSFUtils.handleNavigation("back");
    }
    
    /**
     * An incoming phone number is cleared before the call is linked, so a later choice does not
     * link the same call again. ACTIVE or LOADED clients open the full info view; any other state
     * uses the newClient navigation.
     */
    public void chooseClient(PbDocument client) {
        this.client = client;
        if(getPhoneNumber() != null) {
            //Привязка входящего звонка к выбранному клиенту
            setPhoneNumber(null);
            Telephony ejbTelephony = (Telephony)PbUtils.lookupEjb(Telephony.class);
            ejbTelephony.attachClientToPhoneCall(client.getId());
        }
        if (client.getState().getCode().equals("ACTIVE") || client.getState().getCode().equals("LOADED")) {
            JSFUtils.handleNavigation("viewFullClientInfo");
        } else {
            JSFUtils.handleNavigation("newClient");
        }
    }


    /**
     * Runs the search without checking the parameters, and does so only outside production mode;
     * in production it does nothing.
     */
    public void findClientsNoParams(ActionEvent actionEvent) {
        if (!PbSystemData.getProductionMode()) {
            reallyFindClients(actionEvent);
        }
    }


    /**
     * With an empty form it clears the previous results instead of searching.
     */
    public void findClients(ActionEvent actionEvent) {
        if(!searchParams.isClear()){
            reallyFindClients(actionEvent);
        }
        else {
            clearSearchResults();
        }
    }
    
    /**
     * Checks the passport, runs the search, and when nothing is found either reports that (client
     * creation disabled, or IS is the user's only role) or starts the new-client flow. Failures
     * are unwrapped with obtainCause so the message shows the root cause.
     */
    private void reallyFindClients(ActionEvent actionEvent) {
        String[] err = new String[2];
        try {
            err = ejbFrontOfficeMain.validateExpiredPassport(searchParams.getPassportSeries(), searchParams.getPassportNumber());
            if(err[0] != null) throw new Exception(err[1]);
            refreshClientsModel();
            if(searchResult.getItems().size() < 1) {
                Set<String> roles = ejbMainSingleton.obtainUserRoles();
                if(clientCreationDisabled || (roles.size() == 1 && roles.contains("IS"))) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Клиенты не найдены", "Клиенты не найдены"));
                } else {
                    // A fresh ActionEvent on the same component lets newClient anchor its popup to
                    // the original button.
                    newClient(new ActionEvent(actionEvent.getComponent()));
                }
            }

        } catch(Exception ex) {
            Throwable cause = PbAbstractRuntimeException.obtainCause(ex);
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, cause.getMessage(), cause.getMessage()));
        }
    }

    /**
     * An empty form is sent as null to findClients. The first call builds a model bound by EL to
     * searchResult.items; later calls refresh the existing model and the toolbar, because the old
     * selection may no longer match.
     */
    private void refreshClientsModel() {
        searchResult = ejbFrontOfficeMain.findClients(searchParams.isClear() ? null : searchParams);
        if(clientsModel == null) {
            clientsModel = new PbTableModel<ClientSearchResultItem>("#{pageFlowScope.MainMB.searchResult.items}", getSearchResult().getItems());
        } else {
            clientsModel.refresh();
            updateToolbar();
        }
    }

    /**
     * Runs the search when the page first asks for the model.
     */
    public PbTableModel<ClientSearchResultItem> getClientsModel() {
        if(clientsModel == null) refreshClientsModel();
        return clientsModel;
    }

    /**
     * Clears the table selection as well as the model, so no stale row key stays selected when the
     * table is rebuilt.
     */
    public void cancelSearch(ActionEvent actionEvent) {
        searchParams.clear();
        clientsModel = null;
        findClientsTable().setSelectedRowKeys(null);
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pgl1"));
    }

    /**
     * chooseClient has to read the selected row before the model is dropped; clearing infoMessage
     * first keeps old mismatch text from showing.
     */
    public void onChooseClient(ActionEvent actionEvent) {
        infoMessage = null;
        chooseClient(getSelectedClient());
        clientsModel = null;
        findClientsTable().setSelectedRowKeys(null);
        AdfFacesContext.getCurrentInstance().addPartialTarget(findSearchBox());
    }

    public Boolean getSearchBoxDisclosed() {
        return searchBoxDisclosed;
    }

    public String getSearchBoxText() {
        return searchBoxText;
    }

    public Boolean getClientSearchTableRendered() {
        return clientsModel != null && clientsModel.getOriginalData().size() > 0;
    }

    public ClientSearchParameters getSearchParams() {
        return searchParams;
    }

    /**
     * Latest allowed birth date: the server date moved back 18 * 12 = 216 months, with its time
     * set by PbUtils.setMaxTime.
     */
    public Date getMaxBirthDate() {
        return PbUtils.setMaxTime(PbUtils.addMonth(PbSystemData.getServerDate(), -18 * 12));
    }
    
    public PbDocument getSelectedClient() {
        return PbTableModelUtils.getSelectedDoc(clientsModel);
    }
    
    public Boolean getSearchButtonDisabled() {
        return searchParams.isClear();
    }

    public RichPanelBox findSearchBox() {
        return (RichPanelBox)JSFUtils.findComponent(SEARCH_BOX_ID);
    }
    
    /**
     * Toolbar id tb2 is looked up inside the search box.
     */
    private RichToolbar findClientSearchTableToolbar() {
        return (RichToolbar)JSFUtils.findChildComponent(findSearchBox(), "tb2");
    }
    
    private RichTable findClientsTable() {
        return (RichTable)JSFUtils.findChildComponent(findSearchBox(), CLIENTS_TABLE_ID);
    }

    public void onChangeMainDocType(ValueChangeEvent valueChangeEvent) {
        // The selected value is the glossary id from docTypeList, so the cast to Long matches how
        // the options were built.
        Long docTypeMainId = (Long)valueChangeEvent.getNewValue();
        onChangeMainDocType(docTypeMainId);
    }
    
    /**
     * A null id leaves both masks unchanged. Otherwise it reads the SeriesPattern and
     * NumberPattern extra fields of the glossary entry and converts each one to an input mask
     * through the service EJB.
     */
    public void onChangeMainDocType(Long docTypeMainId) {
        if(docTypeMainId != null) {
            Glossary docTypeMain = ejbGloss.find(docTypeMainId, PbSystemData.getServerDate());
            String seriesPattern = (String)docTypeMain.obtainAddFieldValue("SeriesPattern");
            this.seriesMask = ejbService.convertDocSeriesNumberPatternToInputMask(seriesPattern);
            String numberPattern = (String)docTypeMain.obtainAddFieldValue("NumberPattern");
            this.numberMask = ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
        }
    }

    public String getSeriesMask() {
        return seriesMask;
    }

    public String getNumberMask() {
        return numberMask;
    }

    public List<SelectItem> getDocTypeList() {
        return docTypeList;
    }

    public ClientSearchResult getSearchResult() {
        return searchResult;
    }

    public Boolean getOperationsDisabled() {
        return operationsDisabled;
    }

    public String getLoanName() {
        // The loan wording depends on MFO mode.
        if (PbSystemData.getMfoMode()) {
            return "займ";
        } else {
            return "кредит";
        }
    }
    
    /**
     * Resetting the document type makes the next newClient call apply the Passport default and its
     * masks again.
     */
    public void onCloseNewClientPopup(ClientEvent clientEvent) {
        searchParams.setPassportType(null);
    }
    
    /**
     * Requires admin or role IS, a selected client with empty IdABS, and canRepersonalize exactly
     * FALSE, so no selection (null) gives false.
     */
    public Boolean getCanDepersonalize() {
        return (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("IS")) 
                && getSelectedClient() != null
                && PbUtils.isStringEmpty((String)getSelectedClient().obtainFieldValue("IdABS")) 
                && Boolean.FALSE.equals(canRepersonalize);
    }
    
    /**
     * Only TRUE enables it, which means the selected client has ACTIVE copy documents.
     */
    public Boolean getCanRepersonalize() {
        return (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("IS")) 
                && Boolean.TRUE.equals(canRepersonalize);
    }
    
    public void setConfirmPopUp(RichPopup confirmPopUp) {
        this.confirmPopUp = confirmPopUp;
    }

    public RichPopup getConfirmPopUp() {
        return confirmPopUp;
    }
    
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }
    
    public String getMsgBox() {
        if("DEP".equals(actionType))
            return "Подтвердите блокирование данных";
        else if("REP".equals(actionType))
            return "Подтвердите отмену блокирования данных";
        else if("DEL".equals(actionType))
            return "Подтвердите удаление данных";
        else
            return null;
    }
    
    /**
     * Runs only on OK. DEP and DEL both call depersonalizeClient and differ only in the boolean
     * argument; REP calls repersonalizeClient. The search is then repeated and the box and table
     * repainted.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            FacesMessage msg = null;
            if("DEP".equals(actionType)) {
                ejbClientLogic.depersonalizeClient(getSelectedClient(), PbSystemData.getServerDate(), true);
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Готово", "Блокирование прошло успешно.");
            } else if("REP".equals(actionType)) {
                ejbClientLogic.repersonalizeClient(getSelectedClient(), PbSystemData.getServerDate(), false);
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Готово", "Отмена блокирования прошла успешно.");    
            } else if("DEL".equals(actionType)) {
                ejbClientLogic.depersonalizeClient(getSelectedClient(), PbSystemData.getServerDate(), false);
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Готово", "Удаление данных прошло успешно.");
            }
            refreshClientsModel();
            AdfFacesContext.getCurrentInstance().addPartialTarget(findSearchBox());
            AdfFacesContext.getCurrentInstance().addPartialTarget(findClientsTable());
            JSFUtils.addMessage(null, msg);
        }
    }
    
    public Boolean getCanChooseClient() {
        // Defaults to true on first read; no setter is shown.
        if(canChooseClient == null) canChooseClient = true;
        return canChooseClient;
    }
    
    public Boolean getCanSearchByAccount() {
        // True unless the configured schema is schema 04; the result is cached after the first
        // read.
        if(canSearchByAccount == null) canSearchByAccount = !PreloanConfig.SCHEMA04_CODE.equals(PreloanConfig.SCHEMA_CODE);
        return canSearchByAccount;
    }
    
    public String getInfoMessage() {
        return infoMessage;
    }

    public Boolean getIsSchemeSeven() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
    }
    
    public Boolean getIsFondMode() {
        return PbSystemData.getFondMode();
    }
    
    public Boolean getIsSavingsButtonDisabled() {
        // Disabled until at least one SavingsProduct glossary entry is active on the server date.
        Boolean ret = true;
        if(ejbGloss.findAllActive("SavingsProduct", PbSystemData.getServerDate()).size() > 0)
            ret = false;
        return ret;
    }
    public Boolean getIsOtherButtonsRendered(){
        // Visibility comes from the MAIN_WINDOW_EXTRA_BUTTONS general option.
        return ejbGloss.obtainGeneralOptionBooleanVal("MAIN_WINDOW_EXTRA_BUTTONS");
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Copies the pending phone number into the form and searches without the isClear check used by
     * findClients.
     */
    public void findClientsByPhoneNumber() {
        getSearchParams().setPhoneNumber(getPhoneNumber());
        refreshClientsModel();
    }

    public Boolean getShowEsiaProfileSync() {
        Boolean ret = false;
        // True only when the ESIA_CORE module is enabled.
        if(ejbMainSingleton.checkModule(PbModule.ESIA_CORE)) {
            ret = true;
        }
        return ret;
    }
}
