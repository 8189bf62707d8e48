/*
 * Checks BBRExcelImportBean on a workbook built in memory. selectLinesForImportOsv reads the
 * workbook's lines for account 62 and matches them to the counterparties under the legal entity.
 * saveOsvData stores the marked lines as JudicalReceivables under the application's client
 * connector and keeps the file. setUp creates the types, an application, a legal entity linked to
 * it by a connector with the 0Zaem status, and one counterparty matching the workbook's first data
 * line. The second test expects saving to fail when a line with no counterparty is marked for
 * import.
 */
package ru.welvatec.preloan.bbr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.MultiMediaDAOBean;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.install.FileType;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bbr.TemporalEntity.OsvLine;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;

/**
 * The import of a trial balance of account 62 into a business loan application: its lines matched to
 * the legal entity's counterparties, the matched ones stored as debtors, the file kept.
 */
class BBRExcelImportTest {

	private final BBRExcelImportBean bbr = new BBRExcelImportBean();
	private AmlTestBeans beans;
	private PbDocument application;
	private PbDocument company;
	private PbDocument romashka;

	/**
	 * values come in name, value pairs; the document is initiated and moved to CREATED in one
	 * transaction.
	 */
	private PbDocument save(String type, Long parentId, Object... values) {
		Map<String, Object> fields = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			fields.put((String) values[i], values[i + 1]);
		return beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(type, parentId, fields), "CREATED", null));
	}

	@BeforeEach
	void setUp() {
		beans = new AmlTestBeans(bbr, new preloanGeneralLogicBean());
		beans.list("ZAYAVSTAT");
		beans.record("ZAYAVSTAT", "0Zaem");
		List<String> states = Arrays.asList("CREATED", "ACTIVE", "DELETED");
		beans.type("PrelApplication", states, "Num:String");
		beans.type(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, states, "Name:String", "INN:String");
		beans.type(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, states, "IdClient:PbDocId", "Status:Dict:ZAYAVSTAT");
		beans.type("ClientContragent", states, "Name:String", "INN:String");
		beans.type("JudicalReceivables", states, "Contragent:PbDocId", "Sum:Money", "DateReport:Date");
		application = save("PrelApplication", null, "Num", "1");
		company = save(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, "Name", "ООО Заемщик", "INN", "7700000001");
		// Unlike save, the connector is moved with moveStateAutomat; its Status holds the id of
		// the 0Zaem record.
		beans.tx(() -> beans.workFlow.moveStateAutomat(beans.doc.initiate(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR, application.getId(),
				map("IdClient", company.getId(), "Status", beans.gloss.find("ZAYAVSTAT", "0Zaem").getId())), "CREATED", null));
		// The counterparty sits under the company and has the same name and INN as the workbook's
		// first data line.
		romashka = save("ClientContragent", company.getId(), "Name", "ООО Ромашка", "INN", "7701234567");
	}

	private static Map<String, Object> map(Object... values) {
		Map<String, Object> ret = new HashMap<>();
		for (int i = 0; i < values.length; i += 2)
			ret.put((String) values[i], values[i + 1]);
		return ret;
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	/** A workbook of one sheet whose rows hold the texts given (inline strings). */
	static byte[] xlsx(String[]... rows) throws IOException {
		// Only the worksheet part is written into the zip; the reader under test is given nothing
		// else.
		StringBuilder sheet = new StringBuilder("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
		for (int r = 0; r < rows.length; r++) {
			sheet.append("<row r=\"").append(r + 1).append("\">");
			// Cell references are a column letter plus the row number, so the fourth cell of row 1
			// is D1; this character arithmetic covers columns A to Z only. Texts are appended
			// without XML escaping, so they must not hold < or &.
			for (int c = 0; c < rows[r].length; c++)
				sheet.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t>").append(rows[r][c])
						.append("</t></is></c>");
			sheet.append("</row>");
		}
		sheet.append("</sheetData></worksheet>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the zip stream in try-with-resources completes the archive before its bytes are
		// read at the end.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
			zip.write(sheet.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	@Test
	void theMatchedLinesOfTheTrialBalanceAreStoredAsDebtors() throws IOException {
		// The sheet has a header, two counterparty lines and a total row; two lines come back, so
		// the header and total rows are not among them.
		byte[] file = xlsx(new String[] { "Контрагент", "ИНН", "Сальдо Дт", "Сальдо Кт" },
				new String[] { "ООО Ромашка", "7701234567", "1 500,00", "0" },
				new String[] { "ООО Неизвестный", "7709999999", "200", "0" },
				new String[] { "Итого", "", "1 700,00", "0" });
		List<OsvLine> lines = beans.tx(() -> bbr.selectLinesForImportOsv(file, FileType.XLSX, "62", company.getId()));
		assertEquals(2, lines.size());
		// Only the first line is tied to the counterparty and marked for import; the second
		// matches none.
		assertTrue(lines.get(0).getNeedImport());
		assertEquals(romashka.getId(), lines.get(0).getContragent().getId());
		assertFalse(lines.get(1).getNeedImport());

		Date day = Date.valueOf("2024-03-31");
		// The file bytes are passed twice; day is the report date later found on the debtor.
		beans.run(() -> bbr.saveOsvData(application, company, file, file, day, lines, "62", "osv62.xlsx"));

		// setUp created a single connector under the application, so the first one found is that
		// connector.
		PbDocument connector = beans.tx(() -> beans.doc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent()
				.eq(application.getId()).getFirst());
		List<PbDocument> debtors = beans.tx(() -> beans.doc.find("JudicalReceivables").where().parent().eq(connector.getId())
				.readAllFields().getAll());
		assertEquals(1, debtors.size());
		assertEquals(romashka.getId(), debtors.get(0).obtainFieldValue("Contragent"));
		// compareTo is used rather than equals, because BigDecimal.equals also compares scale; the
		// sheet's "1 500,00" must come out as 1500.
		assertEquals(0, new BigDecimal("1500").compareTo(debtors.get(0).obtainFieldValue("Sum")));
		assertEquals(day, debtors.get(0).obtainFieldValue("DateReport"));
		MultiMediaDAOBean files = beans.multiMedia;
		// Exactly one kept file is expected under the connector.
		assertEquals(1, beans.tx(() -> files.findByParent(connector.getId())).size());
	}

	@Test
	void aLineMarkedForImportNeedsItsCounterparty() throws IOException {
		// This sheet has one line, with no header and only three columns, and the line matches no
		// counterparty; forcing needImport on it must make saving throw.
		byte[] file = xlsx(new String[] { "ООО Неизвестный", "200", "0" });
		List<OsvLine> lines = beans.tx(() -> bbr.selectLinesForImportOsv(file, FileType.XLSX, "62", company.getId()));
		lines.get(0).setNeedImport(true);
		assertThrows(BusinessLogicException.class,
				() -> beans.run(() -> bbr.saveOsvData(application, company, file, file, null, lines, "62", "osv.xlsx")));
	}
}
