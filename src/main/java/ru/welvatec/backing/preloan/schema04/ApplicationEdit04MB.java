/*
 * Backs the schema-4 loan application edit page: it extends the schema-3 bean with product-driven
 * sum and term borders, pledge and mortgage sum checks, security (SB) and underwriting checks,
 * committee routing, report printing and scan bookkeeping. Most flags and lists are lazy caches,
 * where null means "not computed yet", and the clear methods and event handlers reset them so the
 * next getter reads again. Value-change handlers usually push the component's value into the model
 * with processUpdates first, then recompute borders, the rate, the maximum sum or the insurance
 * sums. Auto and mortgage sums are entered into a scratch copy of the application and are moved to
 * the real application only after they pass validation.
 */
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.PreloanConfig;
import java.util.HashMap;
import java.util.Map;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.DocumentFieldTypes;
import java.util.Collections;
import java.util.Comparator;
import oracle.adf.view.rich.event.PopupFetchEvent;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.PbAbstractRuntimeException;
import java.io.IOException;
import java.util.logging.Level;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reportsBBR.temporalEntity.UnifiedReportData;
import ru.welvatec.servlet.ReportViewerPDF;
import java.sql.Timestamp;
import javax.sql.rowset.serial.SerialBlob;
import org.apache.myfaces.trinidad.model.UploadedFile;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.transport.PbTransportUtils;
import javax.faces.validator.ValidatorException;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavModifierDef;
import java.util.concurrent.Future;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.SortSelectItemsByVisibleValue;
import ru.welvatec.clients.schema1.ClientsGeneralLogicBean;

/**
 * Most page actions end in the inherited move or in ejbWorkFlow state moves. The Boolean getters
 * cache their answers per bean instance, so a permission or state flag stays as first computed
 * until something sets its field back to null.
 */
public class ApplicationEdit04MB extends ApplicationEdit03MB {

	/**
	 * Holds the product limits that calcBorders reads for the current application. Any of the four
	 * values is null when ejbLogic returns no limit for that property, and formBorders and the
	 * validators each handle null in their own way.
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

	/**
	 * Used by doRep to log report-building failures before the cause's message goes into the
	 * page's error list.
	 */
	private static final Logger logger = Logger.getLogger(ApplicationEdit04MB.class.getName());

	private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);

	/**
	 * Null until getAvailableZalog first reads the program's ColleteralAvailable property.
	 * Anything but Boolean.TRUE there counts as false.
	 */
	private Boolean availableZalog;

	/**
	 * Cached answer of getAlreadyHaveZalog; the public setter lets other code overwrite it after a
	 * pledge connector is added or removed.
	 */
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

	/**
	 * The application's current SB check, loaded lazily by getCheckSB together with
	 * wasSearchCheckSB so that an empty lookup is not repeated on every render.
	 */
	private PbDocument checkSB;

	/**
	 * The current underwriting (risk) check, loaded lazily by getCheckRisk in the same way as
	 * checkSB, guarded by wasSearchCheckRisk.
	 */
	private PbDocument checkRisk;

	/**
	 * Cached read-only flag for the SB check block; refreshCheckList sets it and the three
	 * decision flags back to null so they are asked again after a move.
	 */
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

	/**
	 * The four state flags below are computed from the application's state code at first read and
	 * then reused for the life of this bean.
	 */
	private Boolean isInFinishedState;

	private Boolean isInApprovedState;

	private Boolean isInUnderWrightAndAfterState;

	private Boolean isInUnderWrightState;

	/**
	 * Value bound to the change-responsible popup; getNewUnderWrighter falls back to the
	 * application's current UnderWrighter until the user picks another.
	 */
	private Long newUnderWrighter;

	/**
	 * Popup value for a new manager; defaults to the application's Manager field.
	 */
	private Long newManager;

	/**
	 * Popup value for a new SB officer; defaults to Responsible of the application's SB check in
	 * state CREATED.
	 */
	private Long newSB;

	/**
	 * Committee glossary ids of the application's filial: EKK is always added (even when empty)
	 * and EKK2 only when set, so the list holds one or two entries.
	 */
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

	/**
	 * Rejection reason sent by reject(); it is set by the reason selector and, when empty,
	 * initialised from the risk check, the SB check or the application.
	 */
	private Long checkedRejReason;

	private Boolean canEditPrcStav;

	private Boolean checksDetailRendered;

	private Boolean sumManualRendered;

	/**
	 * BKI response rows for the page table, built once by getBkiRecords.
	 */
	private List<BkiItem04> bkiRecords;

	/**
	 * Co-applicants plus the main applicant as the last entry; rebuilt by getAllApplicants
	 * whenever refreshAllApplicants is set.
	 */
	public List<CoApplicant> allApplicants;

	/**
	 * Currency ids the current product allows on the application date, filled by formBorders.
	 * While it is empty, filterCurrencyAdditionally offers only the local currencies.
	 */
	private List<Long> listAvailableCurrency;

	/**
	 * Set to true by installNewProduct so the page reloads the pledge type after a product change.
	 */
	protected Boolean refreshZalogType = false;

	/**
	 * Last rate breakdown from ejbLogic.obtainPrcStav; obtainPrcStavShortDesc lists its modifiers.
	 */
	private PrcStavExtendedData prcStav;

	/**
	 * Value edited in the one-field change popup; initialised from the application's current value
	 * of the field named in btnName.
	 */
	private BigDecimal bigDecimalChOneFieldValue;

	private Boolean wasSearchCheckSB;

	private Boolean wasSearchCheckRisk;

	private RichPopup cntrPopChOneField;

	/**
	 * Cached EXTERNALCOLLETERALVALUE product property; installNewProduct sets it back to null when
	 * the product changes.
	 */
	private Boolean isExternalZalogValue;

	/**
	 * Result of ejbLogic.calcLoanParameters for the entered data. It is null when it must be
	 * recalculated, for example after doSave.
	 */
	private PreLoanCalcResults calcResult;

	/**
	 * Same calculation as calcResult but with the term forced to 48 months; filled only when
	 * getCanViewCalcForFourYears is true.
	 */
	private PreLoanCalcResults calcResultFourYears;

	/**
	 * Scratch application document that receives unchecked auto and mortgage sums. The real
	 * application takes the values only after validateSumAutoAndFirstPayment or
	 * validateSumPropertyAndFirstPayment accepts them.
	 */
	private PbDocument applicationCopy;

	/**
	 * Active account connectors of the main applicant, optionally narrowed by number prefix; set
	 * back to null by refreshClientAccounts so it is read again.
	 */
	private List<PbDocument> listClientAccount;

	private Boolean refreshClientAccounts = false;

	private RichOutputText controlTermBorders;

	private RichOutputText controlSumBorders;

	private RichOutputText controlSumFinalBorders;

	private List<SelectItem> listPoruchItems;

	/**
	 * Sum borders text before the included insurance premium is subtracted; formBorders writes it
	 * together with sumBorders.
	 */
	private String sumFinalBorders;

	private Boolean wasSearchDocZalog;

	private Boolean wasSearchDocZalogConnector;

	/**
	 * Insurance premium already included in the loan sum; null means it must be asked of ejbLogic
	 * again (after a pledge or insurance change).
	 */
	private BigDecimal sumInsurancePremIncluded;

	/**
	 * Нужно ли пересчитывать максимальную сумму по займу
	 */
	private Boolean needReCalcSumMaxLoan;

	/**
	 * Page flag telling the pledge composite to redraw; doSave raises it when
	 * needRefreshZalogComposite was set by a sum change.
	 */
	protected Boolean refreshZalogComposite = false;

	/**
	 * Whether the comment block starts expanded; set once in the constructor from the
	 * application's state.
	 */
	private Boolean commentDisclosed;

	private Boolean canChangeClientStatusSozaem;

	private Boolean canChangeClientStatusPoruch;

	private Boolean canMoveErr;

	private Boolean canInputCardAndMove;

	private Boolean canViewCalcForFourYears;

	/**
	 * True once the application has entered ELCDONE or ELCDONEPRELIMINARY without a later return
	 * to CORRECT; computed once.
	 */
	private Boolean wasElc;

	private Boolean wasApproved;

	/**
	 * The three scan lists are the counts seen at the last refreshElcScanList; addScanListener
	 * compares fresh counts with them to decide whether undocumented marks need adjusting.
	 */
	private List<PbDocument> listElcZalogScan;

	private List<PbDocument> listElcDecisionScan;

	private List<PbDocument> listElcVotingScan;

	private List<PbDocumentLog> listElcDoneMove;

	private List<PbDocumentLog> listElcDoneBothMove;

	private List<PbDocumentLog> listApprovedMove;

	private RichDeclarativeComponent cntrlSumFinalLoan;

	private RichDeclarativeComponent cntrlMainClient;

	/**
	 * Set by the sum-change handlers after a successful check; doSave consumes it and raises
	 * refreshZalogComposite.
	 */
	protected Boolean needRefreshZalogComposite = false;

	/**
	 * Card account number typed in the first popup; it must match cardAccountManualRepeat before
	 * listenRepeatCardNumber stores it. clearCardNumberData resets all four card fields.
	 */
	private String cardAccountManualNumber;

	private String cardAccountManualRepeat;

	private Boolean cardAccountFree = false;

	private BigDecimal cardAccountCost;

	private Boolean canEditRateLowering;

	/**
	 * Guarantor chosen in the popup when there is more than one to turn into a co-borrower; reset
	 * by clearAddClientVars.
	 */
	private Long idClientForChangeStatus;

	private UIXDeclarativeComponent underWrighter;

	private RichShowDetail cntrDetailSB;

	private RichDeclarativeComponent pdnValue;

	/**
	 * Log entries of moves into UNDERWRIGHTPDN, loaded once; getPdnMinDate uses the last one.
	 */
	private List<PbDocumentLog> pdnLogs;

	private Date pdnDate;

	/**
	 * The three flags below are set in the constructor from the application's committee documents
	 * and only ever switch from false to true.
	 */
	private Boolean hasEKKStage1 = false;

	private Boolean hasEKKStage2 = false;
	
	private Boolean hasEKKNoStage = false;

	/**
	 * Held through a ComponentReference instead of the component itself; setCntrSumLoanInput keeps
	 * the first binding it receives.
	 */
	private ComponentReference<RichDeclarativeComponent> cntrSumLoanInput;

	/**
	 * Reads application, so the application must already be set when super() returns. The product
	 * and program glossary codes must be set before any border or product lookup runs.
	 */
	public ApplicationEdit04MB() {
		super();
		productGlossCode = "LOANPRODBBR";
		programGlossCode = "LOANPROGBBR";

		if (listAvailableCurrency == null) {
			listAvailableCurrency = new ArrayList<Long>();
		}
		// Only applications sent back for correction or rejected automatically open with the
		// comments expanded.
		commentDisclosed = application.getState().getCode().equals("CORRECT")
				|| application.getState().getCode().equals("REJECTEDAUTO");
		
		// getWasElc reads the state logs; the scan lists are only needed once the application has
		// been through a committee decision, which addScanListener relies on.
		if (listElcDecisionScan == null && getWasElc()) {
			refreshElcScanList();
		}
		fillHasEKKStage1OrStage2();
	}

	/**
	 * Four cases. A null code with no current product does nothing. The same product with both
	 * border texts already built does nothing. The same product with borders missing rebuilds them
	 * without touching the sum. A new product clears the currency list and the external-pledge
	 * flag, stores the product id and rebuilds the borders, clamping the sum.
	 */
	@Override
	protected void installNewProduct(String productCode) {
		setRefreshZalogType(true);
		application.getDat();

		Boolean needReCalcSum = true;
		if (productCode == null) {
			if (loanProduct == null) {
				return;
			}
			// productCode is null on this branch, so the application's product is cleared.
			loanProduct = productCode;
			listAvailableCurrency.clear();
		} else {
			if (productCode.equals(loanProduct)) {
				if (sumBorders != null && termBorders != null) {
					return;
				} else {
					needReCalcSum = false;
				}
			} else {
				listAvailableCurrency.clear();
				loanProduct = productCode;
				isExternalZalogValue = null;
			}
		}
		// The application stores the product's glossary id, not its code.
		if (loanProduct == null) {
			ejbDoc.putFieldValue(application, "LoanProduct", null);
		} else {
			ejbDoc.putFieldValue(application, "LoanProduct",
					ejbGloss.find(productGlossCode, loanProduct).getId());
		}
		// Borders depend on the product, so they are rebuilt after the LoanProduct field is
		// written.
		formBorders(needReCalcSum);
		// Only when the sum input is bound; the input is autosubmitted so its shown value follows
		// the new borders.
		if (getCntrSumLoanInput() != null) {
			NumberMB.autosubmitInputGloss(getCntrSumLoanInput());
		}
	}

	@Override
	protected void refreshRateFields() {
		// в 4-й схеме ставка здесь не пересчитывается
	}

	/**
	 * Rebuilds sumBorders, sumFinalBorders and termBorders from the product limits, and brings
	 * TermLoan, Currency and, on request, SumLoan into range. With no product all four limits stay
	 * zero. The sum is clamped with the product limits alone, because the auto and mortgage
	 * minimums are raised only afterwards and only for the displayed text.
	 */
	@Override
	protected void formBorders(Boolean needPutSumValue) {
		BigDecimal maxSum = BigDecimal.ZERO;
		BigDecimal minSum = BigDecimal.ZERO;
		Integer maxTerm = 0;
		Integer minTerm = 0;
        
		if (loanProduct != null) {
			
			Integer thisTerm = (Integer) application.obtainFieldValue("TermLoan");
			Long idCurrency = (Long) application.obtainFieldValue("Currency");
			CalcBorders calcBorders = calcBorders(loanProduct);
			minSum = calcBorders.getMinSum();
			maxSum = calcBorders.getMaxSum();
			minTerm = calcBorders.getMinTerm();
			maxTerm = calcBorders.getMaxTerm();
			// A missing term takes the maximum, and each term change also recomputes LoanPurpouse
			// because the CBR type depends on it. For example, limits 6 to 60 months and a term of
			// 72 give 60.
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

			// The allowed currencies are read again each time, because they depend on the product
			// and the application date.
			listAvailableCurrency.clear();
			listAvailableCurrency.addAll(ejbLogic.obtainAvailableCurrencyList(
					ejbGloss.find(productGlossCode, loanProduct).getId(),
					application.getDat()));
			// A currency the product does not allow is replaced by RUR; otherwise a product with
			// exactly one currency forces that one, even when the field is empty.
			if (idCurrency != null && !listAvailableCurrency.contains(idCurrency)) {
				idCurrency = ejbGloss.find("Currencies", "RUR").getId();
				ejbDoc.putFieldValue(application, "Currency", idCurrency);
			} else if (listAvailableCurrency.size() == 1) {
				idCurrency = listAvailableCurrency.get(0);
				ejbDoc.putFieldValue(application, "Currency", idCurrency);
			}
			BigDecimal thisSum = (BigDecimal) application.obtainFieldValue("SumLoan");
			// Auto and mortgage programs derive SumLoan from the car or property price, so it is
			// not clamped here.
			if (!getIsProgramAuto() && !getIsProgramIpoteka()) {
				if (needPutSumValue) {
					// An empty sum takes the minimum, then above max goes to max, below min goes
					// to min. For example, limits 50,000 to 1,000,000 and a sum of 1,200,000 give
					// 1,000,000.
					if (thisSum == null) {
	                    ejbDoc.putFieldValue(application, "SumLoan", minSum);
	                }else if (maxSum != null && maxSum.compareTo(thisSum) < 0) {
						ejbDoc.putFieldValue(application, "SumLoan", maxSum);
					} else if (minSum != null && thisSum.compareTo(minSum) < 0) {
						ejbDoc.putFieldValue(application, "SumLoan", minSum);
					}
				}
			}
			// For auto the lower border is raised to car price minus first payment. For example,
			// MINSUM 100,000, car 900,000 and payment 300,000 give 600,000.
			if (getIsProgramAuto()) {
				BigDecimal sumAuto = (BigDecimal) application.obtainFieldValue("SumAuto");
				BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
				if (sumAuto != null && sumFirstPayment != null) {
					minSum = minSum == null ? sumAuto.subtract(sumFirstPayment) : minSum.max(sumAuto.subtract(sumFirstPayment));
				}
			}
			// For mortgages the lower border is property price plus the work contract (only when
			// IsWorkContract is true) minus the first payment. For example, 4,000,000 + 500,000 −
			// 1,000,000 gives 3,500,000.
			if (getIsProgramIpoteka()) {
				BigDecimal sumProperty = (BigDecimal) application.obtainFieldValue("SumProperty");
				BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
				BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
						(BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;
				if (sumProperty != null && sumFirstPayment != null) {
					BigDecimal calcSum = sumProperty.add(sumWorkContract).subtract(sumFirstPayment);
					minSum = minSum == null ? calcSum : minSum.max(calcSum);
				}
			}
		}
		sumFinalBorders = formSumBordersText(minSum, maxSum);
		// For the auto and POTREBZALOG programs the entered sum excludes the premium, so both
		// borders drop by it and are floored at zero. For example, 600,000 − 25,000 gives 575,000.
		if (getSumManualRendered()) {
			minSum = minSum == null ? null : minSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
			maxSum = maxSum == null ? null : maxSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
		}
		sumBorders = formSumBordersText(minSum, maxSum);
		// Built from the raw limits, so a missing limit shows as "null" in the text.
		termBorders = "От " + minTerm + " до " + maxTerm + " месяцев";
	}

	/**
	 * Formats with two decimals and default-locale grouping, for example "От 50,000.00 до
	 * 1,000,000.00". A null minimum gives "До ...", a null maximum drops the upper part, and both
	 * null give an empty string.
	 */
	private String formSumBordersText(BigDecimal minSum, BigDecimal maxSum) {
		String ret = minSum == null ? "" : "От " + String.format("%,.2f", minSum.setScale(2, BigDecimal.ROUND_HALF_UP));
		if (maxSum != null) {
			ret += (minSum == null ? "До " : " до ") + String.format("%,.2f", maxSum.setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		return ret;
	}

	public Boolean getAvailableZalog() {
		if (availableZalog == null) {
			// Read from the program, not the product; anything other than Boolean.TRUE counts as
			// "no pledge allowed".
			availableZalog = Boolean.TRUE.equals((Boolean) obtainProgramProperty("ColleteralAvailable"));
		}
		return availableZalog;
	}

	public Boolean getAlreadyHaveZalog() {
		if (alreadyHaveZalog == null) {
			// True when the application has at least one ApplicationPropertyConnector child that
			// is not in state DELETED.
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

	/**
	 * The new value is unboxed, so the checkbox must submit a non-null Boolean. Checking it clears
	 * the delivery date, and the date control is repainted either way.
	 */
	public void changeIsAutoInSalon(ValueChangeEvent valueChangeEvent) {
		Boolean newVal = (Boolean) valueChangeEvent.getNewValue();
		if (newVal) {
			getApplication().put("DateDeliveryAuto", null);
		}
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlDateDelivery);
	}

	/**
	 * The three decision listeners only repaint their comment fields, whose rendering depends on
	 * the chosen decision.
	 */
	public void changeDecisionSB(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentSB);
	}

	public void changeDecisionElc(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentElc);
	}

	public void changeDecisionRisk(ValueChangeEvent valueChangeEvent) {
		AdfFacesContext.getCurrentInstance().addPartialTarget(controlCommentRisk);
	}

	/**
	 * Clearing the selector keeps the previously chosen reason, so reject() still has one.
	 */
	public void changeRejReasonInCheck(ValueChangeEvent valueChangeEvent) {
		Long idRejReason = (Long) valueChangeEvent.getNewValue();
		if (idRejReason != null) {
			checkedRejReason = idRejReason;
		}
	}

	/**
	 * Chooses the quality category with the smallest MaxPrcRes that is still at least the entered
	 * reserve percentage. For example, categories with 1, 20 and 50 and a rate of 15 give the 20
	 * one. A rate above every maximum, or an empty rate, clears the category on the risk check.
	 * MaxPrcRes is cast to int, so the glossary must hold whole numbers.
	 */
	public void changePrcRvp(ValueChangeEvent valueChangeEvent) {
		BigDecimal prcStav = (BigDecimal) valueChangeEvent.getNewValue();
		Long idQualityCategory = null;
		BigDecimal checkMaxPrcStav = null;
		if (prcStav != null) {
			for (Glossary glos : ejbGloss.findAllActive("LoanQualityCategory",
					PbSystemData.getServerDate())) {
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

	/**
	 * Opening a new account and choosing an existing credit account exclude each other, so the
	 * chosen account is cleared.
	 */
	public void changeOpenNewAccount(ValueChangeEvent valueChangeEvent) {
		if (Boolean.TRUE.equals((Boolean)valueChangeEvent.getNewValue())) {
			ejbDoc.putFieldValue(application, "IdCredAccount", null);
		}
	}

	/**
	 * Sum limits depend on the currency. Borders are rebuilt without clamping the sum, so an
	 * out-of-range sum is left for the validator to report.
	 */
	public void changeCurrency(ValueChangeEvent valueChangeEvent) {
		Long newCurrency = (Long) valueChangeEvent.getNewValue();
		if (newCurrency != null) {
			// The event comes before the model is updated: the changed currency goes to the application first.
			valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
			formBorders(false);
		}
	}
	
	/**
	 * Only when SumLoan is derived (not editable) does the asked sum drive it through
	 * refreshSumLoan; otherwise the user edits SumLoan directly.
	 */
	public void changeSumAsk(ValueChangeEvent valueChangeEvent) {
		BigDecimal newSum = (BigDecimal) valueChangeEvent.getNewValue();
		if (newSum != null) {
			if (!getSumLoanEditable()) {
				// The event comes before the model is updated: the changed sum goes to the application first.
				valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
				refreshSumLoan();
			}
		}
	}
	
	/**
	 * An unchanged value is ignored. The insurance sums, rate-lowering cost and rate, and the CBR
	 * type all depend on the loan sum.
	 */
	public void changeSumLoan(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && 
                !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            // The event comes before the model is updated: the changed sum goes to the application first.
            valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
            changeSumsForInsurance((BigDecimal)valueChangeEvent.getNewValue());
            changeRateLowering();
			ejbDoc.putFieldValue(application, "LoanPurpouse",
					ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
        }
    }

	/**
	 * Runs only for a real change. The maximum sum and rate are recalculated even when
	 * doChangeFieldForScoring has already done so under its flag, and LoanPurpouse is recomputed
	 * last because it depends on the term.
	 */
	@Override
	public void changeTermLoan(ValueChangeEvent valueChangeEvent) {
		if (valueChangeEvent.getNewValue() != null &&
				!valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
			// The event comes before the model is updated: the changed term goes to the application first.
			valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
			doChangeFieldForScoring(valueChangeEvent);
			updateMaxSumAndPrcStav();
			ejbDoc.putFieldValue(application, "LoanPurpouse",
					ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
		}
	}

	/**
	 * Only for ZALOGSECURITY, ZALOGPROPERTY and mortgages. Every client's connector gets an
	 * insurance sum of 110% of the loan, cut down to kopecks. For example, 1,000,000 gives
	 * 1,100,000.00, because the double value of 1.1 is slightly above 1.1 and RoundingMode.DOWN
	 * cuts the excess.
	 */
	public void changeSumsForInsurance(BigDecimal newSum) {
		if (newSum != null && (getIsProdZalogSecurity() || getIsProdZalogProperty() || getIsProgramIpoteka())) {
			for (PbDocument client : getAllClients()) {
				ejbDoc.putFieldValue(obtainClientAppConnector(client.getId()),
						"InsuranceSum", newSum.multiply(new BigDecimal(1.1)).setScale(2, RoundingMode.DOWN));
			}
			// the client's component is built on its own tab alone
			if (cntrlMainClient != null)
				AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlMainClient);
		}
	}

	/**
	 * The first matching rule wins: the rehabilitation product first, then the employer codes,
	 * then the salary, client-employer and other-loyal flags, and finally the IpotCenter flag
	 * (only for POTREBZALOG and mortgages). Anything else falls back to ZOther. The result is
	 * written as a CLENTCATEG glossary id.
	 */
	private void calcClientCategory() {
		String codeCategory = null;
		if (getLoanProduct() != null && "POTREBREABILITATION".equals(getLoanProduct())) {
			codeCategory = "REABILITATION";
		} else {

			// The category is judged on the main applicant's debtor role only, not on
			// co-applicants.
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

	/**
	 * The rate is only recalculated when the user may edit the application in its current state.
	 * Failures are logged on the page and not rethrown, so PrcStav keeps its old value.
	 */
	private void calcPrcStav(PreLoanAbstractCalcEnteredData preCalcData) {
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

	/**
	 * Unwraps the co-applicant wrappers into their documents for ejbLogic.formEnteredData.
	 */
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
	
	/**
	 * The program getters compare the inherited getKredProgram code; the product getters below
	 * compare loanProduct. Each returns false rather than null when the code is missing.
	 */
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

	public Boolean getCanEditSumHouseLand() {
		return (getIsTo() || getIsAdmin()) && getIsProgramIpoteka();
	}

	/**
	 * Percentage and Differentiated payment types are offered only for the ZALOGSECURITY and
	 * rehabilitation products; any other product removes them from the list in place.
	 */
	public void filterPaymentTypeAdditionally(List items, Date dat, String pbFilterParameter) {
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
	 * Created on first use through ejbDoc.initiate with no parent and seeded with the
	 * application's current auto and property sums, so a validator has both halves of a pair even
	 * when only one field was edited.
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
		Boolean bothValidated;
		String[] firstFieldErrors = new String[2];
		String[] secondFieldErrors = new String[2];
	}

    /**
     * With either sum missing it reports success but neither shows messages nor copies values. The
     * 30% rule is checked before "payment below price". For example, car 1,000,000 with payment
     * 250,000 fails the 30% rule, and payment 1,000,000 fails the second.
     */
    private DoubleValidationResult validateSumAutoAndFirstPayment(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
		DoubleValidationResult ret = new DoubleValidationResult();
		ret.bothValidated = true;
		if (sumFirstPayment == null || sumAuto == null)
			return ret;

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

		// Messages are attached to the ":i1" child of each declarative component, which places
		// them on the inner input.
		if (!ret.bothValidated) {
   			FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sumAuto").getClientId() + ":i1", new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
   			FacesContext.getCurrentInstance().addMessage(JSFUtils.findComponent("sumPaym").getClientId() + ":i1", new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.secondFieldErrors[0], ret.secondFieldErrors[1]));
		}
		else {
			// Both fields are repainted and both values move from the copy into the real
			// application, because only a pair that passes together is accepted.
			AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumAuto"));
			AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumPaym"));
			ejbDoc.putFieldValue(getApplication(), "SumAuto", getApplicationCopy().obtainFieldValue("SumAuto"));
			ejbDoc.putFieldValue(getApplication(), "SumFirstPayment", getApplicationCopy().obtainFieldValue("SumFirstPayment"));
		}

		return ret;
	}

	public Boolean getCanAddClientScan() {
		if (canAddClientScan == null) {
			// Cached for the bean's lifetime and asked of ejbLogic for the main applicant.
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
	 * Main-applicant insurance applies to the auto program, the special, vehicle and property
	 * pledge products, and mortgages.
	 */
	public Boolean getShowInsuranceMainClient() {
		return getIsProgramAuto() || getIsProdZalogSpecial() || getIsProdZalogTsCar() || getIsProdZalogTsLorry() || getIsProdZalogTsMoto() || getIsProdZalogProperty() ||
				getIsProgramIpoteka();
	}

	public Boolean getShowInsuranceCoApplicant() {
		return getIsProgramPotrebZalog() || getIsProgramIpoteka();
	}

	/**
	 * Name of the state that ends committee work for this scheme.
	 */
	protected String obtainFinishElcState() {
		return "ESTIMATED";
	}
	
	public Boolean getIsInFinishedState(){
		if(isInFinishedState == null){
			isInFinishedState = application.getState().getCode().equals("FINISHED");
		}
		return isInFinishedState;
	}
	
	/**
	 * Despite the field name, this is true in APPROVED, APPROVEDPRELIMINARY and INFORMED.
	 */
	public Boolean getIsInApprovedOrAfterState(){
		if(isInApprovedState == null){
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

	/**
	 * Every state not listed here counts as underwriting or later, so a newly added early state
	 * would be treated as "after".
	 */
	public Boolean getIsInUnderWrightAndAfterState(){
		if(isInUnderWrightAndAfterState == null){
			String appState = application.getState().getCode();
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
		// until the checks are read again (refreshCheckList). The setter does not reset the flag.
		if(checkSB == null && !Boolean.TRUE.equals(wasSearchCheckSB)){
			checkSB = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_SB);
			wasSearchCheckSB = true;
		}
		return checkSB;
	}

	/**
	 * A check made since the empty lookup (a new SB check saved, "Обновить проверки") is looked up again, and the SB
	 * check's save and decisions are asked again.
	 */
	@Override
	protected void refreshCheckList() {
		super.refreshCheckList();
		if (checkSB == null) {
			wasSearchCheckSB = null;
		}
		readOnlyModeCheckSB = canApproveCheckSB = canRejectCheckSB = canReturnCheckSB = null;
	}

	/**
	 * A new SB check (none opened from the table) is the SB officer's alone to make, and only while the application has
	 * none: the decisions take the one the application has (getCheckSB).
	 */
	@Override
	public Boolean getReadOnlyModeCheck() {
		// A read-only mode set higher up takes precedence. Otherwise a new check can be made only
		// by an SB user, and only while no SB check exists.
		return super.getReadOnlyModeCheck() != null ? super.getReadOnlyModeCheck() : !getIsSB() || getCheckSB() != null;
	}

	public void setCheckRisk(PbDocument checkRisk) {
		this.checkRisk = checkRisk;
	}

	public PbDocument getCheckRisk() {
		// Same once-only lookup as getCheckSB, but refreshCheckList here does not reset the risk
		// flag.
		if(checkRisk == null && !Boolean.TRUE.equals(wasSearchCheckRisk)){
			checkRisk = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_RISKS);
			wasSearchCheckRisk = true;
		}
		return checkRisk;
	}

	/**
	 * Takes the first child of the given check type that is neither DELETED nor OUTDATED, in the
	 * order findChildren returns them, or null when there is none.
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

		// Without an SB check the block is always read-only.
		if(readOnlyModeCheckSB == null){
			if(getCheckSB() != null){
				// Passing the current state with false asks whether the current user may save the
				// check without moving it; a check he may only decide (a confirmed one, read alone in
				// its state) takes the decision typed with the move.
				readOnlyModeCheckSB = !getCanSaveCheckSB() && !getCanApproveCheckSB() && !getCanRejectCheckSB()
						&& !getCanReturnCheckSB();
			}
			else {
				readOnlyModeCheckSB = true;
			}
		} 
		return readOnlyModeCheckSB;
	}

	/** "Сохранить" keeps the check in its state, so a check only read there (a confirmed one) is not saved. */
	public Boolean getCanSaveCheckSB() {
		return testCanMoveSB(getCheckSB().getState(), false);
	}

	public void setReadOnlyModeCheckRisk(Boolean readOnlyModeCheckRisk) {
		this.readOnlyModeCheckRisk = readOnlyModeCheckRisk;
	}

	public Boolean getReadOnlyModeCheckRisk() {
		
		if(readOnlyModeCheckRisk == null){
			// PreLoanTARRUK may always edit. PreLoanTAR may edit only in an UNDERWRIGHT state and
			// only when no underwriter is assigned or it is the current user. Any other role is
			// read-only.
			if(ejbMainSingleton.isUserInRoles("PreLoanTARRUK")){
				readOnlyModeCheckRisk = false;
			}
			else if(ejbMainSingleton.isUserInRoles("PreLoanTAR")){
				Long wrk = (Long) application.obtainFieldValue("UnderWrighter");
				readOnlyModeCheckRisk = wrk != null && !(ejbMainSingleton.obtainCurrentUserId().equals(wrk)) || !getIsInUnderWrightState();
			}
			else {
				readOnlyModeCheckRisk = true;
			}
			// The PDN calculation state makes the block read-only for everyone here;
			// getReadOnlyModeCheckRiskPDN handles that state separately.
			readOnlyModeCheckRisk = readOnlyModeCheckRisk || getIsStateCorrectPDN();
		} 
		return readOnlyModeCheckRisk;
	}

	public Boolean getCanApproveCheckSB() {
		if(canApproveCheckSB == null){
			// Each decision flag asks whether the check could move to that state; it is cached
			// until refreshCheckList resets it.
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
	 * A null state means "save in place" and tests the step from the current state to itself. A
	 * target equal to the current state is refused when a real move is required. A Responsible set
	 * to another user blocks everything. Otherwise the workflow's step access decides.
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

	/**
	 * The four SB actions share saveCheck; a null target keeps the check in its current state.
	 */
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


	/**
	 * The first underwriter to save the risk check becomes the application's UnderWrighter; the
	 * field is written to the application document, not to the check.
	 */
	public String doSaveCheckRisk() {
		if(application.obtainFieldValue("UnderWrighter") == null){
			ejbDoc.putFieldValue(application, "UnderWrighter", ejbMainSingleton.obtainCurrentUserId());
		}
		return saveCheck(getCheckRisk(), null);
	}
	
	/**
	 * Pledge-based programs label the product selector as security rather than tariff.
	 */
	public String getLoanProdLabel(){
		if (getIsProgramPotrebZalog() || getIsProgramIpoteka())
			return "Обеспечение";
		return "Тариф";
	}



    /**
     * Добавьте значения полей по умолчанию для нового клиента
     * @param fldValues заполняем этот Map, если надо подставить какие-то значения по умолчанию
     */
    public void addDefaultClientFields(Map<String, Object> fldValues, Long idStatus) {
        // гражданство
        fldValues.put("Citizen", ejbGloss.find("CITIZEN", "643").getId());

    }

    /**
     * A new client's debtor role starts with zero income, spendings and dependants. A co-borrower
     * (status 1Sozaem) is set as married whether new or not.
     */
    public Map<String, Object> obtainDefaultDebtorRoleFields(Boolean isNewClient, Long idStatus) {
        Map<String, Object> fldValues = new HashMap<String, Object> ();
        if (isNewClient) {
            fldValues.put("IncomeMain", BigDecimal.ZERO);
            fldValues.put("SpendAlymony", BigDecimal.ZERO);
            fldValues.put("SpendOtherLoans", BigDecimal.ZERO);
            fldValues.put("SpendOther", BigDecimal.ZERO);
            fldValues.put("SpendRent", BigDecimal.ZERO);
            fldValues.put("SpendingIzdNmb", 0);
        }

        // семейное положение
        if (ejbGloss.find("ZAYAVSTAT", "1Sozaem").getId().equals(idStatus)) {
            fldValues.put("MartialStatus", ejbGloss.find("MARTSTAT", "Married").getId());

        }


        return  fldValues;

    }

    /**
     * Each change-responsible right is the matching supervisor role or admin, cached for the
     * bean's lifetime.
     */
    public Boolean getCanChangeTo() {
        if (canChangeTo == null) {
            canChangeTo = ejbMainSingleton.isUserInRoles("PreLoanTORUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeTo;
    }

    public Boolean getCanChangeTar() {
        if (canChangeTar == null) {
            canChangeTar = ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeTar;
    }

    public Boolean getCanChangeSB() {
        if (canChangeSB == null) {
            canChangeSB = ejbMainSingleton.isUserInRoles("PreLoanSBRUK") || ejbMainSingleton.isAdmin();
        }
        return canChangeSB;
    }

    /**
     * Always true once read.
     */
    public Boolean getCanViewRegion() {
        if (canViewRegion == null) {
            canViewRegion = true;
        }

        return canViewRegion;
    }

    /**
     * Only in INFORMED may the office (TO) user change the asked sum.
     */
    public Boolean getCanTOChangeSumAsk() {
        return getIsTo() && application.getState().getCode().equals("INFORMED");
    }

    public Boolean getCanViewSumMax() {
        // Only admins, underwriters and committee users see the maximum sum, only once the
        // application is past the early and rejected states, and not for the rehabilitation
        // product.
        if (canViewSumMax == null) {
            String appState = application.getState().getCode();
            canViewSumMax = (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanTARRUK") ||
                    ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanELC")) &&
                    !appState.equals("CREATED") && !appState.equals("CORRECT") && !appState.equals("SUBMITTED") &&
                    !appState.equals("SBSTATE") && !appState.equals("ERRORBKI") &&
                    !appState.equals("ERRORBANKRUPCY") && !appState.equals("REJCIENT") &&
                    !appState.equals("REJECTEDAUTO") && !appState.equals("REJECTEDSB") &&
                    getUseMaxSum();
        }

        return canViewSumMax;
    }

    public Boolean getCanChangeAppElc() {
        if (canChangeAppElc == null) {
            // The committee is fixed when the filial has exactly one; with EKK2 set the user
            // chooses.
            canChangeAppElc = getListElcInFilial().size() != 1;
        }
        return canChangeAppElc;
    }

    public Boolean getElcInRisksReadOnly() {
        if (canChangeAppElc == null) {
            canChangeAppElc = getListElcInFilial().size() != 1;
        }
        // Editable only when there is a choice and the risk check block is editable.
        Boolean canEdit = getCanChangeAppElc() && ! getReadOnlyModeCheckRisk();
        return ! canEdit;
    }


    public Boolean getCanViewButtonTar() {
        if (canViewButtonTar == null) {
            Long idUnderWrighter = (Long)application.obtainFieldValue("UnderWrighter");
            Long idFilial =  (Long)application.obtainFieldValue("Filial");
            // Shown only to an underwriter while no one has taken the application. The filial must
            // be the user's own, or the user sits in the head unit and the filial's
            // UnderwrightingInHead flag is true. The Filial field must be set here.
            canViewButtonTar = idUnderWrighter == null && getIsTar() &&
                    (idFilial.equals(ejbLogic.obtainUserFilial()) || (ejbLogic.isUserInHeadUnit() &&
                            Boolean.TRUE.equals(ejbGloss.find(idFilial, application.getDat()).
                            obtainAddFieldValue("UnderwrightingInHead"))));
        }
        return canViewButtonTar;
    }

    /**
     * Assigns the current user as underwriter, then moves the application to its own current state
     * code to persist the change; the button is hidden afterwards.
     */
    public void doSaveNewTar(ActionEvent ae) {
        try {
            ejbDoc.putFieldValue(application, "UnderWrighter", ejbMainSingleton.obtainCurrentUserId());
            application = ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
            canViewButtonTar = false;
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при смене ответственного", "Ошибка при смене ответственного: ", ex);
        }
    }

    /**
     * btnName is set by the button that opened the confirmation popup; the same popup text serves
     * all six actions.
     */
    public String getMsgBox() {
        if (btnName.equals("btnChangeTo")) {
            return "Подтвердите смену ответственного менеджера УРБ.";
        }
        if (btnName.equals("btnChangeTar")) {
            return "Подтвердите смену ответственного андеррайтера";
        }
        if (btnName.equals("btnChangeSB")) {
            return "Подтвердите смену ответственного СБ";
        }
        if (btnName.equals("retButton")) {
            return "Подтвердите возврат на корректировку заявки";
        }
        if (btnName.equals("btnGoToElc")) {
            return "Подтвердите перевод заявки на ЭКК";
        }
        if (btnName.equals("btnGoToReject")) {
            return "Подтвердите отвержение заявки";
        }
        // Не должно попасть
        return "Ошибка! Нажмите отмена!";
    }

    public void setNewUnderWrighter(Long newUnderWrighter) {
        this.newUnderWrighter = newUnderWrighter;
    }

    public Long getNewUnderWrighter() {
        if (newUnderWrighter == null) {
            newUnderWrighter = (Long)application.obtainFieldValue("UnderWrighter");
        }
        return newUnderWrighter;
    }

    public void setNewSB(Long newSb) {
        newSB = newSb;
    }

    /**
     * Taken from the SB check that is still in CREATED, the one listenChangeResponsible reassigns.
     */
    public Long getNewSB() {
        if (newSB == null) {
            newSB = (Long)obtainWrkCheckSB(application).obtainFieldValue("Responsible");
        }
        return newSB;
    }

    public void setNewManager(Long newManager) {
        this.newManager = newManager;
    }

    public Long getNewManager() {
        if (newManager == null) {
            newManager = (Long)application.obtainFieldValue("Manager");
        }
        return newManager;
    }

    public Boolean getIsChangeManger() {
        return  btnName.equals("btnChangeTo");
    }
    public Boolean getIsChangeUnderWrighter() {
        return  btnName.equals("btnChangeTar");
    }
    public Boolean getIsChangeSB() {
        return  btnName.equals("btnChangeSB");
    }
    public Boolean getIsGoToElc() {
        return  btnName.equals("btnGoToElc");
    }
    public Boolean getIsGoToReject() {
        return  btnName.equals("btnGoToReject");
    }

    /**
     * The getters below decode a check's Decision glossary id into its code; an empty decision
     * counts as "not remarks" and "not negative".
     */
    public Boolean getIsRemarksSB() {
        Long idDecisionSb = (Long)getCheckSB().obtainFieldValue("Decision");
        return idDecisionSb != null && "Remarks".equals(ejbGloss.find(idDecisionSb, getCheckSB().getDat()).getCode());

    }

    public Boolean getIsNotPositiveDecisionElc() {
        Long idDecisionElc = (Long)getEditItemElc().obtainFieldValue("Decision");
        return idDecisionElc != null && ! "TOAPPROVED".equals(ejbGloss.find(idDecisionElc, getEditItemElc().getDat()).getCode());

    }
    public Boolean getIsNotPositiveDecisionRisk() {
        Long idDecisionRisk = (Long)getCheckRisk().obtainFieldValue("Decision");
        return idDecisionRisk != null && ! "Positive".equals(ejbGloss.find(idDecisionRisk, getCheckRisk().getDat()).getCode());

    }

    public Boolean getCanForward() {
        if (canForward == null) {
            // Committee, SB, first underwriting, card-waiting states and external-pledge
            // UNDERWRIGHT1 have their own buttons, so the generic forward button is off there.
            if (application.getState().getCode().equals("ELC") || application.getState().getCode().equals("ELCPRELIMINARY") || application.getState().getCode().equals("SBSTATE") ||
                    application.getState().getCode().equals("UNDERWRIGHT") ||
                    application.getState().getCode().equals("INFORMEDCARDWAIT") || (application.getState().getCode().equals("UNDERWRIGHT1")
                    && getIsExternalZalogValue()) )
            {
                canForward = false;
            } else {
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                if (nextStateCode == null) {
                    canForward = false;
                } else {
                    // Forward is allowed when the workflow lets the user move to the next state
                    // ejbLogic picks; in UNDERWRIGHT1 it also requires an underwriter or admin.
                    canForward = testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));

                    if (application.getState().getCode().equals("UNDERWRIGHT1")) {
                        canForward = canForward && (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin());
                    }
                }
            }

        }

        return canForward;
    }

    /**
     * Unlike obtainWorkCheck, this looks only at SB checks in state CREATED, so an SB check in any
     * other state cannot be reassigned.
     */
    private PbDocument obtainWrkCheckSB(PbDocument app) {
        Long typD = ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
        Set<Long> inc = new HashSet<Long>();
        inc.add(ejbDocType.findState(typD , "CREATED").getId());

        List<PbDocument> listCheck = ejbDoc.findChildren(app, null, typD, inc, null, true, false);
        return listCheck.size() > 0 ? listCheck.get(0) : null;
    }

    public void listenChangeResponsible(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // An SB change writes Responsible on the CREATED SB check and stays on the page. A
                // manager or underwriter change writes the application field, re-enters the
                // current state to persist it and navigates "back".
                if (btnName.equals("btnChangeSB")) {
                    PbDocument wrkCheckSB = obtainWrkCheckSB(application);
                    if (wrkCheckSB != null) {
                        ejbDoc.putFieldValue(wrkCheckSB, "Responsible", newSB);
                        ejbWorkFlow.moveStateAutomat(wrkCheckSB, wrkCheckSB.getState().getCode(), null);

                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                                            "Обработана заявка номер " + application.obtainFieldValue("Nomer"));
                    } else {
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                                            "Не прикреплен ни один новый документ Согласование СБ к заявке номер " +
                                                            application.obtainFieldValue("Nomer"));
                    }

                } else {
                    ejbDoc.putFieldValue(application, (btnName.equals("btnChangeTo") ? "Manager" : "UnderWrighter"), (btnName.equals("btnChangeTo") ? newManager : newUnderWrighter));
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Обработана заявка номер " + application.obtainFieldValue("Nomer"));

                    ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
                    NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                    navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "back");
                }

            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке ", ex);
                cntrPopChResp.cancel();

            }
        }

    }


    /**
     * The field code follows the "btnChangeField" prefix in the button name; for example,
     * "btnChangeFieldSumMax" gives "SumMax". Any other button gives null.
     */
    public String getChangeFieldCode() {
        return btnName.indexOf("btnChangeField") < 0 ? null : btnName.substring("btnChangeField".length(), btnName.length());
    }

    public String getChangeFieldName() {
        String fldCode =  getChangeFieldCode();
        return fldCode == null ? null : ejbDocType.findField(fldCode, application.getTypD()).getFieldName();
    }

    public Object getChangeFieldValue() {
        String fldCode =  getChangeFieldCode();
        if (fldCode == null) {
            return null;
        }

        // Only floating-point fields can be edited in this popup; other types yield null, which
        // listenChangeOneField reports as an error.
        String fldType = ejbDocType.findField(fldCode, application.getTypD()).getType();
        if (fldType.equals(DocumentFieldTypes.FLOAT.getCode()) || fldType.equals(DocumentFieldTypes.FLOAT.getCode())) {
            return getBigDecimalChOneFieldValue();
        } else {
            // Не умеет пока эдиторить
            return null;
        }
    }

    public void validateChOneField(FacesContext facesContext, UIComponent uIComponent, Object object) {

    }

    public void setBigDecimalChOneFieldValue(BigDecimal bigDecimalChOneFieldValue) {
        this.bigDecimalChOneFieldValue = bigDecimalChOneFieldValue;
    }

    public BigDecimal getBigDecimalChOneFieldValue() {
        // Starts from the application's current value so the popup opens prefilled.
        if (bigDecimalChOneFieldValue == null) {
            Object oldChOneFieldValue = getOldChOneFieldValue();
            bigDecimalChOneFieldValue = oldChOneFieldValue == null ? null : (BigDecimal)oldChOneFieldValue;
        }
        return bigDecimalChOneFieldValue;
    }

    private Object getOldChOneFieldValue() {
        String fldCode =  getChangeFieldCode();
        return fldCode == null ? null : application.obtainFieldValue(fldCode);

    }


    public void listenChangeOneField(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                String fldCode =  getChangeFieldCode();
                Object fldVal = getChangeFieldValue();
                // A missing code or value closes the popup with an error and writes nothing.
                if (fldCode == null || fldVal == null) {
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке", "Не удалось получить значение редактируемого поля");
                    JSFUtils.addMessage(null, msg);
                    cntrPopChOneField.cancel();
                    return;
                }
                // Writes the field and persists it by moving the application to its current state
                // code; the popup closes either way.
                ejbDoc.putFieldValue(application, fldCode, fldVal);
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка заявки", "Отредактировано значение поля '" + getChangeFieldName() + "'");
                ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
                cntrPopChOneField.cancel();

            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке", "Ошибка при обработке ", ex);
                cntrPopChOneField.cancel();

            }
        }
    }

    public void listenGoToAction(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // Only committee dispatch and rejection go through this popup. A non-empty outcome
            // navigates, and an empty one, where the move failed or stayed, just closes the popup.
            String ret = btnName.equals("btnGoToElc") ? sendElc() : btnName.equals("btnGoToReject") ? reject() : null;
            if (! PbUtils.isStringEmpty(ret)) {
                NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
            } else {
                if (cntrPopAction != null) {
                    cntrPopAction.cancel();
                }
            }

        }
    }

    public Boolean getCanAddClient() {
        if (canAddClient == null) {
            String appState = application.getState().getCode();
            // Clients can be added or deleted only in CREATED or CORRECT, and adding also needs a
            // free co-borrower or guarantor slot.
            canAddClient = (appState.equals("CREATED") || appState.equals("CORRECT")) && (getCanAddSozaem() || getCanAddPoruch());
        }
        return canAddClient;
    }

    public Boolean getCanDelClient() {
        if (canDelClient == null) {
            String appState = application.getState().getCode();
            canDelClient = (appState.equals("CREATED") || appState.equals("CORRECT")) && getNmbAddClients() > 0;
        }
        return canDelClient;
    }

    public Boolean getCanEditRateLowering() {
        // Rate lowering is not editable on this page.
        return Boolean.FALSE;
    }

    public void changeRateLowering(ValueChangeEvent valueChangeEvent) {
        Long newRateLowering = (Long)valueChangeEvent.getNewValue();
        if (newRateLowering != null) {
            changeRateLowering();
        }
    }

    private void changeRateLowering() {
        BigDecimal rateLoweringCost = null;
        // Cost = SumLoan × CostPercent / 100, rounded half-up at the product's scale. For example,
        // 500,000.00 × 1.5 gives 7,500.00. A zero or negative percentage, or no rate lowering,
        // clears the cost. SumLoan must be set when a rate lowering is chosen.
        if (application.obtainFieldValue("RateLowering") != null) {
            BigDecimal loweringCostMultiplier = (BigDecimal)ejbGloss.find((Long)application.obtainFieldValue("RateLowering"),
                    application.getDat()).obtainAddFieldValue("CostPercent");

            if (loweringCostMultiplier.compareTo(BigDecimal.ZERO) > 0) {
                rateLoweringCost = ((BigDecimal)application.obtainFieldValue("SumLoan")).multiply(loweringCostMultiplier).divide(BigDecimal.TEN.multiply(BigDecimal.TEN), RoundingMode.HALF_UP);
            } else {
                rateLoweringCost =null;
            }
        }
        ejbDoc.putFieldValue(application, "RateLoweringCost", rateLoweringCost);

        // The rate is recalculated after the cost because the rate depends on the rate lowering,
        // and the rate control is repainted.
        calcPrcStav();

        refreshControlPrcStav();
    }

  /**
   * Проверка на особые условия
   */
  public Boolean getHasRateLowering() {
    // "0NONE" is the glossary entry for no special conditions.
    return application.obtainFieldValue("RateLowering") != null &&
            !"0NONE".equals(ejbGloss.find((Long) application.obtainFieldValue("RateLowering"), application.getDat()).getCode());
  }

  /**
   * количество созаемщиков по продукту
   */
  public Integer getMaxNmbSozaem() {
    // Read once from the product; a missing property means none are allowed (0).
    if (maxNmbSozaem == null ) {
      maxNmbSozaem = (Integer) obtainProductProperty("MAXCODEBTORS");
      if (maxNmbSozaem == null) { 
        maxNmbSozaem = 0;        
      }
    }
    return maxNmbSozaem;
  }

  /**
   * количество поручителей по продукту
   */
  public Integer getMaxNmbPoruch() {
    if (maxNmbPoruch == null ) {
      maxNmbPoruch = (Integer) obtainProductProperty("MAXGUARANTORS");
      if (maxNmbPoruch == null) { 
        maxNmbPoruch = 0;        
      }
    }
    return maxNmbPoruch;
  }

  public Boolean getSozaemExist() {
    if (sozaemExist == null) {
      // Found by scanning co-applicants for the status code, which costs one connector and
      // glossary lookup per client.
      sozaemExist = obtainSingleSozaem() != null; 
    }
    return sozaemExist;
  }

  public Boolean getPoruchExist() {
    if (poruchExist == null) {
      poruchExist = obtainSinglePoruch() != null; 
    }
    return poruchExist;
  }

  @Override
  protected void clearAddClientVars() {
    // All slot and status flags depend on the client list, so they are cleared together with the
    // parent's caches.
    super.clearAddClientVars();
    canAddClient = null;
    canAddPoruch = null;
    canAddSozaem = null;
    sozaemExist = null;
    poruchExist = null;
    canDelClient = null;
    canChangeClientStatusSozaem = null;
    canChangeClientStatusPoruch = null;
    listPoruchItems = null;
    idClientForChangeStatus = null;
    
  }

  @Override
  protected void clearAfterClientDelete(Long idDeleted) {
    super.clearAfterClientDelete(idDeleted);
    canAddClient = null;
    canAddPoruch = null;
    canAddSozaem = null;
    sozaemExist = null;
    poruchExist = null;
    canDelClient = null;
    canChangeClientStatusSozaem = null;
    canChangeClientStatusPoruch = null;
    listPoruchItems = null;
    idClientForChangeStatus = null;
  }

  /**
   * Counts co-applicants whose connector status is 2Poruchitel and also sets poruchExist as a side
   * effect. For example, a maximum of 2 with one guarantor gives true.
   */
  public Boolean getCanAddPoruch() {
    if (canAddPoruch == null) {
      // определим текущее кол-во поручителей в заявке
      if (getMaxNmbPoruch() < 1) {
        canAddPoruch = false;
      } else {
        Integer nmbPoruchInApp = 0;
        for (CoApplicant client : getCoApplicants()) {
          if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
            poruchExist = true;
            nmbPoruchInApp++;
          }
        }
        if (nmbPoruchInApp >= getMaxNmbPoruch()) {
          canAddPoruch = false;
        } else {
          canAddPoruch = true;
        }
      }
    }

    return canAddPoruch;
  }

  /**
   * Same count for co-borrowers (1Sozaem); it sets sozaemExist when one is found.
   */
  public Boolean getCanAddSozaem() {
    if (canAddSozaem == null) {
      // определим текущее кол-во созаемщиков в заявке
      if (getMaxNmbSozaem() < 1) {
        canAddSozaem = false;
      } else {
        Integer nmbSozaemInApp = 0;
        for (CoApplicant client : getCoApplicants()) {
          if ("1Sozaem".equals(obtainCoApplicantStatusCode(client))) {
            sozaemExist = true;
            nmbSozaemInApp++;
          }
        }
        if (nmbSozaemInApp >= getMaxNmbSozaem()) {
          canAddSozaem = false;
        } else {
          canAddSozaem = true;
        }
      }
    }

    return canAddSozaem;
  }

  /**
   * получение кода текущего статуса соаппликанта
   */
  private String obtainCoApplicantStatusCode(CoApplicant client) {
    // The status is read from the client's application connector and decoded on the client
    // document's date.
    return ejbGloss.find((Long) obtainClientAppConnector(client.getDoc().getId()).obtainFieldValue("Status"),
            client.getDoc().getDat()).getCode();
  }

  /**
   * Регистрация прохождения БО, СБ
   *
   * @param check
   * @param targStateCode
   * @return навигация
   */
  private String saveCheck(PbDocument check, String targStateCode) {
    try {
      // Whoever saves an unassigned check becomes its Responsible.
      if (check.obtainFieldValue("Responsible") == null) {
        ejbDoc.putFieldValue(check,  "Responsible", ejbMainSingleton.obtainCurrentUserId());
      }
      // A null target, or the check's own state, means save in place; the check list is refreshed
      // only after a real change of state. It always returns null so the page stays put, and
      // failures are shown with the root cause's message.
      Boolean isNewState = targStateCode != null && !targStateCode.equals(check.getState().getCode());
      if (targStateCode == null) {
        targStateCode = check.getState().getCode();
      }
      if (isNewState) {
      }
      // The move runs in both cases and stays on the page with a confirmation; a new state is shown by the
      // checks' table and the decisions asked again.
      check = ejbWorkFlow.moveState(check, targStateCode, null);
      if (isNewState)
        refreshCheckList();
      JSFUtils.addMessage(null,
          new FacesMessage(FacesMessage.SEVERITY_INFO, "Обработка документа", "Согласование успешно сохранено."));
      return null;
    } catch (Exception ex) {
      Throwable exx = PbAbstractRuntimeException.obtainCause(ex);
      JSFUtils.addMessage(null,
              new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обработке", "Ошибка обработки согласования. " + exx.getMessage()));
    }
    return null;
  }

  @Override
  protected void doSave()  {    
    // The flag is raised only once, on the next save after a pledge sum change.
    if (needRefreshZalogComposite) {
      needRefreshZalogComposite = false;
      setRefreshZalogComposite(true);
    }
    // при сохранении проверяем, может надо пересчитать категорию клиента, % ставку с учетом нового рейтинга, скоринга
    calcClientCategory();
    calcPrcStav();
    calcResult = null;
    // и сохраняем признак изменения и сами документы БО, СБ, что бы проставился признак на них
    if (getCheckSB() != null && !getDocumentsToSave().contains(getCheckSB())) {
      getDocumentsToSave().add(getCheckSB());
    }
    if (getCheckRisk() != null && !getDocumentsToSave().contains(getCheckRisk())) {
      getDocumentsToSave().add(getCheckRisk());
    }
    ejbSupport.saveApplicationWithConnectors(application, mainApplicant, getCoApplicants(), 
                                             obtainListClientsConnectors(), obtainListClientsRoles(), getDocumentsToSave());
  }

  public String sendToEKK() {
    // the committee as the popup of "На кредитный комитет..." gives it (the filial's only one); else it is chosen there
    popActionFetchListener(null);
    if (application.obtainFieldValue("Elc") == null) {
      clearErrorLst();
      addErrorToLst("Не указан кредитный комитет заявки: выберите его через «На кредитный комитет...»");
      return "";
    }
    String ret = sendElc();
    if (!PbUtils.isStringEmpty(ret)) {
      NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
      navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
    }
    return "";
  }

  /**
   * Возврат документа
   *
   * @return страница
   */
  @Override
  public String returnApplication() {
    // узнаем состояние, в которое вернем документ
    return move(ejbLogic.obtainReturnStateCodeApplication(application), false);
  }


  /**
   * Before a rejection, unsaved changes are kept by moving the application to its own state, but
   * only for a user who may enter the state without editing in it. Every failure, including from
   * the parent move, is rethrown as a BusinessLogicException naming the application id.
   */
  @Override
  public String move(String stateCode, boolean needValidate, Object additionalParameter, Boolean onlyCheckScan) {
    try {
      // при отказе сохраняем заявку, если были какие-то изменения до отказа
      if (stateCode.startsWith("REJ") && application.isAnyFieldChanged()) {
        if (!ejbDocType.hasStateAccess(application.getStateId(), true) && ejbDocType.hasStateAccess(application.getStateId(), false)) {
          application = ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
        }
      }
      return super.move(stateCode, needValidate, additionalParameter, onlyCheckScan);
    } catch (Exception ex) {
      Throwable cause = BusinessLogicException.obtainCause(ex);
      throw new BusinessLogicException("Проверка заявки " + applicationId.toString(), cause);
    }
  }

  /**
   *
   * @return название кнопки отката
   */
  @Override
  public String getActionReturn() {
    // In FINISHED the return action undoes the transfer to the banking system; otherwise ejbLogic
    // names the return step.
    if (application.getState().getCode().equals("FINISHED")) {
      return "отменить передачу заявки в АБС";
    } else {
      return ejbLogic.obtainReturnStepName(application);
    }
  }

  /**
   * заполнение признака возможности возврата
   */
  @Override
  public Boolean getCanReturn() {
    if (canReturn == null) {
      // Return is off in SUBMITTED, SBSTATE, ZALOGSTATE and FINISHED. Elsewhere it needs a return
      // state that differs from the current one and that the user may move to.
      if (application.getState().getCode().equals("SUBMITTED")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("SBSTATE")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("ZALOGSTATE")) {
        canReturn = false;
      } else if (application.getState().getCode().equals("FINISHED")) {
        canReturn = false;
      } else {
        String wrk = ejbLogic.obtainReturnStateCodeApplication(application);
        canReturn = (wrk == null) ? false : wrk.equals((application.getState().getCode())) ? false
                : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
      }
    }
    return canReturn;
  }

  /**
   * заполнение признака возможности отказа
   */
  @Override
  public Boolean getCanReject() {
    if (canReject == null) {
      // SB decisions are made through the SB check, so the generic reject button is off in
      // SBSTATE.
      if (application.getState().getCode().equals("SBSTATE")) {
        canReject = false;
      } else {
        String wrk = ejbLogic.obtainRejectStateCodeApplication(application);
        canReject = (wrk == null) ? false : testCanMove(ejbDocType.findState(application.getTypD(), wrk));
      }
    }
    return canReject;
  }

  /**
   * запись данных в таблицу БКИ
   *
   * @return список записей для БКИ
   */
  public List<BkiItem04> getBkiRecords() {
    if (bkiRecords == null) {
      bkiRecords = new ArrayList<>();
      // Each row's name gets the bureau name appended, for example "Name (Bureau)". Rows are
      // sorted by id and the list is built once, so the suffix is added only once.
      for (ItemParent item : ejbBrowse.listBKIResponses(application)) {
        BkiItem04 changeItem = (BkiItem04) item;
        changeItem.setFio(changeItem.getFio() + " (" + changeItem.getBkiName() + ")");
        bkiRecords.add(changeItem);
      }
      Collections.sort(bkiRecords, new Comparator<BkiItem04>() {  //сортировка
        @Override
        public int compare(BkiItem04 o1, BkiItem04 o2) {
          return o1.getId().compareTo(o2.getId());
        }
      });
    }
    return bkiRecords;
  }

  /**
   * рисовать ли таблицу БКИ
   */
  public Boolean getBkiTableRendered() {
    return getBkiRecords().size() > 0;
  }

  public void popActionFetchListener(PopupFetchEvent popupFetchEvent) {
    // Preselects the filial's only committee when the application has none; with two committees
    // the user picks.
    if (getListElcInFilial().size() == 1 && application.obtainFieldValue("Elc") == null) {
      ejbDoc.putFieldValue(application, "Elc", getListElcInFilial().get(0));
    }
  }

  public List<Long> getListElcInFilial() {
    if (listElcInFilial == null) {
      listElcInFilial = new ArrayList<>();
      Long idFilial = (Long) application.obtainFieldValue("Filial");
      Glossary glFilial = ejbGloss.find(idFilial, PbSystemData.getServerDate());
      listElcInFilial.add((Long) glFilial.obtainAddFieldValue("EKK"));
      if (glFilial.obtainAddFieldValue("EKK2") != null) {
        listElcInFilial.add((Long) glFilial.obtainAddFieldValue("EKK2"));
      }
    }
    return listElcInFilial;
  }

  /**
   * Фильтрация statusItems для выбора статуса аппликантов
   *
   * @param items - фильтруемые записи справочника
   * @param dat
   * @param pbFilterParameter - параметр
   */
  @Override
  public void filterStatus(List items, Date dat, String pbFilterParameter) {
    // The main borrower, 4SBD and pledge statuses are never offered; co-borrower and guarantor are
    // offered only while slots remain.
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      if (item.getCode().equals("0Zaem") || item.getCode().equals("4SBD") || item.getCode().equals("5Zalog")) {
        itr.remove();
      } else if (item.getCode().equals("1Sozaem") && !getCanAddSozaem()) {
        itr.remove();
      } else if (item.getCode().equals("2Poruchitel") && !getCanAddPoruch()) {
        itr.remove();
      }
    }
  }

  public String getFilterStatusParam() {
    // возвращаем два признака - можно ли добавить созаемщика и поручителя
    return getCanAddSozaem().toString() + " " + getCanAddPoruch().toString();
  }


  /**
   * фильтр причин отказа - убираем фиктивную 000
   *
   * @param items
   * @param dat
   * @param pbFilterParameter
   */
  public void filterRejReason(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // Glossary entry "000" is a placeholder reason and is not offered.
      if (item.getCode().equals("000")) {
        itr.remove();
      }
    }

  }

  public void filterSbResponsible(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // The glossary item's code is used as a user name whose roles are read; only users holding
      // PreLoanSB stay.
      Set<String> lstRoles = ejbMainSingleton.obtainUserRoles(item.getCode());
      if (!lstRoles.contains("PreLoanSB")) {
        itr.remove();
      }
    }
  }

  public void filterPortfel(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // Portfolios without a filial are kept; those tied to another filial are removed.
      if (item.obtainAddFieldValue("Filial") != null && !item.obtainAddFieldValue("Filial").equals(application.obtainFieldValue("Filial"))) {
        itr.remove();
      }
    }
  }

  public void filterElc(List items, Date dat, String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    while (itr.hasNext()) {
      Glossary item = itr.next();
      // Only committees of the application's filial are offered.
      if (!getListElcInFilial().contains(item.getId())) {
        itr.remove();
      }
    }
  }

  @Override
  public void setAllApplicants(List<CoApplicant> allApplicants) {
    this.allApplicants = allApplicants;
  }

  /**
   * Получение списка всех аппликантов
   * Набор обновляется при обновлении списка со-аппликантов
   */
  @Override
  public List<CoApplicant> getAllApplicants() {
    // Rebuilt when the co-applicant list was refreshed, with the main applicant appended last and
    // not marked as guarantor.
    if (allApplicants == null || refreshAllApplicants) {
      allApplicants = new ArrayList<>(getCoApplicants());
      allApplicants.add(new CoApplicant(obtainApplicantCaption(getMainApplicant()), getMainApplicant(), ejbLogic, obtainApplicantStatus(getMainApplicant()), false));
      refreshAllApplicants = false;
    }
    return allApplicants;
  }
  
  @Override
  public List<CoApplicant> getCoApplicants() {
    // The combined list is marked stale before the parent refreshes co-applicants, so
    // getAllApplicants rebuilds from the new list.
    if (refreshCoApplicants) {
      refreshAllApplicants = true;
    }
    return super.getCoApplicants();
  }
  
  /**
   * доступность документа для выгрузки "Заключение СБ"
   */
  public Boolean getCanDoRepConclusionSB() {
    // The report buttons below combine a role check with the application's state; admins pass
    // every role check.
    return (ejbMainSingleton.isUserInRoles("PreLoanSB") || ejbMainSingleton.isAdmin()) && application.getState().getCode().equals("SBSTATE");
  }
  
  public Boolean getCanDoRepApplicationEKKInfoPart() {
    return ejbMainSingleton.isAdmin() && (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
  }
  
  public Boolean getCanDoRepApplicationEKK() {
    return (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("UNDERWRIGHT") || application.getState().getCode().contains("ELC") || application.getState().getCode().contains("ELCPRELIMINARY"));
            
  }
  
  public Boolean getCanDoRepExcerptDecision() {
    return  (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED"));
            
  }
  
  public Boolean getCanDoRepVotingProtEKKBBR() {
    return  ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin();
           
  }

  /**
   * доступность документа для выгрузки - Заключение ЕКК БО (для залоговых программ)
   */
  public Boolean getCanDoRepConclusionEKKObesp() {
    // Only AUTO and POTREBZALOG count as secured here; IPOTEKA and any other program fall to
    // false, and no product gives false.
    Date date = PbSystemData.getServerDate();
    Boolean zalog = false;
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    if (tariff != null) {
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        switch (programCode) {
          case "AUTO":
            zalog = true;
            break;
          case "CARD":
            zalog = false;
            break;
          case "CARDCHANGELIMIT":
            zalog = false;
            break;
          case "POTREB":
            zalog = false;
            break;
          case "POTREBZALOG":
            zalog = true;
            break;
        default:
            zalog = false;
        }
      }
    }
    return (ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("UNDERWRIGHT") || application.getState().getCode().equals("ELC") || application.getState().getCode().equals("ELCPRELIMINARY")) &&
            zalog;
  }

  /**
   * доступность документа для выгрузки "Заключение ЕКК БО" раздел "Кредит под залог имущества"
   */
  public Boolean getCanDoRepDicisionEKKPotrebObesp() {
    // Only CARD, CARDCHANGELIMIT and POTREB are excluded; every other program, or a product
    // without a program, passes through to the role and state check.
    Date date = PbSystemData.getServerDate();
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    if (tariff != null) {
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        switch (programCode) {
          case "CARD":
            return false;
          case "CARDCHANGELIMIT":
            return false;
          case "POTREB":
            return false;

        }
      }
    }
    return (ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().contains("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED"));
  }

  /**
   * доступность документа для выгрузки "Заключение ЕКК БО" раздел "Потребительский с обеспечением"
   */
  public Boolean getCanDoRepDicisionEKKPotreb(Boolean flagObesp) {
    // flagObesp selects the secured (true) or unsecured (false) variant. A clerk or admin may
    // print after a committee decision, including a past ELCDONEPRELIMINARY in the log. An
    // underwriter may print for the POTREBBBRWORKER tariff in an UNDERWRIGHT state.
    Date date = PbSystemData.getServerDate();
    Boolean zalog = false;
    Long tariff = (Long) application.obtainFieldValue("LoanProduct");
    Boolean tariffProgSotr = false;
    if (tariff != null) {
      if (ejbGloss.find(tariff, date).getCode().equals("POTREBBBRWORKER")) {
            tariffProgSotr = true;
          }
      Long program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
      if (program != null) {
        String programCode = ejbGloss.find(program, date).getCode();
        switch (programCode) {
          case "AUTO":
            zalog = true;
            break;
          case "CARD":
            zalog = false;
            break;
          case "CARDCHANGELIMIT":
            zalog = false;
            break;
          case "POTREB":
            zalog = false;
            break;
          case "POTREBZALOG":
            zalog = true;
            break;
          case "IPOTEKA":
            zalog = true;
            break;
        default:
            zalog = false;
        }
      }
    }
    
    //Предварительный ЕКК БО
    PbDocumentLog logState = ejbDoc.obtainLogRecord(application.getId(), null, "ELCDONEPRELIMINARY", false);
    return ((ejbMainSingleton.isUserInRoles("Cleric") || ejbMainSingleton.isAdmin()) && 
            (logState != null || application.getState().getCode().contains("ELCDONE") || application.getState().getCode().contains("APPROVED") || application.getState().getCode().equals("INFORMED") || application.getState().getCode().equals("INFORMEDCARDWAIT") || application.getState().getCode().equals("FINISHED")) &&
            zalog.equals(flagObesp)) || 
            (tariffProgSotr && ejbMainSingleton.isUserInRoles("PreLoanTAR") 
            && application.getState().getCode().contains("UNDERWRIGHT")
            && zalog.equals(flagObesp));
  }

  /**
   * доступность документа для выгрузки - Анкета клиента
   */
  public Boolean canDoRepQuestionary(String clientStatus) {
    // The applicant questionnaire is for borrowers and co-borrowers and only in CREATED or
    // CORRECT; guarantors get canDoRepQuestionaryPoruch instead.
    if (clientStatus.equals("2Poruchitel")) {
      return false;
    }
    return (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
           
  }

   /**
   * доступность документа для выгрузки - Анкета поручителя
   */
  public Boolean canDoRepQuestionaryPoruch(String clientStatus) {
    if (!clientStatus.equals("2Poruchitel")) {
      return false;
    }
    return (ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isAdmin()) && 
            (application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("CORRECT"));
           
  }
  
  
  @Override
  public Boolean getCanDoRepScoring() {
    // Scoring results exist only after submission.
    if (application.getState().getCode().equals("CREATED")) {
      return false;
    }
    return ejbMainSingleton.isUserInRoles("PreLoanTAR") || ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || 
           ejbMainSingleton.isUserInRoles("PreLoanELC") ||
           ejbMainSingleton.isAdmin();
  }

	public String getNameReportQuestionary() {
		if (getIsProgramIpoteka()) {
			return "Заявление-анкета на предоставление ипотечного кредита";
		} else {
			return "Заявление-анкета на предостав. типового потреб. кредита";
		}		
	}

	//Проверим, проходила ли заявка через состояние СБ
	public Boolean getCanDoRepUnified() {
		// True when the application is in SBSTATE now or the log shows it ever entered SBSTATE.
		Long idApp =  application.getId();
		// текущее состояние
		String codeState = application.getState().getCode();
		List<Long> docIds = new ArrayList<Long>();
		docIds.add(idApp);
		//Лог заявки
		List<PbDocumentLog> logs = ejbDoc.obtainLogs(docIds , null, null, true).get(idApp);
		Set<String> visitedStateCodes = new HashSet<String>();
		
		for (PbDocumentLog log: logs) {
			visitedStateCodes.add(ejbDocType.findState(log.getStateToId()).getCode());
		}
		if( !( codeState.equals("SBSTATE") || visitedStateCodes.contains("SBSTATE") ) ) {
			return false;
		}
		return true;
	}
	
	//Печать отчета по коду; некоторые отчеты выбираются по продукту и программе
	 @SuppressWarnings("unchecked")
	 public String doRep(String repCode, PbDocument clientDoc) throws JRException, IOException {
		// Builds one report chosen by repCode, after report-specific checks that put their
		// messages in the error list and return without a report. Several codes are remapped by
		// program or tariff before the report helper is called. A built report is shown in the
		// report popup; any exception is logged and its root cause message listed.
		Map<String, Object> repParams = new HashMap<String, Object>();
		Date date = PbSystemData.getServerDate();
		repParams.put("date", date);
		Long tariff = (Long) application.obtainFieldValue("LoanProduct");

		Long program = null;
		String programCode = null;
		if (tariff != null) {
			program = (Long) ejbGloss.find(tariff, date).obtainAddFieldValue("PROGRAM");
			if (program != null) {
				programCode = ejbGloss.find(program, date).getCode();
			}
		}

		clearErrorLst();
		try {
			JasperPrint report;

			if (repCode.equals("ConclusionSB")) {
				// The SB conclusion needs a live SB check whose last entry in findChildren order
				// has a Decision.
				Long idSB = ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
				List<PbDocument> listChildSB = new ArrayList<PbDocument>();

				if (idSB != null) {
					Set<Long> stateIdSetExc = new HashSet<Long>();
					stateIdSetExc.add(ejbDocType.findState(idSB, "DELETED").getId());
					stateIdSetExc.add(ejbDocType.findState(idSB, "OUTDATED").getId());
					listChildSB = ejbDoc.findChildren(application, null, idSB, null, stateIdSetExc, false, false);
					// Blocks the report if there is no non-deleted, non-outdated
					// security check, or if the last one has an empty Decision.
					if (listChildSB.isEmpty() || PbUtils.isStringEmpty(listChildSB.get(listChildSB.size() - 1)
							.obtainStringFieldValue("Decision"))) {
						addErrorToLst(
								"Не заполнено поле 'Заключение' в документе Согласование СБ");
					}
				}

				if (getErrorLst().size() > 0) {
					return null;
				}

				report = ejbReportHelper.getConclusionSB().obtainReport(getApplicationId());
			} //ConlusionSB
			
			else if (repCode.contains("Questionary")) {
				// Checked as if the application were being submitted, with the named check groups.
				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants, "SUBMITTED",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] { "Anceta", "ApplicationForElc01", "ConfirmIncome", "ConfirmJob", "MainZalogDocs", "Military", "Passport" });
				if (err.size() > 0) {
					for (String str : err) {
						if (str != null) {
							// The submit-wording is rewritten into a plain list item, for example
							// "Заявка не может быть переведена в состояние 'Подана', если не
							// указан паспорт" becomes "Не указан паспорт". The patterns are
							// regular expressions, so the "." in the third matches any character.
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
					return null;
				}

				// The guarantor questionnaire keeps its code; every other questionnaire is chosen
				// by program, with a separate form for the rehabilitation tariff.
				if (!repCode.equals("QuestionaryPoruch") && programCode != null) {
					switch (programCode) {
					case "IPOTEKA":
						repCode = "QuestionaryIpotPalette";
						break;
					case "POTREB":
						repCode = "Questionary";
						//Отдельная анкета для тарифа на реабилитацию
						if (ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
							repCode = "QuestionaryReabil";
						}
						break;
					case "POTREBZALOG":
						repCode = "QuestionaryObesp";
						break;
					case "CARD":
						repCode = "QuestionaryCard";
						break;
					case "CARDCHANGELIMIT":
						repCode = "QuestionaryCardLimit";
						break;
					case "AUTO":
						repCode = "QuestionaryAuto";
						break;
					default:
						repCode = "Questionary";
						break;
					}
				}
				report = ejbReportHelper.getQuestionary().obtainReport(clientDoc.getId(), getApplicationId(), repCode);
			} //Questionary
			 
			else if (repCode.equals("ApplicationEKK") || repCode.equals("ConclusionEKKObesp")) {
				List<String> dopParams = new ArrayList<String>();
				dopParams.add("NoCheckApplicantVerified");
				dopParams.add("NoCheckMultimediaNames");

				// Checked against the committee state with the given extra parameters; unlike the
				// questionnaire, errors are collected first and the risk check's fields are
				// checked as well before returning.
				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants,
						"ELC",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] { "ApplicationForElc03", "ApplicationForElc04" },
						getCheckRisk(), dopParams, false);

				if (err.size() > 0) {
					for (String str : err) {
						if ( str != null) {
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
				}
				
				// Decision, portfolio, quality category and reserve percentage must all be set on
				// the risk check.
				if (getCheckRisk() != null) {
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("Decision"))) {
						addErrorToLst(
								"Не заполнено 'Решение' в документе Андеррайтинг");
					}
					
					if (PbUtils.isStringEmpty(getCheckRisk()
							.obtainStringFieldValue("LoanPortfel"))) {
						addErrorToLst(
								"Не заполнено поле 'Портфель однородных ссуд' в документе Андерайтинг");
					}
					
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("LoanQualityCategory"))) {
						addErrorToLst(
								"Не заполнено поле 'Категория качества ' в документе Андерайтинг");
					}
					
					if (PbUtils.isStringEmpty(
						getCheckRisk().obtainStringFieldValue("PrcRvp"))) {
						addErrorToLst(
							"Не заполнено поле 'Процент резервирования' в документе Андерайтинг");
					}
				}
				
				BigDecimal fieldSumLoan   = (BigDecimal) application.obtainOriginalFieldValue("SumLoan"); 
				BigDecimal fieldSumMax    = (BigDecimal) application.obtainOriginalFieldValue("SumMax"); 

				if (getErrorLst().size() > 0) {
					return null;
				}

				//Используем repCode для указания источника для вызова метода
				repCode = repCode.equals("ApplicationEKK") ? "ConclusionEKK" : "ConclusionEKKObesp";
				//Отдельное заключение для тарифа на реабилитацию
				if (program != null && programCode.equals("POTREB")) {
					// The rehabilitation tariff has its own conclusion; ConclusionEKKObesp keeps
					// its code.
					if (repCode.equals("ConclusionEKK") && ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
						repCode = "ConclusionEKKReabil";
					}					
				}
 
				report = ejbReportHelper.getApplicationEKK().obtainReport(getApplicationId(), repCode);
			} //ApplicationEKK , ConclusionEKKObesp
			
			else if (repCode.equals("ApplicationEKKInfoPath")) {
				// Extra yes/no questions are checked only among documents waiting to be saved, so
				// an answer is required to be saved (its original value) before the report runs.
				List<String> err = ejbLogic.validateApplication(application, mainApplicant, coApplicants,
						"SUBMITTED",
						obtainListClientsConnectors(), obtainListClientsRoles(),
						new String[] {"Anceta", "ApplicationForElc01", "Photo" });
				//Проверка ответов на дополнительные вопросы по клиентам
				PbDocumentType qwestType = ejbDocType.find("BooleanQwestions");
				Map<Long, PbDocument> docIdToDocMap = new HashMap<Long, PbDocument>();
				
				for ( PbDocument qwestion : getDocumentsToSave() ) {
					if ( qwestType.getId().equals(qwestion.getTypD()) ) {
						// The id-to-document map is filled once, with clients and their
						// application connectors, the first time a question's parent is not
						// already in it.
						if ( !docIdToDocMap.containsKey( qwestion.getParentId() ) ) {
							for (PbDocument client : getAllClients()) {
								docIdToDocMap.put(client.getId(), client);
								PbDocument appConnector  = obtainClientAppConnector(client.getId());
								docIdToDocMap.put(appConnector.getId(), appConnector);
							}
						}
						
						// A question hangs off a client's application connector; its IdClient
						// leads back to the client document for the name in the message.
						Long statusClient 	= (Long) docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("Status");
						String fio   		= ejbUtility.obtainFIO(docIdToDocMap.get(docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("IdClient"))  );
						if (  qwestion.obtainOriginalFieldValue("Answer") == null ) {
							String errString = String.format(
									"Клиент %1$s, вкладка Документы, фото, опросники, блок Анкета оценки клиента : Не заполнено обязательное поле Ответ в документе Дополнительные вопросы. Сохраните изменения в заявке для создания отчета.",
									 fio);
							if ( !err.contains(errString) ) {
								err.add( errString );
							}
						}
					}
				}
				
				if (err.size() > 0) {
					for (String str : err) {
						if ( str != null) {
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
							str = str.replaceAll(", если", ". И ");
							str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
						}
						addErrorToLst(str);
					}
					return null;
				}

				repCode = "InfoPath";
				
				if (program != null && programCode.equals("POTREB")) {
					if ( ejbGloss.find(tariff, date).getCode().equals("POTREBREABILITATION")) {
						repCode = "InfoPathReabil";
					}
				}

				report = ejbReportHelper.getApplicationEKK().obtainReport(getApplicationId(), repCode);
			} //ApplicationEKKInfoPath 

			else if (repCode.equals("ExcerptDecision")) {
				// Выписка из заключения кредитной комиссии
				report = ejbReportHelper.getExcerptDecision().obtainReport(getApplicationId());
			}
			 
			else if (repCode.contains("DecisionEKKPotreb")) {
				// The PDN report needs income, payments and the ratio saved on the application;
				// the exception goes to the catch below and becomes a page error.
				BigDecimal valPDNTotalMonthIncomeSum = getApplication().obtainMoneyField("PDNTotalMonthIncomeSum");
				BigDecimal valPDNTotalMonthPaymentSum = getApplication().obtainMoneyField("PDNTotalMonthPaymentSum");
				BigDecimal valPDNValue = getApplication().obtainFltField("PDNValue");
				if (valPDNTotalMonthIncomeSum == null || valPDNTotalMonthPaymentSum == null || valPDNValue == null) {
					throw new BusinessLogicException(
							"По заявке " + getApplication().obtainStringField("Nomer")
									+ " не заполнено одно или несколько полей по расчету ПДН.");
				}

				report = ejbReportHelper.getDecisionEKK().obtainReport(getApplicationId(), repCode);
			}
			// Протокол голосования ЕКК
			else if (repCode.equals("VotingProtEKKBBR")) {
				report = ejbReportHelper.getVotingProtEKKBBR().obtainReport(getApplicationId());
			}
			// Протокол голосования ЕКК, второй этап
			else if (repCode.equals("VotingProtEKKBBRStage2")) {
				report = ejbReportHelper.getVotingProtEKKBBR().obtainReportStage2(getApplicationId());
			}
			
			else {
				return null;
			}
			// The URL carries the final repCode, so a remapped code selects the right template in
			// the viewer.
			setReportURL(ReportViewerPDF.obtainReportUrl(report, repCode, repParams));

			setReportName("Печатная форма");

			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			getRepPopup().show(hints);

		} catch (Exception e) {
			logger.log(Level.WARNING, "Ошибка при формировании отчета", e);
			addErrorToLst(PbAbstractRuntimeException.obtainCause(e).getMessage());
		}

		return null;
	} //doRep()

	 /**
	  * Scoring and the unified report are rendered to .docx through the XDocReport helper rather
	  * than the PDF viewer.
	  */
	 public void doScoringRep() throws JRException {
		Object repObject = ejbReportHelper.getScoring().obtainReport(getApplicationId());
		String reportCode =  "Scoring"; 		
		ReportHelperWeb.addReportXDocReport(
				reportCode, "Scoring.docx", repObject
				);
	} //doScoringRep()

	public void doUnifiedRep() throws JRException {
		UnifiedReportData object = ejbReportHelper.getUnifiedReport().obtainReport(getApplicationId());
		String reportCode =  "UnifiedReport"; 		
		ReportHelperWeb.addReportXDocReport(
				reportCode, "UnifiedReport.docx", object
				);
	} //doUnifiedRep()

  /**
   * Field tooltips; the rate's tooltip lists the modifiers that make up the current rate.
   */
  public String obtainShortDesc(String fieldCode) {
    if ("SumMax".equals(fieldCode)) {
      return "Максимальная сумма кредита (кредитного лимита по карте), рассчитанная в соответствии с разделом «Методика расчета максимальной суммы кредита (кредитного лимита по карте)»";
    } else if ("Partner".equals(fieldCode)) {
      return "Автотранспортное средство приобретается в Салоне – специальном партнере Банка (согласно Перечню автосалонов,  " +
        "при условии наличия в Филиале салонов – специальных партнеров Банка)";
    } else if ("PrcStav".equals(fieldCode)) {
      return obtainPrcStavShortDesc();
    } else {
      return ejbLogic.obtainFieldComment(fieldCode);
    }
  }

  /**
   * The new price goes to the copy and the pair is checked. When it passes and the first payment
   * is under 35%, SumLoan becomes price minus payment. For example, car 1,000,000 and payment
   * 320,000 pass the 30% rule, fail 35%, and give a loan of 680,000.
   */
  public void changeSumAuto(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumAuto = (BigDecimal)valueChangeEvent.getNewValue();
    ejbDoc.putFieldValue(getApplicationCopy(), "SumAuto", newSumAuto);
    DoubleValidationResult res =
      validateSumAutoAndFirstPayment(newSumAuto, (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      // Reads the application's payment, which validation has just copied over from the copy.
      if (!checkSumFirtsPaymentComfortable(newSumAuto, (BigDecimal)application.obtainFieldValue("SumFirstPayment"))) {
        ejbDoc.putFieldValue(application, "SumLoan", newSumAuto.subtract((BigDecimal)application.obtainFieldValue("SumFirstPayment")));
        ejbDoc.putFieldValue(
          application, "LoanPurpouse",
          ejbLogic.obtainCbrTypeForApplication(application,
                                               getDocZalog()));
      }
    }
  }

  /**
   * The land price goes to the copy, and the loan and property sums are recomputed only when land,
   * house and payment pass together. The work contract limit is then checked against the updated
   * application.
   */
  public void changeSumLand(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumLand = (BigDecimal)valueChangeEvent.getNewValue();
    ejbDoc.putFieldValue(getApplicationCopy(), "SumLand", newSumLand);
    DoubleValidationResult res =
      validateSumPropertyAndFirstPayment(newSumLand, (BigDecimal)getApplicationCopy().obtainFieldValue("SumHouse"),
                                         (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      updateIpotekaSumLoan();
      checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"),
                           application.obtainMoneyField("SumFirstPayment"),
	                         application.obtainMoneyField("SumWorkContract"));
    }
  }

  /**
   * Same as changeSumLand for the house price; the new value is passed directly to the work
   * contract check.
   */
  public void changeSumHouse(ValueChangeEvent valueChangeEvent) {
    BigDecimal newSumHouse = (BigDecimal)valueChangeEvent.getNewValue();
    ejbDoc.putFieldValue(getApplicationCopy(), "SumHouse", newSumHouse);
    DoubleValidationResult res =
      validateSumPropertyAndFirstPayment((BigDecimal)getApplicationCopy().obtainFieldValue("SumLand"), newSumHouse,
                                         (BigDecimal)getApplicationCopy().obtainFieldValue("SumFirstPayment"));
    if (res.bothValidated) {
      needRefreshZalogComposite = true;
      updateIpotekaSumLoan();
      checkSumWorkContract(newSumHouse, application.obtainMoneyField("SumProperty"),
	                         application.obtainMoneyField("SumFirstPayment"),
	                         application.obtainMoneyField("SumWorkContract"));
    }
  }

  /**
   * The new work contract sum is checked against the application's saved house, property and
   * payment; the loan is updated only when it passes.
   */
  public void changeSumWorkContract(ValueChangeEvent valueChangeEvent) {
    Boolean isValidate = checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"),
	                          application.obtainMoneyField("SumFirstPayment"), (BigDecimal) valueChangeEvent.getNewValue());

	  if (isValidate) {
	    updateIpotekaSumLoan();
    }
  }

	/**
	 * Unchecking the work contract zeroes its sum so that updateIpotekaSumLoan and the borders
	 * stop counting it.
	 */
	public void changeIsWorkContract(ValueChangeEvent valueChangeEvent) {
		Boolean newIsWorkContract = (Boolean)valueChangeEvent.getNewValue();

		if (!Boolean.TRUE.equals(newIsWorkContract)) {
			ejbDoc.putFieldValue(application, "SumWorkContract", BigDecimal.ZERO);
		}

		updateIpotekaSumLoan();
	}

	/* Сумма кредита с учетом подрядных работ не должна превышать 150% от стоимости дома */
	private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
	                                     BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract) {

		// Checked only when the contract is on and house, property and payment are all positive.
		// For example, property 4,000,000 + work 1,000,000 − payment 1,000,000 gives 4,000,000,
		// which is 133% of a 3,000,000 house and passes; work of 2,000,000 gives 167% and fails.
		if (Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract"))
	      && (newSumHouse != null && newSumHouse.compareTo(BigDecimal.ZERO) > 0)
        && (newSumProperty != null && newSumProperty.compareTo(BigDecimal.ZERO) > 0)
			  && (newSumFirstPayment != null && newSumFirstPayment.compareTo(BigDecimal.ZERO) > 0)) {

			BigDecimal newSumLoan = newSumProperty.add(newSumWorkContract).subtract(newSumFirstPayment);
			BigDecimal prcSumHouse = newSumLoan.divide(newSumHouse, 10, RoundingMode.HALF_UP);

			// new BigDecimal(1.5) is exact, because 1.5 is representable in binary.
			if (prcSumHouse.compareTo(new BigDecimal(1.5)) > 0) {
				String err = "Недопустимая сумма договора подрядных работ";
				String errDetails = "Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома";

				FacesContext.getCurrentInstance()
					.addMessage(JSFUtils.findComponent("sumContract").getClientId() + ":i1",
					            new FacesMessage(FacesMessage.SEVERITY_ERROR, err, errDetails));
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads only the main application, so it must run after validation has copied SumLand,
	 * SumHouse and SumFirstPayment over from the copy. Does nothing until these sums (and the
	 * work contract sum, when counted) are entered. Example: house 3,000,000 + land
	 * 1,000,000 + work 500,000 − first payment 1,200,000 = loan 3,800,000.
	 */
	private void updateIpotekaSumLoan() {
      BigDecimal sumHouse = (BigDecimal) application.obtainFieldValue("SumHouse");
      BigDecimal sumLand = (BigDecimal) application.obtainFieldValue("SumLand");
      BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
			BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
          (BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;
      if (sumHouse == null || sumLand == null || sumFirstPayment == null || sumWorkContract == null) return;

      ejbDoc.putFieldValue(application, "SumProperty", sumHouse.add(sumLand));
      ejbDoc.putFieldValue(application, "SumLoan", sumHouse.add(sumLand).add(sumWorkContract).subtract(sumFirstPayment));
	}

	/**
	 * The work contract sum can be entered only while IsWorkContract is on.
	 */
	public Boolean getSumWorkContractEditable() {
		return Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract"));
	}

  private Boolean checkSumRealtyFirtsPaymentComfortable(BigDecimal sumLand,
                                                        BigDecimal sumHouse,
                                                        BigDecimal sumFirstPayment) {
    return sumLand == null || sumHouse == null || sumFirstPayment == null;
  }

  private DoubleValidationResult validateSumPropertyAndFirstPayment(BigDecimal sumLand,
                                                                    BigDecimal sumHouse,
                                                                    BigDecimal sumFirstPayment) {
    DoubleValidationResult ret = new DoubleValidationResult();
    ret.bothValidated = true;
    // With any of the three sums missing, it passes without messages or copying. For example, land
    // 1,000,000 and house 3,000,000 give property 4,000,000, so the payment must lie between
    // 600,000 (15%) and 2,800,000 (70%).
    if (sumFirstPayment != null && sumLand != null && sumHouse != null) {
      BigDecimal sumProperty = sumLand.add(sumHouse);
      if (sumFirstPayment.compareTo(sumProperty.multiply(BigDecimal.valueOf(0.15))) < 0) {
        //Недостаточно первоначального взноса
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Сумма первоначального взноса не может быть менее 15% от стоимости залога";
        ret.firstFieldErrors[1] = "Сумма первоначального взноса не может быть менее 15% от стоимости залога";
        ret.secondFieldErrors[0] = "Сумма не может быть менее 15% от стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос не может быть менее 15% от стоимости залога";
      } else if (sumFirstPayment.compareTo(sumProperty.multiply(BigDecimal.valueOf(0.7))) > 0) {
        //Слишком большой первоначальный взнос
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Сумма первоначального взноса не может быть более 70% от стоимости залога";
        ret.firstFieldErrors[1] = "Сумма первоначального взноса не может быть более 70% от стоимости залога";
        ret.secondFieldErrors[0] = "Сумма не может быть более 70% от стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос не может быть более 70% от стоимости залога";
      } else if (sumFirstPayment.compareTo(sumProperty) >= 0) {
        //Первоначальный взнос должен быть меньше стоимости залога
        ret.bothValidated = false;
        ret.firstFieldErrors[0] = "Стоимость залога должна быть больше суммы первоначального взноса";
        ret.firstFieldErrors[1] = "Стоимость залога должна быть больше суммы первоначального взноса";
        ret.secondFieldErrors[0] = "Сумма должна быть меньше стоимости залога";
        ret.secondFieldErrors[1] = "Первоначальный взнос должен быть меньше стоимости залога";
      }
      else {
        //Если введенные значения сумм адекватны,  то проверяем, чтобы сумма кредита попадала в границы
        CalcBorders calcBorders = this.calcBorders(loanProduct);
        BigDecimal minSum = calcBorders.getMinSum();
        BigDecimal maxSum = calcBorders.getMaxSum();
         BigDecimal sumWorkContract = Boolean.TRUE.equals(application.obtainLogicalField("IsWorkContract")) ?
             (BigDecimal) application.obtainFieldValue("SumWorkContract") : BigDecimal.ZERO;

        BigDecimal sumLoan = sumHouse.add(sumLand).add(sumWorkContract).subtract(sumFirstPayment);
        //Если сумма кредита  не попадает в границы
        if (sumLoan.compareTo(minSum) < 0 ||
            sumLoan.compareTo(maxSum) > 0) {
          ret.bothValidated = false;
          String msgLoanSumError =
            "Cумма кредита должна быть от " +
            String.format("%,.2f",minSum.setScale(2, RoundingMode.DOWN)) + " до " +
            String.format("%,.2f",maxSum.setScale(2,RoundingMode.DOWN));
          ret.firstFieldErrors[0] = "Неверная сумма кредита";
          ret.firstFieldErrors[1] = msgLoanSumError;
          ret.secondFieldErrors[0] = ret.firstFieldErrors[0];
          ret.secondFieldErrors[1] = ret.firstFieldErrors[1];
        }
      }

      // Land and house share the property messages and the payment gets its own.
      if (!ret.bothValidated) {
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumLand").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumHouse").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.firstFieldErrors[0], ret.firstFieldErrors[1]));
        FacesContext.getCurrentInstance().addMessage
          (JSFUtils.findComponent("sumPaym").getClientId() + ":i1",
           new FacesMessage(FacesMessage.SEVERITY_ERROR, ret.secondFieldErrors[0], ret.secondFieldErrors[1]));
      } else {
        //Помечаем компоненты, которые нужно перерисовать
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumLand"));
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumHouse"));
        AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("sumPaym"));
        //Записываем значения, прошедшие проверки - в основную заявку, из заявки-копии
        ejbDoc.putFieldValue(getApplication(), "SumLand",
                             getApplicationCopy().obtainFieldValue("SumLand"));
        ejbDoc.putFieldValue(getApplication(), "SumHouse",
                             getApplicationCopy().obtainFieldValue("SumHouse"));
        ejbDoc.putFieldValue(getApplication(), "SumFirstPayment",
                             getApplicationCopy().obtainFieldValue("SumFirstPayment"));
        ejbDoc.putFieldValue(getApplication(),"SumProperty",sumProperty);
      }
    }
    return ret;
  }

    /**
     * Mortgages check the payment against land and house; other programs check it against the car
     * price and may rewrite SumLoan under the 35% rule.
     */
    public void changeSumFirstPayment(ValueChangeEvent valueChangeEvent) {
        BigDecimal newFirstPayment = (BigDecimal) valueChangeEvent.getNewValue();
        ejbDoc.putFieldValue(getApplicationCopy(), "SumFirstPayment", newFirstPayment);
        if (getIsProgramIpoteka()) {
            DoubleValidationResult res = validateSumPropertyAndFirstPayment((BigDecimal) getApplicationCopy().obtainFieldValue("SumLand"), (BigDecimal) getApplicationCopy().obtainFieldValue("SumHouse"), newFirstPayment);
            if (res.bothValidated) {
                updateIpotekaSumLoan();
                checkSumWorkContract(application.obtainMoneyField("SumHouse"), application.obtainMoneyField("SumProperty"), application.obtainMoneyField("SumFirstPayment"), application.obtainMoneyField("SumWorkContract"));
            }
        } else {
            DoubleValidationResult res = validateSumAutoAndFirstPayment((BigDecimal) getApplicationCopy().obtainFieldValue("SumAuto"), newFirstPayment);
            if (res.bothValidated && !checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), newFirstPayment)) { //перепишем суммы автоматически
                ejbDoc.putFieldValue(application, "SumLoan", ((BigDecimal) application.obtainFieldValue("SumAuto")).subtract(newFirstPayment));
                ejbDoc.putFieldValue(application, "LoanPurpouse", ejbLogic.obtainCbrTypeForApplication(application, getDocZalog()));
            }
        }
    }

    @Override
    public String[] validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // The plain SumLoan validator uses the full borders; validateSumAsk passes true to
        // subtract the included premium.
        return validateSumLoan(false, facesContext, uIComponent, object, label, additionalParameter);
    }

    /**
     * Валидатор для поля "Сумма кредита, которую просит клиент"
     */
    public String[] validateSumAsk(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        return validateSumLoan(true, facesContext, uIComponent, object, label, additionalParameter);
    }

    /**
     * Returns a two-element array whose null entries mean "valid". For example, limits 100,000 to
     * 1,000,000 and a value of 50,000 give "Неверная сумма кредита" with the range in the detail.
     * For auto the minimum is raised to price minus payment as in formBorders. Both limits must be
     * present.
     */
    public String[] validateSumLoan(Boolean sumAsk, FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        BigDecimal val = (BigDecimal) object;
        CalcBorders calcBorders = calcBorders(obtainSentProduct());
        BigDecimal minSum = calcBorders.getMinSum();
        BigDecimal maxSum = calcBorders.getMaxSum();

        if (getIsProgramAuto()) {
            BigDecimal sumAuto = (BigDecimal) application.obtainFieldValue("SumAuto");
            BigDecimal sumFirstPayment = (BigDecimal) application.obtainFieldValue("SumFirstPayment");
            if (sumAuto != null && sumFirstPayment != null) {
                minSum = (minSum == null ? sumAuto.subtract(sumFirstPayment) : (minSum.max(sumAuto.subtract(sumFirstPayment))));
            }
        }
        
        if (sumAsk) {
            minSum = minSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
            maxSum = maxSum.subtract(getSumInsurancePremIncluded()).max(BigDecimal.ZERO);
        }
        
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            err[0] = "Неверная сумма кредита";
            err[1] = label + " сумма кредита должна быть от " + String.format("%,.2f", minSum.setScale(2, RoundingMode.DOWN)) + " до " + String.format("%,.2f", maxSum.setScale(2, RoundingMode.DOWN));
        }
        return err;
    }

    /**
     * Валидатор для поля "Срок кредита"
     */
    @Override
    public String[] validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {

        // Term limits do not depend on the currency, sum or guarantors; only product, filial,
        // pledge type (property pledges and mortgages) and pledge price count.
        String[] err = new String[2];

        String loanProduct = obtainSentProduct();
        java.sql.Date dat = application.getDat();
        // The input may arrive as Long or Integer.
        Integer val = (object instanceof Long ? ((Long) object).intValue() : ((Integer) object).intValue());
        Long idProd = (productGlossCode == null ? null : ejbGloss.find(productGlossCode, loanProduct).getId());
        Long idFilial = (Long) application.obtainFieldValue("Filial");
        Long idPropertry = (!getIsProdZalogProperty() && !getIsProgramIpoteka() ? null : (getDocZalog() == null ? null : (Long) getDocZalog().obtainFieldValue("Type")));
        BigDecimal sumZalog = (getDocZalog() == null ? null : (BigDecimal) getDocZalog().obtainFieldValue("Price"));
        Integer maxTerm = (Integer) ejbLogic.obtainProductLimitProperty("MAXTERM", idProd, idFilial, idPropertry, sumZalog, dat);
        Integer minTerm = (Integer) ejbLogic.obtainProductLimitProperty("MINTERM", idProd, idFilial, idPropertry, sumZalog, dat);
        if (val < minTerm || val > maxTerm) {
            err[0] = "Неверный срок кредита";
            err[1] = label + " срок кредита должен быть от " + minTerm + " до " + maxTerm + " месяцев";
        }
        return err;
    }

    public Boolean getSumLoanEditable() {
        // Mortgage SumLoan is always derived from the property sums. For the auto and POTREBZALOG
        // programs it is editable only with IsSumLoanManual on and, for auto, a first payment of
        // at least 35%. Every other program edits it freely.
        if (getIsProgramIpoteka()) return false;
        if (getSumManualRendered()) {
            return (!getIsProgramIpoteka() ? ((!getIsProgramAuto() || checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), (BigDecimal) application.obtainFieldValue("SumFirstPayment")))
                    && Boolean.TRUE.equals((Boolean) application.obtainFieldValue("IsSumLoanManual"))) : false);
        }
        return true;
    }

    public Boolean getSumAskEditable() {
        if (getIsProgramAuto()) {
            Set<String> roles = ejbMainSingleton.obtainUserRoles();
            // A user whose only role is PreLoanTO cannot edit. Any other role set can, provided
            // the first payment is at least 35%.
            return ((roles.size() != 1 || !roles.contains("PreLoanTO")) && checkSumFirtsPaymentComfortable((BigDecimal) application.obtainFieldValue("SumAuto"), (BigDecimal) application.obtainFieldValue("SumFirstPayment")));
        } else if (getIsProgramIpoteka()) return false;
        else return true;
    }


    /**
     * Если первый взнос не меньше 30% – проверка пройдена
     */
    private Boolean checkSumFirtsPaymentPermissible(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
        // For example, a car of 1,000,000 needs at least 300,000; either sum missing passes.
        return (sumAuto == null || sumFirstPayment == null || sumFirstPayment.compareTo(sumAuto.multiply(BigDecimal.valueOf(0.3))) >= 0);
    }

    /**
     * Если первый взнос не меньше 35% – проверка пройдена
     */
    private Boolean checkSumFirtsPaymentComfortable(BigDecimal sumAuto, BigDecimal sumFirstPayment) {
        // For example, a car of 1,000,000 needs at least 350,000 to count as comfortable; either
        // sum missing passes.
        return (sumAuto == null || sumFirstPayment == null || sumFirstPayment.compareTo(sumAuto.multiply(BigDecimal.valueOf(0.35))) >= 0);
    }

    public void setCheckedRejReason(Long checkedRejReason) {
        this.checkedRejReason = checkedRejReason;
    }

    public Long getCheckedRejReason() {
        // The risk check's reason overrides the SB check's, which overrides the application's own.
        if (checkedRejReason == null) {
            checkedRejReason = (Long) application.obtainFieldValue("RejectReason");
            if (getCheckSB() != null && getCheckSB().obtainFieldValue("RejectReason") != null)
                checkedRejReason = (Long) getCheckSB().obtainFieldValue("RejectReason");
            if (getCheckRisk() != null && getCheckRisk().obtainFieldValue("RejectReason") != null)
                checkedRejReason = (Long) getCheckRisk().obtainFieldValue("RejectReason");
        }
        return checkedRejReason;
    }

    @Override
    public String reject() {
        // Passes the chosen reason as the move's extra parameter; no validation is run.
        return move(ejbLogic.obtainRejectStateCodeApplication(application), false, checkedRejReason, false);
    }

    public Boolean getCanEditPrcStav() {
        // The rate is never hand-editable here.
        if (canEditPrcStav == null) canEditPrcStav = false;
        return canEditPrcStav;
    }

    /**
     * Отображается ли панель ELC:
     * <p>
     * панель отображается, если заявка не в статусе CREATED и есть доступ хотя бы к одному статусу ELC
     */
    public Boolean getElcGroupRendered() {
        if (elcGroupRendered == null) {
            elcGroupRendered = false;
            // Looks for any committee-document state the user can access; in CREATED the panel
            // stays hidden.
            if (!"CREATED".equals(application.getState().getCode())) {
                Iterator iterator = ejbDocType.findAllStates(ejbDocType.find(PreloanConfig.DOC_CODE_ELC).getId()).iterator();
                while (iterator.hasNext()) {
                    State elcState = (State) iterator.next();
                    if (ejbDocType.hasStateAccess(elcState.getId())) {
                        elcGroupRendered = true;
                        break;
                    }
                }
            }
        }
        return elcGroupRendered;
    }

    public void setListAvailableCurrency(List<Long> listAvailableCurrency) {
        this.listAvailableCurrency = listAvailableCurrency;
    }

    public List<Long> getListAvailableCurrency() {
        return listAvailableCurrency;
    }

    /**
     * Выбрано ли в заявке больше одной валюты
     */
    public Boolean getAvailableMultiCurrency() {
        // True when the product allows more than one currency.
        return (listAvailableCurrency != null && listAvailableCurrency.size() > 1);
    }

    /**
     * Оставляет в списке только валюты, выбранные в заявке, а если их нет – только местные валюты
     */
    public void filterCurrencyAdditionally(List items, java.sql.Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        // listAvailableCurrency holds what the product allows, as filled by formBorders.
        if (listAvailableCurrency != null && listAvailableCurrency.size() > 0) {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (!listAvailableCurrency.contains(item.getId())) {
                    itr.remove();
                }
            }
        } else {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (!PreloanConfig.LOCAL_CURRENCY_CODES.contains(item.getCode())) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Отображать ли поле для выбора иностранной валюты
     */
    public Boolean getAvailableForeignCurrency() {
        if (listAvailableCurrency != null) {
            // More than two allowed currencies must include a foreign one. Otherwise each id is
            // compared with the glossary ids of the local currency codes.
            if (listAvailableCurrency.size() > 2) return true;

            Set<Long> rubCurrencyIds = new HashSet<Long>();
            for (String currencyCode : PreloanConfig.LOCAL_CURRENCY_CODES) {
                rubCurrencyIds.add(ejbGloss.find("Currencies", currencyCode).getId());
            }
            //содержит ли список хоть одну иностранную валюту?
            for (Long idCur : listAvailableCurrency) {
                if (!rubCurrencyIds.contains(idCur)) return true;
            }
            return false;
        } else return false;
    }

    public Boolean getIsNewCredAccount() {
        return Boolean.TRUE.equals((Boolean) application.obtainFieldValue("OpenNewAccount"));
    }

    public void setListClientAccount(List<PbDocument> listClientAccount) {
        this.listClientAccount = listClientAccount;
    }

    public List<PbDocument> getListClientAccount() {
        if (listClientAccount == null) {
            // Active Account connectors of the main applicant. With the general option
            // ExcludeOnDemandAccounts set to "1", only accounts whose number starts with 40817 or
            // 40820, or has no number, are kept.
            listClientAccount = ejbLogic.obtainListRelatedConnectors("Account", mainApplicant.getId(), "ClientId", null, new String[]{"ACTIVE"});
            if ("1".equals(ejbGloss.obtainGeneralOptionVal("ExcludeOnDemandAccounts"))) {
                Iterator<PbDocument> itr = listClientAccount.iterator();
                while (itr.hasNext()) {
                    PbDocument nextAcc = itr.next();
                    String accNum = (String) nextAcc.obtainFieldValue("Num");
                    if (accNum != null && !accNum.startsWith("40817") && !accNum.startsWith("40820")) {
                        itr.remove();
                    }
                }
            }
        }
        return listClientAccount;
    }

    public void clientAccountChoice(List list, java.sql.Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        // Replaces the chooser's list with the cached client accounts.
        if (getListClientAccount() != null) {
            list.clear();
            list.addAll(getListClientAccount());
        }
    }

    /**
     * Признак того, что доступны ссылки на отчёты
     */
    @Override
    public Boolean getShowReports() {
        return true;
    }

    @Override
    public Boolean getCanSendElc() {
        // Simple programs need only access to ELC. Pledge programs with external valuation go to
        // ELCPRELIMINARY from UNDERWRIGHT1 and to ELC from UNDERWRIGHT2. Other pledge programs go
        // to ELC from anywhere except UNDERWRIGHT1.
        if (canSendElc == null) {
            if (!getIsProgramPotrebZalog() && !getIsProgramIpoteka()) {
                canSendElc = testCanMove(ejbDocType.findState(application.getTypD(), "ELC"));
            } else if (getIsExternalZalogValue()) {
                canSendElc = (("UNDERWRIGHT1".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELCPRELIMINARY"))) ||
                        ("UNDERWRIGHT2".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELC"))));

            } else {
                canSendElc = (!"UNDERWRIGHT1".equals(application.getState().getCode()) && testCanMove(ejbDocType.findState(application.getTypD(), "ELC")));
            }
        }
        // The max-sum message is removed and added again on each call, so it appears while the
        // saved sum exceeds the maximum and disappears once it does not.
        String errStr = "Запрашиваемая сумма кредита больше максимально возможной. Произведите изменения и сохраните заявку для вступления их в силу.";
        if (getErrorLst().contains(errStr)) {
            getErrorLst().remove(errStr);
        }
        Boolean checkMaxSum = checkMaxSum();
        if (!getErrorLst().contains(errStr) && !checkMaxSum) addErrorToLst(errStr);
        return canSendElc && checkMaxSum();

    }

    @Override
    protected Boolean checkMaxSum() {
        Boolean sumTest = true;
        // Uses the saved (original) values, so edits count only after saving. For example, a saved
        // loan of 900,000 against a maximum of 800,000 fails, but only for users who see the
        // maximum; a zero or missing loan passes.
        BigDecimal fieldSumLoan = (BigDecimal) application.obtainOriginalFieldValue("SumLoan");
        BigDecimal fieldSumMax = (BigDecimal) application.obtainOriginalFieldValue("SumMax");
        if (fieldSumLoan != null && fieldSumMax != null && fieldSumLoan.compareTo(BigDecimal.ZERO) != 0 && fieldSumLoan.compareTo(fieldSumMax) == 1 && getCanViewSumMax()) {
            sumTest = false;
        }
        return sumTest;
    }

    /**
     * Отправить на ЭЛЦ – или предварительную либо полную.
     * Если оценка залога внешняя и заявка в статусе UNDERWRIGHT1, то отправляем на предварительную (ELCPRELIMINARY). Иначе отправляем сразу на полную (ELC).
     */
    @Override
    public String sendElc() {
        return move(getIsExternalZalogValue() && "UNDERWRIGHT1".equals(application.getState().getCode()) ? "ELCPRELIMINARY" : "ELC", true);
    }

    /**
     * Признак внешней оценки залога, берётся из свойства продукта EXTERNALCOLLETERALVALUE
     */
    public Boolean getIsExternalZalogValue() {
        if (isExternalZalogValue == null) {
            isExternalZalogValue = Boolean.TRUE.equals((Boolean) obtainProductProperty("EXTERNALCOLLETERALVALUE"));
        }
        return isExternalZalogValue;
    }

    @Override
    protected Map<String, PbDocument> formOneClientConnectors(PbDocument client) {
        Map<String, PbDocument> mapDocs = new HashMap<String, PbDocument>();
        // Takes the first application connector of the client's connector type; the list must not
        // be empty.
        String codeAppConnector = ejbClientsLogic.obtainConnectorDocType(client, application).getCode();
        mapDocs.put(codeAppConnector, ejbLogic.obtainDocumentConnectors(codeAppConnector, application.getId(), client.getId(), "IdClient", null).get(0));
        return mapDocs;
    }

    public void doChangeProperty() {
        // Only for the manual-sum programs: the cached pledge, its connector and premium are
        // dropped so the next reads fetch them again, then borders and the derived sum are rebuilt
        // and repainted.
        if (getSumManualRendered()) {
            docZalog = null;
            wasSearchDocZalog = false;
            docZalogConnector = null;
            wasSearchDocZalogConnector = false;
            sumInsurancePremIncluded = null;
            formBorders(false);
            refreshSumLoan();
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumBorders);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumFinalBorders);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlTermBorders);
        }
    }

    public void setControlTermBorders(RichOutputText controlTermBorders) {
        this.controlTermBorders = controlTermBorders;
    }

    public RichOutputText getControlTermBorders() {
        return controlTermBorders;
    }

    public void setControlSumBorders(RichOutputText controlSumBorders) {
        this.controlSumBorders = controlSumBorders;
    }

    public RichOutputText getControlSumBorders() {
        return controlSumBorders;
    }

    public void setDocZalog(PbDocument docZalog) {
        this.docZalog = docZalog;
    }

    /**
     * Поиск КО залога, если он ещё не найден; поиск выполняется один раз
     */
    public PbDocument getDocZalog() {
        if (docZalog == null && !Boolean.TRUE.equals(wasSearchDocZalog)) {
            List<PbDocument> zalogs = ejbLogic.listZalog(application, null, true);
            docZalog = (zalogs.size() > 0 ? zalogs.get(0) : null);
            wasSearchDocZalog = true;
        }
        return docZalog;
    }

    public Boolean getChecksDetailRendered() {
        // Checks are hidden while the application is still in CREATED.
        if (checksDetailRendered == null) {
            checksDetailRendered = !"CREATED".equals(application.getState().getCode());
        }
        return checksDetailRendered;
    }


    /**
     * Creates a Photo document under the main applicant, moves it to ACTIVE with the image data,
     * and publishes its id in pageFlowScope for the multimedia browser. The content type is always
     * set to PNG.
     */
    public void savePhoto(String descr, SerialBlob serialBlob) {
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Description", descr);
        Glossary dir = ejbGloss.find("ImageTopic", "Photo");
        fldValues.put("Category", dir.getId());
        java.util.Date dateUtil = new java.util.Date();
        Timestamp ts = new Timestamp(dateUtil.getTime());
        fldValues.put("DateTimeCreation", ts);
        PbDocument mmFile = ejbDoc.initiate("Photo", mainApplicant.getId(), fldValues);
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("ContentType", "image/png");
        mp.put("Data", serialBlob);
        mp.put("FileName", descr);
        ejbWorkFlow.moveState(mmFile, "ACTIVE", mp);

        JSFUtils.setELValue("#{pageFlowScope.multimediaBrowseNewPhotoId}", mmFile.getId(), Long.class);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlMainClient);
    }

    /**
     * Saves the uploaded picture as the main applicant's photo (savePhoto with the file's name and bytes).
     */
    public void listenUploadPhoto(ValueChangeEvent valueChangeEvent) {
        UploadedFile file = (UploadedFile) valueChangeEvent.getNewValue();
        if (file != null) {
            try (java.io.InputStream in = file.getInputStream()) {
                savePhoto(file.getFilename(), new SerialBlob(in.readAllBytes()));
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
            }
        }
    }

    public void setControlSumMax(RichDeclarativeComponent controlSumMax) {
        this.controlSumMax = controlSumMax;
    }

    public RichDeclarativeComponent getControlSumMax() {
        return controlSumMax;
    }

    public void doChangeFieldForScoring(ValueChangeEvent valueChangeEvent) {
        // The event is not used; prepareCalcResultActions passes null.
        if (getNeedReCalcSumMaxLoan()) updateMaxSumAndPrcStav();
    }

    /**
     * The rate is recalculated first, because calcLoanParameters reads the freshly written
     * PrcStav. SumMax then takes the computed maximum loan and borders are rebuilt without
     * clamping. Any failure is logged on the page.
     */
    private void updateMaxSumAndPrcStav() {
        try {
            calcPrcStav();
            PreLoanAbstractCalcEnteredData preCalcData = obtainCalcData();
            calcResult = ejbLogic.calcLoanParameters(preCalcData, (BigDecimal) application.obtainFieldValue("PrcStav"));
            if (this.getCanViewCalcForFourYears()) {
                // The four-year figure uses the same data with the term forced to 48 months.
                PreLoanAbstractCalcEnteredData preCalcDataFourYears = obtainCalcData();
                preCalcDataFourYears.setTermLoan(48);
                calcResultFourYears =
                    ejbLogic.calcLoanParameters(preCalcDataFourYears, (BigDecimal) application.obtainFieldValue("PrcStav"));
            }
            BigDecimal maxLoan = calcResult.getMaxLoan();
            ejbDoc.putFieldValue(application, "SumMax", maxLoan);
            AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumMax);
            refreshControlPrcStav();
            formBorders(false);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public Boolean getShowMaxPayment() {
        // Every state whose code contains UNDERWRIGHT already matches the last test,
        // UNDERWRIGHTPDN included.
        return application.getState().getCode().contains("APPROVED") ||
            application.getState().getCode().contains("UNDERWRIGHTPDN") ||
            application.getState().getCode().equals("INFORMED") ||
            application.getState().getCode().equals("INFORMEDCARDWAIT") ||
            application.getState().getCode().equals("FINISHED") ||
            application.getState().getCode().contains("UNDERWRIGHT");
    }

    /**
     * The payment getters fill calcResult lazily and show two decimals, half-up, without grouping.
     */
    public String getMaxPayment() {
        prepareCalcResult();
        return calcResult.getMaxPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public String getMaxPaymentFourYears() {
        prepareCalcResultFourYears();
        return calcResultFourYears.getMaxPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public String getTotalPayment() {
        prepareCalcResult();
        return calcResult.getTotalPayment().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void prepareCalcResult() {
        if (calcResult == null){
            prepareCalcResultActions();
        }
    }

    private void prepareCalcResultFourYears() {
        if (calcResultFourYears == null){
            prepareCalcResultActions();
        }
    }

    /**
     * Forces the recalculation by setting the flag to true, then puts it back to what
     * getCanViewSumMax allows. Both prepare methods run the same full calculation, which fills
     * calcResult and, when allowed, calcResultFourYears.
     */
    private void prepareCalcResultActions() {
        setNeedReCalcSumMaxLoan(true);
        doChangeFieldForScoring(null);
        setNeedReCalcSumMaxLoan(getCanViewSumMax());
    }

    @Override
    public String getSumBorders() {
        // In payment-showing states, the estimated monthly payment is appended; mortgages add the
        // total of principal and interest and eligible products add the 48-month payment.
        if (sumBorders == null) {
            formBorders(false);
        }
        return
            getShowMaxPayment() ?
            sumBorders + " (Ориентировочный ежемесячный платеж: " + getMaxPayment() +
            (getIsProgramIpoteka() ? "; Общая сумма ОД и % за весь срок: " + getTotalPayment() : "") +
            (getNeedShowCalcForFourYears() ? "; Платеж из расчета срока 48 месяцев: " + getMaxPaymentFourYears() : "") +
            ")" :
                sumBorders;
    }

    private PreLoanAbstractCalcEnteredData obtainCalcData(){
        // Passes the docZalog field as it stands; getDocZalog is not called here, so a pledge not
        // yet looked up goes as null.
        return ejbLogic.formEnteredData(mainApplicant, obtainClientDebtorRole(mainApplicant.getId()), obtainClientAppConnector(mainApplicant.getId()),
                application, docZalog, obtainListCoApplicantDocuments(), obtainListClientsRoles(), obtainListClientsConnectors(), getKredProgram());
    }

    public void doChangeOtherLoans() {
        // With recalculation allowed, the rate and maximum sum are recalculated before saving, and
        // the max-sum visibility cache is cleared so it is read again. Otherwise it only saves.
        // Failures are logged on the page.
        if (getNeedReCalcSumMaxLoan()) {
            try {
                PreLoanAbstractCalcEnteredData preCalcData = obtainCalcData();
                calcPrcStav(preCalcData);

                BigDecimal maxLoan = ejbLogic.obtainSumMaxLoan(preCalcData, (BigDecimal) application.obtainFieldValue("PrcStav"));
                ejbDoc.putFieldValue(application, "SumMax", maxLoan);
                doSave();
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена", "Заявка сохранена"));
                canViewSumMax = null;
                AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumMax);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении.","Ошибка при сохранении. ", ex);
            }
        } else {
            try {
                doSave();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при сохранении.","Ошибка при сохранении. ", ex);
            }
        }
    }

    public void setNeedReCalcSumMaxLoan(Boolean needReCalcSumMaxLoan) {
        this.needReCalcSumMaxLoan = needReCalcSumMaxLoan;
    }

    public Boolean getNeedReCalcSumMaxLoan() {
        // Defaults to whether the user may see the maximum sum.
        if (needReCalcSumMaxLoan == null)
            needReCalcSumMaxLoan = getCanViewSumMax();
        return needReCalcSumMaxLoan;
    }

    @Override
    public void listenAddClient(DialogEvent dialogEvent) {
        // After the parent adds or removes a client, the maximum sum and rate are recalculated,
        // because they depend on all clients' income.
        super.listenAddClient(dialogEvent);
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            updateMaxSumAndPrcStav();
        }
    }

    @Override
    public void listenDelClient(DialogEvent dialogEvent) {
        super.listenDelClient(dialogEvent);
        if(dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            updateMaxSumAndPrcStav();
        }
    }

    public String getChangeStatusMsgBox() {
        // For more than one guarantor, the client is chosen in the popup, so no name is shown.
        if (btnName.equals("chStSozaem")) {
            PbDocument sozaem = obtainSingleSozaem();
            return sozaem == null ? null : "Подтвердите смену статуса клиента " + ejbUtility.obtainFIOshort(sozaem) +
                                           " с созаемщика на поручителя";
        } else if (btnName.equals("chStPoruch")) {
            if (obtainListPoruch().size() > 1) {
                return "Подтвердите смену статуса клиента с поручителя на созаемщика";
            } else {
                PbDocument poruch = obtainSinglePoruch();
                return poruch == null ? null : "Подтвердите смену статуса клиента " + ejbUtility.obtainFIOshort(poruch) +
                                               " с поручителя на созаемщика";
            }
        } else
            return "Ошибка! Нажмите отмена!";
    }

    private PbDocument obtainSingleSozaem() {
        for (CoApplicant client : getCoApplicants()) {
            if ("1Sozaem".equals(obtainCoApplicantStatusCode(client))) {
                return client.getDoc();
            }
        }
        return null;
    }

    private PbDocument obtainSinglePoruch() {
        for (CoApplicant client : getCoApplicants()) {
            if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
                return client.getDoc();
            }
        }
        return null;
    }

    /**
     * All guarantors in co-applicant order, used for the selector and the multi-guarantor branch.
     */
    private List<PbDocument> obtainListPoruch() {
        List<PbDocument> ret = new ArrayList<>();
        for (CoApplicant client : getCoApplicants()) {
            if ("2Poruchitel".equals(obtainCoApplicantStatusCode(client))) {
                ret.add(client.getDoc());
            }
        }
        return ret;
    }

    public void listenChStatus(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                PbDocument chCoApplicant = null;
                String targStatus = null;
                String msgInfo = null;
                // Co-borrower to guarantor changes only the connector status. Guarantor to
                // co-borrower also sets the debtor role's MartialStatus to married and saves it
                // through a move to its own state, then swaps the saved role into the roles map.
                if (btnName.equals("chStSozaem")) {
                    chCoApplicant = obtainSingleSozaem();
                    targStatus = "2Poruchitel";
                    msgInfo = "Статус клиента в заявке изменен с созаемщика на поручителя";
                } else if (btnName.equals("chStPoruch")) {
                    if (obtainListPoruch().size() > 1) {
                        chCoApplicant = obtainCoApplicantById(idClientForChangeStatus);
                    } else
                        chCoApplicant = obtainSinglePoruch();
                    targStatus = "1Sozaem";
                    PbDocument clientDebtorRole = obtainClientDebtorRole(chCoApplicant.getId());
                    getMapClientsRoles().get(chCoApplicant.getId()).remove(clientDebtorRole);
                    //При смене порученика на созаемщика, проставим ему поле Семейное положение = Состоит в браке
                    clientDebtorRole.put("MartialStatus", ejbGloss.find("MARTSTAT", "Married").getId());
                    clientDebtorRole =
                        ejbWorkFlow.moveState(clientDebtorRole, clientDebtorRole.getState().getCode(), null);
                    getMapClientsRoles().get(chCoApplicant.getId()).add(clientDebtorRole);
                    msgInfo = "Статус клиента в заявке изменен с поручителя на созаемщика";
                }
                // The connector's new status is saved the same way, and the client's connector map
                // is replaced by a one-entry map keyed by the connector type.
                PbDocument connector = obtainClientAppConnector(chCoApplicant.getId());
                ejbDoc.putFieldValue(connector, "Status",
                                     ejbGloss.find("ZAYAVSTAT", targStatus).getId());
                connector = ejbWorkFlow.moveState(connector, connector.getState().getCode(), null);
                Map<String, PbDocument> mapDocs = new HashMap<>();
                mapDocs.put(ejbClientsLogic.obtainConnectorDocType(application, false).getCode(), connector);
                getMapClientsConnectors().put(chCoApplicant.getId(), mapDocs);
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена статуса клиента в заявке",
                                                    msgInfo);
                // The maximum sum, rate, tabs and buttons are refreshed, because the client's role
                // changed.
                updateMaxSumAndPrcStav();
                refreshTabs();
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrButtons());
                JSFUtils.addMessage(null, msg);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при смене статуса клиента в заявке","Ошибка при смене статуса клиента в заявке ", ex);
                getCntrPopChStatus().cancel();
            }
        }
        // Runs on cancel too, so slot and status flags are always read again.
        clearAddClientVars();
    }

    public void setCntrPopChStatus(RichPopup cntrPopChStatus) {
        this.cntrPopChStatus = cntrPopChStatus;
    }

    public RichPopup getCntrPopChStatus() {
        return cntrPopChStatus;
    }

    public Boolean getCommentDisclosed() {
        return commentDisclosed;
    }

    public Boolean getCanChangeClientStatusSozaem() {
        // Changing a co-borrower to a guarantor needs CREATED, an existing co-borrower and a free
        // guarantor slot; the opposite change mirrors it.
        if (canChangeClientStatusSozaem == null)
            canChangeClientStatusSozaem =
                application.getState().getCode().equals("CREATED") && getSozaemExist() &&
                getCanAddPoruch();
        return canChangeClientStatusSozaem;
    }

    public Boolean getCanChangeClientStatusPoruch() {
        if (canChangeClientStatusPoruch == null)
            canChangeClientStatusPoruch =
                application.getState().getCode().equals("CREATED") && getPoruchExist() &&
                getCanAddSozaem();
        return canChangeClientStatusPoruch;
    }

    /**
     * Поиск документа флага для "флаговости" заявки на необеспеченный кредит
     * @return список найденных документов флага
     **/
    public List<PbDocument> obtainUndocumentedFlagDoc() {
        Long typeMarkDoc = ejbDocType.find("ApplicationUndocumentedMark").getId();
        Set<Long> stateIdSet = new HashSet<>();
        stateIdSet.add(ejbDocType.findState(typeMarkDoc, "FINISHED").getId());
        return ejbDoc.findChildren(application, null, typeMarkDoc, stateIdSet, null, false, false);
    }

    public List<PbDocumentLog> getListElcDoneMove() {
        if (listElcDoneMove == null) {
            // Counts ELCDONE entries not undone by a later move from ELCDONE to CORRECT.
            listElcDoneMove = obtainLogListNotAfter("ELCDONE", "CORRECT");
        }
        return listElcDoneMove;
    }

    public List<PbDocumentLog> getListElcBothDoneMove() {
        if (listElcDoneBothMove == null) {
            // Combines entries into ELCDONE and into ELCDONEPRELIMINARY, each reduced by their
            // returns to CORRECT.
            listElcDoneBothMove = obtainLogListNotAfter("ELCDONE", "CORRECT");
            listElcDoneBothMove.addAll(obtainLogListNotAfter("ELCDONEPRELIMINARY",
                    "CORRECT"));
        }
        return listElcDoneBothMove;
    }

    public List<PbDocumentLog> getListApprovedMove() {
        if (listApprovedMove == null) {
            listApprovedMove = obtainLogList("APPROVED");
        }
        return listApprovedMove;
    }

    public Boolean getWasElc() {
        if (wasElc == null) {
            wasElc = getListElcBothDoneMove().size() > 0;
        }
        return wasElc;
    }

    public Boolean getWasApproved() {
        if (wasApproved == null) {
            wasApproved = getListApprovedMove().size() > 0;
        }
        return wasApproved;
    }

    /**
     * Поиск лога документа по переходу состояния на указанный,
     * @return список,
     **/
    public List<PbDocumentLog> obtainLogList(String stateToCode) {
        Long stateToId = ejbDocType.findState(application.getTypD(), stateToCode).getId();
        return ejbDoc.obtainLog(application.getId(), null, stateToId, true);
    }

    /**
     * Поиск лога документа по переходу состояния на указанный не после указанного другого,
     * @return список,
     **/
    public List<PbDocumentLog> obtainLogListNotAfter(String stateToCode, String stateNotAfterCode) {
        // For every logged move from stateTo to stateNotAfter, one entry is dropped from the front
        // of the list of entries into stateTo. For example, three entries into ELCDONE and two
        // returns to CORRECT leave the last entry. This assumes the logs come oldest first.
        Long stateToId = ejbDocType.findState(application.getTypD(), stateToCode).getId();
        Long stateNotAfterToId = ejbDocType.findState(application.getTypD(), stateNotAfterCode).getId();
        List<PbDocumentLog> toCodeList = ejbDoc.obtainLog(application.getId(), null, stateToId, true);
        List<PbDocumentLog> notAfterCodeList = ejbDoc.obtainLog(application.getId(), stateToId, stateNotAfterToId, true);
        // на каждый последующий переход в другое состояние отбрасываем по одной записи с начала списка
        Iterator<PbDocumentLog> itr = notAfterCodeList.iterator();
        while (itr.hasNext()) {
            itr.next();
            toCodeList.remove(0);
            itr.remove();
        }
        return toCodeList;
    }

    /**
     * Список активных сканов заявки
     **/
    private List<PbDocument> obtainApplicationScanList() {
        // Active Photo documents attached directly to the application.
        Long typDScan = ejbDocType.find("Photo").getId();
        Set<Long> incScan = new HashSet<>();
        Long finishedId =
            ejbDocType.findState(typDScan, "ACTIVE").getId();
        incScan.add(finishedId);
        return ejbDoc.findChildren(application.getId(), null, typDScan, incScan, null, false, false);
    }

    public void refreshElcScanList() {
        listElcDecisionScan = new ArrayList<>();
        listElcZalogScan = new ArrayList<>();
        listElcVotingScan = new ArrayList<>();

        // Each scan falls in the first matching category only: decision, then pledge decision,
        // then voting.
        for (PbDocument scan : obtainApplicationScanList()) {
            if (ejbLogic.checkScanCategory(scan, "ElcDecision")) {
                listElcDecisionScan.add(scan);
            } else if (ejbLogic.checkScanCategory(scan, "ElcDecisionZalog")) {
                listElcZalogScan.add(scan);
            } else if (ejbLogic.checkScanCategory(scan, "ElcVoting")) {
                listElcVotingScan.add(scan);
            }
        }
    }

    /**
     * Сбрасывает сохраненный компонент мультимедиа клиента
     */
    public void resetClientPhoto(Boolean deletedFlag) {
        PbTransportUtils.clear(new String[] {"component.MultiMediaClient04Component"});
    }

  // Keeps the number of undocumented marks in line with the missing electronic scans
  public void addScanListener(Boolean deletedFlag) {
    // Compares fresh scan counts with the snapshot; nothing changes unless one count differs. Each
    // category needs one scan once its log condition holds, and the missing count is the largest
    // shortfall. A deletion adds marks up to that count, and an addition deletes marks down to it.
    // For example, decision 0, voting 1 and pledge 0 after ELC and approval on a pledge program
    // give 1 missing, so one mark is created when there were none.
    if (getWasElc()) {
      List<PbDocument> newListElcDecisionScan =
        new ArrayList<PbDocument>();
      List<PbDocument> newListElcZalogScan = new ArrayList<PbDocument>();
      List<PbDocument> newListElcVotingScan =
        new ArrayList<PbDocument>();
      for (PbDocument scan : obtainApplicationScanList()) {
        if (ejbLogic.checkScanCategory(scan, "ElcDecision")) {
          newListElcDecisionScan.add(scan);
        } else if (ejbLogic.checkScanCategory(scan, "ElcDecisionZalog")) {
          newListElcZalogScan.add(scan);
        } else if (ejbLogic.checkScanCategory(scan, "ElcVoting")) {
          newListElcVotingScan.add(scan);
        }
      }
      if (newListElcDecisionScan.size() !=
          listElcDecisionScan.size() || newListElcVotingScan.size() !=
          listElcVotingScan.size() || newListElcZalogScan.size() !=
          listElcZalogScan.size()) {
        List<PbDocument> listMarkDoc = obtainUndocumentedFlagDoc();
        Integer scanMissedDecision =
          Math.min(getListElcBothDoneMove().size(), 1) - newListElcDecisionScan.size();
        Integer scanMissedApproved =
          Math.min(getListApprovedMove().size(), 1) - newListElcVotingScan.size();
        // Pledge scans count only for the POTREBZALOG, auto and mortgage programs.
        Integer scanMissedZalogs =
          (getIsProgramPotrebZalog() || getIsProgramAuto() ||
           getIsProgramIpoteka()) ?
          Math.min(getListElcDoneMove().size(),
                   1) - newListElcZalogScan.size() :
          0;
        Integer scanMissed =
          (scanMissedDecision > scanMissedApproved) ? ((scanMissedDecision >
                                                        scanMissedZalogs) ?
                                                       scanMissedDecision :
                                                       scanMissedZalogs) :
          ((scanMissedApproved > scanMissedZalogs) ? scanMissedApproved :
           scanMissedZalogs);
        if (deletedFlag) {
          if (scanMissed > listMarkDoc.size()) {
            Integer markToAdd = scanMissed - listMarkDoc.size();
            for (; markToAdd > 0; markToAdd--) {
              PbDocument markDoc =
                ejbDoc.initiate("ApplicationUndocumentedMark",
                                application.getId(), null);
              ejbWorkFlow.moveState(markDoc, "FINISHED", null);
            }
          }
        } else {
          if ((listMarkDoc.size() > 0) &&
              (listMarkDoc.size() > scanMissed)) {
            Integer markToDeleted = listMarkDoc.size() - scanMissed;
            for (PbDocument docMark : listMarkDoc) {
              if (markToDeleted > 0) {
                ejbWorkFlow.moveState(docMark, "DELETED", null);
                markToDeleted--;
              } else
                break;
            }
          }
        }
        // The snapshot is renewed so the next event compares against the new counts; the client
        // multimedia component is cleared in every case.
        refreshElcScanList();
      }
    }
    PbTransportUtils.clear(new String[] { "component.MultiMediaClient04Component" });
  }

  public Boolean getSumManualRendered() {
    // Auto and POTREBZALOG enter the asked sum separately from the final SumLoan.
    if (sumManualRendered == null)
      sumManualRendered = getIsProgramAuto() || getIsProgramPotrebZalog();
    return sumManualRendered;
  }

  public PbDocument getDocZalogConnector() {
    // Looked up once and only when a pledge exists; wasSearchDocZalogConnector prevents repeated
    // empty lookups.
    if ((docZalogConnector == null) &&
        (!Boolean.TRUE.equals(wasSearchDocZalogConnector))) {
      if (getDocZalog() != null)
        docZalogConnector =
            ejbLogic.obtainApplicationPropertyConnector(application.getId(),
                                                        getDocZalog().getId());
      wasSearchDocZalogConnector = true;
    }
    return docZalogConnector;
  }

  public BigDecimal getSumInsurancePremIncluded() {
    // Premium for all client connectors plus the pledge connector, if any, as already included in
    // the loan; doChangeProperty and doChangeClientInsurance clear it.
    if (sumInsurancePremIncluded == null) {
      List<PbDocument> listZalogConnectors =
        new ArrayList<PbDocument>();
      if (getDocZalogConnector() != null) {
        listZalogConnectors.add(getDocZalogConnector());
      }
      sumInsurancePremIncluded =
          ejbLogic.obtainSumInsurancePrem(application,
                                          obtainListClientsConnectors(),
                                          listZalogConnectors, true);
    }
    return sumInsurancePremIncluded;
  }

  public void setControlSumFinalBorders(RichOutputText controlSumFinalBorders) {
    this.controlSumFinalBorders = controlSumFinalBorders;
  }

  public RichOutputText getControlSumFinalBorders() {
    return controlSumFinalBorders;
  }

  public void setSumFinalBorders(String sumFinalBorders) {
    this.sumFinalBorders = sumFinalBorders;
  }

  public String getSumFinalBorders() {
    return sumFinalBorders;
  }

  private void refreshSumLoan() {
    // For example, an asked sum of 500,000 with a 25,000 premium gives SumLoan 525,000. The CBR
    // type, insurance sums, rate-lowering cost and rate follow. The final-sum control must be
    // bound and is shown here.
    if (!getSumLoanEditable()) {
      BigDecimal newSum =
        ((BigDecimal)application.obtainFieldValue("SumAsk")).add(getSumInsurancePremIncluded());
      ejbDoc.putFieldValue(application, "SumLoan", newSum);
      ejbDoc.putFieldValue(application, "LoanPurpouse",
                           ejbLogic.obtainCbrTypeForApplication(application,
                                                                getDocZalog()));
      cntrlSumFinalLoan.setRendered(true);
      changeSumsForInsurance(newSum);
      changeRateLowering();
      AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlSumFinalLoan);
    }
  }

  /**
   * The premium changes with insurance, so it is dropped and the borders and derived sum are
   * rebuilt.
   */
  public void doChangeClientInsurance(ValueChangeEvent valueChangeEvent) {
    // The event comes before the model is updated: the changed insurance goes to the client's connector first.
    valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
    sumInsurancePremIncluded = null;
    formBorders(false);
    refreshSumLoan();
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumBorders);
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlSumFinalBorders);
    AdfFacesContext.getCurrentInstance().addPartialTarget(controlTermBorders);
  }

  public void setCntrlSumFinalLoan(RichDeclarativeComponent cntrlSumFinalLoan) {
    this.cntrlSumFinalLoan = cntrlSumFinalLoan;
  }

  public RichDeclarativeComponent getCntrlSumFinalLoan() {
    return cntrlSumFinalLoan;
  }

  public void setCntrlMainClient(RichDeclarativeComponent cntrlMainClient) {
    this.cntrlMainClient = cntrlMainClient;
  }

  public RichDeclarativeComponent getCntrlMainClient() {
    return cntrlMainClient;
  }

  public String[] validateNewProduct(FacesContext facesContext,
                                     UIComponent uIComponent, Object object,
                                     String label, Object additionalParameter) {
    String[] err = new String[2];
    // object is the new product's glossary id. The error is raised only when the old product has a
    // collateral type, the new one differs, and the application already has a pledge.
    Glossary newProduct = ejbGloss.find((Long)object, null);
    Object newColleteralType =
      newProduct.obtainAddFieldValue("COLLETERALTYPE");
    Object oldColleteralType =
      ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("COLLETERALTYPE");
    if ((oldColleteralType != null) &&
        (!oldColleteralType.equals(newColleteralType)) &&
        (getDocZalog() != null)) {
      err[0] = "Неверный тип залога";
      err[1] =
          "По данной заявке существует залог, не подходящий для данного тарифа. Удалите существующий залог или выберите другой тариф.";
    }
    return err;
  }

  public Boolean getCanMoveErr() {
    // Only an admin may send a submitted application to ERRORBKI, and only when the workflow
    // allows that move.
    if (canMoveErr == null) {
      if (application.getState().getCode().equals("SUBMITTED")) {
        canMoveErr = ejbMainSingleton.isAdmin() &&
          testCanMove(ejbDocType.findState(application.getTypD(),
                                           "ERRORBKI"));
      } else
        canMoveErr = false;
    }
    return canMoveErr;
  }

  public String moveErr() {
    return move("ERRORBKI", false, null, false);
  }

  public void setRefreshZalogType(Boolean refreshZalogType) {
    this.refreshZalogType = refreshZalogType;
  }

  public Boolean getRefreshZalogType() {
    return refreshZalogType;
  }

  public void setRefreshZalogComposite(Boolean refreshZalogComposite) {
    this.refreshZalogComposite = refreshZalogComposite;
  }

  public Boolean getRefreshZalogComposite() {
    return refreshZalogComposite;
  }

  public Boolean getUseMaxSum() {
    // The rehabilitation product has no maximum sum.
    return !getIsProdReabilitation();
  }

  @Override
  protected PbDocument obtainCheckDoc() {
    return getCheckRisk();
  }

  /**
   * Lists each rate modifier as "definition: value%", one per line, keeping at most four decimals.
   * For example, 2.50 stays "2.50". The rate is calculated first if none is cached.
   */
  private String obtainPrcStavShortDesc() {
    if (prcStav == null) {
      calcPrcStav();
    }
    String ret = "";
    if (prcStav != null) {
      for (Map.Entry<String, PrcStavModifierDef> entry : prcStav.getPrcStavModifiers().entrySet()) {
        ret +=
            entry.getValue().getDefinition() + ": " + entry.getValue().getValue().setScale(Math.min(entry.getValue().getValue().scale(),
                                                                                                      4)).toPlainString() +
            "%\n";
      }
    }
    return ret;
  }

  public void filterAppRegMethod(List items, Date dat,
                                 String pbFilterParameter) {
    Iterator<Glossary> itr = items.iterator();
    // Remote registration is offered only when the product's USEREMOTEREGMETHOD is true.
    Boolean useRemote = (Boolean)obtainProductProperty("USEREMOTEREGMETHOD");
    if (!Boolean.TRUE.equals(useRemote)) {
      while (itr.hasNext()) {
        Glossary item = itr.next();
        if ("REMOTE".equals(item.getCode()))
          itr.remove();
      }
    }
  }

  public void setCardAccountManualNumber(String cardAccountManualNumber) {
    this.cardAccountManualNumber = cardAccountManualNumber;
  }

  public String getCardAccountManualNumber() {
    return cardAccountManualNumber;
  }

  public void setCardAccountManualRepeat(String cardAccountManualRepeat) {
    this.cardAccountManualRepeat = cardAccountManualRepeat;
  }

  public String getCardAccountManualRepeat() {
    return cardAccountManualRepeat;
  }

  public void setCntrCardDataInput(RichPopup cntrCardDataInput) {
    this.cntrCardDataInput = cntrCardDataInput;
  }

  public RichPopup getCntrCardDataInput() {
    return cntrCardDataInput;
  }

  public void setCntrCardDataRepeat(RichPopup cntrCardDataRepeat) {
    this.cntrCardDataRepeat = cntrCardDataRepeat;
  }

  public RichPopup getCntrCardDataRepeat() {
    return cntrCardDataRepeat;
  }

  public void setCardAccountFree(Boolean cardAccountFree) {
    this.cardAccountFree = cardAccountFree;
  }

  public Boolean getCardAccountFree() {
    return cardAccountFree;
  }

  public void setCardAccountCost(BigDecimal cardAccountCost) {
    this.cardAccountCost = cardAccountCost;
  }

  public BigDecimal getCardAccountCost() {
    return cardAccountCost;
  }

  public void listenChangeCardAccountFree(ValueChangeEvent valueChangeEvent) {
    // A free card has no cost, so the cost is cleared.
    if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
      setCardAccountCost(null);
    }
  }

  public void validateCardAccountCost(FacesContext facesContext, UIComponent uIComponent,
                                      Object object) {
    // Rejects zero and negative card costs; the value must not be null.
    BigDecimal val = (BigDecimal)object;
    int compare = val.compareTo(BigDecimal.ZERO);
    if (compare == 0) {
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                    "Неверное число",
                                                    "Значение не может быть нулевым. Поле Стоимость карты"));
    }
    if (compare < 0) {
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                    "Неверное число",
                                                    "Значение не может быть отрицательным. Поле Стоимость карты"));
    }
  }

  public Boolean getCanInputCardAndMove() {
    if (canInputCardAndMove == null) {
      // Available only in INFORMEDCARDWAIT and when the user may move to the next state.
      if (!application.getState().getCode().equals("INFORMEDCARDWAIT")) {
        canInputCardAndMove = false;
      } else {
        String nextStateCode =
          ejbLogic.obtainNextStateCodeApplication(application);
        if (nextStateCode == null) {
          canInputCardAndMove = false;
        } else {
          canInputCardAndMove =
              testCanMove(ejbDocType.findState(application.getTypD(),
                                               nextStateCode));
        }
      }
    }
    return canInputCardAndMove;
  }

  /**
   * OK closes the first popup and opens the repeat popup; cancel discards the entries.
   */
  public void listenInputCardNumber(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
      cntrCardDataInput.cancel();
      cntrCardDataRepeat.show(new RichPopup.PopupHints());
    } else {
      clearCardNumberData();
    }
  }

  public void listenRepeatCardNumber(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
      // Only a matching second entry is stored with cost and free flag, followed by a validated
      // move to the next state. A mismatch shows an error and stores nothing. The entered data is
      // cleared in every case.
      if (cardAccountManualNumber.equals(cardAccountManualRepeat)) {
        ejbDoc.putFieldValue(application, "CardAccountNumber",
                             cardAccountManualNumber);
        ejbDoc.putFieldValue(application, "CardAccountCost",
                             cardAccountCost);
        ejbDoc.putFieldValue(application, "CardAccountFree",
                             cardAccountFree);
        String ret = move(ejbLogic.obtainNextStateCodeApplication(application), true);
        if (!PbUtils.isStringEmpty(ret)) {
          NavigationHandler navHndlr =
            FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
          navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null,
                                    ret);
        } else {
          cntrCardDataRepeat.cancel();
        }
      } else {
        FacesMessage msg =
          new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при подтверждении номера счета",
                           "Номер счета не совпадает с введенным ранее");
        JSFUtils.addMessage(null, msg);
        cntrCardDataRepeat.cancel();
      }
    }
    clearCardNumberData();
  }

  private void clearCardNumberData() {
    cardAccountManualNumber = null;
    cardAccountManualRepeat = null;
    cardAccountFree = false;
    cardAccountCost = null;
  }

	public void reportUnifiedDoc() {
		Map<String, Object> repParams = new HashMap<String, Object>();

		/* Получаем серверное время */
		Date date = PbSystemData.getServerDate();
		/* Кладём его в параметры в параметр date - сервер */
		repParams.put("date", date);
		
		// Program code is resolved as in doRep, though this report does not use it.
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
					if( !docIdToDocMap.containsKey(qwestion.getParentId())) {
						for (PbDocument client:getAllClients()) {
							docIdToDocMap.put(client.getId(), client);
							PbDocument appConnector = obtainClientAppConnector(client.getId());
							docIdToDocMap.put(appConnector.getId(), appConnector);
						}
					}
					Long statusClient = (Long) docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("Status");
					String fio = ejbUtility.obtainFIO(docIdToDocMap.get(docIdToDocMap.get(qwestion.getParentId()).obtainFieldValue("IdClient")));
					if (qwestion.obtainOriginalFieldValue("Answer") == null) {
						String errString = "Клиент %1$s, вкладка Документы, фото, опросники, блок Анкета оценки клиента : Не заполнено обязательное поле Ответ в документе Дополнительные вопросы. Сохраните изменения в заявке для создания отчета.";
						errString = String.format(errString, fio);
						if (!err.contains(errString))
							err.add(errString);
					}
				}
			}
			//Изменяем текст ошибки
			if (err.size() > 0){
				for (String str: err){
					if (str != null){
						str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана', если н", "Н");
						str = str.replaceAll(", если", ". И ");
						str = str.replaceAll("Заявка не может быть переведена в состояние 'Подана'.", "");
					}
					this.addErrorToLst(str);
				}
	            return;
	        }
			
			// The report code comes from the helper, not from the caller.
			JasperPrint report = ejbReportHelper.getUnifiedDoc().obtainReport(this.getApplicationId());
			String repCode = ejbReportHelper.getUnifiedDoc().getReportCode();
			setReportURL(ReportViewerPDF.obtainReportUrl(report, repCode, repParams));
			setReportName("Печатная форма");
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			getRepPopup().show(hints);
		} catch (Exception e) {
			addErrorToLst(PbAbstractRuntimeException.obtainCause(e).getMessage());
		}
	}
	
	public void refreshClientAccounts(ActionEvent actionEvent) {
		try {
			List<Long> ids  = new ArrayList<Long>();
			// Imports accounts for all clients in the application's filial and waits on the
			// request thread, checking once a second, before the account list is dropped for
			// reloading. Any failure, including interruption, shows one error message.
			for (PbDocument  client : getAllClients()){
				ids.add(client.getId());
			}
			Future<ClientsGeneralLogicBean.ImportResult> importRes = 
					ejbClientsLogic.importListClientAccounts( ids , (Long)application.obtainFieldValue("Filial"));

			while( ! importRes.isDone()) 
				Thread.sleep(1000);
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
	
	public Boolean getCanSendToActivState() {
		if (canSendToActivState == null ){
			// Only mortgages in UNDERWRIGHT1 with at least one asset for income can go to
			// ACTIVSTATE, and then only if the workflow allows it.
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
		// Validated move; a non-empty outcome navigates, and the page stays otherwise.
		String ret = move("ACTIVSTATE", true);
		if(!PbUtils.isStringEmpty(ret)) {
			navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
			navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, ret);
		}
		return "";
		
	}

	
	@Override
	protected String obtainCommentsEL() {
		// EL path of the comments list on this bean.
		return "#{pageFlowScope.ApplicationEdit04MB.comments}";
	}
	
	public String[] validateLgotPeriod(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
		String[] err = new String[2];
		// A grace period of 0 or less, or no term, is not checked. For example, term 12 with grace
		// 13 fails, while 12 passes because only "term < grace" is refused.
		Integer val  = (object == null ? null : (object instanceof Long?  ((Long)object).intValue() :((Integer)object).intValue()));
		Integer termLoan = (Integer)application.obtainFieldValue("TermLoan");
		if (val != null && val > 0 && termLoan != null  && termLoan < val ) {
			err[0] = "Неверный срок льготного периода";
			err[1] = "Cрок льготного периода должен быть меньше срока кредита: " + termLoan + " месяцев";
		}
		return err;
	}
	
	/**
	 * Accepts and discards the value, so the property can be bound read-write.
	 */
	public void setIsOtherEmployerValidated(Boolean val){
	}
	
	public Boolean getIsOtherEmployerValidated(){
		// True only for the POTREBBBRPLUS, POTREBBBRPARTNER and CARDBBRPLUS products when the main
		// applicant's employer is ZOTHER.
		if (getLoanProduct() != null && (getIsProdPotrebBbrPlus() || getIsProdPotrebBbrPartner() || getIsProdCardBbrPlus())) {
			if(ejbGloss.find("Employers", "ZOTHER").getId().equals(obtainClientDebtorRole(this.getMainApplicant().getId()).obtainFieldValue("Employer")))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public void setIdClientForChangeStatus(Long idClientForChangeStatus){
		this.idClientForChangeStatus = idClientForChangeStatus;
	}
	public Long getIdClientForChangeStatus(){
		return idClientForChangeStatus;
	}

	public Boolean getShowPoruchSelectorForChangeStatus() {
		// The selector appears only when turning a guarantor into a co-borrower and there are
		// several to choose from.
		if ("chStPoruch" .equals(btnName))
			return obtainListPoruch().size() > 1;
		else 
			return false;
	}

	/**
	 * Guarantors as id/name items sorted by the shown name; reset by clearAddClientVars.
	 */
	public List<SelectItem> getListPoruchItems() {
		if (listPoruchItems == null){
			listPoruchItems = new ArrayList<>();
			for (PbDocument doc: obtainListPoruch() )
				listPoruchItems.add(new SelectItem(doc.getId(), ejbUtility.obtainFIO(doc)) );
			Collections.sort(listPoruchItems, new SortSelectItemsByVisibleValue());
		}
		return listPoruchItems;
	}

	public Boolean getPdnFieldRendered(){
		return this.getShowMaxPayment();
	}
	
	public void setPdnValue(RichDeclarativeComponent pdnValue) {
		this.pdnValue = pdnValue;
	}
	public RichDeclarativeComponent getPdnValue() {
		return this.pdnValue;
	}

	/**
	 * PDN = payments / income with four decimals, half-up. For example, 30,000 / 60,000 gives
	 * 0.5000. A missing sum or zero income leaves PDNValue unchanged.
	 */
	public void doChangeSumForCalcPDN(ValueChangeEvent valueChangeEvent){
		try{
			// The event comes before the model is updated: the changed sum goes to the application first.
			valueChangeEvent.getComponent().processUpdates(FacesContext.getCurrentInstance());
			BigDecimal valPDNTotalMonthPaymentSum = application.obtainMoneyField("PDNTotalMonthPaymentSum");
			BigDecimal valPDNTotalMonthIncomeSum = application.obtainMoneyField("PDNTotalMonthIncomeSum");
			BigDecimal valPDNValue = null;
			
			if (valPDNTotalMonthPaymentSum != null
			&& valPDNTotalMonthIncomeSum != null 
			&& valPDNTotalMonthIncomeSum.compareTo(BigDecimal.ZERO) != 0) {
					valPDNValue = valPDNTotalMonthPaymentSum.divide(valPDNTotalMonthIncomeSum, 4, RoundingMode.HALF_UP);
			} 
			
			if (valPDNValue != null){
				ejbDoc.putFieldValue(application, "PDNValue", valPDNValue);
				AdfFacesContext.getCurrentInstance().addPartialTarget(pdnValue);
			}
		} catch(Exception ex){
			JSFUtils.logError(ex);
		}
	}
	
	private List<PbDocumentLog> getPdnLogs() {
		if (this.pdnLogs == null) {
			State pdnState = ejbDocType.findState( this.application.getTypD(), "UNDERWRIGHTPDN");
			pdnLogs = this.ejbDoc.obtainLog(this.application.getId(), null, pdnState.getId(), true);
		}
		return pdnLogs;
	}
	public Date getPdnMinDate() {
		// The time of the last UNDERWRIGHTPDN log entry passed through PbUtils.setMinTime, or the
		// application's date when there is none; cached once.
		if (this.pdnDate == null) {
			if(this.getPdnLogs().size() > 0 ) 
				this.pdnDate = new java.sql.Date(PbUtils.setMinTime(this.getPdnLogs().get(this.getPdnLogs().size()-1).getTimeChange()).getTime());
			else 
				this.pdnDate = this.application.getDat();
		}
		return pdnDate;
	}

	public Boolean getIsStateCorrectPDN(){
		String stateCode = this.application.getState().getCode();
		return "UNDERWRIGHTPDN".equals(stateCode);
	}
	
	/**
	 * In the PDN state only PreLoanTARRUK or the assigned underwriter may edit; in other states
	 * the risk check's rule applies.
	 */
	public Boolean getReadOnlyModeCheckRiskPDN(){
		//Если мы в состоянии расчета ПДН - поля доступны только ТАРРУКу и владельцу таска
		if (this.getIsStateCorrectPDN()) {
			Long wrk = (Long)this.application.obtainFieldValue("UnderWrighter");
			return !(ejbMainSingleton.isUserInRoles("PreLoanTARRUK") || 
					(ejbMainSingleton.isUserInRoles("PreLoanTAR") 
					&& ejbMainSingleton.obtainCurrentUserId().equals(wrk)));
		} else
			return this.getReadOnlyModeCheckRisk();
	}
	
	public void setUnderWrighter(UIXDeclarativeComponent underWrighter) {
		this.underWrighter = underWrighter;
	}

	public UIXDeclarativeComponent getUnderWrighter() {
		return this.underWrighter;
	}
	
	public void setCntrDetailSB(RichShowDetail cntrDetailSB) {
		this.cntrDetailSB = cntrDetailSB;
	}
	
	public RichShowDetail getCntrDetailSB() {
		return this.cntrDetailSB;
	}
	
	public void setCntrSumLoanInput(RichDeclarativeComponent cntrSumLoanInput){
		// The first binding wins; later calls are ignored.
		if(this.cntrSumLoanInput == null){
			this.cntrSumLoanInput = ComponentReference.newUIComponentReference(cntrSumLoanInput);
		}
	}
	
	public RichDeclarativeComponent getCntrSumLoanInput() {
		return (this.cntrSumLoanInput == null) ? null : this.cntrSumLoanInput.getComponent();
	}
	
	public void doRefreshUnderWrighter(String fieldCode){
		// A change of Responsible merges the freshly read SB check into the cached one, keeping
		// local edits, and repaints the SB block. Any other field only repaints the underwriter
		// control.
		if ("Responsible".equals(fieldCode)){
			PbDocument changedDocCheckSb = obtainWorkCheck(PreloanConfig.DOC_CODE_CHECK_SB);
			getCheckSB().merge(changedDocCheckSb, PbDocumentMergeType.KeepChanges);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrDetailSB());
		} else {
			/* Обновляем только поле с UnderWrighter */
			AdfFacesContext.getCurrentInstance().addPartialTarget(getUnderWrighter());
		}
	}

	public Boolean getHasEKKStage1() {
		return hasEKKStage1;
	}

	public Boolean getHasEKKStage2() {
		return hasEKKStage2;
	}
	
	public Boolean getHasEKKNoStage() {
		return hasEKKNoStage;
	}

	private void fillHasEKKStage1OrStage2(){
		// Reads the Stage of every committee document of the application that is neither deleted
		// nor outdated. Solvency and Guaranty set their flags, and a document without a stage sets
		// hasEKKNoStage.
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
			if(idStage == null) {
				hasEKKNoStage = true;
			}
		}
	}
	
	//Границы суммы и срока кредита по лимитам продукта
	private CalcBorders calcBorders(String loanProduct) {
		// Sum limits also depend on currency, current term and the number of guarantors; term
		// limits do not. The pledge type counts only for property pledges and mortgages, and only
		// when the pledge's document type has a Type field.
		Date dat = application.getDat();
		Long idProd = ejbGloss.find(productGlossCode, loanProduct).getId();
		Long idFilial = (Long)application.obtainFieldValue("Filial");
		Long idCurrency = (Long)application.obtainFieldValue("Currency");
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
		Integer maxTerm = (Integer)ejbLogic.obtainProductLimitProperty("MAXTERM", idProd, idFilial, idPropertry, sumZalog, dat);
		Integer minTerm = (Integer)ejbLogic.obtainProductLimitProperty("MINTERM", idProd, idFilial, idPropertry, sumZalog, dat);
		
		return  new CalcBorders(minSum, maxSum, minTerm, maxTerm);
	}
	
	private Boolean getNeedShowCalcForFourYears() {
			Integer termLoan = (Integer)application.obtainFieldValue("TermLoan");
			// The 48-month payment is shown only for terms longer than 48 months.
			return termLoan != null && 
					(termLoan > 48 ) && 
					getCanViewCalcForFourYears();
		
	}
	
	private Boolean getCanViewCalcForFourYears() {
		// Only in underwriting states, for underwriters, their supervisors or admins, and for the
		// five POTREB tariffs listed.
		if (canViewCalcForFourYears == null){
			canViewCalcForFourYears = (application.getState().getCode().contains("UNDERWRIGHTPDN") ||
					application.getState().getCode().contains("UNDERWRIGHT")) &&
					(getIsTar() || getIsTarRuk() || getIsAdmin()) &&
					(getIsProdPotrebBbrWorker() || getIsProdPotrebBbrPartner() 
					|| getIsProdPotrebBbrPlus() || getIsProdPotrebSalary() || getIsProdPotrebLoyal());
		}
		return  canViewCalcForFourYears;
	}
	
	public String creditAccountVisibleValue(PbDocument doc ){
		// For the CARDCHANGELIMIT program, an account with a live credit card shows "<number>
		// <payment system> (<contract number>)"; otherwise it shows just the number.
		String accNumber = doc.obtainStringField("Num");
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
