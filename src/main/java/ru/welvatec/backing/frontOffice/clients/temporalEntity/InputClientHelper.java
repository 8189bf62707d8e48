/*
 * Writes the id of a temporary client document into a named field of another document, through the
 * document controller EJB. The target document, the field code and the client document come from
 * the three-argument constructor or from the setters. All three must be set before putClient is
 * called.
 */
package ru.welvatec.backing.frontOffice.clients.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;

public class InputClientHelper {
    private PbDocument doc;
    private String fieldCode;
    private PbDocument tmpClientDoc;
        
    /**
     * Looked up when each instance is created, so both constructors get a controller.
     */
    private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
    
    public InputClientHelper() {
        super();
    }

    public InputClientHelper(PbDocument doc, String fieldCode, PbDocument tmpClientDoc) {
        super();
        this.doc = doc;
        this.fieldCode = fieldCode;
        this.tmpClientDoc = tmpClientDoc;
    }
    
    /**
     * Stores only the client document's id, not the document itself, in field fieldCode of doc.
     */
    public void putClient() {
        ejbDoc.putFieldValue(doc, fieldCode, tmpClientDoc.getId());
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setTmpClientDoc(PbDocument tmpClientDoc) {
        this.tmpClientDoc = tmpClientDoc;
    }

    public PbDocument getTmpClientDoc() {
        return tmpClientDoc;
    }
}
