/*
 * Stores a document, a photo flag and a read-only flag in the component's attribute map under
 * fixed string keys, behind typed getters and setters.
 */
package component;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;

public class Client01Component extends RichDeclarativeComponent {
    public void setDoc(PbDocument attr) {
        getAttributes().put("doc", attr);
    }

    public PbDocument getDoc() {
        return (PbDocument) getAttributes().get("doc");
    }
    public void setShowPhoto(Boolean attr) {
        getAttributes().put("showPhoto", attr);
    }

    /**
     * Returns null if showPhoto was never set, so check for null before unboxing.
     */
    public Boolean getShowPhoto() {
        return (Boolean) getAttributes().get("showPhoto");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("PbReadOnly");
    }
}
