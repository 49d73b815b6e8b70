/*
 * Writes ontologies as F-Logic through FlogicSerializerAdapter, which leaves out attribute and isa
 * facts, and refuses all reading. Both parse methods throw UnsupportedOperationException and both
 * getOntologyInfo overrides throw UnsupportedFormatException, so the base class's probe-by-parsing
 * is never run. The file extension and format name are decoded once in the static initializer, and
 * the getters return them unchanged.
 */
package com.galvaro.files;

import com.galvaro.exception.UnsupportedFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

/** 
 * An export-only handler for F-Logic ontologies. 
 *  
 */
public class FlogicExportFormatHandler extends GalvaroFormatHandler implements OntologyFormatHandler {

	private static final String fileExtension;
	public static final String formatName;

	static {
		// Each constant is built the same way: its characters are XORed in place with xorKey(i %
		// 5), then the array becomes an interned String.
		String[] s = new String[2];
		char[] data;
		{
			char[] keyChars;
			keyChars = "".toCharArray();
			// The key repeats every five characters, so character 7 is XORed with xorKey(2).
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

		// Slot 0 feeds the extension and slot 1 the format name; both fields are final and are set
		// only here.
		fileExtension = s[0];
		formatName = s[1];
	}

	// key used to decode the string constants, by position modulo 5
	private static int xorKey(int index) {
		// Only 0 to 4 can arrive because callers pass i % 5; index 4 falls to the default branch.
		switch (index) {
			case 0:
				return 109;
			case 1:
				return 27;
			case 2:
				return 38;
			case 3:
				return 67;
			default:
				return 3;
		}
	}

	@Override
	public void exportOntology(OntologyFormatHandler.OperationInterrupt interrupt, 
			Writer writer, String ontologyNamespace, 
			String ontologyPhysicalURI, Term ontologyURI, Set<Annotation> annotations, Set<String> names, 
			OntologyContents contents) throws KAON2Exception, IOException, InterruptedException {
		FlogicSerializerAdapter serializer = new FlogicSerializerAdapter(writer);
		// A new empty set is passed instead of names, so the caller's names never reach the
		// serializer.
		serializer.serialize(interrupt, contents, new HashSet<String>());
	}

	@Override
	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public String getFormatName() {
		return formatName;
	}

	@Override
	public void parseOntology(OntologyFormatHandler.OperationInterrupt oi, Reader reader, String uri, 
			OntologyResolver resolver, ImportListener importListener, ProgressListener progressListener)
			{
		throw new UnsupportedOperationException();
	}

	@Override
	public void parseOntology(OperationInterrupt oi, InputStream stream,
			String uri, OntologyResolver resolver, ImportListener importListener,
			ProgressListener progressListener) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public OntologyInfo getOntologyInfo(Reader reader, String URI)  throws KAON2Exception {
		// Overrides the inherited probing so that no parse is attempted for this format.
		throw new UnsupportedFormatException(URI);
	}
	
	@Override
	public OntologyInfo getOntologyInfo(InputStream stream, String URI) throws KAON2Exception {
		throw new UnsupportedFormatException(URI);
	}
}
