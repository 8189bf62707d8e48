package ru.welvatec.backing.preloan.schema01;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.exception.SnilsException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.preloan.PlSchema01EJB;
import ru.welvatec.web.preloan.backing.PlMBSupport01;

/**
 * Backing bean for editing an application: picks the available loan products, keeps sum, term and
 * rate bounds in sync with the chosen product, and saves and checks clients.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {

    /**
     * Beans are looked up once, when this object is created.
     */
    protected preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbTransportUtils.getEjb(preloanGeneralLogic.class);
    protected PlSchema01EJB ejbPlSchema = (PlSchema01EJB) PbTransportUtils.getEjb(PlSchema01EJB.class);
    protected PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected PlMBSupport01 ejbSupport = (PlMBSupport01) PbTransportUtils.getEjb(PlMBSupport01.class);
    protected ClientsGeneralLogic ejbClientsLogic = (ClientsGeneralLogic) PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    protected Boolean canSendElc;
    /** Кредитная программа */
    private String kredProgram;
    /** Сохраненная ранее категория заемщика */
    private String clientCategSave;
    /** Сохраненная ранее кредитная программа */
    private String kredProgramSave;
    /** Выбраный кредитный продукт */
    protected String loanProduct;
    /** Документ "Заявка" который редактируется в данный момент */
    protected PbDocument application;
    /** Идентификатор заявки */
    protected Long applicationId;
    /** Документ "Заемщик" который заполняется/редактируется в данный момент */
    protected PbDocument mainApplicant;
    /** Описание ограничений по сумме для текущего выбранного продукта */
    protected String sumBorders;
    /** Описание ограничений по сроку для текущего выбранного продукта */
    protected String termBorders;
    /** Описание ограничений по процентной ставке для текущего выбранного продукта */
    protected String prcStavBorders;
    private Integer productsAvailable;
    /** Можно ли передать заявку на следующий шаг (вычисляется при первом обращении) */
    protected Boolean canForward;
    /** Код глоссария продуктов данной схемы */
    protected String productGlossCode;
    private String availableProducts;
	/** Компонента кредитного продукта */
    protected RichDeclarativeComponent controlProduct;
    /** Компонента отображения процентной ставки (нужна для принудительного рефреша) */
    protected UIComponent controlPrcStav;
    private BigDecimal prcStav;
    protected String prcStavTypeName;
    protected String loanTermTypeName;
    protected Date minLastPaymentDate;
    protected Date maxLastPaymentDate;

    /** Бизнес-логика дополнительной фильтрации программ (чтобы например для МФО была одна, для стандартной - другая) */
    public void filterProgramsAdditionally(List arr, Date dat, String pbFilterParameter) {
        // Filtering removes items from the passed list in place through its iterator.
        Iterator<Glossary> itr = arr.iterator();
        Boolean mfo = PbSystemData.getMfoMode();
        // для заявки на юр лицо признак ИП не определяется
        Boolean isJudical = ejbLogic.isApplicationOfJudicalEntity(application);
        // For a legal-entity application the applicant is not queried for the IP flag and is
        // treated as non-IP.
        Boolean isIp = isJudical ? false : ejbClientsLogic.obtainClientIsIP(getMainApplicant());
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // в режиме МФО убираем продукты, не предназначенные для МФО
            if (mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("MFO"))) {
                itr.remove();
            } // в стандартном режиме убираем продукты, не предназначенные для банка
            else if (!mfo && Boolean.FALSE.equals(item.obtainAddFieldValue("Banc"))) {
                itr.remove();
            } // для юр лица оставляем только продукты для юр лиц, для остальных - убираем их
            else if (!isJudical && Boolean.TRUE.equals(item.obtainAddFieldValue("JudicalUseOnly"))
                    || isJudical && !Boolean.TRUE.equals(item.obtainAddFieldValue("JudicalUseOnly"))) {
                itr.remove();
            } // если заемщик не ИП - отключаем продукты с отметкой IPUseOnly (т.е. только для контрагента-ИП)
            else if (!isIp && Boolean.TRUE.equals(item.obtainAddFieldValue("IPUseOnly"))) {
                itr.remove();
            }
        }
    }

    /** Установка в поле кредитного продукта нового (то что получили из компоненты кред-прода) */
    protected void installNewProduct(String productCode) {
        boolean needReCalcStav = true;
        // If the code is null, the product is removed and the rate is not recalculated. If it is
        // null and nothing was selected, there is nothing to do.
        if (productCode == null) {
            needReCalcStav = false;
            if (loanProduct == null) {
                return;
            }
            loanProduct = productCode;
        } else if (productCode.equals(loanProduct)) {
            needReCalcStav = false;
            if (sumBorders != null && termBorders != null) {
                return;
            }
        } else {
            loanProduct = productCode;
        }
        maxLastPaymentDate = null;
        minLastPaymentDate = null;
        if (loanProduct == null) {
            ejbDoc.putFieldValue(application, "LoanProduct", null);
        } else {
            ejbDoc.putFieldValue(application, "LoanProduct", ejbGloss.find(productGlossCode, loanProduct).getId());
        }
        // Only reached with a non-null product. Scheme seven keeps its rate as entered, but the
        // term type is still taken from the product glossary.
        if (needReCalcStav) {
            if (!getIsSchemeSeven()) {
                BigDecimal prcStav = ejbLogic.obtainPrcStav(formMBEnteredData(null));
                ejbDoc.putFieldValue(application, "PrcStav", prcStav);
                refreshControlPrcStav();
            }
            ejbDoc.putFieldValue(application, "TermType",
                    (Long) ejbGloss.find(productGlossCode, loanProduct).obtainAddFieldValue("TermType"));
        } else if (!getIsSchemeSeven() && loanProduct == null) {
            ejbDoc.putFieldValue(application, "PrcStav", null);
            refreshControlPrcStav();
        }

        updateGashType();
        // Reset together with the product. formBorders reads the term name through
        // getLoanTermTypeName.
        loanTermTypeName = null;
        formBorders(false);
        refreshRateFields();
    }

    protected void refreshRateFields() {
        if (!getIsSchemeSeven()) {
            // In scheme seven the bean's rate is left as is rather than reloaded from the
            // document.
            prcStav = (BigDecimal) application.obtainFieldValue("PrcStav");
        }
        Long prcStavTypeId = (Long) application.obtainFieldValue("RateInterestType");
        if( prcStavTypeId == null ) {
            prcStavTypeName = null;            
        } else {
            // The rate type name is resolved at the server date, unlike the application date used
            // for products.
            Glossary prcStavType = ejbGloss.find(prcStavTypeId, PbSystemData.getServerDate());
            prcStavTypeName = ejbPlSchema.obtainRateTypeName(prcStavType);
        }
    }

    /** Возвращает код справочника, на который ссылается переданное поле документа.
	Используется для получения кода кред-продукта, категории заемщика и проч.
	Если значение не задано - возвращает null.
	@param doc Документ аля application
	@param fieldCode Поле типа LoanProduct */
    protected String obtainDictCode(PbDocument doc, String fieldCode) {
        Long dictReference = (Long) doc.obtainFieldValue(fieldCode);
        if (dictReference == null) {
            return null;
        }
        // The glossary entry is resolved at the application's date, even when another document is
        // passed.
        return ejbGloss.find(dictReference, application.getDat()).getCode();
    }

    public String getSumBorders() {
        return sumBorders;
    }

    public String getTermBorders() {
        return termBorders;
    }

    /** Количество доступных продуктов; при первом обращении выполняет подбор */
    public Integer getProductsAvailable() {
        if (productsAvailable == null) {
            doPodbor();
        }
        return productsAvailable;
    }

    /** Обработчик обновления значения кредитного продукта */
    public void changeProduct(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        if (newVal == null) {
            installNewProduct(null);
        } else {
            // The selected glossary id is turned into a product code before installing.
            installNewProduct(ejbGloss.find(newVal, null).getCode());
        }
    }

    /** Подбор доступных кредитных продуктов. */
    private String doPodbor() {
        // The current product is cleared only if one was set and none of the found products
        // carries its code.
        boolean needClearProduct = loanProduct != null;
        List<Glossary> arr = ejbLogic.findAvailable(formMBEnteredData(kredProgram));
        if (ejbDocType.findField("application", application.getTypD()) == null) {
            clientCategSave = null;
        } else {
            clientCategSave = obtainDictCode(application, "ClientCateg");
        }
        kredProgramSave = kredProgram;
        // The list starts and ends with a comma, so every id is comma-wrapped: ids 5 and 19 give
        // ",5,19,", and a search for ",5," cannot hit ",15,". An empty selection leaves ",".
        availableProducts = ",";
        for (Glossary item : arr) {
            availableProducts += item.getId() + ",";
            if (item.getCode().equals(loanProduct)) {
                needClearProduct = false;
            }
        }

        // A lone matching product is installed automatically. If it is already selected, only
        // missing borders are rebuilt; installNewProduct rebuilds them itself when it runs.
        if( arr.size() == 1 ) {
            if (!arr.get(0).getCode().equals(loanProduct)) {
                installNewProduct(arr.get(0).getCode());
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCorrectControlProduct());
                // сам вызовет formBorders
            } else if (sumBorders == null && termBorders == null) {
                formBorders(false);
            }
        } else if (needClearProduct) {
            // ранее выбранный продукт больше не подходит - сбрасываем его
            installNewProduct(null);
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCorrectControlProduct());
        } else if (sumBorders == null && termBorders == null) {
            formBorders(false);
        }
        // Set after any product install, so this value and availableProducts stay as cached
        // results; null in either means selection has not run yet.
        productsAvailable = arr.size();
        return null;
    }

    /** Формирует описания ограничений по сумме, сроку и ставке выбранного продукта. Ошибки не выдает */
    protected void formBorders(Boolean needPutSumValue) {
        Date dat = application.getDat();
        BigDecimal maxSum = BigDecimal.ZERO;
        BigDecimal minSum = BigDecimal.ZERO;
        BigDecimal minPrcStav = BigDecimal.ZERO;
        BigDecimal maxPrcStav = BigDecimal.ZERO;
        Integer maxTerm = 0;
        Integer minTerm = 0;
        // With no product every bound stays zero, giving "От 0 до 0".
        if (loanProduct != null) {
            minSum = ejbLogic.obtainMinimumSum(productGlossCode, loanProduct, dat);
            maxSum = ejbLogic.obtainMaximumSum(productGlossCode, loanProduct, dat);
            maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, dat);
            minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, dat);
            minPrcStav = ejbLogic.obtainMinimumPrcStav(productGlossCode, loanProduct, dat);
            maxPrcStav = ejbLogic.obtainMaximumPrcStav(productGlossCode, loanProduct, dat);
        }
        sumBorders = "От " + minSum.toPlainString() + " до " + maxSum.toPlainString();
        termBorders = "От " + minTerm + " до " + maxTerm + " " + getLoanTermTypeName();
        // setScale(4) without a rounding mode throws ArithmeticException if a bound has more than
        // four decimals. 12.5 gives "12.5000". A null bound drops its half of the text.
        prcStavBorders = (minPrcStav == null ? "" : "От " + minPrcStav.setScale(4).toPlainString())
            + (maxPrcStav == null ? "" : " до " + maxPrcStav.setScale(4).toPlainString());
    }

    public String[] validateSumLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        // The product code comes from the document field, not the bean field it shadows. An empty
        // two-element array means the value passed.
        String loanProduct = obtainDictCode(application, "LoanProduct");
        Date dat = application.getDat();
        BigDecimal val = (BigDecimal) object;
        BigDecimal minSum = ejbLogic.obtainMinimumSum(productGlossCode, loanProduct, dat);
        BigDecimal maxSum = ejbLogic.obtainMaximumSum(productGlossCode, loanProduct, dat);
        // BigDecimal.compareTo ignores scale, so 100.00 matches a bound of 100.
        if (val.compareTo(minSum) == -1 || val.compareTo(maxSum) == 1) {
            err[0] = "Неверная сумма кредита";
            err[1] = label + " сумма кредита должна быть от " + minSum.toPlainString() + " до " + maxSum.toPlainString();
        }
        return err;
    }

    public String[] validateTermLoan(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        String[] err = new String[2];
        String loanProduct = obtainDictCode(application, "LoanProduct");
        Date dat = application.getDat();
        // Long values are narrowed to int and wrap if outside int range. Any other type becomes
        // -1, which fails against a non-negative minimum.
        Integer val = new Integer(object instanceof Long ? (int) ((long) (Long) object)
            : object instanceof Integer ? (Integer) object : -1);
        Integer maxTerm = ejbLogic.obtainMaximumTerm(productGlossCode, loanProduct, dat);
        Integer minTerm = ejbLogic.obtainMinimumTerm(productGlossCode, loanProduct, dat);
        if (val < minTerm || val > maxTerm) {
            err[0] = "Неверный срок кредита";
            err[1] = label + " срок кредита должен быть от "
                + minTerm + " до " + maxTerm + " " + getLoanTermTypeName();
        }
        return err;
    }

    /** Обработчик обновления значения категории заемщика - при изменении повторяет подбор продукта */
    public void listenClientCateg(ValueChangeEvent valueChangeEvent) {
        // The category is read from the document, not the event. Selection reruns only when it
        // differs from the value saved by the last selection, null included.
        String newVal = obtainDictCode(application, "ClientCateg");
        if (newVal == null) {
            if (clientCategSave != null) {
                doPodbor();
            }
        } else {
            if (!newVal.equals(clientCategSave)) {
                doPodbor();
            }
        }
    }

    /** Обработчик обновления значения кредитной программы - при изменении повторяет подбор продукта */
    public void listenKredProgram(ValueChangeEvent valueChangeEvent) {
        // Selection reruns only when the program differs from the one used in the last selection,
        // null included.
        kredProgram = (String) valueChangeEvent.getNewValue();
        if (kredProgram == null) {
            if (kredProgramSave != null) {
                doPodbor();
            }
        } else if (!kredProgram.equals(kredProgramSave)) {
            doPodbor();
        }
    }

    public void setApplication(PbDocument application) {
        this.application = application;
    }

    public void setMainApplicant(PbDocument mainApplicant) {
        this.mainApplicant = mainApplicant;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getApplicationId() {
        return applicationId;
    }

    public void setKredProgram(String kredProgram) {
        this.kredProgram = kredProgram;
    }

    public String getKredProgram() {
        return kredProgram;
    }

    public String getLoanProduct() {
        return loanProduct;
    }

    /** возвращает {@code availableProducts} - идентификаторы (id справочника) кредитных продуктов
	через запятую, которые можно выбрать для данной заявки. При первом обращении выполняет подбор. */
    public String getAvailableProducts() {
        if (availableProducts == null) {
            doPodbor();
        }
        return availableProducts;
    }

    public void setControlProduct(RichDeclarativeComponent controlProduct) {
        this.controlProduct = controlProduct;
    }

    public RichDeclarativeComponent getControlProduct() {
        return controlProduct;
    }

    /** Был ли выбран кредитный продукт */
    public Boolean getProductSelected() {
        // An empty code counts as no product.
        Boolean ret = true;
        if (loanProduct == null) {
            ret = false;
        } else if (loanProduct.equals("")) {
            ret = false;
        }
        return ret;
    }

    public void setControlPrcStav(UIComponent controlPrcStav) {
        this.controlPrcStav = controlPrcStav;
    }

    public UIComponent getControlPrcStav() {
        return controlPrcStav;
    }

    protected void refreshControlPrcStav() {
        AdfFacesContext.getCurrentInstance().addPartialTarget(controlPrcStav);
    }

    /** Выбран ли вид страхования, отличный от NOINS */
    public Boolean getIsInsurance() {
        // With no insurance type set, the code is null and this returns true.
        return !"NOINS".equals(obtainDictCode(application, "InsuranceType"));
    }

    /** Промежуточное сохранение заявки */
    public void doSaveIntermidiate(ActionEvent actionEvent) {
        try {
            doSave();
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена", "Заявка сохранена");
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении", ex);
        }
    }

    /** "Сохранить и проработать" доступно только для схемы 3 */
    public Boolean getCanSaveAndWorkOut() {
        return getIsSchemeThree();
    }

    public void doSaveAndWorkOut(ActionEvent actionEvent) {

        try {

            // A failed save is only logged; client processing below still runs.
            doSave();

        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении", ex);
        }
        try {
            ejbSupport.doWorkOutApplicationClients(application, mainApplicant, getCoApplicants());

            /*
             * Проверяет всех клиентов заявки, а затем их представителей;
             * при первой найденной ошибке проверки выставляем ошибку
             */
            String errorText = null;
            // Clients are checked first and the loop stops at the first failure. Representatives
            // are checked only if every client passed, so at most one error is shown.
            for (PbDocument client : getAllClients()) {
                errorText = ejbClientsLogic.checkTerrorFields(client, false, false);
                if (errorText != null) {
                    errorText = "Клиент " + ejbUtility.obtainFIO(client) 
                            + ": не пройдена проверка " + errorText;
                    break;
                }
            }
            for (PbDocument client : getAllClients()) {
                if( errorText != null ) break;
                for (PbDocument docRelated : ejbLogic.listRelatedForCheckTerror(client)) {
                    errorText = ejbClientsLogic.checkTerrorFields(docRelated, false, false);
                    if (errorText != null) {
                        errorText = "Клиент " + ejbUtility.obtainFIO(docRelated) +
                                " (представитель клиента " + ejbUtility.obtainFIO(client)
                                + "): не пройдена проверка " + errorText;
                        break;
                    }
                }
            }
            if( errorText != null ) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, errorText, errorText);
            } else {
                JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена, клиенты проверены",
                    "Заявка сохранена, клиенты проверены");
            }
            
        } catch (Exception ex) {
            JSFUtils.logError("Заявка сохранена, но при обработке клиентов возникла ошибка.",
                "Заявка сохранена, но при обработке клиентов возникла ошибка.", ex);
        }
    }

    /** Выводит сообщение об ошибке; для SnilsException - только текст исключения */
    protected void addMessage(String shortDescr, String prefix, Throwable e) {
        // For SnilsException only its own message is shown, without the prefix.
        if ((Object) e instanceof SnilsException) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e.getMessage());
        } else {
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, shortDescr, prefix + e.getMessage());
        }
    }

    /** Производит сохранение заявки, заемщиков и связанных документов. */
    protected void doSave() {
        ejbSupport.saveApplication(application, mainApplicant, getCoApplicants(), getDocumentsToSave());
    }

    /** Можно ли перейти на следующий шаг. Определяется по следующему состоянию заявки
	и праву перехода в него. */
    public Boolean getCanForward() {
        // Computed once and cached. An automatic next step, or no next state at all, means the
        // user cannot move forward.
        if (canForward == null) {
            if (ejbLogic.obtainNextStepIsAuto(application)) {
                // следующий шаг выполняется автоматически
                canForward = false;
            } else {
                String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);
                if (nextStateCode == null) {
                    canForward = false;
                } else {
                    canForward = testCanMove(ejbDocType.findState(application.getTypD(), nextStateCode));
                }
            }
        }
        return canForward;
    }

    /**
     * Проверяет - можно ли отправить заявку в ЕЦП
     */
    public Boolean getCanSendElc() {
        if (canSendElc == null) {
            State elc;
            try {
                elc = ejbDocType.findState(application.getTypD(), "ELC");
            } catch (EJBException ex) {
                // The cause class is compared exactly: a subclass of ItemNotExistException, or any
                // other failure, is rethrown and nothing is cached.
                if (ex.getCause().getClass().equals(ItemNotExistException.class)) {
                    canSendElc=false;
                    return canSendElc;
                } else {
                    throw ex;
                }
            }

            String nextStateCode = ejbLogic.obtainNextStateCodeApplication(application);

            // ELC is offered when it is not the regular next state, or when the regular step is
            // not allowed. It is never offered in scheme seven, and the user must also have the
            // right to move into it.
            canSendElc = (!elc.getCode().equals(nextStateCode) || !getCanForward()) &&
                !getIsSchemeSeven() && testCanMove(elc);
        }
        return canSendElc;
    }
}
