package ru.welvatec.log.security.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import ru.welvatec.log.security.SecurityLogActionType;

/**
 * Действие администратора сервера приложений (команда из журнала аудита сервера):
 * хост сервера хранится в {@code appHost}, имя администратора и текст сообщения — здесь.
 */
@Entity
@Table(name = "APPSERVER_CONFIG_LOG")
public class AppServerConfigActionLog extends AbstractSecurityLogRecord {

  private static final long serialVersionUID = 1L;

  @Column
  private String userName;

  @Lob
  @Column
  private String message;

  public AppServerConfigActionLog() {
    setActionType(SecurityLogActionType.APPSERVER_CONFIG_ACTION);
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
