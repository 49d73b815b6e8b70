/*
 * Models the restriction to members that have one given constant as a value of a data property. It
 * counts as already in NNF and already simplified, so those methods return the instance itself.
 * Its complement is assembled from three other element kinds: every value of the property must lie
 * in the negation of the one-value enumeration of the constant. Instances are interned with the
 * property compared by identity and the constant by equals.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Restriction to the members with a data property value.
 */
public class DataHasValueImpl extends TokenParserUtil implements DataHasValue {

    private static final long serialVersionUID = 4267417605511239617L;

    protected final DataPropertyExpression dataProperty;
    protected final Constant literalValue;

    protected DataHasValueImpl(DataPropertyExpression dataProperty, Constant literalValue) {
        this.dataProperty = dataProperty;
        this.literalValue = literalValue;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public Constant getLiteralValue() {
        return literalValue;
    }

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        // Not having value v means every value is outside {v}. The constant becomes a DataOneOf,
        // which is wrapped in a DataNot inside a DataAll over the same property.
        return DataAllExpression.create(DataNotImpl.create(DataOneOfImpl.create(literalValue)), dataProperty);
    }

    public Description getSimplified() {
        return this;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DataHasValueImpl> pool = new InternPool<DataHasValueImpl>();

    public int computeHashCode() {
        // A property hash of 4 and a constant hash of 1 give 4*7 + 1 = 29.
        return dataProperty.hashCode() * 7 + literalValue.hashCode();
    }

    public boolean matches(InternableElement element) {
        DataHasValueImpl other = (DataHasValueImpl) element;
        // The property is compared by reference and the constant with equals.
        return dataProperty == other.dataProperty && literalValue.equals(other.literalValue);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataHasValueImpl create(DataPropertyExpression dataProperty, Constant literalValue) {
        return pool.intern(new DataHasValueImpl(dataProperty, literalValue));
    }

}
