package ru.welvatec.backing.collection.schema01;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.frontOffice.loans.LoanActionsMB;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.reports.schema03.CollectionReport;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.tabs.collection.DebtTabsModel;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

public class DebtEditMB extends
		PbAbstractWebBeanWithTransport {

	protected ColMBSupport01 ejbSupport = (ColMBSupport01) PbTransportUtils.getEjb(ColMBSupport01.class);
	protected CollectionReport ejbCollectionReport = (CollectionReport) PbTransportUtils.getEjb(CollectionReport.class);

	protected String btnName;
	protected PbDocument debt;

	protected PbDocument mainDebitor;

	protected PbDocument mainDebitorJobConnector;


	private PbDocFilterParameters bailiffFilter;

	protected String reportURL;
	protected List<CoDebitor> coDebitors;
	protected List<CoDebitor> allDebitors;

	private RichPanelGroupLayout cntrPanelForTableSaldo;
	private List<PbDocument> allClients;

	protected RichPanelGroupLayout cntrPanelForTablePayment;

	protected Long addedClientId;

	private Long addedClientStatusId;

	private RichPopup cntrPopConfSmth;
	protected RichPopup repPopup;
	protected RichToolbar cntrHeaderBar;
	private RichPanelGroupLayout cntrPanelVneshnExecution;
	private RichPanelGroupLayout cntrPanelEditExecution;
	private RichPanelGroupLayout cntrPanelForTableExecution;
	private Map<Long,List<PbDocument>> mapClientsRoles; 

	private List<Long> mainDebitorGroups;
	protected DebtTabsModel tabsModel;


	private LoanActionsMB loanActions; 

	protected SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Links the client chosen in addedClientId to the debt with the chosen status. The connector
	 * is moved to the debt's current state code so that both share a state. The cached client and
	 * debtor lists are set to null so that they are built again with the new client.
	 */
	public void addSecondaryDebitor() {
		Map<String, Object> fldValues = new HashMap<String,Object>();
		fldValues.put("IdClient",addedClientId);
		fldValues.put("Status",addedClientStatusId);
		PbDocument connector = ejbDoc.initiate("CreditClientConnector",debt.getId(),fldValues);
		ejbWorkFlow.moveState(connector, debt.getState().getCode(), null);
		coDebitors = null;
		allClients = null;
		allDebitors = null;
		mapClientsRoles=null;
		refreshDocsScanList();
		tabsModel.refresh();
		AdfFacesContext.getCurrentInstance().addPartialTarget(cntrHeaderBar);
		// Must run before setAddedClientId(null) because the message looks up the client by that
		// id.
		JSFUtils.addMessage(FacesMessage.SEVERITY_INFO,"Добавлен клиент","Добавлен "+ejbUtility.obtainFIO(ejbDoc.find(addedClientId)));
		setAddedClientId(null);
		refreshCanDelClient();
	}

	/**
	 * Copies the contract fields from pageFlowScope onto the debt before ejbSupport.addMainDebitor
	 * is called.
	 */
	public void addMainDebitor() {
		ejbDoc.putFieldValue(debt, "NOMDOG", JSFUtils.getELValue("#{pageFlowScope.nomdog}", String.class));
		ejbDoc.putFieldValue(debt, "DateDog", JSFUtils.getELValue("#{pageFlowScope.dateDog}", Date.class));
		ejbDoc.putFieldValue(debt, "InterestRate", JSFUtils.getELValue("#{pageFlowScope.interestRate}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "SumDog", JSFUtils.getELValue("#{pageFlowScope.sumDog}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "FineRate", JSFUtils.getELValue("#{pageFlowScope.fineRate}", BigDecimal.class));
		ejbDoc.putFieldValue(debt, "IdProduct", JSFUtils.getELValue("#{pageFlowScope.productId}", Long.class));
		Long termL = (Long) JSFUtils.getELValue("#{pageFlowScope.termLoan}", Long.class);
		// A missing term stays null. intValue keeps only the low 32 bits of larger values.
		Integer term = termL==null?null:termL.intValue();
		ejbSupport.addMainDebitor(debt,addedClientId,term);
		setMainDebitor(ejbDoc.find(addedClientId));
		setAddedClientId(null);
	}

	public void setAddedClientStatusId(Long addedClientStatusId) {
		this.addedClientStatusId = addedClientStatusId;
	}

	public Long getAddedClientStatusId() {
		return addedClientStatusId;
	}

	/**
	 * The job connector and groups belong to the previous main debtor, so they are cleared along
	 * with it.
	 */
	protected void setMainDebitor(PbDocument mainDebitor) {
		this.mainDebitor = mainDebitor;
		mainDebitorJobConnector = null;
		mainDebitorGroups = null;
	}

	/**
	 * Uses the server date and no extra parameters.
	 */
	public String doReport(CoDebitor debitor, String reportCode) throws JRException, IOException {
		return doReport(debitor, reportCode, PbSystemData.getServerDate(), null);
	}

	public String doReport(CoDebitor debitor, String reportCode, Date date, Map<String, Object> params) throws JRException, IOException {
		Glossary pattern = ejbGloss.find("ReportBlank", reportCode);
		// без выбранного содолжника отчёт строится по основному должнику
		JasperPrint report = ejbCollectionReport.obtainUniversalBlanc(debt, debitor!=null?debitor.getDoc():mainDebitor, date, pattern, params);
		Map<String, Object> repParams = new HashMap<String,Object>();
		repParams.put("debtID", debt.getId());
		repParams.put("debitorID", debitor!=null?debitor.getDoc().getId():mainDebitor.getId());
		repParams.put("date", date);
		// The URL is kept in reportURL for the popup shown next.
		reportURL = ReportViewerPDF.obtainReportUrl(report, reportCode, repParams);
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		// Returning null keeps JSF on the current view.
		return null;
	}

	/**
	 * Resolves the selected document, its id and the target workflow state for every btnName
	 * before the dialog outcome is checked. An unrecognised btnName therefore throws even when the
	 * user cancels. A non-ok outcome changes nothing.
	 */
	public void onConfirm(DialogEvent dialogEvent) {
		FacesMessage msg = null;
		PbDocument doc = null;
		Long id = null;
		String targetState;
		if (btnName.equals("delSaldo")) {
			doc = ejbDoc.find(getSelectedSaldoId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("delPayment")) {
			doc = ejbDoc.find(getSelectedPaymentId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("delExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			id = doc.getId();
			targetState = "DELETED";
		} 
			else if (btnName.equals("reNewExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			id = doc.getId();
			targetState = null;
		} else if (btnName.equals("confirmRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = obtainApprovedRestructuringState(doc);
		} else if (btnName.equals("rejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "REJECTED";
		} else if (btnName.equals("clientRejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "REJCLIENT";
		} else if (btnName.equals("delRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = "DELETED";
		} else if (btnName.equals("doneRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			id = doc.getId();
			targetState = obtainRestructDoneStateCode();
		} else if (btnName.equals("confirmRestructCheck")) {
			doc = ejbDoc.find(getSelectedRestructCheckId());
			id = doc.getId();
			targetState = "ESTIMATED";
		} else {
			// Every branch above assigns id, so the catch block below always has an id to log.
			throw new WrongParametersException("Значение парамтра btnName может быть только delContact, delPayment, delExecution или delSaldo. А оно передано "+btnName);
		}
		if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
			try {
				if (btnName.equals("delContact")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление контакта","Удалена информация о контакте  '"+ejbDocType.find(doc.getTypD()).getVisibleValue()+"'.");
				} else if (btnName.equals("delSaldo")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление остатка","Удалена информации об остатке за "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delPayment")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление информации о погашении","Удалена информации о погашении за "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delExecution")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление информации об исполнительном производстве","Удалена информации об исполнительном производстве в отношении "+ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient")));
				} else if (btnName.equals("confirmRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Одобрение "+obtainRestructDocName(doc,sdf,false,true),"Одобрена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("rejectRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Отклонение "+obtainRestructDocName(doc,sdf,false,true),"Отклонена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("clientRejectRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Отказ клиента по заявке на реструктуризацию","Отказ клиента по заявке на реструктуризацию от "+sdf.format(doc.getDat()));
				} else if (btnName.equals("delRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Удаление "+obtainRestructDocName(doc,sdf,false,true),"Удалена "+obtainRestructDocName(doc,sdf,false,false));
				} else if (btnName.equals("doneRestruct")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Установка реструктуризации","Установка реструктуризации от "+sdf.format(doc.getDat()));
				} else if (btnName.equals("confirmRestructCheck")) {
					msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Утверждение заключение","Утверждено заключение по согласованию от "+sdf.format(doc.getDat()));
				}
				if (doc!=null) {
				// Renewal does not move the existing document through the workflow and shows no
				// message (msg stays null). Instead it opens the renewed execution in edit mode,
				// read-only when the user has no access to its state.
				if ("reNewExecution".equals(btnName))
				{
					PbDocument newExecution = ejbSupport.reNewBailiffExecution(id);
					// Cleared so the bailiff filter is built again for the renewed execution.
					bailiffFilter = null;

					setReadOnlyModeExecution(!ejbDocType.hasStateAccess(newExecution.getStateId(), true));
					setEditItemExecution(newExecution);
					refreshExecutionList();
					PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
				} else {
					// moveState returns the document in its new state, and that result replaces
					// doc.
					doc = ejbWorkFlow.moveState(doc,targetState,null);
					JSFUtils.addMessage(msg);
					if (btnName.equals("delSaldo")) {
						refreshSaldoList();
						AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTableSaldo);
					} else if (btnName.equals("delPayment")) {
						refreshPaymentList();
						refreshSaldos();
						reloadLastPayment();
						AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelForTablePayment);
					} else if (btnName.equals("confirmRestruct")||
							btnName.equals("rejectRestruct")||
							btnName.equals("delRestruct")||
							btnName.equals("doneRestruct")
							|| btnName.equals("confirmRestructCheck")
							|| btnName.equals("clientRejectRestruct")) {
						this.refreshRestruct();
						// Only approval and completion of a restructuring rebuild the payment
						// graph.
						if (btnName.equals("doneRestruct")||
								btnName.equals("confirmRestruct")) {
							refreshPaymentGraph();
						}
					}
				}
				// Runs on both paths but only acts for saldo and payment deletions.
				if (btnName.equals("delSaldo")) {
					reloadSaldo();
					refreshPaymentGraph();
				} else if (btnName.equals("delPayment")) {
					reloadLastPayment();
					refreshPaymentGraph();
				} 
				loanActions.refreshReports();
				AdfFacesContext.getCurrentInstance().addPartialTarget(getLoanActionsBinding());
			} } catch (Exception ex) {
				JSFUtils.logError("Ошибка при обработке","Ошибка при обработке документа  id = "+id.toString(),ex);
				cntrPopConfSmth.cancel();
			}
		}
	}

	/**
	 * isAccusative takes precedence over isGenitive. For example, TrancheIssuance with isGenitive
	 * gives "выдачи транша от " followed by the date in dd.MM.yyyy. Every other document type is
	 * named as a restructuring request.
	 */
	private String obtainRestructDocName(PbDocument doc,SimpleDateFormat sdf,Boolean isAccusative,Boolean isGenitive) {
		String docTypeCode = doc.getType().getCode();
		String strDate = " от "+sdf.format(doc.getDat());
		if ("TrancheIssuance".equals(docTypeCode)) {
			// это выдача транша
			return (isAccusative?"выдачу":isGenitive?"выдачи":"выдача")+" транша"+strDate;			
		} else {
			// это заявка на реструктуризацию
			return (isAccusative?"заявку":isGenitive?"заявки":"заявка")+" на реструктуризацию"+strDate;
		}
	}

}
