/*
 * Stateless bean behind the Utility screens' helpers, with no state of its own beyond the injected
 * entity manager and controllers. Client names come from document fields read through field(),
 * which loads a field from the database only when the document has not fetched it yet. Money is
 * converted with the Rate field of the currency's glossary record, and the local currency is
 * recognised through obtainRublesIds. Paths starting with @PBPATH are resolved against the PBPATH
 * general option before any file system access, as obtainDirectoryList does.
 */
package ru.welvatec.general;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbSystemProperty;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.preloan.PreloanConfig;

@Stateless(name = "Utility")
public class UtilityBean implements Utility {

	/**
	 * Both the test for and the length of the prefix that obtainAbsolutePath replaces with the
	 * PBPATH folder.
	 */
	private static final String PBPATH = "@PBPATH";

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@Override
	public String obtainUserName(Long userId, Date date, String roles, String positions) {
		if (userId == null)
			return null;
		// A null id returns null without a lookup; otherwise the visible value of the user's
		// glossary record at the given date is the name.
		return ejbGloss.find(userId, date).getVisibleValue();
	}

	@Override
	public String obtainUserName(Long userId) {
		return obtainUserName(userId, null, null, null);
	}

	private String field(PbDocument doc, String code) {
		// Returns null when the document's type has no such field, so callers can probe fields
		// like FamilyName on any client document.
		if (!doc.isValidFieldCode(code))
			return null;
		// Fetches the field only when it is not loaded yet, so repeated reads of one field cost a
		// single fetch.
		if (!doc.isFieldFetched(code))
			ejbDoc.obtainFields(doc, code);
		Object value = doc.obtainFieldValue(code);
		// The value's text is trimmed, so "  Ivanov " gives "Ivanov"; a null value stays null
		// rather than becoming "".
		return value == null ? null : value.toString().trim();
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			// Empty parts are skipped and the rest are separated by single spaces: ("Ivanov",
			// null, "Petrovich") gives "Ivanov Petrovich", and all empty parts give "".
			if (!PbUtils.isStringEmpty(p))
				sb.append(sb.length() > 0 ? " " : "").append(p);
		}
		return sb.toString();
	}

	@Override
	public String obtainFIO(PbDocument client) {
		if (client == null)
			return null;
		// A document whose type has no FamilyName field is taken as a legal entity: its Name, or
		// NameShort when Name is null.
		if (!client.isValidFieldCode("FamilyName")) {
			String name = field(client, "Name");
			return name != null ? name : field(client, "NameShort");
		}
		return join(field(client, "FamilyName"), field(client, "GivenName"), field(client, "Patronic"));
	}

	@Override
	public String obtainFIO(Long clientId) {
		return clientId == null ? null : obtainFIO(ejbDoc.find(clientId, Collections.emptyList()));
	}

	@Override
	public String obtainFIOshort(PbDocument client) {
		if (client == null)
			return null;
		if (!client.isValidFieldCode("FamilyName"))
			return obtainFIO(client);
		String given = field(client, "GivenName");
		String patronic = field(client, "Patronic");
		// Initials are first letters plus a dot: Ivanov, Ivan, Petrovich gives "Ivanov I. P.", and
		// an empty patronymic gives "Ivanov I.".
		return join(field(client, "FamilyName"), PbUtils.isStringEmpty(given) ? null : given.charAt(0) + ".",
				PbUtils.isStringEmpty(patronic) ? null : patronic.charAt(0) + ".");
	}

	@Override
	public String obtainFIOshort(Long clientId) {
		return clientId == null ? null : obtainFIOshort(ejbDoc.find(clientId, Collections.emptyList()));
	}

	@Override
	public String obtainName(PbDocument client, PbDocument ipRoleDoc) {
		if (client == null)
			return null;
		String name = obtainFIO(client);
		// The prefix is added only for a person's document (one with a FamilyName field) and a
		// given role document; a legal entity's name is never prefixed.
		return ipRoleDoc != null && client.isValidFieldCode("FamilyName") ? "ИП " + name : name;
	}

	@Override
	public String obtainPbSystemProperty(String code) {
		String value = obtainPbSystemPropertyOrNull(code);
		if (value == null)
			throw new ItemNotExistException("Не задано системное свойство %s", code);
		return value;
	}

	@Override
	public String obtainPbSystemPropertyOrNull(String code) {
		// The property's code is its primary key, so a missing code gives a null entity and so a
		// null value.
		PbSystemProperty prop = em.find(PbSystemProperty.class, code);
		return prop == null ? null : prop.getValue();
	}

	@Override
	public BigDecimal convertSumToDefaultCurrency(BigDecimal sum, Long currencyId, Date date) {
		// A null sum or currency, or a local currency id, returns the sum unchanged; the set of
		// local ids is read from the Currencies glossary on each call.
		if (sum == null || currencyId == null || obtainRublesIds().contains(currencyId))
			return sum;
		Object rate = ejbGloss.find(currencyId, date).obtainAddFieldValue("Rate");
		if (rate == null)
			throw new BusinessLogicException("Не задан курс валюты с id = %s", currencyId);
		// The rate goes through its text into a BigDecimal; the product is rounded half up to 2
		// places, so 10.5 at rate 3.333 gives 34.9965 and then 35.00.
		return sum.multiply(new BigDecimal(rate.toString())).setScale(2, RoundingMode.HALF_UP);
	}

	private static DecimalFormat format(String pattern) {
		// A new format is built on each call; grouping by a space and a comma as the decimal mark.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(new Locale("ru", "RU"));
		symbols.setGroupingSeparator(' ');
		symbols.setDecimalSeparator(',');
		return new DecimalFormat(pattern, symbols);
	}

	@Override
	public String formatMoney(BigDecimal sum) {
		// For example 1234567.891 gives "1 234 567,89"; a null sum gives "" rather than null.
		return sum == null ? "" : format("#,##0.00").format(sum);
	}

	@Override
	public String formatRate(BigDecimal rate) {
		// Two to four decimals are kept: 12.5 gives "12,50%" and 12.34567 gives "12,3457%".
		return rate == null ? "" : format("#,##0.00##").format(rate) + "%";
	}

	@Override
	public Glossary obtainPbPathGlossaryRecord() {
		return ejbGloss.findOrNull("GENERALOPTIONS", "PBPATH");
	}

	@Override
	public String obtainPbPathDirectory() {
		return ejbGloss.obtainGeneralOptionVal("PBPATH");
	}

	@Override
	public String obtainAbsolutePath(String path) {
		// Null and paths without the prefix are returned as they are, with no option lookup.
		if (path == null || !path.startsWith(PBPATH))
			return path;
		String root = obtainPbPathDirectory();
		// An empty option makes the call fail rather than resolve the path against the current
		// folder.
		if (PbUtils.isStringEmpty(root))
			throw new BusinessLogicException("Не задан каталог " + PBPATH + " (опция PBPATH)");
		// The rest of the path is resolved under the root: "@PBPATH/reports" with root "/srv/pb"
		// gives "/srv/pb/reports".
		return new File(root, path.substring(PBPATH.length())).getPath();
	}

	@Override
	public List<String> obtainDirectoryList(String directory) {
		// listFiles gives null when the path is no folder or cannot be read; that ends as an empty
		// list.
		File[] dirs = new File(obtainAbsolutePath(directory)).listFiles(File::isDirectory);
		List<String> ret = new ArrayList<>();
		if (dirs != null)
			for (File d : dirs)
				ret.add(d.getName());
		// Names are sorted so the list's order does not depend on the file system.
		Collections.sort(ret);
		return ret;
	}

	@Override
	public String obtainDocumentStateCode(Long stateId) {
		return ejbDocType.findState(stateId).getCode();
	}

	@Override
	public String obtainPropertyDescription(PbDocument property) {
		// Name is preferred and Address is the fallback; the type's name always comes first, so
		// with neither field the result is the type's name alone.
		String detail = field(property, "Name");
		if (detail == null)
			detail = field(property, "Address");
		return join(property.getType().getVisibleValue(), detail);
	}

	@Override
	public String formatPhone(String phone) {
		if (phone == null)
			return null;
		// All non-digits are dropped first, so spaces, brackets and dashes in the input do not
		// matter.
		String digits = phone.replaceAll("\\D", "");
		// An 11-digit number with a leading 7 or 8 loses that digit: "8 (912) 345-67-89" becomes
		// 9123456789 and then "+7 (912) 345-67-89".
		if (digits.length() == 11 && (digits.startsWith("7") || digits.startsWith("8")))
			digits = digits.substring(1);
		// Any other digit count, such as "12345", returns the input unchanged.
		if (digits.length() != 10)
			return phone;
		return "+7 (" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6, 8) + "-"
				+ digits.substring(8);
	}

	@Override
	public String[] validateYearInPast(long year, String label, int minYear, Date date) {
		// The upper bound is the year of the given date, or of the server date when the date is
		// null.
		int maxYear = PbUtils.obtainYear(date == null ? PbSystemData.getServerDate() : date);
		// Both bounds are inclusive: with minYear 1900 and the date's year Y, 1900 and Y pass
		// while 1899 and Y+1 fail.
		if (year < minYear || year > maxYear)
			return new String[] { "Неверный год", "Год в поле \"" + label + "\" должен быть от " + minYear + " до " + maxYear };
		// Two nulls, so callers test the first element for null to learn the year is valid.
		return new String[2];
	}

	@Override
	public Set<Long> obtainRublesIds() {
		Set<Long> ids = new HashSet<>();
		// Every record whose code is among the local currency codes counts, so several records can
		// make up the set.
		for (Glossary currency : ejbGloss.findAll("Currencies", null, null, null, false))
			if (PreloanConfig.LOCAL_CURRENCY_CODES.contains(currency.getCode()))
				ids.add(currency.getId());
		return ids;
	}
}
