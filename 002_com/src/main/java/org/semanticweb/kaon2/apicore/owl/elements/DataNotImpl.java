/*
 * Models the complement of a data range and is interned on the wrapped range. Normal form is
 * reached by pushing the negation inward: getNNF asks the inner range for its complement NNF, and
 * getComplementNNF cancels the negation by asking for the inner range's NNF. getSimplified
 * simplifies the inside first and then drops a double negation.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * The complement of a data range.
 */
public class DataNotImpl extends AbstractObject implements DataNot, InternableElement {

    private static final long serialVersionUID = -7021513315981460573L;

    protected final DataRange dataRange;

    protected DataNotImpl(DataRange dataRange) {
        this.dataRange = dataRange;
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public int getArity() {
        return 1;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // Only a negated named datatype counts as NNF; a negation over any other kind of range
        // gives false.
        return dataRange instanceof DatatypeImpl;
    }

    public DataRange getNNF() {
        return dataRange.getComplementNNF();
    }

    public DataRange getComplementNNF() {
        return dataRange.getNNF();
    }

    public DataRange getSimplified() {
        DataRange simplified = dataRange.getSimplified();
        // not(not(R)) simplifies to R, which is returned without a new wrapper.
        if (simplified instanceof DataNot)
            return ((DataNot) simplified).getDataRange();
        return create(simplified);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DataNotImpl> pool = new InternPool<DataNotImpl>();

    public int computeHashCode() {
        // The negated hash of the inner range; an inner hash of 12 gives -12.
        return -dataRange.hashCode();
    }

    public boolean matches(InternableElement element) {
        // The cast requires a DataNotImpl; the inner ranges are compared with equals.
        return dataRange.equals(((DataNotImpl) element).dataRange);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataNotImpl create(DataRange dataRange) {
        return pool.intern(new DataNotImpl(dataRange));
    }

}
