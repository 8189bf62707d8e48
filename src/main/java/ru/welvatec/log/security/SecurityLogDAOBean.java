/*
 * Stateless bean that saves a security-log record only when the configuration row for its action
 * type exists and is active. After construction it calls the configuration bean's init first, so
 * missing rows are created before any lookup.
 */
package ru.welvatec.log.security;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.log.security.entity.AbstractSecurityLogRecord;
import ru.welvatec.log.security.entity.AppServerConfigActionLog;
import ru.welvatec.log.security.entity.SecurityLogConfig;

@Stateless(name = "SecurityLogDAO", mappedName = "Creds-LogDAO-SecurityLogDAO")
public class SecurityLogDAOBean implements SecurityLogDAO {

  @PersistenceContext(unitName = "LogDAO")
  private EntityManager em;

  @EJB
  private SecurityLogConfigLogic ejbConfig;

  @PostConstruct
  private void init() {
    ejbConfig.init();
  }

  @Override
  public <T extends AbstractSecurityLogRecord> void persist(T logRecord) {
    // A record whose type is disabled or has no row is dropped without any signal to the caller.
    if (isLoggingEnabled(logRecord.getActionType())) {
      em.persist(logRecord);
    }
  }

  @Override
  public void persistAppServerConfigAction(AppServerConfigActionLog logRecord) {
    if (isLoggingEnabled(logRecord.getActionType())) {
      em.persist(logRecord);
    }
  }

  private boolean isLoggingEnabled(SecurityLogActionType actionType) {
    SecurityLogConfig config = em.find(SecurityLogConfig.class, actionType);
    // Boolean.TRUE.equals treats a null active flag as disabled instead of failing on unboxing.
    return config != null && Boolean.TRUE.equals(config.getActive());
  }

}
