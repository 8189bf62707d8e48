/*
 * Table row for one document read-log record. The constructor loads the document the record refers
 * to and its description, so each row costs one lookup and one description build when it is
 * created. The getters read from the record or the loaded document. The setters discard their
 * argument, so the bound properties stay as loaded.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import java.sql.Timestamp;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.PbDocumentLogic;
import ru.welvatec.PbDocumentController;
import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Используется для просмотра лога чтения документов на форме.
 */
public class ReadLogItem implements PbTableModelItem {

    private PbDocument doc;
    private PbDocReadLog logRecord;

    private String docDescription;

    public ReadLogItem(PbDocReadLog logRecord, PbDocumentController ejbDoc, PbDocumentLogic ejbDocLogic) {
        super();
        this.logRecord = logRecord;
        // Loads the document by the record's doc id, passing an empty array as the first argument.
        doc = ejbDoc.find(new String[0], logRecord.getDocId());
        docDescription = ejbDocLogic.obtainDescription(doc);

    }

    public PbDocument getDoc() {
        return doc;
    }

    public PbDocReadLog getLogRecord() {
        return logRecord;
    }

    public String getDocDescription() {
        return docDescription;
    }

    public Timestamp getDateTime() {
        return logRecord.getDateTime();
    }

    /**
     * Ignores the value; getDateTime always reads from the log record.
     */
    public void setDateTime(Timestamp dateTime) {
    }

    public void setDocDescription(String docDescription) {
    }

    public void setDocId(Long docId) {
    }

    public Long getDocId() {
        // Taken from the loaded document, not from the record, so it requires that find returned a
        // document.
        return doc.getId();
    }

    public String getStackTrace() {
        return logRecord.getStackTrace();
    }

    public Long getUserId() {
        return logRecord.getUserId();
    }

    @Override
    public Object getKey() {
        // The key is the record object itself, so row identity follows that class's equals and
        // hashCode.
        return logRecord;
    }
}
