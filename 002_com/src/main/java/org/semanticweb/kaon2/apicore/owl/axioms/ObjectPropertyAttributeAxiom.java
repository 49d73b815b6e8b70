/*
 * Immutable axiom giving an object property expression one attribute, chosen by an int code with
 * named constants 1 to 4, plus annotations from AbstractAxiom. The create methods store the
 * property and code as given, converting any annotations with SetFactory.toSet. Parse reads the
 * code and then the property from a token stream and builds the axiom through the manager's
 * factory. Rendering is delegated to a SquaredBracketFormatter visitor, and equality and hashing
 * use the annotations, property and code.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * ObjectPropertyAttribute axiom.
 */
public class ObjectPropertyAttributeAxiom extends AbstractAxiom implements ObjectPropertyAttribute {

    private static final long serialVersionUID = 2080241222855773941L;

    /**
     * Attribute codes stored in the attribute field and compared numerically by equals.
     */
    public static final int OBJECT_PROPERTY_FUNCTIONAL = 1;
    public static final int OBJECT_PROPERTY_INVERSE_FUNCTIONAL = 2;
    public static final int OBJECT_PROPERTY_SYMMETRIC = 3;
    public static final int OBJECT_PROPERTY_TRANSITIVE = 4;

    protected final ObjectPropertyExpression objectProperty;
    /**
     * One of the codes above. The constructor stores whatever int it receives.
     */
    protected final int attribute;

    protected ObjectPropertyAttributeAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, int attribute) {
        super(annotations);
        this.objectProperty = objectProperty;
        this.attribute = attribute;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public int getAttribute() {
        return attribute;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        result = result * 7 + objectProperty.hashCode();
        // The code is added as its raw int value. With annotations hash 1 and property hash 2,
        // code 4 gives (1*7+2)*7+4 = 67.
        result = result * 7 + attribute;
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ObjectPropertyAttribute))
            return false;
        ObjectPropertyAttribute axiom = (ObjectPropertyAttribute) other;
        // The codes are compared with ==, so two axioms on the same property but with different
        // codes are not equal.
        return annotations.equals(axiom.getAnnotations()) && objectProperty.equals(axiom.getObjectProperty()) && attribute == axiom.getAttribute();
    }

    public static ObjectPropertyAttributeAxiom create(ObjectPropertyExpression objectProperty, int attribute) {
        return new ObjectPropertyAttributeAxiom(EMPTY_ANNOTATIONS, objectProperty, attribute);
    }

    public static ObjectPropertyAttributeAxiom create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, int attribute) {
        return new ObjectPropertyAttributeAxiom(SetFactory.toSet(annotations), objectProperty, attribute);
    }

    /**
     * The tokenizer stands on the keyword; the arguments are read up to the closing bracket.
     */
    public static ObjectPropertyAttribute parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.advance(tokenizer);
        // After the keyword, the next token has to be numeric; TokenParserUtil.expect checks it is
        // TT_NUMBER before nval is read.
        TokenParserUtil.expect(tokenizer, StreamTokenizer.TT_NUMBER);
        // StreamTokenizer stores numbers as doubles, and the cast drops any fraction: 3.0 becomes
        // 3 and 2.7 becomes 2.
        int attribute = (int) tokenizer.nval;
        // Moves past the number so ObjectPropertyParser starts on the property's first token.
        TokenParserUtil.advance(tokenizer);
        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(tokenizer, namespaces);
        return KAON2Manager.factory().objectPropertyAttribute(objectProperty, attribute);
    }

}
