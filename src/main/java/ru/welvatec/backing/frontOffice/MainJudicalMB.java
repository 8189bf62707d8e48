/*
 * Runs the legal-entity client search for the front-office main page and shows the results in a
 * table. findClients sends the search parameters to the inherited front-office EJB and stores the
 * answer in the inherited searchResult. The table model wraps that result's judical items and is
 * built lazily on first use. cancelSearch and clearSearchResults set the model to null, which
 * hides the table until the next search builds a new one.
 */
package ru.welvatec.backing.frontOffice;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.render.ClientEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.clients.temporalEntity.JudicalEntitySearchResultItem;

public class MainJudicalMB extends MainMB {
	private JudicalEntitySearchParameters01 searchJudicalParams =
		new JudicalEntitySearchParameters01();
	private PbTableModel<JudicalEntitySearchResultItem> clientsJudicalModel;

	public void setSearchJudicalParams(JudicalEntitySearchParameters01 searchJudicalParams) {
		this.searchJudicalParams = searchJudicalParams;
	}

	public JudicalEntitySearchParameters01 getSearchJudicalParams() {
		return searchJudicalParams;
	}

	public void findClients(ClientEvent actionEvent) {
		// Because && binds tighter than ||, the search runs when the parameters are not clear, or
		// when Shift was held and production mode is off; only that second case searches with
		// empty parameters.
		if (!searchJudicalParams.isClear() || (Boolean)actionEvent.getParameters().get("Shift") && !PbSystemData.getProductionMode())
			try {
				refreshClientsModel();
				// The search itself succeeded, so an empty result gives an info message rather
				// than an error.
				if(searchResult.getJudicalItems().size()<1)
					JSFUtils.addMessage(null, new FacesMessage (FacesMessage.SEVERITY_INFO, "Клиенты не найдены", "Клиенты не найдены"));
			} catch (Exception ex) {
				// The underlying cause is unwrapped so that the page shows its message instead of
				// the wrapper's.
				Throwable cause = PbAbstractRuntimeException.obtainCause(ex);
				JSFUtils.addMessage(null, new FacesMessage (FacesMessage.SEVERITY_ERROR, cause.getMessage(), cause.getMessage()));
			}
	}

	private void refreshClientsModel() {
		// Clear parameters are sent as null rather than as an empty parameter object.
		searchResult = ejbFrontOfficeMain.findClients(searchJudicalParams.isClear() ? null : searchJudicalParams);
		
		// The model is built once, bound to the EL path of the judical items; later searches call
		// refresh on the existing model instead of replacing it.
		if (clientsJudicalModel == null)
			clientsJudicalModel = new PbTableModel<JudicalEntitySearchResultItem>("#{pageFlowScope.MainMB.searchResult.judicalItems}", getSearchResult().getJudicalItems());
		else
			clientsJudicalModel.refresh();
	}

	public PbTableModel<JudicalEntitySearchResultItem> getClientsJudicalModel() {
		if (clientsJudicalModel == null)
			refreshClientsModel();
		return clientsJudicalModel;
	}

	public void cancelSearch(ActionEvent actionEvent) {
		clientsJudicalModel = null;
		searchJudicalParams.clear();
		super.cancelSearch(actionEvent);
	}

	
	@Override
	public Boolean getClientSearchTableRendered() {
		// The table renders only when a model exists and holds at least one row, so after
		// cancelSearch or clearSearchResults it is hidden.
		return clientsJudicalModel != null && clientsJudicalModel.getOriginalData().size() > 0;
	}
	
	@Override
	public PbDocument getSelectedClient() {
		return PbTableModelUtils.getSelectedDoc(clientsJudicalModel);
	}
	
	@Override
	 public  void clearSearchResults(){
		super.clearSearchResults();
		clientsJudicalModel = null;
	 }
}
