package com.galvaro.indexer.lucene;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Splits the names of ontology entities into lower-case words: letters, digits and underscores, and the
 * special characters that occur inside names.
 */
public final class OntoTokenizer extends Analyzer {

	/** The characters that belong to a token though they are neither letters nor digits. */
	private static final String SPECIAL = "-.'&+@";

	/** The number of special characters met in the text tokenized last. */
	public int specialCharCount;

	/**
	 * True only for the characters listed in SPECIAL; letters, digits and underscores are not
	 * judged here.
	 */
	public static boolean isSpecial(char c) {
		return SPECIAL.indexOf(c) >= 0;
	}

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// Reset before each new stream, so the count covers only the text tokenized last and not
		// earlier calls.
		specialCharCount = 0;
		return new OntoCharTokenizer(this, reader);
	}
}
