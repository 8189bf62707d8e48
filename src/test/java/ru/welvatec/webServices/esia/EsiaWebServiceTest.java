package ru.welvatec.webServices.esia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.stubs.frontoffice.FrontOfficeServicesStandIn;
import testsupport.StandInServer;

/**
 * ESIA's answer for an authorization code, asked at /rest/esia/process-code with no user of the program: the client
 * with the person's SNILS is answered and its ESIA record kept, whose answer the client's ESIA report prints whole.
 */
class EsiaWebServiceTest {

	private FrontOfficeWorld world;
	private StandInServer esia;

	@BeforeEach
	void setUp() throws Exception {
		world = new FrontOfficeWorld();
		world.list("GENERALOPTIONS", "OPTIONVALUE:String");
		world.record("GENERALOPTIONS", "EsiaClientId", "OPTIONVALUE", "PB");
		world.type(PreloanConfig.DOC_CODE_CLIENT, Arrays.asList("ACTIVE"), "PbAdmin", "FamilyName:String", "Snils:String",
				"PassportSeries:String", "PassportNumber:String");
		world.type("EsiaRecord", Arrays.asList("CREATED", "FINISHED"), "PbAdmin", "Kind:String", "Answer:String");
		esia = StandInServer.serve("esia", FrontOfficeServicesStandIn::handle);
	}

	@AfterEach
	void tearDown() {
		esia.close();
		world.close();
	}

	@Test
	void theClientOfTheSnilsIsAnsweredAndItsRecordKept() {
		PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров", "Snils",
				"11223344595");
		Map<String, String> person = new HashMap<>();
		person.put("code", "c-1");
		person.put("snils", "11223344595");
		// The register call ties code c-1 to the SNILS of the client made above.
		FrontOfficeServicesStandIn.handle("esia", "register", person);
		// Roles are cleared so processCode runs with no user of the program.
		world.roles.clear();

		String answer = new EsiaWebService().processCode("c-1");

		// The answer is JSON that starts with the client's id; on failure the whole answer is
		// shown.
		assertTrue(answer.startsWith("{\"client\":" + client.getId() + ","), answer);
		world.roles.add("PbAdmin");
		// The record is a child of the client, moved to FINISHED with kind PERSON.
		PbDocument record = world.doc.find("EsiaRecord").where().parent().eq(client.getId()).readAllFields().getSingle();
		assertEquals("FINISHED", record.getState().getCode());
		assertEquals("PERSON", record.obtainFieldValue("Kind"));
	}

	@Test
	void theEsiaReportPrintsEveryLineOfTheKeptAnswer() throws Exception {
		PbDocument client = world.newDoc(PreloanConfig.DOC_CODE_CLIENT, null, "ACTIVE", "FamilyName", "Петров", "Snils",
				"11223344595");
		Map<String, String> person = new HashMap<>();
		person.put("code", "c-2");
		person.put("snils", "11223344595");
		// lastName and email are extra fields of the person's answer, each expected as its own
		// line of the report.
		person.put("lastName", "Petrov");
		person.put("email", "petrov@example.ru");
		FrontOfficeServicesStandIn.handle("esia", "register", person);
		new EsiaWebService().processCode("c-2");

		// The report is fetched through lookupEjb and turned into PDF bytes.
		byte[] pdf = PbUtils.lookupEjb(EsiaReports.class).obtainClientEsiaReport(client).toByteArray();

		// PDFBox extracts the text, and each key=value line must appear in it.
		try (PDDocument printed = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(printed);
			for (String line : new String[] { "email=petrov@example.ru", "lastName=Petrov", "snils=11223344595" })
				assertTrue(text.contains(line), text);
		}
	}
}
