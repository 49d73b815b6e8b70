/*
 * Models a data range narrowed by a facet and a value, as an interned one-place data range. It is
 * treated as already in NNF and already simplified, and its complement is a DataNot wrapping it.
 * computeHashCode and matches define equality for interning: the range and the facet by identity,
 * the value by equals.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A data range restricted by a facet.
 */
public class DatatypeRestrictionImpl extends AbstractObject implements DatatypeRestriction, InternableElement {

    private static final long serialVersionUID = 4488141300810805698L;

    protected final DataRange dataRange;
    protected final Facet facet;
    /**
     * Held as a plain Object, so the value's own hashCode and equals decide hashing and matching.
     */
    protected final Object restrictionValue;

    protected DatatypeRestrictionImpl(DataRange dataRange, Facet facet, Object restrictionValue) {
        this.dataRange = dataRange;
        this.facet = facet;
        this.restrictionValue = restrictionValue;
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public Facet getFacet() {
        return facet;
    }

    public Object getRestrictionValue() {
        return restrictionValue;
    }

    public int getArity() {
        return 1;
    }

    public boolean isInNNF() {
        return true;
    }

    public DataRange getNNF() {
        return this;
    }

    public DataRange getComplementNNF() {
        // DataNotImpl.isInNNF reports false for this wrapper, because the inner element is not a
        // DatatypeImpl.
        return DataNotImpl.create(this);
    }

    public DataRange getSimplified() {
        return this;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DatatypeRestrictionImpl> pool = new InternPool<DatatypeRestrictionImpl>();

    public int computeHashCode() {
        // A range hash of 1, a facet hash of 2 and a value hash of 3 give (1*7+2)*7 + 3 = 66.
        return (dataRange.hashCode() * 7 + facet.hashCode()) * 7 + restrictionValue.hashCode();
    }

    public boolean matches(InternableElement element) {
        DatatypeRestrictionImpl other = (DatatypeRestrictionImpl) element;
        // Because the value is compared with equals, Integer 5 and Double 5.0 do not match, since
        // they are not equal under Java equals.
        return dataRange == other.dataRange && facet == other.facet && restrictionValue.equals(other.restrictionValue);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DatatypeRestrictionImpl create(DataRange dataRange, Facet facet, Object restrictionValue) {
        return pool.intern(new DatatypeRestrictionImpl(dataRange, facet, restrictionValue));
    }

}
