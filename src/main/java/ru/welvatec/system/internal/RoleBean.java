package ru.welvatec.system.internal;

/** Роль приложения; бин роли ищется через {@link BeanLookup} по имени роли. */
public interface RoleBean {

  boolean isEnabled();
}
