/*
 * Validates the values entered on screens. Each check returns a two-element array: ok() gives
 * {null, null}, and error() gives a summary naming the field plus a detail. Checks return ok() for
 * an empty value unless the caller asks otherwise. The digit-based checks first make sure the
 * value is all digits, then verify check digits with the helpers digit, weighted and okpoSum.
 */
package ru.welvatec.web;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;

@Stateless(name = "ValidatorsEJB")
public class ValidatorsEJBBean implements ValidatorsEJB {

	private static String[] ok() {
		return new String[2];
	}
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern KPP = Pattern.compile("^\\d{4}[\\dA-Z]{2}\\d{3}$");
	private static final Pattern RUSSIAN = Pattern.compile("^[А-Яа-яЁё]+([-'][А-Яа-яЁё]+)*$");
	private static final Pattern LATIN = Pattern.compile("^[A-Za-z]+([-'][A-Za-z]+)*$");

	private static String[] error(String label, String detail) {
		// With a null label the summary has no field name.
		return new String[] { "Неверное значение поля " + (label == null ? "" : "\"" + label + "\""), detail };
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static int digit(String s, int i) {
		// Valid only for ASCII digits; callers run \d+ first, which in Java matches 0 to 9 alone.
		return s.charAt(i) - '0';
	}

	/**
	 * Weights the first weights.length digits. Taking the sum mod 11 and then mod 10 maps a
	 * remainder of 10 to 0: a sum of 131 leaves 10 and gives 0.
	 */
	private static int weighted(String s, int[] weights) {
		int sum = 0;
		for (int i = 0; i < weights.length; i++)
			sum += digit(s, i) * weights[i];
		return sum % 11 % 10;
	}

	@Override
	public String[] validateINN(String value, String label, Boolean canBeEmpty, Boolean judical) {
		if (empty(value))
			return Boolean.FALSE.equals(canBeEmpty) ? error(label, "ИНН должен быть заполнен") : ok();
		String inn = value.trim();
		if (!inn.matches("\\d+"))
			return error(label, "ИНН должен состоять из цифр");
		// Without judical, a 10-digit INN falls through to the length error.
		if (inn.length() == 10 && Boolean.TRUE.equals(judical)) {
			if (weighted(inn, new int[] { 2, 4, 10, 3, 5, 9, 4, 6, 8 }) != digit(inn, 9))
				return error(label, "Неверное контрольное число ИНН");
			return ok();
		}
		if (inn.length() == 12) {
			// The 11th digit checks the first 10 digits, and the 12th checks the first 11,
			// including the 11th.
			if (weighted(inn, new int[] { 7, 2, 4, 10, 3, 5, 9, 4, 6, 8 }) != digit(inn, 10)
					|| weighted(inn, new int[] { 3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8 }) != digit(inn, 11))
				return error(label, "Неверное контрольное число ИНН");
			return ok();
		}
		return error(label, Boolean.TRUE.equals(judical) ? "ИНН должен содержать 10 или 12 цифр" : "ИНН должен содержать 12 цифр");
	}

	@Override
	public String[] validateINN(String value, String label, Boolean canBeEmpty) {
		return validateINN(value, label, canBeEmpty, Boolean.FALSE);
	}

	@Override
	public String[] validateOGRN(String value, String label, Boolean judical) {
		if (empty(value))
			return ok();
		String ogrn = value.trim();
		if (!ogrn.matches("\\d+"))
			return error(label, "ОГРН должен состоять из цифр");
		if (ogrn.length() == 13 && Boolean.TRUE.equals(judical)) {
			// OGRN check: the first 12 digits as a number, mod 11, then mod 10.
			int check = new BigDecimal(ogrn.substring(0, 12)).remainder(BigDecimal.valueOf(11)).intValue() % 10;
			return check == digit(ogrn, 12) ? ok() : error(label, "Неверное контрольное число ОГРН");
		}
		if (ogrn.length() == 15) {
			// OGRNIP uses mod 13 over 14 digits and is accepted whether or not judical is set.
			int check = new BigDecimal(ogrn.substring(0, 14)).remainder(BigDecimal.valueOf(13)).intValue() % 10;
			return check == digit(ogrn, 14) ? ok() : error(label, "Неверное контрольное число ОГРНИП");
		}
		return error(label, Boolean.TRUE.equals(judical) ? "ОГРН должен содержать 13 или 15 цифр" : "ОГРНИП должен содержать 15 цифр");
	}

	@Override
	public String[] validateOKPO(String value, String label, Boolean judical) {
		if (empty(value))
			return ok();
		String okpo = value.trim();
		// 10 digits are always allowed; 8 digits only with judical.
		if (!okpo.matches("\\d+") || !(okpo.length() == 10 || okpo.length() == 8 && Boolean.TRUE.equals(judical)))
			return error(label, Boolean.TRUE.equals(judical) ? "ОКПО должен содержать 8 или 10 цифр" : "ОКПО должен содержать 10 цифр");
		int n = okpo.length() - 1;
		// The first pass weights the digits 1, 2, 3 and so on. When it leaves 10, a second pass
		// starts at 3; when that also leaves 10, the check digit is 0.
		int check = okpoSum(okpo, n, 1) % 11;
		if (check == 10)
			check = okpoSum(okpo, n, 3) % 11;
		if (check == 10)
			check = 0;
		return check == digit(okpo, n) ? ok() : error(label, "Неверное контрольное число ОКПО");
	}

	private static int okpoSum(String okpo, int n, int firstWeight) {
		int sum = 0;
		for (int i = 0; i < n; i++)
			sum += digit(okpo, i) * ((i + firstWeight - 1) % 10 + 1);
		return sum;
	}

	@Override
	public String[] validateKPP(String value, String label) {
		return empty(value) || KPP.matcher(value.trim()).matches() ? ok() : error(label, "КПП должен иметь вид 9 символов: NNNNPPNNN");
	}

	@Override
	public String[] validateSnils(String value, String label) {
		if (empty(value))
			return ok();
		// Spaces and hyphens are dropped, so "112-233-445 95" becomes "11223344595".
		String snils = value.replaceAll("[\\s-]", "");
		if (!snils.matches("\\d{11}"))
			return error(label, "СНИЛС должен содержать 11 цифр");
		long number = Long.parseLong(snils.substring(0, 9));
		// Numbers up to 001001998 are accepted without a check-number test.
		if (number <= 1001998)
			return ok();
		int sum = 0;
		for (int i = 0; i < 9; i++)
			sum += digit(snils, i) * (9 - i);
		// Sums under 100 are the check number itself; otherwise the sum is taken mod 101, with 100
		// counting as 0. A sum of 100 gives 0, and 150 gives 49. The result is compared with the
		// last two digits read as an int.
		int check = sum < 100 ? sum : sum % 101 == 100 ? 0 : sum % 101;
		return check == Integer.parseInt(snils.substring(9)) ? ok() : error(label, "Неверное контрольное число СНИЛС");
	}

	@Override
	public String[] validateClientSnilsPFR(String snils, String familyName, String givenName, String patronic,
			String label, Object additionalParameter) {
		String[] err = validateSnils(snils, label == null ? "СНИЛС" : label);
		if (err[0] != null)
			return err;
		// Only the presence of the family and given names is checked, and only when a SNILS is
		// entered.
		if (!empty(snils) && (empty(familyName) || empty(givenName)))
			return error(label == null ? "СНИЛС" : label, "Для проверки СНИЛС нужны фамилия и имя клиента");
		return ok();
	}

	@Override
	public String[] validateEMail(String value, String label) {
		return empty(value) || EMAIL.matcher(value.trim()).matches() ? ok() : error(label, "Неверный адрес электронной почты");
	}

	@Override
	public int testOneWord(String word, boolean allowDigits) {
		String w = allowDigits ? word.replaceAll("\\d", "") : word;
		// With allowDigits, a word of digits alone, such as "123", counts as Russian (0); an empty
		// word gives -1.
		if (w.isEmpty())
			return allowDigits && !word.isEmpty() ? 0 : -1;
		if (RUSSIAN.matcher(w).matches())
			return 0;
		if (LATIN.matcher(w).matches())
			return 1;
		return -1;
	}

	@Override
	public String[] validateName(String value, String label) {
		if (empty(value))
			return ok();
		// -2 means no word seen yet. After the first word every word must use its alphabet, so
		// "Анна Smith" fails.
		int alphabet = -2;
		for (String word : value.trim().split("\\s+")) {
			int res = testOneWord(word, false);
			if (res < 0)
				return error(label, "Допустимы только буквы, дефис и апостроф");
			if (alphabet != -2 && alphabet != res)
				return error(label, "Нельзя смешивать русские и латинские буквы");
			alphabet = res;
		}
		return ok();
	}

	@Override
	public String[] validateCompositeFio(String value, String label) {
		if (empty(value))
			return ok();
		// At least two words are needed before the per-word checks run.
		if (value.trim().split("\\s+").length < 2)
			return error(label, "Укажите фамилию и имя");
		return validateName(value, label);
	}

	@Override
	public String[] validateBirthPlace(String value, String label) {
		return empty(value) || value.matches("^[\\p{L}\\d\\s.,()\"'№-]+$") ? ok()
				: error(label, "Недопустимые символы в месте рождения");
	}

	@Override
	public String[] validateBusinessName(String value, String label, Boolean latinAllowed) {
		if (empty(value))
			return ok();
		if (!value.matches("^[\\p{L}\\d\\s.,()\"'«»№&+/-]+$"))
			return error(label, "Недопустимые символы в наименовании");
		// Without latinAllowed, a name using both Latin and Russian letters fails; a name in a
		// single alphabet passes.
		if (!Boolean.TRUE.equals(latinAllowed) && value.matches(".*[A-Za-z].*") && value.matches(".*[А-Яа-яЁё].*"))
			return error(label, "Нельзя смешивать русские и латинские буквы");
		return ok();
	}

	@Override
	public String[] validatePodr(String value, String label) {
		return empty(value) || value.trim().matches("\\d{3}-\\d{3}") ? ok() : error(label, "Код подразделения имеет вид 999-999");
	}

	@Override
	public String[] validateByMask(String value, String label, String mask) {
		if (empty(value) || mask == null)
			return ok();
		// Lengths must match first. With mask "99-99", "12-34" passes and "12/34" fails at the
		// third character, which must equal '-'.
		if (value.length() != mask.length())
			return error(label, "Значение не соответствует маске " + mask);
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			char c = value.charAt(i);
			boolean ok = m == '9' ? Character.isDigit(c) : m == 'a' ? Character.isLetter(c)
					: m == '*' ? Character.isLetterOrDigit(c) : m == c;
			if (!ok)
				return error(label, "Значение не соответствует маске " + mask);
		}
		return ok();
	}

	@Override
	public String[] validateDocSeries(String series, String number, String label, String mask) {
		return validateByMask(series, label, mask);
	}

	@Override
	public String[] validateDocNumber(String series, String number, String label, String mask) {
		return validateByMask(number, label, mask);
	}

	@Override
	public String[] validateGender(Object value, String label, PbDocument client, Object additionalParameter) {
		// Any non-null value passes; the client is not consulted.
		return value != null ? ok() : error(label, "Укажите пол клиента");
	}

	@Override
	public String[] validateNumberNonZero(Object value) {
		// Only Number values are checked, through BigDecimal, so 0.0 and 0 both fail. A
		// non-numeric value passes.
		return value instanceof Number && new BigDecimal(value.toString()).signum() == 0
				? new String[] { "Неверное значение", "Значение не может быть нулевым" }
				: ok();
	}
}
