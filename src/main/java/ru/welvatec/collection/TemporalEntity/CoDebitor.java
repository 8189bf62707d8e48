package ru.welvatec.collection.TemporalEntity;

import java.io.Serializable;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.general.Utility;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * A client of a debt as the debt's screens show it: the client's document, its status in the debt
 * (record of glossary ZAYAVSTAT), its connector to the debt, its employer connector and its groups.
 */
public class CoDebitor implements PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private final PbDocument doc;
	private final Glossary status;
	private final PbDocument jobConnector;
	private final PbDocument debtConnector;
	private List<Long> listIdCategories;
	private String visibleValue;

	public CoDebitor(Utility ejbUtility, GlossaryController ejbGloss, PbDocument doc, String statusCode,
			PbDocument jobConnector, PbDocument debtConnector, List<Long> listIdCategories) {
		this.doc = doc;
		this.status = ejbGloss.find("ZAYAVSTAT", statusCode);
		this.jobConnector = jobConnector;
		this.debtConnector = debtConnector;
		this.listIdCategories = listIdCategories;
		refreshVisibleValue(ejbUtility);
	}

	/** "status short name", e.g. "Поручитель Иванов И. И.". */
	public void refreshVisibleValue(Utility ejbUtility) {
		visibleValue = status.getVisibleValue() + " " + ejbUtility.obtainFIOshort(doc);
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public Glossary getStatus() {
		return status;
	}

	public PbDocument getJobConnector() {
		return jobConnector;
	}

	public PbDocument getDebtConnector() {
		return debtConnector;
	}

	public List<Long> getListIdCategories() {
		return listIdCategories;
	}

	public void setListIdCategories(List<Long> listIdCategories) {
		this.listIdCategories = listIdCategories;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
