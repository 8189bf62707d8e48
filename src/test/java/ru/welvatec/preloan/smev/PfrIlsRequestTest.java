/*
 * Sends PFR ILS requests through a SmevConnectorBean that is given the test's entity manager,
 * document bean and workflow bean, against the server started under the name smev. Each request is
 * made in its own transaction and returns its SmevRequest document. The test then reads the Result
 * field, the stored XML file and the list for the day.
 */
package ru.welvatec.preloan.smev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;
import testsupport.JpaTestSupport;
import testsupport.StandInServer;

/**
 * A PFR ILS statement asked through the SMEV connector at the address of the setting: the answer is kept
 * with the request (and as its XML file), and the day's list shows it.
 */
class PfrIlsRequestTest {

	private PreloanBeans beans;
	private StandInServer smev;
	/**
	 * Created once per test instance and wired in setUp, before the SmevRequest type is declared.
	 */
	private final SmevConnectorBean connector = new SmevConnectorBean();

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		JpaTestSupport.inject(connector, new Object[] { beans.em, beans.doc, beans.workFlow });
		// SmevRequest needs the fields the connector writes, including Result and IdMultiMedia for
		// the stored answer.
		beans.type("SmevRequest", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "ReqType:String",
				"ClientId:PbDocId", "Snils:String", "Surname:String", "Firstname:String", "MessageId:String",
				"Result:String", "IdMultiMedia:MultiMediaId");
		smev = StandInServer.serve("smev", ExternalServicesStandIn::handle);
	}

	@AfterEach
	void tearDown() {
		smev.close();
		beans.close();
	}

	private PbDocument ask(String snils) {
		// Only the request type, SNILS, surname and first name are given; every other argument is
		// null and the final flag is false.
		return beans.tx(() -> connector.startRequest(SmevReqType.PFR_ILS, null, null, snils, "Волков", "Игорь", null, null,
				null, null, null, null, null, null, null, null, null, null, null, false));
	}

	@Test
	void statementIsAnsweredAndListed() throws Exception {
		PbDocument valid = ask("112-233-445 95");
		// The two SNILS values differ only in their last two digits, and the answers for them
		// differ.
		PbDocument wrong = ask("112-233-445 96");

		assertEquals("FINISHED", valid.getState().getCode());
		assertEquals("status=FOUND", valid.obtainStringField("Result"));
		assertEquals("status=NOT_VALID", wrong.obtainStringField("Result"));
		// The file is read from position 1, because SerialBlob positions start at 1.
		javax.sql.rowset.serial.SerialBlob file = beans.files.get(valid.obtainMultiMediaIdField("IdMultiMedia")).getData();
		assertTrue(new String(file.getBytes(1, (int) file.length()), StandardCharsets.UTF_8)
				.contains("<entry key=\"status\">FOUND</entry>"));
		// Both bounds of the search are the request's own day, so both requests made in this test
		// fall within it.
		List<SmevRequestItem> listed = connector.obtainRequestItems(new SmevRequestSearchParameters(SmevReqType.PFR_ILS,
				valid.getDat(), valid.getDat(), true, null, null, null, null, null, null, null, null, null, null));
		assertEquals(2, listed.size());
		// The subject joins surname, first name and SNILS, and the valid request is listed first.
		assertEquals("Волков Игорь 112-233-445 95", listed.get(0).getSubject());
	}
}
