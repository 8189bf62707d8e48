package ru.welvatec.clients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The relatives of a client (its ClientRelative documents: a client of the program, IdClientInBase, with his name, the
 * relation and the heir's mark): a new one added (CREATED), the list changed and saved (ACTIVE, as the debt cards and
 * the heirs' reports read them). They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A save is reported to pbDoOnDocChange.
 */
public class ClientRelativesComponent extends RichDeclarativeComponent {

	private static final String RELATIVES = "relatives";

	private transient Long newClientId;
	private transient Long newRelation;
	private transient Boolean newInheritor;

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

	/** The client's relatives that are not deleted. */
	@SuppressWarnings("unchecked")
	public List<PbDocument> getRelatives() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		List<PbDocument> relatives = (List<PbDocument>) transport.get(RELATIVES);
		if (relatives == null) {
			PbDocument client = getClient();
			relatives = client == null || client.getId() == null ? new ArrayList<>()
					: PbUtils.lookupEjb(PbDocumentController.class).find(PreloanConfig.DOC_CODE_RELATIVE).where().parent()
							.eq(client.getId()).and().state().ne("DELETED").readAllFields().getAll();
			transport.put(RELATIVES, relatives);
		}
		return relatives;
	}

	public Long getNewClientId() {
		return newClientId;
	}

	public void setNewClientId(Long newClientId) {
		this.newClientId = newClientId;
	}

	public Long getNewRelation() {
		return newRelation;
	}

	public void setNewRelation(Long newRelation) {
		this.newRelation = newRelation;
	}

	public Boolean getNewInheritor() {
		return newInheritor;
	}

	public void setNewInheritor(Boolean newInheritor) {
		this.newInheritor = newInheritor;
	}

	/** Adds the client chosen as a relative, with his name, the relation and the heir's mark. */
	public void add(ActionEvent actionEvent) {
		PbDocument client = getClient();
		if (getPbReadOnly() || client == null || client.getId() == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Родственника можно добавить только сохранённому клиенту");
			return;
		}
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		PbDocument relative = ejbDoc.find(newClientId);
		Map<String, Object> values = new HashMap<>();
		for (String field : new String[] { "FamilyName", "GivenName", "Patronic" })
			values.put(field, relative.obtainFieldValue(field));
		values.put("IdClientInBase", newClientId);
		values.put("Relation", newRelation);
		values.put("Inheritor", Boolean.TRUE.equals(newInheritor));
		PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(
				ejbDoc.initiate(PreloanConfig.DOC_CODE_RELATIVE, client.getId(), values), "CREATED", null);
		newClientId = null;
		newRelation = null;
		newInheritor = null;
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Родственник добавлен");
	}

	/** Saves the relatives of the list: changed or new, they become active. */
	public void save(ActionEvent actionEvent) {
		if (getPbReadOnly())
			return;
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		for (PbDocument relative : getRelatives())
			if (relative.isAnyFieldChanged() || !"ACTIVE".equals(relative.getState().getCode()))
				ejbWorkFlow.moveStateAutomat(relative, "ACTIVE", null);
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Родственники сохранены");
		MethodExpression me = getPbDoOnDocChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]));
	}

	private void refresh() {
		PbTransportUtils.obtainComponentTransport(this).remove(RELATIVES);
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
	}

	private Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}
}
