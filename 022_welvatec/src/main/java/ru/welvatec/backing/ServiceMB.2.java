package ru.welvatec.backing;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.GlossaryControllerInternal;
import ru.welvatec.GlossaryListControllerInternal;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDocumentTypeInternal;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.XMLTransformation.XMLTransformer;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.fias.FiasOperationType;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.general.DayFinishActionsRunner;
import ru.welvatec.general.TerroristUpdateTimer;
import ru.welvatec.install.Script;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bki.BKILibrary;
import ru.welvatec.preloan.bki.BKIUpload;
import ru.welvatec.preloan.fedresurs.FedresursLibrary;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.reports.ReportsController;

/**
 * Backing bean for the service page: running install scripts, sending test requests by code, and
 * helper lookups over credit documents.
 */
public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private final InstallLibrary ejbInstalLibrary;
    private final MailSender ejbMail;
    private final PbDocumentTypeInternal ejbPbDocumentTypeInternal;
    private final GlossaryControllerInternal ejbGlossaryControllerInternal;
    private final GlossaryListControllerInternal ejbGlossaryListControllerInternal;
    private final SavingsGeneralLogic ejbSaLog = (SavingsGeneralLogic) PbUtils.lookupEjb(SavingsGeneralLogic.class);
    private final DayFinishActionsRunner ejbActions = (DayFinishActionsRunner) PbUtils.lookupEjb(DayFinishActionsRunner.class);
    XMLTransformer ejbXMLTransformer;
    private final ReportHelper ejbReportHelper;
    private final ReportsController ejbReportsController;
    private final BKIUpload ejbBKIUpload;
    private final BKILibrary ejbBKILib;
    private final TerroristUpdateTimer ejbTerroristsUpdate;
    private final FedresursLibrary ejbFedresursLibrary = (FedresursLibrary) PbUtils.lookupEjb(FedresursLibrary.class);

    private final List<SelectItem> scriptItems = new ArrayList<>();
    private List<Script> selectedScripts = new ArrayList<>();
    private Script selectedScriptWithPars;
    private final preloanGeneralLogic ejbLogic;
    private final InstallLibrary ejbLib;

    private Date yamoneyDate;
    private final List<SelectItem> fiasUpdateTypeItems;

    public ServiceMB() {
        ejbInstalLibrary = (InstallLibrary) PbUtils.lookupEjb(InstallLibrary.class);
        ejbMail = (MailSender) PbUtils.lookupEjb(MailSender.class);
        ejbXMLTransformer = (XMLTransformer) PbUtils.lookupEjb(XMLTransformer.class);
        ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
        ejbReportsController = (ReportsController) PbUtils.lookupEjb(ReportsController.class);
        // Only fills the page-flow date when it is absent, so a date already chosen in this flow
        // survives the bean being created again.
        if (JSFUtils.getELValue("#{pageFlowScope.currentDate}",java.util.Date.class) == null) JSFUtils.setELValue("#{pageFlowScope.currentDate}", PbSystemData.getServerDate());
        ejbPbDocumentTypeInternal = (PbDocumentTypeInternal) PbUtils.lookupEjb(PbDocumentTypeInternal.class);
        ejbGlossaryControllerInternal = (GlossaryControllerInternal) PbUtils.lookupEjb(GlossaryControllerInternal.class);
        ejbGlossaryListControllerInternal = (GlossaryListControllerInternal) PbUtils.lookupEjb(GlossaryListControllerInternal.class);
        List<Script> allScripts;
        // Scripts and day-finish actions are loaded only when the GENERALOPTIONS list exists;
        // otherwise the script choice list stays empty.
        if (ejbGlossList.existsList("GENERALOPTIONS")) {
            allScripts = ejbInstalLibrary.obtainAllScripts();
            if (dayFinishOnlyActive())
                ejbActions.obtainActiveActions();
            else
                ejbActions.obtainAllActions();
        } else {
            allScripts = Collections.emptyList();
        }
        for (Script script : allScripts) {
            SelectItem scriptItem = new SelectItem(script, script.obtainName(), script.obtainShortDescription());
            scriptItems.add(scriptItem);
        }
        // Descending order by label, so "B" is listed before "A"; every script name must be
        // non-null or compareTo throws.
        Collections.sort(scriptItems, new Comparator() {
            // Сортировка по убыванию названия скрипта
            public int compare(Object o1, Object o2) {
                return ((SelectItem) o2).getLabel().compareTo(((SelectItem) o1).getLabel());
            }
        });
        ejbBKIUpload = (BKIUpload) PbUtils.lookupEjb(BKIUpload.class);
        ejbBKILib = (BKILibrary) PbUtils.lookupEjb(BKILibrary.class);
        ejbTerroristsUpdate = (TerroristUpdateTimer) PbUtils.lookupEjb(TerroristUpdateTimer.class);
        // Defaults to the day before the server date.
        yamoneyDate = PbUtils.addDay(PbSystemData.getServerDate(),-1);
        ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);

        ejbLib = (InstallLibrary) PbUtils.lookupEjb(InstallLibrary.class);

        fiasUpdateTypeItems = new ArrayList<>();
        for (FiasOperationType operationType : FiasOperationType.values()) {
            fiasUpdateTypeItems.add(new SelectItem(operationType, operationType.getDescr()));
        }
        refreshStatusImport550p();
        purposesModel = new PbTableModel("#{pageFlowScope.ServiceMB.purposeItems}",getPurposeItems(),null,Boolean.TRUE,Boolean.FALSE);
    }

    public void doUpdate(ActionEvent actionEvent) {
        doUpdateSomeScripts(false);
    }

    public void doUpdateRequired(ActionEvent actionEvent) {
        doUpdateSomeScripts(true);
    }

    /**
     * onlyRequired picks only new required scripts instead of all new ones. Non-admins get an info
     * message, and any failure is logged rather than rethrown to the page.
     */
    public void doUpdateSomeScripts(Boolean onlyRequired) {
        try {
            if (getIsAdmin()) {
                List<Script> newScripts = onlyRequired?ejbInstalLibrary.obtainOnlyNewRequiredScripts():ejbInstalLibrary.obtainOnlyNewScripts();
                if (newScripts.size() > 0)
                    doUpdate(newScripts);
                else
                    JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Нечего прогонять","Все скрипты уже прогнаны");
            } else
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Прогон скриптов может осуществлять только администратор");
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Runs only in technological mode. A script with parameters must be the only one selected and
     * is run through the parameter popup. Parameterless scripts run one call each, and the loop
     * stops at the first failure.
     */
    private void doUpdate(List<Script> scripts) {
        if (!PbTechnologicalMode.isOn())
            throw new BusinessLogicException("Запуск скриптов возможен только в технологическом режиме");
        Set<String> scriptsWithPars = new HashSet<>();
        for (Script script : scripts) {
            // Parameters must be initialised before they are inspected, or getParameters cannot
            // show whether the script needs input.
            script.initParameters();
            if ((script.getParameters() != null) && (script.getParameters().getAll().size() > 0))
                scriptsWithPars.add(script.getClass().getSimpleName());
        }
        if (scripts.size() != 0) {
            if (scriptsWithPars.size() == 0) {
                for (Script script : scripts) {
                    try {
                        ejbInstalLibrary.doUpdate(Arrays.asList(script));
                        String msg = script.obtainRetMessage();
                        msg = "Скрипт '"+script.getClass().getSimpleName()+"' успешно прогнан."+ (StringUtils.isBlank(msg)?"":" "+msg);
                        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,msg);
                    } catch (Exception e) {
                        // The root cause is unwrapped, so the rethrown error carries the
                        // underlying reason and not the container wrapper.
                        Throwable cause = BusinessLogicException.obtainCause(e);
                        throw new BusinessLogicException("Ошибка при прогоне скрипта '"+script.getClass().getSimpleName()+"'.", cause);
                    }
                }
                // The required-scripts list is refreshed only after every script in the batch has
                // succeeded.
                refreshListScriptNewRequired();
            } else {
                if (scripts.size() > 1)
                    throw new BusinessLogicException("Выделено несколько скриптов, среди которых есть скрипты с параметрами - "+scriptsWithPars+". Чтобы прогнать скрипт с параметрами выберите только его.");
                this.selectedScriptWithPars = scripts.get(0);
                if (!this.selectedScriptWithPars.getCanBeRun())
                    throw new BusinessLogicException("Скрипт не может быть прогнан, так как не были корректно загружены его параметры.");
                // Values left from an earlier run are cleared, so the popup always opens with
                // empty parameters.
                this.selectedScriptWithPars.getParameters().clearValues();
                popupScriptParameters.show(new RichPopup.PopupHints());
            }
        }
    }

    /**
     * False for non-admins or when GENERALOPTIONS is missing; otherwise the library is queried on
     * every evaluation.
     */
    public Boolean getNeedUpdate() {
        if (getIsAdmin() && ejbGlossList.existsList("GENERALOPTIONS"))
            return (ejbInstalLibrary.obtainOnlyNewScripts().size()>0);
        else
            return false;
    }

    public Boolean getNeedUpdateRequired() {
        if (!getIsAdmin())
            return false;
        else
            return (getScriptNewRequiredItems().size()>0);
    }

    /**
     * False both for a null selection and for an empty one.
     */
    public Boolean getCanUpdateSelected() {
        return ((this.selectedScripts != null) && (this.selectedScripts.size()!=0));
    }

    public void doUpdateSelected(ActionEvent actionEvent) {
        FacesMessage msg = null;
        try {
            if (this.selectedScripts.size()>0)
                doUpdate(this.selectedScripts);
            else
                msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Нечего прогонять","Не выбран ни один скрипт");
        } catch (Exception ex) {
            // Errors from a run, including the technological-mode check, are logged here instead
            // of being propagated.
            JSFUtils.logError(ex);
        }
    }

    public void doGenerateScript(ActionEvent actionEvent) {
        System.out.println("doGenerateScript "+ejbInstalLibrary);
        try {
            if (getIsAdmin())
                ejbInstalLibrary.doGenerateScript();
            else
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Генерацию скриптов может осуществлять только администратор");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при генерации скрипта","Ошибка при генерации скрипта",ex);
        }
    }

    private final PbTableModel<PurposeItem> purposesModel;
    private Long clientId;
    private Long appId;
    private Long savingId;
    private Long accId;
    private String absReqCode;
    private Long loanId;
    private Long loanPoruchConnId;
    private final Map<String,Boolean> absReqParsRequired = new HashMap<>();
    private RichPanelGroupLayout absReqGroup;
    private RichPopup popupScriptParameters;

    /**
     * Maps a request code to the id parameter it needs. The map is cleared first, so requirements
     * from the previous code do not linger. Codes such as echo need nothing, and an unknown code
     * leaves the map empty and shows an error.
     */
    public void onSelectAbsReqCode(ValueChangeEvent valueChangeEvent) {
        absReqParsRequired.clear();
        if (valueChangeEvent.getNewValue().equals("getNecessaryAmounts")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getSaldosHistory")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getLoanPayments")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("getPlanLoanPayments")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("createGuarantee")) {
            absReqParsRequired.put("loanPoruchConnId",true);
        } else if (valueChangeEvent.getNewValue().equals("createLoan")) {
            absReqParsRequired.put("appId",true);
        } else if (valueChangeEvent.getNewValue().equals("getSavingInfo")) {
            absReqParsRequired.put("savingId",true);
        } else if (valueChangeEvent.getNewValue().equals("echo") ||
                valueChangeEvent.getNewValue().equals("findUpdatedAccounts") ||
                valueChangeEvent.getNewValue().equals("findUpdatedClients")) {
            // параметры не требуются
        } else if (valueChangeEvent.getNewValue().equals("getTaxData")) {
            absReqParsRequired.put("savingId",true);
        } else if (valueChangeEvent.getNewValue().equals("obtainExtract")) {
            absReqParsRequired.put("accId",true);
        } else if (valueChangeEvent.getNewValue().equals("getShortages") ||
                valueChangeEvent.getNewValue().equals("findUpdatedLoans")){
            // параметры не требуются
        } else if (valueChangeEvent.getNewValue().equals("getStateOfLoans")) {
            absReqParsRequired.put("loanId",true);
        } else if (valueChangeEvent.getNewValue().equals("createClient")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("updateClient")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("findAccounts")) {
            absReqParsRequired.put("accId",true);
        } else if (valueChangeEvent.getNewValue().equals("findClientsByIds")) {
            absReqParsRequired.put("clientId",true);
        } else if (valueChangeEvent.getNewValue().equals("blockAccounts")) {
            absReqParsRequired.put("clientId",true);
        } else {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR,"Неизвестный код запроса - "+valueChangeEvent.getNewValue(),"Неизвестный код запроса - "+valueChangeEvent.getNewValue());
        }
        // Repaints the parameter group so required markers follow the new code without a full page
        // reload.
        AdfFacesContext.getCurrentInstance().addPartialTarget(absReqGroup);
    }

    public void executeAbsReq(ActionEvent actionEvent) {
        try {
            // All ids are passed on every call; which of them matter depends on absReqCode. The
            // server date is the request date.
            ejbSaLog.executeAbsQuery(absReqCode,loanId,loanPoruchConnId,appId,savingId,accId,clientId, PbSystemData.getServerDate(),null);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Appends to lst every connector whose Status glossary entry, as of the server date, has code
     * "2Poruchitel". Full fields are loaded only for those matches.
     */
    public void obtainCreditPoruchConnLst(List lst, Date dateBeg, PbDocFilterParameters filterParams, Object o) {
        PbDocumentType connectorType = ejbDocType.find("CreditClientConnector");
        Set<Long> stateExcludeIdSet = new HashSet<>();
        stateExcludeIdSet.add(ejbDocType.findState(connectorType.getId(), "DELETED").getId());
        List<PbDocument> lstClientConnectors = ejbDoc.findAll(connectorType.getId());
        for (PbDocument conn : lstClientConnectors) {
            Glossary status = ejbGloss.find((Long) conn.obtainFieldValue("Status"),PbSystemData.getServerDate());
            if (status.getCode().equals("2Poruchitel")) {
                ejbDoc.obtainFields(conn);
                lst.add(conn);
            }
        }
    }

    public String obtainCreditPoruchConnVisVal(PbDocument conn) {
        // Only NOMDOG is read from the parent credit and only the three name fields from the
        // client, so nothing else is fetched.
        PbDocument loan = ejbDoc.find(conn.getParentId(),ejbDocType.formListFields(PreloanConfig.DOC_CODE_CREDIT,new String[]{"NOMDOG"}));
        PbDocument client = ejbDoc.find((Long)conn.obtainFieldValue("IdClient"),ejbDocType.formListFields("FrontOfficeClient",new String[]{"FamilyName","GivenName","Patronic"}));
        // Builds "<NOMDOG> <FamilyName> <GivenName> <Patronic>" separated by single spaces; a
        // missing value prints as "null".
        return loan.obtainFieldValue("NOMDOG")+" "+client.obtainFieldValue("FamilyName")+" "+client.obtainFieldValue("GivenName")+" "+client.obtainFieldValue("Patronic");
    }

    private PbDocument doc;

    public String getSelected() {
        // Goes through getDoc, so the first call also loads the document.
        return getDoc().obtainStringFieldValue("IdDebt");
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        // Loaded lazily on first access; setDoc replaces it, and a null set makes the next access
        // load it again.
        if (doc == null) {
            doc = ejbDoc.find(Long.valueOf(9954L));
        }
        return doc;
    }

    public void doSomething(ActionEvent actionEvent) {

        // Takes the first client that is not in CREATED, DELETED or FINISHED and has Snils filled,
        // with all fields read.
        PbDocument client = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("CREATED","DELETED","FINISHED").and().field("Snils").isNotNull().readAllFields().getFirst();
        // Forms a bankruptcy check document for that client, and its id and state code are printed
        // to standard output.
        PbDocument doc = ejbFedresursLibrary.formBankruptcyCheckDoc(client);

        System.out.println(doc.getId()+" "+doc.getState().getCode());

    }
}
