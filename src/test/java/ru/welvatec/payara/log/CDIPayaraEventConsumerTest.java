/*
 * Feeds event bus messages to the consumer and records what it hands to a lambda
 * SecurityLogControllerDAO as host, user and message triples. The first test expects an admin
 * command to be logged with the user admin. The second expects a recorder command to be dropped
 * and free text to be logged with a null user.
 */
package ru.welvatec.payara.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import fish.payara.notification.eventbus.EventbusMessage;

import org.junit.jupiter.api.Test;

import ru.welvatec.log.security.SecurityLogControllerDAO;

import testsupport.JpaTestSupport;

class CDIPayaraEventConsumerTest {

  /**
   * Each entry is one call to the log DAO, in call order, holding host, user and message.
   */
  private final List<String[]> logged = new ArrayList<>();
  private final CDIPayaraEventConsumer consumer = JpaTestSupport.inject(new CDIPayaraEventConsumer(),
      (SecurityLogControllerDAO) (host, user, message) -> logged.add(new String[] { host, user, message }));

  @Test
  void adminCommandIsLoggedWithItsUser() {
    consumer.observe(event("node1", "admin issued command set-log-levels with parameters x=1"));
    assertEquals(1, logged.size());
    assertEquals("node1", logged.get(0)[0]);
    assertEquals("admin", logged.get(0)[1]);
  }

  @Test
  void recorderCommandsAreSkippedAndOtherTextHasNoUser() {
    consumer.observe(event("node1", "admin issued command asadmin-recorder-enabled with parameters on"));
    assertEquals(0, logged.size());
    consumer.observe(event("node1", "server restarted"));
    // The recorder message before it logged nothing, so the free-text entry sits at index 0.
    assertNull(logged.get(0)[1]);
  }

  /**
   * The proxy answers only getHost and getMessage; any other call throws, so the test fails if the
   * consumer reads anything more from the message.
   */
  private static EventbusMessage event(String host, String message) {
    return (EventbusMessage) Proxy.newProxyInstance(CDIPayaraEventConsumerTest.class.getClassLoader(),
        new Class<?>[] { EventbusMessage.class }, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getHost":
              return host;
            case "getMessage":
              return message;
            default:
              throw new UnsupportedOperationException(m.getName());
          }
        });
  }
}
