package com.itko.util;

import java.math.BigInteger;

/**
 * Stand-in for the host's null-safe string helpers.
 */
public class StrUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String safeString(Object o) {
		return o == null ? "" : o.toString();
	}

	public static boolean safeEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static int safeIntValue(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	public static BigInteger safeBigIntValue(String s, BigInteger dflt) {
		try {
			return new BigInteger(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
