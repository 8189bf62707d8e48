package ru.welvatec.backing.preloan;

import java.sql.Date;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.GlossElement;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.bki.BKILibrary;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocSearchParameters;

/***
 *
 * Страница запроса в ЦККИ
 * Страница только для работы с нашим запросом в ЦККИ
 *
 */
public class CKKIListMB extends PbAbstractWebBeanWithTransport {

    /**
     * Время возникновения объекта данного класса.
     * Это время время по умолчанию подставляется во времянные объекты, которые в свою очередь обращаются к БД.
     */
    private Date dat;

    /**
     * Выбранное значение типа документа клиента.
     * Это свойство не переносится непосредственно в clientData.
     */
    private Long docType;

    /**
     * Маска для вводимой серии документа (зависит от выбранного типа документа клиента).
     */
    private String maskDocSeries;

    /**
     * Маска для вводимого номера документа (зависит от выбранного типа документа клиента).
     */
    private String maskDocNumber;

    /**
     * Код типа инициализации (создание, заявка на изменение ...).
     */
    private String regTypeCode;

    /**
     * Флаг, показывающий кем создан запрос.
     * true - клиентом
     * false - организацией
     */
    private Boolean clientInitiated;

    /**
     * Флаг, показывающий что клиент дал согласие на получение кредитного отчёта.
     * Это свойство не переносится непосредственно в clientData.
     */
    private Boolean clientConsent;


    /**
     * Данные клиента, для которого предназначен отчет.
     */
    private BKIClientData clientData;


    /***
     * Параметры поиска запроса
     */
    private CKKIDocSearchParameters filterParams;

    /***
     * Панель листа
     */
    private RichPanelGroupLayout cntrClientGroup;

    /**
     * Панель листа
     */
    private RichPanelFormLayout cntrlParamForm;

    /**
     * Панель листа
     */
    private RichPanelGroupLayout cntrFilterClientGroup;

    private PbTableModel<CKKIDocItem> model;

    private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);

    private BKILibrary ejbBKILib = (BKILibrary) PbUtils.lookupEjb(BKILibrary.class);

    /**
     * The date is read once, in the constructor. The default filter and every glossary lookup on
     * this page use it, so a bean that outlives the server day keeps the old date.
     */
    public CKKIListMB() {
        super();
        dat = PbSystemData.getServerDate();
        filterParams = new CKKIDocSearchParameters(dat, null, null, null, null, null, null, null, null);
        // The model is built after filterParams is assigned because getData() is called here and
        // reads the filter.
        model = new PbTableModel<CKKIDocItem>("#{pageFlowScope.CKKIListMB.data}", getData());
    }

    /***
     * Обработчик идет заранее
     */
    public void initializer() {
        // clientData is null until this runs. changeClientType, getFlMode and getUlMode all
        // dereference it.
        clientData = new BKIClientData();
    }

    public PbTableModel<CKKIDocItem> getModel() {
        return model;
    }

    public List<CKKIDocItem> getData() {
        return ejbBKILib.obtainListCKKIManual(filterParams);
    }

    public void setFilterParams(CKKIDocSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public CKKIDocSearchParameters getFilterParams() {
        return filterParams;
    }

    public Date getDat() {
        return dat;
    }

    public void setClientData(BKIClientData clientData) {
        this.clientData = clientData;
    }

    public BKIClientData getClientData() {
        return clientData;
    }


    public Long getDocType() {
        return docType;
    }

    public String getMaskDocSeries() {
        return maskDocSeries;
    }

    public String getMaskDocNumber() {
        return maskDocNumber;
    }

    public void setRegTypeCode(String regTypeCode) {
        this.regTypeCode = regTypeCode;
    }

    public String getRegTypeCode() {
        return regTypeCode;
    }

    public void setClientInitiated(Boolean clientInitiated) {
        this.clientInitiated = clientInitiated;
    }

    public Boolean getClientInitiated() {
        return clientInitiated;
    }

    public void setClientConsent(Boolean clientConsent) {
        this.clientConsent = clientConsent;
    }

    public Boolean getClientConsent() {
        return clientConsent;
    }


    public void setCntrFilterClientGroup(RichPanelGroupLayout cntrFilterClientGroup) {
        this.cntrFilterClientGroup = cntrFilterClientGroup;
    }

    public RichPanelGroupLayout getCntrFilterClientGroup() {
        return cntrFilterClientGroup;
    }

    /***
     * Вызов обработчика мультимедиа
     * @param actionEvent Событие
     */
    public void showMultimedia(ActionEvent actionEvent) {
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        PbMultimediaServlet.simpleMultimediaShow(idDoc, "CKKI", false);
    }

    //*********************************************************
    // actions
    //*********************************************************

    /***
     * Обработчик смены типа клиента
     */
    public void changeClientType(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        if (newVal != null) {
            // сначала проверка на изменение значения
            if (clientData.getTypeclient() == null || ((clientData.getTypeclient() != null) && !clientData.getTypeclient().equals(newVal))) {
                //таки изменилось
                docType = null;  // обнуляем значение типа документа
                // docType is held outside clientData, so it is cleared here explicitly along with
                // the new empty client data.
                clientData = new BKIClientData();
            }
            refreshClientForms();
        }
    }

    public void changeReqType(ValueChangeEvent valueChangeEvent) {
        String newVal = (String) valueChangeEvent.getNewValue();
        if (newVal != null) {
            refreshParamForms();
        }
    }

    /**
     * Обновление визуальных компонентов данных клиента.
     */
    private void refreshClientForms() {
        // Needs the page binding for cntrClientGroup. If nothing is bound, this line fails.
        cntrClientGroup.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrClientGroup);
    }

    /**
     * Обновление визуальных компонентов данных параметров формирования.
     */
    private void refreshParamForms() {
        cntrlParamForm.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrlParamForm);
    }

    /**
     * Обновление блока фильтра по субъеку отченета
     */
    private void refreshFilterSubjectForms() {
        cntrFilterClientGroup.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrFilterClientGroup);
    }

    /**
     * При смене типа клиента в фильтре поиска
     * @param valueChangeEvent
     */
    public void changeFilterSubjectType(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        // A cleared selection (null) leaves the filter as it is.
        if (newVal != null) {

            // Both person and organisation criteria are dropped, so a value typed under the
            // previous subject type cannot narrow the new search.
            filterParams.setSurname(null);
            filterParams.setDocNumber(null);
            filterParams.setDocSeries(null);
            filterParams.setFullNameOrg(null);
            filterParams.setInnOrg(null);
            filterParams.setOgrnOrg(null);

            refreshFilterSubjectForms();
        }
    }

    /**
     * Обработчик смены типа документа клиента.
     * Нужен чтобы подстроить маску ввода.
     */
    public void changeDocType(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        // Masks are recomputed only for a non-null type. Clearing the type keeps the previous
        // masks.
        if (newVal != null) {
            maskDocSeries = getMaskDoc("SeriesPattern", newVal);
            maskDocNumber = getMaskDoc("NumberPattern", newVal);
        }
    }

    /**
     * Возвращает маску поля для введения данных, исходя из типа документа.
     * @param codeType Тип
     * @param docTypeMainId Справочник как параметр который
     * @return Строка маски
     */
    private String getMaskDoc(String codeType, Long docTypeMainId) {
        String strMask = null;
        if (docTypeMainId != null) {
            // codeType names an additional field of the document-type glossary record, read at the
            // page date. The stored pattern is converted into an input mask by the service.
            String numberPattern = (String) ejbGloss.find(docTypeMainId, getDat()).obtainAddFieldValue(codeType);
            strMask = ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
        }
        return strMask;
    }

    /**
     * Метод для сортировки.
     * @param items SelectItem
     * @param dat Дата
     */
    public void codesSorterAdditionally(List items, Date dat) {
        // Sorts in place by the glossary order of each item. Every SelectItem must carry a Long
        // glossary id. Each comparison does two glossary lookups, so a sort costs about 2·n·log n
        // lookups.
        final Date datComparator = dat;
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator);
                Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator);
                GlossElement ge1 = new GlossElement(g1.getCode(), g1);
                GlossElement ge2 = new GlossElement(g2.getCode(), g2);
                return ge1.getOrder().compareTo(ge2.getOrder());
            }
        });
    }

    /**
     * Пользовательский метод валидации для ИНН.
     */
    public void validateINN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // A non-null err[0] means the value failed. err[0] is the summary and err[1] the detail of
        // the message shown.
        String[] err =
                ejbValidators.validateINN((String) object, ((RichInputText) uIComponent).getLabel(), Boolean.TRUE, Boolean.TRUE);

        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    /**
     * Пользовательский метод валидации для ОГРН.
     */
    public void validateOGRN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        String[] err =
                ejbValidators.validateOGRN((String) object, ((RichInputText) uIComponent).getLabel(), true);

        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    /**
     * Формирование запроса в ЦККИ
     */
    public String createRequest() {
        try {
            // The list is refreshed and the success message shown only if creation succeeds. On
            // any exception the root-cause message goes to the common error handler instead.
            ejbBKILib.createCKKIManual(dat, regTypeCode, clientInitiated, clientConsent, clientData);
            refreshList();

            // уведомлялочка
            String msg = "Запрос в ЦККИ успешно сформирован";
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));

        } catch (Exception ex) {
            String msg = PbUtils.obtainCause(ex).getMessage();
            JSFUtils.logError("Ошибка формирования запроса в ЦККИ", msg, ex); // общий обработчик ошибок
        }

        // A null outcome keeps the user on this page.
        return null;
    }


    public String clearData() {
        docType = null;  // обнуляем значение типа документа
        regTypeCode = null;
        // Flags are reset to false rather than null.
        clientInitiated = false;
        clientConsent = false;
        clientData = new BKIClientData();

        refreshClientForms();
        refreshParamForms();

        return null;
    }

    public void refreshList() {
        model.refresh();
    }

    public void refreshListListener(final ActionEvent actionEvent) {
        refreshList();
    }

    // Проверка на заявку от физика
    public Boolean getFlMode() {
        return clientData.checkFL();
    }

    // Проверка на заявку от юрика

    public Boolean getUlMode() {
        return clientData.checkUL();
    }

    public void setCntrClientGroup(RichPanelGroupLayout cntrClientGroup) {
        this.cntrClientGroup = cntrClientGroup;
    }

    public RichPanelGroupLayout getCntrClientGroup() {
        return cntrClientGroup;
    }

    public void setCntrlParamForm(RichPanelFormLayout cntrlParamForm) {
        this.cntrlParamForm = cntrlParamForm;
    }

    public RichPanelFormLayout getCntrlParamForm() {
        return cntrlParamForm;
    }

    public Boolean getIsNewCodeType() {
        // A null regTypeCode gives false.
        return (("ChangeCode".equals(regTypeCode))
                || "ProvisionalCode".equals(regTypeCode));
    }

    public Boolean getIsSpecClientInitiated() {
        return "InquiryBKI".equals(regTypeCode);
    }

    // Режим фильтра фл

    public Boolean getFlFilterMode() {
        // Null-safe on both the filter and the subject id. The glossary code is read at the page
        // date, not the current one.
        return ((filterParams != null) && (filterParams.getIdTypeSubject() != null) && "FL".equals(ejbGloss.find(filterParams.getIdTypeSubject(), dat).getCode()));
    }

    // Режим фильтра юл

    public Boolean getUlFilterMode() {
        return ((filterParams != null) && (filterParams.getIdTypeSubject() != null) && "UL".equals(ejbGloss.find(filterParams.getIdTypeSubject(), dat).getCode()));
    }

    // Завтрашняя дата для поиска

    public Date getTomorrow() {
        // Re-reads the server date on every call, unlike dat. The result is the last millisecond
        // of the current server day.
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }
}
