package ru.welvatec.clients;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.transport.PbTransportUtils;

/**
 * A component of a client's documents of one kind (its accounts, property, relatives, representatives): the client
 * and the read-only flag it is given, the documents kept in the component's transport (the beans that clear it,
 * PbTransportUtils.clear by the component's class name, make it read them again), a new one added to a saved client
 * only, the changed ones saved, and the card told of a save or an addition through pbDoOnDocChange.
 */
public abstract class ClientDocsComponent extends RichDeclarativeComponent {

	private static final String DOCS = "docs";

	public PbDocument getClient() {
		return (PbDocument) outer(() -> getAttributes().get("client"));
	}

	public void setClient(PbDocument attr) {
		getAttributes().put("client", attr);
	}

	public Boolean getPbReadOnly() {
		return Boolean.TRUE.equals(outer(() -> getAttributes().get("PbReadOnly")));
	}

	public void setPbReadOnly(Boolean attr) {
		getAttributes().put("PbReadOnly", attr);
	}

	public MethodExpression getPbDoOnDocChange() {
		return (MethodExpression) getAttributes().get("pbDoOnDocChange");
	}

	public void setPbDoOnDocChange(MethodExpression attr) {
		getAttributes().put("pbDoOnDocChange", attr);
	}

	/** The saved client's documents of the component's kind that are not deleted. */
	protected abstract List<PbDocument> find(PbDocument client);

	/** The client's documents, read once until the transport is cleared; none for a client not saved. */
	@SuppressWarnings("unchecked")
	protected List<PbDocument> obtainDocs() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		List<PbDocument> docs = (List<PbDocument>) transport.get(DOCS);
		if (docs == null) {
			PbDocument client = getClient();
			docs = client == null || client.getId() == null ? new ArrayList<>() : find(client);
			transport.put(DOCS, docs);
		}
		return docs;
	}

	/** Whether a document may be added: to a saved client, the card not read-only; else says so. */
	protected boolean canAdd(String what) {
		PbDocument client = getClient();
		if (getPbReadOnly() || client == null || client.getId() == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, what + " можно добавить только сохранённому клиенту");
			return false;
		}
		return true;
	}

	/** A new document of the type under the client, with the values, moved to the state; the list is read again. */
	protected PbDocument create(String typeCode, Map<String, Object> values, String stateCode) {
		PbDocument doc = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(
				PbUtils.lookupEjb(PbDocumentController.class).initiate(typeCode, getClient().getId(), values), stateCode, null);
		refresh();
		return doc;
	}

	/** Saves each changed document in its state; the list is read again, the message shown and the card told. */
	protected void saveChanged(String message) {
		if (getPbReadOnly())
			return;
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		for (PbDocument doc : obtainDocs())
			if (isToSave(doc))
				ejbWorkFlow.moveStateAutomat(prepareSave(doc), savedState(doc), null);
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, message);
		changed();
	}

	protected boolean isToSave(PbDocument doc) {
		return doc.isAnyFieldChanged();
	}

	protected PbDocument prepareSave(PbDocument doc) {
		return doc;
	}

	protected String savedState(PbDocument doc) {
		return doc.getState().getCode();
	}

	/** Tells the card (pbDoOnDocChange) that the documents changed. */
	protected void changed() {
		MethodExpression me = getPbDoOnDocChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]));
	}

	protected void refresh() {
		PbTransportUtils.obtainComponentTransport(this).remove(DOCS);
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
	}

	protected Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}
}
