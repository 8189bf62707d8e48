/*
 * Logs users in through SecurityBean with a CDI container, a Faces context and fake HTTP requests,
 * against an H2 database whose user tables the pbSecurity unit creates and the class fills once.
 * The static session registry and the property table are emptied before each test, so with no
 * limit configured only one session is allowed at a time. login installs the request in CDI and
 * Faces, and SecurityBean authenticates through StoreSecurityContext, which asks DbIdentityStore.
 * On success a SessionInfo is registered and put into a new HTTP session. Sessions made by browser
 * share one SessionCleanupListener, which removes an invalidated session from the registry.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;

import javax.faces.context.ExternalContextWrapper;
import javax.security.enterprise.AuthenticationStatus;
import javax.security.enterprise.SecurityContext;
import javax.security.enterprise.authentication.mechanism.http.AuthenticationParameters;
import javax.security.enterprise.identitystore.CredentialValidationResult;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.system.PbSystemException;

import testsupport.FakeFacesContext;
import testsupport.FakeHttpRequest;
import testsupport.FakeHttpSession;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestJndi;

/**
 * Login through SecurityBean as the program joins it: the identity store over the user tables that the
 * pbSecurity unit creates, the session registry and its limit from the system properties; the server's
 * Java EE Security context is played by a context that asks the identity store.
 */
class SecurityBeanTest {

  /**
   * Set once for the class; execute opens a fresh data source on it for each statement.
   */
  private static String databaseUrl;

  private TestCdi cdi;
  private SecurityBean securityBean;
  private UserRoleService userRoleService;
  private SessionCleanupListener cleanupListener;

  @BeforeAll
  static void database() throws Exception {
    // The bean's class is set up before the server is named, so that no server bridge is installed.
    Class.forName(SecurityBean.class.getName());
    System.setProperty("glassfish.version", "test");
    databaseUrl = JpaTestSupport.newDatabaseUrl();
    JpaTestSupport.unit("pbSecurity", databaseUrl).close();
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL(databaseUrl);
    TestJndi.bind("jdbc/pbMainBaseNonJTA", dataSource);
    // All four users have the password secret in the unsalted digest form, which
    // PasswordHasher.matches also accepts.
    execute("INSERT INTO PBUSERENT(USERNAME, PASSWORD) VALUES(?, ?)", "ivanov", PasswordHasher.sha256Base64("secret"));
    execute("INSERT INTO PBUSERENT(USERNAME, PASSWORD) VALUES(?, ?)", "petrov", PasswordHasher.sha256Base64("secret"));
    execute("INSERT INTO PBUSERENT(USERNAME, PASSWORD) VALUES(?, ?)", "sidorov", PasswordHasher.sha256Base64("secret"));
    execute("INSERT INTO PBUSERENT(USERNAME, PASSWORD) VALUES(?, ?)", "admin", PasswordHasher.sha256Base64("secret"));
    // Only admin is in PbAdmin; sidorov is in Collector and Everyone, of which only Collector
    // comes back as a role.
    execute("INSERT INTO PBUSERGROUP(USERNAME, GROUPNAME) VALUES(?, ?)", "admin", "PbAdmin");
    execute("INSERT INTO PBUSERGROUP(USERNAME, GROUPNAME) VALUES(?, ?)", "sidorov", "Collector");
    execute("INSERT INTO PBUSERGROUP(USERNAME, GROUPNAME) VALUES(?, ?)", "sidorov", "Everyone");
  }

  @AfterAll
  static void noServer() {
    System.clearProperty("glassfish.version");
    TestJndi.unbindAll();
  }

  @BeforeEach
  void setUp() throws Exception {
    // sessions is static and survives between tests, so it is cleared before and after each test.
    SecurityBean.sessions.clear();
    // With no properties, no session limit is enabled.
    execute("DELETE FROM PB_SYSTEM_PROPERTIES");
    cdi = TestCdi.install();
    // Every application role name is registered as enabled, so group names can be matched against
    // them.
    for (String role : ApplicationRoles.NAMES) {
      cdi.add(role, ApplicationRoles.ENABLED);
    }
    SystemPropertyStore propertyStore = new SystemPropertyStore();
    DbUserAuthenticator users = new DbUserAuthenticator();
    DbIdentityStore identityStore = JpaTestSupport.inject(new DbIdentityStore(), users);
    userRoleService = JpaTestSupport.inject(new UserRoleService(), JpaTestSupport.inject(new BeanLookup(), cdi), users);
    // SecurityBean is wired with the test security context, session settings read from the system
    // properties, and the role service, and is then added to the container.
    securityBean = JpaTestSupport.inject(new SecurityBean(), new StoreSecurityContext(identityStore),
        JpaTestSupport.inject(new SessionSettings(), propertyStore), userRoleService);
    cdi.add(securityBean);
    // One listener for the whole test, passed to every FakeHttpSession that browser creates.
    cleanupListener = new SessionCleanupListener();
  }

  @AfterEach
  void tearDown() {
    SecurityBean.sessions.clear();
    cdi.clear();
  }

  @Test
  void validUserGetsARegisteredSessionInAFreshHttpSession() {
    HttpServletRequest browser = browser("10.0.0.5");
    FakeHttpSession before = (FakeHttpSession) browser.getSession();

    login(browser, "ivanov", "secret");

    // The session the browser had before logging in is invalidated, and the info sits in the new
    // session.
    assertFalse(before.isValid());
    SessionInfo info = (SessionInfo) browser.getSession().getAttribute(SecurityBean.SESSION_KEY);
    assertEquals("ivanov", info.getLogin());
    assertEquals("10.0.0.5", info.getRemoteAddr());
    assertEquals(8107, info.getLocalPort());
    // The registry holds exactly this one entry, keyed by the info's own key.
    assertEquals(Collections.singletonMap(info.getKey(), info), SecurityBean.sessions);
  }

  @Test
  void theUsersGroupsThatAreRolesOfTheApplicationAreItsRoles() {
    assertEquals(Collections.singleton("Collector"), userRoleService.getRoles("sidorov"));
    assertTrue(userRoleService.hasAnyRole("sidorov", Collections.singleton("Collector")));
    assertFalse(userRoleService.isAdmin("sidorov"));
  }

  @Test
  void wrongPasswordOrUnknownUserIsRefused() {
    assertThrows(PbSystemException.class, () -> login(browser("10.0.0.5"), "ivanov", "wrong"));
    assertThrows(PbSystemException.class, () -> login(browser("10.0.0.5"), "nobody", "secret"));
    // Neither refused login leaves an entry in the registry.
    assertTrue(SecurityBean.sessions.isEmpty());
  }

  @Test
  void withoutALimitOneSessionIsAllowedAndTheUsersOwnOldestIsEvicted() {
    HttpServletRequest first = browser("10.0.0.5");
    login(first, "ivanov", "secret");
    FakeHttpSession firstSession = (FakeHttpSession) first.getSession();

    // Without a limit, a second user is refused while ivanov holds the only session.
    assertThrows(PbSystemException.class, () -> login(browser("10.0.0.6"), "petrov", "secret"));

    HttpServletRequest second = browser("10.0.0.7");
    login(second, "ivanov", "secret");
    assertFalse(firstSession.isValid());
    assertEquals(1, SecurityBean.sessions.size());
    assertEquals("10.0.0.7", SecurityBean.sessions.values().iterator().next().getRemoteAddr());
  }

  @Test
  void anAdministratorEvictsTheOldestSessionOfAnyone() {
    HttpServletRequest user = browser("10.0.0.5");
    login(user, "ivanov", "secret");
    FakeHttpSession userSession = (FakeHttpSession) user.getSession();

    // An administrator's login evicts the oldest session whatever its user, here ivanov's, and the
    // admin's session is the only one left.
    login(browser("10.0.0.9"), "admin", "secret");

    assertFalse(userSession.isValid());
    assertEquals("admin", SecurityBean.sessions.values().iterator().next().getLogin());
  }

  @Test
  void theEnabledLimitAllowsItsNumberOfSessions() throws Exception {
    // Enabled with a maximum of 2, so two different users may hold sessions and a third is
    // refused.
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES(?, ?)", SessionSettings.LIMIT_ENABLED, "1");
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES(?, ?)", SessionSettings.MAX_SESSIONS, "2");

    login(browser("10.0.0.5"), "ivanov", "secret");
    login(browser("10.0.0.6"), "petrov", "secret");
    assertEquals(2, SecurityBean.sessions.size());
    assertThrows(PbSystemException.class, () -> login(browser("10.0.0.7"), "sidorov", "secret"));
  }

  @Test
  void aLoginRefusedAtTheLimitLeavesNoSession() {
    login(browser("10.0.0.5"), "ivanov", "secret");
    HttpServletRequest refused = browser("10.0.0.6");

    assertThrows(PbSystemException.class, () -> login(refused, "petrov", "secret"));

    // The refused request is left without any HTTP session.
    assertNull(refused.getSession(false));
  }

  @Test
  void destroyedSessionLeavesTheRegistry() {
    HttpServletRequest browser = browser("10.0.0.5");
    login(browser, "ivanov", "secret");

    // Invalidation goes through the cleanup listener, which removes the entry.
    browser.getSession().invalidate();

    assertTrue(SecurityBean.sessions.isEmpty());
  }

  private HttpServletRequest browser(String remoteAddr) {
    // New sessions are FakeHttpSession objects that report to the shared listener; the local name,
    // address and port are the same for every browser.
    return new FakeHttpRequest()
        .sessions(() -> new FakeHttpSession(cleanupListener))
        .remote("client", remoteAddr)
        .local("server", "10.0.0.1", 8107)
        .build();
  }

  /** Logs in as a page does: with the request current in Faces and CDI. */
  private void login(HttpServletRequest request, String login, String password) {
    // Any earlier request is removed from the container first, so SecurityBean sees only this one.
    cdi.remove(HttpServletRequest.class).add(request);
    // The external context hands out this request and no response; closing the Faces context at
    // the end of the block removes it before the next login.
    try (FakeFacesContext ignored = FakeFacesContext.install(new ExternalContextWrapper(null) {
      @Override
      public Object getRequest() {
        return request;
      }

      @Override
      public Object getResponse() {
        return null;
      }
    }, FakeFacesContext.view("/login02.jspx"))) {
      securityBean.login(login, password);
    }
  }

  /**
   * Binds each value as a string parameter, 1-based and in order, on its own connection for each
   * call.
   */
  private static void execute(String sql, String... values) throws SQLException {
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL(databaseUrl);
    try (Connection connection = dataSource.getConnection();
         PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) {
        statement.setString(i + 1, values[i]);
      }
      statement.executeUpdate();
    }
  }

  /** The server's security context: the form mechanism hands the credential to the identity store. */
  private static final class StoreSecurityContext implements SecurityContext {
    private final DbIdentityStore identityStore;
    /**
     * The principal from the most recent successful authenticate; a failed one leaves it
     * unchanged.
     */
    private Principal caller;

    StoreSecurityContext(DbIdentityStore identityStore) {
      this.identityStore = identityStore;
    }

    @Override
    public AuthenticationStatus authenticate(HttpServletRequest request, HttpServletResponse response,
                                             AuthenticationParameters parameters) {
      // Only the credential from the parameters is used; the request and the response are not
      // read.
      CredentialValidationResult result = identityStore.validate(parameters.getCredential());
      if (result.getStatus() != CredentialValidationResult.Status.VALID) {
        // Any status other than VALID, as for a wrong password or an unknown user, becomes
        // SEND_FAILURE, and wrongPasswordOrUnknownUserIsRefused expects login to throw
        // PbSystemException then.
        return AuthenticationStatus.SEND_FAILURE;
      }
      caller = result.getCallerPrincipal();
      return AuthenticationStatus.SUCCESS;
    }

    @Override
    public Principal getCallerPrincipal() {
      return caller;
    }

    @Override
    public <T extends Principal> Set<T> getPrincipalsByType(Class<T> type) {
      // A call to any of these three methods throws UnsupportedOperationException, so the test
      // fails if the login path uses them.
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCallerInRole(String role) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasAccessToWebResource(String resource, String... methods) {
      throw new UnsupportedOperationException();
    }
  }
}
