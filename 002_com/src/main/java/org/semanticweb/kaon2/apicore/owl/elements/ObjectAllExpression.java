/*
 * Represents a universal object restriction, in which every filler of an object property must
 * satisfy a description. Instances come from create, which passes them through a shared intern
 * pool keyed by computeHashCode and matches. readResolve routes deserialized copies through the
 * same pool. NNF and simplification recurse into the description, and the complement becomes an
 * existential restriction over the complemented description. parse reads the property and then the
 * description from a token stream, and toString delegates to SquaredBracketFormatter through the
 * visitor.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class ObjectAllExpression extends TokenParserUtil implements ObjectAll {
   private static final long serialVersionUID=-860011072030543676L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Description description;

    protected ObjectAllExpression(ObjectPropertyExpression objectProperty,Description description) {
        this.objectProperty=objectProperty;
        this.description=description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        // Returned unchanged when the description is already in NNF.
        if (isInNNF()) return this;
        return ObjectAllExpression.create(objectProperty,description.getNNF());
    }

    public Description getComplementNNF() {
        // "Not every filler satisfies C" means "some filler satisfies not C", so the complement is
        // an ObjectSomeImpl over the description's complement NNF.
        return ObjectSomeImpl.of(objectProperty,description.getComplementNNF());
    }

    public Description getSimplified() {
        Description simplifiedDescription=description.getSimplified();
        // A restriction whose filler is THING holds for every individual, so it collapses to
        // THING.
        if (NamedClass.THING.equals(simplifiedDescription)) return NamedClass.THING;
        return ObjectAllExpression.create(objectProperty,simplifiedDescription);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer,namespaces));
    }

    protected static final InternPool<ObjectAllExpression> cache=new InternPool<ObjectAllExpression>();

    public int computeHashCode() {
        return objectProperty.hashCode()*7+description.hashCode();
    }

    public boolean matches(InternableElement object) {
        ObjectAllExpression cast=(ObjectAllExpression)object;
        // Both parts are compared by reference, not with equals.
        return objectProperty==cast.objectProperty && description==cast.description;
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectAllExpression create(ObjectPropertyExpression objectProperty,Description description) {
        return cache.intern(new ObjectAllExpression(objectProperty,description));
    }

    public static ObjectAll parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        // Advances past the current token, then reads the property and the description in that
        // order.
        nextToken(in);
        ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(in,namespaces);
        Description description=TokenParserUtil.parse(in,namespaces);
        return KAON2Manager.factory().objectAll(objectProperty,description);
    }
}
