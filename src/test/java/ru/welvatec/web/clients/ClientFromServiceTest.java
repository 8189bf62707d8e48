/*
 * Seeds a FINISHED SparkRecord whose Answer holds key=value lines for the INN and the parts of the
 * name. ClientsMBSupportBean then builds a client from that record, and the test checks the name
 * and INN copied to it.
 */
package ru.welvatec.web.clients;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import testsupport.JpaTestSupport;

/** A sole trader's client made from a company service's answer (the sole trader's calculator) takes its person's name. */
class ClientFromServiceTest {

	private PreloanBeans beans;

	@BeforeEach
	void setUp() {
		beans = new PreloanBeans();
		// Only the two states and the Answer field are needed; the record is moved to FINISHED
		// before it is used.
		beans.type("SparkRecord", Arrays.asList("FINISHED", "ERROR"), "Answer:String");
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	@Test
	void theClientMadeFromTheAnswerHasThePersonsName() {
		PbDocument record = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("SparkRecord", null,
				Collections.singletonMap("Answer", "inn=770112345695\nfamilyName=Сидоров\ngivenName=Семён\npatronic=Петрович\n"),
				PreloanBeans.DAY), "FINISHED", null));
		// The bean is built directly and given the test's document and workflow services.
		ClientsMBSupportBean support = JpaTestSupport.inject(new ClientsMBSupportBean(), beans.doc, beans.workFlow);

		PbDocument client = beans.tx(() -> {
			try {
				// get() on the returned future throws checked exceptions, so they are wrapped to
				// leave the tx lambda.
				return support.complexCreateClientFromExternalReport("SPARK", null, true, PreloanConfig.DOC_CODE_CLIENT,
						"770112345695", record.getId(), null).get().getDocClient();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// obtainFIO joins the family, given and patronymic names with spaces.
		assertEquals("Сидоров Семён Петрович", beans.utility.obtainFIO(beans.doc.find(client.getId())));
		assertEquals("770112345695", beans.doc.find(client.getId()).obtainStringField("INN"));
	}
}
