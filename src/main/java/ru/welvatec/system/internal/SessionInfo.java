/*
 * Immutable record of one registered session. Every field is final and set only by the
 * constructor, which checks nothing. Any value may therefore be null, except localPort, which is a
 * primitive int.
 */
package ru.welvatec.system.internal;

import javax.servlet.http.HttpSession;

/**
 * Зарегистрированная сессия пользователя: ключ реестра, сама {@link HttpSession}, логин
 * и сетевые параметры подключения, снятые с запроса при входе.
 */
public class SessionInfo {
  private final String key;
  /**
   * Holds a reference to the container's session itself, so calls made through getSession act on
   * the live session.
   */
  private final HttpSession session;
  private final String login;
  private final String remoteHost;
  private final String remoteAddr;
  private final String localName;
  private final String localAddr;
  /**
   * Port of the server side of the connection; as an int it cannot be null.
   */
  private final int localPort;

  public SessionInfo(String key, HttpSession session, String login, String remoteHost, String remoteAddr,
                     String localName, String localAddr, int localPort) {
    this.key = key;
    this.session = session;
    this.login = login;
    this.remoteHost = remoteHost;
    this.remoteAddr = remoteAddr;
    this.localName = localName;
    this.localAddr = localAddr;
    this.localPort = localPort;
  }

  public String getKey() {
    return key;
  }

  public HttpSession getSession() {
    return session;
  }

  public String getLogin() {
    return login;
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public String getRemoteAddr() {
    return remoteAddr;
  }

  public String getLocalName() {
    return localName;
  }

  public String getLocalAddr() {
    return localAddr;
  }

  public int getLocalPort() {
    return localPort;
  }
}
