/*
 * Tokenizer for OWL text, built on StreamTokenizer over a PositionTrackingReader so that callers
 * can read the character position.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class OwlTokenizer extends StreamTokenizer {

	protected PositionTrackingReader positionReader;

	public static OwlTokenizer create(Reader reader) {
		// Wraps the reader when it lacks mark support.
		if (!reader.markSupported()) reader=new BufferedReader(reader);
		return new OwlTokenizer(new PositionTrackingReader(reader));
	}
    protected OwlTokenizer(PositionTrackingReader reader) {
		super(reader);
		this.positionReader=reader;
	}
    public int nextToken() throws IOException {
    	super.nextToken();
    	if (ttype==StreamTokenizer.TT_WORD) {
    		// A lone "-" word is reported as the '-' character, so callers can test ttype alone.
    		if ("-".equals(sval)) {
    			ttype='-';
    		}
    	}
    	return ttype;
    }
    
    public PositionTrackingReader getPositionReader() {
    	return positionReader;
    }
}
