package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichShowDetail;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.PbAbstractRuntimeException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.servlet.ReportViewerPDF;

public class ApplicationEdit04MB extends ApplicationEdit03MB {
	
	private Boolean canViewCalcForFourYears;

	public void reportUnifiedDoc() {
		Map<String, Object> repParams = new HashMap<String, Object>();

		/* Получаем серверное время */
		Date date = PbSystemData.getServerDate();
		/* Кладём его в параметры в параметр date - сервер */
		repParams.put("date", date);
		
		Long tariff = (Long)application.obtainFieldValue("LoanProduct");
		Long program = null;
		String programCode = null;
		if (tariff != null ) {
			program = (Long)ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
			if (program != null)
				programCode = ejbGloss.find(program, date).getCode();
		}
		
		clearErrorLst();
		try {
			/* Вызываем валидацию заявки */
	        List<String> err = ejbLogic.validateApplication
	        	(application, mainApplicant, coApplicants, "SUBMITTED", obtainListClientsConnectors(), obtainListClientsRoles(), 
	        		new String[] {"Anceta", 
	        	                "ApplicationForElc01", 
	        					"Photo"});				
	    	//Проверяем поля Вопросники в загруженных документах
			PbDocumentType qwestType = ejbDocType.find("BooleanQwestions");
			Map<Long,PbDocument> docIdToDocMap = new HashMap<Long,PbDocument>();
			for (PbDocument qwestion :getDocumentsToSave()) {
				if(qwestType.getId().equals(qwestion.getTypD())) {
					// The map is filled in one pass over all clients, adding each client and its
					// application connector, the first time a questionnaire's parent is not yet in
					// it.
					if( !docIdToDocMap.containsKey(qwestion.getParentId())) {
						for (PbDocument client:getAllClients()) {
							docIdToDocMap.put(client.getId(), client);
							PbDocument appConnector = obtainClientAppConnector(client.getId());
							docIdToDocMap.put(appConnector.getId(), appConnector);
						}
					}
					// A questionnaire whose parent is neither a client nor a client's application
					// connector has no entry here, so the map must cover every such parent before
					// this lookup.
					Long statusClient = (Long) docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("Status");
					// The parent's IdClient field is resolved through the same map, so a
					// questionnaire under a connector still reports the client's name.
					String fio = ejbUtility.obtainFIO(docIdToDocMap.get(docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("IdClient")));
					if (qwestion.obtainOriginalFieldValue("Answer") == null) {
						String errString = "Клиент %1$s, вкладка Документы, фото, опросники, блок Анкета оценки клиента : Не заполнено обязательное поле Ответ в документе Дополнительные вопросы. Сохраните изменения в заявке для создания отчета.";
						errString = String.format(errString, fio);
						// Each client is reported once, even if several of their questionnaires
						// lack an answer.
						if (!err.contains(errString))
							err.add(errString);
					}
				}
			}
			//Изменяем текст ошибки
			if (err.size() > 0){
				for (String str: err){
					if (str != null){
						// This replacement must run before the ", если" one, which would otherwise
						// consume part of this pattern and leave it unmatched.
						str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
						str = str.replaceAll(", если", ". И ");
						str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
					}
					// Null messages are passed on unchanged; the report is not built while any
					// error remains.
					this.addErrorToLst(str);
				}
	            return;
	        }
			
			JasperPrint report = ejbReportHelper.getUnifiedDoc().obtainReport(this.getApplicationId());
			String repCode = ejbReportHelper.getUnifiedDoc().getReportCode();
			setReportURL(ReportViewerPDF.obtainReportUrl(report, repCode, repParams));
			setReportName("Печатная форма");
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			getRepPopup().show(hints);
		} catch (Exception e) {
			// Only the root cause's message is shown to the user, not the wrapping exception's.
			addErrorToLst(PbAbstractRuntimeException.obtainCause(e).getMessage());
		}
	}
	
	private List<PbDocument> listClientAccount;
	private Boolean refreshClientAccounts = false;
	
	public void refreshClientAccounts(ActionEvent actionEvent) {
		try {
			List<Long> ids  = new ArrayList<Long>();
			for (PbDocument  client : getAllClients()){
				ids.add(client.getId());
			}
			Future<ClientsGeneralLogicBean.ImportResult> importRes = 
					ejbClientsLogic.importListClientAccounts( ids , (Long)application.obtainFieldValue("Filial"));

			// Polls once a second and blocks the request thread until the import finishes, with no
			// timeout. An interrupt or a failed lookup ends in the catch block below.
			while( ! importRes.isDone()) 
				Thread.sleep(1000);
			// Dropping the cached list makes the next read reload the accounts, and the flag tells
			// the view that they changed.
			listClientAccount = null;
			setRefreshClientAccounts(true);
		} catch (Exception ex) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"Ошибка при запросе счетов клиента.", "Обновление счетов было прервано." );
	                JSFUtils.addMessage(null, msg);
		}
	}
	public void setRefreshClientAccounts(Boolean refreshClientAccounts) {
		this.refreshClientAccounts = refreshClientAccounts;
	}
	public Boolean getRefreshClientAccounts() {
		return refreshClientAccounts;
	}

	private Boolean canSendToActivState;
	
	public Boolean getCanSendToActivState() {
		// The result is cached for the life of the bean. For a mortgage application in
		// UNDERWRIGHT1 with no assets for income, it stays null, so this method returns null and
		// is recomputed on every call.
		if (canSendToActivState == null ){
			if ( this.getIsProgramIpoteka() && this.application.stateEquals("UNDERWRIGHT1")) {
				if(ejbLogic.obtainActivsForIncome(this.application.getId(), null, null).size() > 0) {
					this.canSendToActivState = this.testCanMove(ejbDocType.findState(this.application.getTypD(), "ACTIVSTATE") );
				} 
			} else {
				this.canSendToActivState = false;
			}			
		}
		return canSendToActivState;
	}
	
	public String sendToActivState() {
		NavigationHandler navHndlr;
		String ret = move("ACTIVSTATE", true);
		// Navigation is done here by hand; the empty return value keeps the action itself from
		// navigating.
		if(!PbUtils.isStringEmpty(ret)) {
			navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
			navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
		}
		return "";
		
	}

	
	@Override
	protected String obtainCommentsEL() {
		return "#{pageFlowScope.ApplicationEdit04MB.comments}";
	}
	
	public String[] validateLgotPeriod(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
		String[] err = new String[2];
		// Accepts Long or Integer values; any other type fails the cast.
		Integer val  = (object == null ? null : (object instanceof Long?  ((Long)object).intValue() :((Integer)object).intValue()));
		Integer termLoan = (Integer)application.obtainFieldValue("TermLoan");
		// Only a grace period strictly longer than the loan term is rejected. With a 12-month
		// term, 12 passes and 13 fails. Zero, negative or missing values always pass.
		if (val != null && val > 0 && termLoan != null  && termLoan < val ) {
			err[0] = "Неверный срок льготного периода";
			err[1] = "Cрок льготного периода должен быть меньше срока кредита: " + termLoan + " месяцев";
		}
		// Both slots stay null when the value is valid; otherwise slot 0 is the summary and slot 1
		// the detail.
		return err;
	}
	
	/**
	 * The value is always derived in the getter, so anything written here is discarded.
	 */
	public void setIsOtherEmployerValidated(Boolean val){
	};
	
	public Boolean getIsOtherEmployerValidated(){
		if (getLoanProduct() != null && (getIsProdPotrebBbrPlus() || getIsProdPotrebBbrPartner() || getIsProdCardBbrPlus())) {
			// True only when the main applicant's debtor role names the ZOTHER employer entry.
			if(ejbGloss.find("Employers", "ZOTHER").getId().equals(obtainClientDebtorRole(this.getMainApplicant().getId()).obtainFieldValue("Employer")))
				return true;
			else
				return false;
		}
		return false;
	}

	private Long idClientForChangeStatus;
	
	public void setIdClientForChangeStatus(Long idClientForChangeStatus){
		this.idClientForChangeStatus = idClientForChangeStatus;
	}
	public Long getIdClientForChangeStatus(){
		return idClientForChangeStatus;
	}

	public Boolean getShowPoruchSelectorForChangeStatus() {
		// The selector appears only for the chStPoruch button, and only when there is more than
		// one guarantor to choose from.
		if ("chStPoruch" .equals(btnName))
			return obtainListPoruch().size() > 1;
		else 
			return false;
	}

	private List<SelectItem> listPoruchItems;

	public List<SelectItem> getListPoruchItems() {
		// The list is built once and sorted by visible name.
		if (listPoruchItems == null){
			listPoruchItems = new ArrayList<>();
			for (PbDocument doc: obtainListPoruch() )
				listPoruchItems.add(new SelectItem(doc.getId(), ejbUtility.obtainFIO(doc)) );
			Collections.sort(listPoruchItems, new SortSelectItemsByVisibleValue());
		}
		return listPoruchItems;
	}
	
	private RichDeclarativeComponent pdnValue;

	public Boolean getPdnFieldRendered(){
		return this.getShowMaxPayment();
	}
	
	public void setPdnValue(RichDeclarativeComponent pdnValue) {
		this.pdnValue = pdnValue;
	}
	public RichDeclarativeComponent getPdnValue() {
		return this.pdnValue;
	}

	public void doChangeSumForCalcPDN(ValueChangeEvent valueChangeEvent){
		try{
			BigDecimal valPDNTotalMonthPaymentSum = application.obtainMoneyField("PDNTotalMonthPaymentSum");
			BigDecimal valPDNTotalMonthIncomeSum = application.obtainMoneyField("PDNTotalMonthIncomeSum");
			BigDecimal valPDNValue = null;
			
			// A zero or missing income leaves PDNValue unchanged rather than clearing it.
			if (valPDNTotalMonthPaymentSum != null
			&& valPDNTotalMonthIncomeSum != null 
			&& valPDNTotalMonthIncomeSum.compareTo(BigDecimal.ZERO) != 0) {
					// The ratio is payment over income at 4 decimals, HALF_UP: 25000 / 60000 =
					// 0.41666… becomes 0.4167.
					valPDNValue = valPDNTotalMonthPaymentSum.divide(valPDNTotalMonthIncomeSum, 4, RoundingMode.HALF_UP);
			} 
			
			if (valPDNValue != null){
				ejbDoc.putFieldValue(application, "PDNValue", valPDNValue);
				AdfFacesContext.getCurrentInstance().addPartialTarget(pdnValue);
			}
		} catch(Exception ex){
			// Errors are only logged; the user sees no message.
			JSFUtils.logError(ex);
		}
	}

	private List<PbDocumentLog> pdnLogs;
	
	private List<PbDocumentLog> getPdnLogs() {
		if (this.pdnLogs == null) {
			State pdnState = ejbDocType.findState( this.application.getTypD(), "UNDERWRIGHTPDN");
			pdnLogs = this.ejbDoc.obtainLog(this.application.getId(), null, pdnState.getId(), true);
		}
		return pdnLogs;
	}
	
	private Date pdnDate;
	public Date getPdnMinDate() {
		if (this.pdnDate == null) {
			// The date comes from the last log entry returned for UNDERWRIGHTPDN, or the
			// application date if there is none. It is cached once per bean.
			if(this.getPdnLogs().size() > 0 ) 
				this.pdnDate = new java.sql.Date(PbUtils.setMinTime(((PbDocumentLog)this.getPdnLogs().get(this.getPdnLogs().size()-1)).getTimeChange()).getTime());
			else 
				this.pdnDate = this.application.getDat();
		}
		return pdnDate;
	}

	public Boolean getIsStateCorrectPDN(){
		String stateCode = this.application.getState().getCode();
		return "UNDERWRIGHTPDN".equals(stateCode);
	}
	
	public Boolean getReadOnlyModeCheckRiskPDN(){
		//Если мы в состоянии расчета ПДН - поля доступны только ТАРРУКу и владельцу таска
		if (this.getIsStateCorrectPDN()) {
			Long wrk = (Long)this.application.obtainFieldValue("UnderWrighter");
			// In PDN calculation the fields are editable only by PreLoanTARRUK, or by a PreLoanTAR
			// user assigned as UnderWrighter.
			return !(ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || 
					(ejbMainSingleton.isUserInRoles("PreLoanTAR") 
					&& ejbMainSingleton.obtainCurrentUserId().equals(wrk)));
		} else
			return this.getReadOnlyModeCheckRisk();
	}
	
	private class DoubleValidationResult {
		Boolean bothValidated;
		String[] firstFieldErrors;
		String[] secondFieldErrors;
		DoubleValidationResult(){
			this.firstFieldErrors = new String[2];
			this.secondFieldErrors = new String[2];
		}
	}
	
	private UIXDeclarativeComponent underWrighter;
	
	public void setUnderWrighter(UIXDeclarativeComponent underWrighter) {
		this.underWrighter = underWrighter;
	}

	public UIXDeclarativeComponent getUnderWrighter() {
		return this.underWrighter;
	}
	
	private RichShowDetail cntrDetailSB;
	
	public void setCntrDetailSB(RichShowDetail cntrDetailSB) {
		this.cntrDetailSB = cntrDetailSB;
	}
	
	public RichShowDetail getCntrDetailSB() {
		return this.cntrDetailSB;
	}
	
	private ComponentReference<RichDeclarativeComponent> cntrSumLoanInput;
	
	public void setCntrSumLoanInput(RichDeclarativeComponent cntrSumLoanInput){
		// Only the first binding is kept. A ComponentReference is stored so the component is
		// looked up per request rather than held directly.
		if(this.cntrSumLoanInput == null){
			this.cntrSumLoanInput = ComponentReference.newUIComponentReference(cntrSumLoanInput);
		}
	}
	
	public RichDeclarativeComponent getCntrSumLoanInput() {
		return (this.cntrSumLoanInput == null) ? null : this.cntrSumLoanInput.getComponent();
	}
	
	public void doRefreshUnderWrighter(String fieldCode){
		if ("Responsible".equals(fieldCode)){
			PbDocument changedDocCheckSb = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_SB);
			// KeepChanges preserves unsaved edits in the shown SB check while taking the updated
			// Responsible.
			getCheckSB().merge(changedDocCheckSb, PbDocumentMergeType.KeepChanges);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrDetailSB());
		} else {
			/* Обновляем только поле с UnderWrighter */
			AdfFacesContext.getCurrentInstance().addPartialTarget(getUnderWrighter());
		}
	}
	
	private Boolean hasEKKStage1 = false;
	private Boolean hasEKKStage2 = false;
	private Boolean hasEKKNoStage = false;

	public Boolean getHasEKKStage1() {
		return hasEKKStage1;
	}

	public Boolean getHasEKKStage2() {
		return hasEKKStage2;
	}
	
	public Boolean getHasEKKNoStage() {
		return hasEKKNoStage;
	}

	/**
	 * These flags are only ever set to true, so calling this again never clears a stage found
	 * earlier.
	 */
	private void fillHasEKKStage1OrStage2(){
		List<PbDocument> lstEKK = ejbDoc.find(PreloanConfig.DOC_CODE_ELC)
				.where().parent().eq(application)
				.and().state().ne("DELETED", "OUTDATED")
				.readFields("Stage")
				.getAll();
		
		Long idStage1 = ejbGloss.find("ElcStage", "Solvency").getId();
		Long idStage2 = ejbGloss.find("ElcStage", "Guaranty").getId();
		for (PbDocument docElc : lstEKK) {
			Long idStage = docElc.obtainDictField("Stage");
			if(idStage != null && idStage1.equals(idStage)) {
				hasEKKStage1 = true;
			}
			if(idStage != null && idStage2.equals(idStage)) {
				hasEKKStage2 = true;
			}
			// A document with no Stage sets hasEKKNoStage, independently of the other two flags.
			if(idStage == null) {
				hasEKKNoStage = true;
			}
		}
	}
	
	//Границы суммы и срока кредита по лимитам продукта
	private CalcBorders calcBorders() {
		Date dat = application.getDat();
		Long idProd = ejbGloss.find(productGlossCode, loanProduct).getId();
		Long idFilial = (Long)application.obtainFieldValue("Filial");
		Long idCurrency = (Long)application.obtainFieldValue("Currency");
		// The property type is used only for collateral-property or mortgage products, and only
		// when the collateral document type defines a Type field.
		Long idPropertry = (getIsProdZalogProperty() || this.getIsProgramIpoteka() ? 
				(getDocZalog() == null ? null : (ejbDocType.findField("Type", getDocZalog().getTypD()) == null ? 
				null : (Long)getDocZalog().obtainFieldValue( "Type"))) : null);
		BigDecimal sumZalog = (getDocZalog() == null ? null : (BigDecimal)getDocZalog().obtainFieldValue( "Price"));
		Integer thisTerm = (Integer)application.obtainFieldValue("TermLoan");
		Integer nmbPoruch = 0;
		for (CoApplicant coapp : getAllApplicants() ) 
			if (coapp.isGuarantor())
				nmbPoruch++;

		BigDecimal minSum = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", idProd, idFilial, idCurrency, idPropertry, sumZalog, thisTerm, nmbPoruch, dat);
		BigDecimal maxSum = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", idProd, idFilial, idCurrency, idPropertry, sumZalog, thisTerm, nmbPoruch,  dat);
		// Term limits are queried without currency, term or guarantor count, unlike the sum
		// limits.
		Integer maxTerm = (Integer)ejbLogic.obtainProductLimitProperty("MAXTERM", idProd, idFilial, idPropertry, sumZalog, dat);
		Integer minTerm = (Integer)ejbLogic.obtainProductLimitProperty("MINTERM", idProd, idFilial, idPropertry, sumZalog, dat);
		
		return  new CalcBorders(minSum, maxSum, minTerm, maxTerm);
	}
	private  class CalcBorders {

		private BigDecimal minSum;
		private BigDecimal maxSum;
		private Integer minTerm;
		private Integer maxTerm;
		
		private  CalcBorders(BigDecimal minSum, BigDecimal maxSum, Integer minTerm, Integer maxTerm) {
			this.minSum = minSum;
			this.maxSum =maxSum;
			this.minTerm = minTerm;
			this.maxTerm = maxTerm;
		}
		public BigDecimal getMinSum() {
			return minSum;
		}
		
		public BigDecimal getMaxSum() {
			return maxSum;
		}
		
		public Integer getMaxTerm() {
			return maxTerm;
		}
		
		public Integer getMinTerm() {
			return minTerm;
		}
	}
	
	private Boolean getNeedShowCalcForFourYears() {
			Integer termLoan = (Integer)application.obtainFieldValue("TermLoan");
			return termLoan != null && 
					(termLoan > 48 ) && 
					getCanViewCalcForFourYears();
		
	}
	
	private Boolean getCanViewCalcForFourYears() {
		if (canViewCalcForFourYears == null){
			// The UNDERWRIGHT substring also matches UNDERWRIGHTPDN. The result is cached, so a
			// later change of state or product is not reflected.
			canViewCalcForFourYears = (application.getState().getCode().contains("UNDERWRIGHTPDN") ||
					application.getState().getCode().contains("UNDERWRIGHT")) &&
					(getIsTar() || getIsTarRuk() || getIsAdmin()) &&
					(getIsProdPotrebBbrWorker() || getIsProdPotrebBbrPartner() 
					|| getIsProdPotrebBbrPlus() || getIsProdPotrebSalary() || getIsProdPotrebLoyal());
		}
		return  canViewCalcForFourYears;
	}
	
	public String creditAccountVisibleValue(PbDocument doc ){
		String accNumber = doc.obtainStringField("Num");
		// When changing a card limit and a non-deleted card is linked to the account, the label
		// becomes "<Num> <payment system> (<NumContr>)".
		if (getIsProgramCardChangeLimit()) {
			PbDocument accountCreditCard = ejbDoc.find("CreditCard")
					.where().field("AccountId").eq(doc.getId())
					.and().state().ne("DELETED")
					.readAllFields().getSingle();
			
			if (accountCreditCard != null) {
				String paymentSystem = ejbGloss.find(accountCreditCard.obtainDictField("PaymentSystem")).getVisibleValue();
				String numContr = accountCreditCard.obtainStringField("NumContr");
				String cardInfo = paymentSystem + " (" + numContr + ")";
				return accNumber + " " + cardInfo;
			}
		}
		return accNumber;
	}

}
