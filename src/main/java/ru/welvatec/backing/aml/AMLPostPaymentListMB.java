/*
 * Handles payments placed under offline (post) AML control, listed by findOfflineCheckPayment and
 * wrapped with the CB risk level. It supplies the codes, status sets, payment finders and message
 * templates that drive the inherited confirm ("no signs of suspicion", approved status CHECKED)
 * and reject ("recognise as suspicious") flows. Each confirm and reject lookup is delegated to
 * ejbAMLSupport's post-specific methods. The check code and the rule-filter switch both depend on
 * the payment direction of the list types selected in the filter. Waiting for documents and
 * returning to check are switched off for this list.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.aml.temporalEntity.AMLPaymentDirectionType;
import ru.welvatec.aml.temporalEntity.AMLPaymentDocType;
import ru.welvatec.clients.ClientType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLPostPaymentListMB extends AMLPaymentListMB {

    @Override
    protected void obtainDefaultFilterStatusCodes() {
        // Adds to the inherited defaultStatusCodes rather than replacing it, so STOPPED and
        // DATAERROR join whatever that collection already holds.
        Collections.addAll(defaultStatusCodes,
                "STOPPED",
                "DATAERROR");
    }

    @Override
    public List<AMLPaymentItem> getData() {
        return wrapDataWithCbRiskLevel(ejbAMLSupport.findOfflineCheckPayment(filterParams));
    }

    @Override
    public String getStatusGlossaryCode() {
        return "AMLPaymentPostStatus";
    }

    @Override
    public String getStatusFieldCode() {
        return "AMLPostCheckStatus";
    }

    @Override
    public String getCheckFieldCode() {
        return "AMLOfflineCheck";
    }

    @Override
    protected String obtainApprovedStatusCode() {
        return "CHECKED";
    }

    @Override
    public String getMsgBox() {
        // The reject wording here is "recognise as suspicious", not the incoming list's "requires
        // control".
        if (Objects.equals(btnName, "forwardButton")) {
            return "Подтвердите проверку документа №'" + getSelectedItem().getNomer() + "'";
        } else if (Objects.equals(btnName, "rejectButton")) {
            return "Подтвердите признание сомнительным документа №'" + getSelectedItem().getNomer() + "'";
        } else {
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
        }
    }

    /**
     * Both this action and returning to check are always unavailable on the post-check list.
     */
    @Override
    public Boolean getCanWaitDocs() {
        return false;
    }

    @Override
    public Boolean getCanReturnToCheck() {
        return false;
    }

    @Override
    public String getCheckCode() {
        // Only an IP client type selects DOC_CODE_CLIENT; any other value, including null, selects
        // DOC_CODE_JUDICAL_ENTITY.
        String clientType = ClientType.IP.equals(getFilterParams().getClientType()) ? PreloanConfig.DOC_CODE_CLIENT : PreloanConfig.DOC_CODE_JUDICAL_ENTITY;
        // The direction comes from the filter only when the incoming type is among the checked
        // types and at least one list type is selected; otherwise the OUT entry is used. Example:
        // an empty type selection yields the OUT entry for the chosen client type.
        if (obtainListTypesForCheck().contains(AMLPaymentDocType.IN.getCode()) && getFilterParams().getListTypeIds() != null
                && getFilterParams().getListTypeIds().size() > 0) {
            // Only the first selected type is read; getRuleFilterDisabled is what signals a
            // selection with mixed directions.
            AMLPaymentDirectionType directionType = ejbPaymentLogic.obtainPaymentDirection(ejbDocType.
                    find(getFilterParams().getListTypeIds().get(0)).getCode());
            return AntiMoneyLaunderingLogic.CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE.get(clientType).get(directionType);
        } else {
            return AntiMoneyLaunderingLogic.CONTROL_OFFLINE_CHECK_PAYMENTS_BY_TYPE.get(clientType).
                    get(AMLPaymentDirectionType.OUT);
        }
    }

    @Override
    protected String obtainStateCodeCanChangeStatus() {
        // Status changes are offered only for documents whose state code is COMPLETED.
        return "COMPLETED";
    }

    /**
     * The status sets and both payment finders use the post variants of the ejbAMLSupport queries.
     */
    @Override
    protected Set<String> obtainStatusCodesToConfirm() {
        return this.ejbAMLSupport.obtainStatusCodesToConfirmPost();
    }

    @Override
    protected Set<String> obtainStatusCodesToReject() {
        return this.ejbAMLSupport.obtainStatusCodesToRejectPost();
    }

    @Override
    protected List<PbDocument> findPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo) {
        return this.ejbAMLSupport.findPaymentsToConfirmPost(clientId, dateFrom, dateTo);
    }

    @Override
    protected List<PbDocument> findPaymentsToReject(Long clientId, Date dateFrom, Date dateTo) {
        return this.ejbAMLSupport.findPaymentsToRejectPost(clientId, dateFrom, dateTo);
    }

    /**
     * The header, done, canceled, failed and progress confirm texts keep the inherited templates;
     * only the option texts are replaced.
     */
    @Override
    protected String buildHeaderTemplateConfirm() {
        return super.buildHeaderTemplateConfirm();
    }

    @Override
    protected String buildSelectOptionTemplateConfirm() {
        // The text's three placeholders are, in order, the payment, the amount and the recipient.
        return "Подтвердить отсутствие признаков сомнительности платежа %s на сумму %s (получатель: %s)";
    }

    @Override
    protected String buildDayOptionTemplateConfirm() {
        // The first placeholder fills the day, and the second goes into the parentheses.
        return "Подтвердить отсутствие признаков сомнительности поставленных на контроль платежей клиента за %s (%s)";
    }

    @Override
    protected String buildPeriodOptionTemplateConfirm() {
        // The first two placeholders are the period bounds, and the third goes into the
        // parentheses.
        return "Подтвердить отсутствие признаков сомнительности поставленных на контроль платежей клиента за период с %s по %s (%s)";
    }

    @Override
    protected String buildAllOptionTemplateConfirm() {
        return "Подтвердить отсутствие признаков сомнительности всех поставленных на контроль платежей клиента (%s)";
    }

    @Override
    protected String buildDoneTemplateConfirm() {
        return super.buildDoneTemplateConfirm();
    }

    @Override
    protected String buildCanceledTemplateConfirm() {
        return super.buildCanceledTemplateConfirm();
    }

    @Override
    protected String buildFailedTemplateConfirm() {
        return super.buildFailedTemplateConfirm();
    }

    @Override
    protected String buildProgressMessageTemplateConfirm() {
        return super.buildProgressMessageTemplateConfirm();
    }

    @Override
    protected String buildHeaderTemplateReject() {
        return "Признать сомнительным. %s.";
    }

    @Override
    protected String buildSelectOptionTemplateReject() {
        return "Признать сомнительным платеж %s на сумму %s (получатель: %s)";
    }

    @Override
    protected String buildDayOptionTemplateReject() {
        return "Признать сомнительными поставленные на контроль платежи клиента за %s (%s)";
    }

    @Override
    protected String buildPeriodOptionTemplateReject() {
        return "Признать сомнительными поставленные на контроль платежи клиента за период с %s по %s (%s)";
    }

    @Override
    protected String buildAllOptionTemplateReject() {
        return "Признать сомнительными все поставленные на контроль платежи клиента (%s)";
    }

    /**
     * %,d prints the count with locale grouping, e.g. 1234 as "1,234" in an English locale.
     */
    @Override
    protected String buildDoneTemplateReject() {
        return "Успешно завершено. Платежей признано сомнительными: %,d.";
    }

    @Override
    protected String buildCanceledTemplateReject() {
        // Takes two counts: payments already marked, then the total.
        return "Прервано пользователем. Платежей признано сомнительными: %,d из %,d.";
    }

    @Override
    protected String buildFailedTemplateReject() {
        // The single placeholder receives the failure description.
        return "Ошибка в процессе выполнения -> %s";
    }

    @Override
    protected String buildProgressMessageTemplateReject() {
        // The two counts are the processed and total numbers, the same order as in the canceled
        // text.
        return "Признано сомнительными платежей %,d из %,d";
    }

    @Override
    protected String buildHeaderTemplateConfirmSeveralPayments() {
        return "Одобрение выделенных платежей";
    }

    @Override
    protected String buildSeveralPaymentsTemplateConfirm() {
        return "Подтвердить отсутствие признаков сомнительности выделенных платежей";
    }

    @Override
    protected String buildHeaderTemplateRejectSeveralPayments() {
        return "Признать сомнительными выделенные платежи";
    }

    @Override
    protected String buildSeveralPaymentsTemplateReject() {
        return "Признать выделенные платежи сомнительными";
    }

    /**
     * Whether IP clients' payments are included is read from the AML setting OfflineCheckIPClient.
     */
    @Override
    protected Boolean includeIPPayments() {
        return this.ejbAMLLogic.obtainBooleanAMlSetting("OfflineCheckIPClient");
    }

    @Override
    public Boolean getRuleFilterDisabled() {
        // Disabled when incoming payments are checked and either no type is selected or the
        // selected types span more than one direction. The loop returns true at the first
        // mismatch, e.g. an IN type followed by an OUT type.
        if (obtainListTypesForCheck().contains(AMLPaymentDocType.IN.getCode())) {
            if (getFilterParams().getListTypeIds() != null && getFilterParams().getListTypeIds().size() > 0) {
                AMLPaymentDirectionType selectedType = null;
                for (Long idType : getFilterParams().getListTypeIds()) {
                    AMLPaymentDirectionType directionType = ejbPaymentLogic.obtainPaymentDirection(ejbDocType.find(idType).getCode());
                    if (selectedType == null) {
                        selectedType = directionType;
                    } else if (!selectedType.equals(directionType)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List<String> obtainListTypesForCheck() {
        return this.ejbAMLLogic.obtainPaymentTypesForCheckPost();
    }

    @Override
    protected void initCheckPayment(PbDocument doc) {
        // Wraps the single document in a list because offlineCheckPayments takes a collection.
        ejbAMLLogic.offlineCheckPayments(Collections.singletonList(doc));
    }

    @Override
    protected AMLCheckPaymentType obtainCheckType() {
        return AMLCheckPaymentType.OFFLINE;
    }

    @Override
    public Boolean getCanChangeAMLResponsible() {
        // Requires at least one selected row plus either admin rights or the
        // PreLoanMethodologistUFM role.
        return getIsSelectedOneOrMore() && (getIsAdmin()
                || this.ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"));
    }
}
