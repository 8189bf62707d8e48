/*
 * Backing bean for the statistics screen on clients of bank correspondents, built on the
 * contragent analytic bean and tied to the "CalcClientBankCorrespondentScoring" config code. Rows
 * come from the AML support service, but only after a manual search. The view, edit and new-tab
 * actions load the selected row's document fields, then choose the contragent page or the client
 * page from the document type code.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.web.aml.temporalEntity.AMLContragentStatisticItem;

public class AMLCorrespondentsClientsAnalyticMB extends AMLContragentAnaliticMB {

    /**
     * Rule choices are filled only when result saving is enabled; otherwise ruleItems stays an
     * empty list.
     */
    public AMLCorrespondentsClientsAnalyticMB() {
        super();
        this.ruleItems = new ArrayList<>();
        if (getCheckSaveResult()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters("CalcClientBankCorrespondentScoring")) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }
    }

    @Override
    public String getTitle() {
        return "Статистика контроля клиентов корреспондентов";
    }

    @Override
    public String getTitleExport() {
        return "Статистика. Клиенты корреспондентов";
    }

    @Override
    protected String getSessionStorageKey() {
        // Adding the selected-row key gives each selected row its own session entry under this
        // class name.
        return AMLCorrespondentsClientsAnalyticMB.class.getName() + "|" + getKeySelectedRow();
    }

    @Override
    public List<AMLContragentStatisticItem> getData() {
        // Until a manual search is run, the screen shows no rows and the service is not queried.
        if(!manualSearch){
            return Collections.emptyList();
        }
        return ejbAMLSupport.findCorrespondentsClientsForAnalytic(filterParams);
    }

    @Override
    public String prepareEditOld() {
        if (getSelectedItem() == null) {
            return "";
        }
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        // A type code of "ClientContragent" leads to "editOld"; any other type, including a
        // client, leads to "editOldClient".
        Boolean typeContragent = "ClientContragent".equals(getSelectedItem().getDoc().getType().getCode());
        return typeContragent ? "editOld" : "editOldClient";
    }

    @Override
    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    @Override
    public Boolean getCheckSaveResult() {
        // The flag is fetched from config on the first call and cached, so the constructor's call
        // fixes it for this bean's lifetime.
        if (this.checkSaveResults == null) {
            checkSaveResults = ejbAmlConfig.needSaveResults("CalcClientBankCorrespondentScoring");
        }
        return checkSaveResults;
    }

    @Override
    public String prepareViewOld() {
        if (getSelectedItem() == null) {
            return "";
        }
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        // The same type split as in prepareEditOld applies here: "view" for contragents,
        // "viewClient" for the rest.
        Boolean typeContragent = "ClientContragent".equals(getSelectedItem().getDoc().getType().getCode());
        return typeContragent ? "view" : "viewClient";
    }

    @Override
    public void prepareViewOrEditInNewTab(ActionEvent actionEvent) {
        if (getSelectedItem() != null) {
            PbDocument doc = getSelectedItem().getDoc();
            ejbDoc.obtainFields(doc);
            Map<String, Object> properties = new HashMap<>();
            // PbReadOnly is set to the negation of this access check.
            Boolean canEdit = ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
            Boolean typeContragent = "ClientContragent".equals(getSelectedItem().getDoc().getType().getCode());
            properties.put("PbReadOnly", !canEdit);
            properties.put("showHistoryButtons", getIsPrivilegedUser());
            properties.put("CreateNew", false);
            // The document is passed under the key the target page expects: "contragent" for
            // contragent documents, "client" for others.
            properties.put(typeContragent ? "contragent" : "client", doc);
            properties.put("canGoBack", false);
            JSFUtils.openInNewTab(new PbNavigationTarget((typeContragent ? UIManager.Page.AMLCONTRAGENTEDIT : UIManager.Page.AMLCLIENTEDIT).toString(), properties));
        }
    }
}
