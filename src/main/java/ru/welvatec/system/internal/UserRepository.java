package ru.welvatec.system.internal;

import java.util.Set;

/** Хранилище учётных записей: проверка пароля и группы пользователя. */
public interface UserRepository {

  boolean checkPassword(String login, String password);

  Set<String> getGroups(String login);
}
