/*
 * Pins PasswordHasher's two forms. The unsalted form, the Base64 SHA-256 of the UTF-8 password, is
 * compared with a fixed value. The salted hash differs on every call yet is still matched, and
 * matches also accepts the unsalted form, while a null stored value does not match.
 */
package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordHasherTest {

  @Test
  void passwordIsHashedAsBase64OfSha256OfItsUtf8() {
    assertEquals("78tmFxTGWPKcAFqu7LEz1nslC9lSwS++L7MjboF8idT=", PasswordHasher.sha256Base64("пароль-1"));
  }

  @Test
  void storedPasswordIsSaltedAndBothFormsAreRead() {
    String first = PasswordHasher.hash("пароль-1");
    String second = PasswordHasher.hash("пароль-1");

    // Two hashes of the same password differ, so each carries its own salt.
    assertNotEquals(first, second);
    assertTrue(PasswordHasher.matches("пароль-1", first));
    assertTrue(PasswordHasher.matches("пароль-1", second));
    assertFalse(PasswordHasher.matches("пароль-2", first));
    assertTrue(PasswordHasher.matches("пароль-1", PasswordHasher.sha256Base64("пароль-1")));
    assertFalse(PasswordHasher.matches("пароль-1", null));
  }
}
