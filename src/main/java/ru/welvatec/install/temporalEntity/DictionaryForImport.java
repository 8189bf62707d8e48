package ru.welvatec.install.temporalEntity;

import java.io.File;
import java.io.Serializable;

/**
 * A glossary file found for import and how it is to be loaded. Its parts, each present only when
 * the file holds it: the glossary's fields (dict), its records (dictContent) and the roles of its
 * records (dictAccess). The flags of a part come from the file and may be changed before the load.
 */
public class DictionaryForImport implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dictCode;
	private final String dictVisibleValue;
	private final File file;
	private Boolean importFlag = true;
	private Dict dict;
	private DictContent dictContent;
	private DictAccess dictAccess;

	public DictionaryForImport(String dictCode, String dictVisibleValue, File file) {
		this.dictCode = dictCode;
		this.dictVisibleValue = dictVisibleValue;
		this.file = file;
	}

	/** The fields of the glossary: fields missing in the file are removed when removeMissingFields. */
	public static class Dict implements Serializable {
		private static final long serialVersionUID = 1L;
		private Boolean removeMissingFields = false;

		public Boolean getRemoveMissingFields() {
			return removeMissingFields;
		}

		public void setRemoveMissingFields(Boolean removeMissingFields) {
			this.removeMissingFields = Boolean.TRUE.equals(removeMissingFields);
		}
	}

	/**
	 * The records: records already there are changed only when modifyExisting; with
	 * overwriteHistory their values are replaced by the file's, else the file's values are added.
	 */
	public static class DictContent implements Serializable {
		private static final long serialVersionUID = 1L;
		private Boolean modifyExisting = false;
		private Boolean overwriteHistory = false;

		public Boolean getModifyExisting() {
			return modifyExisting;
		}

		public void setModifyExisting(Boolean modifyExisting) {
			this.modifyExisting = Boolean.TRUE.equals(modifyExisting);
		}

		public Boolean getOverwriteHistory() {
			return overwriteHistory;
		}

		public void setOverwriteHistory(Boolean overwriteHistory) {
			this.overwriteHistory = Boolean.TRUE.equals(overwriteHistory);
		}
	}

	/** The roles of the records: roles missing in the file are taken away when removeMissingAccess. */
	public static class DictAccess implements Serializable {
		private static final long serialVersionUID = 1L;
		private Boolean removeMissingAccess = false;

		public Boolean getRemoveMissingAccess() {
			return removeMissingAccess;
		}

		public void setRemoveMissingAccess(Boolean removeMissingAccess) {
			this.removeMissingAccess = Boolean.TRUE.equals(removeMissingAccess);
		}
	}

	public String getDictCode() {
		return dictCode;
	}

	public String getDictVisibleValue() {
		return dictVisibleValue;
	}

	public File getFile() {
		return file;
	}

	public Boolean getImport() {
		return importFlag;
	}

	public void setImport(Boolean importFlag) {
		this.importFlag = Boolean.TRUE.equals(importFlag);
	}

	public Dict getDict() {
		return dict;
	}

	public void setDict(Dict dict) {
		this.dict = dict;
	}

	public DictContent getDictContent() {
		return dictContent;
	}

	public void setDictContent(DictContent dictContent) {
		this.dictContent = dictContent;
	}

	public DictAccess getDictAccess() {
		return dictAccess;
	}

	public void setDictAccess(DictAccess dictAccess) {
		this.dictAccess = dictAccess;
	}
}
