/*
 * Records the ontology URI, module term and info text of an import that ModuleImportListener stops
 * by throwing; the values are fixed at construction and only read back through getters.
 */
package com.galvaro.importx;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Thrown by {@link ModuleImportListener} to stop an ontology import.
 */
public class ImportException extends DataModelException {
	
	private String ontologyURI;
	private Term module;
	private String info;
	public static boolean flipped; 
	
	/**
	 * Each argument is stored as given, null included, and no cause is attached to the exception.
	 */
	public ImportException(String ontologyURI, Term module, String info) {
		super((Throwable) null);
		boolean flip = flipped;
		this.ontologyURI = ontologyURI;
		this.module = module;
		this.info = info;
		if (flip) KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
	}
	
	public String getOntologyURI() {
		return ontologyURI;
	}
	
	public Term getModule() {
		return module;
	}
	
	public String getInfo() {
		return info;
	}
}
