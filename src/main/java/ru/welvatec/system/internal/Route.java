package ru.welvatec.system.internal;

/**
 * Маршрут REST и правило доступа к нему. {@link #pattern()} сопоставляется с путём запроса
 * ({@code *}, {@code /*}, префикс с {@code *}); {@link #password()} хранит хеш пароля
 * (см. {@link PasswordHasher}).
 */
public interface Route {

  String pattern();

  /** Путь маршрута для сообщений об ошибках. */
  String path();

  String user();

  String password();

  AccessLevels access();
}
