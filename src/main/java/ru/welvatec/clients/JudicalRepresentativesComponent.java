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
import ru.welvatec.transport.PbTransportUtils;

/**
 * The representatives of a legal entity (its PrelUrLicRepresentative documents: the name), a new one added, the list
 * changed and saved; each is saved deliberately (SaveDeliberateWas, which the choice of a representative for a legal
 * entity's application reads). They are kept in the component's transport: the beans that clear it
 * (PbTransportUtils.clear by this class's name) make it read them again. A save is reported to pbDoOnDocChange.
 */
public class JudicalRepresentativesComponent extends RichDeclarativeComponent {

	static final String DOC_CODE = "PrelUrLicRepresentative";
	private static final String REPRESENTATIVES = "representatives";

	private transient String newFamilyName;
	private transient String newGivenName;
	private transient String newPatronic;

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

	/** The legal entity's representatives that are not deleted. */
	@SuppressWarnings("unchecked")
	public List<PbDocument> getRepresentatives() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(this);
		List<PbDocument> representatives = (List<PbDocument>) transport.get(REPRESENTATIVES);
		if (representatives == null) {
			PbDocument client = getClient();
			representatives = client == null || client.getId() == null ? new ArrayList<>()
					: PbUtils.lookupEjb(PbDocumentController.class).find(DOC_CODE).where().parent().eq(client.getId()).and()
							.state().ne("DELETED").readAllFields().getAll();
			transport.put(REPRESENTATIVES, representatives);
		}
		return representatives;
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
		PbDocument client = getClient();
		if (getPbReadOnly() || client == null || client.getId() == null) {
			JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Представителя можно добавить только сохранённому клиенту");
			return;
		}
		Map<String, Object> values = new HashMap<>();
		values.put("FamilyName", newFamilyName);
		values.put("GivenName", newGivenName);
		values.put("Patronic", newPatronic);
		values.put("SaveDeliberateWas", true);
		PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).moveStateAutomat(
				PbUtils.lookupEjb(PbDocumentController.class).initiate(DOC_CODE, client.getId(), values), "CREATED", null);
		newFamilyName = null;
		newGivenName = null;
		newPatronic = null;
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Представитель добавлен");
	}

	/** Saves the representatives changed in the list. */
	public void save(ActionEvent actionEvent) {
		if (getPbReadOnly())
			return;
		PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
		PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
		for (PbDocument representative : getRepresentatives())
			if (representative.isAnyFieldChanged()) {
				ejbDoc.putFieldValue(representative, "SaveDeliberateWas", true);
				ejbWorkFlow.moveStateAutomat(representative, representative.getState().getCode(), null);
			}
		refresh();
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Представители сохранены");
		MethodExpression me = getPbDoOnDocChange();
		if (me != null)
			outer(() -> me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[0]));
	}

	private void refresh() {
		PbTransportUtils.obtainComponentTransport(this).remove(REPRESENTATIVES);
		RequestContext.getCurrentInstance().partialUpdateNotify(this);
	}

	private Object outer(Supplier<Object> expression) {
		return JSFUtils.evaluateOutside(this, expression);
	}
}
