/*
 * Implements KAON2 ontology formatting for a remote ontology by sending each call to the shared
 * source along with the session, after the marshaller turns any axiom into its transport form.
 * Facts are left out of every axiom-level operation: writes to them are ignored and their text
 * reads as null. The format name and the preservation flag are answered locally from the ontology
 * handle captured at construction.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.collab.TNamespaces;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

public class CollabOntologyFormatting extends CollabOntologyContext implements
		OntologyFormatting {
	
	/**
	 * Descriptor taken once from the ontology handle; formattingPreservationEnabled and
	 * getFormatName read it without calling the source.
	 */
	private final OntologyDescriptor settings;

	protected CollabOntologyFormatting(ReadOnlyOntology ontology) {
		super(ontology);
		this.settings = ontology.getHandle();
	}

	public void addWhitespaceAfter(Axiom axiom, String whitespace)
			throws KAON2Exception {
		// A Fact fails this check, so the call returns without marshalling or contacting the
		// source, and no error is raised.
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			this.source.addWhitespaceAfter(this.session, a, whitespace);			
		} 
	}

	public void addWhitespaceBefore(Axiom axiom, String whitespace)
			throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			this.source.addWhitespaceBefore(this.session, a, whitespace);			
		} 
	}

	public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception {
		// The only rule applied: any axiom except a Fact qualifies, whether or not preservation is
		// enabled in the settings.
		return !(axiom instanceof Fact);
	}

	public void clear() throws KAON2Exception {
		this.source.clearOntologyFormatting(this.session);		
	}

	public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
		// Neither cursor is supported, so callers get an UnsupportedOperationException rather than
		// a KAON2Exception.
		throw new UnsupportedOperationException();
	}

	public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			this.source.deleteWhitespaceAfter(this.session, a);			
		}
	}

	public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			this.source.deleteWhitespaceBefore(this.session, a);			
		}
	}

	public boolean formattingPreservationEnabled() throws KAON2Exception {
		return this.settings.isPreserveFormatting();
	}

	public String getAxiomText(Axiom axiom) throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			String text = this.source.getAxiomText(this.session, a);
			return text;			
		}
		// Reached only for a Fact, and without contacting the source.
		return null;
	}

	public String getFormatName() throws KAON2Exception {
		return this.settings.getFormatName();
	}

	public Namespaces getNamespaces() throws KAON2Exception {
		TNamespaces ns = this.source.getNamespaces(this.session);
		// Each call fetches the namespaces anew and wraps the unmarshalled result in a
		// ReadOnlyNamespaces; prefixes are registered through registerNamespacePrefix and
		// setDefaultNamespace instead.
		return new ReadOnlyNamespaces(this.marshaller.unmarshall(ns));
	}

	public void registerNamespacePrefix(String prefix, String namespace)
			throws KAON2Exception {
		this.source.registerNamespacePrefix(this.session, prefix, namespace);		
	}

	public void setDefaultNamespace(String namespace) throws KAON2Exception {
		this.source.setDefaultNamespace(this.session, namespace);		
	}

	public void setAxiomText(Axiom axiom, String axiomText)
			throws KAON2Exception {
		if (this.canPreserveFormattingForAxiom(axiom)) {
			TAxiom a = this.marshaller.marshall(axiom);
			this.source.setAxiomText(this.session, a, axiomText);			
		}
	}	
	
}
