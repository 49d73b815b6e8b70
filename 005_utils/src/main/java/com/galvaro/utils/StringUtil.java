package com.galvaro.utils;

/**
 * Quoting of F-Logic strings ("...") and single-quoted names ('...'): inside the quotes a
 * backslash escapes the next character. Also holds loop flags the utilities read; they stay 0
 * in normal runs.
 */
public class StringUtil {
	public static int breakFlag = 0;

	public static int flowFlag = 0;

	public static int controlFlag = 0;

	public static String quote(String s) {
		return quote(s, '"');
	}

	public static String singleQuote(String s) {
		return quote(s, '\'');
	}

	/**
	 * Returns s itself when it is not enclosed in double quotes.
	 */
	public static String unQuote(String s) {
		return isQuoted(s) ? unQuote(s, '"') : s;
	}

	/**
	 * Returns s itself when it is not enclosed in single quotes.
	 */
	public static String unSingleQuote(String s) {
		return isSingleQuoted(s) ? unQuote(s, '\'') : s;
	}

	public static boolean isQuoted(String s) {
		return isQuoted(s, '"');
	}

	public static boolean isSingleQuoted(String s) {
		return isQuoted(s, '\'');
	}

	public static String quoteIfNecessary(String s) {
		return isQuoted(s) ? s : quote(s);
	}

	/**
	 * Single-quotes s unless it is already quoted or a plain name: a letter followed by letters,
	 * digits and underscores.
	 */
	public static String quoteSingleIfNecessary(String s) {
		if (isSingleQuoted(s))
			return s;
		// The empty string is not plain and becomes ''; letters and digits include non-ASCII ones.
		boolean plain = s.length() > 0 && Character.isLetter(s.charAt(0));
		for (int i = 1; plain && i < s.length(); i++) {
			char c = s.charAt(i);
			plain = Character.isLetterOrDigit(c) || c == '_';
		}
		return plain ? s : singleQuote(s);
	}

	private static String quote(String s, char quote) {
		StringBuilder result = new StringBuilder(s.length() + 2).append(quote);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Example: a"b becomes "a\"b", and each backslash is doubled.
			if (c == quote || c == '\\')
				result.append('\\');
			result.append(c);
		}
		return result.append(quote).toString();
	}

	private static String unQuote(String s, char quote) {
		StringBuilder result = new StringBuilder(s.length());
		// Skips the first and last character, the quotes, which the callers check with isQuoted
		// first.
		for (int i = 1; i < s.length() - 1; i++) {
			char c = s.charAt(i);
			// A backslash escapes the following character, except one right before the closing
			// quote, which stays.
			if (c == '\\' && i + 1 < s.length() - 1)
				c = s.charAt(++i);
			result.append(c);
		}
		return result.toString();
	}

	/**
	 * True for a string of at least two characters that starts and ends with the quote, where the
	 * last one is not escaped.
	 */
	private static boolean isQuoted(String s, char quote) {
		if (s == null || s.length() < 2 || s.charAt(0) != quote || s.charAt(s.length() - 1) != quote)
			return false;
		int backslashes = 0;
		// Counts backslashes before the closing quote: "a\" has one, so its quote is escaped and
		// the string is not quoted; "a\\" has two and is.
		for (int i = s.length() - 2; i > 0 && s.charAt(i) == '\\'; i--)
			backslashes++;
		return backslashes % 2 == 0;
	}
}
