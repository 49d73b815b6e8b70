package com.galvaro.indexer;

import java.util.Set;

import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Finds the objects whose index entries an F-Logic ontology change affects: the ground arguments of a changed literal.
 */
public class ObjectMonitor {

	public void scanOntologyChangeEvent(OntologyChangeEvent event, Set<Object> elements, Term module) {
		// Axioms that are not literals add nothing.
		if (event.getAxiom() instanceof Literal) {
			Literal literal = (Literal) event.getAxiom();
			for (int i = 0; i < literal.getArity(); i++) {
				Term argument = literal.getArgument(i);
				// Only ground arguments are collected, since a term with variables has no single
				// index entry.
				if (argument.isGround())
					elements.add(argument);
			}
		}
	}
}
