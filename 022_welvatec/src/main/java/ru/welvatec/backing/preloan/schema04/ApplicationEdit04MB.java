package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichShowDetail;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbDocInput.NumberMB;
import ru.welvatec.backing.preloan.schema03.ApplicationEdit03MB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.service.PbService;

public class ApplicationEdit04MB extends ApplicationEdit03MB {

	/**
	 * This holds the sum and term limits of the current product for formBorders. A null limit
	 * skips that side of the term and sum clamping.
	 */
	private class CalcBorders {
		private BigDecimal minSum;
		private BigDecimal maxSum;
	    private Integer minTerm;
	    private Integer maxTerm;
		
		private CalcBorders(BigDecimal minSum, BigDecimal maxSum, Integer minTerm, Integer maxTerm) {
			super();
			this.minSum = minSum;
			this.maxSum = maxSum;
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

	private static final Logger logger = Logger.getLogger(ApplicationEdit04MB.class.getName());

	private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);

	private Boolean availableZalog;

	private Boolean alreadyHaveZalog;

	private Boolean canAddClientScan;

	private Boolean canDeleteClientScan;

	private RichDeclarativeComponent controlDateDelivery;

	private RichDeclarativeComponent controlCommentSB;

	private RichDeclarativeComponent controlCommentElc;

	private RichDeclarativeComponent controlCommentRisk;

	private RichDeclarativeComponent controlQualityCategory;

	private RichDeclarativeComponent controlSumMax;

	private RichPopup cntrPopAction;

	private RichPopup cntrPopChResp;

	private RichPopup cntrPopChStatus;

	private RichPopup cntrCardDataInput;

	private RichPopup cntrCardDataRepeat;

	private PbDocument checkSB;

	private PbDocument checkRisk;

	private Boolean readOnlyModeCheckSB;

	private Boolean readOnlyModeCheckRisk;

	private Boolean canApproveCheckSB;

	private Boolean canRejectCheckSB;

	private Boolean canReturnCheckSB;

	private Boolean canChangeTo;

	private Boolean canChangeTar;

	private Boolean canChangeSB;

	private Boolean canViewRegion;

	private Boolean canViewButtonTar;

	private Boolean canSendToActivState;

	private Boolean isInFinishedState;

	private Boolean isInApprovedState;

	private Boolean isInUnderWrightAndAfterState;

	private Boolean isInUnderWrightState;

	private Long newUnderWrighter;

	private Long newManager;

	private Long newSB;

	private List<Long> listElcInFilial;

	private Boolean canChangeAppElc;

	private Boolean canAddPoruch;

	private Boolean canAddSozaem;

	private Boolean canDelClient;

	private Boolean sozaemExist;

	private Boolean poruchExist;

	private Integer maxNmbPoruch;

	private Integer maxNmbSozaem;

	private Boolean elcGroupRendered;

	private Long checkedRejReason;

	private Boolean canEditPrcStav;

	private Boolean checksDetailRendered;

	private Boolean sumManualRendered;

	private List<BkiItem04> bkiRecords;

	public List<CoApplicant> allApplicants;

	private List<Long> listAvailableCurrency;

	protected Boolean refreshZalogType = false;

	private PrcStavExtendedData prcStav;

	private BigDecimal bigDecimalChOneFieldValue;

	private Boolean wasSearchCheckSB;

	private Boolean wasSearchCheckRisk;

	private RichPopup cntrPopChOneField;

	private Boolean isExternalZalogValue;

	private PreLoanCalcResults calcResult;

	private PreLoanCalcResults calcResultFourYears;

	private PbDocument applicationCopy;

	private List<PbDocument> listClientAccount;

	private Boolean refreshClientAccounts = false;

	private RichOutputText controlTermBorders;

	private RichOutputText controlSumBorders;

	private RichOutputText controlSumFinalBorders;

	private List<SelectItem> listPoruchItems;

	private String sumFinalBorders;

	private Boolean wasSearchDocZalog;

	private Boolean wasSearchDocZalogConnector;

	private BigDecimal sumInsurancePremIncluded;

	/**
	 * Нужно ли пересчитывать максимальную сумму по займу
	 */
	private Boolean needReCalcSumMaxLoan;

	protected Boolean refreshZalogComposite = false;

	private Boolean commentDisclosed;

	private Boolean canChangeClientStatusSozaem;

	private Boolean canChangeClientStatusPoruch;

	private Boolean canMoveErr;

	private Boolean canInputCardAndMove;

	private Boolean canViewCalcForFourYears;

	private Boolean wasElc;

	private Boolean wasApproved;

	private List<PbDocument> listElcZalogScan;

	private List<PbDocument> listElcDecisionScan;

	private List<PbDocument> listElcVotingScan;

	private List<PbDocumentLog> listElcDoneMove;

	private List<PbDocumentLog> listElcDoneBothMove;

	private List<PbDocumentLog> listApprovedMove;

	private RichDeclarativeComponent cntrlSumFinalLoan;

	private RichDeclarativeComponent cntrlMainClient;

	protected Boolean needRefreshZalogComposite = false;

	private String cardAccountManualNumber;

	private String cardAccountManualRepeat;

	private Boolean cardAccountFree = false;

	private BigDecimal cardAccountCost;

	private Boolean canEditRateLowering;

	private Long idClientForChangeStatus;

	private UIXDeclarativeComponent underWrighter;

	private RichShowDetail cntrDetailSB;

	private RichDeclarativeComponent pdnValue;

	private List<PbDocumentLog> pdnLogs;

	private Date pdnDate;

	private Boolean hasEKKStage1 = false;

	private Boolean hasEKKStage2 = false;
	
	private Boolean hasEKKNoStage = false;

	private ComponentReference<RichDeclarativeComponent> cntrSumLoanInput;

	public ApplicationEdit04MB() {
		super();
		productGlossCode = "LOANPRODBBR";
		programGlossCode = "LOANPROGBBR";

		// Fields with no initializer keep any value that super() assigned through overridden
		// methods, so the list is created only if it is still null.
		if (listAvailableCurrency == null) {
			listAvailableCurrency = new ArrayList<Long>();
		}
		// The comment panel starts disclosed only for applications in the CORRECT or REJECTEDAUTO
		// state.
		commentDisclosed = application.getState().getCode().equals("CORRECT")
				|| application.getState().getCode().equals("REJECTEDAUTO");
		
		if (listElcDecisionScan == null && getWasElc()) {
			refreshElcScanList();
		}
		fillHasEKKStage1OrStage2();
	}

	@Override
	protected void installNewProduct(String productCode) {
		// The pledge type is marked for refresh even when the method returns early below.
		setRefreshZalogType(true);
		application.getDat();

		Boolean needReCalcSum = true;
		if (productCode == null) {
			if (loanProduct == null) {
				return;
			}
			loanProduct = productCode;
			listAvailableCurrency.clear();
		} else {
			// If the product is unchanged and both borders are already formed, nothing is
			// recalculated. If a border is missing, the borders are rebuilt but the entered sum is
			// not overwritten.
			if (productCode.equals(loanProduct)) {
				if (sumBorders != null && termBorders != null) {
					return;
				} else {
					needReCalcSum = false;
				}
			} else {
				// A different product invalidates the currency list and the external pledge flag,
				// so both are reset before the borders are rebuilt.
				listAvailableCurrency.clear();
				loanProduct = productCode;
				isExternalZalogValue = null;
			}
		}
		if (loanProduct == null) {
			ejbDoc.putFieldValue(application, "LoanProduct", null);
		} else {
			ejbDoc.putFieldValue(application, "LoanProduct",
					ejbGloss.find(productGlossCode, loanProduct).getId());
		}
		formBorders(needReCalcSum);
		if (getCntrSumLoanInput() != null) {
			NumberMB.autosubmitInputGloss(getCntrSumLoanInput());
		}
	}

	@Override
	protected void refreshRateFields() {
		// в 4-й схеме ставка здесь не пересчитывается
	}

	@Override
	protected void formBorders(Boolean needPutSumValue) {
		BigDecimal maxSum = BigDecimal.ZERO;
		BigDecimal minSum = BigDecimal.ZERO;
		Integer maxTerm = 0;
		Integer minTerm = 0;
        
		if (loanProduct != null) {
			
			Integer thisTerm = (Integer) application.obtainFieldValue("TermLoan");
			Long idCurrency = (Long) application.obtainFieldValue("Currency");
			CalcBorders calcBorders = calcBorders();
			minSum = calcBorders.getMinSum();
			maxSum = calcBorders.getMaxSum();
			minTerm = calcBorders.getMinTerm();
			maxTerm = calcBorders.getMaxTerm();
			// The term is clamped into the product range, and an empty term takes the maximum.
			// LoanPurpouse depends on the term, so it is recomputed only when the term is actually
			// changed here.
			if (thisTerm == null) { //установим максимальный
				ejbDoc.putFieldValue(application, "TermLoan", maxTerm);
				ejbDoc.putFieldValue(application, "LoanPurpouse", ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
			} else if (maxTerm != null && thisTerm > maxTerm) {
				ejbDoc.putFieldValue(application, "TermLoan", maxTerm);
				ejbDoc.putFieldValue(application, "LoanPurpouse", ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
			} else if (minTerm != null && thisTerm < minTerm) {
				ejbDoc.putFieldValue(application, "TermLoan", minTerm);
				ejbDoc.putFieldValue(application, "LoanPurpouse", ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
			}

			listAvailableCurrency.clear();
			listAvailableCurrency.addAll(ejbLogic.obtainAvailableCurrencyList(
					ejbGloss.find(productGlossCode, loanProduct).getId(),
					application.getDat()));
			// A currency the product does not offer is replaced by RUR. When the product offers
			// exactly one currency, that one is set even if another was chosen.
			if (idCurrency != null && !listAvailableCurrency.contains(idCurrency)) {
				idCurrency = ejbGloss.find("Currencies", "RUR").getId();
				ejbDoc.putFieldValue(application, "Currency", idCurrency);
			} else if (listAvailableCurrency.size() == 1) {
				idCurrency = listAvailableCurrency.get(0);
				ejbDoc.putFieldValue(application, "Currency", idCurrency);
			}
			BigDecimal thisSum = (BigDecimal) application.obtainFieldValue("SumLoan");
			if (!getIsProgramAuto() && !getIsProgramIpoteka()) {
				// The sum is clamped into the range only for programs other than auto and
				// mortgage, and only when the caller allows the value to be written. An empty sum
				// takes the minimum.
				if (needPutSumValue) {
					if (thisSum == null) {
	                    ejbDoc.putFieldValue(application, "SumLoan", minSum);
	                }else if (maxSum != null && maxSum.compareTo(thisSum) < 0) {
						ejbDoc.putFieldValue(application, "SumLoan", maxSum);
					} else if (minSum != null && thisSum.compareTo(minSum) < 0) {
						ejbDoc.putFieldValue(application, "SumLoan", minSum);
					}
				}
			}
			if (getIsProgramAuto()) {
				BigDecimal sumAuto = (BigDecimal) application.obtainFieldValue("SumAuto");
				BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
				if (sumAuto != null && sumFirstPayment != null) {
					// This raises only the displayed lower border to the car price minus the first
					// payment. The stored SumLoan is not clamped for auto programs. With a price
					// of 1,500,000 and a first payment of 300,000, the lower border becomes at
					// least 1,200,000.
					minSum = minSum == null ? sumAuto.subtract(sumFirstPayment) : minSum.max(sumAuto.subtract(sumFirstPayment));
				}
			}
			if (getIsProgramIpoteka()) {
				BigDecimal sumProperty = (BigDecimal) application.obtainFieldValue("SumProperty");
				BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
				BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
						(BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;
				if (sumProperty != null && sumFirstPayment != null) {
					// The work contract sum counts only when IsWorkContract is true. With property
					// 5,000,000, contract 1,000,000 and first payment 1,500,000, the lower border
					// becomes at least 4,500,000.
					BigDecimal calcSum = sumProperty.add(sumWorkContract).subtract(sumFirstPayment);
					minSum = minSum == null ? calcSum : minSum.max(calcSum);
				}
			}
		}
		// sumFinalBorders is built before the insurance premium is subtracted, so it shows the
		// full range. sumBorders below shows the range net of the premium.
		sumFinalBorders = "От " + String.format("%,.2f", minSum.setScale(2, BigDecimal.ROUND_HALF_UP))
		+ " до " + String.format("%,.2f", maxSum.setScale(2, BigDecimal.ROUND_HALF_UP));
		if (getSumManualRendered()) {
			// The premium is subtracted from both borders, and each result is floored at zero.
			// With borders 100,000–1,000,000 and a premium of 20,000, the input shows
			// 80,000.00–980,000.00. A premium of 150,000 would give a lower border of 0.00.
			minSum = minSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
			maxSum = maxSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
		}
		sumBorders = "От " + String.format("%,.2f", minSum.setScale(2, BigDecimal.ROUND_HALF_UP))
				+ " до " + String.format("%,.2f", maxSum.setScale(2, BigDecimal.ROUND_HALF_UP));
		termBorders = "От " + minTerm + " до " + maxTerm + " месяцев";
	}

	public Boolean getAvailableZalog() {
		if (availableZalog == null) {
			availableZalog = Boolean.TRUE.equals((Boolean) obtainProgramProperty("ColleteralAvailable"));
		}
		return availableZalog;
	}

	/**
	 * The result is computed once and cached. It changes afterwards only through the setter.
	 */
	public Boolean getAlreadyHaveZalog() {
		if (alreadyHaveZalog == null) {
			alreadyHaveZalog = ejbDoc.findChildren(applicationId,
					null, "ApplicationPropertyConnector",
					null, new String[]{"DELETED"},
					false, false, null,
					null, null).size() != 0;
		}
		return alreadyHaveZalog;
	}

	public void setAlreadyHaveZalog(Boolean alreadyHaveZalog) {
		this.alreadyHaveZalog = alreadyHaveZalog;
	}

	public void changeIsAutoInSalon(ValueChangeEvent valueChangeEvent) {
		Boolean newVal = (Boolean) valueChangeEvent.getNewValue();
		if (newVal) {
			getApplication().put("DateDeliveryAuto", null);
		}
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlDateDelivery);
	}

	public void changeDecisionSB(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentSB);
	}

	public void changeDecisionElc(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentElc);
	}

	public void changeDecisionRisk(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentRisk);
	}

	public void changeRejReasonInCheck(ValueChangeEvent valueChangeEvent) {
		Long idRejReason = (Long) valueChangeEvent.getNewValue();
		// A cleared selection keeps the last chosen rejection reason.
		if (idRejReason != null) {
			checkedRejReason = idRejReason;
		}
	}

	public void changePrcRvp(ValueChangeEvent valueChangeEvent) {
		BigDecimal prcStav = (BigDecimal) valueChangeEvent.getNewValue();
		Long idQualityCategory = null;
		BigDecimal checkMaxPrcStav = null;
		if (prcStav != null) {
			for (Glossary glos : ejbGloss.findAllActive("LoanQualityCategory",
					PbSystemData.getServerDate())) {
				// The loop picks the category with the smallest MaxPrcRes that is still greater
				// than or equal to the entered rate. With limits 20, 50 and 100, a rate of 35
				// selects the 50 category. A null rate, or a rate above every limit, clears the
				// category.
				BigDecimal maxPrcStav = BigDecimal.valueOf((int) glos.obtainAddFieldValue("MaxPrcRes"));
				if (prcStav.compareTo(maxPrcStav) <= 0) {
					if (checkMaxPrcStav == null || maxPrcStav.compareTo(checkMaxPrcStav) < 0) {
						idQualityCategory = glos.getId();
						checkMaxPrcStav = maxPrcStav;
					}
				}
			}
		}
		ejbDoc.putFieldValue(getCheckRisk(), "LoanQualityCategory", idQualityCategory);
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlQualityCategory);
	}

	public void changeOpenNewAccount(ValueChangeEvent valueChangeEvent) {
		// Choosing to open a new account drops the link to the existing credit account.
		if (Boolean.TRUE.equals((Boolean)valueChangeEvent.getNewValue())) {
			ejbDoc.putFieldValue(application, "IdCredAccount", null);
		}
	}

	public void changeCurrency(ValueChangeEvent valueChangeEvent) {
		Long newCurrency = (Long) valueChangeEvent.getNewValue();
		if (newCurrency != null) {
			// The borders are rebuilt without overwriting the entered sum.
			formBorders(false);
		}
	}
	
	public void changeSumAsk(ValueChangeEvent valueChangeEvent) {
		BigDecimal newSum = (BigDecimal) valueChangeEvent.getNewValue();
		if (newSum != null) {
			// The loan sum follows the requested sum only while the loan sum field is not
			// editable.
			if (!getSumLoanEditable()) {
				refreshSumLoan();
			}
		}
	}
	
	public void changeSumLoan(ValueChangeEvent valueChangeEvent) {
        // Null or unchanged values are ignored. Insurance sums and rate lowering are updated
        // before LoanPurpouse is recomputed from the new sum.
        if (valueChangeEvent.getNewValue() != null && 
                !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            changeSumsForInsurance((BigDecimal)valueChangeEvent.getNewValue());
            changeRateLowering();
			ejbDoc.putFieldValue(application, "LoanPurpouse",
					ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
        }
    }

	@Override
	public void changeTermLoan(ValueChangeEvent valueChangeEvent) {
		// Null or unchanged terms are ignored. The maximum sum and rate are refreshed before
		// LoanPurpouse is recomputed.
		if (valueChangeEvent.getNewValue() != null &&
				!valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
			doChangeFieldForScoring(valueChangeEvent);
			updateMaxSumAndPrcStav();
			ejbDoc.putFieldValue(application, "LoanPurpouse",
					ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
		}
	}

	public void changeSumsForInsurance(BigDecimal newSum) {
		if (newSum != null && (getIsProdZalogSecurity() || getIsProdZalogProperty() || getIsProgramIpoteka())) {
			for (PbDocument client : getAllClients()) {
				ejbDoc.putFieldValue(obtainClientAppConnector(client.getId()),
						"InsuranceSum", newSum.multiply(new BigDecimal(1.1)).setScale(2, RoundingMode.DOWN));
			}
			AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlMainClient);
		}
	}

	private void calcClientCategory() {
		// The order sets the priority: the rehabilitation product comes first, then the employer,
		// then the salary, client-employer, loyalty and privilege flags. If none of these match,
		// ZOther is used.
		String codeCategory = null;
		if (getLoanProduct() != null && "POTREBREABILITATION".equals(getLoanProduct())) {
			codeCategory = "REABILITATION";
		} else {

			PbDocument debtor = obtainClientDebtorRole(mainApplicant.getId());
			Long idEmployer = (Long) debtor.obtainFieldValue("Employer");
			if (idEmployer != null) {
				String codeEmployer = ejbGloss.find(idEmployer, application.getDat()).getCode();
				if ("BANK".equals(codeEmployer)) {
					codeCategory = "BANKEMPLOYEE";
				} else if ("DVIC".equals(codeEmployer)) {
					codeCategory = "DVICEMPLOYEE";
				} else if ("KREDBEZ".equals(codeEmployer)) {
					codeCategory = "KREDBEZEMPLOYEE";
				} else if ("REGIPOTAGENT".equals(codeEmployer)) {
					codeCategory = "REGIPOTAGENTEMPLOYEE";
				} else if ("REGIPOTCENTER".equals(codeEmployer)) {
					codeCategory = "REGIPOTCENTEREMPLOYEE";
				}
			}

			if (codeCategory == null) {
				if (Boolean.TRUE.equals((Boolean) debtor.obtainFieldValue("IsSalary"))) {
					codeCategory = "SALCARDOWN";
				} else if (Boolean.TRUE.equals((Boolean) debtor.obtainFieldValue("JobIsClient"))) {
					codeCategory = "CLIENTEMPLOYEE";
				} else if (Boolean.TRUE.equals((Boolean) debtor.obtainFieldValue("IsOtherLoyal"))) {
					codeCategory = "OTHERLOYAL";
				} else if ((getIsProgramPotrebZalog() || getIsProgramIpoteka())
						&& (Boolean.TRUE.equals((Boolean) debtor.obtainFieldValue("IsDebtorIpotCenter"))
								|| Boolean.TRUE.equals((Boolean) debtor.obtainFieldValue("IsDebtorIpotCenter")))) {
					codeCategory = "OTHERLGOT";
				}
			}
		}
		Long idCategory = ejbGloss.find("CLENTCATEG", codeCategory == null ? "ZOther" : codeCategory).getId();
		ejbDoc.putFieldValue(application, "ClientCateg", idCategory);
	}

	private void calcPrcStav() {
		calcPrcStav(obtainCalcData());
	}

	private void calcPrcStav(PreLoanAbstractCalcEnteredData preCalcData) {
		// A failed rate calculation is logged and swallowed, and PrcStav keeps its previous value.
		// The rate is written only when the current state grants access.
		try {
			if (ejbDocType.hasStateAccess(application.getStateId(), true)) {
				prcStav = ejbLogic.obtainPrcStav(preCalcData, true);
				ejbDoc.putFieldValue(application, "PrcStav", prcStav.getPrcStav());
			}
		} catch (Exception ex) {
			JSFUtils.logError("Ошибка при вычислении процентной ставки",
					"Ошибка при вычислении процентной ставки: ", ex);
		}
	}

	private List<PbDocument> obtainListCoApplicantDocuments() {
		List<PbDocument> ret = new ArrayList<PbDocument>();
		for (CoApplicant coApp : getCoApplicants()) {
			ret.add(coApp.getDoc());
		}
		return ret;
	}

	public void setControlDateDelivery(RichDeclarativeComponent controlDateDelivery) {
		this.controlDateDelivery = controlDateDelivery;
	}

	public RichDeclarativeComponent getControlDateDelivery() {
		return controlDateDelivery;
	}

	public void setControlQualityCategory(RichDeclarativeComponent controlQualityCategory) {
		this.controlQualityCategory = controlQualityCategory;
	}

}
