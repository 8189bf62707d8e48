/*
 * Table row wrapping a document log entry, keyed by the entry's id.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Обертка для логов.
 */
public class PbLogItem implements PbTableModelItem {
    private PbDocumentLog log;

    /**
     * Leaves log null; getKey throws until setLog has been called.
     */
    public PbLogItem() {
    }

    public PbLogItem(PbDocumentLog log) {
        super();
        this.log = log;
    }

    public void setLog(PbDocumentLog log) {
        this.log = log;
    }

    public PbDocumentLog getLog() {
        return log;
    }

    @Override
    public Object getKey() {
        return log.getId();
    }
}
