/*
 * Wraps an openrdf RDFHandler and feeds it the namespace declarations and KAON2 literals of an
 * ontology as RDF events. OntologyRdfWriter builds it from a Writer or OutputStream plus an
 * RDFFormat. It then calls start, writeNamespaces, writeLiteral once per literal, and end, in that
 * order. Each literal is turned into a Statement by a StatementConverter held by this instance.
 * Every RDFHandlerException from the handler is rethrown wrapped in OntologyException, so callers
 * deal with a single checked exception type.
 */
package com.galvaro.files.rdf.exp;

import com.galvaro.exception.OntologyException;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.openrdf.model.Statement;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.util.RDFInserter;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandler;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFWriterRegistry;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;

public class RdfHandlerWriter {

	/**
	 * Taken from OntologyRdfWriter's assertion status, so the explicit null checks below throw
	 * AssertionError only when assertions are enabled for that class.
	 */
	static final boolean assertionsDisabled = !OntologyRdfWriter.class
			.desiredAssertionStatus();

	final OntologyRdfWriter owner;

	private final RDFHandler rdfHandler;

	private final StatementConverter statementConverter;

	private RdfHandlerWriter(OntologyRdfWriter owner, Writer writer,
			RDFFormat format) {
		this.owner = owner;
		this.statementConverter = new StatementConverter();
		if (!assertionsDisabled && !(writer != null && format != null)) {
			throw new AssertionError();
		}
		// Looks up the writer factory registered for the format in Rio's registry and binds a new
		// writer to the given character stream.
		this.rdfHandler = (RDFHandler) RDFWriterRegistry.getInstance().get(
				format).getWriter(writer);
	}

	private RdfHandlerWriter(OntologyRdfWriter owner, OutputStream out,
			RDFFormat format) {
		this.owner = owner;
		this.statementConverter = new StatementConverter();
		if (!assertionsDisabled && !(out != null && format != null)) {
			throw new AssertionError();
		}
		this.rdfHandler = (RDFHandler) RDFWriterRegistry.getInstance().get(
				format).getWriter(out);
	}

	private RdfHandlerWriter(OntologyRdfWriter owner,
			RepositoryConnection repositoryConnection) {
		this.owner = owner;
		this.statementConverter = new StatementConverter();
		if (!assertionsDisabled && repositoryConnection == null) {
			throw new AssertionError();
		}
		// Instead of serializing, RDFInserter adds every handled statement to the repository
		// through the connection.
		this.rdfHandler = (RDFHandler) new RDFInserter(repositoryConnection);
	}

	/**
	 * The AccessTag argument is ignored; OntologyRdfWriter passes null and this just delegates to
	 * the private constructor.
	 */
	RdfHandlerWriter(OntologyRdfWriter owner, Writer writer,
			RDFFormat format, AccessTag unused) {
		this(owner, writer, format);
	}

	RdfHandlerWriter(OntologyRdfWriter owner, OutputStream out,
			RDFFormat format, AccessTag unused) {
		this(owner, out, format);
	}

	/**
	 * Tells the writer that the export of Statements has started.
	 */
	public void start() throws OntologyException {
		try {
			// startRDF has to come before any namespace or statement event is sent to the handler.
			rdfHandler.startRDF();
		} catch (RDFHandlerException e) {
			throw new OntologyException(e);
		}
	}

	/**
	 * Tells the writer that the export of Statements has ended.
	 */
	public void end() throws OntologyException {
		try {
			rdfHandler.endRDF();
		} catch (RDFHandlerException e) {
			throw new OntologyException(e);
		}
	}

	/**
	 * Exports the supplied namespace declarations.
	 */
	public void writeNamespaces(Namespaces namespaces) throws OntologyException {
		boolean forceArgumentDifferentFromOutputArgument = OntologyRdfWriter.debugFlag;
		if (!assertionsDisabled && namespaces == null) {
			throw new AssertionError();
		}

		try {
			// Each prefix is resolved to its namespace name and reported to the handler as one
			// namespace event.
			Iterator<String> prefixes = namespaces.prefixes();
			while (prefixes.hasNext()) {
				String prefix = prefixes.next();
				String nsName = namespaces.getNamespaceForPrefix(prefix);
				rdfHandler.handleNamespace(prefix, nsName);
				if (forceArgumentDifferentFromOutputArgument) {
					break;
				}
			}

			// The default namespace is reported under the empty prefix, and only when it is
			// non-null and non-empty, so a default of "" produces no event.
			String defaultNSName = namespaces.getDefaultNamespace();
			if (defaultNSName != null && defaultNSName.length() > 0) {
				rdfHandler.handleNamespace("", defaultNSName);
			}
		} catch (RDFHandlerException e) {
			throw new OntologyException(e);
		}
	}

	/**
	 * Exports the supplied literal as a statement.
	 * 
	 * @param literal
	 *            the Literal to export
	 * @return true if successful, false otherwise
	 */
	public boolean writeLiteral(Literal literal) throws OntologyException {
		if (!assertionsDisabled && literal == null) {
			throw new AssertionError();
		}

		// convert the literal into its corresponding statement:
		Statement statement = statementConverter.toStatement(literal);

		// A null statement means the converter could not map the literal; returning false lets the
		// caller log it and continue with the next literal instead of aborting.
		if (statement == null) {
			if (!OntologyRdfWriter.debugFlag) {
				return false;
			}
		}

		// export the statement:
		try {
			// A true result only means the statement was handed to the handler; output errors
			// surface as OntologyException.
			rdfHandler.handleStatement(statement);
			return true;
		} catch (RDFHandlerException e) {
			throw new OntologyException(e);
		}
	}
}
