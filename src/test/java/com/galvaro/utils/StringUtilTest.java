/*
 * Checks the double and single quoting helpers, with their escaping, their tests for enclosed text
 * and their add-only-if-needed variants.
 */
package com.galvaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void quotingEscapesAndUnquotingRestores() {
		String text = "say \"hi\" \\ 'there'";
		String quoted = StringUtil.quote(text);
		// Double quoting escapes " and \ but leaves ' alone.
		assertEquals("\"say \\\"hi\\\" \\\\ 'there'\"", quoted);
		assertTrue(StringUtil.isQuoted(quoted));
		assertEquals(text, StringUtil.unQuote(quoted));
		String single = StringUtil.singleQuote(text);
		// Single quoting escapes \ and ' but leaves " alone; in both styles unquoting restores the
		// text.
		assertEquals("'say \"hi\" \\\\ \\'there\\''", single);
		assertTrue(StringUtil.isSingleQuoted(single));
		assertEquals(text, StringUtil.unSingleQuote(single));
	}

	@Test
	public void onlyEnclosedStringsCountAsQuoted() {
		assertFalse(StringUtil.isQuoted("\""));
		// The text is "a\" with the final quote escaped, so the string is not closed and does not
		// count as quoted.
		assertFalse(StringUtil.isQuoted("\"a\\\""));
		assertFalse(StringUtil.isQuoted("'a'"));
		assertTrue(StringUtil.isQuoted("\"\""));
		assertEquals("plain", StringUtil.unQuote("plain"));
		// Text that is not double-quoted, including single-quoted text, comes back from unQuote
		// unchanged.
		assertEquals("'a'", StringUtil.unQuote("'a'"));
		assertEquals("\"a\"", StringUtil.quoteIfNecessary("\"a\""));
		assertEquals("\"a\"", StringUtil.quoteIfNecessary("a"));
	}

	@Test
	public void namesAreSingleQuotedOnlyWhenNeeded() {
		assertEquals("Person_1", StringUtil.quoteSingleIfNecessary("Person_1"));
		assertEquals("'has name'", StringUtil.quoteSingleIfNecessary("has name"));
		// A leading digit forces quotes, the empty name becomes '', and an already single-quoted
		// name is not quoted again.
		assertEquals("'1st'", StringUtil.quoteSingleIfNecessary("1st"));
		assertEquals("''", StringUtil.quoteSingleIfNecessary(""));
		assertEquals("'a b'", StringUtil.quoteSingleIfNecessary("'a b'"));
	}
}
