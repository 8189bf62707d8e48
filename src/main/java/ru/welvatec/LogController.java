package ru.welvatec;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.log.entity.PbDocReadLog;

/**
 * Журнал чтения документов для экранов: поиск по типу документа с отбором по полям документа.
 */
@Local
public interface LogController {

  /**
   * Записи журнала по типу документа ({@link LogDAO#findByDocType}), у документов которых
   * значение каждого поля из {@code fldEquals} входит в его набор; пустые наборы не учитываются.
   */
  List<PbDocReadLog> findByDocType(Long typD, Timestamp datFrom, Timestamp datTo, Long userId, Map<String, Set> fldEquals,
                                   Boolean onlyLast);
}
