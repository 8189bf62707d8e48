/*
 * Stateless EJB that writes, deletes and queries document-read log rows, and keeps a version row
 * in the control table. Each log row is keyed by time, user and document, and create stamps the
 * current time on the key. Queries are JPQL strings built from whichever filters are non-null. The
 * "only last" variants first find the distinct matching users, then run one latest-time subquery
 * per user. The startup bean calls refreshVersion.
 */
package ru.welvatec;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import ru.welvatec.log.entity.PbDocReadLog;
import ru.welvatec.log.entity.PbDocReadLogId;
import ru.welvatec.log.exception.LogRecordNotExistException;

@Stateless(name = "LogDAO", mappedName = "Creds-LogDAO-LogDAO")
public class LogDAOBean implements LogDAO {

    @Resource
    SessionContext sessionContext;
    @PersistenceContext(unitName = "LogDAO")
    private EntityManager em;

    @Override
    public void create(Long userId, Long docId, Boolean needStackTrace, Long typD) {
        // The timestamp is part of the key, so a second call for the same user and document at the
        // same timestamp value builds an equal key; the find below then skips that insert
        // silently.
        Timestamp time = PbUtils.obtainCurrentTime();
        PbDocReadLogId id = new PbDocReadLogId(time, userId, docId);
        if (em.find(PbDocReadLog.class, id) == null) {
            String stackTrace = null;
            // needStackTrace is unboxed here, so it must not be null; when it is false, the stored
            // stack trace stays null.
            if (needStackTrace) {
                StringBuilder sb = new StringBuilder();
                // The current thread's whole stack is joined one frame per line, each line ending
                // in a newline.
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    sb.append(element.toString()).append("\n");
                }
                stackTrace = sb.toString();
            }
            em.persist(new PbDocReadLog(id, stackTrace, typD));
        }
    }

    @Override
    public void remove(Timestamp time, Long userId, Long docId) {
        // The key must match all three parts exactly, including the timestamp at its stored
        // precision.
        PbDocReadLogId id = new PbDocReadLogId(time, userId, docId);
        PbDocReadLog record = em.find(PbDocReadLog.class, id);
        if (record != null) {
            em.remove(record);
        } else {
            // A missing row is reported as LogRecordNotExistException, with the key in the
            // message; userId and docId are dereferenced here, so both must be non-null.
            throw new LogRecordNotExistException("ID пользователя = " + userId.toString() + "; " +
                    "ID документа = " + docId.toString() + "; " +
                    "Дата и время = " + PbUtils.formatTimeStamp(time));
        }
    }

    @Override
    public void remove(Long docId) {
        // Every row of the document is loaded and removed one by one through the persistence
        // context, not by a bulk delete.
        TypedQuery<PbDocReadLog> tq = em.createQuery("select p from PbDocReadLog  p where p.id.docId = :docId", PbDocReadLog.class);
        tq.setParameter("docId", docId);
        for (PbDocReadLog record: tq.getResultList()) {
            em.remove(record);
        }
    }

    /**
     * The where clause grows with each non-null filter. With onlyLast, the same clause, with "p."
     * rewritten to "d.", becomes a max-dateTime subquery, so only rows at the latest moment
     * return. Example: docId 5, userId 7, no dates, onlyLast true gives "Where (p.id.docId =
     * :docId) And (p.id.userId = :userId) And (p.id.dateTime in (Select max(d.id.dateTime) from
     * PbDocReadLog d Where (d.id.docId = :docId) And (d.id.userId = :userId)))".
     */
    private List<PbDocReadLog> findByIdDoc(Long docId, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast) {
        StringBuilder condition = new StringBuilder("Where (p.id.docId = :docId)");
        if (userId != null) {
            condition.append(" And (p.id.userId = :userId)");
        }
        if (datFrom != null) {
            condition.append(" And (p.id.dateTime >= :datFrom)");
        }
        if (datTo != null) {
            condition.append(" And (p.id.dateTime <= :datTo)");
        }
        StringBuilder sql = new StringBuilder("Select p from PbDocReadLog p " + condition.toString());
        // onlyLast is unboxed, so it must not be null.
        if (onlyLast) {
            sql.append(" And (p.id.dateTime in (Select max(d.id.dateTime) from PbDocReadLog d " +
                    condition.toString().replaceAll("p\\.", "d.") + "))");
        }
        // Each parameter is bound under the same null check that added it to the clause. A named
        // parameter used by both the outer query and the subquery is bound once for both. Adding a
        // filter therefore means changing both places together.
        TypedQuery<PbDocReadLog> tq = em.createQuery(sql.toString(), PbDocReadLog.class);
        tq.setParameter("docId", docId);
        if (datFrom != null) {
            tq.setParameter("datFrom", datFrom);
        }
        if (datTo != null) {
            tq.setParameter("datTo", datTo);
        }
        if (userId != null) {
            tq.setParameter("userId", userId);
        }
        return tq.getResultList();
    }

    @Override
    public List<PbDocReadLog> find(Long docId, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast) {
        // Without onlyLast, one filtered query returns every matching row.
        if (!onlyLast) {
            return findByIdDoc(docId, datFrom, datTo, userId, false);
        }
        StringBuilder condition = new StringBuilder("Where (p.id.docId = :docId)");
        if (userId != null) {
            condition.append(" And (p.id.userId = :userId)");
        }
        if (datFrom != null) {
            condition.append(" And (p.id.dateTime >= :datFrom)");
        }
        if (datTo != null) {
            condition.append(" And (p.id.dateTime <= :datTo)");
        }
        // Collects the distinct users that match the filters, then appends each user's latest
        // rows. Example: users 7 and 9, last read at 10:00 and 11:00, give user 7's 10:00 row(s)
        // and user 9's 11:00 row(s), grouped by user in the order this query returns them.
        TypedQuery<Long> tqLong = em.createQuery("Select distinct p.id.userId from PbDocReadLog p " + condition.toString(), Long.class);
        tqLong.setParameter("docId", docId);
        if (userId != null) {
            tqLong.setParameter("userId", userId);
        }
        if (datFrom != null) {
            tqLong.setParameter("datFrom", datFrom);
        }
        if (datTo != null) {
            tqLong.setParameter("datTo", datTo);
        }
        List<PbDocReadLog> ret = new ArrayList<>();
        for (Long id: tqLong.getResultList()) {
            ret.addAll(findByIdDoc(docId, datFrom, datTo, id, true));
        }

        return ret;
    }

    @Override
    public List<PbDocReadLog> findByDocType(Long typD, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast) {
        // This follows the same pattern as find, but filters on the typD column instead of the
        // document id.
        if (!onlyLast) {
            return findByTypD(typD, datFrom, datTo, userId, false);
        }
        StringBuilder condition = new StringBuilder("Where (p.typD = :typD)");
        if (userId != null) {
            condition.append(" And (p.id.userId = :userId)");
        }
        if (datFrom != null) {
            condition.append(" And (p.id.dateTime >= :datFrom)");
        }
        if (datTo != null) {
            condition.append(" And (p.id.dateTime <= :datTo)");
        }
        TypedQuery<Long> tqLong = em.createQuery("Select distinct p.id.userId from PbDocReadLog p " + condition.toString(), Long.class);
        tqLong.setParameter("typD", typD);
        if (userId != null) {
            tqLong.setParameter("userId", userId);
        }
        if (datFrom != null) {
            tqLong.setParameter("datFrom", datFrom);
        }
        if (datTo != null) {
            tqLong.setParameter("datTo", datTo);
        }
        List<PbDocReadLog> ret = new ArrayList<>();
        for (Long id: tqLong.getResultList()) {
            // Each distinct user is passed as userId, so the inner subquery is restricted to that
            // user.
            ret.addAll(findByTypD(typD, datFrom, datTo, id, true));
        }

        return ret;
    }

    /**
     * This is the type-based counterpart of findByIdDoc. With onlyLast, the subquery groups by
     * document, giving one latest time per document. The outer query keeps rows whose dateTime is
     * among those times.
     */
    private List<PbDocReadLog> findByTypD(Long typD, Timestamp datFrom, Timestamp datTo, Long userId, Boolean onlyLast) {
        StringBuilder condition = new StringBuilder("Where (p.typD = :typD)");
        if (userId != null) {
            condition.append(" And (p.id.userId = :userId)");
        }
        if (datFrom != null) {
            condition.append(" And (p.id.dateTime >= :datFrom)");
        }
        if (datTo != null) {
            condition.append(" And (p.id.dateTime <= :datTo)");
        }
        StringBuilder sql = new StringBuilder("Select p from PbDocReadLog p " + condition.toString());
        if (onlyLast) {
            sql.append(" And (p.id.dateTime in (Select max(d.id.dateTime) from PbDocReadLog d " +
                    condition.toString().replaceAll("p\\.", "d\\.") + " Group By d.id.docId))");
        }
        TypedQuery<PbDocReadLog> tq = em.createQuery(sql.toString(), PbDocReadLog.class);
        tq.setParameter("typD", typD);
        if (datFrom != null) {
            tq.setParameter("datFrom", datFrom);
        }
        if (datTo != null) {
            tq.setParameter("datTo", datTo);
        }
        if (userId != null) {
            tq.setParameter("userId", userId);
        }
        return tq.getResultList();
    }

    @Override
    public Integer obtainVersion() {
        // Looks up the PbControl row with code "versionLogDAO". Because code is its @Id, at most
        // one row matches, and null means no version has been stored yet.
        TypedQuery<PbControlLog> tq = em.createQuery("select c from PbControl c where c.code = :code", PbControlLog.class);
        tq.setParameter("code", "versionLogDAO");
        List<PbControlLog> res = tq.getResultList();
        if (res.size() > 0) {
            return res.iterator().next().getVersionValue();
        } else {
            return null;
        }
    }

    @Override
    public Integer obtainRequiredVersion() {
        // A fixed model version, stored when the control row is first created.
        return 1;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public void refreshVersion() {
        Integer version = obtainVersion();
        if (version == null) {
            em.persist(new PbControlLog("versionLogDAO", obtainRequiredVersion()));
        }
    }

}
