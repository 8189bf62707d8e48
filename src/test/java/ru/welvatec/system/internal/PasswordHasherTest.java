package ru.welvatec.system.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PasswordHasherTest {

  @Test
  void passwordIsHashedAsBase64OfSha256OfItsUtf8() {
    assertEquals("78shChCCYOGqRFkp8OXf3jkjX0jDwC++G8QtavW3anE=", PasswordHasher.sha256Base64("пароль-1"));
  }
}
