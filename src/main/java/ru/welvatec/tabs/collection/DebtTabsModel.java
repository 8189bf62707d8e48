package ru.welvatec.tabs.collection;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.JSFUtils;
import ru.welvatec.backing.collection.schema01.DebtEditMB;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.tabs.ClientJudicalTab;
import ru.welvatec.tabs.ClientNaturalTab;
import ru.welvatec.tabs.ModelWithClientTabs;
import ru.welvatec.tabs.SimpleTab;
import ru.welvatec.tabs.Tab;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * Модель на основе Tab<...> для задачи редактирования долга 
 * 
 */
public abstract class DebtTabsModel extends ModelWithClientTabs<CoDebitor> {
    
    /**
     * Stores the backing bean, read-only flag and three page-flow values in the shared parameters.
     * The page-flow values are read once here, so later changes to them in pageFlowScope are not
     * seen by this model.
     */
    public DebtTabsModel(String taskflowIdStr, DebtEditMB backingBean, Boolean pbReadOnly) {
        super(taskflowIdStr);
        
        getParameters().put("DebtEditMB", backingBean);
        getParameters().put("PbReadOnly", pbReadOnly);
        getParameters().put("blockPhoneCalls", JSFUtils.getELValue("#{pageFlowScope.blockPhoneCalls}", Boolean.class));
        // The tabs keep their components' state in the card's transport, made here when the card has none yet
        // (the tabs' task flow starts anew when its selected tab changes, and its own scope with it).
        PbTransportUtils.getPageData();
        getParameters().put("transport", JSFUtils.getELValue("#{pageFlowScope.transport}", Object.class));
        getParameters().put("showHistoryButtons", JSFUtils.getELValue("#{pageFlowScope.showHistoryButtons}", Boolean.class));
        
    }    

    @Override
    public List<Tab> obtainTabs() {
        // Tab order is fixed: the two simple tabs first, then one tab per client in the order
        // getAllClientData returns them.
        List<Tab> ret = new ArrayList<>();

        ret.add(new SimpleTab("MainInfo", "Общая информация"));
        ret.add(new SimpleTab("Pledge", "Залог"));
        
        for (PbDocumentWebWrapper clientData : getAllClientData()) {
            // Only the judicial-entity document code gets the judicial tab. Any other code,
            // including an unknown one, gets the natural-person tab.
            if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(clientData.getDoc().getType().getCode())) {
                ret.add(new ClientJudicalTab(clientData));
            } else {
                ret.add(new ClientNaturalTab(clientData));
            }
        }

        return ret;
    }
    
    public void selectMainInfoTab() {
        // The ID must match the one given to SimpleTab in obtainTabs, or nothing is selected.
        selectSimpleTab("MainInfo");
    }
    
    public void selectPledgeTab() {
        selectSimpleTab("Pledge");
    }

}
