/*
 * Backing bean for a bankrupt-clients list page. The constructor looks up two EJBs, builds a fixed
 * search filter and wraps the result of listBankrupts in a table model bound to the pageFlowScope
 * expression for collectionData. reSelect and doRefresh reload that model and mark the toolbar for
 * a partial repaint once the page has bound it through setToolbar. prepareViewOld loads the full
 * document of the selected row and picks a navigation outcome from its type code. The other
 * getters give the page role flags, a birth date limit and client type options.
 */
package ru.welvatec.backing.collection.schema06;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class BankruptList06MB extends PbAbstractWebBeanWithTransport {

	private CollectionGeneralLogic ejbLogic;
	private CollectionBrowse01 ejbBrowse;
	private DebtSearchParameters01 filterParams;
	private PbDocumentType clientType;
	private RichToolbar toolbar;
	private PbTableModel<ClientItem> collectionModel;
	private PbDocument editItem;
	private List<SelectItem> clientTypes;

	public BankruptList06MB() {
		super();
		// ejbBrowse must be set before the table model is built, because the model's constructor
		// call runs getCollectionData, which uses this EJB.
		this.ejbBrowse = (CollectionBrowse01)PbUtils.lookupEjb(CollectionBrowse01.class);
		this.ejbLogic = (CollectionGeneralLogic) PbUtils
	    		.lookupEjb(CollectionGeneralLogic.class);
		clientType = ejbDocType.find(ClientsGeneralLogic.DocTypes.CLIENT.getCode());
		//фильтр
		filterParams = new DebtSearchParameters01(null,
				null, null, 
				null, null, null, 
				null, null, true, ejbGloss, 
				null, null, null,
				null, null, null,
				null, null, null,
				null, ejbDocType, null);

		// The model gets the EL expression of collectionData, the first result list and "id" as
		// the row key field; filterParams must already exist here, since getCollectionData reads
		// it.
		collectionModel = new PbTableModel("#{pageFlowScope.BankruptList06MB.collectionData}",
				getCollectionData(), "id");
	}
	
	/**
	 * Compares the document type code with the judicial-entity code, so doc and its type must not
	 * be null.
	 */
	public Boolean getIsJudicalEntity(PbDocument doc) {
    	return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType()
    			.getCode());
	}

	public PbTableModel<ClientItem> getCollectionModel() {
		return this.collectionModel;
	}

	/**
	 * Each call queries the EJB again with the current filter; nothing is cached in the bean.
	 */
	public List<ClientItem> getCollectionData() {
		return ejbBrowse.listBankrupts(getFilterParams());
	}
	
    /**
     * Action-listener form of doRefresh; the null check skips the partial repaint when the page
     * has not bound a toolbar.
     */
    public void reSelect(ActionEvent actionEvent) {
    	collectionModel.refresh();
		if (toolbar != null)
			AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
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
		// The validator returns a pair of summary and detail, with a non-null first element
		// meaning the name failed; the field label comes from the component's "label" attribute.
		String[] err = ejbValidators.validateName((String)object, (String) uIComponent.getAttributes().get("label"));
		if (err[0] != null) {
			throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
		}
	}
	
	public Date getMaxDateBirth() {
		// 216 months is 18 years, so this is the server date shifted back by 18 years.
		return PbUtils.addMonth(PbSystemData.getServerDate(), -216);
	}
	
	public void doRefresh() {
		collectionModel.refresh();
		if (toolbar != null)
			AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
	}

	public Boolean getIsCollectionRUKOrAdmin() {
		// All three roles go in one comma-separated string.
		return ejbMainSingleton.isUserInRoles("CollectionRUK,PbAdmin,PbFilialAdmin");
	}
	
	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}
	
	public void setEditItem(PbDocument editItem) {
		this.editItem = editItem;
	}

	public PbDocument getEditItem() {
		return editItem;
	}

	public Boolean getIsSelected() { 
		// True when at least one row key is selected.
		return collectionModel.getSelectedRowKeyList().size() > 0;
	}

	/**
	 * An empty outcome is returned when prepare yields no document, and editItem then keeps its
	 * previous value.
	 */
	public String prepareViewOld() {
		PbDocument wrk = prepare();
    	if (wrk == null)
    		return "";
    	this.editItem = wrk;
		// Judicial entities go to "viewJudical" and all other types go to "view".
		if (getIsJudicalEntity(editItem))
			return "viewJudical";
		else
			return "view";
	}

	/**
	 * Returns null in two cases: no selected row, which adds an info message asking the user to
	 * choose a document, or a failed find, which is only logged.
	 */
	private PbDocument prepare() {
		PbDocument ret = null;
		ClientItem itm = (ClientItem)collectionModel.getSelectedRowData();
		if (itm != null) {
			Long id = itm.getId();
			try {
				ret = ejbDoc.find(id);
			} catch (Exception ex) {
				JSFUtils.logError(ex);
			}
		} else {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать документ", "Требуется выбрать документ");
			JSFUtils.addMessage(null, msg);
		}
    	return ret;
	}

	/**
	 * Built lazily once per bean instance, with one item per ClientType constant in declaration
	 * order, using the constant as value and its visible value as label.
	 */
	public List<SelectItem> getClientTypes() {
		if (clientTypes == null) {
			clientTypes = new ArrayList<SelectItem>();
			for (ClientType type : ClientType.values())
				clientTypes.add(new SelectItem(type, type.getVisibleValue()));
		}
		return clientTypes;
	}
	
}
