/*
 * Maps one triple of a query to a literal. An entity already given as the predicate is used as it
 * is, and rdf:type becomes a one-argument class literal on the subject. Any other URI becomes a
 * two-argument property literal whose kind is chosen by asking about the ontology.
 */
package org.semanticweb.kaon2.reasoner.sparql.owl;

import java.net.URI;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.reasoner.sparql.AtomFactory;
import org.semanticweb.kaon2.reasoner.sparql.SparqlParseException;
import org.semanticweb.kaon2.reasoner.sparql.SparqlParser;

/**
 * Creates the literals for the triples of a SPARQL query over an OWL ontology: <code>rdf:type</code> triples
 * become class literals, other triples literals of the object, data or annotation property the ontology declares.
 */
public class OwlPatternAtomFactory implements AtomFactory {

    protected static final String RDF_TYPE="http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

    /**
     * The ontology is consulted only to decide whether a predicate URI is a data property or an
     * annotation property.
     */
    protected final Ontology ontology;

    public OwlPatternAtomFactory(Ontology ontology) {
        this.ontology=ontology;
    }

    public Literal createAtom(Object subject,Object predicate,Object object) throws SparqlParseException {
        try {
            if (predicate instanceof Predicate)
                return literal((Predicate)predicate,subject,object);
            if (!(predicate instanceof URI))
                throw new SparqlParseException("A triple over an OWL ontology must have a URI as its predicate: "+predicate);
            String name=predicate.toString();
            if (RDF_TYPE.equals(name)) {
                if (!(object instanceof URI))
                    throw new SparqlParseException("The class of an rdf:type triple must be a URI: "+object);
                return KAON2Manager.factory().literal(true,KAON2Manager.factory().owlClass(object.toString()),SparqlParser.toTerm(subject));
            }
            // The checks run in this order, so a URI reported as neither a data property nor an
            // annotation property becomes an object property.
            if (SparqlParser.isDataProperty(ontology,name))
                return literal(KAON2Manager.factory().dataProperty(name),subject,object);
            if (SparqlParser.isAnnotationProperty(ontology,name))
                return literal(KAON2Manager.factory().annotationProperty(name),subject,object);
            return literal(KAON2Manager.factory().objectProperty(name),subject,object);
        } catch (SparqlParseException e) {
            throw e;
        } catch (KAON2Exception e) {
            throw SparqlParser.toParseException(e);
        }
    }

    protected Literal literal(Predicate predicate,Object subject,Object object) {
        return KAON2Manager.factory().literal(true,predicate,SparqlParser.toTerm(subject),SparqlParser.toTerm(object));
    }
}
