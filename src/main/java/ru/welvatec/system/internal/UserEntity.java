package ru.welvatec.system.internal;

/** Сведения о пользователе; бин ищется через {@link BeanLookup} по логину. */
public interface UserEntity {

  Long getId();

  String getName();
}
