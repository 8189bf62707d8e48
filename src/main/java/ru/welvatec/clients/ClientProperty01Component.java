package ru.welvatec.clients;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.context.RequestContext;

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
import ru.welvatec.transport.PbTransportUtils;

/**
 * The property of a client (its realty, cars and machinery, as ClientsGeneralLogic.findAllProperties finds them): the
 * prices changed in the list saved, and a new one added (its name, or a realty's address, and price) in CREATED. The
 * list is kept in the component's transport: the beans that clear it (PbTransportUtils.clear by this class's name)
 * make it read the property again. An addition or a save is reported to pbDoOnDocChange.
 */
public class ClientProperty01Component extends RichDeclarativeComponent {

	static final String[] TYPES = { PreloanConfig.DOC_CODE_REALTY, PreloanConfig.DOC_CODE_AUTO, PreloanConfig.DOC_CODE_MACHINERY };
	private static final String PROPERTIES = "properties";

	private transient String newType;
	private transient String newName;
	private transient BigDecimal newPrice;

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

	/** The client's property that is not deleted. */
	@SuppressWarnings("unchecked")
	public List<PbDocument> getProperties() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		List<PbDocument> properties = (List<PbDocument>) transport.get(PROPERTIES);
		if (properties == null) {
			PbDocument client = getClient();
			properties = client == null || client.getId() == null ? new ArrayList<>()
					: PbUtils.lookupEjb(ClientsGeneralLogic.class).findAllProperties(client);
			transport.put(PROPERTIES, properties);
		}
		return properties;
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
		PbDocument client = getClient();
		if (newType == null || newName == null || newName.trim().isEmpty()) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Укажите вид имущества и его наименование или адрес");
			return;
		}
		if (getPbReadOnly() || client == null || client.getId() == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Имущество можно добавить только сохранённому клиенту");
			return;
		}
		Map<String, Object> values = new HashMap<>();
		boolean named = PbUtils.lookupEjb(PbDocumentTypeController.class).findField(newType, "Name") != null;
		values.put(named ? "Name" : "Address", newName.trim());
		values.put("Price", newPrice);
		PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveState(
				PbUtils.lookupEjb(PbDocumentController.class).initiate(newType, client.getId(), values), "CREATED", null);
		newName = null;
		newPrice = null;
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Имущество добавлено");
		changed();
	}

	/** Saves the property changed in the list. */
	public void save(ActionEvent actionEvent) {
		if (getPbReadOnly())
			return;
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		for (PbDocument property : getProperties())
			if (property.isAnyFieldChanged())
				ejbWorkFlow.moveStateAutomat(property, property.getState().getCode(), null);
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Имущество сохранено");
		changed();
	}

	private void changed() {
		MethodExpression me = getPbDoOnDocChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]));
	}

	private void refresh() {
		PbTransportUtils.obtainComponentTransport(this).remove(PROPERTIES);
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
	}

	private Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}
}
