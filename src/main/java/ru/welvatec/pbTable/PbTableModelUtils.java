package ru.welvatec.pbTable;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * The documents of the selected rows of a table whose rows stand for documents.
 */
public final class PbTableModelUtils {

	private PbTableModelUtils() {
	}

	/** The document of the first selected row; null when none is selected. */
	public static PbDocument getSelectedDoc(PbTableModel<? extends PbDocumentWebWrapper> model) {
		PbDocumentWebWrapper row = model.getSelectedRowData();
		return row == null ? null : row.getDoc();
	}

	public static List<PbDocument> getSelectedDocs(PbTableModel<? extends PbDocumentWebWrapper> model) {
		List<PbDocument> docs = new ArrayList<>();
		for (PbDocumentWebWrapper row : model.getSelectedRowDataList())
			docs.add(row.getDoc());
		return docs;
	}
}
