package com.zalmevik.client.utils.fridge;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具: encrypts the device id and the login name that the food cloud URLs carry.
 * AES/ECB/PKCS5Padding with a 128-bit key given as 16 characters, so the same text always gives
 * the same token; the output is URL-safe Base64 without padding or line breaks (only
 * A-Z a-z 0-9 - _), so it can be put into a query string as it is.
 */
public class AESTool {

	/** 云端约定的密钥 (16 characters = 128 bits) */
	public static final String AES_KEY = "zMvk#FmsCloud@14";

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static AESTool mInstance;

	private AESTool() {
	}

	/**
	 * Created lazily. The class holds no state, so one instance serves every caller.
	 */
	public static synchronized AESTool getInstance() {
		if (mInstance == null) {
			mInstance = new AESTool();
		}
		return mInstance;
	}

	/**
	 * Encrypts text with key.
	 * @param text 明文 (a null text throws)
	 * @param key 16, 24 or 32 characters
	 * @return the URL-safe Base64 ciphertext
	 */
	public String encrypt(String text, String key) throws Exception {
		if (text == null || key == null) {
			throw new IllegalArgumentException("text and key must not be null");
		}
		// A new Cipher on each call, because a Cipher object carries state between init and
		// doFinal.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key's UTF-8 bytes must number 16, 24 or 32. A non-ASCII character takes more than
		// one byte and makes the key length invalid.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM));
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
		// Example: a 5-byte text pads to one 16-byte block, which encodes to 22 characters.
		return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
