/*
 * Backing bean for the pledge page. On construction it publishes whether history buttons show,
 * based on the user's roles. It lazily caches whether the client base is used and whether the
 * configured schema is schema 04.
 */
package ru.welvatec.backing.preloan.schema01;

import ru.welvatec.JSFUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;

public class ZalogsMB extends PbAbstractWebBeanWithTransport {
    
    private Boolean useClientBase;
    private Boolean bbrSchema;

    protected preloanGeneralLogic ejbLogic =  PbTransportUtils.getEjb(preloanGeneralLogic.class);
    
    public ZalogsMB() {
        // True if the user holds either role, and stored in page-flow scope for the page to read.
        JSFUtils.setELValue("#{pageFlowScope.showHistoryButtons}", getIsTar() || getIsTarRuk());
    }
    
    private Boolean getIsTar() {
        return ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }
    
    private Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }
    
    public Boolean getUseClientBase() {
        if(useClientBase == null){
            useClientBase = ejbLogic.useClientBase();
        }
        return useClientBase;
    }

    public Boolean getBbrSchema() {
        if(bbrSchema == null){

            // Compares the configured schema code with the schema-04 code, once per bean.
            bbrSchema = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
        }
        return bbrSchema;
    }
}
