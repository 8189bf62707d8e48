package ru.welvatec;

import javax.ejb.Local;

@Local
public interface UtilityMultimediaDAO {

  /**
   * Очистить кэши сессионной фабрики
   */
  public void clearCache();

  /**
   * Получить версию модели из БД
   */
  public Integer obtainVersion();

  /**
   * Получить версию модели, необходимую для EJB
   */
  public Integer obtainRequiredVersion();

}
