package ru.welvatec.TemporalEntity.defaultview;

import java.util.List;

import ru.welvatec.TemporalEntity.HistoryChangeElement;
import ru.welvatec.entity.PbDocumentField;

/**
 * A field shown in the generic document view: its place in the group, label, field type code,
 * value, the history of its changes and the document field it comes from. A blank item pads a
 * row.
 */
public class Item {

	private Integer nmbr;
	private String name;
	private String type;
	private Object value;
	private List<HistoryChangeElement> history;
	private PbDocumentField fld;

	public Integer getNmbr() {
		return nmbr;
	}

	public void setNmbr(Integer nmbr) {
		this.nmbr = nmbr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public List<HistoryChangeElement> getHistory() {
		return history;
	}

	public void setHistory(List<HistoryChangeElement> history) {
		this.history = history;
	}

	public PbDocumentField getFld() {
		return fld;
	}

	public void setFld(PbDocumentField fld) {
		this.fld = fld;
	}
}
