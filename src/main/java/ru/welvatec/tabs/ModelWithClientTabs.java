/*
 * Tab model that keeps an index from client document id to the client data shown in each client
 * tab. The index is rebuilt on every refresh from the current tabs. selectClientTab uses it to
 * pick the judicial or natural client tab for a document, and getSelectedClientData returns the
 * data of the current tab when it is a client tab.
 */
package ru.welvatec.tabs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.PbDocumentWebWrapper;

public abstract class ModelWithClientTabs<T extends PbDocumentWebWrapper> extends TabsModel {
    private Map<Long, Object> indexClientDataByDocId;

    public ModelWithClientTabs(String name) {
        super(name);
    }

    @Override
    public void refresh() {
        super.refresh();
        // A new map each refresh drops entries for tabs that no longer exist.
        indexClientDataByDocId = new HashMap<>();
        for (Tab tab : getTabs()) {
            // Any tab whose code contains "Client" is cast to ClientTab, so such codes must belong
            // only to ClientTab instances.
            if (tab.getCode().contains("Client")) {
                ClientTab clientTab = (ClientTab) tab;
                indexClientDataByDocId.put(clientTab.getIdentifier().getDoc().getId(), clientTab.getIdentifier());
            }
        }
    }

    public void selectClientTab(Long id) {
        String tabCode = null;
        // Expects refresh to have indexed this id; an unknown id gives null here. Documents of the
        // judicial entity type open the judicial tab, all others the natural one.
        if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(((PbDocumentWebWrapper) indexClientDataByDocId.get(id)).getDoc().getType().getCode())) {
            tabCode = "ClientJudical";
        } else {
            tabCode = "ClientNatural";
        }
        selectRepeatableTab(tabCode, indexClientDataByDocId.get(id));
    }

    public T getSelectedClientData() {
        if (getSelectedTab().getCode().contains("Client")) {
            // Unchecked cast: the identifier is taken to be of the subclass's type T.
            return (T) ((ClientTab) getSelectedTab()).getIdentifier();
        }
        return null;
    }

    public abstract Collection<T> getAllClientData();

    public abstract String getClientTabIcon(T actualDocument);

    public abstract String getClientTabHeader(T actualDocument);

    public abstract String getClientTabDescr(T actualDocument);
}
