package com.galvaro.files.rdf.shared;

import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.model.vocabulary.RDFS;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.files.rdf.imp.TermConverter;

/**
 * The RDF properties that are translated into a predicate of their own
 * rather than into an attribute predicate.
 */
public enum PredicateMapping {

    /**
     * For rdf:type, the inferred triples go to TYPE_INF_TMP.
     */
    TYPE(RDF.TYPE, AttributePredicates.TYPE, AttributePredicates.TYPE_INF_TMP),
    SUBCLASS(RDFS.SUBCLASSOF, AttributePredicates.SUBCLASS, AttributePredicates.SUBCLASS_INF),
    SUBPROPERTY(RDFS.SUBPROPERTYOF, AttributePredicates.SUBPROPERTY, AttributePredicates.SUBPROPERTY_INF),
    /**
     * DOMAIN and RANGE have no inferred predicate of their own, so getPredicate and
     * getPredicateInferred return the same symbol.
     */
    DOMAIN(RDFS.DOMAIN, AttributePredicates.DOMAIN, AttributePredicates.DOMAIN),
    RANGE(RDFS.RANGE, AttributePredicates.RANGE, AttributePredicates.RANGE);

    private final URI uri;

    private final AttributePredicates predicate;

    private final AttributePredicates predicateInferred;

    private PredicateMapping(URI uri, AttributePredicates predicate, AttributePredicates predicateInferred) {
        this.uri = uri;
        this.predicate = predicate;
        this.predicateInferred = predicateInferred;
    }

    public URI getURI() {
        return uri;
    }

    public Term getURITerm() {
        return TermConverter.uriToTerm(uri);
    }

    /** The predicate holding the stated triples of this property. */
    public PredicateSymbol getPredicate() {
        return predicate.getPredicate();
    }

    /** The predicate holding the stated and inferred triples of this property. */
    public PredicateSymbol getPredicateInferred() {
        return predicateInferred.getPredicate();
    }

    /** The mapping of a property URI, or <code>null</code>. */
    public static PredicateMapping getMapping(URI property) {
        // Linear scan over the constants, and the first match wins. A null property matches
        // nothing and yields null.
        for (PredicateMapping mapping : values())
            if (mapping.uri.equals(property))
                return mapping;
        return null;
    }

    /** The mapping of a property given as a URI term, or <code>null</code>. */
    public static PredicateMapping getMapping(Term property) {
        // Builds the URI term of each constant on every call.
        for (PredicateMapping mapping : values())
            if (mapping.getURITerm().equals(property))
                return mapping;
        return null;
    }

    /** The mapping whose stated predicate is the given one, or <code>null</code>. */
    public static PredicateMapping getMapping(PredicateSymbol predicateSymbol) {
        // Matches the stated predicate. DOMAIN and RANGE also match by their inferred predicate,
        // since it is the same symbol; the other inferred predicates yield null.
        for (PredicateMapping mapping : values())
            if (mapping.getPredicate().equals(predicateSymbol))
                return mapping;
        return null;
    }
}
