/*
 * Backing bean for a page that clears anti-money-laundering check results from completed payment
 * documents, and that also starts the import timer and toggles timer records. There are three
 * parallel reset flows: post-check on payments, cash operations, and bank-correspondent payments.
 * Each flow queries completed documents by type and date range, optionally keeps only those on
 * which selected rules fired in a chosen config version, then nulls the result fields and writes
 * the documents back. Each flow keeps its own dates, search-by-rules flag, config version, check
 * code, chosen rules and lazily built select lists. Value-change listeners reset the state that
 * depends on a changed choice: a new version resets the check code and rules, and a new check code
 * resets the rules.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.writer.PbDocWriter;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.config.entity.AmlCheck;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.backing.PbSystem.TimersProceduresMB;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.PbControlContext;
import ru.welvatec.control.metric.PbMetricImplCache;
import ru.welvatec.control.metric.PbMetricImplCacheService;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.timers.TemporalEntity.TimerRecItem;

/**
 * Builds on TimersProceduresMB. The fields used but not declared here (ejbDoc, ejbWorkFlow,
 * ejbTimers, ejbControlFacade, ejbMainSingleton, timersDictModel) and the role flags come from
 * that superclass hierarchy.
 */
public class AMLTimerProceduresMB extends TimersProceduresMB {
    
    
    /**
     * Date range for the post-check reset. Both ends are filled lazily with the server date by
     * their getters.
     */
    private Date amlDateFrom;
    private Date amlDateTo;
    /**
     * Holds the end-date input as a ComponentReference rather than the component itself.
     * onChangeAmlDateFrom reads it to set the input's minimum date.
     */
    private ComponentReference<RichInputDate> amlDateToCntr;
    private List<SelectItem> amlClientTypes;
    /**
     * A null value means clearPaymentPostCheck skips the client-type filter completely.
     */
    private ClientType amlClientType;

    private Date amlCashDateFrom;
    private Date amlCashDateTo;

    private Date amlBankCorrDateFrom;
    private Date amlBankCorrDateTo;
    private String amlBankCorrAccounts;

    /**
     * State for rule-based narrowing in the post-check flow. The cash and bank-correspondent
     * groups below mirror it field for field.
     */
    private Boolean amlSearchByRules = false;
    private AmlConfigVersion amlConfigVersion;
    private List<SelectItem> amlConfigVersionItems;
    private String amlCheckCode;
    private List<SelectItem> amlRuleItems;
    /**
     * Starts as a non-null list because clearAfterChangeCode clears it in place rather than
     * replacing it.
     */
    private List<String> amlRules = new ArrayList();
    private List<SelectItem> amlCheckItems;

    private Boolean amlBankCorrSearchByRules = false;
    private List<SelectItem> amlBankCorrRuleItems;
    private AmlConfigVersion amlBankCorrConfigVersion;
    private String amlBankCorrCheckCode;
    private List<String> amlBankCorrRules = new ArrayList();
    private List<SelectItem> amlBankCorrCheckItems;

    private Boolean amlCashSearchByRules = false;
    private List<SelectItem> amlCashRuleItems;
    private AmlConfigVersion amlCashConfigVersion;
    private String amlCashCheckCode;
    private List<String> amlCashRules = new ArrayList();
    private List<SelectItem> amlCashCheckItems;


    /**
     * The EJB handles are looked up once, when the bean is constructed, and reused by every
     * action.
     */
    private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
    private AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic) PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    private PbMetricImplCacheService ejbMerticCache = (PbMetricImplCacheService) PbUtils.lookupEjb(PbMetricImplCacheService.class);
    private ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
    private PbMetricPaymentLogic ejbPaymentLogic = (PbMetricPaymentLogic) PbUtils.lookupEjb(PbMetricPaymentLogic.class);
    private AmlConfigService ejbAmlConfig = (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);
    
    public AMLTimerProceduresMB() {
        super();
        // The EL string names this bean as AMLTimerProceduresMB in pageFlowScope, so it must match
        // the name under which the bean is registered, or the table will not bind.
        timersDictModel = new PbTableModel("#{pageFlowScope.AMLTimerProceduresMB.timersDictData}", getTimersDictData(), null, true, true);
    }

    
    /**
     * Starting a timer needs both the inherited permission and the admin flag.
     */
    @Override
    public Boolean getCanStartTimer() {
        return super.getCanStartTimer() && getIsAdmin();
    }

    /**
     * Casts the table's selected row. getIsTimerRecSelected treats a null result here as "no row
     * selected".
     */
    public TimerRecItem getSelectedTimerRecItem() {
        return (TimerRecItem)getTimersDictModel().getSelectedRowData();
    }

    public Boolean getIsTimerRecSelected() {
        return getSelectedTimerRecItem() != null ;
    }


    public void setAmlDateFrom(Date amlDateFrom) {
        this.amlDateFrom = amlDateFrom;
    }

    /**
     * Lazy default: the first read stores the current server date. The date filter in
     * clearPaymentPostCheck therefore applies even when the user never touches the field.
     */
    public Date getAmlDateFrom() {
        if (amlDateFrom == null) {
            amlDateFrom = PbSystemData.getServerDate();
        }
        return amlDateFrom;
    }

    public void setAmlDateTo(Date amlDateTo) {
        this.amlDateTo = amlDateTo;
    }

    public Date getAmlDateTo() {
        if (amlDateTo == null) {
            amlDateTo = PbSystemData.getServerDate();
        }
        return amlDateTo;
    }

    /**
     * Narrows the end-date picker so it cannot go earlier than the new start date. The end-date
     * component must already be bound through setAmlDateToCntr, or the first call here gets null.
     * The picker is refreshed both as a server-side partial target and through a client-side
     * script call.
     */
    public void onChangeAmlDateFrom(ValueChangeEvent valueChangeEvent) {
        Date dateFrom = (Date)valueChangeEvent.getNewValue();
        getAmlDateToCntr().setMinValue(dateFrom);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getAmlDateToCntr());
        JSFUtils.executeScript("AdfPage.PAGE.addPartialTargets(AdfPage.PAGE.findComponent('" + getAmlDateToCntr().getClientId() + "'));");
    }

    /**
     * Only the first binding is kept. Later calls with a new component instance are ignored, so
     * the stored reference always points at the first bound input.
     */
    public void setAmlDateToCntr(RichInputDate amlDateToCntr) {
        if (this.amlDateToCntr == null) {
            this.amlDateToCntr = ComponentReference.newUIComponentReference(amlDateToCntr);
        }
    }

    public RichInputDate getAmlDateToCntr() {
        return this.amlDateToCntr == null ? null : this.amlDateToCntr.getComponent();
    }

    
    /**
     * Built once, with two choices: the judicial client type and the main type, which covers
     * individuals and sole proprietors. The selected value feeds the client filter in
     * clearPaymentPostCheck.
     */
    public List<SelectItem> getAmlClientTypes() {
        if (amlClientTypes == null) {
            amlClientTypes = new ArrayList();
            amlClientTypes.add(new SelectItem(ClientType.JUDICAL, "Юр.лицо"));
            amlClientTypes.add(new SelectItem(ClientType.MAIN, "ИП/Физ.лицо"));
        }
        return amlClientTypes;
    }

    public void setAmlClientTypes(List<SelectItem> amlClientTypes) {
        this.amlClientTypes = amlClientTypes;
    }

    public ClientType getAmlClientType() {
        return amlClientType;
    }

    public void setAmlClientType(ClientType amlClientType) {
        this.amlClientType = amlClientType;
    }

    
    /**
     * Resets post-check results. It collects COMPLETED documents of each post-check payment type
     * that have a non-null AMLPostCheckStatus within the date range, optionally narrows them by
     * fired rules and by client type, then clears three result fields and writes each document.
     */
    public void clearPaymentPostCheck(ActionEvent actionEvent) {
        try {
            
            // When rule search is on, at least one rule is required. The error is attached to the
            // amlRules component, and the method returns before any document is read or changed.
            if (amlSearchByRules && (amlRules == null || amlRules.size() == 0)) {
                /* вывод ошибки об обязательном заполнении данного поля */
                String errMsg = "Необходимо выбрать правила!";
                FacesContext.getCurrentInstance().addMessage(ru.welvatec.JSFUtils.findComponent("amlRules").getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsg));
                return;
            }
            
            List<PbDocument> listPaymentDocs = new ArrayList();
            // Runs one query per payment type and merges the results into one list, so the final
            // count covers all types.
            for (String paymentTypeCode : ejbAMLLogic.obtainPaymentTypesForCheckPost()) {
                FindDocParsAnd and = ejbDoc.find(paymentTypeCode).where().state().eq("COMPLETED").and().field("AMLPostCheckStatus").isNotNull();
                if (getAmlDateFrom() != null || getAmlDateTo() != null) {
                    and = and.and().date().between(getAmlDateFrom(), getAmlDateTo());
                }
                listPaymentDocs.addAll(and.readAllFields().getAll());
            }
            
            // Filters listPaymentDocs in place. The list may come back shorter or empty.
            filterPaymentsByRules(listPaymentDocs, amlSearchByRules, amlConfigVersion, amlRules);
            
            // The client filter runs only when documents are left and a client type has been
            // chosen.
            if (listPaymentDocs.size() > 0 && getAmlClientType() != null) {
                // Groups payments by their ClientId value, so each client is checked once and all
                // of that client's documents can be dropped together.
                Map<Long, List<PbDocument>> mapDocsForCheckByClient = PbFindUtils.mapByFieldValue(listPaymentDocs, "ClientId");
                /* Исключаем документы клиентов, тип которых не совпадает с выбранным */
                PbControlContext context = ejbControlFacade.initiateContext();
                PbMetricImplCache cache = context.getMetricImplCache();
                // Loads the sender clients of these payments into the context's metric cache. This
                // must happen before the loop, which resolves each client through
                // cache.getMapClientById().
                ejbMerticCache.loadSenderNewTransaction(cache, listPaymentDocs, (String[]) null);
                for (Long clientId : mapDocsForCheckByClient.keySet()) {
                    boolean exclude = false;
                    PbDocument client = cache.getMapClientById().get(clientId);
                    // A client that is a legal entity is excluded when MAIN is selected, and any
                    // other client is excluded when JUDICAL is selected. For example, with JUDICAL
                    // chosen, an individual's payments are removed, while a legal entity's
                    // payments stay.
                    exclude = ejbClientLogic.obtainClientIsJudicalEntity(client) ? (getAmlClientType() == ClientType.MAIN) : (getAmlClientType() == ClientType.JUDICAL);
                    if (exclude) {
                        listPaymentDocs.removeAll(mapDocsForCheckByClient.get(clientId));
                    }
                }
                
            }

            // try-with-resources closes the writer after every document in the list has been
            // written.
            try (PbDocWriter docWriter = ejbWorkFlow.newDocWriter();) {
                for (PbDocument doc : listPaymentDocs) {
                    /* The field is cleared only for document types that have it */
                    if (doc.isValidFieldCode("AMLPostCheckStatusStoppedWasCleared")) {
                        doc.put("AMLPostCheckStatusStoppedWasCleared", null);
                    }
                    // These three fields are set through ejbDoc.putFieldValue. The optional field
                    // above is set directly with doc.put, and only after its code has been
                    // checked.
                    ejbDoc.putFieldValue(doc, "AMLPostCheckStatus",          null);
                    ejbDoc.putFieldValue(doc, "AMLOfflineCheck",             null);
                    ejbDoc.putFieldValue(doc, "AMLPostDescription",          null);

                    docWriter.write(doc);
                }
            }
                
            // The reported count is the list size after all filters, which is the number of
            // documents written.
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Обработка завершена", "Обработано платежей:" + listPaymentDocs.size());
            
        } catch (Exception ex) {
            // Any failure, including one during writing, is printed and shown as an error message
            // containing the exception text.
            ex.printStackTrace();
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage());
        }
    }

    /**
     * Asks the timer service to run the import timer task now. A true result means the task is
     * already running, and only then is an info message shown.
     */
    public void doAmlImport(ActionEvent actionEvent) {
        try {
            Boolean alreadyRunning = ejbTimers.runTimerTask("AMLImportDocTimer");
            if (alreadyRunning) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Запуск процедуры импорта платежей", "Процедура уже запущена");
            }

        } catch (Exception ex) {
            // The root cause is unwrapped before logging, so the logged error shows the underlying
            // exception rather than a wrapper.
            Throwable exx = PbUtils.obtainCause(ex);
            JSFUtils.logError("Ошибка при импорте платежей", "Ошибка при импорте платежей", exx);
        }
    }

    /**
     * Rendered only when an inherited deployment flag is set and the user is an admin or an AML
     * user. getClearBankCorrRendered uses the same condition.
     */
    public Boolean getClearCashRendered() {
        return getIsDeutsche() && (getIsAdmin() || getIsAmlUser());
    }

    public Boolean getClearAmlRendered() {
        return getIsAdmin() || getIsAmlUser();
    }

    public Boolean getClearBankCorrRendered() {
        return getIsDeutsche() && (getIsAdmin() || getIsAmlUser());
    }
    
    /**
     * A user counts as an AML user when they hold either of the two named roles.
     */
    private Boolean getIsAmlUser() {
        return ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM") || ejbMainSingleton.isUserInRoles("PreLoanUFM");
    }

    /**
     * The cash date range uses the same lazy server-date default as the post-check range.
     */
    public Date getAmlCashDateFrom() {
        if (amlCashDateFrom == null) {
            amlCashDateFrom = PbSystemData.getServerDate();
        }
        return amlCashDateFrom;
    }

    public void setAmlCashDateFrom(Date amlCashDateFrom) {
        this.amlCashDateFrom = amlCashDateFrom;
    }

    public Date getAmlCashDateTo() {
        if (amlCashDateTo == null) {
            amlCashDateTo = PbSystemData.getServerDate();
        }
        return amlCashDateTo;
    }

    public void setAmlCashDateTo(Date amlCashDateTo) {
        this.amlCashDateTo = amlCashDateTo;
    }

    /**
     * Cash counterpart of clearPaymentPostCheck. It queries cash payment types with a non-null
     * AMLCheckStatus, has no client-type filter, and clears three different result fields,
     * including the triggered rule code.
     */
    public void clearCashPaymentCheck(ActionEvent actionEvent) {
        try {
            
            if (amlCashSearchByRules && (amlCashRules == null || amlCashRules.size() == 0)) {
                /* вывод ошибки об обязательном заполнении данного поля */
                String errMsg = "Необходимо выбрать правила!";
                // Finds the rules component through the imported JSFUtils with a class argument.
                // clearPaymentPostCheck uses the fully qualified JSFUtils in the ru.welvatec
                // package instead.
                FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("amlCashRules", UIComponent.class).getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsg));
                return;
            } 
            
            List<PbDocument> listPaymentDocs = new ArrayList();
            for (String paymentTypeCode : ejbAMLLogic.obtainCashPaymentTypesForCheck()) {
                // The status field checked here is AMLCheckStatus, not the AMLPostCheckStatus used
                // by the post-check flow.
                FindDocParsAnd and = ejbDoc.find(paymentTypeCode).where().state().eq("COMPLETED").and().field("AMLCheckStatus").isNotNull();
                if (getAmlCashDateFrom() != null || getAmlCashDateTo() != null) {
                    and = and.and().date().between(getAmlCashDateFrom(), getAmlCashDateTo());
                }
                listPaymentDocs.addAll(and.readAllFields().getAll());
            }
            
            // Applies the cash group's own rule state, so choices made in the other flows do not
            // affect this one.
            filterPaymentsByRules(listPaymentDocs, amlCashSearchByRules, amlCashConfigVersion, amlCashRules);

            try (PbDocWriter docWriter = ejbWorkFlow.newDocWriter()) {
                for (PbDocument doc : listPaymentDocs) {
                    ejbDoc.putFieldValue(doc, "AMLCheckStatus",         null);
                    ejbDoc.putFieldValue(doc, "AMLDescription",         null);
                    ejbDoc.putFieldValue(doc, "AMLTriggeredRuleCode",   null);

                    docWriter.write(doc);
                }
            }

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Обработка завершена", "Обработано кассовых операций:" + listPaymentDocs.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage());
        }
    }

    /**
     * The bank-correspondent date range uses the same lazy server-date default as the other two
     * flows.
     */
    public Date getAmlBankCorrDateFrom() {
        if (amlBankCorrDateFrom == null) {
            amlBankCorrDateFrom = PbSystemData.getServerDate();
        }
        return amlBankCorrDateFrom;
    }

    public void setAmlBankCorrDateFrom(Date amlBankCorrDateFrom) {
        this.amlBankCorrDateFrom = amlBankCorrDateFrom;
    }

    public Date getAmlBankCorrDateTo() {
        if (amlBankCorrDateTo == null) {
            amlBankCorrDateTo = PbSystemData.getServerDate();
        }
        return amlBankCorrDateTo;
    }

    public void setAmlBankCorrDateTo(Date amlBankCorrDateTo) {
        this.amlBankCorrDateTo = amlBankCorrDateTo;
    }

    public String getAmlBankCorrAccounts() {
        return amlBankCorrAccounts;
    }

    public void setAmlBankCorrAccounts(String amlBankCorrAccounts) {
        this.amlBankCorrAccounts = amlBankCorrAccounts;
    }
    
    /**
     * Bank-correspondent reset. It can also be limited to a comma-separated list of account
     * numbers, and it clears only AMLCheckStatus and AMLDescription.
     */
    public void clearPaymentBankCorrespondentCheck(ActionEvent actionEvent) {
        try {
            
            if (amlBankCorrSearchByRules && (amlBankCorrRules == null || amlBankCorrRules.size() == 0)) {
                /* вывод ошибки об обязательном заполнении данного поля */
                String errMsg = "Необходимо выбрать правила!";
                FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("amlBankCorrRules", UIComponent.class).getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsg));
                return;
            } 
            
            List<PbDocument> listPaymentDocs = new ArrayList();
            // Collects the ids of the matched account documents. Each payment query then compares
            // its correspondent-account field against this set.
            Set<Long> amlAccountLoroIds = new HashSet();
            // Becomes false when account numbers were entered but none matched. That skips the
            // search and the writes completely.
            Boolean preSearchIsOk = true;
            if (!StringUtils.isBlank(getAmlBankCorrAccounts())) {
                // The split absorbs whitespace around the commas. For example, "A1 , B2,C3"
                // becomes ["A1", "B2", "C3"], and each entry is matched exactly against the Num
                // field of non-deleted Account documents.
                List<String> listAmlBankCorrAccounts = Arrays.asList(getAmlBankCorrAccounts().split("\\s*,\\s*"));
                List<PbDocument> listAmlBankCorrAccountDocs = ejbDoc.find("Account").where().field("Num").eq(listAmlBankCorrAccounts).and().state().ne("DELETED").getAll();
                amlAccountLoroIds.addAll(PbFindUtils.obtainIds(listAmlBankCorrAccountDocs));
                if (amlAccountLoroIds.size() == 0) {
                    preSearchIsOk = false;
                }
            }
            // When the pre-search fails, nothing is queried or written, and the message below
            // reports 0 processed payments.
            if (preSearchIsOk) {
                for (String paymentTypeCode : ejbAMLLogic.obtainPaymentBankCorrespondentTypes()) {
                    FindDocParsAnd and = ejbDoc.find(paymentTypeCode).where().state().eq("COMPLETED").and().field("AMLCheckStatus").isNotNull();
                    if (getAmlBankCorrDateFrom() != null || getAmlBankCorrDateTo() != null) {
                        and = and.and().date().between(getAmlBankCorrDateFrom(), getAmlBankCorrDateTo());
                    }
                    if (!StringUtils.isBlank(getAmlBankCorrAccounts())) {
                        // The correspondent-account field name differs per payment type, so it is
                        // looked up in the map for each type code.
                        and = and.and().field(ejbPaymentLogic.obtainAccountCorrespondentFieldMap().get(paymentTypeCode)).eq(amlAccountLoroIds);
                    }
                    listPaymentDocs.addAll(and.readAllFields().getAll());
                }

                // The rule filter runs after the account and date filters have been applied in the
                // queries.
                filterPaymentsByRules(listPaymentDocs, amlBankCorrSearchByRules, amlBankCorrConfigVersion, amlBankCorrRules);
                
                try (PbDocWriter docWriter = ejbWorkFlow.newDocWriter()) {
                    for (PbDocument doc : listPaymentDocs) {
                        ejbDoc.putFieldValue(doc, "AMLCheckStatus", null);
                        ejbDoc.putFieldValue(doc, "AMLDescription", null);

                        docWriter.write(doc);
                    }
                }
            }
            // listPaymentDocs is still empty when the pre-search failed, so the reported count is
            // 0.
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Обработка завершена", "Обработано платежей:" + listPaymentDocs.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage());
        }

    }


    /**
     * Saves the active flag of a timer record edited in a table row. The row comes from the
     * component's "row" attribute. The flag is stored in the glossary record's 00_active field,
     * and the record is saved with the server date.
     */
    @Override
    public void onChangeTimerActive(ValueChangeEvent valueChangeEvent) {
        UIComponent source = (UIComponent)valueChangeEvent.getSource();
        TimerRecItem selectedTimerItem = (TimerRecItem)source.getAttributes().get("row");
        if (selectedTimerItem != null) {
            Glossary timerRec = ejbGloss.find(selectedTimerItem.getId(), null);
            // Any new value other than Boolean.TRUE, including null, is saved as inactive.
            Boolean isActive = false;
            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                isActive = true;
            }
            ejbGloss.putAddFieldValue(timerRec, "00_active", isActive);
            ejbGloss.edit(timerRec, PbSystemData.getServerDate());
        }
    }
    
    
    /**
     * Removes from listPaymentDocs, in place, every payment on which none of the chosen rules
     * evaluated to true under the given config version. It does nothing when the list is empty or
     * searchByRules is false. When searchByRules is true, version must not be null, because its id
     * is used in the query.
     */
    private void filterPaymentsByRules(List<PbDocument> listPaymentDocs, Boolean searchByRules, AmlConfigVersion version, List<String> rules) {
        
        if (listPaymentDocs.size() > 0 && searchByRules) {
            
            // Reads the ACTIVE AmlCheckResult children of the payments that belong to this config
            // version. Only ConfigVersion is loaded, because only ids and parent links are needed.
            List<PbDocument> checkResults = ejbDoc.find("AmlCheckResult").
                where().state().eq("ACTIVE").and().parent().eq(listPaymentDocs).
                and().field("ConfigVersion").eq(version.getId()).readFields("ConfigVersion").getAll();

            if (checkResults.size() > 0) {
                // Assumes at most one check result per payment and keys it by the payment id.
                Map<Long, PbDocument> ruleCheckResultByPaymentIds = PbFindUtils.mapSingleChildByParentId(checkResults);
                
                // Keeps only non-deleted rule results whose code is among the chosen rules and
                // whose expression evaluated to true.
                List<PbDocument> ruleResults = ejbDoc.find("AmlRuleResult").
                        where().state().ne("DELETED").and().parent().eq(checkResults).
                        and().field("RuleCode").eq(rules).
                        and().field("CheckExpressionBooleanValue").eq(true).readFields("RuleCode", "CheckExpressionBooleanValue").getAll();
                Map<Long, List<PbDocument>> ruleResultsByCheckResultIds = PbFindUtils.mapByParentId(ruleResults);
                
                // Iterator.remove lets the list shrink during the loop without a
                // ConcurrentModificationException. For example, if P1's check result has rule R1
                // true and P2's check result has no true matching rule, P2 is dropped and P1
                // stays. A payment with no check result at all is dropped as well.
                for (Iterator<PbDocument> itr = listPaymentDocs.iterator(); itr.hasNext();) {
                    PbDocument payment = itr.next();
                    Boolean hasRules = false;
                    PbDocument checkResult = ruleCheckResultByPaymentIds.get(payment.getId());
                    if (checkResult != null) {
                        List<PbDocument> checkRuleResults = ruleResultsByCheckResultIds.get(checkResult.getId());
                        if (checkRuleResults != null && checkRuleResults.size() > 0) {
                            hasRules = true;
                        }
                    }
                    if (!hasRules) {
                        itr.remove();
                    }
                }

            } else {
                /* Если по заданному набору нет результатов проверки, то очищаем список */
                listPaymentDocs.clear();
            }
        }
    }
    
    
    /**
     * When rule search is turned on, the currently actual config is preselected and the check code
     * is reset to its default. When it is turned off, the version, check code, check list and
     * rules are all cleared. The flag itself is set to false explicitly only in the off branch,
     * and the on branch relies on the field's value binding.
     */
    public void onChangeAmlSearchByRules(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            amlConfigVersion = ejbAmlConfig.obtainActualConfig();
            clearAfterChangeConfig();
        } else {
            amlSearchByRules = false;
            amlConfigVersion = null;
            amlCheckCode = null;
            amlCheckItems = null;
            clearAfterChangeCode();
        }
    }

    /**
     * Resets the dependent choices only for a real change to a non-null version. Re-selecting the
     * same version keeps the chosen rules.
     */
    public void onChangeAmlConfigVersion(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            clearAfterChangeConfig();
        }
    }

    /**
     * Falls back to the OfflineCheckPayments check code and drops the cached check list, so
     * getAmlCheckItems rebuilds it for the new version.
     */
    private void clearAfterChangeConfig() {
        amlCheckCode = "OfflineCheckPayments";
        amlCheckItems = null;
        clearAfterChangeCode();
    }

    /**
     * Nulling the cached rule items makes getAmlRuleItems rebuild them for the current version and
     * check code on the next read.
     */
    private void clearAfterChangeCode() {
        amlRules.clear();
        amlRuleItems = null;
    }

    /**
     * Stores the new check code and clears the selected rules, because rule codes belong to a
     * specific check.
     */
    public void onChangeAmlCheckCode(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            amlCheckCode = (String)valueChangeEvent.getNewValue();

            clearAfterChangeCode();
        }
    }
    
    /**
     * Returns true as soon as needSaveResults is true for any check code in the payment-type and
     * direction map, and false when there is none.
     */
    public Boolean getAmlSearchByRulesRendered() {
        Map<String, Map<AMLPaymentDirectionType, String>> mapCheckCodes = AntiMoneyLaunderingLogic.CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE;
        for (String type : mapCheckCodes.keySet()) {
            for (AMLPaymentDirectionType direction : mapCheckCodes.get(type).keySet()) {
                if (ejbAmlConfig.needSaveResults(mapCheckCodes.get(type).get(direction))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cash counterpart of onChangeAmlSearchByRules. It uses the cash fields and defaults to
     * CheckCashPayments.
     */
    public void onChangeAmlCashSearchByRules(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            amlCashConfigVersion = ejbAmlConfig.obtainActualConfig();
            clearAfterChangeCashConfig();
        } else {
            amlCashSearchByRules = false;
            amlCashConfigVersion = null;
            amlCashCheckCode = null;
            amlCashCheckItems = null;
            clearAfterChangeCashCode();
        }
    }

    public void onChangeAmlCashConfigVersion(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            clearAfterChangeCashConfig();
        }
    }

    /**
     * The cash flow has a single fixed default check code.
     */
    private void clearAfterChangeCashConfig() {
        amlCashCheckCode = "CheckCashPayments";
        amlCashCheckItems = null;
        clearAfterChangeCashCode();
    }

    private void clearAfterChangeCashCode() {
        amlCashRules.clear();
        amlCashRuleItems = null;
    }

    public void onChangeAmlCashCheckCode(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            amlCashCheckCode = (String)valueChangeEvent.getNewValue();

            clearAfterChangeCashCode();
        }
    }

    /**
     * The cash rule search is offered only when CheckCashPayments saves its results.
     */
    public Boolean getAmlCashSearchByRulesRendered() {
        return ejbAmlConfig.needSaveResults("CheckCashPayments");
    }

    /**
     * Bank-correspondent counterpart of onChangeAmlSearchByRules, with
     * CheckBankCorrespondentPayments as the default code.
     */
    public void onChangeAmlBankCorrSearchByRules(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            amlBankCorrConfigVersion = ejbAmlConfig.obtainActualConfig();
            clearAfterChangeBankCorrConfig();
        } else {
            amlBankCorrSearchByRules = false;
            amlBankCorrConfigVersion = null;
            amlBankCorrCheckCode = null;
            amlBankCorrCheckItems = null;
            clearAfterChangeBankCorrCode();
        }
    }

    /**
     * Same guard as the post-check flow: it ignores null values and values that did not change.
     */
    public void onChangeAmlBankCorrConfigVersion(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            clearAfterChangeBankCorrConfig();
        }
    }

    private void clearAfterChangeBankCorrConfig() {
        amlBankCorrCheckCode = "CheckBankCorrespondentPayments";
        amlBankCorrCheckItems = null;
        clearAfterChangeBankCorrCode();
    }

    private void clearAfterChangeBankCorrCode() {
        amlBankCorrRules.clear();
        amlBankCorrRuleItems = null;
    }

    public void onChangeAmlBankCorrCheckCode(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            amlBankCorrCheckCode = (String)valueChangeEvent.getNewValue();

            clearAfterChangeBankCorrCode();
        }
    }

    /**
     * The bank-correspondent rule search is offered only when CheckBankCorrespondentPayments saves
     * its results.
     */
    public Boolean getAmlBankCorrSearchByRulesRendered() {
        return ejbAmlConfig.needSaveResults("CheckBankCorrespondentPayments");
    }

    public Boolean getAmlSearchByRules() {
        return amlSearchByRules;
    }

    public void setAmlSearchByRules(Boolean amlSearchByRules) {
        this.amlSearchByRules = amlSearchByRules;
    }

    public String getAmlCheckCode() {
        return amlCheckCode;
    }

    public void setAmlCheckCode(String amlCheckCode) {
        this.amlCheckCode = amlCheckCode;
    }

    public List<String> getAmlRules() {
        return amlRules;
    }

    public void setAmlRules(List<String> amlRules) {
        this.amlRules = amlRules;
    }

    /**
     * Cached until clearAfterChangeCode sets it to null. The list is empty while the version or
     * check code is missing.
     */
    public List<SelectItem> getAmlRuleItems() {
        if (amlRuleItems == null) {
            amlRuleItems = obtainRulesSelectItemList(amlConfigVersion, amlCheckCode);
        }
        return amlRuleItems;
    }

    public void setAmlRuleItems(List<SelectItem> amlRuleItems) {
        this.amlRuleItems = amlRuleItems;
    }

    public AmlConfigVersion getAmlConfigVersion() {
        return amlConfigVersion;
    }

    public void setAmlConfigVersion(AmlConfigVersion amlConfigVersion) {
        this.amlConfigVersion = amlConfigVersion;
    }
    
    /**
     * Builds one item per stored config version. The value is the AmlConfigVersion object itself,
     * and the label is "number (state)". Actual versions add their start date and outdated
     * versions add both dates. %td.%<tm.%<tY prints one date argument as dd.MM.yyyy, because %<
     * reuses the previous argument. In the outdated format, the second %td moves on to
     * getDateOutdated.
     */
    public List<SelectItem> getAmlConfigVersionItems() {
        if (amlConfigVersionItems == null) {
            amlConfigVersionItems = new ArrayList<>();
            List<AmlConfigVersion> allVersions = ejbAmlConfig.findAllVersions();
            amlConfigVersionItems = new ArrayList<>();
            for (AmlConfigVersion configVersion : allVersions) {
                String name = configVersion.getVersionNumber() + " (" + configVersion.getState() + ")";
                if (configVersion.isActual()) {
                    name += String.format(" Действует с '%td.%<tm.%<tY'", configVersion.getDateActual());
                }
                if (configVersion.isOutdated()) {
                    name += String.format(" Действовала с '%td.%<tm.%<tY' по '%td.%<tm.%<tY'", configVersion.getDateActual(), configVersion.getDateOutdated());
                }
                amlConfigVersionItems.add(new SelectItem(configVersion, name, configVersion.getVersionDescription()));
            }
        }
        
        return amlConfigVersionItems;
    }

    public void setAmlConfigVersionItems(List<SelectItem> amlConfigVersionItems) {
        this.amlConfigVersionItems = amlConfigVersionItems;
    }

    public Boolean getAmlCashSearchByRules() {
        return amlCashSearchByRules;
    }

    public void setAmlCashSearchByRules(Boolean amlCashSearchByRules) {
        this.amlCashSearchByRules = amlCashSearchByRules;
    }

    public String getAmlCashCheckCode() {
        return amlCashCheckCode;
    }

    public void setAmlCashCheckCode(String amlCashCheckCode) {
        this.amlCashCheckCode = amlCashCheckCode;
    }

    public List<String> getAmlCashRules() {
        return amlCashRules;
    }

    public void setAmlCashRules(List<String> amlCashRules) {
        this.amlCashRules = amlCashRules;
    }

    public List<SelectItem> getAmlCashRuleItems() {
        if (amlCashRuleItems == null) {
            amlCashRuleItems = obtainRulesSelectItemList(amlCashConfigVersion, amlCashCheckCode);
        }
        return amlCashRuleItems;
    }
    
    /**
     * Returns an empty list when the version or check code is null. Otherwise it finds the check
     * by code in the version's config and lists its enabled rules as code, name and description
     * items.
     */
    private List<SelectItem> obtainRulesSelectItemList(AmlConfigVersion version, String checkCode) {
        List<SelectItem> ret = new ArrayList<>();
        if (version != null && checkCode != null) {
            // A LinkedHashSet keeps the config's rule order and drops rules that are equal to one
            // already added.
            Set<AmlRule> rules = new LinkedHashSet<>();
            AmlCheck check = version.getConfig().getAmlChecks().findByCode(checkCode);
            for (AmlRule rule : check.getRules().findAll()) {
                if (!rule.isRuleDisabled()) {
                    rules.add(rule);
                }
            }
            for (AmlRule rule : rules) {
                ret.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }
        return ret;
    }

    public void setAmlCashRuleItems(List<SelectItem> amlCashRuleItems) {
        this.amlCashRuleItems = amlCashRuleItems;
    }

    public AmlConfigVersion getAmlCashConfigVersion() {
        return amlCashConfigVersion;
    }

    public void setAmlCashConfigVersion(AmlConfigVersion amlCashConfigVersion) {
        this.amlCashConfigVersion = amlCashConfigVersion;
    }

    /**
     * Lists the checks of the selected version whose code appears somewhere in the payment-type
     * and direction map and that save results. The version's config is fetched first, before
     * getConfig() is read. The list is empty without a version, and it is rebuilt only after a
     * config reset sets it to null.
     */
    public List<SelectItem> getAmlCheckItems() {
        if (amlCheckItems == null) {
            amlCheckItems = new ArrayList<>();
            if (amlConfigVersion != null) {
                ejbAmlConfig.fetchConfig(amlConfigVersion);
                Set<String> availablePostCheckCodes = new HashSet<>();
                Map<String, Map<AMLPaymentDirectionType, String>> mapCheckCodes = AntiMoneyLaunderingLogic.CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE;
                for (String type : mapCheckCodes.keySet()) {
                    for (AMLPaymentDirectionType direction : mapCheckCodes.get(type).keySet()) {
                        availablePostCheckCodes.add(mapCheckCodes.get(type).get(direction));
                    }
                }
                for (AmlCheck amlCheck : amlConfigVersion.getConfig().getAmlChecks().findAll()) {
                    if (availablePostCheckCodes.contains(amlCheck.getCode()) && ejbAmlConfig.needSaveResults(amlCheck.getCode())) {
                        amlCheckItems.add(new SelectItem(amlCheck.getCode(), amlCheck.getVisibleValue()));
                    }
                }
            }
        }
        return amlCheckItems;
    }

    public void setAmlCheckItems(List<SelectItem> amlCheckItems) {
        this.amlCheckItems = amlCheckItems;
    }
    
    /**
     * Same as getAmlCheckItems, but the only code accepted is CheckCashPayments, so the list has
     * at most one item per matching check in the config.
     */
    public List<SelectItem> getAmlCashCheckItems() {
        if (amlCashCheckItems == null) {
            amlCashCheckItems = new ArrayList<>();
            if (amlCashConfigVersion != null) {
                ejbAmlConfig.fetchConfig(amlCashConfigVersion);
                for (AmlCheck amlCheck : amlCashConfigVersion.getConfig().getAmlChecks().findAll()) {
                    if ("CheckCashPayments".equals(amlCheck.getCode()) && ejbAmlConfig.needSaveResults(amlCheck.getCode())) {
                        amlCashCheckItems.add(new SelectItem(amlCheck.getCode(), amlCheck.getVisibleValue()));
                    }
                }
            }
        }
        return amlCashCheckItems;
    }

    public void setAmlCashCheckItems(List<SelectItem> amlCashCheckItems) {
        this.amlCashCheckItems = amlCashCheckItems;
    }

    public Boolean getAmlBankCorrSearchByRules() {
        return amlBankCorrSearchByRules;
    }

    public void setAmlBankCorrSearchByRules(Boolean amlBankCorrSearchByRules) {
        this.amlBankCorrSearchByRules = amlBankCorrSearchByRules;
    }

    /**
     * Lazily built from the bank-correspondent version and check code. It is reset by
     * clearAfterChangeBankCorrCode.
     */
    public List<SelectItem> getAmlBankCorrRuleItems() {
        if (amlBankCorrRuleItems == null) {
            amlBankCorrRuleItems = obtainRulesSelectItemList(amlBankCorrConfigVersion, amlBankCorrCheckCode);
        }
        return amlBankCorrRuleItems;
    }

    public void setAmlBankCorrRuleItems(List<SelectItem> amlBankCorrRuleItems) {
        this.amlBankCorrRuleItems = amlBankCorrRuleItems;
    }

    public AmlConfigVersion getAmlBankCorrConfigVersion() {
        return amlBankCorrConfigVersion;
    }

    public void setAmlBankCorrConfigVersion(AmlConfigVersion amlBankCorrConfigVersion) {
        this.amlBankCorrConfigVersion = amlBankCorrConfigVersion;
    }

    public String getAmlBankCorrCheckCode() {
        return amlBankCorrCheckCode;
    }

    public void setAmlBankCorrCheckCode(String amlBankCorrCheckCode) {
        this.amlBankCorrCheckCode = amlBankCorrCheckCode;
    }

    public List<String> getAmlBankCorrRules() {
        return amlBankCorrRules;
    }

    public void setAmlBankCorrRules(List<String> amlBankCorrRules) {
        this.amlBankCorrRules = amlBankCorrRules;
    }

    /**
     * Bank-correspondent counterpart of getAmlCashCheckItems. It accepts only
     * CheckBankCorrespondentPayments, and only when that check saves its results.
     */
    public List<SelectItem> getAmlBankCorrCheckItems() {
        if (amlBankCorrCheckItems == null) {
            amlBankCorrCheckItems = new ArrayList<>();
            if (amlBankCorrConfigVersion != null) {
                ejbAmlConfig.fetchConfig(amlBankCorrConfigVersion);
                for (AmlCheck amlCheck : amlBankCorrConfigVersion.getConfig().getAmlChecks().findAll()) {
                    if ("CheckBankCorrespondentPayments".equals(amlCheck.getCode()) && ejbAmlConfig.needSaveResults(amlCheck.getCode())) {
                        amlBankCorrCheckItems.add(new SelectItem(amlCheck.getCode(), amlCheck.getVisibleValue()));
                    }
                }
            }
        }
        return amlBankCorrCheckItems;
    }

    public void setAmlBankCorrCheckItems(List<SelectItem> amlBankCorrCheckItems) {
        this.amlBankCorrCheckItems = amlBankCorrCheckItems;
    }
}
