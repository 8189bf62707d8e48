/*
 * Tests the security log DAO against the LogDAO persistence unit. The config bean and the DAO
 * share one EntityManager, and the DAO's post-construct runs in a transaction and seeds one
 * inactive SecurityLogConfig per action type. Records of a type are stored only while that type's
 * config is active. Tests switch a config on in one transaction, then call the DAO or the
 * controller in the next.
 */
package ru.welvatec.log.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.log.security.entity.AppServerConfigActionLog;
import ru.welvatec.log.security.entity.SecurityLogConfig;
import ru.welvatec.log.security.entity.UserActionLog;

import testsupport.JpaTestSupport;

class SecurityLogDAOBeanTest {

  private EntityManagerFactory emf;
  private EntityManager em;
  private SecurityLogDAOBean dao;

  @BeforeEach
  void setUp() {
    // A fresh factory for each test, closed in tearDown, so seeded rows do not carry over between
    // tests.
    emf = JpaTestSupport.unit("LogDAO");
    em = emf.createEntityManager();
    SecurityLogConfigLogicBean config = JpaTestSupport.inject(new SecurityLogConfigLogicBean(), em);
    // The DAO gets the same EntityManager as the config bean, so a config changed in one
    // transaction is seen by the next persist.
    dao = JpaTestSupport.inject(new SecurityLogDAOBean(), em, config);
    // Seeding writes rows, so post-construct runs inside a transaction.
    JpaTestSupport.inTransaction(em, () -> JpaTestSupport.postConstruct(dao));
  }

  @AfterEach
  void tearDown() {
    em.close();
    emf.close();
  }

  @Test
  void everyActionTypeIsSeededDisabledAndKeepsItsSetting() {
    List<SecurityLogConfig> configs = em.createQuery("select c from SecurityLogConfig c", SecurityLogConfig.class).getResultList();
    // Exactly one config row per enum constant, none of them active.
    assertEquals(SecurityLogActionType.values().length, configs.size());
    assertFalse(configs.stream().anyMatch(c -> c.getActive()));

    JpaTestSupport.inTransaction(em, () -> em.find(SecurityLogConfig.class, SecurityLogActionType.LOGIN_SUCCESS).setActive(true));
    SecurityLogConfigLogicBean again = JpaTestSupport.inject(new SecurityLogConfigLogicBean(), em);
    // A second init over existing rows must not reset them; clear forces the next find to read
    // from the database rather than the persistence context.
    JpaTestSupport.inTransaction(em, again::init);
    em.clear();
    assertEquals(true, em.find(SecurityLogConfig.class, SecurityLogActionType.LOGIN_SUCCESS).getActive());
  }

  @Test
  void recordsOfDisabledTypesAreDropped() {
    // LOGOUT_SUCCESS is inactive after seeding, so the record is dropped.
    JpaTestSupport.inTransaction(em, () -> dao.persist(record(SecurityLogActionType.LOGOUT_SUCCESS)));
    assertEquals(0L, count("UserActionLog"));

    JpaTestSupport.inTransaction(em, () -> em.find(SecurityLogConfig.class, SecurityLogActionType.LOGOUT_SUCCESS).setActive(true));
    JpaTestSupport.inTransaction(em, () -> dao.persist(record(SecurityLogActionType.LOGOUT_SUCCESS)));
    assertEquals(1L, count("UserActionLog"));
  }

  @Test
  void appServerCommandIsLoggedWhenItsTypeIsActive() {
    // The controller gets only the DAO and writes through it, so it obeys the same active flags.
    SecurityLogControllerDAOBean controller = JpaTestSupport.inject(new SecurityLogControllerDAOBean(), dao);
    JpaTestSupport.inTransaction(em, () -> controller.logAppServerConfigAction("host1", "admin", "admin issued command x"));
    assertEquals(0L, count("AppServerConfigActionLog"));

    JpaTestSupport.inTransaction(em, () -> em.find(SecurityLogConfig.class, SecurityLogActionType.APPSERVER_CONFIG_ACTION).setActive(true));
    JpaTestSupport.inTransaction(em, () -> controller.logAppServerConfigAction("host1", "admin", "admin issued command x"));
    // getSingleResult fails on zero or several rows, so exactly one entry was written, and only
    // once the type was active.
    AppServerConfigActionLog logged = em.createQuery("select l from AppServerConfigActionLog l", AppServerConfigActionLog.class)
        .getSingleResult();
    assertEquals("host1", logged.getAppHost());
    assertEquals("admin", logged.getUserName());
    assertEquals(SecurityLogActionType.APPSERVER_CONFIG_ACTION, logged.getActionType());
  }

  private static UserActionLog record(SecurityLogActionType type) {
    UserActionLog record = new UserActionLog();
    record.setActionType(type);
    record.setDateTime(new java.sql.Timestamp(System.currentTimeMillis()));
    return record;
  }

  private long count(String entity) {
    // The entity name goes straight into the JPQL; the test calls it with constant names only.
    return em.createQuery("select count(l) from " + entity + " l", Long.class).getSingleResult();
  }
}
