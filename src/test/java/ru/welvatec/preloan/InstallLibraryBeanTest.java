/*
 * Runs InstallLibraryBean, PbServiceBean and SystemWorksBean over AmlTestBeans, with a Client type
 * whose Address field is of type Kladr. The first test seeds a FIAS chain of region, city and
 * street, an address naming those three, and a client that refers to it. It expects exactly one
 * new script, runs it, and checks that the address is bound to the street's guid. It also checks
 * that the message counts one address, that no script is new any longer, and that the stored
 * version equals the required one. The second test checks that confirming the update stores the
 * required version log and an update.confirmed property.
 */
package ru.welvatec.preloan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.SystemWorksBean;
import ru.welvatec.aml.AmlTestBeans;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.fias.FiasAddrObject;
import ru.welvatec.fias.FiasLoader;
import ru.welvatec.fias.PbAddressControllerBean;
import ru.welvatec.install.Script;
import ru.welvatec.service.BatchWriter;
import ru.welvatec.service.PbServiceBean;

/**
 * The update scripts of the service page: a new script is run once and noted, then no longer new;
 * the conversion of KLADR addresses binds a document's address to the most detailed FIAS object;
 * the update confirmed notes the database at the versions the build needs.
 */
class InstallLibraryBeanTest {

	private final InstallLibraryBean install = new InstallLibraryBean();
	private final PbServiceBean service = new PbServiceBean();
	private final SystemWorksBean systemWorks = new SystemWorksBean();
	private AmlTestBeans beans;

	@BeforeEach
	void setUp() {
		// The tests call these same bean instances directly through the fields above.
		beans = new AmlTestBeans(install, service, systemWorks, new PbAddressControllerBean(), new FiasLoader(), new BatchWriter());
		beans.type("Client", Arrays.asList("CREATED", "DELETED"), "FamilyName:String", "Address:Kladr");
	}

	@AfterEach
	void tearDown() {
		beans.close();
	}

	private static List<String> names(List<Script> scripts) {
		return scripts.stream().map(Script::obtainName).collect(Collectors.toList());
	}

	@Test
	void aNewScriptRunsOnceAndBindsTheAddressesToFias() {
		beans.run(() -> {
			// The parent guids chain region r-1 to city c-1 to street s-1, at levels 1, 4 and 7;
			// the street is the deepest, and its guid is the one the address is expected to
			// receive.
			beans.em.persist(new FiasAddrObject("r-1", null, "Московская", "обл", 1, null));
			beans.em.persist(new FiasAddrObject("c-1", "r-1", "Химки", "г", 4, "141400"));
			beans.em.persist(new FiasAddrObject("s-1", "c-1", "Ленина", "ул", 7, "141401"));
		});
		PbAddress address = new PbAddress();
		address.setRegionName("Московская");
		address.setCity("Химки");
		address.setStreet("Ленина");
		beans.run(() -> beans.em.persist(address));
		PbDocument client = beans.tx(() -> beans.workFlow.moveState(beans.doc.initiate("Client", null,
				Collections.<String, Object>singletonMap("Address", address.getId())), "CREATED", null));
		assertNotNull(client.getId());

		List<Script> fresh = beans.tx(install::obtainOnlyNewScripts);
		assertEquals(Arrays.asList("ScriptConvertKladrAddressesToFias"), names(fresh));
		Script script = fresh.get(0);
		// initParameters runs on the same Script object that is later passed to doUpdate and whose
		// message is read afterwards.
		script.initParameters();
		beans.run(() -> install.doUpdate(fresh));

		assertEquals("s-1", beans.tx(() -> beans.em.find(PbAddress.class, address.getId())).getFiasGuid());
		assertTrue(script.obtainRetMessage().contains("привязано адресов: 1"));
		// A second listing, in a fresh transaction, comes back empty, which shows the run was
		// recorded.
		assertTrue(beans.tx(install::obtainOnlyNewScripts).isEmpty());
		assertEquals(service.obtainRequiredVersionDAO(), beans.tx(service::obtainVersionDAO));
	}

	@Test
	void theUpdateConfirmedNotesTheVersions() {
		// Before confirmation no version log is stored.
		assertEquals(null, beans.tx(service::obtainVersionLogDAO));
		beans.run(systemWorks::confirmUpdateComplete);
		assertEquals(service.obtainRequiredVersionLogDAO(), beans.tx(service::obtainVersionLogDAO));
		assertNotNull(beans.tx(() -> beans.em.find(PbSystemProperty.class, "update.confirmed")));
	}
}
