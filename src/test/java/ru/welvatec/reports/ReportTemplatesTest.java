/*
 * Fills the shipped templates through ReportHelperBean, using beans injected from PreloanBeans,
 * with a PbServiceBean and a ReportsControllerBean registered in the test CDI. The template folder
 * is set by the PATH_REPORT option. Jasper reports return a JasperPrint, and the text elements of
 * its pages are joined for the checks. Word and spreadsheet reports go through ReportHelperWeb
 * into a faces response whose output stream is an in-memory buffer, and the needed zip part is
 * read back from that buffer. Each test creates its own application or record.
 */
package ru.welvatec.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.enterprise.inject.spi.CDI;
import javax.faces.context.ExternalContextWrapper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.ReportHelperBean;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.service.PbServiceBean;
import testsupport.FakeFacesContext;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The reports of an application filled from the shipped templates of the report folder (option PATH_REPORT), one of
 * each engine as the beans ask for them: the Jasper application form the card prints (LoanApp), the Word calculation of
 * the debt burden (CalculatePDN, ApplicationEditMB.doRepActualCalcPDN) and the spreadsheet list of applications
 * (AppList, LoanApplicationListMB in schema 07), each holding the values typed; a legal entity's contract names the
 * representative chosen for it (agentName, AppJudicalEditMB.doRep); a company report (SPARK, Integrum) names its kind;
 * a template missing from the folder is named in the error; a Word report's value not given (the court of a statement
 * with none) prints empty, not its name.
 */
class ReportTemplatesTest {

	private PreloanBeans beans;
	private ReportHelperBean reports;
	private FakeFacesContext faces;
	/**
	 * Collects what the report helpers write as the download; responseReset empties it, so it
	 * holds only the last report written.
	 */
	private final ByteArrayOutputStream download = new ByteArrayOutputStream();

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		Object[] all = { beans.em, beans.user, beans.gloss, beans.glossList, beans.docType, beans.doc, beans.workFlow,
				beans.utility, beans.logic };
		// The service bean gets every bean in the list, while the controller bean gets only the
		// service, the two glossary beans and the entity manager.
		PbServiceBean service = JpaTestSupport.inject(new PbServiceBean(), all);
		((TestCdi) CDI.current()).add(service).add(JpaTestSupport.inject(new ReportsControllerBean(), service, beans.gloss,
				beans.glossList, beans.em));
		reports = JpaTestSupport.inject(new ReportHelperBean(), all);
		// Points PATH_REPORT at the project's own report folder, given as a path relative to the
		// working directory.
		beans.record(beans.list("GENERALOPTIONS", "OPTIONVALUE:String"), "PATH_REPORT", "Папка шаблонов отчётов",
				"OPTIONVALUE", "src/main/resources/install/Reports");
		// The wrapper wraps no real context: only the reset and the output stream do anything,
		// while content type, length and headers are ignored.
		faces = FakeFacesContext.install(new ExternalContextWrapper(null) {
			@Override
			public void responseReset() {
				download.reset();
			}

			@Override
			public void setResponseContentType(String contentType) {
			}

			@Override
			public void setResponseContentLength(int length) {
			}

			@Override
			public void setResponseHeader(String name, String value) {
			}

			@Override
			public OutputStream getResponseOutputStream() {
				return download;
			}
		}, FakeFacesContext.view("/mainWindow.jspx"));
	}

	@AfterEach
	void tearDown() {
		faces.close();
		beans.close();
	}

	/**
	 * Saves an application of 123456 over 12 months for a new client; these are the values the
	 * report tests look for.
	 */
	private PbDocument application() {
		PbDocument app = beans.doc.initiate(PreloanConfig.DOC_CODE_APPLICATION, null, new HashMap<>(), PreloanBeans.DAY);
		Map<String, Object> values = new HashMap<>();
		values.put("SumLoan", new BigDecimal("123456"));
		values.put("TermLoan", 12);
		Map<String, Object> c = new HashMap<>();
		c.put("FamilyName", "Петров");
		c.put("GivenName", "Иван");
		c.put("BirthDate", Date.valueOf("1985-03-15"));
		PbDocument client = beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, c, PreloanBeans.DAY);
		return beans.tx(() -> beans.logic.saveApplication(app, client, values, false));
	}

	private static String text(JasperPrint print) {
		// Joins the full text of every text element across all pages, one per line, so a label and
		// the value under it read as label, newline, value.
		return print.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
				.map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("\n"));
	}

	/** The text of the part of the downloaded document (a Word or spreadsheet zip). */
	private String part(String name) throws Exception {
		// Scans the zip entries in order and returns the first one with a matching name; a missing
		// part gives an empty string, which fails the contains checks.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download.toByteArray()))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				if (e.getName().equals(name))
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
		return "";
	}

	@Test
	void theApplicationFormHoldsTheApplicantAndTheSum() {
		PbDocument app = application();
		String text = text(beans.tx(() -> reports.getLoanApp().obtainReport(app.getId())));
		assertTrue(text.contains("Заявка на кредит"), text);
		assertTrue(text.contains("Петров Иван"), text);
		assertTrue(text.contains("123456"), text);
		// The birth date is printed as day.month.year.
		assertTrue(text.contains("15.03.1985"), text);

		BusinessLogicException missing = assertThrows(BusinessLogicException.class,
				() -> beans.tx(() -> reports.getLoanApp().obtainReport(app.getId(), "NoSuchTemplate")));
		assertTrue(missing.getMessage().startsWith("Не найден шаблон отчета"), missing.getMessage());
	}

	@Test
	void aLegalEntitysContractNamesTheRepresentativeChosen() {
		PbDocument app = application();
		Map<String, Object> params = new HashMap<>();
		params.put("agentName", "Сидоров Пётр Ильич");
		String text = text(beans.tx(() -> reports.getKredDog().obtainReport(app.getId(), params)));
		// The representative is given only as the agentName parameter and is printed under its
		// label.
		assertTrue(text.contains("Представитель\nСидоров Пётр Ильич"), text);
	}

	@Test
	void aCompanyReportNamesItsKind() {
		beans.record(beans.list("SparkRecordType"), "CompanyShortReport", "Краткий отчет о компании");
		// Declares a SparkRecord type whose only state is FINISHED; moveStateAutomat moves the new
		// record there directly.
		beans.type("SparkRecord", java.util.Arrays.asList("FINISHED"), "ReportType:String", "Answer:String");
		Map<String, Object> values = new HashMap<>();
		values.put("ReportType", "CompanyShortReport");
		PbDocument record = beans.tx(() -> beans.workFlow.moveStateAutomat(beans.doc.initiate("SparkRecord", null, values,
				PreloanBeans.DAY), "FINISHED", null));
		// The report type code is passed along with the record and with a client document that is
		// initiated but never saved.
		String text = text(beans.tx(() -> reports.getFullUrInformation().obtainReport(record.getId(), "CompanyShortReport",
				beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, new HashMap<>(), PreloanBeans.DAY))));
		assertTrue(text.contains("Вид справки\nКраткий отчет о компании"), text);
	}

	@Test
	void theBurdenCalculationIsAWordDocumentOfItsValues() throws Exception {
		Map<String, Object> pdn = new HashMap<>();
		pdn.put("date", Date.valueOf("2026-12-15"));
		pdn.put("MonthIncome", new BigDecimal("20000"));
		pdn.put("PDN", new BigDecimal("0.5"));
		// Fills CalculatePDN.docx from the map and writes it to the response, which is then marked
		// complete.
		ReportHelperWeb.addReportXDocReport("CalculatePDN", "CalculatePDN.docx", pdn);
		assertTrue(faces.getResponseComplete());
		String document = part("word/document.xml");
		assertTrue(document.contains("Расчёт показателя долговой нагрузки"), document);
		assertTrue(document.contains("Дата расчёта: 15.12.2026"), document);
		assertTrue(document.contains("Среднемесячный доход: 20000"), document);
		// The PDN is printed as given, 0.5, not as a percent.
		assertTrue(document.contains("ПДН: 0.5"), document);
	}

	@Test
	void aWordReportPrintsNothingForAValueNotKnown() throws Exception {
		Map<String, Object> debt = new HashMap<>();
		debt.put("nomdog", "КД-2024/0457");
		// Only nomdog is given, so the court and proceedings fields of the template get no value.
		ReportHelperWeb.addReportXDocReport("ZayvOrder", "ZayvOrder.docx", debt);
		String document = part("word/document.xml");
		assertTrue(document.contains("Номер договора: КД-2024/0457"), document);
		// Neither placeholder name of the missing fields appears in the text.
		assertTrue(!document.contains("courtName") && !document.contains("executionNmbProizvodstvo"), document);
	}

	@Test
	void theListOfApplicationsIsASpreadsheetOfThePeriodAndTheirSum() throws Exception {
		application();
		// The application saved above is expected within these period bounds; the strings below
		// check the count of 1 and its sum.
		Object data = beans.tx(() -> reports.getUniversalBlankAktiv().fillAppList(null, Date.valueOf("2024-02-01"),
				Date.valueOf("2024-03-31")));
		ReportHelperWeb.addReportJXLS("AppList", "AppList.xlsx", data);
		String strings = part("xl/sharedStrings.xml");
		assertTrue(strings.contains(">01.02.2024<") && strings.contains(">31.03.2024<"), strings);
		assertTrue(strings.contains(">1<") && strings.contains(">123456"), strings);
		// No template expression is left unfilled.
		assertEquals(-1, strings.indexOf("${"), strings);
	}
}
