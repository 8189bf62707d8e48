package ru.welvatec.clients;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The relatives of a client (its ClientRelative documents: a client of the program, IdClientInBase, with his name, the
 * relation and the heir's mark): a new one added (CREATED), the list changed and saved (ACTIVE, as the debt cards and
 * the heirs' reports read them). They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A save is reported to pbDoOnDocChange.
 */
public class ClientRelativesComponent extends ClientDocsComponent {

	private transient Long newClientId;
	private transient Long newRelation;
	private transient Boolean newInheritor;

	/** The client's relatives that are not deleted. */
	public List<PbDocument> getRelatives() {
		return obtainDocs();
	}

	@Override
	protected List<PbDocument> find(PbDocument client) {
		return PbUtils.lookupEjb(PbDocumentController.class).find(PreloanConfig.DOC_CODE_RELATIVE).where().parent()
				.eq(client.getId()).and().state().ne("DELETED").readAllFields().getAll();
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
		if (!canAdd("Родственника"))
			return;
		PbDocument relative = PbUtils.lookupEjb(PbDocumentController.class).find(newClientId);
		Map<String, Object> values = new HashMap<>();
		for (String field : new String[] { "FamilyName", "GivenName", "Patronic" })
			values.put(field, relative.obtainFieldValue(field));
		values.put("IdClientInBase", newClientId);
		values.put("Relation", newRelation);
		values.put("Inheritor", Boolean.TRUE.equals(newInheritor));
		create(PreloanConfig.DOC_CODE_RELATIVE, values, "CREATED");
		newClientId = null;
		newRelation = null;
		newInheritor = null;
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Родственник добавлен");
	}

	/** Saves the relatives of the list: changed or new, they become active. */
	public void save(ActionEvent actionEvent) {
		saveChanged("Родственники сохранены");
	}

	@Override
	protected boolean isToSave(PbDocument relative) {
		return relative.isAnyFieldChanged() || !"ACTIVE".equals(relative.getState().getCode());
	}

	@Override
	protected String savedState(PbDocument relative) {
		return "ACTIVE";
	}
}
