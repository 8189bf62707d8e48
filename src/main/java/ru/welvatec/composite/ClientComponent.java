/*
 * Declarative component for the client composite that keeps four inputs in its attribute map: the
 * main document, a second document under pbIpRoleDoc, a read-only flag and a ClientMB backing
 * bean. Each getter casts whatever is stored under its key and returns null for a key that was
 * never set.
 */
package ru.welvatec.composite;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.frontOffice.clients.ClientMB;

public class ClientComponent extends RichDeclarativeComponent {
    public PbDocument getPbDoc() {
        return (PbDocument)getAttributes().get("pbDoc");
    }

    public void setPbDoc(PbDocument value) {
        getAttributes().put("pbDoc", value);
    }

    public PbDocument getPbIpRoleDoc() {
        return (PbDocument)getAttributes().get("pbIpRoleDoc");
    }

    public void setPbIpRoleDoc(PbDocument value) {
        getAttributes().put("pbIpRoleDoc", value);
    }

    public Boolean getPbReadOnly() {
        return (Boolean)getAttributes().get("pbReadOnly");
    }

    public void setPbReadOnly(Boolean value) {
        getAttributes().put("pbReadOnly", value);
    }

    public ClientMB getPbBackingBean() {
        return (ClientMB)getAttributes().get("pbBackingBean");
    }

    public void setPbBackingBean(ClientMB value) {
        getAttributes().put("pbBackingBean", value);
    }
}
