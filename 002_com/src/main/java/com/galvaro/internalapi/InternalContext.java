/*
 * Declares an ontology engine whose axioms can be iterated, added or removed singly or in bulk,
 * fetched by type and counted. It also exposes its extensional database, program and
 * configuration. Lifecycle calls cover reset, flush, commit, save and load, alongside open,
 * read-only, remote and consistency checks.
 */
package com.galvaro.internalapi;

import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyEngine;

public interface InternalContext extends OntologyEngine, Iterable<Axiom> {

	void reset();

	void flush();

	boolean isOpen();

	void commit() throws KAON2Exception;

    void save() throws KAON2Exception;

    void load() throws KAON2Exception;

    boolean isConsistent();

    boolean isDefined(String string) throws DataModelException;

	/**
	 * Single-axiom add and remove may throw InterruptedException, while the collection variants
	 * declare only KAON2Exception.
	 */
	void addAxiom(Axiom axiom) throws KAON2Exception, InterruptedException;

    void addAxioms(Collection<Axiom> axioms) throws KAON2Exception;

	void removeAxiom(Axiom axiom) throws KAON2Exception, InterruptedException;

    void removeAxioms(Collection<Axiom> axioms) throws KAON2Exception;

    <T> Set<T> getAxioms(Class<? extends Axiom> type) throws KAON2Exception;

    /**
     * The parameter is typed Class<Axiom> exactly, so a subtype's class literal must be cast
     * before it can be passed.
     */
    int countAxiomsOfType(Class<Axiom> type) throws KAON2Exception;

    /**
     * Unlike countAxiomsOfType, this count reports failures as DataModelException rather than
     * KAON2Exception.
     */
    int countAxioms() throws DataModelException;

    IEDB getEDB();

    IProgram getProgram();

	IConfig getConfig();

	public void prepare() throws KAON2Exception;
	
	public Map<String, Set<String>> getSymbolIndex() throws KAON2Exception;

	public void rewrite(Term queryPredicate, Term dataPredicate, ProgressListener progressListener, boolean alwaysMaterialize) throws KAON2Exception;

	public void validate() throws KAON2Exception, DataModelException;

	public FLogicConceptHierarchy getFLogicConceptHierarchy() throws KAON2Exception, InterruptedException;

	public void setProperty(String key, String value) throws KAON2Exception;

	public void loadFrom(String key) throws KAON2Exception;

	public boolean isReadOnly();

	/** @return whether the ontology is kept by a remote server */
	public boolean isRemote();


}
