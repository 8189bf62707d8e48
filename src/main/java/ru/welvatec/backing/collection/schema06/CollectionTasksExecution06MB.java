/*
 * Task execution list variant of the schema 05 bean in which the view and edit rights follow the
 * debt linked to the selected task row. A row can be viewed when it carries a debt id. Editing
 * also needs workflow step access, checked with the debt's current state given as both arguments.
 * The bean also supplies client type options.
 */
package ru.welvatec.backing.collection.schema06;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.collection.schema05.CollectionTasksExecution05MB;
import ru.welvatec.clients.ClientType;
import ru.welvatec.collection.schema1.TemporalEntity.ColTaskExecutionItem;

public class CollectionTasksExecution06MB extends CollectionTasksExecution05MB {
 	
	private List<SelectItem> clientTypes;
	
	public PbDocument getEditDebt() {
		// Loads the debt of the selected row on each call and returns null when no row is
		// selected.
		return getCollectionModel().getSelectedRowData() == null ? null : ejbDoc.find(((ColTaskExecutionItem)getCollectionModel().getSelectedRowData()).getIdDebt());
	}
	
	@Override
	public Boolean getCanEdit() {
		if (getCollectionModel().getSelectedRowData() != null &&
				((ColTaskExecutionItem)getCollectionModel().getSelectedRowData()).getIdDebt() != null) {
			// Reached only when a row is selected and its debt id is present; the debt is fetched
			// with an empty list as the second argument of find.
			PbDocument debt = ejbDoc.find(((ColTaskExecutionItem)getCollectionModel().getSelectedRowData()).getIdDebt(),
					Collections.<String> emptyList());
			return ejbWorkFlow.hasStepAccess(debt.getState(), debt.getState());
		}
		return false;
	}
	
	@Override
	public Boolean getCanView() {
		return getCollectionModel().getSelectedRowData() != null &&
				((ColTaskExecutionItem)getCollectionModel().getSelectedRowData()).getIdDebt() != null;
	}


	public List<SelectItem> getClientTypes() {
		// Built lazily once, with one item per ClientType constant in declaration order.
		if (clientTypes == null) {
			clientTypes = new ArrayList<SelectItem>();
			for (ClientType type : ClientType.values())
				clientTypes.add(new SelectItem(type, type.getVisibleValue()));
		}
		return clientTypes;
	}
    
}
