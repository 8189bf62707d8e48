package ru.welvatec.lowerlevel;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The promises to pay of a debt (CollectionPromise, the debt's children that the debt lists' promise filter reads),
 * in the debt card: the debt and the read-only flag. The card forgets its state (PbTransportUtils.clear) when a
 * contact changes.
 */
public class PromiseComponent extends RichDeclarativeComponent {

    public void setDoc(PbDocument attr) {
        getAttributes().put("doc", attr);
    }

    public PbDocument getDoc() {
        return (PbDocument) getAttributes().get("doc");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("PbReadOnly");
    }
}
