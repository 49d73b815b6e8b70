/*
 * Immutable declaration axiom that pairs one OWL entity with the annotation set kept by
 * AbstractAxiom. Instances are built only through the two static create methods. Rendering goes
 * through accept, which hands the axiom to a KAON2Visitor. Equality and hashing combine the
 * annotations and the entity.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Declaration axiom.
 */
public class DeclarationAxiom extends AbstractAxiom implements Declaration {

    private static final long serialVersionUID = 8842514861359412280L;

    /**
     * The declared entity. hashCode and equals dereference it, so both throw NullPointerException
     * if it is null.
     */
    protected final OWLEntity entity;

    protected DeclarationAxiom(Set<Annotation> annotations, OWLEntity entity) {
        super(annotations);
        this.entity = entity;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    /**
     * The text form comes from the SquaredBracketFormatter's visit method, which writes into the
     * given buffer using the given namespaces.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        int result = annotations.hashCode();
        // Annotations hash times 7 plus the entity hash: with hashes 3 and 5 this gives 26. Any
        // int overflow simply wraps.
        result = result * 7 + entity.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        // Any Declaration implementation can compare equal, so the check reads the other object
        // only through the interface getters.
        if (!(other instanceof Declaration))
            return false;
        Declaration axiom = (Declaration) other;
        return annotations.equals(axiom.getAnnotations()) && entity.equals(axiom.getEntity());
    }

    public static DeclarationAxiom create(OWLEntity entity) {
        return new DeclarationAxiom(EMPTY_ANNOTATIONS, entity);
    }

    public static DeclarationAxiom create(Collection<Annotation> annotations, OWLEntity entity) {
        return new DeclarationAxiom(SetFactory.toSet(annotations), entity);
    }

}
