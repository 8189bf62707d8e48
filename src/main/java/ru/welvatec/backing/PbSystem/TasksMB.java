package ru.welvatec.backing.PbSystem;

import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.general.TemporalEntity.TaskItem;

/* Базовый класс для представления задач
 *
 */
public abstract class TasksMB extends PbAbstractWebBeanWithTransport {
    protected PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
    /**
     * Кнопки управления;
     */
    private RichToolbar toolbar;
    /**
     * Собственно данные
     */
    protected PbTableModel<? extends TaskItem> collectionModel = new PbTableModel(getCollectionDataExpression(), 
                                                                                             getCollectionData(), 
                                                                                             getSortFieldName(), 
                                                                                             getSortDirection(), true, 
                                                                                             this.getClass().getName());
    /**
     * Документ для редактирования (полноценный объект). При инициализации выставляется в null
     */
    protected PbDocument editItem;
    
    /**
     * Идентификатор выбранной строки
     */
    protected Long selectedId;
    /**
     * Строки таблицы
     * @return
     */
    public abstract String getCollectionDataExpression();
    /**
     * Called from the collectionModel field initializer while TasksMB is still being constructed,
     * before subclass fields are assigned. Overrides of this and the other abstract getters used
     * there must not rely on subclass instance fields.
     */
    public abstract List< ? extends TaskItem> getCollectionData();
    
    /**
     * Поле сортировки
     * @return
     */
    protected abstract String getSortFieldName();
    
    /**
     * Коды типов документов, которые открываются для просмотра и редактирования
     * @return
     */
    protected abstract List<String> getDocumentTypeCode();
    
    /**
     * Направление сортировки
     * @return
     */
    protected abstract Boolean getSortDirection();
    
    /** 
     * Включены/не включены кнопки
     * @return
     */
    public Boolean getIsSelected() {
        // Enables the toolbar buttons. True only when at least one row key is selected.
        return collectionModel.getSelectedRowKeyList().size() > 0 ;
    }
    
    public Boolean getIsNotContactItem()
    {
        return true;
    }

    /**
     * Будут переопределены, если нужны (совсем другие) права на редактирование
     * @return
     */
    public Boolean getCanEdit(){
        // Loads or reuses the document for the selected row. No document means no edit right.
        if (obtainEditItem() == null)
            return false;
        return ejbWorkFlow.hasStepAccess(editItem.getState(), editItem.getState());
    }
    


    
    /**
     * Контейнер таблицы
     * @param collectionModel
     */
    public void setCollectionModel(PbTableModel<TaskItem> collectionModel) {
        this.collectionModel = collectionModel;
    }


    public PbTableModel<? extends TaskItem> getCollectionModel() {
        return collectionModel;
    }
    /**
     * Контейнер кнопок
     * @param toolbar
     */
    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }


    
    /**
     * Готовит данные для редактирования полноценной процедурой БД
     */
    public String prepareEditOld() {
        // An empty outcome is returned both when no row is selected (prepare() has already queued
        // a message) and when no matching document was found.
        if (prepare() == null)
            return "";
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", false);
        return "EditView";
    }
    
    /**
     * Готовит данные для просмотра полноценной процедурой БД
     */
    public String prepareViewOld() {
        if (prepare() == null)
            return "";
        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", true);
        return "EditView";
    }
    
    /**
     * Готовит данные для редактирования полноценной процедурой БД
     */
    protected PbDocument prepare() {
        if (getIsSelected()) {
            if (obtainEditItem() != null) {
                // The filled copy returned by obtainFields replaces editItem, so the edit view
                // gets the full set of fields.
                editItem = ejbDoc.obtainFields(editItem);
            }
            return editItem;
        } else {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать строку в списке", "Требуется выбрать строку в списке");
            JSFUtils.addMessage(null, msg);
            return null;
        }
    }
   
    /**
     * Обновляет таблицу
     */
     public void doRefresh() {
            doRefresh(null);
        }
        
    /**
     * Обновляет таблицу
     */
     public void doRefresh(String fieldCode) {
        collectionModel.refresh();
            // The toolbar is re-rendered so that button states bound to getIsSelected() and
            // getCanEdit() follow the refreshed data.
            AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
        }


    /**
     * Документ для редактирования
     */
    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }
    
    /**
     * Подготавливает и возвращает доумент для показа, редактирования
     */
    protected PbDocument obtainEditItem() {
        // The result is cached per selected id. The document is reloaded only when the selected
        // row's id differs from selectedId, so repeated EL calls during one render do not query
        // again.
        Long id = obtainSelectedId();
        if (id != null && !id.equals(selectedId)){
            try {
                PbDocument ret = ejbDoc.find(id, Collections.emptyList());
                // пока тип документа не из getDocumentTypeCode, переходим к parent или к родственному документу
                while (ret != null && !getDocumentTypeCode().contains(ejbDocType.find(ret.getTypD()).getCode())) {
                    // A document with no parent falls back to obtainRelatedDoc for the originally
                    // selected id. A null from it ends the loop and leaves editItem null.
                    if (ret.getParentId() == null) {
                        ret = obtainRelatedDoc(id);
                        continue;
                    }
                    // Walk up the parent chain until a document type listed in
                    // getDocumentTypeCode() is reached.
                    ret = ejbDoc.find(ret.getParentId(), Collections.emptyList());
                }
                editItem = ret;
                selectedId = id;
                ejbDoc.obtainFields(editItem);
            } catch (Exception ex) {
                // On failure both fields are cleared, so the next call retries the lookup instead
                // of reusing a stale document.
                JSFUtils.logError(ex);
                editItem = null;
                selectedId = null;
            }
        } else if (id == null){
            // No row is selected, so the cached document is dropped.
            editItem = null;
            selectedId = id;
        }
        return editItem;
    }
    
    /**
     * Возвращает идентификатор объекта, выбранного в таблице 
     * @return
     */
    protected Long obtainSelectedId() {
        // The selected row is cast to TaskItem. Null when nothing is selected.
        return collectionModel.getSelectedRowData() == null ? null : ((TaskItem) collectionModel.getSelectedRowData()).getId();
    }

    /**
     * В подклассах возвращает "родственный документ", когда выбранный не удовлетворяет хотя бы одному варианту значения 
     * в getDocumentTypeCode. Если нет смысла искать parent или child (не все документы в структуре), можно всегда возвращать null
     * @return
     */
    protected PbDocument obtainRelatedDoc(Long idDocItem) { return null; }
    
    public Boolean getIsPrivilegedUser() 
    {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    protected Glossary obtainUserPosition()
    {
         // The current user is stored as a glossary record whose additional field POSITION holds
         // the id of the position record. Returns null when that field is empty.
         Long positionId = (Long) ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), null).obtainAddFieldValue("POSITION");
         return (positionId == null) ? null : ejbGloss.find(positionId, null);
    }
}
