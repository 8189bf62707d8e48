package ru.welvatec.system.internal;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Единая точка открытия JDBC-соединений с базой данных.
 *
 * Источник данных берётся из JNDI; <b>имя JNDI-ресурса зависит от сервера приложений</b>
 * и здесь разрешается по {@link ServerDetector}.
 */
public class ConnectionProvider {

  /**
   * Имя JNDI-ресурса базы для GlassFish и JBoss.
   * Для TomEE используется полное имя {@code java:/comp/env/...}.
   */
  private static final String JNDI_NAME = "jdbc/pbMainBaseNonJTA";
  private static final String QUALIFIED_JNDI_NAME = "java:/comp/env/" + JNDI_NAME;

  /** Находит источник данных по текущему серверу приложений. */
  private static DataSource lookupDataSource() {
    String jndiName = jndiName();
    try {
      return (DataSource) new InitialContext().lookup(jndiName);
    } catch (NamingException e) {
      throw AuthErrors.dataSourceNotFound(jndiName);
    }
  }

  /** JNDI-имя источника данных для текущего сервера приложений. */
  private static String jndiName() {
    if(ServerDetector.isGlassFish() || ServerDetector.isJBoss()) {
      return JNDI_NAME;
    } else if (ServerDetector.isTomEE()) {
      return QUALIFIED_JNDI_NAME;
    }

    throw AuthErrors.noDataSourceConfigured();
  }

  /**
   * Открывает новое соединение с базой. Вызывающий <b>обязан закрыть</b> его
   * (например, встроенным {@code try-with-resources}), иначе соединение не вернётся в пул.
   */
  public static Connection openConnection() {
    try{
      return lookupDataSource().getConnection();
    } catch (SQLException e) {
      throw AuthErrors.connectionFailed(e);
    }
  }
}
