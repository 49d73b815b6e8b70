/*
 * Base for the axiom classes: it holds an axiom's annotation set, returns null as the axiom ID,
 * and offers a null-tolerant equality helper. It also carries a public static counter that the
 * parse methods of other axiom classes read and change.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.util.Collections;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.apicore.AbstractObject;

/**
 * Base class for axioms
 */
public abstract class AbstractAxiom extends AbstractObject implements OWLAxiom {

    protected static final Set<Annotation> EMPTY_ANNOTATIONS = Collections.<Annotation>emptySet();
    
    protected final Set<Annotation> annotations;

    // counter read and advanced while parsing SubObjectPropertyOf axioms
    public static int parseCount;

    public AbstractAxiom(Set<Annotation> __annotations) {
      annotations = __annotations;
    }

    public Set<Annotation> getAnnotations() {
      return annotations;
    }

    public Object getAxiomID() {
      return null;
    }

    /**
     * True when both are null, or when first is non-null and equals second.
     */
    protected static boolean areEqual(Object first, Object second) {
      return first == null ? second == null : first.equals(second);
    }

}
