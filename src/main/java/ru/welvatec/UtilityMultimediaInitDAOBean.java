/*
 * Inserts one PbControl row in a transaction of its own.
 */
package ru.welvatec;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.entity.PbControlMultimedia;

@Stateless(name = "UtilityMultimediaInitDAO", mappedName = "Creds-MultimediaDAO-UtilityMultimediaInitDAO")
public class UtilityMultimediaInitDAOBean implements UtilityMultimediaInitDAO {

  @Resource
  SessionContext sessionContext;

  @PersistenceContext(unitName = "MultiMediaDAO")
  private EntityManager em;

  /**
   * REQUIRES_NEW suspends any caller transaction, so the insert commits or fails independently. If
   * the code already exists, an exception reaches the caller.
   */
  @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
  public void initDB(String daoName, Integer version) {
    em.persist(new PbControlMultimedia(daoName, version));
  }

}
