package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * What a format handler finds out about a document without reading it whole.
 */
public class OntologyInfo {
	protected final String ontologyURI;
	protected final Term module;
	protected final String formatName;

	/**
	 * The fields are final and set only here. No argument is checked, so any of them may be null.
	 */
	public OntologyInfo(String ontologyURI, Term module, String formatName) {
		this.ontologyURI = ontologyURI;
		this.module = module;
		this.formatName = formatName;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public Term getModule() {
		return module;
	}

	public String getFormatName() {
		return formatName;
	}
}
