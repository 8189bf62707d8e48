/*
 * Declarative component for the JudicalEntityClient composite that holds a document, a read-only
 * flag and a ClientMB backing bean in its attribute map under pbDoc, pbReadOnly and pbBackingBean.
 * It has no callbacks. Getters cast the stored value and return null for a key that was never set.
 */
package ru.welvatec.composite;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.frontOffice.clients.ClientMB;

public class JudicalEntityClientComponent extends RichDeclarativeComponent {
    public PbDocument getPbDoc() {
        return (PbDocument)getAttributes().get("pbDoc");
    }

    public void setPbDoc(PbDocument pbDoc) {
        getAttributes().put("pbDoc", pbDoc);
    }

    public Boolean getPbReadOnly() {
        return (Boolean)getAttributes().get("pbReadOnly");
    }

    public void setPbReadOnly(Boolean pbReadOnly) {
        getAttributes().put("pbReadOnly", pbReadOnly);
    }

    public ClientMB getPbBackingBean() {
        return (ClientMB)getAttributes().get("pbBackingBean");
    }

    public void setPbBackingBean(ClientMB pbBackingBean) {
        getAttributes().put("pbBackingBean", pbBackingBean);
    }
}
