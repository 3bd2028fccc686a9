/*
 * Holds the key that the user gives as the program's first argument. ScoreMatrix asks it for the
 * AES key of its ciphered matrix files. It holds no key of its own: with none given there is none,
 * and a ciphered read fails with an InvalidKeyException.
 */
package service.pub;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyManager {
	private static Key key;

	/**
	 * Keeps the given key text as an AES key
	 * @param keyText
	 */
	public static void setKey(String keyText) {
		key = new SecretKeySpec(keyText.getBytes(StandardCharsets.UTF_8), "AES");
	}

	/**
	 * get the key given by the user
	 * @return key, or null when none was given
	 */
	public static Key getKeyObject() {
		return key;
	}
}
