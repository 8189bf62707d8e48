package ru.welvatec.system.internal;

import java.util.Collection;

/** Источник ролей пользователя по логину. */
public interface RoleProvider {

  Collection<String> findRoles(String login);
}
