package com.galvaro.importx;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.EventListener;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Listener receiving the data read while importing an ontology.
 */
@ExcludePublicMembers
public interface IOListener extends EventListener {
	/**
	 * Called at the beginning of the import procedure.
	 * 
	 * @param ontologyURI
	 *            The URI of the ontology that is being imported.
	 * @exception KAON2Exception
	 *                if an error occurs during import of the ontology.
	 */
	void importStarted(String ontologyURI) throws KAON2Exception;

	/**
	 * Called for each module that has been retrieved from the repository and is about
	 * to be imported.
	 * 
	 * @param module
	 *            A module to import.
	 * @exception KAON2Exception
	 *                if an error occurs during import of the module.
	 */
	void moduleRetrieved(Term module) throws KAON2Exception;

	/**
	 * Called when the import has finished.
	 * 
	 * @throws KAON2Exception
	 *             if an error occurs while finishing import of the ontology.
	 * @throws InterruptedException
	 *             if the thread was interrupted while waiting for import to finish.
	 */
	void importEnded() throws KAON2Exception, InterruptedException;

	/**
	 * This method is called for each namespace prefix-URI mapping defined in an
	 * ontology.
	 * 
	 * @param prefix
	 *            the namespace prefix.
	 * @param uri
	 *            namespace URI mapped to the prefix.
	 * @throws KAON2Exception
	 *             if an error occurs while importing a namespace mapping.
	 */
	void namespaceMappingRead(String prefix, String uri) throws KAON2Exception;

	/**
	 * Called for each ontology property read.
	 * @param propertyName 
	 * 			The name of the property.
	 * @param value
	 * 			The value of the property read.
	 * @throws KAON2Exception 
	 * 			if some error occurs reading the property.
	 */
	void ontologyPropertyRead(String propertyName, Object value) throws KAON2Exception;
	
	/**
	 * This method is called for each axiom read from the ontology being imported.
	 * 
	 * @param axiom
	 *            The axiom that has just been read during import.
	 * @param module
	 *            The module of the axiom being imported.
	 * @throws KAON2Exception
	 *             if some error occurs during processing this axiom.
	 * @throws InterruptedException
	 *             if the thread was interrupted while processing this axiom.
	 */
	void axiomRead(Axiom axiom, String module) throws KAON2Exception, InterruptedException;

	/**
	 * Called for each sequence of characters representing a blank space.
	 *
	 * @param blankSpace
	 *            the sequence of characters of the blank space.
	 * @throws KAON2Exception
	 *             if some error occurs processing this blank space.
	 */
	void whitespaceRead(String blankSpace) throws KAON2Exception;

	/**
	 * Sets a new current module to be used by this listener.
	 * 
	 * @param defaultModule the default module to use.
	 */
	void setDefaultModule(Term defaultModule);

	/**
	 * Sets the default namespace to be used by this listener.
	 * 
	 * @param namespace the new default namespace to use.
	 * @throws KAON2Exception if the namespace cannot be set.
	 */
	void setDefaultNamespace(String namespace) throws KAON2Exception;

	/**
	 * Sets the listener for the progress of importing.
	 *
	 * @param progressListener
	 *            the progress listener to receive events about the progress.
	 */
	void setOpenProgressListener(ProgressListener progressListener);

	/**
	 * Returns the Extensional Database which is being populated by this IOListener.
	 * 
	 * @return the Extensional Database which is being populated by this IOListener.
	 */
	IEDB edb();
	
	/**
	 * Returns the Intensional Database of the Ontology being populated by this IOListener.
	 * 
	 * @return the Intensional Database of the Ontology being populated by this IOListener.
	 */
	IProgram idb();
	
	/**
	 * @return the IConfig of the ontology to which this listener is assigned.
	 */
	IConfig config();
	
	/**
	 * @return the namespaces of this listener.
	 */
	public Namespaces getNamespaces();
	
}
