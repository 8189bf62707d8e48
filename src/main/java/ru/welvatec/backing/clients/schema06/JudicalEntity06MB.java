/*
 * Backing bean for a client whose type code equals PreloanConfig.DOC_CODE_JUDICAL_ENTITY. It
 * tracks the selected tab, keeping the choice in the navigation transport so that a newly created
 * bean restores it. On construction it preselects the property tab when the navigation helper
 * points at a property-type document. Main information is editable only while the client has no
 * state or is in CREATED.
 */
package ru.welvatec.backing.clients.schema06;

import java.util.Arrays;

import ru.welvatec.PageNavigationHelper;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.clients.JudicalEntityMB;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

public class JudicalEntity06MB extends JudicalEntityMB {

    public enum Tab {
        MAIN, PHOTO, PROPERTY, LICENSE, REPRESENTATIVE, STRUCTURE, SIMILAR, ANALYTICS, OTHER_LOANS, ACCOUNTS;
    }

    private Boolean isEditableMainInfo;
    
    private PageNavigationHelper pageNavigationHelper;
    
    private Tab selectedTab;
    
    public JudicalEntity06MB() {
        // Only a saved client of that type with a rendering component is considered; the helper
        // comes from the component's pageNavigationHelper attribute.
        if(getComp()!= null && client!= null && client.getId() != null &&
            client.getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
            pageNavigationHelper = (PageNavigationHelper)getComp().getAttributes().get("pageNavigationHelper");
            if(pageNavigationHelper!= null) {
                PbDocument documentToGo = pageNavigationHelper.getDocumentToGo();
                if(documentToGo != null) {
                    PbDocumentType documentType = ejbDocType.find(documentToGo.getTypD());
                    // Any of these five document type codes selects PROPERTY; other targets leave
                    // the tab to getSelectedTab's default.
                    if (Arrays.asList("ClientAuto", "ClientEquipment", "ClientMachinery", "ClientProperty", "ClientRealty").contains(documentType.getCode()))
                        setSelectedTab(Tab.PROPERTY);
                }
            }
        }
    }

    public Boolean getIsEditableMainInfo() {
        if(isEditableMainInfo == null) {
            // Computed once per bean, so a state change made later in the same bean is not
            // reflected.
            isEditableMainInfo = (client.getState() == null || client.getState().getCode().equals("CREATED"));
        }
        return isEditableMainInfo;
    }
    
    @Override
    public PbDocument getRelatedDocForProperty() {
        return getRelatedDoc();
    }

    public void setSelectedTab(Tab selectedTab) {
        this.selectedTab = selectedTab;
        // Navigation data is cleared on every call before the tab is stored in the navigation
        // transport.
        PbTransportUtils.clearNavigationData();
        getNavigationTransport().put("selectedTab", selectedTab);
            
    }

    public Tab getSelectedTab() {
        if(selectedTab == null) {
            // A new bean restores the tab stored by setSelectedTab and falls back to MAIN.
            selectedTab = (Tab)getNavigationTransport().get("selectedTab");
            if(selectedTab == null) {
                selectedTab = Tab.MAIN;
            }
        }
        return selectedTab;
    }

    public PageNavigationHelper getPageNavigationHelper() {
        return pageNavigationHelper;
    }
}
