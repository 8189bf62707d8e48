package ru.welvatec.backing.preloan.schema04;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;

import net.sf.jasperreports.engine.JRException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.IncomeCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PropertyCalcData04;
import ru.welvatec.transport.PbTransportUtils;

public class LoanCalculator04MB extends LoanCalculatorMB {
    private Utility ejbUtility;
    private RichPopup popupConfirm;

    private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO;
    private BigDecimal sumFirstPayment = BigDecimal.ZERO;
    private BigDecimal sumZalog = BigDecimal.ZERO;
    private BigDecimal sumHouse = BigDecimal.ZERO;
    private BigDecimal sumLand = BigDecimal.ZERO;
    private BigDecimal sumWorkContract = BigDecimal.ZERO;

    private BigDecimal securityProfitability = BigDecimal.ZERO;
    private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
    private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;

    private Long paymentType;
    private Long currency;
    private Glossary glProduct;


    private Boolean sozaemPresent;
    private int nmbSozaem = 0;
    private Long rateLowering;
    private Long propertyType;
    private Long yearMadeAuto;
    private Boolean isNewAuto;
    private Boolean positiveLoanHistory;
    private Boolean isConfirmIncome;
    private Long partnerAutoSalon;

    private Boolean isWorkContract = false;
    private Boolean kasko;
    private Boolean kaskoIncludedInLoan;
    private Boolean insuranceTitle;
    private Boolean insuranceTitleIncludedInLoan;
    private Boolean insuranceProperty;
    private Boolean insurancePropertyIncludedInLoan;

    private List<DebtorCalcData04> listDebtors;

    private Long idSozaemStatus;
    private Long idPoruchStatus;

    private BigDecimal creditCardRate;

    private Integer obtainChangedDebtorId(ValueChangeEvent valueChangeEvent, String compUserId) {
        UIComponent workComp = valueChangeEvent.getComponent();
        String idComp = (String) workComp.getAttributes().get("id");
        if (idComp.indexOf(compUserId) < 0) {
            // walk up the component tree until an id containing compUserId is found
            UIComponent parentComp = workComp.getParent();
            idComp = ( String) parentComp.getAttributes().get("id");
            // If no ancestor matches, idComp keeps the last id read, which lacks compUserId, so
            // the lookup below returns null.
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

    private Integer obtainChangedDebtorId(String idComp, String compUserId) {
        Integer indIdComp = idComp.indexOf(compUserId);
        // The debtor number is whatever follows compUserId in the component id. Example: id
        // "itIncome2" with compUserId "itIncome" gives 2. Returns null when compUserId does not
        // occur; a non-numeric suffix makes Integer.valueOf throw NumberFormatException.
        Integer idDebt = indIdComp < 0 ? null : Integer.valueOf(idComp.substring(indIdComp + compUserId.length()));
        return idDebt;
    }

    private DebtorCalcData04 findDebtorById(Integer IdDebtor) {
        // A null id means the main borrower, id 0. Returns null when no debtor has the id.
        if (IdDebtor == null) IdDebtor = 0;
        for (DebtorCalcData04 debtor : listDebtors) {
            if (debtor.getId() == IdDebtor)
                return debtor;
        }
        return null;
    }

    private void updateClientFields(Long newClientId, DebtorCalcData04 debtor, Boolean isPostIdentification) {
        debtor.setIdClientDoc(newClientId);
        PbTransportUtils.clear(new String[]{"ru.welvatec.preloan.Assets04Component"});
        PbDocument tmpRole = null;
        PbDocument tmpClient = null;
        if (newClientId != null) {
            tmpClient = ejbDoc.find(newClientId, ejbDocType.formListFields(PreloanConfig.DOC_CODE_CLIENT, new String[]{
                    "BirthDate", "FamilyName", "GivenName", "Patronic", "DocTypemain",
                    "PassportSeries", "PassportNumber", "Snils", "INN"}));
            tmpRole = ejbClientLogic.obtainDebtorRoleDocument(tmpClient);
        }
        // Debtor 0 is the main borrower, so its client also becomes the calculator's client.
        if (debtor.getId() == 0) setIdClient(newClientId);
        debtor.setFamilyName(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("FamilyName"));
        debtor.setGivenName(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("GivenName"));
        debtor.setPatronic(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("Patronic"));
        debtor.setDocType(tmpClient == null ? null : (Long) tmpClient.obtainFieldValue("DocTypemain"));
        debtor.setDocSeries(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("PassportSeries"));
        debtor.setDocNumber(tmpClient == null ? null : (String) tmpClient.obtainFieldValue("PassportNumber"));
        // During post-identification only the name and identity document fields are refreshed.
        // Birth date, income, spending, job, registration and property data entered by the user
        // are kept.
        if (!isPostIdentification) {

            debtor.setBirthDate(tmpClient == null ? null : (Date) tmpClient.obtainFieldValue("BirthDate"));
            // Missing role values become zero rather than null, so later sums over the debtor's
            // figures never meet null.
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
            // The registration end date matters unless the registration type has the glossary code
            // "Constant". A missing role or a missing type also makes it matter.
            if (tmpRole == null || tmpRole.obtainFieldValue("RegistrationType") == null ||
                    !"Constant".equals(ejbGloss.find((Long) tmpRole.obtainFieldValue("RegistrationType"), getDat()).getCode())) {
                debtor.setRegDateEndImportant(true);
            } else {
                debtor.setRegDateEndImportant(false);
            }
            debtor.setAddIncomeActiv(false);
            debtor.setIncomeActiv(BigDecimal.ZERO);

            List<PropertyCalcData04> propertyForIncomeList = new ArrayList<PropertyCalcData04>();
            if (tmpClient != null) {
                int count = 0;
                for (PbDocument property : ejbClientLogic.findAllProperties(tmpClient)) {
                    String propertyType = property.getType().getCode();
                    if (!PreloanConfig.DOC_CODE_AUTO.equals(propertyType) &&
                            !PreloanConfig.DOC_CODE_REALTY.equals(propertyType) &&
                            !PreloanConfig.DOC_CODE_MACHINERY.equals(propertyType))
                        continue;
                    String description = ejbUtility.obtainPropertyDescription(property);
                    if (PreloanConfig.DOC_CODE_REALTY.equals(propertyType) && property.obtainDictField("Type") != null) {
                        // A realty description is prefixed with the visible value of its type, as
                        // "<type>. <description>".
                        description = ejbGloss.find(property.obtainDictField("Type")).getVisibleValue() + ". " + description;
                    }
                    // Only auto, realty and machinery documents are kept, and count serves as both
                    // list index and entry id. The ids therefore run from 0 without gaps over the
                    // kept properties.
                    propertyForIncomeList.add(count, new PropertyCalcData04(count, property.getId(), propertyType,
                      property.obtainMoneyField("Price"), false, description));
                    ++count;
                }
            }
            debtor.setPropertyForIncomeList(propertyForIncomeList);
            idClient = newClientId;
            // The selected credit card account belongs to the previous client, so it is cleared
            // before the account list is reloaded for the new one.
            if (getIdCreditCardAccount() != null) {
                setIdCreditCardAccount(null);
                updateCreditCardAccount(null);
            }
            refreshCreditCardAccounts();
        }
        refreshUserBoxes();
    }

    public Boolean obtainHaveToBeIdentified(DebtorCalcData04 debtor) {
        // Only the main borrower who is flagged as a salary client must be identified;
        // co-borrowers and sureties never are.
        if (debtor.getId() == 0)
            return debtor.getIsSalaryClient() != null && Boolean.TRUE.equals(debtor.getIsSalaryClient());
        else return false;
    }

    public String obtainIsNewClientShortDesc(DebtorCalcData04 debtor) {
        if (obtainHaveToBeIdentified(debtor))
            return "Клиент обязательно должен быть идентифицирован, т.к. он указан как зарплатный клиент";
        else return null;
    }

    private List<DebtorCalcData04> prepareListDebtorsForCalc() {
        Long idIncomeConfirmedType = ejbGloss.find("IncomeReliability", "0Confirmed").getId();
        Long idIncomeConditionalType = ejbGloss.find("IncomeReliability", "1Conditional").getId();
        Long idIncomeUnconfirmedType = ejbGloss.find("IncomeReliability", "2Unconfirmed").getId();
        Long idOffice = (Long) ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), getDat()).obtainAddFieldValue("Office");
        // A missing office only adds a warning; the region lookup and the calculation still go
        // ahead.
        if (idOffice == null)
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Ошибка в процессе расчета", "Не удалось определить офис банка, к которому относится текущий пользователь"));
        Long idRegion = (Long) ejbGloss.find(idOffice, getDat()).obtainAddFieldValue("REGION");

        for (DebtorCalcData04 debtor : listDebtors) {
            // For the rehabilitation product the income confirmation type is not derived from the
            // confirmation document.
            if (!getIsProdPotrebReabilitation()) {
                debtor.setConfirmIncomeType((Long) ejbGloss.find(debtor.getConfirmIncomeDoc(), getDat()).obtainAddFieldValue("Reliability"));
                // Only the "Confirmed" reliability counts as confirmed income; "Conditional" does
                // not.
                debtor.setConfirmIncome(idIncomeConfirmedType.equals(debtor.getConfirmIncomeType()));

                // For the auto program, unconfirmed income of an employee or working owner is
                // capped at the regional income statistic and then treated as conditional.
                // Example: 80000 entered, statistic 50000, gives 50000. A zero statistic leaves
                // the income unchanged but still marks it conditional.
                if (getIsProgramAuto() && idIncomeUnconfirmedType.equals(debtor.getConfirmIncomeType()) &&
                  ("01Worker".equals(ejbGloss.find(debtor.getJobType(), getDat()).getCode()) ||
                    "02WorkerAndOwner".equals(ejbGloss.find(debtor.getJobType(), getDat()).getCode()))) {
                    BigDecimal incomeStatistic = ejbLogic.obtainIncomeStatistics(idRegion, debtor.getJobSphera(), debtor.getJobCateg(), getDat());
                    if (!incomeStatistic.equals(BigDecimal.ZERO))
                        debtor.setIncomeMain(incomeStatistic.min(debtor.getIncomeMain()));
                    debtor.setConfirmIncomeType(idIncomeConditionalType);
                }
            }

            // The calculation receives a non-null additional income list and important-client flag
            // for every debtor.
            if (debtor.getIncomeAddList() == null) {
                List<IncomeCalcData04> incomeAddList = new ArrayList<IncomeCalcData04>();
                debtor.setIncomeAddList(incomeAddList);
            }
            if (debtor.getIsImportantClient() == null)
                debtor.setIsImportantClient(false);
        }
        // The debtors are adjusted in place, so the changes remain in listDebtors after the
        // calculation.
        return listDebtors;
    }

    private PreLoanCalcEnteredData04 prepareParametersForCalc() {
        PreLoanCalcEnteredData04 ret = new PreLoanCalcEnteredData04();
        ret.setLoanProduct(getLoanProduct());
        ret.setTermLoan(getTermLoan());
        ret.setSumLoan(getSumLoan());
        ret.setDat(getDat());
        ret.setRateLoweringId(rateLowering);
        ret.setListDebtors(prepareListDebtorsForCalc());
        // The same sum carries either the auto price or the rehabilitation unit price, depending
        // on the product.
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
        // The card limit rate is passed only for the card limit change program; otherwise it stays
        // unset.
        if (getIsProgramCardChangeLimit()) {
            ret.setCardChangeLimitRate(creditCardRate);
        }
        return ret;
    }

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
        // The id is also the insertion index, so it must not exceed the list size. Example: with
        // ids 0, 1, 3 the loop above picks 2, and the new debtor is inserted at position 2.
        listDebtors.add(idDebtor, debtor);
        if (refreshForm) {
            refreshUserBoxes();
        }
    }

    private void removeDebtor(Long idStatus, Boolean refreshForm) {
        for (DebtorCalcData04 debtor : listDebtors) {
            if (idStatus.equals(debtor.getIdStatus())) {
                // Removing from the list inside the for-each loop is only possible because the
                // loop breaks right after; another iteration would throw
                // ConcurrentModificationException. Only the first debtor with this status is
                // removed, and nothing happens when none matches.
                listDebtors.remove(debtor);
                break;
            }
        }
        if (refreshForm) {
            refreshUserBoxes();
        }
    }

    private void updateDebtors(Integer oldVal, Integer newVal, Long idStatus) {
        // A null new value is ignored. Otherwise the difference is applied one debtor at a time,
        // and the form refreshes after each step.
        if (newVal != null && oldVal != newVal) {
            if (newVal > oldVal) {
                for (int i = 0; i < newVal - oldVal; ++i)
                    addDebtor(idStatus, true);
            } else {
                for (int i = 0; i < oldVal - newVal; ++i)
                    removeDebtor(idStatus, true);
            }
            if (getLoanProduct() != null) {
                // The tariff limits depend on the number of participants, so they are recomputed
                // with the new count after the list changes.
                minSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(),
                  getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), newVal, getDat());
                maxSumLoanByTariff = (BigDecimal) ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(),
                  getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), newVal, getDat());
                // A null limit drops its part of the text. Example: 100000 and 500000 give "От
                // 100,000.00 до 500,000.00"; the grouping separator follows the default locale.
                sumBorders = (minSumLoanByTariff == null ? "" : "От " + String.format("%,.2f", minSumLoanByTariff)) +
                  (maxSumLoanByTariff == null ? "" : " до " + String.format("%,.2f", maxSumLoanByTariff));
            }
        }
    }

    public void listenChangeNmbPoruchitels(ValueChangeEvent valueChangeEvent) {
        updateDebtors(getNmbPoruchitels(), (Integer) valueChangeEvent.getNewValue(), idPoruchStatus);
    }

    public void listenChangeSozaemPresent(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = Boolean.TRUE.equals((Boolean) valueChangeEvent.getNewValue());
        Integer newValNmb = newVal ? 1 : 0;
        // The old count comes from the sozaemPresent field, not from the event. In a JSF
        // value-change listener the model has not been updated yet, so the field still holds the
        // previous choice. A co-borrower is either absent or single, so the count is always 0 or
        // 1.
        updateDebtors((Boolean.TRUE.equals(sozaemPresent) ? 1 : 0), newValNmb, idSozaemStatus);
        nmbSozaem = newValNmb;
    }

    public void listenChangeSumAutoOrReabilitationUnit(ValueChangeEvent valueChangeEvent) {
        sumAutoOrReabilitationUnit = (BigDecimal) valueChangeEvent.getNewValue();
        // The auto sum and the first payment depend on each other, so each listener re-renders the
        // other field.
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumFirstPayment());
    }

    public void listenChangeSumFirstPayment(ValueChangeEvent valueChangeEvent) {
        sumFirstPayment = (BigDecimal) valueChangeEvent.getNewValue();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumAutoOrReabilitationUnit());

        // The work contract check runs only when the first payment is set and actually changed.
        if (sumFirstPayment != null && !sumFirstPayment.equals(valueChangeEvent.getOldValue()))
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, sumWorkContract);
    }

    @Override
    public String doCalc() throws JRException, IOException {
        // For the card limit change program, a client who already has a debtor role document is
        // first asked to confirm through the popup. Returning null keeps the current view, so the
        // calculation does not run here in that case.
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

}
