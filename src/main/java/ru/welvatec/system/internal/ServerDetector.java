package ru.welvatec.system.internal;

/**
 * Определение сервера Jakarta EE по свойствам системы.
 *
 * <h2>Ответственность</h2>
 * Сервер определяется по наличию характерных системных свойств; от него зависит,
 * например, JNDI-имя источника данных.
 */
public class ServerDetector {

  private ServerDetector() {
    // Только служебные проверки — экземпляр не создаётся.
  }

  public static Boolean isGlassFish() {
    return System.getProperty("glassfish.version") != null;
  }

  public static Boolean isTomEE() {
    return System.getProperty("tomee.version") != null;
  }

  public static Boolean isJBoss() {
    return System.getProperty("jboss.home.dir") != null;
  }

}
