package ru.welvatec.clients;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.general.Utility;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;

/**
 * The property of a client (its realty, cars and machinery, as ClientsGeneralLogic.findAllProperties finds them): the
 * prices changed in the list saved, and a new one added (its name, or a realty's address, and price) in CREATED. The
 * list is kept in the component's transport: the beans that clear it (PbTransportUtils.clear by this class's name)
 * make it read the property again. An addition or a save is reported to pbDoOnDocChange.
 */
public class ClientProperty01Component extends ClientDocsComponent {

	static final String[] TYPES = { PreloanConfig.DOC_CODE_REALTY, PreloanConfig.DOC_CODE_AUTO, PreloanConfig.DOC_CODE_MACHINERY };

	private transient String newType;
	private transient String newName;
	private transient BigDecimal newPrice;

	/** The client's property that is not deleted. */
	public List<PbDocument> getProperties() {
		return obtainDocs();
	}

	@Override
	protected List<PbDocument> find(PbDocument client) {
		return PbUtils.lookupEjb(ClientsGeneralLogic.class).findAllProperties(client);
	}

	/** The property's kind and its name or address, as the program describes property. */
	public String description(PbDocument property) {
		return PbUtils.lookupEjb(Utility.class).obtainPropertyDescription(property);
	}

	/** The kinds of property that can be added (the types that exist). */
	public List<SelectItem> getTypes() {
		List<SelectItem> ret = new ArrayList<>();
		for (String code : TYPES) {
			PbDocumentType type = PbUtils.lookupEjb(PbDocumentTypeController.class).findOrNull(code);
			if (type != null)
				ret.add(new SelectItem(code, type.getVisibleValue()));
		}
		return ret;
	}

	public String getNewType() {
		return newType;
	}

	public void setNewType(String newType) {
		this.newType = newType;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public BigDecimal getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(BigDecimal newPrice) {
		this.newPrice = newPrice;
	}

	/** Adds the property typed to the client, in CREATED: the name (a realty's address) and the price. */
	public void add(ActionEvent actionEvent) {
		if (newType == null || newName == null || newName.trim().isEmpty()) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Укажите вид имущества и его наименование или адрес");
			return;
		}
		if (!canAdd("Имущество"))
			return;
		Map<String, Object> values = new HashMap<>();
		boolean named = PbUtils.lookupEjb(PbDocumentTypeController.class).findField(newType, "Name") != null;
		values.put(named ? "Name" : "Address", newName.trim());
		values.put("Price", newPrice);
		PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveState(
				PbUtils.lookupEjb(PbDocumentController.class).initiate(newType, getClient().getId(), values), "CREATED", null);
		newName = null;
		newPrice = null;
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Имущество добавлено");
		changed();
	}

	/** Saves the property changed in the list. */
	public void save(ActionEvent actionEvent) {
		saveChanged("Имущество сохранено");
	}
}
