/*
 * Tests MultiMediaDAOBean over a new MultiMediaDAO unit for each test. It covers storing content
 * as a blob and reading it back, reading chosen fields of one record, and the queries for deleted
 * records and parent ids. It also covers removal by parents and seeding the version record through
 * UtilityMultimediaDAOBean.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.MultiMedia.Field;

import testsupport.JpaTestSupport;

class MultiMediaDAOBeanTest {

  private EntityManagerFactory emf;
  private EntityManager em;
  private MultiMediaDAOBean dao;

  @BeforeEach
  void setUp() {
    emf = JpaTestSupport.unit("MultiMediaDAO");
    em = emf.createEntityManager();
    dao = JpaTestSupport.inject(new MultiMediaDAOBean(), em);
  }

  @AfterEach
  void tearDown() {
    em.close();
    emf.close();
  }

  @Test
  void storedFileIsFoundWithItsContent() throws Exception {
    byte[] content = "содержимое файла".getBytes("UTF-8");
    MultiMedia stored = JpaTestSupport.inTransaction(em,
        () -> dao.create(new MultiMedia(blob(content), 7L, "text/plain", "a.txt")));
    // Clearing makes find load the stored row and blob instead of the instance just created.
    em.clear();

    MultiMedia found = dao.find(stored.getId());
    assertEquals("a.txt", found.getFileName());
    // Blob positions start at 1, so getBytes(1, length) reads the whole content.
    assertEquals(Arrays.toString(content), Arrays.toString(found.getData().getBytes(1, (int) found.getData().length())));
    // The list equals one holding found, as the persistence context returns the instance found
    // above.
    assertEquals(Arrays.asList(found), dao.findByParent(7L));
    // A null parent finds nothing.
    assertTrue(dao.findByParent(null).isEmpty());
  }

  @Test
  void fieldValuesAreReadForOneAndForSeveralFields() {
    MultiMedia stored = JpaTestSupport.inTransaction(em,
        () -> dao.create(new MultiMedia("/store/b.pdf", 8L, "application/pdf", "b.pdf")));

    Map<Field, Object> one = dao.obtainFieldValues(stored.getId(), EnumSet.of(Field.fileName));
    assertEquals("b.pdf", one.get(Field.fileName));

    Map<Field, Object> several = dao.obtainFieldValues(stored.getId(), EnumSet.of(Field.parentId, Field.storagePath));
    assertEquals(8L, several.get(Field.parentId));
    assertEquals("/store/b.pdf", several.get(Field.storagePath));

    // For an id with no record, asking one field gives a map holding that field mapped to null,
    // while asking two fields gives an empty map.
    Map<Field, Object> missing = dao.obtainFieldValues(-1L, EnumSet.of(Field.fileName));
    assertTrue(missing.containsKey(Field.fileName));
    assertNull(missing.get(Field.fileName));
    assertTrue(dao.obtainFieldValues(-1L, EnumSet.of(Field.parentId, Field.fileName)).isEmpty());
  }

  @Test
  void deletedAndParentQueriesAndRemovalByParents() {
    JpaTestSupport.inTransaction(em, () -> {
      dao.create(new MultiMedia("/1", 1L, "t", "1"));
      dao.create(new MultiMedia("/2", 2L, "t", "2"));
      // deleted is set on the entity that create returned, inside the transaction, and findDeleted
      // then sees it.
      dao.create(new MultiMedia("/0", 0L, "t", "0")).setDeleted(true);
    });

    assertEquals(1, dao.findDeleted().size());
    assertEquals(2, dao.findAllParentIds().size());

    // Removing parents 1 and 0 deletes both their records, the deleted one included, and leaves
    // only parent 2. em is cleared before reading, so findAll sees the stored rows.
    JpaTestSupport.inTransaction(em, () -> dao.removeByParentIds(Arrays.asList(1L, 0L)));
    em.clear();
    assertEquals(1, dao.findAll().size());
    assertEquals(2L, dao.findAll().get(0).getParentId());
  }

  @Test
  void versionRecordIsSeededOnceByTheUtilityBean() {
    UtilityMultimediaInitDAOBean init = JpaTestSupport.inject(new UtilityMultimediaInitDAOBean(), em);
    // The utility bean is given em and the init bean.
    UtilityMultimediaDAOBean utility = JpaTestSupport.inject(new UtilityMultimediaDAOBean(), em, init);

    // Running the post-construct step twice, each in its own transaction, leaves the required
    // version and exactly one PbControl row, so the second run adds none.
    JpaTestSupport.inTransaction(em, () -> JpaTestSupport.postConstruct(utility));
    JpaTestSupport.inTransaction(em, () -> JpaTestSupport.postConstruct(utility));

    assertEquals(utility.obtainRequiredVersion(), utility.obtainVersion());
    assertEquals(1L, em.createQuery("select count(c) from PbControl c").getSingleResult());
  }

  private static SerialBlob blob(byte[] content) {
    try {
      // SerialBlob throws a checked exception, wrapped here so that blob can be called inside the
      // transaction lambda.
      return new SerialBlob(content);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
