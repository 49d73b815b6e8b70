/*
 * Represents an OWL subclass axiom that relates a sub description to a super description, along
 * with annotations held by AbstractAxiom. Instances come from the static create methods or from
 * parse, which reads both descriptions from a StreamTokenizer and builds the axiom through the
 * KAON2Manager factory. Visitors, including the text formatter, reach it through accept. Equality
 * and hashing take both descriptions in their roles, so the direction of the subclass relation is
 * part of an axiom's identity.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Subclass axiom: SubClassOfAxiom( DESCRIPTION , DESCRIPTION )
 *
 */
public class SubClassOfAxiom extends AbstractAxiom implements SubClassOf {

	private static final long serialVersionUID = -7458130212690979044L;
	protected final Description subDescription;
	protected final Description superDescription;
	
	/**
	 * Protected so that construction goes through the static create methods. Both descriptions are
	 * stored as given.
	 */
	protected SubClassOfAxiom(Set<Annotation> annotations, Description subDescription, Description superDescription) {
		super(annotations);
		this.subDescription = subDescription;
		this.superDescription = superDescription;
	}
	
	public Description getSubDescription() {
		return this.subDescription;
	}

	public Description getSuperDescription() {
		return this.superDescription;
	}

	/**
	 * Text is produced by running a SquaredBracketFormatter visitor over this axiom, which appends
	 * to the buffer.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
        this.accept(new SquaredBracketFormatter(buffer, namespaces));
	}

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

	/**
	 * With annotations hash a, sub hash s and super hash p, the result is 49a + 7s + p with int
	 * wraparound, so SubClassOf(A, B) and SubClassOf(B, A) usually hash differently.
	 */
	public int hashCode() {
		int result = this.annotations.hashCode();
		result *= 7;
		result += this.subDescription.hashCode();
		result *= 7;
		result += this.superDescription.hashCode();
		return result;	
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		// Matches against the SubClassOf interface, so other implementations compare through their
		// getters.
		if (!(other instanceof SubClassOf)) return false;
		SubClassOf axiom = (SubClassOf)other;
		return 
			this.annotations.equals(axiom.getAnnotations()) &&
			this.subDescription.equals(axiom.getSubDescription()) &&
			this.superDescription.equals(axiom.getSuperDescription());
	}
	
	public static SubClassOfAxiom create(Description subDescription, Description superDescription) {
		return new SubClassOfAxiom(EMPTY_ANNOTATIONS, subDescription, superDescription);
	}	

	public static SubClassOfAxiom createWithAnnotations(Collection<Annotation> annotations, Description subDescription, Description superDescription) {
		return new SubClassOfAxiom(SetFactory.toSet(annotations), subDescription, superDescription);
	}	

	public static SubClassOfAxiom createWithAnnotationArray(Annotation[] annotations, Description subDescription, Description superDescription) {
		return new SubClassOfAxiom(SetFactory.toSet(annotations), subDescription, superDescription);
	}	

    /**
     * After advance, the first description parsed becomes the subclass and the second the
     * superclass. Swapping these two lines would reverse the meaning of every parsed axiom.
     */
    public static SubClassOf parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        Description sub=TokenParserUtil.parseDescription(tokenizer, namespaces);
        Description superdescr=TokenParserUtil.parseDescription(tokenizer, namespaces);
        return KAON2Manager.factory().subClassOf(sub,superdescr);
    }

}
