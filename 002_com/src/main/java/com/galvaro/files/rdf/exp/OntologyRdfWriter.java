package com.galvaro.files.rdf.exp;

import com.galvaro.exception.OntologyException;

import java.io.OutputStream;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.openrdf.rio.RDFFormat;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * This class writes an ontology in RDF format.
 */
public class OntologyRdfWriter {

	private static final Logger logger = Logger
			.getLogger(OntologyRdfWriter.class);

	private final RdfHandlerWriter handler;

	private final OntologyFormatHandler.OperationInterrupt interrupt;

	public static boolean debugFlag;

	private static final String stringTable;

	static {
		// the message prefix is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		stringTable = new String(chars).intern();
	}

	/**
	 * Create a new writer for the specified Writer and format.
	 * 
	 * @param writer
	 *            the Writer to write to.
	 * @param format
	 *            the format in which to write statements.
	 * @param interrupt
	 *            An interface that can be queried at strategic points during
	 *            the writing to determine whether the operation was interrupted
	 *            (may be <code>null</code>, if no interrupt support is
	 *            necessary).
	 */
	public OntologyRdfWriter(Writer writer, RDFFormat format,
			OntologyFormatHandler.OperationInterrupt interrupt) {
		this.handler = new RdfHandlerWriter(this, writer, format, null);
		this.interrupt = interrupt;
	}

	/**
	 * Create a new writer for the specified OutputStream and format.
	 * 
	 * @param output
	 *            the OutputStream to write to
	 * @param format
	 *            the format in which to write statements.
	 * @param interrupt
	 *            An interface that can be queried at strategic points during
	 *            the writing to determine whether the operation was interrupted
	 *            (may be <code>null</code>, if no interrupt support is
	 *            necessary).
	 */
	public OntologyRdfWriter(OutputStream output, RDFFormat format,
			OntologyFormatHandler.OperationInterrupt interrupt) {
		this.handler = new RdfHandlerWriter(this, output, format, null);
		this.interrupt = interrupt;
	}

	public RdfHandlerWriter getHandler() {
		return this.handler;
	}

	/**
	 * Writes the ontology contained in the specified ontology contents in the
	 * RDF format.
	 * 
	 * @param contents
	 *            the ontology contents to write.
	 * @throws InterruptedException
	 *             Indicates that the operation was interrupted using the
	 *             interrupt interface.
	 */
	public void write(OntologyContents contents) throws KAON2Exception,
			InterruptedException {
		boolean forceArgumentDifferentFromOutputArgument = debugFlag;
		Cursor cursor = contents.createAxiomRequest(Literal.class)
				.openCursor();
		try {
			handler.start();
			handler.writeNamespaces(contents.getOntologyFormatting()
					.getNamespaces());
			while (cursor.hasNext()) {
				if (interrupt != null && interrupt.isInterrupted()) {
					throw new InterruptedException();
				}
				Literal literal = (Literal) cursor.next();
				boolean writeOk = handler.writeLiteral(literal);
				if (!writeOk) {
					logger.error(stringTable + literal);
				}
				if (forceArgumentDifferentFromOutputArgument) {
					break;
				}
			}
		} catch (OntologyException e) {
			throw new KAON2Exception(e);
		} finally {
			handler.end();
			cursor.close();
		}
	}
}
