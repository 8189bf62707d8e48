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

/**
 * Loan calculator backing bean: calculation state, property accessors and setup,
 * the sorters and filters for its selection lists, and the handlers that copy
 * employer data onto debtors.
 */
public class LoanCalculator04MB extends LoanCalculatorMB {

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
	private BigDecimal prcTotal = BigDecimal.ZERO;
	private BigDecimal sumCardLimit;
	private BigDecimal maxSumLoan = BigDecimal.ZERO;
	private BigDecimal minSumLoan = BigDecimal.ZERO;
	private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
	private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
	private Integer maxCoeffFirstPayment;
	private Integer minCoeffFirstPayment;
	private BigDecimal maxCoeffFirstPaymentPerc;
	private BigDecimal minCoeffFirstPaymentPerc;
	private Long paymentType;
	private Long currency;
	private Glossary glProduct;
	private Glossary glProgram;
	private Boolean sozaemPresent;
	private int nmbSozaem = 0;
	private Long rateLowering;
	private BigDecimal rateLoweringCost;
	private String rateLoweringCostDesc;
	private Date savedMainDebtorRegDateEnd;
	//Гарантийная компания
	private Long guaranteeCompanyId; 
	private Long propertyType;
	private Long yearMadeAuto;
	private Boolean isNewAuto;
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
	
	private Boolean snilsError = false;
	
	private Long idZaemStatus;
	private Long idSozaemStatus;
	private Long idPoruchStatus;
	
	private static final int MIN_YEAR_IN_PAST = 1900;
	private static final int MAX_YEAR_DIFFERENCE = 8;
	
	private Long currentYearId;
	private Long previousYearId;
	
	/**
	 * Параметры настройки вывода компонентов
	 */
	private ComponentReference<RichDeclarativeComponent> controlLoanProd;
	private ComponentReference<RichSelectBooleanCheckbox> controlPositiveLoanHistory;
	
	private ComponentReference<RichDecorativeBox> cntrResult;
	private ComponentReference<RichInputText> cntrSumLoan;
	private ComponentReference<RichInputText> controlSumAutoOrReabilitationUnit;
	private ComponentReference<RichInputText> controlSumFirstPayment;
	private ComponentReference<RichInputText> controlSumWorkContract;
	
	private ComponentReference<RichDeclarativeComponent> controlClientId;
	
	private RichPopup popupConfirm;
	
	//список потенциальных заемщиков
	private List<DebtorCalcData04> listDebtors;
	
	private List<Long> listAvailableCurrency;
	
	//Виды деятельности
	private List<SelectItem> listActivTypes;
	
	/**
	 * EJB
	 */
	private Utility ejbUtility;
	private ValidatorsEJB ejbValidators;
	
	/** Код текущего филиала. */
	private Long idCurrentFilial;
	
	private String maxPaymentLabel;
	
	private Boolean createAppReady;
	
	/** Превышена ли макс. сумма по стандартной ставке */
	private Boolean isBadMaxSum;
	//признак заблокированности поля "Тип а/м"
	private Boolean isNewAutoDisabled = false;
	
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
	 * This initializer runs before the constructor body, so the lookup happens as soon as the bean
	 * is instantiated.
	 */
	private QueryABS ejbQueryAbs = (QueryABS) PbUtils.lookupEjb(QueryABS.class);
	
	
	/**
	 * Resolves the debtor status ids and the year glossary ids once, when the bean is created.
	 */
	public LoanCalculator04MB() {
		super();
		
		// Assigned after super(), so anything the parent constructor does still sees the parent's
		// value of productGlossCode.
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
		
		ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
		ejbValidators = (ValidatorsEJB) PbUtils.lookupEjb(ValidatorsEJB.class);
		
		// The year comes from getDat(). If the "Years" glossary has no record for that year or the
		// one before, the matching id stays null.
		Integer currentYear = PbUtils.obtainYear(getDat());
		Glossary currentYearRec = ejbGloss.findOrNull("Years", currentYear.toString());
		if (currentYearRec != null) {
			currentYearId = currentYearRec.getId();
		}
		// The previous year is the current year minus 1 in the same "Years" glossary.
		Glossary previousYearRec = ejbGloss.findOrNull("Years", Integer.valueOf(currentYear-1).toString());
		if (previousYearRec != null) {
			previousYearId = previousYearRec.getId();
		}
	}
	
		
		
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

	public Boolean getHasRateLowering() {
		// A null rate lowering, or one whose glossary code is "0NONE", counts as no lowering.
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
	 * Only the first binding is kept and later calls are ignored. The ComponentReference lets the
	 * bean hold the component without storing the component instance itself. The same pattern is
	 * used by the other control setters below.
	 */
	public void setControlLoanProd(RichDeclarativeComponent controlLoanProd) {
		if (this.controlLoanProd == null) {
			this.controlLoanProd=ComponentReference.newUIComponentReference(controlLoanProd);
		}
	}


	public RichDeclarativeComponent getControlLoanProd() {
		// Returns null until the component has been bound once.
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





	@Override
	public String getSumBorders() {
		// obtainFinalMinSumLoan must not return null. The maximum part is left out when it is
		// null. Both sums are rounded half-up to 2 places and grouped by the default locale, e.g.
		// 150000 and 2500000 give "От 150,000.00 до 2,500,000.00" in an English locale.
		return "От " + String.format("%,.2f", obtainFinalMinSumLoan().setScale(2, RoundingMode.HALF_UP)) + (obtainFinalMaxSumLoan() != null ? " до " + String.format("%,.2f", obtainFinalMaxSumLoan().setScale(2, RoundingMode.HALF_UP)) : "");
	}
	
	
	public String getMaxPaymentLabel() {
		// The label is computed once and cached. A later change of paymentType does not change it
		// unless maxPaymentLabel is reset to null.
		if (maxPaymentLabel == null) {
			maxPaymentLabel = "Ежемесячный платеж";
			if (paymentType != null) {
				String paymentTypeCode = ejbGloss.find(paymentType, getDat()).getCode();
				// Only the codes "Differentiated" and "Percentage" change the label. Any other
				// code, or no payment type, keeps the plain wording.
				if (paymentTypeCode.equals("Differentiated")) {
					maxPaymentLabel = "Максимальный ежемесячный платеж";
				} else if (paymentTypeCode.equals("Percentage")) {
					maxPaymentLabel = "Максимальный ежемесячный платеж (по процентам)";
				}
			}
		}
		return maxPaymentLabel;
	}
	
	
	public String getPaymentTypeParameter() {
		return this.getLoanProduct();
	}
	
	
	public void filterPaymentTypeAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		// Percentage and Differentiated payment types stay only for the pledge-security and
		// rehabilitation consumer products. For every other product they are removed.
		if (!getIsProdZalogSecurity() && !getIsProdPotrebReabilitation()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (item.getCode().equals("Percentage") || item.getCode().equals("Differentiated")) {
					itr.remove();
				}	
			}
		}
	}
	
	@Override
	public void filterProductsAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		// With no program chosen, every product is removed (see the else branch).
		if (getKredProgram() != null) {
			// For a card limit change with a card chosen, only the matching change-limit product
			// is kept, and the method returns without applying the program filter. If no such
			// product is found, the normal program filter below runs instead.
			if (getIsProgramCardChangeLimit() && docCreditCard != null) {
				Glossary glChangeLimitProduct = obtainCardChangeLimitProduct();
				if (glChangeLimitProduct != null) {
					while (itr.hasNext()) {
						Glossary item = itr.next();
						if (!glChangeLimitProduct.getId().equals(item.getId())) {
							itr.remove();
						}	
					}
					return;
				}
			}
			Long idProgam = ejbGloss.find("LOANPROGBBR", getKredProgram()).getId();
			while (itr.hasNext()) {
				Glossary item = itr.next();
				// Keeps a product only when its PROGRAM field equals the id of the chosen
				// LOANPROGBBR program. A field holding a value of another type never equals it, so
				// that product is removed.
				if (!idProgam.equals(item.obtainAddFieldValue("PROGRAM"))) {
					itr.remove();
				}	
			}
		} else {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				itr.remove();
			}			
		}
	}




	public void codesSorterAdditionally(List items, Date dat) {
		final Date datComparator = dat;
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Each comparison does two glossary lookups at the given date, and items are
				// ordered by glossary code.
				Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator); 
				Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator); 
				return g1.getCode().compareTo(g2.getCode());
			}
		});
	}
	
	
	public void orderSorterAdditionally(List items, Date dat) {
		final Date datComparator = dat;
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator); 
				Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator); 
				// SortOrder values are compared as strings, so "10" sorts before "9". Keep them
				// the same width (e.g. "09", "10") if numeric order is wanted. An item without
				// SortOrder makes the sort throw.
				return ((String) g1.obtainAddFieldValue("SortOrder")).compareTo((String) g2.obtainAddFieldValue("SortOrder"));
			}
		});
	}
	
	
	public void loanProgSorter(List items, Date dat) {
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
				// The items here hold program codes (String), not ids. They are looked up without
				// a date and ordered by visible value.
				Glossary g1 = ejbGloss.find("LOANPROGBBR", (String) ((SelectItem) o1).getValue()); 
				Glossary g2 = ejbGloss.find("LOANPROGBBR", (String) ((SelectItem) o2).getValue()); 
				return g1.getVisibleValue().compareTo(g2.getVisibleValue());
			}
		});
	}
	
	
	public void filterCurrencyAdditionally(List items, Date dat, String pbFilterParameter) {
		// Если список доступных валют не задан, оставляем только локальные валюты
		Iterator<Glossary> itr = items.iterator();
		// A null or empty list of available currencies means only codes in
		// PreloanConfig.LOCAL_CURRENCY_CODES remain. Otherwise items are matched by glossary id,
		// not by code.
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
	
	
	public void changeEmployer(ValueChangeEvent valueChangeEvent) {
		// The "pfl8" refresh is requested before the debtor data changes, whichever debtor is
		// affected.
		refreshComponent("pfl8", true);
		
		Glossary employer = null;
		if (valueChangeEvent.getNewValue() != null) {
			employer = ejbGloss.find((Long) valueChangeEvent.getNewValue(), getDat());
		}
		
		// The client id is split on ':' and each naming-container segment is checked. A segment
		// containing "pgc9Deb" means the change came from a debtor row, and obtainChangedDebtorId
		// extracts that row's index into getListDebtors().
		List<String> compIds = Arrays.asList(valueChangeEvent.getComponent().getClientId().split(":"));
		Boolean needChangeMainDebtor = true;
		for (String idComp: compIds) {
			if (idComp.contains("pgc9Deb")) {
				needChangeMainDebtor = false;
				Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc9Deb");
				putEmployerToDebtor(getListDebtors().get(idDebt), employer, null, false);
			}
		}
		
		// Only reached when no segment matched, so the main debtor gets the employer only for
		// changes made outside the debtor rows.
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
		// An employer passed directly takes precedence over employerId. The id is resolved at
		// getDat() only when no employer is given.
		if (employer == null && employerId != null) {
			employer = ejbGloss.find(employerId, getDat());
		}
		
		// Job name, address, phone and sphere are copied only onto the main debtor. When a null
		// debtor or the main debtor itself is passed, the main debtor is the target. Any other
		// debtor keeps its job fields, and only its employer id can change, through
		// actuallySetEmployer.
		if (debtor == null || getCalcMainDebtor().equals(debtor)) {
			debtor = getCalcMainDebtor();
			
			if (employer != null) {
				debtor.setJobName(employer.getVisibleValue());
				debtor.setJobAddress(obtainEmployerAddress(employer));
				debtor.setJobPhone(obtainEmployerPhone(employer));
				debtor.setJobSphera((Long) obtainEmployerField(employer, "JobSphera"));
				
				refreshBoxDebtor();
			} else {
				debtor.setJobName(null);
				debtor.setJobAddress(null);
				debtor.setJobPhone(null);
				
				refreshBoxDebtor();
			}
		}
		
		// Runs for whichever debtor was chosen above, so passing null with true sets the employer
		// on the main debtor.
		if (actuallySetEmployer) {
			// Дополнительно устанавливаем работодателя на данные заемщика.
			debtor.setEmployer(employer == null ? null : employer.getId());
		}
	}
	
	
	private String obtainEmployerAddress(Glossary employer) {
		return (String) obtainEmployerField(employer, "JobAddress");
	}
	

}
