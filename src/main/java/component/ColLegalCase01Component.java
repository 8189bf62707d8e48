/*
 * Declarative component for a legal case view. It keeps a legal case document, a debt document,
 * the listBankrupts list and a read-only flag in its attribute map. It forwards a no-argument
 * document-change callback after queueing a partial re-render of itself.
 */
package component;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

public class ColLegalCase01Component extends RichDeclarativeComponent {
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
     * Raw List with unchecked elements, which reads back as null when never set.
     */
    public void setListBankrupts(List attr) {
        getAttributes().put("listBankrupts", attr);
    }

    public List getListBankrupts() {
        return (List) getAttributes().get("listBankrupts");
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
        // Repaint is requested before the binding is checked, so it happens whether or not a
        // callback is set.
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnDocChange();
        if (me != null) {
            // Invoked with an empty argument array to match the no-parameter rule in
            // ColLegalCase01Handler.
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {  });
        }
    }
}
