package ru.welvatec.system.internal;

/** Уровень доступа к маршруту REST. */
public enum AccessLevel {
  /** Без проверки. */
  ANONYMOUS,
  /** Нужна зарегистрированная сессия приложения. */
  SESSION,
  /** Нужны учётные данные маршрута в заголовке Basic. */
  BASIC
}
