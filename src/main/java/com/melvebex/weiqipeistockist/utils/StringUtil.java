package com.melvebex.weiqipeistockist.utils;

import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null, "" and the JSON text "null" count as empty. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** An 11-digit mainland mobile number. */
	public static boolean verifyPhoneNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
