package ru.welvatec.backing.clients.schema04;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.sql.rowset.serial.SerialBlob;

import org.apache.myfaces.trinidad.model.UploadedFile;

import component.MainClient04Component;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.clients.MainClientMB;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Bean of the applicant's card of schema 04 (component MainClient04): the card's comments, the
 * birth date bounds, the change of the applicant's other loans and the client's scans (files Photo under
 * the client, each file the multimedia of its Photo), added and deleted as the component allows
 * (canAddScan, canDeleteScan), each change told to the card through the component (onAddClientDoc).
 */
public class MainClient04MB extends MainClientMB {

    private UploadedFile scanFile;
    private String scanDescription;
    private Long scanCategory;
    private List<PbDocument> scans;

    public MainClient04MB() {
    }

    /**
     * The document of the card that has the field: the client, its debtor role, the application
     * connector or the job connector, in that order; null when none has it.
     */
    public PbDocument obtainDocumentFieldInclusive(String fieldCode) {
        for (PbDocument doc : new PbDocument[] { getClient(), getDebtorRoleDoc(), getAppConnector(), getJobConnector() }) {
            if (doc != null && doc.isValidFieldCode(fieldCode))
                return doc;
        }
        return null;
    }

    /** The comment of a flag field is shown while the flag is set. */
    public Boolean isCommentRendered(String fieldCode) {
        PbDocument doc = obtainDocumentFieldInclusive(fieldCode);
        return doc != null && Boolean.TRUE.equals(doc.obtainFieldValue(fieldCode));
    }

    public Date getMinBirthDate() throws ParseException {
        return new Date(new SimpleDateFormat("yyyy-MM-dd").parse("1900-01-01").getTime());
    }

    /** Tells the page, through the component's pbDoOnChangeOtherLoans attribute, that the other loans changed. */
    public void doChangeOtherLoans() {
        MethodExpression me = JSFUtils.getELValue("#{attrs.pbDoOnChangeOtherLoans}", MethodExpression.class);
        if (me != null)
            me.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { });
    }

    /** The client's scans in force. */
    public List<PbDocument> getScans() {
        if (scans == null)
            scans = ejbDoc.find("Photo").where().parent().eq(getClient().getId()).and().state().eq("ACTIVE").readAllFields().getAll();
        return scans;
    }

    /**
     * Stores the uploaded file as a scan of the client: a Photo under the client (its description, section and
     * time) moved to ACTIVE with the file, which the Photo keeps as its multimedia.
     */
    public void addScan(ActionEvent actionEvent) {
        if (scanFile == null)
            throw new BusinessLogicException("Не выбран файл скана");
        Map<String, Object> fldValues = new HashMap<String, Object>();
        fldValues.put("Description", scanDescription == null ? scanFile.getFilename() : scanDescription);
        fldValues.put("Category", scanCategory);
        fldValues.put("DateTimeCreation", PbSystemData.getServerTime());
        PbDocument scan = ejbDoc.initiate("Photo", getClient().getId(), fldValues);
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("ContentType", scanFile.getContentType());
        mp.put("FileName", scanFile.getFilename());
        try (InputStream in = scanFile.getInputStream()) {
            mp.put("Data", new SerialBlob(in.readAllBytes()));
        } catch (IOException | SQLException ex) {
            throw new BusinessLogicException("Не удалось прочитать файл " + scanFile.getFilename(), ex);
        }
        ejbWorkFlow.moveState(scan, "ACTIVE", mp);
        scanFile = null;
        scanDescription = null;
        scans = null;
        ((MainClient04Component) getComp()).handleOnAddClientDoc(false);
    }

    /** Deletes the scan of the row (attribute scan) and tells the card that a scan is gone. */
    public void deleteScan(ActionEvent actionEvent) {
        PbDocument scan = (PbDocument) actionEvent.getComponent().getAttributes().get("scan");
        ejbWorkFlow.moveState(ejbDoc.find(scan.getId()), "DELETED", null);
        scans = null;
        ((MainClient04Component) getComp()).handleOnAddClientDoc(true);
    }

    public void setScanFile(UploadedFile scanFile) {
        this.scanFile = scanFile;
    }

    public UploadedFile getScanFile() {
        return scanFile;
    }

    public void setScanDescription(String scanDescription) {
        this.scanDescription = scanDescription;
    }

    public String getScanDescription() {
        return scanDescription;
    }

    public void setScanCategory(Long scanCategory) {
        this.scanCategory = scanCategory;
    }

    public Long getScanCategory() {
        return scanCategory;
    }
}
