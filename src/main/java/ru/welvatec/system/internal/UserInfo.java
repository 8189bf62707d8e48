package ru.welvatec.system.internal;

import java.util.Collections;
import java.util.Set;

/**
 * Неизменяемый пакет с информацией о пользователе ({@linkplain #login логин},
 * {@linkplain #id код}, {@linkplain #name ФИО} и {@link #roles множество ролей}).
 */
class UserInfo {
  private final Long id;
  private final String login;
  private final String name;
  private final Set<String> roles;

  /**
   *
   * @param id    Код пользователя.
   * @param login Логин пользователя
   * @param name  Полное имя пользователя
   * @param roles Множество ролей пользователя
   */
  UserInfo(Long id,
           String login,
           String name,
           Set<String> roles) {
    this.id = id;
    this.login = login;
    this.name = name;
    this.roles = Collections.unmodifiableSet(roles);
  }

  public Long getId() {
    return id;
  }

  public String getLogin() {
    return login;
  }

  public String getName() {
    return name;
  }

  public Set<String> getRoles() {
    return roles;
  }
}
