package ru.welvatec.backing.collection.schema06.report;

import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;

/**
 * A report made for one document the user chooses (when there are several) from those findDocs gives.
 */
public abstract class ReportWithChoiceDoc extends Report {

	/** The documents the report may be made for. */
	public abstract List<PbDocument> findDocs();

	/** The documents under the labels the choice shows. */
	public abstract Map<String, Object> createSelections(List<PbDocument> docs);

	/** The message shown when there is no document to choose. */
	public abstract String getMsgEmptyDocs();

	public abstract String getTitle();

	public abstract String getLabel();

	public abstract Object getSelected();

	public abstract void setSelected(Object selected);
}
