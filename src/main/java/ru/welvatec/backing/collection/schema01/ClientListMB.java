/*
 * Backs a client search table with row-based edit, view and delete actions. The constructor loads
 * the client document type and its DELETED state, creates a mostly empty filter object, and wraps
 * getCollectionData in a table model. Until reSelect or doRefresh sets manualSearch, the table
 * shows an empty list; after that, each refresh queries ejbBrowse.findClients with the current
 * filter. The selected row drives edit and view navigation through prepare, and the permission
 * flags through testCanMove. In the delete dialog, getMsgBox builds the confirmation text and
 * onConfirm moves each accessible selected document to DELETED.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class ClientListMB extends PbAbstractWebBeanWithTransport {

	/**
	 * Null means not yet computed; getCanAdd fills it once and reuses it for the bean's lifetime.
	 */
	private Boolean canAdd;
	private State deleteState;
	private PbTableModel<ClientItem> collectionModel;
	private PbDocument editItem;
	private String btnName;

	private CollectionGeneralLogic ejbLogic = PbUtils.lookupEjb(CollectionGeneralLogic.class);

	private CollectionBrowse01 ejbBrowse = PbUtils.lookupEjb(CollectionBrowse01.class);
	private DebtSearchParameters01 filterParams;
	private PbDocumentType clientType;
	/**
	 * Stays false until the user triggers a search, so the first render issues no query.
	 */
	protected Boolean manualSearch = false;
	private RichToolbar toolbar;

	private RichPopup controlPopUp;
	/**
	 * Lazily cached like canAdd; null means not yet read from ejbLogic.
	 */
	private Boolean useClientGroupFilter;

	public ClientListMB() {
		super();
		clientType = ejbDocType.find(ClientsGeneralLogic.DocTypes.CLIENT.getCode());
		filterParams = new DebtSearchParameters01(null, null, null, null, null, null, null, null, true, ejbGloss, null,
				null, null, false, false, null, null, null, null, null, ejbDocType, null);
		// clientType must have been found above, or this dereference fails and the bean cannot be
		// built.
		deleteState = ejbDocType.findState(clientType.getId(), "DELETED");
		// getCollectionData runs while manualSearch is still false, so the model starts with an
		// empty list.
		collectionModel = new PbTableModel<ClientItem>("#{pageFlowScope.ClientListMB.collectionData}",
				getCollectionData(), "id", true, false);
	}

	public PbTableModel<ClientItem> getCollectionModel() {
		return collectionModel;
	}

	public List<ClientItem> getCollectionData() {
		if (!manualSearch)
			return Collections.emptyList();
		else
			return ejbBrowse.findClients(getFilterParams());
	}

	public void reSelect(ActionEvent actionEvent) {
		manualSearch = true;
		// With manualSearch now true, refresh pulls rows from findClients using the current
		// filterParams.
		collectionModel.refresh();
		// The toolbar is re-rendered only when its binding is set, so its buttons follow the
		// refreshed rows.
		if (toolbar != null)
			AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
	}

	public Boolean getCanAdd() {
		if (canAdd == null) {
			// Adding is allowed when the user may reach the client type's CREATED state.
			canAdd = ejbDocType.hasStateAccess(ejbDocType.findState(clientType.getId(), "CREATED").getId());
		}
		return canAdd;
	}

	public Boolean getCanEdit() {
		// A null target makes testCanMove check a step from the current state to itself.
		return testCanMove(null);
	}

	public Boolean getCanDelete() {
		return testCanMove(deleteState);
	}

	private PbDocument getSelectedItem() {
		Long id = collectionModel.getSelectedRowData() == null ? null : collectionModel.getSelectedRowData().getId();
		if (id == null)
			return null;
		return ejbDoc.find(id, Collections.emptyList());
	}

	/**
	 * Returns false with no selection or when the target already equals the current state. For
	 * example, a selected row already in DELETED gives getCanDelete false without consulting
	 * ejbWorkFlow.
	 */
	private Boolean testCanMove(State state) {
		PbDocument doc = getSelectedItem();
		if (doc == null)
			return false;
		if (state == null)
			state = doc.getState();
		else if (doc.getState().equals(state))
			return false;
		return ejbWorkFlow.hasStepAccess(doc.getState(), state);
	}

	public void setToolbar(RichToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public RichToolbar getToolbar() {
		return toolbar;
	}

	public DebtSearchParameters01 getFilterParams() {
		return filterParams;
	}

	public void validateName(FacesContext facesContext, UIComponent uIComponent, Object object) {
		// err[0] is the summary and err[1] the detail; a null err[0] means the value passed.
		String[] err = ejbValidators.validateName((String) object, (String) uIComponent.getAttributes().get("label"));
		if (err[0] != null)
			throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
	}

	public Date getMaxDateBirth() {
		// -18 * 12 = -216 months, the latest birth date for someone who is 18 on the server date.
		return PbUtils.addMonth(PbSystemData.getServerDate(), -18 * 12);
	}

	public String prepareEditOld() {
		PbDocument wrk = prepare();
		if (wrk == null) {
			// An empty outcome keeps the current page when nothing is selected or loading failed.
			return "";
		}
		editItem = wrk;
		return "editOld";
	}

	public String prepareViewOld() {
		PbDocument wrk = prepare();
		if (wrk == null) {
			return "";
		}
		editItem = wrk;
		return "view";
	}

	public void setEditItem(PbDocument editItem) {
		this.editItem = editItem;
	}

	public PbDocument getEditItem() {
		return editItem;
	}

	/**
	 * Returns null when no row is selected (after adding an info message) or when find throws
	 * (after logging).
	 */
	private PbDocument prepare() {
		PbDocument ret = null;
		ClientItem itm = collectionModel.getSelectedRowData();
		if (itm != null) {
			Long id = itm.getId();
			try {
				ret = ejbDoc.find(id);
			} catch (Exception ex) {
				JSFUtils.logError(ex);
			}
		} else {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ",
					"Требуется выбрать документ");
			JSFUtils.addMessage(null, msg);
		}
		return ret;
	}

	public Boolean getIsSelected() {
		// True as soon as one row key is selected.
		return collectionModel.getSelectedRowKeyList().size() > 0;
	}

	public void setBtnName(String btnName) {
		this.btnName = btnName;
	}

	public String getBtnName() {
		return btnName;
	}

	public void onConfirm(DialogEvent dialogEvent) {
		// Starts at 0 so the error log has an id even if the failure comes before the loop.
		Long id = 0l;
		FacesMessage msg = null;
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			List<PbDocument> lst;
			int count = 0;
			String targetState = "DELETED";
			try {
				// Narrows the selected keys to documents the user may move to DELETED; only those
				// are processed.
				lst = ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(), targetState,
						Collections.emptyList());
				for (PbDocument doc : lst) {
					id = doc.getId();
					// id is updated first, so if moveState throws, the log names the document that
					// failed; count covers only completed moves.
					ejbWorkFlow.moveState(doc, targetState, null);
					count++;
				}
				// Any btnName other than delButton ends in the catch branch, which logs a generic
				// text and cancels the popup.
				if (!btnName.equals("delButton"))
					throw new WrongParametersException(
							"Значение парамтра btnName может быть только delButton. А оно передано " + btnName);
				msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление долгов",
						"Количество удаленных долгов " + count + ".");
				JSFUtils.addMessage(null, msg);
				// Reloads the rows and re-renders the toolbar so deleted clients and button states
				// update.
				collectionModel.refresh();
				AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
			} catch (Exception ex) {
				String errInfo = btnName.equals("delButton") ? "Ошибка при удалении" : "Ошибка при обработке";
				JSFUtils.logError(errInfo, errInfo + " " + id.toString(), ex);
				collectionModel.refresh();
				AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
				// The popup is closed here only on failure; on success the dialog closes on its
				// own.
				controlPopUp.cancel();
			}
		}
	}

	/**
	 * Unless exactly one client is accessible it shows the count; otherwise it shows the full name
	 * of that one.
	 */
	public String getMsgBox() {
		String mes = "";
		// These fields are loaded with each document so obtainFIO can build the full name.
		String[] arr = { "FamilyName", "GivenName", "Patronic" };
		final List<PbDocument> lst = ejbWorkFlow.obtainAccessable(collectionModel.getSelectedWrappedKeyList(),
				"DELETED", ejbDocType.findFields(clientType.getId(), arr));
		// For three accessible clients the count is appended directly, giving "Количество
		// клиентов3."; zero falls here too.
		if (lst.size() != 1)
			mes = "Количество клиентов" + lst.size() + ".";
		else {
			mes = ejbUtility.obtainFIO(lst.get(0));
			if (mes == null)
				mes = "ФИО отсутствует.";
			else
				mes = "ФИО " + mes + ".";
		}
		// btnName must already be set, because equals is called on it; any other value yields the
		// error prompt.
		if (btnName.equals("delButton"))
			return "Подтвердите удаление. " + mes;
		else
			return "Ошибка! Нажмите отмена!";
	}

	public void setControlPopUp(RichPopup controlPopUp) {
		this.controlPopUp = controlPopUp;
	}

	public RichPopup getControlPopUp() {
		return controlPopUp;
	}

	public void doRefresh() {
		manualSearch = true;
		collectionModel.refresh();
		AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
	}

	public Boolean getIsCollectionRUKOrAdmin() {
		// True when the user has any of the listed comma-separated roles.
		return ejbMainSingleton.isUserInRoles("CollectionRUK,PbAdmin,PbFilialAdmin");
	}

	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}

	public Boolean getUseClientGroupFilter() {
		if (useClientGroupFilter == null)
			useClientGroupFilter = ejbLogic.obtainUseClientGroupSegmentation();
		return useClientGroupFilter;
	}

	public Boolean getSelectDebtsButtonDisabled() {
		// Disabled only when the ClientListAll option is off and every filter field is blank or
		// null. For example, entering just a passport number enables the button.
		return !ejbGloss.obtainGeneralOptionBooleanVal("ClientListAll")
				&& StringUtils.isBlank(getFilterParams().getNomer()) && StringUtils.isBlank(getFilterParams().getFamilyName())
				&& StringUtils.isBlank(getFilterParams().getGivenName()) && StringUtils.isBlank(getFilterParams().getPatronic())
				&& StringUtils.isBlank(getFilterParams().getPassportNumber())
				&& StringUtils.isBlank(getFilterParams().getPassportSeries()) && getFilterParams().getGroupId() == null
				&& getFilterParams().getBirthDate() == null;
	}

	public String getSelectDebtsButtonShortDesc() {
		if (getSelectDebtsButtonDisabled())
			return "Для отбора необходимо заполнить хотя бы одно из полей условий отбора.";
		else
			return "";
	}

	public String obtainStyle(ClientItem clientItem) {
		// Boolean.TRUE.equals treats a null mark as unmarked and returns no style.
		return Boolean.TRUE.equals(clientItem.getIsMarked()) ? "red" : "";
	}

}
