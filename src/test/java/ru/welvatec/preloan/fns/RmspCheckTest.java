package ru.welvatec.preloan.fns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.smev.SmevConnectorBean;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.preloan.TemporalEntity.RMSPCheckItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;
import testsupport.JpaTestSupport;
import testsupport.StandInServer;

/**
 * A client checked in the register of small businesses: the request goes through SMEV to the address of
 * the setting, the check keeps the answer, and the day's list of checks shows it.
 */
class RmspCheckTest {

	private PreloanBeans beans;
	private StandInServer smev;
	/**
	 * Both beans are made once per test instance and filled by JpaTestSupport.inject in setUp
	 * rather than by a container.
	 */
	private final SmevConnectorBean connector = new SmevConnectorBean();
	private final RMSPLogicBean rmsp = new RMSPLogicBean();

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		JpaTestSupport.inject(connector, new Object[] { beans.em, beans.doc, beans.workFlow });
		// The check bean is given the same connector instance, so both share that one object and
		// the beans injected into it.
		JpaTestSupport.inject(rmsp, new Object[] { beans.doc, beans.workFlow, connector, beans.utility });
		beans.type("SmevRequest", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "ReqType:String",
				"ClientId:PbDocId", "Inn:String", "MessageId:String", "Result:String");
		beans.type("CheckRMSP", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "IdClient:PbDocId",
				"IdRequestDoc:PbDocId", "Included:Boolean");
		smev = StandInServer.serve("smev", ExternalServicesStandIn::handle);
	}

	@AfterEach
	void tearDown() {
		smev.close();
		beans.close();
	}

	@Test
	void aRegisteredClientIsFoundAndListed() {
		Map<String, String> entry = new HashMap<>();
		entry.put("register", "rmsp");
		entry.put("inn", "500100732259");
		ExternalServicesStandIn.handle("smev", "register", entry);
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("Client", null, new HashMap<>(
				Map.of("FamilyName", "Орлов", "GivenName", "Олег", "INN", "500100732259")), PreloanBeans.DAY), "ACTIVE", null));

		PbDocument check = beans.tx(() -> rmsp.formCheckDoc(client, null));

		assertEquals("FINISHED", check.getState().getCode());
		assertTrue(check.obtainLogicalField("Included"));
		// The check's date serves as both ends of the range, so only that day's checks are listed,
		// and the result text is expected as "included=true".
		List<RMSPCheckItem> listed = rmsp.obtainCheckItems(new SmevRequestSearchParameters(SmevReqType.FNS_RMSP,
				check.getDat(), check.getDat(), true, null, null, null, null, null, null, null, null, null, null));
		assertEquals(1, listed.size());
		assertEquals("500100732259", listed.get(0).getInn());
		assertEquals("included=true", listed.get(0).getResult());
	}
}
