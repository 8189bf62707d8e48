package ru.welvatec.preloan.fedresurs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.PreloanBeans;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import testsupport.JpaTestSupport;
import testsupport.StandInServer;

/**
 * The bankruptcy check of a client: the client's INN is sent to the bankruptcy register at the address of
 * the setting, whose stand-in knows the bankrupts registered with it.
 */
class FedresursLibraryBeanTest {

	private PreloanBeans beans;
	private StandInServer register;
	private FedresursLibraryBean fedresurs;

	@BeforeEach
	void setUp() throws Exception {
		beans = new PreloanBeans();
		beans.type(FedresursLibraryBean.DOC_CODE, Arrays.asList("CREATED", "FINISHED", "ERROR"), "IdClient:PbDocId",
				"IsBankrupt:Boolean", "Result:String");
		// The bean is built by hand, so the beans it needs are injected here before any check
		// runs.
		fedresurs = JpaTestSupport.inject(new FedresursLibraryBean(), beans.doc, beans.workFlow);
		register = StandInServer.serve("fedresurs", ExternalServicesStandIn::handle);
	}

	@AfterEach
	void tearDown() {
		register.close();
		beans.close();
	}

	private PbDocument check(String inn) {
		Map<String, Object> c = new HashMap<>();
		c.put("FamilyName", "Сидоров");
		c.put("INN", inn);
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, c,
				PreloanBeans.DAY), "CREATED", null));
		// The client is saved in its own transaction before the check is formed for it.
		return beans.tx(() -> fedresurs.formBankruptcyCheckDoc(client));
	}

	@Test
	void aClientWhoseInnIsRegisteredIsFoundBankrupt() {
		ExternalServicesStandIn.handle("fedresurs", "register",
				Collections.singletonMap("inn", "500100732259"));

		PbDocument bankrupt = check("500100732259");
		assertEquals("FINISHED", bankrupt.getState().getCode());
		assertEquals(Boolean.TRUE, bankrupt.obtainFieldValue("IsBankrupt"));

		// An INN that was never registered is answered as not bankrupt.
		assertEquals(Boolean.FALSE, check("772456789012").obtainFieldValue("IsBankrupt"));
	}
}
