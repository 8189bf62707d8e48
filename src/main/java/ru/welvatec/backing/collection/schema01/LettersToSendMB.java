/*
 * Backs a page listing collection letters waiting to be sent. The table model is filled from the
 * browse EJB, and the row selection drives the can* getters that enable the toolbar actions. A
 * button first sets btnName, getMsgBox builds the confirmation text from it, and onConfirm then
 * either moves each selected letter to its target workflow state or stamps newDate on it. The
 * letter document type and its PLAN, FINISHED and DELETED states are resolved when the bean is
 * built, while SENT is looked up lazily and used in place of FINISHED only under one schema code.
 * startRepPopup and obtainMMFrameSource turn the stored files of the selected letters into a DOCX
 * download or a PDF frame URL, sharing lstMultimedia.
 */
package ru.welvatec.backing.collection.schema01;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.sql.rowset.serial.SerialException;
import javax.xml.bind.JAXBException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.output.RichInlineFrame;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.io.IOUtils;
import org.docx4j.openpackaging.exceptions.Docx4JException;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.reports.ReportContext;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.ReportOutputType;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.general.TemporalEntity.LetterItem;

public class LettersToSendMB extends PbAbstractWebBeanWithTransport {

    /**
     * Table of letters keyed by "id"; its selected wrapped keys are letter document ids, which
     * every action and permission getter reads.
     */
    protected PbTableModel<LetterItem> collectionModel;
    /**
     * Set by the page before a confirmation; "chdate", "forwardButton" and "delButton" are the
     * values that onConfirm and getMsgBox act on.
     */
    protected String btnName;
    private CollectionBrowse01 ejbBrowse = (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);
    private PbDocument editItem;
    private CollectionGeneralLogic ejbLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private ReportsController ejbReportsController = (ReportsController) PbUtils.lookupEjb(ReportsController.class);
    protected RichPopup controlPopUp;
    protected RichPopup controlPopUpChDate;
    /**
     * Field initialisers run in declaration order, so this type must be resolved here, before the
     * three state fields below use its id.
     */
    private final PbDocumentType letterType = ejbDocType.find("CollectionLetter");
    private final State planState = ejbDocType.findState(letterType.getId(), "PLAN");
    private final State finishedState = ejbDocType.findState(letterType.getId(), "FINISHED");
    private final State deletedState = ejbDocType.findState(letterType.getId(), "DELETED");
    protected RichToolbar toolbar;
    private RichInlineFrame mmframe;
    /**
     * Date chosen by the user for the "chdate" action; onConfirm writes it into each selected
     * letter's DateLetter field.
     */
    protected Date newDate;
    private RichPopup repPopup;
    private State sentState;
    /**
     * Cached role check; it stays null until getIsAnyBodyButCleric first asks.
     */
    private Boolean isAnyBodyButCleric;
    /**
     * Files of the selected letters, filled by the chdate path of onConfirm and by startRepPopup;
     * obtainMMFrameSource merges these when several letters are selected.
     */
    private List<MultiMedia> lstMultimedia = new ArrayList<MultiMedia>();

    public LettersToSendMB() {
        // Rows are loaded at construction through getCollectionData, and the EL path lets the
        // model reach its data through the pageFlowScope bean.
        this.collectionModel = new PbTableModel<LetterItem>("#{pageFlowScope.LettersToSendMB.collectionData}", getCollectionData(), "id");
    }

    public Boolean getIsSelected() {
        return collectionModel.getSelectedRowKeyList().size() > 0;
    }

    public void setCollectionModel(PbTableModel<LetterItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<LetterItem> getCollectionModel() {
        return collectionModel;
    }

    public List<LetterItem> getCollectionData() {
        return ejbBrowse.findLettersToSend();
    }

    /**
     * True only when at least one row is selected and the workflow allows a step from each
     * letter's current state to DELETED; a single refused letter disables deletion for the whole
     * selection.
     */
    public Boolean getCanDelete() {
        List<Long> ids = collectionModel.getSelectedWrappedKeyList();
        if (ids == null || ids.size() < 1)
            return false;
        for (Long id : ids) {
            PbDocument letter = ejbDoc.find(id);
            if (!ejbWorkFlow.hasStepAccess(letter.getState(), deletedState)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the singleton once with a comma-joined list of seven role names and keeps the answer
     * for the bean's lifetime, so later role changes in the session are not seen.
     */
    private Boolean getIsAnyBodyButCleric() {
        if (isAnyBodyButCleric == null) {
            isAnyBodyButCleric = ejbMainSingleton.isUserInRoles("Collector" + "," +
                    "CollectionRUK" + "," +
                    "PbAdmin" + "," +
                    "PbFilialAdmin" + "," +
                    "Lawyer" + "," +
                    "CollectionVisitor" + "," +
                    "TO");
        }
        return isAnyBodyButCleric;
    }

    /**
     * Viewing needs one of those roles and exactly one selected row.
     */
    public Boolean getCanView() {
        if (getIsAnyBodyButCleric()) {
            List<Long> ids = collectionModel.getSelectedWrappedKeyList();
            return (ids != null && ids.size() == 1);
        } else {
            return false;
        }
    }

    /**
     * Editing opens the credit linked to the letter, so the credit must also exist and
     * hasStateAccess must grant access to its state (called with true).
     */
    public Boolean getCanEdit() {
        if (getIsAnyBodyButCleric()) {
            List<Long> ids = collectionModel.getSelectedWrappedKeyList();
            if (ids != null && ids.size() == 1) {
                PbDocument credit = obtainCredit();
                return credit != null && ejbDocType.hasStateAccess(credit.getStateId(), true);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Blocked unless the user may step from PLAN to the target state (SENT under the sent-state
     * schema, FINISHED otherwise). Each letter is then checked: in sent mode every letter must
     * still be in PLAN; otherwise any letter already FINISHED blocks the action. For example, one
     * PLAN letter plus one FINISHED letter gives false in both modes.
     */
    public Boolean getCanForward() {
        List<Long> ids = collectionModel.getSelectedWrappedKeyList();
        if (ids == null || ids.size() < 1) {
            return false;
        }
        if ((!useSentState() && !ejbWorkFlow.hasStepAccess(planState, finishedState)) ||
                (useSentState() && !ejbWorkFlow.hasStepAccess(planState, getSentState()))) {
            return false;
        }
        for (Long id : ids) {
            PbDocument letter = ejbDoc.find(id, Collections.<String>emptyList());
            if ((!useSentState() && letter.getState().equals(finishedState)) ||
                    (useSentState() && !letter.getState().equals(planState))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same per-letter rule as getCanForward, but the required permission is the
     * PLAN-to-PLAN step, which matches onConfirm re-entering the letter's current state after
     * setting its date.
     */
    public Boolean getCanChangeDateLetter() {
        List<Long> ids = collectionModel.getSelectedWrappedKeyList();
        if (ids == null || ids.size() < 1) {
            return false;
        }
        if (!ejbWorkFlow.hasStepAccess(planState, planState)) {
            return false;
        }
        for (Long id : ids) {
            PbDocument letter = ejbDoc.find(id, Collections.<String>emptyList());
            if ((!useSentState() && letter.getState().equals(finishedState)) ||
                    (useSentState() && !letter.getState().equals(planState))) {
                return false;
            }
        }
        return true;
    }

    public void setControlPopUp(RichPopup controlPopUp) {
        this.controlPopUp = controlPopUp;
    }

    public RichPopup getControlPopUp() {
        return controlPopUp;
    }

    /**
     * Acts only on the OK outcome. For each selected id it loads the letter, then loads the client
     * with just the three name fields to build the FIO for the message, then branches on btnName.
     */
    public void onConfirm(DialogEvent dialogEvent) {
        // Declared outside the loop so that the catch block can log which letter was being
        // processed when the failure happened.
        Long id = null;
        FacesMessage msg = null;
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            List<Long> ids = collectionModel.getSelectedWrappedKeyList();
            try {
                for (Iterator it = ids.iterator(); it.hasNext(); ) {
                    id = (Long) it.next();
                    PbDocument letter = ejbDoc.find(id);
                    PbDocument client = ejbDoc.find((Long) letter.obtainFieldValue("IdClient"),
                            ejbDocType.formListFields(ClientsGeneralLogic.DocTypes.CLIENT.getCode(),
                                    new String[]{"FamilyName", "GivenName", "Patronic"}));

                    String fio = ejbUtility.obtainFIO(client);
                    if (btnName.equals("chdate")) {
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Дата установлена", " Для письма " + fio + " была установлена дата");
                        ejbDoc.putFieldValue(letter, "DateLetter", newDate);
                        // Moving the letter to its own current state code stores the new date
                        // through the workflow without changing the state.
                        ejbWorkFlow.moveState(letter, letter.getState().getCode(), null);
                    } else if (btnName.equals("forwardButton") || btnName.equals("delButton")) {
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Письмо отправлено", "Письмо " + fio + " было " + ((btnName.equals("delButton")) ?
                                        "удалено." : "отправлено."));
                        // Delete goes to DELETED; forward goes to SENT when useSentState holds and
                        // to FINISHED otherwise.
                        ejbWorkFlow.moveState(letter, (btnName.equals("delButton")) ? "DELETED" :
                                (useSentState()) ? "SENT" : "FINISHED", null);
                    }
                    JSFUtils.addMessage(null, msg);
                    // The refresh and partial target run for each letter so the table and the
                    // toolbar's enabled buttons reflect the new states.
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                }

                // After a date change, the files of the letters are collected and the report popup
                // is shown so the user can open them.
                if (btnName.equals("chdate")) {
                    lstMultimedia = PbMultimediaServlet.getListMultiMedia(ids);
                    this.getRepPopup().show(new RichPopup.PopupHints());
                }
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при обработке письма", "Ошибка при обработке письма id = " + id,
                        ex);
                controlPopUp.cancel();
                controlPopUpChDate.cancel();
            }
        }
    }

    /**
     * With one row, builds singular wording followed by that person's FIO. Otherwise it builds
     * plural wording followed by each FIO and ", ", then cuts the last two characters and adds a
     * period, so "A, B, " becomes "A, B.". An unrecognised btnName returns a fixed error prompt
     * instead.
     */
    public String getMsgBox() {
        String mes;
        List<LetterItem> fios = collectionModel.getSelectedRowDataList();
        if (fios.size() == 1) {
            if (btnName.equals("forwardButton")) {
                mes = "Подтвердите, что было отправлено письмо, адресованное";
            } else if (btnName.equals("delButton")) {
                mes = "Подтвердите удаление письма, адресованного";
            } else if (btnName.equals("chdate")) {
                mes = "Установка даты письма, адресованного";
            } else {
                return "Ошибка! Нажмите отмена!";
            }
            mes += " следующему лицу: " + fios.iterator().next().getFio() + ".";
        } else {
            if (btnName.equals("forwardButton")) {
                mes = "Подтвердите, что были отправлены письма, адресованные следующим лицам: ";
            } else if (btnName.equals("delButton")) {
                mes = "Подтвердите удаление писем, адресованных следующим лицам: ";
            } else if (btnName.equals("chdate")) {
                mes = "Установка даты писем, адресованных следующим лицам:";
            } else {
                return "Ошибка! Нажмите отмена!";
            }
            for (LetterItem letter : fios) {
                mes += letter.getFio() + ", ";
            }
            mes = mes.substring(0, mes.length() - 2) + ".";
        }
        return mes;
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    /**
     * The server date and time are formatted as day-month-year digits and hour_minute_second into
     * the file name. A single id gives a direct servlet link by id. Several ids are merged from
     * lstMultimedia when it has been filled, otherwise merged by id.
     */
    public String obtainMMFrameSource() throws IOException, SerialException {
        List<Long> ids = collectionModel.getSelectedWrappedKeyList();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", ReportContext.RU_SYMBOLS);
        String dateStr = sdf.format(PbSystemData.getServerDate());
        sdf = new SimpleDateFormat("HH_mm_ss", ReportContext.RU_SYMBOLS);
        String timeStr = sdf.format(new Date(PbSystemData.getServerTime().getTime()));
        if (ids == null) {
            return null;
        } else if (ids.size() == 1) {
            return "/pbmultimediaservlet?pbid=" + ids.iterator().next() + "&fileName=Letter" + dateStr + "_" + timeStr + ".pdf";
        } else if (lstMultimedia.size() > 0) {
            return PbMultimediaServlet.urlMergePDF(lstMultimedia, "Letters" + dateStr + "_" + timeStr + ".pdf", false);
        } else {
            return PbMultimediaServlet.urlMergePDF(ids);
        }
    }

    public void setMmframe(RichInlineFrame mmframe) {
        this.mmframe = mmframe;
    }

    public RichInlineFrame getMmframe() {
        return mmframe;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Reloads the rows and repaints the toolbar so that the permission-driven buttons are
     * evaluated again.
     */
    public void doRefresh() {
        collectionModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
    }


    /**
     * Returns "" to stay on the page when prepare yields null; otherwise it opens EditView in
     * editable mode through readOnlyMode false.
     */
    public String prepareEditOld() {
        if (prepare() == null)
            return "";

        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", false);
        return "EditView";
    }


    /**
     * Same navigation as prepareEditOld, but it sets readOnlyMode to true.
     */
    public String prepareViewOld() {
        if (prepare() == null)
            return "";

        JSFUtils.setELValue("#{pageFlowScope.readOnlyMode}", true);
        return "EditView";
    }

    /**
     * Loads the fields of the credit linked to the selected letter into editItem; with no row
     * selected it posts an info message and returns null.
     */
    private PbDocument prepare() {
        if (getIsSelected()) {
            editItem = ejbDoc.obtainFields(obtainCredit());
            ejbDoc.obtainFields(editItem);
            return editItem;
        } else {
            FacesMessage msg =
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Требуется выбрать строку в списке",
                                 "Требуется выбрать строку в списке");
            JSFUtils.addMessage(null, msg);
            return null;
        }

    }

    /**
     * Returns the id only when exactly one row is selected, and null otherwise.
     */
    private Long obtainSelectedId() {
        List<Long> selectedIds = collectionModel.getSelectedWrappedKeyList();
        if (selectedIds == null || selectedIds.size() != 1) {
            return null;
        } else {
            return selectedIds.iterator().next();
        }
    }

    /**
     * Asks the logic EJB for the debt ids linked to the selected letter and loads the last id in
     * that list, without fields. Returns null when there is no single selection or no linked debt.
     */
    protected PbDocument obtainCredit() {
        Long id = obtainSelectedId();
        if (id == null)
            return null;

        List<Long> listDebtConnected = ejbLogic.obtainContactIdDebtList(id);
        if (listDebtConnected.size() > 0) {
            return ejbDoc.find(listDebtConnected.get(listDebtConnected.size() - 1), Collections.<String>emptyList());
        } else {
            return null;
        }
    }

    public void setControlPopUpChDate(RichPopup controlPopUpChDate) {
        this.controlPopUpChDate = controlPopUpChDate;
    }

    public RichPopup getControlPopUpChDate() {
        return controlPopUpChDate;
    }

    public void setEditItem(PbDocument editItem) {
        this.editItem = editItem;
    }

    public PbDocument getEditItem() {
        return editItem;
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }

    public Date getNewDate() {
        return newDate;
    }

    /**
     * Taken from the server date rather than the client clock.
     */
    public Date getToday() {
        return PbSystemData.getServerDate();
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    /**
     * True only when the configured schema code equals the SCHEMA06 code; this switches forwarding
     * and its permission checks from FINISHED to SENT.
     */
    protected Boolean useSentState() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA06_CODE);
    }

    /**
     * Resolved lazily because the SENT state is needed only under that schema.
     */
    public State getSentState() {
        if (sentState == null) {
            sentState = ejbDocType.findState(letterType.getId(), "SENT");
        }
        return sentState;
    }

    /**
     * For a single letter, loads only its IdMultiMedia field and fetches the file. If the file is
     * DOCX, its blob is copied into memory and sent as a download, returning without the popup.
     * Any other type falls through to show the popup, whose frame URL comes from
     * obtainMMFrameSource.
     */
    public String startRepPopup() throws IOException, SerialException {
        List<Long> ids = collectionModel.getSelectedWrappedKeyList();
        if (ids == null) {
            return "";
        }
        if (ids.size() == 1) {
            Long idDoc = ids.iterator().next();
            PbDocument doc = ejbDoc.find(new String[]{"IdMultiMedia"}, idDoc);
            Long mmId = (Long) doc.obtainFieldValue("IdMultiMedia");
            MultiMedia mm = ejbDoc.findMultiMedia(mmId);
            if (PbMultimediaServlet.checkMultiMediaType(mm, ReportOutputType.DOCX)) {
                // Шаблон формируется, как docx, поэтому вывод скачиванием
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = mm.getData().getBinaryStream()) {
                    IOUtils.copy(in, out);
                }
                ReportHelperWeb.addReportDocxDownload(mm.getFileName(), out);
                return "";
            }
        } else {
            // For several letters, collects their files and flags which of PDF and DOCX occur. As
            // soon as both have been seen it returns without output, so mixed selections produce
            // nothing.
            lstMultimedia = PbMultimediaServlet.getListMultiMedia(ids);
            Map<String, Boolean> mapFlags = new HashMap<String, Boolean>();
            mapFlags.put(ReportOutputType.PDF.toString(), false);
            mapFlags.put(ReportOutputType.DOCX.toString(), false);

            for (MultiMedia mm : lstMultimedia) {
                if (PbMultimediaServlet.checkMultiMediaType(mm, ReportOutputType.PDF)) {
                    mapFlags.put(ReportOutputType.PDF.toString(), true);
                } else if (PbMultimediaServlet.checkMultiMediaType(mm, ReportOutputType.DOCX)) {
                    mapFlags.put(ReportOutputType.DOCX.toString(), true);
                }
                if (mapFlags.get(ReportOutputType.DOCX.toString()) &&
                    mapFlags.get(ReportOutputType.PDF.toString())) {
                    // Контроль чтоб только mime-тип был docx или pdf
                    return "";
                }
            }
            // When DOCX occurs and PDF does not, the streams of all collected files are merged by
            // the reports EJB into one download named Letters.docx.
            if (mapFlags.get(ReportOutputType.DOCX.toString())) {
                // Шаблоны сформированы как docx, работаем только с docx
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                List<InputStream> lstInputStreams = new ArrayList<InputStream>();
                for (MultiMedia mm : lstMultimedia) {
                    lstInputStreams.add(mm.getData().getBinaryStream());
                }
                try {
                    ejbReportsController.mergeDocxDocuments(lstInputStreams, out);
                } catch (JAXBException | Docx4JException e) {
                    throw new BusinessLogicException("Ошибка при объединении отчетов", e);
                } finally {
                    for (InputStream in : lstInputStreams) {
                        in.close();
                    }
                }
                ReportHelperWeb.addReportDocxDownload("Letters.docx", out);
            }
        }
        // Reached for a single non-DOCX file, for PDF-only selections and after a DOCX merge; the
        // popup then shows the frame built by obtainMMFrameSource.
        this.getRepPopup().show(new RichPopup.PopupHints());
        return "";
    }
}
