/*
 * Gives typed accessors over the component's generic attribute map. They use the same names as the
 * keys in MultiMediaClient04Tag, so Java code can read and write pbManagedBean, client and
 * application without raw string lookups.
 */
package component;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.collection.schema01.MultiMediaMB;

public class MultiMediaClient04Component extends RichDeclarativeComponent {
    public MultiMediaClient04Component() {
    }

    /**
     * The stored value is cast, so a value of another type throws ClassCastException.
     */
    public MultiMediaMB getPbManagedBean() {
        return (MultiMediaMB)getAttributes().get("pbManagedBean");
    }

    public void setPbManagedBean(MultiMediaMB attr) {
        getAttributes().put("pbManagedBean", attr);
    }

    public PbDocument getClient() {
        return (PbDocument)getAttributes().get("client");
    }

    public void setClient(PbDocument attr) {
        getAttributes().put("client", attr);
    }

    public PbDocument getApplication() {
        return (PbDocument)getAttributes().get("application");
    }

    public void setApplication(PbDocument attr) {
        getAttributes().put("application", attr);
    }
}
