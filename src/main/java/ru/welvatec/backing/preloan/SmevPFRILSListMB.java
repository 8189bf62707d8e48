/*
 * Backs an ADF page that lists PFR_ILS requests sent through the SMEV connector and starts new
 * ones from a client form. The constructor captures the server date, builds a filter whose two
 * date bounds are that date, and seeds a table model with the connector's result for it.
 * createRequest passes the client fields to the connector and then refreshes the table, while
 * clearData nulls those fields and resets the bound form group. Row-based actions go through
 * getSelectedItem, which re-reads the selected document on every call. onViewDoc snapshots that
 * document into selectedDoc, which the view panel and getHasMultimedia then read.
 */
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
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.util.ResetUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.GlossElement;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

public class SmevPFRILSListMB extends PbAbstractWebBeanWithTransport {

  /**
   * Server date taken once at construction; it is the initial value of both filter date bounds and
   * what changeDateImportant puts back when the date checkbox is switched on.
   */
  private Date dat;
  private String clientSurname;
  private String clientFirstname;
  private String clientMiddlename;
  private Date clientBirthdate;
  private Long clientGender;
  private String clientDocSeries;
  private String clientDocNumber;
  private Date clientDocDate;
  private String clientDocPodr;
  private String clientSnils;
  private String clientPhone;

  private String maskDocSeries;
  private String maskDocNumber;
  private String maskDocPodr;

  private Boolean editMode = false;

  /**
   * Snapshot made by onViewDoc; getHasMultimedia dereferences it, so it is meaningful only after
   * onViewDoc has set it.
   */
  private PbDocument selectedDoc;

  /**
   * Search criteria read by getData on every call, so changes made through the page take effect at
   * the next refresh.
   */
  private SmevRequestSearchParameters filterParams;

  private RichPanelGroupLayout cntrClientGroup;
  private RichPanelGroupLayout cntrFilterClientGroup;
  private RichPanelGroupLayout cntrViewGroup;

  private PbTableModel<SmevRequestItem> model;

  private PbService ejbService = (PbService)PbUtils.lookupEjb(PbService.class);
  private SmevConnector ejbSmevConnector = (SmevConnector)PbUtils.lookupEjb(SmevConnector.class);

  public SmevPFRILSListMB() {
    dat = PbSystemData.getServerDate();
    // Both date bounds start as the server date and all criteria after the first four are null.
    filterParams = new SmevRequestSearchParameters(SmevReqType.PFR_ILS, dat, dat, true, null, null, null, null, null, null, null, null, null, null);

    // getData() runs here once to fill the model initially; later reloads go through refreshList,
    // which calls model.refresh().
    model = new PbTableModel<SmevRequestItem>("#{pageFlowScope.SmevPFRILSListMB.data}", getData(), null, true, false);
  }

  public void initializer() {
  }

  public PbTableModel<SmevRequestItem> getModel() {
    return model;
  }

  /**
   * No caching: each call queries the connector with the current filterParams.
   */
  public List<SmevRequestItem> getData() {
    return ejbSmevConnector.obtainRequestItems(filterParams);
  }

  public void setFilterParams(SmevRequestSearchParameters filterParams) {
    this.filterParams = filterParams;
  }

  public SmevRequestSearchParameters getFilterParams() {
    return filterParams;
  }

  public Date getDat() {
    return dat;
  }

  public void setClientSurname(String clientSurname) {
    this.clientSurname = clientSurname;
  }

  public String getClientSurname() {
    return clientSurname;
  }

  public void setClientFirstname(String clientFirstname) {
    this.clientFirstname = clientFirstname;
  }

  public String getClientFirstname() {
    return clientFirstname;
  }

  public void setClientMiddlename(String clientMiddlename) {
    this.clientMiddlename = clientMiddlename;
  }

  public String getClientMiddlename() {
    return clientMiddlename;
  }

  public void setClientBirthdate(Date clientBirthdate) {
    this.clientBirthdate = clientBirthdate;
  }

  public Date getClientBirthdate() {
    return clientBirthdate;
  }

  public void setClientGender(Long clientGender) {
    this.clientGender = clientGender;
  }

  public Long getClientGender() {
    return clientGender;
  }

  public void setClientDocSeries(String clientDocSeries) {
    this.clientDocSeries = clientDocSeries;
  }

  public String getClientDocSeries() {
    return clientDocSeries;
  }

  public void setClientDocNumber(String clientDocNumber) {
    this.clientDocNumber = clientDocNumber;
  }

  public String getClientDocNumber() {
    return clientDocNumber;
  }

  public void setClientDocDate(Date clientDocDate) {
    this.clientDocDate = clientDocDate;
  }

  public Date getClientDocDate() {
    return clientDocDate;
  }

  public void setClientDocPodr(String clientDocPodr) {
    this.clientDocPodr = clientDocPodr;
  }

  public String getClientDocPodr() {
    return clientDocPodr;
  }

  public void setClientSnils(String clientSnils) {
    this.clientSnils = clientSnils;
  }

  public String getClientSnils() {
    return clientSnils;
  }

  public void setClientPhone(String clientPhone) {
    this.clientPhone = clientPhone;
  }

  public String getClientPhone() {
    return clientPhone;
  }

  /**
   * Lazily cached: the first call reads the glossary and converts the pattern, and later calls
   * return the stored mask. If the conversion yields null, the lookup repeats on each call.
   */
  public String getMaskDocSeries() {
    if (maskDocSeries == null)
      maskDocSeries = getMaskDoc("SeriesPattern");
    return maskDocSeries;
  }

  public String getMaskDocNumber() {
    if (maskDocNumber == null)
      maskDocNumber = getMaskDoc("NumberPattern");
    return maskDocNumber;
  }

  public String getMaskDocPodr() {
    if (maskDocPodr == null)
      maskDocPodr = getMaskDoc("CodePodr");
    return maskDocPodr;
  }

  public void setCntrFilterClientGroup(RichPanelGroupLayout cntrFilterClientGroup) {
    this.cntrFilterClientGroup = cntrFilterClientGroup;
  }

  public RichPanelGroupLayout getCntrFilterClientGroup() {
    return cntrFilterClientGroup;
  }

  /**
   * Default viewer action; it shows the document in PDF format.
   */
  public void showMultimedia(ActionEvent actionEvent) {
    showMultimediaPDF(actionEvent);
  }

  public void showMultimediaXML(ActionEvent actionEvent) {
    showMultimediaFormatted(actionEvent, "XML");
  }

  public void showMultimediaPDF(ActionEvent actionEvent) {
    showMultimediaFormatted(actionEvent, "PDF");
  }

  public void showMultimediaZIP(ActionEvent actionEvent) {
    showMultimediaFormatted(actionEvent, "ZIP");
  }


  /**
   * The document id comes from the clicked component's "idsourceshow" attribute, and the format
   * prefix is appended to the multimedia code, e.g. "XML" gives "SMEVPFRILS_XML".
   */
  private void showMultimediaFormatted(ActionEvent actionEvent, String prefix) {
    Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
    PbMultimediaServlet.simpleMultimediaShow(idDoc, "SMEVPFRILS_"+prefix, true);
  }

  /**
   * Requires cntrClientGroup to have been bound from the page, since it is dereferenced without a
   * null check.
   */
  private void refreshClientForms() {
    // The group is set to rendered before the partial refresh, so it shows even if it was hidden; its inputs drop
    // what was posted (the clearing is immediate), so they show the bean's values.
    cntrClientGroup.setRendered(true);
    ResetUtils.reset(cntrClientGroup);
    AdfFacesContext.getCurrentInstance().addPartialTarget(cntrClientGroup);
  }

  /**
   * The department code uses a fixed pattern "999-999". Series and number patterns are read from
   * the additional fields of the DocType/Passport glossary entry. Either pattern is then turned
   * into an input mask by the service.
   */
  private String getMaskDoc(String codeType) {
    String numberPattern;
    if ("CodePodr".equals(codeType))
      numberPattern = "999-999";
    else {
      Glossary glDocMain = ejbGloss.find("DocType", "Passport");
      numberPattern = (String) glDocMain.obtainAddFieldValue(codeType);
    }
    return ejbService.convertDocSeriesNumberPatternToInputMask(numberPattern);
  }

  /**
   * Sorts the list in place. Each item is a SelectItem whose value is a Long glossary id, and
   * items are ordered by the GlossElement order of the glossary entry valid on dat. Every
   * comparison makes two glossary lookups.
   */
  public void codesSorterAdditionally(List items, Date dat) {
    final Date datComparator = dat;
    Collections.sort(items, new Comparator() {
     public int compare(Object o1, Object o2) {
       Glossary g1 = ejbGloss.find((Long)((SelectItem)o1).getValue(), datComparator);
       Glossary g2 = ejbGloss.find((Long)((SelectItem)o2).getValue(), datComparator);
       GlossElement ge1 = new GlossElement(g1.getCode(), g1);
       GlossElement ge2 = new GlossElement(g2.getCode(), g2);
       return ge1.getOrder().compareTo(ge2.getOrder());
     }
   });
  }

  public void validateSNILS(FacesContext facesContext, UIComponent uIComponent, Object object) {
    // The validator returns a pair: err[0] is the summary and err[1] the detail. A null summary
    // means the SNILS passed.
    String[] err = ejbValidators.validateSnils((String)object, ((RichInputText)uIComponent).getLabel());
    if (err[0] != null) {
      throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
    }
  }

  /**
   * Returns null so JSF stays on the same page. Client fields fill their positional slots in
   * startRequest, and unused positions get null. On success the table is reloaded and an info
   * message added. Any exception is reported with its root cause's message as the detail.
   */
  public String createRequest() {
    try {
      ejbSmevConnector.startRequest(SmevReqType.PFR_ILS, null, null, clientSnils, clientSurname, clientFirstname, clientMiddlename, clientGender, null, clientBirthdate, null, clientDocSeries, clientDocNumber, clientDocDate, clientDocPodr, null, clientPhone, null, null, false);
      refreshList();
      String msg = "Запрос в СМЭВ успешно сформирован";
      JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
    }
    catch (Exception ex) {
      String msg = PbUtils.obtainCause(ex).getMessage();
      JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка формирования запроса в СМЭВ", msg));
    }
    return null;
  }

  /**
   * Nulls every client field and then resets the form group so its inputs show the now-empty bean
   * values instead of what was last posted.
   */
  public String clearData() {
    clientSurname   = null;
    clientFirstname = null;
    clientMiddlename= null;
    clientBirthdate = null;
    clientGender    = null;
    clientDocSeries = null;
    clientDocNumber = null;
    clientDocDate   = null;
    clientDocPodr   = null;
    clientSnils     = null;
    clientPhone     = null;
    refreshClientForms();
    return null;
  }

  public void refreshList() {
    model.refresh();
  }

  public void refreshListListener(ActionEvent actionEvent) {
    refreshList();
  }

  public void setCntrClientGroup(RichPanelGroupLayout cntrClientGroup) {
    this.cntrClientGroup = cntrClientGroup;
  }

  public RichPanelGroupLayout getCntrClientGroup() {
    return cntrClientGroup;
  }

  /**
   * Despite the name, this is the last millisecond of the current server day, returned as a
   * java.sql.Date.
   */
  public Date getTomorrow() {
    return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
  }

  /**
   * Bound to a checkbox. When it is checked, both bounds are set back to the construction-time
   * date; when it is unchecked or null, both bounds are cleared.
   */
  public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
    if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
      getFilterParams().setDate(dat);
      getFilterParams().setDate2(dat);
    } else {
      getFilterParams().setDate(null);
      getFilterParams().setDate2(null);
    }
  }

  /**
   * Asks the connector to resend the selected request document, reloads the table and reports the
   * outcome. Failures are shown with the root cause's message.
   */
  public void reGetResponse(ActionEvent actionEvent) {
    try {
      ejbSmevConnector.reSendRequestDoc(getSelectedItem().getId());
      refreshList();
      String msg = "Инициирован повторный запрос к СМЭВ-коннектору";
      JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));

      model.refresh();
    }
    catch (Exception ex) {
      String msg = PbUtils.obtainCause(ex).getMessage();
      JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка формирования запроса в СМЭВ", msg));
    }
  }

  /**
   * True only when all of these hold: a document is selected, its state code is "ERROR", it has a
   * MessageId, and either the user is an admin or the DMQueueError flag is TRUE. The two fields
   * are loaded before they are read.
   */
  public Boolean getCanReGetResponse() {
    Boolean ret = false;
    PbDocument doc = getSelectedItem();
    if (doc != null) {
      ejbDoc.obtainFields(doc, "MessageId", "DMQueueError");
      if ("ERROR".equals(doc.getState().getCode()) && doc.obtainStringField("MessageId")!= null && (getIsAdmin() || Boolean.TRUE.equals(doc.obtainLogicalField("DMQueueError")))) {
        ret = true;
      }
    }
    return ret;
  }

  public PbDocument getSelectedItem() {
    // Null when the table is empty, no row is selected, or the selected row carries no document.
    PbDocument doc = (getModel().getRowCount() == 0 || getModel().getSelectedRowData() == null) ? null
                     : ((SmevRequestItem)getModel().getSelectedRowData()).getDoc();
    if (doc == null) return null;

    // документ перечитывается заново, доступ проверяется по его текущему состоянию
    PbDocument docSelected = ejbDoc.findNoAccessCheck(doc.getId(), Collections.emptyList());
    // The fresh copy is returned only if the user may access its current state; otherwise the
    // caller sees no selection.
    if (ejbDocType.hasStateAccess(docSelected.getStateId(), false))
      return docSelected;
    return null;
  }

  /**
   * Performs a full re-read and access check on each call, like every other caller of
   * getSelectedItem.
   */
  public Boolean getIsSelected() {
    return getSelectedItem() != null;
  }

  public void setCntrViewGroup(RichPanelGroupLayout cntrViewGroup) {
    this.cntrViewGroup = cntrViewGroup;
  }

  public RichPanelGroupLayout getCntrViewGroup() {
    return cntrViewGroup;
  }

  /**
   * Switches the page to view mode, snapshots the freshly read selected document, loads all its
   * fields and repaints the view group.
   */
  public void onViewDoc(ActionEvent actionEvent) {
    editMode = true;

    setSelectedDoc(getSelectedItem());

    ejbDoc.obtainFields(getSelectedDoc());

    AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrViewGroup());
  }

  /**
   * Leaves view mode; selectedDoc keeps the last viewed document until the next onViewDoc.
   */
  public void onCancelView(ActionEvent actionEvent) {
    editMode = false;

    AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrViewGroup());
  }

  /**
   * Checks the snapshot taken by onViewDoc, not the current table selection.
   */
  public Boolean getHasMultimedia() {
    return getSelectedDoc().obtainMultiMediaIdField("IdMultiMedia") != null;
  }

  public void setEditMode(Boolean editMode) {
    this.editMode = editMode;
  }

  public Boolean getEditMode() {
    return editMode;
  }

  public void setSelectedDoc(PbDocument selectedDoc) {
    this.selectedDoc = selectedDoc;
  }

  public PbDocument getSelectedDoc() {
    return selectedDoc;
  }
}
