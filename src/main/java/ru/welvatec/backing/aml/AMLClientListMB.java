/*
 * Backs the page that lists legal-entity clients under anti-money-laundering review. The table
 * model is fed by ejbAMLSupport.findClients with the main filter, and a second filter set drives
 * the scoring reports. Most actions work on the row selected in model, or on selectedDoc, which
 * getSelectedDoc fills lazily from that row or from pageFlowScope.client. The new-client flow
 * shares several fields: newClientInn/newClientOgrn, the found lists, confirmedNewClient,
 * loadClientStage and sparkResponseFuture. The INN/OGRN listeners search the database for
 * duplicates, loadDataFromKontur starts an asynchronous external lookup, and
 * loadClientDataProgressListener reads its Future and moves from stage 1 to stage 2; the flow ends
 * in "editOld", with clearParam dropping the flow state. Protected hooks such as obtainClientType,
 * obtainCheckScoringCode, obtainRiskTriggers, obtainDefaulFilterRoles and getShowRiskTrigger
 * supply the base behaviour, and a subclass can override them.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.DefaultUpdateModel;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.aml.config.entity.AmlScoringCategories;
import ru.welvatec.aml.config.entity.AmlScoringCategory;
import ru.welvatec.aml.temporalEntity.AMLScoringResult;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.clients.ClientType;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.control.PbControlFacade;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.preloan.spark.TemporalEntity.SparkResponseData;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.TemporalEntity.RepAMLScoringData;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLClientItem;
import ru.welvatec.web.aml.temporalEntity.AMLClientSearchParameters;
import ru.welvatec.web.clients.ClientsMBSupport;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * Backing bean для списка клиентов, подозрительных в возможной отмывке средств
 */
public class AMLClientListMB extends AMLAbstractBackingBean {
    /**
     * The EJB references are looked up as the fields initialize, before the constructor body runs,
     * so the constructor can already call ejbAMLSupport and ejbAmlConfig through getData and the
     * rule list.
     */
    protected AMLSupport ejbAMLSupport = (AMLSupport) PbUtils.lookupEjb(AMLSupport.class);
    protected AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic) PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    protected ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);
    protected AmlConfigService ejbAmlConfig = (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);
    protected PbControlFacade ejbControlFacade = (PbControlFacade) PbUtils.lookupEjb(PbControlFacade.class);
    protected ABSUtils ejbAbs = (ABSUtils) PbUtils.lookupEjb(ABSUtils.class);
    protected SparkLibrary ejbSpark = (SparkLibrary) PbUtils.lookupEjb(SparkLibrary.class);
    protected IntegrumLibrary ejbIntegrum = (IntegrumLibrary) PbUtils.lookupEjb(IntegrumLibrary.class);
    protected KonturLibrary ejbKontur = (KonturLibrary) PbUtils.lookupEjb(KonturLibrary.class);
    protected ClientsMBSupport ejbClMBSupport = (ClientsMBSupport) PbUtils.lookupEjb(ClientsMBSupport.class);
    protected ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);

    /** Набор параметров фильтра */
    private AMLClientSearchParameters filterParams;

    /** Модель списка */
    private PbTableModel<AMLClientItem> model;
    
    /** Набор параметров фильтра для отчета */
    private AMLClientSearchParameters filterRepParams;

    /** Список доступных AMLStatus для фильтра основной страницы */
    private List<SelectItem> listAmlStatus;

    /** Список доступных AMLStatus для фильтра отчета */
    private List<SelectItem> listAmlRepStatus;

    /** Селектайтемы для отбора по коду правила */
    private List<SelectItem> ruleItems;

    /**
     * Activity-status select items, built on the first read by getActivityStatusItems and cached
     * for the life of the bean.
     */
    private List<SelectItem> activityStatusItems;

    /**
     * Risk-trigger select items, built on the first read by getRiskTriggerItems; the list stays
     * empty unless getShowRiskTrigger returns true.
     */
    private List<SelectItem> riskTriggerItems;

    /** Попап с параметрами для отчета */
    private RichPopup repPopup;
    
    // попап для расчета скоринга по критериям
    private RichPopup cntrCalcPopUp;
    
    // попап для отчета по скорингу кретиев у клиентов
    private RichPopup cntrRepCalcPopUp;

    /** Название кнопки */
    private String btnName;

    /**
     * Server date captured once in the constructor; the report-filter date toggles prefill both
     * bounds of a range with this value rather than with the current time.
     */
    private Date dat;

    /**
     * Client document the current action works on. getSelectedDoc fills it lazily, and
     * addNewClient, confirmAndAddClient and the load listener set it to the document opened for
     * editing.
     */
    private PbDocument selectedDoc;

    /** Параметр для расчета скоринга: актуальная дата*/
    private Date dateScore;

    /** Параметр для отчета по скорингу по критериям: по одному клиенту \ по всем клиентам */
    private Boolean repByOneDoc = true;

    // попап для отчета по счетам клиента
    protected RichPopup cntrAccRepPopup;

    // параметры для отчета по счетам клиента
    protected Date dateFromAccReport = PbSystemData.getServerDate();

    /**
     * Both ends of the account-report period start at the server date of the moment the bean was
     * created.
     */
    protected Date dateToAccReport = PbSystemData.getServerDate();

    /**
     * Output format for the account report; it takes one of the values offered by
     * getFileFormatsAccReport.
     */
    protected String fileFormatAccReport = "XLSX";

    /**
     * Cached format list, built on the first read by getFileFormatsAccReport.
     */
    protected List<SelectItem> accReportFileFormtas;

    /**
     * Found in the constructor by the legal-entity document code. getCanAdd, the INN/OGRN
     * validators, checkClientInBase, addNewClient and the field-list getters all use it or branch
     * on its code.
     */
    protected PbDocumentType type;

    /** Есть ли право на добавление нового клиента */
    private Boolean canAdd;

    /**
     * Never changed in this class and only exposed through getClientIsIP.
     */
    protected Boolean clientIsIP = false;

    /**  Параметры клиента для создания нового */
    private String newClientInn;
    private String newClientOgrn;
    /**
     * Identifier of the organization picked in the external service; confirmAndAddClient passes it
     * to complexCreateClientFromExternalReport when no database client is chosen.
     */
    private String newClientSparkId;

    /**
     * Id of the chosen duplicate from the database. checkClientInBase sets it automatically when
     * exactly one match is found; otherwise listenChangeNewClientIntDoc sets it.
     */
    private Long newClientIntId;
    /**
     * Id of the client chosen from listClientsExtFound, set by listenChangeNewClientExtDoc and
     * matched in confirmAndAddClient.
     */
    private Long newClientExtId;

    /**
     * Database clients that match the entered INN/OGRN; null before the first search and again
     * after clearParam, which getClientExistInBase treats as no match.
     */
    private List<PbDocument> listClientsIntFound;

    /**
     * Externally found clients; while this list is non-null, confirmAndAddClient chooses from it
     * instead of the database matches.
     */
    private List<PbDocument> listClientsExtFound;

    /**
     * Document opened for editing at the end of the new-client flow, by addNewClient,
     * confirmAndAddClient or the stage-2 result.
     */
    private PbDocument editItem;

    /**
     * Признак запуска на редактирование или просмотр
     * Если редактирование, то по умолчанию readOnlyMode = false,
     * Если просмотр, то readOnlyMode = true
     */
    private Boolean readOnlyMode;

    /** Подтверждено ли заведение нового клиента при найденных в базе клиентах */
    private Boolean confirmedNewClient;

    /** Указание выбора на основе уже имеющегося списка клиентов */
    private Boolean choiceInBaseMode;

    /** Видимость индикатора загрузки данных по клиенту */
    private Boolean loadClientDataProgressRendered;

    /** Список похожих клиентов после поиска */
    private List<SelectItem> listCompanyInfoFound;

    /**
     * Progress model shared with the asynchronous load. loadClientDataSparkOrKontur creates it,
     * and stage 2 only resets it, so stage 2 relies on stage 1 having run first.
     */
    private DefaultUpdateModel loadClientDataModel;

    /**
     * Тип внешнего сервиса для загрузки данных клиента (например, KONTUR)
     */
    private String typeServiceLoadData;

    /** ID документа запроса к внешнему сервису */
    private Long docSparkId;

    /** Документ похожего клиента, из которого выполнен переход */
    private PbDocument parentSimilarClientDoc;

    /** Процесс для загрузки данных из внешнего сервиса */
    private Future<SparkResponseData> sparkResponseFuture;

    /**
     * Стадия данных по клиенту в процессе заведения
     * 1 - получение тех организаций, которые соответствуют указанным данным (или ID)
     * 2 - заведение документа в справочнике организаций у нас по выбранной организации из сервисов
     */
    private Integer loadClientStage;

    /** Подключена ли интеграция с Контуром */
    private Boolean konturActivity;

    /**
     * The server date is read once here, so the date prefills used later keep this day for the
     * whole life of the bean.
     */
    public AMLClientListMB() {
        this.dat = PbSystemData.getServerDate();

        // The main and report filters start from the same defaults: the default statuses, the
        // score filter off, this bean's client type, active clients only and the default roles.
        this.filterParams = new AMLClientSearchParameters(null, null,
                obtainDefaulFilterStatus(), false, null, null, obtainClientType(), obtainDefaulFilterActivityStatus(), obtainDefaulFilterRoles());

        this.filterRepParams = new AMLClientSearchParameters(null, null,
                obtainDefaulFilterStatus(), false, null, null, obtainClientType(), obtainDefaulFilterActivityStatus(), obtainDefaulFilterRoles());

        // The model is bound to the data getter through EL and starts with getData(), so
        // filterParams must already be set by the statement above. The sort property and direction
        // come from hooks that depend on scheme 4.
        this.model = new PbTableModel<AMLClientItem>("#{pageFlowScope.AMLClientListMB.data}", getData(),
                obtainModelSortProperty(), obtainModelIsAscending(), true);

        // The client document type is always the legal-entity one here; getCanAdd, the validators
        // and the new-client flow read its id and code.
        type = ejbDocType.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);

        // Rule filter items are filled only when scoring result documents are saved; otherwise the
        // list stays empty. Each item uses the rule code as its value, the name as its label and
        // the description as its detail.
        ruleItems = new ArrayList<>();
        if (getSaveScoringDetails()) {
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(obtainCheckScoringCode())) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
            }
        }
    }

    public PbTableModel<AMLClientItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<AMLClientItem> model) {
        this.model = model;
    }

    public void setFilterParams(AMLClientSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLClientSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * Сбор данных со страницы списка по клиентов, подозрительных в возможной отмывке средств
     * @return Список клиентов
     */
    public List<AMLClientItem> getData() {
        // Each call runs a new server search with the current filterParams; the model's EL
        // expression points at this getter.
        return ejbAMLSupport.findClients(filterParams);
    }

    /**
     * Получить выбранную строку таблицы
     * @return AMLClientItem - строка
     * или null, если в таблице не выбрана строка
     */
    public AMLClientItem getSelectedItem() {
        // Returns the row marked as selected in the model, or null when none is selected, as the
        // callers below check.
        return (AMLClientItem) model.getSelectedRowData();
    }

    public List<AMLClientItem> getSelectedItems() {
        // All selected rows, used for multi-row texts such as getMsgBox.
        return model.getSelectedRowDataList();
    }

    public Date getTomorrow(){
        // Converts the last millisecond of the current server day into an SQL date.
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    public PbDocument getSelectedDoc() {
        // The EL expression treats a missing pageFlowScope.fromList as true, so the table
        // selection is used unless the page flow explicitly passes false.
        boolean fromList = Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.fromList == null or pageFlowScope.fromList}", Boolean.class));
        if ( selectedDoc == null && fromList ) {
            SearchDocsResultItem item = getSelectedItem();
            if ( item != null ) {
                selectedDoc = item.getDoc();
            }
        }
        // Falls back to the client passed into the page flow. Once a value is found it stays
        // cached, and later selection changes do not replace it until setSelectedDoc is called.
        if ( selectedDoc == null ) {
            selectedDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.client}");
        }
        return selectedDoc;
    }

    /**
     * Проверка, есть ли выбранная в таблице строка
     * @return true - если выбрана, иначе false
     */
    public Boolean getIsSelected() {
        // True exactly when the model reports a selected row.
        return getSelectedItem() != null;
    }

    /**
     * Обновление таблицы
     * @param actionEvent ActionEvent
     */
    public void refreshListListener(ActionEvent actionEvent) {
        doRefresh();
    }

    /**
     * Подготовка для редактирования выбранного документа
     * @return Ключ действия для навигатора
     */
    public String prepareEditOld() {
        // With no selected row, the empty outcome keeps the user on the list page.
        if (getSelectedItem() == null) {
            return "";
        }
        // The document is stored and its fields loaded before navigation, so the edit page
        // receives a fully read document.
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return "editOld";
    }

    public Boolean getCanAdd() {
        if ( canAdd == null ) {
            // Computed once and cached: the user needs access to the CREATED state of the client
            // document type, and the general AML setting CanAddNewClients must be on.
            canAdd = ejbDocType.hasStateAccess(ejbDocType.findState(type.getId(), "CREATED").getId(), Boolean.TRUE)
                    && ejbAMLLogic.obtainBooleanAMlSetting("CanAddNewClients");
        }
        return canAdd;
    }

    /**
     * Подготовка для добавления нового документа
     * @return Ключ действия для навигатора
     */
    public String prepareEditNew() {
        return "addNew";
    }

    /**
     * Подготовка для просмотра выбранного документа
     * @return Ключ действия для навигатора
     */
    public String prepareViewOld() {
        // Same steps as prepareEditOld, but navigates to the read-only view.
        if (getSelectedItem() == null) {
            return "";
        }
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return "view";
    }

    /**
     * Проверка, можно ли редактировать документ
     * @return true - если можно, иначе false
     */
    public Boolean getCanEdit() {
        if (getSelectedItem() == null) {
            return false;
        }

        // Passes the document's current state as both the source and the target of the step check,
        // so the result says whether the user may act on the document in its present state.
        return ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
    }

    /** Можно ли пересчитать скоринг.
     * Условия:
     * 1. кнопка не заблокирована, т.е. значения getCanEdit()
     * 2. В системе есть лицензия на модуль скоринга (getScoringAvailable)
     * 3. Пользователь - администратор или имеет роль PreLoanUFM / PreLoanMethodologistUFM */
    public Boolean getCanCalcScoring() {
        return getScoringAvailable() && getCanEdit() && (getIsAdmin() || ejbMainSingleton.isUserInRoles("PreLoanUFM") ||
                ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"));
    }

    /** Можно ли сформировать отчет по скорингу на основании выбранных критериев.
     * Условия:
     * 1. В системе есть лицензия на модуль скоринга (getScoringAvailable)
     * 2. Пользователь - администратор или имеет роль PreLoanUFM / PreLoanMethodologistUFM */
    public Boolean getCanCalcRepScoring() {
        return getScoringAvailable() && (getIsAdmin() || ejbMainSingleton.isUserInRoles("PreLoanUFM") ||
                ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"));
    }

    /**
     * Held through a Trinidad ComponentReference rather than the component itself, so the bean
     * keeps no direct reference to a UI component across requests.
     */
    private ComponentReference<RichToolbar> toolbar;

    public void setToolbar(RichToolbar toolbar) {
        // Only the first binding is stored; later calls with another toolbar are ignored.
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    /**
     * Обновление таблицы
     */
    public void doRefresh() {
        // Reloads the table, then clearParam drops any state left by the new-client flow. The
        // toolbar is added as a partial target so that its selection-dependent buttons render
        // again.
        model.refresh();
        clearParam();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }

    /** Может ли пользователь видеть кнопки истории */
    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * Значение по умолчанию для селектайтема AMLStatus основного фильтра
     * @return Значение по умолчанию для селектайтема
     */
    protected List<AMLStatus> obtainDefaulFilterStatus() {
        // Under scheme 4 the filter starts with no status. Otherwise it starts with CONTROL when
        // scoring is licensed, else with SUSPICIOUS.
        if (isSchemeFour()) {
            return Collections.emptyList();
        }
        List<AMLStatus> list = new ArrayList<AMLStatus>();
        if (getScoringAvailable()) {
            list.add(AMLStatus.CONTROL);
        } else {
            list.add(AMLStatus.SUSPICIOUS);
        }
        return list;
    }

    /**
     * Селектайтем списка AMLStatus основной формы фильтра
     * @return Селектайтем списка AMLStatus основной формы фильтра
     */
    public List<SelectItem> getListAmlStatus() {
        // Built once and cached, so license or configuration changes after the first read are not
        // reflected until a new bean is created.
        if (listAmlStatus == null) {
            listAmlStatus = new ArrayList<SelectItem>();
            if (getScoringAvailable()) {
                for (AMLStatus status : AMLStatus.values()) {
                    // в списке будут указаны все статусы, у которых есть свои предельные баллы, заданные в настройках
                    // расчета скоринга, т.е. все значимые для системы статусы и статус "Нет данных"
                    AmlScoringCategories clientScoringCategories = ejbAmlConfig.obtainActualConfig().getConfig().getAmlClientScoringCategories();
                    if (status.getCode().equals(AMLStatus.NODATA.getCode()) || clientScoringCategories.findByCode(status.getCode()) != null) {
                        listAmlStatus.add(new SelectItem(status, status.getVisibleValue()));
                    }
                }
            }
            else {
                // если нет лицензии на скоринг, то в списке только подозрительные и надежные клиенты
                listAmlStatus.add(new SelectItem(AMLStatus.SUSPICIOUS, AMLStatus.SUSPICIOUS.getVisibleValue()));
                listAmlStatus.add(new SelectItem(AMLStatus.RESPECTABLE, AMLStatus.RESPECTABLE.getVisibleValue()));
            }
        }
        return listAmlStatus;
    }

    /**
     * Селектайтем списка AMLStatus формы фильтра отчета
     * @return Селектайтем списка AMLStatus формы фильтра отчета
     */
    public List<SelectItem> getListAmlRepStatus() {
        // Unlike getListAmlStatus, this list checks the AMLScoringCategory glossary rather than
        // the actual scoring configuration, so the two lists can differ.
        if (listAmlRepStatus == null) {
            listAmlRepStatus = new ArrayList<SelectItem>();
            if (getScoringAvailable()) {
                for (AMLStatus status : AMLStatus.values()) {
                    // в списке будут указаны все статусы, заданные в справочнике категорий скоринга,
                    // и статус "Нет данных"
                    if (status.getCode().equals(AMLStatus.NODATA.getCode()) ||
                            ejbGloss.findOrNull("AMLScoringCategory", status.getCode()) != null) {
                        listAmlRepStatus.add(new SelectItem(status, status.getVisibleValue()));
                    }
                }
            }
            else {
                // если нет лицензии на скоринг, то в списке только подозрительные и надежные клиенты
                listAmlRepStatus.add(new SelectItem(AMLStatus.SUSPICIOUS, AMLStatus.SUSPICIOUS.getVisibleValue()));
                listAmlRepStatus.add(new SelectItem(AMLStatus.RESPECTABLE, AMLStatus.RESPECTABLE.getVisibleValue()));
            }
        }
        return listAmlRepStatus;
    }

    /**
     * Установка названия кнопки
     * @param btnName строка - название
     */
    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    /**
     * Получение названия кнопки
     * @return строка - название
     */
    public String getBtnName() {
        return btnName;
    }


    /**
     * Текст подтверждения в диалоговом окне пересчета скоринга по выбранным клиентам
     */
    public String getMsgBox() {
        // Joins the names of all selected rows, each followed by "; ", e.g. two rows A and B give
        // "A; B; ".
        List<AMLClientItem> listSelected = getSelectedItems();
        String mes = "";
        for (AMLClientItem item : listSelected) {
            mes += item.getName() + "; ";
        }
        // Only the button name btnCalc gets the confirmation text; any other name gets the error
        // prompt. setBtnName must have run before this getter is read.
        if (btnName.equals("btnCalc")) {
            return "Подтвердите пересчет скоринга по клиентам: " + mes;
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }

    /**
     * Получение стилевого класса AMLStatus для отображения
     * @param status AMLStatus
     * @return Строка - стилевой класс
     */
    public String obtainStatusStyle(AMLStatus status) {
        // Compares codes rather than instances: RESPECTABLE gives green, SUSPICIOUS red and
        // CONTROL yellow, while null or any other status gets an empty class.
        if (status != null) {
            if (status.getCode().equals(AMLStatus.RESPECTABLE.getCode())) {
                return "green";
            } else if (status.getCode().equals(AMLStatus.SUSPICIOUS.getCode())) {
                return "red";
            } else if (status.getCode().equals(AMLStatus.CONTROL.getCode())) {
                return "yellow";
            }
        }
        return "";
    }

    public void setCntrCalcPopUp(RichPopup cntrCalcPopUp) {
        this.cntrCalcPopUp = cntrCalcPopUp;
    }

    public RichPopup getCntrCalcPopUp() {
        return cntrCalcPopUp;
    }

    /**
     * Запуск расчета скоринга выбранному клиенту.
     */
    public void onCalcScoring(DialogEvent dialogEvent) {
        // Takes the document from the current row and loads its fields, so the recalculation works
        // on the row's complete document.
        if (getSelectedItem() != null) {
            setSelectedDoc(getSelectedItem().getDoc());
            ejbDoc.obtainFields(getSelectedDoc());
        }

        // initCalcScoring sorts the document into result lists. The message depends on the first
        // list that contains the selected row's document, checked in the order calculated, not
        // supported, error, waiting for update. Only a successful calculation refreshes the table,
        // and when no list matches the default success text stays.
        AMLScoringResult result = ejbAMLLogic.initCalcScoring(getSelectedDoc());
        String strMsg = "Скоринг пересчитан";
        if (result.getListCalced().contains(getSelectedItem().getDoc())) {
            doRefresh();
        } else if (result.getListNotSupported().contains(getSelectedItem().getDoc())) {
            strMsg = "Расчет скоринга для данного клиента невозможен";
        } else if (result.getListError().contains(getSelectedItem().getDoc())) {
            strMsg = "Расчет скоринга завершен с ошибками";
        } else if (result.getListWaitUpdate().contains(getSelectedItem().getDoc())) {
            strMsg ="Ожидается обновление данных из внешних систем. Попробуйте запустить расчет позже.";
        }
        // The message is added without a component id, so it appears as a page-level message.
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, strMsg, strMsg);
        JSFUtils.addMessage(null, msg);
    }

    private Integer obtainDefaulFilterMinScore() {
        // Score bounds exist only when exactly one status is selected (none ticked is a null list,
        // as getCanPutScoreFilter reads it); otherwise null means no bound. The category for that
        // status must exist in the actual config. getCanPutScoreFilter excludes NODATA so that this holds.
        if (getFilterParams().getListStatus() == null || getFilterParams().getListStatus().size() != 1){
            return null;
        }
        AMLStatus filterStatus = getFilterParams().getListStatus().get(0);
        // Looks up the category for the single selected status in the actual configuration and
        // returns its minimum points; e.g. a filter of [CONTROL] yields the CONTROL category's
        // lower bound.
        return ((AmlScoringCategory) ejbAmlConfig.obtainActualConfig().getConfig().getAmlClientScoringCategories().findByCode(filterStatus.getCode())).getMinPoints();
    }

    private Integer obtainDefaulFilterMaxScore() {
        if (getFilterParams().getListStatus() == null || getFilterParams().getListStatus().size() != 1){
            return null;
        }
        AMLStatus filterStatus = getFilterParams().getListStatus().get(0);
        // Same lookup as obtainDefaulFilterMinScore, returning the category's maximum points
        // instead.
        return ((AmlScoringCategory) ejbAmlConfig.obtainActualConfig().getConfig().getAmlClientScoringCategories().findByCode(filterStatus.getCode())).getMaxPoints();
    }

    /**
     * Изменение значения признака требования конкретизации диапазона значений скоринга в основном фильтре
     * Если значение выключается(false), то поля скорингового балла сбрасываются
     * @param valueChangeEvent значение
     */
    public void changeScoreImportant(ValueChangeEvent valueChangeEvent) {
        // Switching the flag on prefills both bounds from the selected status's category, or with
        // null when there is not exactly one status. Switching it off clears them.
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setScoreMin(obtainDefaulFilterMinScore());
            getFilterParams().setScoreMax(obtainDefaulFilterMaxScore());
        } else {
            getFilterParams().setScoreMin(null);
            getFilterParams().setScoreMax(null);
        }
    }

    /** Сброс фильтра по диапазону скоринговых оценок */
    private void clearScoreFilter(){
        // Turns the flag off together with both bounds, so the UI and the search parameters stay
        // consistent.
        getFilterParams().setScoreImportant(false);
        getFilterParams().setScoreMin(null);
        getFilterParams().setScoreMax(null);
    }

    /**
     * Можно ли задать фильтр по диапазону скорингового балла в основном фильтре
     * @return true - выбран ровно один статус, отличный от "Нет данных", иначе false
     */
    public Boolean getCanPutScoreFilter() {
        // Examples: [CONTROL] gives true, [NODATA] false, [CONTROL, SUSPICIOUS] false, and null or
        // empty false.
        return getFilterParams().getListStatus() != null && getFilterParams().getListStatus().size() == 1 &&
               !getFilterParams().getListStatus().contains(AMLStatus.NODATA);
    }

    public void changeListStatus(ValueChangeEvent valueChangeEvent) {
        // The condition holds for null, empty and non-empty lists alike, so every change of the
        // status selection resets the score filter and its flag.
        if (valueChangeEvent.getNewValue() == null || ((List) valueChangeEvent.getNewValue()).size() == 0 ||
                ((List) valueChangeEvent.getNewValue()).size() > 0) {
            clearScoreFilter();
        }
    }
    
    /**
     * Проверка минимального скорингового балла в основном фильтре
     * @param facesContext FacesContext
     * @param uIComponent UIComponent
     * @param object Object
     */
    public void validateFilterMinScore(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // The bounds come from the selected status's category; without exactly one status both are
        // null and any value passes. E.g. with a category range of 30 to 60, 25 fails and 45
        // passes.
        Integer value = (Integer) object;
        Integer minValue = obtainDefaulFilterMinScore();
        Integer maxValue = obtainDefaulFilterMaxScore();
        if (minValue != null && value < minValue ||
                maxValue != null && value > maxValue) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                "Значение скоринга для этой категории может принимать значения от " + minValue + " до " + maxValue));
        }
    }

    /**
     * Проверка максимального скорингового балла в основном фильтре
     * @param facesContext FacesContext
     * @param uIComponent UIComponent
     * @param object Object
     */
    public void validateFilterMaxScore(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer value = (Integer) object;
        // First requires the maximum to be no lower than the entered minimum, then applies the
        // category bounds; e.g. a minimum of 40 with a maximum of 35 fails the first check.
        if (getFilterParams().getScoreMin() != null && value < getFilterParams().getScoreMin()) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                "Макисмальное знаечние не может быть меньше минимального"));
        }
        Integer minValue = obtainDefaulFilterMinScore();
        Integer maxValue = obtainDefaulFilterMaxScore();
        if (minValue != null && value < minValue ||
                maxValue != null && value > maxValue) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                "Значение скоринга для этой категории может принимать значения от " + minValue + " до " + maxValue));
        }
    }

    /**
     * Загрузка аналитического отчета
     */
    public void doAnaliticReport() {
        // Without a selected row it shows an info message instead of a report. Otherwise it loads
        // the client's fields and passes the document to doAnaliticReport(PbDocument).
        AMLClientItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не выделен ни один клиент",
                    "Не выделен ни один клиент");
            JSFUtils.addMessage(null, msg);
        } else {
            PbDocument client = selectedItem.getDoc();
            ejbDoc.obtainFields(client);
            doAnaliticReport(client);
        }
    }

    public void onRepCalcScoringVariable(DialogEvent dialogEvent) {
        // Collects clients from selectedDoc in one-client mode, or from every client the report
        // filter matches. It then loads their fields in one call and hands the list to
        // onCalcScoringResult.
        List<PbDocument> listClientToReport = new ArrayList<>();

        // выбор юр.лиц, выступающих в качестве параметров отчета
        if (getRepByOneDoc()) {
            // Reads the field directly rather than through getSelectedDoc, so the document set
            // before the dialog opened is used as is.
            if (selectedDoc != null) {
                listClientToReport.add(selectedDoc);
            }
        } else {
            List<AMLClientItem> listAMLToReport = ejbAMLSupport.findClients(filterRepParams);
            if (listAMLToReport.size() > 0) {
                for (AMLClientItem item: listAMLToReport) {
                    listClientToReport.add(item.getDoc());
                }
            }
        }
        // The message text depends on the mode: no client selected, or no client matching the
        // filter.
        if (listClientToReport.size() == 0) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, getRepByOneDoc() ?
                    "Не выделено ни одного клиента" : "Не найдено клиентов, соответствующих условию",
                    getRepByOneDoc() ? "Не выделено ни одного клиента" : "Не найдено клиентов, соответствующих условию");
            JSFUtils.addMessage(null, msg);
        } else {
            ejbDoc.obtainFields(listClientToReport, (List) null);
            onCalcScoringResult(listClientToReport);
        }
    }

    /**
     * Формирование отчета по скорингу клиентов, найденных по фильтру отчета
     */
    public void onRepCalcScoring(DialogEvent dialogEvent) {
        // Always uses the report filter, like the filter branch of onRepCalcScoringVariable.
        List<AMLClientItem> listAMLToReport = ejbAMLSupport.findClients(filterRepParams);
        if (listAMLToReport.size() == 0) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не найдено клиентов, соответствующих условию",
                    "Не найдено клиентов, соответствующих условию");
            JSFUtils.addMessage(null, msg);
        } else {
            List<PbDocument> listClientToReport = new ArrayList<>();
            for (AMLClientItem item: listAMLToReport) {
                listClientToReport.add(item.getDoc());
            }
            ejbDoc.obtainFields(listClientToReport, (List) null);
            onCalcScoringResult(listClientToReport);
        }
    }

    /**
     * Формирование отчета после расчета скоринга
     */
    public void onCalcScoringResult(List<PbDocument> listClientToReport) {
        // Clients with an empty INN are removed from the passed list in place through the
        // iterator, so the caller's list shrinks as well and those clients are not scored.
        try {
            List<PbDocument> lstNoINNClients = new ArrayList<>();
            Iterator<PbDocument> itr = listClientToReport.iterator();
            while(itr.hasNext()) {
                PbDocument doc = itr.next();
                if (PbUtils.isStringEmpty(doc.obtainStringField("INN"))) {
                    lstNoINNClients.add(doc);
                    itr.remove();
                }
            }
            // Scores the remaining clients in a control context built for getDateScore(). A null
            // map is reported as no matching clients; otherwise the map becomes AMLScoringDetails
            // report data, which is queued as an XLSX download from the template of that name.
            Map<PbDocument, PbControlCheckCalcResult> res = ejbAMLLogic.obtainCalcScoringResult(listClientToReport, ejbControlFacade.initiateContext(getDateScore(), false));
            if (res == null) {
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не найдено клиентов, соответствующих условию",
                        "Не найдено клиентов, соответствующих условию");
                JSFUtils.addMessage(null, msg);
            } else {
                Object reportData = ejbReportHelper.getAMLScoringDetails().obtainReportData(res, getDateScore());
                ReportHelperWeb.addReportJXLS("AMLScoringDetails", "AMLScoringDetails.xlsx", reportData);
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the report dialog is closed; cntrRepCalcPopUp must
            // therefore be bound.
            JSFUtils.logError(ex);
            cntrRepCalcPopUp.cancel();
        }
    }

    public void setFilterRepParams(AMLClientSearchParameters filterRepParams) {
        this.filterRepParams = filterRepParams;
    }

    public AMLClientSearchParameters getFilterRepParams() {
        return filterRepParams;
    }

    public void setCntrRepCalcPopUp(RichPopup cntrRepCalcPopUp) {
        this.cntrRepCalcPopUp = cntrRepCalcPopUp;
    }

    public RichPopup getCntrRepCalcPopUp() {
        return cntrRepCalcPopUp;
    }

    /** Есть ли лицензия на скоринг юр.лиц */
    public Boolean getScoringAvailable() {
        // Checks the license for the client AML module; the default filter statuses, the status
        // lists and several button getters depend on it.
        return ejbMainSingleton.checkModule(PbModule.AMLCLIENTS);
    }

    public Boolean getSaveScoringDetails() {
        // Tells whether scoring result documents are saved; the constructor fills the rule filter
        // only when this is true.
        return ejbAMLLogic.obtainSaveClientScoringResultDocs();
    }


    public List<SelectItem> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<SelectItem> ruleItems) {
        this.ruleItems = ruleItems;
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    /**
     * Признак видимости кнопки аналитического отчета
     * @return true - видимый, иначе false
     */
    public Boolean getShowAnaliticReport() {
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCLIENTS);
        // Requires both the client-module license and the general option SHOW_ANALITIC_REPORT set
        // to "1".
        return hasLicence && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ANALITIC_REPORT"));
    }

    /** Видимость кнопки отчета по счетам клиента: лицензии на модули клиентов и платежей, АБС Омега и общая настройка */
    public Boolean getShowAccountStatementReport() {
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCLIENTS) && ejbMainSingleton.checkModule(PbModule.AMLPAYMENTS);
        // Requires the client and payment module licenses, a true isAbsOmega, and the general
        // option SHOW_ACCOUNT_STATEMENT_REPORT set to "1".
        return  hasLicence && ejbAbs.isAbsOmega() && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ACCOUNT_STATEMENT_REPORT"));
    }

    public Date getDateScore() {
        // Defaults lazily to the server date on the first read and keeps that value until it is
        // set explicitly.
        if (dateScore == null) {
            dateScore = PbSystemData.getServerDate();
        }
        return dateScore;
    }

    public void setDateScore(Date dateScore) {
        this.dateScore = dateScore;
    }

    public Boolean getRepByOneDoc() {
        return repByOneDoc;
    }

    public void setRepByOneDoc(Boolean repByOneDoc) {
        this.repByOneDoc = repByOneDoc;
    }

    /**
     * Control-check code whose rules fill the rule filter in the constructor.
     */
    protected String obtainCheckScoringCode() {
        return "CalcClientScoring";
    }
    
    protected ClientType obtainClientType() {
        // Client type placed in both filters at construction.
        return ClientType.JUDICAL;
    }

    public String getCalcTitle() {
        return "Параметры отчета";
    }

    public void changeRecalcDateScoreImportant(ValueChangeEvent valueChangeEvent) {
        // Applies the date-score toggle to the report filter only.
        changeDateScoreImportant(valueChangeEvent, getFilterRepParams());
    }

    private void changeDateScoreImportant(ValueChangeEvent valueChangeEvent, AMLClientSearchParameters filterParam) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            // Switching on makes a one-day range: both bounds become dat, e.g. dat..dat, until the
            // user edits them.
            filterParam.setDateScoreFrom(dat);
            filterParam.setDateScoreTo(dat);
        } else {
            filterParam.setDateScoreFrom(null);
            filterParam.setDateScoreTo(null);
        }
    }

    public void changeRecalcScoreImportant(ValueChangeEvent valueChangeEvent) {
        // For the report filter the bounds are only cleared when the flag is switched off; unlike
        // the main filter, nothing is prefilled when it is switched on.
        changeScoreImportant(valueChangeEvent, getFilterRepParams());
    }

    private void changeScoreImportant(ValueChangeEvent valueChangeEvent, AMLClientSearchParameters filterParam) {
        if (!Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setScoreMin(null);
            filterParam.setScoreMax(null);
        }
    }

    /**
     * Проверка максимального скорингового балла в фильтре отчета
     * @param facesContext FacesContext
     * @param uIComponent UIComponent
     * @param object Object
     */
    public void validateFilterRecalcMaxScore(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer value = (Integer) object;
        // An empty maximum counts as 0, so with a positive minimum such as 10 an empty maximum
        // fails, while with no minimum set it passes.
        if (value == null) {
            value = 0;
        }
        if (getFilterRepParams().getScoreMin() != null && value.compareTo(getFilterRepParams().getScoreMin()) < 0) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                "Макисмальное знаечние не может быть меньше минимального"));
        }
    }


    public void changeRecalcDatePaymentToSearchImportant(ValueChangeEvent valueChangeEvent) {
        // Applies the payment-date toggle to the report filter, with the same prefill of both
        // bounds to dat.
        changeDatePaymentToSearchImportant(valueChangeEvent, getFilterRepParams());
    }

    private void changeDatePaymentToSearchImportant(ValueChangeEvent valueChangeEvent, AMLClientSearchParameters filterParam) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setDatePaymentToSearchFrom(dat);
            filterParam.setDatePaymentToSearchTo(dat);
        } else {
            filterParam.setDatePaymentToSearchFrom(null);
            filterParam.setDatePaymentToSearchTo(null);
        }
    }

    /** Сброс фильтра по диапазону скоринговых оценок */
    private void clearRepScoreFilter(){
        getFilterRepParams().setScoreImportant(false);
        getFilterRepParams().setScoreMin(null);
        getFilterRepParams().setScoreMax(null);
    }

    public void changeListRepStatus(ValueChangeEvent valueChangeEvent) {
        // Applies the same unconditional reset as changeListStatus to the report filter.
        if (valueChangeEvent.getNewValue() == null || ((List) valueChangeEvent.getNewValue()).size() == 0 ||
                ((List) valueChangeEvent.getNewValue()).size() > 0) {
            clearRepScoreFilter();
        }
    }

    /**
     * Keeps the order of the rows and takes each row's document as it is.
     */
    private List<PbDocument> obtainDocumentsFromItemList(List<AMLClientItem> items) {
        List<PbDocument> ret = new ArrayList<>();
        for (AMLClientItem item : items) {
            ret.add(item.getDoc());
        }
        return ret;
    }

    /**
     * Finds clients by the report filter and drops those without an INN. It then loads fields for
     * the rest and builds the report through obtainReportDataCalcIfNeed, without the explicit
     * scoring date used by onCalcScoringResult.
     */
    public void onCalcScoringRep(DialogEvent dialogEvent) {
        List<AMLClientItem> listItemToCalc = ejbAMLSupport.findClients(filterRepParams);
        if (listItemToCalc.size() == 0) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не найдено клиентов, соответствующих условию",
                    "Не найдено клиентов, соответствующих условию");
            JSFUtils.addMessage(null, msg);
        } else {
            List<PbDocument> listClientToCalc = obtainDocumentsFromItemList(listItemToCalc);
            List<PbDocument> lstNoINNClients = new ArrayList<>();
            Iterator<PbDocument> itr = listClientToCalc.iterator();
            while (itr.hasNext()) {
                PbDocument doc = itr.next();
                if (PbUtils.isStringEmpty(doc.obtainStringField("INN"))) {
                    lstNoINNClients.add(doc);
                    itr.remove();
                }
            }

            // Fields are loaded only for the clients that remain after the INN check.
            ejbDoc.obtainFields(listClientToCalc, (List) null);
            try {
                RepAMLScoringData reportData = ejbReportHelper.getAMLScoringDetails().obtainReportDataCalcIfNeed(listClientToCalc);
                ReportHelperWeb.addReportJXLS("AMLScoringDetails", "AMLScoringDetails.xlsx", reportData);
            } catch (Exception ex) {
                JSFUtils.logError(ex);
                cntrRepCalcPopUp.cancel();
            }
        }
    }

    /**
     * Формирование отчета об оценке активности клиента выбранной строки таблицы
     */
    public void doActivityScoringReport() {
        // Requires a selected row; the boolean argument selects the plain report (false) or the
        // detailed report (true).
        doActivityScoringReport(getSelectedItem().getDoc(), false);
    }

    /**
     * Формирование детального отчета об оценке активности клиента выбранной строки таблицы
     */
    public void doActivityScoringDetailsReport() {
        doActivityScoringReport(getSelectedItem().getDoc(), true);
    }

    /** Видимость кнопки загрузки отчета оценки активности клиента */
    public Boolean getShowActivityScoringReport() {
        // Hidden without a selected row, without the client-module license, under scheme 4, or
        // when the option SHOW_ACTIVITY_CLIENT_REPORT is not "1".
        if (getSelectedItem() == null) {
            return false;
        }
        return ejbMainSingleton.checkModule(PbModule.AMLCLIENTS) && !isSchemeFour() &&
                "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ACTIVITY_CLIENT_REPORT"));
    }

    /** Видимость детального отчета оценки активности клиента:
     * администратор или роль PreLoanMethodologistUFM */
    public Boolean getShowActivityScoringDetailsReport() {
        // Adds the administrator or PreLoanMethodologistUFM requirement on top of the plain
        // report's visibility.
        return getShowActivityScoringReport() && (
                getIsAdmin() || ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"));
    }

    /**
     * Получение стилевого класса ClientActivityStatus для отображения
     * @param status ClientActivityStatus
     * @return Строка - стилевой класс
     */
    public String obtainActivityStatusStyle(ClientActivityStatus status) {
        // NOACCOUNTS and CLOSED are shown grey; every other status, and null, gets an empty class.
        if (status != null && (status == ClientActivityStatus.NOACCOUNTS ||
                               status == ClientActivityStatus.CLOSED)) {
            return "grey";
        }
        return "";
    }

    /**
     * Both filters start with ACTIVE clients only.
     */
    private List<ClientActivityStatus> obtainDefaulFilterActivityStatus() {
        List<ClientActivityStatus> list = new ArrayList<ClientActivityStatus>();
        list.add(ClientActivityStatus.ACTIVE);
        return list;
    }

    public List<SelectItem> getActivityStatusItems() {
        if (activityStatusItems == null) {
            activityStatusItems = new ArrayList<>();
            // Items follow the enum order. Under scheme 4 NOACCOUNTS is left out, in the simple
            // account mode it gets a custom label, and every other status uses its visible value.
            for (ClientActivityStatus status : ClientActivityStatus.values()) {
                if (status == ClientActivityStatus.NOACCOUNTS && isSchemeFour()) {
                    continue;
                } else if (status == ClientActivityStatus.NOACCOUNTS && obtainSimpleAccountMode() ) {
                    activityStatusItems.add(new SelectItem(status, "Cчета отсутствуют"));
                } else {
                    activityStatusItems.add(new SelectItem(status, status.getVisibleValue()));
                }
            }
        }
        return activityStatusItems;
    }
    
    /** Упрощенный режим отображения счетов: задан справочник KuzbankSettings */
    private Boolean obtainSimpleAccountMode() {
        // The simple mode is on whenever the glossary list named here exists, whatever its
        // contents.
        return ejbGlossList.findOrNull("KuzbankSettings") != null;
    }

    public void setActivityStatusItems(List<SelectItem> activityStatusItems) {
        this.activityStatusItems = activityStatusItems;
    }

    /**
     * Форма отчета по счетам клиента
     */
    public void doAccStatementReport() {
        // Only opens the parameter popup, and only for a selected row; the download itself runs in
        // accReportsListener.
        AMLClientItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не выделен ни один клиент",
                    "Не выделен ни один клиент");
            JSFUtils.addMessage(null, msg);
        } else {
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            cntrAccRepPopup.show(hints);
        }
    }

    /** Обработка подтверждения в диалоговом окне отчета по счетам клиента */
    public void accReportsListener(DialogEvent dialogEvent) {
        // Only the OK outcome downloads, and it uses the row that is selected at that moment. The
        // popup is closed both after success and after a logged failure.
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                downloadClientAccReports(getSelectedItem().getDoc(), dateFromAccReport, dateToAccReport, fileFormatAccReport);
                cntrAccRepPopup.cancel();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при загрузке отчетов по счетам клиента", "Ошибка при загрузки", ex);
                cntrAccRepPopup.cancel();
            }
        }
    }

    public void setCntrAccRepPopup(RichPopup cntrAccRepPopup) {
        this.cntrAccRepPopup = cntrAccRepPopup;
    }

    public RichPopup getCntrAccRepPopup() {
        return cntrAccRepPopup;
    }

    public void setDateFromAccReport(Date dateFromAccReport) {
        this.dateFromAccReport = dateFromAccReport;
    }

    public Date getDateFromAccReport() {
        return dateFromAccReport;
    }

    public void setDateToAccReport(Date dateToAccReport) {
        this.dateToAccReport = dateToAccReport;
    }

    public Date getDateToAccReport() {
        return dateToAccReport;
    }

    public void setFileFormatAccReport(String fileFormatAccReport) {
        this.fileFormatAccReport = fileFormatAccReport;
    }

    public String getFileFormatAccReport() {
        return fileFormatAccReport;
    }

    public List<SelectItem> getFileFormatsAccReport() {
        // Built once, with two formats whose value equals their label.
        if (accReportFileFormtas == null) {
            accReportFileFormtas = new ArrayList<SelectItem>();
            accReportFileFormtas.add(new SelectItem("XLSX", "XLSX"));
            accReportFileFormtas.add(new SelectItem("PDF", "PDF"));
        }
        return accReportFileFormtas;
    }
    
    /**
     * Признак видимости фильтра по риск-триггерам, в базовой реализации скрыт
     * @return true - видимый, иначе false
     */
    public Boolean getShowRiskTrigger() {
        // The base behaviour hides the filter, which also keeps getRiskTriggerItems empty.
        return false;
    }
    
    /**
     * Роли для фильтра по умолчанию, в базовой реализации не заданы
     * @return список ролей
     */
    protected List<String> obtainDefaulFilterRoles() {
        // null here, so both filters are created without a role restriction.
        return null;
    }

    public List<SelectItem> getRiskTriggerItems() {
        // While the filter is hidden the cached list stays an empty ArrayList; otherwise it is
        // replaced once by the result of obtainRiskTriggers.
        if (riskTriggerItems == null) {
            riskTriggerItems = new ArrayList<>();
            if (getShowRiskTrigger()) {
                riskTriggerItems = obtainRiskTriggers();
            }
        }
        return riskTriggerItems;
    }

    public void setRiskTriggerItems(List<SelectItem> riskTriggerItems) {
        this.riskTriggerItems = riskTriggerItems;
    }

    /** 
     * Список риск-триггеров для фильтра, в базовой реализации пуст
     * @return список риск-триггеров
     */
    protected List<SelectItem> obtainRiskTriggers() {
        return Collections.emptyList();
    }

    public String getHeader() {
        return "Юридические лица";
    }

    public Boolean getClientIsIP() {
        return clientIsIP;
    }

    /** Тип документа клиента */
    public PbDocumentType getType() {
        return type;
    }

    public void setType(PbDocumentType type) {
        this.type = type;
    }

    /**
     * Признак работы по схеме 4
     * @return true - да, false - нет
     */
    public Boolean isSchemeFour() {
        // Compares the configured schema code with the scheme-4 code. The default statuses, the
        // sort order, the activity items and the field lists all branch on it.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
    }

    public Boolean getLoadClientDataMode() {
        // The load-from-service mode follows the integration activity flag, which
        // getKonturActivity caches.
        return getKonturActivity();
    }

    public String getNewClientInn() {
        return newClientInn;
    }

    public void setNewClientInn(String newClientInn) {
        this.newClientInn = newClientInn;
    }

    public String getNewClientOgrn() {
        return newClientOgrn;
    }

    public void setNewClientOgrn(String newClientOgrn) {
        this.newClientOgrn = newClientOgrn;
    }

    public String getNewClientSparkId() {
        return newClientSparkId;
    }

    public void setNewClientSparkId(String newClientSparkId) {
        this.newClientSparkId = newClientSparkId;
    }

    public Long getNewClientIntId() {
        return newClientIntId;
    }

    public void setNewClientIntId(Long newClientIntId) {
        this.newClientIntId = newClientIntId;
    }

    public Long getNewClientExtId() {
        return newClientExtId;
    }

    public void setNewClientExtId(Long newClientExtId) {
        this.newClientExtId = newClientExtId;
    }

    public List<PbDocument> getListClientsIntFound() {
        return listClientsIntFound;
    }

    public void setListClientsIntFound(List<PbDocument> listClientsIntFound) {
        this.listClientsIntFound = listClientsIntFound;
    }

    public List<PbDocument> getListClientsExtFound() {
        return listClientsExtFound;
    }

    public void setListClientsExtFound(List<PbDocument> listClientsExtFound) {
        this.listClientsExtFound = listClientsExtFound;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public Boolean getReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(Boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public Boolean getConfirmedNewClient() {
        return confirmedNewClient;
    }

    public void setConfirmedNewClient(Boolean confirmedNewClient) {
        this.confirmedNewClient = confirmedNewClient;
    }

    public Boolean getChoiceInBaseMode() {
        return choiceInBaseMode;
    }

    public void setChoiceInBaseMode(Boolean choiceInBaseMode) {
        this.choiceInBaseMode = choiceInBaseMode;
    }

    public Boolean getLoadClientDataProgressRendered() {
        return loadClientDataProgressRendered;
    }

    public void setLoadClientDataProgressRendered(Boolean loadClientDataProgressRendered) {
        this.loadClientDataProgressRendered = loadClientDataProgressRendered;
    }

    public List<SelectItem> getListCompanyInfoFound() {
        return listCompanyInfoFound;
    }

    public void setListCompanyInfoFound(List<SelectItem> listCompanyInfoFound) {
        this.listCompanyInfoFound = listCompanyInfoFound;
    }

    public DefaultUpdateModel getLoadClientDataModel() {
        return loadClientDataModel;
    }

    public void setLoadClientDataModel(DefaultUpdateModel loadClientDataModel) {
        this.loadClientDataModel = loadClientDataModel;
    }

    public String getTypeServiceLoadData() {
        return typeServiceLoadData;
    }

    public void setTypeServiceLoadData(String typeServiceLoadData) {
        this.typeServiceLoadData = typeServiceLoadData;
    }

    public Long getDocSparkId() {
        return docSparkId;
    }

    public void setDocSparkId(Long docSparkId) {
        this.docSparkId = docSparkId;
    }

    public PbDocument getParentSimilarClientDoc() {
        return parentSimilarClientDoc;
    }

    public void setParentSimilarClientDoc(PbDocument parentSimilarClientDoc) {
        this.parentSimilarClientDoc = parentSimilarClientDoc;
    }

    public Future<SparkResponseData> getSparkResponseFuture() {
        return sparkResponseFuture;
    }

    public void setSparkResponseFuture(Future<SparkResponseData> sparkResponseFuture) {
        this.sparkResponseFuture = sparkResponseFuture;
    }

    public Integer getLoadClientStage() {
        return loadClientStage;
    }

    public void setLoadClientStage(Integer loadClientStage) {
        this.loadClientStage = loadClientStage;
    }

    public Boolean getKonturActivity() {
        if (konturActivity == null) {
            // Asked from the service once, then cached for the life of the bean.
            konturActivity = ejbKontur.obtainServiceActivity();
        }
        return konturActivity;
    }

    public void setKonturActivity(Boolean konturActivity) {
        this.konturActivity = konturActivity;
    }

    public String[] validateINN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // Returns the validator's error array instead of throwing. The last argument tells the
        // validator whether the client type is the legal-entity one.
        return ejbValidators.validateINN((String) object, label, true, type.getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
    }

    public void validateOGRN(FacesContext facesContext, UIComponent uIComponent, Object object) {
        // A non-null err[0] signals an error, with err[1] as its detail. The label is read from
        // the input, so the validator must be bound to a RichInputText.
        String[] err = ejbValidators.validateOGRN((String) object, ((RichInputText) uIComponent).getLabel(), type.getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY));
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }


    public void listenChangeINN(ValueChangeEvent valueChangeEvent){
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();
        // Searches only for a non-empty value that differs from the old one. The value is stored
        // first because checkClientInBase reads the field; an emptied input leaves the stored INN
        // unchanged.
        if ( !PbUtils.isStringEmpty(newVal) && !newVal.equals(oldVal) ) {
            newClientInn = newVal;
            checkClientInBase();
        }
    }

    public void listenChangeOGRN(ValueChangeEvent valueChangeEvent){
        String newVal = (String) valueChangeEvent.getNewValue();
        String oldVal = (String) valueChangeEvent.getOldValue();
        // Same rule as listenChangeINN, for the OGRN field.
        if ( !PbUtils.isStringEmpty(newVal) && !newVal.equals(oldVal) ) {
            newClientOgrn = newVal;
            checkClientInBase();
        }
    }

    /**
     * Looks for database clients matching the entered OGRN and/or INN and stores them in
     * listClientsIntFound. Confirmation and the chosen id are reset first, so every new search
     * needs a fresh confirmation.
     */
    private void checkClientInBase() {
        Map<String, Set> fldEquals = new HashMap<>();
        String firstSearchField = null;

        confirmedNewClient = null;
        newClientIntId = null;

        // When both values are present, both criteria go into the same map and INN, searched
        // second, becomes firstSearchField.
        if ( ! PbUtils.isStringEmpty(newClientOgrn)  ) {
            firstSearchField = "OGRN";
            ejbDoc.formFldSearchMap(firstSearchField, newClientOgrn, fldEquals);
        }
        if ( ! PbUtils.isStringEmpty(newClientInn) ) {
            firstSearchField = "INN";
            ejbDoc.formFldSearchMap(firstSearchField, newClientInn, fldEquals);
        }

        // For legal entities a single findAll call with the combined criteria, excluding the
        // DELETED state, replaces the list.
        if (getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)){
            listClientsIntFound = ejbDoc.findAll(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, false,
                    null, null, fldEquals, null, null, new String[] {"DELETED"}, true, firstSearchField, null );
        } else {
            // For other types the matches are appended to the existing list. OGRN matches are
            // found on ClientIPRole documents, then the documents for the key set of
            // getAllMapByParent are loaded; INN matches are searched directly on the client type.
            if ( listClientsIntFound == null ) {
                listClientsIntFound = new ArrayList<>();
            }

            if ( ! PbUtils.isStringEmpty(newClientOgrn)  ) {
                Set<Long> clientIPIds = ejbDoc.find("ClientIPRole")
                        .where().state().ne("DELETED").and().field("OGRN").eq(newClientOgrn).dontCheckAccess().searchInNewTransaction().getAllMapByParent().keySet();
                listClientsIntFound.addAll(ejbDoc.find(null, clientIPIds) );
            }

            if ( ! PbUtils.isStringEmpty(newClientInn) ) {
                listClientsIntFound.addAll(ejbDoc.find(getType().getCode())
                        .where().state().ne("DELETED").and().field("INN").eq(newClientInn)
                        .dontCheckAccess().searchInNewTransaction().readAllFields().getAll());
            }
        }

        // Any match requires confirmation: confirmedNewClient becomes false, a single match is
        // preselected, and a warning is shown.
        if ( getClientExistInBase() ) {
            confirmedNewClient = false;
            if ( listClientsIntFound.size() == 1 )
                newClientIntId = listClientsIntFound.get(0).getId();

            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Внимание",
                    "По указанным данным в системе найдены клиенты. Подтвердите заведение нового клиента, либо перейдите к редактированию существующего.")
            );
        }
        // Both panels are re-rendered so that the duplicate choice and the warning appear.
        refreshComponent("db1");
        refreshComponent("pgl7");
    }

    private void refreshComponent(String compName) {
        UIComponent comp = JSFUtils.findComponent(compName);
        // Rendered is forced to true before the partial refresh, so that a component that is
        // hidden at that moment is also shown.
        comp.setRendered(true); //необходимо!
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    public void listenChangeNewClientExtDoc(ValueChangeEvent valueChangeEvent) {
        // Stores the chosen external client id for confirmAndAddClient.
        newClientExtId = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * List callback for the external results: when listClientsExtFound is set, it replaces the
     * list contents and ignores the date and filter arguments; when it is null, the list is left
     * untouched.
     */
    public void otborClient(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object individualOtborParameter) {
        if ( listClientsExtFound != null ) {
            list.clear();
            list.addAll(listClientsExtFound);
        }
    }

    public Boolean getClientExistInBase() {
        // False both for null and for an empty list.
        return listClientsIntFound != null && listClientsIntFound.size() > 0;
    }

    public void  listenChangeNewClientIntDoc(ValueChangeEvent valueChangeEvent) {
        // Stores the chosen database client id for confirmAndAddClient.
        newClientIntId = (Long) valueChangeEvent.getNewValue();
    }

    /**
     * Same replacement as otborClient, using the database matches.
     */
    public void otborClientInBase(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object individualOtborParameter) {
        if ( listClientsIntFound != null ) {
            list.clear();
            list.addAll(listClientsIntFound);
        }
    }

    /** Есть ли не подтвержденная ошибка с найденными клиентами */
    public Boolean getNeedConfirmedNewClient() {
        // True while matches exist and confirmation is not true; a null confirmation counts as
        // unconfirmed.
        return ! Boolean.TRUE.equals(confirmedNewClient) && getClientExistInBase();
    }

    // Загрузка данных из Контура //
    public String loadDataFromKontur() {
        // Sets the service type, then starts stage 1 of the load; the empty outcome keeps the
        // page.
        typeServiceLoadData = "KONTUR";
        return loadClientDataSparkOrKontur();
    }

    private String loadClientDataSparkOrKontur(){
        // At least one of INN or OGRN is required. Stage 1 shows the indicator with a new progress
        // model and keeps the Future for loadClientDataProgressListener.
        if ( !PbUtils.isStringEmpty(newClientInn) || !PbUtils.isStringEmpty(newClientOgrn)) {
            loadClientStage = 1;
            loadClientDataProgressRendered = true;
            loadClientDataModel = new DefaultUpdateModel();
            sparkResponseFuture = ejbClMBSupport.loadExternalServiceClientData(typeServiceLoadData,
                    loadClientDataModel, true, null, newClientInn, newClientOgrn);
        } else {
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,"Ошибка",
                    "Одно из полей 'ИНН' или 'ОГРН' должно быть заполнено"));
        }
        return "";
    }

    /**
     * Новый клиент
     * @return Сценарий
     */
    public String addNewClient() {
        // The duplicate check is rerun just before creation, unless the user has confirmed a new
        // client (an INN or OGRN changed since is searched again by its listener, which clears the
        // confirmation). If duplicates exist unconfirmed, the empty outcome keeps the page. With
        // both INN and OGRN blank, no check is made.
        if (!Boolean.TRUE.equals(confirmedNewClient) && (!PbUtils.isStringEmpty(newClientInn) || !PbUtils.isStringEmpty(newClientOgrn))) {
            // The search can replace listClientsIntFound and reset confirmedNewClient before
            // getNeedConfirmedNewClient is checked.
            checkClientInBase();
            if (getNeedConfirmedNewClient())
                return "";
        }
        // The new document is initiated for the configured type with INN and OGRN prefilled,
        // either of which may be null.
        Map<String, Object> fldValues = new HashMap<>();
        fldValues.put("INN",newClientInn);
        fldValues.put("OGRN", newClientOgrn);

        editItem = ejbDoc.initiate(type.getCode(), null, fldValues);
        readOnlyMode = false;
        setSelectedDoc(editItem); // для обеспечения условий доступности полей/кнопок
        // clearParam runs after the document is stored, so the flow state is gone while editItem
        // and selectedDoc remain for the edit page.
        clearParam();
        return "editOld";
    }

    /**
     * Resets the new-client state and returns loadClientStage to 0. It keeps editItem,
     * readOnlyMode, confirmedNewClient, typeServiceLoadData, parentSimilarClientDoc,
     * sparkResponseFuture and loadClientDataModel.
     */
    private void clearParam(){
        listClientsExtFound = null;
        listCompanyInfoFound = null;
        newClientInn = null;
        newClientOgrn = null;
        newClientExtId = null;
        newClientSparkId = null;
        docSparkId = null;

        loadClientDataProgressRendered = false;
        loadClientStage = 0;

        choiceInBaseMode = false;
        listClientsIntFound = null;
        newClientIntId = null;
    }

    /**
     * Подтверждение данных по клиенту на основе найденной информации.
     * @return Сценарий
     */
    public String confirmAndAddClient() {
        // With no external list and no chosen database id, stage 2 starts from newClientSparkId
        // and the page stays. A chosen id opens that database match; otherwise the chosen external
        // document is opened. If no document matches, editItem keeps its earlier value.
        if (listClientsExtFound == null) {
            // выбор клиента производится среди клиентов, найденных в базе данных
            if (newClientIntId == null) {
                // если не указан ID существующего клиента, то заведение клиента по данным из внешнего сервиса
                loadClientDataProgressRendered = true;
                loadClientStage = 2;
                // Reset relies on the model that stage 1 created in loadClientDataSparkOrKontur.
                loadClientDataModel.reset();
                sparkResponseFuture = ejbClMBSupport.complexCreateClientFromExternalReport(typeServiceLoadData,
                        loadClientDataModel, true, type.getCode(), newClientSparkId, docSparkId, "Загрузка карточки клиента...");
                return "";
            } else {
                // поиск найденного в базе клиента
                for (PbDocument doc:listClientsIntFound){
                    if (newClientIntId.equals(doc.getId())) {
                        editItem = doc;
                        break;
                    }
                }
            }
        } else {
            // выбор найденого клиента во внешней системе
            for(PbDocument doc:listClientsExtFound){
                // External documents without an id are skipped, so only saved documents can be
                // chosen.
                if ( doc.getId() != null && doc.getId().equals(newClientExtId)) {
                    editItem = doc;
                    break;
                }
            }
        }

        // переход в режим редактирования
        readOnlyMode = false;
        // The chosen document becomes selectedDoc before clearParam, so it outlives the reset.
        setSelectedDoc(editItem);

        clearParam();
        return "editOld";
    }

    /**
     * Подтверждение заведения нового клиента даже при наличии дублей в базе данных
     * @return Сценарий
     */
    public String confirmNewClient(){
        // Re-renders the duplicate panels and records the confirmation; addNewClient then skips
        // its duplicate re-check.
        refreshComponent("db1");
        refreshComponent("pgl7");
        confirmedNewClient = true;
        return "";
    }

    /**
     * Возврат в начальный режим заведения нового клиента.
     * @return Сценарий
     */
    public String doBack() {
        // Transport state is always cleared. The flow state and the selected document are cleared
        // only when the page was not opened from a similar client's document.
        PbTransportUtils.clear();
        if ( parentSimilarClientDoc == null ) {
            clearParam();
            editItem = null;
            setSelectedDoc(null);
        }
        return "back";
    }

    public void loadClientDataProgressListener(ActionEvent actionEvent) {
        try {
            // Future.get blocks until the load started by stage 1 or stage 2 has finished.
            SparkResponseData sparkData = sparkResponseFuture.get();
            // A response that carries an error ends the load with its text and its error object.
            if (sparkData.getError() != null) {
                cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR, "В процессе поиска информации по клиенту произошла ошибка: "
                        + sparkData.getError(), sparkData.getErrorObj());
            } else if (loadClientStage == 2) {
                // второй этап - заведение записи клиента по выбранной во внешней системе организации
                PbDocument newClientFromSpark = sparkData.getDocClient();
                // A created document is opened for editing through programmatic navigation, and
                // the flow state is cleared afterwards. A null document is reported as a creation
                // error.
                if (newClientFromSpark != null) {
                    editItem = newClientFromSpark;
                    readOnlyMode = false;
                    loadClientDataProgressRendered = false;
                    setSelectedDoc(editItem); // для обеспечения условий доступности полей/кнопок
                    JSFUtils.handleNavigation("editOld");
                    clearParam();
                } else {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                            "В процессе создания записи о клиенте произошла ошибка.", null);
                }
            } else {
                // первый этап - поиск организаций по ИНН/ОГРН в сервисе
                // варианты: ничего не найдено; найдено точное соответствие; возможно несколько вариантов
                Map<String, String> mapCompanies = sparkData.getMapCompanies();
                // The request document id is kept for stage 2. No match ends with an info message,
                // several matches produce a choice list, and exactly one match starts stage 2 at
                // once.
                docSparkId = sparkData.getSparkDocId();
                if (mapCompanies == null || mapCompanies.size() == 0) {
                    cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                            "Не найдена информация по юр.лицу с указанными данными", null);
                } else {
                    if (mapCompanies.size() > 1) {
                        // Each entry becomes a select item with the company id as its value and
                        // the map value as its label; the user's choice reaches stage 2 through
                        // newClientSparkId in confirmAndAddClient.
                        listCompanyInfoFound = new ArrayList<>();
                        // несколько организаций в сервисе под заданные параметры - список для выбора одной из них
                        for (String idCompany : mapCompanies.keySet()) {
                            SelectItem itm = new SelectItem();
                            itm.setValue(idCompany);
                            itm.setLabel(mapCompanies.get(idCompany));
                            listCompanyInfoFound.add(itm);
                        }
                        cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_INFO,
                                "По указанным данным найдено более одного клиента.", null);
                    } else if (mapCompanies.size() == 1) {
                        // точный результат поиска - переход ко второму этапу
                        loadClientStage = 2;
                        // сброс и начальное заполнение индикатора загрузки
                        loadClientDataModel.reset();
                        // The bar is primed at 60 of 100 before the second request starts.
                        loadClientDataModel.setMax(100);
                        loadClientDataModel.setVal(60);
                        // The map holds exactly one entry here, so the loop starts one request,
                        // whose Future replaces the stage-1 one.
                        for (String idCompany:mapCompanies.keySet()) {
                            // запускается вторая фаза заведения данных по клиенту по найденному ID
                            sparkResponseFuture = ejbClMBSupport.complexCreateClientFromExternalReport(
                                    typeServiceLoadData, loadClientDataModel, false, type.getCode(), idCompany, docSparkId,
                                    "Загрузка карточки клиента...");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by Future.get, goes through the same cancel
            // helper with the exception attached.
            cancelLoadProgressAndViewMsg(FacesMessage.SEVERITY_ERROR,
                    "В процессе поиска информации по клиенту произошла ошибка", ex);
        }
    }

    /** Отменяет индикатор ожидания ответа внешнего сервиса и показывает сообщение.
     * В случае наличия ошибки пишет ее в лог */
    private void cancelLoadProgressAndViewMsg(FacesMessage.Severity severity, String msg, Throwable ex) {
        // Hides the indicator and returns to stage 1. Errors that carry an exception are logged;
        // every other message, including an error without an exception, is shown to the user.
        loadClientDataProgressRendered = false;
        loadClientStage = 1;
        updateNewClientForm();
        if (FacesMessage.SEVERITY_ERROR.equals(severity) && ex != null) {
            JSFUtils.logError(msg, msg, ex);
        } else {
            JSFUtils.addMessage(null, new FacesMessage(severity, "Внимание", msg));
        }
    }

    /** Обновление формы карточки нового клиента */
    private void updateNewClientForm() {
        // Same forced-render partial refresh as refreshComponent, applied to the component pgl0.
        UIComponent comp = JSFUtils.findComponent("pgl0");
        comp.setRendered(true); //необходимо!
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    /**
     * Возвращает набор полей для отображения в списках.
     * Параметры формируются индивидуально по типу клиета. Разделитель - запятая
     * @return Набор полей.
     */
    public String getFieldsClientToRead() {
        // Returns comma-separated field codes. Legal entities get the name, OGRN and registration
        // fields, plus the issuer and account under scheme 4; other types get the person-name
        // fields and INN.
        if (getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
            if (isSchemeFour()) {
                return "NameShort,OGRN,RegDate,RegDocIssuer,RegDocNumber,AccountNumber";
            } else {
                return "NameShort,OGRN,RegDate,RegDocNumber";
            }
        } else {
            return "FamilyName,GivenName,Patronic,INN";
        }
    }

    /**
     * Возвращает набор полей для сортировки.
     * @return Набор полей.
     */
    public String getFieldsClientForSort() {
        if (getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
            // Sorts by the short name for legal entities and by the family name for other types.
            return "NameShort";
        } else {
            return "FamilyName";
        }
    }

    /**
     * Возвращает набор полей для фильтрации.
     * @return Набор полей.
     */
    public String getFieldsClientForFilter() {
        if (getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
            // Filters by name and INN, with the name field chosen by type as in the sort getter.
            return "NameShort,INN";
        } else {
            return "FamilyName,INN";
        }
    }

    /**
     * Поле сортировки влияет на групповой расчет скоринга
     * @return Имя поля сортировки
     */
    protected String obtainModelSortProperty() {
        // Under scheme 4 the table is sorted by scoreDate; otherwise there is no sort property.
        if ( isSchemeFour() ) {
            return "scoreDate";
        }
        return null;
    }

    /**
     * Направление сортировки влияет на групповой расчет скоринга
     * @return Признак ascending
     */
    protected Boolean obtainModelIsAscending() {
        // Under scheme 4 the order is descending (false); otherwise it is ascending.
        if ( isSchemeFour() ) {
            return false;
        }
        return true;
    }
}
