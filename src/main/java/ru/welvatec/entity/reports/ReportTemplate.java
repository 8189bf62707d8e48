package ru.welvatec.entity.reports;

import java.sql.Blob;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.entity.PbCodedData;

/**
 * A report template (a JasperReports .jrxml file), stored under the name of its file.
 */
@Entity
@Table(name = "REPORTTEMPLATE")
public class ReportTemplate extends PbCodedData {

	private static final long serialVersionUID = 1L;

	public ReportTemplate() {
	}

	public ReportTemplate(String code, Blob data) {
		super(code, data);
	}
}
