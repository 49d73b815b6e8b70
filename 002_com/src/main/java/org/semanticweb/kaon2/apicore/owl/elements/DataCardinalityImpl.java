/*
 * Models a cardinality restriction on a data property: a kind code (0 minimum, 1 maximum, 2
 * exact), a count, one data property and a data range. getComplementNNF negates the bound, turning
 * a minimum into a maximum and splitting an exact bound into a disjunction. getNNF and
 * getSimplified rebuild the restriction with only the range changed. Instances pass through the
 * shared intern pool in create and readResolve, with computeHashCode and matches defining
 * equality.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Cardinality restriction on a data property.
 */
public class DataCardinalityImpl extends TokenParserUtil implements DataCardinality {

    private static final long serialVersionUID = 8003166252872187431L;

    protected final int cardinalityType;
    protected final int cardinality;
    protected final DataPropertyExpression dataProperty;
    protected final DataRange dataRange;

    protected DataCardinalityImpl(int cardinalityType, int cardinality, DataPropertyExpression dataProperty, DataRange dataRange) {
        this.cardinalityType = cardinalityType;
        this.cardinality = cardinality;
        this.dataProperty = dataProperty;
        this.dataRange = dataRange;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public int getCardinalityType() {
        return cardinalityType;
    }

    public int getCardinality() {
        return cardinality;
    }

    /**
     * Type 0 is a minimum, 1 a maximum and 2 an exact cardinality.
     */
    public boolean isMinimumCardinality() {
        // An exact restriction (2) is also a minimum, so only kind 1 answers false.
        return cardinalityType != 1;
    }

    public boolean isMaximumCardinality() {
        // An exact restriction is also a maximum, so only kind 0 answers false.
        return cardinalityType != 0;
    }

    public boolean isInNNF() {
        return dataRange.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF()) return this;
        return create(cardinalityType, cardinality, dataProperty, dataRange.getNNF());
    }

    /**
     * At least n becomes at most n-1, at most n becomes at least n+1, exactly n one of both.
     */
    public Description getComplementNNF() {
        // The range keeps its plain NNF, not its complement: only the count bound is negated.
        DataRange nnf = dataRange.getNNF();
        switch (cardinalityType) {
        case 0:
            // At least 0 holds for everything, so its complement is the empty class; at least 3
            // becomes at most 2.
            if (cardinality == 0) return NamedClass.NOTHING;
            return create(1, cardinality - 1, dataProperty, nnf);
        case 1:
            // At most 3 becomes at least 4.
            return create(0, cardinality + 1, dataProperty, nnf);
        default:
            // The default branch handles kind 2 and any other code. Exactly 0 is broken only by
            // having a value, so it becomes at least 1; exactly 3 becomes at most 2 or at least 4,
            // joined by ObjectOrImpl.of.
            if (cardinality == 0) return create(0, 1, dataProperty, nnf);
            return ObjectOrImpl.of(create(1, cardinality - 1, dataProperty, nnf), create(0, cardinality + 1, dataProperty, nnf));
        }
    }

    public Description getSimplified() {
        return create(cardinalityType, cardinality, dataProperty, dataRange.getSimplified());
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DataCardinalityImpl> pool = new InternPool<DataCardinalityImpl>();

    public int computeHashCode() {
        // With a property hash of 2, a range hash of 3, count 4 and kind 1: (2*7+3)*7 + 4*3 + 1 =
        // 132.
        return (dataProperty.hashCode() * 7 + dataRange.hashCode()) * 7 + cardinality * 3 + cardinalityType;
    }

    public boolean matches(InternableElement element) {
        DataCardinalityImpl other = (DataCardinalityImpl) element;
        // Kind and count are compared by value; the property and the range are compared by
        // reference.
        return cardinalityType == other.cardinalityType && cardinality == other.cardinality && dataProperty == other.dataProperty && dataRange == other.dataRange;
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataCardinalityImpl create(int cardinalityType, int cardinality, DataPropertyExpression dataProperty, DataRange dataRange) {
        return pool.intern(new DataCardinalityImpl(cardinalityType, cardinality, dataProperty, dataRange));
    }

}
