package com.galvaro.indexer.lucene;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;

/**
 * This tokenizer splits a stream into lower-cased words. Token characters are
 * (a) letters and digits <br>
 * (b) underscores <br>
 * (c) special characters, see {@link OntoTokenizer#isSpecial(char)}. <br>
 * Whitespaces and all other characters act as delimiters.
 */
class OntoCharTokenizer extends CharTokenizer {

	final OntoTokenizer tokenizer;
	
	/**
	 * Constructor with {@link Reader}.
	 */
	public OntoCharTokenizer(OntoTokenizer ontotok, Reader in) {
		super(in);
		this.tokenizer = ontotok;
	}

    /* (non-Javadoc)
	 * @see org.apache.lucene.analysis.CharTokenizer#isTokenChar(char)
     */
    protected boolean isTokenChar(char c) {
    	if (Character.isLetterOrDigit(c)) {
            // all letters (unicode based) and digits
            return true;
        } else if (Character.isWhitespace(c)) {
        	// whitespace delimiter
            return false;
        } else if (c == '_') {
        	// underscores belong to the token
            return true;
        } else if (OntoTokenizer.isSpecial(c)) {
            tokenizer.specialCharCount++;  // count special characters
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
	 * @see org.apache.lucene.analysis.CharTokenizer#normalize(char)
     */
    protected char normalize(char c) {
        return Character.toLowerCase(c);
    }

}
