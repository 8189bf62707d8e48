/*
 * Extends the letters-to-send list in two ways. Printing delivers the stored Word files of the
 * selected letters as one ListLetters.docx download, and confirming the dialog changes the letter
 * date, sends or deletes each selected letter. Each letter document points to its file through its
 * IdMultiMedia field. onConfirm handles the selected keys one at a time, moving each letter
 * through the workflow and refreshing the list. After a date change, it builds the download again
 * by calling startRepPopup.
 */
package ru.welvatec.backing.collection.schema06;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.io.Util;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.collection.schema01.LettersToSendMB;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.reports.ReportsController;

public class LettersToSendMB06 extends LettersToSendMB { 

    private ReportsController ejbReportsController = (ReportsController) PbUtils.lookupEjb(ReportsController.class);  
    
    @Override
    public String startRepPopup() {
       
        // ------------ Формирование Docx писем для печати ------------------
        try {
            // Null keys give no download. One key copies that letter's file as it is, and any
            // other count, zero included, goes to the merge branch.
            List<Long> ids = this.collectionModel.getSelectedWrappedKeyList();
            OutputStream out = new ByteArrayOutputStream();
            if(ids == null) {
                return null;
            } else if(ids.size() == 1) {
                PbDocument doc = ejbDoc.find(ids.get(0));
                Long mmId = (Long)doc.obtainFieldValue("IdMultiMedia");
                MultiMedia mm = ejbDoc.findMultiMedia(mmId);
                InputStream in = mm.getData().getBinaryStream();
                try {
                    // The copy goes into an in-memory buffer, and the input stream is closed in
                    // the finally block even if copying fails.
                    Util.copyStream(in, out);
                } finally {
                    in.close();
                }
                
                ReportHelperWeb.addReportDocxDownload("ListLetters.docx", (ByteArrayOutputStream)out);
            } else {
                List<InputStream> lstDocs = new ArrayList<InputStream>();
                try {
                for(Long id : ids) {
                    PbDocument doc = ejbDoc.find(id);
                    Long mmId = (Long)doc.obtainFieldValue("IdMultiMedia");
                    MultiMedia mm = ejbDoc.findMultiMedia(mmId);
                    // Every stream is opened before the merge. All of them are closed quietly in
                    // the finally block, even when a lookup fails part way through the list.
                    lstDocs.add(mm.getData().getBinaryStream());
                }
                try {
                    ejbReportsController.mergeDocxDocuments(lstDocs, out);
                } catch (Exception ex) {
                    // A merge failure is replaced by a business exception with a fixed message,
                    // which the outer catch then logs.
                    throw new BusinessLogicException(" Ошибки при объединении писем.");                    
                }
                } finally {
                    lstDocs.forEach(IOUtils::closeQuietly);
                }
                ReportHelperWeb.addReportDocxDownload("ListLetters.docx", (ByteArrayOutputStream)out);
            }
            
        } catch (Exception ex) {
            // Any failure in either branch is logged with a fixed message, and the method still
            // returns an empty outcome.
            JSFUtils.logError("Ошибка при формировании отчета", "Ошибка при формировании отчета", ex);
        }
        return "";
    }

    @Override
    public void onConfirm(DialogEvent dialogEvent) {
        Long id = null;
        FacesMessage msg = null;
        // Only the OK outcome does anything; any other outcome leaves the letters untouched.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            List<Long> ids = this.collectionModel.getSelectedWrappedKeyList();
            try {
                Iterator<Long> itr = ids.iterator();
                while (itr.hasNext()) {
                    id = itr.next();
                    PbDocument letter = this.ejbDoc.find(id);
                    // Only the FamilyName, GivenName and Patronic fields of the client are loaded
                    // to build the name shown in the message.
                    PbDocument client =
                        this.ejbDoc.find((Long) letter.obtainFieldValue("IdClient"),
                                         this.ejbDocType.formListFields(ClientsGeneralLogic.DocTypes.CLIENT.getCode(),
                                                                     new String[] { "FamilyName", "GivenName",
                                                                                    "Patronic" }));
                    String fio = this.ejbUtility.obtainFIO(client);
                    // btnName comes from the base class. "chdate" stores newDate in DateLetter and
                    // moves the letter to its own current state code. "delButton" moves it to
                    // DELETED, and "forwardButton" moves it to SENT when useSentState() is true,
                    // or to FINISHED otherwise.
                    if (btnName.equals("chdate")) {
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Дата установлена",
                                                 " Для письма " + fio + " была установлена дата");
                        this.ejbDoc.putFieldValue(letter, "DateLetter", newDate);
                        this.ejbWorkFlow.moveState(letter, letter.getState().getCode(), null);
                    } else if (btnName.equals("forwardButton") || btnName.equals("delButton")) {
                        msg =
                                new FacesMessage(FacesMessage.SEVERITY_INFO, "Письмо отправлено",
                                                 "Письмо " + fio + " было " +
                                                 (btnName.equals("delButton") ? "удалено." : "отправлено."));
                        this.ejbWorkFlow.moveState(letter, btnName.equals("delButton") ? "DELETED" :
                                                   (useSentState() ? "SENT" : "FINISHED"), null);
                    }
                    JSFUtils.addMessage(null, msg);
                    // The list and the toolbar are refreshed after each letter, not once at the
                    // end.
                    this.collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar); 
                }
                // After a date change, the print download is built again for the same selection.
                if(btnName.equals("chdate"))
                    startRepPopup();
            } catch (Exception ex) {
                // id holds the letter being processed when the failure happened, so the log names
                // it; both popups are then closed.
                JSFUtils.logError("Ошибка при обработке письма", "Ошибка при обработке письма id = " + id,
                                  ex);
                this.controlPopUp.cancel();
                this.controlPopUpChDate.cancel();
            }
        }
    }
    
    public Long getSelectedLetterId() {
        Long selectedLetterId = null;
        List<Long> selectedIds = this.collectionModel.getSelectedWrappedKeyList();
        // An id is returned only when exactly one letter is selected; no selection or several give
        // null.
        if(selectedIds != null && selectedIds.size() == 1) {
            selectedLetterId = selectedIds.iterator().next();
        }
        return selectedLetterId;
    }
}
