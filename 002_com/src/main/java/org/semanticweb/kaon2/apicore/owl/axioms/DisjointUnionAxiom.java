/*
 * Holds the annotations, one named class, and the set of class descriptions of a disjoint-union
 * axiom. It is created through the static of overloads, or by parse, which reads the class and
 * then the descriptions from a token stream and builds the axiom via the manager's factory.
 * Equality and hashing combine the annotations, the class and the description set. Printing works
 * by visiting the axiom with a square-bracket formatter.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class DisjointUnionAxiom
	extends AbstractAxiom
	implements DisjointUnion
{
    private static final long serialVersionUID = -5826469879168210121L;
	protected final OWLClass owlClass;
	/**
	 * Kept as the caller's reference and returned as is by getDescriptions. Set equality ignores
	 * order, so the same descriptions in another order compare equal.
	 */
	protected final Set<Description> descriptions;

	protected DisjointUnionAxiom(final Set<Annotation> annotations, final OWLClass owlClass, final Set<Description> descriptions) {
		super(annotations);
		this.owlClass = owlClass;
		this.descriptions = descriptions;
	}

	@Override
	public OWLClass getOWLClass() {
		return this.owlClass;
	}

	@Override
	public Set<Description> getDescriptions() {
		return this.descriptions;
	}

	@Override
	public void toString(final StringBuffer buffer, final Namespaces namespaces) {
		// accept dispatches to the formatter's visit overload for this type, which appends to
		// buffer. Its return value is not used.
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}
	
	@Override
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		// Folds in annotations, class and descriptions in that order. Hashes of 2, 3 and 4 give
		// (2*7+3)*7+4 = 123.
		int hash = annotations.hashCode();
		hash = hash*7 + owlClass.hashCode();
		hash = hash*7 + descriptions.hashCode();
		return hash;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) return true;
		// Any DisjointUnion implementation can match, since all three parts are read through its
		// getters.
		if (!(object instanceof DisjointUnion)) return false;
		
		final DisjointUnion axiom = (DisjointUnion)object;
		// A different class makes the axioms unequal even when the description sets match.
		return annotations.equals(axiom.getAnnotations()) && 
				owlClass.equals(axiom.getOWLClass()) &&
				descriptions.equals(axiom.getDescriptions());
	}
	
	// factory methods
	
	public static DisjointUnionAxiom of(final OWLClass owlClass, final Collection<Description> descriptions) {
		// Overloads without annotations use the superclass's EMPTY_ANNOTATIONS. The class is
		// stored directly, while the descriptions go through SetFactory.toSet.
		return new DisjointUnionAxiom(EMPTY_ANNOTATIONS, owlClass, SetFactory.toSet(descriptions));
	}

	public static DisjointUnionAxiom of(final OWLClass owlClass, Description... descriptions) {
		return new DisjointUnionAxiom(EMPTY_ANNOTATIONS, owlClass, SetFactory.toSet(descriptions));
	}

	public static DisjointUnionAxiom of(final Collection<Annotation> annotations, final OWLClass owlClass, final Collection<Description> descriptions) {
		return new DisjointUnionAxiom(SetFactory.toSet(annotations), owlClass, SetFactory.toSet(descriptions));
	}

	public static DisjointUnionAxiom of(final Annotation[] annotations, final OWLClass owlClass, Description... descriptions) {
		return new DisjointUnionAxiom(SetFactory.toSet(annotations), owlClass, SetFactory.toSet(descriptions));
	}

	public static DisjointUnion parse( final StreamTokenizer st, Namespaces namespaces ) throws KAON2Exception {
        TokenParserUtil.expectOpenBracket( st );
        // The first item after the bracket must be a named class, read before any descriptions.
        OWLClass cl = NamedClass.parse( st, namespaces );
        // Descriptions keep first-seen order and repeats are dropped. "[C D E D]" gives class C
        // with {D, E}, and "[C]" gives C with an empty set.
        Set<Description> set = new LinkedHashSet<Description>();
        for (;;) {
            // The loop ends only when ']' is the current token, and it is left unconsumed. Each
            // parseDescription call must advance the tokenizer, since nothing else here does.
            if( st.ttype == ']' )
                break;
            set.add( TokenParserUtil.parseDescription( st, namespaces ) );
        }
        return KAON2Manager.factory().disjointUnion(cl, set);
	}
}
