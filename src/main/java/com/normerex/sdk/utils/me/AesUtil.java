/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding, using unwrapped Base64 for the
 * ciphertext.
 */
package com.normerex.sdk.utils.me;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥取自密钥字符串的 MD5，密文为 Base64 文本
 */
public final class AesUtil {

	private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
		// The 16-byte MD5 of the key string serves as an AES-128 key, so a key string of any
		// length works.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher.doFinal(data);
	}

	public static String encrypt(String key, String text) {
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String key, String text) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
