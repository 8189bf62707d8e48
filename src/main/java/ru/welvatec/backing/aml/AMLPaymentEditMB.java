/*
 * Backs the page where a compliance officer reviews one payment that was checked for
 * money-laundering risk, and confirms it, blocks it or sends it for more documents. The
 * constructor runs once per bean. It reads the payment and its related documents from the
 * page-flow scope, or finds them through the payment's fields, and also prepares the check-config
 * choices, the page header and the cash-symbol table. Getters then derive visibility flags,
 * headers and status codes from the payment type, its workflow state and its current status
 * glossary entry. Button handlers move the payment through the support or workflow services and
 * close the view. Confirm and block can go through a shared comment popup, and the chosen action
 * is held in a field until the popup's dialog event fires.
 */
package ru.welvatec.backing.aml;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.temporalEntity.AMLContextedCalcResult;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.aml.temporalEntity.AMLPaymentDocType;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.metric.impl.payment.PbMetricPaymentLogic;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.State;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportOutputType;
import ru.welvatec.reports.ReportTypeValue;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * Bean fields: the service beans are looked up each time an instance is built, and the document
 * fields are filled in the constructor and then read by the getters.
 */
public class AMLPaymentEditMB extends PbAbstractWebBeanWithTransport {
    /**
     * Each service handle is fetched when the instance is created, so every method below can use
     * it without a null check.
     */
    protected AMLSupport ejbAMLSupport = (AMLSupport) PbTransportUtils.getEjb(AMLSupport.class);
    protected AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic) PbTransportUtils.getEjb(AntiMoneyLaunderingLogic.class);
    protected ReportHelper ejbReportHelper = (ReportHelper) PbTransportUtils.getEjb(ReportHelper.class);
    protected ReportsController ejbReportsController = (ReportsController) PbTransportUtils.getEjb(ReportsController.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    protected DeutscheCommonLogic ejbDeutscheCommons = (DeutscheCommonLogic) PbTransportUtils.getEjb(DeutscheCommonLogic.class);
    protected PbMetricPaymentLogic ejbPaymentLogic = (PbMetricPaymentLogic) PbTransportUtils.getEjb(PbMetricPaymentLogic.class);
    protected AmlConfigService ejbAmlConfig = (AmlConfigService) PbTransportUtils.getEjb(AmlConfigService.class);
    protected ABSUtils ejbAbsUtils = PbUtils.lookupEjb(ABSUtils.class);
    // Локальные переменные.
    protected RichPopup repPopup;
    /**
     * Bound layout that onTakeTaskInt re-renders after it assigns the current user as responsible.
     */
    protected RichPanelGroupLayout cntrResponsibleGroup;
    // Загружаемые с формы данные для отображения.
    protected PbDocument paymentDoc;
    protected PbDocument senderDoc;
    protected PbDocument senderIpRoleDoc;
    protected PbDocument senderAccountDoc;
    protected PbDocument receiverDoc;
    protected PbDocument receiverIpRoleDoc;
    protected PbDocument receiverAccountDoc;
    protected PbDocument relatedClientDoc;
    /**
     * Set by onViewClientProfile before it navigates, so the client page opens read-only or
     * editable.
     */
    protected Boolean relatedClientReadOnly;
    // Данные контрагента (БанкКорр или ФинТех клиент).
    protected PbDocument bankCorrDoc;
    protected PbDocument bankCorrAccountDoc;
    /**
     * Bank names are computed lazily by their getters and cached here; a setter call replaces the
     * cached value.
     */
    protected String senderBank;
    protected String receiverBank;
    /**
     * Sorted cash symbols of the payment, built once at the end of the constructor.
     */
    protected PbTableModel<CashSymbolItem> cashSymbolsModel;
    protected String senderCitizen;
    protected String receiverCitizen;
    protected String senderBankCitizen;
    protected String receiverBankCitizen;
    /**
     * Tab that the client profile page should open on; onViewClientProfile sets it and may replace
     * it with "IPInfo".
     */
    protected String defaultClientTab;
    // Данные для отображения детальных результатов проверки
    protected String reportURL;
    /**
     * True when check results for this payment type are configured to be saved; it comes from the
     * page-flow scope or from the check settings.
     */
    protected Boolean saveResults;
 
    // Выбор конфигурации скоринга для проверок (только для просмотра результатов проверки)
    protected AmlConfigVersion amlConfigVersion;
    /**
     * Drop-down items built once in the constructor; each item's value is the version object
     * itself.
     */
    protected List<SelectItem> amlConfigVersionItems;
    
    protected Map<PbDocument, List<Long>> mapDocsForScanList; // Файлы - {файл платежа; файлы прочих платежей клиента}.
    private String paymentHeader;
    // Элементы для обработки платежа комментарием
    private RichPopup processPopup; // всплывающее окно
    private String processPopupHeader;
    private String processComment;
    /**
     * Set by the four confirm/reject button handlers just before the popup opens; processPayment
     * reads it to decide what to do.
     */
    private Action action;

    /**
     * Currency ids treated as rubles; getRenderOperationCurrency hides the currency when the
     * payment's currency is one of them.
     */
    private final Set<Long> rublesIds = ejbUtility.obtainRublesIds();

    public AMLPaymentEditMB() {
        // платеж
        paymentDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.payment}", PbDocument.class);
        // Клиент
        senderDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.client}", PbDocument.class);
        // Fallback for the sender: the map gives the field code for this payment type, and that
        // field holds the sender's document id.
        if (senderDoc == null) { // опытным путем выясним клиента
            String senderFieldCode = ejbPaymentLogic.obtainSenderFieldMap().get(paymentDoc.getType().getCode());
            if (paymentDoc.obtainPbDocIdField(senderFieldCode) != null) {
                senderDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(senderFieldCode));
            }
        }
        // счет клиента
        senderAccountDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.senderAccount}", PbDocument.class);
        // The account lookup also checks that a field code is mapped for the type before it reads
        // the id.
        if (senderAccountDoc == null) { // опытным путем выясним счет
            String senderAccountFieldCode = ejbPaymentLogic.obtainAccountSenderFieldMap().get(paymentDoc.getType().getCode());
            if (senderAccountFieldCode != null && paymentDoc.obtainPbDocIdField(senderAccountFieldCode) != null) {
                senderAccountDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(senderAccountFieldCode));
            }
        }
        // Cash payments have only one client, so the receiver and its account stay null for them.
        if (!getIsCashPaymentType()) {
            // второй клиент
            receiverDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.receiver}", PbDocument.class);
            if (receiverDoc == null) { // опытным путем выясним клиента
                String receiverFieldCode = ejbPaymentLogic.obtainReceiverFieldMap().get(paymentDoc.getType().getCode());
                if (paymentDoc.obtainPbDocIdField(receiverFieldCode) != null) {
                    receiverDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(receiverFieldCode));
                }
            }
            // счет второго клиента
            receiverAccountDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.receiverAccount}", PbDocument.class);
            if (receiverAccountDoc == null) { // опытным путем выясним счет второго клиента
                String receiverAccountFieldCode = ejbPaymentLogic.obtainAccountReceiverFieldMap().get(paymentDoc.getType().getCode());
                if (paymentDoc.obtainPbDocIdField(receiverAccountFieldCode) != null) {
                    receiverAccountDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(receiverAccountFieldCode));
                }
            }
        }
        // Only bank-correspondent payments load the correspondent and its account; for every other
        // type both stay null and getBankCorrHeader is not meant for them.
        if (getIsBankCorrPaymentType()) {
            // данные банка корреспондента/ФинТех компании
            String bankCorrFieldCode = ejbPaymentLogic.obtainBankCorrespondentFieldMap().get(paymentDoc.getType().getCode());
            if (paymentDoc.obtainPbDocIdField(bankCorrFieldCode) != null) {
                bankCorrDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(bankCorrFieldCode));
            }
            // счет банка корреспондента/ФинТех компании
            String bankCorrAccountFieldCode = ejbPaymentLogic.obtainAccountCorrespondentFieldMap().get(paymentDoc.getType().getCode());
            if (paymentDoc.obtainPbDocIdField(bankCorrAccountFieldCode) != null) {
                bankCorrAccountDoc = ejbDoc.find(paymentDoc.obtainPbDocIdField(bankCorrAccountFieldCode));
            }
        }
        // An explicit page-flow value takes precedence; otherwise the flag depends on the check
        // kinds that apply to the type.
        saveResults = (Boolean) JSFUtils.getELValue("#{pageFlowScope.saveResults}", Boolean.class);
        if (saveResults == null) {
            // Outgoing and internal payments save results if any of the four online or offline
            // checks, for plain or IP clients, is set to save.
            if (paymentDoc.typeEquals(AMLPaymentDocType.OUT.getCode()) || paymentDoc.typeEquals(AMLPaymentDocType.INT.getCode())) {
                saveResults = ejbAmlConfig.needSaveResults("OnlineCheckPayments")
                        || ejbAmlConfig.needSaveResults("OfflineCheckPayments")
                        || ejbAmlConfig.needSaveResults("OnlineCheckIPPayments")
                        || ejbAmlConfig.needSaveResults("OfflineCheckIPPayments");
            } else if (paymentDoc.typeEquals(AMLPaymentDocType.IN.getCode())) {
                saveResults = ejbAmlConfig.needSaveResults("CheckIncomingPayments");
            } else if (paymentDoc.typeEquals(AMLPaymentDocType.CASH_ADD.getCode())
                    || paymentDoc.typeEquals(AMLPaymentDocType.CASH_WITHDRAW.getCode())) {
                saveResults = ejbAmlConfig.needSaveResults("CheckCashPayments");
            } else if (paymentDoc.typeEquals(AMLPaymentDocType.BANK_CORR.getCode())) {
                saveResults = ejbAmlConfig.needSaveResults("CheckBankCorrespondentPayments");
            } else {
                // Any other payment type never saves results.
                saveResults = false;
            }
        }
        // The IP role document is fetched only for documents of the client type; whether it is
        // present is what getSenderIsIP and getReceiverIsIP report.
        if (senderDoc != null && senderDoc.getType().getCode().equals(PreloanConfig.DOC_CODE_CLIENT)) {
            senderIpRoleDoc = ejbClientLogic.obtainIPRoleDocument(senderDoc);
        }
        if (receiverDoc != null && receiverDoc.getType().getCode().equals(PreloanConfig.DOC_CODE_CLIENT)) {
            receiverIpRoleDoc = ejbClientLogic.obtainIPRoleDocument(receiverDoc);
        }
        // получим конфигурации скоринга для проверок (только для просмотра результатов проверки)
        List<AmlConfigVersion> allVersions = ejbAmlConfig.findAllVersions();
        amlConfigVersionItems = new ArrayList<>();
        for (AmlConfigVersion configVersion : allVersions) {
            // Label is "<version> (<state>)". For the actual version the effective date is added,
            // and for an outdated one the date range is added. In the format, %td prints the day
            // and %<tm and %<tY reuse the same argument, so one date prints as dd.mm.yyyy; the
            // second %td takes the next argument, the outdated date.
            String name = configVersion.getVersionNumber() + " (" + configVersion.getState() + ")";
            if (configVersion.isActual()) {
                name += String.format(" Действует с '%td.%<tm.%<tY'", configVersion.getDateActual());
            }
            if (configVersion.isOutdated()) {
                name += String.format(" Действовала с '%td.%<tm.%<tY' по '%td.%<tm.%<tY'",
                        configVersion.getDateActual(), configVersion.getDateOutdated());
            }
            amlConfigVersionItems.add(new SelectItem(configVersion, name, configVersion.getVersionDescription()));
        }
        // Preselects the currently actual config, so detail recalculation uses it unless the user
        // picks another one.
        amlConfigVersion = ejbAmlConfig.obtainActualConfig();
        // В немецкой схеме заголовок содержит УНП и НПП платежа.
        if (ejbDeutscheCommons.isDeutscheScheme()) {
            paymentHeader = paymentDoc.getType().getVisibleValue() + ". УНП: " + paymentDoc.get("IdABS") + ".";
            String docNumber = (String) getPaymentDoc().get("DocNumber");
            if (StringUtils.isNoneBlank(docNumber)) {
                paymentHeader += " НПП: " + docNumber + ".";
            }
        } else {
            paymentHeader = paymentDoc.getType().getVisibleValue() + " №" + paymentDoc.get("DocNumber");
        }
        // Built last because getCashSymbols needs paymentDoc and the payment type checks; the EL
        // string points the table back at this bean's own property.
        cashSymbolsModel = new PbTableModel("#{pageFlowScope.AMLPaymentEditMB.cashSymbolsModel}", getCashSymbols());
    }

    // Считаем комментарии к платежу; в немецкой схеме вне онлайн-проверки - только оставленные после последней смены статуса.
    private long calcCommentsCount() {
        // In the German scheme outside the online check, only comments made after the latest
        // status change count, and such a count is what lets onConfirm and onReject skip the
        // popup.
        if (getIsDeutscheScheme() && !obtainIsOnlineCheck()) {
            // Status-field changes keyed by time; the last key is the time of the most recent
            // change.
            NavigableMap<Timestamp, PbDocumentField> mapStatusChange = ejbDoc.obtainFieldChangeHistory(paymentDoc, getStatusFieldCode());
            Timestamp timeStatus = mapStatusChange.lastKey();
            // Loads every non-deleted comment whose parent is this payment, then filters them in
            // memory.
            List<PbDocument> comments = ejbDoc.find("Comment").where()
                    .state().ne(new String[]{"DELETED"})
                    .and().parent().eq(new PbDocument[]{paymentDoc})
                    .getAll();
            Iterator<PbDocument> itr = comments.iterator();
            while (itr.hasNext()) {
                PbDocument comment = itr.next();
                Timestamp timeComment = ejbDoc.obtainActionTime(comment.getId(), null, comment.getState().getCode());
                // Убираем комментарии, оставленные до смены статуса.
                if (timeComment != null && timeStatus != null && !timeComment.after(timeStatus)) {
                    itr.remove();
                }
            }
            return comments.size();
        }
        // In every other case, all non-deleted comments on the payment count, and the query only
        // counts them.
        return ejbDoc.find("Comment").where()
                .state().ne(new String[]{"DELETED"})
                .and().parent().eq(new PbDocument[]{paymentDoc})
                .count();
    }

    // Обрабатываем нажатие на кнопку одобрения
    public void onConfirm(ActionEvent actionEvent) {
        // In the German scheme, a payment that already has a counting comment is confirmed at once
        // with no comment text and the view closes. Otherwise the comment popup opens, and
        // processPayment finishes the action when the dialog is confirmed.
        if (ejbDeutscheCommons.isDeutscheScheme() && calcCommentsCount() > 0L) {
            ejbAMLSupport.confirmPayment(paymentDoc, null);
            exit();
        } else {
            // The comment is cleared and the action is set before the popup is shown, so the
            // dialog starts empty and processPayment knows which action to run.
            processComment = null;
            processPopupHeader = "Одобрение";
            action = Action.Confirm;
            processPopup.show(new RichPopup.PopupHints());
        }
    }

    // Обрабатываем нажатие на кнопку блокирования
    public void onReject(ActionEvent actionEvent) {
        // Same rule as onConfirm, but the payment is rejected.
        if (ejbDeutscheCommons.isDeutscheScheme() && calcCommentsCount() > 0L) {
            ejbAMLSupport.rejectPayment(paymentDoc, null);
            exit();
        } else {
            processComment = null;
            processPopupHeader = "Блокирование";
            action = Action.Reject;
            processPopup.show(new RichPopup.PopupHints());
        }
    }

    // Переводим платеж в указанный статус (входящие - по этапу workflow)
    private void onAction(String action) {
        // Incoming payments move along the workflow, using the given code as the target step.
        // Other types get the code written into their current status field. If this fails, the
        // error is logged and the view stays open, because exit is not reached.
        try {
            if (getIsIncomingPaymentType()) {
                ejbWorkFlow.moveState(getPaymentDoc(), action, null);
            } else {
                ejbAMLSupport.changePaymentStatus(getPaymentDoc(), action, getStatusFieldCode());
            }
            exit();
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * This action always uses the popup, whatever the scheme; processPayment then also marks the
     * sender client.
     */
    public void onConfirmAndMarkClient(ActionEvent actionEvent) {
        processComment = null;
        processPopupHeader = "Одобрение";
        action = Action.ConfirmAndMarkClient;
        processPopup.show(new RichPopup.PopupHints());
    }

    public void onRejectAndMarkClient(ActionEvent actionEvent) {
        processComment = null;
        processPopupHeader = "Блокирование";
        action = Action.RejectAndMarkClient;
        processPopup.show(new RichPopup.PopupHints());
    }

    /**
     * Проверка прав пользователя
     */
    public Boolean getIsPrivilegedUser() {
        // Access rule for the history buttons, as decided by the main singleton.
        return ejbMainSingleton.canViewHistoryButtons();
    }

    //------------------ доступ к основным данным --------------------------
    // Возвращаем перекодированное имя отправителя документа
    public String getSenderName() {
        // Name built from the client document together with its IP role document, so an individual
        // entrepreneur can show differently from a plain person.
        return getSenderDoc() == null ? "Нет данных" : ejbUtility.obtainName(getSenderDoc(), getSenderIpRoleDoc());
    }

    // Заглушка для возможности измениня полей в JSF без краха
    public void setSenderName(String s) {
    }

    // возвращаем перекодированное имя получателя документа
    public String getReceiverName() {
        return getReceiverDoc() == null ? "Не определено" : ejbUtility.obtainName(getReceiverDoc(), getReceiverIpRoleDoc());
    }

    // Заглушка для возможности измениня полей в JSF без краха
    public void setReceiverName(String receiverName) {
    }

    public void setPaymentDoc(PbDocument paymentDoc) {
        this.paymentDoc = paymentDoc;
    }

    public PbDocument getPaymentDoc() {
        return paymentDoc;
    }

    public void setSenderDoc(PbDocument senderDoc) {
        this.senderDoc = senderDoc;
    }

    public PbDocument getSenderDoc() {
        return senderDoc;
    }

    public void setReceiverDoc(PbDocument receiverDoc) {
        this.receiverDoc = receiverDoc;
    }

    public PbDocument getReceiverDoc() {
        return receiverDoc;
    }

    public void setSenderAccountDoc(PbDocument senderAccountDoc) {
        this.senderAccountDoc = senderAccountDoc;
    }

    public PbDocument getSenderAccountDoc() {
        return senderAccountDoc;
    }

    public void setReceiverAccountDoc(PbDocument receiverAccountDoc) {
        this.receiverAccountDoc = receiverAccountDoc;
    }

    public PbDocument getReceiverAccountDoc() {
        return receiverAccountDoc;
    }

    public String getPaymentHeader() {
        return paymentHeader;
    }

    // Возвращает заголокос для плательщика (поставщика услуг)
    // с реквизитами последнего
    public String getSenderHeader() {
        // Example: "Плательщик: <name>; ИНН: <inn> (<raw name>)". The INN part is added only when
        // the sender exists and has a non-blank INN; the raw part only when the payment carries a
        // non-blank SenderName.
        String str = (getIsCashPaymentType() ? "Клиент: " : "Плательщик: ") + getSenderName();
        PbDocument senderDoc = getSenderDoc();
        if (senderDoc != null) {
            String inn = (String) senderDoc.get("INN");
            if (StringUtils.isNoneBlank(inn)) {
                str += "; ИНН: " + inn;
            }
        }
        String senderRealName = getSenderRealName();
        if (StringUtils.isNoneBlank(senderRealName)) {
            str += " (" + senderRealName + ")";
        }
        return str;
    }

    // Нужно ли выделять сырое имя плательщика в отдельную строку
    public Boolean getSenderRealNameRendered() {
        return StringUtils.isNoneBlank(getSenderRealName());
    }

    // Возвращает сырое (нераспарсенное) имя плательщика
    public String getSenderRealName() {
        // Payment types without a SenderName field give null, which callers treat as "nothing to
        // show".
        return paymentDoc.isValidFieldCode("SenderName") ? (String) paymentDoc.get("SenderName") : null;
    }

    // Заглушка для возможности измениня полей в JSF без краха
    public void setSenderRealName(String name) {
    }

    // Возвращает заголокос для плательщика (поставщика услуг)
    public String getSenderDisclosedHeader() {
        // Only the prefix is returned when a sender document exists; the "Нет данных" text is
        // appended only when there is none.
        return (getIsCashPaymentType() ? "Клиент: " : "Плательщик: ") + (getSenderDoc() == null ? "Нет данных" : "");
    }

    // Возвращает заголокос для получателя (поставщика услуг)
    // с реквизитами последнего
    public String getReceiverHeader() {
        // получаем имя
        String str = "Получатель: " + getReceiverName();
        PbDocument receiverDoc = getReceiverDoc();
        if (receiverDoc != null) {
            String inn = (String) receiverDoc.get("INN");
            if (StringUtils.isNoneBlank(inn)) {
                str += "; ИНН: " + inn;
            }
        }
        String receiverRealName = getReceiverRealName();
        if (StringUtils.isNoneBlank(receiverRealName)) {
            str += " (" + receiverRealName + ")";
        }
        return str;
    }

    // Нужно ли выделять сырое имя получателя в отдельную строку
    public Boolean getReceiverRealNameRendered() {
        return StringUtils.isNoneBlank(getReceiverRealName());
    }

    // Возвращает сырое (нераспарсенное) имя получателя
    public String getReceiverRealName() {
        // Null when the payment type has no ReceiverName field.
        return paymentDoc.isValidFieldCode("ReceiverName") ? (String) paymentDoc.get("ReceiverName") : null;
    }

    // Заглушка для возможности измениня полей в JSF без краха
    public void setReceiverRealName(String name) {
    }

    // Расчет и формирование печатной формы из детальных результатов проверки
    public void onCalcOnlineCheckDetailsResult(ActionEvent actionEvent) {
        // Online details are computed without a config version, so the config drop-down has no
        // effect here.
        AMLContextedCalcResult res = ejbAMLLogic.obtainOnlineCheckPaymentResult(getPaymentDoc());
        onCalcCheckDetailsResult(res);
    }

    public void onCalcOfflineCheckDetailsResult(ActionEvent actionEvent) {
        // The selected version is loaded first, so the offline calculation below runs against it.
        ejbAmlConfig.fetchConfig(amlConfigVersion);
        AMLContextedCalcResult res = ejbAMLLogic.obtainOfflineCheckPaymentResult(getPaymentDoc(), amlConfigVersion);
        onCalcCheckDetailsResult(res);
    }

    public void onCalcCashCheckDetailsResult(ActionEvent actionEvent) {
        // Если проверка кассовых платежей не онлайн, то расчитываем с учетом выбранной конфигурации.
        if (ejbAMLLogic.obtainCheckCashPaymentIsOnline()) {
            AMLContextedCalcResult res = ejbAMLLogic.obtainCheckCashPaymentResult(getPaymentDoc());
            onCalcCheckDetailsResult(res);
        } else {
            ejbAmlConfig.fetchConfig(amlConfigVersion);
            AMLContextedCalcResult res = ejbAMLLogic.obtainCheckCashPaymentResult(getPaymentDoc(), amlConfigVersion);
            onCalcCheckDetailsResult(res);
        }
    }

    public void onCalcBankCorrCheckDetailsResult(ActionEvent actionEvent) {
        ejbAmlConfig.fetchConfig(amlConfigVersion);
        AMLContextedCalcResult res = ejbAMLLogic.obtainCheckBankCorrespondentPaymentResult(getPaymentDoc(), amlConfigVersion);
        onCalcCheckDetailsResult(res);
    }

    /**
     * Report data is filled into the "AMLCalcDetails" DOCX template and converted to PDF. The PDF
     * is then handed to the multimedia servlet, which returns a URL. reportURL is set before the
     * popup opens so that the popup shows the new report. If any step throws, the error is logged
     * and the popup stays closed.
     */
    private void onCalcCheckDetailsResult(AMLContextedCalcResult result) {
        try {
            // The admin flag is passed on, so the report content may depend on the user's role.
            Object reportData = ejbReportHelper.getAMLCheckDetails()
                    .obtainReportData(getPaymentDoc(), result, getIsAdmin());
            // Печатаем печатную форму в поток (DOCX).
            ByteArrayOutputStream outDocx = new ByteArrayOutputStream();
            ejbReportsController.fillReportXDocReport(
                    "AMLCalcDetails"
                    , reportData
                    , outDocx);
            // получим ПДФку
            ReportTypeValue repValue = new ReportTypeValue(outDocx, ReportOutputType.DOCX);
            ByteArrayOutputStream outPdf = ejbReportsController.convertDocxToPDF(repValue).getOut();
            reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf);
            // подготовим попап окно отчета
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            // покажем попап для отображения отчета
            repPopup.show(hints);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    // Можно ли рассчитывать и выдавать печатную форму
    public Boolean getCanCalcOnlineCheckDetailsResult() {
        // Details can be shown only for an online-checked type whose check status is set and is
        // not DATAERROR, and only when the checked client is a legal entity, or an IP while IP
        // clients are included in the online check.
        if (getIsOnlineCheckedPaymentType()) {
            Long checkStatusId = getPaymentDoc().isValidFieldCode("AMLCheckStatus") ? (Long) getPaymentDoc().get("AMLCheckStatus") : null;
            if (checkStatusId != null) {
                Glossary checkStatus = ejbGloss.find(checkStatusId);
                if (!checkStatus.getCode().equals("DATAERROR")) {
                    return getCheckedClientIsJudical() || (getCheckedClientIsIP() && ejbAMLLogic.obtainBooleanAMlSetting("OnlineCheckIPClient"));
                }
            }
        }
        return false;
    }

    public Boolean getCanCalcOfflineCheckDetailsResult() {
        if (getIsOfflineCheckedPaymentType()) {
            // Same rule as the online variant, but it reads the post-check status field and the
            // offline IP setting.
            Long checkStatusId = getPaymentDoc().isValidFieldCode("AMLPostCheckStatus") ? (Long) getPaymentDoc().get("AMLPostCheckStatus") : null;
            if (checkStatusId != null) {
                Glossary checkStatus = ejbGloss.find(checkStatusId);
                if (!checkStatus.getCode().equals("DATAERROR")) {
                    return getCheckedClientIsJudical() || (getCheckedClientIsIP() && ejbAMLLogic.obtainBooleanAMlSetting("OfflineCheckIPClient"));
                }
            }
        }
        return false;
    }

    public Boolean getCanCalcCashCheckDetailsResult() {
        if (getIsCashPaymentType()) {
            // Cash payments read AMLCheckStatus directly. Either a legal entity or an IP client
            // qualifies, and there is no IP setting.
            Long checkStatusId = (Long) getPaymentDoc().get("AMLCheckStatus");
            if (checkStatusId != null) {
                Glossary checkStatus = ejbGloss.find(checkStatusId);
                if (!checkStatus.getCode().equals("DATAERROR")) {
                    return getCheckedClientIsJudical() || getCheckedClientIsIP();
                }
            }
        }
        return false;
    }

    public Boolean getCanCalcBankCorrCheckDetailsResult() {
        // A bank-correspondent payment only needs some check status to be set.
        return getIsBankCorrPaymentType() && getPaymentDoc().obtainDictField("AMLCheckStatus") != null;
    }

    private Boolean getCheckedClientIsJudical() {
        if (getIsCashPaymentType()) {
            return getSenderIsJudical();
        } else {
            // For non-cash payments the checked side depends on direction: outgoing checks the
            // sender, any other direction checks the receiver. Cash payments always check the
            // sender.
            return ejbPaymentLogic.obtainPaymentDirection(getPaymentDoc()).equals(AMLPaymentDirectionType.OUT)
                    ? getSenderIsJudical()
                    : getReceiverIsJudical();
        }
    }

    private Boolean getCheckedClientIsIP() {
        if (getIsCashPaymentType()) {
            return getSenderIsIP();
        } else {
            // Same direction rule as getCheckedClientIsJudical.
            return ejbPaymentLogic.obtainPaymentDirection(getPaymentDoc())
                    .equals(AMLPaymentDirectionType.OUT) ? getSenderIsIP() : getReceiverIsIP();
        }
    }

    private Boolean getSenderIsJudical() {
        return ejbClientLogic.obtainClientIsJudicalEntity(getSenderDoc());
    }

    private Boolean getReceiverIsJudical() {
        return ejbClientLogic.obtainClientIsJudicalEntity(getReceiverDoc());
    }

    private Boolean getSenderIsIP() {
        // A client counts as IP exactly when the constructor found an IP role document for it.
        return getSenderIpRoleDoc() != null;
    }

    private Boolean getReceiverIsIP() {
        return getReceiverIpRoleDoc() != null;
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    public void setReportURL(String reportURL) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }

    // Ищем glossary 'DeutscheSettings' - если нашли, то работаем по немецкой схеме
    public Boolean getIsDeutscheScheme() {
        // This test uses the glossary list. onConfirm, onReject, the constructor and
        // onViewClientProfile ask the German-commons service instead.
        return ejbGlossList.findOrNull("DeutscheSettings") != null;
    }

    //есть права на изменение или по ошибкам поиска или по ошибкам проверки
    public Boolean getCanChangeStatusToConfirm() {
        // German scheme outside the online check: the status must be set, the user must have write
        // access to the state, and the support service must name a confirmed status for this
        // payment.
        if (getIsDeutscheScheme() && !obtainIsOnlineCheck()) {
            // Немецкая схема: проверка на наличие прав и выбранность хоть одного статуса из списка.
            return getPaymentStatus() != null
                    && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true)
                    && ejbAMLSupport.obtainStatusCodeConfirmed(getPaymentDoc()) != null;
        } else {
            if (getIsBankCorrPaymentType()) {
                // Bank-correspondent payments can be confirmed only from STOPPED or DATAERROR.
                return getPaymentStatus() != null
                        && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true)
                        && ("STOPPED".equals(getPaymentStatus().getCode()) || "DATAERROR".equals(getPaymentStatus().getCode()));
            } else if (getIsIncomingPaymentType()) {
                State selectedState = getPaymentDoc().getState();
                // Incoming payments are judged by workflow state, not by a status field: the state
                // must be ERROR or ERRORWARNING, and the user must be allowed to step to
                // ERRORCHECKED.
                return (selectedState.getCode().equals("ERROR") || selectedState.getCode().equals("ERRORWARNING"))
                        && ejbWorkFlow.hasStepAccess(selectedState, ejbDocType.findState(getPaymentDoc().getTypD(), "ERRORCHECKED"));
            } else {
                // The && inside the brackets binds first, so DATAERROR allows confirmation only
                // outside the online check. Example: an online-checked payment with status
                // DATAERROR gives false here, while getCanChangeStatusToReject gives true for the
                // same payment.
                return getPaymentStatus() != null
                        && ("STOPPED".equals(getPaymentStatus().getCode()) || ("DATAERROR".equals(getPaymentStatus().getCode()) && !obtainIsOnlineCheck())
                        || "RECHECK".equals(getPaymentStatus().getCode())
                        || "WAIT".equals(getPaymentStatus().getCode())
                        || "WAITDOCS".equals(getPaymentStatus().getCode()))
                        && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true);
            }
        }
    }

    //есть права на изменение или по ошибкам поиска или по ошибкам проверки
    public Boolean getCanChangeStatusToReject() {
        // Same German-scheme rule as confirmation, but it asks for the rejected status code.
        if (getIsDeutscheScheme() && !obtainIsOnlineCheck()) {
            return getPaymentStatus() != null
                    && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true)
                    && ejbAMLSupport.obtainStatusCodeRejected(getPaymentDoc()) != null;
        } else {
            if (getIsBankCorrPaymentType()) {
                return getPaymentStatus() != null && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true)
                        && ("STOPPED".equals(getPaymentStatus().getCode()) || "DATAERROR".equals(getPaymentStatus().getCode()));
            } else if (getIsIncomingPaymentType()) {
                State selectedState = getPaymentDoc().getState();
                // Incoming payments can be rejected only from ERROR, and only by a user allowed to
                // step to ERRORWARNING.
                return selectedState.getCode().equals("ERROR")
                        && ejbWorkFlow.hasStepAccess(selectedState, ejbDocType.findState(getPaymentDoc().getTypD(), "ERRORWARNING"));
            } else {
                // Unlike confirmation, DATAERROR allows rejection in both the online and the post
                // check.
                return getPaymentStatus() != null
                        && ("STOPPED".equals(getPaymentStatus().getCode())
                        || "RECHECK".equals(getPaymentStatus().getCode()) || "DATAERROR".equals(getPaymentStatus().getCode())
                        || "WAIT".equals(getPaymentStatus().getCode())
                        || "WAITDOCS".equals(getPaymentStatus().getCode()))
                        && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true);
            }
        }
    }

    public void setCntrResponsibleGroup(RichPanelGroupLayout cntrResponsibleGroup) {
        this.cntrResponsibleGroup = cntrResponsibleGroup;
    }

    public RichPanelGroupLayout getCntrResponsibleGroup() {
        return cntrResponsibleGroup;
    }

    // Нужно ли показывать кнопку
    public Boolean getCanTakeTaskInt() {
        // Taking a task needs status STOPPED, write access to the state, and no responsible user
        // assigned yet, so the same payment cannot be taken twice.
        return getPaymentStatus() != null &&
                "STOPPED".equals(getPaymentStatus().getCode()) && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true) &&
                getPaymentDoc().obtainDictField("AMLResponsible") == null;
    }

    // Обрабатываем нажатие на кнопку
    public void onTakeTaskInt(ActionEvent actionEvent) {
        // "Назначаем" пользователя ответственным 
        ejbDoc.putFieldValue(getPaymentDoc(), "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
        // Выставляем на платеже статус "WAIT"
        if (!getIsDeutscheScheme() && !getIsCashPaymentType()) {
            // The WAIT status is looked up in the glossary that matches this payment kind and
            // check stage.
            ejbDoc.putFieldValue(getPaymentDoc(), getStatusFieldCode(), ejbGloss.find(getStatusGlossaryCode(), "WAIT").getId());
        }
        // проводим платеж по текущему этапу
        ejbWorkFlow.moveState(getPaymentDoc(), getPaymentDoc().getState().getCode(), null);
        // Обновим признак текущего пользователя
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrResponsibleGroup());
    }

    // Нужно ли показывать кнопку
    public Boolean getCanWaitDocsInt() {
        // Waiting for documents is never offered in the German scheme.
        if (getIsDeutscheScheme()) {
            return false;
        } else if (getIsCashPaymentType()) {
            // For cash payments, only a STOPPED status with write access allows it.
            return getPaymentStatus() != null
                    && "STOPPED".equals(getPaymentStatus().getCode()) && ejbDocType.
                    hasStateAccess(getPaymentDoc().getStateId(), true);
        } else {
            // Incoming payments never allow it. Other types need the online check, status WAIT or
            // RECHECK, and write access; the German-scheme term cannot apply here because that
            // branch already returned false.
            return getIsIncomingPaymentType()
                    ? false
                    : obtainIsOnlineCheck() && getPaymentStatus() != null
                    && ("WAIT".equals(getPaymentStatus().getCode()) || "RECHECK".equals(getPaymentStatus().getCode())
                    || (getIsDeutscheScheme() && "STOPPED".equals(getPaymentStatus().getCode())))
                    && ejbDocType.
                    hasStateAccess(getPaymentDoc().getStateId(), true);
        }
    }

    // Обрабатываем нажатие на кнопку
    public void onWaitDocs(ActionEvent event) {
        // Goes through onAction, so the payment type decides whether WAITDOCS becomes a workflow
        // step or a status value.
        onAction("WAITDOCS");
    }

    // флаг - платеж проверен он-лайн или после открытия мз?
    private Boolean obtainIsOnlineCheck() {
        // The workflow state CHECK marks an online check; any other state is treated as the post
        // check.
        return "CHECK".equals(getPaymentDoc().getState().getCode());
    }

    // Кнопки действий показываются только при онлайн-проверке и не в немецкой схеме.
    public Boolean getShowActionButtons() {
        return obtainIsOnlineCheck() && !getIsDeutscheScheme();
    }

    // Возвращаем филдкод поля статуса платежа, зависимо от мз-платеж или он-лайн.
    public String getStatusFieldCode() {
        // Example: an outgoing payment in state CHECK uses AMLCheckStatus, and the same payment in
        // another state uses AMLPostCheckStatus. Cash and bank-correspondent payments always use
        // AMLCheckStatus.
        return (obtainIsOnlineCheck() || getIsCashPaymentType() || getIsBankCorrPaymentType())
                ? "AMLCheckStatus"
                : "AMLPostCheckStatus";
    }

    // Возвращаем филдкод поля результата проверки.
    public String getCheckFieldCode() {
        // The check-result field is chosen by the online/post stage alone, whatever the payment
        // type.
        return obtainIsOnlineCheck() ? "AMLOnlineCheck" : "AMLOfflineCheck";
    }

    // Возвращаем код глоссария, зависимо от мз-платеж или он-лайн плюс касса.
     public String getStatusGlossaryCode() {
        // The branches are tested in order, cash first and then bank-correspondent, so the
        // online/post split applies only to the remaining types.
        return getIsCashPaymentType()
                ? "AMLCashPaymentStatus"
                : getIsBankCorrPaymentType()
                ? "AMLBankCorrPaymentStatus"
                : obtainIsOnlineCheck()
                ? "AMLPaymentStatus"
                : "AMLPaymentPostStatus";
    }

    // Возвращаем название статуса на кнопке.
    public String getRejectActionName() {
        // In the German scheme outside the online check, the button label comes from the support
        // service; if it has none, the label reads "Ошибка!".
        if (getIsDeutscheScheme() && !obtainIsOnlineCheck()) {
            String ret = ejbAMLSupport.obtainNameActionReject(getPaymentDoc());
            return ret == null ? "Ошибка!" : ret;
        }
        // Otherwise the label depends on the type and stage: incoming, online, or post check.
        return getIsIncomingPaymentType()
                ? "Требует контроля"
                : obtainIsOnlineCheck()
                ? "Отказано в исполнении"
                : "Признан сомнительным";
    }

    //Возвращаем название статуса на кнопке
    public String getConfirmActionName() {
        if (getIsDeutscheScheme() && !obtainIsOnlineCheck()) {
            String ret = ejbAMLSupport.obtainNameActionConfirm(getPaymentDoc());
            return ret == null ? "Ошибка!" : ret;
        }
        // Incoming and post-check payments share the label "Проверен"; only the online check gets
        // "К исполнению".
        return getIsIncomingPaymentType()
                ? "Проверен"
                : obtainIsOnlineCheck()
                ? "К исполнению"
                : "Проверен";
    }

    // Возвращаем код статуса ПОДТВЕРЖДЕНИЯ.
    protected String obtainApprovedStatusCode() {
        // Target code for approval: ERRORCHECKED for incoming payments, otherwise APPROVED for the
        // online check and CHECKED for the post check.
        return getIsIncomingPaymentType()
                ? "ERRORCHECKED"
                : obtainIsOnlineCheck() ? "APPROVED" : "CHECKED";
    }

    // Возвращаем код статуса ОТКАЗА.
    protected String obtainRejectedStatusCode() {
        // Incoming payments are rejected into ERRORWARNING; every other type into REJECTED.
        return getIsIncomingPaymentType()
                ? "ERRORWARNING"
                : "REJECTED";
    }

    //возвращаем текущий статус платежа в мз или 369-пп.
    private Glossary getPaymentStatus() {
        // Reads the id from whichever status field applies now and looks it up in the glossary as
        // of the payment's date. It returns null when the type has no such field or the field is
        // empty. Many getters call it again on each use and do not cache it.
        Long idStatus = getPaymentDoc().isValidFieldCode(getStatusFieldCode()) ? (Long) getPaymentDoc().obtainDictField(getStatusFieldCode()) : null;
        return idStatus == null
                ? null
                : ejbGloss.find(idStatus, getPaymentDoc().getDat());
    }

    // Возвращаем map из документов, файлы сканов которых нужно отобразить: {файл платежа; файлы прочих платежей клиента}
    public Map<PbDocument, List<Long>> getMapDocsForScanList() {
        // Built once per bean and then reused, so later changes to scans are not seen until a new
        // bean is created.
        if (mapDocsForScanList == null) {
            mapDocsForScanList = new HashMap<>();
            List<PbDocument> clientPayments = new ArrayList<>(); // "прочие платежи" клиента
            // Other payments of the client are added only when there is a sender and the
            // ShowAllPaymentsScan setting is on.
            if (getSenderDoc() != null && ejbAMLLogic.obtainBooleanAMlSetting("ShowAllPaymentsScan")) {
                // Находим все платежи клиента.
                clientPayments = ejbAMLLogic.obtainAllClientPayments(getSenderDoc().getId());
                // Убираем найденый в выборке платеж текущий.
                if (clientPayments.contains(paymentDoc)) {
                    // The current payment is shown through the client entries, so it is removed
                    // from the list of other payments.
                    clientPayments.remove(paymentDoc);
                }
                // Если есть вообще платежи клиента.
                if (clientPayments.size() > 0) {
                    // Keyed by id so that each scan's parent id can be mapped back to its payment
                    // document.
                    Map<Long, PbDocument> mapClientPaymentsByIds = PbFindUtils.mapById(clientPayments);
                    // Находим скан-файлы платежей.
                    List<PbDocument> listPaymentScans = ejbDoc.find("Photo").where()
                            .parent().eq(mapClientPaymentsByIds.keySet())
                            .and().state().ne(new String[]{"DELETED", "OUTDATED"})
                            .getAll();
                    // Есть что приклеить?
                    if (listPaymentScans.size() > 0) {
                        // Формируем список из одного клиента для всех документов сканов.
                        List<Long> clientIdForScan = Arrays.asList(getSenderDoc().getId());
                        // Маппим по ИД платежа.
                        Map<Long, List<PbDocument>> mapScanByParentIds = PbFindUtils.mapByParentId(listPaymentScans);
                        // "Приклеиваем" скан-файлы к соответствующим платежам в списке платежей с настройками фото-виджета для клиента.
                        for (Long idClientPayment : mapScanByParentIds.keySet()) {
                            mapDocsForScanList.put(mapClientPaymentsByIds.get(idClientPayment), clientIdForScan);
                        }
                    }
                }
            }
            // В отображаемые сканы положим скан-файлы клиента и контрагента.
            if (getSenderDoc() != null) {
                // A null value marks the client's own documents, unlike the id list used for other
                // payments.
                mapDocsForScanList.put(getSenderDoc(), null);
            }
            // The receiver is added only when it is a different document, so a payment to oneself
            // gives a single client entry.
            if (getReceiverDoc() != null && !getReceiverDoc().equals(getSenderDoc())) {
                mapDocsForScanList.put(getReceiverDoc(), null);
            }
        }
        return mapDocsForScanList;
    }

    // Возвращаем порядок вывода сканов документов по значениям кодов типов документов.
    public String getSortOrderScanList() {
        // Legal entities come first, then clients, then counterparties.
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY + "," + PreloanConfig.DOC_CODE_CLIENT + "," + "ClientContragent";
    }

    public String onViewSenderProfile() {
        return onViewClientProfile(getSenderDoc(), getSenderAccountDoc(), null);
    }

    public String onViewReceiverProfile() {
        return onViewClientProfile(getReceiverDoc(), getReceiverAccountDoc(), null);
    }

    /**
     * Sets the state the client page needs, then returns the navigation outcome for the document
     * type; unknown types return an empty outcome.
     */
    public String onViewClientProfile(PbDocument doc, PbDocument accountDoc, String defaultClientTab) {
        setRelatedClientDoc(doc);
        // Надо указать, доступен ли клиент на редактирование.
        setRelatedClientReadOnly(!ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState())); // такой тип workflow, для проверки самого себя.
        setDefaultClientTab(defaultClientTab);

        if ("ClientContragent".equals(doc.getType().getCode())) { // Контрагент.
            return "viewContragent";
        } else if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType().getCode())) {
            return "viewClientJudical";
        } else if (PreloanConfig.DOC_CODE_CLIENT.equals(doc.getType().getCode())) { // Клиент (физ. или ИП).
            // In the German scheme a client is always opened read-only, even when the step check
            // allowed editing.
            if (ejbDeutscheCommons.isDeutscheScheme()) {
                // В немецкой схеме просмотр клиента только на чтение.
                setRelatedClientReadOnly(true);
            }
            // With no tab requested and an account given, the account number is read from "Num"
            // for documents of type "Account" and from the "Account" field for other account
            // types. If the service says the number belongs to an IP, the profile opens on the IP
            // tab.
            if (defaultClientTab == null && accountDoc != null) {
                String accNumberField = "Account".equals(accountDoc.getType().getCode()) ? "Num" : "Account";
                String accNumber = accountDoc.obtainStringField(accNumberField);

                if (ejbPaymentLogic.checkAccountIsIp(accNumber)) {
                    // Открываем карточку ИП, если счет ИП.
                    setDefaultClientTab("IPInfo");
                }
            }
            return "viewClientMain";
        } else {
            return "";
        }
    }

    public void setRelatedClientDoc(PbDocument relatedClientDoc) {
        this.relatedClientDoc = relatedClientDoc;
    }

    public PbDocument getRelatedClientDoc() {
        return relatedClientDoc;
    }

    // Возвращаем БИК своего банка.
    public String getOurRequsitesBic() {
        // Own-bank BIC, used to find the bank in the bank list.
        return ejbMainSingleton.obtainBIC();
    }

    // Заглушка для возможности измениня полей в JSF без краха
    public void setOurRequsitesBic(String value) {
    }

    // Возвращаем название СВОЕГО банка.
    public String getOurRequsitesName() {
        // Full name taken from the BankList glossary entry whose code is our BIC.
        return (String) ejbGloss.find("BankList", getOurRequsitesBic()).obtainAddFieldValue("FullName");
    }

    // Возвращаем название банка из справочника.
    private String obtainAccountBankName(PbDocument account) {
        // The account's Bank field holds a glossary id, and the bank's name is that entry's
        // FullName.
        Long bankId = account.obtainDictField("Bank");
        Glossary bankRec = ejbGloss.find(bankId, null);
        return (String) bankRec.obtainAddFieldValue("FullName");
    }

    // Тип платежа входящий?
    public Boolean getIsIncomingPaymentType() {
        // Incoming, outgoing, internal and bank-correspondent types are matched against single
        // type codes.
        return AMLPaymentDocType.IN.codeEquals(getPaymentDoc().getType().getCode());
    }

    // Тип платежа исходящий?
    public Boolean getIsOutPaymentType() {
        return AMLPaymentDocType.OUT.codeEquals(getPaymentDoc().getType().getCode());
    }

    // Тип платежа внутренний?
    public Boolean getIsInternalPaymentType() {
        return AMLPaymentDocType.INT.codeEquals(getPaymentDoc().getType().getCode());
    }

    // Тип платежа банка-корреспондента/ФинТех компании?
    public Boolean getIsBankCorrPaymentType() {
        return AMLPaymentDocType.BANK_CORR.codeEquals(getPaymentDoc().getType().getCode());
    }

    // Тип платежа кассовой операции?
    public Boolean getIsCashPaymentType() {
        // Cash types come from a configured list rather than a single code, so several document
        // types can count as cash.
        return ejbAMLLogic.obtainPaymentCashTypes().contains(getPaymentDoc().getType().getCode());
    }

    // Наименование банка плательщика (поставщика услуг).
    public String getSenderBank() {
        // Cached on first use. An external sender with a known account shows its account's bank;
        // in every other case the own bank's name is shown.
        if (senderBank == null) {
            if (senderAccountDoc != null && getIsSenderExternal()) {
                // Для внешних переводов - по банку счета.
                senderBank = obtainAccountBankName(senderAccountDoc);
            } else {
                // Для внутренних переводов.
                senderBank = getOurRequsitesName();
            }
        }
        return senderBank;
    }

    public void setSenderBank(String senderBank) {
        this.senderBank = senderBank;
    }

    // Наименование банка получателя.
    public String getReceiverBank() {
        // Same rule as getSenderBank for the receiver side.
        if (receiverBank == null) {
            if (receiverAccountDoc != null && getIsReceiverExternal()) {
                // Для внешних переводов - по банку счета.
                receiverBank = obtainAccountBankName(receiverAccountDoc);
            } else {
                // Для внутренних переводов.
                receiverBank = getOurRequsitesName();
            }
        }
        return receiverBank;
    }

    public void setReceiverBank(String receiverBank) {
        this.receiverBank = receiverBank;
    }

    public void setRelatedClientReadOnly(Boolean relatedClientReadOnly) {
        this.relatedClientReadOnly = relatedClientReadOnly;
    }

    public Boolean getRelatedClientReadOnly() {
        return relatedClientReadOnly;
    }

    public Boolean getCanReturnToCheck() {
        // Returning to check is possible only for non-incoming payments in the online check whose
        // status is DATAERROR, and only with write access to the state.
        return getIsIncomingPaymentType()
                ? false
                : obtainIsOnlineCheck()
                ? getPaymentStatus() != null
                && "DATAERROR".equals(getPaymentStatus().getCode())
                && ejbDocType.hasStateAccess(getPaymentDoc().getStateId(), true)
                : false;
    }

    // Обрабатываем нажатие на кнопку вернуть платеж в работу.
    public void onReturnToCheck(ActionEvent event) {
        try {
            // Check result and status are cleared first, so the online re-check starts from an
            // empty result; the view closes only if both calls succeed.
            ejbAMLSupport.clearPaymentStatus(getPaymentDoc(), getCheckFieldCode(), getStatusFieldCode());
            // Повторно проверяем платеж онлайн
            ejbAMLLogic.onlineCheckPayment(getPaymentDoc());
            exit();
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    // Подготавливает транспорт для нового рендеринга.
    public void clearTransport() {
        // Clears the per-request transport state before the next render.
        PbTransportUtils.clear();
    }

    //полезные методы для JSF
    //returns IPRole doc for sender document
    public PbDocument getSenderIpRoleDoc() {
        return senderIpRoleDoc;
    }

    //return IPRole doc for receiver document
    public PbDocument getReceiverIpRoleDoc() {
        return receiverIpRoleDoc;
    }

    public void onExit(ActionEvent event) {
        exit();
    }

    private void exit() {
        // The EL gives true when canGoBack is missing or true, and then the page navigates "back".
        // Example: canGoBack set to false makes isTab true, and the browser window is closed by
        // script.
        boolean isTab = !Boolean.TRUE.equals(JSFUtils.
                getELValue("#{pageFlowScope.canGoBack == null or pageFlowScope.canGoBack}", Boolean.class));
        if (isTab) {
            FacesContext fctx = FacesContext.getCurrentInstance();
            ExtendedRenderKitService erks = Service.getRenderKitService(fctx, ExtendedRenderKitService.class);
            erks.addScript(fctx, "window.close();");
        } else {
            JSFUtils.handleNavigation("back");
        }
    }

    // Будем сохранять результаты или нет?
    public Boolean getSaveResults() {
        return saveResults;
    }

    public AmlConfigVersion getAmlConfigVersion() {
        return amlConfigVersion;
    }

    public void setAmlConfigVersion(AmlConfigVersion amlConfigVersion) {
        this.amlConfigVersion = amlConfigVersion;
    }

    public List<SelectItem> getAmlConfigVersionItems() {
        return amlConfigVersionItems;
    }

    // Возвращаем {@link #processPopup}
    public RichPopup getProcessPopup() {
        return processPopup;
    }

    // Устанавливаем {@link #processPopup}
    public void setProcessPopup(RichPopup processPopup) {
        this.processPopup = processPopup;
    }

    // Возвращаем {@link #processPopupHeader}
    public String getProcessPopupHeader() {
        return processPopupHeader;
    }

    // Возвращаем {@link #processComment}
    public String getProcessComment() {
        return processComment;
    }

    // Устанавливаем {@link #processComment}
    public void setProcessComment(String processComment) {
        this.processComment = processComment;
    }

    // Проверка на роль 'Auditor'
    public Boolean getIsAuditor() {
        return ejbMainSingleton.isUserInRoles("Auditor");
    }

    // Обработка согласования/блокировки платежа
    public void processPayment(DialogEvent event) {
        // Runs the action stored by the button handlers, with the comment typed in the popup; the
        // two MarkClient actions also pass the sender client. On success the view closes; on
        // failure the popup is closed and the error is logged.
        try {
            // Конкретизируем результат обработки
            if (this.action == Action.Confirm) {
                ejbAMLSupport.confirmPayment(paymentDoc, processComment);
            } else if (this.action == Action.Reject) {
                ejbAMLSupport.rejectPayment(paymentDoc, processComment);
            } else if (this.action == Action.ConfirmAndMarkClient) {
                ejbAMLSupport.confirmPaymentAndMarkClient(paymentDoc, processComment, getSenderDoc());
            } else { // RejectAndMarkClient
                ejbAMLSupport.rejectPaymentAndMarkClient(paymentDoc, processComment, getSenderDoc());
            }
            // Выходим обратно в рабочий список на форме
            exit();
        } catch (Exception e) {
            processPopup.cancel();
            JSFUtils.logError(e);
        }
    }

    // Возвращает кассовые символы платежа, отсортированные по символу.
    public List<CashSymbolItem> getCashSymbols() {
        // Non-cash payments get an empty list.
        if (getIsCashPaymentType()) {
            // Cash-symbol documents are fetched for this single payment id. computeIfAbsent gives
            // an empty list when the payment has none.
            List<PbDocument> docs = ejbPaymentLogic.obtainOperationKassaSymbolDocs(Collections.singletonList(paymentDoc.getId()))
                    .computeIfAbsent(paymentDoc.getId(), paymentId -> new ArrayList<>());

            return docs.stream()
                    .map(doc -> {
                        // Each symbol document holds a glossary id. The glossary code is parsed as
                        // an int, so it must be numeric or parseInt throws NumberFormatException.
                        // The visible value is the description and Sum is the amount.
                        Long symbolId = (Long) doc.get("Symbol");

                        Glossary symbolRec = ejbGloss.find(symbolId, null);
                        int symbol = Integer.parseInt(symbolRec.getCode());
                        String symbolDescription = symbolRec.getVisibleValue();
                        BigDecimal sum = (BigDecimal) doc.get("Sum");
                        return new CashSymbolItem(doc, symbol, symbolDescription, sum);
                    })
                    .sorted(Comparator.comparing(AMLPaymentEditMB.CashSymbolItem::getSymbol))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    public PbTableModel<CashSymbolItem> getCashSymbolsModel() {
        return cashSymbolsModel;
    }

    // Тип действий для согласования платежа
    private enum Action {
        /**
         * The four outcomes that processPayment can carry out after the comment popup.
         */
        Confirm, Reject, ConfirmAndMarkClient, RejectAndMarkClient
    }

    /**
     * A bank-correspondent sender is external when its account exists and is not of type
     * "Account"; for the other types, only incoming payments have an external sender.
     */
    public Boolean getIsSenderExternal() {
        // Для банк-корр типа определяем по типу счета.
        if (getIsBankCorrPaymentType()) {
            return getSenderAccountDoc() != null
                    && !"Account".equals(getSenderAccountDoc().getType().getCode());
        } else {
            // Иначе плательщик внешний только для входящих платежей.
            return getIsIncomingPaymentType();
        }
    }

    /**
     * For the receiver, only outgoing payments are external outside the bank-correspondent type.
     */
    public Boolean getIsReceiverExternal() {
        // Для банк-корр типа определяем по типу счета.
        if (getIsBankCorrPaymentType()) {
            return getReceiverAccountDoc() != null
                    && !"Account".equals(getReceiverAccountDoc().getType().getCode());
        } else {
            // Иначе получатель внешний только для исходящих платежей.
            return getIsOutPaymentType();
        }
    }

    public PbDocument getBankCorrDoc() {
        return bankCorrDoc;
    }

    public void setBankCorrDoc(PbDocument bankCorrDoc) {
        this.bankCorrDoc = bankCorrDoc;
    }

    public PbDocument getBankCorrAccountDoc() {
        return bankCorrAccountDoc;
    }

    public void setBankCorrAccountDoc(PbDocument bankCorrAccountDoc) {
        this.bankCorrAccountDoc = bankCorrAccountDoc;
    }

    public String getSenderBankCitizen() {
        if (senderBankCitizen == null) {
            // Caches the country name of the sender's bank. A missing country is stored as "Не
            // определена", which is not null, so the service is not asked again.
            senderBankCitizen = obtainCitizenGlossVisible(ejbPaymentLogic.obtainPaymentBankSenderCitizenGloss(paymentDoc, senderAccountDoc));
        }
        return senderBankCitizen;
    }

    // Заглушка для возможности измениня полей в JSF без краха.
    public void setSenderBankCitizen(String senderBankCitizen) {
    }

    public String getReceiverBankCitizen() {
        if (receiverBankCitizen == null) {
            receiverBankCitizen = obtainCitizenGlossVisible(ejbPaymentLogic.obtainPaymentBankReceiverCitizenGloss(paymentDoc, receiverAccountDoc));
        }
        return receiverBankCitizen;
    }

    // Заглушка для возможности измениня полей в JSF без краха.
    public void setReceiverBankCitizen(String receiverBankCitizen) {
    }

    public String getSenderCitizen() {
        if (senderCitizen == null) {
            // The client's Citizen field is resolved to its glossary entry and then cached as its
            // visible name.
            senderCitizen = obtainCitizenGlossVisible(obtainClientCitizenGloss(senderDoc));
        }
        return senderCitizen;
    }

    // Заглушка для возможности измениня полей в JSF без краха.
    public void setSenderCitizen(String senderCitizen) {
    }

    public String getReceiverCitizen() {
        if (receiverCitizen == null) {
            receiverCitizen = obtainCitizenGlossVisible(obtainClientCitizenGloss(receiverDoc));
        }
        return receiverCitizen;
    }

    // Заглушка для возможности измениня полей в JSF без краха.
    public void setReceiverCitizen(String receiverCitizen) {
    }

    public Glossary getSenderCitizenGloss() {
        // Returns the glossary object, not text, so the page can pass it to obtainCitizenTextStyle
        // and obtainCitizenDesc; it is looked up again on every call.
        return obtainClientCitizenGloss(senderDoc);
    }

    public Glossary getReceiverCitizenGloss() {
        return obtainClientCitizenGloss(receiverDoc);
    }

    public Glossary getSenderBankCitizenGloss() {
        return ejbPaymentLogic.obtainPaymentBankSenderCitizenGloss(paymentDoc, senderAccountDoc);
    }

    public Glossary getReceiverBankCitizenGloss() {
        return ejbPaymentLogic.obtainPaymentBankReceiverCitizenGloss(paymentDoc, receiverAccountDoc);
    }

    /**
     * Public so the page can call it with a country entry: a risky country gets bold red text, and
     * any other gets no style.
     */
    public String obtainCitizenTextStyle(Glossary glCitizen) {
        return obtainCitizenTextStyle(obtainCitizenIsRisk(glCitizen));
    }

    // Возвращает стиль оформления текста для подсветки государства рискового.
    private String obtainCitizenTextStyle(Boolean isRisk) {
        // Returns null for a non-risky country, which leaves the default text style.
        return isRisk
                ? "font-weight: bold; color:Red;"
                : null;
    }

    public String obtainCitizenDesc(Glossary glCitizen) {
        // No country means no description.
        if (glCitizen == null) {
            return null;
        }
        String ret;
        // Bank-correspondent payments use the AML risk fields of the country. Other types use the
        // CB risk fields and add the 375-П codes. Example: category "High", score 5 and no codes
        // give "Категория риска: 'High'; Балл: 5; Коды 375-П: отсутствуют".
        if (getIsBankCorrPaymentType()) {
            Integer riskScore = (Integer) glCitizen.obtainAddFieldValue("AMLRiskScore");
            Long idRiskCategory = (Long) glCitizen.obtainAddFieldValue("AMLRiskCategory");
            Glossary glCategory = ejbGloss.find(idRiskCategory);

            ret = "Категория риска: '" + glCategory.getVisibleValue() + "'; Балл: " + riskScore;
        } else {
            Integer riskScore = (Integer) glCitizen.obtainAddFieldValue("CBRiskScore");
            String comment = (String) glCitizen.obtainAddFieldValue("CBRiskComment");
            Long idRiskCategory = (Long) glCitizen.obtainAddFieldValue("CBRiskCategory");
            Glossary glCategory = ejbGloss.find(idRiskCategory);

            ret = "Категория риска: '" + glCategory.getVisibleValue() + "'"
                    + "; Балл: " + riskScore + "; Коды 375-П: " + (comment == null ? "отсутствуют" : comment);
        }
        return ret;
    }

    private Glossary obtainClientCitizenGloss(PbDocument client) {
        if (client != null) {
            // Returns null when there is no client or the client has no Citizen value.
            Long citizenId = client.obtainDictField("Citizen");
            if (citizenId != null) {
                return ejbGloss.find(citizenId);
            }
        }
        return null;
    }

    // Возвращает видимое значение справочника, либо заглушку 'Не определена'.
    private String obtainCitizenGlossVisible(Glossary glCitizen) {
        return glCitizen == null ? "Не определена" : glCitizen.getVisibleValue();
    }

    // Возвращает является ли соответствующий справочник страной рисковой или нет.
    private Boolean obtainCitizenIsRisk(Glossary glCitizen) {
        if (glCitizen == null) {
            return false;
        }
        // The risk category field follows the same split as obtainCitizenDesc. A country is risky
        // when its category entry has IsControlled equal to TRUE; any other value counts as not
        // risky.
        String fieldCode = getIsBankCorrPaymentType() ? "AMLRiskCategory" : "CBRiskCategory";
        Long idRiskCategory = (Long) glCitizen.obtainAddFieldValue(fieldCode);
        return Boolean.TRUE.equals(ejbGloss.find(idRiskCategory).obtainAddFieldValue("IsControlled"));
    }

    // Возвращает значение заголовка контрагента.
    public String getBankCorrHeader() {
        // The name comes from obtainFIO of the correspondent document, and the INN is added only
        // when it is non-blank.
        String str = "Банк-корреспондент/ФинТех компания: " + ejbUtility.obtainFIO(getBankCorrDoc());
        String inn = (String) getBankCorrDoc().get("INN");
        if (StringUtils.isNoneBlank(inn)) {
            str += "; ИНН: " + inn;
        }
        return str;
    }

    public String onViewBankCorrProfile() {
        // There is no account to inspect, and the profile opens on the "BankCorrespondent" tab.
        return onViewClientProfile(getBankCorrDoc(), null, "BankCorrespondent");
    }

    public String getDefaultClientTab() {
        return defaultClientTab;
    }

    public void setDefaultClientTab(String defaultClientTab) {
        this.defaultClientTab = defaultClientTab;
    }

    public Boolean getSenderAccountIsIBAN() {
        // An IBAN account is recognised by its document type AccountForeignInternational.
        return getSenderAccountDoc() != null && getSenderAccountDoc().getType().getCode().equals("AccountForeignInternational");
    }

    public Boolean getReceiverAccountIsIBAN() {
        return getReceiverAccountDoc() != null && getReceiverAccountDoc().getType().getCode().equals("AccountForeignInternational");
    }

    //Проверяемый ли это тип документа?
    public Boolean getIsCheckedPaymentType() {
        // True when the type is in any of the four configured check lists: online, post, cash or
        // bank-correspondent.
        return getIsOnlineCheckedPaymentType() || getIsOfflineCheckedPaymentType()
                || getIsCashCheckedPaymentType() || getIsBankCorrCheckedPaymentType();
    }

    // Будем ли отображать только поля, относящиеся к проверке платежей?
    // т.е. платеж либо мз, либо 369приказа, либо kass
    public Boolean getShowAmlCheckFields() {
        // Unlike getIsCheckedPaymentType, post-check-only types are left out.
        return getIsOnlineCheckedPaymentType() || getIsCashCheckedPaymentType() || getIsBankCorrCheckedPaymentType();
    }

    // проверка могут отображаться кнопки по отображению детального результата проверки для мз и 369-пп.
    public Boolean getShowAmlConfig() {
        // The config drop-down appears only where detail recalculation uses the selected version:
        // offline details, bank-correspondent details, or cash details when the cash check runs
        // offline.
        return getCanCalcOfflineCheckDetailsResult()
                || getCanCalcBankCorrCheckDetailsResult()
                || (getCanCalcCashCheckDetailsResult() && !ejbAMLLogic.obtainCheckCashPaymentIsOnline());
    }

    public Boolean getIsBankCorrCheckedPaymentType() {
        return ejbAMLLogic.obtainPaymentBankCorrespondentTypes().contains(getPaymentDoc().getType().getCode());
    }

    public Boolean getIsCashCheckedPaymentType() {
        return ejbAMLLogic.obtainCashPaymentTypesForCheck().contains(getPaymentDoc().getType().getCode());
    }

    public Boolean getIsOnlineCheckedPaymentType() {
        return ejbAMLLogic.obtainPaymentTypesForCheckOnline().contains(getPaymentDoc().getType().getCode());
    }

    public Boolean getIsOfflineCheckedPaymentType() {
        return ejbAMLLogic.obtainPaymentTypesForCheckPost().contains(getPaymentDoc().getType().getCode());
    }

    //показывать ли реквизиты другой стороны?
    //показываем, если тип платежа не проверяемый
    public Boolean getIsDisclosedSenderDetails() {
        // The other side's details are shown only for payment types that are not checked.
        return !getIsCheckedPaymentType();
    }

    public Boolean getIsDisclosedReceiverDetails() {
        return !getIsCheckedPaymentType();
    }

    //нужно ли отображать валюту?
    public Boolean getRenderOperationCurrency() {
        // The currency is shown only for non-cash payments that have an OperationCurrency field
        // with a value that is not one of the ruble ids.
        if (!getIsCashPaymentType() && paymentDoc.isValidFieldCode("OperationCurrency")) {
            Long currencyId = (Long) paymentDoc.get("OperationCurrency");
            return currencyId != null && !rublesIds.contains(currencyId);
        }
        return false;
    }

    public Timestamp getCreatedTime() {
        List<PbDocumentLog> log = ejbDoc.obtainLog(getPaymentDoc().getId(), null, null, false);
        // Uses the change time of the first entry returned by the payment's log; when the log is
        // empty, or that entry is null, the payment's date is used instead.
        return log.isEmpty() || log.get(0) == null ? new Timestamp(getPaymentDoc().getDat().getTime()) : log.get(0).getTimeChange();
    }

    public void setCreatedTime(Timestamp timestamp) {
    }

    public Boolean getIsCompletedState() {
        return getPaymentDoc().stateEquals("COMPLETED");
    }

    public Boolean getRenderResponsibleAbs() {
        // Both flags depend on the scheme reported by the ABS utilities; the completion date also
        // needs the COMPLETED state.
        return getIsOmegaScheme();
    }

    public Boolean getRenderCompletedDate() {
        return getIsCompletedState() && getIsOmegaScheme();
    }

    public Boolean getIsOmegaScheme() {
        return ejbAbsUtils.isAbsOmega();
    }

    /**
     * Представление кассового символа проверяемого платежа, который
     * отображается в файлах.
     *
     * @see #getCashSymbolsModel
     */
    public final static class CashSymbolItem extends SearchDocsResultItem {
        /**
         * The symbol is held as a number so that the table sorts numerically, and the amount is
         * the Sum value of the symbol document.
         */
        private final int symbol;
        private final String symbolDescription;
        private final BigDecimal amount;

        public CashSymbolItem(PbDocument doc, int symbol, String symbolDescription, BigDecimal amount) {
            super(doc);
            this.symbol = symbol;
            this.symbolDescription = symbolDescription;
            this.amount = amount;
        }

        public int getSymbol() {
            return symbol;
        }

        public String getSymbolDescription() {
            return symbolDescription;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
