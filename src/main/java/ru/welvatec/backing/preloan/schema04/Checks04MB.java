/*
 * Supplies a TasksMB subclass for the list of checks. It provides the collection expression, the
 * data from findAllChecks, the sort settings and the document types, which are all application
 * type codes plus PrelAccountReservation. Claiming records the current user as responsible and
 * saves through a same-state move. The edit and view preparations send reservation documents to
 * the EditViewReservation outcome and record whether the request belongs to a legal entity.
 * Auto-refresh is driven by a poll event and can be toggled. Its interval comes from a general
 * option given in minutes.
 */
package ru.welvatec.backing.preloan.schema04;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.PollEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.TasksMB;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.preloan.PlSchema01EJB;

/**
 * Контролер списка проверок заявок
 */
public class Checks04MB extends TasksMB {
    
    private Integer pageSize;

    private Boolean isJudicalSelected;

    /**
     * Cookie name returned by obtainPageSizeCookieName, so that the base class stores the page
     * size under it.
     */
    private static final String PAGE_SIZE_COOKIE_NAME = "ChecksPageSize";
    
    private preloanGeneralLogic ejbLogic;
    /**
     * Looked up separately from ejbPlSchema, though both have the same type. getCollectionData
     * looks it up again if it is null.
     */
    private PlSchema01EJB ejbBrowse;
    protected PlSchema01EJB ejbPlSchema;
    
    private String listDocTypes;

    private Boolean autoRefreshEnabled;
    private Long autoRefreshInterval;

    private UIXGroup cntrRoot;
    
    /**
     * Конструктор
     */
    public Checks04MB() {
        super();
        ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
        ejbBrowse = (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
        ejbPlSchema = (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
        autoRefreshEnabled = true;
        // Default of 300000 ms, which is five minutes, used when the option is blank.
        autoRefreshInterval = 300000L;
        // интервал в настройках задан в минутах
        String interval = ejbGloss.obtainGeneralOptionVal("AUTO_REFRESH_INTERVAL");
        if (StringUtils.isNoneBlank(interval)) {
            // Converts minutes to milliseconds. For example, "3" gives 3 × 60 × 1000 = 180000. A
            // non-numeric value makes Long.valueOf throw, so the constructor fails.
            autoRefreshInterval = Long.valueOf(interval) * 60 * 1000;
        }     
    }

    @Override
    public String getCollectionDataExpression() {
        return "#{pageFlowScope.Checks04MB.collectionData}";
    }


    @Override
    public List<? extends TaskItem> getCollectionData() {
        // Guards against a null field by repeating the constructor lookup before the query.
        if (ejbBrowse == null) {
            ejbBrowse = (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
        }
        return ejbBrowse.findAllChecks(); 
    }


    @Override
    protected String getSortFieldName() {
        return "dat";
    }


    @Override
    protected Boolean getSortDirection() {
        return false;
    }

    @Override
    protected List<String> getDocumentTypeCode() {
        // The reservation code is appended to the returned list in place, so the list from
        // ejbLogic must be mutable.
        List<String> ret = ejbLogic.obtainAllApplicationTypeCodes();
        ret.add("PrelAccountReservation");
        return ret;
    }
 
    /**
     * Признак вхождения пользователя в роль ТАР
     * @return (Boolean)
     */
    public Boolean getIsTar() {
        return ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }

    /**
     * Признак вхождения пользователя в роль руководителя ТАР
     * @return (Boolean)
     */
    public Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }

    
    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }


    @Override
    protected PbDocument obtainRelatedDoc(Long idDocItem) {
        // Loads the check by id with an empty field list, then resolves the request it belongs to.
        return ejbLogic.obtainApplicationFromCheck(ejbDoc.find(idDocItem, Collections.emptyList()), 
            Collections.emptyList());
    }

     /**
     * Обработчик взятия в работу
     */
    public void claimApp(ActionEvent actionEvent) {
        // Reacts only to the component whose btnName attribute is ClaimButton. Other components
        // with this listener are ignored.
        if ("ClaimButton".equals(actionEvent.getComponent().getAttributes().get("btnName"))) {
            PbDocument doc = ejbDoc.find(obtainSelectedId());
            String docTypeCode = doc.getType().getCode();
            // Both application types and reservations get the responsible field code from ejbLogic
            // and are written on the edit item. Other documents use the fixed Responsible field on
            // the document found by the selected id.
            if (docTypeCode.equals(PreloanConfig.DOC_CODE_APPLICATION)
                 || docTypeCode.equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL)
                 || docTypeCode.equals("PrelAccountReservation")) {
                this.setEditItem(obtainEditItem());
                ejbDoc.putFieldValue(getEditItem(), ejbLogic.obtainResponsibleFieldCode(getEditItem()), 
                    ejbMainSingleton.obtainCurrentUserId());
                // Passing the current state code as both arguments persists the new responsible
                // without changing state.
                ejbWorkFlow.moveState(getEditItem(), getEditItem().getState().getCode(), 
                    getEditItem().getState().getCode());
            }
            else {
                ejbDoc.putFieldValue(doc, "Responsible", 
                   ejbMainSingleton.obtainCurrentUserId());
                ejbWorkFlow.moveState(doc, doc.getState().getCode(), doc.getState().getCode());
            }
        } 
    }

    /**
     * Выполняет проверку прав и возвращает идентификатор перехода на форму редактирования
     * @return (String) результат контроля условий на переход к редактированию
     */
    @Override
    public String prepareEditOld() {
        String ret = super.prepareEditOld();
        // A null result from the base class means no edit is allowed and is returned unchanged.
        // Otherwise the legal-entity flag is recorded, and reservations are redirected to their
        // own form.
        if (ret != null) {
            this.setEditItem(obtainEditItem());
            this.isJudicalSelected = ejbLogic.isApplicationOfJudicalEntity(getEditItem());
            if (getEditItem().getType().getCode().equals("PrelAccountReservation")) {
                ret = "EditViewReservation";
            }
        }
        return ret;
    }

    
    /**
     * Переход на форму редактирования, если оно доступно, иначе на форму просмотра
     *
     * @return (String) Результат выполнения контроля
     */
    public String prepareViewOrEditOld() {
        // Uses the edit form when the base class grants edit rights, otherwise falls back to
        // viewing.
        if (this.getCanEdit()) {
            return prepareEditOld();
        }
        return prepareViewOld();
    }
    
    private Boolean isResponsibleEmpty(PbDocument doc) {
        // Uses the same type split as claimApp. The two application types and reservations ask
        // ejbLogic for the responsible user, and other documents read Responsible.
        String docTypeCode = doc.getType().getCode();
        Long responsible = null;
        if (docTypeCode.equals(PreloanConfig.DOC_CODE_APPLICATION)
             || docTypeCode.equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL)
             || docTypeCode.equals("PrelAccountReservation")) {
            responsible = ejbLogic.obtainResponsibleUserId(doc);
        }
        else {
            responsible = (Long)doc.obtainFieldValue("Responsible");
        }
        return responsible == null;
    } 

     /**
     * Проверяет, что у выбранного документа нет ответственного и заявку можно взять в работу
     * @return (Boolean) результат контроля условий на взятие в работу
     */
    public Boolean getIsApplicationFree() {
        // Free means no responsible user is set and ejbLogic also allows the claim for the edit
        // item.
        return isResponsibleEmpty(ejbDoc.find(obtainSelectedId())) && ejbLogic.canClaimApp(obtainEditItem());
    }


    /**
     * Подготовка к просмотру выбранной заявки
     * @return (String) Результат выполнения контроля
     */
    @Override
    public String prepareViewOld() {
        String ret = super.prepareViewOld();
        // Mirrors prepareEditOld, so reservations open the same combined form whether viewed or
        // edited.
        if (ret != null) {
            this.setEditItem(obtainEditItem());
            this.isJudicalSelected = ejbLogic.isApplicationOfJudicalEntity(getEditItem());
            if (getEditItem().getType().getCode().equals("PrelAccountReservation")) {
                ret = "EditViewReservation";
            }
        }
        return ret;
    }
    
    /**
     * Сеттер признака Юр лица
     * @param isJudicalSelected признак выбранного Юр лица
     */
    public void setIsJudicalSelected(Boolean isJudicalSelected) {
        this.isJudicalSelected = isJudicalSelected;
    }


    /**
     * Геттер признака Юр лица
     * @return признак выбранного Юр лица
     */
    public Boolean getIsJudicalSelected() {
        return isJudicalSelected;
    }


    /**
     * Сеттер перечисления кодов типов документов
     * @param listDocTypes перечисление кодов типов документов через запятую
     */
    public void setListDocTypes(String listDocTypes) {
        this.listDocTypes = listDocTypes;
    }

    /**
     * Геттер перечисления кодов типов документов
     * @return {String} перечисление кодов типов документов через запятую
     */
    public String getListDocTypes() {
        if (listDocTypes == null) {
            // Built once, with a trailing comma. For two codes A and B, the result is "A,B,".
            listDocTypes = "";
            List<String> list = new ArrayList<>(Arrays.asList(PreloanConfig.DOC_CODE_APPLICATION, 
                PreloanConfig.DOC_CODE_APPLICATION_JUDICAL));
            for (String type : list) {
                listDocTypes += type + ",";
            }
        }
        return listDocTypes;
    }


    @Override
    public void doRefresh(String fieldCode) {
        // инициализация модели коллекции перед обновлением
        getCollectionModel();
        super.doRefresh(fieldCode);
    }

    /**
     * Геттер на признак включения авто обновления
     * @return (Boolean) признак включения автообновления
     */
    public Boolean getAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }


    /**
     * A null value makes turnOnOffAutoRefresh and onAutoRefresh fail when they unbox it.
     */
    public void setAutoRefreshEnabled(Boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }


    /**
     * Обработчик переключения автообновления (включение/выключение)
     * @param actionEvent
     */
    public void turnOnOffAutoRefresh(ActionEvent actionEvent) {
        // инверсия
        autoRefreshEnabled = !autoRefreshEnabled;
        // при включении автообновления сразу обновляем данные
        if (autoRefreshEnabled) {
            collectionModel.refresh();
        }
        // Re-renders the root group so that the page picks up the new auto-refresh state.
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrRoot);
    }


    public void setCntrRoot(UIXGroup cntrRoot) {
        this.cntrRoot = cntrRoot;
    }


    public UIXGroup getCntrRoot() {
        return cntrRoot;
    }


    /**
     * In milliseconds, as computed in the constructor.
     */
    public Long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public void onAutoRefresh(PollEvent pollEvent) {
        // When auto-refresh is on, the collection model is reloaded. When it is off, only the root
        // group is re-rendered and no data is fetched.
        if (autoRefreshEnabled) {
            collectionModel.refresh();
        }
        else {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrRoot);
        }
    }

}
