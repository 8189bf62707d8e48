package ru.welvatec.install.temporalEntity;

import java.io.Serializable;

/**
 * How a glossary is exported: whether at all, with the past values of its records (history) and
 * only the records already active.
 */
public class ExportDictionarySettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dictCode;
	private final String dictVisibleValue;
	private Boolean export = true;
	private Boolean withHistory = false;
	private Boolean onlyActive = true;

	public ExportDictionarySettings(String dictCode, String dictVisibleValue) {
		this.dictCode = dictCode;
		this.dictVisibleValue = dictVisibleValue;
	}

	public String getDictCode() {
		return dictCode;
	}

	public String getDictVisibleValue() {
		return dictVisibleValue;
	}

	public Boolean getExport() {
		return export;
	}

	public void setExport(Boolean export) {
		this.export = export;
	}

	public Boolean getWithHistory() {
		return withHistory;
	}

	public void setWithHistory(Boolean withHistory) {
		this.withHistory = withHistory;
	}

	public Boolean getOnlyActive() {
		return onlyActive;
	}

	public void setOnlyActive(Boolean onlyActive) {
		this.onlyActive = onlyActive;
	}
}
