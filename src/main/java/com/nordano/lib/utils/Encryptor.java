// Seeded symmetric encryption of short strings (AES-GCM) for values stored in preferences.
package com.nordano.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key is SHA-256 of the seed, so the same seed always opens what it closed and any other seed
 * fails. The text form is Base64 (no line breaks) of a random 12-byte IV followed by the
 * ciphertext and its 16-byte tag, so encrypting one value twice gives two different texts.
 * decrypt throws on anything encrypt did not produce with the same seed (a missing value read as
 * "NULL", an edited value, another key's value).
 */
public class Encryptor {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH_BITS = 128;
	
	private static final SecureRandom random = new SecureRandom();
	
	public static String encrypt(String seed, String plain) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyFromSeed(seed), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
		byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		
		byte[] out = new byte[IV_LENGTH + sealed.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
	
	/**
	 * @throws IllegalArgumentException if the text is not Base64
	 * @throws GeneralSecurityException if it is too short or was not encrypted with this seed
	 */
	public static String decrypt(String seed, String cipherText) throws GeneralSecurityException {
		byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
		if(in.length < IV_LENGTH + TAG_LENGTH_BITS / 8)
			throw new GeneralSecurityException("Not an encrypted value");
		
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyFromSeed(seed), new GCMParameterSpec(TAG_LENGTH_BITS, in, 0, IV_LENGTH));
		byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}
	
	private static SecretKeySpec keyFromSeed(String seed) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(key, "AES");
	}
}
