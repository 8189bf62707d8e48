/*
 * Builds, without throwing, the exceptions that the package's security, session, database and
 * routing code raises, each with one fixed message. Most return PbSystemException.
 * propertyNotFound returns NoSuchElementException and routeNotFound a JAX-RS NotFoundException, so
 * callers can tell those two cases apart by type.
 */
package ru.welvatec.system.internal;

import java.util.NoSuchElementException;

import javax.ws.rs.NotFoundException;

import ru.welvatec.system.PbSystemException;

/**
 * Ошибки безопасности, сессий и доступа к базе, общие для классов пакета.
 */
final class AuthErrors {

  /**
   * The class is never instantiated; callers use the static factories and throw what they return.
   */
  private AuthErrors() {
    // Только фабрики исключений.
  }

  static RuntimeException noSecurityContext() {
    return new PbSystemException("Сервер приложений не поддерживается: контекст безопасности недоступен");
  }

  static RuntimeException hashFailed(Throwable cause) {
    return new PbSystemException("Не удалось вычислить хеш пароля", cause);
  }

  static RuntimeException queryFailed(Throwable cause) {
    return new PbSystemException("Ошибка запроса учётных данных пользователя", cause);
  }

  static RuntimeException dataSourceNotFound(String jndiName) {
    return new PbSystemException("Не найден источник данных " + jndiName);
  }

  static RuntimeException noDataSourceConfigured() {
    return new PbSystemException("Для этого сервера приложений источник данных не задан");
  }

  static RuntimeException connectionFailed(Throwable cause) {
    return new PbSystemException("Не удалось открыть соединение с базой данных", cause);
  }

  /**
   * Not a PbSystemException: RestRoutes.property and SessionSettings.isLimitEnabled catch
   * NoSuchElementException and read it as an unset property.
   */
  static RuntimeException propertyNotFound() {
    return new NoSuchElementException("Системное свойство не найдено");
  }

  static RuntimeException database(Throwable cause) {
    return new PbSystemException("Ошибка базы данных", cause);
  }

  /**
   * NotFoundException is the JAX-RS type that the runtime turns into an HTTP 404 response.
   */
  static RuntimeException routeNotFound(String path) {
    return new NotFoundException("Маршрут не найден: " + path);
  }

  static RuntimeException unsupportedAccess(String access) {
    return new PbSystemException("Не поддерживаемый уровень доступа маршрута: " + access);
  }

  static RuntimeException missingCredentials(String path) {
    return new PbSystemException("Для маршрута " + path + " не заданы учётные данные");
  }

  static RuntimeException invalidCredentials() {
    return new PbSystemException("Неверное имя пользователя или пароль");
  }

  static RuntimeException sessionLimitReached() {
    return new PbSystemException("Достигнуто предельное число сессий");
  }

  static RuntimeException logoutFailed(Throwable cause) {
    return new PbSystemException("Не удалось выйти из приложения", cause);
  }
}
