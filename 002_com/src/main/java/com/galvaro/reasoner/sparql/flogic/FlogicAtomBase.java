package com.galvaro.reasoner.sparql.flogic;

import com.galvaro.files.rdf.shared.OntologyPredicates;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.SparqlParser;

/**
 * Builds the literals of SPARQL triples over an F-Logic ontology: a triple
 * <code>s p o</code> is the attribute value <code>s[p-&gt;o]</code> in the given module.
 */
public abstract class FlogicAtomBase {

	private final Term module;

	public FlogicAtomBase(Term module) {
		this.module = module;
	}

	/**
	 * Each of the three values goes through SparqlParser.toTerm. The literal is always positive
	 * and set in the module given at construction.
	 */
	public Literal toLiteral(Object subject, Object predicate, Object object) {
		return KAON2Manager.factory().literal(module, true, OntologyPredicates.ATT.getPredicate(),
				SparqlParser.toTerm(subject), SparqlParser.toTerm(predicate), SparqlParser.toTerm(object));
	}
}
