package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.findDoc.PbFindUtils;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;
import ru.welvatec.preloan.schema4.TemporalEntity.PropertyCalcData04;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.ValidatorsEJB;

/**
 * Calculator bean for schema 04. It adds credit-card account selection, a co-borrower count,
 * income from assets and a cap on work-contract sums.
 */
public class LoanCalculator04MB extends LoanCalculatorMB {

    private PrcStavExtendedData prcStavExt;
    private BigDecimal sumFirstPayment = BigDecimal.ZERO;
    private BigDecimal sumZalog = BigDecimal.ZERO;
    private BigDecimal sumHouse = BigDecimal.ZERO;
    private BigDecimal sumCardLimit;
    private Glossary glProduct;
    private Glossary glProgram;
    private Boolean sozaemPresent;
    private int nmbSozaem = 0;
    private Boolean snilsError = false;
    private Long idSozaemStatus;
    private ComponentReference<RichInputText> controlSumWorkContract;
    private ComponentReference<RichDeclarativeComponent> controlClientId;
    private ValidatorsEJB ejbValidators;
    private Long idCreditCardAccount;
    private PbDocument docCreditCard;
    private Map<PbDocument, PbDocument> mapCreditCardAccounts;
    private BigDecimal creditCardRate;
    private Long creditCardCurrency;
    /**
     * The EJB is looked up once, when the bean is created.
     */
    private QueryABS ejbQueryAbs = (QueryABS) PbUtils.lookupEjb(QueryABS.class);

    public void validateSnils(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String newVal = (String) object;
        String lab = ((RichInputText) uIComponent).getLabel();

        String[] err = ejbValidators.validateSnils(newVal, lab);
        // A non-null first element means failure; the second holds the detail text.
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


    public String passportFilterMaskProvider(Object maskParameter, String maskedFieldCode) {
        if (maskParameter != null) {
            String pattern = null;

            // maskParameter is taken as the id of the document-type glossary entry.
            Glossary docTypeMain = (Glossary) ejbGloss.find((Long)maskParameter, PbSystemData.getServerDate());
            switch (maskedFieldCode) {
                case "PassportSeries":
                    pattern = (String) docTypeMain.obtainAddFieldValue("SeriesPattern");
                    break;
                case "PassportNumber":
                    pattern = (String) docTypeMain.obtainAddFieldValue("NumberPattern");
                    break;
            }

            // The pattern stays null for field codes other than the two handled.
            return ejbService.convertDocSeriesNumberPatternToInputMask(pattern);
        }
        return null;
    }

    public void filterStagOrgAdditionally(List items, Date dat, String pbFilterParameter) {
        Long idProduct = glProduct == null ? null : glProduct.getId();
        Long idProgram = glProgram == null ? null : glProgram.getId();
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // The role code is the text after the first "_____". Example: "x_____2Poruchitel"
            // gives "2Poruchitel".
            String roleCode = pbFilterParameter.substring(pbFilterParameter.indexOf("_____") + 5);
            if ("2Poruchitel".equals(roleCode)) {
                // Guarantor roles keep only OnlyPoruch items. Every role drops an item whose
                // Product or Program differs from the chosen one, but only when both sides are
                // set.
                if (((item.obtainAddFieldValue("Product") != null && idProduct != null) && !Objects.equals(idProduct, item.obtainAddFieldValue("Product"))) ||
                    ((item.obtainAddFieldValue("Program") != null && idProgram != null) && !Objects.equals(idProgram, item.obtainAddFieldValue("Program"))) ||
                    !Boolean.TRUE.equals(item.obtainAddFieldValue("OnlyPoruch"))
                    ) itr.remove();
            } else {
                // Non-guarantor roles drop OnlyPoruch items.
                if (((item.obtainAddFieldValue("Product") != null && idProduct != null) && !Objects.equals(idProduct, item.obtainAddFieldValue("Product"))) ||
                    ((item.obtainAddFieldValue("Program") != null && idProgram != null) && !Objects.equals(idProgram, item.obtainAddFieldValue("Program"))) ||
                    Boolean.TRUE.equals(item.obtainAddFieldValue("OnlyPoruch"))
                    ) itr.remove();
            }
        }
    }

    public void listenChangeAddIncomeActiv(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean) valueChangeEvent.getNewValue();
        if (newVal != null && !newVal.equals(valueChangeEvent.getOldValue())) {
            Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "sbc2Deb");
            if (idDebt != null) {
                DebtorCalcData04 debtor = findDebtorById(idDebt);
                // Any real toggle resets the income to zero. It is summed again only through
                // recalcIncomeActiv.
                debtor.setIncomeActiv(BigDecimal.ZERO);
                if (Boolean.TRUE.equals(newVal)) {
                    if (debtor.getPropertyForIncomeList() == null) debtor.setPropertyForIncomeList(new ArrayList<PropertyCalcData04>());
                } else {
                    if (debtor.getPropertyForIncomeList() != null) {
                        Iterator<PropertyCalcData04> itr = debtor.getPropertyForIncomeList().iterator();
                        while (itr.hasNext()) {
                            PropertyCalcData04 property = itr.next();
                            // Properties not yet tied to a document are dropped. Those with a
                            // document stay in the list but lose the income flag.
                            if (property.getDocId() == null) itr.remove();
                            else property.setIncomeActiv(false);
                        }
                    }
                }
            }
            PbTransportUtils.clear("ru.welvatec.preloan.Assets04Component");
        }
    }

    private void recalcIncomeActiv(DebtorCalcData04 debtor) {
        BigDecimal sumIncomeActiv = BigDecimal.ZERO;
        if (termLoan != null && debtor.getPropertyForIncomeList() != null) {
            for (PropertyCalcData04 property : debtor.getPropertyForIncomeList()) {
                if (Boolean.TRUE.equals(property.getIncomeActiv()) && property.getPrice() != null) sumIncomeActiv = sumIncomeActiv.add(property.getPrice());
            }
            // Income from assets is the sum of flagged property prices spread over termLoan,
            // rounded half-up to 2 places. Example: 1,200,000 over 240 gives 5000.00. A zero term
            // makes BigDecimal division throw; a null term leaves the income at zero.
            sumIncomeActiv = sumIncomeActiv.divide(new BigDecimal(termLoan), 2, RoundingMode.HALF_UP);
        }
        debtor.setIncomeActiv(sumIncomeActiv);
        refreshComponentWithoutProblems("pAIDeb" + debtor.getId());
    }

    public RichInputText getControlSumWorkContract() {
        return controlSumWorkContract == null? null: controlSumWorkContract.getComponent();
    }

    public void setControlSumWorkContract(RichInputText controlSumWorkContract) {
        // The reference is captured only on the first binding; later bindings are ignored.
        if (this.controlSumWorkContract == null) this.controlSumWorkContract = ComponentReference.newUIComponentReference(controlSumWorkContract);
    }

    public void listenChangeIsSalary(ValueChangeEvent valueChangeEvent) {
    }

    public Boolean getAvailableManyCoDebtors() {
        return getMaxCoDebtorsInProduct() > 1;
    }

    private Integer getMaxCoDebtorsInProduct() {
        Integer maxCoDebtors = obtainProductProperty("MAXCODEBTORS");
        // A product without MAXCODEBTORS allows no co-borrowers, so validateNmbSozaem rejects any
        // positive count.
        return maxCoDebtors == null? 0: maxCoDebtors;
    }

    public void listenChangeNmbSozaem(ValueChangeEvent valueChangeEvent) {
        Integer newVal = (Integer) valueChangeEvent.getNewValue();
        // A value-change listener runs before the model is updated, so getNmbSozaem still returns
        // the old count and updateDebtors gets both old and new. A null new value leaves
        // sozaemPresent unchanged.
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
        Integer maxCoDebtors = getMaxCoDebtorsInProduct();
        // An empty field passes; only counts above the product maximum fail.
        if (val != null && val > maxCoDebtors) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Неверное количество созаемщиков",
                "Количество созаемщиков не должно превышать " + maxCoDebtors + "."));
        }
    }

    public void listenChangeSumWorkContract(ValueChangeEvent valueChangeEvent) {
        BigDecimal newVal = (BigDecimal) valueChangeEvent.getNewValue();
        BigDecimal oldVal = (BigDecimal) valueChangeEvent.getOldValue();
        if (newVal != null && !newVal.equals(oldVal)) {
            // The result is not used here; the check is made against the sums currently held by
            // the bean, and only the error message reaches the user.
            checkSumWorkContract(sumHouse, sumZalog, sumFirstPayment, newVal);
        }
    }

    private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
                                        BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract) {
        return checkSumWorkContract(newSumHouse, newSumProperty, newSumFirstPayment, newSumWorkContract, true);
    }

    private Boolean checkSumWorkContract(BigDecimal newSumHouse, BigDecimal newSumProperty,
                                        BigDecimal newSumFirstPayment, BigDecimal newSumWorkContract, Boolean showErr) {
        // The limit applies only when the work-contract flag is on and house, property and first
        // payment are all positive; otherwise the method returns true.
        if (
            Boolean.TRUE.equals(getIsWorkContract()) &&
                newSumHouse != null && newSumHouse.compareTo(BigDecimal.ZERO) > 0 &&
                newSumProperty != null && newSumProperty.compareTo(BigDecimal.ZERO) > 0 &&
                newSumFirstPayment != null && newSumFirstPayment.compareTo(BigDecimal.ZERO) > 0
            ) {
            // Loan is property plus work contract minus first payment, compared with the house
            // price. Example: 3,000,000 + 2,000,000 − 500,000 = 4,500,000 against a 2,800,000
            // house gives about 1.607, which is over 1.5 and so rejected.
            BigDecimal newSumLoan = newSumProperty.add(newSumWorkContract).subtract(newSumFirstPayment);
            BigDecimal prcSumHouse = newSumLoan.divide(newSumHouse, 10, RoundingMode.HALF_UP);
            // 1.5 is exactly representable as a double, so this constant is exactly 1.5; the ratio
            // is kept to 10 decimals before comparing.
            if (prcSumHouse.compareTo(new BigDecimal(1.5)) > 0) {
                if (showErr) {
                    String err = "Недопустимая сумма договора подрядных работ";
                    String errDetails = "Сумма кредита (с учетом подрядных работ) не может превышать 150% от стоимости жилого дома";
                    // Needs the work-contract input to have been bound, since the message is
                    // attached to its client id.
                    FacesContext.getCurrentInstance().addMessage(getControlSumWorkContract().getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, err, errDetails));
                }
                return false;
            }
        }
        return true;
    }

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

    @Override
    public BigDecimal getPrcStav() {
        // Without extended rate data there is no rate.
        if (prcStavExt == null) return null;
        return prcStavExt.getPrcStav();
    }

    @Override
    public void setPrcStav(BigDecimal prcStav) {
        if (prcStavExt == null) {
            prcStavExt = new PrcStavExtendedData();
            prcStavExt.setPrcStav(prcStav);
        }
        prcStavExt.setPrcStav(prcStav);
        // Any direct rate change discards previously applied rate modifiers.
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

    public void listenChangeCreditCardAccount(ValueChangeEvent valueChangeEvent) {
        // Only a real change to a non-null account is handled; clearing the field does not reach
        // the reset branch.
        if (valueChangeEvent.getNewValue() != null && !valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            Long newCardAccountId = (Long) valueChangeEvent.getNewValue();
            updateCreditCardAccount(newCardAccountId);
        }
    }

    private void updateCreditCardAccount(Long idAccount) {
        if (idAccount != null) {
            PbDocument docCardAccount = ejbDoc.find(idAccount);
            creditCardCurrency = docCardAccount.obtainDictField("Currency");
            // Expects a single card document not in DELETED state for the account.
            docCreditCard = (PbDocument) ejbDoc.find("CreditCard").where().field("AccountId").eq(idAccount).and().state().ne("DELETED")
                .readAllFields().getSingle();
            creditCardRate = docCreditCard.obtainFltField("Rate");
            setSumCardLimit(docCreditCard.obtainMoneyField("Limit"));
            // For the card limit-change program, the product switches to the matching limit-change
            // product. Without one, the product is cleared and the full product list is prepared.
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
            // Clearing resets the card, its currency and its limit.
            docCreditCard = null;
            creditCardCurrency = null;
            setSumCardLimit(null);
            if (getIsProgramCardChangeLimit()) installNewProduct(null);
        }

        refreshUserBoxes();
    }

    private Glossary obtainCardChangeLimitProduct() {
        Glossary ret = null;
        if (docCreditCard.obtainDictField("LoanProduct") != null) {
            Glossary glCardProduct = ejbGloss.find(((Long) docCreditCard.obtainDictField("LoanProduct")));
            // Looked up by the card product code plus "CHANGELIMIT"; for example, code ABC gives
            // ABCCHANGELIMIT. The result is null when no such entry exists.
            Glossary glChangeLimitProduct = ejbGloss.findOrNull("LOANPRODBBR", glCardProduct.getCode() + "CHANGELIMIT");
            ret = glChangeLimitProduct;
        }
        return ret;
    }


    public void filterCreditCardAccount(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object param) {
        list.clear();
        // The list is rebuilt from the client's accounts alone and is left empty without a client.
        if (getIdClient() != null) list.addAll(getMapCreditCardAccounts().keySet());
    }

    public String creditCardAccountVisibleValue(PbDocument doc) {
        String accNumber = doc.obtainStringField("Num");
        return accNumber + " " + creditCardAccountDescription(getMapCreditCardAccounts().get(doc));
    }

    public String creditCardAccountDescription() {
        return creditCardAccountDescription(docCreditCard);
    }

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

    public String updateCardFromAbs() {
        if (getIdClient() != null) {
            // Loads the client's cards from ABS first, then rebuilds the account map.
            ejbQueryAbs.findCreditCards(Arrays.asList(new Long[]{getIdClient()}), null, null);
            refreshCreditCardAccounts();
        }
        return null;
    }

    public String getMsgBox() {
        return "Данные раздела «Заемщик» заполнены из предыдущей заявки, необходимо подтвердить данные у клиента и обновить информацию.";
    }

    private void refreshCreditCardAccounts() {
        // Dropping the cache makes the next getter call reload it. One account is selected
        // automatically and none clears the selection. With several accounts the previous
        // selection is kept.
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

    public Map<PbDocument, PbDocument> getMapCreditCardAccounts() {
        // The map is built lazily and cached. Within this class only refreshCreditCardAccounts
        // resets it.
        if (mapCreditCardAccounts == null) {
            mapCreditCardAccounts = new HashMap<>();
            if (getIdClient() != null) {
                List<PbDocument> listCards = ejbDoc.find("CreditCard").where().field("ClientId").eq(getIdClient()).and()
                    .state().ne("DELETED", "CLOSED", "FINISHED").readAllFields().getAll();
                if (listCards.size() > 0) {
                    Map<Long, PbDocument> mapCardByAccountIds = PbFindUtils.mapByUniqueFieldValue(listCards, "AccountId");
                    // All accounts are loaded in one lookup by the collected ids.
                    Map<Long, PbDocument> mapAccountByIds = PbFindUtils.mapById(ejbDoc.find(null, mapCardByAccountIds.keySet()));
                    for (Long accountId : mapCardByAccountIds.keySet()) {
                        PbDocument card = mapCardByAccountIds.get(accountId);
                        PbDocument account = mapAccountByIds.get(accountId);
                        // Keys are account documents and values are their cards, so the picker
                        // lists accounts and the description comes from the card.
                        mapCreditCardAccounts.put(account, card);
                    }
                }
            }
        }
        return mapCreditCardAccounts;
    }
}
