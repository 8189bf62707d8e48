/*
 * Backs an ADF screen for KPI work with three tables: uploaded KPI template files, each user's
 * latest KPI result, and the selected user's full result history. Table lists are loaded lazily
 * from the browse EJB and cached in fields. Actions set those fields to null and add partial
 * targets, so the next render reloads them. A calculation popup gathers dates, template, plan
 * values and manual criterion values into a KpiCalculationData. onCalculate then creates the
 * calculation and criterion documents, runs the KPI EJB and copies computed values back.
 * onAfterCalculate finishes the criteria, builds the result file and clears the draft;
 * onCalculateCancel deletes the draft instead.
 */
package ru.welvatec.backing.collection.schema05;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.input.RichInputFile;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.collection.schema05.TemporalEntity.KpiCalculationCriterion;
import ru.welvatec.backing.collection.schema05.TemporalEntity.KpiCalculationData;
import ru.welvatec.backing.general.PbCompositeUtils;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowses;
import ru.welvatec.collection.schema5.CollectionKPICalculation;
import ru.welvatec.collection.schema5.TemporalEntity.KpiResultItem;
import ru.welvatec.collection.schema5.TemporalEntity.KpiTemplateItem;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;

/**
 * Keeps the calculation draft and the caches in instance fields between requests, so the popup
 * flow only works while one bean instance serves all of its requests.
 */
public class EffectivenessAnalyzer05MB extends PbAbstractWebBeanWithTransport {
    //------------------ Structure, create, initialization,... ------------------
    //------------------ #region Structure, create, initialization,... ------------------
    //Connecting EJB
    private CollectionBrowses ejbBrowse = (CollectionBrowses) PbUtils.lookupEjb(CollectionBrowses.class);
    private CollectionKPICalculation ejbKpi = (CollectionKPICalculation) PbUtils.lookupEjb(CollectionKPICalculation.class);
    //Types
    private PbDocumentType docType = ejbDocType.find("KpiTemplate");
    /**
     * The CREATED state of the template document type, used by getCanAddPosition to test whether
     * the user may create templates.
     */
    private State created = ejbDocType.findState(docType.getId(), "CREATED");
    //Managed components
    //Bars and buttons
    private RichToolbar templatesToolbar;
    private RichToolbar usersToolbar;
    private RichToolbar detailedToolbar;
    private RichToolbar cntrHeaderBar;
    //Tables and Layouts
    private RichTable cntrTableTemplates;
    private RichTable cntrTableUsers;
    private RichTable cntrTableUserKpis;
    private RichPanelGroupLayout kpiCalcLayout;
    //Data, buffer and other activities
    private List<KpiTemplateItem> templatesList;
    /**
     * Cached latest result rows; null forces getUsersList to reload them.
     */
    private List<KpiResultItem> usersList;
    /**
     * History of the selected user, loaded by getSelectedUserKpiList only while a user row is
     * selected.
     */
    private List<KpiResultItem> selectedUserKpiList;
    /**
     * Draft calculation document created by createNewKPICalc; null until the first calculation and
     * reset after finishing, cancelling or selecting another user.
     */
    private PbDocument kpiCalculation;
    /**
     * Criterion documents belonging to kpiCalculation, in the order returned by the KPI EJB.
     */
    private List<PbDocument> selectedKpiCriterions;
    /**
     * Computed once and then reused for the lifetime of the bean.
     */
    private Boolean canAddPosition;
    private Long positionToAdd;
    /**
     * Template glossary id chosen in the add dialog; it also drives filterAdditionallyRole.
     */
    private Long templateToAdd;
    private Long selectedMultimedia;
    private Long selectedUserDetailed;
    //Selectable types of files
    private final static MultiMediaTreeNodeType[] ALLOWED_TYPES = {
        MultiMediaTreeNodeType.XLS, MultiMediaTreeNodeType.XLSX
    };
    //File upload components
    private String fileDescription;
    /**
     * Filled by onFileAutoSubmit and consumed by onAddPosition, which clears all three upload
     * fields in its finally block.
     */
    private byte[] uploadedFileContent;
    private String uploadedFileContentType;
    private String uploadedFileName;
    //Data for KPI calculation
    private KpiCalculationData kpiInputData;
    //File for downloading of KPI calculation
    private MultiMedia kpiResultToDownload;
    
    /**
     * Only the first component passed is kept; later setter calls are ignored once the reference
     * exists.
     */
    private ComponentReference<RichInputFile> inputFile;
    
    public void setInputFile(RichInputFile inputFile) {
        if (this.inputFile == null) {
            this.inputFile = 
                    ComponentReference.newUIComponentReference(inputFile);
        }
    }
    
    public RichInputFile getInputFile() {
        // Returns null until the page has bound the component.
        return inputFile == null ? null : inputFile.getComponent();
    }
 
    /**
     * Bound the same way as inputFile: only the first popup passed is kept.
     */
    private ComponentReference<RichPopup> calcPopup;
    
    public void setCalcPopup(RichPopup calcPopup) {
        if (this.calcPopup == null) {
            this.calcPopup = 
                    ComponentReference.newUIComponentReference(calcPopup);
        }
    }
    
    public RichPopup getCalcPopup() {
        return calcPopup == null ? null : calcPopup.getComponent();
    }
 //------------------ #endregion Structure, create, initialization,... ------------------
    //------------------ Properties of managed components ------------------
    // #region Properties of managed components
    public void setTemplatesToolbar(RichToolbar toolbar) {
        this.templatesToolbar = toolbar;
    }

    public RichToolbar getTemplatesToolbar() {
        return templatesToolbar;
    }

    public void setUsersToolbar(RichToolbar usersToolbar) {
        this.usersToolbar = usersToolbar;
    }

    public RichToolbar getUsersToolbar() {
        return usersToolbar;
    }

    public void setDetailedToolbar(RichToolbar detailedToolbar) {
        this.detailedToolbar = detailedToolbar;
    }

    public RichToolbar getDetailedToolbar() {
        return detailedToolbar;
    }

    public void setCntrHeaderBar(RichToolbar cntrHeaderBar) {
        this.cntrHeaderBar = cntrHeaderBar;
    }

    public RichToolbar getCntrHeaderBar() {
        return cntrHeaderBar;
    }

    public void setCntrTableTemplates(RichTable cntrTableTemplates) {
        this.cntrTableTemplates = cntrTableTemplates;
    }

    public RichTable getCntrTableTemplates() {
        return cntrTableTemplates;
    }

    public void setCntrTableUsers(RichTable cntrTableUsers) {
        this.cntrTableUsers = cntrTableUsers;
    }

    public RichTable getCntrTableUsers() {
        return cntrTableUsers;
    }

    public void setCntrTableUserKpis(RichTable cntrTableUserKpis) {
        this.cntrTableUserKpis = cntrTableUserKpis;
    }

    public RichTable getCntrTableUserKpis() {
        return cntrTableUserKpis;
    }

    public void setKpiCalcLayout(RichPanelGroupLayout kpiCalcLayout) {
        this.kpiCalcLayout = kpiCalcLayout;
    }

    public RichPanelGroupLayout getKpiCalcLayout() {
        return kpiCalcLayout;
    }

    // #endregion Properties of managed components
    //------------------ Methods for implementing the component's functionality ------------------
   // #region Methods for implementing the component's functionality
    //Checking rights for complicated entities
    public Boolean getCanAddPosition() {
        // Evaluated once; the answer is cached even if it is false.
        if (canAddPosition == null)
            canAddPosition = ejbDocType.hasStateAccess(created.getId());
        return canAddPosition;
    }
    
    public Boolean getCanDeletePosition() {
        // True only when a template row is selected and the workflow allows moving its document
        // into DELETED.
        return getSelectedTemplateItem() != null && testCanMove(getSelectedTemplateItem().getId(), "DELETED");
    }
    
    public Boolean getCanDeleteCalculation() {
        return getSelectedUserKpi() != null && testCanMove(getSelectedUserKpi().getId(), "DELETED");
    }

    /**
     * Roles are passed as one comma-separated string to the inherited singleton check.
     */
    public Boolean getCanDoCalc() {
        return getIsSelectedUser() && ejbMainSingleton.isUserInRoles("PbAdmin,CollectionRUK");
    }
    
    /**
     * Calling getSelectedUserKpiList here may trigger the load of the user's history.
     */
    public Boolean getCanViewDetailed() {
        return getIsSelectedUser() && getSelectedUserKpiList() != null && getSelectedUserKpiList().size() > 0 && ejbMainSingleton.isUserInRoles("PbAdmin,CollectionRUK");
    }
    
    public Boolean getCanDownloadCalculation() {
        return getIsSelectedUserKpi() && ejbMainSingleton.isUserInRoles("PbAdmin,CollectionRUK");
    }
    //Calculation of KPI
    private void calculateKpi() {
        if (!getKpiInputData().getWasCalculated()) {
            if (kpiCalculation == null) {
                createNewKPICalc();
            }
            ejbDoc.putFieldValue(kpiCalculation, "PlanLoanSum", getKpiInputData().getPlanLoanSum());
            ejbDoc.putFieldValue(kpiCalculation, "PlanLoanCount", getKpiInputData().getPlanLoanCount());
            for (PbDocument oneCrit : selectedKpiCriterions) {
                Long critGlId = (Long)oneCrit.obtainFieldValue("Criterion");
                Glossary critGl = ejbGloss.find(critGlId, getKpiInputData().getDateStart());
                if (getKpiInputData().getCriterionsMap().get(critGl.getCode()).getIsCriterionManual()) {
                    ejbDoc.putFieldValue(oneCrit, "Value", getKpiInputData().getCriterionsMap().get(critGl.getCode()).getValue());
                }
            }
            // The EJB returns the updated criterion documents, which replace the previous list so
            // the copy-back loop reads computed values.
            setSelectedKpiCriterions(ejbKpi.calculateKPI(kpiCalculation, selectedKpiCriterions));
            for (PbDocument oneCrit : selectedKpiCriterions) {
                Long critGlId = (Long)oneCrit.obtainFieldValue("Criterion");
                Glossary critGl = ejbGloss.find(critGlId, getKpiInputData().getDateStart());
                if (!getKpiInputData().getCriterionsMap().get(critGl.getCode()).getIsCriterionManual()) {
                    getKpiInputData().getCriterionsMap().get(critGl.getCode()).setValue(oneCrit.obtainFltField("Value"));
                }
            }
            getKpiInputData().setWasCalculated(true);
            // Redraws the popup layout so the computed values appear.
            AdfFacesContext.getCurrentInstance().addPartialTarget(getKpiCalcLayout());
        }
    }
    
    public Boolean getWasCalculated() {
        return getKpiInputData().getWasCalculated();
    }
    
    public Boolean getCanCalculate() {
        return getNeedRenderCriterions() && getManualCriterionsIsFilled();
    }
    
    /**
     * onAfterCalculate runs only if calculateKpi did not throw. When wasCalculated was already
     * true, calculateKpi does nothing and the existing draft is finished as it stands.
     */
    public void onCalculate(ActionEvent actionEvent) {
        try {
            calculateKpi();
            onAfterCalculate(actionEvent);
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при расчете KPI", "Ошибка при расчете KPI", ex);
        }
    }
    //Creating KPI calculation
    public void onAfterCalculate(ActionEvent actionEvent) {
        try {
            List<PbDocument> criterionsForCalc = new ArrayList<>();
            for (PbDocument oneCrit : getSelectedKpiCriterions()) {
                // Criteria already in FINISHED are passed on unchanged; the others are replaced by
                // the document that moveState returns.
                if (!"FINISHED".equals(oneCrit.getState().getCode())) {
                    oneCrit = ejbWorkFlow.moveState(oneCrit, "FINISHED", null, null);
                }
                criterionsForCalc.add(oneCrit);
            }
            // Reads kpiCalculation before it is cleared in the next lines.
            ejbKpi.createKpiMultimediaFromTemplate(getKpiCalculation(), criterionsForCalc);
            setKpiCalculation(null);
            setSelectedKpiCriterions(null);
            selectedUserKpiList = null;
            kpiInputData = null;
            usersList = null;
            // The users table and toolbar are refreshed because usersList was just cleared and
            // will be reloaded.
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableUsers);
            AdfFacesContext.getCurrentInstance().addPartialTarget(usersToolbar);
            getCalcPopup().hide();
        } catch (Exception ex) {
            JSFUtils.logError("Ошибка при формировании файла расчета", "Ошибка при формировании файла расчета", ex);
        }
    }

    public void onCalculateCancel(ActionEvent actionEvent) {
        // A draft without an id was never stored, so only a stored draft is moved to DELETED; the
        // local state is cleared in every case.
        if (kpiCalculation != null && kpiCalculation.getId() != null) {
            ejbWorkFlow.moveState(kpiCalculation, "DELETED", null, null);
        }
        setKpiCalculation(null);
        setSelectedKpiCriterions(null);
        selectedUserKpiList = null;
        kpiInputData = null;
        usersList = null;
        getCalcPopup().hide();
    }
    
    //Operations with Position
    public void onDeletePosition(DialogEvent dialogEvent) {
        // Acts only on OK. Both tables are reset, so templates and latest results are reloaded
        // after the deletion.
        if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
                 ejbWorkFlow.moveState(ejbDoc.find(getSelectedTemplateItem().getId()), "DELETED", null);
            templatesList = null;
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableTemplates);
            usersList = null;
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableUsers);
        }
    }

    public void onDeleteCalculation(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
                 // Clearing selectedUserKpiList makes the history table reload without the deleted
                 // row.
                 ejbWorkFlow.moveState(ejbDoc.find(getSelectedUserKpi().getId()), "DELETED", null);
            selectedUserKpiList = null;
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableUserKpis);
        }
     }
    
    /**
     * Initiates a template document with the chosen position and template id, then moves it to
     * CREATED with the uploaded bytes, content type and file name passed as transition data.
     * Whatever happens, the finally block drops the buffered upload and empties the file input, so
     * a new file must be chosen before the next add.
     */
    public void onAddPosition(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome().equals(DialogEvent.Outcome.ok)) {
            Map<String, Object> fldValues = new TreeMap<>();
            fldValues.put("Position", positionToAdd);
            fldValues.put("TemplateId", templateToAdd);
            PbDocument kpiTemplate = ejbDoc.initiate("KpiTemplate", null, fldValues);
            try {
                SerialBlob sb = new SerialBlob(uploadedFileContent);
                Map<String, Object> mp = new TreeMap<String, Object>();
                mp.put("ContentType", uploadedFileContentType);
                mp.put("Data", sb);
                String fileName = uploadedFileName;
                mp.put("FileName", fileName);
                kpiTemplate = ejbWorkFlow.moveState(kpiTemplate, "CREATED", mp);
                templatesList = null;
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableTemplates);
                usersList = null;
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableUsers);
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
            } finally {
                uploadedFileContent = null;
                uploadedFileContentType = null;
                uploadedFileName = null;
                setFileDescription(null);
                // Resets the input component itself, not just the buffered fields, so the dialog
                // reopens empty.
                getInputFile().setValue(null);
                AdfFacesContext.getCurrentInstance().addPartialTarget(getInputFile());
            }
        
        }
    }

    public void listenSelectPosition(SelectionEvent selectionEvent) {}
    //Other operations
    public void listenSelectUser(SelectionEvent selectionEvent) {
        kpiCalculation = null;
        setSelectedKpiCriterions(null);
        selectedUserKpiList = null;
        kpiInputData = null;
        kpiResultToDownload = null;
    }
    
    public void listenSelectOneKpi(SelectionEvent selectionEvent) {
        // Forces getKpiCalculationData to look up the file of the newly selected row.
        kpiResultToDownload = null;
    }
    
    /**
     * Clears the history so the detail view loads it fresh for the currently selected user; the
     * table may not be bound yet, hence the null check.
     */
    public void beforeShowKpiDetailed() {
        selectedUserKpiList = null;
        if (cntrTableUserKpis != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrTableUserKpis);
        }
    }

    // #endregion Methods for implementing the component's functionality
    //------------------ Data for UI - lists and other properties ------------------
   // #region Data for UI - lists and other properties
    //Lists of entities
    public void setTemplatesList(List<KpiTemplateItem> templatesList) {
        this.templatesList = templatesList;
    }

    public List<KpiTemplateItem> getTemplatesList() {
        // Lazy load: the browse EJB is called only when the cache is null.
        if (templatesList == null) {
            templatesList = ejbBrowse.listKpiTemplate();
        }
        return templatesList;
    }

    /**
     * Constantly true, which makes a template mandatory in getNeedRenderCriterions.
     */
    public Boolean getIsTemplateIdRequired() {
        return true;
    }
    
    public void setUsersList(List<KpiResultItem> usersList) {
        this.usersList = usersList;
    }
    
    public List<KpiResultItem> getUsersList() {
        if (usersList == null) {
            usersList = ejbBrowse.listLastKpiResult();
        }
        return usersList;
    }

    public void setSelectedUserKpiList(List<KpiResultItem> selectedUserKpiList) {
        this.selectedUserKpiList = selectedUserKpiList;
    }
    
    public List<KpiResultItem> getSelectedUserKpiList() {
        // With no user row selected, nothing is loaded and null is returned.
        if (selectedUserKpiList == null && getSelectedLastKpi() != null) {
            selectedUserKpiList = ejbBrowse.listKpiResultForUser(getSelectedLastKpi().getUserId());
        }
        return selectedUserKpiList;
    }

    //Files
    public String getTemplateFileName() {
        MultiMedia multimedia = obtainMultimediaInSelected();
        return multimedia == null ? null : obtainMultimediaInSelected().getFileName();
    }
    
    public String getTemplateFileType() {
        MultiMedia multimedia = obtainMultimediaInSelected();
        return multimedia == null ? null : obtainMultimediaInSelected().getContentType();
    }
    
    /**
     * Cached in kpiResultToDownload. A live draft calculation takes precedence over the selected
     * history row. With neither present, the result is null.
     */
    private MultiMedia getKpiCalculationData() {
        if (kpiResultToDownload == null) {
            if (getKpiCalculation() == null) {
                if (getSelectedUserKpi() != null) //if user KPI selected and not just after calculation (it will keep the data in calculation object)
                    kpiResultToDownload = ejbKpi.obtainKpiCalcMultiMedia(ejbDoc.find(getSelectedUserKpi().getId()));
            } else {
                kpiResultToDownload = ejbKpi.obtainKpiCalcMultiMedia(getKpiCalculation());
            }
        }
        return kpiResultToDownload;
    }
    
    public String getCalcFileName() {
        MultiMedia multimedia = getKpiCalculationData();
        return multimedia == null ? null : multimedia.getFileName();
    }
    
    public String getCalcFileType() {
        MultiMedia multimedia = getKpiCalculationData();
        return multimedia == null ? null : multimedia.getContentType();
    }
    
    /**
     * Copies the selected template's blob in 64 KiB chunks, stopping when read returns 0 or -1,
     * and closes the response stream even on failure. A template with a stored file must be
     * selected, or the first line throws.
     */
    public void saveTemplateFile(FacesContext facesContext, OutputStream outputStream) throws IOException, SerialException {
        SerialBlob data = obtainMultimediaInSelected().getData();
        try {
            byte[] buffer = new byte[65536];
            InputStream in = data.getBinaryStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
                outputStream.flush();
            }
        } finally {
            outputStream.close();
        }
    }
    
    public void saveCalcFile(FacesContext facesContext, OutputStream outputStream) throws IOException, SerialException {
        // Works like saveTemplateFile, but also clears the cached file afterwards, so the next
        // download reads it again.
        SerialBlob data = getKpiCalculationData().getData();
        try {
            byte[] buffer = new byte[65536];
            InputStream in = data.getBinaryStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
                outputStream.flush();
            }
        } finally {
            outputStream.close();
            kpiResultToDownload = null;
        }
    }
    
    /**
     * Returns null when no template row is selected or the row has no multimedia id.
     */
    private MultiMedia obtainMultimediaInSelected() {
        Long idMultimedia = null;
        if (getSelectedTemplateItem() != null)
            idMultimedia = getSelectedTemplateItem().getMultimediaId();
        if (idMultimedia != null)
            return ejbDoc.findMultiMedia(idMultimedia);
        return null;
    }
    
    //Selected items
    private KpiTemplateItem getSelectedTemplateItem() {
        // The guard also ensures the table is bound before its selected row is read.
        if (!getIsSelectedTemplate())
            return null;
        Object selectedRowData = cntrTableTemplates.getSelectedRowData();
        return (KpiTemplateItem)selectedRowData;
    }
    
    public Boolean getIsSelectedTemplate() {
        // An empty list short-circuits to false without consulting the table; calling
        // getTemplatesList here may also trigger the load.
        if (getTemplatesList().size() == 0)
            return false;
        return isSelected(cntrTableTemplates);
    }
    
    private KpiResultItem getSelectedLastKpi() {
        if (!getIsSelectedUser())
            return null;
        Object selectedRowData = cntrTableUsers.getSelectedRowData();
        return (KpiResultItem)selectedRowData;
    }

    private KpiResultItem getSelectedUserKpi() {
        if (!getIsSelectedUserKpi())
            return null;
        Object selectedRowData = cntrTableUserKpis.getSelectedRowData();
        return (KpiResultItem)selectedRowData;
    }
    
    public Boolean getIsSelectedUser() {
        // Same pattern as getIsSelectedTemplate, applied to the users table.
        if (getUsersList().size() == 0)
            return false;
        return isSelected(cntrTableUsers);
    }
    
    public Boolean getIsSelectedUserKpi() {
        // A null or empty history means no selection, whatever the table still reports.
        if (getSelectedUserKpiList() == null || getSelectedUserKpiList().size() == 0)
            return false;
        return isSelected(cntrTableUserKpis);
    }
    
    private Boolean isSelected(RichTable cntrTable) {
        return PbCompositeUtils.isSelected(cntrTable, null);
    }

    /**
     * A null id gives false. The document is reloaded with an empty field list, and the state code
     * is resolved within the document's own type.
     */
    private Boolean testCanMove(Long id, String stateCode) {
        if (id == null) return false;
        PbDocument doc = ejbDoc.find(id, Collections.emptyList());
        return testCanMove(stateCode == null ? null : ejbDocType.findState(doc.getTypD(), stateCode), doc);
    }
    
    /**
     * Moving into the state the document is already in gives false. A null target checks the step
     * from the current state to itself.
     */
    protected Boolean testCanMove(State state, PbDocument doc) {
        if (state == null)
            state = doc.getState();
        else if (doc.getState().equals(state))
            return false;

        return ejbWorkFlow.hasStepAccess(doc.getState(), state);
    }
    
    //UI processing
    public void validateFile(FacesContext facesContext, UIComponent uIComponent, Object object) {
        UploadedFile uploadedFile = (UploadedFile) object;
        MultiMediaTreeNodeType type = MultiMediaTreeNodeType.obtainTypeByFileName(uploadedFile.getFilename());
        Boolean ok = false;
        for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
            if (t.equals(type)) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            String typesForMess = "";
            for (MultiMediaTreeNodeType t : ALLOWED_TYPES) {
                typesForMess += (typesForMess.equals("") ? "" : ", ") + t.getVisibleName();
            }
            throw new ValidatorException(
                new FacesMessage(
                        FacesMessage.SEVERITY_ERROR, "Неверный тип файла", 
                        "Загружать можно только файлы следующих типов: " + typesForMess + "."));
        }
    }
 
    /**
     * Reads the whole upload into a buffer sized by the reported length, taking the MIME type from
     * the servlet context by file name. For a 100-byte file, the first read fills cnt to 100; the
     * next read asks for 0 bytes and returns 0, which ends the loop. On any failure the three
     * upload fields are reset, so onAddPosition sees no file.
     */
    public void onFileAutoSubmit(ValueChangeEvent valueChangeEvent) {
        UploadedFile uf = (UploadedFile) valueChangeEvent.getNewValue();
        uploadedFileName = uf.getFilename();
        uploadedFileContentType = 
                FacesContext.getCurrentInstance().getExternalContext().getMimeType(uploadedFileName);
        try (BufferedInputStream in = new BufferedInputStream(uf.getInputStream())) {
            Long lngth = uf.getLength();
            int len = lngth.intValue();
            uploadedFileContent = new byte[len];
            int cnt = 0;
            int nmb = 1;
            while (nmb > 0) { //Not good, but works
                nmb = in.read(uploadedFileContent, cnt, len - cnt);
                cnt += nmb;
            }
        } catch (Exception ex) {
            uploadedFileContent = null;
            uploadedFileContentType = null;
            uploadedFileName = null;
            JSFUtils.logError("Ошибка при загрузке файла", "Ошибка при загрузке файла", ex);
        }
    }

    public void setPositionToAdd(Long positionToAdd) {
        this.positionToAdd = positionToAdd;
    }

    public Long getPositionToAdd() {
        return positionToAdd;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    // #endregion Data for UI - lists and other properties
    //------------------ Multiply entities-related utils ------------------
    // #region Multiply entities-related utils
    public void setSelectedMultimedia(Long selectedMultimedia) {
        this.selectedMultimedia = selectedMultimedia;
    }

    public Long getSelectedMultimedia() {
        return selectedMultimedia;
    }

    public String getRolePbFilterParameter() {
        // The current template count as text, e.g. "3" for three loaded templates, so the value
        // changes whenever that count changes.
        return "" + getTemplatesList().size();
    }

    /**
     * Removes positions that already have a template with the chosen templateToAdd. For example,
     * with templateToAdd 7 and rows (position 1, template 7) and (position 2, template 8), the
     * glossary item with id 1 is removed. When templateToAdd is null, nothing is removed.
     */
    public void filterAdditionallyRole(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        List<Long> alreadyAdded = new ArrayList<>();
        for (KpiTemplateItem oneKpi : getTemplatesList()) {
            if (templateToAdd != null && templateToAdd.equals(oneKpi.getTemplateId())) {
                alreadyAdded.add(oneKpi.getPositionId());
            }
        }
        while (itr.hasNext()) {
             Glossary item = itr.next();
             if (alreadyAdded.contains(item.getId()))
                 itr.remove();
        }
    }

    public String getTemplatePbFilterParameter() {
        // The selected user's position id as text, or null when no user row is selected.
        if (getSelectedLastKpi() != null)
            return getSelectedLastKpi().getPositionId().toString();
        return null;
    }

    /**
     * Keeps only glossary items whose additional field Position equals the selected user's
     * position, so a user row must be selected before this runs.
     */
    public void filterAdditionallyTemplate(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        Long positionId = getSelectedLastKpi().getPositionId();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (!positionId.equals(item.obtainAddFieldValue("Position")))
                itr.remove();
        }
    }

    public void setKpiCalculation(PbDocument kpiCalculation) {
        this.kpiCalculation = kpiCalculation;
    }

    /**
     * Needs a selected user row. If a template is chosen, it first deletes older non-deleted
     * calculations for the same evaluated user and period. Those are either the one tied to the
     * template's current document, or, when none is found, any whose template document is already
     * DELETED. It then has the KPI EJB create the new calculation and its criterion documents.
     */
    private void createNewKPICalc() {
        //Finding entities
        Glossary user = ejbGloss.find(getSelectedLastKpi().getUserId(), null);
        Glossary template = getKpiInputData().getTemplateId() == null ? null : ejbGloss.find(getKpiInputData().getTemplateId(), getKpiInputData().getDateStart());
        //Checking if there is non-deleted document for the given combination of template and period and deleting it if it is found
        if (template != null) {
            // Finds the non-deleted template document whose TemplateId field holds the chosen
            // glossary id; its document id is what calculations store in their TemplateId field.
            PbDocument tempate = ejbDoc.find("KpiTemplate").where().state().ne("DELETED").and().field("TemplateId").eq(template.getId()).getSingle();
            PbDocument oldCalculation = tempate == null ? null :
                  ejbDoc.find("KPICalculation")
                  .where().state().ne("DELETED").and()
                  .field("TemplateId").eq(tempate.getId()).and()
                  .field("DateStart").eq(getKpiInputData().getDateStart()).and()
                  .field("DateEnd").eq(getKpiInputData().getDateEnd()).and()
                  .field("EvaluatedUser").eq(getKpiInputData().getEvaluatedUser()).readAllFields().getSingle();
            if (oldCalculation == null) {
                //try to find records with deleted templates
                List<PbDocument> oldCalculations = 
                   ejbDoc.find("KPICalculation")
                   .where().state().ne("DELETED").and()
                   .field("DateStart").eq(getKpiInputData().getDateStart()).and()
                   .field("DateEnd").eq(getKpiInputData().getDateEnd()).and()
                   .field("EvaluatedUser").eq(getKpiInputData().getEvaluatedUser()).readAllFields().getAll();
                if (oldCalculations != null) {
                   for (PbDocument oldCalc : oldCalculations) {
                      // Read without an access check, so the state of a template document the user
                      // can no longer see can still be tested.
                      PbDocument oldTemplate = ejbDoc.findNoAccessCheck(new String[0], oldCalc.obtainPbDocIdField("TemplateId"));
                      if ("DELETED".equals(oldTemplate.getState().getCode())) {
                         ejbWorkFlow.moveState(oldCalc, "DELETED", null, null);
                      }
                   }
                }
            } else {
                ejbWorkFlow.moveState(oldCalculation, "DELETED", null, null);
            }
        }
        Map<PbDocument, List<PbDocument>> map = ejbKpi.createDocumentsForKPICalculation(user, template, getKpiInputData().getDateStart(), getKpiInputData().getDateEnd());
        // Takes the first key of the returned map as the calculation and that key's value as its
        // criteria, so the map is expected to hold the calculation as its first entry.
        setKpiCalculation(map.entrySet().iterator().next().getKey());
        setSelectedKpiCriterions(map.get(kpiCalculation));
    }

    public PbDocument getKpiCalculation() {
        return kpiCalculation;
    }

    public void setSelectedKpiCriterions(List<PbDocument> selectedKpiCriterions) {
        this.selectedKpiCriterions = selectedKpiCriterions;
    }

    public List<PbDocument> getSelectedKpiCriterions() {
        return selectedKpiCriterions;
    }

    public void setTemplateToAdd(Long templateToAdd) {
        this.templateToAdd = templateToAdd;
    }

    public Long getTemplateToAdd() {
        return templateToAdd;
    }
    
    /**
     * Boolean.TRUE.equals treats a missing or non-Boolean flag as false. The glossary lookup runs
     * on every call.
     */
    public Boolean getNeedPlanLoanSum() {
        Boolean ret = false;
        if (getKpiInputData().getTemplateId() != null)
            ret = Boolean.TRUE.equals(ejbGloss.find(getKpiInputData().getTemplateId(), null).obtainAddFieldValue("NeedPlanLoanSum"));
        return ret;
    }
    
    public Boolean getNeedPlanLoanCount() {
        Boolean ret = false;
        if (getKpiInputData().getTemplateId() != null)
            ret = Boolean.TRUE.equals(ejbGloss.find(getKpiInputData().getTemplateId(), null).obtainAddFieldValue("NeedPlanLoanCount"));
        return ret;
    }
    
    private Boolean checkPlan() {
        return checkPlan(getKpiInputData().getPlanLoanSum(), getKpiInputData().getPlanLoanCount());
    }
    
    /**
     * Each plan value is required only when the template's flag asks for it. For example, a null
     * sum passes if NeedPlanLoanSum is not set.
     */
    private Boolean checkPlan(BigDecimal planSum, Integer planCount) {
        return (planSum != null || !getNeedPlanLoanSum()) && (planCount != null || !getNeedPlanLoanCount());
    }

    public void setSelectedUserDetailed(Long selectedUserDetailed) {
        this.selectedUserDetailed = selectedUserDetailed;
    }

    public Long getSelectedUserDetailed() {
        // Refreshed from the selected user row only while a history row is selected; otherwise the
        // last set or derived value is returned.
        if (getSelectedUserKpi() != null) {
            selectedUserDetailed = getSelectedLastKpi().getUserId();
        }
        return selectedUserDetailed;
    }

    /**
     * The criteria are shown only when both dates are set, a template is chosen (always required
     * here) and the needed plan values are filled.
     */
    public Boolean getNeedRenderCriterions() {
        Boolean ret = getKpiInputData().getDateStart() != null && 
            getKpiInputData().getDateEnd() != null &&
            (!getIsTemplateIdRequired() || getKpiInputData().getTemplateId() != null) &&
            checkPlan();
        return ret;
    }
    
    public Boolean getManualCriterionsIsFilled() {
        // An empty map gives true. A single manual criterion with a null value gives false, e.g.
        // two manual criteria with values 5 and null give false.
        Boolean ret = true;
        for (KpiCalculationCriterion crit : getKpiInputData().getCriterionsMap().values()) {
            if (crit.getIsCriterionManual())
                ret = crit.getValue() != null && ret;
        }
        return ret;
    }

    /**
     * A new template replaces the whole criterion set. Clearing the selection to null leaves the
     * previous criteria in place.
     */
    public void templateListener(ValueChangeEvent valueChangeEvent) {
        if (valueChangeEvent.getNewValue() != null) {
            getKpiInputData().getCriterionsMap().clear();
            for (Glossary criterion : ejbKpi.obtainCriterionsForTemplate((Long)valueChangeEvent.getNewValue(), null)) {
                getKpiInputData().addCriterion(criterion);
            }
        }
    }
    // #endregion Multiply entities-related utils
    //------------------ Other utils, auxiliary product ------------------
    // #region Other utils, auxiliary product
    public void setKpiInputData(KpiCalculationData kpiInputData) {
        this.kpiInputData = kpiInputData;
    }

    public KpiCalculationData getKpiInputData() {
        // Created on demand, so setting kpiInputData to null elsewhere yields fresh empty inputs
        // with wasCalculated reset.
        if (kpiInputData == null) {
            kpiInputData = new KpiCalculationData();
        }
        return kpiInputData;
    }
    // #endregion Other utils, auxiliary product
}
