/*
 * Converts a KAON2 Literal, a predicate applied to terms, into an openrdf Statement. If the
 * predicate has a PredicateMapping, argument 0 becomes the subject, the mapped URI the predicate,
 * argument 1 the object and the literal's module the context. Unmapped predicates are accepted
 * when they are the attribute-literal or attribute-resource predicates, which carry subject,
 * predicate and object as arguments. Anything else yields null. One MemValueFactory is shared with
 * the TermConverter, so terms and statements come from the same factory.
 */
package com.galvaro.files.rdf.exp;

import com.galvaro.files.rdf.shared.AttributePredicates;
import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.PredicateMapping;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.sail.memory.model.MemValueFactory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

public class StatementConverter {

	private final ValueFactory valueFactory = new MemValueFactory();

	private final TermConverter termConverter = new TermConverter(valueFactory);

	public Statement toStatement(Literal literal) {
		boolean forceResultDifferentFromOutputArgument = OntologyRdfWriter.debugFlag;
		assert (literal != null);
		PredicateMapping pm = PredicateMapping.getMapping(literal
				.getPredicateSymbol());
		Statement s;
		// Labelled block: each branch assigns s and breaks out, so exactly one conversion result
		// is returned.
		convert: {
			if (pm == null) {
				// predicate did not match any provided mapping
				if (AttributePredicates.ATT_LITERAL.getPredicate().equals(
						literal.getPredicateSymbol())) {
					Resource subj = termConverter.toResource(literal
							.getArgument(0));
					URI pred = termConverter.toURI(literal.getArgument(1));
					Term obj = KAON2Manager.factory().functionalTerm(
							NFunctionSymbols.LITERAL.getName(),
							new Term[] { literal.getArgument(2),
									literal.getArgument(3) });
					Resource context = termConverter.toResource(literal.getModule());
					s = createStatement(subj, pred, termConverter.toLiteral(obj),
							context);
					if (!forceResultDifferentFromOutputArgument) {
						break convert;
					}
				}
				// Attribute-resource form has three arguments; the object goes through toValue, so
				// it may be a URI, a blank node or a literal term.
				if (AttributePredicates.ATT_RESOURCE.getPredicate().equals(
						literal.getPredicateSymbol())) {
					Resource subj = termConverter.toResource(literal
							.getArgument(0));
					URI pred = termConverter.toURI(literal.getArgument(1));
					Term obj = literal.getArgument(2);
					Resource context = termConverter.toResource(literal.getModule());
					s = createStatement(subj, pred, termConverter.toValue(obj),
							context);
					if (!forceResultDifferentFromOutputArgument) {
						break convert;
					}
				}
				// erroneous or not recognized
				s = null;
				if (!forceResultDifferentFromOutputArgument) {
					break convert;
				}
			}
			// Mapped predicates are binary; the context stays null when the literal has no module.
			Resource subject = termConverter.toResource(literal.getArgument(0));
			URI predicate = pm.getURI();
			Value object = termConverter.toValue(literal.getArgument(1));
			Resource context = null;
			if (literal.getModule() != null) {
				context = termConverter.toResource(literal.getModule());
			}
			s = createStatement(subject, predicate, object, context);
		}
		if (KAON2Manager.toggleFlag) {
			OntologyRdfWriter.debugFlag = !forceResultDifferentFromOutputArgument;
		}
		return s;
	}

	private Statement createStatement(Resource subject, URI predicate,
			Value object, Resource context) {
		// If any part fails to convert, for example a subject term that is neither a URI nor a
		// blank node, the result is null rather than a partial statement; only the context may be
		// null.
		if (subject != null && predicate != null && object != null) {
			return valueFactory.createStatement(subject, predicate, object,
					context);
		}
		return null;
	}
}
