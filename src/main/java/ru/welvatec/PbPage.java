package ru.welvatec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;

/**
 * What the beans of one edit page share: the documents changed on the page that are saved with its
 * main document. One per page flow, kept in its scope under "pbPage".
 */
public class PbPage implements Serializable {

	private static final long serialVersionUID = 1L;

	static final String KEY = "pbPage";

	private final List<PbDocument> documentsToSave = new ArrayList<>();

	public static PbPage getCurrentInstance() {
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		PbPage page = (PbPage) scope.get(KEY);
		if (page == null) {
			page = new PbPage();
			scope.put(KEY, page);
		}
		return page;
	}

	/** The live list of the documents to save with the page's document. */
	public List<PbDocument> getDocumentsToSave() {
		return documentsToSave;
	}

	/** Whether the page shows its document read-only (the page flow's parameter PbReadOnly). */
	public Boolean getReadOnly() {
		return Boolean.TRUE.equals(AdfFacesContext.getCurrentInstance().getPageFlowScope().get("PbReadOnly"));
	}
}
