/*
 * Computes lowercase hexadecimal MD5 digests of strings encoded as UTF-8.
 */
package com.lorviren.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtil {
	/**
	 * Returns null when the digest cannot be computed. A fresh MessageDigest is created on each
	 * call.
	 */
	private static byte[] md5Digest(final byte[] input) {
		byte[] bRet = null;

		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(input);
			bRet = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}


	/**
	 * 生产md5串(32字节)
	 */
	public static String md5String(final String input) {
		// Null or empty input returns null rather than the digest of an empty string.
		if (!TextUtils.isEmpty(input)) {
			try {
				byte[] bData = input.getBytes("utf-8");
				if (bData != null) {
					bData = md5Digest(bData);
					if (bData != null) {
						StringBuilder sb = new StringBuilder();
						for (byte bitByte : bData) {
							// %02x on a byte formats its unsigned value, so -16 becomes "f0" and
							// the 16 digest bytes always give 32 characters.
							sb.append(String.format("%02x", bitByte));
						}

						return sb.toString();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
