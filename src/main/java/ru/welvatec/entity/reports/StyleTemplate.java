package ru.welvatec.entity.reports;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.entity.PbCodedData;

/**
 * A style template of reports (a JasperReports .jrtx file), stored under the name of its file.
 */
@Entity
@Table(name = "STYLETEMPLATE")
public class StyleTemplate extends PbCodedData {

	private static final long serialVersionUID = 1L;

	public StyleTemplate() {
	}

	public StyleTemplate(String code, Blob data) {
		super(code, data);
	}
}
