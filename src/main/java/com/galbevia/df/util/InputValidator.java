/*
 * Checks EditText contents, trimmed of surrounding whitespace, against fixed patterns, and offers
 * filters that strip characters outside an allowed set.
 */
package com.galbevia.df.util;

import android.widget.EditText;

/**
 * 输入校验：用户名、手机号、密码；filter 开头的方法去掉不合规的字符，调用者与原文比较
 */
public class InputValidator {
	// 用户名：字母、数字、下划线，3-20位
	private static final String USERNAME = "^[a-zA-Z0-9_]{3,20}$";
	// 手机号：11位，以1开头
	private static final String PHONE = "^1[3-9]\\d{9}$";
	// 密码：字母、数字、下划线，6-16位
	private static final String PASSWORD = "^[a-zA-Z0-9_]{6,16}$";

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * Applies the username pattern, and isValidAccount builds on it.
	 */
	public static boolean isValidInput(EditText et) {
		return text(et).matches(USERNAME);
	}

	/**
	 * Either form is accepted, and the text is trimmed before both checks.
	 */
	public static boolean isValidAccount(EditText et) {
		return isValidInput(et) || isValidPhoneNumber(text(et));
	}

	public static boolean isValidPassword(EditText et) {
		return text(et).matches(PASSWORD);
	}

	public static boolean isValidPhoneNumber(String phone) {
		// null is rejected instead of throwing; unlike the EditText checks, this string is not
		// trimmed.
		return phone != null && phone.matches(PHONE);
	}

	public static boolean isNicknameLengthValid(String nickname) {
		// Counts UTF-16 chars, 3 to 18 inclusive; a null nickname throws NullPointerException.
		return nickname.length() >= 3 && nickname.length() <= 18;
	}

	// 只留下汉字、字母、数字和下划线
	public static String filterIllegalChars(String s) {
		return s.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9_]", "");
	}

	public static String filterPhoneNumber(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	public static String filterChinese(String s) {
		return s.replaceAll("[^\\u4e00-\\u9fa5]", "");
	}

	/**
	 * Uses the same digits-only rule as filterPhoneNumber.
	 */
	public static String filterQq(String s) {
		return s.replaceAll("[^0-9]", "");
	}
}
