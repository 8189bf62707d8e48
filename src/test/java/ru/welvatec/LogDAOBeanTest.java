/*
 * Tests LogDAOBean directly over a new LogDAO unit for each test. It covers logging, finding and
 * removing a read; removing a missing record; the only-last queries by document and by type; and
 * the version record. Writes run through JpaTestSupport.inTransaction and reads run outside a
 * transaction.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.log.entity.PbDocReadLogId;
import ru.welvatec.log.exception.LogRecordNotExistException;

import testsupport.JpaTestSupport;

class LogDAOBeanTest {

  private EntityManagerFactory emf;
  private EntityManager em;
  private LogDAOBean dao;

  @BeforeEach
  void setUp() {
    emf = JpaTestSupport.unit("LogDAO");
    em = emf.createEntityManager();
    dao = JpaTestSupport.inject(new LogDAOBean(), em);
  }

  @AfterEach
  void tearDown() {
    em.close();
    emf.close();
  }

  @Test
  void readIsLoggedFoundAndRemoved() {
    JpaTestSupport.inTransaction(em, () -> dao.create(5L, 100L, true, 3L));
    // Clearing makes find read the row back from the database.
    em.clear();

    List<PbDocReadLog> found = dao.find(100L, null, null, null, false);
    assertEquals(1, found.size());
    PbDocReadLog record = found.get(0);
    assertEquals(5L, record.getUserId());
    assertEquals(3L, record.getTypD());
    // The record keeps a stack trace of the call that logged it, which includes LogDAOBean.create.
    assertTrue(record.getStackTrace().contains(LogDAOBean.class.getName() + ".create"));

    // Removal is by the record's key: its time, user and document.
    JpaTestSupport.inTransaction(em, () -> dao.remove(record.getDateTime(), 5L, 100L));
    assertTrue(dao.find(100L, null, null, null, false).isEmpty());
  }

  @Test
  void removingAMissingRecordFails() {
    Timestamp time = Timestamp.valueOf("2024-01-02 10:00:00");
    LogRecordNotExistException e = assertThrows(LogRecordNotExistException.class,
        () -> JpaTestSupport.inTransaction(em, () -> dao.remove(time, 1L, 2L)));
    // The failure message names the missing document id, here 2.
    assertTrue(e.getMessage().contains("ID документа = 2"));
  }

  @Test
  void onlyLastGivesTheLatestReadOfEachUser() {
    JpaTestSupport.inTransaction(em, () -> {
      // User 5 reads document 100 at 10:00 and 11:00, user 7 reads it at 10:30, and user 7 reads
      // document 200 at 12:00, all of type 3. The 13:00 read is of type 4.
      read("2024-01-02 10:00:00", 5L, 100L, 3L);
      read("2024-01-02 11:00:00", 5L, 100L, 3L);
      read("2024-01-02 10:30:00", 7L, 100L, 3L);
      read("2024-01-02 12:00:00", 7L, 200L, 3L);
      read("2024-01-02 13:00:00", 7L, 300L, 4L);
    });

    // Only-last keeps one read per user: 11:00 for user 5 and 10:30 for user 7.
    List<PbDocReadLog> last = dao.find(100L, null, null, null, true);
    assertEquals(2, last.size());
    assertTrue(last.stream().anyMatch(r -> r.getUserId() == 5L && r.getDateTime().equals(Timestamp.valueOf("2024-01-02 11:00:00"))));
    assertTrue(last.stream().anyMatch(r -> r.getUserId() == 7L && r.getDateTime().equals(Timestamp.valueOf("2024-01-02 10:30:00"))));

    // All four reads of type 3 are found; the type 4 read is not.
    assertEquals(4, dao.findByDocType(3L, null, null, null, false).size());
    // With 11:30 and user 5 given, the only-last read of type 3 is user 5's read at 11:00.
    List<PbDocReadLog> lastOfType = dao.findByDocType(3L, null, Timestamp.valueOf("2024-01-02 11:30:00"), 5L, true);
    assertEquals(1, lastOfType.size());
    assertEquals(Timestamp.valueOf("2024-01-02 11:00:00"), lastOfType.get(0).getDateTime());

    // Removing by document id drops every read of document 100 and leaves the read of document
    // 200.
    JpaTestSupport.inTransaction(em, () -> dao.remove(100L));
    assertTrue(dao.find(100L, null, null, null, false).isEmpty());
    assertEquals(1, dao.find(200L, null, null, null, false).size());
  }

  @Test
  void versionIsRecordedOnlyWhenAbsent() {
    assertNull(dao.obtainVersion());
    // Two refreshes in a row still leave the required version, stored under the key versionLogDAO.
    JpaTestSupport.inTransaction(em, () -> dao.refreshVersion());
    JpaTestSupport.inTransaction(em, () -> dao.refreshVersion());
    assertEquals(dao.obtainRequiredVersion(), dao.obtainVersion());
    assertNotNull(em.find(PbControlLog.class, "versionLogDAO"));
  }

  private void read(String time, Long userId, Long docId, Long typD) {
    em.persist(new PbDocReadLog(new PbDocReadLogId(Timestamp.valueOf(time), userId, docId), null, typD));
  }
}
