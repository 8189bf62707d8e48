/*
 * Payment list limited to payments with the "DATAERROR" status, run in online or offline mode
 * depending on the check type, which defaults to "ONLINE". Each mode-dependent override uses that
 * mode to pick the data query, the status glossary, the status and check field codes, the payment
 * types and the check call. Confirming is allowed only for a selected row that is in the required
 * state and has a "DATAERROR" status.
 */
package ru.welvatec.backing.aml;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLIncorrectPaymentListMB extends AMLPaymentListMB {

    @Override
    protected void obtainDefaultFilterStatusCodes() {
        // "DATAERROR" is added to the inherited default status set rather than replacing it.
        Collections.addAll(defaultStatusCodes,"DATAERROR");
    }

    @Override
    public List<AMLPaymentItem> getData() {
        return getIsOnlineMode() ? ejbAMLSupport.findOnlineCheckPayment(filterParams) : ejbAMLSupport.findOfflineCheckPayment(filterParams);
    }
    
    @Override
    protected String getDefaultCheckType() {
        return "ONLINE";
    }
    
    @Override
    public String getStatusGlossaryCode() {
        return getIsOnlineMode() ? "AMLPaymentStatus" : "AMLPaymentPostStatus" ;
    }
    
    @Override
    public String getStatusFieldCode() {
        return getIsOnlineMode() ? "AMLCheckStatus" : "AMLPostCheckStatus" ;
    }
    
    @Override
    public String getCheckFieldCode() {
        return getIsOnlineMode() ? "AMLOnlineCheck" : "AMLOfflineCheck" ;
    }
    
    @Override
    public Boolean getShowStatusPrefilter() {
        return false;
    }
    
    /**
     * Any check type other than exactly "ONLINE", including null, counts as offline.
     */
    private Boolean getIsOnlineMode() {
        return "ONLINE".equals(getCheckType());
    }
    
    @Override
    protected void initCheckPayment(PbDocument doc) {
        if(getIsOnlineMode()) {
            ejbAMLLogic.onlineCheckPayment(doc);
        } else {
            // The offline check works on a list, so the single document is wrapped in an immutable
            // one-element list.
            ejbAMLLogic.offlineCheckPayments(Collections.singletonList(doc));
        }
    }      
    
    @Override
    protected List<String> obtainListTypesForCheck() {
        return getIsOnlineMode() ? ejbAMLLogic.obtainPaymentTypesForCheckOnline() : ejbAMLLogic.obtainPaymentTypesForCheckPost();
    }
    
    @Override
    public Boolean getCanChangeStatusToConfirm() {
        AMLPaymentItem selectedItem = getSelectedItem();
        if (selectedItem != null) {
            // All four conditions must hold, and a null status stops the check before getCode is
            // called.
            return selectedItem.getDoc().stateEquals(obtainStateCodeCanChangeStatus())
                    && selectedItem.getStatus() != null
                    && obtainStatusCodesToConfirm().contains(selectedItem.getStatus().getCode())
                    && ejbDocType.hasStateAccess(selectedItem.getDoc().getStateId(), true);
        }
        return false;
    }
    
    @Override
    protected Set<String> obtainStatusCodesToConfirm(){
        // A new set is built on each call, so callers may change it without affecting later calls.
        Set<String> ret = new HashSet<>();
        ret.add("DATAERROR");
        return ret;
    }
    
    @Override
    protected Boolean obtainOnlySelectedConfirmDefault() {
        return true;
    }
}
