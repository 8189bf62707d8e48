package ru.welvatec.preloan.bki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.bki.TemporalEntity.BKIClientData;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocItem;
import ru.welvatec.web.preloan.TemporalEntity.CKKIDocSearchParameters;

import testsupport.StandInServer;

/**
 * A request to the CKKI made by hand for a legal entity: sent over HTTP to the CKKI at the address of the
 * setting, answered (its answer kept as the request's XML file) and listed on the day's page; without the subject's
 * consent none is made.
 */
class CKKIManualRequestTest {

	private PreloanBeans beans;
	private StandInServer ckki;

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		// Defines the document type the request is saved as, with its four states and typed
		// fields. This includes IdMultiMedia, the field the answer file is reached through below.
		beans.type("CKKIRequest", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "RegType:String",
				"ClientInitiated:Boolean", "ClientConsent:Boolean", "TypeSubject:String", "Surname:String", "Name:String",
				"Patronymic:String", "BirthDate:Date", "DocSeries:String", "DocNumber:String", "FullNameOrg:String",
				"InnOrg:String", "OgrnOrg:String", "Bureaus:String", "ErrMsg:String", "IdMultiMedia:MultiMediaId");
		ckki = StandInServer.serve("ckki", (service, op, params) -> ExternalServicesStandIn.handle(service, "request", params));
	}

	@AfterEach
	void tearDown() {
		ckki.close();
		beans.close();
	}

	@Test
	void requestWithTheSubjectsConsentIsAnsweredAndListed() throws Exception {
		BKIClientData subject = new BKIClientData();
		subject.setTypeclient("UL");
		subject.setFullNameOrg("ООО Ромашка");
		subject.setInnOrg("7707083893");
		// The two calls differ only in the fourth argument, and with it false the call must throw.
		// The later list of exactly one entry shows that the refused call left no listed request.
		assertThrows(BusinessLogicException.class,
				() -> beans.tx(() -> beans.bki.createCKKIManual(PreloanBeans.DAY, "InquiryBKI", false, false, subject)));

		PbDocument request = beans.tx(() -> beans.bki.createCKKIManual(PreloanBeans.DAY, "InquiryBKI", false, true, subject));

		assertEquals("FINISHED", request.getState().getCode());
		javax.sql.rowset.serial.SerialBlob file = beans.files.get(request.obtainMultiMediaIdField("IdMultiMedia")).getData();
		// SerialBlob positions start at 1, so this reads the whole file; the cast assumes its
		// length fits in an int.
		String answer = new String(file.getBytes(1, (int) file.length()), StandardCharsets.UTF_8);
		assertTrue(answer.contains("<entry key=\"bureaus\">"), answer);
		List<CKKIDocItem> listed = beans.bki.obtainListCKKIManual(
				new CKKIDocSearchParameters(PreloanBeans.DAY, null, null, null, null, null, "7707083893", null, null));
		assertEquals(1, listed.size());
		assertEquals("ООО Ромашка", listed.get(0).getSubject());
	}
}
