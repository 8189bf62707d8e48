package ru.welvatec.collection;

import java.util.List;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The contacts of a debt (the debt card's cntrContactList): its calls, visits, letters and tasks, the debt's
 * children that the contacts, tasks, letters to send and task execution lists read. The card gives the debt, the
 * clients a contact may concern (getAllClientsForContacts), the read-only flag and its callback pbDoOnDocChange
 * (onDocContactChange), called when a contact changes.
 */
public class ContactListComponent extends RichDeclarativeComponent {

    public void setDoc(PbDocument attr) {
        getAttributes().put("doc", attr);
    }

    public PbDocument getDoc() {
        return (PbDocument) getAttributes().get("doc");
    }

    public void setClients(List attr) {
        getAttributes().put("clients", attr);
    }

    public List getClients() {
        return (List) getAttributes().get("clients");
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

    /**
     * Re-renders the component, then calls the card's listener (no arguments) when one is bound.
     */
    public void handlePbDoOnDocChange() {
        RequestContext.getCurrentInstance().partialUpdateNotify(this);
        MethodExpression me = getPbDoOnDocChange();
        if (me != null) {
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] {  });
        }
    }
}
