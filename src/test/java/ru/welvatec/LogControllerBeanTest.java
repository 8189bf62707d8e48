/*
 * Persists two reads of type 3 by user 5, of documents 100 and 200, then filters them with
 * LogControllerBean.findByDocType on the documents' Filial field. The document controller is a
 * proxy that answers only find by id from a map, so the controller gets each logged document's
 * fields through it. Any other call throws and fails the test.
 */
package ru.welvatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.log.entity.PbDocReadLogId;

import testsupport.JpaTestSupport;

class LogControllerBeanTest {

  private final EntityManagerFactory emf = JpaTestSupport.unit("LogDAO");
  private final EntityManager em = emf.createEntityManager();

  @AfterEach
  void tearDown() {
    em.close();
    emf.close();
  }

  @Test
  void readsOfATypeAreKeptWhereTheDocumentFieldsMatch() {
    JpaTestSupport.inTransaction(em, () -> {
      // Both reads share user 5 and type 3, and differ in time and document id.
      em.persist(new PbDocReadLog(new PbDocReadLogId(Timestamp.valueOf("2024-01-02 10:00:00"), 5L, 100L), null, 3L));
      em.persist(new PbDocReadLog(new PbDocReadLogId(Timestamp.valueOf("2024-01-02 11:00:00"), 5L, 200L), null, 3L));
    });
    Map<Long, PbDocument> documents = new HashMap<>();
    documents.put(100L, document(100L, 1L));
    documents.put(200L, document(200L, 2L));
    PbDocumentController ejbDoc = (PbDocumentController) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { PbDocumentController.class }, (proxy, m, args) -> {
          // Only find with one Long argument is answered; a document id absent from the map comes
          // back null.
          if (m.getName().equals("find") && args.length == 1 && args[0] instanceof Long) {
            return documents.get(args[0]);
          }
          throw new UnsupportedOperationException(m.getName());
        });
    // The controller is given a LogDAOBean over em and the proxy.
    LogControllerBean controller = JpaTestSupport.inject(new LogControllerBean(), JpaTestSupport.inject(new LogDAOBean(), em), ejbDoc);

    Map<String, Set> fldEquals = new HashMap<>();
    // Filial {1} keeps only the read of document 100, whose Filial is 1; document 200 has Filial
    // 2.
    fldEquals.put("Filial", new HashSet<>(Collections.singleton(1L)));
    List<PbDocReadLog> found = controller.findByDocType(3L, null, null, null, fldEquals, false);
    assertEquals(1, found.size());
    assertEquals(100L, found.get(0).getDocId());

    // An empty set of values filters nothing, so both reads come back.
    fldEquals.put("Filial", new HashSet<>());
    assertEquals(2, controller.findByDocType(3L, null, null, null, fldEquals, false).size());
  }

  private static PbDocument document(Long id, Long filial) {
    PbDocumentFieldDescription field = new PbDocumentFieldDescription();
    field.setFieldCode("Filial");
    // The only field description is Filial, the field the filter reads.
    PbDocument document = new PbDocument(id, null, null, null, null, Collections.singletonList(field));
    document.put("Filial", filial);
    return document;
  }
}
