/*
 * Declares the operations an ABox reasoner offers. Callers build queries from a formula, its
 * distinguished variables, predicted ontology change events and cached facts. They prepare the
 * reasoner for a set of predicates and add rules, either incrementally or not. They ask which
 * predicates and rules it holds, read and set properties by URI, dump its state, and release it
 * with dispose.
 */
package org.semanticweb.kaon2.reasoner.abox;

import java.io.PrintWriter;
import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * An ABox reasoner: creates queries, manages predicates and rules, and supports properties and dumping.
 */
public interface AboxReasoner2  {

    void dispose();

    Query createQuery(Formula query, Variable[] distinguishedVariables, OntologyChangeEvent[] predictedOntologyEvents, FactFormula[] cachedFacts) throws KAON2Exception;

    void prepare(Collection<Predicate> edbPredicates,boolean incremental) throws KAON2Exception, InterruptedException;

    boolean containsPredicate(Predicate p) throws KAON2Exception;

    void addRules(Collection<Rule> rules,boolean incremental) throws KAON2Exception, InterruptedException;

    boolean containsRule(Rule rule) throws KAON2Exception;

    /**
     * setProperty, getProperty and dump return no success flag, so any such result can only reach
     * the caller through the boolean array it passes in, whose elements the implementation is able
     * to write.
     */
    void setProperty(String propertyURI,Object value,boolean[] propertyAccepted);

    Object getProperty(String propertyURI,boolean[]propertyFound);

    void dump(String basePath,boolean incremental,PrintWriter printWriter,Namespaces printNamespaces,boolean[] dumped);
}
