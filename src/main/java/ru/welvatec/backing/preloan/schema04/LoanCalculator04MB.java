/*
 * Backs the loan calculator page. It holds the chosen program, product, currency, collateral
 * amounts and a list of debtors, and narrows glossary selection lists to what the current program
 * and product allow. Value-change handlers recompute the tariff sum and term limits through
 * ejbLogic, then re-render page regions as ADF partial targets. A program choice leads through
 * changeProgram to installNewProduct, which loads the product's currencies and limits; later
 * listeners for term, currency, collateral and debtor counts query the same limits again.
 * doCalcInt builds a PreLoanCalcEnteredData04 and computes rate and payments, and
 * prepareApplication validates it before addApplication creates the application document.
 * listDebtors is shared by most handlers and is created in initializer, so initializer must run
 * before any debtor handler.
 */
package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.input.RichSelectBooleanCheckbox;
import oracle.adf.view.rich.component.rich.layout.RichDecorativeBox;
import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.web.ValidatorsEJB;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.commons.lang3.StringUtils;
import ru.welvatec.JSFUtils;
import java.io.IOException;
import javax.faces.application.FacesMessage;
import net.sf.jasperreports.engine.JRException;
import ru.welvatec.preloan.schema4.TemporalEntity.IncomeCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PropertyCalcData04;
import ru.welvatec.transport.PbTransportUtils;
import java.util.HashMap;
import javax.faces.context.FacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import ru.welvatec.exception.SnilsException;
import javax.faces.validator.ValidatorException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavModifierDef;
import java.util.Objects;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.findDoc.PbFindUtils;

/**
 * Loan calculator backing bean: calculation state, property accessors and setup,
 * the sorters and filters for its selection lists, and the handlers that copy
 * employer data onto debtors.
 */
public class LoanCalculator04MB extends LoanCalculatorMB {

	/**
	 * Rate returned by ejbLogic.obtainPrcStav together with its named modifiers. getPrcStav and
	 * setPrcStav read and write the plain rate through this holder, and obtainPrcStavShortDesc
	 * lists its modifiers.
	 */
	private PrcStavExtendedData prcStavExt;
	
	//к авто
	private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO;
	//первоначальный взнос
	private BigDecimal sumFirstPayment = BigDecimal.ZERO;
	//Залоговая стоимость
	private BigDecimal sumZalog = BigDecimal.ZERO;
	//Сумма объектов и их залоговая стоимость(суммарная залоговая стоимость постройки и созданного на этой же площади объектов жилой недвижимости )
	private BigDecimal sumHouse = BigDecimal.ZERO;
	//Залоговая стоимость земельного участка
	private BigDecimal sumLand = BigDecimal.ZERO;
	//Балансовая стоимость указанного работодателем оборудования
	private BigDecimal sumWorkContract = BigDecimal.ZERO;
	//Коэффициент доходности по заложенному имуществу
	private BigDecimal securityProfitability = BigDecimal.ZERO;
	/**
	 * Interest part of the last result: total payment minus loan sum, floored at zero in doCalcInt
	 * and reset to zero by doChange.
	 */
	private BigDecimal prcTotal = BigDecimal.ZERO;
	/**
	 * Limit of the selected credit card, read from the card document in updateCreditCardAccount.
	 * It is null while no card account is chosen, and for the card-limit-change program it is
	 * written to the application as SumCardLimit.
	 */
	private BigDecimal sumCardLimit;
	/**
	 * Upper loan sum reported by the last calculation. doCalcInt sets it from the result's maximum
	 * loan, floored at zero, or from the tariff maximum for the rehabilitation product.
	 */
	private BigDecimal maxSumLoan = BigDecimal.ZERO;
	/**
	 * Lower loan sum used by obtainFinalMinSumLoan. It normally follows minSumLoanByTariff. In the
	 * auto program doCalcInt sets it to car price minus first payment, and later updates keep that
	 * value once it is non-zero.
	 */
	private BigDecimal minSumLoan = BigDecimal.ZERO;
	/**
	 * Tariff minimum and maximum loan sums from ejbLogic.obtainProductLimitProperty. They are
	 * queried again whenever product, currency, term, property type, collateral sum or guarantor
	 * count changes; a null value means the tariff gives no bound, and sumBorders is rebuilt from
	 * them each time.
	 */
	private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
	private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
	/**
	 * First-payment bounds in whole percent, read from the product fields MINFIRSTPAYMENTFACTOR
	 * and MAXFIRSTPAYMENTFACTOR. They stay null when the product sets none, and they are used in
	 * the validation messages.
	 */
	private Integer maxCoeffFirstPayment;
	private Integer minCoeffFirstPayment;
	/**
	 * The same bounds as fractions, so they can multiply a price directly: a factor of 20 becomes
	 * 0.2, and with a price of 1,000,000 the lower bound for the first payment is 200,000.
	 */
	private BigDecimal maxCoeffFirstPaymentPerc;
	private BigDecimal minCoeffFirstPaymentPerc;
	private Long paymentType;
	private Long currency;
	private Glossary glProduct;
	private Glossary glProgram;
	/**
	 * Whether a co-borrower is included. listenChangeNmbSozaem keeps it true exactly when the
	 * entered count is above zero, and listenChangeSozaemPresent uses its old value as the
	 * previous co-borrower count of 0 or 1.
	 */
	private Boolean sozaemPresent;
	/**
	 * Count of co-borrowers used as the old count in listenChangeNmbSozaem.
	 * listenChangeSozaemPresent sets it to 0 or 1.
	 */
	private int nmbSozaem = 0;
	/**
	 * Glossary id of the chosen rate lowering option. changeProgram and installNewProduct set it
	 * to the "0NONE" entry when the option is offered and to null otherwise.
	 */
	private Long rateLowering;
	private BigDecimal rateLoweringCost;
	private String rateLoweringCostDesc;
	/**
	 * Last registration end date of the main debtor. listenChangeRegType clears the debtor's date
	 * for a Constant registration but keeps it here, so switching back to another type restores
	 * it.
	 */
	private Date savedMainDebtorRegDateEnd;
	//Гарантийная компания
	private Long guaranteeCompanyId; 
	/**
	 * Realty type id. installNewProduct forces Townhouse for the mortgage program and clears it
	 * for products without property collateral, and every limit lookup passes it.
	 */
	private Long propertyType;
	/**
	 * Vehicle fields sent with the calculation. isNewAuto is forced to false and locked by
	 * changeYearMade when the year made is neither the current year nor the previous year.
	 */
	private Long yearMadeAuto;
	private Boolean isNewAuto;
	/**
	 * Loan history flag kept in step with the main debtor's loan history glossary value by
	 * listenChangeLoanHistory and listenChangePositiveLoanHistory.
	 */
	private Boolean positiveLoanHistory;
	private Boolean isConfirmIncome;
	//Партнер автосалон
	private Long partnerAutoSalon;
	//Признак C договором трудоустройства
	private Boolean isWorkContract = false;
	//Выбраное значение Каско
	private Boolean kasko;
	//Выбраное включение Каско в кредит
	private Boolean kaskoIncludedInLoan;
	//Выбраное значение Страхование титула
	private Boolean insuranceTitle;
	//Выбраное включение Страхование титула в кредит
	private Boolean insuranceTitleIncludedInLoan;
	//Выбраное значение Страхование имущества
	private Boolean insuranceProperty;
	//Выбраное включение Страхование имущества в кредит
	private Boolean insurancePropertyIncludedInLoan;
	
	/**
	 * Set to true when creating the application fails with a SnilsException, so the page can point
	 * the user at the SNILS field after the identification step.
	 */
	private Boolean snilsError = false;
	
	/**
	 * Glossary ids of the borrower, co-borrower and guarantor statuses, looked up once in the
	 * constructor. Each debtor carries one of them, and addDebtor, removeDebtor, updateDebtors and
	 * validateCalc group debtors by them.
	 */
	private Long idZaemStatus;
	private Long idSozaemStatus;
	private Long idPoruchStatus;
	
	/**
	 * Lower bound passed to ejbUtility.validateYearInPast.
	 */
	private static final int MIN_YEAR_IN_PAST = 1900;
	/**
	 * Oldest vehicle age in years kept by filterYearMadeAdditionally: if the current year is N,
	 * the codes N-8 through N stay in the list.
	 */
	private static final int MAX_YEAR_DIFFERENCE = 8;
	
	/**
	 * Ids of the Years glossary entries for the year of getDat() and the year before. Either may
	 * be null when the glossary lacks it; changeYearMade allows a new car only for these two, and
	 * validateYearInPast refuses to check a year while either is missing.
	 */
	private Long currentYearId;
	private Long previousYearId;
	
	/**
	 * Параметры настройки вывода компонентов
	 */
	private ComponentReference<RichDeclarativeComponent> controlLoanProd;
	/**
	 * Components are held through ComponentReference rather than directly. Each setter keeps only
	 * the first component it receives, and each getter returns null until a binding has happened.
	 */
	private ComponentReference<RichSelectBooleanCheckbox> controlPositiveLoanHistory;
	
	private ComponentReference<RichDecorativeBox> cntrResult;
	private ComponentReference<RichInputText> cntrSumLoan;
	private ComponentReference<RichInputText> controlSumAutoOrReabilitationUnit;
	private ComponentReference<RichInputText> controlSumFirstPayment;
	private ComponentReference<RichInputText> controlSumWorkContract;
	
	/**
	 * Client selector component. changeProgram adds it as a partial target after the program
	 * changes.
	 */
	private ComponentReference<RichDeclarativeComponent> controlClientId;
	
	/**
	 * Confirmation popup shown by doCalc before the first calculation for a card limit change when
	 * the client already has a debtor role document; onConfirmPopup continues the calculation.
	 */
	private RichPopup popupConfirm;
	
	//список потенциальных заемщиков
	private List<DebtorCalcData04> listDebtors;
	
	/**
	 * Ids of the currencies the current product allows. initializer fills it with RUR, and
	 * installNewProduct clears and refills it for each product. While it is null or empty,
	 * filterCurrencyAdditionally falls back to the local currency codes.
	 */
	private List<Long> listAvailableCurrency;
	
	//Виды деятельности
	private List<SelectItem> listActivTypes;
	
	/**
	 * EJB
	 */
	private Utility ejbUtility;
	/**
	 * Performs the SNILS and INN checks behind validateSnils and validateInn.
	 */
	private ValidatorsEJB ejbValidators;
	
	/** Код текущего филиала. */
	private Long idCurrentFilial;
	
	/**
	 * Cached payment label. getMaxPaymentLabel builds it on first use, and listenChangePaymentType
	 * sets it to null so that the next read builds it again.
	 */
	private String maxPaymentLabel;
	
	/**
	 * True only after a calculation whose sum passed the checks in doCalcInt. doChange and
	 * changeSumLoan reset it, and obtainShortDesc uses it for the add button hint.
	 */
	private Boolean createAppReady;
	
	/** Превышена ли макс. сумма по стандартной ставке */
	private Boolean isBadMaxSum;
	//признак заблокированности поля "Тип а/м"
	private Boolean isNewAutoDisabled = false;
	
	/**
	 * Date used for the application and for age checks. getApplicationDate fills it with getDat()
	 * on first read.
	 */
	private Date applicationDate;
	
	/**
	 * Идентификатор кредитного счета по кредитной карте
	 */
	private Long idCreditCardAccount;
	
	/**
	 * Кредитная карта
	 */
	private PbDocument docCreditCard;
	
	/**
	 * Счета
	 */
	private Map<PbDocument, PbDocument> mapCreditCardAccounts;
	
	/**
	 * Процентная ставка по кредитной карте
	 */
	private BigDecimal creditCardRate;
	
	/**
	 * Валюта кредитной карты
	 */
	private Long creditCardCurrency;
	
	/**
	 * Remote query service used by updateCardFromAbs to reload the client's credit cards.
	 */
	private QueryABS ejbQueryAbs = (QueryABS) PbUtils.lookupEjb(QueryABS.class);
	
	
	/**
	 * Resolves the three debtor status ids and the two year ids through the glossary. The glossary
	 * service must already be usable once super() returns. Years use findOrNull, so a missing year
	 * leaves its id null instead of failing construction.
	 */
	public LoanCalculator04MB() {
		super();
		
		// Names the same product glossary that installNewProduct and prepareAvailableProducts
		// search by code.
		productGlossCode = "LOANPRODBBR";
		
		/**
		 * Ищем ID статуса заемщик
		 */
		idZaemStatus = ejbGloss.find("ZAYAVSTAT", "0Zaem").getId();
		/**
		 * Ищем ID статуса созаемщик
		 */
		idSozaemStatus = ejbGloss.find("ZAYAVSTAT", "1Sozaem").getId();
		/**
		 * Ищем ID статуса поручитель
		 */
		idPoruchStatus = ejbGloss.find("ZAYAVSTAT", "2Poruchitel").getId();
		
		// EJB lookups are done once per bean instance; ejbUtility supplies property descriptions
		// and year validation.
		ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
		ejbValidators = (ValidatorsEJB) PbUtils.lookupEjb(ValidatorsEJB.class);
		
		// The current year comes from getDat(), the bean's working date, not from the system
		// clock.
		Integer currentYear = PbUtils.obtainYear(getDat());
		Glossary currentYearRec = ejbGloss.findOrNull("Years", currentYear.toString());
		if (currentYearRec != null) {
			currentYearId = currentYearRec.getId();
		}
		// The previous year is looked up by its numeric code as a string, e.g. code N-1 when the
		// current year is N.
		Glossary previousYearRec = ejbGloss.findOrNull("Years", Integer.valueOf(currentYear-1).toString());
		if (previousYearRec != null) {
			previousYearId = previousYearRec.getId();
		}
	}
	
		
		
	/**
	 * Writes the inherited maxPayment field directly; doCalcInt and doChange are its callers here.
	 */
	@Override
	public void setMaxPayment(BigDecimal maxPayment) {
		this.maxPayment = maxPayment;
	}




	public void setSumAutoOrReabilitationUnit(BigDecimal sumAuto) {
		this.sumAutoOrReabilitationUnit = sumAuto;
	}



	public BigDecimal getSumAutoOrReabilitationUnit() {
		return sumAutoOrReabilitationUnit;
	}



	public void setSumFirstPayment(BigDecimal sumFirstPayment) {
		this.sumFirstPayment = sumFirstPayment;
	}


	public BigDecimal getSumFirstPayment() {
		return sumFirstPayment;
	}


	public void setSecurityProfitability(BigDecimal securityProfitability) {
		this.securityProfitability = securityProfitability;
	}

	public BigDecimal getSecurityProfitability() {
		return securityProfitability;
	}

	public void setGuaranteeCompanyId(Long guaranteeCompanyId) {
		this.guaranteeCompanyId = guaranteeCompanyId;
	}

	public Long getGuaranteeCompanyId() {
		return guaranteeCompanyId;
	}



	public void setPropertyType(Long propertyType) {
		this.propertyType = propertyType;
	}



	public Long getPropertyType() {
		return propertyType;
	}



	public void setYearMadeAuto(Long yearMadeAuto) {
		this.yearMadeAuto = yearMadeAuto;
	}



	public Long getYearMadeAuto() {
		return yearMadeAuto;
	}



	public void setIsNewAuto(Boolean isNewAuto) {
		this.isNewAuto = isNewAuto;
	}



	public Boolean getIsNewAuto() {
		return isNewAuto;
	}


	public void setSumZalog(BigDecimal sumZalog) {
		this.sumZalog = sumZalog;
	}

	public BigDecimal getSumZalog() {
		return sumZalog;
	}

	public void setSumHouse(BigDecimal sumHouse) {
		this.sumHouse = sumHouse;
	}

	public BigDecimal getSumHouse() {
		return sumHouse;
	}

	public void setSumLand(BigDecimal sumLand) {
		this.sumLand = sumLand;
	}

	public BigDecimal getSumLand() {
		return sumLand;
	}


	public BigDecimal getSumWorkContract() {
		return sumWorkContract;
	}

	public void setSumWorkContract(BigDecimal sumWorkContract) {
		this.sumWorkContract = sumWorkContract;
	}

	public Boolean getIsWorkContract() {
		return isWorkContract;
	}

	public void setIsWorkContract(Boolean isWorkContract) {
		this.isWorkContract = isWorkContract;
	}

	public Long getCurrentYearId() {
		return currentYearId;
	}

	public void setCurrentYearId(Long currentYearId) {
		this.currentYearId = currentYearId;
	}

	public void setKasko(Boolean kasko) {
		this.kasko = kasko;
	}

	public Boolean getKasko() {
		return kasko;
	}

	public void setKaskoIncludedInLoan(Boolean kaskoIncludedInLoan) {
		this.kaskoIncludedInLoan = kaskoIncludedInLoan;
	}

	public Boolean getKaskoIncludedInLoan() {
		return kaskoIncludedInLoan;
	}

	public void setInsuranceTitle(Boolean insuranceTitle) {
		this.insuranceTitle = insuranceTitle;
	}

	public Boolean getInsuranceTitle() {
		return insuranceTitle;
	}

	public void setInsuranceTitleIncludedInLoan(Boolean insuranceTitleIncludedInLoan) {
		this.insuranceTitleIncludedInLoan = insuranceTitleIncludedInLoan;
	}

	public Boolean getInsuranceTitleIncludedInLoan() {
		return insuranceTitleIncludedInLoan;
	}

	public void setInsuranceProperty(Boolean insuranceProperty) {
		this.insuranceProperty = insuranceProperty;
	}

	public Boolean getInsuranceProperty() {
		return insuranceProperty;
	}

	public void setInsurancePropertyIncludedInLoan(Boolean insurancePropertyIncludedInLoan) {
		this.insurancePropertyIncludedInLoan = insurancePropertyIncludedInLoan;
	}

	public Boolean getInsurancePropertyIncludedInLoan() {
		return insurancePropertyIncludedInLoan;
	}

	public void setPositiveLoanHistory(Boolean positiveLoanHistory) {
		this.positiveLoanHistory = positiveLoanHistory;
	}

	public Boolean getPositiveLoanHistory() {
		return positiveLoanHistory;
	}



	public void setIsConfirmIncome(Boolean isConfirmIncome) {
		this.isConfirmIncome = isConfirmIncome;
	}



	public Boolean getIsConfirmIncome() {
		return isConfirmIncome;
	}



	public void setPartnerAutoSalon(Long partnerAutoSalon) {
		this.partnerAutoSalon = partnerAutoSalon;
	}

	public Long getPartnerAutoSalon() {
		return partnerAutoSalon;
	}

	public void setPaymentType(Long paymentType) {
		this.paymentType = paymentType;
	}

	public Long getPaymentType() {
		return paymentType;
	}

	public void setCurrency(Long currency) {
		this.currency = currency;
	}

	public Long getCurrency() {
		return currency;
	}

	public void setRateLowering(Long rateLowering) {
		this.rateLowering = rateLowering;
	}

	public Long getRateLowering() {
		return rateLowering;
	}

	/**
	 * True when a rate lowering option is chosen and its glossary code is not "0NONE", the
	 * placeholder that changeProgram and installNewProduct install when the option is offered.
	 */
	public Boolean getHasRateLowering() {
		return rateLowering != null && !"0NONE".equals(ejbGloss.find(rateLowering, getDat()).getCode());
	}

	public void setRateLoweringCost(BigDecimal rateLoweringCost) {
	}

	public BigDecimal getRateLoweringCost() {
		return rateLoweringCost;
	}



	public void setMaxSumLoan(BigDecimal maxSumLoan) {
		this.maxSumLoan = maxSumLoan;
	}



	public BigDecimal getMaxSumLoan() {
		return maxSumLoan;
	}



	public void setMinSumLoan(BigDecimal minSumLoan) {
		this.minSumLoan = minSumLoan;
	}



	public BigDecimal getMinSumLoan() {
		return minSumLoan;
	}



	public void setSozaemPresent(Boolean sozaemPresent) {
		this.sozaemPresent = sozaemPresent;
	}



	public Boolean getSozaemPresent() {
		return sozaemPresent;
	}



	public void setListAvailableCurrency(List<Long> listAvailableCurrency) {
		this.listAvailableCurrency = listAvailableCurrency;
	}



	public List<Long> getListAvailableCurrency() {
		return listAvailableCurrency;
	}





	public void setPrcTotal(BigDecimal prcTotal) {
		this.prcTotal = prcTotal;
	}


	public BigDecimal getPrcTotal() {
		return prcTotal;
	}


	/**
	 * Only the first component passed in is kept. Later binding calls during re-rendering leave
	 * the stored reference unchanged.
	 */
	public void setControlLoanProd(RichDeclarativeComponent controlLoanProd) {
		if (this.controlLoanProd == null) {
			this.controlLoanProd=ComponentReference.newUIComponentReference(controlLoanProd);
		}
	}


	/**
	 * Returns null until the page has bound the component, so callers such as changeProgram assume
	 * the page binds it first.
	 */
	public RichDeclarativeComponent getControlLoanProd() {
		return this.controlLoanProd == null ? null : this.controlLoanProd.getComponent();
	}


	public void setControlPositiveLoanHistory(RichSelectBooleanCheckbox controlPositiveLoanHistory) {
		if (this.controlPositiveLoanHistory == null) {
			this.controlPositiveLoanHistory=ComponentReference.newUIComponentReference(controlPositiveLoanHistory);
		}
	}

	public RichSelectBooleanCheckbox getControlPositiveLoanHistory() {
		return this.controlPositiveLoanHistory == null ? null : this.controlPositiveLoanHistory.getComponent();
	}


	public void setCntrResult(RichDecorativeBox cntrResult) {
		if (this.cntrResult == null) {
			this.cntrResult=ComponentReference.newUIComponentReference(cntrResult);
		}
	}

	public RichDecorativeBox getCntrResult() {
		return this.cntrResult == null ? null : this.cntrResult.getComponent();
	}


	public void setCntrSumLoan(RichInputText cntrSumLoan) {
		if (this.cntrSumLoan == null) {
			this.cntrSumLoan=ComponentReference.newUIComponentReference(cntrSumLoan);
		}
	}

	public RichInputText getCntrSumLoan() {
		return this.cntrSumLoan == null ? null : this.cntrSumLoan.getComponent();
	}


	public void setControlSumAutoOrReabilitationUnit(RichInputText controlSumAuto) {
		if (this.controlSumAutoOrReabilitationUnit == null) {
			this.controlSumAutoOrReabilitationUnit=ComponentReference.newUIComponentReference(controlSumAuto);
		}
	}

	public RichInputText getControlSumAutoOrReabilitationUnit() {
		return this.controlSumAutoOrReabilitationUnit == null ? null : this.controlSumAutoOrReabilitationUnit.getComponent();
	}


	public void setControlSumFirstPayment(RichInputText controlSumFirstPayment) {
		if (this.controlSumFirstPayment == null) {
			this.controlSumFirstPayment=ComponentReference.newUIComponentReference(controlSumFirstPayment);
		}
	}

	public RichInputText getControlSumFirstPayment() {
		return this.controlSumFirstPayment == null ? null : this.controlSumFirstPayment.getComponent();
	}





	/**
	 * Formats the final minimum and maximum with two decimals and the default locale's grouping.
	 * For a minimum of 50000 and a maximum of 300000 the text is "От 50,000.00 до 300,000.00"
	 * under an English locale; the upper part is left out when there is no tariff maximum.
	 */
	@Override
	public String getSumBorders() {
		return "От " + String.format("%,.2f", obtainFinalMinSumLoan().setScale(2, RoundingMode.HALF_UP)) + (obtainFinalMaxSumLoan() != null ? " до " + String.format("%,.2f", obtainFinalMaxSumLoan().setScale(2, RoundingMode.HALF_UP)) : "");
	}
	
	
	/**
	 * The label is worked out once and cached. The Differentiated and Percentage payment types get
	 * wording about a maximum payment, and any other type, or no type, keeps the plain label.
	 */
	public String getMaxPaymentLabel() {
		if (maxPaymentLabel == null) {
			maxPaymentLabel = "Ежемесячный платеж";
			if (paymentType != null) {
				String paymentTypeCode = ejbGloss.find(paymentType, getDat()).getCode();
				if (paymentTypeCode.equals("Differentiated")) {
					maxPaymentLabel = "Максимальный ежемесячный платеж";
				} else if (paymentTypeCode.equals("Percentage")) {
					maxPaymentLabel = "Максимальный ежемесячный платеж (по процентам)";
				}
			}
		}
		return maxPaymentLabel;
	}
	
	
	/**
	 * Passes the current loan product code to the payment type filter as its parameter.
	 */
	public String getPaymentTypeParameter() {
		return this.getLoanProduct();
	}
	
	
	/**
	 * Except for the ZALOGSECURITY and POTREBREABILITATION products, removes the Percentage and
	 * Differentiated entries, leaving the other payment types such as Annuitet.
	 */
	public void filterPaymentTypeAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		if (!getIsProdZalogSecurity() && !getIsProdPotrebReabilitation()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (item.getCode().equals("Percentage") || item.getCode().equals("Differentiated")) {
					itr.remove();
				}	
			}
		}
	}
	
	/**
	 * With no program chosen, the list is emptied. For a card limit change with a card selected,
	 * only the product derived from that card is kept, and the method returns before the program
	 * filter. Otherwise only products whose PROGRAM field equals the chosen program's id remain.
	 */
	@Override
	public void filterProductsAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		if (getKredProgram() != null) {
			if (getIsProgramCardChangeLimit() && docCreditCard != null) {
				Glossary glChangeLimitProduct = obtainCardChangeLimitProduct();
				if (glChangeLimitProduct != null) {
					while (itr.hasNext()) {
						Glossary item = itr.next();
						if (!glChangeLimitProduct.getId().equals(item.getId())) {
							itr.remove();
						}	
					}
					// Returning here skips the program filter below, which would otherwise also
					// apply to the single derived product.
					return;
				}
			}
			// Products are matched by the program glossary id stored in their PROGRAM additional
			// field, not by code.
			Long idProgam = ejbGloss.find("LOANPROGBBR", getKredProgram()).getId();
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!idProgam.equals(item.obtainAddFieldValue("PROGRAM"))) {
					itr.remove();
				}	
			}
		} else {
			// No program means no product can be offered, so every item is dropped.
			while (itr.hasNext()) {
				Glossary item = itr.next();
				itr.remove();
			}			
		}
	}




	/**
	 * Sorts select items by the glossary code of their value, as of the given date. Each
	 * comparison performs two glossary lookups, so larger lists make many calls.
	 */
	public void codesSorterAdditionally(List items, Date dat) {
		final Date datComparator = dat;
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator); 
				Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator); 
				return g1.getCode().compareTo(g2.getCode());
			}
		});
	}
	
	
	/**
	 * Sorts by the SortOrder additional field compared as strings, so "10" sorts before "9". A
	 * missing SortOrder field would make the comparison fail.
	 */
	public void orderSorterAdditionally(List items, Date dat) {
		final Date datComparator = dat;
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator); 
				Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator); 
				return ((String) g1.obtainAddFieldValue("SortOrder")).compareTo((String) g2.obtainAddFieldValue("SortOrder"));
			}
		});
	}
	
	
	/**
	 * Item values here are program codes rather than ids. Sorting is by visible name, and the date
	 * argument is not used.
	 */
	public void loanProgSorter(List items, Date dat) {
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				Glossary g1 = ejbGloss.find("LOANPROGBBR", (String) ((SelectItem) o1).getValue()); 
				Glossary g2 = ejbGloss.find("LOANPROGBBR", (String) ((SelectItem) o2).getValue()); 
				return g1.getVisibleValue().compareTo(g2.getVisibleValue());
			}
		});
	}
	
	
	/**
	 * Items are glossary entries, matched by code in the fallback branch and by id against
	 * listAvailableCurrency otherwise.
	 */
	public void filterCurrencyAdditionally(List items, Date dat, String pbFilterParameter) {
		// Если список доступных валют не задан, оставляем только локальные валюты
		Iterator<Glossary> itr = items.iterator();
		if (listAvailableCurrency == null || listAvailableCurrency.size() <= 0) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!PreloanConfig.LOCAL_CURRENCY_CODES.contains(item.getCode()))
					itr.remove();		
			}
		} else {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!listAvailableCurrency.contains(item.getId()))
					itr.remove();		
			}
		}
	}
	
	
	/**
	 * Finds the affected debtor from the event component's client id. If a segment contains
	 * "pgc9Deb", the number that follows is used as an index into listDebtors; otherwise the main
	 * debtor is meant. A cleared value passes a null employer, which clears the main debtor's job
	 * fields.
	 */
	public void changeEmployer(ValueChangeEvent valueChangeEvent) {
		// Re-renders the component "pfl8" before the debtor data changes.
		refreshComponent("pfl8", true);
		
		Glossary employer = null;
		if (valueChangeEvent.getNewValue() != null) {
			employer = ejbGloss.find((Long) valueChangeEvent.getNewValue(), getDat());
		}
		
		List<String> compIds = Arrays.asList(valueChangeEvent.getComponent().getClientId().split(":"));
		Boolean needChangeMainDebtor = true;
		for (String idComp: compIds) {
			if (idComp.contains("pgc9Deb")) {
				needChangeMainDebtor = false;
				Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc9Deb");
				// actuallySetEmployer is false because the selector itself already holds the new
				// employer id; only the derived job fields are copied.
				putEmployerToDebtor(getListDebtors().get(idDebt), employer, null, false);
			}
		}
		
		if (needChangeMainDebtor) {
			putEmployerToDebtor(null, employer, null, false);
		}
	}					
	
	
	/**
	 * Копирует данные работодателя в данные должника.
	 * 
	 * @param debtor - может не быть переданным
	 * @param employer - может не быть переданным
	 * @param employerId - может не быть переданным
	 * @param actuallySetEmployer
	 */
	public void putEmployerToDebtor(DebtorCalcData04 debtor, Glossary employer, Long employerId, Boolean actuallySetEmployer) {
		// An employer given only by id is resolved through the glossary at the working date.
		if (employer == null && employerId != null) {
			employer = ejbGloss.find(employerId, getDat());
		}
		
		// A null debtor means the main debtor. Job name, address, phone and sphere are copied only
		// for the main debtor; other debtors can only receive the employer id below.
		if (debtor == null || getCalcMainDebtor().equals(debtor)) {
			debtor = getCalcMainDebtor();
			
			if (employer != null) {
				debtor.setJobName(employer.getVisibleValue());
				debtor.setJobAddress(obtainEmployerAddress(employer));
				debtor.setJobPhone(obtainEmployerPhone(employer));
				debtor.setJobSphera((Long) obtainEmployerField(employer, "JobSphera"));
				
				refreshBoxDebtor();
			} else {
				// Without an employer, name, address and phone of the main debtor are cleared and
				// the debtor box is redrawn.
				debtor.setJobName(null);
				debtor.setJobAddress(null);
				debtor.setJobPhone(null);
				
				refreshBoxDebtor();
			}
		}
		
		// With actuallySetEmployer and a null debtor, the employer id goes to the main debtor,
		// because the code above has already replaced null with it.
		if (actuallySetEmployer) {
			// Дополнительно устанавливаем работодателя на данные заемщика.
			debtor.setEmployer(employer == null ? null : employer.getId());
		}
	}
	
	
	private String obtainEmployerAddress(Glossary employer) {
		return (String) obtainEmployerField(employer, "JobAddress");
	}

	/**
	 * A blank phone value is stored as null, so empty strings do not reach the debtor.
	 */
	private String obtainEmployerPhone(Glossary employer) {
		String phone = obtainEmployerField(employer, "JobPhone");
		return StringUtils.isBlank(phone) ? null : phone;
	}
	
	/**
	 * For the employer coded BANK, address and phone come from the ADDRESS and PHONE fields of the
	 * current user's filial. Every other field, and every other employer, is read from the
	 * employer's own additional fields. The cast to T is unchecked, so the caller's expected type
	 * must match the stored value.
	 */
	private <T> T obtainEmployerField(Glossary employer, String fieldCode) {

		// Для сотрудников банка адрес и телефон берутся из филиала пользователя
		if ((fieldCode.equals("JobAddress") || fieldCode.equals("JobPhone")) && "BANK".equals(employer.getCode())) {
			Long idFilial = ejbLogic.obtainUserFilial();
			Glossary filial = ejbGloss.find(idFilial, null);

			if (fieldCode.equals("JobAddress")) {
				return (T) filial.obtainAddFieldValue("ADDRESS"); 
			} else {
				return (T) filial.obtainAddFieldValue("PHONE"); 
			}
		} else {
			return (T) employer.obtainAddFieldValue(fieldCode);
		}
	}

	/**
	 * Picks the allowed employer codes from the first product or program test that matches. No
	 * match leaves the list unchanged. Removed entries that equal the main debtor's employer clear
	 * it, except for Optimal products. When a single code is allowed, that employer is set on the
	 * main debtor while the list is filtered.
	 */
	public void filterEmployerAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		List<String> codesAllowed = null;
		if (getIsProdCardSalaryOrChangeLimit() 
			|| getIsProdPotrebSalary()  
			|| getIsProdCardOptimal()  
			|| getIsProdPotrebOptimal()
		) {
			codesAllowed = Arrays.asList("ZOTHER");
		} else if (getIsProdCardBbrWorkerOrChangeLimit()) {
			codesAllowed = Arrays.asList("BANK");
		} else if (getIsProdPotrebBbrWorker()) {
			codesAllowed = Arrays.asList("BANK");
		} else if (getIsProdCardBbrPlusOrChangeLimit()) {
			codesAllowed = Arrays.asList("DVIC", "KREDBEZ", "REGIPOTAGENT", "ZOTHER");
		} else if (getIsProdPotrebBbrPlus()) {
			codesAllowed = Arrays.asList("REGIPOTCENTER", "ZOTHER");
		} else if (getIsProdPotrebBbrPartner()) {
			codesAllowed = Arrays.asList("KREDBEZ", "DVIC", "REGIPOTAGENT");
		} else if (getIsProgramPotrebZalog() || getIsProgramAuto() || getIsProgramIpoteka()) {
			codesAllowed = Arrays.asList(
				"BANK",
				"KREDBEZ",
				"DVIC",
				"REGIPOTAGENT",
				"REGIPOTCENTER",
				"ZFRIENDLYOTHER",
				"ZOTHER"
			);
		}
		// The two side effects run during filtering, so the list filter also changes debtor data
		// on every evaluation.
		if (codesAllowed != null) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!codesAllowed.contains(item.getCode())) {
					if (getCalcMainDebtor().getEmployer() != null 
							&& item.getId().equals(getCalcMainDebtor().getEmployer()) 
							&& !getIsProdCardOptimal() && !getIsProdPotrebOptimal()
					) {
						putEmployerToDebtor(null, null, null, true);
						refreshComponent("pfl8", true);
					}
					itr.remove();
				} else if (codesAllowed.size() == 1) {
					// With one allowed code, e.g. BANK for the worker products, the only remaining
					// employer is put onto the main debtor, together with its job fields.
					putEmployerToDebtor(null, null, item.getId(), true);
				}
			}
		}
	}

	/**
	 * Only the borrower's employer list is narrowed; co-borrowers and guarantors see the full
	 * list.
	 */
	public void filterEmployerWithStatusAdditionally(List items, Date dat, String pbFilterParameter) {
		if ("0Zaem".equals(pbFilterParameter)) {
			filterEmployerAdditionally(items, dat, pbFilterParameter);
		}
	}

	/**
	 * Изменить год выпуска
	 */
	public void changeYearMade(ValueChangeEvent valueChangeEvent) {
		// Only a real change is handled. A year matching currentYearId or previousYearId unlocks
		// the new-car flag; any other year forces isNewAuto to false and locks it, then the main
		// box is redrawn.
		if (valueChangeEvent.getNewValue() != null
				&& !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

			Long newVal = (Long) valueChangeEvent.getNewValue();
			if ((currentYearId != null && currentYearId.equals(newVal))
					|| (previousYearId != null && previousYearId.equals(newVal))) {
				setIsNewAutoDisabled(false);
			} else {
				setIsNewAuto(false);
				setIsNewAutoDisabled(true);
			}

			refreshBoxMain();
		}
	}

	/**
	 * Изменить тип недвижимости
	 */
	public void changePropertyType(ValueChangeEvent valueChangeEvent) {
		// Ignores null and unchanged values, then recomputes limits for the new type.
		if (valueChangeEvent.getNewValue() != null
				&& !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

			Long newVal = (Long) valueChangeEvent.getNewValue();
			updateForPropertyType(newVal);
		}
	}

	/**
	 * Queries limits with the new type passed as an argument; the propertyType field itself is
	 * bound by the page. It runs only when a loan product is set, which also requires glProduct to
	 * be set. Term limits are queried too, and the rehabilitation product gets an "or" wording
	 * because validateTermLoan accepts only its minimum or maximum.
	 */
	private void updateForPropertyType(Long propertyType) {
		if (getLoanProduct() != null) {

			minSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty(
				"MINSUM", glProduct.getId(), 
				getIdCurrentFilial(), getCurrency(), propertyType, 
				obtainSumZalogActual(), getTermLoan(), Integer.valueOf(getNmbPoruchitels()), getDat()
			);
			maxSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty(
				"MAXSUM", glProduct.getId(),
				getIdCurrentFilial(), getCurrency(), propertyType, 
				obtainSumZalogActual(), getTermLoan(), Integer.valueOf(getNmbPoruchitels()), getDat()
			);
			Integer maxTerm = (Integer) ejbLogic.obtainProductLimitProperty(
				"MAXTERM", glProduct.getId(), 
				getIdCurrentFilial(), propertyType, 
				obtainSumZalogActual(), getDat()
			);
			Integer minTerm = (Integer) ejbLogic.obtainProductLimitProperty(
				"MINTERM", glProduct.getId(), 
				getIdCurrentFilial(), propertyType, 
				obtainSumZalogActual(), getDat()
			);
			
			// A missing bound leaves its half of the text empty: with only a minimum of 10000 the
			// text is "От 10,000.00" under an English locale.
			sumBorders = (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff))
					+ (maxSumLoanByTariff == null ? "" : " до " + String.format("%,.2f", maxSumLoanByTariff));
			if (getIsProdPotrebReabilitation()) {
				termBorders = minTerm + " или " + maxTerm + " месяцев";
			} else {
				termBorders = "От " + minTerm + " до " + maxTerm + " месяцев";
			}
			
			refreshComponent("pfl1", true);
		}
	}

	/**
	 * For the POTREBZALOG and AUTO programs, year codes are parsed as numbers, so a non-numeric
	 * code there raises NumberFormatException. Years after the current year, or more than
	 * MAX_YEAR_DIFFERENCE years before it, are dropped.
	 */
	public void filterYearMadeAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		Integer currentYear = PbUtils.obtainYear(getDat());
		if (getIsProgramPotrebZalog() || getIsProgramAuto()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				Integer codeAsNumber = Integer.parseInt(item.getCode());
				if (codeAsNumber > currentYear 
						|| currentYear - codeAsNumber > MAX_YEAR_DIFFERENCE) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * The mortgage program keeps only the Townhouse type, matching the type that installNewProduct
	 * presets for it.
	 */
	public void filterPropertyTypeAdditionally(List items, Date dat, String pbFilterParameter) {

		Iterator<Glossary> itr = items.iterator();
		if (getIsProgramIpoteka()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!"Townhouse".equals(item.getCode())) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Redraws the result box, shows the result container only when results are ready, and
	 * refreshes the component "g1".
	 */
	private void refreshAll() {
		refreshBoxResult();
		getCntrResult().setRendered(getResultsReady());
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrResult());

		refreshComponent("g1", true);
	}

	/**
	 * Redraws the main, collateral, bonus and debtor regions after program, product or debtor
	 * changes.
	 */
	private void refreshUserBoxes() {

		refreshBoxMain();
		refreshBoxZalog();
		refreshBoxBonus();
		refreshBoxDebtor();
	}

	private void refreshBoxMain() {
		refreshComponent("dbMain", true);
	}

	/**
	 * Besides redrawing, this sets kasko for the vehicle collateral products and insuranceProperty
	 * for ZALOGSPECIAL, but only while a product is chosen. The collateral box is rendered only
	 * when the program's ColleteralAvailable field is TRUE.
	 */
	private void refreshBoxZalog() {
		refreshComponent("pfZalog", true);

		if (getLoanProduct() != null) {
			// Обобщенные признаки
			if (getIsProdZalogTsCar() || getIsProdZalogTsLorry() || getIsProdZalogTsMoto()) {
				kasko = true;
			} else {
				kasko = false;
			}
			if (getIsProdZalogSpecial()) {
				insuranceProperty = true;
			} else {
				insuranceProperty = false;
			}
		}
		refreshComponent("dbZalog", getAvailableZalog());
	}

	private void refreshBoxBonus() {
		refreshComponent("dbBonus", true);
	}

	private void refreshBoxDebtor() {
		refreshComponent("pgDebtors", true);
	}

	private void refreshBoxResult() {
		refreshComponent("dbResult", true);
	}

	/**
	 * Components not found on the page are ignored, so handlers can refresh ids that only some
	 * layouts contain.
	 */
	private void refreshComponent(String compName, Boolean rendered) {
		UIComponent comp = JSFUtils.findComponent(compName);
		if (comp != null) {

			comp.setRendered(rendered);
			AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
		}
	}

	/**
	 * Adds the component as a partial target without changing its rendered state.
	 */
	private void refreshComponentWithoutProblems(String compName) {
		UIComponent comp = JSFUtils.findComponent(compName);
		if (comp != null) {
			AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
		}
	}

	/**
	 * Начальный метод
	 */
	@Override
	public void initializer() {

		// Keeps the previous task flow id so finalizer can restore it.
		if (getUiManager() != null) {
			oldTaskFlowId = uiManager.getUserTaskFlowId();
			uiManager.setUserTaskFlowId("LoanCalculator");
		}

		// listDebtors
		listDebtors = new ArrayList<DebtorCalcData04>();
		addDebtor(idZaemStatus, false);

		// listAvailableCurrency
		listAvailableCurrency = new ArrayList<Long>();
		// RUR is the starting currency and the only available one until a product is installed.
		currency = ejbGloss.find("Currencies", "RUR").getId();
		listAvailableCurrency.add(currency);
	}

	/**
	 * Окончательный метод
	 */
	@Override
	public void finalizer() {
		if (getUiManager() != null) {
			uiManager.setUserTaskFlowId(oldTaskFlowId);
		}
	}

	/**
	 * Compares with Boolean.TRUE, so a missing program or a missing field hides the collateral
	 * section.
	 */
	public Boolean getAvailableZalog() {
		return Boolean.TRUE.equals(obtainProgramProperty("ColleteralAvailable"));
	}

	public Boolean getAvailableGuarantors() {

		// Zero or missing MAXGUARANTORS means guarantors are not offered; installNewProduct then
		// removes any existing guarantors.
		Integer maxGuarantors = obtainProductProperty("MAXGUARANTORS");
		return (maxGuarantors != null && maxGuarantors > 0);
	}

	public Boolean getAvailableCoDebtors() {
		return (getMaxCoDebtorsInProduct() > 0);
	}

	/**
	 * Both helpers return null when no product or program is selected, which callers treat as the
	 * field being absent. The cast is unchecked.
	 */
	private <T> T obtainProductProperty(String code) {
		if (glProduct == null) {
			return null;
		}
		return (T) glProduct.obtainAddFieldValue(code);
	}

	private <T> T obtainProgramProperty(String code) {
		if (glProgram == null) {
			return null;
		}
		return (T) glProgram.obtainAddFieldValue(code);
	}

	/**
	 * Program predicates compare the stored program code with fixed codes; a null program makes
	 * every one of them false.
	 */
	public Boolean getIsProgramAuto() {
		return getKredProgram() != null && "AUTO".equals(getKredProgram());
	}

	public Boolean getIsProgramCard() {
		return getKredProgram() != null && "CARD".equals(getKredProgram());
	}

	public Boolean getIsProgramPotreb() {
		return getKredProgram() != null && "POTREB".equals(getKredProgram());
	}

	public Boolean getIsProgramPotrebZalog() {
		return getKredProgram() != null && "POTREBZALOG".equals(getKredProgram());
	}

	public Boolean getIsProgramIpoteka() {
		return getKredProgram() != null && "IPOTEKA".equals(getKredProgram());
	}

	/**
	 * Covers both the plain card program and the card limit change program.
	 */
	public Boolean getIsProgramCardOrChangeLimit() {
		return getIsProgramCard() || getIsProgramCardChangeLimit();
	}

	public Boolean getIsProgramCardChangeLimit() {
		return getKredProgram() != null && "CARDCHANGELIMIT".equals(getKredProgram());
	}

	/**
	 * Product predicates compare the loan product code. The OrChangeLimit variants also accept the
	 * code with the CHANGELIMIT suffix that obtainCardChangeLimitProduct derives from a card's
	 * product.
	 */
	public Boolean getIsProdAuto() {
		return getLoanProduct() != null && "AUTO".equals(getLoanProduct());
	}

	public Boolean getIsProdAutoGarant() {
		return getLoanProduct() != null && "AUTOGARANT".equals(getLoanProduct());
	}

	public Boolean getIsProdCardBbrPlusOrChangeLimit() {
		return getLoanProduct() != null && (
			"CARDBBRPLUS".equals(getLoanProduct()) 
			|| "CARDBBRPLUSCHANGELIMIT".equals(getLoanProduct())
		);
	}

	public Boolean getIsProdCardBbrWorkerOrChangeLimit() {
		return getLoanProduct() != null && (
			"CARDBBRWORKER".equals(getLoanProduct()) 
			|| "CARDBBRWORKERCHANGELIMIT".equals(getLoanProduct())
		);
	}

	public Boolean getIsProdCardLoyalOrChangeLimit() {
		return getLoanProduct() != null && (
			"CARDLOYAL".equals(getLoanProduct()) 
			|| "CARDLOYALCHANGELIMIT".equals(getLoanProduct())
		);
	}

	public Boolean getIsProdCardOptimal() {
		return getLoanProduct() != null && "CARDSOPTIMAL".equals(getLoanProduct());
	}

	public Boolean getIsProdCardSalaryOrChangeLimit() {
		return getLoanProduct() != null && ( 
			"CARDSALARY".equals(getLoanProduct())
			|| "CARDSALARYCHANGELIMIT".equals(getLoanProduct())
		);
	}

	public Boolean getIsProdPotrebBbrPlus() {
		return getLoanProduct() != null && "POTREBBBRPLUS".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebBbrPartner() {
		return getLoanProduct() != null && "POTREBBBRPARTNER".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebBbrWorker() {
		return getLoanProduct() != null && "POTREBBBRWORKER".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebLoyal() {
		return getLoanProduct() != null && "POTREBLOYAL".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebOptimal() {
		return getLoanProduct() != null && "POTREBOPTIMAL".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebSalary() {
		return getLoanProduct() != null && "POTREBSALARY".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogProperty() {
		return getLoanProduct() != null && "ZALOGPROPERTY".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogSecurity() {
		return getLoanProduct() != null && "ZALOGSECURITY".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogSpecial() {
		return getLoanProduct() != null && "ZALOGSPECIAL".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogTsCar() {
		return getLoanProduct() != null && "ZALOGTSCAR".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogTsLorry() {
		return getLoanProduct() != null && "ZALOGTSLORRY".equals(getLoanProduct());
	}

	public Boolean getIsProdZalogTsMoto() {
		return getLoanProduct() != null && "ZALOGTSMOTO".equals(getLoanProduct());
	}

	public Boolean getIsProdPotrebReabilitation() {
		return getLoanProduct() != null && "POTREBREABILITATION".equals(getLoanProduct());
	}

	/**
	 * Returns FALSE for every product; refreshBoxZalog still sets the kasko value for vehicle
	 * products.
	 */
	public Boolean getAvailableKasko() {
		return Boolean.FALSE;
	}

	public Boolean getAvailableKaskoIncludedInLoan() {
		return getLoanProduct() != null && (
			getIsProdAuto() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto()
		);
	}

	public Boolean getAvailableInsuranceProperty() {
		return Boolean.FALSE;
	}

	public Boolean getAvailableInsuranceTitle() {
		return getIsProdZalogProperty();
	}

	/**
	 * The salary client option appears for card, POTREB, POTREBZALOG and mortgage programs, except
	 * for the ZALOGSECURITY and rehabilitation products.
	 */
	public Boolean getAvailableSalaryClient() {
		return (
			getIsProgramCardOrChangeLimit() 
			|| getIsProgramPotreb() 
			|| getIsProgramPotrebZalog() 
			|| getIsProgramIpoteka()
		) && !getIsProdZalogSecurity() && !getIsProdPotrebReabilitation();
	}

	public Boolean getAvailablePositiveLoanHistory() {
		return getLoanProduct() != null 
			&& !getIsProgramAuto() 
			&& !getIsProdPotrebBbrWorker() 
			&& !getIsProdCardBbrWorkerOrChangeLimit()
			&& !getIsProdZalogSecurity()
			&& !getIsProgramIpoteka();
	}

	public Boolean getAvailableIsDepositor() {
		return getLoanProduct() != null && (
			getIsProdZalogProperty() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto() 
			|| getIsProdZalogSpecial()
		);
	}

	public Boolean getAvailableDebtorIpotCenter() {
		return getLoanProduct() != null && (
			getIsProdZalogProperty() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto() 
			|| getIsProdZalogSpecial()
		);
	}

	public Boolean getAvailableIsClientEmployee() {
		return getLoanProduct() != null && (
			getIsProdZalogProperty() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto() 
			|| getIsProdZalogSpecial() 
			|| getIsProdPotrebLoyal() 
			|| getIsProdCardLoyalOrChangeLimit()
		);
	}

	/**
	 * Requires a BbrPlus or partner product and the main debtor's employer to be the ZOTHER entry.
	 * validateCalc then demands the validated flag.
	 */
	public Boolean getAvailableIsOtherEmployerValidated() {
		return getLoanProduct() != null && (
			getIsProdPotrebBbrPlus() 
			|| getIsProdPotrebBbrPartner() 
			|| getIsProdCardBbrPlusOrChangeLimit()
		) && ejbGloss.find("Employers", "ZOTHER").getId().equals(getCalcMainDebtor().getEmployer());
	}

	public Boolean getIsProdLoyal() {
		return getLoanProduct() != null && (getIsProdPotrebLoyal() || getIsProdCardLoyalOrChangeLimit());
	}

	public Boolean getAvailableInsurancePrivate() {
		return getLoanProduct() != null && (
			getIsProdAuto() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto() 
			|| getIsProdZalogProperty() 
			|| getIsProdZalogSpecial() 
			|| getIsProgramIpoteka()
		);
	}

	public Boolean getAvailableInsurancePrivateIncludedInLoan() {
		return getLoanProduct() != null && (
			getIsProdAuto() 
			|| getIsProdZalogTsCar() 
			|| getIsProdZalogTsLorry() 
			|| getIsProdZalogTsMoto() 
			|| getIsProdZalogProperty() 
			|| getIsProdZalogSpecial()
		);
	}

	/**
	 * Several currencies means more than one entry, e.g. RUR and USD.
	 */
	public Boolean getAvailableMultiCurrency() {
		return listAvailableCurrency != null && listAvailableCurrency.size() > 1;
	}

	/**
	 * More than two currencies counts as foreign at once. Otherwise any id outside the local
	 * currency codes counts: [RUR] gives false, [RUR, USD] gives true. A null list gives false.
	 */
	public Boolean getAvailableForeignCurrency() {

		if (listAvailableCurrency != null) {

			if (listAvailableCurrency.size() > 2) {
				return true;
			}

			Set<Long> rubCurrencyIds = new HashSet<Long>();
			for (String currencyCode : PreloanConfig.LOCAL_CURRENCY_CODES) {
				rubCurrencyIds.add(ejbGloss.find("Currencies", currencyCode).getId());
			}

			for (Long idCur : listAvailableCurrency) {
				if (!rubCurrencyIds.contains(idCur)) {
					return true;
				}
			}

		} else {
			return false;
		}

		return false;
	}

	public Boolean getAvailableRateLowering() {
		return Boolean.FALSE;
	}

	/**
	 * A null program clears program, product glossary entry and boxes. A different program
	 * installs payment type and rate lowering defaults, resets the sum and term, and auto-selects
	 * the product when the program has exactly one. The same program selected again changes
	 * nothing.
	 */
	@Override
	public void changeProgram(ValueChangeEvent valueChangeEvent) {
		String newVal = (String) valueChangeEvent.getNewValue();
		if (newVal == null) {

			setKredProgram(null);
			glProgram = null;

			getControlLoanProd().setRendered(true);
			AdfFacesContext.getCurrentInstance().addPartialTarget(getControlLoanProd());

			// Обновление интерфейса с пользовательскими данными
			refreshUserBoxes();

		} else if (!newVal.equals(getKredProgram())) {

			// Установить значение
			setKredProgram(newVal);
			glProgram = ejbGloss.find("LOANPROGBBR", newVal);

			if ("AUTO".equals(newVal) 
					|| "POTREB".equals(newVal) 
					|| "POTREBZALOG".equals(newVal) 
					|| "IPOTEKA".equals(newVal)
			) {
				// AUTO, POTREB, POTREBZALOG and IPOTEKA start with annuity payments; among them,
				// only POTREBZALOG and IPOTEKA keep a rate lowering, defaulted to "0NONE".
				paymentType = ejbGloss.find("PaymentType", "Annuitet").getId();
				if ("POTREBZALOG".equals(newVal) || "IPOTEKA".equals(newVal)) {
					if (rateLowering == null) {
						rateLowering = ejbGloss.find("RateLowering", "0NONE").getId();
					}
				} else {
					rateLowering = null;
				}
			}

			// Продукты выбранной программы
			List<Glossary> listAvailableProducts = prepareAvailableProducts();

			// Сброс суммы и срока
			minSumLoan = BigDecimal.ZERO;
			maxSumLoan = BigDecimal.ZERO;
			setSumLoan(BigDecimal.ZERO);
			setTermLoan(null);

			getControlLoanProd().setRendered(true);
			
			// With exactly one product, it is selected without user input and its limits are
			// loaded.
			if (listAvailableProducts.size() == 1) {
				glProduct = listAvailableProducts.get(0);
				installNewProduct(glProduct.getCode());
			}

			// The available card accounts depend on the program, so they are re-read and, when
			// there is exactly one, selected.
			refreshCreditCardAccounts();
			AdfFacesContext.getCurrentInstance().addPartialTarget(getControlLoanProd());
			AdfFacesContext.getCurrentInstance().addPartialTarget(getControlClientId());

			// Обновление интерфейса с пользовательскими данными
			refreshUserBoxes();
		}
	}

	private List<Glossary> prepareAvailableProducts() {
		return prepareAvailableProducts(null);
	}

	/**
	 * Fills availableProducts as a comma-wrapped id list such as ",12,34,", either with the one
	 * given product or with every product whose PROGRAM field equals glProgram's id. glProgram
	 * must be set when no product is given.
	 */
	private List<Glossary> prepareAvailableProducts(Glossary glOnlyOneAvailable) {

		// поля для сохранения результатов
		availableProducts = ",";
		List<Glossary> listAvailableProducts = new ArrayList<Glossary>();

		if (glOnlyOneAvailable != null) {
			availableProducts += glOnlyOneAvailable.getId() + ",";
			listAvailableProducts.add(glOnlyOneAvailable);

		} else {

			Long idProgam = glProgram.getId();
			List<Glossary> programs = ejbGloss.findAll("LOANPRODBBR", null);
			for (Glossary item : programs) {
				if (idProgam.equals(item.obtainAddFieldValue("PROGRAM"))) { 
					availableProducts += item.getId() + ",";
					listAvailableProducts.add(item);
				}
			}
		}

		return listAvailableProducts;
	}

	@Override
	public void changeProduct(ValueChangeEvent valueChangeEvent) {

		// installNewProduct returns early when the code equals the current product.
		String newVal = (String) valueChangeEvent.getNewValue();
		// Новые установки
		installNewProduct(newVal);

		// Обновление интерфейса с пользовательскими данными
		refreshUserBoxes();
	}

    private void installNewProduct(String productCode)
    {
        installNewProduct(productCode, null);
    }

    /**
     * Switches the current product, or clears it for a null code. It reloads the allowed
     * currencies (a preset currency replaces them, as for card accounts), adjusts debtors,
     * property type, rate lowering and currency to the product, then reloads sum, term and
     * first-payment limits. Selecting the current product again returns without changes.
     */
    private void installNewProduct(String productCode, Long onlyPresetCurrency)
    {
    	
        // Clearing an already empty product is a no-op; otherwise the product and its currency
        // list are dropped.
        if (productCode==null) {
            if (getLoanProduct()==null) return; 
            glProduct = null;
            setLoanProduct(productCode);
            listAvailableCurrency.clear();
        } else if (productCode.equals(getLoanProduct())) return;
        else {
            setLoanProduct(productCode);
            glProduct = ejbGloss.find("LOANPRODBBR", productCode);
            listAvailableCurrency.clear();
            if (onlyPresetCurrency!=null) listAvailableCurrency.add(onlyPresetCurrency);
            else listAvailableCurrency.addAll(ejbLogic.obtainAvailableCurrencyList(glProduct.getId(), getDat()));
            // The rehabilitation product always uses the Percentage payment type.
            if (getIsProdPotrebReabilitation()) paymentType = ejbGloss.find("PaymentType", "Percentage").getId(); 
        }
        // Limits are reset before loading, so a failed or missing product leaves zero or null
        // bounds rather than the previous product's.
        minSumLoanByTariff = BigDecimal.ZERO;
        maxSumLoanByTariff = BigDecimal.ZERO;
        minCoeffFirstPayment = null; maxCoeffFirstPayment = null;
        minCoeffFirstPaymentPerc = null; maxCoeffFirstPaymentPerc = null;
        Integer maxTerm = 0, minTerm = 0;
        if (getLoanProduct()!=null) {
        	
        	// Optimal and salary products require the ZOTHER employer on the main debtor, set here
        	// with the id written through.
        	if ( (getIsProdCardOptimal() || getIsProdPotrebOptimal() ||  
        	      getIsProdCardSalaryOrChangeLimit()                ||     
        	      getIsProdPotrebSalary() ) )   	    
        	  putEmployerToDebtor(null,
        			              null, 
        			              ejbGloss.find("Employers", "ZOTHER").getId(),true);
        	
        	 // Products allowing no guarantors drop all existing ones, and products allowing no
        	 // co-borrowers drop the current one, by updating the counts to zero.
        	 if (!getAvailableGuarantors()) 
        	   updateDebtors(getNmbPoruchitels(), 0, idPoruchStatus);
             if (!getAvailableCoDebtors()) 
               updateDebtors(Boolean.TRUE.equals(getSozaemPresent())?1:0, 0, idSozaemStatus);
             // Mortgage always means Townhouse, and the type is kept only for ZALOGPROPERTY; other
             // products clear it.
             if      (getIsProgramIpoteka()) 
               propertyType =  ejbGloss.find("REALTYTYPE", "Townhouse").getId();
             else if (!getIsProdZalogProperty() && !getIsProgramIpoteka())
               propertyType = null;
             if (getAvailableRateLowering()) {
                 if (rateLowering==null) rateLowering = ejbGloss.find("RateLowering","0NONE").getId();
             } else rateLowering = null;
             // Order matters: a preset currency wins; an unsupported current currency falls back
             // to RUR; otherwise a product with a single currency selects that currency.
             if (onlyPresetCurrency!=null) currency = onlyPresetCurrency;
             else if (currency!=null && !listAvailableCurrency.contains(currency))  // Текущая валюта не поддерживается продуктом
               currency = ejbGloss.find("Currencies", "RUR").getId(); 
             else if (listAvailableCurrency.size()==1) 
               currency = listAvailableCurrency.get(0);
             // Limits depend on filial, currency, property type, collateral value, term and
             // guarantor count, so they are loaded after all of these have been adjusted above.
             minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());          
             maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
             minCoeffFirstPayment = (Integer)glProduct.obtainAddFieldValue("MINFIRSTPAYMENTFACTOR");
             maxCoeffFirstPayment = (Integer)glProduct.obtainAddFieldValue("MAXFIRSTPAYMENTFACTOR");
             // Division by 100 always terminates, so BigDecimal.divide without a scale is exact
             // here: 35 gives 0.35.
             minCoeffFirstPaymentPerc = minCoeffFirstPayment==null?null:(new BigDecimal(minCoeffFirstPayment)).divide(BigDecimal.TEN.multiply(BigDecimal.TEN)); 
             maxCoeffFirstPaymentPerc = maxCoeffFirstPayment==null?null:(new BigDecimal(maxCoeffFirstPayment)).divide(BigDecimal.TEN.multiply(BigDecimal.TEN)); 
             // Term bounds do not depend on currency or guarantors, unlike the sum bounds.
             maxTerm = (Integer)ejbLogic.obtainProductLimitProperty("MAXTERM", glProduct.getId(), getIdCurrentFilial(), getPropertyType(), obtainSumZalogActual(), getDat());
             minTerm = (Integer)ejbLogic.obtainProductLimitProperty("MINTERM", glProduct.getId(), getIdCurrentFilial(), getPropertyType(), obtainSumZalogActual(), getDat());
             // The term defaults to the product's maximum.
             if (maxTerm!=null)                                                            // Срок по умолчанию - максимальный
             setTermLoan(maxTerm);
             // Also sets the currency sign shown next to amounts.
             updateForCurrency(currency);
             sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
                             + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
             if (getIsProdPotrebReabilitation()) termBorders = minTerm+" или "+maxTerm+ " месяцев";
                  else termBorders = "От "+minTerm+" до "+maxTerm+ " месяцев";
             // For rehabilitation the sum limits are queried again with the default term, since
             // only the extreme terms are allowed.
             if (getIsProdPotrebReabilitation()) updateForTermLoan(getTermLoan());
    		} else {
             // Without a product no bounds are shown.
             sumBorders = null;
             termBorders = null;
           }
    }

    /**
     * Collateral value given to limit lookups: sumZalog for POTREBZALOG and IPOTEKA, the car or
     * rehabilitation unit price for AUTO or the rehabilitation product, and null for everything
     * else.
     */
    private BigDecimal obtainSumZalogActual(){
	 return  !getIsProgramPotrebZalog() && !getIsProgramIpoteka() ? 
			 (getIsProgramAuto() || getIsProdPotrebReabilitation() ? sumAutoOrReabilitationUnit  : null )
			:    
			sumZalog;
    } 
    
    /**
     * Reloads sum limits for the given currency when a product is set, and updates the currency
     * sign. A null currency changes only minSumLoan.
     */
    private void updateForCurrency(Long idCurrency) {
   
    		if (idCurrency!=null) {
    			    if (getLoanProduct()!=null) {
    
	    		    minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), idCurrency, getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
	   	            maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), idCurrency, getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
	   	            sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
	   		                  + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
	   	  	   	}
	    	    setValutaVisibleName((String)ejbGloss.find(idCurrency, getDat()).obtainAddFieldValue("Sign"));
    		}
            // minSumLoan follows the tariff except in the auto program, where a non-zero value,
            // e.g. car price minus first payment from doCalcInt, is kept.
            if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) minSumLoan = minSumLoanByTariff;
    }
   
    /**
     * Filial id is read once from the user's settings and cached for the bean's life.
     */
    public Long getIdCurrentFilial(){ 
      if (idCurrentFilial==null) idCurrentFilial = ejbLogic.obtainUserFilial();
      return idCurrentFilial;
    }

    /**
     * Counts optional fields on the product form: foreign currency, collateral programs and
     * non-card programs. For example foreign currency with POTREBZALOG counts 3 and gives 2 rows;
     * one counted field gives 1 row.
     */
    public Integer getRowsProdForm() {
    	Integer compos = (getAvailableForeignCurrency()?1:0)+ 
    			         (getIsProgramPotrebZalog() || getIsProgramIpoteka()?1:0)+
    			         (getIsProgramCardOrChangeLimit()?0:1); 
    	return  compos>2?2:1;
    }    
     
    /**
     * A spacer fills the layout when none or exactly two optional fields are present.
     */
    public Boolean getSpacerProdFormRendered() {
        		Integer compos = (getAvailableForeignCurrency()?1:0)+ 
				                 (getIsProgramPotrebZalog() || getIsProgramIpoteka()?1:0)+
				                 (getIsProgramCardOrChangeLimit()?0:1);
		return compos==0 || compos==2;
    }

    /**
     * The main borrower is the first list element.
     */
    public DebtorCalcData04 getCalcMainDebtor() {
        return listDebtors.get(0);
    }

    public void setListDebtors(List<DebtorCalcData04> listDebtors) {
        this.listDebtors = listDebtors;
    }

    public List<DebtorCalcData04> getListDebtors() {
        return listDebtors;
    }

    /**
     * Header text is the debtor status's glossary name, e.g. the borrower or guarantor label.
     */
    public String obtainDebtorHeaderName(DebtorCalcData04 debtor) {
        return ejbGloss.find(debtor.getIdStatus(), getDat()).getVisibleValue();
    }

    public String getLoanProdLabel() {
   
      return !getIsProgramPotrebZalog() && !getIsProgramIpoteka() ? "Тариф" : "Обеспечение";
    }
    
    public String getSumAutoOrReabilitationUnitLabel(){
    	return getIsProdPotrebReabilitation()?
    			                             "Стоимость приобретения/ ремонта средства реабилитации":
    			                             "Стоимость автомобиля"; 
    			                             
    }

	/**
	 * No job type, or an employee job type, gets the work experience label; any other type gets
	 * the business duration label.
	 */
	public String obtainStagTotalLabel(Long idJobType) {
		return idJobType==null || obtainIsWorker(idJobType)  ? "Общий трудовой стаж (лет)" :
			                                                   "Срок предпр. деятельности (лет)";
	}
	
	/**
	 * Only non-employees get the business-duration hint.
	 */
	public String obtainStagTotalShortDesc(Long idJobType) {
		return !obtainIsWorker(idJobType)  ? "Срок ведения бизнеса/ предпринимательской деятельности" :
                  null;
	}
	
    /**
     * Trigger ids are component ids suffixed with the debtor id, e.g. "pgc8Deb2" for debtor 2.
     */
    public String [] obtainJobTriggers(Long debtorId) {
    	return new String []{"pgc8Deb"+debtorId};
    }

    public String [] obtainIdentificationTriggers(Long debtorId) {
    	return new String []{"pfl2Deb"+debtorId};
    }

    public String [] obtainDocTypeTriggers(Long debtorId) {
    	return new String []{"pgc1Deb"+debtorId}; // Тип документа
    }

    public String [] obtainIncomeActivTriggers(Long debtorId) {
    	return new String []{"sbc2Deb"+debtorId};
    }
	
    /**
     * Components whose change should re-render identification fields for one debtor, all suffixed
     * with its id.
     */
    public Set<String> obtainIdentificationTriggersSet(Long debtorId) {
       Set<String> ret = new HashSet<String> ();
       ret.add("pfl2Deb"+debtorId);
       ret.add("it1Deb"+debtorId);
       ret.add("it2Deb"+debtorId);
       ret.add("it3Deb"+debtorId);
       ret.add("pfl3Deb"+debtorId);
       ret.add("pgc1Deb"+debtorId); // Тип документа
       ret.add("it4Deb"+debtorId);
       ret.add("it5Deb"+debtorId);
       ret.add("pdi1Deb"+debtorId);
       return ret;
    }
    
    /**
     * A null or zero job type is not an employee; otherwise the glossary code must be "01Worker".
     */
    public Boolean obtainIsWorker(Long idJobType) {
    	return idJobType != null && !idJobType.equals(0L) && "01Worker".equals(ejbGloss.find(idJobType, getDat()).getCode());
    }

    /**
     * In the auto program the sum is editable only when the first payment is at least 35% of the
     * car price: price 1,000,000 requires at least 350,000. The mortgage sum is computed in
     * doCalcInt and never editable; other programs always allow editing.
     */
    public Boolean getCanChangeSumLoan() {
     if (getIsProgramAuto()) return sumAutoOrReabilitationUnit!=null && sumFirstPayment!=null && 
    		 sumFirstPayment.compareTo(sumAutoOrReabilitationUnit.multiply(BigDecimal.valueOf(0.35)))>=0; // Сумма первоначального взноса должна быть >=35% от стоимости авто
     else if (getIsProgramIpoteka()) return false;
       else return true;
    }

    /**
     * Loads the selected client's full data into the debtor whose id follows "pdi1Deb" in the
     * component id.
     */
    @Override
    public void listenChangeIdClient(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pdi1Deb");
        updateClientFields(newVal, findDebtorById(idDebt), false);
    }

    /**
     * After identification only names and document data are copied, leaving income and job data as
     * entered.
     */
    public void listenChangeIdClientPostIdentification(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pdi1Deb");
        updateClientFields(newVal, findDebtorById(idDebt), true);
    }

    /**
     * The debtor id comes from the component attribute idworkclient, defaulting to the main debtor
     * 0. Marking a new client clears the client document and redraws its selector. Personal data
     * is cleared unless the flag goes from unset to false.
     */
    public void listenChangeIsNewClient(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean)valueChangeEvent.getNewValue();;
        Boolean oldVal = (Boolean)valueChangeEvent.getOldValue();;
        Integer idDebt = valueChangeEvent.getComponent().getAttributes().get("idworkclient")==null? 0:(Integer)valueChangeEvent.getComponent().getAttributes().get("idworkclient");
        DebtorCalcData04 debtor = findDebtorById(idDebt);
            if (Boolean.TRUE.equals(newVal)) {
                debtor.setIdClientDoc(null);
                UIComponent comp = JSFUtils.findComponent("pdi1Deb"+idDebt);
                if (comp!=null) {
                    comp.setRendered(true);
                    AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
                }    
            } 
            if (!Boolean.FALSE.equals(newVal) || oldVal!=null) { // т.е. при undefined тоже
                debtor.setFamilyName(null);
                debtor.setGivenName(null);
                debtor.setPatronic(null);
                debtor.setDocSeries(null);
                debtor.setDocNumber(null);
                debtor.setDocType(null);
            }
    }

    /**
     * Only the main debtor (id 0) drives positiveLoanHistory, set true when the selected value is
     * the Positive entry. The rehabilitation form uses a different component id prefix.
     */
    public void listenChangeLoanHistory(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, getIsProdPotrebReabilitation()?"pgc11Deb":"pgc2Deb");
        if (idDebt!=null && idDebt==0 && newVal!=null) {
        	setPositiveLoanHistory(newVal.equals(ejbGloss.find("LoanHistory", "Positive").getId()));
        	if (controlPositiveLoanHistory!=null)
        	    AdfFacesContext.getCurrentInstance().addPartialTarget(getControlPositiveLoanHistory());
        }
    }
    
    /**
     * Mirror of listenChangeLoanHistory: checking the flag sets the main debtor's history to
     * Positive; unchecking clears it only if it was Positive, keeping other history values.
     */
    public void listenChangePositiveLoanHistory(ValueChangeEvent valueChangeEvent){
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (newVal!=null) {
           Long idDebtorLoanHistory = getCalcMainDebtor().getLoanHistory();
           Long idPositiveHistory = ejbGloss.find("LoanHistory", "Positive").getId();
           if (Boolean.TRUE.equals(newVal) && !idPositiveHistory.equals(idDebtorLoanHistory) ) 
                       getCalcMainDebtor().setLoanHistory(idPositiveHistory);
           if (Boolean.FALSE.equals(newVal) && idPositiveHistory.equals(idDebtorLoanHistory) )
        	           getCalcMainDebtor().setLoanHistory(null);
        };   
    }

    /**
     * Only the main debtor is handled. A Constant registration hides and clears the end date,
     * keeping it in savedMainDebtorRegDateEnd; any other type restores a missing date from there
     * and marks it required.
     */
    public void listenChangeRegType(ValueChangeEvent valueChangeEvent) {
       Long newVal = (Long)valueChangeEvent.getNewValue();
       Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc0Deb");
       if (idDebt!=null && idDebt==0 && newVal!=null) {
            getCalcMainDebtor().setIdRegType(newVal);
            if ("Constant".equals(ejbGloss.find(newVal, getDat()).getCode())) {
            	getCalcMainDebtor().setRegDateEndImportant(false);
            	if (getCalcMainDebtor().getRegDateEnd()!=null) savedMainDebtorRegDateEnd = getCalcMainDebtor().getRegDateEnd();
            	getCalcMainDebtor().setRegDateEnd(null);
            } else {
            	if (getCalcMainDebtor().getRegDateEnd()==null) getCalcMainDebtor().setRegDateEnd(savedMainDebtorRegDateEnd);
            	getCalcMainDebtor().setRegDateEndImportant(true);
            }
            refreshComponent("id11Deb0", true);
       }
    }
    
    public void listenChangeRegDateEnd(ValueChangeEvent valueChangeEvent) {
       Date newVal = (Date)valueChangeEvent.getNewValue();
       savedMainDebtorRegDateEnd=newVal;
    }

	/**
	 * A new term changes the limits and the monthly income from assets, which is divided by the
	 * term, so every debtor's asset income is recomputed.
	 */
	public void listenChangeTermLoan(ValueChangeEvent valueChangeEvent) {
            Integer newVal = (Integer)valueChangeEvent.getNewValue();	
	        if (newVal!=null && !newVal.equals(valueChangeEvent.getOldValue()) && !newVal.equals(getTermLoan())) {
       	      updateForTermLoan(newVal);
   		      // Пересчитываем доход должников
   		      for (DebtorCalcData04 debtor : listDebtors) {
                  recalcIncomeActiv(debtor);
              }
           }
	}

	   /**
	    * A new currency reloads limits and clears the sum, since amounts in the old currency no
	    * longer apply.
	    */
	   public void listenChangeCurrency(ValueChangeEvent valueChangeEvent) {
	       Long newVal = (Long)valueChangeEvent.getNewValue();
	 	   Long oldVal = (Long)valueChangeEvent.getOldValue();
	       if (newVal!=null && !newVal.equals(oldVal) && !newVal.equals(currency)) {
	            updateForCurrency(newVal);
	            setSumLoan(BigDecimal.ZERO);
	       }
	    }

	    public void listenChangePaymentType(ValueChangeEvent valueChangeEvent) {
			 Long newVal = (Long)valueChangeEvent.getNewValue();
	  	     Long oldVal = (Long)valueChangeEvent.getOldValue();
		     if (newVal!=null && !newVal.equals(oldVal) && !newVal.equals(currency)) {
		    	    // Clearing the cache makes getMaxPaymentLabel choose the wording for the new
		    	    // type on the next read.
		    	    maxPaymentLabel = null;
		     } 
	    }
	    
    /**
     * Private insurance cannot be included in the loan once it is switched off.
     */
    public void listenChangeInsPrivate(ValueChangeEvent valueChangeEvent) {
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (!Boolean.TRUE.equals(newVal)) {
            getCalcMainDebtor().setInsurancePrivateIncludedInLoan(false);
            refreshBoxZalog();
       }
    }

    /**
     * Including private insurance in the loan also switches it on.
     */
    public void listenChangeInsPrivateIncluded(ValueChangeEvent valueChangeEvent) {
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (Boolean.TRUE.equals(newVal)) {
          getCalcMainDebtor().setInsurancePrivate(true);
          refreshBoxZalog();
       }
    }

    /**
     * Switching the contract off zeroes the stored sum; the input is reset to zero in either case
     * and redrawn.
     */
    public void listenChangeIsWorkContract(final ValueChangeEvent valueChangeEvent){
        final Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
        if (!Boolean.TRUE.equals(newVal)) {
                sumWorkContract = BigDecimal.ZERO;
            }
        getControlSumWorkContract().setValue(BigDecimal.ZERO);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumWorkContract());               
    }

    /**
     * Reloads sum limits for the given term when a product is chosen, stores the term, and applies
     * the same minSumLoan rule as updateForCurrency.
     */
    private void updateForTermLoan(Integer termLoan) {
        if (getLoanProduct()!=null) {
    	  minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), termLoan, getNmbPoruchitels(), getDat());
    	  maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), termLoan, getNmbPoruchitels(), getDat());
    	    sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
    		                  + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
        }
    	    setTermLoan(termLoan);
 
         if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) minSumLoan = minSumLoanByTariff;
   }

    /**
     * Starts at the event component and walks up through parents until an id contains the given
     * prefix, then parses the number after it.
     */
    private Integer obtainChangedDebtorId(ValueChangeEvent valueChangeEvent, String compUserId) {
        UIComponent workComp = valueChangeEvent.getComponent();
        String idComp = (String) workComp.getAttributes().get("id");
        if (idComp.indexOf(compUserId) < 0) {
            // walk up the component tree until an id containing compUserId is found
            UIComponent parentComp = workComp.getParent();
            idComp = ( String) parentComp.getAttributes().get("id");
            while (parentComp != null && idComp.indexOf(compUserId) < 0) {
                parentComp = parentComp.getParent();
                idComp = parentComp == null ? idComp : (String) parentComp.getAttributes().get("id");
            }
        }
        return obtainChangedDebtorId(idComp, compUserId);
    }

    private Integer obtainChangedDebtorId(UIComponent uIComponent, String compUserId) {
        return obtainChangedDebtorId(uIComponent.getId(), compUserId);
    }

    /**
     * Returns the digits after the prefix as a number: "pgc2Deb3" with prefix "pgc2Deb" gives 3. A
     * missing prefix gives null; a non-numeric tail raises NumberFormatException.
     */
    private Integer obtainChangedDebtorId(String idComp, String compUserId) {
        Integer indIdComp = idComp.indexOf(compUserId);
        return indIdComp < 0 ? null : Integer.valueOf(idComp.substring(indIdComp + compUserId.length()));
    }

    /**
     * A null id means the main debtor 0. Returns null when no debtor has the id.
     */
    private DebtorCalcData04 findDebtorById(Integer IdDebtor) {
        if (IdDebtor == null) IdDebtor = 0;
        for (DebtorCalcData04 debtor : listDebtors) {
            if (debtor.getId() == IdDebtor)
                return debtor;
        }
        return null;
    }

    /**
     * Copies a chosen client's data into a debtor. A null client clears the fields. Unless
     * isPostIdentification, income, spending, job, flags, registration and SNILS/INN come from the
     * client's debtor role document, with zeros where it is missing, and assets are listed for
     * income. For the main debtor the client id is stored and card accounts are re-read. Boxes are
     * redrawn at the end.
     */
    private void updateClientFields(Long newClientId, DebtorCalcData04 debtor, Boolean isPostIdentification) {
        debtor.setIdClientDoc(newClientId);
        // Cached asset component state is dropped so it is rebuilt for the new client.
        PbTransportUtils.clear(new String[]{"ru.welvatec.preloan.Assets04Component"});
        PbDocument tmpRole = null;
        PbDocument tmpClient = null;
        if (newClientId != null) {
            // Only the listed client fields are read.
            tmpClient = ejbDoc.find(newClientId, ejbDocType.formListFields(PreloanConfig.DOC_CODE_CLIENT, new String[]{
                    "BirthDate", "FamilyName", "GivenName", "Patronic", "DocTypemain",
                    "PassportSeries", "PassportNumber", "Snils", "INN"}));
            tmpRole = ejbClientLogic.obtainDebtorRoleDocument(tmpClient);
        }
        // The main debtor's client is also the application's client.
        if (debtor.getId() == 0) setIdClient(newClientId);
        debtor.setFamilyName(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("FamilyName"));
        debtor.setGivenName(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("GivenName"));
        debtor.setPatronic(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("Patronic"));
        debtor.setDocType(tmpClient == null ? null : (Long) tmpClient.obtainFieldValue("DocTypemain"));
        debtor.setDocSeries(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("PassportSeries"));
        debtor.setDocNumber(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("PassportNumber"));
        if (!isPostIdentification) {

            debtor.setBirthDate(tmpClient == null ? null : (Date) tmpClient.obtainFieldValue("BirthDate"));
            debtor.setIncomeMain(tmpRole == null || tmpRole.obtainFieldValue("IncomeMain") == null ? BigDecimal.ZERO :
                    (BigDecimal) tmpRole.obtainFieldValue("IncomeMain"));
            debtor.setSpendingAlymony(tmpRole == null || tmpRole.obtainFieldValue("SpendAlymony") == null ? BigDecimal.ZERO :
                    (BigDecimal) tmpRole.obtainFieldValue("SpendAlymony"));
            debtor.setSpendingOther(tmpRole == null || tmpRole.obtainFieldValue("SpendOther") == null ? BigDecimal.ZERO :
                    (BigDecimal) tmpRole.obtainFieldValue("SpendOther"));
            debtor.setSpendingOtherLoans(tmpRole == null || tmpRole.obtainFieldValue("SpendOtherLoans") == null ? BigDecimal.ZERO :
                    (BigDecimal) tmpRole.obtainFieldValue("SpendOtherLoans"));
            debtor.setSpendingRent(tmpRole == null || tmpRole.obtainFieldValue("SpendRent") == null ? BigDecimal.ZERO :
                    (BigDecimal) tmpRole.obtainFieldValue("SpendRent"));
            debtor.setNbmDependents(tmpRole == null || tmpRole.obtainFieldValue("SpendingIzdNmb") == null ? 0 :
                    (Integer) tmpRole.obtainFieldValue("SpendingIzdNmb"));
            debtor.setIncomeAdditional(tmpClient == null ? BigDecimal.ZERO :
                    ejbLogic.obtainAdditionalIncomeWithConfirmationModifiers(tmpClient, null, debtor.getIdStatus()));
            debtor.setEducation(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("Education"));
            // Copies employer data first; the role's own JobName and JobSphera set just after
            // override the employer's values.
            putEmployerToDebtor(debtor, null, tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("Employer"), true);
            debtor.setJobType(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("JobType"));
            debtor.setJobName(tmpRole == null ? null : (String) tmpRole.obtainFieldValue("JobName"));
            debtor.setJobSphera(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("JobSphera"));
            debtor.setJobDirectivity(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("JobDirectivity"));
            debtor.setJobCateg(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("JobCategory"));
            debtor.setIsDepositor(tmpRole != null && Boolean.TRUE.equals((Boolean) tmpRole.obtainFieldValue("IsDepositor")));
            debtor.setIsSalaryClient(tmpRole != null && Boolean.TRUE.equals((Boolean) tmpRole.obtainFieldValue("IsSalary")));
            debtor.setIsDebtorIpotCenter(tmpRole != null && Boolean.TRUE.equals((Boolean) tmpRole.obtainFieldValue("IsDebtorIpotCenter")));
            debtor.setIsClientEmployee(tmpRole != null && Boolean.TRUE.equals((Boolean) tmpRole.obtainFieldValue("JobIsClient")));
            debtor.setIsImportantClient(tmpRole != null && Boolean.TRUE.equals((Boolean) tmpRole.obtainFieldValue("IsImportantClient")));
            debtor.setIdRegType(tmpRole == null ? null : (Long) tmpRole.obtainFieldValue("RegistrationType"));
            debtor.setRegDateEnd(tmpRole == null ? null : (Date) tmpRole.obtainFieldValue("DateFinReg"));
            debtor.setSnils(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("Snils"));
            debtor.setInn(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("INN"));
            // The registration end date is required unless the role states a Constant registration
            // type.
            if (tmpRole == null || tmpRole.obtainFieldValue("RegistrationType") == null ||
                    !"Constant".equals(ejbGloss.find((Long) tmpRole.obtainFieldValue("RegistrationType"), getDat()).getCode())) {
                debtor.setRegDateEndImportant(true);
            } else {
                debtor.setRegDateEndImportant(false);
            }
            // Asset income starts off and at zero; the property list below is offered with every
            // item unmarked.
            debtor.setAddIncomeActiv(false);
            debtor.setIncomeActiv(BigDecimal.ZERO);

            List<PropertyCalcData04> propertyForIncomeList = new ArrayList<PropertyCalcData04>();
            if (tmpClient != null) {
                int count = 0;
                // Only vehicle, realty and machinery documents count as income-producing property;
                // realty descriptions get their type name as a prefix. Positions are numbered from
                // 0.
                for (PbDocument property : ejbClientLogic.findAllProperties(tmpClient)) {
                    String propertyType = property.getType().getCode();
                    if (!PreloanConfig.DOC_CODE_AUTO.equals(propertyType) &&
                            !PreloanConfig.DOC_CODE_REALTY.equals(propertyType) &&
                            !PreloanConfig.DOC_CODE_MACHINERY.equals(propertyType))
                        continue;
                    String description = ejbUtility.obtainPropertyDescription(property);
                    if (PreloanConfig.DOC_CODE_REALTY.equals(propertyType) && property.obtainDictField("Type") != null) {
                        description = ejbGloss.find(property.obtainDictField("Type")).getVisibleValue() + ". " + description;
                    }
                    propertyForIncomeList.add(count, new PropertyCalcData04(count, property.getId(), propertyType,
                      property.obtainMoneyField("Price"), false, description));
                    ++count;
                }
            }
            debtor.setPropertyForIncomeList(propertyForIncomeList);
            // Choosing a new main client drops a selected card account and re-reads the client's
            // accounts.
            if (debtor.getId() == 0) {
                idClient = newClientId;
                if (getIdCreditCardAccount() != null) {
                    setIdCreditCardAccount(null);
                    updateCreditCardAccount(null);
                }
                refreshCreditCardAccounts();
            }
        }
        refreshUserBoxes();
    }

    /**
     * Only the main debtor must be identified, and only when marked as a salary client.
     */
    public Boolean obtainHaveToBeIdentified(DebtorCalcData04 debtor) {
        if (debtor.getId() == 0)
            return debtor.getIsSalaryClient() != null && Boolean.TRUE.equals(debtor.getIsSalaryClient());
        else return false;
    }

    public String obtainIsNewClientShortDesc(DebtorCalcData04 debtor) {
        if (obtainHaveToBeIdentified(debtor))
            return "Клиент обязательно должен быть идентифицирован, т.к. он указан как зарплатный клиент";
        else return null;
    }

    /**
     * Prepares the debtors in place before calculation: sets each income confirmation type from
     * the confirmation document, applies the auto-program statistics cap, and fills empty
     * additional income lists and the important client flag. The same list is returned, not a
     * copy.
     */
    private List<DebtorCalcData04> prepareListDebtorsForCalc() {
        Long idIncomeConfirmedType = ejbGloss.find("IncomeReliability", "0Confirmed").getId();
        Long idIncomeConditionalType = ejbGloss.find("IncomeReliability", "1Conditional").getId();
        Long idIncomeUnconfirmedType = ejbGloss.find("IncomeReliability", "2Unconfirmed").getId();
        // The office comes from the current user's glossary entry; without it a warning is shown
        // and the region lookup proceeds anyway.
        Long idOffice = (Long) ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), getDat()).obtainAddFieldValue("Office");
        if (idOffice == null)
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Ошибка в процессе расчета", "Не удалось определить офис банка, к которому относится текущий пользователь"));
        Long idRegion = (Long) ejbGloss.find(idOffice, getDat()).obtainAddFieldValue("REGION");

        for (DebtorCalcData04 debtor : listDebtors) {
            if (!getIsProdPotrebReabilitation()) {
                debtor.setConfirmIncomeType((Long) ejbGloss.find(debtor.getConfirmIncomeDoc(), getDat()).obtainAddFieldValue("Reliability"));
                debtor.setConfirmIncome(idIncomeConfirmedType.equals(debtor.getConfirmIncomeType()));

                // In the auto program, unconfirmed income of employees is capped by regional
                // statistics and counted as conditional: statistics 40000 against declared 60000
                // gives 40000. Zero statistics leave the income as it is.
                if (getIsProgramAuto() && idIncomeUnconfirmedType.equals(debtor.getConfirmIncomeType()) &&
                  ("01Worker".equals(ejbGloss.find(debtor.getJobType(), getDat()).getCode()) ||
                    "02WorkerAndOwner".equals(ejbGloss.find(debtor.getJobType(), getDat()).getCode()))) {
                    BigDecimal incomeStatistic = ejbLogic.obtainIncomeStatistics(idRegion, debtor.getJobSphera(), debtor.getJobCateg(), getDat());
                    if (!incomeStatistic.equals(BigDecimal.ZERO))
                        debtor.setIncomeMain(incomeStatistic.min(debtor.getIncomeMain()));
                    debtor.setConfirmIncomeType(idIncomeConditionalType);
                }
            }

            if (debtor.getIncomeAddList() == null) {
                List<IncomeCalcData04> incomeAddList = new ArrayList<IncomeCalcData04>();
                debtor.setIncomeAddList(incomeAddList);
            }
            if (debtor.getIsImportantClient() == null)
                debtor.setIsImportantClient(false);
        }
        return listDebtors;
    }

    /**
     * Collects every entered value into one calculation input, used both by doCalcInt and by
     * application creation. Calling it also runs prepareListDebtorsForCalc.
     */
    private PreLoanCalcEnteredData04 prepareParametersForCalc() {
        PreLoanCalcEnteredData04 ret = new PreLoanCalcEnteredData04();
        ret.setLoanProduct(getLoanProduct());
        ret.setTermLoan(getTermLoan());
        ret.setSumLoan(getSumLoan());
        ret.setDat(getDat());
        ret.setRateLoweringId(rateLowering);
        ret.setListDebtors(prepareListDebtorsForCalc());
        ret.setSumAuto(sumAutoOrReabilitationUnit);
        ret.setSumFirstPayment(sumFirstPayment);
        ret.setSumZalog(sumZalog);
        ret.setSumHouse(sumHouse);
        ret.setSumLand(sumLand);
        ret.setSumWorkContract(sumWorkContract);
        ret.setIsWorkContract(isWorkContract);
        ret.setSecurityProfitability(securityProfitability);
        ret.setPaymentType(paymentType);
        ret.setCurrency(currency);
        ret.setPropertyType(propertyType);
        ret.setYearMadeAuto(yearMadeAuto);
        ret.setIsNewAuto(isNewAuto);
        ret.setFilial(getIdCurrentFilial());
        ret.setPositiveLoanHistory(positiveLoanHistory);
        ret.setIsConfirmIncome(isConfirmIncome);
        ret.setPartnerAutoSalon(partnerAutoSalon);
        ret.setKasko(kasko);
        ret.setKaskoIncludedInLoan(kaskoIncludedInLoan);
        ret.setInsuranceTitle(insuranceTitle);
        ret.setInsuranceTitleIncludedInLoan(insuranceTitleIncludedInLoan);
        ret.setInsuranceProperty(insuranceProperty);
        ret.setInsurancePropertyIncludedInLoan(insurancePropertyIncludedInLoan);
        // The existing card rate is passed only for the card limit change program.
        if (getIsProgramCardChangeLimit()) {
            ret.setCardChangeLimitRate(creditCardRate);
        }
        return ret;
    }

    /**
     * The first debtor gets id 0; later debtors get the smallest free id from 1, e.g. ids 0, 1 and
     * 3 give 2. The debtor is inserted at the list index equal to its id, with zero spending and
     * income.
     */
    private void addDebtor(Long idStatus, Boolean refreshForm) {
        // the first debtor gets id 0, the others the smallest free id starting from 1
        Integer idDebtor = null;
        if (listDebtors.size() > 0) {
            int counter = 1;
            while (idDebtor == null) {
                Boolean was = false;
                for (DebtorCalcData04 deb : listDebtors) {
                    if (deb.getId() == counter) {
                        was = true;
                        break;
                    }
                }
                if (!was) {
                    idDebtor = counter;
                } else {
                    ++counter;
                }
            }
        } else idDebtor = 0;

        DebtorCalcData04 debtor = new DebtorCalcData04(idDebtor);
        debtor.setIdStatus(idStatus);
        debtor.setStatusCode(ejbGloss.find(idStatus, getDat()).getCode());
        debtor.setSpendingAlymony(BigDecimal.ZERO);
        debtor.setSpendingOther(BigDecimal.ZERO);
        debtor.setSpendingOtherLoans(BigDecimal.ZERO);
        debtor.setSpendingRent(BigDecimal.ZERO);
        debtor.setNbmDependents(0);
        debtor.setIncomeMain(BigDecimal.ZERO);
        debtor.setIncomeAdditional(BigDecimal.ZERO);
        debtor.setDat(getDat());
        listDebtors.add(idDebtor, debtor);
        if (refreshForm) {
            refreshUserBoxes();
        }
    }

    /**
     * Removes the first debtor with the given status. The loop stops right after removal, which
     * avoids a ConcurrentModificationException.
     */
    private void removeDebtor(Long idStatus, Boolean refreshForm) {
        for (DebtorCalcData04 debtor : listDebtors) {
            if (idStatus.equals(debtor.getIdStatus())) {
                listDebtors.remove(debtor);
                break;
            }
        }
        if (refreshForm) {
            refreshUserBoxes();
        }
    }

    /**
     * Adds or removes debtors of one status by the difference between the counts, e.g. from 1 to 3
     * adds two. When a product is set, sum limits are reloaded with the new count as guarantor
     * number.
     */
    private void updateDebtors(Integer oldVal, Integer newVal, Long idStatus) {
        if (newVal != null && oldVal != newVal) {
            if (newVal > oldVal) {
                for (int i = 0; i < newVal - oldVal; ++i)
                    addDebtor(idStatus, true);
            } else {
                for (int i = 0; i < oldVal - newVal; ++i)
                    removeDebtor(idStatus, true);
            }
            if (getLoanProduct() != null) {
                minSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(),
                  getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), newVal, getDat());
                maxSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(),
                  getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), newVal, getDat());
                sumBorders = (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff)) +
                  (maxSumLoanByTariff == null ? "" : " до " + String.format("%,.2f", maxSumLoanByTariff));
            }
        }
    }

    /**
     * The previous guarantor count comes from the bean before the page writes the new one.
     */
    public void listenChangeNmbPoruchitels(ValueChangeEvent valueChangeEvent) {
        updateDebtors(getNmbPoruchitels(), (Integer) valueChangeEvent.getNewValue(), idPoruchStatus);
    }

    /**
     * The checkbox maps to a count of 0 or 1.
     */
    public void listenChangeSozaemPresent(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = Boolean.TRUE.equals((Boolean) valueChangeEvent.getNewValue());
        Integer newValNmb = newVal ? 1 : 0;
        updateDebtors((Boolean.TRUE.equals(sozaemPresent) ? 1 : 0), newValNmb, idSozaemStatus);
        nmbSozaem = newValNmb;
    }

    /**
     * The first payment input is redrawn because its checks depend on the price.
     */
    public void listenChangeSumAutoOrReabilitationUnit(ValueChangeEvent valueChangeEvent) {
        sumAutoOrReabilitationUnit = (BigDecimal) valueChangeEvent.getNewValue();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumFirstPayment());
    }

    /**
     * The price input is redrawn, and a changed first payment re-runs the 150% work contract
     * check.
     */
    public void listenChangeSumFirstPayment(ValueChangeEvent valueChangeEvent) {
        sumFirstPayment = (BigDecimal) valueChangeEvent.getNewValue();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumAutoOrReabilitationUnit());

        if (sumFirstPayment != null && !sumFirstPayment.equals(valueChangeEvent.getOldValue()))
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract);
    }

    /**
     * For a card limit change, the first calculation asks for confirmation via popupConfirm when
     * the client already has a debtor role document; the popup's OK continues through
     * onConfirmPopup. Otherwise it calculates at once.
     */
    @Override
    public String doCalc() throws JRException, IOException {
        if (getIsProgramCardChangeLimit() && !getResultsReady()) {
            PbDocument client = ejbDoc.find(getIdClient());
            PbDocument debtRole = ejbClientLogic.obtainDebtorRoleDocument(client);
            if (debtRole != null) {
                popupConfirm.show(new RichPopup.PopupHints());
                return null;
            }
        }
        return doCalcInt();
    }

    /**
     * Only the OK outcome closes the popup and calculates.
     */
    public void onConfirmPopup(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok){
            popupConfirm.cancel();
            doCalcInt();
        }
    }

    public RichPopup getPopupConfirm() {
        return popupConfirm;
    }

    public void setPopupConfirm(RichPopup popupConfirm) {
        this.popupConfirm = popupConfirm;
    }

    /**
     * Works out the sum per program, gets the rate and the loan parameters, and publishes results.
     * Limit failures show a message, clear the sum and stop. isSumOk and oneCalcBadMaxSum become
     * the createAppReady and isBadMaxSum flags. Any exception is shown as a warning, and null is
     * returned in every case, keeping the page.
     */
    public String doCalcInt(){
        try{
            Boolean isSumOk = true;
            Boolean oneCalcBadMaxSum = false;
            // Auto: an empty sum becomes price minus first payment, which also becomes the
            // minimum; more than a positive tariff maximum is refused.
            if (getIsProgramAuto()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    setSumLoan(sumAutoOrReabilitationUnit.
                               subtract(sumFirstPayment));
                }
                setMinSumLoan(sumAutoOrReabilitationUnit.
                              subtract(sumFirstPayment));
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (getSumLoan().compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью автомобиля и первоначальным взносом (" +
                            getMinSumLoan() + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProdPotrebReabilitation()){
                // Rehabilitation: an empty sum becomes the smaller of the tariff maximum and price
                // minus first payment; e.g. max 300,000 and difference 250,000 give 250,000.
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    setSumLoan(maxSumLoanByTariff.min(sumAutoOrReabilitationUnit.
                        subtract(sumFirstPayment)));
                }
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (getSumLoan().compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью средства реабилитации и первоначальным взносом (" +
                            getSumLoan() + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProgramIpoteka()){
                // Mortgage: the sum is always computed as collateral plus work contract minus
                // first payment, e.g. 3,000,000 + 500,000 − 600,000 = 2,900,000, and must lie
                // within positive tariff bounds.
                BigDecimal calcSum = sumZalog.add(sumWorkContract).subtract(sumFirstPayment);
                setSumLoan(calcSum);
                setMinSumLoan(calcSum);
                if (maxSumLoanByTariff != null && maxSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (calcSum.compareTo(maxSumLoanByTariff) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью залога и первоначальным взносом (" +
                            calcSum + ") не соответствует требованиям тарифа к максимальной сумме кредита: " +
                            maxSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
                if (minSumLoanByTariff != null && minSumLoanByTariff.compareTo(BigDecimal.ZERO) > 0){
                    if (minSumLoanByTariff.compareTo(calcSum) > 0){
                        JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Кредитование невозможно", "Разница между стоимостью залога и первоначальным взносом (" +
                            calcSum + ") не соответствует требованиям тарифа к минимальной сумме кредита: " +
                            minSumLoanByTariff.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                        setSumLoan(null);
                        return null;
                    }
                }
            }else if (getIsProdPotrebBbrPlus()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.equals(getSumLoan())){
                    // BbrPlus: an empty sum starts at the tariff maximum.
                    setSumLoan(maxSumLoanByTariff);
                }
            }
            PreLoanCalcEnteredData04 calcParam = prepareParametersForCalc();
            
            // The rate must be positive; otherwise the rate table is reported as incomplete and
            // the sum is cleared.
            setPrcStavExt(ejbLogic.obtainPrcStav(calcParam, true));
            if (getPrcStav() == null || 
                getPrcStav().compareTo(new BigDecimal(0)) <= 0){
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе расчета",
                    "Не удалось вычислить процентную ставку. Проверьте корректность заполнения справочника 'Ставки по кредитам'"));                                                                     
                setSumLoan(null);
                return null;
            }
            ret = ejbLogic.calcLoanParameters(calcParam, getPrcStav());

            // Outside auto, an empty sum becomes the computed maximum loan; BbrPlus is also capped
            // at that maximum.
            if (!getIsProgramAuto()){
                if (getSumLoan() == null ||
                    BigDecimal.ZERO.compareTo(getSumLoan()) == 0){
                    setSumLoan(ret.getMaxLoan());
                }else if (ret.getMaxLoan().compareTo(getSumLoan()) < 0){
                    if (getIsProdPotrebBbrPlus()){
                        setSumLoan(ret.getMaxLoan());
                    }
                }
            }

            // The reported maximum is the tariff maximum for rehabilitation and the computed
            // maximum, floored at zero, otherwise.
            if (getIsProdPotrebReabilitation()){
                setMaxSumLoan(maxSumLoanByTariff);
            }else if (getIsProgramIpoteka()){
                setMaxSumLoan(ret.getMaxLoan().max(BigDecimal.ZERO));
            }else {
                setMaxSumLoan(ret.getMaxLoan().max(BigDecimal.ZERO));
            }
            // A non-positive maximum marks the sum as bad, and on a first calculation it blocks
            // creating the application and zeroes a non-auto sum.
            if (getMaxSumLoan().compareTo(new BigDecimal(0)) <= 0){
                oneCalcBadMaxSum = true;

                if (!getResultsReady()){
                    isSumOk = false;
                    if (!getIsProgramAuto()){
                        setSumLoan(BigDecimal.ZERO);
                    }
                }
            }
            // A maximum under the tariff minimum is also bad; on a first calculation it blocks the
            // application except in auto.
            if (minSumLoanByTariff != null && 
                getMaxSumLoan().compareTo(minSumLoanByTariff) < 0){
                oneCalcBadMaxSum = true;
                if (!getResultsReady()){
                    if (!getIsProgramAuto()){
                        isSumOk = false;
                    }
                }
            }
            // Percentage payment types show the interest-only payment; others the regular one,
            // floored at zero.
            Boolean showMaxPaymentPrc = paymentType != null && ejbGloss.find(paymentType, getDat()).getCode().equals("Percentage");
            setMaxPayment((showMaxPaymentPrc ? ret.getMaxPaymentPrc() : ret.getMaxPayment()).max(BigDecimal.ZERO));
            setPrcTotal(ret.getTotalPayment().subtract(getSumLoan()).max(BigDecimal.ZERO));
            setTotalPayment(ret.getTotalPayment());
            effStav = ret.getEffStav();
            if (getAvailableRateLowering() && rateLowering != null){
                BigDecimal loweringCostMultiplier = (BigDecimal) ejbGloss.find(rateLowering, applicationDate).obtainAddFieldValue("CostPercent");
                if (loweringCostMultiplier.compareTo(BigDecimal.ZERO) > 0){
                    // Cost is sum times CostPercent divided by 100, rounded half up: 1,000,000
                    // with 1.5 gives 15,000.
                    rateLoweringCost = getSumLoan().multiply(loweringCostMultiplier).divide(BigDecimal.TEN.multiply(BigDecimal.TEN), RoundingMode.HALF_UP);
                }else{
                    rateLoweringCost = null;
                }
            }else{
                rateLoweringCost = null;
            }
            // Setting these flags last means a failure above leaves the previous result state
            // untouched.
            setResultsReady(true);
            setCreateAppReady(isSumOk);
            setIsBadMaxSum(oneCalcBadMaxSum);
            refreshAll();
        }catch(Exception ex){
            // The root cause is shown, not the wrapper exception.
            Throwable exx = PbUtils.obtainCause(ex);
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                "Ошибка в процессе расчета",
                "Ошибка в процессе расчета: " + exx.getMessage()));                                                                     
        }
        return null;
    }

    /**
     * Clears results and the sum so the user can enter new data. resetValue also drops the sum
     * input's submitted value.
     */
    @Override
    public String doChange(){
        setSumLoan(BigDecimal.ZERO);
        setMaxPayment(BigDecimal.ZERO);
        setPrcTotal(BigDecimal.ZERO);
        setPrcStav(BigDecimal.ZERO);
        getCntrSumLoan().resetValue();
        setResultsReady(false);
        setCreateAppReady(false);
        refreshAll();
        return null;
    }

    /**
     * Runs validateCalc; any error is shown and "" keeps the page. Any debtor without a client
     * document, or with an empty SNILS, sends the user to "identification"; otherwise the
     * application is created.
     */
    public String prepareApplication(){
        String ret = null;
        PreLoanCalcEnteredData04 calc = prepareParametersForCalc();
        List<String> errors = validateCalc(calc);
        if (errors.size() > 0){
            for(String oneError: errors){
                FacesContext.getCurrentInstance()
                    .addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе создания заявки","Ошибка в процессе создания заявки: " + oneError));
            }
            return "";
        }
        for(DebtorCalcData04 deb: calc.getListDebtors()){
            // Every debtor is checked, so all SNILS warnings are shown at once before navigating.
            if (deb.getIdClientDoc() == null){
                ret = "identification";
            }else if (deb.getIsSnilsEmpty()){
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "У клиента " + deb.getFamilyName() + " " + deb.getGivenName() + " " +
                    deb.getPatronic() + " не заполнен СНИЛС", ""));
                ret = "identification";
            }
        }
        if (ret != null){
            return ret;
        }

        return addApplication(calc);
    }

    @Override
    public  String addApplication(){
        return addApplication(prepareParametersForCalc());
    }

    // Добавление заявки.
    public String addApplication(PreLoanCalcEnteredData04 calc){
        try{
    
            Map<String, Object> fldValues = new HashMap<String, Object>();
            // Both the granted and the requested sum start as the calculated sum.
            fldValues.put("SumLoan", getSumLoan());
            fldValues.put("SumAsk", getSumLoan());
            fldValues.put("TermLoan", getTermLoan());
            fldValues.put("LoanProduct", glProduct == null ? null : glProduct.getId());
            fldValues.put("PrcStav", getPrcStav());

            fldValues.put("SumAuto", getSumAutoOrReabilitationUnit());
            fldValues.put("SumFirstPayment", getSumFirstPayment());
            fldValues.put("SumProperty", getSumZalog());
            fldValues.put("SumHouse", getSumHouse());
            fldValues.put("SumLand", getSumLand());
            fldValues.put("SumWorkContract", getSumWorkContract());
            fldValues.put("IsWorkContract", getIsWorkContract());
            fldValues.put("Currency", getCurrency());
            fldValues.put("Partner", getPartnerAutoSalon());
            fldValues.put("PaymentType", getPaymentType());
            fldValues.put("RateLowering", getRateLowering());
            fldValues.put("RateLoweringCost", getRateLoweringCost());
            // The loan purpose type is derived from product, sum, currency, term and new-car flag.
            fldValues.put("LoanPurpouse", ejbLogic.obtainCbrTypeByParams( getLoanProduct(), getSumLoan(), getCurrency(), getTermLoan(),
                getIsNewAuto(), getDat()));
            // Заявка на реабилитацию
            if (getIsProdPotrebReabilitation()){
                fldValues.put("ClientCateg", ejbGloss.find("CLENTCATEG", "REABILITATION").getId());
                fldValues.put("GuaranteeCompany", getGuaranteeCompanyId());
            }
            // Card limit changes also record the card account and its current limit.
            if (getIsProgramCardChangeLimit()){
                fldValues.put("IdCredAccount", getIdCreditCardAccount());
                fldValues.put("SumCardLimit", getSumCardLimit());
            }
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, fldValues, getApplicationDate());

            ejbLogic.saveApplicationFromCalc(application, calc);
            return "AddApplication";
        } catch (Exception ex) {
            ex.printStackTrace();
            Throwable exx = PbUtils.obtainCause(ex);
            if (exx instanceof SnilsException){
                snilsError = true;
                JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Ошибка в процессе создания заявки",
                    "Ошибка в процессе создания заявки: " + exx.getMessage()));
                return "identification";
            }
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                "Ошибка в процессе создания заявки",
                "Ошибка в процессе создания заявки: " + exx.getMessage()));
            return "";
        }
    }

    /**
     * Groups debtor ages and debtors by status, then by debtor id, ages counted at the application
     * date. Checks the main borrower's minimum age of 18, tariff age limits per role, loyalty and
     * employer flags, the partner product's guarantor rule and the mortgage 150% rule. Returns all
     * messages; an empty list means valid.
     */
    private List<String> validateCalc(PreLoanCalcEnteredData04 calc) {
        List<String> ret = new ArrayList<>();
        Map<Long, Map<Integer, Integer>> clientAges = new HashMap<>();
        Map<Long, Map<Integer, DebtorCalcData04>> clients = new HashMap<>();
        for (DebtorCalcData04 debtor : calc.getListDebtors()) {
            Integer age = ejbClientLogic.obtainClientAge(debtor.getBirthDate(), getApplicationDate());
            if (!clientAges.containsKey(debtor.getIdStatus())) clientAges.put(debtor.getIdStatus(), new HashMap<>());
            if (!clients.containsKey(debtor.getIdStatus())) clients.put(debtor.getIdStatus(), new HashMap<>());
            clientAges.get(debtor.getIdStatus()).put(debtor.getId(), age);
            clients.get(debtor.getIdStatus()).put(debtor.getId(), debtor);
        }
        // Проверка возраста основного заемщика
        Integer mainZaemAge = clientAges.get(idZaemStatus).values().iterator().next();
        if (mainZaemAge < 18) ret.add("Возраст заемщика должен быть больше 18 лет.");
        // Tariff age limits for the borrower apply only when there are no guarantors.
        if (!clientAges.containsKey(idPoruchStatus)) {
            Integer mainMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idZaemStatus, false, getDat());
            Integer mainMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idZaemStatus, false, getDat());
            if (mainMinAge != null && mainZaemAge < mainMinAge || mainMaxAge != null && mainZaemAge > mainMaxAge) {
                ret.add("Возраст заемщика не соответствует требованиям тарифа.");
            }
        }
        // Co-borrower age limits apply only outside the POTREBZALOG and mortgage programs, using
        // one co-borrower's age from the group.
        if (clientAges.containsKey(idSozaemStatus)) {
            Integer sozaemAge = clientAges.get(idSozaemStatus).values().iterator().next();
            if (!getIsProgramPotrebZalog() && !getIsProgramIpoteka()) {
                Integer soMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idSozaemStatus, false, getDat());
                Integer soMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idSozaemStatus, false, getDat());
                if (soMinAge != null && sozaemAge < soMinAge || soMaxAge != null && sozaemAge > soMaxAge)
                    ret.add("Возраст созаемщика не соответствует требованиям тарифа.");
            }
        }
        // Each guarantor is checked separately and named in the message.
        if (clientAges.containsKey(idPoruchStatus)) {
            Integer porMinAge = ejbLogic.obtainClientMinimumAge(glProduct == null ? null : glProduct.getId(), idPoruchStatus, false, getDat());
            Integer porMaxAge = ejbLogic.obtainClientMaximumAge(glProduct == null ? null : glProduct.getId(), idPoruchStatus, false, getDat());
            for (Map.Entry<Integer, Integer> poruchAge : clientAges.get(idPoruchStatus).entrySet()) {
                if (porMinAge != null && poruchAge.getValue() < porMinAge || porMaxAge != null && poruchAge.getValue() > porMaxAge){
                    DebtorCalcData04 poruch = findDebtorById(poruchAge.getKey());
                    ret.add("Возраст поручителя " + poruch.getFamilyName() + " " + poruch.getGivenName() + " " + poruch.getPatronic() + " не соответствует требованиям тарифа.");
                }
            }
        }
        DebtorCalcData04 mainZaem = clients.get(idZaemStatus).values().iterator().next();
        // Loyalty products need at least one of the three flags on the main borrower.
        if (getIsProdLoyal() && !mainZaem.getIsActiveClient() && !mainZaem.getIsOtherLoyal() && !mainZaem.getIsClientEmployee())
            ret.add("Не заполнено ни одно из полей «Прочий лояльный», «Работодатель обслуживается в Банке», «Действующий клиент Банка».");
        if (getAvailableIsOtherEmployerValidated() && !mainZaem.getIsOtherEmployerValidated()) ret.add("Для данного тарифа прочий работодатель должен быть согласован служебной запиской.");
        if (getIsProdPotrebBbrPartner()) {
            BigDecimal limit = BigDecimal.valueOf(2000000);
            BigDecimal sumLoan = getSumLoan();
            // The partner product needs a guarantor when the sum is above 2,000,000, e.g.
            // 2,500,000 with no guarantors fails.
            if (limit.compareTo(sumLoan) < 0 && getNmbPoruchitels() == 0) ret.add("При сумме кредита свыше 2\u00a0000\u00a0000,00 руб. необходимо поручительство физического лица");
        } else if (getIsProgramIpoteka() && !checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract, false))
            ret.add("Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома");
        return ret;
    }

    /**
     * A new document type gives the debtor new input masks for series and number, read from the
     * type's SeriesPattern and NumberPattern fields.
     */
    public void changeDocType(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc1Deb");
        if (idDebt != null && newVal != null) {
            DebtorCalcData04 debtor = findDebtorById(idDebt);
            debtor.setMaskDocSeries(getMaskDoc("SeriesPattern", newVal));
            debtor.setMaskDocNumber(getMaskDoc("NumberPattern", newVal));
        }
    }

    //Валидаторы
    @Override
    public void validateNotNegativeBigDecimal(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // Zero passes; only negative values are refused, with the input's label in the message.
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) < 0)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма не может быть отрицательной", lab + " не может быть меньше нуля"));
    }

    public void validateYearInPast(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err;
        // A year can be checked only when both the current year and the previous year are set.
        // Otherwise the Years glossary is reported as incomplete. A null err[0] means the year is
        // valid.
        if (currentYearId != null && previousYearId != null)
            err = ejbUtility.validateYearInPast((long) (Integer) object, ((RichInputText) uIComponent).getLabel(), MIN_YEAR_IN_PAST, getDat());
        else
            err = new String[]{"Неверный год", "Не хватает данных в справочнике '" + ejbGlossList.find("Years").getVisibleValue() + "', введите актуальную информацию."};
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    @Override
    public void validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        if ((obtainFinalMinSumLoan() != null && val.compareTo(obtainFinalMinSumLoan()) == -1) || (obtainFinalMaxSumLoan() != null && val.compareTo(obtainFinalMaxSumLoan()) == 1))
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверная сумма кредита", "Сумма кредита должна составлять " + getSumBorders()));
    }

    @Override
    public void validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        if (glProduct == null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Нехватка данных", "Сначала выберите тариф"));
        }
        Integer maxTerm = (Integer) ejbLogic.obtainProductLimitProperty("MAXTERM", glProduct == null ? null : glProduct.getId(), getIdCurrentFilial(), this.getPropertyType(), obtainSumZalogActual(), getDat());
        Integer minTerm = (Integer) ejbLogic.obtainProductLimitProperty("MINTERM", glProduct == null ? null : glProduct.getId(), getIdCurrentFilial(), this.getPropertyType(), obtainSumZalogActual(), getDat());
        String lab = ((RichInputText) uIComponent).getLabel();
        if (getIsProdPotrebReabilitation()) {
            if (!val.equals(minTerm) && !val.equals(maxTerm))
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный срок кредита", lab + " срок кредита должен быть " + minTerm + " или " + maxTerm + " месяцев"));
        } else {
            if (val < minTerm || val > maxTerm)
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверный срок кредита", lab + " срок кредита должен быть от " + minTerm + " до " + maxTerm + " месяцев"));
        }
    }

    public void validatePositiveBigDecimal(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        // Zero is refused as well as negative values.
        if (val.compareTo(new BigDecimal(0)) <= 0)
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма должна быть положительной", lab + " должна быть больше нуля"));
    }

    /**
     * Возвращает минимальная сумма кредита с учетом минимальной суммы тарифа
     *
     * @return обсчитанная минимальная сумма кредита
     */
    public BigDecimal obtainFinalMinSumLoan() {
        // Rehabilitation uses the tariff minimum alone. Otherwise the larger of minSumLoan and the
        // tariff minimum applies, e.g. 200,000 and 100,000 give 200,000; a missing value falls
        // back to the other or to zero.
        if (getIsProdPotrebReabilitation()) return minSumLoanByTariff;
        if (minSumLoan != null && minSumLoanByTariff != null) {
            if (minSumLoan.compareTo(minSumLoanByTariff) < 0) return minSumLoanByTariff;
            else return minSumLoan;
        } else if (minSumLoan != null) return minSumLoan;
        else if (minSumLoanByTariff != null) return minSumLoanByTariff;
        else return BigDecimal.ZERO;
    }

    /**
     * Возвращает максимальная сумма кредита с учетом максимальной суммы тарифа
     *
     * @return обсчитанная максимальная сумма кредита
     */
    public BigDecimal obtainFinalMaxSumLoan() {
        // The upper bound is the tariff maximum alone.
        if (maxSumLoanByTariff != null) return maxSumLoanByTariff;
        return null;
    }

    public void validateNmbPoruchitels(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        // The limit is the product's MAXGUARANTORS field.
        Integer maxGuarantors = (Integer) obtainProductProperty("MAXGUARANTORS");
        ((RichInputText) uIComponent).getLabel();
        if (val != null && val > maxGuarantors) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное количество поручителей", "Количество поручителей не должно превышать " + maxGuarantors + "."));
        }
    }

    /**
     * A non-positive payment is refused except for rehabilitation. A positive one is checked
     * against the car price in auto and against a positive collateral value in mortgage.
     */
    public void validateSumFirstPayment(FacesContext facesContext, UIComponent uIComponent, Object object) {
        BigDecimal val = (BigDecimal) object;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            if (!getIsProdPotrebReabilitation())
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Сумма должна быть положительной", lab + " должен быть больше нуля"));
        } else {
            if (getIsProgramAuto() && sumAutoOrReabilitationUnit != null)
                checkSumAutoOrReabilitationOrProperty(lab, sumAutoOrReabilitationUnit, val);
            else if (getIsProgramIpoteka() && sumZalog != null && sumZalog.compareTo(BigDecimal.ZERO) > 0)
                checkSumAutoOrReabilitationOrProperty(lab, sumZalog, val);
        }
    } //Дата заведения заявки на расчет

    /**
     * Enforces the product's first-payment percentages and requires the payment to be below the
     * price. With 20% and 90% and price 1,000,000 the payment must be between 200,000 and 900,000.
     * The first check reports the whole range when both bounds exist; the next two handle a single
     * bound.
     */
    private void checkSumAutoOrReabilitationOrProperty(
            String lab,
            BigDecimal checkSumProperty, //Стоимость имущества
            BigDecimal checkSumFirstPayment //Первоначальный взнос, введенный пользователем
    ) {
        // The message names what is being paid for: collateral for mortgage, rehabilitation unit
        // for that product, car otherwise.
        String comment =
                "стоимости " +
                        (
                        getIsProgramIpoteka() ?
                        "залога" :
                            (
                                    getIsProdPotrebReabilitation() ?
                                    "приобретения/ ремонта средства реабилитации" :
                                    "автомобиля"
                            )
                        );

        if (maxCoeffFirstPaymentPerc != null && minCoeffFirstPaymentPerc != null &&
                (checkSumFirstPayment.compareTo(checkSumProperty.multiply(maxCoeffFirstPaymentPerc)) > 0 ||
                        checkSumFirstPayment.compareTo(checkSumProperty.multiply(minCoeffFirstPaymentPerc)) < 0)) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть в диапазоне от " +
                            minCoeffFirstPayment + "% до " +
                            maxCoeffFirstPayment + "% " + comment,
                    "Сумма первоначального взноса должна быть в диапазоне от " +
                            minCoeffFirstPayment + "% до " + maxCoeffFirstPayment + "% " + comment
            ));
        }

        if (maxCoeffFirstPaymentPerc != null &&
                checkSumFirstPayment.compareTo(checkSumProperty.multiply(maxCoeffFirstPaymentPerc)) > 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма не может быть более " +
                            maxCoeffFirstPayment + "% от " + comment,
                    "Сумма первоначального взноса не может быть более " +
                            maxCoeffFirstPayment + "% от " + comment
            ));
        }

        if (minCoeffFirstPaymentPerc != null &&
                checkSumFirstPayment.compareTo(checkSumProperty.multiply(minCoeffFirstPaymentPerc)) < 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма не может быть менее " +
                            minCoeffFirstPayment + "% от " + comment,
                    "Сумма первоначального взноса не может быть менее " +
                            minCoeffFirstPayment + "% от " + comment
            ));
        }

        // Even without percentages a payment equal to the price, e.g. 1,000,000 against 1,000,000,
        // is refused.
        if (checkSumFirstPayment.compareTo(checkSumProperty) >= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть меньше " + comment,
                    "Сумма первоначального взноса должна быть меньше " + comment
            ));
        }
    }

    public void validateSumAutoOrReabilitationUnit(FacesContext facesContext,
                                                   UIComponent uIComponent,
                                                   Object value) {
        // A non-positive price is stored before the error is raised, so checks depending on the
        // price see the new value.
        BigDecimal val = (BigDecimal) value;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            sumAutoOrReabilitationUnit = val;
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Сумма должна быть положительной",
                    lab + " должен быть больше нуля"
            ));
        }
        // The payment rules are checked again against the new price once a positive payment
        // exists.
        if (sumFirstPayment != null && sumFirstPayment.compareTo(new BigDecimal(0)) > 0) {
            checkSumAutoOrReabilitationOrProperty(lab, val, sumFirstPayment);
        }
    }

    //Проверка  - повторное добавление клиента
    public String[] validateClientDoc(FacesContext facesContext, UIComponent uIComponent, Object value,
                                      String label, Object isLoadFromCRM) {
        Long val = (Long) value;
        // With no duplicate, both elements stay null. A null value, or the input's own client kept,
        // skips the loop; otherwise listDebtors must be set.
        String[] err = new String[2];
        if (val != null && !val.equals(((EditableValueHolder) uIComponent).getValue())) {
            for (DebtorCalcData04 debtor : listDebtors) {
                if (val.equals(debtor.getIdClientDoc())) {
                    err[0] = "Выбор клиента невозможен";
                    err[1] = "Данный клиент уже присутствует в заявке";
                    break;
                }
            }
        }
        return err;
    }

    /**
     * Two fields and the add button have fixed hints; every other field's hint comes from
     * ejbLogic. The add button hint depends on whether a fresh calculation allows creating the
     * application.
     */
    public String obtainShortDesc(String fieldCode) {
        if ("SpendOther".equals(fieldCode)) {
            return
                    "Иные постоянные ежемесячные расходы. Например: страховые платежи, оплата дорогостоящего лечения и др. Расходы  на проживание/ содержание семьи/ коммунальные платежи – не включаются в настоящий пункт";
        } else if ("PrcStav".equals(fieldCode)) {
            return null;
        } else if ("btnAdd".equals(fieldCode)) {
            if (!getCreateAppReady()) {
                return
                        "Чтобы можно было создать заявку, необходимо сначала учесть измененные значения, нажав кнопку \"Рассчитать\"";
            } else {
                return "Перейти к результатам расчета калькулятора";
            }
        } else {
            return ejbLogic.obtainFieldComment(fieldCode);
        }
    }

    /**
     * Lists each rate modifier on its own line as definition, colon, value and a percent sign,
     * keeping at most four decimals. Returns an empty string without rate data.
     */
    private String obtainPrcStavShortDesc() {
        String ret = "";
        if (prcStavExt != null) {
            for (Map.Entry<String, PrcStavModifierDef> entry : prcStavExt.getPrcStavModifiers().entrySet()) {
                ret = ret + entry.getValue().getDefinition() + ": " +
                        entry.getValue().getValue().setScale(Math.min(entry.getValue().getValue().scale(), 4))
                                .toPlainString() + "%\n";
            }
        }
        return ret;
    }

    /**
     * A changed sum needs a new calculation before an application can be created.
     */
    public void changeSumLoan(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null &&
                !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            setCreateAppReady(false);
        }
    }

    public void setCreateAppReady(Boolean createAppReady) {
        this.createAppReady = createAppReady;
    }

    public Boolean getCreateAppReady() {
        return createAppReady;
    }

    public void setIsBadMaxSum(Boolean isBadMaxSum) {
        this.isBadMaxSum = isBadMaxSum;
    }

    public Boolean getIsBadMaxSum() {
        return isBadMaxSum;
    }

    public void setIsNewAutoDisabled(Boolean isNewAutoDisabled) {
        this.isNewAutoDisabled = isNewAutoDisabled;
    }

    public Boolean getIsNewAutoDisabled() {
        return isNewAutoDisabled;
    }

    /**
     * The latest allowed birth date is the working date minus the minimum age in whole years, at
     * the end of that day: minimum age 21 goes back 252 months. Without a minimum the working date
     * itself is used.
     */
    public Date obtainMaximumBirthDate(Long idStatus) {
        Integer minAge = ejbLogic.obtainClientMinimumAge(
                glProduct == null ? null : glProduct.getId(), idStatus, true, getDat());
        return minAge == null ? getDat() :
                PbUtils.setMaxTime(PbUtils.addMonth(getDat(), -12 * minAge));
    }

    /**
     * The earliest allowed birth date is the working date minus the maximum age; without a maximum
     * it is the first day of 1900.
     */
    public Date obtainMinimumBirthDate(Long idStatus) throws ParseException {
        Integer maxAge = ejbLogic.obtainClientMaximumAge(
                glProduct == null ? null : glProduct.getId(), idStatus, true, getDat());
        SimpleDateFormat formatDat = new SimpleDateFormat("yyyy-MM-dd");
        return maxAge == null ? new Date(formatDat.parse("1900-01-01").getTime()) :
                PbUtils.setMaxTime(PbUtils.addMonth(getDat(), -12 * maxAge));
    }

    /**
     * Registration must last at least two months past the loan term: a 36-month term gives 38
     * months after the working date. Without a term there is no bound.
     */
    public Date getMinimumRegistrationEndDate() {
        return getTermLoan() != null ? PbUtils.setMinTime(PbUtils.addMonth(getDat(), getTermLoan().intValue() + 2)) : null;
    }

    public void setApplicationDate(Date applicationDate) {
        this.applicationDate = applicationDate;
    }

    /**
     * Defaults to the working date on first read and keeps that value afterwards.
     */
    public Date getApplicationDate() {
        if (applicationDate == null) {
            applicationDate = getDat();
        }
        return applicationDate;
    }

    /**
     * The "Automat" loan history entry is never offered for manual input.
     */
    public void filterLoanHistory(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if ("Automat".equals(item.getCode())) {
                itr.remove();
            }
        }
    }

    /**
     * For the POTREBZALOG and mortgage programs, income types flagged NoUseForPotrebZalog are
     * dropped.
     */
    public void filterIncomeTypeAdditionally(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        if (getIsProgramPotrebZalog() || getIsProgramIpoteka()) {
            while (itr.hasNext()) {
                Glossary item = itr.next();
                if (Boolean.TRUE.equals((Boolean) item.obtainAddFieldValue("NoUseForPotrebZalog"))) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Reloads sum limits for a new collateral value while a product is chosen, then applies the
     * same minSumLoan rule as updateForCurrency.
     */
    private void updateForSumZalog(BigDecimal newSumZalog) {
        // значение минимальной суммы, расчитываем для каждого кредитного продукта
        if (newSumZalog != null && getLoanProduct() != null) {
            minSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(),
                    getIdCurrentFilial(), getCurrency(), getPropertyType(), newSumZalog, getTermLoan(),
                    getNmbPoruchitels(), getDat());

            maxSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(),
                    getIdCurrentFilial(), getCurrency(), getPropertyType(), newSumZalog, getTermLoan(),
                    getNmbPoruchitels(), getDat());
            sumBorders =
                    (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff)
                    )
                            + (
                            maxSumLoanByTariff == null ? "" :
                                    " до " + String.format("%,.2f", maxSumLoanByTariff));
        }

        // Минимальная сумма кредита берется по тарифу, если она еще не задана или программа не автокредит
        if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) {
            minSumLoan = minSumLoanByTariff;
        }
    }

    /**
     * Collateral is land plus house: 500,000 and 2,500,000 give 3,000,000. Limits are reloaded,
     * the main panel is redrawn and the work contract ratio is checked again.
     */
    public void listenChangeSumLand(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumLand)) {
            sumZalog = newVal.add(sumHouse);
            updateForSumZalog(sumZalog);
            refreshComponent("phMain", true);
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract);
        }
    }

    /**
     * Same as for land, with the new house value used in the ratio check.
     */
    public void listenChangeSumHouse(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumHouse)) {
            sumZalog = newVal.add(sumLand);
            updateForSumZalog(sumZalog);
            refreshComponent("phMain", true);
            checkSumWorkContract(newVal, sumZalog, sumFirstPayment, sumWorkContract);
        }
    }

    /**
     * A directly entered collateral value only reloads the limits.
     */
    public void listenChangeSumZalog(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal) && !newVal.equals(sumZalog)) {
            updateForSumZalog(newVal);
        }
    }

    /**
     * Salary products require the salary card flag to be set.
     */
    public void validateIsSalary(FacesContext facesContext, UIComponent uIComponent, Object value) {
        Boolean val = (Boolean) value;
        if (!Boolean.TRUE.equals(val) && (getIsProdCardSalaryOrChangeLimit() || getIsProdPotrebSalary())) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть заполнено",
                    " Для выбранного тарифа наличие зарплатной карты обязательно"
            ));
        }
    }


    /**
     * Percentages must lie strictly between 0 and 100: 0 and 100 are both refused.
     */
    public void validatePrcValue(FacesContext facesContext, UIComponent uIComponent, Object value) {
        BigDecimal val = (BigDecimal) value;
        String lab = ((RichInputText) uIComponent).getLabel();
        if (val.compareTo(new BigDecimal(0)) <= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть положительным",
                    lab + " должна быть больше нуля"
            ));
        }
        if (val.compareTo(new BigDecimal(100)) >= 0) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "Значение должно быть меньше 100",
                    lab + " должна быть меньше 100"
            ));
        }
    }

    /**
     * Used only to remember the entered end date for listenChangeRegType; it never rejects a
     * value.
     */
    public void validateRegDateEnd(FacesContext facesContext, UIComponent uIComponent, Object value) {
        Date newVal = (Date) value;
        savedMainDebtorRegDateEnd = newVal;
    }

    public void validateSnils(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String newVal = (String) object;
        String lab = ((RichInputText) uIComponent).getLabel();

        // The validator returns a title and detail pair; a null title means the value is accepted.
        String[] err = ejbValidators.validateSnils(newVal, lab);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    public void validateInn(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String newVal = (String) object;
        String lab = ((RichInputText) uIComponent).getLabel();

        String[] err = ejbValidators.validateINN(newVal, lab, false);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }


    public void setSnilsError(Boolean snilsError) {
        this.snilsError = snilsError;
    }

    public Boolean getSnilsError() {
        return snilsError;
    }


    /**
     * Builds an input mask from the document type's series or number pattern; other field codes
     * and a null type give no pattern or null.
     */
    public String passportFilterMaskProvider(Object maskParameter, String maskedFieldCode) {
        if (maskParameter != null) {
            String pattern = null;

            Glossary docTypeMain = (Glossary) ejbGloss.find((Long)maskParameter, PbSystemData.getServerDate());
            switch (maskedFieldCode) {
                case "PassportSeries":
                    pattern = (String) docTypeMain.obtainAddFieldValue("SeriesPattern");
                    break;
                case "PassportNumber":
                    pattern = (String) docTypeMain.obtainAddFieldValue("NumberPattern");
                    break;
            }

            return ejbService.convertDocSeriesNumberPatternToInputMask(pattern);
        }
        return null;
    }

    /**
     * The role code is the text after the five-underscore marker, e.g. "..._____2Poruchitel".
     * Guarantors keep only entries flagged OnlyPoruch, other roles drop them. Entries bound to
     * another product or program are dropped only when both the entry and the calculator have that
     * value.
     */
    public void filterStagOrgAdditionally(List items, Date dat, String pbFilterParameter) {
        Long idProduct = glProduct == null ? null : glProduct.getId();
        Long idProgram = glProgram == null ? null : glProgram.getId();
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            String roleCode = pbFilterParameter.substring(pbFilterParameter.indexOf("_____") + 5);
            if ("2Poruchitel".equals(roleCode)) {
                if (((item.obtainAddFieldValue("Product") != null && idProduct != null) && !Objects.equals(idProduct, item.obtainAddFieldValue("Product"))) ||
                    ((item.obtainAddFieldValue("Program") != null && idProgram != null) && !Objects.equals(idProgram, item.obtainAddFieldValue("Program"))) ||
                    !Boolean.TRUE.equals(item.obtainAddFieldValue("OnlyPoruch"))
                    ) itr.remove();
            } else {
                if (((item.obtainAddFieldValue("Product") != null && idProduct != null) && !Objects.equals(idProduct, item.obtainAddFieldValue("Product"))) ||
                    ((item.obtainAddFieldValue("Program") != null && idProgram != null) && !Objects.equals(idProgram, item.obtainAddFieldValue("Program"))) ||
                    Boolean.TRUE.equals(item.obtainAddFieldValue("OnlyPoruch"))
                    ) itr.remove();
            }
        }
    }

    /**
     * Toggling asset income resets it to zero. Turning it on ensures a property list; turning it
     * off drops manually added entries (no document id) and unmarks the rest. Cached asset
     * component state is cleared afterwards.
     */
    public void listenChangeAddIncomeActiv(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean) valueChangeEvent.getNewValue();
        if (newVal != null && !newVal.equals(valueChangeEvent.getOldValue())) {
            Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "sbc2Deb");
            if (idDebt != null) {
                DebtorCalcData04 debtor = findDebtorById(idDebt);
                debtor.setIncomeActiv(BigDecimal.ZERO);
                if (Boolean.TRUE.equals(newVal)) {
                    if (debtor.getPropertyForIncomeList() == null) debtor.setPropertyForIncomeList(new ArrayList<PropertyCalcData04>());
                } else {
                    if (debtor.getPropertyForIncomeList() != null) {
                        Iterator<PropertyCalcData04> itr = debtor.getPropertyForIncomeList().iterator();
                        while (itr.hasNext()) {
                            PropertyCalcData04 property = itr.next();
                            if (property.getDocId() == null) itr.remove();
                            else property.setIncomeActiv(false);
                        }
                    }
                }
            }
            PbTransportUtils.clear("ru.welvatec.preloan.Assets04Component");
        }
    }

    /**
     * Monthly asset income is the sum of marked property prices divided by the term, two decimals,
     * rounded half up: 1,200,000 over 24 months gives 50,000.00. Without a term or property list
     * it is zero.
     */
    private void recalcIncomeActiv(DebtorCalcData04 debtor) {
        BigDecimal sumIncomeActiv = BigDecimal.ZERO;
        if (termLoan != null && debtor.getPropertyForIncomeList() != null) {
            for (PropertyCalcData04 property : debtor.getPropertyForIncomeList()) {
                if (Boolean.TRUE.equals(property.getIncomeActiv()) && property.getPrice() != null) sumIncomeActiv = sumIncomeActiv.add(property.getPrice());
            }
            sumIncomeActiv = sumIncomeActiv.divide(new BigDecimal(termLoan), 2, RoundingMode.HALF_UP);
        }
        debtor.setIncomeActiv(sumIncomeActiv);
        refreshComponentWithoutProblems("pAIDeb" + debtor.getId());
    }

    public RichInputText getControlSumWorkContract() {
        return controlSumWorkContract == null? null: controlSumWorkContract.getComponent();
    }

    public void setControlSumWorkContract(RichInputText controlSumWorkContract) {
        if (this.controlSumWorkContract == null) this.controlSumWorkContract = ComponentReference.newUIComponentReference(controlSumWorkContract);
    }

    public void listenChangeIsSalary(ValueChangeEvent valueChangeEvent) {
    }

    /**
     * More than one co-borrower is allowed when MAXCODEBTORS exceeds 1; a missing field counts as
     * 0.
     */
    public Boolean getAvailableManyCoDebtors() {
        return getMaxCoDebtorsInProduct() > 1;
    }

    private Integer getMaxCoDebtorsInProduct() {
        Integer maxCoDebtors = obtainProductProperty("MAXCODEBTORS");
        return maxCoDebtors == null? 0: maxCoDebtors;
    }

    /**
     * Adjusts co-borrowers from the stored count to the new one and keeps the presence flag in
     * step.
     */
    public void listenChangeNmbSozaem(ValueChangeEvent valueChangeEvent) {
        Integer newVal = (Integer) valueChangeEvent.getNewValue();
        updateDebtors(getNmbSozaem(), newVal, idSozaemStatus);
        if (newVal != null) {
            sozaemPresent = newVal > 0;
        }
    }

    public int getNmbSozaem() {
        return nmbSozaem;
    }

    public void setNmbSozaem(int nmbSozaem) {
        this.nmbSozaem = nmbSozaem;
    }

    public void validateNmbSozaem(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer val = (Integer) object;
        // The limit is MAXCODEBTORS, or 0 without a product.
        Integer maxCoDebtors = getMaxCoDebtorsInProduct();
        if (val != null && val > maxCoDebtors) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное количество созаемщиков",
                "Количество созаемщиков не должно превышать " + maxCoDebtors + "."));
        }
    }

    public void listenChangeSumWorkContract(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        // A changed contract sum re-runs the ratio check with current house, collateral and
        // payment values.
        if (newVal != null && !newVal.equals(oldVal)) {
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, newVal);
        }
    }

    private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
                                        BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract) {
        return checkSumWorkContract(newSumHouse, newSumProperty, newSumFirstPayment, newSumWorkContract, true);
    }

    /**
     * Applies only with a work contract and positive house, collateral and payment values;
     * otherwise passes. The loan is collateral plus contract minus payment and must not exceed
     * 150% of the house value: house 2,000,000, collateral 3,000,000, contract 500,000, payment
     * 600,000 gives 2,900,000, ratio 1.45, so it passes. With showErr a message is attached to the
     * contract input.
     */
    private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
                                        BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract, Boolean showErr) {
        if (
            Boolean.TRUE.equals(getIsWorkContract()) &&
                newSumHouse != null && newSumHouse.compareTo(BigDecimal.ZERO) > 0 &&
                newSumProperty != null && newSumProperty.compareTo(BigDecimal.ZERO) > 0 &&
                newSumFirstPayment != null && newSumFirstPayment.compareTo(BigDecimal.ZERO) > 0
            ) {
            BigDecimal newSumLoan = newSumProperty.add(newSumWorkContract).subtract(newSumFirstPayment);
            BigDecimal prcSumHouse = newSumLoan.divide(newSumHouse, 10, RoundingMode.HALF_UP);
            // 1.5 is exact in binary, so new BigDecimal(1.5) equals 1.5 exactly.
            if (prcSumHouse.compareTo(new BigDecimal(1.5)) > 0) {
                if (showErr) {
                    String err = "Недопустимая сумма договора подрядных работ";
                    String errDetails = "Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома";
                    FacesContext.getCurrentInstance().addMessage(getControlSumWorkContract().getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, err, errDetails));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Called after the asset list changes to recompute the debtor's asset income and redraw its
     * panel.
     */
    public void onAssetsChange(DebtorCalcData04 debtor) {
        recalcIncomeActiv(debtor);
        refreshComponentWithoutProblems("phDeb1" + debtor.getId());
    }


    ///////////////////////////////////////////////////////// кредитная карта /////////////////////////////////////////////////////////

    public PrcStavExtendedData getPrcStavExt() {
        return prcStavExt;
    }

    public void setPrcStavExt(PrcStavExtendedData prcStavExt) {
        this.prcStavExt = prcStavExt;
    }

    /**
     * Without rate data the rate is null, which doCalcInt treats as a failed rate lookup.
     */
    @Override
    public BigDecimal getPrcStav() {
        if (prcStavExt == null) return null;
        return prcStavExt.getPrcStav();
    }

    /**
     * Creates the rate holder when needed; setting the rate always clears the modifiers, so a
     * plain rate set by doChange carries no stale descriptions.
     */
    @Override
    public void setPrcStav(BigDecimal prcStav) {
        if (prcStavExt == null) {
            prcStavExt = new PrcStavExtendedData();
            prcStavExt.setPrcStav(prcStav);
        }
        prcStavExt.setPrcStav(prcStav);
        prcStavExt.clearPrcStavModifiers();
    }


    public Long getIdCreditCardAccount() {
        return idCreditCardAccount;
    }

    public void setIdCreditCardAccount(Long idCreditCardAccount) {
        this.idCreditCardAccount = idCreditCardAccount;
    }


    public BigDecimal getSumCardLimit() {
        return sumCardLimit;
    }

    public void setSumCardLimit(BigDecimal sumCardLimit) {
        this.sumCardLimit = sumCardLimit;
    }

    /**
     * Only a non-null, changed account id loads a card.
     */
    public void listenChangeCreditCardAccount(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            Long newCardAccountId = (Long) valueChangeEvent.getNewValue();
            updateCreditCardAccount(newCardAccountId);
        }
    }

    /**
     * Loads the account's currency and the card that is not DELETED with this account id, then its
     * rate and limit. For a card limit change, the product derived from the card is installed with
     * the card's currency, or the product is cleared when none exists. A null id clears card data.
     * Boxes are redrawn at the end.
     */
    private void updateCreditCardAccount(Long idAccount) {
        if (idAccount != null) {
            PbDocument docCardAccount = ejbDoc.find(idAccount);
            creditCardCurrency = docCardAccount.obtainDictField("Currency");
            docCreditCard = (PbDocument) ejbDoc.find("CreditCard").where().field("AccountId").eq(idAccount).and().state().ne("DELETED")
                .readAllFields().getSingle();
            creditCardRate = docCreditCard.obtainFltField("Rate");
            setSumCardLimit(docCreditCard.obtainMoneyField("Limit"));
            if (getIsProgramCardChangeLimit()) {
                Glossary glChangeLimitProduct = obtainCardChangeLimitProduct();
                if (glChangeLimitProduct != null) {
                    prepareAvailableProducts(glChangeLimitProduct);
                    installNewProduct(glChangeLimitProduct.getCode(), creditCardCurrency);
                }
                else {
                    prepareAvailableProducts();
                    installNewProduct(null);
                }
            }
        } else {
            docCreditCard = null;
            creditCardCurrency = null;
            setSumCardLimit(null);
            if (getIsProgramCardChangeLimit()) installNewProduct(null);
        }

        refreshUserBoxes();
    }

    /**
     * Derives the limit-change product by suffixing the card product's code: CARDSALARY gives
     * CARDSALARYCHANGELIMIT. Returns null when the card has no product or the derived code is not
     * in the glossary. docCreditCard must be set.
     */
    private Glossary obtainCardChangeLimitProduct() {
        Glossary ret = null;
        if (docCreditCard.obtainDictField("LoanProduct") != null) {
            Glossary glCardProduct = ejbGloss.find(((Long) docCreditCard.obtainDictField("LoanProduct")));
            Glossary glChangeLimitProduct = ejbGloss.findOrNull("LOANPRODBBR", glCardProduct.getCode() + "CHANGELIMIT");
            ret = glChangeLimitProduct;
        }
        return ret;
    }


    /**
     * Replaces the list's contents with the client's card account documents; without a client the
     * list is empty.
     */
    public void filterCreditCardAccount(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object param) {
        list.clear();
        if (getIdClient() != null) list.addAll(getMapCreditCardAccounts().keySet());
    }

    /**
     * Shows the account number followed by the payment system and contract number of the card on
     * that account.
     */
    public String creditCardAccountVisibleValue(PbDocument doc) {
        String accNumber = doc.obtainStringField("Num");
        return accNumber + " " + creditCardAccountDescription(getMapCreditCardAccounts().get(doc));
    }

    public String creditCardAccountDescription() {
        return creditCardAccountDescription(docCreditCard);
    }

    /**
     * Returns null without a card.
     */
    public String creditCardAccountDescription(PbDocument accountCreditCard) {
        if (accountCreditCard != null) {
            String paymentSystem = ejbGloss.find((Long) accountCreditCard.obtainDictField("PaymentSystem")).getVisibleValue();
            String numContr = (String) accountCreditCard.obtainStringField("NumContr");
            return paymentSystem + " (" + numContr + ")";
        }
        return null;
    }

    public void setControlClientId(RichDeclarativeComponent controlClientId) {
        if (this.controlClientId == null) this.controlClientId = ComponentReference.newUIComponentReference(controlClientId);
    }

    public RichDeclarativeComponent getControlClientId() {
        return controlClientId == null? null: controlClientId.getComponent();
    }

    /**
     * Asks the remote system to reload the client's credit cards, then re-reads the accounts here.
     */
    public String updateCardFromAbs() {
        if (getIdClient() != null) {
            ejbQueryAbs.findCreditCards(Arrays.asList(new Long[]{getIdClient()}), null, null);
            refreshCreditCardAccounts();
        }
        return null;
    }

    public String getMsgBox() {
        return "Данные раздела «Заемщик» заполнены из предыдущей заявки, необходимо подтвердить данные у клиента и обновить информацию.";
    }

    /**
     * Drops the cached map so it is rebuilt. Exactly one account is selected automatically; none
     * clears the selection; with several the current choice stays.
     */
    private void refreshCreditCardAccounts() {
        mapCreditCardAccounts = null;
        if (getMapCreditCardAccounts().size() == 1) {
            PbDocument oneCardAccount = getMapCreditCardAccounts().keySet().toArray(new PbDocument[] {})[0];
            setIdCreditCardAccount(oneCardAccount.getId());
            updateCreditCardAccount(oneCardAccount.getId());
        } else if (getMapCreditCardAccounts().size() == 0) {
            setIdCreditCardAccount(null);
            updateCreditCardAccount(null);
        }
    }

    /**
     * Builds lazily a map from account document to card document for the client's cards that are
     * not DELETED, CLOSED or FINISHED. Cards are keyed by AccountId and the accounts loaded in one
     * query. Without a client the map is empty.
     */
    public Map<PbDocument, PbDocument> getMapCreditCardAccounts() {
        if (mapCreditCardAccounts == null) {
            mapCreditCardAccounts = new HashMap<>();
            if (getIdClient() != null) {
                List<PbDocument> listCards = ejbDoc.find("CreditCard").where().field("ClientId").eq(getIdClient()).and()
                    .state().ne("DELETED", "CLOSED", "FINISHED").readAllFields().getAll();
                if (listCards.size() > 0) {
                    Map<Long, PbDocument> mapCardByAccountIds = PbFindUtils.mapByUniqueFieldValue(listCards, "AccountId");
                    Map<Long, PbDocument> mapAccountByIds = PbFindUtils.mapById(ejbDoc.find(null, mapCardByAccountIds.keySet()));
                    for (Long accountId : mapCardByAccountIds.keySet()) {
                        PbDocument card = mapCardByAccountIds.get(accountId);
                        PbDocument account = mapAccountByIds.get(accountId);
                        mapCreditCardAccounts.put(account, card);
                    }
                }
            }
        }
        return mapCreditCardAccounts;
    }
}
