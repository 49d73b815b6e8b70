package org.semanticweb.kaon2.apicore;

import java.io.StreamTokenizer;
import java.io.StringReader;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.apicore.owl.elements.OwlTokenizer;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

/**
 * Reads an axiom from its text in the square bracket syntax, as <code>toString</code> writes it.
 */
public class AxiomParser {

	public static Axiom parse(final String text,final Namespaces namespaces) throws KAON2Exception {
		// Any Reader works here, since the syntax is set up entirely by the calls below.
		final StreamTokenizer tokenizer=OwlTokenizer.create(new StringReader(text));
		// a URI is one word; brackets, quotes and numbers are tokens of their own
		tokenizer.resetSyntax();
		// Order matters: each later call overrides the earlier ones for the same characters, so
		// the brackets and the quote, which lie in 33..255, must come after this call.
		tokenizer.wordChars(33,255);
		tokenizer.whitespaceChars(0,32);
		tokenizer.ordinaryChar('[');
		tokenizer.ordinaryChar(']');
		tokenizer.quoteChar('"');
		// This must come after resetSyntax, which also turns off number parsing.
		tokenizer.parseNumbers();
		// Reads the first token, so that parseElement starts on it.
		TokenParserUtil.nextToken(tokenizer);
		final Object element=TokenParserUtil.parseElement(tokenizer,namespaces);
		// Text that parses to an element which is not an axiom is rejected.
		if (!(element instanceof Axiom))
			throw new KAON2Exception("The text '"+text+"' is not an axiom.");
		// Requiring the end of input rejects anything trailing after a whole axiom.
		TokenParserUtil.expect(tokenizer,StreamTokenizer.TT_EOF);
		return (Axiom)element;
	}

}
