package ru.welvatec.preloan.schema1.TemporalEntity;

import java.io.Serializable;
import java.util.Date;
import ru.welvatec.compositeitem.ItemParent;

/**
 * An answer of a credit bureau to a request about a client.
 */
public class BkiItem01 extends ItemParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bkiName;
	private String fio;
	private Date dat;
	private String stateName;
	private Long idMultiMedia;
	private String result;

	public String getBkiName() {
		return bkiName;
	}

	public void setBkiName(String bkiName) {
		this.bkiName = bkiName;
	}

	public String getFio() {
		return fio;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Long getIdMultiMedia() {
		return idMultiMedia;
	}

	public void setIdMultiMedia(Long idMultiMedia) {
		this.idMultiMedia = idMultiMedia;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
