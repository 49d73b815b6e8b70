/*
 * Base for format handlers that detect a format by parsing. getOntologyInfo runs the subclass's
 * parseOntology with a ModuleImportListener and reads the ontology URI, module and info from an
 * ImportException raised during that parse. If the parse returns normally or ends with IOException
 * or InterruptedException, the format is reported unsupported. Subclasses supply both
 * parseOntology overloads, and two message fragments used when the URI is malformed are decoded
 * once at class load.
 */
package com.galvaro.files;

import com.galvaro.exception.UnsupportedFormatException;
import com.galvaro.importx.ImportException;
import com.galvaro.importx.ModuleImportListener;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

@ExcludePublicMembers
public abstract class GalvaroFormatHandler implements OntologyFormatHandler {

	public static int counter;

	public OntologyInfo getOntologyInfo(Reader reader, String URI) throws InvalidFormatException, KAON2Exception {
		try {
			// The interrupt, resolver and progress listener are null here, so subclass parsers
			// must accept null for them.
			parseOntology(null, reader, URI, null, new ModuleImportListener(), null);
		} catch(IOException e) {
		} catch(InterruptedException e) {
		} catch(ImportException ie) {
			// Reaching this catch is the success path: the exception carries what the probe was
			// looking for.
			String ontologyURIRaw = ie.getOntologyURI(); 
			// make sure the ontology URI is syntactically valid
			try { 
				new URI(ontologyURIRaw);
			} catch (URISyntaxException uri) {
				// The raw URI sits between the two decoded fragments, with strings[1] before it
				// and strings[0] after it, and the syntax error is kept as the cause.
				throw new KAON2Exception(strings[1] + ontologyURIRaw + strings[0], uri);
			}
			return new OntologyInfo(ie.getOntologyURI(), ie.getModule(), ie.getInfo());
		}
		// Reached after a normal return or after an IOException or InterruptedException has been
		// swallowed.
		throw new UnsupportedFormatException(URI);
	}

	public OntologyInfo getOntologyInfo(InputStream stream, String URI) throws InvalidFormatException, KAON2Exception {
		try {
			// Same probe as the Reader overload, applied to a byte stream.
			parseOntology(null, stream, URI, null, new ModuleImportListener(), null);
		} catch(IOException e) {
		} catch(InterruptedException e) { 
		} catch(ImportException ie) {
			String ontologyURIRaw = ie.getOntologyURI(); 
			// make sure the ontology URI is syntactically valid
			try { 
				new URI(ontologyURIRaw);
			} catch (URISyntaxException uri) {
				throw new KAON2Exception(strings[1] + ontologyURIRaw + strings[0], uri);
			}
			return new OntologyInfo(ontologyURIRaw, ie.getModule(), ie.getInfo());
		}
		throw new UnsupportedFormatException(URI);
	}

	public abstract void parseOntology(OperationInterrupt oi, InputStream is, String s, OntologyResolver or,
			ImportListener il, ProgressListener pl) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;

	public abstract void parseOntology(OperationInterrupt oi, Reader r, String s, OntologyResolver or, ImportListener il,
			ProgressListener pl) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;

	private static final String[] strings;
	static {
		// Each fragment is its literal with every character XORed by xorKey at its index modulo 5,
		// then interned.
		String[] s = new String[2];
		char[] data;
		{
			char[] keyChars;
			keyChars = "".toCharArray();
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = (char) (keyChars[i] ^ xorKey(i % 5));
			}
			data = keyChars;
		}
		s[0] = new String(data).intern();

		{
			char[] keyChars;
			keyChars = "".toCharArray();
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = (char) (keyChars[i] ^ xorKey(i % 5));
			}
			data = keyChars;
		}
		s[1] = new String(data).intern();

		strings = s;
	}

	// key used to decode the string constants, by position modulo 5
	private static int xorKey(int index) {
		switch (index) {
			case 0:
				return 79;
			case 1:
				return 54;
			case 2:
				return 44;
			case 3:
				return 49;
			default:
				return 111;
		}
	}
}
