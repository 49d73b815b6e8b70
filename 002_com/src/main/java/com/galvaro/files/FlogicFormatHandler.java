/*
 * Reads and writes F-Logic ontologies. Export hands the contents and the caller's names set to a
 * new FlogicSerializer on the given writer, and both parse methods feed the reader or stream to a
 * new FLogicCompiler, which reports through the import listener. getOntologyInfo is inherited, so
 * format detection runs one of these parses with a ModuleImportListener. The extension and format
 * name are decoded once at class load.
 */
package com.galvaro.files;

import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.serializer.flogic.FlogicSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * A handler for ontologies in F-Logic format.
 */
public class FlogicFormatHandler extends GalvaroFormatHandler implements OntologyFormatHandler {

	private static final String fileExtension;
	public static final String formatName;
	
	static {
		// Decodes two constants: each character is XORed with xorKey at its position modulo 5, and
		// the result is interned.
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

		// Slot 0 is the extension and slot 1 the format name.
		fileExtension = s[0];
		formatName = s[1];
	}

	// key used to decode the string constants, by position modulo 5
	private static int xorKey(int index) {
		// Callers pass i % 5, so indices 0 to 3 hit a case and 4 takes the default.
		switch (index) {
			case 0:
				return 27;
			case 1:
				return 101;
			case 2:
				return 41;
			case 3:
				return 122;
			default:
				return 96;
		}
	}

	public void exportOntology(OntologyFormatHandler.OperationInterrupt interrupt, Writer writer, String ontologyNamespace, 
			String ontologyPhysicalURI, Term ontologyURI, Set<Annotation> annotations, Set<String> names, 
			OntologyContents contents) throws KAON2Exception, IOException, InterruptedException {
		FlogicSerializer serializer = new FlogicSerializer(writer);
		serializer.serialize(interrupt, contents, names);
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public String getFormatName() {
		return formatName;
	}

	@Override
	public void parseOntology(OperationInterrupt oi, Reader reader, String uri, 
			OntologyResolver resolver, ImportListener importListener, ProgressListener progressListener)
			throws KAON2Exception, InterruptedException {
		// A fresh compiler is made per call; the uri and resolver arguments are not used.
		FLogicCompiler com = new FLogicCompiler();
		com.compile(oi, progressListener, reader, importListener);
	}
	
	@Override
	public void parseOntology(OperationInterrupt oi, InputStream stream, String uri, 
			OntologyResolver resolver, ImportListener importListener,  ProgressListener pl)
			throws KAON2Exception, InterruptedException {
		FLogicCompiler com = new FLogicCompiler();
		// Same path as the Reader variant with the stream passed through; pl plays the role of
		// progressListener.
		com.compile(oi, pl, stream, importListener);
	}
}
