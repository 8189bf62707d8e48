package ru.welvatec.system.internal;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

/**
 * Роли, которые знает код приложения: администраторы ({@link UserRoleService#isAdmin(String)})
 * и служебные роли из {@link UserRoleService#ROLE_ALIASES}. Роль пользователя, для которой
 * здесь нет бина, {@link UserRoleService} не учитывает.
 */
@ApplicationScoped
public class ApplicationRoles {

  private static final RoleBean ENABLED = () -> true;

  @Produces
  @Named("PbAdmin")
  RoleBean pbAdmin() {
    return ENABLED;
  }

  @Produces
  @Named("PbFilialAdmin")
  RoleBean pbFilialAdmin() {
    return ENABLED;
  }

  @Produces
  @Named("PreLoanAUTOMAT")
  RoleBean preLoanAutomat() {
    return ENABLED;
  }

  @Produces
  @Named("WebSiteRole")
  RoleBean webSiteRole() {
    return ENABLED;
  }

  @Produces
  @Named("AbsRole")
  RoleBean absRole() {
    return ENABLED;
  }
}
