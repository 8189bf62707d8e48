/*
 * Declarative component that carries a legal case document, a debt document, a list of defendant
 * documents and a read-only flag in its attribute map, and relays a no-argument document-change
 * callback. handlePbDoOnDocChange queues a partial re-render of this component, then calls the
 * bound method if one is set.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class ColAddLegalCase01Component extends RichDeclarativeComponent {
    public void setLegalCaseDoc(PbDocument attr) {
        getAttributes().put("legalCaseDoc", attr);
    }

    public PbDocument getLegalCaseDoc() {
        return (PbDocument) getAttributes().get("legalCaseDoc");
    }

    public void setDebtDoc(PbDocument attr) {
        getAttributes().put("debtDoc", attr);
    }

    public PbDocument getDebtDoc() {
        return (PbDocument) getAttributes().get("debtDoc");
    }

    /**
     * The list is raw, so element types are not checked, and an unset attribute reads back as null
     * rather than as an empty list.
     */
    public void setDefendantDocs(List attr) {
        getAttributes().put("defendantDocs", attr);
    }

    public List getDefendantDocs() {
        return (List) getAttributes().get("defendantDocs");
    }

    public void setPbReadOnly(Boolean attr) {
        getAttributes().put("PbReadOnly", attr);
    }

    public Boolean getPbReadOnly() {
        return (Boolean) getAttributes().get("PbReadOnly");
    }

    public void setPbDoOnDocChange(MethodExpression attr) {
        getAttributes().put("pbDoOnDocChange", attr);
    }

    public MethodExpression getPbDoOnDocChange() {
        return (MethodExpression) getAttributes().get("pbDoOnDocChange");
    }

    public void handlePbDoOnDocChange() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnDocChange();
        if (me != null) {
            // The empty argument array matches the empty parameter list declared for
            // pbDoOnDocChange in ColAddLegalCase01Handler.
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {  });
        }
    }
}
