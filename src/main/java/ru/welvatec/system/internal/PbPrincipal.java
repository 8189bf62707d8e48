package ru.welvatec.system.internal;

import javax.security.enterprise.CallerPrincipal;

/**
 * Принципал приложения: логин пользователя и ключ, под которым его сессия записана
 * в реестре {@link SecurityBean#sessions}. Ключ выдаётся при каждой успешной проверке пароля,
 * так что у каждого входа он свой.
 */
public class PbPrincipal extends CallerPrincipal {

  private static final long serialVersionUID = 1L;

  private final String key;

  public PbPrincipal(String name, String key) {
    super(name);
    this.key = key;
  }

  /** Ключ сессии в реестре. */
  public String getKey() {
    return key;
  }

  /** Ключ реестра, под которым ищется сессия этого принципала (то же, что {@link #getKey()}). */
  public String userId() {
    return key;
  }
}
