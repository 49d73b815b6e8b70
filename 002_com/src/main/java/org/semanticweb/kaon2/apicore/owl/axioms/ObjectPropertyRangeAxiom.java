/*
 * Represents an OWL axiom saying that values reached through an object property expression fall
 * within a class description, along with annotations held by AbstractAxiom. Instances come from
 * the static create methods or from parse, which reads the two operands from a StreamTokenizer and
 * builds the axiom through the KAON2Manager factory. Text output and other processing go through
 * accept, which hands this object to a KAON2Visitor. Equality and hashing use the annotations, the
 * property and the range together.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Object property range axiom: ObjectPropertyRange( OPEXPR DESCRIPTION )
 *
 */
public class ObjectPropertyRangeAxiom extends AbstractAxiom implements ObjectPropertyRange {

	private static final long serialVersionUID = -2455422556097366469L;
	protected final ObjectPropertyExpression objectProperty;
	protected final Description range;
	
	/**
	 * Protected so that callers build instances through the static create methods. The fields are
	 * final, so an axiom does not change after construction.
	 */
	protected ObjectPropertyRangeAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Description range) {
		super(annotations);
		this.objectProperty = objectProperty;
		this.range = range;
	}
	
	public ObjectPropertyExpression getObjectProperty() {
		return objectProperty;
	}

	public Description getRange() {
		return range;
	}

	/**
	 * Formatting is delegated to a SquaredBracketFormatter visitor that writes into the given
	 * buffer, so the text layout lives in that formatter rather than here.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
        this.accept(new SquaredBracketFormatter(buffer, namespaces));
	}

    /**
     * Double dispatch: passing this lets the visitor pick the visit overload for this axiom type,
     * and its return value is passed back unchanged.
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

	/**
	 * Combines the parts in a fixed order. With annotations hash a, property hash p and range hash
	 * r, the result is 49a + 7p + r, wrapping on int overflow, so swapping the property and range
	 * hashes changes the value.
	 */
	public int hashCode() {
		int result = this.annotations.hashCode();
		result *= 7;
		result += this.objectProperty.hashCode();
		result *= 7;
		result += this.range.hashCode();
		return result;	
	}	

	public boolean equals(Object other) {
		if (this == other) return true;
		// Accepts any ObjectPropertyRange implementation and compares through its getters rather
		// than this class's fields.
		if (!(other instanceof ObjectPropertyRange)) return false;
		ObjectPropertyRange axiom = (ObjectPropertyRange)other;
		return 
			this.annotations.equals(axiom.getAnnotations()) &&
			this.objectProperty.equals(axiom.getObjectProperty()) &&
			this.range.equals(axiom.getRange());
	}	

	public static ObjectPropertyRangeAxiom create(ObjectPropertyExpression objectProperty, Description range) {
		return new ObjectPropertyRangeAxiom(EMPTY_ANNOTATIONS, objectProperty, range);
	}	

	public static ObjectPropertyRangeAxiom createWithAnnotations(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Description range) {
		return new ObjectPropertyRangeAxiom(SetFactory.toSet(annotations), objectProperty, range);
	}	

    public static ObjectPropertyRangeAxiom createWithAnnotationArray(Annotation[] annotations, ObjectPropertyExpression objectProperty, Description range) {
        return new ObjectPropertyRangeAxiom(SetFactory.toSet(annotations), objectProperty, range);
    }

    /**
     * Calls advance before the operands, then reads the property expression and the range
     * description in that order. The result comes from the factory, not from this class's
     * constructor.
     */
    public static ObjectPropertyRange parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(tokenizer, namespaces);
        Description range=TokenParserUtil.parseDescription(tokenizer, namespaces);
        return KAON2Manager.factory().objectPropertyRange(objectProperty,range);
    }


}
