package ru.welvatec.backing.collection.schema01;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.TemporalEntity.CoDebitor;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;

public class DebtEditMB extends PbAbstractWebBeanWithTransport {

	protected CollectionGeneralLogic ejbLogic = PbTransportUtils.getEjb(CollectionGeneralLogic.class);

	protected String btnName;

	protected PbDocument debt;
	protected PbDocument mainDebitor;

	protected Boolean readOnlyModeCourt;

	protected Boolean readOnlyModeAddCourt;

	private Boolean wasLegal;

	private Boolean wasExecutive;

	private PbDocFilterParameters bailiffFilter;

	// дополнительные документы

	protected String reportURL;

	protected String reportName;

	// залогодатели, поручители
	protected List<CoDebitor> coDebitors;

	protected boolean pbReadOnly;

	private Date dateOfWork;

	// блок. реквизиты
	private RichPanelGroupLayout cntrPanelEditSaldo;

	private RichPanelGroupLayout cntrPanelVneshnSaldo;

	// Блок. таблица с кнопками создания
	private RichPanelGroupLayout cntrPanelForTableSaldo;

	protected RichPanelGroupLayout cntrPanelVneshnPayment;
	protected RichPanelGroupLayout cntrPanelEditPayment;

	// Блок. таблица с кнопками создания
	protected RichPanelGroupLayout cntrPanelForTablePayment;

	private RichPopup cntrPopConfSmth;
	private RichToolbar toolbar;

	// исполнительное производство
	private RichPanelGroupLayout cntrPanelVneshnExecution;
	private RichPanelGroupLayout cntrPanelEditExecution;
	private RichPanelGroupLayout cntrPanelForTableExecution;

	public String getMsgConfBox() {

		PbDocument doc = null;
		// With three y letters the year still prints in full; only two letters shorten it.
		SimpleDateFormat formatDat = new SimpleDateFormat("dd.MM.yyy");

		// btnName must be set before the popup renders. An unknown value falls through to the
		// error text.
		if (btnName.equals("delSaldo")) {
			doc = ejbDoc.find(getSelectedSaldoId());
			return "Подтвердите удаление информации о остатке за  '" + formatDat.format(doc.getDat());
		}

		if (btnName.equals("delPayment")) {
			doc = ejbDoc.find(getSelectedPaymentId());
			return "Подтвердите удаление информации о погашении за  '" + formatDat.format(doc.getDat());
		}
		if (btnName.equals("delExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			return "Подтвердите удаление информации об исполнительном производстве в отношении " + ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient"));
		}

		if (btnName.equals("reNewExecution")) {
			doc = ejbDoc.find(getSelectedExecutionId());
			return "Подтвердите возобновление исполнительного производства в отношении " + ejbUtility.obtainFIO((Long)doc.obtainFieldValue("IdClient"));
		}



		if (btnName.equals("confirmRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите одобрение " + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("rejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите отверждение " + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("clientRejectRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите отказ клиента по заявке на реструктуризацию от  " + formatDat.format(doc.getDat()) + ".";
		}


		if (btnName.equals("delRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите удаление" + obtainRestructDocName(doc,formatDat, false, true) + ".";
		}

		if (btnName.equals("doneRestruct")) {
			doc = ejbDoc.find(getSelectedRestructId());
			return "Подтвердите установку реструктуризации от  " + formatDat.format(doc.getDat()) + ".";
		}

		if (btnName.equals("confirmRestructCheck")) {
			doc = ejbDoc.find(getSelectedRestructCheckId());
			return "Утвердить заключение по согласованию реструктуризации от  " + formatDat.format(doc.getDat())  + ".";
		}

		return "Ошибка! Нажмите отмена!";
	}

	public void setCntrPopConfSmth(RichPopup cntrPopConfSmth) {
		this.cntrPopConfSmth = cntrPopConfSmth;
	}

	public RichPopup getCntrPopConfSmth() {
		return cntrPopConfSmth;
	}

	public void setToolbar(RichToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public RichToolbar getToolbar() {
		return toolbar;
	}



	/*===============================================================
	 *                     остатки и кнопки текущий остаток
	 *===============================================================*/

	// новый остаток
	public void addSaldo(ActionEvent actionEvent) {
		setReadOnlyModeSaldo(false);

		Map<String, Object> fldValues = new HashMap<>();
		// Every amount starts at zero rather than null, so the form opens with numbers.
		fldValues.put("Duty", BigDecimal.ZERO);
		fldValues.put("Loan", BigDecimal.ZERO);
		fldValues.put("Interest", BigDecimal.ZERO);
		fldValues.put("Fines", BigDecimal.ZERO);
		fldValues.put("Comission", BigDecimal.ZERO);
		fldValues.put("Total", BigDecimal.ZERO);

		// The new saldo is created under the current debt.
		setEditItemSaldo(ejbDoc.initiate("CollectionSaldo", debt.getId(), fldValues));
		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnSaldo, cntrPanelEditSaldo, cntrPanelForTableSaldo);
	}

	// новый факт платежа
	public void addPayment(ActionEvent actionEvent) {
		setReadOnlyModePayment(false);

		Map<String,Object> fldValues = new HashMap<String,Object>();
		fldValues.put("Total", BigDecimal.ZERO);

		setEditItemPayment(ejbDoc.initiate("CollectionPayment", debt.getId(), fldValues));
		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnPayment, cntrPanelEditPayment, cntrPanelForTablePayment);
	}

	// новое исполнительное производство
	public void addExecution(ActionEvent actionEvent) {
		setReadOnlyModeExecution(false);

		setEditItemExecution(makeNewExecution());

		PbCompositeUtils.switchEditMode(true, cntrPanelVneshnExecution, cntrPanelEditExecution, cntrPanelForTableExecution);
	}

	private PbDocument makeNewExecution() {
		Map<String, Object> fldValues = new HashMap<String, Object>();

		// The client is prefilled with the main debitor only when there are no co-debitors.
		// Otherwise it is left for the user to choose.
		if (coDebitors.size() == 0) {
			fldValues.put("IdClient",mainDebitor.getId());
		}

		// Created with no parent, unlike saldo and payment, which hang under the debt.
		return ejbDoc.initiate("CollectionBailiffExecution", null, fldValues);
	}

	protected BigDecimal currentSaldo;

	/**
	 * Setter does nothing, so a value posted from the page is dropped. The amount is always
	 * recomputed lazily and reset by reloadSaldo.
	 */
	public void setCurrentSaldo(BigDecimal currentSaldo) {
	}

	public BigDecimal getCurrentSaldo() {

		// A null result from the lookup is not cached, so the lookup repeats on every call.
		if (currentSaldo == null) {
			currentSaldo = ejbLogic.obtainDebtSaldoSum(debt, null);
		}

		return currentSaldo;
	}

	protected BigDecimal nextPayment;

	public void setNextPayment(BigDecimal nextPayment) {
	}

	public BigDecimal getNextPayment() {

		if (nextPayment == null) {
			PbDocument payment = findGraphPaymentDoc(getDateNextPayment());

			// No graph payment on that date leaves nextPayment null, so the lookup repeats on
			// every read.
			if (payment != null) {
				nextPayment = (BigDecimal) payment.obtainFieldValue("Total");
			}

		}

		return nextPayment;
	}

	protected void reloadSaldo() {
		// Also clears dateLastFormProsr, which is derived from the saldo history, then asks for
		// the current-situation panel to be redrawn.
		currentSaldo = null;
		dateLastFormProsr = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}

	protected void reloadLastPayment() {
		lastPayment = null;
		dateLastPayment = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}


	protected void reloadNextPayment() {
		nextPayment = null;
		dateNextPayment = null;
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrCurrentSituation());
	}

	private PbDocument obtainNextGraphPayment() {
		return ejbLogic.findNextGraphPayment( debt);
	}

	protected BigDecimal lastPayment;

	public void setLastPayment(BigDecimal lastPayment) {
	}

	public BigDecimal getLastPayment() {

		if (lastPayment == null) {
			// Also fills dateLastPayment as a side effect. If no payment matches, lastPayment
			// stays null and the query runs again on the next call.
			dateLastPayment = (Date) debt.obtainFieldValue("DateLastFactPayment");

			if (dateLastPayment != null) {
				List<PbDocument> payments = ejbDoc.find("CollectionPayment").where().parent().eq(debt.getId()).and()
						.state().eq("FINISHED").and().date().eq(dateLastPayment).readFields("Total").getAll();

				for (PbDocument payment : payments) {

					if (lastPayment == null) {
						if (payment != null) {
							lastPayment = (BigDecimal) payment.obtainFieldValue("Total");
						}
					} else {
						if (payment != null) {
							// Adds up the Total of every FINISHED payment dated on the debt's last
							// fact payment date, so two payments of 100 and 50 on that day give
							// 150.
							lastPayment = lastPayment.add((BigDecimal) payment.obtainFieldValue("Total"));
						}
					}
				}
			}
		}

		return lastPayment;
	}

	private PbDocument findGraphPaymentDoc(Date date) {
		if (date != null) {
			// Returns only the first non-deleted graph payment on that date; a null date gives
			// null.
			PbDocument payment = ejbDoc.find("CollectionGraphPayment").where().parent().eq(debt.getId()).and().date()
					.eq(date).and().state().ne("DELETED").readFields("Total").getFirst();

			return payment;
		}

		return null;
	}

	private PbDocument findPaymentDoc(Date date) {
		if (date != null) {
			PbDocument payment = ejbDoc.find("CollectionPayment").where().parent().eq(debt.getId()).and().date()
					.eq(date).and().state().ne("DELETED").readFields("Total").getFirst();

			return payment;
		}

		return null;
	}

	private PbDocument obtainLastPayment() {
		List<PbDocument> lst = ejbLogic.findPayments( debt, null, null,
				new String[] { "Total" }, new String[] { "FINISHED" }, DocDateSearchType.LASTANY, false, false);

		// An empty list gives null.
		return lst.size() == 0 ? null : lst.get(0);
	}

	protected Date dateLastPayment;

	public void setDateNextPayment(Date dateNextPayment) {
	}

	public Date getDateNextPayment() {

		if (dateNextPayment == null) {
			dateNextPayment = (Date) debt.obtainFieldValue("DateNextGraphPayment");
		}

		return dateNextPayment;
	}

	protected Date dateNextPayment;

	public void setDateLastPayment(Date dateLastPayment) {
	}

	public Date getDateLastPayment() {

		if (dateLastPayment == null) {
			dateLastPayment = (Date) debt.obtainFieldValue("DateLastFactPayment");
		}


		return dateLastPayment;
	}

	protected Date dateLastFormProsr;

	public void setDateLastFormProsr(Date dateLastFormProsr) {
		this.dateLastFormProsr = dateLastFormProsr;
	}

	public Date getDateLastFormProsr() {

		if (dateLastFormProsr == null) {
			dateLastFormProsr = ejbLogic.findDatLastNonZeroSaldo(debt, true);
		}

		return dateLastFormProsr;
	}

	public Long getStateRecommendedId() {

		return (Long) debt.obtainFieldValue("StateRecommended");
	}

	public void setStateRecommendedId(Long stateRecommendedId) {
	}

	protected ComponentReference<RichPanelFormLayout> cntrCurrentSituation;

	public void setCntrCurrentSituation(RichPanelFormLayout cntrCurrentSituation) {
		// Only the first component is kept, and later calls are ignored. It is held through
		// ComponentReference rather than as a direct component field.
		if (this.cntrCurrentSituation == null) {
			this.cntrCurrentSituation = ComponentReference.newUIComponentReference(cntrCurrentSituation);
		}
	}

	public RichPanelFormLayout getCntrCurrentSituation() {
		// Null until the panel has been bound.
		return cntrCurrentSituation == null ? null
				: (RichPanelFormLayout) cntrCurrentSituation.getComponent();
	}

	public Date getDateOfWork() {
		if (dateOfWork == null) {
			// Server date is read once and kept for the bean's life.
			dateOfWork = PbSystemData.getServerDate();
		}
		return dateOfWork;
	}

	/*===============================================================
	 *                       Дополнительные документы
	 *===============================================================*/

	// Идентификатор всплывающего окна
	protected RichPopup repPopup;

	public void setRepPopup(RichPopup repPopup) {
		this.repPopup = repPopup;
	}

	public RichPopup getRepPopup() {
		return repPopup;
	}

	public String getReportURL() {
		return reportURL;
	}

	public String getReportName() {
		return reportName;
	}


	protected RichToolbar cntrHeaderBar;

	public void setCntrHeaderBar(RichToolbar cntrHeaderBar) {
		this.cntrHeaderBar = cntrHeaderBar;
	}

	public RichToolbar getCntrHeaderBar() {
		return cntrHeaderBar;
	}

	public Boolean getReadOnlyModeCourt() {

		if (readOnlyModeCourt == null) {
			// Cached for the bean's life, so a later change of the debt state is not reflected.
			// Court data is editable only in LEGAL.
			readOnlyModeCourt = pbReadOnly || !debt.getState().getCode().equals("LEGAL");
		}

		return readOnlyModeCourt;
	}

	public Boolean getReadOnlyModeAddCourt() {

		if (readOnlyModeAddCourt == null) {
			// Additional court cases stay editable in both LEGAL and EXECUTIVE.
			readOnlyModeAddCourt = pbReadOnly || !(debt.getState().getCode().equals("LEGAL")
					|| debt.getState().getCode().equals("EXECUTIVE"));
		}

		return readOnlyModeAddCourt;
	}

	/**
	 * была ли судебная стадия.
	 * debt должно быть заполнено
	 */
	protected Boolean getWasLegal() {

		if (wasLegal == null) {
			// An unsaved debt has no id and no state log, so it counts as never having been LEGAL.
			if (debt.getId() == null) {
				wasLegal = false;
			} else {
				// True if the state log holds any entry for the LEGAL state of this debt type.
				wasLegal = ejbDoc.obtainLog(debt.getId(), null,
						ejbDocType.findState(debt.getTypD(), "LEGAL").getId(), true).size() > 0;
			}
		}

		return wasLegal;
	}

	public Boolean getWasExecutive() {
		if (wasExecutive == null) {
			if (debt.getId() == null) {
				wasExecutive = false;
			} else {
				wasExecutive = ejbDoc.obtainLog(debt.getId(), null,
						ejbDocType.findState(debt.getTypD(), "EXECUTIVE").getId(), true).size() > 0;
			}
		}

		return wasExecutive;
	}

	public Boolean getShowLegal() {
		if (getWasLegal()) {
			return true;
		}

		if (debt.getState().getCode().equals("LEGAL")) {
			return true;
		}

		return false;
	}

	public Boolean getShowExecutive() {
		if (getWasExecutive()) {
			return true;
		}

		if (debt.getState().getCode().equals("EXECUTIVE")) {
			return true;
		}

		// Legal cases in these states count only when the legal block is shown. The cheaper cached
		// checks run first.
		if (getShowLegal()
				&& ejbLogic.obtainLegalCaseList(debt.getId(),
				new String[] { "WON", "EXECUTIVE", "AGREEMENT", "FINISHED" }, null, new String[0]).size() > 0) {
			return true;
		}

		if (getShowLegal()
				&& ejbLogic.obtainAdditionalLegalCaseList(debt.getId(),
				new String[] { "WON", "EXECUTIVE", "AGREEMENT", "FINISHED" }, null, new String[0]).size() > 0) {
			return true;
		}

		return false;
	}

	private BigDecimal obtainSueSumElement(String fieldCode) {
		BigDecimal ret = (BigDecimal) debt.obtainFieldValue(fieldCode);

		if (ret == null) {
			ret = BigDecimal.ZERO;
			// Writes the zero back into the debt, so reading a missing sum element changes the
			// document.
			ejbDoc.putFieldValue(debt, fieldCode, ret);
		}

		return ret;
	}

	public void listenChangeSSP(ValueChangeEvent valueChangeEvent) {

		((Set) getBailiffFilter().getFldEquals().get("IdBailiffOffice")).clear();
		((Set) getBailiffFilter().getFldEquals().get("IdBailiffOffice")).add(getBailiffOfficeId());
	}

	public PbDocFilterParameters getBailiffFilter() {

		// Built once. The office id comes from the execution being edited at that moment; later
		// changes arrive only through listenChangeSSP.
		if (bailiffFilter == null) {
			@SuppressWarnings("rawtypes")
			Map<String, Set> fldEquals = new HashMap<String, Set>();
			@SuppressWarnings("rawtypes")
			Set set = new HashSet();
			fldEquals.put("IdBailiffOffice", set);
			set.add(getBailiffOfficeId());
			bailiffFilter = new PbDocFilterParameters(fldEquals, null, "ACTIVE", "", "IdBailiffOffice", null, null);
		}

		return bailiffFilter;
	}

	public Long getBailiffOfficeId() {
		return (Long) getEditItemExecution().obtainFieldValue("IdBailiffOffice");
	}

	public Boolean getCanEditCoDebitor() {

		return testCanMove(getCoDebitorSelectedId(), null);
	}

	public Boolean getCanEditMainDebitor() {
		return testCanMove(getMainDebitor().getId(), null);
	}




}
