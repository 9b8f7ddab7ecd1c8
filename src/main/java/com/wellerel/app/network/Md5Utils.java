/*
 * Returns the lowercase hex MD5 of a string's bytes in the platform default charset, or "" when
 * MD5 is unavailable.
 */
package com.wellerel.app.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public final static String md5(String string) {
		String md5Value = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns a negative byte into 0 to 255, and the loop pads to two
				// digits, so byte 0x0A gives "a", then "0a".
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			md5Value = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Value;
	}
}
