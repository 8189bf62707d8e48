package ru.welvatec.reports;

import javax.xml.bind.JAXBException;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.reports.Image;
import ru.welvatec.entity.reports.ReportTemplate;
import ru.welvatec.entity.reports.StyleTemplate;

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
	ReportTypeValue convertDocxToPDF(ReportTypeValue docx) throws java.io.IOException;

	/** The Word documents joined into one, each from a new page. */
	void mergeDocxDocuments(List<InputStream> docs, OutputStream out) throws JAXBException, Docx4JException;

	/** Stores the package (a ReportPackages record) with its templates in the order given. */
	void savePackageReport(Glossary reportPackage, List<Long> templateIds);

	/** Removes the package (a ReportPackages record) and its links to its templates. */
	void deletePackageReport(Long packageId);

	/** The stored JasperReports style template of the code; null when there is none. */
	StyleTemplate findStyleTemplate(String code);

	void createStyleTemplate(StyleTemplate template);

	void editStyleTemplate(StyleTemplate template);

	/** The stored JasperReports report template of the code; null when there is none. */
	ReportTemplate findReportTemplate(String code);

	void createReportTemplate(ReportTemplate template);

	void editReportTemplate(ReportTemplate template);

	/** The stored image of reports of the code; null when there is none. */
	Image findImage(String code);

	void createImage(Image image);

	void editImage(Image image);

	/** Forgets the Word templates read (they are read again from the report folder when next used). */
	void clearDocxReportTemplatesCache();
}
