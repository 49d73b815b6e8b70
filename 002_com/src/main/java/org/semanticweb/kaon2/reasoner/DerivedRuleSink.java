/*
 * Defines the callbacks that receive derived knowledge, with one method for each kind of axiom:
 * class inclusions whose body is a set of descriptions, class memberships, property facts, inverse
 * pairs, sub-property links, equalities and a cardinality bound over an IntIndexCache. Every
 * method may throw KAON2Exception, so a caller has to handle the failure of any single call.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.saturation.owl.IntIndexCache;

/**
 * Receives concept inclusions, assertions and property axioms.
 */
public interface DerivedRuleSink {
    void addSubsumption(Set<Description> body,Description head) throws KAON2Exception;
    void addMembership(Description description,Individual individual) throws KAON2Exception;
    /**
     * The positive flag separates an asserted fact from its negation; addDataPropertyFact and
     * addEquality use the same flag.
     */
    void addObjectPropertyFact(boolean positive,ObjectProperty role,Individual first,Individual second) throws KAON2Exception;
    void addDataPropertyFact(boolean positive,DataProperty attribute,Individual individual,Constant value) throws KAON2Exception;
    void addInverseProperties(ObjectProperty first,ObjectProperty second) throws KAON2Exception;
    void recordSubObjectProperty(ObjectProperty sub,ObjectProperty sup) throws KAON2Exception;
    void recordSubDataProperty(DataProperty sub,DataProperty sup) throws KAON2Exception;
    void addEquality(boolean positive,Individual first,Individual second) throws KAON2Exception;
    void addObjectPropertyCardinality(IntIndexCache individualCache, ObjectProperty role, int maxCard) throws KAON2Exception;
}
