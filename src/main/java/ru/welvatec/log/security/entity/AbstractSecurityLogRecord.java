/*
 * Maps the fields every security log record shares, and each subclass entity stores them in its
 * own table. Writers fill the record through the setters and persist it, and the provider fills in
 * the id.
 */
package ru.welvatec.log.security.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.TableGenerator;

import ru.welvatec.log.security.SecurityLogActionType;
import ru.welvatec.log.security.SecurityLogUserStatus;
import ru.welvatec.log.security.converter.SecurityLogActionTypeConverter;
import ru.welvatec.log.security.converter.SecurityLogUserStatusConverter;

/**
 * Общая часть записи журнала безопасности: тип действия, время и параметры сессии
 * (пользователь, его хост и адрес, хост, адрес и порт приложения). У каждого наследника своя таблица.
 */
@MappedSuperclass
public abstract class AbstractSecurityLogRecord implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * All subclasses draw ids from the single row SecurityLogRecord of TABLEIDGEN, so ids are unique
   * across the log tables and not only within one. The id is null until the record is persisted
   * and has no setter.
   */
  @Id
  @Column(nullable = false)
  @TableGenerator(initialValue = 1, name = "SecurityLogIdGenerator", pkColumnName = "CLASSNAME",
      pkColumnValue = "SecurityLogRecord", valueColumnName = "LASTID", table = "TABLEIDGEN")
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "SecurityLogIdGenerator")
  private Long id;

  /**
   * The type is stored through its converter. A record must have both a type and a time to be
   * saved.
   */
  @Column(nullable = false)
  @Convert(converter = SecurityLogActionTypeConverter.class)
  private SecurityLogActionType actionType;

  @Column(nullable = false)
  private Timestamp dateTime;

  /**
   * The session fields from here on are optional, so a record written outside a user session, such
   * as an administrator command, may leave them null.
   */
  @Column
  private Long userId;

  /**
   * Like the action type, the status is kept in its column in the form its converter gives.
   */
  @Column
  @Convert(converter = SecurityLogUserStatusConverter.class)
  private SecurityLogUserStatus userStatus;

  @Column
  private String userHost;

  @Column
  private String userIp;

  @Column
  private String appHost;

  @Column
  private String appIp;

  @Column
  private Integer appPort;

  public Long getId() {
    return id;
  }

  public SecurityLogActionType getActionType() {
    return actionType;
  }

  public void setActionType(SecurityLogActionType actionType) {
    this.actionType = actionType;
  }

  public Timestamp getDateTime() {
    return dateTime;
  }

  public void setDateTime(Timestamp dateTime) {
    this.dateTime = dateTime;
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public SecurityLogUserStatus getUserStatus() {
    return userStatus;
  }

  public void setUserStatus(SecurityLogUserStatus userStatus) {
    this.userStatus = userStatus;
  }

  public String getUserHost() {
    return userHost;
  }

  public void setUserHost(String userHost) {
    this.userHost = userHost;
  }

  public String getUserIp() {
    return userIp;
  }

  public void setUserIp(String userIp) {
    this.userIp = userIp;
  }

  public String getAppHost() {
    return appHost;
  }

  public void setAppHost(String appHost) {
    this.appHost = appHost;
  }

  public String getAppIp() {
    return appIp;
  }

  public void setAppIp(String appIp) {
    this.appIp = appIp;
  }

  public Integer getAppPort() {
    return appPort;
  }

  public void setAppPort(Integer appPort) {
    this.appPort = appPort;
  }
}
