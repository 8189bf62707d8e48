/*
 * Enforces log-in rules and password policy against USER glossary records and the PBUSERENT table.
 * Each log-in attempt is written to PbUserLog, and a run of MaxLoginAttempts failures in a row
 * sets the record's Locked flag, which checkCanLogin then rejects. changePassword validates the
 * password, stores its hash and clears ChangePassword. The session totals of successful log-ins
 * feed findMaxTotalLoginLogs.
 */
package ru.welvatec.security;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.security.PbUserLog;
import ru.welvatec.security.temporalEntity.PbUser;
import ru.welvatec.system.internal.PasswordHasher;
import ru.welvatec.system.internal.SecurityBean;
import ru.welvatec.system01.PbMainSingleton;

@Stateless(name = "PbUserController")
public class PbUserControllerBean implements PbUserController {

	/**
	 * Indexed by group minus one: 1 is year, 2 month, 3 day, 4 hour.
	 */
	private static final String[] GROUP_FORMATS = { "yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH" };

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Inject
	private SecurityBean security;

	@Override
	public String clearUserName(String username) {
		if (username == null)
			return null;
		String name = username.trim();
		// Only the part after the last backslash is kept: " CORP\ivanov " trims to "CORP\ivanov"
		// and yields "ivanov".
		int slash = name.lastIndexOf('\\');
		return slash >= 0 ? name.substring(slash + 1) : name;
	}

	@Override
	public void checkCanLogin(String username, String host) {
		Glossary user = ejbGloss.findOrNull("USER", username);
		if (user == null)
			throw new PbSecurityException("Пользователь " + username + " не зарегистрирован");
		if (Boolean.TRUE.equals(user.obtainAddFieldValue("Locked")))
			throw new PbSecurityException("Пользователь " + username + " заблокирован");
	}

	@Override
	public void registerLoginAttempt(Long userId, boolean success) {
		// Only successful attempts record the server's session count; failures store null, which
		// findMaxTotalLoginLogs filters out.
		em.persist(new PbUserLog(userId, new Timestamp(System.currentTimeMillis()), success,
				success ? security.sessionCount() : null));
		// Flushed so that the query below sees the row just written.
		em.flush();
		String max = ejbGloss.obtainGeneralOptionVal("MaxLoginAttempts");
		if (success || userId == null || PbUtils.isStringEmpty(max))
			return;
		List<PbUserLog> last = em.createQuery("select l from PbUserLog l where l.userId = :id order by l.id desc", PbUserLog.class)
				.setParameter("id", userId).setMaxResults(Integer.parseInt(max.trim())).getResultList();
		// Locks only when exactly max recent rows exist and none succeeded: with max 3, three
		// failures in a row lock the user, while a user with only two logs so far stays unlocked.
		if (last.size() == Integer.parseInt(max.trim()) && last.stream().noneMatch(PbUserLog::getSuccess)) {
			Glossary user = ejbGloss.find(userId);
			ejbGloss.putAddFieldValue(user, "Locked", true);
			ejbGloss.edit(user, null);
		}
	}

	@Override
	public Boolean isCurrentUserPasswordShouldBeChanged() {
		Glossary user = ejbGloss.findOrNull("USER", ejbMainSingleton.obtainCurrentUserCode());
		return user != null && Boolean.TRUE.equals(user.obtainAddFieldValue("ChangePassword"));
	}

	@Override
	public String validatePassword(String userCode, String password) {
		String minOption = ejbGloss.obtainGeneralOptionVal("PasswordMinLength");
		int min = PbUtils.isStringEmpty(minOption) ? 8 : Integer.parseInt(minOption.trim());
		// Checks run in order and return the first failure: length (8 when PasswordMinLength is
		// unset), then at least one Unicode letter and one digit, then the login, compared
		// case-insensitively.
		if (password == null || password.length() < min)
			return "Пароль должен содержать не менее " + min + " символов";
		if (!password.matches(".*\\p{L}.*") || !password.matches(".*\\d.*"))
			return "Пароль должен содержать буквы и цифры";
		if (userCode != null && password.toLowerCase().contains(userCode.toLowerCase()))
			return "Пароль не должен содержать имя пользователя";
		return null;
	}

	@Override
	public void changePassword(String userCode, String newPassword) {
		String msg = validatePassword(userCode, newPassword);
		if (msg != null)
			throw new PbSecurityException(msg);
		int updated = em.createNativeQuery("UPDATE PBUSERENT SET PASSWORD = ? WHERE USERNAME = ?")
				.setParameter(1, PasswordHasher.hash(newPassword)).setParameter(2, userCode).executeUpdate();
		// No PBUSERENT row for the login means an unknown user.
		if (updated == 0)
			throw new PbSecurityException("Пользователь " + userCode + " не зарегистрирован");
		Glossary user = ejbGloss.findOrNull("USER", userCode);
		// The forced-change flag is cleared only after the new hash is stored.
		if (user != null && Boolean.TRUE.equals(user.obtainAddFieldValue("ChangePassword"))) {
			ejbGloss.putAddFieldValue(user, "ChangePassword", false);
			ejbGloss.edit(user, null);
		}
	}

	@Override
	public List<PbUser> findAll() {
		List<PbUser> users = new ArrayList<>();
		for (Glossary user : ejbGloss.findAll("USER"))
			users.add(new PbUser(user.getId(), user.getCode(), user.getVisibleValue(),
					Boolean.TRUE.equals(user.obtainAddFieldValue("Locked"))));
		return users;
	}

	@Override
	public List<PbUserLog> findMaxTotalLoginLogs(Date from, Date to, Integer group) {
		// A null group means day; other values are clamped to 1–4, so 0 gives year and 7 gives
		// hour.
		SimpleDateFormat bucket = new SimpleDateFormat(GROUP_FORMATS[Math.max(1, Math.min(4, group == null ? 3 : group)) - 1]);
		Map<String, PbUserLog> max = new LinkedHashMap<>();
		for (PbUserLog log : em.createQuery("select l from PbUserLog l where l.success = true and l.total is not null"
				+ " and l.dateTime >= :from and l.dateTime <= :to order by l.dateTime", PbUserLog.class)
				.setParameter("from", new Timestamp(PbUtils.setMinTime(from).getTime()))
				.setParameter("to", new Timestamp(PbUtils.setMaxTime(to).getTime())).getResultList()) {
			// Logs arrive in date order and the merge keeps the larger total, so an equal total
			// keeps the earlier log; the LinkedHashMap keeps the periods in chronological order.
			max.merge(bucket.format(log.getDateTime()), log, (a, b) -> b.getTotal() > a.getTotal() ? b : a);
		}
		return new ArrayList<>(max.values());
	}
}
