/*
 * Builds the tab set for the version 4 loan application editing task: two fixed tabs, then one tab
 * per client document. The constructor passes its arguments to the parent model and also stores
 * the backing bean in the shared parameters under a version-specific key.
 */
package ru.welvatec.tabs.preloan.schema04;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.backing.preloan.schema01.AppJudicalEditMB;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.tabs.ClientJudicalTab;
import ru.welvatec.tabs.ClientNaturalTab;
import ru.welvatec.tabs.SimpleTab;
import ru.welvatec.tabs.Tab;
import ru.welvatec.tabs.preloan.LoanAppJudicalTabsModel;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * Модель на основе Tab<...> для задачи редактирования кредитной заявки 
 * Cтруктура табов 4 версии.
 * 
 */
public abstract class LoanAppJudicalTabsModel04 extends LoanAppJudicalTabsModel {
    
    public LoanAppJudicalTabsModel04(String taskflowIdStr, AppJudicalEditMB backingBean, Boolean pbReadOnly) {
        super(taskflowIdStr, backingBean, pbReadOnly);
        getParameters().put("AppJudicalEdit04MB", backingBean);
    }    

    /**
     * The parent's list is not used, so this replaces it. Client tabs follow the order of
     * getAllClientData: a document whose type code equals the judical-entity code gets a judical
     * tab, and any other document gets a natural-person tab.
     */
    @Override
    public List<Tab> obtainTabs() {
        List<Tab> ret = new ArrayList<>();

        ret.add(new SimpleTab("MainInfo", "Заявка"));
        ret.add(new SimpleTab("Pledge", "Кредиты, залоги"));
        
        for (PbDocumentWebWrapper clientData : getAllClientData()) {
            if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(clientData.getDoc().getType().getCode())) {
                ret.add(new ClientJudicalTab(clientData));
            } else {
                ret.add(new ClientNaturalTab(clientData));
            }
        }

        return ret;
    }
}
