/*
 * Keeps the LogDAO records whose documents' field values fall in the given sets.
 */
package ru.welvatec;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.log.entity.PbDocReadLog;

@Stateless(name = "LogController", mappedName = "Creds-LogDAO-LogController")
public class LogControllerBean implements LogController {

  @EJB
  private LogDAO ejbLogDAO;
  @EJB
  private PbDocumentController ejbDoc;

  @Override
  public List<PbDocReadLog> findByDocType(Long typD, Timestamp datFrom, Timestamp datTo, Long userId, Map<String, Set> fldEquals,
                                          Boolean onlyLast) {
    List<PbDocReadLog> ret = new ArrayList<>();
    for (PbDocReadLog logRecord : ejbLogDAO.findByDocType(typD, datFrom, datTo, userId, onlyLast)) {
      if (matches(logRecord.getDocId(), fldEquals)) {
        ret.add(logRecord);
      }
    }
    return ret;
  }

  /**
   * Null or empty sets are skipped, so without other conditions the document is never loaded; {A:
   * {1,2}, B: {}} loads it once and keeps the record when A is 1 or 2.
   */
  private boolean matches(Long docId, Map<String, Set> fldEquals) {
    PbDocument doc = null;
    for (Map.Entry<String, Set> condition : fldEquals.entrySet()) {
      if (condition.getValue() == null || condition.getValue().isEmpty()) {
        continue;
      }
      if (doc == null) {
        doc = ejbDoc.find(docId);
      }
      // Matching uses the set's equals, so a Long value does not match an Integer 1.
      if (!condition.getValue().contains(doc.obtainFieldValue(condition.getKey()))) {
        return false;
      }
    }
    return true;
  }
}
