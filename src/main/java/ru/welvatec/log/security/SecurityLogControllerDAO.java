package ru.welvatec.log.security;

import javax.ejb.Local;

/**
 * Запись в журнал безопасности событий, пришедших не из пользовательской сессии.
 */
@Local
public interface SecurityLogControllerDAO {

  /**
   * Команда администратора сервера приложений.
   * @param host хост сервера
   * @param user имя администратора, null — если не определено
   * @param message текст сообщения аудита
   */
  void logAppServerConfigAction(String host, String user, String message);
}
