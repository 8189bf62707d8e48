package ru.welvatec.data;

/**
 * Версии кэшей клиентской части. Кто меняет справочники, увеличивает
 * {@link #dictionaryCacheVersion}; зависящие от них таблицы перестраиваются при её росте.
 */
public final class FrontCaches {

  public static volatile long dictionaryCacheVersion;

  private FrontCaches() {
  }
}
