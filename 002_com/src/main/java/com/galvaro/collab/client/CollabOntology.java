/*
 * Extends the KAON2 Ontology interface with the client operations of a collaborative ontology:
 * evaluating queries with parameters and a result limit, registering queries, starting and ending
 * sessions, checking consistency, refreshing, and adding rules with facts and prefixes.
 */
package com.galvaro.collab.client;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public interface CollabOntology extends Ontology {
    void evaluate(CollabQuery query, QueryParameters parameters, long maxResults) throws KAON2Exception, InterruptedException;

    void startSession() throws KAON2Exception;

    void endSession() throws KAON2Exception;

    void register(CollabQuery query) throws KAON2Exception;

    void unregister(CollabQuery query) throws KAON2Exception;

    boolean isConsistent();

    void refresh() throws KAON2Exception;

    void addRules(List<Rule> rules, List<Term> facts, List<String> prefixes, boolean replace, boolean timestamp) throws KAON2Exception;

}
