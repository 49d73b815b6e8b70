/*
 * Holds the annotations and the set of object property expressions of a disjoint-object-properties
 * axiom. Instances come from the static of overloads, or from parse, which reads bracketed
 * property expressions from a token stream and passes them to the manager's factory. Equality and
 * hashing rest on the annotations plus the property set. Text output is produced by visiting the
 * axiom with a square-bracket formatter.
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
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class DisjointObjectPropertiesAxiom
	extends AbstractAxiom
	implements DisjointObjectProperties
{
    private static final long serialVersionUID = 469029965599351249L;
	/**
	 * The caller's set reference is kept as given and returned unchanged by getObjectProperties.
	 * Because Set equality is order-independent, listing the same properties in another order
	 * gives an equal axiom.
	 */
	protected final Set<ObjectPropertyExpression> objectProperties;

	protected DisjointObjectPropertiesAxiom(final Set<Annotation> annotations, final Set<ObjectPropertyExpression> objectProperties) {
		super(annotations);
		this.objectProperties = objectProperties;
	}

	@Override
	public Set<ObjectPropertyExpression> getObjectProperties() {
		return this.objectProperties;
	}

	@Override
	public void toString(final StringBuffer buffer, final Namespaces namespaces) {
		// Delegates to accept, which dispatches to the formatter's visit overload for this type,
		// and that overload writes into buffer. Whatever the formatter returns is dropped.
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}
	
	@Override
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		// Uses exactly the parts that equals checks. An annotation hash of 4 and a property-set
		// hash of 2 give 4*7+2 = 30.
		int hash = annotations.hashCode();
		hash = hash*7 + objectProperties.hashCode();
		return hash;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) return true;
		// Matches any DisjointObjectProperties implementation through its getters, not only this
		// class.
		if (!(object instanceof DisjointObjectProperties)) return false;
		
		final DisjointObjectProperties axiom = (DisjointObjectProperties)object;
		return annotations.equals(axiom.getAnnotations()) && 
				objectProperties.equals(axiom.getObjectProperties());
	}
	
	// factory methods
	
	public static DisjointObjectPropertiesAxiom of(final Collection<ObjectPropertyExpression> objectProperties) {
		// Without annotations, the shared EMPTY_ANNOTATIONS from the superclass is used.
		// SetFactory.toSet supplies the property set.
		return new DisjointObjectPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(objectProperties));
	}

	public static DisjointObjectPropertiesAxiom of(ObjectPropertyExpression... objectProperties) {
		return new DisjointObjectPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(objectProperties));
	}

	public static DisjointObjectPropertiesAxiom of(final Collection<Annotation> annotations, final Collection<ObjectPropertyExpression> objectProperties) {
		return new DisjointObjectPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(objectProperties));
	}

	public static DisjointObjectPropertiesAxiom of(final Annotation[] annotations, ObjectPropertyExpression... objectProperties) {
		return new DisjointObjectPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(objectProperties));
	}
	
	public static DisjointObjectProperties parse( final StreamTokenizer st, Namespaces namespaces ) throws KAON2Exception {
        TokenParserUtil.expectOpenBracket( st );
        // Insertion order is preserved and duplicates collapse, so "[r s r]" gives {r, s}, and
        // "[]" gives an empty set handed to the factory.
        Set<ObjectPropertyExpression> set = new LinkedHashSet<ObjectPropertyExpression>();
        for (;;) {
            // The only exit is ']' as the current token, which stays current after the break.
            // ObjectPropertyParser.parse must move the tokenizer forward, because this loop never
            // does.
            if( st.ttype == ']' )
                break;
            set.add( ObjectPropertyParser.parse( st, namespaces ) );
        }
        // The factory builds the result, so the declared return type is only the
        // DisjointObjectProperties interface.
        return KAON2Manager.factory().disjointObjectProperties(set);
	}
}
