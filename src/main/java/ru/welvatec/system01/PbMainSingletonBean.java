/*
 * Implements PbMainSingleton by delegation. SecurityBean supplies the current login, id and roles,
 * UserRoleService other users' roles, GlossaryController the USER and FILIALS records, and
 * PbLicense the module checks. The counters run JPQL counts over documents. Because concurrency is
 * bean-managed, the container applies no locks, so the one piece of state kept here, the set of
 * users whose reads are logged, is a concurrent set.
 */
package ru.welvatec.system01;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbModule;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.InconsistentDataException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system.PbLicense;
import ru.welvatec.system.internal.SecurityBean;
import ru.welvatec.system.internal.UserRoleService;

/**
 * The current user through the server's security (SecurityBean), the licence's modules, and
 * server-wide counters.
 */
@Singleton(name = "PbMainSingleton")
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
public class PbMainSingletonBean implements PbMainSingleton {

	private static final Logger logger = Logger.getLogger(PbMainSingletonBean.class.getName());

	@Inject
	private SecurityBean security;

	@Inject
	private UserRoleService userRoles;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbLicense license;

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	/**
	 * Concurrent key set, so adds, removes and lookups from parallel requests need no locking.
	 */
	private final Set<String> usersToLogReadStackTrace = ConcurrentHashMap.newKeySet();

	@Override
	public Boolean isAdmin() {
		return security.isAdmin();
	}

	@Override
	public Boolean isUserInRoles(String roles) {
		if (roles == null)
			return false;
		// Splits on commas, trims and drops empty parts, so "PbAdmin, ,Auditor" becomes [PbAdmin,
		// Auditor]. A null string gives false before any split.
		return isUserInRoles(Arrays.stream(roles.split(",")).map(String::trim).filter(r -> !r.isEmpty())
				.collect(Collectors.toList()));
	}

	@Override
	public Boolean isUserInRoles(Collection<String> roles) {
		// A null collection gives false without asking SecurityBean.
		return roles != null && security.hasAnyRole(roles);
	}

	@Override
	public Set<String> obtainUserRoles() {
		Set<String> roles = security.currentRoles();
		// Never returns null: a null from SecurityBean becomes an empty set.
		return roles == null ? Collections.emptySet() : roles;
	}

	@Override
	public Set<String> obtainUserRoles(String userCode) {
		// The current user's roles come from the security context. Any other login, null included,
		// goes to UserRoleService.
		if (userCode != null && userCode.equals(obtainCurrentUserCode()))
			return obtainUserRoles();
		return userRoles.getRoles(userCode);
	}

	@Override
	public String obtainCurrentUserCode() {
		return security.currentLogin();
	}

	@Override
	public Long obtainCurrentUserId() {
		// The id from SecurityBean wins. Only when it is null is the USER glossary searched by
		// login, and a missing record gives null.
		Long id = security.currentUserId();
		if (id != null)
			return id;
		Glossary user = ejbGloss.findOrNull("USER", obtainCurrentUserCode());
		return user == null ? null : user.getId();
	}

	@Override
	public String obtainCurrentUserName() {
		String code = obtainCurrentUserCode();
		Glossary user = code == null ? null : ejbGloss.findOrNull("USER", code);
		// Falls back to the login when there is no USER record, and gives null when no login is
		// known.
		return user != null ? user.getVisibleValue() : code;
	}

	@Override
	public Boolean canViewHistoryButtons() {
		// Administrators pass without the option being read. Otherwise the option's
		// comma-separated value goes through isUserInRoles(String).
		return isAdmin() || isUserInRoles(ejbGloss.obtainGeneralOptionVal("HistoryButtonsRoles"));
	}

	@Override
	public Boolean checkModule(PbModule module) {
		try {
			// Any RuntimeException from the licence check is logged at FINE and reported as false
			// rather than thrown. This covers no licence installed, an expired licence, another
			// filial's licence or an unverified signature.
			return license.obtainValidLicense().hasModule(module);
		} catch (RuntimeException e) {
			logger.fine("Модуль " + module + " недоступен: " + e.getMessage());
			return false;
		}
	}

	@Override
	public Boolean checkModules(List<PbModule> modules) {
		// Returns true at the first licensed module and false for an empty list. Each module
		// repeats the full licence check.
		for (PbModule module : modules) {
			if (checkModule(module))
				return true;
		}
		return false;
	}

	@Override
	public java.sql.Date obtainLicenseExpDate() {
		// Reads the installed licence without checking it, so an expired or unverified licence
		// still yields its date. An unparsable date throws PbSystemException.
		return license.obtainInstalledLicense().getExpirationDate();
	}

	@Override
	public Glossary obtainHeadFilialGloss() {
		// Takes the first FILIALS record that findAll returns with a null second argument. An
		// empty list throws InconsistentDataException instead of returning null.
		List<Glossary> filials = ejbGloss.findAll("FILIALS", null);
		if (filials.isEmpty())
			throw new InconsistentDataException("В справочнике FILIALS нет головного филиала");
		return filials.get(0);
	}

	@Override
	public String obtainBIC() {
		Object bic = obtainHeadFilialGloss().obtainAddFieldValue("BIC");
		return bic == null ? null : bic.toString();
	}

	@Override
	public void registerLogin(HttpServletRequest request) {
		logger.info("Вход пользователя " + obtainCurrentUserCode() + " с " + request.getRemoteAddr());
	}

	@Override
	public Integer obtainAppsQty(Date from, Date to) {
		// Counts documents whose type code is one of the two application codes and whose date lies
		// between from and to, both ends inclusive. The Long result is narrowed to int.
		Long count = em.createQuery("select count(d) from PbDocumentEntity d, PbDocumentType t where d.typD = t.id"
				+ " and t.code in :codes and d.dat >= :from and d.dat <= :to", Long.class)
				.setParameter("codes", Arrays.asList(PreloanConfig.DOC_CODE_APPLICATION, PreloanConfig.DOC_CODE_APPLICATION_JUDICAL))
				.setParameter("from", new java.sql.Date(from.getTime())).setParameter("to", new java.sql.Date(to.getTime()))
				.getSingleResult();
		return count.intValue();
	}

	@Override
	public Integer obtainClientsQty() {
		// Counts every client and legal-entity document, with no date limit.
		Long count = em.createQuery("select count(d) from PbDocumentEntity d, PbDocumentType t where d.typD = t.id"
				+ " and t.code in :codes", Long.class)
				.setParameter("codes", Arrays.asList(PreloanConfig.DOC_CODE_CLIENT, PreloanConfig.DOC_CODE_JUDICAL_ENTITY))
				.getSingleResult();
		return count.intValue();
	}

	@Override
	public void addUserToLogReadStackTrace(String userCode) {
		// Duplicates are ignored. A null userCode throws NullPointerException, because the
		// ConcurrentHashMap key set holds no nulls.
		usersToLogReadStackTrace.add(userCode);
	}

	@Override
	public void stopUserToLogReadStackTrace(String userCode) {
		usersToLogReadStackTrace.remove(userCode);
	}

	@Override
	public void clearUserToLogReadStackTrace() {
		usersToLogReadStackTrace.clear();
	}

	@Override
	public boolean isUserToLogReadStackTrace(String userCode) {
		return usersToLogReadStackTrace.contains(userCode);
	}
}
