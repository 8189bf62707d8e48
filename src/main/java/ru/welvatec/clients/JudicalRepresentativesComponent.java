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

/**
 * The representatives of a legal entity (its PrelUrLicRepresentative documents: the name), a new one added, the list
 * changed and saved; each is saved deliberately (SaveDeliberateWas, which the choice of a representative for a legal
 * entity's application reads). They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A save is reported to pbDoOnDocChange.
 */
public class JudicalRepresentativesComponent extends ClientDocsComponent {

	static final String DOC_CODE = "PrelUrLicRepresentative";

	private transient String newFamilyName;
	private transient String newGivenName;
	private transient String newPatronic;

	/** The legal entity's representatives that are not deleted. */
	public List<PbDocument> getRepresentatives() {
		return obtainDocs();
	}

	@Override
	protected List<PbDocument> find(PbDocument client) {
		return PbUtils.lookupEjb(PbDocumentController.class).find(DOC_CODE).where().parent().eq(client.getId()).and()
				.state().ne("DELETED").readAllFields().getAll();
	}

	public String getNewFamilyName() {
		return newFamilyName;
	}

	public void setNewFamilyName(String newFamilyName) {
		this.newFamilyName = newFamilyName;
	}

	public String getNewGivenName() {
		return newGivenName;
	}

	public void setNewGivenName(String newGivenName) {
		this.newGivenName = newGivenName;
	}

	public String getNewPatronic() {
		return newPatronic;
	}

	public void setNewPatronic(String newPatronic) {
		this.newPatronic = newPatronic;
	}

	/** Adds the representative typed to the legal entity. */
	public void add(ActionEvent actionEvent) {
		if (!canAdd("Представителя"))
			return;
		Map<String, Object> values = new HashMap<>();
		values.put("FamilyName", newFamilyName);
		values.put("GivenName", newGivenName);
		values.put("Patronic", newPatronic);
		values.put("SaveDeliberateWas", true);
		create(DOC_CODE, values, "CREATED");
		newFamilyName = null;
		newGivenName = null;
		newPatronic = null;
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Представитель добавлен");
	}

	/** Saves the representatives changed in the list, each as saved deliberately. */
	public void save(ActionEvent actionEvent) {
		saveChanged("Представители сохранены");
	}

	@Override
	protected PbDocument prepareSave(PbDocument representative) {
		PbUtils.lookupEjb(PbDocumentController.class).putFieldValue(representative, "SaveDeliberateWas", true);
		return representative;
	}
}
