package ru.welvatec.system.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Хеширование паролей для сравнения со столбцом {@code PASSWORD} таблицы {@code PBUSERENT}.
 *
 * <h2>Формат</h2>
 * Пароль приводится к UTF-8, хешируется <b>SHA-256</b>, затем дайджест кодируется
 * Base64-строкой.
 */
public class PasswordHasher {

  private PasswordHasher() {
    // Только статические методы — экземпляр не создаётся.
  }

  /**
   * Хеширует пароль в формате, пригодном для сравнения со столбцом {@code PASSWORD}.
   *
   * @param password открытый пароль
   * @return Base64-кодированный SHA-256 дайджест пароля в UTF-8
   */
  public static String sha256Base64(String password) {
    try {
      MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
      sha256.update(password.getBytes(StandardCharsets.UTF_8));
      byte[] digest = sha256.digest();
      byte[] encodedDigest = Base64.getEncoder().encode(digest);
      return new String(encodedDigest, StandardCharsets.UTF_8);
    } catch (NoSuchAlgorithmException e) {
      // SHA-256 обязан быть в любой JRE — это практически невозможная ошибка.
      throw AuthErrors.hashFailed(e);
    }
  }
}
