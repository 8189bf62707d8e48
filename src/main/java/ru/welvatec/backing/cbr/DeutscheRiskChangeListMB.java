/*
 * Backing bean for a flow-scoped browse page that lists clients for KYC control and lets users
 * advance their KYC check status. The constructor builds a default filter and loads the list.
 * Later refreshes re-query with that same filter object, which the page edits through
 * getFilterParams. The table selection drives the can* flags and the actions: view, edit and
 * status change work on the single distinct client or shared status, while opening in new tabs and
 * the status change loop over every distinct selected client.
 */
package ru.welvatec.backing.cbr;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.inject.Named;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbBrowsePageBeanBase;
import ru.welvatec.PbComponentReference;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.cbr.portal.items.RiskChangeFilter;
import ru.welvatec.cbr.portal.items.RiskChangeItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.flow.PbFlowScoped;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.kyc.KYCRiskClientsReport;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;

/**
 * бекинг списка клиентов для контроля KYC 
 */

@Named
@PbFlowScoped
public class DeutscheRiskChangeListMB extends PbBrowsePageBeanBase {
	/**
	 * Service handles are looked up once, when the bean instance is created, and reused for every
	 * request in the flow.
	 */
	private final GlossaryController ejbGloss = (GlossaryController) PbTransportUtils.getEjb(GlossaryController.class);
	private final PbDocumentController ejbDoc = (PbDocumentController) PbTransportUtils.getEjb(PbDocumentController.class);
	private final PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb) PbTransportUtils
			.getEjb(PbDocumentWorkFlowWeb.class);
	private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbTransportUtils
			.getEjb(PbMainSingleton.class);
	private final CbrKycLogic ejbCbrKycLogic = PbUtils.<CbrKycLogic>lookupEjb(CbrKycLogic.class);
	private final KYCRiskClientsReport ejbKYCRiskClientsReport = (KYCRiskClientsReport) PbTransportUtils
			.getEjb(KYCRiskClientsReport.class);

	/**
	 * Role flags are read once in the constructor, so a role change during the flow is not seen by
	 * this bean.
	 */
	private final boolean isAdmin;
	private final boolean isAnalytic;
	private final PbComponentReference tableRef = new PbComponentReference();

	/**
	 * This one instance is both edited by the page and read by doRefresh, so filter changes take
	 * effect on the next refresh.
	 */
	private final RiskChangeFilter filterParams;

	private List<RiskChangeItem> listData;
	private List<RiskChangeItem> selectedItems;

	private final List<SelectItem> criteriaBank;

	public DeutscheRiskChangeListMB() {
		isAdmin = ejbMainSingleton.isAdmin();
		isAnalytic = ejbMainSingleton.isUserInRoles("KYCAnalytic");
		criteriaBank = Collections.emptyList();

		// The default period runs from a fixed start date up to the server date at bean creation.
		filterParams = new RiskChangeFilter(null, Date.valueOf("2020-01-01"), PbSystemData.getServerDate(), false,
				false, null);
		// The CheckRequired status record must exist, because its id is read without a null check.
		Glossary statusCheckRequired = ejbGloss.find("KYCCheckStatus", "CheckRequired");
		filterParams.setIdsStatusKYC(Collections.singletonList(statusCheckRequired.getId()));
		filterParams.setClientTypes(Collections.singletonList(PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
		filterParams.setRiskIdsCBR(Collections.emptyList());

		// The first load happens before any table is bound, so doRefresh skips the table update
		// here.
		doRefresh();
	}

	public void refreshListListener(ActionEvent actionEvent) {
		doRefresh();
	}

	/**
	 * Replaces the whole list with a fresh query result, then pushes a partial update to the bound
	 * table if there is one.
	 */
	public void doRefresh() {
		listData = ejbCbrKycLogic.obtainRiskChangeItems(filterParams);
		final UIComponent table = getTable();
		if (table != null) {
			JSFUtils.update(table);
		}
	}

	@Deprecated
	private List<SelectItem> buildSelectItems(final String dictCode) {
		return ejbGloss.findAllActive(dictCode).stream().sorted(Comparator.comparing(Glossary::getVisibleValue))
				.map(rec -> new SelectItem(rec.getCode(), rec.getVisibleValue(), rec.getDescription()))
				.collect(Collectors.toList());
	}

	@Override
	public String getPageHeader() {
		return "Контроль клиентов KYC";
	}

	public RiskChangeFilter getFilterParams() {
		return filterParams;
	}

	public List<RiskChangeItem> getListData() {
		return listData;
	}

	public List<RiskChangeItem> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(final List<RiskChangeItem> selectedItems) {
		this.selectedItems = selectedItems;
	}

	private boolean isSelectedSingle() {
		return selectedItems != null && selectedItems.size() == 1;
	}

	/**
	 * Rows are mapped to their client and collected into a set, so several selected rows for the
	 * same client count as one.
	 */
	private Set<PbDocument> getSelectedClients() {
		return selectedItems == null ? Collections.emptySet()
				: selectedItems.stream().map(RiskChangeItem::getClient).collect(Collectors.toSet());
	}

	/**
	 * Returns null when no client or more than one distinct client is selected.
	 */
	public PbDocument getSingleSelectedClient() {
		final Set<PbDocument> clients = getSelectedClients();
		return clients.size() == 1 ? clients.iterator().next() : null;
	}

	/**
	 * Example: two clients both in CheckRequired give one id, which is returned. One CheckRequired
	 * and one CheckProcessing give two ids and null. Clients with no status give a set holding
	 * only null, so null is returned.
	 */
	public Long getSingleSelectedStatusId() {
		final Set<Long> statusIds = getSelectedClients().stream()
				.map(client -> (Long) client.get("KYCCheckStatus"))
				.collect(Collectors.toSet());
		return statusIds.size() == 1 ? statusIds.iterator().next() : null;
	}

	public Boolean getCanView() {
		return isSelectedSingle();
	}

	/**
	 * If the selection is not a single client, null is passed to obtainFields.
	 */
	public void view(ActionEvent event) {
		ejbDoc.obtainFields(getSingleSelectedClient());
		JSFUtils.handleNavigation("view");
	}

	public Boolean getCanEdit() {
		if(isSelectedSingle()) {
			final PbDocument client = getSingleSelectedClient();
			if(client != null) {
				// The client's current state is passed as both source and target, so this checks
				// access to the step the client is already in.
				return ejbWorkFlow.hasStepAccess(client.getState(), client.getState());
			}
		}
		return false;
	}

	public void edit(ActionEvent event) {
		ejbDoc.obtainFields(getSingleSelectedClient());
		JSFUtils.handleNavigation("edit");
	}

	/**
	 * Requires admin or KYCAnalytic role and a next status for the selected clients' shared
	 * status.
	 */
	public Boolean getCanChangeKycStatus() {
		if (!isAdmin && !isAnalytic) {
			return false;
		}

		return calcNextStatus() != null;
	}

	/**
	 * calcNextStatus must not be null here, so this is only usable when getCanChangeKycStatus is
	 * true.
	 */
	public String getChangeKycStatusConfirmationMessage() {
		final Glossary nextStatus = calcNextStatus();
		return "Установить статус анализа KYC \"" + nextStatus.getVisibleValue() + "\"?";
	}

	/**
	 * Every selected client gets the same next status, timestamp and user id, derived from their
	 * one shared current status.
	 */
	public void changeKycStatus(ActionEvent event) {
		final Glossary status = calcNextStatus();
		final Timestamp statusChangeTime = PbSystemData.getServerTime();
		final Long currentUserId = PbApplicationContext.getCurrent().obtainCurrentUserId();

		for (final PbDocument client : getSelectedClients()) {
			client.put("KYCCheckStatus", status.getId());
			client.put("KYCStatusDateTime", statusChangeTime);
			client.put("KYCStatusUser", currentUserId);
			// The current state code is passed as the target, so the client stays in its workflow
			// state.
			ejbWorkFlow.moveState(client, client.getState().getCode(), null);
		}

		// Reloads so that clients whose new status no longer matches the filter leave the list.
		doRefresh();
	}

	/**
	 * Returns null when the selected clients have no single shared status or that status has no
	 * successor.
	 */
	private Glossary calcNextStatus() {
		final Long currentStatusId = getSingleSelectedStatusId();
		if (currentStatusId != null) {
			final Glossary currentStatus = ejbGloss.find(currentStatusId);
			final String nextStatusCode = obtainNextKycStatusCode(currentStatus.getCode());
			if (nextStatusCode != null) {
				return ejbGloss.find("KYCCheckStatus", nextStatusCode);
			}
		}

		return null;
	}

	private String obtainNextKycStatusCode(final String currentStatusCode) {
		// Status chain: CheckRequired goes to CheckProcessing, which goes to CheckFinished;
		// CheckFinished and any other code have no successor.
		switch (currentStatusCode) {
			case "CheckRequired": return "CheckProcessing";
			case "CheckProcessing": return "CheckFinished";
			default: return null;
		}
	}

	public List<SelectItem> getCriteriaBank() {
		return criteriaBank;
	}

	/**
	 * True only when at least one client is selected and the user has step access for each of
	 * them.
	 */
	public Boolean getCanOpenInNewTab() {
		final Set<PbDocument> selectedClients = getSelectedClients();
		if (selectedClients.size() > 0) {
			// check of permissions for all clients
			return selectedClients.stream().allMatch(client ->
				ejbWorkFlow.hasStepAccess(client.getState(), client.getState())
			);
		}
		return false;
	}

	/**
	 * Opens one editable client edit tab per distinct selected client, loading the client's fields
	 * first.
	 */
	public void openInNewTab(ActionEvent event) {
		for (PbDocument client : getSelectedClients()) {
			ejbDoc.obtainFields(client);
			Map<String, Object> properties = new HashMap<>();
			properties.put("client", client);
			properties.put("PbReadOnly", false);
			// getIsPrivilegedUser returns false, so history buttons are not shown.
			properties.put("showHistoryButtons", getIsPrivilegedUser());
			properties.put("CreateNew", false);
			properties.put("canGoBack", false);

			properties.put("changeTabName", true);
			final UIManager.Page targetPage = UIManager.Page.AMLCLIENTEDIT; 
			JSFUtils.openInNewTab(new PbNavigationTarget(targetPage.toString(), properties));
		}
	}

	public String getDefaultClientTab() {
		return "AML";
	}

	public Boolean getIsPrivilegedUser() {
		return false;
	}

	/* Признак: Выбранный в таблице клиент - ИП
	 */
	public Boolean getClientIsIP() {
		final PbDocument client = getSingleSelectedClient();
		// True only when exactly one distinct client is selected and its document type matches the
		// client code.
		return client != null && client.typeEquals(PreloanConfig.DOC_CODE_CLIENT);
	}

	public UIComponent getTable() {
		return tableRef.get();
	}

	public void setTable(final UIComponent table) {
		tableRef.set(table);
	}

	public Boolean getIsAdmin() {
		return isAdmin;
	}

	/**
	 * The priority's Color field holds the id of another glossary record, whose StyleCSS value is
	 * returned. An empty string is returned when the priority or its color is missing.
	 */
	public String obtainDeutschePriorityStyle(Glossary priority) {
		if (priority != null) {
			Long colorRecId = ((Long)priority.obtainAddFieldValue("Color"));
			if (colorRecId != null) {
				return (String) ejbGloss.find(colorRecId).obtainAddFieldValue("StyleCSS");
			}
		}
		return "";
	}

	/**
	 * Exports the whole loaded list, not just the selection, with null for the first two report
	 * arguments.
	 */
	public void exportExcel(ActionEvent event) {
		final KYCRiskClientsReport.RiskReportData riskReportData = ejbKYCRiskClientsReport
						.obtainReportData(null, null, getListData());
		ReportHelperWeb.addReportJXLS("RisksList", "RisksList.xlsx", riskReportData);
	}

	/**
	 * Requires admin rights and exactly one distinct selected client.
	 */
	public Boolean getCanViewTree() {
		return isAdmin && getSingleSelectedClient() != null;
	}

}
