/*
 * Hashes the UTF-8 bytes of a string with MD5; a null input gives null.
 */
package com.cn.ww.util;

import java.security.MessageDigest;

/**
 *	类名:MD5Utils.java
 *	描述:MD5 摘要,32位小写十六进制
 */
public class MD5Utils {

	public static String encodeByMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff keeps the byte unsigned and %02x pads it, so 0x0a becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
