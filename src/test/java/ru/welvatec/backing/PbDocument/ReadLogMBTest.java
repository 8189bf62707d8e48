/*
 * Tests the read-journal bean over a separate LogDAO persistence unit. setUp stores two reads of
 * Client documents, one with City Москва and one with Казань. It then wires a LogControllerBean
 * over that unit into the test CDI container. The journal is filtered by type and time, then
 * narrowed by a value written into a filter document for a chosen field, and widened again when
 * that filter is cleared. The last test reads a sensitive document through the document bean wired
 * to the log unit. It counts the log rows before and after the read log is switched on.
 */
package ru.welvatec.backing.PbDocument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.FrontOfficeWorld;
import ru.welvatec.LogControllerBean;
import ru.welvatec.LogDAOBean;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.PbSystem.GeneralSystemLogicBean;
import ru.welvatec.backing.PbDocument.temporalEntity.ReadLogItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.log.entity.PbDocReadLogId;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;

/**
 * The journal of document reads of a type, filtered by a field value of the documents read, then
 * shown whole again when the field filter is cleared; a day's reads are found by that day.
 */
class ReadLogMBTest {

	private FrontOfficeWorld world;
	/**
	 * A second unit with its own entity manager, closed after the world in tearDown.
	 */
	private final EntityManagerFactory logUnit = JpaTestSupport.unit("LogDAO");
	private final EntityManager logEm = logUnit.createEntityManager();
	private PbDocumentType type;
	private PbDocument moscow;
	private PbDocument kazan;
	private java.util.Map<String, Object> pageFlow;

	@BeforeEach
	void setUp() {
		world = new FrontOfficeWorld();
		type = world.type("Client", Arrays.asList("ACTIVE"), "PbAdmin", "City:String");
		moscow = world.newDoc("Client", null, "ACTIVE", "City", "Москва");
		kazan = world.newDoc("Client", null, "ACTIVE", "City", "Казань");
		JpaTestSupport.inTransaction(logEm, () -> {
			// Both reads share the same key value 7 and the same day, an hour apart, and carry the
			// type's id.
			logEm.persist(new PbDocReadLog(new PbDocReadLogId(Timestamp.valueOf("2024-01-02 10:00:00"), 7L, moscow.getId()), null, type.getId()));
			logEm.persist(new PbDocReadLog(new PbDocReadLogId(Timestamp.valueOf("2024-01-02 11:00:00"), 7L, kazan.getId()), null, type.getId()));
		});
		// The controller takes a LogDAOBean over the log entity manager and the document
		// controller looked up as an EJB.
		LogControllerBean log = JpaTestSupport.inject(new LogControllerBean(), JpaTestSupport.inject(new LogDAOBean(), logEm),
				PbUtils.lookupEjb(PbDocumentController.class));
		((TestCdi) CDI.current()).add(log);
		pageFlow = world.faces("/readLog.jspx");
	}

	@AfterEach
	void tearDown() {
		world.close();
		logEm.close();
		logUnit.close();
	}

	private static List<Long> docs(List<ReadLogItem> items) {
		return items.stream().map(i -> i.getLogRecord().getDocId()).sorted().collect(Collectors.toList());
	}

	@Test
	void readsAreFilteredByTheFieldsOfTheDocumentsRead() {
		ReadLogMB readLog = new ReadLogMB();
		pageFlow.put("ReadLogMB", readLog);
		readLog.getFilterParams().setDocType(type);
		// A null lower bound lets both stored reads pass whatever default the bean has.
		readLog.getFilterParams().setTimeFrom(null);
		// docs sorts by id, and the Moscow client was created first, so its id leads.
		assertEquals(Arrays.asList(moscow.getId(), kazan.getId()), docs(readLog.getLstReadLog()));

		// The list of fields that can filter is read first, as the page renders it before a field
		// is picked.
		readLog.getLstPossibleFilteFields();
		readLog.setFilterField(world.docType.findField("City", type.getId()));
		// The value is written into the filter document the bean holds, under the chosen field's
		// code.
		world.doc.putFieldValue(readLog.getFilterDoc(), "City", "Казань");
		readLog.addFilterFieldListener(new DialogEvent(new javax.faces.component.UIOutput(), DialogEvent.Outcome.ok));
		assertEquals(Arrays.asList(kazan.getId()), docs(readLog.getLstReadLog()));
		// One field filter, on City.
		assertEquals(1, readLog.getLstFieldFilter().size());

		readLog.clearFieldFilter(null);
		assertEquals(Arrays.asList(moscow.getId(), kazan.getId()), docs(readLog.getLstReadLog()));
	}

	@Test
	void aDaysReadsAreFoundByThatDay() {
		ReadLogMB readLog = new ReadLogMB();
		pageFlow.put("ReadLogMB", readLog);
		readLog.getFilterParams().setDocType(type);
		// the date fields keep the time of day of their values: "С" the default's, "По" midnight
		readLog.getFilterParams().setTimeFrom(Timestamp.valueOf("2024-01-02 23:59:59.999"));
		readLog.getFilterParams().setTimeTo(Timestamp.valueOf("2024-01-02 00:00:00"));
		// From is the day's last moment and To is its midnight, yet the 10:00 and 11:00 reads are
		// both found, so the bounds act on the whole day.
		assertEquals(Arrays.asList(moscow.getId(), kazan.getId()), docs(readLog.getLstReadLog()));
	}

	@Test
	void aUsersReadOfASensitiveDocumentIsLoggedWhileTheLogIsOn() {
		// A system logic bean over the world's entity manager holds the read-log switch.
		GeneralSystemLogicBean system = JpaTestSupport.inject(new GeneralSystemLogicBean(), world.em);
		// The world's document bean is wired with the log DAO, the system bean and the user, so
		// its reads write to the log unit.
		JpaTestSupport.inject(world.doc, JpaTestSupport.inject(new LogDAOBean(), logEm), system, world.user);
		JpaTestSupport.inTransaction(world.em, () -> world.em.find(PbDocumentType.class, type.getId())
				.setSensitivity(DocSensitivity.SENSITIVE));
		String reads = "select count(l) from PbDocReadLog l where l.id.docId = :doc";

		JpaTestSupport.inTransaction(logEm, () -> world.read(moscow.getId()));
		// Even before the switch is on, a read of a sensitive document writes one row.
		assertEquals(1L, logEm.createQuery(reads, Long.class).setParameter("doc", moscow.getId()).getSingleResult());

		JpaTestSupport.inTransaction(world.em, () -> system.switchReadLogOn(true, null));
		JpaTestSupport.inTransaction(logEm, () -> world.read(moscow.getId()));
		// With the log switched on, a second read brings the count to 2.
		assertEquals(2L, logEm.createQuery(reads, Long.class).setParameter("doc", moscow.getId()).getSingleResult());
	}
}
