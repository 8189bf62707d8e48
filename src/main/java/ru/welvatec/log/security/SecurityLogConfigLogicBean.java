/*
 * Singleton bean that makes sure each action type has a configuration row. It reads the existing
 * rows, then inserts the missing types as inactive.
 */
package ru.welvatec.log.security;

import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.Singleton;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.log.security.entity.SecurityLogConfig;

@Singleton(name = "SecurityLogConfigLogic", mappedName = "Creds-LogDAO-SecurityLogConfigLogic")
public class SecurityLogConfigLogicBean implements SecurityLogConfigLogic {

  @PersistenceContext(unitName = "LogDAO")
  private EntityManager em;

  /**
   * Per-instance flag, set only after the loop, so a failure before that point lets the next call
   * try again.
   */
  private boolean initialized = false;

  @Override
  @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
  public void init() {
    if (initialized) {
      return;
    }
    Set<SecurityLogActionType> existingConfigs = em.createQuery("select e from SecurityLogConfig e", SecurityLogConfig.class)
        .getResultStream()
        .map(SecurityLogConfig::getActionType)
        .collect(Collectors.toSet());
    for (SecurityLogActionType actionType : SecurityLogActionType.values()) {
      if (!existingConfigs.contains(actionType)) {
        // New types start disabled; existing rows and their active values are left as they are.
        em.persist(new SecurityLogConfig(actionType, false));
      }
    }
    initialized = true;
  }

}
