package ru.welvatec.system.internal;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Загрузка и кэширование данных о пользователе и его ролях.
 *
 * <h2>Ответственность</h2>
 * Даёт по логину пользователя всё, что нужно приложению: код, ФИО и набор ролей. Роли
 * берутся из {@link RoleProvider#findRoles(String)}, далее результат фильтруется по
 * бинам {@link RoleBean} и, при пустом итоге, подставляются «псевдонимы» ролей для
 * служебных пользователей.
 *
 * <h2>Кэширование и сброс</h2>
 * Данные пользователя кэшируются лениво по логину. Запись сбрасывается точечно через
 * {@link #evictUser(String)} (например, при входе) или целиком через {@link #clearCache()}.
 */
@ApplicationScoped
public class UserRoleService {

  /**
   * Имя пользователя при отсутствии аутентификации.
   */
  public static final String ANONYMOUS_USER = "ANONYMOUS";

  /**
   * Имя служебного пользователя AUTOMAT.
   */
  public static final String AUTOMAT_USER = "AUTOMAT";

  /**
   * Роли, дающие {@link #isAdmin(String)}.
   */
  private static final Set<String> ADMIN_ROLES;

  /**
   * Соответствие служебных ролей и логинов: роль → логин. Если у логина нет ни одной
   * действующей роли, берётся соответствующая ему роль отсюда.
   */
  public static final Map<String, String> ROLE_ALIASES;

  static {
    Set<String> adminRoles = new HashSet<>();
    adminRoles.add("PbAdmin");
    adminRoles.add("PbFilialAdmin");
    ADMIN_ROLES = Collections.unmodifiableSet(adminRoles);
    Map<String, String> roleAliases = new HashMap<>();
    roleAliases.put("PreLoanAUTOMAT", "AUTOMAT");
    roleAliases.put("WebSiteRole", "WebSite");
    roleAliases.put("AbsRole", "Abs");
    ROLE_ALIASES = Collections.unmodifiableMap(roleAliases);
  }

  @Inject
  private BeanLookup beanLookup;
  @Inject
  private RoleProvider roleProvider;

  private final Map<String, UserInfo> cache = Collections.synchronizedMap(new HashMap<>());

  public Long getUserId(String key) {
    return loadUserInfo(key).getId();
  }

  public String getFullName(String key) {
    return loadUserInfo(key).getName();
  }

  public Set<String> getRoles(String key) {
    return loadUserInfo(key).getRoles();
  }

  public boolean hasAnyRole(String key, Collection<String> roles) {
    return hasAnyRole(key, roles.stream());
  }

  public boolean hasAnyRole(String key, Stream<String> roles) {
    return roles.anyMatch(getRoles(key)::contains);
  }

  public boolean isAdmin(String key) {
    return hasAnyRole(key, ADMIN_ROLES.stream());
  }

  public boolean isAutomat(String key) {
    return AUTOMAT_USER.equalsIgnoreCase(key);
  }

  public boolean isAnonymous(String key) {
    return key == null || ANONYMOUS_USER.equalsIgnoreCase(key);
  }

  public Long automatUserId() {
    return getUserId(AUTOMAT_USER);
  }

  /**
   * Верно, если хотя бы одной роли пользователя соответствует включённый {@link RoleBean}.
   */
  public boolean hasBeanRole(String key) {
    return getRoles(key).stream()
            .map((String role) -> beanLookup.getBean(RoleBean.class, role))
            .anyMatch(RoleBean::isEnabled);
  }

  private UserInfo loadUserInfo(String key) {
    UserInfo userInfo = cache.get(key);
    if (userInfo == null) {
      Set<String> roles = roleProvider.findRoles(key).stream()
          .filter((String role) -> beanLookup.hasBean(RoleBean.class, role))
          .collect(Collectors.toSet());

      if (roles.isEmpty()) {
        roles = findRoleAliases(key);
      }

      if (beanLookup.hasBean(UserEntity.class) && beanLookup.hasBean(UserEntity.class, key)) {

        UserEntity userEntity = beanLookup.getBean(UserEntity.class, key);
        Long id = userEntity.getId();
        String name = userEntity.getName();

        userInfo = new UserInfo(
            id,
            key,
            name,
            roles);
        cache.put(key, userInfo);
      } else {
        userInfo = new UserInfo(
            null,
            key,
            key,
            roles);
      }
    }

    return userInfo;
  }

  private Set<String> findRoleAliases(String key) {
    return ROLE_ALIASES.entrySet().stream()
        .filter((Entry<String, String> entry) -> entry.getValue().equals(key))
        .findAny()
        .map((Entry<String, String> entry) -> Collections.singleton(entry.getKey()))
        .orElse(Collections.emptySet());
  }

  public void evictUser(String key) {
    cache.remove(key);
  }

  public void clearCache() {
    cache.clear();
  }

}
