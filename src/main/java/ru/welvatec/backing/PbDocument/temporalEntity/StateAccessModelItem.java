/*
 * Table row wrapping the access record for a document state, keyed by the record's id.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import ru.welvatec.PbDocument.TemporalEntity.StateAccess;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * Обертка для доступа к статусу документа.
 */
public class StateAccessModelItem implements PbTableModelItem {
    private final StateAccess stateAccess;

    public StateAccessModelItem(StateAccess stateAccess) {
        super();
        this.stateAccess = stateAccess;
    }

    public StateAccess getStateAccess() {
        return stateAccess;
    }

    @Override
    public Object getKey() {
        // Rows are told apart only by this id.
        return stateAccess.getId();
    }
}
