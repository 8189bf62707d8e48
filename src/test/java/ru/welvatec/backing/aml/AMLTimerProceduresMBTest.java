/*
 * Checks that the timer procedures page clears post-check results, on a front office world set up
 * with timer and payment types. Setup registers a config service that throws on every call. It
 * also gives the workflow bean a session context whose getBusinessObject returns the looked-up
 * bean. Both must be in place before clearPaymentPostCheck runs. The test creates one completed
 * payment and one payment under check, runs the clearing first for a past period and then for
 * today, and reads the stored fields after each run.
 */
package ru.welvatec.backing.aml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.ejb.SessionContext;
import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.aml.config.AmlConfigService;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The AML timer procedures page clears the results of the check after execution of the executed
 * payments dated in its period, and of no other payment.
 */
class AMLTimerProceduresMBTest {

	private FrontOfficeWorld world;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		world.list("Timers", "00_active:Boolean");
		world.list("TimerStatusResult");
		world.list("AMLPaymentTypes", "CheckPost:Boolean");
		// CheckPost on PaymentOut marks its payments as subject to the post check.
		world.record("AMLPaymentTypes", "PaymentOut", "CheckPost", true);
		world.list("AMLPaymentPostStatus");
		world.record("AMLPaymentPostStatus", "STOPPED");
		List<String> states = Arrays.asList("CHECK", "COMPLETED", "DELETED");
		// Timer status documents that refer to the Timers and TimerStatusResult lists set up
		// above.
		world.type("TimerStatus", Arrays.asList("CREATED", "DELETED"), "PbAdmin", "TimerRec:Dict:Timers",
				"Result:Dict:TimerStatusResult");
		world.type("PaymentOut", states, "PbAdmin", "ClientId:PbDocId", "AMLPostCheckStatus:Dict:AMLPaymentPostStatus",
				"AMLOfflineCheck:String", "AMLPostDescription:String");
		// Opens the faces context that the page runs in.
		world.faces("/aml.jspx");
		// the settings versions are read only when the payments are chosen by rules
		((TestCdi) CDI.current()).add(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AmlConfigService.class },
				(proxy, method, args) -> {
					// Any call fails with the method's name, so a run that reaches the settings
					// shows which method it called.
					throw new UnsupportedOperationException(method.getName());
				}));
		// the payments are written through the workflow bean's own business interface, as the container gives it
		JpaTestSupport.inject(world.workFlow, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SessionContext.class },
				(proxy, method, args) -> {
					// Only getBusinessObject is served: it returns the EJB looked up for the
					// requested interface, and any other method fails with its name.
					if (!method.getName().equals("getBusinessObject"))
						throw new UnsupportedOperationException(method.getName());
					return PbUtils.lookupEjb((Class<?>) args[0]);
				}));
	}

	@AfterEach
	void tearDown() {
		world.close();
	}

	private PbDocument payment(String state) {
		// Each payment starts as STOPPED with an offline check and a description, so a clearing
		// shows up as all three fields becoming null.
		Long stopped = world.gloss.find("AMLPaymentPostStatus", "STOPPED").getId();
		return world.newDoc("PaymentOut", null, state, "AMLPostCheckStatus", stopped, "AMLOfflineCheck", "BIG",
				"AMLPostDescription", "Крупная сумма");
	}

	@Test
	void theExecutedPaymentsOfThePeriodLoseTheirPostCheck() {
		PbDocument executed = payment("COMPLETED");
		PbDocument underCheck = payment("CHECK");
		Long stopped = world.gloss.find("AMLPaymentPostStatus", "STOPPED").getId();
		AMLTimerProceduresMB page = new AMLTimerProceduresMB();

		// Bounds are computed in milliseconds from the server date: 10 days back is 864000000 ms
		// and 5 days back is 432000000 ms, and after that window the executed payment keeps its
		// STOPPED status.
		long today = PbSystemData.getServerDate().getTime();
		page.setAmlDateFrom(new java.sql.Date(today - 10L * 24 * 3600 * 1000));
		page.setAmlDateTo(new java.sql.Date(today - 5L * 24 * 3600 * 1000));
		// The argument is passed as null.
		page.clearPaymentPostCheck(null);
		assertEquals(stopped, world.read(executed.getId()).obtainFieldValue("AMLPostCheckStatus"));

		// A period of today alone covers the executed payment, so its three post-check fields are
		// cleared while the CHECK payment keeps its status.
		page.setAmlDateFrom(new java.sql.Date(today));
		page.setAmlDateTo(new java.sql.Date(today));
		page.clearPaymentPostCheck(null);
		PbDocument cleared = world.read(executed.getId());
		assertNull(cleared.obtainFieldValue("AMLPostCheckStatus"));
		assertNull(cleared.obtainFieldValue("AMLOfflineCheck"));
		assertNull(cleared.obtainFieldValue("AMLPostDescription"));
		assertEquals(stopped, world.read(underCheck.getId()).obtainFieldValue("AMLPostCheckStatus"));
	}
}
