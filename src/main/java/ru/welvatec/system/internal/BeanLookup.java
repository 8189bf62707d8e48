package ru.welvatec.system.internal;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.literal.NamedLiteral;
import javax.inject.Inject;

/**
 * Поиск CDI-бинов приложения по типу и по имени ({@code @Named}).
 */
@ApplicationScoped
public class BeanLookup {

  @Inject
  @Any
  private Instance<Object> beans;

  /** Все бины данного типа. */
  public <T> List<T> listBeans(Class<T> type) {
    List<T> result = new ArrayList<>();
    beans.select(type).forEach(result::add);
    return result;
  }

  /** Бин данного типа с данным именем. */
  public <T> T getBean(Class<T> type, String name) {
    return beans.select(type, NamedLiteral.of(name)).get();
  }

  public boolean hasBean(Class<?> type) {
    return !beans.select(type).isUnsatisfied();
  }

  public boolean hasBean(Class<?> type, String name) {
    return !beans.select(type, NamedLiteral.of(name)).isUnsatisfied();
  }
}
