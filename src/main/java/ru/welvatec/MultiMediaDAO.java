package ru.welvatec;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.MultiMedia.Field;

@Local
public interface MultiMediaDAO {

  MultiMedia find(Long id);

  /**
   * Returns an empty list for a null parentId without querying.
   */
  List<MultiMedia> findByParent(Long parentId);

  List<MultiMedia> findAll();

  void remove(MultiMedia multimedia);

  MultiMedia create(MultiMedia multimedia);

  /**
   * Returns the entity re-read by id after the merge, not the argument passed in.
   */
  MultiMedia edit(MultiMedia multimedia);

  /**
   * Получить значения полей из БД.
   * 
   * @param id ключ
   * @param fieldsSet набор полей, значения которых нужно получить; для пустого набора возвращается пустая карта
   * @return карта значений полей
   */
  Map<Field, Object> obtainFieldValues(Long id, Set<Field> fieldsSet);

  List<MultiMedia> findDeleted();
  
  /**
   * Each positive parent id appears once; zero and negative ids are left out.
   */
  List<Long> findAllParentIds();

  /**
   * Физическое удаление медиа-файлов по parentIds в обход сессии EntityManager
   */
  void removeByParentIds(Collection<Long> parentIds);

}
