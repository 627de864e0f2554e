/*
 * Hashes strings with MD5, as SearchResultActivity does to build its sign.
 */
package com.elrinex.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Calculator {

	/**
	 * The lower-case hex MD5 of the string's UTF-8 bytes, 32 characters.
	 */
	public static String calculateMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 and %02x pads it, so 0x0a becomes
				// "0a" and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
