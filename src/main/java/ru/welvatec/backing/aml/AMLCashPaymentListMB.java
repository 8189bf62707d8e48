/*
 * Drives the AML list of cash payments waiting for a check. By default the filter shows the
 * STOPPED and DATAERROR statuses from the "AMLCashPaymentStatus" glossary. It wires the
 * cash-specific status sets, document searches and check call into the AMLPaymentListMB hooks. It
 * gates the wait-for-documents action on the selected row, and picks the confirmation text from
 * the name of the button that was pressed. Cash-symbol options are built once, when the bean is
 * created.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLCheckPaymentType;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLCashPaymentListMB extends AMLPaymentListMB {

    /**
     * Built at field initialisation from the "KassaSymbols" glossary and sorted by numeric code,
     * so "2" comes before "10", which a string sort would not do. Every code must parse as an
     * integer, or parseInt throws and construction fails.
     */
    private List<SelectItem> kassaSymbolItems = ejbGloss.findAll("KassaSymbols", null).stream()
            .sorted(Comparator.comparing(rec -> Integer.parseInt(rec.getCode())))
            .map(rec -> new SelectItem(rec.getId(), rec.getVisibleValue(), rec.getDescription()))
            .collect(Collectors.toList());

    @Override
    protected List<Long> obtainDefaulFilterStatusIds() {
        // Both lookups use the same status glossary as getStatusGlossaryCode(), so changing that
        // code moves the default filter with it.
        List<Long> ret = new ArrayList<>();
        ret.add(ejbGloss.find(getStatusGlossaryCode(), "STOPPED").getId());
        ret.add(ejbGloss.find(getStatusGlossaryCode(), "DATAERROR").getId());
        return ret;
    }

    @Override
    public List<AMLPaymentItem> getData() {
        return ejbAMLSupport.findCheckCashPayments(filterParams);
    }

    @Override
    public String getStatusGlossaryCode() {
        return "AMLCashPaymentStatus";
    }

    @Override
    public String getCheckFieldCode() {
        return null;
    }

    protected String obtainApprovedStatusCode() {
        return "APPROVED";
    }

    @Override
    public Boolean getCanWaitDocs() {
        // This scheme check comes first and disables the action whatever the selection.
        if (getIsDeutscheScheme()) return false;
        // A null selection gives false here, which also keeps the status and document calls below
        // from running.
        Boolean ret = getSelectedItem() != null;
        if (ret)
            ret = getSelectedItem().getStatus() != null && "STOPPED".equals(getSelectedItem().getStatus().getCode())
                    && ejbDocType.hasStateAccess(getSelectedItem().getDoc().getStateId(), true);
        return ret;

    }

    @Override
    public Boolean getCanReturnToCheck() {
        return false;
    }

    @Override
    public String getMsgBox() {
        // Objects.equals tolerates a null btnName, which then falls through to the error text.
        if (Objects.equals(btnName, "forwardButton"))
            return "Подтвердите проверку документа №'" + getSelectedItem().getNomer() + "'";
        else if (Objects.equals(btnName, "rejectButton"))
            return "Подтвердите отказ в исполнении документа №'" + getSelectedItem().getNomer() + "'";
        else if (Objects.equals(btnName, "waitDocs"))
            return "Подтвердите запрос документов по платежу №'" + getSelectedItem().getNomer() + "'";

        return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
    }

    @Override
    protected Boolean includeIPPayments() {
        return true;
    }

    @Override
    protected List<String> obtainListTypesForCheck() {
        return ejbAMLLogic.obtainCashPaymentTypesForCheck();
    }

    @Override
    public String getCheckCode() {
        return "CheckCashPayments";
    }

    protected void initCheckPayment(PbDocument doc) {
        // The single document is wrapped in a one-element list, so the same batch check used for
        // many payments runs for one.
        ejbAMLLogic.checkCashPayments(Collections.singletonList(doc));
    }

    @Override
    protected AMLCheckPaymentType obtainCheckType() {
        return AMLCheckPaymentType.CASH;
    }

    protected String obtainStateCodeCanChangeStatus() {
        // Which document state allows a status change depends on whether the cash check runs
        // online: CHECK when it does, COMPLETED when it does not.
        if (ejbAMLLogic.obtainCheckCashPaymentIsOnline()) {
            return "CHECK";
        } else {
            return "COMPLETED";
        }
    }

    @Override
    protected Set<String> obtainStatusCodesToConfirm() {
        return ejbAMLSupport.obtainStatusCodesToConfirmCash();
    }

    @Override
    protected Set<String> obtainStatusCodesToReject() {
        return ejbAMLSupport.obtainStatusCodesToRejectCash();
    }

    @Override
    protected List<PbDocument> findPaymentsToConfirm(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findPaymentsToConfirmCash(clientId, dateFrom, dateTo);
    }

    @Override
    protected List<PbDocument> findPaymentsToReject(Long clientId, Date dateFrom, Date dateTo) {
        return ejbAMLSupport.findPaymentsToRejectCash(clientId, dateFrom, dateTo);
    }

    public List<SelectItem> getKassaSymbolItems() {
        return kassaSymbolItems;
    }
}
