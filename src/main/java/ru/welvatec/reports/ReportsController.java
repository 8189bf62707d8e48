package ru.welvatec.reports;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;

/**
 * Word reports: filling a template, joining documents, converting to PDF, and the packages of
 * report templates.
 */
@Local
public interface ReportsController {

	/**
	 * Fills the template &lt;code&gt;.docx of the report folder (general option PATH_REPORT): each
	 * ${name} is replaced by the data's property (or map entry) of that name.
	 */
	void fillReportXDocReport(String templateCode, Object data, ByteArrayOutputStream out);

	/** The Word document as PDF. */
	ReportTypeValue convertDocxToPDF(ReportTypeValue docx);

	/** The Word documents joined into one, each from a new page. */
	void mergeDocxDocuments(List<InputStream> docs, OutputStream out);

	/** Stores the package (a ReportPackages record) with its templates in the order given. */
	void savePackageReport(Glossary reportPackage, List<Long> templateIds);

	/** Removes the package (a ReportPackages record) and its links to its templates. */
	void deletePackageReport(Long packageId);
}
