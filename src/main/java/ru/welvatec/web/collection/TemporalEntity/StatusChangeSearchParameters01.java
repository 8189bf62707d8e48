/*
 * Holds the two state ids and the period of a search of debt state changes as plain fields. The
 * constructor sets all four and drops its ejbDocType argument.
 */
package ru.welvatec.web.collection.TemporalEntity;

import java.io.Serializable;
import java.util.Date;

import ru.welvatec.PbDocumentTypeController;

/**
 * The filter of the list of debts' state changes: from which state, to which state, in which period (any state
 * when null).
 */
public class StatusChangeSearchParameters01 implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long stateFromId;
	private Long stateToId;
	/**
	 * Both dates are kept as given: no time of day is cleared and their order is not checked.
	 */
	private Date datFrom;
	private Date datTo;

	public StatusChangeSearchParameters01(Long stateFromId, Long stateToId, Date datFrom, Date datTo,
			PbDocumentTypeController ejbDocType) {
		// Each argument maps to its field one to one, with no defaults.
		this.stateFromId = stateFromId;
		this.stateToId = stateToId;
		this.datFrom = datFrom;
		this.datTo = datTo;
	}

	public Long getStateFromId() {
		return stateFromId;
	}

	public void setStateFromId(Long stateFromId) {
		this.stateFromId = stateFromId;
	}

	public Long getStateToId() {
		return stateToId;
	}

	public void setStateToId(Long stateToId) {
		this.stateToId = stateToId;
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
}
