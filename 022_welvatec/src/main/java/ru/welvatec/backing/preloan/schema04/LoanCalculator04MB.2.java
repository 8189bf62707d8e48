package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;

/**
 * Calculator backing bean for schema 04. It holds the selected program and product glossary
 * entries, the sum limits, the debtor list and the available currencies. Most handlers re-render
 * boxes through partial targets after changing state.
 */
public class LoanCalculator04MB extends LoanCalculatorMB {

	/** Сумма кредита по выбранному продукту и кредитной программе */
	private BigDecimal maxSumLoan = BigDecimal.ZERO;
	private BigDecimal minSumLoan = BigDecimal.ZERO;
	private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
	private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
	private Long paymentType;
	private Long currency;
	private Glossary glProduct;
	private Glossary glProgram;
	private Long rateLowering;
	private Boolean kasko;
	private Boolean insuranceProperty;
	private Long idZaemStatus;
	/** 
	 * Текущий год (используется для определения того, какие 
	 * года можно ставить для нового авто) 
	 */
	private Long currentYearId;
	/** 
	 * Предыдущий год (используется для определения того, какие 
	 * года можно ставить для нового авто) 
	 */
	private Long previousYearId;
	/** Список заемщиков */
	private List<DebtorCalcData04> listDebtors;
	private List<Long> listAvailableCurrency;

	/**
	 * A blank phone becomes null, so callers get either a real value or null.
	 */
	private String obtainEmployerPhone(Glossary employer) {
		String phone = obtainEmployerField(employer, "JobPhone");
		return StringUtils.isBlank(phone) ? null : phone;
	}
	
	/**
	 * Unchecked cast: the caller's target type must match the stored field value, or a
	 * ClassCastException is raised at the assignment. The employer must be non-null on every path.
	 * For employer code "BANK", JobAddress and JobPhone come from the current user's filial
	 * (ADDRESS, PHONE) instead of the employer entry.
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
	 * Narrows the employer list in place, so the list must support Iterator.remove. Branch order
	 * matters: the first matching product or program wins. If nothing matches, the list is left as
	 * is.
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
		if (codesAllowed != null) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				if (!codesAllowed.contains(item.getCode())) {
					// If the removed item is the main debtor's current employer, the selection is
					// cleared and pfl8 is re-rendered. Optimal products keep the stale selection.
					if (getCalcMainDebtor().getEmployer() != null 
							&& item.getId().equals(getCalcMainDebtor().getEmployer()) 
							&& !getIsProdCardOptimal() && !getIsProdPotrebOptimal()
					) {
						putEmployerToDebtor(null, null, null, true);
						refreshComponent("pfl8", true);
					}
					itr.remove();
				} else if (codesAllowed.size() == 1) {
					// With a single allowed code, each kept item is assigned to the debtor. If
					// several items share that code, the last one wins.
					putEmployerToDebtor(null, null, item.getId(), true);
				}
			}
		}
	}

	public void filterEmployerWithStatusAdditionally(List items, Date dat, String pbFilterParameter) {
		// Filtering applies only to the "0Zaem" parameter. Other values leave the list unchanged.
		if ("0Zaem".equals(pbFilterParameter)) {
			filterEmployerAdditionally(items, dat, pbFilterParameter);
		}
	}

	/**
	 * Изменить год выпуска
	 */
	public void changeYearMade(ValueChangeEvent valueChangeEvent) {
		// Null values and unchanged values are ignored.
		if (valueChangeEvent.getNewValue() != null
				&& !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

			Long newVal = (Long) valueChangeEvent.getNewValue();
			// A new auto is allowed only for the current or previous year entry. Any other year
			// clears the flag and locks it.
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
		if (valueChangeEvent.getNewValue() != null
				&& !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {

			Long newVal = (Long) valueChangeEvent.getNewValue();
			updateForPropertyType(newVal);
		}
	}

	/**
	 * Sum limits depend on currency, collateral sum, term and guarantor count. Term limits depend
	 * only on property type and collateral sum, so a change to term or guarantors needs this to
	 * run again.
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
			
			// A null limit drops its part, so only a max gives " до …". Grouping follows the
			// default locale. For example, 50000 and 1500000 give "От 50 000,00 до 1 500 000,00"
			// in a Russian locale.
			sumBorders = (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff))
					+ (maxSumLoanByTariff == null ? "" : " до " + String.format("%,.2f", maxSumLoanByTariff));
			// Rehabilitation allows exactly the two terms, not a range.
			if (getIsProdPotrebReabilitation()) {
				termBorders = minTerm + " или " + maxTerm + " месяцев";
			} else {
				termBorders = "От " + minTerm + " до " + maxTerm + " месяцев";
			}
			
			refreshComponent("pfl1", true);
		}
	}

	/**
	 * For collateral and auto programs, keeps years Y-8 through Y inclusive, where Y is the year
	 * of getDat(). That is nine entries, and future years are dropped. Every code must parse as an
	 * integer, or NumberFormatException is thrown.
	 */
	public void filterYearMadeAdditionally(List items, Date dat, String pbFilterParameter) {
		Iterator<Glossary> itr = items.iterator();
		Integer currentYear = PbUtils.obtainYear(getDat());
		if (getIsProgramPotrebZalog() || getIsProgramAuto()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				Integer codeAsNumber = Integer.parseInt(item.getCode());
				if (codeAsNumber > currentYear 
						|| currentYear - codeAsNumber > 8) {
					itr.remove();
				}
			}
		}
	}

	public void filterPropertyTypeAdditionally(List items, Date dat, String pbFilterParameter) {

		Iterator<Glossary> itr = items.iterator();
		if (getIsProgramIpoteka()) {
			while (itr.hasNext()) {
				Glossary item = itr.next();
				// Mortgage allows only townhouses.
				if (!"Townhouse".equals(item.getCode())) {
					itr.remove();
				}
			}
		}
	}

	private void refreshAll() {
		refreshBoxResult();
		// The result container is shown only once results are ready.
		getCntrResult().setRendered(getResultsReady());
		AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrResult());

		refreshComponent("g1", true);
	}

	private void refreshUserBoxes() {

		refreshBoxMain();
		refreshBoxZalog();
		refreshBoxBonus();
		refreshBoxDebtor();
	}

	private void refreshBoxMain() {
		refreshComponent("dbMain", true);
	}

	private void refreshBoxZalog() {
		refreshComponent("pfZalog", true);

		// The insurance flags are recomputed only when a product is chosen. Otherwise they keep
		// their previous values.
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
		// The collateral box is rendered only when the program allows collateral.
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

	private void refreshComponent(String compName, Boolean rendered) {
		UIComponent comp = JSFUtils.findComponent(compName);
		// A component missing from the current view is skipped silently.
		if (comp != null) {

			comp.setRendered(rendered);
			AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
		}
	}

	/**
	 * Re-renders the component without touching its rendered flag.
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

		if (getUiManager() != null) {
			// The previous task flow id is saved so finalizer can restore it. These two calls must
			// stay paired.
			oldTaskFlowId = uiManager.getUserTaskFlowId();
			uiManager.setUserTaskFlowId("LoanCalculator");
		}

		// listDebtors
		listDebtors = new ArrayList<DebtorCalcData04>();
		addDebtor(idZaemStatus, false);

		// listAvailableCurrency
		listAvailableCurrency = new ArrayList<Long>();
		// The default and only available currency is RUR.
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

	public Boolean getAvailableZalog() {
		// A missing program or property counts as unavailable.
		return Boolean.TRUE.equals(obtainProgramProperty("ColleteralAvailable"));
	}

	public Boolean getAvailableGuarantors() {

		Integer maxGuarantors = obtainProductProperty("MAXGUARANTORS");
		// A missing product or field counts as zero guarantors.
		return (maxGuarantors != null && maxGuarantors > 0);
	}

	public Boolean getAvailableCoDebtors() {
		return (getMaxCoDebtorsInProduct() > 0);
	}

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

	public Boolean getIsProgramCardOrChangeLimit() {
		return getIsProgramCard() || getIsProgramCardChangeLimit();
	}

	public Boolean getIsProgramCardChangeLimit() {
		return getKredProgram() != null && "CARDCHANGELIMIT".equals(getKredProgram());
	}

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

	public Boolean getAvailableMultiCurrency() {
		// Multi-currency means more than one currency is offered.
		return listAvailableCurrency != null && listAvailableCurrency.size() > 1;
	}

	public Boolean getAvailableForeignCurrency() {

		if (listAvailableCurrency != null) {

			// More than two currencies always include a foreign one. Otherwise the answer is true
			// only if some id is outside the local currency codes. An empty list gives false.
			// Every call looks up each local code again.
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

	@Override
	public void changeProgram(ValueChangeEvent valueChangeEvent) {
		String newVal = (String) valueChangeEvent.getNewValue();
		// A null program clears only the program. Product, sums and term keep their previous
		// values.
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
			// glProgram must be found, because prepareAvailableProducts dereferences it.
			glProgram = ejbGloss.find("LOANPROGBBR", newVal);

			// Annuity is forced only for these programs; card programs keep their payment type.
			// Collateral and mortgage get rate lowering "0NONE" only when it is unset; auto and
			// consumer loans clear it.
			if ("AUTO".equals(newVal) 
					|| "POTREB".equals(newVal) 
					|| "POTREBZALOG".equals(newVal) 
					|| "IPOTEKA".equals(newVal)
			) {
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
			
			// A product is picked automatically only when the program has exactly one. With
			// several, glProduct keeps its earlier value until changeProduct runs.
			if (listAvailableProducts.size() == 1) {
				glProduct = listAvailableProducts.get(0);
				installNewProduct(newVal);
			}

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
	 * availableProducts is a comma-wrapped id list. Ids 12 and 15 give ",12,15,", so a search for
	 * ",12," matches whole ids only. An empty result is ",". A product belongs to a program when
	 * its PROGRAM field equals the program id. Without an argument, glProgram must be set.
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

		// Unlike changeProgram, this does not skip unchanged values, and null is passed on as is.
		String newVal = (String) valueChangeEvent.getNewValue();
		// Новые установки
		installNewProduct(newVal);

		// Обновление интерфейса с пользовательскими данными
		refreshUserBoxes();
	}

}
