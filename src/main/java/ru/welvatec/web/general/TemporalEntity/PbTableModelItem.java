package ru.welvatec.web.general.TemporalEntity;

/**
 * A row of a PbTableModel: the key identifies the row in the table's selection.
 */
public interface PbTableModelItem {

	Object getKey();
}
