/*
 * Represents a named object property as a transport value that implements both the KAON2
 * ObjectProperty interface and TObjectPropertyExpression. The name goes to the TOWLEntity
 * superclass, and getArity answers 2. Every lookup that takes an Ontology throws
 * UnsupportedOperationException. These cover domains, ranges, sub-, super-, equivalent and inverse
 * properties, members, and the functional, symmetric and transitive tests.
 * getInverseObjectProperty and getSimplified throw the same exception, so from this class an
 * instance offers only its name and arity.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * <p>
 * Transport class for {@link ObjectProperty}.
 * </p>
 * 
 */
public class TObjectProperty extends TOWLEntity implements TObjectPropertyExpression, ObjectProperty {

    private static final long serialVersionUID = 4005571589369585623L;

    public TObjectProperty(String name) {
        super(name);
    }

    /**
     * Fixed at 2 whatever the name, because an object property is a binary predicate linking one
     * individual to another.
     */
    @Override
    public int getArity() {
        return 2;
    }

    @Override
    public Set<Description> getDomainDescriptions(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<ObjectPropertyExpression> getEquivalentObjectProperties(Ontology o)
            throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<ObjectPropertyExpression> getInverseObjectProperties(Ontology o)
            throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<ObjectPropertyMember> getObjectPropertyMembers(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Description> getRangeDescriptions(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<ObjectPropertyExpression> getSubObjectProperties(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<ObjectPropertyExpression> getSuperObjectProperties(Ontology o)
            throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFunctional(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInverseFunctional(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSymmetric(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTransitive(Ontology o) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public ObjectPropertyExpression getInverseObjectProperty() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ObjectPropertyExpression getSimplified() {
        throw new UnsupportedOperationException();
    }
}
