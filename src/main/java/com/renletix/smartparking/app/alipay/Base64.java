/*
 * Wraps java.util.Base64: encode gives standard single-line text, and decode uses the MIME
 * decoder, which skips line breaks.
 */
package com.renletix.smartparking.app.alipay;

/**
 * Standard Base64, as MySecurity uses it.
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
