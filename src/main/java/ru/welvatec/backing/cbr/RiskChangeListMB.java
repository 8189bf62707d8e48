/*
 * Backs a flow-scoped JSF browse page that lists clients whose KYC risk changed, filtered by a
 * RiskChangeFilter built in the constructor. The constructor looks up the service beans, gives
 * both filter dates the server date, and preselects the two client types, the ACTIVE status and
 * the CBRRiskLevel entries with codes "2" and "1". getListData loads the list lazily from
 * CbrKycLogic with the current filter, doRefresh reloads it, and exportExcel reuses that same list
 * for the spreadsheet. The selected item drives the edit, view and permission getters, and
 * startReport builds a separate by-date report from repDate.
 */
package ru.welvatec.backing.cbr;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.inject.Named;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbBrowsePageBeanBase;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.cbr.portal.items.RiskChangeFilter;
import ru.welvatec.cbr.portal.items.RiskChangeItem;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.flow.PbFlowScoped;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.kyc.KYCRiskCBByDate;
import ru.welvatec.reports.kyc.KYCRiskClientsReport;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbTransportUtils;

@Named
@PbFlowScoped
public class RiskChangeListMB extends PbBrowsePageBeanBase {

    /**
     * Service references are resolved once in the constructor through lookup calls, and every
     * method reaches the services only through these final fields.
     */
    protected final CbrKycLogic ejbCbrKycLogic;
	protected final GlossaryController ejbGloss;
	protected final PbMainSingleton ejbMainSingleton;
	protected final ClientsGeneralLogic ejbClientLogic;
    protected final PbDocumentController ejbDoc;
    protected final PbDocumentWorkFlowWeb ejbWorkFlow;
    protected final KYCRiskClientsReport ejbKYCRiskClientsReport;
    protected final KYCRiskCBByDate ejbKYCRiskCBByDate;

	protected RiskChangeFilter filterParams;
	protected List<SelectItem> clientTypes;
	protected List<SelectItem> activityStatusItems;

	protected RiskChangeItem selectedItem;

	/**
	 * Holds the result of the last query. Null means it has not been loaded yet, so getListData
	 * runs the query on its first call.
	 */
	protected List<RiskChangeItem> listData;
    /**
     * Report date for startReport. It stays null until it is first read or set, and a read then
     * defaults it to the server date.
     */
    private Date repDate;

    public RiskChangeListMB() {
        ejbCbrKycLogic=(CbrKycLogic) PbUtils.lookupEjb(CbrKycLogic.class);
        ejbGloss=(GlossaryController) PbTransportUtils.getEjb(GlossaryController.class);
        ejbMainSingleton=(PbMainSingleton) PbTransportUtils.getEjb(PbMainSingleton.class);
        ejbClientLogic=(ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
        ejbDoc=(PbDocumentController) PbTransportUtils.getEjb(PbDocumentController.class);
        ejbWorkFlow=(PbDocumentWorkFlowWeb) PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class);
        ejbKYCRiskClientsReport=(KYCRiskClientsReport) PbTransportUtils.getEjb(KYCRiskClientsReport.class);
        ejbKYCRiskCBByDate=(KYCRiskCBByDate) PbTransportUtils.getEjb(KYCRiskCBByDate.class);
        // Both date arguments get the server date, so the initial range covers a single day. The
        // last argument is a list holding only ACTIVE.
        filterParams=new RiskChangeFilter(null,
                PbSystemData.getServerDate(),
                PbSystemData.getServerDate(), false, false, obtainDefaulFilterActivityStatus());
        clientTypes=new ArrayList<>();
        clientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_CLIENT,"ИП"));
        clientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_JUDICAL_ENTITY,"Юридические лица"));
        // These codes match the two select items above, so both client type options start out
        // checked.
        filterParams.getClientTypes().add(PreloanConfig.DOC_CODE_CLIENT);
        filterParams.getClientTypes().add(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
        // The constructor expects both CBRRiskLevel entries to exist, because getId is called on
        // each lookup result directly.
        Glossary highRisk=ejbGloss.find("CBRRiskLevel","2");
        Glossary middleRisk=ejbGloss.find("CBRRiskLevel","1");
        filterParams.getRiskIdsCBR().add(highRisk.getId());
        filterParams.getRiskIdsCBR().add(middleRisk.getId());
    }

    @Override
    public String getPageHeader() {
        return "Контроль клиентов KYC";
    }

    public RiskChangeItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(RiskChangeItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<RiskChangeItem> getListData() {
        // Once the list is loaded, later filter changes have no effect on it until doRefresh
        // replaces it.
        if (listData==null) {
            listData=ejbCbrKycLogic.obtainRiskChangeItems(filterParams);
        }
        return listData;
    }

    public void exportExcel() {
        // When riskChangeInPeriod is off, null is passed in place of the start date, so only getTo
        // bounds the report. The rows come from the cached list, so the export matches the rows on
        // screen.
        KYCRiskClientsReport.RiskReportData riskReportData
                =ejbKYCRiskClientsReport.obtainReportData(filterParams.getRiskChangeInPeriod() ? filterParams.getFrom() : null,
                filterParams.getTo(), getListData());
        ReportHelperWeb.addReportJXLS("RisksList", "RisksList.xlsx", riskReportData);
    }

    public RiskChangeFilter getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(RiskChangeFilter filterParams) {
        this.filterParams = filterParams;
    }
	
	public void refreshListListener(ActionEvent actionEvent) {
        doRefresh();
    }

	public void doRefresh() {
        // Unlike getListData, this replaces the cached list every time it is called.
        listData=ejbCbrKycLogic.obtainRiskChangeItems(filterParams);
    }

	
	public Date getTomorrow() {
		// Returns the last millisecond of the server's current day as a java.sql.Date, which works
		// as an inclusive upper bound for date input.
		return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
	}

	
	public Boolean getIsPrivilegedUser() {
		return ejbMainSingleton.canViewHistoryButtons();
	}
	
	public Boolean getClientIsIP() {
		// Returns false when nothing is selected, so the client logic is never called without a
		// client.
		return getSelectedItem()==null ? false : ejbClientLogic.obtainClientIsIP(getSelectedItem().getClient());
	}
	
	public String prepareEditOld() {
        // An empty outcome keeps navigation on the current page. When an item is selected, the
        // client's fields are loaded before the "editOld" outcome is returned.
        if (getSelectedItem() == null)
            return "";

        ejbDoc.obtainFields(getSelectedItem().getClient());
        return "editOld";
    }

    public String prepareViewOld() {

        if (getSelectedItem() == null)
            return "";

        // Loads the fields in the same way as prepareEditOld, but leads to the "view" outcome.
        ejbDoc.obtainFields(getSelectedItem().getClient());
        return "view";
    }
	
	public Boolean getIsSelected() {
		return getSelectedItem()!=null;
	}
	
	public Boolean getCanEdit() {

		if (getSelectedItem()==null) {
			return false;
		}

		// The client's current state is passed as both the source and the target step, so this
		// checks access to the step the client is already in.
		return ejbWorkFlow.hasStepAccess(getSelectedItem().getClient().getState(), getSelectedItem().getClient().getState());
	}
	
	public String obtainDeutschePriorityStyle(Glossary priority) {
		
		if (priority==null) {
			return "";
		} 
		
		// The Color field holds the Long id of another glossary entry. That entry's StyleCSS value
		// is returned as the style.
		if (priority.obtainAddFieldValue("Color")!=null) {
			Glossary color=ejbGloss.find((Long) priority.obtainAddFieldValue("Color"));
			return (String) color.obtainAddFieldValue("StyleCSS");
		} else {
			return "";
		}
	}
	
	protected void fillSelectItemsByGlossary(List<SelectItem> selectItems, String dictCode, SelectItem...selectItemsAdditional) {
		// Adds one item per entry of dictCode that is active on the server date, with the entry id
		// as the value. Any extra items are appended after the glossary ones.
		for (Glossary item : ejbGloss.findAllActive(dictCode, PbSystemData.getServerDate())) {
			selectItems.add(new SelectItem(item.getId(), item.getVisibleValue()));
		}
		if (selectItemsAdditional.length>0) {
			selectItems.addAll(Arrays.asList(selectItemsAdditional));
		}
	}

	public List<SelectItem> getClientTypes() {
		return clientTypes;
	}

	public void setClientTypes(List<SelectItem> clientTypes) {
		this.clientTypes = clientTypes;
	}

	public Boolean getIsAdmin() {
        return ejbMainSingleton.isAdmin();
    }
	
	public String getDefaultClientTab() {
		return "ZSK";
	}

	public Boolean getCanViewTree() {
		// Needs both admin rights and a selected row.
		return getIsAdmin() && getIsSelected();
	}

    private List<ClientActivityStatus> obtainDefaulFilterActivityStatus() {
        List<ClientActivityStatus> list=new ArrayList<>();
        list.add(ClientActivityStatus.ACTIVE);
        return list;
    }

    public List<SelectItem> getActivityStatusItems() {

        // Built once, from all ClientActivityStatus values in enum order, and reused on later
        // calls.
        if (activityStatusItems==null) {
            activityStatusItems=new ArrayList<>();
            for (ClientActivityStatus status : ClientActivityStatus.values()) {
                activityStatusItems.add(new SelectItem(status, status.getVisibleValue()));
            }
        }

        return activityStatusItems;
    }
	
  public Boolean getKycHrAvailable() {
        return ejbMainSingleton.checkModule(PbModule.KYC_CBRHR);
    }
    
    public Date getRepDate() {
        if (repDate==null) {
            repDate=PbSystemData.getServerDate();
        }
        return repDate;
    }
    
    public void setRepDate(Date repDate) {
        this.repDate=repDate;
    }
    
    public void startReport() {
        // Goes through getRepDate, so a date that was never set falls back to the server date.
        KYCRiskCBByDate.ReportData riskReportData = ejbKYCRiskCBByDate.obtainReportData(getRepDate());
        ReportHelperWeb.addReportJXLS("CBRisksByDateList", "CBRisksByDateList.xlsx", riskReportData);
    }

    public Boolean getCanShowReports() {
        return ejbMainSingleton.checkModule(PbModule.KYC_CBR);
    }

    public String obtainCbRiskStyle(Glossary level) {
        if (level==null) {
            return "";
        }
        // Same Color lookup as obtainDeutschePriorityStyle. Without a Color field, the level code
        // picks a fallback: "2" gives "red", "1" gives "yellow", and any other code gives an empty
        // style. For example, a level with code "2" and no Color returns "red".
        if (level.obtainAddFieldValue("Color")!=null) {
            Glossary color=ejbGloss.find((Long) level.obtainAddFieldValue("Color"));
            return (String) color.obtainAddFieldValue("StyleCSS");
        } else {
            if (level.getCode().equals("2")) {
                return "red";
            } else if (level.getCode().equals("1")) {
                return "yellow";
            } else {
                return "";
            }
        }
    }
}
