/*
 * Drives AuthorizationFilter with proxy request contexts against a fresh H2 database holding the
 * system properties. Each test clears the properties and installs a CDI container with a
 * BeanLookup and the session. It then registers three routes: abs and esia as RestRoutes produces
 * them from the properties, and a docs route that accepts a session or basic credentials. When a
 * test writes credentials, it calls routes again so the abs route is produced from them. A refused
 * request shows up through abortWith, and an unmatched path as an exception.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.servlet.http.HttpSession;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.welvatec.data.FrontCaches;
import ru.welvatec.system.PbSystemException;

import testsupport.FakeHttpSession;
import testsupport.JpaTestSupport;
import testsupport.TestCdi;
import testsupport.TestJndi;

/**
 * The REST filter over the program's routes (RestRoutes, their credentials in the system properties) and a
 * session route.
 */
class AuthorizationFilterTest {

  /**
   * Shared by all tests of the class; each test empties its property table first.
   */
  private static JdbcDataSource dataSource;

  private final AuthorizationFilter filter = new AuthorizationFilter();
  private final HttpSession session = new FakeHttpSession();
  /**
   * Holds the response that the last request passed to abortWith. JUnit makes a new instance per
   * test, so it starts null, but within a test it stays set, so tests reset it before the next
   * request they check.
   */
  private Response aborted;
  private TestCdi cdi;

  @BeforeAll
  static void database() {
    System.setProperty("glassfish.version", "test");
    String url = JpaTestSupport.newDatabaseUrl();
    JpaTestSupport.unit("pbSecurity", url).close();
    dataSource = new JdbcDataSource();
    dataSource.setURL(url);
    TestJndi.bind("jdbc/pbMainBaseNonJTA", dataSource);
  }

  @AfterAll
  static void noServer() {
    System.clearProperty("glassfish.version");
    TestJndi.unbindAll();
  }

  @BeforeEach
  void setUp() throws SQLException {
    execute("DELETE FROM PB_SYSTEM_PROPERTIES");
    cdi = TestCdi.install();
    // BeanLookup is injected with the container it will search, and the fake session is registered
    // so that the session route can find it.
    cdi.add(JpaTestSupport.inject(new BeanLookup(), cdi)).add(session);
    routes();
  }

  /** The route beans as the producers give them now; the route table is rebuilt when the dictionaries change. */
  private void routes() {
    RestRoutes restRoutes = JpaTestSupport.inject(new RestRoutes(), new SystemPropertyStore());
    // Route beans from any earlier call are removed first, so each call leaves only the three
    // current routes.
    cdi.remove(Route.class).add("abs", restRoutes.abs()).add("esia", restRoutes.esia())
        .add("docs", sessionRoute());
    // Bumped on every registration, so the filter does not keep a table built before the
    // properties were written.
    FrontCaches.dictionaryCacheVersion++;
  }

  @Test
  void absNeedsTheConfiguredBasicCredentials() throws SQLException {
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES('" + RestRoutes.ABS_USER + "', 'abs')");
    // The stored password is the Base64 SHA-256 of p:w; basic("abs:p:w") is accepted only if the
    // part after the first colon, p:w, colon included, is taken as the password.
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES('" + RestRoutes.ABS_PASSWORD + "', '"
        + PasswordHasher.sha256Base64("p:w") + "')");
    routes();

    filter.filter(request("abs", basic("abs:p:w")));
    assertNull(aborted);

    filter.filter(request("abs", basic("abs:wrong")));
    // A wrong password is answered with 401 and a Basic challenge, not with an exception.
    assertEquals(401, aborted.getStatus());
    assertEquals("Basic", aborted.getHeaderString("WWW-Authenticate"));

    aborted = null;
    // With no Authorization header at all, the answer is again 401.
    filter.filter(request("abs", null));
    assertEquals(401, aborted.getStatus());
  }

  @Test
  void credentialsThatAreNotBase64AreAnsweredWith401() throws SQLException {
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES('" + RestRoutes.ABS_USER + "', 'abs')");
    execute("INSERT INTO PB_SYSTEM_PROPERTIES(CODE, VALUE) VALUES('" + RestRoutes.ABS_PASSWORD + "', '"
        + PasswordHasher.sha256Base64("pw") + "')");
    routes();

    // The value abs:pw after Basic is not Base64, and the filter answers 401 rather than failing
    // with a decoding error.
    filter.filter(request("abs", "Basic abs:pw"));

    assertEquals(401, aborted.getStatus());
  }

  @Test
  void absWithoutConfiguredCredentialsFails() {
    // With no credentials in the properties, the abs route throws PbSystemException instead of
    // answering 401.
    assertThrows(PbSystemException.class, () -> filter.filter(request("abs", basic("abs:p"))));
  }

  @Test
  void esiaIsOpenAndAnUnknownPathIsNotFound() {
    filter.filter(request("esia/generate-url", null));
    assertNull(aborted);
    // A path that no route matches throws NotFoundException rather than aborting.
    assertThrows(NotFoundException.class, () -> filter.filter(request("other", null)));
  }

  @Test
  void sessionRouteNeedsARegisteredSession() {
    // On the docs route, a session with no session info and a request with no header give 401.
    filter.filter(request("docs/1", null));
    assertEquals(401, aborted.getStatus());

    aborted = null;
    // Putting a SessionInfo under the session key makes the same route pass without any
    // Authorization header.
    session.setAttribute(SecurityBean.SESSION_KEY, new SessionInfo("k", session, "ivanov", null, null, null, null, 0));
    filter.filter(request("docs/1", null));
    assertNull(aborted);
  }

  private ContainerRequestContext request(String path, String authorization) {
    // Only the no-argument getPath is answered (args is null for a call with no arguments); any
    // other method throws, so a filter that uses more of the request fails loudly.
    UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { UriInfo.class },
        (proxy, m, args) -> {
          if (m.getName().equals("getPath") && args == null) {
            return path;
          }
          throw new UnsupportedOperationException(m.getName());
        });
    return (ContainerRequestContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { ContainerRequestContext.class }, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getUriInfo":
              return uriInfo;
            case "getHeaderString":
              return "Authorization".equals(args[0]) ? authorization : null;
            case "abortWith":
              aborted = (Response) args[0];
              return null;
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
  }

  /**
   * Builds an HTTP Basic header: "Basic " followed by the Base64 of the UTF-8 credentials;
   * basic("abs:p:w") encodes the whole string, with both colons.
   */
  private static String basic(String credentials) {
    return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
  }

  private static Route sessionRoute() {
    return new Route() {
      public String pattern() {
        return "docs/*";
      }

      public String path() {
        return "docs/*";
      }

      public String user() {
        return null;
      }

      public String password() {
        return null;
      }

      public AccessLevels access() {
        return AccessLevels.of(AccessLevel.SESSION, AccessLevel.BASIC);
      }
    };
  }

  /**
   * Each statement runs on its own connection from the shared data source and is committed at once
   * under JDBC's default autocommit.
   */
  private static void execute(String sql) throws SQLException {
    try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
      statement.executeUpdate(sql);
    }
  }
}
