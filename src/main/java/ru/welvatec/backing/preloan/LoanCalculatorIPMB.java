/*
 * Loan calculator for individual-entrepreneur applications, built on the calculator for legal
 * entities. It uses the plain client document type and prefills only the INN from a chosen client.
 * The OGRN field is always locked, and person-name field codes are used for display and search.
 * The product list is narrowed to programs marked for this client kind and for the current bank or
 * MFO mode. addApplication first creates the application document from the calculator values and
 * product settings, then saves it together with the main applicant and zeroed income and spending
 * values, creating a new client document when none was chosen.
 */
package ru.welvatec.backing.preloan;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.input.RichInputText;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.preloan.PreloanConfig;

/*
 * Заявка на кредит ИП.
 */
public class LoanCalculatorIPMB extends LoanCalculatorJudicalMB {

    @Override
    protected String obtainclientTypeCode() {
        // The client document code replaces the parent's code, so client lookups work on the plain
        // client document type.
        return PreloanConfig.DOC_CODE_CLIENT;
    }
    /***
     * Осуществить подготовку данных в окне формы клиента (устанавливает значения элементов)
     * @param idDoc Ид документа (Entity)
     */
    @Override
    protected void updateClientFormInfo(Long idDoc) {
        // Only the INN field description is requested, so the client document is loaded with just
        // that field. A null INN leaves the current calculator INN unchanged.
        List<PbDocumentFieldDescription> lstFields = new ArrayList<>();
        lstFields.add(ejbDocType.findField(clientTypeCode, "INN"));
        PbDocument client = ejbDoc.find(idDoc, lstFields);

        if (client.obtainFieldValue("INN") != null)
        {
            setCalcInn((String) client.obtainFieldValue("INN"));
        }
    }

    public LoanCalculatorIPMB() {
        super();
    }

    /**
     * Возвращает флаг блокировки поля ОГРН
     * @return
     */
    @Override
    public Boolean getBlockOgrn() {
        // The answer does not depend on the form state, so OGRN is never editable for this client
        // kind.
        return true;
    }

    @Override
    public String getNameFieldCodes() {
        // Comma-separated field codes; the filter list below adds INN to the three name codes.
        return "FamilyName,GivenName,Patronic";
    }

    @Override
    public String getFilterFieldCodes() {
        return "FamilyName,GivenName,Patronic,INN";
    }

    /**
     * Метод фильтрации продуктов.
     * @param items
     * @param dat
     */
    @Override
    public void filterProductAdditionally(List items, Date dat, String pbFilterParameter) {
        // Products are removed in place through the iterator, which avoids a
        // ConcurrentModificationException. The raw list is assumed to hold Glossary items.
        Iterator<Glossary> itr = items.iterator();

        // An unset MFO mode counts as the bank's.
        Boolean mfo = Boolean.TRUE.equals(PbSystemData.getMfoMode());

        while (itr.hasNext()) {
            Glossary item = itr.next();
            // Each product's PROGRAM entry is read as of the given date. A flag that is absent or
            // not TRUE counts as unset. For example, IPUseOnly=TRUE, Banc=TRUE, MFO unset keeps
            // the product in bank mode and drops it in MFO mode.
            Glossary prog = ejbGloss.find((Long) item.obtainAddFieldValue("PROGRAM"), dat);

            if (!Boolean.TRUE.equals(prog.obtainAddFieldValue("IPUseOnly"))) {
                itr.remove();
                // continue stops a second remove on the same element, which the iterator would
                // reject with IllegalStateException.
                continue;
            }

            if ((!mfo) && (!Boolean.TRUE.equals(prog.obtainAddFieldValue("Banc")))) {
                itr.remove();
                continue;
            }

            if ((mfo) && (!Boolean.TRUE.equals(prog.obtainAddFieldValue("MFO")))) {
                itr.remove();
            }
        }
    }

    /***
     * Обработчик на кнопку Добавить заявку
     * @return Исход
     */
    @Override
    public String addApplication() {
        try {
            // With a null idClient this lookup is replaced further down by a newly initiated
            // client document.
            mainApplicant = ejbDoc.find(idClient);
            Map<String, Object> fldValues = new HashMap<>();

            // Sum and term come from the calculator. Payment type, term type, base rate and rate
            // type are copied from the product entry. Issuing method is a bank account, there is
            // no insurance, no guarantors and no provision.
            fldValues.put("SumLoan", calcLoanSum);
            fldValues.put("TermLoan", calcLoanTerm);
            Glossary prodRec = ejbGloss.find(productGlossCode, calcLoanProduct);
            fldValues.put("LoanProduct", prodRec.getId());
            fldValues.put("GashType", (Long) prodRec.obtainAddFieldValue("GashType"));
            fldValues.put("TermType", (Long) prodRec.obtainAddFieldValue("TermType"));
            fldValues.put("PrcStav", (BigDecimal) prodRec.obtainAddFieldValue("BASESTAV"));
            fldValues.put("RateInterestType", prodRec.obtainAddFieldValue("RateBaseType"));
            fldValues.put("IssuingMethod", ejbGloss.find("IssuingMethod", "BANKACCOUNT").getId());
            fldValues.put("insStav", BigDecimal.ZERO);
            fldValues.put("InsPremia", BigDecimal.ZERO);
            fldValues.put("NmbPoruchitels", 0);
            fldValues.put("InsuranceType", ejbGloss.find("INSTYPE", "NOINS").getId());
            fldValues.put("Provision", ejbGloss.find("PROVISION", "ZABSENT").getId());
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, fldValues, dat);
            // The map is reused for the applicant-side values that go to saveApplication; the
            // application's own fields were already consumed by initiate.
            fldValues.clear();
            fldValues.put("SpendingIzdNmb", 0);
            fldValues.put("IncomeSpouse", BigDecimal.ZERO);
            fldValues.put("IncomeAdditional", BigDecimal.ZERO);
            fldValues.put("SpendAlymony", BigDecimal.ZERO);
            fldValues.put("SpendOther", BigDecimal.ZERO);
            fldValues.put("SpendOtherLoans", BigDecimal.ZERO);
            fldValues.put("IncomeMain", BigDecimal.ZERO);
            fldValues.put("Status", ejbGloss.find("ZAYAVSTAT", "0Zaem").getId());
            if (idClient == null) {
                mainApplicant = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, null, dat);
            }
            // The application and applicant are saved together only after both documents exist.
            ejbLogic.saveApplication(application, mainApplicant, fldValues, true);
            // Calculator inputs are cleared before the AddApplication outcome is returned, so they
            // do not carry over to the next calculation.
            clearParams();
            return "AddApplication";
        } catch (Exception ex) {
            // On any failure the error is logged, the user sees its message, and an empty outcome
            // is returned instead of AddApplication.
            Logger.getLogger("ru.welvatec").logp(Level.WARNING, "LoanCalculatorJudicalMB", "addApplication", ex.getMessage(), ex);
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "В процессе создания заявки произошла ошибка: " + ex.getMessage()));
            return "";
        }
    }

    /**
     * Пользовательский метод валидации для ИНН.
     */
    @Override
    public void validateINN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // Both validator flags are FALSE here, unlike the parent call they replace; the error pair
        // is handled the same way.
        String[] err =
                ejbValidators.validateINN((String) object, ((RichInputText) uIComponent).getLabel(), Boolean.FALSE, Boolean.FALSE);

        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }
}
