/*
 * Represents an axiom asserting that an individual does not have a given literal value for a data
 * property. It holds the property, the source individual and the target constant, plus annotations
 * from AbstractAxiom. Instances come from the static of factories or from parse, which reads the
 * property, the individual and the literal in that order and wraps the literal as a constant
 * before calling KAON2Manager.factory(). toString goes through SquaredBracketFormatter via accept,
 * and equality compares property, source and target, with the target allowed to be null.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class NegativeDataPropertyMemberAxiom extends AbstractAxiom implements NegativeDataPropertyMember {
    private static final long serialVersionUID = -8481593026200080516L;

    /**
     * dataProperty and sourceIndividual are dereferenced in hashCode and equals, so they must be
     * non-null; only targetValue has a null case.
     */
    protected final DataPropertyExpression dataProperty;
    protected final Individual sourceIndividual;
    protected final Constant targetValue;

    protected NegativeDataPropertyMemberAxiom(Set<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        super(annotations);

        this.dataProperty = dataProperty;
        this.sourceIndividual = sourceIndividual;
        this.targetValue = targetValue;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Constant getTargetValue() {
        return targetValue;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    @Override
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // A null target contributes 0, so two axioms that areEqual treats as equal also hash
        // alike; for example, property hash 2, source hash 3 and a null target give
        // (2*7+3)*7+0=119.
        return (dataProperty.hashCode() * 7 + sourceIndividual.hashCode()) * 7 + (targetValue == null ? 0 : targetValue.hashCode());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        // The check is against the interface, so instances of other NegativeDataPropertyMember
        // implementations are compared field by field too.
        if (!(object instanceof NegativeDataPropertyMember))
            return false;

        NegativeDataPropertyMember np = (NegativeDataPropertyMember) object;

        // areEqual treats two null target values as equal. Property and source must be
        // non-null, or this throws.
        return dataProperty.equals(np.getDataProperty()) && sourceIndividual.equals(np.getSourceIndividual()) && areEqual(targetValue, np.getTargetValue());
    }

    public static NegativeDataPropertyMemberAxiom of(DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        // Without annotations, the shared EMPTY_ANNOTATIONS set is used; the other forms convert
        // the given annotations through SetFactory.toSet.
        return new NegativeDataPropertyMemberAxiom(EMPTY_ANNOTATIONS, dataProperty, sourceIndividual, targetValue);
    }

    public static NegativeDataPropertyMemberAxiom of(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return new NegativeDataPropertyMemberAxiom(SetFactory.toSet(annotations), dataProperty, sourceIndividual, targetValue);
    }

    public static NegativeDataPropertyMemberAxiom of(Annotation[] annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return new NegativeDataPropertyMemberAxiom(SetFactory.toSet(annotations), dataProperty, sourceIndividual, targetValue);
    }

    public static NegativeDataPropertyMember parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.skipHeader(in);

        // Parser calls run in the stream's fixed order: the property, then the source individual,
        // then the literal.
        DataProperty dataProperty = DataPropertyParser.parse(in, namespaces);
        Individual sourceIndividual = IndividualParser.parse(in, namespaces);
        // LiteralParser yields a plain Object, which the factory's constant method wraps as a
        // Constant before the axiom is built.
        Object targetValue = LiteralParser.parse(in, namespaces);

        return KAON2Manager.factory().negativeDataPropertyMember(dataProperty, sourceIndividual, KAON2Manager.factory().constant(targetValue));
    }
}
