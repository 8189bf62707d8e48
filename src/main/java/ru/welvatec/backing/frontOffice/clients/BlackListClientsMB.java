/*
 * Backs the black-list page: it shows a table of black-listed clients and lets the user add or
 * remove a client through an edit panel. onAdd and onRemove open that panel, set eventType, reset
 * the form fields and load the reason list for that operation. onSave hands the chosen client,
 * reason and comment to the helper and refreshes the table. onSave relies on eventType set by an
 * earlier onAdd or onRemove. While isEditMode is true the add and remove buttons are disabled, and
 * each of these handlers re-renders the edit group.
 */
package ru.welvatec.backing.frontOffice.clients;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.BlackListClients;
import ru.welvatec.clients.BlackListClients.BlackListClientsEventType;
import ru.welvatec.clients.TemporalEntity.BlackListClientsBrowseItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;

public class BlackListClientsMB extends PbAbstractWebBeanWithTransport { 
	private BlackListClients ejbBlackList = (BlackListClients) PbUtils.lookupEjb(BlackListClients.class);

	private PbTableModel<BlackListClientsBrowseItem> model;
	private BlackListClientsHelper blackListHelper;

	private ComponentReference<RichToolbar> mainToolbar;
	private List<SelectItem> reasonItems;

	private Long otherReasonId;
	private Long selectedReasonId;
	private String comment;
	private Long selectedForAddClientId;
	private Boolean clientDisabled;

	// Тип текущей операции: добавление или удаление клиента
	private BlackListClientsEventType eventType;
	
	// Заголовок панели редактирования
	private String editTitle;
	
	// Признак того, показывается ли режим редактирования
	private Boolean isEditMode = false;

	private ComponentReference<RichPanelGroupLayout> editGroup;

	
	/**
	 * Loads the table data once, when the bean is created; the reason list is loaded for the
	 * operation chosen (adding or removing).
	 */
	public BlackListClientsMB() {
		// The first table data is fetched here, through getData; later data changes are picked up
		// by model.refresh in onSave.
		model = new PbTableModel<BlackListClientsBrowseItem>(
				"#{pageFlowScope.BlackListClientsMB.data}",
				getData(), "date", false, true);
	}

	/**
	 * Must run after eventType is set, because both the reason list and the id of the reason
	 * needing a comment depend on whether the operation is an add or a remove.
	 */
	private void fillReasons() {
		// Заполняем выпадающий список возможных причин
		reasonItems = new ArrayList<SelectItem>();
		for (Glossary reason : ejbBlackList.getReasons(eventType))
			reasonItems.add(new SelectItem(reason.getId(), reason.getVisibleValue(), reason.getDescription()));

		// Запоминаем идентифтикатор единственной причины, для которой требуется комментарий
		otherReasonId = ejbBlackList.getReasonOther(eventType).getId();
	}

	public List<BlackListClientsBrowseItem> getData() {
		// Each call queries the EJB again; nothing is cached in this bean.
		return ejbBlackList.findClientsInBlackList();
	}

	public PbTableModel<BlackListClientsBrowseItem> getModel() {
		return model;
	}

	public void setBlackListHelper(BlackListClientsHelper blackListHelper) {
		this.blackListHelper = blackListHelper;
	}

	public BlackListClientsHelper getBlackListHelper() {
		return blackListHelper;
	}

	public PbDocument getSelectedClient() {
		return PbTableModelUtils.getSelectedDoc(model);
	}

	public void setMainToolbar(RichToolbar mainToolbar) {
		// Only the first component is kept, as a ComponentReference rather than the component
		// itself; later calls with another instance are ignored.
		if (this.mainToolbar == null)
			this.mainToolbar = ComponentReference.newUIComponentReference(mainToolbar);
	}

	public RichToolbar getMainToolbar() {
		return mainToolbar == null ? null : mainToolbar.getComponent();
	}

	public List<SelectItem> getReasonItems() {
		return reasonItems;
	}

	public void setSelectedReasonId(Long selectedReasonId) {
		this.selectedReasonId = selectedReasonId;
	}

	public Long getSelectedReasonId() {
		return selectedReasonId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setSelectedForAddClientId(Long selectedForAddClientId) {
		this.selectedForAddClientId = selectedForAddClientId;
	}

	public Long getSelectedForAddClientId() {
		return selectedForAddClientId;
	}

	/**
	 * A null selection gives false; the field is required only when the selected id equals
	 * otherReasonId, for example 7 and 7.
	 */
	public Boolean getCommentRequired() {
		if (selectedReasonId != null && selectedReasonId.equals(otherReasonId))
			return true;
		else
			return false;
	}

	public Boolean getCanAdd() {
		return !isEditMode && blackListHelper.canAdd();
	}

	public Boolean getCanRemove() {
		// A selected row is also required, because onRemove reads the client id from it.
		return !isEditMode && blackListHelper.canRemove() && model.getSelectedRowData() != null;
	}
	
	public void onAdd(ActionEvent actionEvent) {
		isEditMode = true;
		// The edit group is added as a partial target so that the panel re-renders to show the
		// edit mode.
		AdfFacesContext.getCurrentInstance().addPartialTarget(getEditGroup());
		selectedReasonId = null;
		comment = null;
		selectedForAddClientId = null;
		clientDisabled = false;
		eventType = BlackListClientsEventType.ADD;
		fillReasons();
		editTitle = "Добавление клиента в черный список";
	}

	public void onRemove(ActionEvent actionEvent) {
		isEditMode = true;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getEditGroup());
		selectedReasonId = null;
		comment = null;
		// For removal the client comes from the selected table row and its field is disabled; for
		// adding, the user picks the client and the field stays editable.
		selectedForAddClientId = ((BlackListClientsBrowseItem)model.getSelectedRowData()).getDoc().getId();
		clientDisabled = true;
		eventType = BlackListClientsEventType.REMOVE;
		fillReasons();
		editTitle = "Удаление клиента из черного списка";
	}

	public void onSave(ActionEvent actionEvent) {
		isEditMode = false;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getEditGroup());
		
		// If eventType is null, neither branch runs and the table is only refreshed; both branches
		// load the client document by id before calling the helper.
		if(BlackListClientsEventType.ADD.equals(eventType))
			blackListHelper.add(ejbDoc.find(selectedForAddClientId, Collections.<String>emptyList()),
				selectedReasonId, comment);
		else if(BlackListClientsEventType.REMOVE.equals(eventType))
			blackListHelper.remove(
				ejbDoc.find(selectedForAddClientId, Collections.<String>emptyList()),
				selectedReasonId, comment);

		// The table is refreshed so that it shows the added or removed client.
		model.refresh();
	}

	public void onCancel(ActionEvent actionEvent) {
		// Cancel only closes the panel; the entered values remain until the next onAdd or onRemove
		// resets them.
		isEditMode = false;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getEditGroup());
	}
	
	public Boolean getIsEditMode() {
		return isEditMode;
	}
	
	public void setEditGroup(RichPanelGroupLayout editGroup) {
		if (this.editGroup == null)
			this.editGroup = ComponentReference.newUIComponentReference(editGroup);
	}

	public RichPanelGroupLayout getEditGroup() {
		return editGroup == null ? null : editGroup.getComponent();
	}

	public Boolean getClientDisabled() {
		return clientDisabled;
	}

	public String getEditTitle() {
		return editTitle;
	}	
}
