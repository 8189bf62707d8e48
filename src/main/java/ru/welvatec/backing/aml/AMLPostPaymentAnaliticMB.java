/*
 * Narrows the operation analytics bean to post-control of payments. It supplies its own header,
 * check code, session key, status glossary and rule list, and it searches payments in the period
 * only when manualSearch is set.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.web.aml.temporalEntity.AMLControlOperationStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

/**
 * Managed bean for AMLPostPaymentAnalitic page.
 */
public class AMLPostPaymentAnaliticMB extends AMLControlOperationAnalyticMB {

    @Override
    public String getHeaderText() {
       return "Постконтроль операций (аналитика)";
    }

    @Override
    public List<AMLControlOperationStatisticItem> getData() {
        // Until a manual search is made the table shows no rows and no query is run.
        if (!manualSearch) {
            return Collections.emptyList();
        }
        return ejbAMLSupport.findPaymentsInPeriod(getFilterParams(), false);
    }

    @Override
    public String getControlCheckCode() {
        return "OfflineCheckPayments";
    }

    @Override
    protected String getSessionStorageKey() {
        // The class name is used as the key, so stored state does not collide with other classes.
        return AMLPostPaymentAnaliticMB.class.getName();
    }

    @Override
    protected void fillRuleItems() {
        // The list is rebuilt on each call and stays empty when getCheckSaveResult is false.
        // Otherwise the rules for this check code come first, followed by the incoming-payment
        // rules, whose names get a prefix so the two groups can be told apart.
        ruleItems = new ArrayList<SelectItem>();
        if (getCheckSaveResult()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(getControlCheckCode())) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters("CheckIncomingPayments")) { // коды "входящих" операций
                ruleItems.add(new SelectItem(rule.getCode(), "(Входящие)" + rule.getName(), rule.getDescription()));
            }
        }
    }


    @Override
    public List<AMLPaymentItem> getDataPayments() {
        return ejbAMLSupport.findPaymentsByPaymentItems(getPayments(), false, getCheckSaveResult(), getCachePaymentItems());
    }

    @Override
    protected String getGlossaryStatusName() {
        return "AMLPaymentPostStatus";
    }
}
