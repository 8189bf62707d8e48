package ru.welvatec;

import java.sql.Timestamp;
import java.util.List;

import javax.ejb.Local;

import ru.welvatec.log.entity.PbDocReadLog;

@Local
public interface LogDAO {

    /**
     * Сохранение информации в БД
     * @param userId id пользователя
     * @param docId id документа
     * @param needStackTrace    true - сохранять информацию о стеке вызовов; false - не сохранять (соответственно, null)
     * @param typD  идентификатор типа документов
     */
    void create(Long userId, Long docId, Boolean needStackTrace, Long typD);

    /**
     * Removes the single record whose time, user and document all match; fails when no such record
     * exists.
     */
    void remove(Timestamp time, Long userId, Long docId);

    /**
     * Удаляем записи из лога по документу
     * @param docId
     */
    void remove(Long docId);

    /**
     * Возвращаем записи из лога по документу
     * @param docId id документа
     * @param datFrom дата " с ", null - не учитываем
     * @param datTo дата " по ", null - не учитываем
     * @param userId ID пользователя, null - не учитываем
     * @param onlyLast   true - только последнее значение, false все значения
     */
    List<PbDocReadLog> find(Long docId, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast);
    
    /**
     * Возвращаем записи из лога по типу документа
     * @param typD  идентификатор типа документов
     * @param datFrom дата " с ", null - не учитываем
     * @param datTo дата " по ", null - не учитываем
     * @param userId ID пользователя, null - не учитываем
     * @param onlyLast   true - только последнее значение, false все значения
     */
    List<PbDocReadLog> findByDocType(Long typD, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast);

    /**
     * Returns the stored version of the log schema, or null when none has been recorded yet.
     */
    Integer obtainVersion();

    /**
     * Version this code expects to be stored.
     */
    Integer obtainRequiredVersion();

    /**
     * Records the required version only when none is stored; an existing value is left unchanged.
     */
    void refreshVersion();
}
