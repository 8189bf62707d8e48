/*
 * Shows scoring statistics for legal-entity clients and opens a client card for editing in a new
 * tab. Rule filter options are filled in the constructor, and only when results are saved for the
 * "CalcClientScoring" check. That flag is read once from ejbAmlConfig and cached. Statistics are
 * queried only after a manual search, always with ClientType.JUDICAL.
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
import ru.welvatec.clients.ClientType;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.web.aml.temporalEntity.AMLContragentStatisticItem;

public class AMLClientAnalyticMB extends AMLContragentAnaliticMB {

    public AMLClientAnalyticMB() {
        ruleItems = new ArrayList<>();
        // This calls getCheckSaveResult() while the object is still being built, so ejbAmlConfig
        // must already be usable at that point.
        if (getCheckSaveResult()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters("CalcClientScoring")) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }
    }

    @Override
    public String getTitle() {
        return "Статистика контроля клиентов";
    }

    @Override
    public String getTitleExport() {
        return "Статистика. Клиенты";
    }

    @Override
    protected String getSessionStorageKey() {
        // Keyed by class and selected row, so session state is kept per statistic row.
        return AMLClientAnalyticMB.class.getName() + "|" + getKeySelectedRow();
    }

    @Override
    public List<AMLContragentStatisticItem> getData() {
        if (!manualSearch)
            return Collections.emptyList();
        return ejbAMLSupport.findClientsForAnalytic(filterParams, ClientType.JUDICAL);
    }

    @Override
    public Boolean getCheckSaveResult() {
        // The value is cached after the first read, so later config changes are not seen for the
        // life of this bean.
        if (checkSaveResults == null) {
            checkSaveResults = ejbAmlConfig.needSaveResults("CalcClientScoring");
        }
        return checkSaveResults;
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    @Override
    public void prepareViewOrEditInNewTab(ActionEvent actionEvent) {
        if (getSelectedItem() != null) {
            PbDocument doc = getSelectedItem().getDoc();
            // Loads the document's fields before it is passed to the edit page as "client".
            ejbDoc.obtainFields(doc);
            Map<String, Object> properties = new HashMap<>();
            // Edit access is tested as a step from the document's current state to the same state.
            // Without that access, the page opens read-only through "PbReadOnly".
            Boolean canEdit = ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
            properties.put("PbReadOnly", !canEdit);
            properties.put("showHistoryButtons", this.getIsPrivilegedUser());
            properties.put("CreateNew", false);
            properties.put("client", doc);
            // The page opens in its own tab, so it gets no back navigation and works on an
            // existing record, as CreateNew is false.
            properties.put("canGoBack", false);
            JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLCLIENTEDIT.toString(), properties));
        }
    }
}
