package ru.welvatec.system.internal;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.literal.NamedLiteral;
import javax.enterprise.inject.spi.AfterBeanDiscovery;
import javax.enterprise.inject.spi.Extension;

/**
 * Роли, которые знает код приложения: для каждой — включённый {@link RoleBean} с её именем
 * ({@code @Named}), который ищет {@link UserRoleService}. Группа пользователя, для которой здесь нет
 * бина, ролью не считается. Расширение CDI (META-INF/services).
 */
public class ApplicationRoles implements Extension {

  static final RoleBean ENABLED = () -> true;

  /**
   * Администраторы ({@link UserRoleService#isAdmin(String)}), служебные роли
   * ({@link UserRoleService#ROLE_ALIASES}) и роли, которые проверяют экраны и логика.
   */
  static final String[] NAMES = {
    "PbAdmin", "PbFilialAdmin", "PreLoanAUTOMAT", "WebSiteRole", "AbsRole",
    "Auditor", "Caller", "Cashier", "Cleric", "CollectionExecutive", "CollectionRUK", "CollectionTORUK",
    "CollectionUSRRBOOS", "CollectionUSRRBOOSRUK", "CollectionUSRRBOOSRUKPORTF", "CollectionVisitor", "Collector",
    "IS", "KYCAnalytic", "Lawyer", "LawyerCriminal", "OperatorTO", "PreLoanARSB", "PreLoanARUFM", "PreLoanCALLER",
    "PreLoanELC", "PreLoanJudicalTO", "PreLoanJudicalTORUK", "PreLoanMethodologistUFM", "PreLoanSB", "PreLoanSBRUK",
    "PreLoanSUPERVISOR", "PreLoanTAR", "PreLoanTARBOSS", "PreLoanTARRUK", "PreLoanTO", "PreLoanTORUK", "PreLoanTPVD",
    "PreLoanUFM", "President", "SB", "TO", "TORUK" };

  void addRoleBeans(@Observes AfterBeanDiscovery discovery) {
    for (String name : NAMES) {
      discovery.addBean().types(RoleBean.class, Object.class).qualifiers(NamedLiteral.of(name), Any.Literal.INSTANCE)
          .scope(Dependent.class).produceWith(beans -> ENABLED);
    }
  }
}
