/*
 * Represents an OWL axiom asserting that a group of individuals are the same, along with
 * annotations held by AbstractAxiom. The static create methods turn a collection or varargs into a
 * set through SetFactory. parse reads individuals from a StreamTokenizer until a closing bracket,
 * then builds the axiom through the KAON2Manager factory. Equality and hashing combine the
 * annotations with the individual set, so the order in which individuals were given does not
 * matter.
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
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Same individual axiom: SameIndividual( INDIVIUAL { INDIVIUAL } )
 *
 */
public class SameIndividualAxiom extends AbstractAxiom implements SameIndividual {

	private static final long serialVersionUID = -2347092514439141461L;
	protected final Set<Individual> individuals;
	
	protected SameIndividualAxiom(Set<Annotation> annotations, Set<Individual> individuals) {
		super(annotations);
		this.individuals = individuals;
	}
	
	public Set<Individual> getIndividuals() {
		return this.individuals;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
        this.accept(new SquaredBracketFormatter(buffer, namespaces));
	}

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

	/**
	 * Gives 7 * annotationsHash + individualsHash, wrapping on int overflow.
	 */
	public int hashCode() {
		int result = this.annotations.hashCode();
		result *= 7;
		result += this.individuals.hashCode();
		return result;	
	}	

	public boolean equals(Object other) {
		if (this == other) return true;
		// Any SameIndividual implementation can be equal, because the comparison goes through its
		// getters.
		if (!(other instanceof SameIndividual)) return false;
		SameIndividual axiom = (SameIndividual)other;
		return 
			this.annotations.equals(axiom.getAnnotations()) &&
			this.individuals.equals(axiom.getIndividuals());
	}	

	public static SameIndividualAxiom create(Collection<Individual> individuals) {
		return new SameIndividualAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(individuals));
	}	

	public static SameIndividualAxiom createFromVarargs(Individual... individuals) {
		return new SameIndividualAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(individuals));
	}	

	public static SameIndividualAxiom createWithAnnotations(Collection<Annotation> annotations, Collection<Individual> individuals) {
		return new SameIndividualAxiom(SetFactory.toSet(annotations), SetFactory.toSet(individuals));
	}	

	public static SameIndividualAxiom createWithAnnotationArray(Annotation[] annotations, Individual... individuals) {
		return new SameIndividualAxiom(SetFactory.toSet(annotations), SetFactory.toSet(individuals));
	}	

	/**
	 * Calls advance first, then parses one individual per pass until the token type is ']'. The
	 * loop needs IndividualParser.parse to move the tokenizer forward. The LinkedHashSet keeps
	 * first-seen order and drops repeats, so the input a b a yields {a, b}. The ']' is left as the
	 * current token for the caller.
	 */
	public static SameIndividual parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.advance(tokenizer);
		Set<Individual> individuals=new LinkedHashSet<Individual>();
		while (tokenizer.ttype!=']') {
			individuals.add(IndividualParser.parse(tokenizer, namespaces));
		}
		return KAON2Manager.factory().sameIndividual(individuals);
	}

}
