/*
 * Encrypts and decrypts glossary passwords under a master password read from a system property.
 * encrypt draws a fresh random salt and nonce, derives an AES-256 key from the master password and
 * salt with PBKDF2, and stores salt, nonce and GCM output together as Base64. decrypt splits that
 * layout back apart and derives the key again. Both need a non-empty master password, but both
 * pass null input through as null.
 */
package ru.welvatec.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the passwords stored in glossaries (fields of type Password) under a master
 * password: AES-GCM with a key derived from the master password by PBKDF2. A stored value is
 * Base64 of salt, nonce and cipher text.
 */
public final class PbPasswordCipher {

	/** System property holding the server's master password. */
	public static final String MASTER_PASSWORD_PROPERTY = "pb.glossary.masterPassword";

	/**
	 * The stored layout is salt (16 bytes), nonce (12 bytes), then cipher text with its 16-byte
	 * GCM tag; a 5-byte password therefore stores 49 bytes, which is 68 Base64 characters.
	 */
	private static final int SALT_LENGTH = 16;
	private static final int NONCE_LENGTH = 12;
	/**
	 * PBKDF2 runs this many rounds on every encrypt and decrypt call, because the key is derived
	 * again from each value's own salt.
	 */
	private static final int ITERATIONS = 65536;
	private static final SecureRandom RANDOM = new SecureRandom();

	private PbPasswordCipher() {
	}

	/** The master password set for the server; null when none is set. */
	public static String obtainMasterPassword() {
		String master = System.getProperty(MASTER_PASSWORD_PROPERTY);
		// An empty property counts as unset.
		return master == null || master.isEmpty() ? null : master;
	}

	public static String encrypt(String plain, String masterPassword) {
		// Null returns before the master check, so null values need no master password.
		if (plain == null)
			return null;
		checkMaster(masterPassword);
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] nonce = new byte[NONCE_LENGTH];
			RANDOM.nextBytes(salt);
			RANDOM.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(masterPassword, salt), new GCMParameterSpec(128, nonce));
			byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[salt.length + nonce.length + ct.length];
			System.arraycopy(salt, 0, all, 0, salt.length);
			System.arraycopy(nonce, 0, all, salt.length, nonce.length);
			System.arraycopy(ct, 0, all, salt.length + nonce.length, ct.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new PbSecurityException("Ошибка шифрования пароля", e);
		}
	}

	public static String decrypt(String stored, String masterPassword) {
		if (stored == null)
			return null;
		checkMaster(masterPassword);
		try {
			byte[] all = Base64.getDecoder().decode(stored);
			if (all.length <= SALT_LENGTH + NONCE_LENGTH)
				throw new PbSecurityException("Пароль хранится в неверном виде");
			byte[] salt = Arrays.copyOfRange(all, 0, SALT_LENGTH);
			byte[] nonce = Arrays.copyOfRange(all, SALT_LENGTH, SALT_LENGTH + NONCE_LENGTH);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(masterPassword, salt), new GCMParameterSpec(128, nonce));
			return new String(cipher.doFinal(all, SALT_LENGTH + NONCE_LENGTH, all.length - SALT_LENGTH - NONCE_LENGTH),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			// A malformed Base64 string, a wrong master password and altered data (a GCM tag
			// mismatch) all end here with the same message.
			throw new PbSecurityException("Пароль не расшифровывается этим мастер-паролем", e);
		}
	}

	private static void checkMaster(String masterPassword) {
		if (masterPassword == null || masterPassword.isEmpty())
			throw new PbSecurityException("Мастер-пароль не задан");
	}

	private static SecretKeySpec key(String masterPassword, byte[] salt) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(masterPassword.toCharArray(), salt, ITERATIONS, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		return new SecretKeySpec(key, "AES");
	}
}
