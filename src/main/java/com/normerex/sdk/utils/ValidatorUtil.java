/*
 * Checks usernames and passwords against fixed patterns; each call compiles its pattern anew.
 */
package com.normerex.sdk.utils;

import java.util.regex.Pattern;

/**
 * 校验类
 */
public final class ValidatorUtil {

	/**
	 * 校验用户名
	 * @param username 用户名
	 * @return true/false
	 */
	public static boolean isValidUsername(String username) {
		// Allows 4 to 50 letters, digits, '@', '_' or '.': 'ab.c' passes, while 'abc' is too
		// short.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9@_\\.]{4,50}$");
		return pattern.matcher(username).matches();
	}

	/**
	 * 校验密码
	 * @param password 密码
	 * @return true/false
	 */
	public static boolean isValidPassword(String password) {
		// Requires at least 8 printable ASCII characters; 0x21 to 0x7E starts just after space, so
		// spaces are rejected.
		Pattern pattern = Pattern.compile("^[\\x21-\\x7E]{8,}$");
		return pattern.matcher(password).matches();
	}
}
