package ru.welvatec.fias;

/**
 * How the address objects of FIAS are updated from the files of the FIAS folder.
 */
public enum FiasOperationType {
	/** The stored objects are replaced by those of the files. */
	FULL(" полной загрузки"),
	/** The objects of the files are added, or replace the stored ones of the same id. */
	DELTA(" загрузки изменений");

	private final String descr;

	FiasOperationType(String descr) {
		this.descr = descr;
	}

	public String getDescr() {
		return descr;
	}
}
