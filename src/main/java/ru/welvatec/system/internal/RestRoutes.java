package ru.welvatec.system.internal;

import java.util.NoSuchElementException;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Маршруты ресурсов REST (корень {@code rest}) для {@link AuthorizationFilter}: приёмник АБС
 * ({@code abs}) требует Basic с учётными данными из системных свойств {@value #ABS_USER}
 * и {@value #ABS_PASSWORD} (хеш пароля, см. {@link PasswordHasher}), сервисы ЕСИА ({@code esia/*}) открыты.
 */
@ApplicationScoped
public class RestRoutes {

  static final String ABS_USER = "REST_ABS_USER";
  static final String ABS_PASSWORD = "REST_ABS_PASSWORD";

  @Inject
  private SystemPropertyStore propertyStore;

  @Produces
  @Named("abs")
  Route abs() {
    return new Definition("abs", AccessLevels.of(AccessLevel.BASIC), property(ABS_USER), property(ABS_PASSWORD));
  }

  @Produces
  @Named("esia")
  Route esia() {
    return new Definition("esia/*", AccessLevels.of(AccessLevel.ANONYMOUS), null, null);
  }

  private String property(String code) {
    try {
      return propertyStore.getProperty(code);
    } catch (NoSuchElementException e) {
      return null;
    }
  }

  private static final class Definition implements Route {
    private final String pattern;
    private final AccessLevels access;
    private final String user;
    private final String password;

    Definition(String pattern, AccessLevels access, String user, String password) {
      this.pattern = pattern;
      this.access = access;
      this.user = user;
      this.password = password;
    }

    @Override
    public String pattern() {
      return pattern;
    }

    @Override
    public String path() {
      return pattern;
    }

    @Override
    public String user() {
      return user;
    }

    @Override
    public String password() {
      return password;
    }

    @Override
    public AccessLevels access() {
      return access;
    }
  }
}
