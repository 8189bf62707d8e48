/*
 * Stateless bean that keeps this component's model-version row in PBCONTROL and can clear the
 * shared entity cache. When an instance is constructed, it reads the row keyed by DAO_NAME. If the
 * row is missing, it asks UtilityMultimediaInitDAO to insert it with MODEL_VERSION.
 */
package ru.welvatec;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import ru.welvatec.entity.PbControlMultimedia;

@Stateless(name = "UtilityMultimediaDAO", mappedName = "Creds-MultimediaDAO-UtilityMultimediaDAO")
public class UtilityMultimediaDAOBean implements UtilityMultimediaDAO {

  @Resource
  SessionContext sessionContext;

  @PersistenceContext(unitName = "MultiMediaDAO")
  private EntityManager em;

  @EJB
  private UtilityMultimediaInitDAO ejbInit;

  /**
   * Code of this component's control row, used both for the lookup and for the insert.
   */
  private static final String DAO_NAME = "versionMultimediaDAO";

  public UtilityMultimediaDAOBean() {
  }

  @PostConstruct
  private void initDB() {
    Integer version = obtainVersion();
    // Если записи версии нет в БД, она создается через отдельный EJB в собственной транзакции.
    if (version == null) {
      try {
        ejbInit.initDB(DAO_NAME, obtainRequiredVersion());
      } catch (RuntimeException e) {
        // Another instance may have created the record at the same time.
        if (obtainVersion() == null) {
          // The exception propagates only if the row is still missing after the failed insert,
          // which makes bean creation fail. An existing row is kept whatever its value.
          throw e;
        }
      }
    }
  }

  public void clearCache() {
    // Evicts every entity type from the factory-wide second-level cache, not just this bean's
    // persistence context.
    em.getEntityManagerFactory().getCache().evictAll();
  }

  public Integer obtainVersion() {
    TypedQuery<PbControlMultimedia> tq = em.createQuery("select c from PbControl c where c.code = :code", PbControlMultimedia.class);
    tq.setParameter("code", DAO_NAME);
    List<PbControlMultimedia> res = tq.getResultList();
    // code is the primary key, so at most one row matches. When none matches, the method returns
    // null.
    if (res.size() > 0) {
      return res.iterator().next().getVersionValue();
    }
    return null;
  }

  public Integer obtainRequiredVersion() {
    return PbControlMultimedia.MODEL_VERSION;
  }

}
