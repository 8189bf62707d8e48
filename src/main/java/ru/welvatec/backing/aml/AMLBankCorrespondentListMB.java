/*
 * Narrows the client list to bank correspondents by overriding the parent's defaults: the role
 * filter holds only BankCorrespondent, the default status list is empty, risk triggers are shown
 * and scoring is turned off. The risk-trigger choices are built from field descriptions of the
 * BankCorrespondentRole document type.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.entity.PbDocumentFieldDescription;

/**
 * Бэк-бин списка Банков-корреспондентов
 */
public class AMLBankCorrespondentListMB extends AMLClientListMB {

    private List<String> listRoles;

    @Override
    public Boolean getShowRiskTrigger() {
        return true;
    }

    @Override
    protected List<String> obtainDefaulFilterRoles() {
        // The list is built once and reused, so every call returns the same mutable list.
        if (listRoles == null) {
            listRoles = new ArrayList<String>();
            listRoles.add("BankCorrespondent");
        }
        return listRoles;
    }

    @Override
    protected List<AMLStatus> obtainDefaulFilterStatus() {
        // Returns the shared immutable empty list, so callers cannot add statuses to it.
        return Collections.emptyList();
    }

    @Override
    protected List<SelectItem> obtainRiskTriggers() {
        List<SelectItem> ret = new ArrayList<SelectItem>();

        String[] listRiskTriggerCodes = AntiMoneyLaunderingLogic.BANKCORR_RISK_TRIGGERS;
        // Looks up the descriptions of the codes in BANKCORR_RISK_TRIGGERS. Each becomes a choice
        // whose value is the field code, whose label is the field name and whose description is
        // the field's description.
        List<PbDocumentFieldDescription> listRiskTriggerFields = ejbDocType.findFields("BankCorrespondentRole", listRiskTriggerCodes);

        for (PbDocumentFieldDescription fld: listRiskTriggerFields) {
            ret.add(new SelectItem(fld.getFieldCode(), fld.getFieldName(), fld.getDescription()));
        }
        return ret;
    }

    @Override
    public String getHeader() {
        return "Банки-корреспонденты и ФинТех компании";
    }

    @Override
    public Boolean getScoringAvailable() {
        return false;
    }
}
