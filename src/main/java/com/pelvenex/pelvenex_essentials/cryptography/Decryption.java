package com.pelvenex.pelvenex_essentials.cryptography;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The class Decryption can be used to decrypt byte arrays.
 */
public class Decryption {

	/** The algorithm used for the decryption */
	private final String DECRYPTION_ALGORITHM = "AES";

	/** The transformation used for the decryption */
	private final String DECRYPTION_TRANSFORMATION = "AES";

	/**
	 * Decrypts the encrypted text using a password.
	 *
	 * @param encrytpedText The encrypted text as byte array
	 * @param password The password needed to decrypt the text
	 *
	 * @return The decrypted text as string, in case of an error the return value will be empty
	 */
	public String decryptString(byte[] encrytpedText, String password) {

		String decrytpedText = "";

		if (encrytpedText != null && !password.equals("")) {

			// Create secret key
			String key2 = "6ZJZWBRX4R*JPP[T";
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < password.length(); i++) {
				sb.append((char)(password.charAt(i) ^ key2.charAt(i)));
			}

			Key key = new SecretKeySpec(sb.toString().getBytes(), DECRYPTION_ALGORITHM);

			if (key != null) {
				Cipher cipher = null;

				// Create cipher
				try {
					cipher = Cipher.getInstance(DECRYPTION_TRANSFORMATION);
					cipher.init(Cipher.DECRYPT_MODE, key);
				} catch (NoSuchAlgorithmException e) {
					System.err.println("Cannot create cipher for decryption");
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					System.err.println("Cannot create cipher for decryption");
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					System.err.println("Cannot create cipher for decryption");
					e.printStackTrace();
					cipher = null;
				}


				byte[] text = null;

				// Decrypt text
				if (cipher != null) {
					try {
						text = cipher.doFinal(encrytpedText);
					} catch (IllegalBlockSizeException e) {
						System.err.println("Error decrypting the given text");
						e.printStackTrace();
					} catch (BadPaddingException e) {
						System.err.println("Error decrypting the given text");
						e.printStackTrace();
					}
				}


				if (text != null) {
					decrytpedText = new String(text);

				}
			}
		}

		return decrytpedText;
	}
}
