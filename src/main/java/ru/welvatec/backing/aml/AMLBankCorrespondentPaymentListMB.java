/*
 * Drives the AML list of correspondent-account payments waiting for a check. It plugs
 * bank-correspondent variants into the hooks of AMLPostPaymentListMB: the list query, the status
 * glossary, and the status sets and document searches used for confirm and reject. It also builds
 * the text templates for the confirm and reject dialogs. When every selected row has the same
 * status, the action name comes from the first selected row's document. When statuses differ, the
 * bean falls back to the parent's text or to a generic one. The %s and %,d placeholders are left
 * in the templates for the caller to fill.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.List;
import java.util.Set;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLBankCorrespondentPaymentListMB extends AMLPostPaymentListMB {
    @Override
    public List<AMLPaymentItem> getData() {
        return ejbAMLSupport.findBankCorrespondentPayment(filterParams);
    }

    @Override
    public String getPaymentListLabel() {
        return "Операции к проверке (корр.счета)";
    }

    @Override
    public String getStatusGlossaryCode() {
        return "AMLBankCorrPaymentStatus";
    }

    @Override
    public String getStatusFieldCode() {
        return "AMLCheckStatus";
    }

    @Override
    public Boolean getIsBankCorrespondentPayments() {
        return true;
    }

    @Override
    protected String obtainDefaultSortProperty() {
        // A comma-separated property list: rows sort by clientFio, then clientInn, receiverFio and
        // receiverInn.
        return "clientFio,clientInn,receiverFio,receiverInn";
    }

    @Override
    public String getCheckCode() {
        return "CheckBankCorrespondentPayments";
    }

    @Override
    protected Set<String> obtainStatusCodesToReject() {
        return ejbAMLSupport.obtainStatusCodesToRejectBankCorrespondentPayment();
    }

    @Override
    protected Set<String> obtainStatusCodesToConfirm() {
        return ejbAMLSupport.obtainStatusCodesToConfirmBankCorrespondentPayment();
    }

    @Override
    protected List<PbDocument> findPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findBankCorrespondentPaymentsToConfirm(clientId, dateFrom, dateTo);
    }

    @Override
    protected List<PbDocument> findPaymentsToReject(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findBankCorrespondentPaymentsToReject(clientId, dateFrom, dateTo);
    }

    /**
     * Returns true as soon as one selected row's status differs from the row before it. Because
     * each status must equal its neighbour, a false result means every selected status is equal;
     * two nulls count as equal. An empty or single-row selection gives false. For example,
     * statuses A, A, null return true at the third row, because a null status follows a non-null
     * one.
     */
    private Boolean obtainSelectedInDifferentStates() {
        Glossary checkStatus = null;
        boolean first = true;
        List<AMLPaymentItem> selectedItems = model.getSelectedRowDataList();
        for (AMLPaymentItem item : selectedItems) {
            // The first row has nothing to compare with, so it only seeds checkStatus. The second
            // clause uses equals, which is false against a null checkStatus, so non-null after
            // null also counts as a difference.
            if (!first && ((item.getStatus() == null && checkStatus != null) ||
                    (item.getStatus() != null && !item.getStatus().equals(checkStatus)))) {
                return true;
            }
            checkStatus = item.getStatus();
            first = false;
        }
        return false;
    }


    protected String buildSelectOptionTemplateConfirm() {
        // Expects at least one selected row, since get(0) on an empty selection throws. Only the
        // first row's document names the action, so the name is right for the others only when
        // their statuses match.
        String actionName = ejbAMLSupport.obtainNameActionConfirm(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Подтвердить изменение статуса на '" + actionName + "' платежа %s на сумму %s (получатель: %s)";

    }

    protected String buildHeaderTemplateConfirm() {
        // Mixed statuses have no single action name, so the parent's header template is used
        // instead.
        if (obtainSelectedInDifferentStates()) return super.buildHeaderTemplateConfirm();
        String actionName = ejbAMLSupport.obtainNameActionConfirm(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return actionName + ". %s.";
    }

    protected String buildHeaderTemplateConfirmSeveralPayments() {
        if (obtainSelectedInDifferentStates()) return super.buildHeaderTemplateConfirmSeveralPayments();
        String actionName = ejbAMLSupport.obtainNameActionConfirm(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Изменение статуса на '" + actionName + "' в выделенных платежах";
    }

    protected String buildSeveralPaymentsTemplateConfirm() {
        // With mixed statuses the rows may need different target statuses, so the text names both
        // outcomes instead of one action.
        if (obtainSelectedInDifferentStates())
            return "Подтвердить одобрение/отсутствие признаков сомнительности выделенных платежей";
        String actionName = ejbAMLSupport.obtainNameActionConfirm(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Подтвердить изменение статуса на '" + actionName + "' в выделенных платежах";
    }

//=====================
// формы для отказа
//=====================


    protected String buildHeaderTemplateReject() {
        // Unlike the several-payment variants, this one does not check for mixed statuses and
        // always takes the name from the first selected row.
        String actionName = ejbAMLSupport.obtainNameActionReject(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Изменение статуса на '" + actionName + "' платежа %s";

    }

    protected String buildHeaderTemplateRejectSeveralPayments() {
        if (obtainSelectedInDifferentStates())
            return "Признать требующими проверки/сомнительными выделенные платежи";
        String actionName = ejbAMLSupport.obtainNameActionReject(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Изменение статуса на '" + actionName + "' в выделенных платежах";
    }

    protected String buildSeveralPaymentsTemplateReject() {
        if (obtainSelectedInDifferentStates())
            return "Признать выделенные платежи требующими проверки/сомнительными";
        String actionName = ejbAMLSupport.obtainNameActionReject(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Подтвердить изменение статуса на '" + actionName + "' в выделенных платежах";
    }

    protected String buildSelectOptionTemplateReject() {
        String actionName = ejbAMLSupport.obtainNameActionReject(((AMLPaymentItem) model.getSelectedRowDataList().get(0)).getDoc());
        return "Подтвердить изменение статуса на '" + actionName + "' платежа %s на сумму %s (получатель: %s)";
    }

    protected String buildAllOptionTemplateReject() {
        return "Признать требующими проверки/сомнительными все поставленные на контроль платежи клиента (%s)";
    }

    @Override
    protected String buildDoneTemplateReject() {
        // %,d prints the count with grouping separators, so 12345 shows as 12,345 under a locale
        // that groups with commas.
        return "Успешно завершено. Обработано платежей: %,d.";
    }

    @Override
    protected String buildCanceledTemplateReject() {
        // Takes two counts in order: payments already processed, then the total. A cancel after 40
        // of 120 gives "40 из 120".
        return "Прервано пользователем. Обработано платежей: %,d из %,d.";
    }

    @Override
    public Boolean getRuleFilterDisabled() {
        return false;
    }

    @Override
    protected AMLCheckPaymentType obtainCheckType() {

        return AMLCheckPaymentType.BANKCORR;
    }
}
