/*
 * Stateless session bean that reads and writes MultiMedia rows through the container-managed
 * EntityManager of the MultiMediaDAO unit. Lookups and single-row changes go through the
 * persistence context. obtainFieldValues builds JPQL from Field names so that it reads only the
 * chosen columns. removeByParentIds sends bulk deletes straight to the database. Apart from the
 * injected context and EntityManager, no state is kept between calls.
 */
package ru.welvatec;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import oracle.jdbc.OracleConnection;

import ru.welvatec.eclipselink.PbEclipseLinkUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.MultiMedia.Field;

@Stateless(name = "MultiMediaDAO", mappedName = "Creds-MultimediaDAO-MultiMediaDAO")
public class MultiMediaDAOBean implements MultiMediaDAO {

  @Resource
  SessionContext sessionContext;

  @PersistenceContext(unitName = "MultiMediaDAO")
  private EntityManager em;

  public MultiMediaDAOBean() {
  }

  public MultiMedia find(Long id) {
    return em.find(MultiMedia.class, id);
  }

  /**
   * A null parent gives a new empty list without running a query.
   */
  public List<MultiMedia> findByParent(Long parentId) {
    if (parentId == null) {
      return new ArrayList<MultiMedia>();
    }
    TypedQuery<MultiMedia> tq = em.createQuery("Select p from MultiMedia p where p.parentId = :parentId", MultiMedia.class);
    tq.setParameter("parentId", parentId);
    return tq.getResultList();
  }

  public List<MultiMedia> findAll() {
    TypedQuery<MultiMedia> tq = em.createQuery("Select p from MultiMedia p", MultiMedia.class);
    return tq.getResultList();
  }

  /**
   * The argument may be detached, and em.remove accepts only a managed instance, so the entity is
   * first reloaded by its id.
   */
  public void remove(MultiMedia multimedia) {
    multimedia = em.find(MultiMedia.class, multimedia.getId());
    em.remove(multimedia);
  }

  public MultiMedia create(MultiMedia multimedia) {
    em.persist(multimedia);
    return multimedia;
  }

  /**
   * merge copies the argument's state onto a managed instance and leaves the argument unmanaged.
   * The managed instance is then returned through find, which reads from the same persistence
   * context.
   */
  public MultiMedia edit(MultiMedia multimedia) {
    em.merge(multimedia);
    return find(multimedia.getId());
  }

  /**
   * Получить значения полей из БД.
   * 
   * @param id ключ
   * @param fieldsSet набор полей, значения которых нужно получить; для пустого набора возвращается пустая карта
   * @return карта значений полей
   */
  public Map<Field, Object> obtainFieldValues(Long id, Set<Field> fieldsSet) {
    // This check runs before any query is built, so a null set fails here with a
    // NullPointerException.
    if (fieldsSet.size() == 0) {
      return Collections.emptyMap();
    }

    if (fieldsSet.size() == 1) {
      // для одного поля запрос возвращает одиночное значение, а не массив
      Field field = fieldsSet.iterator().next();

      // The enum constant's name is inserted verbatim as the attribute. For example, fileName
      // gives "select mm.fileName from MultiMedia mm where mm.id = :id".
      String jpql = String.format("select mm.%1$s from MultiMedia mm where mm.id = :id", field);
      TypedQuery<Object> tq = em.createQuery(jpql, Object.class);
      tq.setParameter("id", id);
      Object result;
      try {
        result = tq.getSingleResult();
      } catch (NoResultException ex) {
        // A missing row still gives a one-entry map, with the field mapped to null.
        result = null;
      }
      Map<Field, Object> ret = new HashMap<Field, Object>();
      ret.put(field, result);
      return ret;
    }

    StringBuilder selectBuilder = new StringBuilder();
    // The loop builds "mm.a,mm.b," and the substring below cuts off the trailing comma. For the
    // set {fileName, contentType} the select list is "mm.fileName,mm.contentType", in whatever
    // order the set iterates.
    for (Field field : fieldsSet) {
      selectBuilder.append("mm.");
      selectBuilder.append(field);
      selectBuilder.append(",");
    }
    String select = selectBuilder.toString();
    select = select.substring(0, select.length() - 1);

    String jpql = String.format("select %1$s from MultiMedia mm where mm.id = :id", select);
    TypedQuery<Object[]> tq = em.createQuery(jpql, Object[].class);
    tq.setParameter("id", id);
    Object[] result;
    try {
      result = tq.getSingleResult();
    } catch (NoResultException ex) {
      // A missing row gives an empty array, so the map comes back empty rather than holding null
      // values, unlike the one-field case.
      result = new Object[] {};
    }
    Map<Field, Object> ret = new HashMap<Field, Object>();
    if (result.length > 0) {
      int inc = 0;
      // Result columns are matched to fields by position. This relies on the set iterating in the
      // same order as when the select list was built, so the set must not change in between.
      for (Field field : fieldsSet) {
        ret.put(field, result[inc]);
        inc++;
      }
    }
    return ret;
  }

  /**
   * Найти записи, помеченные как удаленные
   */
  public List<MultiMedia> findDeleted() {
    // Rows whose deleted value is null or false are both left out.
    TypedQuery<MultiMedia> tq = em.createQuery("select m from MultiMedia m where m.deleted = true", MultiMedia.class);
    return tq.getResultList();
  }
  
  @Override
  public List<Long> findAllParentIds() {
    // distinct drops repeated parents, and the > 0 condition leaves out zero and negative ids.
    return em.createQuery("select distinct m.parentId from MultiMedia m where m.parentId > 0", Long.class).getResultList();
  }

  /**
   * Физическое удаление медиа-файлов по parentIds в обход сессии EntityManager
   */
  @Override
  public void removeByParentIds(Collection<Long> parentIds) {
    try {
      // Null or empty input does nothing.
      if (parentIds != null && parentIds.size() > 0) {
        // The JDBC connection behind the EntityManager is unwrapped so that the query form can be
        // chosen by an exact match on the database product name.
        String databaseProductName = PbEclipseLinkUtils.unwrapConnection(em).getMetaData().getDatabaseProductName();
        if (databaseProductName.equals("Oracle")) {
          // On Oracle all ids are bound as one array parameter of the database collection type
          // named in createARRAY, instead of as a JPQL collection parameter.
          Query query = em.createNativeQuery("delete from MultiMedia m where m.parentId in ?");
          Connection connection = PbEclipseLinkUtils.unwrapConnection(em);
          OracleConnection oracleConnection = connection.unwrap(OracleConnection.class);
          query.setParameter(1, oracleConnection.createARRAY("PB_NUMBER_TABLE", parentIds.toArray()));
          query.executeUpdate();
        }
        else {
          // Other databases get a JPQL bulk delete with the collection bound to :parentIds. Like
          // the native branch, it skips the persistence context, so MultiMedia instances already
          // loaded there keep their state.
          Query query = em.createQuery("delete from MultiMedia m where m.parentId in :parentIds");
          query.setParameter("parentIds", parentIds);
          query.executeUpdate();
        }
      }
    } catch (SQLException e) {
      // An SQLException from the metadata read or the array creation is rethrown unchecked, so
      // callers need not declare it.
      throw new RuntimeException(e);
    }
  }


}
