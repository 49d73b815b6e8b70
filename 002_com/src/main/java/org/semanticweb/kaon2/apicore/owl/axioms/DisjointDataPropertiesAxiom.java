/*
 * Holds the annotations and the set of data property expressions of a disjoint-data-properties
 * axiom. Callers build it through the static of overloads, or read it from a token stream with
 * parse, which hands the collected set to the manager's factory. Equality and hashing use the
 * annotations and the property set. Text output comes from visiting the axiom with a
 * square-bracket formatter.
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
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class DisjointDataPropertiesAxiom
	extends AbstractAxiom
	implements DisjointDataProperties
{
    private static final long serialVersionUID = -7950843979936317534L;
	/**
	 * The constructor stores the reference it is given, and getDataProperties returns that same
	 * set. Set equality and hashing ignore order, so two axioms that list the same properties in a
	 * different order are equal.
	 */
	protected final Set<DataPropertyExpression> dataProperties;

	protected DisjointDataPropertiesAxiom(final Set<Annotation> annotations, final Set<DataPropertyExpression> dataProperties) {
		super(annotations);
		this.dataProperties = dataProperties;
	}

	@Override
	public Set<DataPropertyExpression> getDataProperties() {
		return this.dataProperties;
	}

	@Override
	public void toString(final StringBuffer buffer, final Namespaces namespaces) {
		// Rendering goes through accept, which calls the formatter's visit overload for this type,
		// and that overload appends to buffer. The formatter's return value is discarded.
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}
	
	@Override
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		// Combines the same two parts that equals compares. For example, an annotation hash of 3
		// and a property-set hash of 5 give 3*7+5 = 26.
		int hash = annotations.hashCode();
		hash = hash*7 + dataProperties.hashCode();
		return hash;
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) return true;
		// Any DisjointDataProperties implementation qualifies, and it is compared through its
		// getters, so an object of another class can equal this one.
		if (!(object instanceof DisjointDataProperties)) return false;
		
		final DisjointDataProperties axiom = (DisjointDataProperties)object;
		return annotations.equals(axiom.getAnnotations()) && 
				dataProperties.equals(axiom.getDataProperties());
	}
	
	// factory methods
	
	public static DisjointDataPropertiesAxiom of(final Collection<DataPropertyExpression> dataProperties) {
		// Overloads without annotations pass the superclass's shared EMPTY_ANNOTATIONS.
		// SetFactory.toSet supplies the stored set.
		return new DisjointDataPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(dataProperties));
	}

	public static DisjointDataPropertiesAxiom of(DataPropertyExpression... dataProperties) {
		return new DisjointDataPropertiesAxiom(EMPTY_ANNOTATIONS, SetFactory.toSet(dataProperties));
	}

	public static DisjointDataPropertiesAxiom of(final Collection<Annotation> annotations, final Collection<DataPropertyExpression> dataProperties) {
		return new DisjointDataPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(dataProperties));
	}

	public static DisjointDataPropertiesAxiom of(final Annotation[] annotations, DataPropertyExpression... dataProperties) {
		return new DisjointDataPropertiesAxiom(SetFactory.toSet(annotations), SetFactory.toSet(dataProperties));
	}
	
	public static DisjointDataProperties parse( final StreamTokenizer st, Namespaces namespaces ) throws KAON2Exception {
        TokenParserUtil.expectOpenBracket( st );
        // LinkedHashSet keeps first-seen order and drops repeats, so "[p q p]" yields {p, q} and
        // "[]" yields an empty set.
        Set<DataPropertyExpression> set = new LinkedHashSet<DataPropertyExpression>();
        for (;;) {
            // The loop stops only when the current token is ']', and the break leaves that token
            // unread. Nothing else here advances the tokenizer, so each DataPropertyParser.parse
            // call must consume input.
            if( st.ttype == ']' )
                break;
            set.add( DataPropertyParser.parse( st, namespaces ) );
        }
        // The axiom comes from the manager's factory rather than the of overloads, so callers get
        // only the interface type.
        return KAON2Manager.factory().disjointDataProperties(set);
	}
}
