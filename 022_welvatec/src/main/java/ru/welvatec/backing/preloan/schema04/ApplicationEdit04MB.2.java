package ru.welvatec.backing.preloan.schema04;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;

public class ApplicationEdit04MB extends ApplicationEdit03MB {

	private Boolean canAddClientScan;
	private Boolean canDeleteClientScan;
	
	private RichDeclarativeComponent controlQualityCategory;
	
	private RichDeclarativeComponent controlCommentSB;
	private RichDeclarativeComponent controlCommentElc;
	private RichDeclarativeComponent controlCommentRisk;
	
	private RichPopup cntrPopAction;
	private RichPopup cntrPopChResp;
	private RichPopup cntrPopChOneField;
	
	private PbDocument checkSB;
	private PbDocument checkRisk;
	private Boolean wasSearchCheckSB;
	private Boolean wasSearchCheckRisk;
	private Boolean readOnlyModeCheckSB;
	private Boolean readOnlyModeCheckRisk;
	private Boolean canApproveCheckSB;
	private Boolean canRejectCheckSB;
	private Boolean canReturnCheckSB;
	
	private Boolean isInFinishedState;
	private Boolean isInApprovedState;
	private Boolean isInUnderWrightAndAfterState;
	private Boolean isInUnderWrightState;
	
	private PbDocument applicationCopy;

	public RichDeclarativeComponent getControlQualityCategory() {
		return controlQualityCategory;
	}

	public void setControlCommentSB(RichDeclarativeComponent controlCommentSB) {
		this.controlCommentSB = controlCommentSB;
	}

	public RichDeclarativeComponent getControlCommentSB() {
		return controlCommentSB;
	}

	public void setControlCommentElc(RichDeclarativeComponent controlCommentElc) {
		this.controlCommentElc = controlCommentElc;
	}
	
	public RichDeclarativeComponent getControlCommentElc() {
		return controlCommentElc;
	}

	public void setControlCommentRisk(RichDeclarativeComponent controlCommentRisk) {
		this.controlCommentRisk = controlCommentRisk;
	}

	public RichDeclarativeComponent getControlCommentRisk() {
		return controlCommentRisk;
	}

	public void setCntrPopAction(RichPopup cntrPopAction) {
		this.cntrPopAction = cntrPopAction;
	}

	public RichPopup getCntrPopAction() {
		return cntrPopAction;
	}

	public void setCntrPopChOneField(RichPopup cntrPopChOneField) {
		this.cntrPopChOneField = cntrPopChOneField;
	}

	public RichPopup getCntrPopChOneField() {
		return cntrPopChOneField;
	}

	public void setCntrPopChResp(RichPopup cntrPopChResp) {
		this.cntrPopChResp = cntrPopChResp;
	}

	public RichPopup getCntrPopChResp() {
		return cntrPopChResp;
	}
	
	public Boolean getIsProgramAuto() {
		return getKredProgram() != null && "AUTO".equals(getKredProgram());
	}
	// CARD/CARDCHANGELIMIT
	public Boolean getIsProgramCard() {
		return getKredProgram() != null && "CARD".equals(getKredProgram());
	}
	// CARD/CARDCHANGELIMIT
	public Boolean getIsProgramCardChangeLimit() {
		return getKredProgram() != null && "CARDCHANGELIMIT".equals(getKredProgram());
	}
	// CARD/CARDCHANGELIMIT
	public Boolean getIsProgramCardOrChangeLimit() {
		return getIsProgramCard() || getIsProgramCardChangeLimit();
	}
	// POTREB/POTREBZALOG
	public Boolean getIsProgramPotreb() {
		return getKredProgram() != null && "POTREB".equals(getKredProgram());
	}
	// POTREB/POTREBZALOG
	public Boolean getIsProgramPotrebZalog() {
		return getKredProgram() != null && "POTREBZALOG".equals(getKredProgram());
	}
	
	public Boolean getIsProgramIpoteka() {
		return getKredProgram() != null && "IPOTEKA".equals(getKredProgram());
	}
	
	public Boolean getIsProdAuto() {
		return loanProduct != null && "AUTO".equals(loanProduct);
	}

	public Boolean getIsProdAutoGarant() {
		return loanProduct != null && "AUTOGARANT".equals(loanProduct);
	}

	public Boolean getIsProdCardBbrPlus() {
		return loanProduct != null && "CARDBBRPLUS".equals(loanProduct);
	}
	
	public Boolean getIsProdCardBbrWorker() {
		return loanProduct != null && "CARDBBRWORKER".equals(loanProduct);
	}
	
	public Boolean getIsProdCardLoyal() {
		return loanProduct != null && "CARDLOYAL".equals(loanProduct);
	}
	
	public Boolean getIsProdCardSalary() {
		return loanProduct != null && "CARDSALARY".equals(loanProduct);
	}
	
	public Boolean getIsProdPotrebBbrPlus() {
		return loanProduct != null && "POTREBBBRPLUS".equals(loanProduct);
	}
	
	public Boolean getIsProdPotrebBbrPartner() {
		return loanProduct != null && "POTREBBBRPARTNER".equals(loanProduct);
	}

	public Boolean getIsProdPotrebBbrWorker() {
		return loanProduct != null && "POTREBBBRWORKER".equals(loanProduct);
	}
	
	public Boolean getIsProdPotrebLoyal() {
		return loanProduct != null && "POTREBLOYAL".equals(loanProduct);
	}

	public Boolean getIsProdPotrebSalary() {
		return loanProduct != null && "POTREBSALARY".equals(loanProduct);
	}
	
	public Boolean getIsProdZalogProperty() {
		return loanProduct != null && "ZALOGPROPERTY".equals(loanProduct);
	}
	
	public Boolean getIsProdZalogSecurity() {
		return loanProduct != null && "ZALOGSECURITY".equals(loanProduct);
	}

	public Boolean getIsProdZalogSpecial() {
		return loanProduct != null && "ZALOGSPECIAL".equals(loanProduct);
	}

	public Boolean getIsProdZalogTsCar() {
		return loanProduct != null && "ZALOGTSCAR".equals(loanProduct);
	}
	
	public Boolean getIsProdZalogTsLorry() {
		return loanProduct != null && "ZALOGTSLORRY".equals(loanProduct);
	}

	public Boolean getIsProdZalogTsMoto() {
		return loanProduct != null && "ZALOGTSMOTO".equals(loanProduct);
	}

	public Boolean getIsProdReabilitation() {
		return loanProduct != null && "POTREBREABILITATION".equals(loanProduct);
	}

	public Boolean getIsAutoInSalon() {
		return (Boolean) application.obtainFieldValue("IsAutoInSalon");
	}

	/**
	 * Only TO or admin users may edit the house and land sums, and only for the IPOTEKA program.
	 */
	public Boolean getCanEditSumHouseLand() {
		return (getIsTo() || getIsAdmin()) && getIsProgramIpoteka();
	}

	public void filterPaymentTypeAdditionally(List items, Date dat, String pbFilterParameter) {
		// Removes the Percentage and Differentiated payment types in place from the caller's list
		// unless the product is ZALOGSECURITY or POTREBREABILITATION.
		Iterator<Glossary> itr = items.iterator();
		if(!getIsProdZalogSecurity() && !getIsProdReabilitation()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (item.getCode().equals("Percentage") || item.getCode().equals("Differentiated")) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Lazily creates a separate application document holding only the sum fields, seeded from the
	 * current application. Edits land here first and are copied back to the application after
	 * validation.
	 */
	public PbDocument getApplicationCopy() {
		if (applicationCopy == null) {
			applicationCopy = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, null);
			ejbDoc.putFieldValue(applicationCopy, "SumAuto", getApplication().obtainFieldValue("SumAuto"));
			ejbDoc.putFieldValue(applicationCopy, "SumFirstPayment", getApplication().obtainFieldValue("SumFirstPayment"));
			ejbDoc.putFieldValue(applicationCopy, "SumProperty", getApplication().obtainFieldValue("SumProperty"));
			ejbDoc.putFieldValue(applicationCopy, "SumHouse", getApplication().obtainFieldValue("SumHouse"));
			ejbDoc.putFieldValue(applicationCopy, "SumLand", getApplication().obtainFieldValue("SumLand"));
		}
		return applicationCopy;
	}

	public void setApplicationCopy(PbDocument applicationCopy) {
		this.applicationCopy = applicationCopy;
	}

// Результат совместной проверки двух полей и тексты ошибок для каждого из них
	private class DoubleValidationResult{
		/**
		 * True when both fields passed or when the check was skipped for a null input.
		 */
		Boolean bothValidated;
		/**
		 * Index 0 is the message summary, index 1 the detail.
		 */
		String[] firstFieldErrors = new String[2];
		String[] secondFieldErrors = new String[2];
	}

    /**
     * Checks the car price against the first payment as a pair and reports errors on both inputs
     * at once. If either value is null it reports success, adds no messages and copies nothing
     * back.
     */
    private DoubleValidationResult validateSumAutoAndFirstPayment(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
		DoubleValidationResult ret = new DoubleValidationResult();
		ret.bothValidated = true;
		if (sumFirstPayment == null || sumAuto == null)
			return ret;

		// The permissibility rule is checked first; the price-versus-payment rule is checked only
		// when it passes, so at most one pair of messages is produced.
		if (!checkSumFirtsPaymentPermissible(sumAuto, sumFirstPayment)) {
			ret.bothValidated = false;
			ret.firstFieldErrors[0] = "Сумма первоначального взноса не может быть менее 30% от стоимости автомобиля";
			ret.firstFieldErrors[1] = "Сумма первоначального взноса не может быть менее 30% от стоимости автомобиля";
			ret.secondFieldErrors[0] = "Сумма не может быть менее 30% от стоимости автомобиля";
			ret.secondFieldErrors[1] = "Первоначальный взнос не может быть менее 30% от стоимости автомобиля";
		} else if (sumFirstPayment.compareTo(sumAuto) >= 0) {
			ret.bothValidated = false;
			ret.firstFieldErrors[0] = "Стоимость автомобиля должна быть больше суммы первоначального взноса";
			ret.firstFieldErrors[1] = "Стоимость автомобиля должна быть больше суммы первоначального взноса";
			ret.secondFieldErrors[0] = "Сумма должна быть меньше стоимости автомобиля";
			ret.secondFieldErrors[1] = "Первоначальный взнос должен быть меньше стоимости автомобиля";
		}

		if (!ret.bothValidated) {
   			// Index 0 is the FacesMessage summary and index 1 its detail. The messages are
   			// attached to the ":i1" child of each component, not to the component itself.
   			FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sumAuto").getClientId() + ":i1", new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
   			FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sumPaym").getClientId() + ":i1", new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.secondFieldErrors[0], ret.secondFieldErrors[1]));
		}
		else {
			AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumAuto"));
			AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumPaym"));
			// The values on the application are replaced from the copy only after both checks
			// pass, so a rejected pair never reaches the application.
			ejbDoc.putFieldValue(getApplication(), "SumAuto", getApplicationCopy().obtainFieldValue("SumAuto"));
			ejbDoc.putFieldValue(getApplication(), "SumFirstPayment", getApplicationCopy().obtainFieldValue("SumFirstPayment"));
		}

		return ret;
	}

	public Boolean getCanAddClientScan() {
		// Computed once per bean instance and reused afterwards.
		if (canAddClientScan == null) {
			canAddClientScan = ejbLogic.canAddScan(getMainApplicant(), application); 
		}
		return canAddClientScan;
	}

	public Boolean getCanDeleteClientScan() {
		if (canDeleteClientScan == null) {
			canDeleteClientScan = ejbLogic.canDeleteScan(getMainApplicant(), application); 
		}
		return canDeleteClientScan;
	}

	/**
	 * Main-client insurance is shown for the AUTO and IPOTEKA programs and for the secured
	 * vehicle, special and property products.
	 */
	public Boolean getShowInsuranceMainClient() {
		return getIsProgramAuto() || getIsProdZalogSpecial() || getIsProdZalogTsCar() || getIsProdZalogTsLorry() || getIsProdZalogTsMoto() || getIsProdZalogProperty() ||
				getIsProgramIpoteka();
	}

	/**
	 * Co-applicant insurance is shown only for the POTREBZALOG and IPOTEKA programs.
	 */
	public Boolean getShowInsuranceCoApplicant() {
		return getIsProgramPotrebZalog() || getIsProgramIpoteka();
	}

	protected String obtainFinishElcState() {
		return "ESTIMATED";
	}
	
	public Boolean getIsInFinishedState(){
		if(isInFinishedState == null){
			isInFinishedState = application.getState().getCode().equals("FINISHED");
		}
		return isInFinishedState;
	}
	
	public Boolean getIsInApprovedOrAfterState(){
		if(isInApprovedState == null){
			// The result is cached for the bean's lifetime, and nothing here resets it, so a state
			// change made after the first call is not reflected.
			isInApprovedState = application.getState().getCode().equals("APPROVED")
						 	 || application.getState().getCode().equals("APPROVEDPRELIMINARY")
							 || application.getState().getCode().equals("INFORMED");
		}
		return isInApprovedState;
	}
	
	public Boolean getIsInUnderWrightState(){
		if(isInUnderWrightState == null){
			String appState = application.getState().getCode();
			isInUnderWrightState = appState.equals("UNDERWRIGHT") || appState.equals("UNDERWRIGHT1") || appState.equals("UNDERWRIGHT2");
		}
		return isInUnderWrightState;
	}

	public Boolean getIsInUnderWrightAndAfterState(){
		if(isInUnderWrightAndAfterState == null){
			String appState = application.getState().getCode();
			// Defined by exclusion: any state code not in this list, including ones added later,
			// counts as underwriting or later.
			isInUnderWrightAndAfterState = !(appState.equals("CREATED") 
										|| appState.equals("CORRECT") 
										|| appState.equals("SUBMITTED")
										|| appState.equals("SBSTATE")
										|| appState.equals("ERRORBKI") 
										|| appState.equals("ERRORBANKRUPCY")
										|| appState.equals("REJCIENT")
										|| appState.equals("REJECTEDAUTO")
										|| appState.equals("REJECTEDSB")
										|| appState.equals("REJINFORMATION")
										|| appState.equals("REJINFORMED"));
		}
		return isInUnderWrightAndAfterState;
	}

	public void setCheckSB(PbDocument checkSB) {
		this.checkSB = checkSB;
	}

	public PbDocument getCheckSB() {
		// The flag makes a failed lookup count too, so when no check exists the search runs once
		// and null is kept afterwards. The setter does not reset the flag.
		if(checkSB == null && !Boolean.TRUE.equals(wasSearchCheckSB)){
			checkSB = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_SB);
			wasSearchCheckSB = true;
		}
		return checkSB;
	}

	public void setCheckRisk(PbDocument checkRisk) {
		this.checkRisk = checkRisk;
	}

	public PbDocument getCheckRisk() {
		if(checkRisk == null && !Boolean.TRUE.equals(wasSearchCheckRisk)){
			checkRisk = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_RISKS);
			wasSearchCheckRisk = true;
		}
		return checkRisk;
	}

	/**
	 * Returns the first child document of the given check type whose state is neither DELETED nor
	 * OUTDATED, or null when there is none.
	 */
	private PbDocument obtainWorkCheck(String typeCheck){
		Long typD = ejbDocType.find(typeCheck).getId();
		Set<Long> exc = new HashSet<Long>();
		exc.add(ejbDocType.findState(typD, "DELETED").getId());
		exc.add(ejbDocType.findState(typD, "OUTDATED").getId());
		List<PbDocument> docs = ejbDoc.findChildren(application, null, typD, null, exc, false, false);
		return docs.size() > 0 ? docs.get(0) : null;
	}
	
	public Boolean getCheckSBGroupRendered(){
		return getCheckSB() != null; 
	}

	public Boolean getCheckRiskGroupRendered(){
		return getCheckRisk() != null; 
	}

	public void setReadOnlyModeCheckSB(Boolean readOnlyModeCheckSB) {
		this.readOnlyModeCheckSB = readOnlyModeCheckSB;
	}

	public Boolean getReadOnlyModeCheckSB() {

		if(readOnlyModeCheckSB == null){
			if(getCheckSB() != null){
				// Passing the current state with false asks whether the current user may save the
				// check without moving it.
				readOnlyModeCheckSB = !testCanMoveSB(getCheckSB().getState(), false);
			}
			else {
				readOnlyModeCheckSB = true;
			}
		} 
		return readOnlyModeCheckSB;
	}

	public void setReadOnlyModeCheckRisk(Boolean readOnlyModeCheckRisk) {
		this.readOnlyModeCheckRisk = readOnlyModeCheckRisk;
	}

	public Boolean getReadOnlyModeCheckRisk() {
		
		if(readOnlyModeCheckRisk == null){
			// PreLoanTARRUK is tested first, so a user who holds both roles gets edit access
			// without the underwriter and state checks.
			if(ejbMainSingleton.isUserInRoles("PreLoanTARRUK")){
				readOnlyModeCheckRisk = false;
			}
			else if(ejbMainSingleton.isUserInRoles("PreLoanTAR")){
				Long wrk = (Long) application.obtainFieldValue("UnderWrighter");
				// && binds tighter than ||: the risk check is read-only when another user is
				// already the underwriter, or whenever the application is outside the underwriting
				// states.
				readOnlyModeCheckRisk = wrk != null && !(ejbMainSingleton.obtainCurrentUserId().equals(wrk)) || !getIsInUnderWrightState();
			}
			else {
				readOnlyModeCheckRisk = true;
			}
			// A PDN correction state forces read-only for every role, including PreLoanTARRUK.
			readOnlyModeCheckRisk = readOnlyModeCheckRisk || getIsStateCorrectPDN();
		} 
		return readOnlyModeCheckRisk;
	}

	public Boolean getCanApproveCheckSB() {
		if(canApproveCheckSB == null){
			// Requires an existing SB check: getCheckSB() is dereferenced directly.
			canApproveCheckSB = testCanMoveSB(ejbDocType.findState(getCheckSB().getTypD(), "APPROVED"), true);
		}
		return canApproveCheckSB;
	}

	public Boolean getCanRejectCheckSB() {
		if(canRejectCheckSB == null){
			canRejectCheckSB = testCanMoveSB(ejbDocType.findState(getCheckSB().getTypD(), "REJECT"), true);
		}
		return canRejectCheckSB;
	}

	public Boolean getCanReturnCheckSB() {
		if(canReturnCheckSB == null){
			canReturnCheckSB = testCanMoveSB(ejbDocType.findState(getCheckSB().getTypD(), "TOCORRECT"), true);
		}
		return canReturnCheckSB;
	}

	/**
	 * A null target means the check keeps its current state, as when it is only saved. With
	 * mustBeInDifferentState, a target equal to the current state is refused. When a responsible
	 * user is set, only that user may act. The workflow step access from the current state decides
	 * the rest.
	 */
	private Boolean testCanMoveSB(State state, Boolean mustBeInDifferentState){

		if(state == null){
			state = getCheckSB().getState();
		}
		else if(getCheckSB().getState().equals(state) && mustBeInDifferentState){
			return false;
		}
		
		Long wrk = (Long) getCheckSB().obtainFieldValue("Responsible");
		if(wrk != null && !ejbMainSingleton.obtainCurrentUserId().equals(wrk)){
			return false;
		}
		
		return ejbWorkFlow.hasStepAccess(getCheckSB().getState(), state);
	}

	public String doApproveCheckSB() {
		return saveCheck(getCheckSB(), "APPROVED");
	}

	public String doRejectCheckSB() {
		return saveCheck(getCheckSB(), "REJECT");
	}

	public String doReturnCheckSB() {
		return saveCheck(getCheckSB(), "TOCORRECT");
	}

	public String doSaveCheckSB() {
		return saveCheck(getCheckSB(), null);
	}


	public String doSaveCheckRisk() {
		// The first user to save the risk check is recorded as underwriter. Later saves keep the
		// existing one, which then makes the check read-only for other PreLoanTAR users.
		if(application.obtainFieldValue("UnderWrighter") == null){
			ejbDoc.putFieldValue(application, "UnderWrighter", ejbMainSingleton.obtainCurrentUserId());
		}
		return saveCheck(getCheckRisk(), null);
	}
	
	/**
	 * Secured and mortgage programs label the product field as collateral; all others label it as
	 * a tariff.
	 */
	public String getLoanProdLabel(){
		if (getIsProgramPotrebZalog() || getIsProgramIpoteka())
			return "Обеспечение";
		return "Тариф";
	}

}
