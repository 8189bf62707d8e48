package ru.welvatec.system.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.enterprise.concurrent.ManagedExecutorService;
import javax.enterprise.context.ApplicationScoped;

/**
 * Асинхронный запуск задач.
 *
 * <h2>Ответственность</h2>
 * Даёт остальным бинам единый способ запускать задачи асинхронно через
 * {@link ManagedExecutorService}, предоставляемый сервером приложений.
 */
@ApplicationScoped
public class AsyncExecutor {

  /** Управляемый пул исполнителей сервера приложений; подставляется контейнером. */
  @Resource
  private ManagedExecutorService executor;

  /** Запускает вызываемую задачу асинхронно и возвращает будущий результат. */
  public <T> Future<T> submit(Callable<T> callable) {
    return executor.submit(callable);
  }

  /** Запускает задачу без результата асинхронно. */
  public Future<?> submit(Runnable runnable) {
    return executor.submit(runnable);
  }
}
