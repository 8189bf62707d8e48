package ru.welvatec.system.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Хеширование паролей для сравнения со столбцом {@code PASSWORD} таблицы {@code PBUSERENT}.
 *
 * <h2>Формат</h2>
 * {@link #hash} хранит пароль солёным медленным хешем <b>PBKDF2-HMAC-SHA256</b>:
 * {@code pbkdf2$<итерации>$<соль Base64>$<хеш Base64>}. {@link #matches} читает и его, и прежний
 * формат {@link #sha256Base64}: пароль в UTF-8, хешированный <b>SHA-256</b>, дайджест Base64-строкой.
 */
public class PasswordHasher {

  private static final String PREFIX = "pbkdf2$";
  private static final int ITERATIONS = 600000;
  private static final int SALT_BYTES = 16;
  private static final int HASH_BITS = 256;
  private static final SecureRandom RANDOM = new SecureRandom();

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

  /**
   * Хеширует пароль для хранения: случайная соль, PBKDF2-HMAC-SHA256.
   *
   * @param password открытый пароль
   * @return {@code pbkdf2$<итерации>$<соль Base64>$<хеш Base64>}
   */
  public static String hash(String password) {
    byte[] salt = new byte[SALT_BYTES];
    RANDOM.nextBytes(salt);
    return PREFIX + ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$"
        + Base64.getEncoder().encodeToString(pbkdf2(password, salt, ITERATIONS));
  }

  /**
   * Сверяет пароль с хранимым значением: хешем {@link #hash} или прежним {@link #sha256Base64}.
   *
   * @param password открытый пароль
   * @param stored хранимое значение, может быть {@code null}
   * @return {@code true}, когда пароль ему соответствует
   */
  public static boolean matches(String password, String stored) {
    if (stored == null || !stored.startsWith(PREFIX)) {
      return Objects.equals(sha256Base64(password), stored);
    }
    String[] parts = stored.split("\\$");
    byte[] salt = Base64.getDecoder().decode(parts[2]);
    return MessageDigest.isEqual(Base64.getDecoder().decode(parts[3]), pbkdf2(password, salt, Integer.parseInt(parts[1])));
  }

  private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
    try {
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
      return factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, HASH_BITS)).getEncoded();
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      throw AuthErrors.hashFailed(e);
    }
  }
}
