/*
 * Schema 04 variant of the organisation bean, working mostly on the application connector document
 * from getAppConnector. Several fields there hold glossary ids whose code is read as a flag: code
 * 1 reads as true, and a change to an entry with code 0 clears the matching description field. It
 * also caches whether the client is a guarantor in the related document. When owners or bank
 * accounts change, it clears the cached components that depend on them.
 */
package ru.welvatec.backing.clients.schema04;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.PbDocInput.GlossMB;
import ru.welvatec.backing.clients.JudicalEntityMB;
import ru.welvatec.transport.PbTransportUtils;

public class JudicalEntity04MB extends JudicalEntityMB {

    /**
     * Null until the first call to getIsPoruchitelInRelated. After that it holds the result for
     * the life of this bean, false included.
     */
    private Boolean isPoruchitelInRelated = null;

    public JudicalEntity04MB() {
    }

    public Boolean getIsSMP() {
        return obtainGlossFieldValueIsTrue(getAppConnector(), "SMP");
    }

    public Boolean obtainDescriptionRequired(String fieldCode) {
        return obtainGlossFieldValueIsTrue(getAppConnector(), fieldCode);
    }

    private Boolean obtainGlossFieldValueIsTrue(PbDocument doc, String fieldCode) {

        // The field holds a glossary id, resolved as of the document's date. The result is true
        // only when that entry's code is 1, and false when the field is empty.
        return (doc.obtainFieldValue(fieldCode) != null &&
            "1".equals(ejbGloss.find((Long)doc.obtainFieldValue(fieldCode),doc.getDat()).getCode()));
    }

    public void listenChangeFieldForDescription(ValueChangeEvent valueChangeEvent, UIComponent uIComponent, GlossMB pbDocInputMB) {

        // Acts only on a real change to a non-null value whose glossary code is 0. For example,
        // for fieldCode X the field XDescription is set to null.
        if (valueChangeEvent.getNewValue() != null &&
            !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue()) &&
            "0".equals(ejbGloss.find(
                (Long)valueChangeEvent.getNewValue(),
                getAppConnector().getDat()).getCode())) {

            String fldCode = (String) uIComponent.getAttributes().get("fieldCode");
            if (fldCode != null)
                ejbDoc.putFieldValue(getAppConnector(), fldCode + "Description", null);
        }
    }

    public void doChangeJudicalOwner() {
        PbTransportUtils.clear(new String[]{
            "ru.welvatec.preloan.JudicalOwnerShare04Component"
        });
    }

    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        Map<PbDocument, List<Long>> ret = new HashMap<>();
        // The connector is the only key, and it maps to null.
        ret.put(getAppConnector(), null);
        return ret;
    }

    public Boolean getIsPoruchitelInRelated() {

        if (isPoruchitelInRelated == null) {
            // Without a related document the answer is false. Otherwise it is true when a
            // non-deleted PrelCreditClientConnector under that document links this client with
            // status 2Poruchitel.
            isPoruchitelInRelated = getRelatedDoc() != null && ejbDoc.find("PrelCreditClientConnector").where()
                .parent().eq(getRelatedDoc().getId()).and()
                .field("IdClientJudical").eq(getClient().getId()).and()
                .field("Status").eq(ejbGloss.find("ZAYAVSTAT","2Poruchitel").getId()).and()
                .state().ne("DELETED")
                    .getLast() != null;
        }
        return isPoruchitelInRelated;
    }

    @Override
    public void doChangeBankAccount() {
        // The turnover component is cleared before the inherited handling runs.
        PbTransportUtils.clear(new String[]{
            "ru.welvatec.preloan.FinTurnoverBalance04Component"
        });
        super.doChangeBankAccount();
    }
}
