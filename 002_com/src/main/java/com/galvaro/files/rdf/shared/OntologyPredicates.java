package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The predicates that hold the ontology statements of an F-Logic ontology.
 */
public enum OntologyPredicates {

    /** (concept) */
    CONCEPT("concept_", 1),
    /** (instance, concept) */
    DIRECTISA("directisa_", 2),
    /** (subconcept, superconcept) */
    DIRECTSUB("directsub_", 2),
    /** (concept, attribute, minCardinality, maxCardinality, range) */
    DIRECTATTTYPE("directatttype_", 5),
    /** (instance, attribute, value) */
    ATT("att_", 3),
    /** (entity, documentation, language) */
    DOCUMENTATION("documentation_", 3),
    /** (entity, label, language) */
    REPRESENTATION("representation_", 3),
    /** (concept, attribute, inverseConcept, inverseAttribute) */
    INVERSE("inverse_relations_", 4),
    /** (concept, attribute, property) */
    RELATION_PROPERTY("relation_property_", 3);

    private final String name;

    private final int arity;

    private OntologyPredicates(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    /**
     * The arity is part of the symbol, so it must match the argument list noted above each
     * constant.
     */
    public PredicateSymbol getPredicate() {
        return KAON2Manager.factory().predicateSymbol(name, arity);
    }
}
