package ru.welvatec.system;

import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.system01.PbMainSingleton;

/**
 * The installation's licence. A licence file holds KEY:VALUE lines (BIC, INN, NAME, EXPDATE as
 * dd.MM.yyyy, MAXUSERS, MAXAPPS, MAXCLIENTS, MODULES as 0/1 flags in PbModule order) and SIGN, the
 * maker's signature of the other lines. It is kept in the system properties license.*.
 * A licence is valid while it is installed, not expired, issued to the head filial (its BIC, or its
 * INN in MFO mode) and its signature is the maker's. The maker's key that checks the signature is
 * not part of this application, so no licence can be verified here and every check refuses.
 */
@Stateless
public class PbLicense {

	static final String PREFIX = "license.";
	static final List<String> KEYS = Arrays.asList("bic", "inn", "name", "expiration-date", "max-users", "max-apps",
			"max-clients", "modules", "signature");
	private static final Map<String, String> FILE_KEYS = new HashMap<>();

	static {
		FILE_KEYS.put("BIC", "bic");
		FILE_KEYS.put("INN", "inn");
		FILE_KEYS.put("NAME", "name");
		FILE_KEYS.put("EXPDATE", "expiration-date");
		FILE_KEYS.put("MAXUSERS", "max-users");
		FILE_KEYS.put("MAXAPPS", "max-apps");
		FILE_KEYS.put("MAXCLIENTS", "max-clients");
		FILE_KEYS.put("MODULES", "modules");
		FILE_KEYS.put("SIGN", "signature");
	}

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	/** The data of a licence. */
	public static final class Data {

		private final Map<String, String> values;

		Data(Map<String, String> values) {
			this.values = values;
		}

		public String get(String key) {
			return values.get(key);
		}

		public Date getExpirationDate() {
			return parseDate(values.get("expiration-date"));
		}

		public boolean hasModule(PbModule module) {
			String flags = values.get("modules");
			return flags != null && module.getIndex() < flags.length() && flags.charAt(module.getIndex()) == '1';
		}
	}

	static Date parseDate(String value) {
		if (value == null)
			throw new PbSystemException("В лицензии не указан срок действия");
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			format.setLenient(false);
			return new Date(format.parse(value.trim()).getTime());
		} catch (ParseException e) {
			throw new PbSystemException("Неверный срок действия лицензии: " + value, e);
		}
	}

	/**
	 * Parses a licence file; PbSystemException when a required line is missing.
	 */
	static Data parse(byte[] content) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String line : new String(content, StandardCharsets.UTF_8).split("\\r?\\n")) {
			int pos = line.indexOf(':');
			if (pos < 0)
				continue;
			String key = FILE_KEYS.get(line.substring(0, pos).trim().toUpperCase());
			if (key != null)
				values.put(key, line.substring(pos + 1).trim());
		}
		for (String required : Arrays.asList("expiration-date", "modules", "signature")) {
			if (values.get(required) == null || values.get(required).isEmpty())
				throw new PbSystemException("В файле лицензии нет обязательного значения " + required);
		}
		parseDate(values.get("expiration-date"));
		return new Data(values);
	}

	/**
	 * The installed licence, not yet checked; PbSystemException when none is installed.
	 */
	public Data obtainInstalledLicense() {
		Map<String, String> values = new LinkedHashMap<>();
		for (String key : KEYS) {
			PbSystemProperty prop = em.find(PbSystemProperty.class, PREFIX + key);
			if (prop != null && prop.getValue() != null)
				values.put(key, prop.getValue());
		}
		if (values.get("expiration-date") == null)
			throw new PbSystemException("Лицензия не установлена");
		return new Data(values);
	}

	/**
	 * The installed licence once every check passed; PbSystemException otherwise.
	 */
	public Data obtainValidLicense() {
		Data data = obtainInstalledLicense();
		check(data);
		return data;
	}

	/**
	 * Checks an uploaded licence file and installs it.
	 */
	public void install(byte[] content) {
		Data data = parse(content);
		check(data);
		for (String key : KEYS) {
			PbSystemProperty prop = em.find(PbSystemProperty.class, PREFIX + key);
			if (prop == null)
				em.persist(new PbSystemProperty(PREFIX + key, data.get(key)));
			else
				prop.setValue(data.get(key));
		}
	}

	private void check(Data data) {
		if (data.getExpirationDate().before(PbSystemData.getServerDate()))
			throw new PbSystemException("Срок действия лицензии истёк " + data.get("expiration-date"));
		Glossary head = ejbMainSingleton.obtainHeadFilialGloss();
		if (Boolean.TRUE.equals(PbSystemData.getMfoMode())) {
			if (!java.util.Objects.toString(head.obtainAddFieldValue("INN")).equals(data.get("inn")))
				throw new PbSystemException("Лицензия выдана другой организации (ИНН " + data.get("inn") + ")");
		} else if (!java.util.Objects.toString(head.obtainAddFieldValue("BIC")).equals(data.get("bic"))) {
			throw new PbSystemException("Лицензия выдана другому банку (БИК " + data.get("bic") + ")");
		}
		verifySignature(data);
	}

	/**
	 * The signature is made with the maker's private key and checked with its public key, which the
	 * maker does not ship with this application: no signature can be verified here.
	 */
	private void verifySignature(Data data) {
		throw new PbSystemException("Подпись лицензии не может быть проверена: ключ проверки производителя не установлен");
	}
}
