/*
 * Holds one row for a check of a client in the register of small and medium businesses. It carries
 * the check document, the id of its request document, the date, the client's name and INN, the
 * state's name, the result text and whether the client was excluded. Every field starts null and
 * is returned exactly as set.
 */
package ru.welvatec.web.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;

/**
 * A check of a client in the register of small and medium businesses (FNS RMSP).
 */
public class RMSPCheckItem extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The check document itself; the other fields are values shown alongside it.
	 */
	private PbDocument doc;
	private Long idRequestDoc;
	private Date dat;
	private String clientFIO;
	private String inn;
	private String stateName;
	private String result;
	/**
	 * A Boolean, so besides true and false it is null when never set.
	 */
	private Boolean excluded;

	public PbDocument getDoc() {
		return doc;
	}

	public void setDoc(PbDocument doc) {
		this.doc = doc;
	}

	public Long getIdRequestDoc() {
		return idRequestDoc;
	}

	public void setIdRequestDoc(Long idRequestDoc) {
		this.idRequestDoc = idRequestDoc;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getClientFIO() {
		return clientFIO;
	}

	public void setClientFIO(String clientFIO) {
		this.clientFIO = clientFIO;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Boolean getExcluded() {
		return excluded;
	}

	public void setExcluded(Boolean excluded) {
		this.excluded = excluded;
	}
}
