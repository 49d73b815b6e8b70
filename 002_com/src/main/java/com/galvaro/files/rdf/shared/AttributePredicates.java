package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The predicates that hold RDF triples in the logical translation of RDF.
 * The <code>_INF</code> predicates hold the triples inferred by the RDF
 * Schema rules.
 */
public enum AttributePredicates {

    /** A triple whose object is not known to be a literal or a resource: (subject, property, object). */
    ATT_GENERIC("rdf_att_generic_", 3),
    /** A triple with a literal object: (subject, property, value, languageOrDatatype). */
    ATT_LITERAL("rdf_att_literal_", 4),
    /**
     * The inferred counterpart of ATT_LITERAL, with the same four arguments.
     */
    ATT_LITERAL_INF("rdf_att_literal_inf_", 4),
    /** A triple with a resource object: (subject, property, object). */
    ATT_RESOURCE("rdf_att_resource_", 3),
    ATT_RESOURCE_INF("rdf_att_resource_inf_", 3),
    /** rdf:type: (instance, class). */
    TYPE("rdf_type_", 2),
    /**
     * PredicateMapping uses this as the inferred predicate of rdf:type.
     */
    TYPE_INF_TMP("rdf_type_inf_tmp_", 2),
    /** rdfs:subClassOf: (subclass, superclass). */
    SUBCLASS("rdfs_subclassof_", 2),
    /**
     * DOMAIN and RANGE have no _INF constant; PredicateMapping maps them to themselves.
     */
    SUBCLASS_INF("rdfs_subclassof_inf_", 2),
    /** rdfs:subPropertyOf: (subproperty, superproperty). */
    SUBPROPERTY("rdfs_subpropertyof_", 2),
    SUBPROPERTY_INF("rdfs_subpropertyof_inf_", 2),
    /** rdfs:domain: (property, class). */
    DOMAIN("rdfs_domain_", 2),
    /** rdfs:range: (property, class). */
    RANGE("rdfs_range_", 2);

    private final String name;

    private final int arity;

    private AttributePredicates(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    /**
     * A symbol is built from name and arity on each call; PredicateMapping compares the results
     * with equals. The arity is part of the symbol, so it must match the argument list above.
     */
    public PredicateSymbol getPredicate() {
        return KAON2Manager.factory().predicateSymbol(name, arity);
    }
}
