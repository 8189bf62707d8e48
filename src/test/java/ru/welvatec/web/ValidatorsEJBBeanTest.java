/*
 * Calls ValidatorsEJBBean's checks directly and reads element 0 of each returned array: null when
 * the value passes, non-null when it fails. testOneWord instead returns a number telling which
 * alphabet a single word uses.
 */
package ru.welvatec.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The checks of entered codes: lengths and check digits of INN, OGRN, OKPO and SNILS, names and
 * input masks.
 */
class ValidatorsEJBBeanTest {

	private final ValidatorsEJBBean validators = new ValidatorsEJBBean();

	@Test
	void innChecksLengthByKindAndTheCheckDigits() {
		// The same ten-digit INN passes when the last flag is true and fails when it is false, so
		// that flag decides whether ten digits are allowed.
		assertNull(validators.validateINN("7707083893", "ИНН", true, true)[0]);
		assertNotNull(validators.validateINN("7707083893", "ИНН", true, false)[0]);
		// A twelve-digit INN with its last digit changed by one fails on the check digits.
		assertNull(validators.validateINN("500100732259", "ИНН", true)[0]);
		assertNotNull(validators.validateINN("500100732258", "ИНН", true)[0]);
		// An empty INN fails only when the third argument is false, so that argument allows an
		// empty value.
		assertNotNull(validators.validateINN("", "ИНН", false, true)[0]);
		assertNull(validators.validateINN("", "ИНН", true, true)[0]);
	}

	@Test
	void ogrnOkpoAndSnilsCheckTheirControlNumbers() {
		assertNull(validators.validateOGRN("1027700132195", "ОГРН", true)[0]);
		// A changed last digit fails, and the thirteen-digit number fails with false while a
		// fifteen-digit one passes, so the flag chooses the expected length.
		assertNotNull(validators.validateOGRN("1027700132196", "ОГРН", true)[0]);
		assertNotNull(validators.validateOGRN("1027700132195", "ОГРН", false)[0]);
		assertNull(validators.validateOGRN("304500116000157", "ОГРНИП", false)[0]);
		assertNull(validators.validateOKPO("00032537", "ОКПО", true)[0]);
		assertNotNull(validators.validateOKPO("00032538", "ОКПО", true)[0]);
		assertNull(validators.validateSnils("112-233-445 95", "СНИЛС")[0]);
		assertNotNull(validators.validateSnils("112-233-445 96", "СНИЛС")[0]);
	}

	@Test
	void namesKeepToOneAlphabetAndMasksToTheirPattern() {
		// 0 for a Cyrillic word with a hyphen, 1 for a Latin word with an apostrophe, -1 for a
		// word mixing both alphabets.
		assertEquals(0, validators.testOneWord("Салтыков-Щедрин", false));
		assertEquals(1, validators.testOneWord("O'Brien", false));
		assertEquals(-1, validators.testOneWord("Ivanов", false));
		// A name whose words use different alphabets is rejected.
		assertNotNull(validators.validateName("Анна Mary", "Имя")[0]);
		// In the mask, 9 accepts a digit and the space must appear as written, so a hyphen in its
		// place fails.
		assertNull(validators.validateByMask("45 07", "Серия", "99 99")[0]);
		assertNotNull(validators.validateByMask("45-07", "Серия", "99 99")[0]);
		// A code given as six digits with no separator is rejected.
		assertNotNull(validators.validatePodr("770001", "Код")[0]);
	}
}
