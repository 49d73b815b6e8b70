/*
 * Represents an axiom saying that one data property expression is a subproperty of another, along
 * with annotations held by AbstractAxiom. Construction goes through the static create methods,
 * which take the annotations as a collection, an array or none. parse reads two data properties
 * from a StreamTokenizer and builds the axiom through the KAON2Manager factory. Equality and
 * hashing cover the annotations plus the sub and super property in their roles, and visitors such
 * as the text formatter reach the object through accept.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * SubDataPropertyOf( DPEXPR DPEXPR )
 *
 */
public class SubDataPropertyOfAxiom extends AbstractAxiom implements SubDataPropertyOf {

	private static final long serialVersionUID = 1875187509957108918L;
	protected final DataPropertyExpression subDataProperty;
	protected final DataPropertyExpression superDataProperty;
	
	/**
	 * Protected so that instances come from the static create methods. The final fields fix the
	 * axiom once built.
	 */
	protected SubDataPropertyOfAxiom(Set<Annotation> annotations, DataPropertyExpression subDataProperty, DataPropertyExpression superDataProperty) {
		super(annotations);
		this.subDataProperty = subDataProperty;
		this.superDataProperty = superDataProperty;
	}

	public DataPropertyExpression getSubDataProperty() {
		return subDataProperty;
	}

	public DataPropertyExpression getSuperDataProperty() {
		return superDataProperty;
	}

	/**
	 * Output comes from a SquaredBracketFormatter visitor writing into the buffer.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
        this.accept(new SquaredBracketFormatter(buffer, namespaces));
	}

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

	/**
	 * With annotations hash a, sub hash s and super hash p, the result is 49a + 7s + p, wrapping
	 * on int overflow. Because the sub and super parts carry different weights, reversing them
	 * normally changes the value.
	 */
	public int hashCode() {
		int result = this.annotations.hashCode();
		result *= 7;
		result += this.subDataProperty.hashCode();
		result *= 7;
		result += this.superDataProperty.hashCode();
		return result;	
	}	

	public boolean equals(Object other) {
		if (this == other) return true;
		// Any SubDataPropertyOf implementation can match, because the comparison goes through its
		// getters.
		if (!(other instanceof SubDataPropertyOf)) return false;
		SubDataPropertyOf axiom = (SubDataPropertyOf)other;
		return 
			this.annotations.equals(axiom.getAnnotations()) &&
			this.subDataProperty.equals(axiom.getSubDataProperty()) &&
			this.superDataProperty.equals(axiom.getSuperDataProperty());
	}	

	public static SubDataPropertyOfAxiom create(DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
		return new SubDataPropertyOfAxiom(EMPTY_ANNOTATIONS, subProperty, superProperty);
	}	

	public static SubDataPropertyOfAxiom createWithAnnotations(Collection<Annotation> annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
		return new SubDataPropertyOfAxiom(SetFactory.toSet(annotations), subProperty, superProperty);
	}	

	public static SubDataPropertyOfAxiom createWithAnnotationArray(Annotation[] annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
		return new SubDataPropertyOfAxiom(SetFactory.toSet(annotations), subProperty, superProperty);
	}

    /**
     * Reads named properties through DataPropertyParser, even though the fields accept any
     * DataPropertyExpression. The first property parsed after advance is the subproperty and the
     * second is the superproperty.
     */
    public static SubDataPropertyOf parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        DataProperty subDataProperty=DataPropertyParser.parse(tokenizer, namespaces);
        DataProperty superDataProperty=DataPropertyParser.parse(tokenizer, namespaces);
        return KAON2Manager.factory().subDataPropertyOf(subDataProperty,superDataProperty);
    }
}
