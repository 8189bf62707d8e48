/*
 * Holds the period, the state codes and the subdivision of a collection statistics query as plain
 * fields. The constructor's two controller arguments are not stored, and nothing checks that
 * datFrom comes before datTo.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDocumentTypeController;

/**
 * The filter of the collection statistics: the period, the debt states and the subdivision.
 */
public class DebtsCollectionSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date datFrom;
	private Date datTo;
	/**
	 * The array passed in is stored itself, and getStateCodes hands out that same array, so
	 * writing into it changes this filter.
	 */
	private String[] stateCodes;
	private Long subDivisionId;

	public DebtsCollectionSearchParameters(Date datFrom, Date datTo, String[] stateCodes, Long subDivisionId,
			PbDocumentTypeController ejbDocType, GlossaryController ejbGloss) {
		this.datFrom = datFrom;
		this.datTo = datTo;
		this.stateCodes = stateCodes;
		this.subDivisionId = subDivisionId;
	}

	public Date getDatFrom() {
		return datFrom;
	}

	public void setDatFrom(Date datFrom) {
		this.datFrom = datFrom;
	}

	public Date getDatTo() {
		return datTo;
	}

	public void setDatTo(Date datTo) {
		this.datTo = datTo;
	}

	public String[] getStateCodes() {
		return stateCodes;
	}

	public void setStateCodes(String[] stateCodes) {
		this.stateCodes = stateCodes;
	}

	public Long getSubDivisionId() {
		return subDivisionId;
	}

	public void setSubDivisionId(Long subDivisionId) {
		this.subDivisionId = subDivisionId;
	}
}
