/*
 * Backs an ADF Faces page that edits the settings of BKI glossary entries and drives their
 * uploads. onEditBki loads the row selected in bkiModel into bkiEditItem and sets bkiEditMode;
 * onSaveBki writes it back and onCancelBki just leaves edit mode. While editing, the obtain* and
 * getIs* helpers read that item's additional fields to decide labels, required flags and which
 * inputs are editable. Upload actions pass a code, the start date bkiDatBeg and an optional branch
 * to the library EJB, then reload the cached mass-upload list. Decision requests in the ERROR
 * state can be re-sent, and a confirmation popup moves a selected mass upload to DELETED.
 */
package ru.welvatec.backing.preloan;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.component.UIXGroup;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.bki.BKILibrary;
import ru.welvatec.preloan.bki.BKIUpload;
import ru.welvatec.preloan.bki.TemporalEntity.BKIUploadRecord;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.preloan.TemporalEntity.BKIItem;

public class BKISetupMB extends PbAbstractWebBeanWithTransport {

    /**
     * Server date captured once in the constructor; glossary finds and edits, and the BKI item
     * listing, all use it as their as-of date for the bean's lifetime.
     */
    private Date dat;
    /**
     * Start date handed to startBKIUpload. It is seeded by obtainBkiDateDefault and can be changed
     * from the page through its setter.
     */
    private Date bkiDatBeg;
    /**
     * Id of the glossary list with code BKI. Field metadata falls back to this list when the
     * edited item's own metadata has no value.
     */
    private Long idGlossBki;
    /**
     * Lazily loaded cache; null means the next getter call reloads it from the library EJB.
     */
    private List<BKIUploadRecord> bkiMassUploadList;
    private ComponentReference<RichTable> cntrTableBkiUpload;
    /**
     * Same lazy cache rule as bkiMassUploadList, for decision-request records.
     */
    private List<BKIUploadRecord> bkiDecisionsList;
    private ComponentReference<RichTable> cntrTableBkiDecisions;
    private ComponentReference<RichPopup> cntrPopUp;


    /**
     * Table model over getBkiData keyed by the id attribute; refreshed after a successful save.
     */
    private PbTableModel<BKIItem> bkiModel;
    private ComponentReference<UIXGroup> cntrMainGroupBki;
    private ComponentReference<RichToolbar> cntrToolbarBki;
    private ComponentReference<RichPanelGroupLayout> cntrUploadPanel;
    private Glossary bkiEditItem;
    /**
     * True between onEditBki and a successful save or a cancel; the page switches between view and
     * edit parts on it.
     */
    private Boolean bkiEditMode = false;
    /**
     * Built on first use by getLstRequiredFields; maps an item code to the field codes that are
     * always required for it.
     */
    private Map<String, List<String>> lstRequiredFields;

    /**
     * Set from the page to name the button that opened the confirmation popup; getMsgBox and
     * onMassUploadConfirm act only when it equals delUploadButton.
     */
    private String btnName;

    /**
     * When TRUE, uploads run with no branch filter even if branch separation is on.
     */
    private Boolean allFilialUploadMode ;
    private Boolean isFilialUploadSeparation;
    /**
     * Branch glossary id picked on the page; when null, the current user's branch is used instead.
     */
    private Long idFilialUpload ;

    
    
    /**
     * EJB references are looked up once, when each bean instance is created.
     */
    private BKILibrary ejbBKILib = (BKILibrary) PbUtils.lookupEjb(BKILibrary.class);
    private BKIUpload ejbBKIUpload = (BKIUpload) PbUtils.lookupEjb(BKIUpload.class);

    private preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
    private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
    private PbDocumentTypeController ejbDocType= (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
    private PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);



    public BKISetupMB() {
        dat = PbSystemData.getServerDate();
        // Must run before any field metadata fallback, which reads idGlossBki.
        idGlossBki = ejbGlossList.find("BKI").getId();
        bkiDatBeg = obtainBkiDateDefault();
        // Built last because getBkiData reads dat, which is set above.
        bkiModel = new PbTableModel<BKIItem>("#{pageFlowScope.BKISetupMB.bkiData}", getBkiData(), "id", true, true);
    }

    public Date getDat() {
        return dat;
    }

    public PbTableModel<BKIItem> getBkiModel() {
        return bkiModel;
    }

    public List<BKIItem> getBkiData() {
        return ejbBKILib.listBkiItems(dat);
    }

    public BKIItem getSelectedBkiItem() {
        return (BKIItem) getBkiModel().getSelectedRowData();
    }

    public Boolean getIsBkiSelected () {
        // False when the model reports no selected row data.
        return getSelectedBkiItem() != null;
    }

    /**
     * Persists bkiEditItem at dat, then leaves edit mode and repaints both the main group and the
     * upload panel, since upload buttons depend on the saved flags. On any exception the error is
     * logged and edit mode stays on, so the user keeps the entered values.
     */
    public void onSaveBki (ActionEvent actionEvent) {
        try {
            ejbGloss.edit(bkiEditItem, dat);
            bkiEditMode = false;
            bkiModel.refresh();
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupBki());
            AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrUploadPanel());
        } catch (Exception e) {
            JSFUtils.logError(e);
        }
    }

    public void onCancelBki (ActionEvent actionEvent) {
        bkiEditMode = false;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupBki());
    }

    public void onEditBki (ActionEvent actionEvent) {
        bkiEditMode = true;
        // Loads a fresh Glossary by the selected row's id rather than editing the table row
        // object, so the save goes through ejbGloss.edit.
        bkiEditItem = ejbGloss.find(getSelectedBkiItem().getId(), dat);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMainGroupBki());
    }

    public Glossary getBkiEditItem() {
        return bkiEditItem;
    }

    public Boolean getBkiEditMode() {
        return bkiEditMode;
    }

    /**
     * Prefers the dictionary id stored in the edited item's own field metadata; if that is null,
     * takes it from the field definition of the same code in the BKI list. Returns null when
     * nothing is being edited.
     */
    public Long obtainFieldOtherDictId (String fieldCode) {
        if (getBkiEditItem() == null) {
            return null;
        } else {
            Long ret = getBkiEditItem().getMapAddFields().get(fieldCode).getMetaData().getOtherDictId();
            return ret != null ? ret : ejbGlossList.findField(fieldCode, idGlossBki).getOtherDictId();
        }
    }

    /**
     * Same fallback order as obtainFieldOtherDictId, applied to the field's display name.
     */
    public String obtainFieldVisibleValue (String fieldCode) {
        if (getBkiEditItem() == null) {
            return null;
        } else {
            String ret = getBkiEditItem().getMapAddFields().get(fieldCode).getMetaData().getFieldName();
            return ret != null ? ret : ejbGlossList.findField(fieldCode, idGlossBki).getFieldName();
        }
    }

    /**
     * Required when the field is listed for the item's code in getLstRequiredFields. For example,
     * code OKB with field PORT gives true. Otherwise the two mail fields DESMAILPROFILE and
     * DESMAILTO become required exactly when the item's DESMAILACTIVITY flag is set, whatever the
     * code. Without an edited item the result is false.
     */
    public Boolean obtainBkiFieldRequired (String fieldCode) {
        Boolean ret = false;
        if (getBkiEditItem() != null) {
            String bkiCode = getBkiEditItem().getCode();
            if (getLstRequiredFields().get(bkiCode) != null) {
                if (getLstRequiredFields().get(bkiCode).contains(fieldCode)) {
                    ret = true;
                }
            }
            if (!ret) {
                if ("DESMAILPROFILE".equals(fieldCode) || "DESMAILTO".equals(fieldCode)) {
                    ret = getBkiEditItem().getMapAddFields().get("DESMAILACTIVITY").getLogical();
                }
            }
        }
        return ret;
    }

    /**
     * Codes that are absent from the map have no always-required fields; only the mail rule in
     * obtainBkiFieldRequired can then apply.
     */
    public Map<String, List<String>> getLstRequiredFields() {
        if (lstRequiredFields == null) {
            lstRequiredFields = new HashMap<String, List<String>>();
            lstRequiredFields.put("NBKI", Arrays.asList("PATH", "MEMBERID", "USERID", "PASSWORD", "MEMBERUPLOADID", "PASSWORDUPLOAD"));
            lstRequiredFields.put("NBKI-AVTO", Arrays.asList("PATH", "MEMBERID", "USERID", "PASSWORD", "SIGNALIAS", "SIGNCHECKALIAS"));
            lstRequiredFields.put("OKB", Arrays.asList("PATH", "MEMBERID", "PORT", "GROUPID", "USERID", "PASSWORD"));
            lstRequiredFields.put("Equifax", Arrays.asList("MEMBERID", "REPORTID", "SIGNALIAS", "SIGNCHECKALIAS"));
            lstRequiredFields.put("Cronos", Arrays.asList("PATH", "PORT", "USERID", "PASSWORD"));
        }
        return lstRequiredFields;
    }

    public Boolean getBkiDesActivityEditable () {
        // Editable only for three specific item codes; every other code, and the no-edit case,
        // gives false.
        return getBkiEditItem() != null && Arrays.asList("NBKI", "OKB", "Equifax").contains(getBkiEditItem().getCode());
    }

    public Boolean getIsCkki () {
        return getBkiEditItem() != null && "CKKI".equals(getBkiEditItem().getCode());
    }

    public Boolean getIsBkiReqActivity () {
        return getBkiEditItem() != null && getBkiEditItem().getMapAddFields().get("ACTIVITYREQUEST").getLogical();
    }

    public Boolean getIsBkiDesActivity () {
        return getBkiEditItem() != null && getBkiEditItem().getMapAddFields().get("DESACTIVITY").getLogical();
    }

    /**
     * DESPROTOCOL holds a reference to another glossary entry. The result is true only when that
     * reference is set, the entry exists at dat and its code is FTP; any other protocol gives
     * false.
     */
    public Boolean getBkiDesFtpActivityEditable() {
        return getBkiEditItem() != null && getBkiEditItem().getMapAddFields().get("DESPROTOCOL").getOtherDictReference() != null
                && ejbGloss.find(getBkiEditItem().getMapAddFields().get("DESPROTOCOL").getOtherDictReference(), dat) != null
                && "FTP".equals(ejbGloss.find(getBkiEditItem().getMapAddFields().get("DESPROTOCOL").getOtherDictReference(), dat).getCode());
    }

    /**
     * True when either mass-processing flag, DESMASSPROCESSING or DESABSMASSPROCESSING, is set on
     * the edited item.
     */
    public Boolean getBkiDesMassActivityEditable () {
        return getBkiEditItem() != null &&
                (getBkiEditItem().getMapAddFields().get("DESMASSPROCESSING").getLogical()
                        || getBkiEditItem().getMapAddFields().get("DESABSMASSPROCESSING").getLogical());
    }


    public void initializer () {
        // Не удалять этот методо
    }

    public Date getTomorrow () {
        // Returns the last millisecond of the current server day, converted to java.sql.Date.
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    /**
     * Keeps only the first bound component; later bindings are ignored. The getter resolves the
     * stored reference back to the live component, or returns null if nothing was ever bound. The
     * other setCntr* methods follow the same pattern.
     */
    public void setCntrTableBkiUpload (RichTable cntrTableBkiUpload) {
        if (this.cntrTableBkiUpload == null) {
            this.cntrTableBkiUpload = ComponentReference.newUIComponentReference(cntrTableBkiUpload);
        }
    }

    public RichTable getCntrTableBkiUpload () {
        return cntrTableBkiUpload == null ? null : cntrTableBkiUpload.getComponent();
    }


    public void setCntrTableBkiDecisions (RichTable cntrTableBkiDecisions) {
        if (this.cntrTableBkiDecisions == null) {
            this.cntrTableBkiDecisions = ComponentReference.newUIComponentReference(cntrTableBkiDecisions);
        }
    }

    public RichTable getCntrTableBkiDecisions () {
        return cntrTableBkiDecisions == null ? null : cntrTableBkiDecisions.getComponent();
    }

    public void setCntrToolbarBki (RichToolbar cntrToolbarBki) {
        if (this.cntrToolbarBki == null) {
            this.cntrToolbarBki = ComponentReference.newUIComponentReference(cntrToolbarBki);
        }
    }

    public RichToolbar getCntrToolbarBki () {
        return cntrToolbarBki == null ? null : cntrToolbarBki.getComponent();
    }

    public void setCntrMainGroupBki (UIXGroup cntrMainGroupBki) {
        if (this.cntrMainGroupBki == null) {
            this.cntrMainGroupBki = ComponentReference.newUIComponentReference(cntrMainGroupBki);
        }
    }

    public UIXGroup getCntrMainGroupBki () {
        return cntrMainGroupBki == null ? null : cntrMainGroupBki.getComponent();
    }


    public void setCntrUploadPanel (RichPanelGroupLayout cntrUploadPanel) {
        if (this.cntrUploadPanel == null) {
            this.cntrUploadPanel = ComponentReference.newUIComponentReference(cntrUploadPanel);
        }
    }

    public RichPanelGroupLayout getCntrUploadPanel () {
        return cntrUploadPanel == null ? null : cntrUploadPanel.getComponent();
    }

    public String getUploadNBKIStatus () {
        return obtainUploadStatus("NBKI");
    }

    public String getUploadEQFXStatus () {
        return obtainUploadStatus("Equifax");
    }

    public String getUploadOKBStatus () {
        return obtainUploadStatus("OKB");
    }

    /**
     * Any exception is turned into status text carrying its message, so the page still renders and
     * shows the error in place of the status.
     */
    private String obtainUploadStatus(String bkiCode) {
        try {
            return ejbBKIUpload.obtainTimerStatus(bkiCode);
        } catch (Exception e) {
            return "Ошибка получения статуса таймера: " + e.getMessage();
        }
    }

    public void turnOnOffUploadNBKI(ActionEvent actionEvent) {
        turnOnOffUpload("NBKI");
    }

    public void turnOnOffUploadEQFX(ActionEvent actionEvent) {
        turnOnOffUpload("Equifax");
    }

    public void turnOnOffUploadOKB(ActionEvent actionEvent) {
        turnOnOffUpload("OKB");
    }

    /**
     * Passes the USER glossary entry of the current user code, together with the code, to
     * ejbBKIUpload.turnOnOff. A failure is shown to the user as an ERROR message instead of being
     * thrown.
     */
    public void turnOnOffUpload (String bkiCode) {
        try {
            ejbBKIUpload.turnOnOff(ejbGloss.find("USER", ejbMainSingleton.obtainCurrentUserCode()), bkiCode);
        } catch (Exception ex) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, msg);
        }
    }

    public void uploadIPNBKI(ActionEvent actionEvent) throws SQLException {
        // The upload and prepare actions differ only in the onlyPrepareMode flag passed to
        // uploadBKIIPData.
        uploadBKIIPData("NBKI", false);
    }



    public void prepareIPNBKI(ActionEvent actionEvent) throws SQLException {
        uploadBKIIPData("NBKI", true);
    }

    public void uploadIPEQFX (ActionEvent actionEvent) throws SQLException {
        uploadBKIIPData("Equifax", false);
    }

    public void prepareIPEQFX (ActionEvent actionEvent) throws SQLException {
        uploadBKIIPData("Equifax", true);
    }

    public void uploadIPOKB (ActionEvent actionEvent) throws SQLException {
        uploadBKIIPData("OKB", false);
    }

    public void prepareIPOKB (ActionEvent actionEvent) throws SQLException {
        uploadBKIIPData("OKB", true);
    }

    /**
     * The library call fills errlist and infolist as output parameters, and the method turns them
     * into one message. Both outcomes are reported with INFO severity; only an exception produces
     * an ERROR message. The mass-upload list is reloaded afterwards in either outcome.
     */
    public void uploadBKIIPData (String bkiCode, Boolean onlyPrepareMode) throws SQLException {
        try {
            List<String> errlist = new ArrayList<String>();
            Map<String, Long> infolist = new HashMap<String, Long> ();
            // Branch choice, traced: separation off gives null; separation on with
            // allFilialUploadMode TRUE gives null; otherwise the picked idFilialUpload is used, or
            // the user's own branch when none was picked. A null id means all branches.
            Long filialId = getIsFilialUploadSeparation() ? ( Boolean.TRUE.equals(getAllFilialUploadMode()) ? null : ( idFilialUpload != null ? idFilialUpload : ejbLogic.obtainUserFilial() ) ) : null;
            // The library is given the branch code rather than its id; a null branch is passed
            // through as a null code.
            Glossary filial =  filialId == null ? null : ejbGloss.find(filialId, PbSystemData.getServerDate()) ;
            ejbBKILib.startBKIUpload(bkiCode, filial == null ? null : filial.getCode(),  bkiDatBeg, PbSystemData.getServerDate(), onlyPrepareMode, errlist, infolist);
            String strMsg = "";
            String strInfo = "";
            // Each error is followed by a tab, so two errors give err1, tab, err2, tab.
            for (String err : errlist) {
                strMsg += err + "\t";
            }
            // A count the library did not report is shown as 0, for example when infolist is
            // empty.
            strInfo += "Количество отобранных заявок : " + (infolist.get("APPS") == null ? 0L : (infolist.get("APPS"))) + "; \t";
            strInfo += "Количество отобранных клиентов: " + (infolist.get("CLIENTS") == null ? 0L : (infolist.get("CLIENTS"))) + "; \t";
            strInfo += "Количество файлов из АБС: " + (infolist.get("FROMABS") == null ? 0L : (infolist.get("FROMABS"))) + "; \t";
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Готово", (errlist.size() == 0 ? "Успех. " + strInfo : "Ошибки " + strMsg ));
            FacesContext.getCurrentInstance().addMessage(null, msg);
            refreshBkiMassUploadList (null);
        } catch (Exception ex) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка", ex.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, msg);
        }


    }

    public Boolean getUploadNBKIActivity () {
        return getUploadBKIActivity("NBKI");
    }

    public Boolean getUploadOKBActivity () {
        return getUploadBKIActivity("OKB");
    }

    public Boolean getUploadEQFXActivity () {
        return getUploadBKIActivity("Equifax");
    }

    public Boolean getUploadBKIActivity (String bkiCode) {
       // Anything other than Boolean.TRUE in DESACTIVITY, including null, gives false.
       return Boolean.TRUE.equals(ejbGloss.find("BKI", bkiCode).obtainAddFieldValue("DESACTIVITY"));
    }

    public void setBkiDatBeg(Date bkiDatBeg) {
        this.bkiDatBeg = bkiDatBeg;
    }

    public Date getBkiDatBeg() {
        return bkiDatBeg;
    }

    public List<BKIUploadRecord> getBkiMassUploadList() {
        if (bkiMassUploadList == null) {
            bkiMassUploadList = ejbBKILib.listBkiMassUpload(PbSystemData.getServerDate());
            // Reversed in place once after loading; a cached list is returned without reversing it
            // again.
            Collections.reverse(bkiMassUploadList);
        }
        return bkiMassUploadList;
    }

    /**
     * Clears the cache and reloads it at once, then forces the table to render and repaints it.
     * The table must already be bound.
     */
    public void refreshBkiMassUploadList (ActionEvent actionEvent) {
        bkiMassUploadList = null;
        getBkiMassUploadList();
        getCntrTableBkiUpload().setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTableBkiUpload());
    }

    public Boolean getBkiUploadDisclosed() {
        try {
            // The OPTIONVALUE string is lower-cased and parsed, so TRUE or true gives true and any
            // other text gives false. A missing option or value raises an exception, which is also
            // read as false.
            Glossary glSetting = ejbGloss.find("GENERALOPTIONS", "BkiUploadDisclosed");
            return Boolean.valueOf(((String) glSetting.obtainAddFieldValue("OPTIONVALUE")).toLowerCase());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Uses the BkiUploadStartDate general option, with yesterday as its default; yesterday is also
     * returned if the lookup throws.
     */
    private Date obtainBkiDateDefault () {
        try {
            return ejbGloss.obtainGeneralOptionDateVal("BkiUploadStartDate", PbUtils.addDay(PbSystemData.getServerDate(), -1));
        } catch (Exception ex) {
            return PbUtils.addDay(PbSystemData.getServerDate(), -1);
        }
    }

    public List<BKIUploadRecord> getBkiDecisionsList() {
        if (bkiDecisionsList == null) {
            bkiDecisionsList = ejbBKILib.listBkiDecisionRequests();
            Collections.reverse(bkiDecisionsList);
        }
        return bkiDecisionsList;
    }

    public void listenSelectBkiDecision (SelectionEvent selectionEvent) {

    }

    public void listenSelectMassUpload (SelectionEvent selectionEvent) {

    }


    /**
     * True only when at least one row is selected and every selected record's stateId equals the
     * id of the ERROR state of the BkiRecord document type. For example, selecting one ERROR row
     * and one row in any other state gives false.
     */
    public Boolean getIsBKIDecisionErrorSelected () {
        RowKeySet rowKeySet = getCntrTableBkiDecisions().getSelectedRowKeys();
        if (rowKeySet == null) {
            return false;
        } else {
            if (rowKeySet.size() < 1) {
                return false;
            }
            if (getCntrTableBkiDecisions().getSelectedRowData() != null) {
                for (Object selected : getCntrTableBkiDecisions().getSelectedRowKeys()) {
                    Long idErrorState = ((State) ejbDocType.findState(ejbDocType.find("BkiRecord").getId(), "ERROR")).getId();
                    BKIUploadRecord rec = (BKIUploadRecord) getCntrTableBkiDecisions().getRowData(selected);
                    if (!idErrorState.equals(rec.getStateId())) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Clears the cache and the selection. The list is not reloaded here; the getter reloads it
     * when the repainted table asks for data.
     */
    public void refreshBKIDecisionList (ActionEvent actionEvent) {
        bkiDecisionsList = null;
        getCntrTableBkiDecisions().setSelectedRowKeys(null);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTableBkiDecisions());
    }

    public void showMultimedia (ActionEvent actionEvent) {
        // The document id comes from the idsourceshow attribute on the component that fired the
        // event.
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        PbMultimediaServlet.simpleMultimediaShow(idDoc, null, null);
    }

    /**
     * Collects the ids of the rows selected in the decisions table, in selection order.
     */
    public void reSendBKIDecision (ActionEvent actionEvent) {
        List<Long> listRequestIds = new ArrayList<Long>();
        for (Object selected : getCntrTableBkiDecisions().getSelectedRowKeys()) {
            BKIUploadRecord rec = (BKIUploadRecord) getCntrTableBkiDecisions().getRowData(selected);
            listRequestIds.add(rec.getId());
        }
        reSendSelectedBKIDecision(listRequestIds);
    }

    /**
     * Queries every BkiRecord document with DecisionRequest true in the ERROR state, independent
     * of what the table shows or has selected.
     */
    public void reSendAllBKIDecisions (ActionEvent actionEvent) {
        List<Long> listRequestIds = new ArrayList<Long>();
        for (PbDocument doc : ejbDoc.find("BkiRecord").where().field("DecisionRequest").eq(true).and().state().eq("ERROR").getAll()) {
            listRequestIds.add(doc.getId());
        }
        reSendSelectedBKIDecision(listRequestIds);
    }

    /**
     * Re-sends the ids in order and counts successes. The first exception is logged and ends the
     * loop, so later ids are not sent. The finally block always refreshes the list and reports the
     * count. For example, with 5 ids and a failure on the third, the message shows 2 of 5.
     */
    public void reSendSelectedBKIDecision (List<Long> listRequestIds) {
        int count = 0;
        String msg = "";
        try {
            for (Long idRequest : listRequestIds) {
                ejbBKILib.reSendApplicationData(idRequest, PbSystemData.getServerDate());
                count++;
            }
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        } finally {
            refreshBKIDecisionList(null);
            msg = "Обработано документов: " + count + " из " + listRequestIds.size();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
        }
    }

    /**
     * True only when rows are selected and the workflow allows a step from each selected record's
     * current state to the DELETED state of BkiMassUpload. One record without that access makes
     * the whole result false.
     */
    public Boolean getCanDeleteMassUpload () {
        RowKeySet rowKeySet = getCntrTableBkiUpload().getSelectedRowKeys();
        if (rowKeySet == null || rowKeySet.size() < 1) {
            return false;
        } else {
            if (getCntrTableBkiUpload().getSelectedRowData() != null) {
                if (getCntrTableBkiUpload().getSelectedRowKeys().size() > 0) {
                    State stateDelete = ejbDocType.findState(ejbDocType.find("BkiMassUpload").getId(), "DELETED");
                    for (Object selected : getCntrTableBkiUpload().getSelectedRowKeys()) {
                        BKIUploadRecord rec = (BKIUploadRecord) getCntrTableBkiUpload().getRowData(selected);
                        if (!ejbWorkFlow.hasStepAccess(ejbDocType.findState(rec.getStateId()), stateDelete)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setCntrPopUp(RichPopup cntrPopUp) {
        if (this.cntrPopUp == null) {
            this.cntrPopUp = ComponentReference.newUIComponentReference(cntrPopUp);
        }
    }

    public RichPopup getCntrPopUp() {
        return cntrPopUp == null ? null : cntrPopUp.getComponent();
    }

    /**
     * For the delete button, the prompt includes the selected upload's date formatted as
     * dd.MM.yyyy. Any other button name gives a fallback prompt that asks the user to cancel.
     */
    public String getMsgBox () {
        if (btnName.equals("delUploadButton")) {
            BKIUploadRecord rec = (BKIUploadRecord) getCntrTableBkiUpload().getSelectedRowData();
            return "Подтвердите удаление выгрузки от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(rec.getDat());
        } else {
            return "Ошибка! Нажмите отмена!";
        }

    }
    /**
     * Acts only on the OK outcome and only on the single selected row's record. The document is
     * moved to DELETED through the workflow, then the user is told and the list is reloaded. Any
     * failure, including an unexpected btnName, is logged and the popup is cancelled.
     */
    public void onMassUploadConfirm (DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            Long id = ((BKIUploadRecord) getCntrTableBkiUpload().getSelectedRowData()).getId();
            if (id != null) {
                try {
                    PbDocument doc = ejbDoc.find(id);
                    if (btnName.equals("delUploadButton")) {
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление документ", "Удалена выгрузка от " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(doc.getDat()));

                        ejbWorkFlow.moveState(doc, "DELETED", null);
                        JSFUtils.addMessage(null, msg);
                        refreshBkiMassUploadList (null);
                    } else {
                        throw new WrongParametersException("Значение btnName может быть равно только delUploadButton. Вместо этого передано " + btnName);
                    }
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при обработке документа", "Ошибка при обработке документа", ex);
                    getCntrPopUp().cancel();
                }
            }
        }

    }
    public void setAllFilialUploadMode(Boolean allFilialUploadMode) {
        this.allFilialUploadMode = allFilialUploadMode;
    }

    public Boolean getAllFilialUploadMode() {
        return allFilialUploadMode;
    }

    public void setIdFilialUpload(Long idFilialUpload) {
        this.idFilialUpload = idFilialUpload;
    }

    public Long getIdFilialUpload() {
        return idFilialUpload;
    }

    /**
     * Checked through ejbLogic once per bean instance and then cached.
     */
    public Boolean getIsFilialUploadSeparation() {
        if (isFilialUploadSeparation == null) {
            isFilialUploadSeparation = ejbLogic.checkIsFilialsUsed();
        }
        return isFilialUploadSeparation;
    }
}
