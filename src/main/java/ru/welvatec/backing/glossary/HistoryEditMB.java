/*
 * Backs a page that edits the dated history of a glossary record's additional fields, shown as a
 * two-level tree. The constructor loads all field values of the record taken from pageFlowScope
 * and builds one root per field code. For chronical fields it also adds one child per stored
 * value, and each such root shows the value in force on the server date. Node setters and the add
 * and delete actions collect pending changes in the toAdd, toRemove and toEdit sets, and those
 * sets decide whether saving is possible and whether leaving needs confirmation. onSave first
 * drops history entries that repeat their older neighbour, then turns the three sets into
 * GlossAddFields entities and passes them to HistoryEditSupport in a single save call.
 */
package ru.welvatec.backing.glossary;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.GlossaryAddFieldTypes;
import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.pbtree.PbTreeUtils;
import ru.welvatec.pbtree.TemporalEntity.PbTreeData;
import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;
import ru.welvatec.web.glossary.HistoryEditSupport;

/*
 * обработка формы редактирования истории изменений:
 * построение дерева, редактирование/сохранение
 */
public class HistoryEditMB {
    
    // ejb для работы с записью справочника
    private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);

    // ejb для работы со справочниками в целом, так что бы их получить и т.п
    private GlossaryListController ejbGlossList = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);
    
    /**
     * ejb that persists the collected additions, removals and edits in one save call
     */
    private HistoryEditSupport ejbSupport = (HistoryEditSupport) PbUtils.lookupEjb(HistoryEditSupport.class);
    
    // основная запись
    private Glossary record;
    
    // записи из истории, которые надо удалить
    private Set<FieldHistoryTreeItem> toRemove = new HashSet<>();
    
    // записи из истории, которые надо добавить
    private Set<FieldHistoryTreeItem> toAdd = new HashSet<>();
    
    // записи из истории, которые надо обновить
    private Set<FieldHistoryTreeItem> toEdit = new HashSet<>();

    /**
     * toolbar bound from the page; it is re-rendered whenever the pending change sets may have
     * changed
     */
    private RichToolbar secondaryToolbar;
    
    // Popup для подтверждения отказа от сохранения
    private RichPopup confirmPopup;
    
    /**
     * nodes of the tree: roots are looked up by field code, and children by codes of the form
     * "fieldCode:n"
     */
    private PbTreeData<FieldHistoryTreeItem> treeData = new PbTreeData<>();
    
    // поиск соответсвия узла в дереве и "строки" с полем/значением в БД
    private Map<FieldHistoryTreeItem, GlossAddFields> indexFieldsByNode = new HashMap<>();
    
    /**
     * tree model for the tree table, built once over treeData at the end of the constructor;
     * selection and disclosure helpers take it together with treeTable
     */
    private PbTreeModel treeModel;
    
    /**
     * tree node for a field (root) or for one dated history entry (child); the ordering defined
     * here keeps children sorted, and obtainCurrentValue and onSave rely on that order
     */
    public class FieldHistoryTreeItem extends PbTreeNode<FieldHistoryTreeItem> implements Comparable<FieldHistoryTreeItem> {
        
        // код поля (задается только для корневых узлов)
        private String fieldCode;
        
        /**
         * field metadata; its type decides the value comparison and the entity column, and its
         * chronical flag decides whether history children exist
         */
        private GlossMetaData metaData;
        
        /**
         * date from which the entry's value applies; null for nodes added by onAdd until the user
         * sets it
         */
        private Date date;
        
        /**
         * for a root with children this holds the computed current value, not a stored one;
         * otherwise it is the edited value
         */
        private Object value;

        // начальное значение, чтобы понять, изменилось ли значение узла
        private Object initialValue;
        
        /**
         * node built from a loaded field; initialValue keeps the loaded value so setValue can tell
         * whether the node really changed
         */
        private FieldHistoryTreeItem(GlossAddFields field, String code, String name, String fieldCode) {
            super(code, name);
            this.fieldCode = fieldCode;
            this.metaData = field.getMetaData();
            this.date = field.getDat();
            this.value = field.obtainValue();
            this.initialValue = field.obtainValue();
        }

        /**
         * empty history entry created by onAdd, with no date and no value
         */
        private FieldHistoryTreeItem(GlossMetaData metaData, String code) {
            super(code, null);
            this.metaData = metaData;
        }

        /**
         * history entry created by a chronical root's setValue for the server date
         */
        private FieldHistoryTreeItem(GlossMetaData metaData, String code, Object value, Date date) {
            super(code, null);
            this.metaData = metaData;
            this.value = value;
            this.date = date;
        }
        
        public String getFieldCode() {
            return fieldCode;
        }

        /**
         * after a date change the parent's children are re-sorted and the parent's current value
         * is recalculated, because the entry in force may now be a different one
         */
        public void setDate(Date date) {
            this.date = date;
            FieldHistoryTreeItem parent = (FieldHistoryTreeItem) getParent();
            // действия с родителем выполняем, только если он есть
            if ( parent != null ) {
                Collections.sort(((FieldHistoryTreeItem) getParent()).getChilds());
                parent.value = obtainCurrentValue((FieldHistoryTreeItem) getParent());
                // новые узлы и так будут добавлены, в редактируемые их не заносим
                if ( !toAdd.contains(this) ) {
                    toEdit.add(this);
                    AdfFacesContext.getCurrentInstance().addPartialTarget(secondaryToolbar);
                }
            }
        }

        public Date getDate() {
            return date;
        }
        
        /**
         * root edits with children are checked first and rejected if any history entry is dated
         * after the server date; the BusinessLogicException is caught below and only logged, so in
         * that case the value is not applied
         */
        public void setValue(Object value) {
            try {
                // в корне ставим, так что родителя не ищем
                if ( getParent() == null && getChilds().size() > 0 ) {
                    // проверки перед изменением значения узла
                    // ТОЛЬКО в случае если значение поменяли
                    Date currentDate = PbSystemData.getServerDate();
                    Object currentValue = obtainCurrentValue(this);
                    // the future-date check only runs when the new value really differs from the
                    // current one, judged with equalsValue, so re-submitting the same value is
                    // always accepted
                    if ( !equalsValue(this, value, currentValue) ) {
                        // если в истории есть дата больше текущей, то значит ошибка
                        for ( int i = 0; i < getChilds().size(); i++ ) {
                            FieldHistoryTreeItem child = (FieldHistoryTreeItem) getChilds().get(i);
                            if ( child.getDate() == null ) {
                                continue;
                            }
                            if ( child.getDate().compareTo(currentDate) > 0 ) {
                                AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);   
                                throw new BusinessLogicException("Есть история изменения поля в будущем");
                            }
                        }
                    }
                }
                // для корня хронического поля добавляем/меняем потомка на текущую дату,
                // иначе редактируем только сам узел

                this.value = value;
                // on a chronical root an edit becomes a history entry for the server date: an
                // existing entry with that exact date is overwritten through its own setValue,
                // otherwise a new one is created and, via addNode, marked for insertion
                if ( getParent() == null && Boolean.TRUE.equals(getMetaData().getChronical()) ) {
                    Date currentDate = PbSystemData.getServerDate();
                    // если есть потомок для текущей даты,
                    // его значение изменить на наше
                    FieldHistoryTreeItem nodeCurrentDate = null;
                    for ( FieldHistoryTreeItem childNode : getChilds() ) {
                        if ( childNode.getDate() != null && childNode.getDate().compareTo(currentDate) == 0 ) {
                            nodeCurrentDate = childNode;
                            break;
                        }
                    }
                    
                    if ( nodeCurrentDate == null ) {
                        // не найден - создаем
                        nodeCurrentDate = new FieldHistoryTreeItem(metaData, buildCode(metaData.getFieldCode()), value, currentDate);
                        // addNode recomputes the root's value from its children; the new entry is
                        // dated on the server date, so it becomes the value in force
                        addNode(nodeCurrentDate, this);
                    } else {
                        nodeCurrentDate.setValue(value);
                        AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
                    }
                } else {
                        // если узел не новый и значение отличается от начального - в редактируемые
                        if ( !toAdd.contains(this) && !Objects.equals(initialValue, value) ) { 
                            toEdit.add(this);
                            
                        } 
                        // иначе убираем из редактируемых
                        else {
                            toEdit.remove(this);
                        }
                        // ищем узел на текущую дату
                        Date currentDate = PbSystemData.getServerDate();
                        FieldHistoryTreeItem nodeCurrentDate = null;
                        // searches the siblings for an entry dated exactly on the server date; for
                        // a root without a parent its own children are searched instead
                        for ( PbTreeNode childNode : getParent() != null ? ((FieldHistoryTreeItem) getParent()).getChilds() : getChilds() ) {
                            FieldHistoryTreeItem child = (FieldHistoryTreeItem) childNode;
                            if ( child.getDate() != null && child.getDate().compareTo(currentDate) == 0 ) {
                                nodeCurrentDate = child;
                                break;
                            }
                        }
                        // если это узел на текущую дату, то меняем и значение родителя
                        if ( getParent() != null && equals(nodeCurrentDate) ) {
                            ((FieldHistoryTreeItem) getParent()).value = value;
                            AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
                        }
                }
                AdfFacesContext.getCurrentInstance().addPartialTarget(secondaryToolbar);
            } catch(Exception e) {
                JSFUtils.logError(e);
            }
        }

        public Object getValue() {
            return value;
        }

        public GlossMetaData getMetaData() {
            return metaData;
        }
        
        /**
         * orders by field code, then entries without a date first, then dates in descending order
         * (newest first); for example, with today, a week ago and a null date the order is null,
         * today, a week ago
         */
        @Override
        public int compareTo(FieldHistoryTreeItem o) {
            int ret = this.metaData.getFieldCode().compareTo(o.metaData.getFieldCode());
            if ( ret != 0 ) {
                return ret;
            }
            
            if ( o.date == null && date == null ) {
                return 0;
            }
            if ( o.date == null && date != null ) {
                return 1;
            }
            if ( o.date != null && date == null ) {
                return -1;
            }
            
            return o.date.compareTo(date);
        }
    }
    
    /**
     * one root is created per field code, from the first field seen for that code, and registered
     * in indexFieldsByNode with that field; each value of a chronical field also becomes a child
     * node indexed to its own field
     */
    public HistoryEditMB() {
        record = (Glossary) JSFUtils.getELValue("#{pageFlowScope.record}", Glossary.class);
        
        for( GlossAddFields field : ejbGloss.obtainAllFields(record) ) {
            FieldHistoryTreeItem parent = treeData.getNode(field.getMetaData().getFieldCode());
            if ( parent == null ) {
                parent = new FieldHistoryTreeItem(field, field.getMetaData().getFieldCode(), field.getMetaData().getFieldName(), field.getMetaData().getFieldCode());
                treeData.addNode(parent, null);
                indexFieldsByNode.put(parent, field);
            }
            if ( Boolean.TRUE.equals(field.getMetaData().getChronical()) ) {
                FieldHistoryTreeItem node = new FieldHistoryTreeItem(field, buildCode(field.getMetaData().getFieldCode()), null, null);
                treeData.addNode(node, parent);
                indexFieldsByNode.put(node, field);                
            }
        }
        
        // после загрузки всех узлов сортируем их и вычисляем текущие значения корней
        
        Collections.sort(treeData.getModel());
        for ( FieldHistoryTreeItem node : treeData.getModel() ) {
            Collections.sort(node.getChilds());
            if ( node.getChilds().size() > 0 ) {
                // roots without children keep the value of their own field; for chronical roots
                // the value is replaced by the one in force today
                node.value = obtainCurrentValue(node);
            }
        }
        
        treeModel = new PbTreeModel(treeData);
    }
    
    /**
     * returns the field code plus one more than the highest numeric suffix among the root's
     * children, e.g. children "F:0" and "F:2" give "F:3", and no children give "F:0"; it needs the
     * root to exist and every child code to end in digits after its last colon
     */
    private String buildCode(String code) {
        FieldHistoryTreeItem parent = treeData.getNode(code);
        Integer ind = 0;
        for ( PbTreeNode node : parent.getChilds() ) {
            Integer childInd = Integer.valueOf(node.getCode().substring(node.getCode().lastIndexOf(":")+1));
            if ( childInd >= ind ) {
               ind = childInd+1;
            }
        }
        
        return code + ":" + ind;
    }
    
    /**
     * items for a field that refers to another dictionary: a blank item with a null value when the
     * field is not required, then every record of that dictionary active on the server date, with
     * the id as value and the visible value as label
     */
    public List<SelectItem> obtainOtherGlossRecords(String fieldCode) {
        List<SelectItem> ret = new ArrayList<>();
        GlossMetaData metaData = ejbGlossList.findField(fieldCode, record.getDictId());
        if ( !Boolean.TRUE.equals(metaData.getRequired()) ) {
            ret.add(new SelectItem(null, ""));
        }
        List<Glossary> allRecords = ejbGloss.findAllActive(metaData.getOtherDictId(), PbSystemData.getServerDate());
        for ( Glossary rec : allRecords ) {
            ret.add(new SelectItem(rec.getId(), rec.getVisibleValue()));
        }
        
        
        return ret;
    }
    
    /**
     * while changes are pending, the confirmation popup is shown and navigation is left to
     * onConfirmBack
     */
    public void onBack(ActionEvent actionEvent) {
        // если разрешено/можно сохранять(т.е есть изменения), сначало спросить, и если
        // точно назад, то уже только это выполнить
        if ( getCanSave() ) {
            this.confirmPopup.show(new RichPopup.PopupHints());
            return;
        } else {
            JSFUtils.handleNavigation("back");
        }
    }
    
    /**
     * children are walked from the oldest to the newest; a newer entry whose value equals the
     * older neighbour's value adds nothing and is dropped from the tree. Entries not yet saved
     * just leave toAdd, loaded ones go to toRemove. Removing index i while going downwards does
     * not shift the indexes still to be visited
     */
    public void onSave(ActionEvent actionEvent) {
        try {
            // убираем из истории узлы, значение которых совпадает с соседним
            for ( FieldHistoryTreeItem rootNode : treeData.getModel() ) {
                // предыдущий узел при обходе
                FieldHistoryTreeItem prevNode = null;
                // обходим потомков с конца
                for ( int i = rootNode.getChilds().size()-1; i >= 0; i-- ) {
                    FieldHistoryTreeItem node = rootNode.getChilds().get(i);
                    if ( prevNode == null ) {
                        prevNode = node;
                        continue;
                    } else {
                        if ( equalsValue(node, prevNode.getValue(), node.getValue()) ) {
                            if ( !toAdd.contains(node) ) {
                                toRemove.add(node);   
                            } else {
                                toAdd.remove(node);
                            }
                            toEdit.remove(node);
                            // убираем узел из дерева
                            treeTable.setSelectedRowKeys(PbTreeUtils.buildSelectedRowKeySet(treeModel, node.getParent()));
                            treeData.removeNode(node);
                            AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
                        }
                        prevNode = node;
                    }
                }
            }
            // формируем наборы полей для добавления, удаления и изменения

            Set<GlossAddFields> toAddFields = new HashSet<>();
            for ( FieldHistoryTreeItem itm : toAdd ) {
                // new entity for the record with the entry's date and metadata id; the value is
                // set into the column that matches the field type
                GlossAddFields field = new GlossAddFields(itm.getDate(), null, itm.getMetaData().getId(), null, record.getId(), null, null, null, null, null, null);
                field.setMetaData(itm.getMetaData());
                putFieldValue(field, itm.getValue());
                toAddFields.add(field);
            }
            
            Set<GlossAddFields> toRemoveFields = new HashSet<>();
            for ( FieldHistoryTreeItem itm : toRemove ) {
                toRemoveFields.add(indexFieldsByNode.get(itm));
            }
            
            Set<GlossAddFields> toEditFields = new HashSet<>();
            for ( FieldHistoryTreeItem itm : toEdit ) {
                // edited entries reuse the entity loaded for that node, so its date and value are
                // overwritten in place before saving
                GlossAddFields field = indexFieldsByNode.get(itm);
                field.setDat(itm.getDate());
                putFieldValue(field, itm.getValue());
                toEditFields.add(field);
            }

            ejbSupport.save(toAddFields, toRemoveFields, toEditFields);
           
            // очищаем списки изменений
            toAdd.clear();
            toRemove.clear();
            toEdit.clear();
            
        } catch(Exception e) {
            JSFUtils.logError(e);
        }
    }
    
    /**
     * writes the value into the entity column chosen by the field type code, with the three
     * password and path kinds sharing the string column; an unknown type throws, and a value of
     * the wrong Java class fails on the cast
     */
    private void putFieldValue(GlossAddFields field, Object value) {
        GlossMetaData metaData = field.getMetaData();
        if ( GlossaryAddFieldTypes.DATE.getCode().equals( metaData.getType()) ) { 
            field.setDatevalue((Date)value);
        } else if ( GlossaryAddFieldTypes.FLOAT.getCode().equals( metaData.getType()) ) { 
            field.setFlt((BigDecimal)value);
        } else if ( GlossaryAddFieldTypes.INTEGER.getCode().equals( metaData.getType()) ) { 
            field.setIntgr((Integer)value);
        } else if ( GlossaryAddFieldTypes.BOOLEAN.getCode().equals( metaData.getType()) ) { 
            field.setLogical((Boolean)value);
        } else if ( GlossaryAddFieldTypes.MONEY.getCode().equals( metaData.getType()) ) { 
            field.setMoney((BigDecimal)value);
        } else if ( GlossaryAddFieldTypes.STRING.getCode().equals( metaData.getType()) ) { 
            field.setString((String)value);
        } else if ( GlossaryAddFieldTypes.PASSWORD.getCode().equals( metaData.getType()) ) { 
            field.setString((String)value);
        } else if ( GlossaryAddFieldTypes.PASSWORD_HASH.getCode().equals( metaData.getType()) ) { 
            field.setString((String)value);
        } else if ( GlossaryAddFieldTypes.PATH.getCode().equals( metaData.getType()) ) { 
            field.setString((String)value);
        } else if ( GlossaryAddFieldTypes.LONGSTRING.getCode().equals( metaData.getType()) ) { 
            field.setLongString((String)value);
        } else if ( GlossaryAddFieldTypes.OTHERDICT.getCode().equals( metaData.getType()) ) { 
            field.setOtherDictReference((Long)value);
        } else {
            throw new BusinessLogicException("Неизвестный тип поля - " + metaData.getType());
        }
    }
    
    /**
     * the new empty entry always goes under the field's root, whether the root itself or one of
     * its entries is selected; with nothing selected the resulting exception is only logged
     */
    public void onAdd(ActionEvent actionEvent) {
        try {
            FieldHistoryTreeItem node = (FieldHistoryTreeItem) PbTreeUtils.obtainOneSelectedNode(treeTable);
            FieldHistoryTreeItem newNode = new FieldHistoryTreeItem(node.getMetaData(), buildCode(node.getMetaData().getFieldCode()));
            FieldHistoryTreeItem parent = node.getParent() != null ? (FieldHistoryTreeItem) node.getParent() : node;
            addNode(newNode, parent);
            
        } catch(Exception e) {
            JSFUtils.logError(e);
        }
    }

    /**
     * after insertion the children are sorted and the parent value is recomputed; the new node is
     * then marked for insertion, selected and disclosed so the user can fill in its date and value
     */
    private void addNode(FieldHistoryTreeItem node, FieldHistoryTreeItem parent) {
        treeData.addNode(node, parent);
        // сразу пересчитываем значение родителя
        Collections.sort(parent.getChilds());
        parent.value = obtainCurrentValue(parent);
        toAdd.add(node);
        treeTable.setSelectedRowKeys(PbTreeUtils.buildSelectedRowKeySet(treeModel, node));
        PbTreeUtils.addDisclosedNode(treeTable, treeModel, node);
        AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
    }
    
    /**
     * the same bookkeeping as in onSave: an unsaved entry just leaves toAdd, a loaded one is
     * queued for deletion, and it can no longer count as edited
     */
    public void onDelete(ActionEvent actionEvent) {
        try {
            FieldHistoryTreeItem node = (FieldHistoryTreeItem) PbTreeUtils.obtainOneSelectedNode(treeTable);
            if ( !toAdd.contains(node) ) {
                toRemove.add(node);   
            } else {
                toAdd.remove(node);
            }
            toEdit.remove(node);
            treeTable.setSelectedRowKeys(PbTreeUtils.buildSelectedRowKeySet(treeModel, node.getParent()));
            treeData.removeNode(node);
            FieldHistoryTreeItem parent = (FieldHistoryTreeItem) node.getParent();
            // значение поля также сразу изменяем
            parent.value = obtainCurrentValue(parent);
            AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
        } catch(Exception e) {
            JSFUtils.logError(e);
        }
    }
    
    public void onEdit(ValueChangeEvent valueChangeEvent) {
    }

    /**
     * only history entries can be deleted, not field roots
     */
    public Boolean getCanDelete() {
        FieldHistoryTreeItem node = (FieldHistoryTreeItem) PbTreeUtils.obtainOneSelectedNode(treeTable);
        return node != null && node.getParent() != null;
    }
    
    /**
     * history can be added only for chronical fields; a selected entry counts through its
     * metadata, which it shares with its root
     */
    public Boolean getCanAdd() {
        FieldHistoryTreeItem node = (FieldHistoryTreeItem) PbTreeUtils.obtainOneSelectedNode(treeTable);
        return node != null && Boolean.TRUE.equals(node.getMetaData().getChronical());
    }
    
    /**
     * true while any of the three pending sets holds an entry; onBack and the save action depend
     * on it
     */
    public Boolean getCanSave() {
        return toAdd.size() > 0 ||toRemove.size() > 0 || toEdit.size() > 0; 
    }

    public void setSecondaryToolbar(RichToolbar secondaryToolbar) {
        this.secondaryToolbar = secondaryToolbar;
    }

    public RichToolbar getSecondaryToolbar() {
        return secondaryToolbar;
    }

    /**
     * navigation happens only on the ok outcome; any other outcome keeps the page and its pending
     * changes
     */
    public void onConfirmBack(DialogEvent dialogEvent) {
        if ( DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome()) ) {
            JSFUtils.handleNavigation("back");
        } 
    }

    public void setConfirmPopup(RichPopup confirmPopup) {
        this.confirmPopup = confirmPopup;
    }

    public RichPopup getConfirmPopup() {
        return confirmPopup;
    }
    
    /**
     * re-renders the tree so that the order after setDate's re-sort becomes visible
     */
    public void onChangeDate(ValueChangeEvent valueChangeEvent) {
        AdfFacesContext.getCurrentInstance().addPartialTarget(treeTable);
    }

    public PbTreeModel getTreeModel() {
        return treeModel;
    }

    public void onSelect(SelectionEvent selectionEvent) {
    }
    
    /**
     * tree table bound from the page, used for node selection and for partial refreshes
     */
    private RichTreeTable treeTable;

    public void setTreeTable(RichTreeTable treeTable) {
        this.treeTable = treeTable;
    }

    public RichTreeTable getTreeTable() {
        return treeTable;
    }
    
    /**
     * rejects a date that another entry of the same field already has, so each date occurs at most
     * once in a field's history; an empty date is accepted here. The node being edited comes from
     * the component's "node" attribute
     */
    public void validateDate(FacesContext facesContext, UIComponent component, Object value) {
        if ( value == null ) {
            return;
        }
        
        FieldHistoryTreeItem node = (FieldHistoryTreeItem) component.getAttributes().get("node");
            
        FieldHistoryTreeItem parent = (FieldHistoryTreeItem) node.getParent();
        for ( PbTreeNode childNode : parent.getChilds()) {
            FieldHistoryTreeItem child = (FieldHistoryTreeItem) childNode;
            if ( !child.equals(node) && value.equals(child.getDate()) ) {
                throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "В истории не должно быть двух одинаковых дат", "В истории не должно быть двух одинаковых дат"));
            }
        }
    }
    
    public void validateValue(FacesContext facesContext, UIComponent component, Object value) {
    }

    /**
     * entries are kept newest first, so walking from the end and overwriting leaves the newest
     * entry dated on or before the server date. For example, with entries dated tomorrow, ten days
     * ago and a year ago, the result is the value from ten days ago; entries without a date are
     * skipped, and if none qualify the result is null
     */
    public Object obtainCurrentValue(FieldHistoryTreeItem node) {
        FieldHistoryTreeItem parent = node.getParent() == null ? node : (FieldHistoryTreeItem) node.getParent();
        
        Date currentDate = PbSystemData.getServerDate();
        Object ret = null;
        // потомки всегда в порядке сортировки по убыванию даты
        for ( int i = parent.getChilds().size() - 1; i >= 0; i-- ) {
            FieldHistoryTreeItem child = (FieldHistoryTreeItem) parent.getChilds().get(i);
            if ( child.getDate() != null && child.getDate().compareTo(currentDate) <= 0 ) {
                ret = child.getValue();
            }
        }
        
        return ret;
    }
    
    /**
     * Money and Float values are BigDecimal and are compared with compareTo, so 1.0 and 1.00 count
     * as equal; two nulls are equal and a null never equals a non-null. All other types use
     * Objects.equals
     */
    public Boolean equalsValue(FieldHistoryTreeItem node, Object value, Object otherValue) {
        if ( node.getMetaData().getType().equals("Money") || node.getMetaData().getType().equals("Float")  ) {
            if ( value == null ) {
                return otherValue == null;
            }
            if ( otherValue == null ) {
                return false;
            }
            return ((BigDecimal)value).compareTo((BigDecimal)otherValue) == 0;
        }
        
        return Objects.equals(value, otherValue);
    }
}
