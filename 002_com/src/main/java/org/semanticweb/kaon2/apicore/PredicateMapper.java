/*
 * Maps ontology elements onto datalog predicates for an engine and extends DatalogCompiler. It
 * supplies fixed predicates for classes, properties, individuals and data, a lookup by predicate
 * symbol, and checks on whether a description, property or symbol is supported or mapped.
 */
package org.semanticweb.kaon2.apicore;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datalog.DatalogCompiler;

public interface PredicateMapper extends DatalogCompiler {	

	public Predicate getClassPredicate();
	public Predicate getPropertyPredicate();
	public Predicate getIndividualPredicate();
	public Predicate getDataPredicate();
	
	/**
	 * Unlike the four fixed getters, the lookup by symbol can throw KAON2Exception.
	 */
	public Predicate getPredicate(final PredicateSymbol symbol) throws KAON2Exception;
	
	public boolean isDescriptionSupported(final Description concept) throws KAON2Exception;
	public boolean isObjectPropertySupported(final ObjectProperty object) throws KAON2Exception;
	public boolean isAnnotationPropertySupported(final AnnotationProperty annotation) throws KAON2Exception;
	public boolean isDataPropertySupported(final DataProperty datatype) throws KAON2Exception;
	
	public boolean isPredicateSymbolMapped(final PredicateSymbol symbol) throws KAON2Exception;
	
	public boolean matchesPair(final Object firstObject,final Object secondObject) throws KAON2Exception;
	
}
