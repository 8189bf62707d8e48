/*
 * Backing bean for a page that searches the document read log by document type, time range, user
 * and optional per-field equality filters; reSelect reloads the log table through LogController. A
 * field filter is added through a dialog that initiates a blank document of the chosen type and
 * reads the value entered for one field. That value is stored both as a FieldFilterItem row and as
 * a one-element set in filterParams.getFldEquals() under the field code. Cached lists are rebuilt
 * lazily after being set to null, and the toolbars are re-rendered as partial targets after each
 * table refresh.
 */
package ru.welvatec.backing.PbDocument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.LogController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbDocument.temporalEntity.FieldFilterItem;
import ru.welvatec.backing.PbDocument.temporalEntity.ReadLogItem;
import ru.welvatec.backing.PbDocument.temporalEntity.ReadLogSearchParameters;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.system01.PbMainSingleton;

public class ReadLogMB {

  /**
   * EJB references are looked up once per bean instance; filterParams receives three of them, so
   * these fields must stay declared above it.
   */
  private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
  private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
  private PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
  private LogController ejbLogController = (LogController) PbUtils.lookupEjb(LogController.class);
  private PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
  private PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
  private ComponentReference<RichToolbar> toolbar;
  private ReadLogSearchParameters filterParams = new ReadLogSearchParameters(ejbDocType, ejbDoc, ejbGloss);
  private List<SelectItem> listDocTypes;
  private List<SelectItem> lstPossibleFilteFields;
  /**
   * Field initializers run in declaration order, so filterParams and ejbLogController are already
   * set when getLstReadLog() runs here; the first load is empty unless filterParams already holds
   * a document type.
   */
  private PbTableModel<ReadLogItem> collectionModel = new PbTableModel("#{pageFlowScope.ReadLogMB.lstReadLog}",
                                                                       getLstReadLog(), "logRecord.id.dateTime", false, false);
  /**
   * getLstFieldFilter() creates lstFieldFilter here, and the later declaration of that field has
   * no initializer, so it does not overwrite the list and the model and the field start with the
   * same list instance.
   */
  private PbTableModel<FieldFilterItem> fieldFilterModel = new PbTableModel("#{pageFlowScope.ReadLogMB.lstFieldFilter}",
                                                                            getLstFieldFilter(), "fieldDescription.fieldCode", false, false);
  private List<FieldFilterItem> lstFieldFilter;
  private ReadLogItem selectedLogItem;
  private FieldFilterItem selectedFilterField;
  private PbDocumentFieldDescription filterField;
  private PbDocument filterDoc;
  private Integer pageSize;
  private static final String PAGE_SIZE_COOKIE_NAME = "ReadLogPageSize";
  private ComponentReference<RichToolbar> fieldFilterToolbar;
  private Boolean isAdmin;

  public ReadLogMB() {



  }

  /**
   * After clearFieldFilter sets the list to null, the next call returns a new empty list.
   */
  public List<FieldFilterItem> getLstFieldFilter() {
    if (lstFieldFilter == null) {
      lstFieldFilter = new ArrayList<>();
    }
    return lstFieldFilter;
  }

  public PbTableModel<FieldFilterItem> getFieldFilterModel() {
    return fieldFilterModel;
  }

  /**
   * Builds a fresh list on every call with no caching; with no document type selected it returns
   * an empty list without querying.
   */
  public List<ReadLogItem> getLstReadLog() {
    List<ReadLogItem> lstReadLog = new ArrayList<>();
    try {
      if (filterParams.getDocType() != null) {
        for (PbDocReadLog logRecord : ejbLogController.findByDocType(filterParams.getDocType().getId(), filterParams.getTimeFrom(),
                                                                     filterParams.getTimeTo(), filterParams.getUserId(), filterParams.getFldEquals(),
                                                                     filterParams.getOnlyLast())) {
          // Each record's own type id is resolved to a type code and then to document logic, so
          // every row carries the logic of the type it was logged under.
          lstReadLog.add(new ReadLogItem(logRecord, ejbDoc, ejbWorkFlow.obtainDocumentLogic(ejbDocType.find(logRecord.getTypD()).getCode())));
        }
      }
    } catch (Exception ex) {
      // On any failure the error is logged and shown as a page message, and the rows gathered
      // before the failure are still returned.
      FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", "Не удалось получить информацию");
      JSFUtils.logError(ex);
      JSFUtils.addMessage(null, msg);
    }
    return lstReadLog;
  }

  public ReadLogSearchParameters getFilterParams() {
    return filterParams;
  }

  /**
   * Cached until refreshTypesList clears it; when getLoggedNow() is true, types with sensitivity
   * DocSensitivity.NONE are skipped. Each item's value is the type entity and its label is the
   * code and visible value joined by " - ".
   */
  public List<SelectItem> getListDocTypes() {
    if (listDocTypes == null) {
      listDocTypes = new ArrayList<>();
      for (PbDocumentType type : ejbDocType.findAll()) {
        if (filterParams.getLoggedNow() && type.getSensitivity().equals(DocSensitivity.NONE)) {
          continue;
        }
        listDocTypes.add(new SelectItem(type, type.getCode() + " - " + type.getVisibleValue()));
      }
    }
    return listDocTypes;
  }

  public void refreshTypesList(ValueChangeEvent valueChangeEvent) {
    listDocTypes = null;
  }

  public void reSelect(ActionEvent actionEvent) {
    getCollectionModel().refresh();
    if (toolbar != null) {
      AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }
  }

  public PbTableModel<ReadLogItem> getCollectionModel() {
    return collectionModel;
  }

  /**
   * On first call the size comes from the ReadLogPageSize cookie, with the DEFAULTPAGESIZE general
   * option as fallback; afterwards the cached value is returned.
   */
  public Integer getPageSize() {
    if (pageSize == null) {
      pageSize = JSFUtils.getDefaultPageSize(PAGE_SIZE_COOKIE_NAME, ejbGloss.obtainGeneralOptionVal("DEFAULTPAGESIZE"));
    }

    return pageSize;
  }

  /**
   * A null size is not written to the cookie and clears the cache, so the next getter call reads
   * the cookie again.
   */
  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
    if (pageSize != null) {
      JSFUtils.setDefaultPageSize(PAGE_SIZE_COOKIE_NAME, pageSize);
    }
  }

  public void onSelectRow(SelectionEvent selectionEvent) {
    getCollectionModel().onSelect(selectionEvent);
    selectedLogItem = (ReadLogItem) getCollectionModel().getSelectedRowData();
  }

  /**
   * Only the first binding is kept, as a ComponentReference rather than the component itself;
   * later calls are ignored.
   */
  public void setToolbar(RichToolbar toolbar) {
    if (this.toolbar == null) {
      this.toolbar = ComponentReference.newUIComponentReference(toolbar);
    }
  }

  public RichToolbar getToolbar() {
    return toolbar == null ? null : toolbar.getComponent();
  }

  public ReadLogItem getSelectedLogItem() {
    return selectedLogItem;
  }

  public FieldFilterItem getSelectedFilterField() {
    return selectedFilterField;
  }

  public void onSelectFilterRow(SelectionEvent selectionEvent) {
    getFieldFilterModel().onSelect(selectionEvent);
    selectedFilterField = (FieldFilterItem) getFieldFilterModel().getSelectedRowData();
  }

  /**
   * Returns null until a document type is chosen. When the cache is empty, it initiates a blank
   * document of that type as the dialog's input target and clears the chosen field. It then lists
   * every field of the type not already in the filter list, matched by equals on the field
   * description.
   */
  public List<SelectItem> getLstPossibleFilteFields() {
    if (lstPossibleFilteFields == null && getFilterParams().getDocType() != null) {
      filterDoc = ejbDoc.initiate(getFilterParams().getDocType().getCode(), null, null);
      filterField = null;
      lstPossibleFilteFields = new ArrayList<>();
      for (PbDocumentFieldDescription descr : ejbDocType.findAllFields(getFilterParams().getDocType().getId())) {
        boolean alreadyIncluded = false;
        for (FieldFilterItem item : getLstFieldFilter()) {
          if (item.getFieldDescription().equals(descr)) {
            alreadyIncluded = true;
            break;
          }
        }
        if (!alreadyIncluded) {
          lstPossibleFilteFields.add(new SelectItem(descr, descr.getFieldName()));
        }
      }
    }
    return lstPossibleFilteFields;
  }

  public void setFilterField(PbDocumentFieldDescription filterField) {
    this.filterField = filterField;
  }

  public PbDocumentFieldDescription getFilterField() {
    return filterField;
  }

  public PbDocument getFilterDoc() {
    return filterDoc;
  }

  /**
   * On OK, the value typed into filterDoc for the chosen field becomes a one-element set in
   * getFldEquals(), replacing any earlier set for that code.
   */
  public void addFilterFieldListener(DialogEvent dialogEvent) {
    if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
      Object val = filterDoc.obtainFieldValue(filterField.getFieldCode());
      getLstFieldFilter().add(new FieldFilterItem(filterField, val));
      Set set = new HashSet<>();
      set.add(val);
      getFilterParams().getFldEquals().put(filterField.getFieldCode(), set);
      refreshFilterFields();
    }
    // Whatever the outcome, the dialog state is reset so that the next opening initiates a new
    // document and recomputes the candidate list, which then excludes the field just added.
    lstPossibleFilteFields = null;
    filterField = null;
    filterDoc = null;
    selectedFilterField = null;
  }

  /**
   * Removes the first row equal to the selected one together with its getFldEquals() entry, and
   * invalidates the candidate list so the field can be chosen again; with no match nothing
   * changes.
   */
  public void deleteFilterFieldListener(ActionEvent actionEvent) {
    Iterator<FieldFilterItem> itr = getLstFieldFilter().iterator();
    while (itr.hasNext()) {
      FieldFilterItem item = itr.next();
      if (!item.equals(selectedFilterField)) {
        continue;
      }
      lstPossibleFilteFields = null;
      filterParams.getFldEquals().remove(selectedFilterField.getFieldDescription().getFieldCode());
      selectedFilterField = null;
      itr.remove();
      refreshFilterFields();
      break;
    }
  }

  /**
   * Resets rows, candidate fields, equality criteria and selection together so that none of them
   * refers to fields the others no longer hold.
   */
  public void clearFieldFilter(ActionEvent actionEvent) {
    lstFieldFilter = null;
    lstPossibleFilteFields = null;
    filterParams.getFldEquals().clear();
    selectedFilterField = null;
    refreshFilterFields();
  }

  private void refreshFilterFields() {
    getFieldFilterModel().refresh();
    if (fieldFilterToolbar != null) {
      AdfFacesContext.getCurrentInstance().addPartialTarget(getFieldFilterToolbar());
    }
  }

  public void stubCallPhone(PbDocument pbDocument, String phone, String comment) {
  }

  public RichToolbar getFieldFilterToolbar() {
    return fieldFilterToolbar == null ? null : fieldFilterToolbar.getComponent();
  }

  public void setFieldFilterToolbar(RichToolbar fieldFilterToolbar) {
    if (this.fieldFilterToolbar == null) {
      this.fieldFilterToolbar = ComponentReference.newUIComponentReference(fieldFilterToolbar);
    }
  }

  /**
   * Changing the document type discards all field filters, since their field codes belong to the
   * previous type.
   */
  public void changeDocTypeListener(ValueChangeEvent valueChangeEvent) {
    clearFieldFilter(null);
  }

  /**
   * Admin status is asked once and kept for the bean's lifetime.
   */
  public Boolean getIsAdmin() {
    if (isAdmin==null) {
      isAdmin = ejbMainSingleton.isAdmin();
    }
    return isAdmin;
  }
}
