package ru.welvatec.system.internal;

import java.util.NoSuchElementException;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Настройки лимита сессий из системных свойств ({@code PB_SYSTEM_PROPERTIES}):
 * {@value #LIMIT_ENABLED} ("1" — лимит включён) и {@value #MAX_SESSIONS} (число сессий).
 */
@ApplicationScoped
public class SessionSettings {

  static final String LIMIT_ENABLED = "SESSION_LIMIT_ENABLED";
  static final String MAX_SESSIONS = "SESSION_LIMIT_MAX";

  @Inject
  private SystemPropertyStore propertyStore;

  /** Включён ли лимит; без свойства — нет. */
  public boolean isLimitEnabled() {
    try {
      return "1".equals(propertyStore.getProperty(LIMIT_ENABLED));
    } catch (NoSuchElementException e) {
      return false;
    }
  }

  public int getMaxSessions() {
    return Integer.parseInt(propertyStore.getProperty(MAX_SESSIONS).trim());
  }
}
