package com.e1c.langtool.common;

/**
 * String utilities.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Tells whether a string is {@code null} or empty.
	 *
	 * @param value the string, may be {@code null}
	 * @return {@code true} if the string is {@code null} or has no characters
	 */
	public static boolean isNullOrEmpty(String value) {
		// Whitespace counts as content: " " gives false.
		return value == null || value.isEmpty();
	}

}
