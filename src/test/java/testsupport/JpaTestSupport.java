package testsupport;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

/**
 * Runs EJB logic over JPA outside a server: a persistence unit of META-INF/persistence.xml on EclipseLink with
 * its own in-memory H2 database (Oracle mode), resource-local; beans built by hand, with their injected fields
 * (@PersistenceContext, @EJB, @Inject, @Resource) set from the given objects by type and their @PostConstruct
 * methods run.
 */
public final class JpaTestSupport {

  private static final AtomicInteger DATABASES = new AtomicInteger();

  private JpaTestSupport() {
  }

  /** The JDBC URL of a new, empty in-memory database. */
  public static String newDatabaseUrl() {
    return "jdbc:h2:mem:test" + DATABASES.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
  }

  /** The unit on a new, empty in-memory database. */
  public static EntityManagerFactory unit(String unitName) {
    return unit(unitName, newDatabaseUrl());
  }

  /**
   * The unit on the database at this URL, resource-local instead of JTA. The unit's load script (the program's
   * first data) is not run: each test makes its own data.
   */
  public static EntityManagerFactory unit(String unitName, String jdbcUrl) {
    return unit(unitName, jdbcUrl, false);
  }

  /** The unit on the database at this URL, resource-local instead of JTA, with its load script when asked. */
  public static EntityManagerFactory unit(String unitName, String jdbcUrl, boolean withLoadScript) {
    Map<String, Object> properties = new HashMap<>();
    if (!withLoadScript) {
      properties.put("javax.persistence.sql-load-script-source", new StringReader(""));
    }
    properties.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
    properties.put("javax.persistence.jtaDataSource", "");
    properties.put("javax.persistence.nonJtaDataSource", "");
    properties.put("javax.persistence.jdbc.driver", "org.h2.Driver");
    properties.put("javax.persistence.jdbc.url", jdbcUrl);
    properties.put("eclipselink.logging.level", System.getProperty("eclipselink.logging.level", "WARNING"));
    return Persistence.createEntityManagerFactory(unitName, properties);
  }

  /** Sets each injected field of the bean to the first given object of its type; returns the bean. */
  public static <T> T inject(T bean, Object... dependencies) {
    for (Class<?> type = bean.getClass(); type != Object.class; type = type.getSuperclass()) {
      for (Field field : type.getDeclaredFields()) {
        if (!field.isAnnotationPresent(PersistenceContext.class) && !field.isAnnotationPresent(EJB.class)
            && !field.isAnnotationPresent(Inject.class) && !field.isAnnotationPresent(Resource.class)) {
          continue;
        }
        for (Object dependency : dependencies) {
          if (field.getType().isInstance(dependency)) {
            set(bean, field, dependency);
            break;
          }
        }
      }
    }
    return bean;
  }

  /** Runs the bean's @PostConstruct methods, as the container does after injection; returns the bean. */
  public static <T> T postConstruct(T bean) {
    try {
      for (Class<?> type = bean.getClass(); type != Object.class; type = type.getSuperclass()) {
        for (Method method : type.getDeclaredMethods()) {
          if (method.isAnnotationPresent(PostConstruct.class)) {
            method.setAccessible(true);
            method.invoke(bean);
          }
        }
      }
      return bean;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the work in a transaction of the entity manager, committed when it returns, rolled back when it throws. */
  public static <T> T inTransaction(EntityManager em, Supplier<T> work) {
    EntityTransaction transaction = em.getTransaction();
    transaction.begin();
    try {
      T result = work.get();
      transaction.commit();
      return result;
    } finally {
      if (transaction.isActive()) {
        transaction.rollback();
      }
    }
  }

  public static void inTransaction(EntityManager em, Runnable work) {
    inTransaction(em, () -> {
      work.run();
      return null;
    });
  }

  /** A session bean the tests do not use: any call fails, naming it. */
  public static Object absent(Class<?> view) {
    return java.lang.reflect.Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] { view }, (proxy, method, args) -> {
      throw new UnsupportedOperationException(view.getSimpleName() + "." + method.getName());
    });
  }

  /**
   * The bean seen through its business interface, each call in a transaction of the entity manager (the one running,
   * if any), as the container calls a session bean.
   */
  @SuppressWarnings("unchecked")
  public static <T> T transactional(EntityManager em, Class<T> view, T bean) {
    return (T) java.lang.reflect.Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] { view },
        (proxy, method, args) -> {
          java.util.function.Supplier<Object> call = () -> {
            try {
              return method.invoke(bean, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
              throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                  : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
              throw new IllegalStateException(e);
            }
          };
          return em.getTransaction().isActive() ? call.get() : inTransaction(em, call);
        });
  }

  private static void set(Object bean, Field field, Object value) {
    try {
      field.setAccessible(true);
      field.set(bean, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
