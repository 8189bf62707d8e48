/*
 * Specialises the debts browse for overdue payments. The constructor builds a collection model
 * keyed by id and bound to collectionData. The excluded states and the default-active flag are
 * fixed here, and client types are offered as SelectItems that are built once.
 */
package ru.welvatec.backing.collection.schema06;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.clients.ClientType;
import ru.welvatec.collection.schema1.TemporalEntity.DebtItem;
import ru.welvatec.pbTable.PbTableModel;

/**
 * Handler for displaying browse of loans with past due obligations. Data is
 * loaded through {@link #ejbBrowse} - findOverduePaymentsDebts.
 */
public class OverduePaymentsList06MB extends DebtsList06MB {

	protected List<SelectItem> clientTypes;

	public OverduePaymentsList06MB() {
		this.collectionModel = new PbTableModel<DebtItem>(
				"#{pageFlowScope.OverduePaymentsList06MB.collectionData}", getCollectionData(), "id");
	}

	@Override
	public List<DebtItem> getCollectionData() {
		// Until a manual search is requested the list stays empty; transformStateFilter runs first
		// so that the query sees the adjusted state filter.
		if (!manualSearch)
			return Collections.<DebtItem>emptyList();
		transformStateFilter();
		return ejbBrowse.findOverduePaymentsDebts(getFilterParams());
	}

	@Override
	public String getExcludedStateCodes() {
		return "CREATED, DELETED, DISCARDED, FINISHED";
	}

	@Override
	protected Boolean obtanDefaultActive() {
		return false;
	}

	public List<SelectItem> getClientTypes() {
		if (clientTypes == null) {
			this.clientTypes = new ArrayList<>();
			for (ClientType type : ClientType.values()) {
				this.clientTypes.add(new SelectItem(type, type.getVisibleValue()));
			}
		}
		return this.clientTypes;
	}

}
