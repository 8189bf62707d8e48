/*
 * Backing bean for the main client form, working on a client document, its Debtor and IP role
 * documents, a job connector and a related document. Each of these is resolved lazily and cached
 * in a field, looked up from declarative component attributes, the transport map returned by
 * getTransportThisObject() or EJB calls. Page flags, labels and figures are exposed as getters for
 * the page to bind to, and JSF validators return a two-element array of summary and detail, both
 * null when the value passes. Listeners write fields through ejbDoc and request partial refresh of
 * bound containers. Document-type masks, rendered flags, the related document, the representative
 * list and the refusal-of-interaction flag are mirrored into the transport map, so a new instance
 * reuses them.
 */
package ru.welvatec.backing.clients;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelLabelAndMessage;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.service.PbService;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.ListenersEJB;
import ru.welvatec.web.ValidatorsEJB;

/**
 * Several members used here are not declared in this class and come from SimpleClientMB or above:
 * ejbGloss, ejbDoc, ejbDocType, ejbPreLoanLogic, ejbClientLogic, ejbAmlLogic, dat, client,
 * relatedDoc, isMainInRelated, getAppConnector, getComp and getTransportThisObject.
 */
public class MainClientMB extends SimpleClientMB {

    /**
     * Each EJB reference is looked up during field initialization, before the constructor body
     * runs, because the constructor already depends on the bean being usable.
     */
    protected ValidatorsEJB ejbValidators = (ValidatorsEJB) PbUtils.lookupEjb(ValidatorsEJB.class);
    protected CollectionGeneralLogic ejbCollLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    protected ListenersEJB ejbListener = (ListenersEJB) PbUtils.lookupEjb(ListenersEJB.class);
    protected PbDocumentWorkFlowWeb ejbDocWorkFlow = (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
    protected PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    protected Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
    protected PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
    protected PaymentSystemGeneralLogic ejbPaymentSystem = (PaymentSystemGeneralLogic) PbUtils.lookupEjb(PaymentSystemGeneralLogic.class);
    protected CalculatePdn ejbCalcPdn = (CalculatePdn) PbUtils.lookupEjb(CalculatePdn.class);

    /**
     * Cached by getJobConnector and also stored on the component attribute "jobConnector", so
     * other beans bound to the same component share one instance.
     */
    protected PbDocument jobConnector;

    /**
     * Filled on first use from obtainOneRoleDocument("Debtor"). It stays null and is retried on
     * each call while the client has no such role.
     */
    protected PbDocument debtorRoleDoc;

    private PbDocument ipRoleDoc;
    /**
     * A null value means not computed yet. Once computed it is kept until the setter replaces it.
     */
    private Boolean isDebtor;

    private Boolean isIP;
    private Boolean canSeeScoring;

    /**
     * Component binding that doChangeAddIncome adds as a partial target. It must be bound before
     * that listener fires.
     */
    private RichPanelLabelAndMessage cntrTotalIncome;

    /**
     * The masks and the two rendered flags are copies of transport-map entries written by
     * resfreshDocTypeFields through the setters.
     */
    private String maskSeries;
    private String maskNumber;
    private Boolean seriesRendered;
    private Boolean codePodrRendered;

    /**
     * Holds the glossary ids of the WORKTYPE entries "Constant" and "Temporal". Under SCHEMA04 it
     * stays empty, so getIsStagFieldsRendered is false for every job type.
     */
    private List<Long> lstJobTypeWithStag = new ArrayList<Long>();

    /**
     * Three-state cache for getShowDiscount, where null means it has not been evaluated.
     */
    private Boolean showDiscont;
    private RichDeclarativeComponent cntrIncomeMain;
    private RichPanelGroupLayout cntrStagGroup;

    private Boolean showPaymentOffer;

    /**
     * Set to true by doChangeProperty after the parent component's change handler has run.
     */
    protected Boolean refreshRelatedForScanList = false;

    /** Признак отображения кнопки создания недвижимости по фактическому адресу */
    private Boolean canAddRealtyByFactAddr;

    /**
     * Null until getCanEditRefusalOfInteraction fills it, either from the transport map or by
     * evaluating the related document.
     */
    protected Boolean canEditRefusalOfInteraction;

    /**
     * Cleared together with its transport entry by onSaveRelatives, so that the next read loads it
     * again from collection logic.
     */
    protected List<PbDocument> representativeList;

    /**
     * Cached result of getLastDateUpdateBKI. The setter can override it.
     */
    protected Date lastDateUpdateBKI;

    public MainClientMB() {
        // A null flag means the transport map has no "codePodrRendered" entry yet. In that case
        // the masks and flags are computed from the client's current main document type, and all
        // four values are stored for later instances.
        if (getCodePodrRendered() == null) {
            resfreshDocTypeFields((Long) getClient().obtainFieldValue("DocTypemain"));
        }
        // Outside SCHEMA04, the two job types that require length-of-service fields are resolved
        // to glossary ids once per bean.
        if (!PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE)) {
            String[] arrJobTypeCodeWithStag = new String[]{"Constant", "Temporal"};
            for (String code : arrJobTypeCodeWithStag) {
                lstJobTypeWithStag.add(ejbGloss.find("WORKTYPE", code).getId());
            }
        }
    }

    /**
     * Always false in this class. As a result, getIsOgrnRequired depends only on the field
     * description's Required flag.
     */
    @Override
    public Boolean getIntegrumActivity() {
        return false;
    }

    public void updateFIO(ValueChangeEvent valueChangeEvent) {
        // Passes the new and old values together with the client's name, gender and case-form
        // field codes and the Debtor role. The IP name update below runs afterwards, so it reads
        // the already updated name.
        ejbListener.updateFIO(valueChangeEvent.getNewValue(), valueChangeEvent.getOldValue(), getClient(), "FamilyName", "GivenName", "Patronic", "Gender", "FIORoditel", "FIODatel",getDebtorRoleDoc());
        //Изменения ФИО сохраняются в роли ИП в поле Name
        onChangeIpName(valueChangeEvent);
    }


    public void setCanSeeScoring(Boolean canSeeScoring) {
        this.canSeeScoring = canSeeScoring;
    }

    public Boolean getCanSeeScoring() {
        // The scoring permission is asked once per bean and then cached.
        if (canSeeScoring == null) {
            canSeeScoring = ejbPreLoanLogic.canSeeScoring();
        }
        return canSeeScoring;
    }

    public Boolean getHasPreviousName() {
        // A value made only of spaces counts as a previous name, because only null and "" are
        // treated as empty.
        return !isStringFieldEmpty("FamilyNamePrevious", getDebtorRoleDoc());
    }

    public Boolean getTemporaryRegistration() {
        // The registration type is read from the Debtor role, not from the client document. The
        // glossary is resolved with a null date.
        Long id = (Long) getDebtorRoleDoc().obtainFieldValue("RegistrationType");
        if (id == null) {
            return false;
        }
        String code = ejbGloss.find(id, null).getCode();
        // Only the glossary code "Temporal" counts as temporary registration. A missing type gives
        // false.
        if (code.equals("Temporal")) {
            return true;
        }
        return false;
    }

    public Boolean getHasRegistration() {
        Long id = (Long) getDebtorRoleDoc().obtainFieldValue("RegistrationType");
        if (id == null) {
            return false;
        }
        // Any registration type whose code is not "ZAbsent" counts as registered. A null type
        // gives false.
        return !"ZAbsent".equals(ejbGloss.find(id, null).getCode());
    }


    public Boolean getMainDocIsRussianPassport() {
        // Gives false when no main document type is chosen.
        Long id = (Long) getClient().obtainFieldValue("DocTypemain");
        if (id == null) {
            return false;
        }
        return "Passport".equals(ejbGloss.find(id, null).getCode());
    }

    public Boolean getMainDocIsRussianPassportAndNotNull() {
        // Differs from getMainDocIsRussianPassport only when no type is chosen: it then gives
        // true, so passport-specific parts are treated as applicable until another type is picked.
        Long id = (Long) getClient().obtainFieldValue("DocTypemain");
        if (id == null) {
            return true;
        }
        return "Passport".equals(ejbGloss.find(id, null).getCode());
    }

    public Boolean getIsNDFLSprav() {
        return isSprav("NDFLSprav");
    }

    public Boolean getIsBancSprav() {
        return isSprav("BancSprav");
    }

    private Boolean isSprav(String fieldCode) {
        // The field is read from the application connector. The glossary entry is resolved as of
        // the connector's date, and any code other than "2Absent" means the certificate is
        // present. A null id gives false.
        Long id = (Long) getAppConnector().obtainFieldValue(fieldCode);
        if (id == null) {
            return false;
        }
        return !"2Absent".equals(ejbGloss.find(id, getAppConnector().getDat()).getCode());
    }


    public Date getMaxBirthDate() {
        // 216 months is 18 years, so the latest allowed birth date falls on the same day of the
        // month 18 years before dat.
        return PbUtils.addMonth(dat, -216);
    }

    public String[] validateGender (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // Gender is checked against the client document. The last argument is passed as null.
        return ejbValidators.validateGender(object, label, getClient(), null);
    }

    public String[] validatePodr(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validatePodr((String) object, label);
    }

    public String[] validateEmail(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateEMail((String) object, label);
    }

    public String[] validateDateNotLaterThen (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // The index 0 slot holds the summary and index 1 the detail. Both stay null when the value
        // passes.
        String[] err = new String[2];

        java.util.Date vl = (java.util.Date) object;
        // The entered java.util.Date is converted to java.sql.Date, so it can be compared with the
        // role field value of that type.
        Date val = new Date(vl.getTime());
        // additionalParameter is the code of a Date field on the Debtor role. If that field is
        // empty, no comparison is made and the value passes.
        Date otherValue = getDebtorRoleDoc().obtainFieldValue((String) additionalParameter) == null ? null : (Date) getDebtorRoleDoc().obtainFieldValue((String) additionalParameter);

        // The check is strict, so equal dates pass. For example, an entered date one day after the
        // other field fails, and the same day passes.
        if (otherValue != null && val.after(otherValue)) {
            err[0] = "Неверное значение";
            // The detail names the other field by its metadata display name, not by its code.
            err[1] = "Значение в поле " + label + " не может быть позднее, чем в поле " + getDebtorRoleDoc().obtainField((String) additionalParameter).getMetaData().getFieldName() + ".";
        }
        return err;
    }

    public String[] validateDateNotEarlierThen(FacesContext facesContext, UIComponent uIComponent,
                                               Object object, String label, Object additionalParameter) {
        String[] err = new String[2];

        java.util.Date vl = (java.util.Date) object;
        Date val = new Date(vl.getTime());
        // Uses the same field lookup as validateDateNotLaterThen. Here the error fires only when
        // the entered date is strictly earlier.
        Date otherValue = getDebtorRoleDoc().obtainFieldValue((String) additionalParameter) == null ? null : (Date) getDebtorRoleDoc().obtainFieldValue((String) additionalParameter);

        if (otherValue != null && val.before(otherValue)) {
            err[0] = "Неверное значение";
            err[1] = "Значение в поле " + label + " не может быть раньше, чем в поле " + getDebtorRoleDoc().obtainField((String) additionalParameter).getMetaData().getFieldName() + ".";
        }
        return err;
    }

    public Boolean getHasSpouse() {
        Long id = (Long) getDebtorRoleDoc().obtainFieldValue("MartialStatus");
        // The marital status glossary is resolved as of the Debtor role date. Only the codes
        // "Married" and "MarriedInOfficial" count, and a null id gives false.
        return id != null && ("Married".equals(ejbGloss.find(id, getDebtorRoleDoc().getDat()).getCode()) ||
                "MarriedInOfficial".equals(ejbGloss.find(id, getDebtorRoleDoc().getDat()).getCode()));
    }

    public Boolean getHasMainDocType() {
        return getClient().obtainFieldValue("DocTypemain") != null;
    }

    public String[] validateName (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateName((String) object, label);
    }


    public Date getBirthDate() {
        return (Date) getClient().obtainFieldValue("BirthDate");
    }

    public String[] validateFIO (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateCompositeFio((String) object, label);
    }

    public String[] validateBirthPlace (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateBirthPlace((String) object, label);
    }

    /**
     * The field value is cast to String, so this helper is meant only for string fields.
     */
    private Boolean isStringFieldEmpty(String fldCode, PbDocument doc) {
        String str = (String) doc.obtainFieldValue(fldCode);
        if (str == null) {
            return true;
        }
        if ("".equals(str)) {
            return true;
        }
        return false;
    }

    public BigDecimal getTotalIncome() {
        // Starts from zero, so a missing IncomeMain adds nothing. For example, IncomeMain 30000
        // with additional income 5000 gives 35000, and a null IncomeMain with the same additional
        // income gives 5000.
        BigDecimal totalIncome = BigDecimal.ZERO;

        BigDecimal wrk = (BigDecimal) getDebtorRoleDoc().obtainFieldValue("IncomeMain");
        if (wrk != null) {
            totalIncome = totalIncome.add(wrk);
        }
        return totalIncome.add(obtainTotalAdditionalIncome());
    }

    protected BigDecimal obtainTotalAdditionalIncome() {
        //что бы не пересчитывать каждый раз при прочтении этого поля пишем сумму дополнительных доходов в переменную
        BigDecimal ret = (BigDecimal) JSFUtils.getELValue("#{pageFlowScope.totalAddIncome}", BigDecimal.class);
        // The sum is computed only when the page flow scope holds none. If the logic call returns
        // null, nothing useful is cached and the computation repeats on the next read.
        if (ret == null) {
            ret = ejbPreLoanLogic.obtainAdditionalIncome(getClient());
            JSFUtils.setELValue("#{pageFlowScope.totalAddIncome}", ret);
        }
        return ret;
    }

    // значение вычисляется в getTotalIncome, сеттер намеренно пустой
    public void setTotalIncome(BigDecimal totalIncome) {
    }

    /**
     * Scoring is filled for the client and related document from two fixed-order lists: the job
     * connector then the application connector, and the Debtor role then the IP role. The IP role
     * may be null.
     */
    public void reCalcScoring(ActionEvent actionEvent) {
        try {
            List<PbDocument> listConnectors = new ArrayList<PbDocument>();
            listConnectors.add(getJobConnector());
            listConnectors.add(getAppConnector());

            List<PbDocument> listRoles = new ArrayList<PbDocument>();
            listRoles.add(getDebtorRoleDoc());
            listRoles.add(getIpRoleDoc());
            ejbPreLoanLogic.fillScoringValues(getClient(), getRelatedDoc(), listConnectors, listRoles, false);
        } catch (Exception ex) {
            // Any failure is rethrown as a BusinessLogicException whose text carries the root
            // cause's message, with the original exception attached.
            throw new BusinessLogicException("Ошибка при расчете скоринга. " + PbUtils.obtainCause(ex).getMessage(), ex);
        }
    }

    public void setJobConnector(PbDocument jobConnector) {
        this.jobConnector = jobConnector;
    }

    public PbDocument getJobConnector() {
        // Lookup order is the field, then the component attribute "jobConnector", then the
        // client's active job connector from collection logic. A result found that last way is
        // written back to the attribute.
        if (jobConnector == null) {
            jobConnector = (PbDocument) getComp().getAttributes().get("jobConnector");
            if (jobConnector == null) {
                jobConnector = ejbCollLogic.obtainActiveJobConnector(getClient());
                getComp().getAttributes().put("jobConnector", jobConnector);
            }
        }
        return jobConnector;
    }

    public String[] validateSnils (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String newVal = (String) object;

        // The array created above is replaced by the validator's result.
        err = ejbValidators.validateSnils(newVal, label);
        return err;
    }

    @Override
    public void setClient(PbDocument client) {
        this.client = client;
    }

    @Override
    public PbDocument getClient() {
        // The client is taken from the "client" attribute of the nearest main-client component. If
        // none is found, the field stays null and the lookup is retried on the next call.
        if (client == null) {
            UIComponent component = obtainClientComp();
            if (component != null) {
                client = (PbDocument) component.getAttributes().get("client");
            }
        }
        return client;
    }

    public void setCntrTotalIncome(RichPanelLabelAndMessage cntrTotalIncome) {
        this.cntrTotalIncome = cntrTotalIncome;
    }

    public RichPanelLabelAndMessage getCntrTotalIncome() {
        return cntrTotalIncome;
    }

    public void doChangeAddIncome() {
        // Only redraws the total-income container. The cached additional-income sum in page flow
        // scope is left as it is.
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTotalIncome);
    }

    public String[] validateConIntegerNotGreaterThen (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];

        // An empty value is not checked, and an empty array is returned.
        if (object == null) {
            return err;
        }
        // Long and Integer values are widened to long. Any other type becomes -1.
        Long val = (object instanceof Long) ? ((Long) object).longValue() : (object instanceof Integer) ? ((Integer) object).intValue() : -1;
        // The bound field is read from the application connector and must hold an Integer. When it
        // is empty, the value passes.
        Integer otherValue = (Integer) getAppConnector().obtainFieldValue((String) additionalParameter);
        if (otherValue == null) {
            return err;
        }

        // The error fires only when the value is strictly greater. For example, 5 against 3 fails,
        // and 3 against 3 passes.
        if (val.compareTo(Long.valueOf(otherValue)) > 0) {
            err[0] = "Неверное значение";
            err[1] = "Значение в поле " + label + " не может быть больше, чем в поле " + getAppConnector().obtainField((String) additionalParameter).getMetaData().getFieldName() + ".";
        }
        return err;
    }

    public String[] validateConIntegerNotSmallerThen (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];

        if (object == null) {
            return err;
        }
        // Uses the same conversion as validateConIntegerNotGreaterThen. Here the error fires only
        // when the value is strictly smaller than the connector field.
        Long val = (object instanceof Long) ? ((Long) object).longValue() : (object instanceof Integer) ? ((Integer) object).intValue() : -1;
        Integer otherValue = (Integer) getAppConnector().obtainFieldValue((String) additionalParameter);
        if (otherValue == null) {
            return err;
        }

        if (val.compareTo(Long.valueOf(otherValue)) < 0) {
            err[0] = "Неверное значение";
            err[1] = "Значение в поле " + label + " не может быть меньше, чем в поле " + getAppConnector().obtainField((String) additionalParameter).getMetaData().getFieldName() + ".";
        }
        return err;
    }

    public String[] validateConIntegerGreaterThen (FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];

        // There is no null check here, so an empty or non-numeric value becomes -1. For example,
        // empty against 0 gives -1 < 0 and reports an error.
        Long val = (object instanceof Long) ? ((Long) object).longValue() : (object instanceof Integer) ? ((Integer) object).intValue() : -1;
        Integer otherValue = (Integer) getAppConnector().obtainFieldValue((String) additionalParameter);
        if (otherValue == null) {
            return err;
        }

        if (val.compareTo(Long.valueOf(otherValue)) < 0) {
            err[0] = "Неверное значение";
            err[1] = "Значение в поле " + label + " не может быть меньше, чем в поле " + getAppConnector().obtainField((String) additionalParameter).getMetaData().getFieldName() + ".";
        }
        return err;
    }

    public void callPhone(PbDocument doc, String fieldCode, String phoneNumber) {
        String msgText;
        // In production mode only the telephony message is shown. Outside it, a recording is
        // produced only inside an application that has at least one CheckPhones check in state
        // CREATED.
        if (!PbSystemData.getProductionMode()) {
            //вне промышленного режима имитируем запись телефонного разговора
            if (getIsInApplication()) {
                // obtainChecksList is asked for CheckPhones checks of the client and related
                // document in state CREATED. Only the first check in the list is used below.
                List<PbDocument> lst = ejbPreLoanLogic.obtainChecksList(getClient(), getRelatedDoc(), "CheckPhones", null, new String[]{"CREATED"}, false, false);
                if (lst.size() > 0) {
                    Map<String, Object> fldValues = new HashMap<String, Object>();
                    fldValues.put("docId", doc.getId());
                    fldValues.put("User", ejbMainSingleton.obtainCurrentUserId());
                    fldValues.put("PhoneNumber", phoneNumber);
                    fldValues.put("Time", PbSystemData.getServerTime());
                    fldValues.put("FieldName", fieldCode);
                    // The PhoneRecord document is created under that first check, dated with the
                    // server date, and records the caller, number, time and source field.
                    PbDocument record = ejbDoc.initiate("PhoneRecord", lst.get(0).getId(), fldValues, PbSystemData.getServerDate());
                    //фиктивная аудиозапись
                    MultiMedia mm = ejbDoc.findMultiMedia(-701l);
                    // This map supplies the audio content, type and file name to the FINISHED
                    // transition, which stores them with the record.
                    Map<String, Object> mp = new HashMap<String, Object>();
                    mp.put("ContentType", "audio/mp3");
                    mp.put("Data", mm.getData());
                    mp.put("FileName", mm.getFileName());
                    record = ejbDocWorkFlow.moveState(record, "FINISHED", mp);

                    //удаляем запись из сессионной коллекции
                    Map<Long, List<PhonesItem01>> phoneRecordsMap = (Map<Long, List<PhonesItem01>>) JSFUtils.getELValue("#{pageFlowScope.phoneRecordsMap}", Map.class);
                    // The entry is keyed by the check id. Removing it drops that check's cached
                    // phone items from the page flow map.
                    phoneRecordsMap.remove(lst.get(0).getId());

                    msgText = "Аудиозапись звонка сохранена";
                } else {
                    msgText = "Осуществление аудиозаписи звонка недоступно";
                }
            } else {
                msgText = "Осуществление аудиозаписи звонка недоступно";
            }
        } else {
            msgText = "Не настроена интеграция с телефонией";
        }

        // Summary and detail carry the same text. A null client id makes it a global message.
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, msgText, msgText);
        JSFUtils.addMessage(null, msg);
    }

    public void setRelatedDoc(PbDocument relatedDoc) {
        this.relatedDoc = relatedDoc;
        // A null argument clears only the field. A relatedDoc already in the transport map stays
        // there.
        if (relatedDoc != null) {
            getTransportThisObject().put("relatedDoc", relatedDoc);
        }
    }

    @Override
    public PbDocument getRelatedDoc() {
        //ищем в компоненте
        if (relatedDoc == null) {
            // Lookup order is the field, then the component attribute "relatedDoc", then the
            // transport map. A value that is found is written back to the transport map.
            relatedDoc = (PbDocument) getComp().getAttributes().get("relatedDoc");
            if (relatedDoc == null) {
                relatedDoc = (PbDocument) getTransportThisObject().get("relatedDoc");
            }
            if (relatedDoc != null) {
                getTransportThisObject().put("relatedDoc", relatedDoc);
            }
        } else if ((PbDocument) getTransportThisObject().get("relatedDoc") == null) {
            getTransportThisObject().put("relatedDoc", relatedDoc);
        }
        return relatedDoc;
    }


    @Override
    public Boolean getIsMainInRelated() {
        if (isMainInRelated == null) {
            // The client is the main party only when its status code in the related document is
            // "0Zaem". The result is cached.
            isMainInRelated = "0Zaem".equals(ejbClientLogic.obtainStatusInRelatedDoc(getClient(), getRelatedDoc()));
        }
        return isMainInRelated;
    }

    public PbDocument getRelatedDocForProperty() {
        // Property is tied to the related document only for the main party. For other parties it
        // is tied to none.
        return getIsMainInRelated() ? getRelatedDoc() : null;
    }

    public void setDebtorRoleDoc(PbDocument debtorRoleDoc) {
        this.debtorRoleDoc = debtorRoleDoc;
    }

    public PbDocument getDebtorRoleDoc() {
        if (debtorRoleDoc == null) {
            debtorRoleDoc = obtainOneRoleDocument("Debtor");
        }
        return debtorRoleDoc;
    }

    @Override
    public void setIpRoleDoc(PbDocument ipRoleDoc) {
        this.ipRoleDoc = ipRoleDoc;
    }

    @Override
    public PbDocument getIpRoleDoc() {
        if (ipRoleDoc == null) {
            // Like the Debtor role, this is retried on every call while the client has no IP role.
            ipRoleDoc = obtainOneRoleDocument("IP");
        }
        return ipRoleDoc;
    }

    public Boolean getIsStagFieldsRendered() {
        // Length-of-service fields appear only inside an application, and only for a job type
        // whose id is in lstJobTypeWithStag. A null job type is never in that list.
        if (getIsInApplication()) {
            Long jobTypeId =(Long) getJobConnector().obtainFieldValue("JobType");
            return lstJobTypeWithStag.contains(jobTypeId);
        }
        return false;
    }

    public void setIsDebtor(Boolean isDebtor) {
        this.isDebtor = isDebtor;
    }

    public Boolean getIsDebtor() {
        if (isDebtor == null) {
            // Computed once from whether a Debtor role exists. A role created later is not
            // reflected until setIsDebtor is called.
            isDebtor = getDebtorRoleDoc() != null;
        }
        return isDebtor;
    }

    public void setIsIP(Boolean isIP) {
        this.isIP = isIP;
    }

    public Boolean getIsIP() {
        if (isIP == null) {
            isIP = getIpRoleDoc() != null;
        }
        return isIP;
    }

    public String[] validateINN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // Both extra flags are passed as false to the INN validator.
        return ejbValidators.validateINN((String) object, label, false, false);
    }

    public Boolean getIsUserTo() {
        // True when the user has either of the two roles.
        return ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }

    public Boolean getIsUserTAR(){
        return ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }


    public Boolean getHasJob() {
        // A null job type, "ZAbsent" and "Pensioner" all count as having no job. Any other code
        // counts as having one.
        Long id = (Long) getJobConnector().obtainFieldValue("JobType");
        if (id == null) {
            return false;
        }
        String code = ejbGloss.find(id, null).getCode();
        if (code.equals("ZAbsent")) {
            return false;
        }
        if (code.equals("Pensioner")) {
            return false;
        }
        return true;
    }

    public String[] validateOKPO(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateOKPO((String) object, label, false);
    }

    public String[] validateOGRN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return ejbValidators.validateOGRN((String) object, label, false);
    }

    /**
     * попытка унифицированный метод получения компонента основного клиента
     * для всех поддерживаемых схем
     *
     * @return компонент, поддерживающий работу с клиентом
     */
    @Override
    protected UIXDeclarativeComponent obtainClientComp() {
        // Starts from the component bound to #{comp}. When that is not a supported main-client
        // component, it walks up the parents and returns null if the chain ends without a match.
        UIComponent component = (UIComponent) JSFUtils.getELValue("#{comp}", UIComponent.class);
        if (component == null) {
            return null;
        }
        if (isComponentMainClient(component)) {
            return (UIXDeclarativeComponent) component;
        }

        UIComponent parentComp = component.getParent();
        while (parentComp != null && !isComponentMainClient(parentComp)) {
            parentComp = parentComp.getParent();
        }
        return (UIXDeclarativeComponent) parentComp;
    }

    /**
     * поддерживаемые компоненты клиента
     *
     * @param comp проверяемый компонент
     * @return да/нет
     */
    protected Boolean isComponentMainClient(UIComponent comp) {
        // Matching is done by simple class name against this fixed list, so only those declarative
        // component classes qualify. A null component gives false.
        List<String> compNames = new ArrayList<String>();
        compNames.add("MainClientComponent");
        compNames.add("MainClient04Component");
        compNames.add("MainClientJudical04Component");
        compNames.add("MainClient05Component");
        compNames.add("MainClient06Component");
        return comp != null && compNames.contains(comp.getClass().getSimpleName());
    }

    public void putFactAddress(ActionEvent actionEvent) {
        // Overwrites AddrFact with the current AddrReg string, including with null when no
        // registration address is set.
        ejbDoc.putFieldValue(getClient(), "AddrFact", (String) getClient().obtainFieldValue("AddrReg"));
    }

    public String getMaskSeries() {
        if (maskSeries == null) {
            maskSeries = (String) getTransportThisObject().get("maskSeries");
        }
        return maskSeries;
    }

    public String getMaskNumber() {
        if (maskNumber == null) {
            maskNumber = (String) getTransportThisObject().get("maskNumber");
        }
        return maskNumber;
    }

    public void onChangeDocType(ValueChangeEvent valueChangeEvent) {
        Long docTypeMainId;
        // A null event means a direct call, so the client's stored main document type is used
        // instead of a new value.
        if (valueChangeEvent == null) {
            docTypeMainId = (Long) getClient().obtainFieldValue("DocTypemain");
        } else {
            docTypeMainId = (Long) valueChangeEvent.getNewValue();
        }
        resfreshDocTypeFields(docTypeMainId);
    }

    private void resfreshDocTypeFields(Long docTypeId) {
        if (docTypeId != null) {
            // The document type's glossary entry is resolved as of dat. The series and number
            // patterns from its additional fields are turned into input masks.
            Glossary docTypeMain = ejbGloss.find(docTypeId, dat);
            String pattern = (String) docTypeMain.obtainAddFieldValue("SeriesPattern");
            setMaskSeries(ejbService.convertDocSeriesNumberPatternToInputMask(pattern));

            pattern = (String) docTypeMain.obtainAddFieldValue("NumberPattern");
            setMaskNumber(ejbService.convertDocSeriesNumberPatternToInputMask(pattern));

            // A missing or non-Boolean HasSeries value counts as false, so series input is shown
            // only for an explicit TRUE. HasCodePodr below follows the same rule.
            if (Boolean.TRUE.equals(docTypeMain.obtainAddFieldValue("HasSeries"))) {
                setSeriesRendered(true);
            } else {
                setSeriesRendered(false);
            }

            if (Boolean.TRUE.equals(docTypeMain.obtainAddFieldValue("HasCodePodr"))) {
                setCodePodrRendered(true);
            } else {
                setCodePodrRendered(false);
            }
        } else {
            // With no document type, both masks are cleared and the series and code inputs are
            // hidden. The setters do not remove existing transport entries for the null masks.
            setMaskSeries(null);
            setMaskNumber(null);
            setSeriesRendered(false);
            setCodePodrRendered(false);
        }
    }

    public Boolean getSeriesRendered() {
        if (seriesRendered == null) {
            // Read from the transport map on first use. The value is null when
            // resfreshDocTypeFields has not yet run for this object.
            seriesRendered = (Boolean) getTransportThisObject().get("seriesRendered");
        }
        return seriesRendered;
    }

    public Boolean getCodePodrRendered() {
        if (codePodrRendered == null) {
            codePodrRendered = (Boolean) getTransportThisObject().get("codePodrRendered");
        }
        return codePodrRendered;
    }

    public void setMaskSeries(String maskSeries) {
        this.maskSeries = maskSeries;
        // Only non-null values are written through to the transport map. The other three setters
        // below follow the same rule.
        if (maskSeries != null) {
            getTransportThisObject().put("maskSeries", maskSeries);
        }
    }

    public void setMaskNumber(String maskNumber) {
        this.maskNumber = maskNumber;
        if (maskNumber != null) {
            getTransportThisObject().put("maskNumber", maskNumber);
        }
    }

    public void setSeriesRendered(Boolean seriesRendered) {
        this.seriesRendered = seriesRendered;
        if (seriesRendered != null) {
            getTransportThisObject().put("seriesRendered", seriesRendered);
        }
    }

    public void setCodePodrRendered(Boolean codePodrRendered) {
        this.codePodrRendered = codePodrRendered;
        if (codePodrRendered != null) {
            getTransportThisObject().put("codePodrRendered", codePodrRendered);
        }
    }

    public String getDiscountLabel() {
        // In MFO mode the bank suffix is omitted from the label. getBancSpravLabel switches its
        // wording on the same flag.
        return "Номинал дисконтной карты" + (PbSystemData.getMfoMode() ? "" : " Банка");
    }

    public String getBancSpravLabel() {
        return "Справка " + (PbSystemData.getMfoMode() ? "в свободной форме" : "по форме Банка");
    }

    public void onSaveRelatives()
    {
        // Both the field and its transport entry are cleared, so the next getRepresentativeList
        // loads the list again.
        representativeList = null;
        getTransportThisObject().put("representativeList", null);
        // The onSaveRelatives method attribute of the enclosing component is optional. It is
        // called with no arguments only when it is bound.
        MethodExpression meOnSaveRelatives = (MethodExpression) JSFUtils.getELValue("#{attrs.onSaveRelatives}", MethodExpression.class);
        if (meOnSaveRelatives != null) {
            meOnSaveRelatives.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{});
        }
    }

    public void doChangeProperty()
    {
        // The pbDoOnChangeProperty attribute is invoked in the same way when it is present. The
        // refresh flag is set afterwards in either case.
        MethodExpression me = (MethodExpression)JSFUtils.getELValue("#{attrs.pbDoOnChangeProperty}", MethodExpression.class);
        if (me != null)
        {
            ELContext elContext = FacesContext.getCurrentInstance().getELContext();
            me.invoke(elContext, new Object[] {});
        }
        refreshRelatedForScanList = true;
    }

    public void setForcedOkvedRefresh(Boolean forcedOkvedRefresh) {
        // Delegates to the inherited force-refresh store keyed by list code "Okved". The
        // arbitration pair below uses the key "ArbitrationCaseSummary".
        setForceListRefreshValue("Okved", forcedOkvedRefresh);
    }

    public Boolean getForcedOkvedRefresh() {
        return getForceListRefreshValue("Okved");
    }

    public void setForcedArbitrationRefresh(Boolean forcedArbitrationRefresh) {
        setForceListRefreshValue("ArbitrationCaseSummary", forcedArbitrationRefresh);
    }

    public Boolean getForcedArbitrationRefresh() {
        return getForceListRefreshValue("ArbitrationCaseSummary");
    }

    public Boolean getShowDiscount() {
        if (showDiscont == null) {
            // Under SCHEMA07 the discount is always hidden. Outside an application it is always
            // shown.
            if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE)) {
                showDiscont = false;
            } else {
                if (getIsInApplication()) {
                    // Inside an application, the discount can be shown only when the related
                    // document's type code is the application document code.
                    if (ejbDocType.find(getRelatedDoc().getTypD()).getCode().equals(PreloanConfig.DOC_CODE_APPLICATION)) {
                        // The loan product glossary entry's PROGRAM additional field holds another
                        // glossary id, which is resolved as of the related document date.
                        Glossary glProgram = ejbGloss.find((Long) ejbGloss.find((Long) getRelatedDoc().obtainFieldValue("LoanProduct"), getRelatedDoc().getDat()).obtainAddFieldValue("PROGRAM"), getRelatedDoc().getDat());
                        // The discount is hidden only when the program's IPUseOnly is exactly
                        // TRUE. A null value keeps it shown.
                        showDiscont = !Boolean.TRUE.equals((Boolean) glProgram.obtainAddFieldValue("IPUseOnly"));
                    } else {
                        showDiscont = false;
                    }
                } else {
                    showDiscont = true;
                }
            }
        }
        return showDiscont;
    }

    public void setCntrIncomeMain(RichDeclarativeComponent cntrIncomeMain) {
        this.cntrIncomeMain = cntrIncomeMain;
    }

    public RichDeclarativeComponent getCntrIncomeMain() {
        return cntrIncomeMain;
    }

    /**
     * @return  Признак отображения ПДН
     */
    public Boolean getVisiblePDN () {
        return ejbCalcPdn.isCalcPdnActive();
    }

    /**
     * @return Количество оставшихся дней актуальности результата расчета ПДН для клиента
     */
    public String getDaysLeftActualPDN()  {
        // Returns null outside an application or without a related document. It returns a text
        // message when there is no PDN calculation, and another when the helper returns -1.
        if (!getIsInApplication()) return null;
        PbDocument app = getRelatedDoc();
        if (app == null) return null;
        PbDocument pdn = ejbCalcPdn.findLastPDN(app);
        if (pdn == null) return "нет ни одного расчета ПДН";
        int daysLeftActualPDN = ejbCalcPdn.daysDaysLeftActualPDN(pdn);
        if (daysLeftActualPDN == -1) return "расчет не актуален";
        else return Integer.toString(daysLeftActualPDN);
    }

    /**
     * @return Рассчетое значение ПДН для клиента
     */
    public String getPDN()  {
        if (!getIsInApplication()) return null;
        PbDocument app = getRelatedDoc();
        if (app == null) return null;
        PbDocument pdn = ejbCalcPdn.findLastPDN(app);
        if (pdn == null) return "нет ни одного расчета ПДН";
        // Returns null when the last calculation has no PDN value.
        BigDecimal valuePdn = pdn.obtainFltField("PDN");
        if (valuePdn == null) return null;
        Integer accuracy = pdn.obtainIntgrField("CalculationAccuracy");
        // CalculationAccuracy sets the number of decimal places, rounding half up. For example,
        // 42.345 with accuracy 2 gives "42.35". Without an accuracy the value is printed unscaled.
        if (accuracy != null)  return valuePdn.setScale(accuracy.intValue(), RoundingMode.HALF_UP).toString();
        else return valuePdn.toString();
    }

    public void saveCalcIncome(BigDecimal sumCalc, Long idConfirmedDocType) {
        // The income is stored on the Debtor role rounded half up to 2 places. For example,
        // 12345.675 becomes 12345.68. The income container is then redrawn.
        ejbDoc.putFieldValue(getDebtorRoleDoc(), "IncomeMain", sumCalc.setScale(2, RoundingMode.HALF_UP));
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrIncomeMain());
    }

    public void onChangeJobType(Long idType) {
        // Only the length-of-service group is redrawn. Whether it is rendered is decided by
        // getIsStagFieldsRendered.
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrStagGroup());
    }

    public void setCntrStagGroup(RichPanelGroupLayout cntrStagGroup) {
        this.cntrStagGroup = cntrStagGroup;
    }

    public RichPanelGroupLayout getCntrStagGroup() {
        return cntrStagGroup;
    }

    public Boolean getShowPaymentOffer() {
        if (showPaymentOffer == null) {
            // The payment offer is shown when a working payment system id exists as of dat. The
            // result is cached for the bean's life.
            showPaymentOffer = ejbPaymentSystem.obtainWorkPaymentSystemId(dat, false, false) != null;
        }
        return showPaymentOffer;
    }

    public void addRealtyByFactAddr(ActionEvent actionEvent) {
        try {
            // The realty document gets the fact address's short string as its Address. That is the
            // same string getCanAddRealtyByFactAddr compares against.
            PbAddress addrFact = ejbClientLogic.obtainClientAddrFact(getClient());
            if (addrFact != null) {
                Map<String, Object> fldValues = new HashMap<String, Object>();
                fldValues.put("Address", addrFact.obtainAddressStringShort());
                PbDocument provisionDoc = ejbDoc.initiate(PreloanConfig.DOC_CODE_REALTY, getClient().getId(), fldValues, getDat());
                // The new document is moved straight to state CREATED.
                provisionDoc = ejbDocWorkFlow.moveState(provisionDoc, "CREATED", null);

                // Resetting the flag makes the button check run again. The realty created above
                // then hides the button.
                canAddRealtyByFactAddr = null;

                // Clears the transport data of the property component, so its list reloads with
                // the new document.
                PbTransportUtils.clear(new String[] {"ru.welvatec.clients.ClientProperty01Component"});

                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Создан документ Недвижимость");
            } else {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Не найден фактический адрес клиента");
            }
        } catch (Exception ex) {
            // Failures are only logged. No error message reaches the user.
            JSFUtils.logError(ex);
        }
    }


    public Boolean getCanAddRealtyByFactAddr() {
        if (canAddRealtyByFactAddr == null) {
            // The flag starts as false. It can become true only if every nested condition holds:
            // scheme seven, a Debtor role, PropertyOwn code "Personal", a known fact address, no
            // realty yet at that address, and access to the CREATED state.
            canAddRealtyByFactAddr = false;
            if (getIsSchemeSeven() && getDebtorRoleDoc() != null) {
                if (getDebtorRoleDoc().obtainFieldValue("PropertyOwn") != null && "Personal".equals(ejbGloss.find((Long) getDebtorRoleDoc().obtainFieldValue("PropertyOwn"), getDebtorRoleDoc().getDat()).getCode())) {
                    PbAddress addrFact = ejbClientLogic.obtainClientAddrFact(getClient());
                    if (addrFact != null) {
                        // Looks for realty under the client in states CREATED, PLAN or ACTIVE
                        // whose Address equals the short fact address string exactly.
                        List<PbDocument> listRealty = ejbDoc.find(PreloanConfig.DOC_CODE_REALTY).where().parent().eq(getClient().getId()).and().state().eq(new String[]{"CREATED", "PLAN", "ACTIVE"}).and().field("Address").eq(addrFact.obtainAddressStringShort()).getAll();
                        if (listRealty.size() < 1) {
                            // The final answer is whether the user may enter the CREATED state of
                            // the realty document type.
                            canAddRealtyByFactAddr = ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find(PreloanConfig.DOC_CODE_REALTY).getId(), "CREATED").getId(), true);
                        }
                    }
                }
            }
        }
        return canAddRealtyByFactAddr;
    }

    public void onChangePropertyOwn(ValueChangeEvent valueChangeEvent) {
        // A change of ownership only clears the cache. The check runs again on the next read.
        canAddRealtyByFactAddr = null;
    }

    public Boolean getIsCollectionRUK() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK");
    }

    public Boolean getCanEditRefusalOfInteraction() {
        if (canEditRefusalOfInteraction == null) {
            // Evaluated at most once per transport object. A stored value, including false, is
            // reused as it is.
            canEditRefusalOfInteraction = (Boolean) getTransportThisObject().get("canEditRefusalOfInteraction");
            if (canEditRefusalOfInteraction == null) {
                // Without a related document, editing is not allowed.
                if (getRelatedDoc() != null) {
                    canEditRefusalOfInteraction = true;
                    if (canEditRefusalOfInteraction) {
                        // Editing is allowed only while the related document is in state SOFT,
                        // LEGAL, EXECUTIVE or ZABALANS, and only for the main party.
                        canEditRefusalOfInteraction = Arrays.asList(new String[]{"SOFT", "LEGAL", "EXECUTIVE", "ZABALANS"}).contains(getRelatedDoc().getState().getCode());
                    }
                    if (canEditRefusalOfInteraction) {
                        canEditRefusalOfInteraction = getIsMainInRelated();
                    }
                } else {
                    canEditRefusalOfInteraction = false;
                }
                getTransportThisObject().put("canEditRefusalOfInteraction", canEditRefusalOfInteraction);
            }
        }
        return canEditRefusalOfInteraction;
    }

    public Boolean getCanEditRepresentiveInteraction() {
        // Representative interaction is editable under exactly the same conditions as refusal of
        // interaction.
        return getCanEditRefusalOfInteraction();
    }

    public String getEditRefusalOfInteractionDesc() {
        // The sentence about the change taking effect after saving is appended only when editing
        // is allowed.
        return "При отказе от взаимодействия отменяются плановые контакты. Новые контакты по инициативе банка будут запрещены." +
                (getCanEditRefusalOfInteraction() ? " Изменения вступят в силу после сохранения договора.":"");
    }

    public String getEditRepresentiveInteractionDesc() {
        return null;
    }

    public Boolean getIsRefusalOfInteraction() {
        // Only an explicit TRUE counts. Null and a missing Debtor role both give false.
        return getDebtorRoleDoc() != null && Boolean.TRUE.equals(getDebtorRoleDoc().obtainLogicalField("RefusalOfInteraction"));
    }

    public Boolean getIsRepresentiveInteraction() {
        return getDebtorRoleDoc() != null && Boolean.TRUE.equals(getDebtorRoleDoc().obtainLogicalField("UseRepresentiveInteraction"));
    }

    public void onChangeUseRepresentiveInteraction(ValueChangeEvent valueChangeEvent) {
        // Turning the option off clears the chosen representative. Turning it on leaves the
        // current value.
        if (Boolean.FALSE.equals(valueChangeEvent.getNewValue())) {
            ejbDoc.putFieldValue(getDebtorRoleDoc(), "RepresentiveInteractionId", null);
        }
    }

    /**
     * Заполняет список выбора представителями клиента
     *
     * @param list заполняемый список
     */
    public void selectClientForRepresentative(List list, Date date, PbDocFilterParameters pbDocFilterParameters,
                                              Object individualOtborParameter) {
        // The caller's list is replaced in place by the cached representatives.
        list.clear();
        list.addAll(getRepresentativeList());
    }

    public List<PbDocument> getRepresentativeList() {
        // Lookup order is the field, then the transport map, then collection logic. The loaded
        // list is copied into a new ArrayList and stored in the transport map.
        if (representativeList == null) {
            representativeList = (List<PbDocument>) getTransportThisObject().get("representativeList");
            if (representativeList == null) {
                representativeList = new ArrayList<PbDocument>();
                // Only the family, given and patronymic name fields are requested for each
                // representative.
                for (PbDocument representative : ejbCollLogic.obtainClientJudicalRepresentatives(getClient(), new String[]{"FamilyName", "GivenName", "Patronic"})) {
                    representativeList.add(representative);
                }
                getTransportThisObject().put("representativeList", representativeList);
            }
        }
        return representativeList;
    }

    /**
     * Вернет дату последнего запроса в БКИ по связанному документу
     */
    public Date getLastDateUpdateBKI() {
        if (lastDateUpdateBKI == null) {
            // The related document may be null here and is passed to the PDN bean unchanged.
            PbDocument app = getRelatedDoc();
            lastDateUpdateBKI = ejbCalcPdn.getLastDateRequestBKI(app);
        }
        return lastDateUpdateBKI;
    }

    /**
     * Установка значения даты последнего запроса в БКИ
     */
    public void setLastDateUpdateBKI(Date lastDateUpdateBKI) {
        this.lastDateUpdateBKI = lastDateUpdateBKI;
    }

    @Override
    public Boolean getIsOgrnRequired(){
        PbDocument ipRole = getIpRoleDoc();
        if(ipRole != null){
            // OGRN is required only when the client has an IP role and that role's document type
            // marks the field as required.
            PbDocumentFieldDescription fieldDescription = ejbDocType.findField("OGRN",ipRole.getTypD());
            return fieldDescription.getRequired() || getIntegrumActivity();

        }

        return false;
    }

    public Boolean getSaveScoringDetails() {
        return ejbAmlLogic.obtainSaveClientIPScoringResultDocs();
    }

    /**
     *
     * @return true, если есть неудаленные анкеты, которые следют отобразить на форме
     */
    public Boolean getNeedRenderAppQuestions(){
        if(getIsInApplication() && getRelatedDoc() != null){
            // Counts the application connector's BooleanQwestions children excluding those in
            // state DELETED. The boolean arguments and trailing nulls are passed to findChildren
            // unchanged.
            return ejbDoc.findChildren(getAppConnector().getId(), new String[]{}, "BooleanQwestions", null, new String[]{"DELETED"}, true, false, null, null, null).size() > 0;
        }

        return false;
    }

   public Boolean getIsRussianCitizen(){
       // Compares the client's Citizen id with the id of the CITIZEN glossary entry coded "643".
       // An empty Citizen gives false.
       Long idRussia = ejbGloss.find("CITIZEN", "643").getId();
       return idRussia.equals((Long) getClient().obtainFieldValue("Citizen"));
   }

    public Boolean getIsStagRequired() {
        // A client with no status in the related document never needs length of service. Otherwise
        // the JobStagInfo validation parameter for that status decides.
        return getStatusInRelated() == null ? false : ejbPreLoanLogic.checkParamForValidate("JobStagInfo", getStatusInRelated());
    }
    
    public void onChangeIpName(ValueChangeEvent valueChangeEvent){
        //изменения ФИО сохраняются в роли ИП в поле Name (и NameShort, если оно есть)
        PbDocument doc = getIpRoleDoc();
        if(doc != null){
            // The name is rebuilt from the client's current data, so it reflects any name change
            // the listener has already written.
            String fio = ejbUtility.obtainFIO(getClient());
            // When the IP role's type has a NameShort field, Name gets the long prefix and
            // NameShort the short one. Otherwise Name gets the short form.
            if(ejbDocType.findField(doc.getType().getCode(),"NameShort") != null){
                ejbDoc.putFieldValue(doc, "Name", "Индивидуальный Предприниматель "+fio);
                ejbDoc.putFieldValue(doc, "NameShort", "ИП "+fio);
            }else{
                ejbDoc.putFieldValue(doc, "Name", "ИП "+fio);
            }
        }
    }

    @Override
    protected void postActionUpdateClientInfoExternalService() {
        // The IP role is reloaded by id and merged with OverwriteChanges. This replaces local
        // edits with the stored state after an external update, and requires the IP role to exist.
        getIpRoleDoc().merge(ejbDoc.find(getIpRoleDoc().getId()), PbDocumentMergeType.OverwriteChanges);
    }

    public Boolean getIsAmlResponsibleRendered(){
        // The field is rendered only when the client's document type defines AMLResponsible.
        return getClient().isValidFieldCode("AMLResponsible");
    }

    /**
     * @return true если аттрибут доступен и поставлена метка "Инн проверен в ФНС"
     */
    public Boolean getShowINNChecked(){
        // Checks for a client and for the field's presence before reading it, so that types
        // without the field give false.
        return getClient() != null && getClient().isValidFieldCode("INNCheckedInFNS") && Boolean.TRUE.equals(getClient().obtainLogicalField("INNCheckedInFNS"));
    }
}
