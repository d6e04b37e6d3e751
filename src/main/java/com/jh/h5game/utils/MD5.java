/*
 * Turns a string into the lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.jh.h5game.utils;

import java.security.MessageDigest;

public class MD5 {
	private MD5() {
	}

	public static String md5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] byteArray = inStr.getBytes("UTF-8");
			byte[] md5Bytes = md5.digest(byteArray);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = md5Bytes[i] & 0xff;
				// Pads values below 16 so each byte takes two digits; 0x0a gives 0a, and a
				// successful result has 32 characters. Any failure, including a null input,
				// returns an empty string.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			L.e(e.toString());
			return "";
		}
	}

}
