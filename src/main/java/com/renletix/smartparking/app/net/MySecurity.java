/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, a fixed IV and a key
 * the caller passes in, carrying ciphertext as Base64 text. encode and decode undo each other when
 * given the same key, and encryptBaseUrl URL-encodes the output of encode. Every failure is
 * printed and turns into a null result, not an exception.
 */
package com.renletix.smartparking.app.net;

import com.renletix.smartparking.app.alipay.Base64;
import com.renletix.smartparking.app.util.LogUtil;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MySecurity {

	private static final String encoding = "utf-8";
	private static final String iv = "73%4$SDE";
	public static final String forp = "REPLACE_WITH_24BYTE_KEY!";

	public static String decode(String value_str, String key) {
		String valueDe = null;
		try {
			// key.getBytes() uses the platform default charset, and DESedeKeySpec needs at least
			// 24 bytes of key; a shorter key throws, and the catch below turns that into a null
			// result.
			DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
			SecretKey k = skf.generateSecret(ks);
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(iv.getBytes()));
			byte[] decryptData = cipher.doFinal(Base64.decode(value_str));
			valueDe = new String(decryptData, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueDe;
	}

	public static String encode(String value_str, String key) {
		String valueEn = null;
		try {
			DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
			SecretKey k = skf.generateSecret(ks);
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv.getBytes()));
			byte[] encryptData = cipher.doFinal(value_str.getBytes(encoding));
			valueEn = Base64.encode(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueEn;
	}

	public static String encryptBaseUrl(String msg,String key) {
		String result = null;
		msg = encode(msg, key);
		try {
			// Base64 output may contain +, / and =, which URL encoding escapes; if encode returned
			// null this call throws, and the catch makes the result null.
			result = URLEncoder.encode(msg, "UTF-8");
		} catch (Exception ex) {
			LogUtil.e("encrypt", ex.getMessage());
			ex.printStackTrace();
		}
		return result;
	}

}
