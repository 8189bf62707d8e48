/*
 * Backs the cash-payment control analytics view with two tables: statistic rows, and the payments
 * behind the selected row. Both table models are built on initialization from this bean's data
 * getters. The payment list is later rebuilt through createNewModelPayments with a different last
 * constructor flag. Statistics are only queried after a manual search. Rule filter options are
 * loaded only when check results are saved for the "CheckCashPayments" check.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.aml.temporalEntity.AMLControlOperationStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLCashPaymentAnalyticMB extends AMLControlOperationAnalyticMB {

    @Override
    protected void initialization() {
        model = new PbTableModel("#{pageFlowScope.AMLCashPaymentAnalyticMB.data}", getData(), null, true, false);
        modelPayments = new PbTableModel("#{pageFlowScope.AMLCashPaymentAnalyticMB.dataPayments}", getDataPayments(), null, true, true);
        fillRuleItems();
    }

    @Override
    protected String getSessionStorageKey() {
        // The selected row's key is added to the class name, so each statistic row keeps its own
        // stored state in the session.
        return AMLCashPaymentAnalyticMB.class.getName() + "|" + getKeySelectedRow();
    }

    @Override
    protected void fillRuleItems() {
        // The list is replaced on each call, so when results are not saved the rule filter is left
        // with no options.
        ruleItems = new ArrayList<>();
        if (getCheckSaveResult()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(getControlCheckCode())) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }

    }

    @Override
    protected void createNewModelPayments() {
        modelPayments = new PbTableModel("#{pageFlowScope.AMLCashPaymentAnalyticMB.dataPayments}", getDataPayments(), null, true, false);
    }

    @Override
    public List<AMLControlOperationStatisticItem> getData() {
        // Until the user runs a search, the table stays empty and no query reaches ejbAMLSupport.
        if (!manualSearch)
            return Collections.emptyList();
        return ejbAMLSupport.findCheckCashPaymentsForAnalytic(filterParams);
    }

    @Override
    public String getHeaderText() {
        return "Контроль операций (касса)";
    }

    @Override
    public String getControlCheckCode() {
        return "CheckCashPayments";
    }

    @Override
    public List<AMLPaymentItem> getDataPayments() {
        // The payment rows come from the current getPayments() set, the save-results flag and the
        // cached payment items.
        return ejbAMLSupport.findCheckCashPaymentsByPaymentItem(getPayments(), getCheckSaveResult(), getCachePaymentItems());
    }

    @Override
    protected String getGlossaryStatusName() {
        return "AMLCashPaymentStatus";
    }

}
